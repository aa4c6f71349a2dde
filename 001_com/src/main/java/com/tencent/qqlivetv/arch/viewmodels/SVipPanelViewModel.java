/*
 * Binds a panel data object to a user-info component. Each bind sets the VIP flag and button
 * visibility first, then fills the avatar area, the button badge and the background. It ends with
 * one invalidate call. Image URLs are loaded through the shared Glide service, and the panel root
 * is made non-focusable. When showVipIcon is set and the component is created, a richer layout is
 * filled with the VIP avatar, login badge, nickname, level picture and subtitle; otherwise only a
 * plain circular avatar is loaded.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.SVipPanelUserInfoComponent;

import app.ui.text.ImageComponent;
import app.viewmodel2.BaseComponentViewModel;

/**
 * SVipPanel综合类UI的控制类
 */
public class SVipPanelViewModel extends BaseComponentViewModel<SVipPanelViewModel.SVipPanelData, SVipPanelUserInfoComponent> {

    /**
     * Holder filled by the caller. Any field may be null. showVipIcon picks the avatar path in
     * bindVipPanel, and isVipUser drives both the button and its badge image.
     */
    public static class SVipPanelData {
        public String backgroundUrl;
        public String normalAvatarUrl;
        public boolean showVipIcon;
        public boolean isVipUser;
        public String vipAvatarUrl;
        public String vipBadgeUrl;
        public String levelPicUrl;
        public String loginType;
        public String nickname;
        public CharSequence subtitle;
        public int panelStyle;
        public String descText;
        public String extraText;
        public String titleText;
    }

    /** Focus is disabled on the root, so the panel never takes focus. */
    @Override
    public void initView(View root) {
        super.initView(root);
        root.setFocusable(false);
        root.setFocusableInTouchMode(false);
    }

    @Override
    protected Class<SVipPanelData> getDataClass() {
        return SVipPanelData.class;
    }

    @Override
    public SVipPanelUserInfoComponent createComponent() {
        return new SVipPanelUserInfoComponent();
    }

    @Override
    protected boolean bindData(SVipPanelData data) {
        // Null data returns false before the component is touched.
        if (data == null) {
            return false;
        }
        getComponent().setVip(data.showVipIcon);
        getComponent().setShowButton(data.isVipUser);
        // The synchronous setters and image requests all run before invalidate, so one redraw
        // picks up the new flags and text. Images that arrive later are delivered through the
        // Glide service.
        bindVipPanel(data);
        loadVipAvatar(data);
        loadBackground(data);
        getComponent().invalidate();
        return true;
    }

    private void loadBackground(SVipPanelData data) {
        ImageComponent bg = getComponent().getBg();
        // A null or empty URL skips the load, so the background the component already holds stays
        // as it is.
        if (!TextUtils.isEmpty(data.backgroundUrl)) {
            GlideServiceHelper.getGlideService().into(this, data.backgroundUrl, bg);
        }
    }

    private void loadVipAvatar(SVipPanelData data) {
        // The badge goes into the button only for VIP users and only once the component is
        // created. Otherwise the button image is left unchanged.
        if (data.isVipUser && getComponent().isCreated()) {
            ImageComponent imageComponent = getComponent().getButton();
            if (!TextUtils.isEmpty(data.vipBadgeUrl)) {
                GlideServiceHelper.getGlideService().into(this, data.vipBadgeUrl, imageComponent);
            }
        }
    }

    private void bindVipPanel(SVipPanelData data) {
        // The plain path runs if either check fails. For example, showVipIcon true with an
        // uncreated component loads normalAvatarUrl into the avatar slot, and on that bind the
        // level mark, nickname, icon and subtitle are not set.
        if (!data.showVipIcon || !getComponent().isCreated()) {
            ImageComponent imageComponent = getComponent().getAvatar();
            // The avatar is circle-cropped, and the same placeholder is shown while loading and if
            // the load fails.
            RequestBuilder avatarRequestBuilder = GlideServiceHelper.getGlideService().with(this).load(data.normalAvatarUrl).circleCrop()
                    .error(R.drawable.panelAvatarPlaceholder).placeholder(R.drawable.panelAvatarPlaceholder);
            GlideServiceHelper.getGlideService().into(this, avatarRequestBuilder, imageComponent);
            return;
        }
        // badgePid stays 0 when loginType is not "qq", "wx" or "ph". The match ignores case, and a
        // null loginType matches none of them.
        int badgePid = 0;
        ImageComponent imageComponent = getComponent().getLevelIcon();
        RequestBuilder avatarRequestBuilder = GlideServiceHelper.getGlideService().with(this).load(data.vipAvatarUrl).circleCrop().error(R.drawable.panelAvatarPlaceholder).placeholder(R.drawable.panelAvatarPlaceholder);
        GlideServiceHelper.getGlideService().into(this, avatarRequestBuilder, imageComponent);

        imageComponent = getComponent().getLevelMark();
        if ("qq".equalsIgnoreCase(data.loginType)) {
            badgePid = R.drawable.loginIconQq;
        } else if ("wx".equalsIgnoreCase(data.loginType)) {
            badgePid = R.drawable.loginIconWx;
        } else if ("ph".equalsIgnoreCase(data.loginType)) {
            badgePid = R.drawable.loginIconPhone;
        }
        imageComponent.setDrawable(DrawableGetter.getDrawable(badgePid));
        getComponent().getTitle().setText(data.nickname);

        imageComponent = getComponent().getIcon();
        if (!TextUtils.isEmpty(data.levelPicUrl)) {
            // override(Target.SIZE_ORIGINAL) loads the level picture at its own pixel size rather
            // than the slot size. The setIcon callback then hands the result to the component.
            RequestBuilder requestBuilder = GlideServiceHelper.getGlideService().with(this).load(data.levelPicUrl)
                    .override(Target.SIZE_ORIGINAL);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, imageComponent,
                    getComponent()::setIcon);
        }
        // The subtitle is a CharSequence, so any styled spans it carries reach the component.
        getComponent().getSubtitle().setText(data.subtitle);
    }
}
