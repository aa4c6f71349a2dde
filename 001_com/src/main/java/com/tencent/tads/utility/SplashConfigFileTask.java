/*
 * Writes configStr, encoded in the platform default charset, to a file named SPC. The file sits in
 * the ygDirName folder, unlike the order-time and round files, which use dataDirName. Each run
 * truncates the file, so only the latest config is kept.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import java.io.FileOutputStream;
import jq.ColorParser;

final class SplashConfigFileTask implements Runnable {
    final Context context;
    final String configStr;

    SplashConfigFileTask(Context context, String configStr) {
        this.context = context;
        this.configStr = configStr;
    }

    @Override
    public void run() {
        String filePath = ColorParser.getStorageDir(this.context).getPath() + File.separator + SplashHighSpeedFileUtils.ygDirName + File.separator;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileNamePrefix = filePath + "SPC";
            fileOutputStream = new FileOutputStream(fileNamePrefix);
            // A null configStr throws a NullPointerException here, which the catch logs; no bytes
            // are written, but the file has already been created or emptied by the open.
            fileOutputStream.write(this.configStr.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putSplashConfig error.", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        // This line logs the full config text even after a failed write, since it sits outside the
        // try.
        AdCoreLog.d("SplashHighSpeedFileUtils", "putSplashConfig success, configStr: " + this.configStr);
    }
}
