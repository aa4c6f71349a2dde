/*
 * Receives KeyValuePair events from the shared event bus and keeps only the one whose key equals
 * the slot id. On that first match it unregisters itself and posts delivery of the value to a
 * weakly held callback through DataMessenger.
 */
package app.detail.model;

import android.text.TextUtils;

import app.data.DataMessenger;
import ad.KeyValuePair;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告回复监听
 */
public final class AdRequestListener {
    private final WeakReference<RequestCallback> listenerRef;
    private final String slotId;

    public interface RequestCallback {
        void onAdReady(String slotId, String jsonData);
    }

    AdRequestListener(RequestCallback callback, String slotId) {
        listenerRef = new WeakReference<>(callback);
        this.slotId = slotId;
    }

    private void dispatchResponse(KeyValuePair data) {
        RequestCallback callback = listenerRef.get();
        if (callback != null) {
            callback.onAdReady(slotId, data.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdResponse(final KeyValuePair data) {
        if (TextUtils.equals(data.key, slotId)) {
            InterfaceTools.getEventBus().unregister(this);
            // The callback is checked here and again in dispatchResponse, because the weak
            // reference can be cleared between posting and running.
            if (listenerRef.get() != null) {
                DataMessenger.post(() -> dispatchResponse(data));
            }
        }
    }
}
