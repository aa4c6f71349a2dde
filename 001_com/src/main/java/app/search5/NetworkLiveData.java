/*
 * Abstract LiveData that fills itself from one network request. On activation with no value,
 * startRequest builds a BaseJceRequest whose name, URL and parsing come from the subclass's
 * abstract methods and sends it through InterfaceTools.netWorkService(). The shared
 * responseCallback runs processResult on success and posts the result, or hands failures to
 * onRequestError. Going inactive cancels an outstanding request unless it was started as a
 * refresh.
 */
package app.search5;

import androidx.lifecycle.LiveData;

import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * 基于发起网络请求的 {@link LiveData} 实现
 *
 * @param <T> 数据类型
 */
public abstract class NetworkLiveData<T> extends LiveData<T> {
    private final ITVResponse<T> responseCallback = new ITVResponse<T>() {
        @Override
        public void onSuccess(T result, boolean isCache) {
            T data = processResult(result, isCache);
            // Only an unchanged reference is posted: if processResult returns another object,
            // nothing is posted. The default returns the response itself, so every success, null
            // included, is posted.
            if (data == result) {
                postValue(result);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            onRequestError(errorData);
        }
    };

    private BaseJceRequest<T> request = null;
    /**
     * Set by the constructor; the no-argument and boolean constructors pass 1.
     */
    private final int requestMode;
    private final boolean enableFallbackCache;

    /**
     * Set from the force argument of startRequest; a refreshing request is not cancelled by
     * onInactive.
     */
    private boolean refreshing = false;

    public NetworkLiveData() {  // public default constructor
        this(1, false);
    }

    public NetworkLiveData(boolean enableFallbackCache) {
        this(1, enableFallbackCache);
    }

    public NetworkLiveData(int requestMode, boolean enableFallbackCache) {
        this.requestMode = requestMode;
        this.enableFallbackCache = enableFallbackCache;
    }

    /**
     * 返回请求发送的名称
     */
    protected abstract String getRequestName();

    /**
     * 创建 URL
     */
    protected abstract String makeRequestUrl2();

    /**
     * 将返回的 JCE 二进制数据转换为特定类型
     *
     * @param data JCE 数据
     */
    protected abstract T parseResponse(byte[] data) throws JceDecodeException;

    /**
     * 返回从服务器准备返回的原始数据中过滤、映射得到的最终数据
     *
     * @param response 服务器返回的原始数据
     * @param isCache {@code true} 如果是缓存的数据，{@code false} 否则
     */
    protected T processResult(T response, boolean isCache) {
        return response != null ? response : null;
    }

    protected void onRequestError(TVRespErrorData errorData) {
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void startRequest(boolean force) {
        refreshing = force;

        request = new BaseJceRequest<T>() {
            @Override
            public String getRequstName() {
                return NetworkLiveData.this.getRequestName();
            }

            @Override
            public String makeRequestUrl() {
                return NetworkLiveData.this.makeRequestUrl2();
            }

            @Override
            public T parseJce(byte[] data) throws JceDecodeException {
                return parseResponse(data);
            }
        };
        // The configured requestMode applies only while no value is held; once a value exists,
        // mode 3 is used.
        if (getValue() == null) {
            request.setRequestMode(requestMode);
        } else {
            request.setRequestMode(3);
        }
        request.setEnableFallbackWithCache(enableFallbackCache);
        InterfaceTools.netWorkService().get(request, responseCallback);
    }

    @Override
    protected void onActive() {
        super.onActive();
        // A request starts only when none is held and no value exists, so reactivating after data
        // has arrived does not fetch again.
        if (request == null && getValue() == null) {
            startRequest(false);
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // Cancelling also clears request, so the next onActive without a value starts a fresh
        // request.
        if (request != null && !refreshing) {
            cancelRequest();
        }
    }
}
