/*
 * Starts the vivo ad SDK with a media id from the manifest meta-data and logs success or failure
 * through the SDK's logger, whose output is then switched off.
 */
package com.galralix.ane.vivoad;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

public class InitManager {
    public static void init(Application application, ApplicationInfo appInfo) {

        // Strips a "mediaid=" prefix. If the meta-data key is missing, getString returns null and
        // the replace call throws.
        String mediaId = appInfo.metaData.getString("vivo_ad_mediaid").replace("mediaid=", "");
        VivoAdManager.getInstance().init(application, mediaId, new VInitCallback() {
            @Override
            public void suceess() {
                VOpenLog.d("SDKInit", "suceess");
            }
            @Override
            public void failed(VivoAdError error) {
                VOpenLog.e("SDKInit", "failed: " + error.toString());
            }
        });
        VOpenLog.setEnableLog(false);
    }
}
