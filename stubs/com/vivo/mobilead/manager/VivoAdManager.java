package com.vivo.mobilead.manager;

import android.content.Context;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's manager (the SDK can't be had here): init keeps the media id and
 * answers success for a non-empty one.
 */
public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    /** The media id the SDK was initialised with. */
    public String mediaId;

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String mediaId, VInitCallback callback) {
        this.mediaId = mediaId;
        if (mediaId == null || mediaId.isEmpty()) {
            callback.failed(new VivoAdError(VivoAdError.NO_ID, "empty media id"));
        } else {
            callback.suceess();
        }
    }
}
