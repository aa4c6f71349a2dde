package trace;

/**
 * Traces the home channel pages through TraceLog.
 */
public class PageTracer {
    private static final String TAG = "PageTracer";

    private PageTracer() {
    }

    public static void onChannelEnter(String channelId) {
        TraceLog.info(TAG, "enter channel {}", channelId);
    }
}
