// Plain stand-in for the analytics SDK (not served): page events are accepted and dropped.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
