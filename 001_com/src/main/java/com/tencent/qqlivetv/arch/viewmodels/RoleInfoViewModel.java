/*
 * Shows one user role as a fixed 852 by 128 row. Each UI update compares the role's vuserId with
 * the signed-in user's id. The role of the signed-in user is neither highlighted nor focusable,
 * and the button text reflects both that check and whether the role is valid.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.arch.yjview.RoleInfoComponent;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.LoginConfigManager;

import app.userrole.RoleInfo;
import app.viewmodel2.BaseComponentViewModel;

public class RoleInfoViewModel extends BaseComponentViewModel<RoleInfo, RoleInfoComponent> {
    @Override
    public void initView(View view) {
        super.initView(view);
        // The size is set in both initView and createView, so the row is 852 by 128 whichever
        // setup path runs.
        setViewSize(852, 128);
    }

    @Override
    protected Class<RoleInfo> getDataClass() {
        return RoleInfo.class;
    }

    @Override
    public void createView(ViewGroup parent, int viewType) {
        super.createView(parent, viewType);
        setViewSize(852, 128);
    }

    @Override
    public RoleInfoComponent createComponent() {
        return new RoleInfoComponent();
    }

    @Override
    protected boolean onUpdateUI(RoleInfo roleInfo) {
        super.onUpdateUI(roleInfo);
        boolean currentUser = isCurrentUser(roleInfo);
        // Only roles other than the signed-in one can be chosen, so the highlight and focus follow
        // the same flag.
        boolean focusable = !currentUser;
        getComponent().setHighlighted(focusable);
        getRootView().setFocusable(focusable);
        getRootView().setFocusableInTouchMode(focusable);
        getComponent().setTitleText(roleInfo.nickName);
        getComponent().setTagText(roleInfo.roleName);
        getComponent().setVip(roleInfo.isValid);
        // The button label depends on two flags: whether this role is the signed-in user's and
        // whether it is valid.
        getComponent().setStatusText(LoginConfigManager.getInstance().getChangeRoleButtonText(currentUser, roleInfo.isValid));
        return true;
    }

    private boolean isCurrentUser(RoleInfo roleInfo) {
        String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
        // When no user id is available, no role counts as current, so every row stays focusable.
        return !TextUtils.isEmpty(vuid) && TextUtils.equals(vuid, roleInfo.vuserId);
    }


}
