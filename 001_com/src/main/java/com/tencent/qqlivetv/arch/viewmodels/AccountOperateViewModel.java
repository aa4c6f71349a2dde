/*
 * Shows one account entry as a component that cannot take focus, built from an AccountOperateInfo
 * record. Each UI update loads the optional background and the avatar image through the Glide
 * service. It also picks a login badge from the kt_login code and fills the title and subtitle
 * from the nick and secondTitle fields. The binder and component come from the factory overrides
 * that the generic presenter calls.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.blacklist.AccountInfoComponent;
import com.tencent.qqlivetv.model.jce.Database.AccountOperateInfo;

import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.GenericBindingPresenter;

public class AccountOperateViewModel extends GenericBindingPresenter<AccountOperateInfo, AccountInfoComponent, BaseComponentBinder<AccountInfoComponent, AccountOperateInfo>> {
    @Override
    public void initView(View view) {
        super.initView(view);
        // The row is shown only and never takes focus, so remote-control navigation passes over
        // it.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    @Override
    protected Class<AccountOperateInfo> getDataClass() {
        return AccountOperateInfo.class;
    }

    @Override
    protected BaseComponentBinder<AccountInfoComponent, AccountOperateInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public AccountInfoComponent createComponent() {
        return new AccountInfoComponent();
    }

    @Override
    protected boolean onUpdateUI(AccountOperateInfo accountOperateInfo) {
        super.onUpdateUI(accountOperateInfo);
        // A background request is made only when a picture URL is present; with an empty URL
        // nothing is sent and the component's background is left as it was.
        if (!TextUtils.isEmpty(accountOperateInfo.backgroundPic)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService()
                    .with(this)
                    .load(accountOperateInfo.backgroundPic);
            // The component's current drawable is passed in along with a setter reference, so the
            // service delivers the loaded image back through setBackgroundImage.
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getBackgroundImage(), getComponent()::setBackgroundImage);
        }
        // The badge is set only for "qq", "wx" or "ph"; any other value, including null, clears
        // the badge.
        setAccountIcon(accountOperateInfo.kt_login);
        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                .with(this)
                .load(accountOperateInfo.logo)
                .placeholder(R.drawable.defaultAvatar)
                .error(R.drawable.defaultAvatar);
        // The avatar is cropped to a circle and shown without a fade, at full requested size.
        builder.circleCrop();
        builder.dontAnimate();
        builder.sizeMultiplier(1.0f);
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getAvatar(), getComponent()::setAvatar);
        getComponent().setTitle(accountOperateInfo.nick);
        getComponent().setSubtitle(accountOperateInfo.secondTitle);
        // Always reports the update as handled.
        return true;
    }

    /**
     * Maps the login code to a badge drawable by exact, case-sensitive match.
     */
    private void setAccountIcon(String kt_login) {
        if (TextUtils.equals(kt_login, "qq")) {
            getComponent().setBadge(DrawableGetter.getDrawable(R.drawable.iconLoginQq));
        } else if (TextUtils.equals(kt_login, "wx")) {
            getComponent().setBadge(DrawableGetter.getDrawable(R.drawable.iconLoginWx));
        } else if (TextUtils.equals(kt_login, "ph")) {
            getComponent().setBadge(DrawableGetter.getDrawable(R.drawable.iconLoginPhone));
        } else {
            getComponent().setBadge(null);
        }
    }
}
