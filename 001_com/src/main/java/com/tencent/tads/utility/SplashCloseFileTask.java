/*
 * Mirrors the static flag SplashHighSpeedFileUtils.splashClose onto disk as a marker file named
 * ISC in the ygDirName folder under the directory from ColorParser.getStorageDir. The file is
 * created while the flag is true and removed while it is false.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import jq.ColorParser;

final class SplashCloseFileTask implements Runnable {
    final Context context;

    SplashCloseFileTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String filePath = ColorParser.getStorageDir(this.context).getPath() + File.separator + SplashHighSpeedFileUtils.ygDirName + File.separator;
        String fileNamePrefix = filePath + "ISC";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(fileNamePrefix);
            // The flag is read when run executes, so a later change made before the task runs is
            // what reaches disk.
            if (SplashHighSpeedFileUtils.splashClose) {
                if (!file.exists()) {
                    file.createNewFile();
                    return;
                }
                return;
            } else if (file.exists()) {
                file.delete();
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            // Failures are only logged.
            AdCoreLog.e("SplashHighSpeedFileUtils", "putIsSplashClose error.", e);
        }
    }
}
