/*
 * Listens on the event bus for the ad response whose name equals the request key. On the first
 * match it unregisters itself and forwards the value to the owning model's onData on the data
 * thread. The owner is held weakly, so this subscriber does not keep a discarded model alive, and
 * a collected model gets no callback.
 */
package app.model.line;

import android.text.TextUtils;

import ad.NameValuePair2;
import app.data.DataMessenger;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdResponseSubscriber {

    public final WeakReference<BaseDataModel> ownerRef;

    private final String requestKey;

    AdResponseSubscriber(BaseDataModel owner, String requestKey) {
        ownerRef = new WeakReference<>(owner);
        this.requestKey = requestKey;
    }

    private void dispatchResponse(NameValuePair2 event) {
        BaseDataModel owner = ownerRef.get();
        if (owner != null) {
            owner.onData(requestKey, event.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdResponse(NameValuePair2 event) {
        if (TextUtils.equals(event.name, requestKey)) {

            // Unregistering before dispatch means a later event with the same name is not handled
            // a second time.
            InterfaceTools.getEventBus().unregister(this);

            // 转到数据线程中处理响应
            if (ownerRef.get() != null) {
                DataMessenger.post(() -> dispatchResponse(event));
            }

        }
    }
}
