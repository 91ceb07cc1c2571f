/*
 * Writes a bitmap as a full-quality JPEG into a fixed folder on external storage, then asks the
 * media scanner to index the new file.
 */
package com.brinoria.kuaidi.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片到相册
 */
public class ImageSaveUtil {

    /**
     * 图片保存为 外部存储/QingKuaiDi/name.jpg，并通知相册扫描
     */
    public static void saveImageToGallery(Context context, String name, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "QingKuaiDi");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        // try-with-resources closes the stream before the scan broadcast, so the scanner reads a
        // complete file. An existing file with the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // On a write error the stack trace is printed and the method returns before the
            // broadcast, so nothing is scanned.
            e.printStackTrace();
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
