/*
 * Sends static log calls to one printer that can be replaced and starts as a built-in default.
 * Setting a null printer turns every call into a no-op.
 */
package app.log;

public class Logger {
    public interface LogPrinter {
        void info(String tag, String msg, Object... args);

        void warning(String tag, String msg, Object... args);

        void error(String tag, String msg, Object... args);
    }

    /**
     * Shared by all three static log methods; setPrinter(null) makes each of them do nothing.
     */
    private static LogPrinter printer;

    /**
     * Installed by the static block. Each method applies String.format only when args are
     * non-empty, so a message containing % with no args stays unformatted.
     */
    private static LogPrinter defaultPrinter = new LogPrinter() {
        @Override
        public void info(String tag, String msg, Object... args) {
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
        }

        @Override
        public void warning(String tag, String msg, Object... args) {
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
        }

        @Override
        public void error(String tag, String msg, Object... args) {
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
        }
    };

    /**
     * Forwards tag, message and args unchanged; any formatting is left to the printer.
     */
    public static void logInfo(String tag, String msg, Object... args) {
        if (printer != null) {
            printer.info(tag, msg, args);
        }
    }

    public static void logWarning(String tag, String msg, Object... args) {
        if (printer != null) {
            printer.warning(tag, msg, args);
        }
    }

    public static void logError(String tag, String msg, Object... args) {
        if (printer != null) {
            printer.error(tag, msg, args);
        }
    }

    public static void setPrinter(LogPrinter printer) {
        Logger.printer = printer;
    }

    static {
        // Runs at class load, so logging reaches the default printer before any setPrinter call.
        printer = defaultPrinter;
    }
}
