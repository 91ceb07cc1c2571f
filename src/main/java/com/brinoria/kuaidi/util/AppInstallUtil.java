/*
 * Reports whether a given package is installed on the device; each public method checks one fixed
 * package id through the shared lookup below.
 */
package com.brinoria.kuaidi.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断第三方app是否已安装
 */
public class AppInstallUtil {

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * The lookup needs no package details, so its flags are 0. A NameNotFoundException is the
     * not-installed answer and becomes false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
