/*
 * Tests the ExpressUtil helpers, the installed-app checks behind the donate dialog, and
 * ScrollAwareFABBehavior, all against a plain Activity. install registers a package and a launcher
 * activity with Robolectric's package manager so the checks pass and intents for that package
 * resolve. donate opens the dialog, clicks an item by index and returns the next started intent,
 * or null when nothing was started.
 */
package com.brinoria.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.brinoria.kuaidi.util.ExpressUtil;
import com.brinoria.kuaidi.view.ScrollAwareFABBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * The same package ids that AppInstallUtil checks.
     */
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final String WEIXIN = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // installPackage lets getPackageInfo find the package, which is all the installed check
        // asks.
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // A launcher activity restricted to the package lets a launch intent for it resolve.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName), launcher);
    }

    /** Opens the donate dialog, picks an item and returns the activity it started, if any. */
    private Intent donate(int item) {
        ExpressUtil.showDonateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        // Idling runs whatever the click posted, such as a toast or a started activity, before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void donateWithoutTheAppsToastsAndSavesTheQrImages() {
        // With no packages installed, each item starts nothing and shows a toast instead.
        assertNull(donate(0));
        assertEquals("您的手机上没有安装支付宝或者版本过低！", ShadowToast.getTextOfLatestToast());
        assertNull(donate(1));
        assertEquals("您的手机上没有安装微信或者版本过低！", ShadowToast.getTextOfLatestToast());
        assertNull(donate(2));
        assertEquals("您的手机上没有安装QQ或者版本过低！", ShadowToast.getTextOfLatestToast());
        File dir = new File(Environment.getExternalStorageDirectory(), "QingKuaiDi");
        // The donate flow saves wx.jpg and qq.jpg in the folder ImageSaveUtil uses, and its media
        // scan broadcast follows.
        assertTrue(new File(dir, "wx.jpg").length() > 0);
        assertTrue(new File(dir, "qq.jpg").length() > 0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void donateWithTheAppsOpensThem() {
        install(ALIPAY);
        install(WEIXIN);
        install(QQ);
        // With the packages installed, item 0 opens a URI with a fixed scheme and query prefix,
        // and items 1 and 2 start intents aimed at their packages.
        assertTrue(donate(0).getData().toString().startsWith("alipayqr://platformapi/startapp?saId=10000007&qrcode="));
        assertEquals(WEIXIN, donate(1).getPackage());
        assertEquals(QQ, donate(2).getPackage());
        assertEquals("QQ二维码已保存到相册，立即使用QQ扫一扫打赏作者吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTextOpensAChooser() {
        ExpressUtil.shareText(activity, "单号 E100");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent travels inside the chooser as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("单号 E100", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void qqQrLinkOpensOnlyWhenAnAppTakesIt() {
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and the first call returns false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(ExpressUtil.tryOpenQqQr(activity, "abc"));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new android.content.pm.ActivityInfo();
        qq.activityInfo.packageName = QQ;
        qq.activityInfo.name = QQ + ".Qr";
        Intent link = new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com"
                + "%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dabc"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link, qq);
        assertTrue(ExpressUtil.tryOpenQqQr(activity, "abc"));
    }

    @Test
    public void versionMetaDataAndLogo() {
        // Joins the device model, the OS release and the app's version name with underscores; the
        // test build's version name gives 1.0.
        assertEquals(Build.MODEL + "_" + Build.VERSION.RELEASE + "_1.0", ExpressUtil.getDeviceAndAppVersion(activity));
        // Meta-data comes from the manifest, and a missing name and an empty name both give null.
        assertEquals("official", ExpressUtil.getMetaDataValue(activity, "UMENG_CHANNEL"));
        assertNull(ExpressUtil.getMetaDataValue(activity, "MISSING"));
        assertNull(ExpressUtil.getMetaDataValue(activity, ""));

        ImageView logo = new ImageView(activity);
        ExpressUtil.setCompanyLogo(logo, "HTKY");
        // A company code and a company name can map to the same logo. Unknown names and null fall
        // back to the default corner logo.
        assertEquals(R.drawable.img_huitong, shadowOf(logo.getDrawable()).getCreatedFromResId());
        ExpressUtil.setCompanyLogo(logo, "huitongkuaidi");
        assertEquals(R.drawable.img_huitong, shadowOf(logo.getDrawable()).getCreatedFromResId());
        ExpressUtil.setCompanyLogo(logo, "nobody");
        assertEquals(R.drawable.app_logo_corner, shadowOf(logo.getDrawable()).getCreatedFromResId());
        ExpressUtil.setCompanyLogo(logo, null);
        assertEquals(R.drawable.app_logo_corner, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fabHidesOnScrollDownAndShowsOnScrollUp() {
        CoordinatorLayout layout = new CoordinatorLayout(activity);
        FloatingActionButton fab = new FloatingActionButton(activity);
        ScrollAwareFABBehavior behavior = new ScrollAwareFABBehavior(activity, null);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 100);
        params.setBehavior(behavior);
        layout.addView(fab, params);
        activity.setContentView(layout);
        View list = new View(activity);

        // Vertical scrolls must be accepted for nested scroll callbacks to reach the behavior.
        assertTrue(behavior.onStartNestedScroll(layout, fab, list, list, ViewCompat.SCROLL_AXIS_VERTICAL));
        // A positive dy, scrolling down, hides the button. Idling one second lets the hide
        // animation finish before the visibility is read.
        behavior.onNestedScroll(layout, fab, list, 0, 20, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, fab.getVisibility());
        // A negative dy shows the button again, back at zero translation.
        behavior.onNestedScroll(layout, fab, list, 0, -20, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(0f, fab.getTranslationY(), 0f);
    }
}
