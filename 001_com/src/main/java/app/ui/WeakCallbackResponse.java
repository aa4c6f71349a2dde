/*
 * Network response that holds its callback only through a weak reference, so the callback can be
 * collected while a request is pending. Each outcome looks up the callback at delivery time and
 * hands it to the subclass, which must handle null.
 */
package app.ui;

import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;

public abstract class WeakCallbackResponse<Callback, Data> extends ITVResponse<Data> {
    private final WeakReference<Callback> callbackRef;

    public WeakCallbackResponse(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);

    }

    @Override
    public final void onFailure(final TVRespErrorData error) {
        Callback callback = callbackRef.get();
        handleFailure(callback, error);
    }

    @Override
    public final void onSuccess(Data response, boolean b) {
        Callback callback = callbackRef.get();
        // The second flag is passed on as fromCache.
        handleSuccess(callback, response, b);
    }

    protected abstract void handleSuccess(Callback callback, Data response, boolean fromCache);

    protected abstract void handleFailure(Callback callback, TVRespErrorData error);
}
