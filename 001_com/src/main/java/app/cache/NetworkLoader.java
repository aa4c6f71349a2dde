/*
 * Serves LoadRequests from the network. load builds an ITVRequest through the factory, records it
 * for its Loader, and sends it through InterfaceTools.netWorkService on a sub thread. Response
 * callbacks move to callbackExecutor. They deliver only if the request recorded for that loader is
 * still the same one, and they remove it first, so a cancel and a late reply cannot both act on
 * it. The requests map is guarded by this object's lock. cancel removes the entry under the lock
 * and cancels the network request outside it.
 */
package app.cache;

import android.text.TextUtils;

import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.NetworkResult;

import java.util.concurrent.Executor;

import androidx.arch.core.util.Function;

/**
 * 网络加载
 */
public class NetworkLoader<T> extends DataSource2<T> {

    private final Function<LoadRequest, ITVRequest<T>> requestFactory;
    public final Executor callbackExecutor;

    /**
     * Built on first put; null means no request has been recorded yet. Keys are Loader instances.
     */
    private androidx.collection.SimpleArrayMap<Loader<T>, ITVRequest<T>> requests = null;
    /**
     * Used only when the arguments give a fallback CDN URL. It then turns the CDN data string into
     * T.
     */
    private DataConvertor<T> convertor;

    NetworkLoader(String logTag, Function<LoadRequest, ITVRequest<T>> requestFactory,
        Executor callbackExecutor, DataConvertor<T> convertor) {
        super(logTag);
        this.requestFactory = requestFactory;
        this.callbackExecutor = callbackExecutor;
        this.convertor = convertor;
    }

    private void putRequest(Loader<T> loader, ITVRequest<T> request) {
        if (requests == null) {
            requests = new androidx.collection.SimpleArrayMap<>();
        }
        requests.put(loader, request);
    }

    private boolean containsRequest(Loader<T> loader) {
        return requests != null && requests.containsKey(loader);
    }

    private boolean isCurrentRequest(Loader<T> loader, ITVRequest<T> request) {
        return requests != null && requests.get(loader) == request;
    }

    private T convertData(LoadRequest request, String str) {
        return convertor.convert(request, str);
    }

    public interface DataConvertor<O> {
        O convert(LoadRequest request, String str);
    }

    /**
     * Returns the request it removed, or null when nothing was recorded for the loader.
     */
    private ITVRequest<T> removeRequest(Loader<T> loader) {
        if (requests == null) {
            return null;
        }
        return requests.remove(loader);
    }

    @Override
    protected void cancel(Loader<T> loader) {
        ITVRequest<T> request;
        synchronized (this) {
            request = removeRequest(loader);
        }
        if (request == null) {
            loader.logWarning("not exist!");
            return;
        }
        request.cancel();
        loader.logInfo("canceled!");
    }

    /**
     * Before sending, the request check and the factory call each deliver an empty result when
     * they stop the load. A second load for a loader already in flight only logs and delivers
     * nothing.
     */
    @Override
    protected void load(Loader<T> loader) {
        LoadRequest request = loader.getManager();
        if (!request.isNoNetwork()) {
            loader.logStart("not allow network");
            deliver(loader, NetworkResult.empty());
            return;
        }
        ITVRequest<T> networkRequest = requestFactory.apply(request);
        if (networkRequest == null) {
            loader.logStart("can not build network request");
            deliver(loader, NetworkResult.empty());
            return;
        }
        synchronized (this) {
            if (containsRequest(loader)) {
                loader.logWarning("handling!");
                return;
            }
            putRequest(loader, networkRequest);
        }

        networkRequest.setCallbackExecutor(callbackExecutor);
        String usedCdn = request.getArguments().getFallbackCdnUrl();
        // The CDN convertor is set only when both a convertor and a non-empty fallback URL exist.
        if (convertor != null && !TextUtils.isEmpty(usedCdn)) {
            networkRequest.setCdnAlterDataConvertor(usedCdn, data -> convertData(request, data));
        }
        loader.logInfo("start requesting");
        ITVResponse<T> response = new ITVResponse<T>() {

            @Override
            public void onFailure(TVRespErrorData data) {
                loader.logWarning("handle network failure async! ");
                // Copies whether fallback data was provided onto the request before the failure is
                // handled on the callback executor.
                networkRequest.setFallbackDataProvided(request.getArguments().isFallbackDataProvided());
                callbackExecutor.execute(() -> failLater(loader, networkRequest, data));
            }

            @Override
            public void onSuccess(T data, boolean fromCache) {
                loader.logInfo("handle network success async! ");
                callbackExecutor.execute(() -> succeedLater(loader, networkRequest, data));
            }

            private void failLater(Loader loader, ITVRequest<T> request, TVRespErrorData data) {
                deliverFailure(loader, request, data);
            }

            private void succeedLater(Loader loader, ITVRequest<T> request, T data) {
                deliverSuccess(loader, request, data);
            }
        };
        InterfaceTools.netWorkService().getOnSubThread(networkRequest, response);
    }

    /**
     * The entry is removed before the error is delivered, so a later cancel for this loader finds
     * nothing and only logs.
     */
    public void deliverFailure(Loader<T> loader, ITVRequest<T> request, TVRespErrorData data) {
        synchronized (this) {
            if (!isCurrentRequest(loader, request)) {
                loader.logWarning("failure but outdated!");
                return;
            }
            removeRequest(loader);
        }
        deliver(loader, NetworkResult.error(data));
    }

    /**
     * Null data delivers an empty result instead of a success.
     */
    public void deliverSuccess(Loader<T> loader, ITVRequest<T> request, T data) {
        synchronized (this) {
            if (!isCurrentRequest(loader, request)) {
                loader.logWarning("succeed but outdated!");
                return;
            }
            removeRequest(loader);
        }
        deliver(loader, data == null ? NetworkResult.empty() :
                NetworkResult.success(LoadResult.failure(this, data)));
    }

}
