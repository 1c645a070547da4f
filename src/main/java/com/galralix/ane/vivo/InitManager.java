/*
 * Starts the vivo union SDK with an app id from the manifest meta-data and shows the SDK's exit
 * dialog. Confirming the dialog finishes every activity in the task and ends the process;
 * cancelling does nothing.
 */
package com.galralix.ane.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class InitManager {
    public static void init(Application application, ApplicationInfo appInfo) {
        // 获取在AndroidManifest中配置的游戏的appId，作为初始化SDK的参数
        String appId = appInfo.metaData.getString("vivo_appid");
        // Strips an "appid=" prefix, so a value of appid=123 becomes 123.
        appId = appId.replace("appid=", "");
        VivoUnionSDK.initSdk(application, appId, false);
    }

    public static void exit(final Activity activity) {
        VivoUnionSDK.exit(activity, new VivoExitCallback(){
            @Override
            public void onExitConfirm() {
                // 调用vivo退出提示框接口后，点击“确定”退出游戏时的回调。在这里必须调用游戏退出接口退出游戏
                activity.finishAffinity();
                System.exit(0);
            }

            @Override
            public void onExitCancel() {
                // 调用vivo退出提示框接口后，点击“取消”后的回调
            }
        });
    }
}
