/*
 * Helpers for courier codes and for app actions started through Android intents.
 * normalizeCompanyCode rewrites legacy and uppercase codes into the lowercase keys used by
 * getCompanyNames. setCompanyLogo accepts both spellings, so a stored code shows a logo whether or
 * not it has been normalized. The Android helpers need a live Context, because they use it to read
 * package data, show dialogs or start other apps. Three of them catch failures and return null or
 * false instead of throwing.
 */
package com.brinoria.kuaidi.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinoria.kuaidi.R;

import java.util.HashMap;
import java.util.Map;

public class ExpressUtil {
    /**
     * 转换状态码，未列出的状态码返回2
     */
    public static int convertCode(int code) {
        // Maps incoming status codes to another numbering: 2→6, 3→4, 4→5, 5→3 and 6→7. Every other
        // value, including 0, 1, 7 and negatives, becomes 2.
        switch (code) {
            case 2:
                return 6;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 3;
            case 6:
                return 7;
            default:
                return 2;
        }
    }


    /**
     * 获取设备型号和app版本号
     */
    public static String getDeviceAndAppVersion(Context context){
        // Stays null when the package lookup fails, so callers receive null instead of a partial
        // string.
        String appVersion = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The device model, the OS release and the app's versionName are joined with
            // underscores into one string.
            appVersion = Build.MODEL +"_"+ Build.VERSION.RELEASE +"_"+ packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }


    /**
     * get App meta_data values.
     */
    public static String getMetaDataValue(Context context, String key) {
        // These guards return null before the PackageManager is touched: for a null context, a
        // null key or an empty key.
        if (context == null || key == null || "".equals(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is required here. Without it, the returned ApplicationInfo carries
                // no metaData bundle, and the check below would return null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo == null || applicationInfo.metaData == null) {
                    return null;
                }
                // Bundle.getString gives null when the key is absent or when its value is not a
                // String, for example a manifest value stored as a plain integer.
                resultData = applicationInfo.metaData.getString(key);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * 统一物流编码(旧版本 编码兼容)
     */
    public static String normalizeCompanyCode(String code) {
        // Each branch accepts a legacy lowercase code, and in most cases an uppercase code too,
        // and rewrites it to a key of getCompanyNames. Example: "ZTO" becomes "zhongtong".
        // Matching is exact and case-sensitive, so "Zto" falls through. Because the literal comes
        // first in each equals call, a null code skips every branch and is returned as null.
        if ("shunfeng".equals(code) || "SFEXPRESS".equals(code)) {
            code = "shunfeng";
        } else if ("ems".equals(code) || "EMS".equals(code)) {
            code = "ems";
        } else if ("zhongtong".equals(code) || "ZTO".equals(code)) {
            code = "zhongtong";
        } else if ("shentong".equals(code) || "STO".equals(code)) {
            code = "shentong";
        } else if ("yuantong".equals(code) || "YTO".equals(code)) {
            code = "yuantong";
        } else if ("yunda".equals(code) || "YUNDA".equals(code)) {
            code = "yunda";
        } else if ("tiantian".equals(code) || "TTKDEX".equals(code)) {
            code = "tiantian";
        } else if ("huitong".equals(code) || "HTKY".equals(code)) {
            code = "huitongkuaidi";
        } else if ("chinapost".equals(code) || "CHINAPOST".equals(code)) {
            code = "youzhengguonei";
        } else if ("zjs".equals(code) || "ZJS".equals(code)) {
            code = "zhaijisong";
        } else if ("debang".equals(code) || "DEPPON".equals(code)) {
            code = "debangwuliu";
        } else if ("guotong".equals(code) || "GTO".equals(code)) {
            code = "guotongkuaidi";
        } else if ("huiqiang".equals(code)) {//汇强
            code = "huiqiangkuaidi";
        } else if ("quanfeng".equals(code) || "QFKD".equals(code)) {
            code = "quanfengkuaidi";
        } else if ("yousu".equals(code) || "UC56".equals(code)) {// uc56 == yousu 优速
            code = "youshuwuliu";
        } else if ("jingdong".equals(code)) {
            code = "jd";
        } else if ("rufeng".equals(code) || "RFD".equals(code)) {//如风达
            code = "rufengda";
        } else if ("kjkd".equals(code)) {
            code = "kuaijiesudi";
        } else if ("wxwl".equals(code)) {//万象物流
            code = "wanxiangwuliu";
        }
        // Codes that match no branch come back unchanged, including already-normalized ones like
        // "huitongkuaidi". So calling this twice gives the same result as calling it once.
        return code;
    }


    /**
     * 快递公司map
     */
    public static Map<String, String> getCompanyNames(){
        // A new HashMap is built on every call, so each caller gets its own copy to modify. Every
        // code that normalizeCompanyCode rewrites is a key here and finds a display name. Looking
        // up any other code returns null from Map.get.
        Map<String, String> companyNames = new HashMap<>();
        companyNames.put("ems", "EMS");
        companyNames.put("shunfeng", "顺丰快递");
        companyNames.put("shentong", "申通快递");
        companyNames.put("zhongtong", "中通快递");
        companyNames.put("yuantong", "圆通快递");
        companyNames.put("yunda", "韵达快递");
        companyNames.put("tiantian", "天天快递");
        companyNames.put("huitongkuaidi", "汇通快递");
        companyNames.put("youzhengguonei", "邮政包裹");
        // This key shares its display name with the one before it, and the fedex, tnt and ups
        // variants below also share names. So the map cannot be inverted to recover a unique code.
        companyNames.put("youzhengguoji", "邮政包裹");
        companyNames.put("zhaijisong", "宅急送");
        companyNames.put("debangwuliu", "德邦物流");
        companyNames.put("guotongkuaidi", "国通快递");
        companyNames.put("quanfengkuaidi", "全峰快递");
        companyNames.put("youshuwuliu", "优速快递");
        companyNames.put("jd", "京东快递");
        companyNames.put("rufengda", "如风达");
        companyNames.put("suer", "速尔快递");
        companyNames.put("kuaijiesudi", "快捷快递");
        companyNames.put("jiajiwuliu", "佳吉快运");
        companyNames.put("tiandihuayu", "天地华宇");
        companyNames.put("longbanwuliu", "龙邦速递");
        companyNames.put("kuayue", "跨越速运");
        companyNames.put("lianhaowuliu", "联昊通");
        companyNames.put("bpost", "比利时");
        companyNames.put("lianbangkuaidi", "FEDEX中国");
        companyNames.put("fedex", "FEDEX");
        companyNames.put("fedexcn", "FEDEX");
        companyNames.put("fedexus", "FEDEXUS");
        companyNames.put("dhl", "DHL");
        companyNames.put("tnt", "TNT");
        companyNames.put("tnten", "TNT");
        companyNames.put("ups", "UPS");
        companyNames.put("upsen", "UPS");
        companyNames.put("quanyikuaidi", "全一快递");
        companyNames.put("shenghuiwuliu", "盛辉物流");
        companyNames.put("huiqiangkuaidi", "汇强快递");
        companyNames.put("wanxiangwuliu", "万象物流");
        companyNames.put("yuntongkuaidi", "运通快递");
        return companyNames;
    }

    /**
     * 设置快递公司logo
     */
    public static void setCompanyLogo(ImageView img, String code) {
        // Nothing is lowercased, so every spelling has to be listed explicitly.
        // Each branch accepts the legacy, uppercase and normalized spellings, so a code gets its
        // logo both before and after normalizeCompanyCode.
        if ("shunfeng".equals(code) || "SFEXPRESS".equals(code)) {
            img.setImageResource(R.drawable.img_shunfeng);
        } else if ("ems".equals(code) || "EMS".equals(code)) {
            img.setImageResource(R.drawable.img_ems);
        } else if ("zhongtong".equals(code) || "ZTO".equals(code)) {
            img.setImageResource(R.drawable.img_zhongtong);
        } else if ("shentong".equals(code) || "STO".equals(code)) {
            img.setImageResource(R.drawable.img_shentong);
        } else if ("yuantong".equals(code) || "YTO".equals(code)) {
            img.setImageResource(R.drawable.img_yuantong);
        } else if ("yunda".equals(code) || "YUNDA".equals(code)) {
            img.setImageResource(R.drawable.img_yunda);
        } else if ("tiantian".equals(code) || "TTKDEX".equals(code)) {
            img.setImageResource(R.drawable.img_tiantian);
        } else if ("huitong".equals(code) || "HTKY".equals(code) || "huitongkuaidi".equals(code)) {
            img.setImageResource(R.drawable.img_huitong);
        } else if ("chinapost".equals(code) || "CHINAPOST".equals(code) || "youzhengguonei".equals(code)) {
            img.setImageResource(R.drawable.img_pingyou);
        } else if ("zjs".equals(code) || "ZJS".equals(code) || "zhaijisong".equals(code)) {
            img.setImageResource(R.drawable.img_zhaijisong);
        } else if ("debang".equals(code) || "DEPPON".equals(code) || "debangwuliu".equals(code)) {
            img.setImageResource(R.drawable.img_debang);
        } else if ("guotong".equals(code) || "GTO".equals(code) || "guotongkuaidi".equals(code)) {
            img.setImageResource(R.drawable.img_guotong);
        } else if ("huiqiang".equals(code) || "huiqiangkuaidi".equals(code)) {
            img.setImageResource(R.drawable.img_huiqiang);
        } else if ("quanfeng".equals(code) || "QFKD".equals(code) || "quanfengkuaidi".equals(code)) {
            img.setImageResource(R.drawable.img_quanfeng);
        } else if ("yousu".equals(code) || "UC56".equals(code) || "youshuwuliu".equals(code)) {
            img.setImageResource(R.drawable.img_yousu);
        } else if ("jingdong".equals(code) || "jd".equals(code)) {
            img.setImageResource(R.drawable.img_jingdong);
        } else if ("rufeng".equals(code) || "RFD".equals(code) || "rufengda".equals(code)) {
            img.setImageResource(R.drawable.img_rufeng);
        } else if ("fedex".equals(code) || "fedexcn".equals(code) || "fedexus".equals(code) || "lianbangkuaidi".equals(code)) {
            img.setImageResource(R.drawable.img_fedex);
        } else if ("ups".equals(code) || "upsen".equals(code)) {
            img.setImageResource(R.drawable.img_ups);
        } else if ("dhl".equals(code)) {
            img.setImageResource(R.drawable.img_dhl);
        } else if ("tnt".equals(code) || "tnten".equals(code)) {
            img.setImageResource(R.drawable.img_tnt);
        } else if ("suer".equals(code)) {
            img.setImageResource(R.drawable.img_suer);
        } else if ("quanyi".equals(code) || "quanyikuaidi".equals(code)) {
            img.setImageResource(R.drawable.img_quanyi);
        } else if ("kjkd".equals(code) || "kuaijiesudi".equals(code)) {
            img.setImageResource(R.drawable.img_kuaijie);
        } else if ("minhang".equals(code)) {
            img.setImageResource(R.drawable.img_minhang);
        } else if ("stwl".equals(code)) {
            img.setImageResource(R.drawable.img_sutong);
        } else if ("shenghui".equals(code) || "shenghuiwuliu".equals(code)) {
            img.setImageResource(R.drawable.img_shenghui);
        } else if ("wxwl".equals(code) || "wanxiangwuliu".equals(code)) {
            img.setImageResource(R.drawable.img_wanxiang);
        } else if ("yuntong".equals(code) || "yuntongkuaidi".equals(code)) {
            img.setImageResource(R.drawable.img_yuntong);
        } else if ("zengyisudi".equals(code)) {
            img.setImageResource(R.drawable.img_zengyi);
        }else{
            // Any code without a branch gets R.drawable.app_logo_corner. This includes null and
            // several keys of getCompanyNames, such as "bpost", "kuayue" and "youzhengguoji". A
            // new code needs a branch here, as well as a map entry, to get its own image.
            img.setImageResource(R.drawable.app_logo_corner);
        }
    }

    /**
     * Shows a three-item list. Each item's position (0, 1 or 2) selects the matching case in the
     * click listener, so reordering the items means reordering the cases. The context is final
     * because the anonymous listener captures it and uses it after the dialog is shown.
     */
    public static void showDonateDialog(final Context context) {
        final String[] items = {"支付宝", "微信", "QQ"};
        // This is the support-library AlertDialog, so the context must be able to host that
        // dialog, normally an Activity with an AppCompat theme.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("捐赠方式");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The first item launches an app only when this install check passes. The
                        // QR URL is appended, unencoded, after the custom-scheme URI's existing
                        // query parameters.
                        if (AppInstallUtil.isAlipayInstalled(context)) {
                            // 通过跳转url的形式调用支付宝client打开二维码
                            String ALIPAY_QRCODE_URL = "https://qr.alipay.com/PLACEHOLDER_QR_CODE";
                            String intentFullUrl = "alipayqr://platformapi/startapp?saId=10000007&qrcode=" + ALIPAY_QRCODE_URL;
                            Uri uri = Uri.parse(intentFullUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "您的手机上没有安装支付宝或者版本过低！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        // The image is decoded and saved to the gallery before the install check.
                        // So it is saved even when the app is missing and only a toast follows.
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode_pay_wx);
                        ImageSaveUtil.saveImageToGallery(context, "wx", bitmap);
                        if (AppInstallUtil.isWeixinInstalled(context)) {
                            Toast.makeText(context, "微信二维码已保存到相册，立即使用微信扫一扫打赏作者吧！", Toast.LENGTH_LONG).show();
                            // getLaunchIntentForPackage gives the target app's launch intent. Per
                            // the toast text, the user then scans the saved image from inside that
                            // app.
                            Intent wxIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            context.startActivity(wxIntent);
                        } else {
                            Toast.makeText(context, "您的手机上没有安装微信或者版本过低！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        // Same order as the previous case: save the image first, then check the
                        // install and launch the app.
                        Bitmap bitmapQQ = BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode_pay_qq);
                        ImageSaveUtil.saveImageToGallery(context, "qq", bitmapQQ);
                        if (AppInstallUtil.isQqInstalled(context)) {
                            Toast.makeText(context, "QQ二维码已保存到相册，立即使用QQ扫一扫打赏作者吧！", Toast.LENGTH_LONG).show();
                            Intent qqIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                            context.startActivity(qqIntent);
                        } else {
                            Toast.makeText(context, "您的手机上没有安装QQ或者版本过低！", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });
        // create() builds the dialog from the builder's settings, and show() displays it at once.
        // Any item tap then runs the listener above.
        builder.create().show();
    }
    /**
     * 分享文本内容
     */
    public static void shareText(Context context, String text) {
        // ACTION_SEND with type text/plain and EXTRA_TEXT reaches any app that accepts shared
        // text.
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_TEXT, text);
        it.setType("text/plain");
        // Wrapping the intent in createChooser shows the picker with this title on every share,
        // even if the user has set a default target.
        context.startActivity(Intent.createChooser(it, "分享给小伙伴"));
    }

    /**
     * 使用qq客户端打开二维码
     */
    public static boolean tryOpenQqQr(Context context, String qrCode){
        Intent intent = new Intent();
        // qrCode is appended without encoding, as the last value of the already percent-encoded
        // URL nested inside this custom-scheme URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qrCode));
        // NEW_TASK lets this start from a non-Activity context, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
