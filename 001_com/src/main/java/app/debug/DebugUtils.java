/*
 * Debug helpers that capture the main thread's current stack as text and dump a text file to the
 * log, one line at a time.
 */
package app.debug;

import android.os.Looper;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugUtils {

    public static String dumpStackTrace() {
        StringBuilder s = new StringBuilder();
        // The frames come from the main looper's thread, whatever thread calls this method, and
        // each frame ends with a newline.
        final StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            s.append(element.toString()).append("\n");
        }
        return s.toString();
    }

    public static void printFileByLine(String logTag, String filePath) throws IOException {
        BufferedReader reader = null;
        try {
            File file = new File(filePath);

            // The file is decoded as UTF-8.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                // Every line is logged at error level.
                Logger.logError(logTag, tempString);
            }

        } catch (Throwable e) {
            Logger.logWarning(logTag, "printFileByLine failed e : " + e.getMessage());
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
