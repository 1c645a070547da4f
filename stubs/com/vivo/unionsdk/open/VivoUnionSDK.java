package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the vivo game SDK (it can't be had here): init keeps the app id, exit shows a plain
 * dialog whose buttons answer the callback.
 */
public class VivoUnionSDK {

    /** The app id the SDK was initialised with. */
    public static String appId;

    /**
     * Only keeps the id; the SDK also uses context and debug.
     */
    public static void initSdk(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
