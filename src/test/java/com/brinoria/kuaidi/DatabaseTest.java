/*
 * Robolectric tests of the database file: a version-1 schema upgraded on open, and the backup,
 * restore and delete flows of DbBackupHelper driven through its dialogs. Before each test a
 * device-like data directory and mounted external storage are laid out. Backups are folders under
 * QingKuaiDi/backup, each holding a copy of kuaidi.db. backUp and restoreDialog drive the helper's
 * dialogs. backupAs writes a backup folder directly, so the restore and delete tests need no
 * earlier backup run.
 */
package com.brinoria.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.db.OrderDao;
import com.brinoria.kuaidi.ui.MainActivity;
import com.brinoria.kuaidi.view.DbBackupHelper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * JUnit deletes this folder after each test, together with the symbolic link inside it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private File backupRoot;

    /** Lays the host's directories out as a device has them: /data/data/<package> and a mounted card. */
    @Before
    public void arrangeDirectories() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File data = temp.newFolder("data");
        new File(data, "data").mkdirs();
        // data/data/<package> under the temp folder links to Robolectric's real data directory. A
        // path built as on a device, from Environment's data directory plus data/<package>, then
        // reaches the files the app writes. Creating the link fails on a file system without
        // symbolic links.
        Files.createSymbolicLink(new File(data, "data/" + app.getPackageName()).toPath(),
                new File(app.getApplicationInfo().dataDir).getAbsoluteFile().toPath());
        // DIR_ANDROID_DATA is the static field behind Environment.getDataDirectory. It is
        // overwritten by reflection so that it points at the temp data folder.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        // Backups need mounted storage. The backup test later unmounts it to force a failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backupRoot = new File(Environment.getExternalStorageDirectory(), "QingKuaiDi/backup");
    }

    @Test
    public void versionOneDatabaseUpgradesKeepingItsOrders() {
        // openOrCreateDatabase needs the databases directory, which may not exist yet.
        app.getDatabasePath("kuaidi.db").getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("kuaidi.db"), null);
        // This kd_order lacks the kdapi and favorite columns that the assertions read back, so
        // those values must come from the upgrade.
        v1.execSQL("create table kd_order(_id integer primary key autoincrement, mark varchar, company varchar,"
                + " com varchar, no varchar, status integer, create_time datetime, update_time datetime)");
        v1.execSQL("create table kd_state(_id integer primary key autoincrement, order_id integer,"
                + " date_time varchar, remark varchar, zone varchar)");
        for (String no : new String[]{"V1A", "V1B"}) {
            ContentValues values = new ContentValues();
            values.put("mark", "旧" + no);
            values.put("com", "ems");
            values.put("no", no);
            values.put("status", 2);
            values.put("create_time", "2016-12-29 12:00:00");
            values.put("update_time", "2016-12-29 12:00:00");
            v1.insert("kd_order", null, values);
        }
        // user_version 1 marks the file as the old schema for the next open through OrderDao.
        v1.setVersion(1);
        v1.close();

        // Used here as the all-orders query; OrderActionsTest counts a status-3 order with the
        // same call.
        List<OrderData> orders = new OrderDao(app).queryOrders(2);
        assertEquals(2, orders.size());
        for (OrderData order : orders) {
            assertEquals("旧" + order.getNo(), order.getMark());
            assertEquals("kdpt", order.getKdapi());
            assertEquals(0, order.getFavorite());
        }
    }

    @Test
    public void backupCopiesTheDatabaseToExternalStorage() throws Exception {
        AppTestSupport.saveOrder("书", "ems", "E100", 2);
        AppTestSupport.saveOrder("鞋", "yunda", "Y200", 4);
        MainActivity activity = AppTestSupport.startMain();
        backUp(activity);
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());

        File[] backups = backupRoot.listFiles();
        assertEquals(1, backups.length);
        // The folder name is the backup time with dashes throughout: four digits, then five
        // two-digit groups.
        assertTrue(backups[0].getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(new File(backups[0], "kuaidi.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, DatabaseUtils.queryNumEntries(copy, "kd_order"));
        copy.close();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        backUp(activity);
        assertEquals("备份失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Confirms the backup dialog; the newest dialog after the click is the progress dialog. It
     * must close within 200 rounds of 20 ms, about 4 seconds, with the main looper idled each
     * round so the helper's result is delivered.
     */
    private void backUp(MainActivity activity) throws Exception {
        new DbBackupHelper(activity, activity).showBackupDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(20);
            AppTestSupport.idle();
        }
        assertFalse(progress.isShowing());
    }

    /** Keeps the database as it is now as a backup named suffix. */
    private void backupAs(String suffix) throws Exception {
        // Copies the live file directly, bypassing DbBackupHelper, so each test starts from one
        // known backup. REPLACE_EXISTING lets the same name be written twice.
        File dir = new File(backupRoot, suffix);
        dir.mkdirs();
        Files.copy(app.getDatabasePath("kuaidi.db").toPath(), new File(dir, "kuaidi.db").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    private AlertDialog restoreDialog(DbBackupHelper helper) {
        helper.showRestoreDialog();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void restoreCopiesTheBackupBackAndRecreatesTheScreen() throws Exception {
        AppTestSupport.saveOrder("书", "ems", "E100", 2);
        AppTestSupport.saveOrder("鞋", "yunda", "Y200", 2);
        backupAs("2026-12-01-08-00-00");
        // The backup holds both orders, and deleting Y200 afterwards leaves the live database with
        // one. A restore therefore shows up as a change from one row to two.
        new OrderDao(app).deleteOrder(new OrderDao(app).findByNo("Y200").getOrderId());
        MainActivity activity = AppTestSupport.startMain();
        assertEquals(1, AppTestSupport.rows(AppTestSupport.showTab(activity, 0)).size());

        AlertDialog dialog = restoreDialog(new DbBackupHelper(activity, activity));
        assertEquals("2026-12-01-08-00-00", dialog.getListView().getAdapter().getItem(0));
        // Clicking an item only picks it; the positive button performs the restore.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
        // After the restore the old activity is destroyed and a MainActivity is resumed, so the
        // recreated one is fetched from the lifecycle registry rather than from the old reference.
        assertTrue(activity.isDestroyed());
        MainActivity recreated = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).iterator().next();
        assertEquals(2, AppTestSupport.rows(AppTestSupport.showTab(recreated, 0)).size());
    }

    @Test
    public void deleteRemovesThePickedBackupAndNoPickIsRefused() throws Exception {
        AppTestSupport.saveOrder("书", "ems", "E100", 2);
        backupAs("2026-12-01-08-00-00");
        MainActivity activity = AppTestSupport.startMain();
        DbBackupHelper helper = new DbBackupHelper(activity, activity);

        AlertDialog dialog = restoreDialog(helper);
        // The negative button deletes the picked backup. With nothing picked it shows the prompt
        // toast and keeps the folder.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertEquals("请选择数据库", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(backupRoot, "2026-12-01-08-00-00").exists());

        dialog = restoreDialog(helper);
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertFalse(new File(backupRoot, "2026-12-01-08-00-00").exists());

        // Clearing toasts first means the assertion below sees a new toast from the positive
        // button, not the earlier one with the same text.
        ShadowToast.reset();
        restoreDialog(helper).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("请选择数据库", ShadowToast.getTextOfLatestToast());
    }
}
