package app.perf;

/**
 * Turns a thread's stack into report text: one frame per line, innermost first.
 */
public final class StackFormatter {
    private StackFormatter() {
    }

    public static String format(StackTraceElement[] stackTrace) {
        if (stackTrace == null || stackTrace.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append(element).append('\n');
        }
        return sb.toString();
    }
}
