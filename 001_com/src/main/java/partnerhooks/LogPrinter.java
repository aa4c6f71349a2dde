package partnerhooks;

/**
 * Where the partner and launcher code writes its log lines, one method per level, each returning
 * what the underlying log call returns.
 */
public interface LogPrinter {
    int d(String tag, String msg);

    int e(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);
}
