/*
 * Handles the role-list reply: it clears the manager's request flag and then hands the data or a
 * CGI error to a weakly held callback.
 */
package app.userrole;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.login.DataCallback;

import java.lang.ref.WeakReference;

public class RoleListResponse extends ITVResponse<RoleListData> {
    private WeakReference<DataCallback> listener;

    public RoleListResponse(DataCallback listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onSuccess(RoleListData response, boolean isCache) {
        RoleListDataManager.getInstance().setRoleListRequesting(false);
        // A null response, from parse rejecting the reply, produces no callback at all.
        if (response != null && listener != null && listener.get() != null) {
            listener.get().onDataGet(response);
        }
    }

    @Override
    public void onFailure(TVRespErrorData t) {
        RoleListDataManager.getInstance().setRoleListRequesting(false);
        TVCommonLog.i("AppResponseHandler", "GetRoleListResponse.onFailure " + t);
        if (listener != null && listener.get() != null) {
            listener.get().onDataError(TVErrorUtil.getCgiErrorData(2720, t));
        }
    }
}
