/*
 * Mirrors the static flag SplashHighSpeedFileUtils.adDisabled onto disk as a marker file named DAF
 * in the ygDirName folder. The file exists while the flag is true, so the file's presence means
 * ads are disabled, whatever the class name suggests.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import jq.ColorParser;

final class EnableAdFileTask implements Runnable {
    final Context context;

    EnableAdFileTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String filePath = ColorParser.getStorageDir(this.context).getPath() + File.separator + SplashHighSpeedFileUtils.ygDirName + File.separator;
        String filePathPrefix = filePath + "DAF";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(filePathPrefix);
            // The flag is read at run time; creating or deleting is skipped when the file is
            // already in the wanted state.
            if (SplashHighSpeedFileUtils.adDisabled) {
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
            AdCoreLog.e("SplashHighSpeedFileUtils", "putEnableAd error.", e);
        }
    }
}
