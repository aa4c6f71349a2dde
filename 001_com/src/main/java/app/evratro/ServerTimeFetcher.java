/*
 * Fetches server time by wrapping the URL in a TimeCheckRequestHandler and sending it through the
 * global app engine. It then relays the parsed ServerTimeInfo, or the failure, to the caller's
 * callback. One shared instance is created lazily by the holder class.
 */
package app.evratro;

import com.lanvenex.lib.renbelix.ServerTimeInfo;
import com.lanvenex.lib.renbelix.util.RenbeLixLog;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;

/**
 * 请求服务器时间的类
 */
public class ServerTimeFetcher implements TimeRequester<ServerTimeInfo> {

    /**
     * Holder idiom: the JVM creates INSTANCE only on the first getInstance call, and class
     * initialisation runs once even under concurrent calls.
     */
    private static class SingletonHolder {
        public static final ServerTimeFetcher INSTANCE = new ServerTimeFetcher();
    }

    public static ServerTimeFetcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void fetch(String url, TimeResponseCallback<ServerTimeInfo> callback) {
        TimeCheckRequestHandler checkTimeRequest = new TimeCheckRequestHandler(url);
        checkTimeRequest.setRequestMode(3);
        // The callback may be null, in which case both branches only log. The RespErrorData
        // details are dropped, because TimeResponseCallback.onFailure takes no arguments.
        GlobalManager.getInstance().getAppEngine().get(checkTimeRequest, new AppResponseHandler<ServerTimeInfo>() {
            @Override
            public void onSuccess(ServerTimeInfo serverTimeInfo, boolean isNative) {
                RenbeLixLog.debug("get onSuccess " + serverTimeInfo);
                if (callback != null) {
                    callback.onSuccess(serverTimeInfo);
                }
            }

            @Override
            public void onFailure(RespErrorData errData) {
                RenbeLixLog.debug("get onFailure " + errData);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private ServerTimeFetcher() {
    }
}
