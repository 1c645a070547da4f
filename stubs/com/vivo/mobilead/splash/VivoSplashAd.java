package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's splash ad (no ad service here): for a position id the ad presents
 * at once and is dismissed after a 5 s countdown; an empty id gets no ad.
 */
public class VivoSplashAd {
    private static final int COUNTDOWN = 5000;

    private final SplashAdListener listener;
    private final SplashAdParams params;

    /**
     * The activity is ignored and nothing is drawn, unlike the SDK, which shows the ad.
     */
    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (params.positionId.isEmpty()) {
                    listener.onNoAD(new AdError(VivoAdError.NO_ID, "empty position id"));
                    return;
                }
                listener.onADPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                }, COUNTDOWN);
            }
        });
    }
}
