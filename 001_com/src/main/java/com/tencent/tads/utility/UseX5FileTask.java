/*
 * Mirrors the static flag SplashHighSpeedFileUtils.useX5 onto a marker file named UXWV in the
 * ygDirName folder under the directory from ColorParser.getStorageDir. The file is created while
 * the flag is true and deleted while it is false.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import jq.ColorParser;

final class UseX5FileTask implements Runnable {
    final Context context;

    UseX5FileTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String filePath = ColorParser.getStorageDir(this.context).getPath() + File.separator + SplashHighSpeedFileUtils.ygDirName + File.separator;
        String fileNamePrefix = filePath + "UXWV";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(fileNamePrefix);
            if (SplashHighSpeedFileUtils.useX5) {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } else if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            // Errors, including a failed createNewFile, are only logged.
            AdCoreLog.e("SplashHighSpeedFileUtils", "putUseX5 error.", e);
        }
    }
}
