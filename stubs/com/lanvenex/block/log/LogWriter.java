// Stand-in for the block (ANR) monitor library's LogWriter: buffers log lines and appends them to a
// dated file in the LogFiles folder on flush.
package com.lanvenex.block.log;

import com.lanvenex.block.LogFiles;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogWriter {

    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

    private static final Object LOCK = new Object();
    private static final StringBuilder sBuffer = new StringBuilder();

    public static void write(String text) {
        synchronized (LOCK) {
            sBuffer.append(text).append('\n');
        }
    }

    /** Appends the buffered lines to block-<day>.log; without a log folder they stay buffered. */
    public static void flush() {
        File dir = LogFiles.getLogDir();
        if (dir == null) {
            return;
        }
        synchronized (LOCK) {
            if (sBuffer.length() == 0) {
                return;
            }
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
            try (Writer writer = new FileWriter(new File(dir, "block-" + day + ".log"), true)) {
                writer.write(sBuffer.toString());
                sBuffer.setLength(0);
            } catch (IOException e) {
                // kept in the buffer for the next flush
            }
        }
    }
}
