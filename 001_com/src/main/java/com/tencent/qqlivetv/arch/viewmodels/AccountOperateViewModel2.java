/*
 * Binds an AccountOperateInfo onto an AccountOperateComponent to show an account card. It loads a
 * background picture and a round avatar through the Glide service, picks a login-type badge and
 * sets the title, subtitle and description texts. The card's bottom edge and view size depend on
 * isServerLogin: 1000x450 when true and 1000x402 otherwise. initView starts the card at the 402
 * height. A failed role switch clears the avatar and badge and shows only the main title.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AccountOperateComponent;
import com.tencent.qqlivetv.model.jce.Database.AccountOperateInfo;

import jq.ColorParser;
import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.GenericBindingPresenter;

public class AccountOperateViewModel2 extends GenericBindingPresenter<AccountOperateInfo, AccountOperateComponent, BaseComponentBinder<AccountOperateComponent, AccountOperateInfo>> {

    /**
     * Maps the login type code to the tertiary badge. Only "qq", "wx" and "ph" pick a drawable.
     * Any other value, including null, leaves the badge as it was rather than clearing it.
     */
    private void setLoginIcon(String type) {
        if (TextUtils.equals(type, "qq")) {
            getComponent().setTertiaryDrawable(DrawableGetter.getDrawable(R.drawable.iconLoginQq));
        } else if (TextUtils.equals(type, "wx")) {
            getComponent().setTertiaryDrawable(DrawableGetter.getDrawable(R.drawable.iconLoginWechat));
        } else if (TextUtils.equals(type, "ph")) {
            getComponent().setTertiaryDrawable(DrawableGetter.getDrawable(R.drawable.iconLoginPhone));
        }
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // The root takes no focus, so remote-control focus moves past this card.
        root.setFocusable(false);
        root.setFocusableInTouchMode(false);
        // This default size matches the non-server-login layout; bindData may enlarge it to 450.
        setViewSize(1000, 402);
    }

    @Override
    protected Class<AccountOperateInfo> getDataClass() {
        return AccountOperateInfo.class;
    }

    @Override
    protected BaseComponentBinder<AccountOperateComponent, AccountOperateInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public AccountOperateComponent createComponent() {
        return new AccountOperateComponent();
    }

    @Override
    protected boolean bindData(AccountOperateInfo accountOperateInfo) {
        super.bindData(accountOperateInfo);

        String bgPicUrl = accountOperateInfo.backgroundPic;
        // The background is loaded only when a URL is present. With an empty URL the primary
        // drawable is left untouched.
        if (!TextUtils.isEmpty(bgPicUrl)) {
            // 背景图
            RequestBuilder request = GlideServiceHelper.getGlideService().with(this).load(bgPicUrl);
            GlideServiceHelper.getGlideService().into(this, request, getComponent().getPrimaryIcon(),
                    getComponent()::setPrimaryDrawable
            );
        }

        // 切换角色失败：只显示主标题，不显示头像
        boolean isChangeRoleFail = accountOperateInfo.isChangeRoleFail;
        // Both icons are cleared and the two secondary texts are blanked, because the component
        // may still hold values from an earlier bind.
        if (isChangeRoleFail) {
            getComponent().setSecondaryDrawable(null);
            getComponent().setTertiaryDrawable(null);
            getComponent().setTexts(accountOperateInfo.mainTitle, "", "");
        } else {
            setLoginIcon(accountOperateInfo.kt_login);
            // 个人信息
            BaseRequestOptions optionalTransform = GlideServiceHelper.getGlideService().with(this).load(accountOperateInfo.logo);
            // Placeholder and error both use the default avatar, so a missing or failing logo
            // still shows one. The casts are needed because placeholder and error return the base
            // options type.
            RequestBuilder request = (RequestBuilder) ((RequestBuilder) optionalTransform.placeholder(R.drawable.defaultAvatar)).error(R.drawable.defaultAvatar);
            request.circleCrop();
            request.dontAnimate();
            request.sizeMultiplier(1f);
            GlideServiceHelper.getGlideService().into(this, request, getComponent().getSecondaryIcon(),
                    getComponent()::setSecondaryDrawable
            );
            // When not logged in on the server, the nick is shown with "？" as the third text.
            // Otherwise only the main title is shown.
            if (!accountOperateInfo.isServerLogin) {
                getComponent().setTexts(accountOperateInfo.mainTitle, accountOperateInfo.nick, "？");
            } else {
                getComponent().setTexts(accountOperateInfo.mainTitle, "", "");
            }
        }
        // Example: with isServerLogin true the bottom is 450, the subtitle is tinted with the
        // highlight color and the view is 1000x450. With false the bottom is 402, the subtitle is
        // plain and the view is 1000x402.
        if (accountOperateInfo.isServerLogin) {
            getComponent().setLayoutBottom(450);
            getComponent().setSubtitleText(ColorParser.applyColor(accountOperateInfo.secondTitle, DrawableGetter.getColor(R.color.colorSecondTitleHighlight)));
            setViewSize(1000, 450);
        } else {
            getComponent().setLayoutBottom(402);
            getComponent().setSubtitleText(accountOperateInfo.secondTitle);
            setViewSize(1000, 402);
        }
        getComponent().setDescriptionText(accountOperateInfo.thirdTitle);

        return true;
    }
}
