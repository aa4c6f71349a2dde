/*
 * Follows the same flow as the KeyValuePair listener, but for StringPair events. firstValue is
 * matched against the slot id, and secondValue is passed to the callback as the JSON string.
 */
package app.detail.model;

import android.text.TextUtils;

import app.data.DataMessenger;
import ad.StringPair;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告回复监听
 */
public final class AdResponseListener {
    /**
     * The callback is held through a WeakReference, so this listener sitting on the bus does not
     * by itself keep the callback reachable.
     */
    private final WeakReference<ResponseCallback> listenerRef;
    private final String slotId;

    public interface ResponseCallback {
        void onAdReady(String slotId, String jsonData);
    }

    public AdResponseListener(ResponseCallback callback, String slotId) {
        listenerRef = new WeakReference<>(callback);
        this.slotId = slotId;
    }

    private void dispatchResponse(StringPair data) {
        ResponseCallback callback = listenerRef.get();
        if (callback != null) {
            callback.onAdReady(slotId, data.secondValue);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdResponse(final StringPair data) {
        // After the first match this listener is off the bus, so each registration answers its
        // slot once.
        if (TextUtils.equals(data.firstValue, slotId)) {
            InterfaceTools.getEventBus().unregister(this);
            if (listenerRef.get() != null) {
                DataMessenger.post(() -> dispatchResponse(data));
            }
        }
    }
}
