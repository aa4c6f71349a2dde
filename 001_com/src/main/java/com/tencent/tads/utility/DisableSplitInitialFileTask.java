/*
 * Mirrors the static flag SplashHighSpeedFileUtils.disableSplitInitial onto disk as a marker file
 * named DSI, kept in the ygDirName folder under the directory returned by
 * ColorParser.getStorageDir. The file is created while the flag is true and deleted while it is
 * false. The flag is read when run executes, not when the task is built.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import jq.ColorParser;

final class DisableSplitInitialFileTask implements Runnable {
    final Context context;

    DisableSplitInitialFileTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The path ends with a separator, so appending "DSI" names a file inside the folder rather
        // than a sibling of it.
        String filePath = ColorParser.getStorageDir(this.context).getPath() + File.separator + SplashHighSpeedFileUtils.ygDirName + File.separator;
        String fileNamePrefix = filePath + "DSI";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(fileNamePrefix);
            if (SplashHighSpeedFileUtils.disableSplitInitial) {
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
            // If the folder cannot be made, createNewFile throws an IOException, which is only
            // logged and leaves the marker unchanged.
            AdCoreLog.e("SplashHighSpeedFileUtils", "putDisableSplitInitial error.", e);
        }
    }
}
