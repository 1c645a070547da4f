/*
 * Static helpers for the entry classes: resolving resource ids by name, keeping strings and
 * booleans in one private preferences file, reading the version code and app label, parsing color
 * strings, loading and scaling bitmaps, and reading JSON from assets or over HTTP. It also calls
 * static init or exit methods, by reflection, on classes named in a JSON array. It holds no state
 * besides the preferences file name.
 */
package com.galralix.ane.entry;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirEntryHelper {
	
	private static final String dataName = "airEntryData";
	
	/**
	 * getIdentifier returns 0 when no layout has this name; callers pass the result on unchecked.
	 */
	public static int getLayoutR(Context context, String name) {
		try {
			return context.getResources().getIdentifier(name, "layout", context.getPackageName());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int getIdR(Context context, String name) {
		try {
			return context.getResources().getIdentifier(name, "id", context.getPackageName());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int getDrawableR(Context context, String name) {
		try {
			return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static void saveString(Context context, String name, String value) {
		// Every value lives in the single "airEntryData" file.
		SharedPreferences settings = context.getSharedPreferences(dataName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString(name, value);
    	// commit writes synchronously, so the value is on disk when this returns.
    	editor.commit();
    }
	
	public static String getDataByString(Context context, String name) {
    	SharedPreferences settings = context.getSharedPreferences(dataName, Context.MODE_PRIVATE);
		// Null when the key was never saved.
		return settings.getString(name, null);
    }
    
    public static void saveBoolean(Context context, String name, boolean b) {
    	SharedPreferences settings = context.getSharedPreferences(dataName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(name, b);
    	editor.commit();
    }
    
    public static boolean getDataByBoolean(Context context, String name) {
    	SharedPreferences settings = context.getSharedPreferences(dataName, Context.MODE_PRIVATE);
    	// False when the key was never saved.
    	return settings.getBoolean(name, false);
    }
    
    /**
     * Returns 0 when the package lookup fails.
     */
    public static int packageCode(Context context) {
	    PackageManager manager = context.getPackageManager();
	    int code = 0;
	    try {
	        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
	        code = info.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return code;
	}
	
	public static int getColor(String colorStr) {
    	if(colorStr == null) {
    		colorStr = "";
    	}
    	// Strips "#", "0x" and "color=" anywhere in the string, then reads up to six hex digits as
    	// RRGGBB, padding short input.
    	colorStr = colorStr.replace("#","").replace("0x","").replace("color=","");
    	String r;
		String g;
		String b;
    	switch(colorStr.length()) {
			case 0:
				r = g = b = "0";
				break;
			// Falls through to case 2 after padding: "F" becomes "F0", giving red 0xF0 with green
			// and blue 0.
			case 1:
				colorStr += "0";
			case 2:
				r = colorStr;
				g = b = "0";
				break;
			// "abc" gives red "ab", green "c0" and blue "00".
			case 3:
				r = colorStr.substring(0, 2);
				g = colorStr.substring(2, 3) + "0";
				b = "00";
				break;
			case 4:
				r = colorStr.substring(0, 2);
				g = colorStr.substring(2, 4);
				b = "00";
				break;
			case 5:
				r = colorStr.substring(0, 2);
				g = colorStr.substring(2, 4);
				b = colorStr.substring(4, 5) + "0";
				break;
			// Six or more digits: only the first six count, so "ff8800cc" gives 0xFF8800; a
			// non-hex digit throws NumberFormatException.
			default:
				r = colorStr.substring(0, 2);
				g = colorStr.substring(2, 4);
				b = colorStr.substring(4, 6);
				break;
    	}
		return Color.rgb(Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16));
    }
	
	public static Bitmap getBitmap(Context context, String fileName) {
    	// Returns null for a null name or an asset that cannot be opened.
    	if(fileName == null) {
    		return null;
    	}
    	AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(fileName);
			return BitmapFactory.decodeStream(is);
		}
		catch (IOException e) {
			return null;
		}
    }
    
    public static Bitmap zoomImg(Bitmap bm, int nw, int nh) {
        int bw = bm.getWidth();
        int bh = bm.getHeight();
        float scale;
        // Picks the larger of the two scale factors, keeping the aspect ratio with both sides at
        // least the target. 200x100 to 100x100 gives scale 1 and stays 200x100; 100x200 to 50x50
        // gives scale 0.5, so 50x100.
        if((float)bw / bh > (float)nw / nh) {
        	scale = ((float)nh / bh);
        }
        else {
        	scale = ((float)nw / bw);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bm, 0, 0, bw, bh, matrix, true);
    }
	
    public static void createWeView() {
    	
    }
    
	/**
	 * Blocking call with a 5 second connect timeout. It returns the body only for HTTP 200, and
	 * null for any other status or error.
	 */
	public static String loadJSONFromNet(String urlStr) {
	    try {
	    	HttpURLConnection conn = (HttpURLConnection)new URL(urlStr).openConnection();
	    	conn.setConnectTimeout(5000);
	        conn.setRequestMethod("GET");
	        conn.setRequestProperty("Content-Type", "application/json");
	        conn.setRequestProperty("Charset", "UTF-8");
	        conn.setRequestProperty("Accept-Charset", "UTF-8");
	        conn.connect();
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        	return AirEntryHelper.streamToString(conn.getInputStream());
	        }
	    }
	    catch (MalformedURLException e) {
	    	e.printStackTrace();
	    }
	    catch (ProtocolException e) {
	    	e.printStackTrace();
	    }
	    catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return null;
	}
	
	/**
	 * Copies the stream in 1 KB chunks and decodes with the platform default charset; returns null
	 * on any read error.
	 */
	private static String streamToString(InputStream is) {
	    try {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        byte[] bytes = new byte[1024];
	        int length = 0;
	        while ((length = is.read(bytes)) != -1) {
	            baos.write(bytes, 0, length);
	        }
	        baos.close();
	        is.close();
	        return new String(baos.toByteArray());
	    }
	    catch (Exception e) {
	        return null;
	    }
	}
	
	/**
	 * Returns null when the asset is missing or its text is not a JSON object.
	 */
	public static JSONObject loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new JSONObject(new String(buffer));
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        catch (JSONException e) {
	    	e.printStackTrace();
		}
        return null;
    }
	
	/**
	 * Calls static init(Activity, JSONObject, FrameLayout) for each class name in the array; a null
	 * json is a no-op and a missing key is printed, not thrown.
	 */
	public static void initClassList(Activity activity, JSONObject json, String className, FrameLayout layout) {
    	if(json == null) {
    		return;
    	}
    	try {
    		// Reflection failures are caught per class in initClassByName, so the remaining
    		// classes still run.
    		JSONArray clsArray = json.getJSONArray(className);
	    	for(int i = 0; i < clsArray.length(); i++) {
				initClassByName(activity, clsArray.getString(i), json, layout);
			}
    	}
    	catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    private static void initClassByName(Activity activity, String clsName, JSONObject json, FrameLayout layout) {
		try {
			Class<?> cls = Class.forName(clsName);
			Method method = cls.getMethod("init", new Class[]{ Activity.class, JSONObject.class, FrameLayout.class });
			// The Class object is passed as the receiver, which invoke ignores for a static
			// method.
			method.invoke(cls, new Object[]{ activity, json, layout });
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static void exitClassList(Activity activity, JSONObject json, String className) {
    	// A null json or a missing key is a no-op.
    	if(json == null || !json.has(className)) {
    		return;
    	}
    	try {
    		JSONArray clsArray = json.getJSONArray(className);
	    	for(int i = 0; i < clsArray.length(); i++) {
				exitClassByName(activity, clsArray.getString(i));
			}
    	}
    	catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    private static void exitClassByName(Activity activity, String clsName) {
		try {
			Class<?> cls = Class.forName(clsName);
			// Each class must declare a public static exit(Activity); a failure is printed and the
			// next class is tried.
			Method method = cls.getMethod("exit", new Class[]{ Activity.class });
			method.invoke(cls, new Object[]{ activity });
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public static String getAppName(Context context) {
    	try {
    		// When the label is a literal string, labelRes is 0, so getString throws and the
    		// method returns null.
    		int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes; 
			return context.getResources().getString(labelRes);
		}
    	catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
	
}
