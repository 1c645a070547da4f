/*
 * Loads and shows one vivo splash ad on the host splash activity, but only when vivo comes before
 * every other platform in the ads list that has a splash id. init builds the single instance, and
 * initAD reads orientation, title, desc and the ads list. showAD sets the host's timeout to 7000
 * ms, blocks dismissal, and loads the ad two seconds later. The listener reports results to the
 * extension and drives the host through its static setters, which are looked up by class name at
 * run time.
 */
package com.galralix.ane.vivoad;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class MySplashAD {

    /**
     * Set on the first init call; later calls, even with other data, are ignored.
     */
    private static MySplashAD instance;

    private Activity splashActivity;

    private String orientation;
    /**
     * Static, and read by showSplash when it builds the ad parameters.
     */
    public static String title; // 开发者app名称
    public static String desc; // 开发者app简介

    /**
     * Stays null unless a splash id was picked, and showAD then does nothing.
     */
    private String splashId;

    public static void init(Activity activity, JSONObject jsonData, FrameLayout container) {
        if(instance == null) {
            instance = new MySplashAD();
            instance.initAD(activity, jsonData, container);
        }
    }

    private void initAD(Activity activity, JSONObject jsonData, FrameLayout container) {
        this.splashActivity = activity;

        try {
            // A missing orientation, title, desc, ads or platform key ends the whole read in the
            // catch, and showAD still runs with whatever was set so far.
            this.orientation = jsonData.getString("orientation");
            title = jsonData.getString("title");
            desc = jsonData.getString("desc");

            JSONArray ads = jsonData.getJSONArray("ads");
            boolean isNextLoad = false;
            // Example: with [{platform:"x", splash:"a"}, {platform:"vivo", splash:"b"}], the first
            // entry sets isNextLoad, so the vivo entry is skipped and no id is taken. A vivo entry
            // without a splash key throws and leaves splashId null.
            for (int i=0; i<ads.length(); i++) {
                JSONObject obj = ads.getJSONObject(i);
                String platform = obj.getString("platform");
                if(platform.equals("vivo")) {

                    if(!isNextLoad) {
                        splashId = obj.getString("splash");
                    }
                    break;

                }else if(obj.has("splash") && !isNextLoad) {
                    isNextLoad = true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        showAD(container);
    }

    private void showAD(FrameLayout container) {
        if(splashId == null) {
            return;
        }


        // 7000 equals the 2000 ms delay below plus the 5000 ms fetch timeout.
        setTimeout(7000);
        // Reflection failures, such as the host's _self not yet being set, are only printed.
        setCanDismissSplash(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        }, 2000);
    }

    private void showSplash() {


        SplashAdParams.Builder builder = new SplashAdParams.Builder(splashId);
        // 可选
        builder.setFetchTimeout(5000);
        builder.setAppTitle(title);
        builder.setAppDesc(desc);
        // 1 竖屏，2 横屏
        builder.setSplashOrientation(orientation.equals("portrait") ? 1 : 2);
        SplashAdParams splashAdParams = builder.build();


        // 注意：Activity生命周期会与广告深度绑定，请您在合理的生命周期回调中创建和使用以下接口对广告Bean
        VivoSplashAd splashAd = new VivoSplashAd(splashActivity, adListener, splashAdParams);
        splashAd.loadAd();
    }

    /**
     * onNoAD lets the host dismiss and reports the error. onADPresent marks the ad as showing, so
     * the host's timed close does nothing. onADDismissed finishes the host.
     */
    private SplashAdListener adListener = new SplashAdListener() {
        @Override
        public void onNoAD(AdError adError) {
            setCanDismissSplash(true);

            // 广告拉取失败回调
            VivoADExtension.dispatchStatusEventAsync(Constants.onSplashFailedReceive, adError.toString());
        }

        @Override
        public void onADPresent() {
            // From here the host's timer leaves the splash open, so onADDismissed must close it.
            setIsSplashADShowing(true);

            // 广告展示回调
            VivoADExtension.dispatchStatusEventAsync(Constants.onSplashShow, Constants.onSplashShow);
        }

        @Override
        public void onADDismissed() {
            goToMainActivity();

        }

        @Override
        public void onADClicked() {
            // 广告点击回调
            VivoADExtension.dispatchStatusEventAsync(Constants.onSplashClicked, Constants.onSplashClicked);

        }
    };

    private void goToMainActivity() {
        // If this activity is the entry SplashActivity, its finish override already dispatches an
        // onSplashDismiss through its own extension, so listeners can receive two such events.
        splashActivity.finish();
        // 派发关闭splash路口事件
        VivoADExtension.dispatchStatusEventAsync(Constants.onSplashDismiss, Constants.onSplashDismiss);
    }


    private void setTimeout(int timeout){
        setClaMethod("com.galralix.ane.entry.SplashActivity", "setTimeout", timeout);
    }
    private void setIsSplashADShowing(boolean isShowing){
        setClaMethod("com.galralix.ane.entry.SplashActivity", "setIsSplashADShowing", isShowing ? 1 : 0);
    }
    private void setCanDismissSplash(boolean isCan) {
        setClaMethod("com.galralix.ane.entry.SplashActivity", "setCanDismissSplash", isCan ? 1 : 0);
    }

    /**
     * Invokes a public static method taking one int on the named class; the receiver argument is
     * ignored for static methods. Any lookup or call failure is printed and swallowed, so the ad
     * flow goes on without the host.
     */
    private void setClaMethod(String claPath, String method, int param){
        try {
            Class clazz = Class.forName(claPath);
            Method setter = clazz.getMethod(method, int.class);
            setter.invoke(clazz, param);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void showTip(String text) {
        Toast.makeText(splashActivity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
