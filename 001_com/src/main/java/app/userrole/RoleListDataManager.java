/*
 * Singleton that starts two requests on a network sub-thread: switching role and fetching the role
 * list. Each kind of request has its own busy flag, and while that flag is set a new call of the
 * same kind is dropped; a dropped role switch also shows a tip toast. The matching response
 * classes clear the flags when a request ends, whether it succeeded or failed.
 */
package app.userrole;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.login.DataCallback;
import app.login.RoleChangeListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class RoleListDataManager {
    /**
     * Busy flag for requestRoleList; RoleListResponse clears it.
     */
    private AtomicBoolean roleListRequesting = new AtomicBoolean(false);
    /**
     * Busy flag for changeRole; LoginStatusResponse clears it.
     */
    private AtomicBoolean roleChanging = new AtomicBoolean(false);

    private static class RoleListDataManagerHolder {
        public static final RoleListDataManager instance = new RoleListDataManager();
    }

    public static RoleListDataManager getInstance() {
        return RoleListDataManagerHolder.instance;
    }

    private RoleListDataManager() {
    }

    public void changeRole(RoleInfo roleInfo, RoleChangeListener listener) {
        // The check only reads the flag; this method does not set it.
        if (roleChanging.get()) {
            // 正在切换角色
            TVCommonLog.i("RoleListDataMgr", "changeRole ignore! vuserId=" + roleInfo.vuserId);
            TipsToastManager.getInstance().showLong(LoginConfigManager.getInstance().getChangingRoleTips());
            return;
        }
        LoginStatusRequest request = new LoginStatusRequest(roleInfo);
        request.setRequestMode(3);
        // The result arrives in LoginStatusResponse, which writes the new login state and then
        // calls the listener.
        InterfaceTools.netWorkService().getOnSubThread(request, new LoginStatusResponse(listener));
    }

    public void requestRoleList(DataCallback listener) {
        if (roleListRequesting.get()) {
            // 正在获取账号列表
            TVCommonLog.i("RoleListDataMgr", "requestRoleList ignore!");
            return;
        }
        RoleListRequest request = new RoleListRequest();
        request.setRequestMode(3);
        // RoleListResponse passes the parsed list to the callback.
        InterfaceTools.netWorkService().getOnSubThread(request, new RoleListResponse(listener));
    }

    public void setRoleChanging(boolean roleChanging) {
        this.roleChanging.set(roleChanging);
    }

    public void setRoleListRequesting(boolean roleListRequesting) {
        this.roleListRequesting.set(roleListRequesting);
    }
}
