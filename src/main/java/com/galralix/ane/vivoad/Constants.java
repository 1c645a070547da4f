/*
 * Event names that the vivo ad code sends as status events to the AIR side, grouped by ad type:
 * splash, hot splash, interstitial, reward video and full-screen video. Each value equals its
 * field name, so listeners match on the same text. MySplashAD sends the four splash events,
 * passing the ad error text as data for a failure and the event name itself as data for the
 * others.
 */
package com.galralix.ane.vivoad;

public class Constants {

    //================== Splash ==============================
    public static final String onSplashFailedReceive = "onSplashFailedReceive";
    public static final String onSplashClicked = "onSplashClicked";
    public static final String onSplashShow = "onSplashShow";
    /**
     * The entry SplashActivity sends an event with this same name through its own extension,
     * carrying the ad JSON string as data.
     */
    public static final String onSplashDismiss = "onSplashDismiss";

    //================== HotSplash ==============================
    public static final String onHotSplashFailedReceive = "onHotSplashFailedReceive";
    public static final String onHotSplashClicked = "onHotSplashClicked";
    public static final String onHotSplashShow = "onHotSplashShow";
    /**
     * Same set as splash with a Hot prefix, so listeners can keep the two kinds apart.
     */
    public static final String onHotSplashDismiss = "onHotSplashDismiss";


    // ================== Interstitial ==================
    public static final String onInterstitialFailedReceive = "onInterstitialFailedReceive";
    public static final String onInterstitialCached = "onInterstitialCached";
    public static final String onInterstitialShow = "onInterstitialShow";
    public static final String onInterstitialClicked = "onInterstitialClicked";
    public static final String onInterstitialDismiss = "onInterstitialDismiss";

    // ================== RewardVideo ==================
    public static final String onRewardVideoLoadFail = "onRewardVideoLoadFail";
    public static final String onRewardVideoPlay = "onRewardVideoPlay";
    public static final String onRewardVideoPause = "onRewardVideoPause";
    public static final String onRewardVideoStart = "onRewardVideoStart";
    public static final String onRewardVideoComplete = "onRewardVideoComplete";
    public static final String onRewardVideoCached = "onRewardVideoCached";
    public static final String onRewardVideoClicked = "onRewardVideoClicked";
    public static final String onRewardVideoClosed = "onRewardVideoClosed";
    public static final String onRewardVideoRewarded = "onRewardVideoRewarded";
    public static final String onRewardVideoShow = "onRewardVideoShow";



    // ================== FullVideo ==================
    public static final String onFullVideoFailedReceive = "onFullVideoFailedReceive";
    public static final String onFullVideoPlay = "onFullVideoPlay";
    public static final String onFullVideoShow = "onFullVideoShow";
    public static final String onFullVideoPause = "onFullVideoPause";
    public static final String onFullVideoStart = "onFullVideoStart";
    public static final String onFullVideoComplete = "onFullVideoComplete";
    public static final String onFullVideoClosed = "onFullVideoClosed";
    public static final String onFullVideoClicked = "onFullVideoClicked";
    public static final String onFullVideoCached = "onFullVideoCached";
    /**
     * Full video has both FailedReceive and LoadFail names, while reward video has only LoadFail;
     * a listener must use the exact string for each.
     */
    public static final String onFullVideoLoadFail = "onFullVideoLoadFail";




}
