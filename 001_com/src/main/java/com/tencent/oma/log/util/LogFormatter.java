package com.tencent.oma.log.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns one log entry into the line written to the log file.
 */
public interface LogFormatter {

    String format(Log.LEVEL level, String tag, String msg, Throwable tr);

    /** "time level/tag [thread] message", then the throwable if any. */
    class DefaultFormatter implements LogFormatter {

        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        public DefaultFormatter(Context context) {
        }

        @Override
        public synchronized String format(Log.LEVEL level, String tag, String msg, Throwable tr) {
            StringBuilder sb = new StringBuilder();
            sb.append(dateFormat.format(new Date())).append(' ').append(level.name().charAt(0)).append('/')
                    .append(tag).append(" [").append(Thread.currentThread().getName()).append("] ").append(msg);
            if (tr != null) {
                sb.append('\n').append(android.util.Log.getStackTraceString(tr));
            }
            return sb.toString();
        }
    }
}
