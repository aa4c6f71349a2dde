/*
 * Stores the round number as decimal text in a file named SPR inside the dataDirName folder under
 * the directory from ColorParser.getStorageDir. For example, round 12 becomes the two bytes "12"
 * and round -1 becomes "-1". Each run overwrites the earlier value.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.io.File;
import java.io.FileOutputStream;
import jq.ColorParser;

final class SplashRoundFileTask implements Runnable {
    final Context context;
    final int round;

    SplashRoundFileTask(Context context, int round) {
        this.context = context;
        this.round = round;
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
            String fileNamePrefix = filePath + "SPR";
            fileOutputStream = new FileOutputStream(fileNamePrefix);
            fileOutputStream.write(String.valueOf(this.round).getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            AdCoreLog.e("SplashHighSpeedFileUtils", "putSplashRound error.", e);
        } finally {
            // This close covers a write that threw before the close in the try; its errors are
            // swallowed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }
}
