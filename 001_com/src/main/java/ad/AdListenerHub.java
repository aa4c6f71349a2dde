/*
 * Fans ad progress and event callbacks out to every registered listener through one shared hub
 * instance. addListener stores listeners in the hub's set, and each overridden callback walks that
 * set and forwards the same arguments.
 */
package ad;

import com.lanvenex.video.util.WeakHashSet;
import com.tencent.qqlivetv.utils.TvVideoUtils;

public class AdListenerHub extends AdEventListener {
    private final WeakHashSet listeners = new WeakHashSet();

    public static void addListener(AdEventListener listener) {
        getInstance().listeners.add(listener);
    }

    private AdListenerHub() {
    }

    /**
     * The Holder class is loaded on first call, so the instance is created lazily and exactly once
     * by class initialisation.
     */
    static AdListenerHub getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        public static final AdListenerHub INSTANCE = new AdListenerHub();
    }

    @Override
    public void onProgress(int time, int totalTimes) {
        for (Object item : listeners) {
            // Elements that are not AdEventListener instances come back null and are skipped.
            AdEventListener listener = TvVideoUtils.castIfInstance(item, AdEventListener.class);
            if (listener != null) {
                listener.onProgress(time, totalTimes);
            }
        }
    }

    @Override
    public void onEventReported(String tips, int action, String pageType, String pageDescription) {
        for (Object item : listeners) {
            AdEventListener listener = TvVideoUtils.castIfInstance(item, AdEventListener.class);
            if (listener != null) {
                listener.onEventReported(tips, action, pageType, pageDescription);
            }
        }
    }
}
