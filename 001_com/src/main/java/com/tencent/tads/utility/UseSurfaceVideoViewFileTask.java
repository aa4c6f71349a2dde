/*
 * Mirrors the static flag SplashHighSpeedFileUtils.useTextureVideoView onto a marker file named
 * USVV in the ygDirName folder. The file exists while that flag is true and is removed while it is
 * false, whatever the class name suggests.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import jq.ColorParser;

final class UseSurfaceVideoViewFileTask implements Runnable {
    final Context context;

    UseSurfaceVideoViewFileTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String filePath = ColorParser.getStorageDir(this.context).getPath() + File.separator + SplashHighSpeedFileUtils.ygDirName + File.separator;
        String fileNamePrefix = filePath + "USVV";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(fileNamePrefix);
            // The flag is read at run time; no action is taken when the file is already in the
            // wanted state.
            if (SplashHighSpeedFileUtils.useTextureVideoView) {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } else if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putUseSurfaceVideoView error.", e);
        }
    }
}
