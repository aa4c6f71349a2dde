/*
 * Singleton that sends server-side account requests. clearAccount fires a clear-device-account
 * request and requestLogout a logout request, each on the network service's sub-thread with a
 * response that only logs. clearAccountAsync first moves onto AppState2's executor through
 * ClearAccountTask, which calls back into the singleton. The holder class creates the instance on
 * the first getInstance call.
 */
package logout;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import io.AppState2;

public class ServerLogoutMgr {

    /**
     * The JVM initializes InstanceHolder on first access, so the instance is built once and
     * lazily, without explicit locking.
     */
    private static class InstanceHolder {
        public static final ServerLogoutMgr INSTANCE = new ServerLogoutMgr();
    }

    public static ServerLogoutMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ServerLogoutMgr() {
    }

    public void clearAccount(String cookie) {
        TVCommonLog.i("ServerLogoutMgr", "clearAccountRequest");
        ClearDevAccountRequest clearDevAccountRequest = new ClearDevAccountRequest();
        clearDevAccountRequest.setCookie(cookie);
        // This is the same mode 3 that ServerLogoutRequest sets in its constructor.
        clearDevAccountRequest.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(clearDevAccountRequest, new ClearDevAccountResponse());
    }

    public void clearAccountAsync(String cookie) {
        AppState2.execute(new ClearAccountTask(cookie));
    }

    public void requestLogout(boolean isDeleteServer, String accountCookie) {
        // A null or empty cookie sends nothing. clearAccount has no such check.
        if (TextUtils.isEmpty(accountCookie)) {
            TVCommonLog.i("ServerLogoutMgr", "requestLogoutAsync accountCookie is empty, ignore!");
            return;
        }
        TVCommonLog.i("ServerLogoutMgr", "requestLogoutAsync isDeleteServer=" + isDeleteServer);
        // isDeleteServer true ends up as keep_quick_login=false in the URL.
        ServerLogoutRequest request = new ServerLogoutRequest(isDeleteServer);
        request.setCookie(accountCookie);
        ServerLogoutResponse response = new ServerLogoutResponse();
        InterfaceTools.netWorkService().getOnSubThread(request, response);
    }

    static class ClearAccountTask implements Runnable {
        private final String cookie;

        ClearAccountTask(String cookie) {
            this.cookie = cookie;
        }

        @Override
        public void run() {
            ServerLogoutMgr.getInstance().clearAccount(cookie);
        }
    }
}
