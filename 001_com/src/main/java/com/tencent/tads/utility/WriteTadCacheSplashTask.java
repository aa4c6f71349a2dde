/*
 * Writes the given bytes unchanged to a file named OCD in the dataDirName folder under the
 * directory from ColorParser.getStorageDir. Each run replaces the whole file, so only the latest
 * data is kept.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import java.io.FileOutputStream;
import jq.ColorParser;

final class WriteTadCacheSplashTask implements Runnable {
    final Context context;
    final byte[] data;

    WriteTadCacheSplashTask(Context context, byte[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void run() {
        String filePath = ColorParser.getStorageDir(this.context).getPath() + File.separator + SplashHighSpeedFileUtils.dataDirName + File.separator;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = filePath + "OCD";
            fileOutputStream = new FileOutputStream(fileName);
            // A null array throws a NullPointerException here, which the catch logs, leaving an
            // empty OCD file because the open already truncated it.
            fileOutputStream.write(this.data);
            fileOutputStream.close();
        } catch (Exception e) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "writeTadCacheSplash error.", e);
        } finally {
            // This close covers a write that threw before the close in the try; its errors are
            // ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }
}
