/*
 * Singleton that keeps follow info separately for the logged-in and guest states and announces
 * results on the event bus. requestInfo sends a FollowInfoRequest, and its handler passes a result
 * to updateInfo, which stores it under the current state and posts a type 1 event; a failure posts
 * a type 2 event instead. An account change event re-reads login state, marks the change and
 * requests again.
 */
package app.follow;

import com.lanvenex.utils.log.TVCommonLog;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.follow.event.StateHolder;

public class FollowInfoManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile FollowInfoManager instance;
    private static final Object lock = new Object();

    private boolean accountChanged = false;

    private boolean loggedIn;
    private int version;
    private boolean wasLoggedIn;
    private FollowInfoResponse responseHandler;

    private FollowInfo loggedInInfo;
    private FollowInfo guestInfo;

    public static FollowInfoManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FollowInfoManager();
                }
            }
        }
        return instance;
    }

    private FollowInfoManager() {
        // Both flags start at the current login state, so the first update after construction is
        // not forced to report a change.
        loggedIn = wasLoggedIn = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        loggedInInfo = new FollowInfo();
        guestInfo = new FollowInfo();
        InterfaceTools.getEventBus().register(this);
    }

    public synchronized FollowInfo getCurrentInfo() {
        FollowInfo followInfo = loggedIn ? loggedInInfo : guestInfo;
        return followInfo == null ? null : followInfo;
    }

    public void requestInfo() {
        final FollowInfoRequest request = new FollowInfoRequest();
        request.setRequestMode(3);
        if (responseHandler == null) {
            responseHandler = new FollowInfoResponse(this);
        }
        InterfaceTools.netWorkService().get(request, responseHandler);
    }

    public synchronized void updateInfo(FollowInfo info) {
        if (info == null) {
            // Ignore empty result.
            return;
        }

        boolean isDiffFromLast = true;
        final FollowInfo followInfo = loggedIn ? loggedInInfo : guestInfo;
        // An incoming result equal to the one stored for the current state counts as unchanged.
        if (JceUtil.equals(followInfo, info)) {
            isDiffFromLast = false;
        }

        if (loggedIn) {
            loggedInInfo = info;
        } else {
            guestInfo = info;
        }

        // Login state or account changed since the last update.
        if (wasLoggedIn != loggedIn || accountChanged) {
            // Resetting both markers after forcing changed means only the first result after a
            // login switch or account change is forced. For example, going from guest to logged in
            // with equal data still posts changed=true once.
            wasLoggedIn = loggedIn;
            accountChanged = false;
            isDiffFromLast = true;
        }

        FollowInfoEvent event = new FollowInfoEvent(1);
        event.setChanged(isDiffFromLast);
        InterfaceTools.getEventBus().post(event);
        version = 0;
    }

    /**
     * Login state is updated under the lock before the request is sent, so the reply is stored
     * under the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        TVCommonLog.i("HistoryFollowInfoManager", "onAccountChangedEvent");
        synchronized (this) {
            loggedIn = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            accountChanged = true;
        }

        requestInfo();
    }

    /**
     * Holds the manager only weakly, and if the manager has been collected, a success result is
     * dropped.
     */
    static class FollowInfoResponse extends ITVResponse<FollowInfo> {
        private WeakReference<FollowInfoManager> managerRef;

        public FollowInfoResponse(FollowInfoManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onSuccess(FollowInfo info, boolean fromCache) {
            TVCommonLog.i("HistoryFollowInfoManager", "HistoryFollowInfoResponse onSuccess");
            final FollowInfoManager manager = managerRef.get();
            if (manager != null) {
                manager.updateInfo(info);
            }
        }

        @Override
        public void onFailure(final TVRespErrorData errorData) {
            // The defaults let a null errorData still be logged as 0, 0 and an empty message; the
            // failure event is posted either way, possibly with a null error.
            int errorCode = 0;
            int bizCode = 0;
            String errMsg = "";
            if (errorData != null) {
                errorCode = errorData.errCode;
                bizCode = errorData.bizCode;
                errMsg = errorData.errMsg;
            }

            TVCommonLog.i("HistoryFollowInfoManager", "HistoryFollowInfoResponse onFailure errorCode=" + errorCode + ",bizCode=" + bizCode + ",errMsg=" + errMsg);

            FollowInfoEvent event = new FollowInfoEvent(2);
            event.setError(errorData);
            InterfaceTools.getEventBus().post(event);
        }
    }
}
