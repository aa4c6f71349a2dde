package com.tencent.oma.log.util;

/**
 * Decides whether a log entry is written.
 */
public interface LogFilter {

    boolean accept(Log.LEVEL level, String tag, String msg);

    /** Lets through entries at or above a level. */
    class LevelFilter implements LogFilter {

        private final Log.LEVEL minLevel;

        public LevelFilter(Log.LEVEL minLevel) {
            this.minLevel = minLevel;
        }

        @Override
        public boolean accept(Log.LEVEL level, String tag, String msg) {
            return level.ordinal() >= minLevel.ordinal();
        }
    }
}
