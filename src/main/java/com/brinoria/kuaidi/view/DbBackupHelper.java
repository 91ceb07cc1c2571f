/*
 * Backs up the app's database file to timestamped folders on external storage and restores or
 * deletes those folders through dialogs. A backup starts at showBackupDialog, goes through a
 * confirm dialog and a spinner dialog, and then BackupTask runs backupDatabase on a worker thread
 * and reports the result on the main thread. A restore starts at showRestoreDialog, which lists
 * the backup folder names; RestoreClickListener records the chosen index in shared state and then
 * copies that folder's files over the live database or deletes the folder.
 */
package com.brinoria.kuaidi.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinoria.kuaidi.MyApplication;
import com.brinoria.kuaidi.ui.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据库备份还原帮助类
 */
public class DbBackupHelper {
    /**
     * context is used for dialogs and toasts; activity is used to post toasts to the UI thread,
     * reach the Application, and recreate the screen after a restore.
     */
    private Context context = null;
    private Activity activity;
    /**
     * Snapshot of backup folder names taken when the restore dialog opens; selectedIndex indexes
     * into it.
     */
    private String[] backups = null;
    /**
     * Written by list clicks and reset to -1 each time the restore dialog opens; any negative
     * value means nothing is chosen, and both dialog buttons check for that.
     */
    private int selectedIndex = -3;
    /**
     * Created on the first backup and reused for later ones.
     */
    private AlertDialog progressDialog = null;
    /**
     * The backup root is the external storage directory, then appFolder, then backupFolder; each
     * backup gets one timestamp subfolder under it.
     */
    private String backupFolder = "backup";
    private String appFolder = "QingKuaiDi";

    public DbBackupHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * 显示确认对话框
     *
     * @param action 'B' 表示备份
     */
    private void showConfirmDialog(String message, final char action) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 'B' is the only action handled; any other char closes the dialog without
                        // doing anything.
                        switch (action) {
                            case 'B':
                                // createProgressDialog already shows the dialog it builds, so only
                                // a reused dialog needs an explicit show().
                                if (progressDialog == null) {
                                    progressDialog = createProgressDialog(context);
                                } else {
                                    progressDialog.show();
                                }
                                // The file copy runs off the main thread; BackupTask's
                                // onPostExecute dismisses the spinner.
                                new BackupTask().execute('B');
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * 复制文件
     */
    private boolean copyFile(File dst, File src) throws IOException {
        boolean result = false;
        // A null argument returns false before any stream is opened.
        if (dst == null || src == null) {
            return result;
        }

        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try {
            // transferTo copies the whole source from offset 0; the result is true only if at
            // least one byte moved, so a 0-byte source file reports failure.
            long size = inChannel.transferTo(0, inChannel.size(), outChannel);
            if (size > 0) {
                result = true;
            }
        } catch (IOException e) {
            // A failure during the transfer is logged and gives false; a failure while opening
            // either stream propagates to the caller instead.
            e.printStackTrace();
        } finally {
            // The finally block closes both channels whether or not the transfer succeeded.
            if (null != inChannel) {
                inChannel.close();
            }
            if (null != outChannel) {
                outChannel.close();
            }
        }
        return result;
    }

    /**
     * 获得备份目录，不存在则会创建，如果sdcard不存在，则返回null
     * 备份目录路径 Environment.getExternalStorageDirectory() + / + appFolder + / + backupFolder + / + suffix
     *
     * @param suffix 备份文件时间戳目录
     */
    private File getBackupDirectory(String suffix) {
        File file = null;
        // This variant shows its toast directly; its shown caller is deleteBackup, reached from a
        // dialog click on the main thread.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String backupBasePath = Environment.getExternalStorageDirectory() + File.separator + appFolder
                    + File.separator + backupFolder + File.separator + suffix;
            file = new File(backupBasePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            Toast.makeText(context, "Sdcard 不存在", Toast.LENGTH_SHORT).show();
        }
        return file;
    }

    /**
     * 根据文件名寻找数据库
     *
     * @param fileName 数据库名
     */
    private File findDatabaseFile(String fileName) {
        // Resolves to /data/data/<package>/databases/<fileName> under the data directory.
        String path = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator
                + context.getPackageName() + File.separator + "databases" + File.separator + fileName;
        File file = new File(path);
        // Returns null when the file is absent, which callers treat as no database to copy.
        if (!file.exists())
            file = null;
        return file;
    }

    /**
     * 备份数据库，备份路径为 Environment.getExternalStorageDirectory() + / + appFolder + / + backupFolder + / + 时间戳目录
     */
    private boolean backupDatabase() {
        boolean success = false;
        File file = null;
        // A null root, meaning storage is not mounted, leaves success false, so the task reports a
        // failed backup.
        File dir = getBackupRoot();
        if (dir != null) {

            try {

                // kuaidi.db is the only database copied.
                String[] databases = new String[]{"kuaidi.db"};
                String timeSuffix = getTimestamp();
                // Two backups started within the same second share a folder, and the second one
                // overwrites the first one's file.
                File backupDirectory = new File(dir.getAbsolutePath() + File.separator + timeSuffix);
                if (!backupDirectory.exists()) {
                    backupDirectory.mkdirs();
                }

                for (int i = 0; i < databases.length; i++) {
                    // A database missing from the data directory is skipped; if none is found,
                    // success stays false.
                    file = findDatabaseFile(databases[i]);
                    if (file != null) {
                        File dstFile = new File(backupDirectory.getAbsolutePath() + File.separator + file.getName());
                        // The opening FileOutputStream in copyFile truncates an existing file, so
                        // an older copy in the same folder is fully replaced.
                        dstFile.createNewFile();
                        success = copyFile(dstFile, file.getAbsoluteFile());
                        if (!success) {
                            // Stops at the first failed copy so that false is returned.
                            break;
                        }
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 根据日期获得时间戳
     */
    private String getTimestamp() {
        Date today = new Date(System.currentTimeMillis());
        // Fields are zero-padded and ordered from year down to second, so folder names sort as
        // strings in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return sdf.format(today);
    }

    /**
     * 获取备份文件列表
     *
     * @return 备份文件列表
     */
    private String[] listBackups() {
        // Stays null when storage is not mounted or the backup root has no entries.
        String[] backups = null;
        File dir = getBackupRoot();
        if (dir != null) {
            File files[] = dir.listFiles();
            if (files != null && files.length > 0) {
                backups = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    // Only names are kept; the restore and delete steps rebuild each path from the
                    // name.
                    backups[i] = files[i].getName();
                }
            }
        }
        return backups;
    }

    /**
     * 获取数据库备份根目录
     */
    private File getBackupRoot() {
        File file = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String backupBasePath = Environment.getExternalStorageDirectory() + File.separator + appFolder
                    + File.separator + backupFolder;
            file = new File(backupBasePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            // 备份时在后台线程调用，提示须交给主线程显示
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Sdcard 不存在", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return file;
    }

    public AlertDialog createProgressDialog(Context context){
        ProgressBar progressBar = new ProgressBar(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(layoutParams);

        AlertDialog progressDialog = new AlertDialog.Builder(context).create();
        // Not cancelable, so the user cannot close the spinner before the task dismisses it.
        progressDialog.setCancelable(false);
        // The dialog is shown before its window is resized and given the spinner as content, so
        // the caller receives a dialog that is already visible.
        progressDialog.show();

        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // WindowManager.LayoutParams sizes are in pixels, so the window is 50 by 50 px regardless
        // of screen density.
        p.width = 50;
        p.height = 50;
        window.setAttributes(p);

        window.setContentView(progressBar);
        return progressDialog;
    }


    public void showRestoreDialog(){

        // Kept so that the index chosen in the list can later be mapped back to a folder name.
        backups = listBackups();
        selectedIndex = -1; // 每次打开都要重新选择，上次的下标可能已不对应这份列表

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("恢复数据");
        // -1 means no item is preselected; the list and both buttons use the same listener type,
        // which tells them apart by the which value.
        builder.setSingleChoiceItems(listBackups(),-1, new RestoreClickListener());
        builder.setPositiveButton("确定",new RestoreClickListener());
        builder.setNegativeButton("删除", new RestoreClickListener());
        builder.show();

    }

    /**
     * Reacts to three kinds of which value: BUTTON_POSITIVE restores, BUTTON_NEGATIVE deletes, and
     * a value of 0 or more is a list position to remember.
     */
    private class RestoreClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == DialogInterface.BUTTON_POSITIVE) {

                if (selectedIndex < 0) {
                    Toast.makeText(context, "请选择数据库", Toast.LENGTH_SHORT).show();
                } else {
                    // The chosen folder name is appended to the backup root to locate the files to
                    // restore.
                    String timeSuffix = backups[selectedIndex];
                    String backupDirectoryPath = Environment.getExternalStorageDirectory().toString()
                            + File.separator + appFolder + File.separator + backupFolder + File.separator + timeSuffix;
                    File backupDirectory = new File(backupDirectoryPath);
                    // A chosen entry that is not a directory is ignored without any message.
                    if (backupDirectory.isDirectory()) {
                        File[] backupFiles = backupDirectory.listFiles();
                        boolean success = false;
                        for (int i = 0; i < backupFiles.length; i++) {
                            File bakFile = backupFiles[i];
                            // Each backup file is copied over the live database with the same
                            // name; a name with no matching database gives false.
                            success = restoreDatabaseFile(bakFile.getName(), bakFile);
                            if (!success) {
                                String msg = "恢复失败:" + bakFile.getName();
                                Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        // Only true if every file copied; an empty backup folder leaves it false
                        // and shows no toast.
                        if (success) {

                            if (activity instanceof MainActivity) {
                                // 标记各标签页重新读取数据库，而不是沿用缓存的列表
                                MyApplication app = (MyApplication) activity.getApplication();
                                app.setOrderListStale(true);
                                app.setPendingOrdersStale(true);
                                app.setCompletedOrdersStale(true);
                                activity.recreate(); //重新创建当前activity
                            }
                            Toast.makeText(context, "恢复成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (selectedIndex < 0) {
                    Toast.makeText(context, "请选择数据库", Toast.LENGTH_SHORT).show();
                } else {
                    String timeSuffix = backups[selectedIndex];
                    // Deletes the chosen folder; the dialog list is not refreshed here.
                    deleteBackup(timeSuffix);
                }
            }else if (which >= 0){
                // Saves the list position for the later button click.
                selectedIndex = which;
            }
        }
    }

    /**
     * 删除对应时间戳的备份目录与文件
     *
     * @param suffix 要删除的备份时间戳
     */
    public boolean deleteBackup(String suffix) {
        boolean success = false;
        // getBackupDirectory creates the folder if it is absent, so a missing suffix yields an
        // empty folder that is then removed.
        File backupDirectory = getBackupDirectory(suffix);
        if (backupDirectory != null && backupDirectory.exists() && backupDirectory.isDirectory()) {
            File[] files = backupDirectory.listFiles();
            // Files are deleted and their results ignored; nested directories are passed back to
            // deleteBackup by name.
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteBackup(f.getName());
                }
            }
            // The return value reflects only this delete, which fails if any entry is left inside.
            success = backupDirectory.delete();
        }
        return success;
    }

    /**
     * 为指定的数据库名恢复数据库
     *
     * @param fileName  数据库名称
     * @param restoreDb 恢复的数据库文件
     */
    public boolean restoreDatabaseFile(String fileName, File restoreDb) {
        boolean success = false;
        // A null backup file returns false immediately.
        if (restoreDb == null) {
            return success;
        }
        // The restore writes only over a database that already exists in the app's data directory.
        File dbFile = findDatabaseFile(fileName);
        if (dbFile != null) {
            try {
                // A copy failure is logged and leaves success false.
                success = copyFile(dbFile, restoreDb.getAbsoluteFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public void showBackupDialog(){
        // 'B' is the only action the confirm dialog acts on.
        showConfirmDialog("是否备份数据库？", 'B');
    }

    /**
     * 异步任务，用于备份数据库
     */
    private class BackupTask extends AsyncTask<Character, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Character... params) {
            // Runs on the worker thread, so the copy does not block the UI.
            return runBackup(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, which the dialog and toast require.
            dismissProgress(result);
        }

        protected void dismissProgress(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result, which runBackup returns for any action other than 'B', is reported as
            // a failed backup.
            Toast.makeText(context, Boolean.TRUE.equals(result) ? "备份成功" : "备份失败", Toast.LENGTH_SHORT).show();
        }

        protected Boolean runBackup(Character... params) {
            if (params[0] == 'B') {
                return backupDatabase();
            }
            return null;
        }
    }
}
