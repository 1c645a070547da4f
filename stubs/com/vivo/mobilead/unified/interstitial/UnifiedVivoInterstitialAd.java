package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's interstitial and full-screen video ad (no ad service here): a load
 * answers on the main looper, ready for a position id, failed for an empty one.
 */
public class UnifiedVivoInterstitialAd {
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * Keeps nothing, so no video event ever reaches the listener, unlike the SDK.
     */
    public void setMediaListener(MediaListener mediaListener) {
    }

    public void loadAd() {
        load(false);
    }

    public void loadVideoAd() {
        load(true);
    }

    private void load(final boolean isVideoAd) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (params.getPositionId().isEmpty()) {
                    listener.onAdFailed(new VivoAdError(VivoAdError.NO_ID, "empty position id"));
                } else {
                    listener.onAdReady(isVideoAd);
                }
            }
        });
    }
}
