/*
 * Stores lastOrderPlayTime as decimal text in a file named by the caller, inside the dataDirName
 * folder under the directory from ColorParser.getStorageDir. For example, 1500 is written as the
 * four ASCII bytes "1500". Each run replaces the file's earlier content, because FileOutputStream
 * opens without append.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import java.io.FileOutputStream;
import jq.ColorParser;

final class LastOrderPlayTimeFileTask implements Runnable {
    final Context context;
    final String fileName;
    final long lastOrderPlayTime;

    LastOrderPlayTimeFileTask(Context context, String fileName, long lastOrderPlayTime) {
        this.context = context;
        this.fileName = fileName;
        this.lastOrderPlayTime = lastOrderPlayTime;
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
            String fileNamePrefix = filePath + this.fileName;
            // A null fileName becomes the file "null" in the folder, since string concatenation
            // turns null into that text.
            fileOutputStream = new FileOutputStream(fileNamePrefix);
            fileOutputStream.write(String.valueOf(this.lastOrderPlayTime).getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putLastOrderPlayTime error.", e);
        } finally {
            // This close covers a write that threw before the close in the try; any error it
            // raises is ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        // This line runs after the try block whether or not the write succeeded.
        AdCoreLog.d("SplashHighSpeedFileUtils", "putLastOrderPlayTime success, lastOrderPlayTime: " + this.lastOrderPlayTime);
    }
}
