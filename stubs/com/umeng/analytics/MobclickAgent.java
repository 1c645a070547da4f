package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics agent: keeps the page collection mode.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
