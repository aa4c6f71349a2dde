package com.lanvenex.tvagent.face.capture;

import java.io.File;

import util.LogUtil.Logger2;

/**
 * Captures the screen into a png file with the system's screencap command.
 */
public class ScreenshotCommand {
    private static final String TAG = "ScreenshotCommand";
    private static final String[] PATHS = {"/system/bin/screencap", "/system/xbin/screencap"};

    private static volatile String sCommand = "screencap";

    /**
     * Finds where the device keeps the screencap command.
     */
    public static void prepare() {
        for (String path : PATHS) {
            if (new File(path).exists()) {
                sCommand = path;
                break;
            }
        }
        Logger2.i(TAG, "prepare command=" + sCommand);
    }

    /**
     * Runs the command and waits for it; the picture is in the given file when it succeeded.
     */
    public static boolean capture(String outputPath) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{sCommand, "-p", outputPath});
            int code = process.waitFor();
            Logger2.i(TAG, "capture " + outputPath + " exit=" + code);
            return code == 0 && new File(outputPath).exists();
        } catch (Exception e) {
            Logger2.e(TAG, "capture failed: " + e);
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
