/*
 * Adobe AIR native function that opens the vivo exit dialog for the calling context's activity and
 * reports the choice back as an extension status event. Confirming dispatches onExitSuccess and
 * then ends the process; cancelling dispatches onExitCancel.
 */
package com.galralix.ane.vivo.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galralix.ane.vivo.VivoExtension;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class OnExitFunction extends BaseFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        super.call(context, args);
        final Activity activity = context.getActivity();

        VivoUnionSDK.exit(activity, new VivoExitCallback(){
            @Override
            public void onExitConfirm() {
                // 调用vivo退出提示框接口后，点击“确定”退出游戏时的回调。在这里必须调用游戏退出接口退出游戏
                activity.finishAffinity();
                VivoExtension.dispatchStatusEventAsync("onExitSuccess", "onExitSuccess");
                // Ends the process right after the event is handed to the asynchronous dispatch.
                System.exit(0);

            }

            @Override
            public void onExitCancel() {
                // 调用vivo退出提示框接口后，点击“取消”后的回调
                VivoExtension.dispatchStatusEventAsync("onExitCancel", "onExitCancel");
            }
        });

        // The AIR caller gets no value; the outcome arrives only through the events.
        return null;
    }
}
