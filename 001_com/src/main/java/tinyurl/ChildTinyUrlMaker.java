/*
 * Fetches a key from the server and keeps it fresh while enabled. start registers for account
 * events and sends the first request. Each success with code 0 and a non-empty key is reported,
 * and a refresh is scheduled for when the key expires. Each failure is reported with an empty key
 * and retried after a delay that doubles from one second. Timers run on the main thread, and an
 * account change triggers a new request. stop cancels the request, the timer and the event
 * subscription.
 */
package tinyurl;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildTinyUrlMaker {
    public TinyUrlCallback listener;
    public boolean enabled;
    public ChildTinyUrlDto dto;
    private ChildTinyUrlRequest request;
    private boolean retryPolicySet;
    private long retryCount = 0;
    /**
     * Starting retry delay in milliseconds; currentDelay doubles from this value and is reset by
     * start or by a successful response.
     */
    private long initialDelay = 1000;
    private long currentDelay = initialDelay;
    /**
     * A value of -1 skips the retry-limit check, so retries continue until stop is called.
     */
    private int maxRetryCount = -1;

    private Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A timer that fires after stop does nothing.
            if (!enabled) {
                return;
            }
            TVCommonLog.i("ChildTinyURLMaker", "autoRefreshRunnable run");
            requestTinyKey(true);
        }
    };

    public void scheduleRefresh(boolean isRetry) {
        if (!enabled) {
            return;
        }
        long refreshTime;
        if (isRetry) {
            // Reaching the limit stops the maker entirely, which also clears the listener and the
            // event subscription.
            if (maxRetryCount >= 0 && retryCount >= maxRetryCount) {
                TVCommonLog.w("ChildTinyURLMaker", "max retry count reached: " + maxRetryCount);
                stop();
                return;
            }
            // Example from a fresh start: retries wait 1000, 2000 and then 4000 ms, with
            // retryCount going 1, 2, 3.
            refreshTime = currentDelay;
            ++retryCount;
            // 每次延迟加倍
            currentDelay *= 2;
            TVCommonLog.i("ChildTinyURLMaker", "retry refreshTinyKey after " + refreshTime + "ms retryCount=" + retryCount);
        } else {
            // expire is in seconds, and the long literal keeps the product from overflowing int,
            // so 300 gives 300000 ms. A success also resets the backoff.
            refreshTime = dto.expire * 1000L;
            retryCount = 0;
            currentDelay = initialDelay;
            TVCommonLog.i("ChildTinyURLMaker", "refreshTinyKey after " + refreshTime + "ms");
        }
        // Removing first ensures at most one refresh is pending.
        ThreadPoolUtils.removeRunnableOnMainThread(autoRefreshRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(autoRefreshRunnable, refreshTime);
    }

    /**
     * Sets the flag so later requests get the policy, and also applies it to the request in
     * flight, if there is one.
     */
    public void enableRetryPolicy() {
        retryPolicySet = true;
        if (request != null) {
            request.setRetryPolicy(new TVDefaultNetworkRetryPolicy(15000, 0, 1f));
        }
    }

    public void requestTinyKey(final boolean isRefreshing) {
        // Requires a listener; start sets it before the first call.
        final String params = listener.buildParams(isRefreshing);
        TVCommonLog.i("ChildTinyURLMaker", "requestTinyKey isRefreshing=" + isRefreshing + " params=" + params);
        // Only the newest request stays active; the previous one is cancelled.
        if (request != null) {
            request.cancel();
        }

        request = new ChildTinyUrlRequest(params);
        request.setRequestMode(3);
        request.setMethod(0);
        if (retryPolicySet) {
            request.setRetryPolicy(new TVDefaultNetworkRetryPolicy(15000, 0, 1f));
        }
        // params and isRefreshing are captured, so each result is reported with the values of the
        // request that produced it.
        InterfaceTools.netWorkService().get(request, new ITVResponse<ChildTinyUrlDto>() {
            @Override
            public void onSuccess(ChildTinyUrlDto dto, boolean isCache) {
                TVCommonLog.i("ChildTinyURLMaker", "requestTinyKey success, dto=" + dto);
                // A reply counts as a success only with code 0 and a non-empty key; anything else
                // is retried, just like a network failure.
                if (dto.code == 0 && !TextUtils.isEmpty(dto.key)) {
                    ChildTinyUrlMaker.this.dto = dto;
                    // stop may have cleared the listener while the request was pending; in that
                    // case scheduleRefresh also returns early.
                    if (listener != null) {
                        listener.onResult(params, isRefreshing, true, dto.key);
                    }
                    scheduleRefresh(false);
                } else {
                    TVCommonLog.i("ChildTinyURLMaker", "requestTinyKey success, but server return error");
                    if (listener != null) {
                        listener.onResult(params, isRefreshing, false, "");
                    }
                    scheduleRefresh(true);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                TVCommonLog.i("ChildTinyURLMaker", "requestTinyKey failure: errCode=" + errData.toString());
                if (listener != null) {
                    listener.onResult(params, isRefreshing, false, "");
                }
                scheduleRefresh(true);
            }
        });
    }

    /**
     * 开始请求 key，并在过期后自动刷新
     *
     * @param callback 回调
     */
    public void start(final TinyUrlCallback callback) {
        TVCommonLog.i("ChildTinyURLMaker", "start: " + callback);
        // A null callback is logged and ignored, and any running state is left as it is.
        if (callback == null) {
            TVCommonLog.w("ChildTinyURLMaker", "start but transform is null");
            return;
        }
        if (enabled) {
            TVCommonLog.i("ChildTinyURLMaker", "is already running");
            // Restarting stops first, which unregisters the subscriber and clears the listener
            // before both are set again below.
            stop();
        }
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        // The backoff is reset so a restart begins with the one-second delay.
        retryCount = 0;
        currentDelay = initialDelay;

        this.listener = callback;
        // enabled must be true before the request is sent, because scheduleRefresh returns early
        // when it is false.
        enabled = true;
        requestTinyKey(false);
    }

    public void stop() {
        TVCommonLog.i("ChildTinyURLMaker", "stop");
        // Clearing enabled turns any later timer run or scheduleRefresh call into a no-op.
        enabled = false;
        listener = null;
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        ThreadPoolUtils.removeRunnableOnMainThread(autoRefreshRunnable);
    }

    /**
     * Delivered on the main thread, and only while registered, that is, between start and stop. It
     * requests a fresh key without resetting the retry counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder stateHolder) {
        TVCommonLog.i("ChildTinyURLMaker", "onAccountChangedEvent request new key");
        requestTinyKey(false);
    }
}
