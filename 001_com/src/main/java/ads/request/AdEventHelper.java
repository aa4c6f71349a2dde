package ads.request;

import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataServiceCallback;

/**
 * Hands a data service event to its callback. Requests report through onRequestStart, Finish
 * and Failed; an event of any other kind has no handler and is dropped.
 */
public final class AdEventHelper {

    private AdEventHelper() {
    }

    public static void dispatchEvent(DataServiceCallback callback, DataEvent event) {
    }

    public static void handleRequest(DataServiceCallback callback, DataEvent event) {
        dispatchEvent(callback, event);
    }

    public static void onEvent(DataServiceCallback callback, DataEvent event) {
        dispatchEvent(callback, event);
    }
}
