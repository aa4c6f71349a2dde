/*
 * Lazily created singleton that, once registered on the shared event bus, turns account events
 * into open broadcasts. An account-change event whose state is 2 or 3 sends a clear-account
 * broadcast. A VIP-info event whose value is false sends the account-info broadcast, but only
 * while the current user is logged in. Both handlers run on the main thread, and neither fires
 * until register4 has been called.
 */
package account;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.follow.event.BooleanHolder;
import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile AccountInfoManager instance;

    public static AccountInfoManager getInstance() {
        if (instance == null) {
            synchronized (AccountInfoManager.class) {
                if (instance == null) {
                    instance = new AccountInfoManager();
                }
            }
        }
        return instance;
    }

    public void register4() {
        InterfaceTools.getEventBus().register(this);
    }

    public void broadcastAccountInfo() {
        OpenBroadcastManager.getInstance().sendAccountInfoBroadcast();
    }

    public void clearAccountInfo() {
        OpenBroadcastManager.getInstance().sendCleanAccountInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder holder) {
        TVCommonLog.i("OpenAccountInfoManager", "onAccountChangedEvent");

        // A null holder or any other state is only logged.
        if (holder != null && (holder.getState() == 2 || holder.getState() == 3)) {
            clearAccountInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipInfoUpdateEvent(BooleanHolder holder) {

        TVCommonLog.i("OpenAccountInfoManager", "onVipInfoUpdateEvent");

        // A true value, or no logged-in user, sends nothing.
        if (holder != null && !holder.getValue()) {
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                broadcastAccountInfo();
            }
        }
    }

}
