/*
 * Static logging front end set up by init. Each message goes to the Logger with a tag made of the
 * logger's prefix, or a fixed default when that prefix is empty or no logger is set, joined to the
 * given tag by an underscore.
 */
package threadpool;

import android.text.TextUtils;

class ThreadLog {

    private static Logger logger;
    private static boolean enabled;

    public static int debug(String tag, String dm) {
        // Only debug checks the enabled flag: it returns -1 when disabled and 0 otherwise, even
        // when no logger is set.
        if (!enabled) {
            return -1;
        }
        if (logger != null) {
            logger.debug(buildTag(tag), dm);
        }
        return 0;
    }

    private static String buildTag(String tag) {
        String handleTag = logger == null ? "" : logger.getPrefix();
        if (TextUtils.isEmpty(handleTag)) {
            handleTag = "OTTPool";
        }
        return handleTag + "_" + tag;
    }

    public static int info(String tag, String dm) {
        if (logger != null) {
            logger.info(buildTag(tag), dm);
        }
        return 0;
    }

    public static void init(Logger logger, boolean enabled) {
        ThreadLog.logger = logger;
        ThreadLog.enabled = enabled;
    }

    public static int warn(String tag, String dm) {
        if (logger != null) {
            logger.warn(buildTag(tag), dm);
        }
        return 0;
    }


}
