/*
 * Shows a dialog whose click listener passes this app's own package name to
 * MarketUtil.openAppDetail. If that fails, the listener tries the first entry of
 * MarketUtil.getInstalledMarkets. If that list is null or empty, it shows a toast and opens a
 * fixed web page.
 */
package com.brinoria.kuaidi.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

/**
 * 检查非正式渠道app安装更新相关操作
 */
public class UnofficialAppDialog {
    /**
     * 提示应用不是正版，并引导前往应用市场下载
     */
    public static void showUnofficialAppDialog(final Activity activity) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.a("提示");
        builder.b("您安装的应用不是正版，存在安全风险，请前往官方渠道下载正版app！");
        builder.a(false);
        builder.a("确定", (dialog, which) -> {
            try {
                MarketUtil.openAppDetail(activity, activity.getPackageName());
            } catch (ActivityNotFoundException e) {
                List<String> installApps = MarketUtil.getInstalledMarkets(activity);
                if (installApps != null && installApps.size() > 0) {
                    // The first entry in list order is used, so which app opens depends on the
                    // order MarketUtil returns.
                    MarketUtil.openAppDetailInMarket(activity, activity.getPackageName(), installApps.get(0));
                }else{
                    Toast.makeText(activity, "抱歉，您的手机上没有安装应用市场", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.timenote#opened");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK starts the page in its own task, separate from this activity, which
                    // is about to finish.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(it);
                }
            }
            // This runs after every branch, including after another activity was started, so this
            // activity finishes whichever path was taken.
            activity.finish();
        });
        builder.b().show();
    }
}
