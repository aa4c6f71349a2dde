/*
 * Shows an AccountInfo in a user-info component. Each bind stores the account, parses its
 * vip_infos into VipInfo entries and sets the name. It then chooses colors and texts by whether a
 * basic FVIP membership is active, and finally loads the avatar, level icon and login badge. The
 * two text helpers scan the parsed list for the first entry that is basic and has the FVIP bid,
 * returning "" when there is none. The root is given a fixed size and made non-focusable.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.RoleUserInfoComponent;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.data.TvVipBid;

import app.account2.VipInfoUtils;
import app.glide.GlideUtils;
import app.viewmodel2.BaseComponentViewModel;

import java.util.ArrayList;

public class UserInfoViewModel extends BaseComponentViewModel<AccountInfo, RoleUserInfoComponent> {
    /**
     * Both fields are replaced on every bind. The text helpers read vipInfoList, so it must be
     * parsed before they are called.
     */
    protected AccountInfo currentAccount;
    protected ArrayList<VipInfo> vipInfoList = null;

    /**
     * Returns end_s of the first entry that is basic with the FVIP bid. It returns "" for a null
     * or empty list or when nothing matches, and end_s itself may still be null.
     */
    private String getVipEndTime() {
        if (vipInfoList == null || vipInfoList.size() <= 0) {
            return "";
        }
        for (int i = 0; i < vipInfoList.size(); i++) {
            VipInfo vipInfo = vipInfoList.get(i);
            if (vipInfo.isBasic && vipInfo.vip_bid == TvVipBid.TVVIP_BID_FVIP.getValue()) {
                return vipInfo.end_s;
            }
        }
        return "";
    }

    /**
     * Same scan as getVipEndTime, but it returns privilege_text of the first matching entry.
     */
    private String getVipPrivilegeText() {
        if (vipInfoList == null || vipInfoList.size() <= 0) {
            return "";
        }
        for (int i = 0; i < vipInfoList.size(); i++) {
            VipInfo vipInfo = vipInfoList.get(i);
            if (vipInfo.isBasic && vipInfo.vip_bid == TvVipBid.TVVIP_BID_FVIP.getValue()) {
                return vipInfo.privilege_text;
            }
        }
        return "";
    }

    private void loadAvatar(AccountInfo accountInfo) {
        RequestBuilder<Drawable> fdRequestBuilder = GlideServiceHelper.getGlideService().with(this).load(accountInfo.logo);
        // The same drawable serves as placeholder and error image. dontAnimate drops the
        // transition when the image arrives, and a sizeMultiplier of 1.0 keeps the full target
        // size.
        fdRequestBuilder = fdRequestBuilder.placeholder(R.drawable.userAvatarPlaceholder).error(R.drawable.userAvatarPlaceholder).circleCrop().dontAnimate().sizeMultiplier(1.0f);
        // The loaded drawable is passed to setAvatar through the setter callback.
        GlideUtils.loadPictureWithSetter(this, fdRequestBuilder, getComponent().getAvatar(), getComponent()::setAvatar);
        // The level picture loads with default request options into the icon slot and reaches the
        // component through setIcon.
        GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).load(accountInfo.levelPic), getComponent().getIcon(), getComponent()::setIcon);
        loadLoginIcon(accountInfo);
    }

    /**
     * Any kt_login other than "qq", "wx" or "ph" clears the badge, so none is left from a previously
     * bound account.
     */
    private void loadLoginIcon(AccountInfo accountInfo) {
        // TextUtils.equals is case-sensitive here, so "QQ" falls to the else branch and clears the
        // badge.
        if (TextUtils.equals(accountInfo.kt_login, "qq")) {
            getComponent().setAvatarBadge(DrawableGetter.getDrawable(R.drawable.loginIconQq));
        } else if (TextUtils.equals(accountInfo.kt_login, "wx")) {
            getComponent().setAvatarBadge(DrawableGetter.getDrawable(R.drawable.loginIconWx));
        } else if (TextUtils.equals(accountInfo.kt_login, "ph")) {
            getComponent().setAvatarBadge(DrawableGetter.getDrawable(R.drawable.loginIconPhone));
        } else {
            getComponent().setAvatarBadge(null);
        }
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        setViewSize(480, 1080);
        getRootView().setFocusableInTouchMode(false);
        getRootView().setFocusable(false);

    }

    @Override
    protected Class<AccountInfo> getDataClass() {
        return AccountInfo.class;
    }

    @Override
    public RoleUserInfoComponent createComponent() {
        return new RoleUserInfoComponent();
    }

    @Override
    protected boolean bindData(AccountInfo accountInfo) {
        // The base bind runs first, but its result is ignored and this always returns true.
        // accountInfo must be non-null, because its fields are read directly.
        super.bindData(accountInfo);

        currentAccount = accountInfo;
        vipInfoList = VipInfoUtils.parseVipInfoList(accountInfo.vip_infos);
        getComponent().setNameText(accountInfo.nick);
        // Privilege text is set in both branches. In the inactive branch it can still come from a
        // basic FVIP entry, because the scan does not check activity, and the sub-info line is
        // cleared.
        if (VipInfoUtils.isBasicFvipActive(vipInfoList)) {
            getComponent().setNameColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.vipNameColor));
            getComponent().setInfoText(getVipPrivilegeText());
            getComponent().setInfoColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.vipInfoColor));
            // With no matching entry, getVipEndTime gives "", so the expiry format is filled with
            // an empty argument.
            String text = ApplicationConfig.getApplication().getString(com.lanvenex.video.R.string.vipExpireTimeFormat, getVipEndTime());
            getComponent().setSubInfoText(text);
        } else {
            getComponent().setNameColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryTextColor));
            getComponent().setInfoText(getVipPrivilegeText());
            getComponent().setInfoColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.secondaryTextColor));
            getComponent().setSubInfoText("");
        }
        loadAvatar(accountInfo);
        return true;
    }
}
