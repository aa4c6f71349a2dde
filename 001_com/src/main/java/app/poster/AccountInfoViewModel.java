/*
 * Binds an AccountInfo to a login-account card component. bindData loads the round avatar and, for
 * SVIP accounts, a level badge. onUpdateUI stores the account, parses its VIP list and reads a
 * local-expiry flag from the item's extra data. onDataApplied uses those fields to pick the title,
 * subtitle, colors and description for the account's VIP tier and login state, then hands off to
 * the subclass hooks for the buttons and VIP status. A needsRefresh flag defers that hook work
 * from a focus loss to the next onShow.
 */
package app.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.activity.login.AccountManagerActivity;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLoginAccountInfoComponent;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.data.TvVipBid;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.LoginConfigManager;

import app.account2.VipInfoUtils;
import app.glide.GlideUtils;
import app.ui.holder.BaseComponentBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AccountInfoViewModel<Component extends CPLoginAccountInfoComponent>
        extends
            TvBaseViewModel<AccountInfo, Component, BaseComponentBinder<Component,AccountInfo>> {

    protected AccountInfo accountInfo; //用户信息
    protected ArrayList<VipInfo> vipInfos = null;  //VipInfo List
    protected boolean accountManagerTop = false; //当前页是否在管理页
    /**
     * Read from the item's extraData key "local_login_expired", defaulting to false. When true, a
     * non-VIP account that matches the logged-in user does not get the current-account tip.
     */
    protected boolean localLoginExpired = false;
    /**
     * Set when focus leaves the component. It is cleared after a refresh and on unbind, so onShow
     * repeats the hook work at most once per focus loss.
     */
    private final AtomicBoolean needsRefresh = new AtomicBoolean(false);

    /**
     * These hooks run on focus gain, on a pending onShow refresh and at the end of onDataApplied.
     * The button type is passed to setButtonLayout before the hooks run.
     */
    protected abstract void updateButtons();
    protected abstract CPLoginAccountInfoComponent.BtnType getBtnType();
    protected abstract void updateVipStatus();

    /**
     * A scale of 1 means the card does not grow when focused.
     */
    @Override
    public float getFocusScale() {
        return 1;
    }

    /**
     * Returns end_s of the first entry that is both basic and carries the FVIP bid. It returns ""
     * when the list is null or empty, or when there is no match. For a list of [basic SVIP, basic
     * FVIP] it returns the second entry's end_s.
     */
    private String getFvipEndTime() {
        String endTime = "";
        if (vipInfos != null && vipInfos.size() > 0) {
            for (int i = 0; i < vipInfos.size(); i++) {
                VipInfo vipInfo = vipInfos.get(i);
                if (vipInfo.isBasic && vipInfo.vip_bid == TvVipBid.TVVIP_BID_FVIP.getValue()) {
                    endTime = vipInfo.end_s;
                    break;
                }
            }
        }
        return endTime;
    }

    /**
     * Same scan as getFvipEndTime, but matching the SVIP bid.
     */
    private String getSvipEndTime() {
        String endTime = "";
        if (vipInfos != null && vipInfos.size() > 0) {
            for (int i = 0; i < vipInfos.size(); i++) {
                VipInfo vipInfo = vipInfos.get(i);
                if (vipInfo.isBasic && vipInfo.vip_bid == TvVipBid.TVVIP_BID_SVIP.getValue()) {
                    endTime = vipInfo.end_s;
                    break;
                }
            }
        }
        return endTime;
    }

    /**
     * Takes isVip from the first basic SVIP entry only. Non-basic SVIP entries are ignored, and
     * the result is false when no entry matches.
     */
    private boolean hasSvipVip() {
        boolean isVip = false;
        if (vipInfos != null && vipInfos.size() > 0) {
            for (int i = 0; i < vipInfos.size(); i++) {
                VipInfo vipInfo = vipInfos.get(i);
                if (vipInfo.isBasic && vipInfo.vip_bid == TvVipBid.TVVIP_BID_SVIP.getValue()) {
                    isVip = vipInfo.isVip;
                    break;
                }
            }
        }
        return isVip;
    }

    @Override
    protected Class<AccountInfo> getDataClass() {
        return AccountInfo.class;
    }

    /**
     * The new user must be non-null and not expired, while oldUser is dereferenced and so must be
     * non-null. TextUtils.equals counts two null vuserids as equal.
     */
    protected boolean isSameUser(AccountInfo oldUser, AccountInfo newUser) {
        return (newUser != null && !newUser.is_expired) && TextUtils.equals(oldUser.vuserid, newUser.vuserid);
    }


    /**
     * An account with an empty vuserid never counts as expired, even when is_expired is set.
     */
    protected boolean isExpiredUser(AccountInfo accountInfo) {
        return (accountInfo != null) && !TextUtils.isEmpty(accountInfo.vuserid) && accountInfo.is_expired;
    }

    /**
     * accountInfo is dereferenced, so it must be non-null. A null lastAccountInfo gives false.
     */
    protected boolean isLastLoginUser(LastAccountInfo lastAccountInfo, AccountInfo accountInfo) {
        return lastAccountInfo != null && TextUtils.equals(lastAccountInfo.vuserid, accountInfo.vuserid);
    }


    /**
     * Uses the component's own focus state rather than hasFocus. A focused component is refreshed
     * at once; otherwise the refresh waits for onShow.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (getComponent().isFocused()) {
            updateButtons();
            updateVipStatus();
            needsRefresh.set(false);
        } else {
            needsRefresh.set(true);
        }
    }

    /**
     * The default avatar is both placeholder and error image. The circle-cropped, unanimated
     * result reaches the component through setAvatar. The badge depends on vipInfos, which
     * onUpdateUI fills, and it loads only when levelPic is non-empty.
     */
    @Override
    protected boolean bindData(AccountInfo data) {
        super.bindData(data);
        RequestBuilder<Drawable> builder =
                GlideServiceHelper.getGlideService().with(this).load(data.logo)
                        .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar);
        builder.circleCrop();
        builder.dontAnimate();
        builder.sizeMultiplier(1.0f);

        GlideUtils.loadPictureWithSetter(this, builder, getComponent().getLogoImage(), this::setAvatar);

        if (hasSvipVip()) {
            String picUrl = data.levelPic;
            if (!TextUtils.isEmpty(picUrl)) {
                RequestBuilder<Drawable> badgeBuilder = GlideServiceHelper.getGlideService().with(this).load(picUrl);
                GlideUtils.loadPictureWithSetter(this, badgeBuilder, getComponent().getBadgeImage(), getComponent()::setBadgeDrawable);
            }
        }
        return true;
    }

    /**
     * Layout is requested after the drawable is set so the component re-measures around the new
     * avatar.
     */
    private void setAvatar(Drawable d) {
        getComponent().setLogoDrawable(d);
        getComponent().requestLayout();
    }

    @Override
    protected boolean onUpdateUI(AccountInfo data) {
        super.onUpdateUI(data);
        accountInfo = data;
        if (data != null) {
            // The card is shown only when the account has a logo URL.
            setShown(!TextUtils.isEmpty(data.logo));
        }

        vipInfos = VipInfoUtils.parseVipInfoList(data.vip_infos);
        ItemInfo item = getItemInfo();
        localLoginExpired = CommonUtils2.getBoolValue(
                item.extraData, "local_login_expired", false);
        return true;
    }

    /**
     * Picks the description in order. A basic FVIP account gets the FVIP label plus its end time.
     * An SVIP account gets the formatted svip_end_time string. Any other account uses normal
     * colors, plus the current-account tip when it is the logged-in user and not locally expired,
     * else the last-login tip, else nothing. Example: a non-VIP account that is the logged-in
     * user, has local_login_expired true and matches the last account gets the last-login tip.
     */
    @Override
    protected void onDataApplied(AccountInfo data) {
        super.onDataApplied(data);
        getComponent().setTitleText(data.nick);

        boolean hasBasic = VipInfoUtils.isBasicFvipActive(vipInfos);
        if (hasBasic) {
            getComponent().setSubtitleText(data.role_name);
        } else {
            getComponent().setSubtitleText("");
        }
        applyLoginIcon(data);
        AccountInfo loggedInInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        final LastAccountInfo lastAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
        // If the logged-in account is expired, isSameUser returns false, so no card counts as the
        // current user.
        boolean currentUser = isSameUser(data, loggedInInfo);
        boolean lastLoginUser = isLastLoginUser(lastAccountInfo, data);
        if (hasBasic) {
            getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.color_title_vip));
            getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.color_subtitle_vip));
            getComponent().setSubtitleDrawable(DrawableGetter.getDrawable(R.drawable.bg_subtitle_vip));
            getComponent().setDescColor(DrawableGetter.getColor(ResourceIds.color_desc_vip));
            getComponent().setDescText(LoginConfigManager.getInstance().getFvipEndTimeLabel() + getFvipEndTime());
        } else if (hasSvipVip()) {
            getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.color_title_vip));
            getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.color_subtitle_vip));
            getComponent().setSubtitleDrawable(DrawableGetter.getDrawable(R.drawable.bg_subtitle_vip));
            getComponent().setDescColor(DrawableGetter.getColor(ResourceIds.color_desc_vip));
            getComponent().setDescText(ApplicationConfig.getApplication().getString(R.string.svip_end_time, getSvipEndTime()));
        } else {
            getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.color_title_normal));
            getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.color_subtitle_normal));
            getComponent().setSubtitleDrawable(DrawableGetter.getDrawable(R.drawable.bg_subtitle_normal));
            getComponent().setDescColor(DrawableGetter.getColor(ResourceIds.color_desc_normal));
            if (currentUser && !localLoginExpired) {
                getComponent().setDescText(ApplicationConfig.getAppContext().getString(R.string.current_account_tip));
            } else if (lastLoginUser) {
                getComponent().setDescText(ApplicationConfig.getAppContext().getString(R.string.last_login_tip));
            } else {
                getComponent().setDescText("");
            }
        }
        // accountManagerTop is set before getBtnType and the hooks run, so they see the value for
        // the current top page.
        if (FrameManager.getInstance().isTopPageInstanceOf(AccountManagerActivity.class)) {
            setAccountManagerTop(true);
        } else {
            setAccountManagerTop(false);
        }
        getComponent().setButtonLayout(getBtnType());
        updateVipStatus();
        updateButtons();
    }

    private void applyLoginIcon(AccountInfo accountInfo) {
        // Only qq, wx and ph login types set an icon; any other type clears the previous icon.
        if (TextUtils.equals(accountInfo.kt_login, "qq")) {
            getComponent().setIconDrawable(DrawableGetter.getDrawable(R.drawable.icon_login_qq));
        } else if (TextUtils.equals(accountInfo.kt_login, "wx")) {
            getComponent().setIconDrawable(DrawableGetter.getDrawable(R.drawable.icon_login_wx));
        } else if (TextUtils.equals(accountInfo.kt_login, "ph")) {
            getComponent().setIconDrawable(DrawableGetter.getDrawable(R.drawable.icon_login_phone));
        } else {
            getComponent().setIconDrawable(null);
        }
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // Clears the flag so a pending refresh does not carry over to the next bound account.
        needsRefresh.set(false);
    }

    public void setAccountManagerTop(boolean accountManagerTop) {
        this.accountManagerTop = accountManagerTop;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (needsRefresh.get()) {
            // onFocusChange 有触发刷新，复用刷新
            updateButtons();
            updateVipStatus();
            needsRefresh.set(false);
        }
    }
}
