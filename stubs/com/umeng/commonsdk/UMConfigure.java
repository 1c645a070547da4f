package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's setup (it can't be had here): keeps what it was given.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appkey;
    public static String channel;
    public static int deviceType;

    public static void preInit(Context context, String key, String channelName) {
        appkey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        appkey = key;
        channel = channelName;
        deviceType = type;
    }
}
