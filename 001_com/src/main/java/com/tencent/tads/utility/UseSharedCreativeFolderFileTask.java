/*
 * Keeps a marker file named USF in the ygDirName folder in step with the static flag
 * SplashHighSpeedFileUtils.useSharedCreativeFolder, reading the flag when run executes. The folder
 * is created first, so the marker can be made on a fresh install.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import jq.ColorParser;

final class UseSharedCreativeFolderFileTask implements Runnable {
    final Context context;

    UseSharedCreativeFolderFileTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String filePath = ColorParser.getStorageDir(this.context).getPath() + File.separator + SplashHighSpeedFileUtils.ygDirName + File.separator;
        String fileNamePrefix = filePath + "USF";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(fileNamePrefix);
            // the marker file exists only while the shared folder is not used
            if (SplashHighSpeedFileUtils.useSharedCreativeFolder) {
                if (file.exists()) {
                    file.delete();
                }
            } else if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            // Any failure, such as createNewFile throwing an IOException, is logged and leaves the
            // marker as it was.
            AdCoreLog.e("SplashHighSpeedFileUtils", "putUseSharedCreativeFolder error.", e);
        }
    }
}
