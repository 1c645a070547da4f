/*
 * Shows a full-screen launch screen with a configured logo, starts helper and ad classes named in
 * a bundled JSON asset, and closes itself after a timeout unless an ad reports that it is showing.
 * onCreate loads airentrydata.json into jsonData, draws the logo and starts the tool classes.
 * adStartup then merges this app's ad settings, taken from a stored cache or from the network,
 * into jsonData before starting the ad classes. Ad code reaches the running screen through the
 * static setters, which act on the instance stored in _self. finish cancels the pending close and
 * reports the dismissal, with the ad JSON string, to the extension.
 */
package com.galralix.ane.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Set by timeToDestroy; finish removes its pending close and nulls it, so a second finish call
     * skips the removal.
     */
    private Handler handler = null;
    /**
     * Milliseconds before the splash closes itself; read once by timeToDestroy, so setTimeout only
     * takes effect if called before the countdown starts.
     */
    private int timeout = 4000;
    /**
     * Mirrors the last state passed to setCanDismissSplash; when that state is true the extension
     * flag is raised too, and this class never lowers the flag.
     */
    private boolean canDismissSplash = false;

    /**
     * Last created instance. The static setters dereference it, so they must not be called before
     * onCreate has run.
     */
    private static SplashActivity _self;
    /**
     * Static, so it outlives any one instance. When it is true at the timeout, the splash stays
     * open until something else calls finish.
     */
    private static boolean isSplashShowing;
    /**
     * Bundled configuration. adStartup adds the testModel and ads keys to it before the ad classes
     * read it.
     */
    private JSONObject jsonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // From Android P on, lets content draw into the display cutout and hides the status and
        // navigation bars; sticky immersive mode brings them back only briefly after a swipe.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            int flag =  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() |  flag);
        }

        // Stored before any helper class runs, so static setters called during initClassList find
        // this instance.
        _self = this;
        AirEntryExtension.splashActivity = this;
        // May be null; showLogoView checks for that, and adStartup then takes its no-URL path.
        jsonData = AirEntryHelper.loadJSONFromAsset(this, "airentrydata.json");


        // 展示logo
        showLogoView();

        // 执行广告流程
        FrameLayout container = (FrameLayout) this.findViewById(AirEntryHelper.getIdR(this, "adContainer"));
        // The tool classes get the ad container before any remote ad data has been merged.
        AirEntryHelper.initClassList(this, jsonData, "tool_class_name", container);

        // adStartup starts the timeToDestroy countdown once the ad classes have started, so a
        // timeout they set applies; without cached ad data that waits for the network copy.
        adStartup(container);
    }

    /**
     * Missing logo_path or background_color keys leave the layout's own background and add no
     * image.
     */
    private void showLogoView() {
        setContentView(AirEntryHelper.getLayoutR(this, "air_entry_logo"));
        String logo_path = null;
        String background_color = null;
        try {
            if(jsonData != null){
                if(jsonData.has("logo_path")) {
                    logo_path = jsonData.getString("logo_path");
                }
                if(jsonData.has("background_color")) {
                    background_color = jsonData.getString("background_color");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayout logoContainer = (LinearLayout) this.findViewById(AirEntryHelper.getIdR(this, "logoContainer"));

        if(background_color != null) {
            logoContainer.setBackgroundColor(Color.parseColor(background_color));
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Bitmap img = AirEntryHelper.getBitmap(this, logo_path);
        if(img != null) {
            // zoomImg is given the screen's pixel width and height as the target size.
            Bitmap bitmap = AirEntryHelper.zoomImg(img, screenWidth, screenHeight);
            ImageView imageView = new ImageView(this);// 创建图片内容
            imageView.setImageBitmap(bitmap);// 设置图片内容
            logoContainer.addView(imageView);
        }
    }



    /**
     * Holds the whole ad JSON text, first from the saved adsJsonData string and later from a
     * successful fetch. finish sends it with onSplashDismiss, or the text "null" when neither
     * source gave one.
     */
    private String adsJsonStr;
    /**
     * Takes one of three paths. Without json_name, the ad classes start at once with the bundled
     * data. With a cached copy, they start right away from the cache. With no cache, they start
     * when the network copy arrives. Each call starts the ad classes and timeToDestroy once.
     */
    private void adStartup(final FrameLayout container) {
        String jsonUrl = null;
        try {
            if(jsonData != null && jsonData.has("json_name")){
                String json_name = jsonData.getString("json_name");
                // The remote file name comes from the json_name key.
                jsonUrl = "https://ads.example/video/appid/" + json_name;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonUrl == null) {
            AirEntryHelper.initClassList(this, jsonData, "ad_class_name", container);
            timeToDestroy();
            return;
        }

        // The policy only logs disk and network use on this thread; the request below runs on a
        // thread of its own.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        adsJsonStr = AirEntryHelper.getDataByString(this, "adsJsonData");
        // Key for this app inside the ad JSON: the package name with a leading "air." removed, so
        // air.com.x.y looks up com.x.y.
        final String tag = this.getPackageName().replaceFirst("^air\\.", "");
        if(adsJsonStr != null) {
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(adsJsonStr);
                // Only testModel and ads are copied from this app's entry, replacing any bundled
                // values. A JSON error skips the rest of the merge, but the ad classes still
                // start.
                if (dataJson != null && dataJson.has(tag)) {
                    JSONObject data = dataJson.getJSONObject(tag);
                    if(data.has("testModel")){
                        jsonData.put("testModel", data.getJSONObject("testModel"));
                    }
                    if(data.has("ads")){
                        jsonData.put("ads", data.getJSONArray("ads"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AirEntryHelper.initClassList(this, jsonData, "ad_class_name", container);
            timeToDestroy();
        }

        // Fetched even when a cache exists, so a fresh copy is saved for the next launch. The
        // answer is handled back on the main thread.
        final String url = jsonUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result is treated as a failed fetch.
                final String newAdsJsonStr = AirEntryHelper.loadJSONFromNet(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // True only when no cache was found, so the ad classes start here and not
                        // a second time.
                        if(adsJsonStr == null) {
                            adsJsonStr = newAdsJsonStr;

                            try {

                                if(adsJsonStr != null) {
                                    JSONObject dataJson = new JSONObject(adsJsonStr);
                                    if (dataJson != null && dataJson.has(tag)) {
                                        JSONObject data = dataJson.getJSONObject(tag);
                                        if(data.has("testModel")){
                                            jsonData.put("testModel", data.getJSONObject("testModel"));
                                        }
                                        if(data.has("ads")){
                                            jsonData.put("ads", data.getJSONArray("ads"));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            AirEntryHelper.initClassList(SplashActivity.this, jsonData, "ad_class_name", container);
                            timeToDestroy();
                        }

                        // A failed fetch (null) leaves the stored cache and adsJsonStr as they were.
                        if(newAdsJsonStr != null) {
                            adsJsonStr = newAdsJsonStr;
                            AirEntryHelper.saveString(SplashActivity.this, "adsJsonData", adsJsonStr);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 1 marks an ad as on screen and any other value clears the flag; it touches no instance, so
     * it can be called before onCreate.
     */
    public static void setIsSplashADShowing(int isShowing) {
        isSplashShowing = isShowing == 1;
    }

    /**
     * 1 allows dismissal and any other value blocks it; _self must already be set.
     */
    public static void setCanDismissSplash(int state) {
        _self.canDismissSplash = state == 1;
        if (_self.canDismissSplash) {
            AirEntryExtension.canDismissSplash = true;
        }
    }

    /**
     * Value in milliseconds: 7000 lets the timed close fire seven seconds after the countdown
     * starts.
     */
    public static void setTimeout(int timeout) {
        _self.timeout = timeout;
    }


    /**
     * Posts the close on the looper of the calling thread, which is the main thread in both
     * callers. With the default 4000, the check runs four seconds after the ad classes start.
     */
    private void timeToDestroy() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSplashShowing) {
                    finish();
                }
            }
        }, timeout);
    }

    @Override
    public void finish() {
        // Removes every pending callback first, so the delayed close cannot call finish again
        // after an ad has already closed the screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        handler = null;
        super.finish();
        // Called after super.finish so the exit fades out with no enter animation.
        overridePendingTransition(0, android.R.anim.fade_out);
        // 派发关闭splash路口事件
        AirEntryExtension.isSplashDismissed = true;
        AirEntryExtension.dispatchStatusEventAsync("onSplashDismiss", adsJsonStr == null ? "null" : adsJsonStr);
    }

    /**
     * 屏蔽后退键、HOME键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed: instead of leaving, the screen runs the classes listed under
        // exit_class_name.
        if (keyCode == KeyEvent.KEYCODE_BACK  || keyCode == KeyEvent.KEYCODE_HOME) {
            AirEntryHelper.exitClassList(this, jsonData, "exit_class_name");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    protected void showTip(String text) {
        Toast.makeText(SplashActivity.this, text, Toast.LENGTH_SHORT).show();
    }
}
