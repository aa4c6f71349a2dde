/*
 * Decides per request whether QUIC may be used and what follows a QUIC failure, keeping one
 * QuicUsabilityData per real domain. isUsable checks the global switch, the native library, the
 * domain's data and the QUIC interceptor, and sets a downgrade reason on the request at each
 * refusal. recordRequestError and onRequestSuccess feed the domain data, and setReachable sets its
 * reachability. onRequestError moves a failing request to protocol type 1 once enough retries have
 * passed.
 */
package network.usability;

import android.text.TextUtils;

import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.TQuicError;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.protocol.IProtocolInterceptor;

import java.util.concurrent.ConcurrentHashMap;

import app.network.metrics.QuicConfigCenter;
import tvnet.quic.QuicProbe;

public class QuicUsabilityManager extends UsabilityManager {

    /**
     * Keyed by Request.getRealDomain(); each entry is created on first use.
     */
    private final ConcurrentHashMap<String, QuicUsabilityData> dataByDomain = new ConcurrentHashMap<>(3);

    private static volatile QuicUsabilityManager instance;

    public static QuicUsabilityManager getInstance() {
        if (instance == null) {
            synchronized (QuicUsabilityManager.class) {
                if (instance == null) {
                    instance = new QuicUsabilityManager();
                }
            }
        }
        return instance;
    }

    private QuicUsabilityManager() {
        super("NetWork.QuicUsabilityManager");
    }

    /**
     * Creates the entry with putIfAbsent so concurrent callers share one entry per domain.
     */
    private QuicUsabilityData getDomainData(String domain) {
        QuicUsabilityData data = dataByDomain.get(domain);
        if (data == null) {
            QuicUsabilityData created = new QuicUsabilityData();
            // If another thread inserted first, putIfAbsent returns that entry and the local one
            // is discarded. ConcurrentHashMap rejects null keys, so a null domain throws.
            data = dataByDomain.putIfAbsent(domain, created);
            if (data == null) {
                data = created;
            }
        }
        return data;
    }

    private void setDowngradeReason(Request<?> request, int reason) {
        if (request != null) {
            request.setQuicDowngradeReason(reason);
        }
    }

    /**
     * Never claims the error; both paths return false, possibly after changing the request. With a
     * retry setting of 1, failures at retry counts 0 and 1 leave the protocol alone, and a later
     * failure switches it. A negative setting switches on the first failure. Codes in the
     * direct-downgrade list get reason 4; all other errors get reason 3.
     */
    @Override
    public boolean onRequestError(Request<?> request, VolleyError error) {
        // 重试次数未超过配置值时，直接返回false交给默认策略处理
        int maxRetryOnQuicTimeOut = TvNetConfig.getQuicDowngradeOnRetryCount();
        if (maxRetryOnQuicTimeOut >= 0
            && request.getRetryPolicy().getCurrentRetryCount() <= maxRetryOnQuicTimeOut) {
            return false;
        }

        if(error instanceof TQuicError) {
            TQuicError quicError = (TQuicError) error;
            int errorCode = quicError.getCode();
            String codes = TvNetConfig.quicDirectDowngradeCodes();
            if (!TextUtils.isEmpty(codes)) {
                if (codes.contains("|" + errorCode + "|")) {
                    return setNextProtocolType(request, 1, 4);
                }
            }
        }
        return setNextProtocolType(request, 1, 3);
    }

    /**
     * The reason is set before the protocol changes, and the false return leaves the error to the
     * default handling.
     */
    private boolean setNextProtocolType(Request<?> request, int which, int quicDowngradeReason) {
        setDowngradeReason(request, quicDowngradeReason);
        request.setProtocolType(which);
        // 返回false，不接管该错误
        return false;
    }

    /**
     * Each error counts against the request's domain, and a listed TQuicError code is also kept
     * there. Only TQuicError errors are claimed with true.
     */
    public boolean recordRequestError(Request<?> request, VolleyError error) {
        getDomainData(request.getRealDomain()).recordError(error);
        // 记录状态，接管error
        if (error instanceof TQuicError) {
            return true;
        }
        return false;
    }

    public void onRequestSuccess(Request<?> request) {
        getDomainData(request.getRealDomain()).reset();
    }

    /**
     * Reasons set on refusal, in check order: -1 when QUIC is disabled, -2 when the config is not
     * loaded, -3 when the library failed to load, then the domain data's -5, 2 or 1, then -4 when
     * the interceptor blocks the path.
     */
    public boolean isUsable(Request<?> request) {
        String sequence = request != null ? request.toSequenceString() : "";

        if (!TvNetConfig.isQuicEnabled()) {
            if (TvNetworkLog.isDebug()) {
                TvNetworkLog.d(tag, sequence + "isUsable: not enabled.");
            }
            setDowngradeReason(request, -1);
            return false;
        }

        if (!QuicConfigCenter.getInstance().isTquicLoaded()) {
            if (!QuicConfigCenter.getInstance().isLoaded()) {
                if (TvNetworkLog.isDebug()) {
                    TvNetworkLog.d(tag, sequence + "isUsable: not loaded.");
                }
                setDowngradeReason(request, -2);
            } else {
                if (TvNetworkLog.isDebug()) {
                    TvNetworkLog.d(tag, sequence + "isUsable: lib load failed.");
                }
                setDowngradeReason(request, -3);
            }

            // Every refusal for a library that is not ready also asks the probe to refresh.
            QuicProbe.refreshProbe();
            return false;
        }

        //no request don't need to check
        if (request == null) {
            // With no request only the global checks apply, and no domain entry is created.
            return true;
        }

        String domain = request.getRealDomain();
        // Creates the domain entry if absent. A fresh entry is unreachable, so a domain never
        // passed to setReachable(domain, true) is refused with -5.
        UsabilityData data = getDomainData(domain);
        int reason = data.checkDowngrade();
        if (reason != 0) {
            TvNetworkLog.i(tag, sequence + "isUsable: domain " + domain + " is not usable. >>> " +
                reason + ", " + data);
            setDowngradeReason(request, reason);
            return false;
        }

        IProtocolInterceptor interceptor = TvNetConfig.quicInterceptor();
        if (interceptor != null && interceptor.intercept(domain, request.getUrlPath())) {
            TvNetworkLog.i(tag, sequence + "isUsable: domain " + domain + request.getUrlPath() + " is not allowed to use quic.");
            setDowngradeReason(request, -4);
            return false;
        }

        return true;
    }

    /**
     * May create the entry, so reachability can be set before the first request to that domain.
     */
    public void setReachable(String domain, boolean reachable) {
        getDomainData(domain).setReachable(reachable);
    }

}
