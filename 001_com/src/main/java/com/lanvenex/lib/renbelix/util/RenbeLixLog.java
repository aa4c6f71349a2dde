package com.lanvenex.lib.renbelix.util;

public final class RenbeLixLog {

    private enum Level { D, E, I, V, W }

    private static Logger outputSink;

    public static void debug(String message) {
        debug("RenbeLix", message);
    }

    public static void debug(String tag, String message) {
        log(tag, Level.D, message, null);
    }

    public static void info(String message) {
        info("RenbeLix", message);
    }

    public static void info(String tag, String message) {
        log(tag, Level.I, message, null);
    }

    public static void warn(String message) {
        warn("RenbeLix", message);
    }

    public static void warn(String tag, String message) {
        log(tag, Level.W, message, null);
    }

    public static void error(String message) {
        error("RenbeLix", message);
    }

    /**
     * Same as error(message), using the default "RenbeLix" tag.
     */
    public static void logError(String message) {
        error("RenbeLix", message);
    }

    public static void error(String tag, String message) {
        log(tag, Level.E, message, null);
    }

    private static void log(String tag, Level level, String message, Throwable throwable) {
        // The sink is read twice without synchronization, so a concurrent setLogger(null) is
        // caught only by the check in dispatch.
        if (outputSink != null) {
            dispatch(tag, level, message, throwable);
        } else {
            formatLocation(tag, level, message, throwable);
        }
    }

    public static void setLogger(Logger output) {
        outputSink = output;
    }

    private static void dispatch(String tag, Level level, String message, Throwable throwable) {
        if (outputSink == null) {
            return;
        }
        // Verbose and info fall back to the sink's info channel and warnings to its error
        // channel; the throwable is never passed on.
        switch (level) {
            case D:
            case V:
            case I:
                outputSink.info(tag, message);
                break;
            case W:
            case E:
                outputSink.error(tag, message);
                break;
            default:
                break;
        }
    }

    private static void formatLocation(String tag, Level level, String message, Throwable throwable) {
        // frame 4 skips this class's own logging frames
        StackTraceElement element = new Throwable().getStackTrace()[4];
        String className = element.getFileName();
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();
        // Only the ".java" suffix is stripped, so a null file name or one from another source
        // language is used unchanged.
        if (className != null && className.contains(".java")) {
            className = className.replace(".java", "");
        }
        String logMessage = String.format("[%s: %s: %d]%s", className, methodName, lineNumber, message);
        // without an output sink nothing is written
        switch (level) {
            // The switch has no cases, so the formatted message is built and then dropped; nothing
            // is written without a sink.
            default:
                break;
        }
    }
}
