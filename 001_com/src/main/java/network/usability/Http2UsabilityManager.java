/*
 * Decides whether a request may go over HTTP/2. isUsable checks the global switch first, then asks
 * the HTTP/2 interceptor about the request's domain and path. There is no failure counting, and
 * errors fall to the base onRequestError, which declines them.
 */
package network.usability;

import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.IProtocolInterceptor;

public class Http2UsabilityManager extends UsabilityManager {

    /**
     * Lazily built singleton; volatile plus the second null check under the class lock keep two
     * threads from creating separate instances.
     */
    private static volatile Http2UsabilityManager instance;

    public static Http2UsabilityManager getInstance() {
        if (instance == null) {
            synchronized (Http2UsabilityManager.class) {
                if (instance == null) {
                    instance = new Http2UsabilityManager();
                }
            }
        }
        return instance;
    }

    private Http2UsabilityManager() {
        super("NetWork.Http2UsabilityManager");
    }

    protected IProtocolInterceptor getInterceptor() {
        return TvNetConfig.http2Interceptor();
    }

    public boolean isUsable(Request<?> request) {
        String sequence = request != null ? request.toSequenceString() : "";

        if (!TvNetConfig.isHttp2Enabled()) {
            if (TvNetworkLog.isDebug()) {
                TvNetworkLog.d(tag, sequence + "isUsable: not enabled.");
            }
            return false;
        }

        //no request don't need to check
        if (request == null) {
            // With no request only the global switch matters, so callers can ask whether HTTP/2 is
            // on at all.
            return true;
        }

        IProtocolInterceptor interceptor = getInterceptor();
        // An interceptor that returns true blocks HTTP/2 for that domain and path; a null
        // interceptor blocks nothing.
        if (interceptor != null && interceptor.intercept(request.getRealDomain(), request.getUrlPath())) {
            TvNetworkLog.i(tag, sequence + "isUsable: " + request.getRealDomain() + request.getUrlPath() + " is not allowed to use http/2.");
            return false;
        }

        return true;
    }
}
