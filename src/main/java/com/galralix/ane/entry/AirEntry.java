/*
 * Gates launch behind a privacy consent screen whose texts and settings come from the
 * "airentrydata.json" asset. On accept it stores a per-version flag, blanks the screen, requests
 * the runtime permissions listed in the JSON and then starts the app's AppEntry and
 * SplashActivity. Once the flag is set, later launches jump straight there without reading the
 * JSON. uiType records whether the consent page or a local HTML page is showing, so Back from the
 * HTML page returns to the consent page.
 */
package com.galralix.ane.entry;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirEntry extends Activity {

	/**
	 * Set only on the consent path, before the accept listener can run; that listener uses it to
	 * save the flag.
	 */
	private static AirEntry _self;
	
	/**
	 * Null when the asset is missing or is not a JSON object, so every reader checks it first.
	 */
	private JSONObject jsonData;
	
	/**
	 * "cn" selects the Chinese texts and pages; any other value gets English.
	 */
	private String language = "en";
	/**
	 * Built from the version code, e.g. versionCode 12 gives "accepted12", so consent is asked
	 * again after each version change.
	 */
	private String dataName;
	private int uiType; //0 pa,1 web
	private boolean isPortrait;
	/**
	 * Cached long screen side in pixels; 0 means not measured yet.
	 */
	private int screenLongSide;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// On API 28 and later the window draws into the display cutout and hides the status and
    	// navigation bars in sticky immersive mode.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
			int mask = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | mask);
		}
    	ApplicationInfo appInfo = null;
		try {
			appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), 
	     			PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The "screen_orientation" meta-data must be present; any value other than "portrait"
		// locks landscape.
		isPortrait = appInfo.metaData.getString("screen_orientation").equals("portrait");
		setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		dataName = "accepted" + AirEntryHelper.packageCode(this.getApplicationContext());
		
		// The flag is false when absent, so a first run of each version takes the consent branch.
		if(AirEntryHelper.getDataByBoolean(this, dataName)) {
			jumpToApp();
		}
		else {
			AirEntry._self = this;
			readJSONData();
			showPAView();
		}
    }
	
	/**
	 * Starts AppEntry and then SplashActivity, and finishes this activity with no transition
	 * animation so it leaves without a visible change.
	 */
	private void jumpToApp() {
		String pkgName = getPackageName();
		Intent intent = new Intent();
		intent.setClassName(this, pkgName + ".AppEntry");
		startActivity(intent);
		
		intent = new Intent();
		intent.setClassName(this, "com.galralix.ane.entry.SplashActivity");
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
    
    private void readJSONData() {
    	jsonData = AirEntryHelper.loadJSONFromAsset(this, "airentrydata.json");
    	if(jsonData != null) {
    		try {
    			if(jsonData.has("language")) {
    				language = jsonData.getString("language");
    			}
    		}
    		catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	// Any value containing "auto" resolves from the device country: "CN" gives "cn", every
    	// other country gives "en".
    	if(language.contains("auto")) {
    		language = Locale.getDefault().getCountry();
    		if(language.contains("CN")) {
    			language = "cn";
    		}
    		else {
    			language = "en";
    		}
    	}
    }
    
    private void showPAView() {
    	// Marks the consent page, so Back here runs the exit hooks instead of navigating.
    	uiType = 0;
    	setContentView(AirEntryHelper.getLayoutR(this, "air_entry_privacy"));
    	TextView title = (TextView)findViewById(AirEntryHelper.getIdR(this, "titleTxt"));
    	TextView privacyText = (TextView)findViewById(AirEntryHelper.getIdR(this, "privacyTxt"));
    	TextView buttonText = (TextView)findViewById(AirEntryHelper.getIdR(this, "buttonTxt"));
    	Button btnNOT = (Button)findViewById(AirEntryHelper.getIdR(this, "notacceptButton"));
    	Button btnOk = (Button)findViewById(AirEntryHelper.getIdR(this, "acceptButton"));
    	title.setTextColor(Color.BLACK);
    	privacyText.setTextColor(Color.GRAY);
    	buttonText.setTextColor(Color.BLACK);
    	LinearLayout privacyContainer = (LinearLayout)findViewById(AirEntryHelper.getIdR(this, "privacyContainer"));
    	ViewGroup.LayoutParams pcParam = privacyContainer.getLayoutParams();
    	// In landscape the container width is 3/5 of the long side, divided first: 1920 gives 1920
    	// / 5 * 3 = 1152.
    	if(!isPortrait) {
    		if(screenLongSide == 0) {
	    		DisplayMetrics dm = getResources().getDisplayMetrics();
				screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
    		}
			pcParam.width = screenLongSide / 5 * 3;
			privacyContainer.setLayoutParams(pcParam);
    	}
    	// Stays empty when jsonData is null or lacks the key for the chosen language.
    	String privacyStr = "";
    	if(jsonData != null) {
	    	try {
	    		if(language.equals("cn")) {
	    			if(jsonData.has("privacyCN")) {
	    				privacyStr = jsonData.getString("privacyCN");
	    			}
	    		}
	    		else {
	    			if(jsonData.has("privacyEN")) {
	    				privacyStr = jsonData.getString("privacyEN");
	    			}
	    		}
	    	}
	    	catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	// The privacy text is parsed as HTML, so the JSON may carry markup.
    	privacyText.setText(Html.fromHtml(privacyStr));
    	SpannableStringBuilder ssb = new SpannableStringBuilder();
    	// Both link spans open a bundled HTML page chosen by language and drop the default
    	// underline.
    	ClickableSpan cs1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				showWebView(language.equals("cn") ? "app_privacy" : "app_privacy_en");
			}
			
			@Override
	        public void updateDrawState(TextPaint ds) {
	            super.updateDrawState(ds);
	            ds.setUnderlineText(false);
	        }
    	};
    	ClickableSpan cs2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				showWebView(language.equals("cn") ? "app_agreement" : "app_agreement_en");
			}
			
			@Override
	        public void updateDrawState(TextPaint ds) {
	            super.updateDrawState(ds);
	            ds.setUnderlineText(false);
	        }
    	};
    	if(language.equals("cn")) {
    		btnNOT.setText("不同意");
    		btnOk.setText("同意");
    		ssb.append("请查看《隐私政策》、《用户协议》完整版");
    		// 3 to 9 covers the first bracketed title and 10 to 16 the second, brackets included.
    		ssb.setSpan(cs1, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		ssb.setSpan(cs2, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		buttonText.setText(ssb);
    		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	else {
    		title.setText("Ready to play?");
    		btnNOT.setText("Not accept");
    		btnOk.setText("I accept");
    		ssb.append("View the \"Privacy Policy\" or \"Terms of Service\"");
    		// 9 to 25 covers "\"Privacy Policy\"" and 29 to 47 covers "\"Terms of Service\"",
    		// quotes included.
    		ssb.setSpan(cs1, 9, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		ssb.setSpan(cs2, 29, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		buttonText.setText(ssb);
    		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 9, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 29, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	// Without LinkMovementMethod the ClickableSpans would not receive taps.
    	buttonText.setMovementMethod(LinkMovementMethod.getInstance());
    	buttonText.setText(ssb);
    	btnNOT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Declining closes every activity of the task and ends the process; nothing is
				// saved, so consent shows again on the next launch.
				finishAffinity();
				System.exit(0);
			}
    	});
    	btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saved before leaving, so the next onCreate skips straight to jumpToApp.
				AirEntryHelper.saveBoolean(_self, dataName, true);
				setBlackView();
				requestPermission();
			}
    	});
    }
    
    private void showWebView(String filename) {
    	// Marks the web page, so Back returns to the consent page.
    	uiType = 1;
    	setContentView(AirEntryHelper.getLayoutR(this, "air_entry_web_view"));
    	WebView webview = (WebView)findViewById(AirEntryHelper.getIdR(this, "webview"));
    	WebSettings settings = webview.getSettings();
    	// These settings do not apply to android_asset URLs, so the bundled page still loads with
    	// JavaScript on.
    	settings.setAllowFileAccess(false);
    	settings.setAllowFileAccessFromFileURLs(false);
    	settings.setAllowUniversalAccessFromFileURLs(false);
    	settings.setJavaScriptEnabled(true);
    	// The app label goes in as the "name" query parameter, e.g. "app_privacy_en.html?name="
    	// followed by the label.
    	webview.loadUrl("file:///android_asset/html/" + filename + ".html?name=" + AirEntryHelper.getAppName(this));
    	Button btnBack = (Button)findViewById(AirEntryHelper.getIdR(this, "backButton"));
    	btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPAView();
			}
    	});
    }
    
    /**
     * Replaces the consent UI with a plain black full-screen frame while the permission dialog
     * shows and until jumpToApp runs.
     */
    private void setBlackView() {
    	FrameLayout blackView = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		blackView.setBackgroundColor(Color.BLACK);
		blackView.setLayoutParams(params);
		setContentView(blackView);
    }
    
    private void requestPermission() {
    	JSONArray permission = null;
		if(jsonData != null) {
    		try {
    			if(jsonData.has("permission")) {
    				permission = jsonData.getJSONArray("permission");
    			}
    		}
    		catch (JSONException e) {
				e.printStackTrace();
			}
    	}
		// Requests only permissions from the JSON "permission" array that are not yet granted;
		// below API 23, with no array, or with nothing left to ask, it jumps at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permission != null) {
			List<String> permissionList = new ArrayList<String>();
		    int n = permission.length();
		    for(int i = 0; i < n; i++) {
		    	try {
		    		String p = permission.getString(i);
					if(checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
			    		permissionList.add(p);
			    	}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		    if(permissionList.size() > 0) {
		    	String[] permissions = new String[permissionList.size()];
		    	permissionList.toArray(permissions);
				// The process uid is used as the request code; the result callback does not check
				// it.
				requestPermissions(permissions, Process.myUid());
			}
		    else {
		    	jumpToApp();
		    }
		}
		else {
			jumpToApp();
		}
    }
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Jumps whatever the grant results are, so denying permissions still enters the app.
        jumpToApp();
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Both keys are consumed: on the web page they return to the consent page; on the consent
    	// page they show a toast with the key code and run the exit hooks, and the activity stays
    	// open.
    	if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
    		if(uiType == 1) {
    			showPAView();
    		}
    		else {
    			showTip("exit:" + keyCode);
    			// Calls exit(Activity) on each class listed under "exit_class_name"; none without
    			// jsonData.
    			AirEntryHelper.exitClassList(this, jsonData, "exit_class_name");
    		}
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    private void showTip(String text) {
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
}
