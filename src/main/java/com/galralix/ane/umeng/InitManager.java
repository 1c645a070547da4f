/*
 * Starts Umeng analytics at most once per process from keys in the passed JSON. init creates the
 * single instance and runs initUmeng. initUmeng reads umengkey and channel, pre-initializes and
 * initializes the SDK with the Application context, then turns on automatic page collection.
 * Without a umengkey nothing is started, and because the instance is already stored, later init
 * calls do not retry.
 */
package com.galralix.ane.umeng;

import android.app.Activity;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONException;
import org.json.JSONObject;

public class InitManager {

    private static InitManager instance;

    private String appkey;
    /**
     * Used when the JSON has no channel key.
     */
    private String channel = "myunkonw";

    public static void init(Activity activity, JSONObject jsonData, FrameLayout container) {
        if(instance == null) {
            instance = new InitManager();
            instance.initUmeng(activity, jsonData, container);
        }
    }


    private void initUmeng(Activity activity, JSONObject jsonData, FrameLayout container) {
        try {
            if(jsonData.has("umengkey")){
                appkey = jsonData.getString("umengkey");
            }
            if(jsonData.has("channel")){
                channel = jsonData.getString("channel");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns before any SDK call when the key is absent or could not be read.
        if(appkey==null) {
            return;
        }

        /**
         * 预初始化方法，可应对在弹出隐私协议之前的权限申请
         * */

        UMConfigure.preInit(activity.getApplication(), appkey, channel);

        /**
         * 初始化方法
         * context为上下文，此处必须传入Application的上下文
         * appkey为应用申请友盟统计分配的appkey
         * channel为应用渠道标识
         * deviceType设备类型为电话传入UMConfigure.DEVICE_TYPE_PHONE，传入其他任意值或空都为平板
         * 必须参数必须填写，否则SDK不工作
         * pushSecret,如果使用本SDK中的推送必填，否则传入null即可
         * */

        UMConfigure.init(activity.getApplication(),
                appkey,//友盟的AppKey
                channel,//友盟的channel
                UMConfigure.DEVICE_TYPE_PHONE,
                null);

        //可选：设置页面收集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);


    }
}
