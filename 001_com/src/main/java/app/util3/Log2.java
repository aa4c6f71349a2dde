/*
 * Routes tagged debug, info, warn and error messages to one replaceable Logger held in a static
 * field. A silent logger is installed from the start, so nothing is emitted and isDebug2 stays
 * false until setLogger supplies a real one.
 */
package app.util3;

public class Log2 {

    private static Logger logger = new NoOpLogger();

    public static void debug(String tag, String message){
        // Each forwarder checks for null, so setLogger(null) turns logging off instead of causing
        // a NullPointerException.
        if(logger != null){
            logger.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if(logger != null){
            logger.e(tag, message);
        }
    }

    public static void errorWithCause(String tag, String msg, Throwable cause){
        if(logger != null){
            logger.e(tag, msg, cause);
        }
    }

    public static void info(String tag, String message) {
        if(logger != null){
            logger.i(tag, message);
        }
    }

    public static boolean isDebug2() {
        // DebugUtils gates its reflective name lookup on this value, and ReflectUtils2 gates its
        // argument checks on it.
        return logger != null && logger.isDebug();
    }

    public static void setLogger(Logger logger){
        Log2.logger = logger;
    }

    public static void warn(String tag, String message) {
        if(logger != null){
            logger.w(tag, message);
        }
    }

    public interface Logger{

        void d(String tag, String message);

        void e(String tag, String message);

        void e(String tag, String msg, Throwable cause);

        void i(String tag, String message);

        boolean isDebug();

        void w(String tag, String message);
    }

    /**
     * Discards every call and reports non-debug; it is the initial value of logger.
     */
    private static class NoOpLogger implements Logger{


        @Override
        public void d(String tag, String message) {

        }

        @Override
        public void e(String tag, String message) {

        }

        @Override
        public void e(String tag, String msg, Throwable cause) {

        }

        @Override
        public void i(String tag, String message) {

        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public void w(String tag, String message) {

        }
    }
}
