package com.lanvenex.msg.lib.daemon;

import android.content.Context;

import java.io.File;

/**
 * Where the watchdog binary that Daemon starts is kept: the app's files folder.
 */
public class Command {

    private static final String WATCH_FILE_NAME = "watch";

    /**
     * The absolute path of the watchdog binary, or null when it is not there.
     */
    public static String getAbsoluteWatchFilePath(Context context) {
        File file = new File(context.getFilesDir(), WATCH_FILE_NAME);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
