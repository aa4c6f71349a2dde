/*
 * Decides whether requests may use the new OkHttp path, with one failure counter shared by every
 * domain. recordRequestError counts each error and onRequestSuccess clears the count. isUsable
 * checks the global switch, then the counter, then the interceptor. With a limit of 3, three
 * errors with no success between them make every request unusable until onRequestSuccess resets
 * the counter.
 */
package network.usability;

import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.IProtocolInterceptor;

public class NewOkHttpUsabilityManager extends UsabilityManager {

    private static volatile NewOkHttpUsabilityManager instance;

    /**
     * One counter for the whole process, unlike the per-domain QUIC data.
     */
    private final UsabilityData failureData = new NewOkHttpUsabilityData();

    public static NewOkHttpUsabilityManager getInstance() {
        if (instance == null) {
            synchronized (NewOkHttpUsabilityManager.class) {
                if (instance == null) {
                    instance = new NewOkHttpUsabilityManager();
                }
            }
        }
        return instance;
    }

    private NewOkHttpUsabilityManager() {
        super("NetWork.NewOkHttpUsabilityManager");
    }

    protected IProtocolInterceptor getInterceptor() {
        return TvNetConfig.newOkHttpInterceptor();
    }

    /**
     * Returns false, so the error is counted but not claimed by this manager.
     */
    public boolean recordRequestError(Request<?> request, VolleyError error) {
        failureData.recordError(error);
        return false;
    }

    public void onRequestSuccess(Request<?> request) {
        failureData.reset();
    }

    public boolean isUsable(Request<?> request) {
        String sequence = request != null ? request.toSequenceString() : "";

        if (!TvNetConfig.isNewOkhttpEnabled()) {
            if (TvNetworkLog.isDebug()) {
                TvNetworkLog.d(tag, sequence + "isUsable: not enabled.");
            }
            return false;
        }

        // A nonzero value means the failure limit was reached; it is only logged, not set on the
        // request.
        int reason = failureData.checkDowngrade();
        if (reason != 0) {
            TvNetworkLog.i(tag, sequence + "isUsable: downgraded. >>> " + reason);
            return false;
        }

        //no request don't need to check intercept
        if (request == null) {
            return true;
        }

        IProtocolInterceptor interceptor = getInterceptor();
        if (interceptor != null && interceptor.intercept(request.getRealDomain(), request.getUrlPath())) {
            TvNetworkLog.i(tag, sequence + "isUsable: " + request.getRealDomain() + request.getUrlPath() + " is not allowed to use new okhttp.");
            return false;
        }

        return true;
    }
}
