package com.tencent.qqlivetv.model.user;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.user.data.AccountRole;

import app.login.DataCallback;
import app.userrole.AccountInfoManager;
import app.userrole.ChildUserList;
import app.userrole.RoleInfo;
import app.userrole.RoleListData;
import app.userrole.RoleListDataManager;

import java.util.ArrayList;

/**
 * The child accounts of the main account. refresh() asks for the role list again and stores every
 * role that is not the main one as a child of the main account, as the role page does.
 */
public class ChildInfoProvider implements DataCallback {
    private static final String TAG = "ChildInfoProvider";

    public void refresh() {
        RoleListDataManager.getInstance().requestRoleList(this);
    }

    @Override
    public void onDataGet(RoleListData data) {
        if (data == null || data.userList == null) {
            return;
        }
        String mainVuserId = "";
        for (RoleInfo roleInfo : data.userList) {
            if (TextUtils.equals(String.valueOf(roleInfo.role), AccountRole.ROLE_MAIN.getValue())) {
                mainVuserId = roleInfo.vuserId;
                break;
            }
        }
        ChildUserList childUserList = new ChildUserList();
        childUserList.mainVuserId = mainVuserId;
        childUserList.childUserList = new ArrayList<>();
        for (RoleInfo roleInfo : data.userList) {
            if (!TextUtils.equals(String.valueOf(roleInfo.role), AccountRole.ROLE_MAIN.getValue())) {
                childUserList.childUserList.add(roleInfo.vuserId);
            }
        }
        AccountInfoManager.getInstance().saveRoleList(mainVuserId, childUserList);
    }

    @Override
    public void onDataError(TVErrorUtil.TVErrorData error) {
        TVCommonLog.i(TAG, "refresh failed: " + error);
    }
}
