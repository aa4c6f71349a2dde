/*
 * Presents an account panel built from AccountPanelData on a non-focusable component. bindData
 * sets the subtitle, a circle-cropped avatar, a login-type icon, the title with a badge count and
 * a title color chosen from the two panel states. It also loads up to two small images into the
 * middle and right slots. Image requests go through the shared Glide service with this view model
 * as owner, and each result is handed to the matching component setter.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.NbaAccountInfoComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import model.AccountPanelData;

import app.ui.holder.BaseComponentBinder;

import app.viewmodel2.GenericBindingPresenter;

import java.util.ArrayList;

public class NbaAccountViewModel extends GenericBindingPresenter<AccountPanelData, NbaAccountInfoComponent,
        BaseComponentBinder<NbaAccountInfoComponent, AccountPanelData>> {

    @Override
    public void initView(View renderView) {
        super.initView(renderView);
        // The panel is for display only: it never takes focus, even in touch mode.
        renderView.setFocusable(false);
        renderView.setFocusableInTouchMode(false);
        renderView.setId(R.id.nba_account_info);
    }

    @Override
    protected Class<AccountPanelData> getDataClass() {
        return AccountPanelData.class;
    }

    @Override
    protected BaseComponentBinder<NbaAccountInfoComponent, AccountPanelData> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public NbaAccountInfoComponent createComponent() {
        return new NbaAccountInfoComponent();
    }

    @Override
    protected boolean bindData(AccountPanelData data) {
        super.bindData(data);
        getComponent().setSubtitle(data.subtitle);
        loadAvatar(data);
        loadLoginIcon(data);
        ArrayList<String> redPicUrls = data.picUrls;
        // The badge counts every URL, while loadImages shows at most the first two; for example,
        // three URLs give a badge of 3 and two images.
        int num = redPicUrls == null ? 0 : redPicUrls.size();
        getComponent().setTitleAndBadge(data.title, num);
        // The account title color applies only when both states differ from STATE_NONE; a single
        // unset state is enough to select the default color.
        if (data.primaryState != AccountPanelData.STATE_NONE && data.secondaryState != AccountPanelData.STATE_NONE) {
            getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.account_title_color));
        } else {
            getComponent().setTitleColor(DrawableGetter.getColor(ResourceIds.account_title_default_color));
        }
        loadImages(data.picUrls);
        return true;
    }

    private void loadAvatar(AccountPanelData data) {
        RequestBuilder rb = (RequestBuilder) GlideServiceHelper.getGlideService().with(this)
                .load(data.avatarUrl).circleCrop();
        // The current left image is passed in, and setLeftImage receives the loaded result.
        GlideServiceHelper.getGlideService().into(this, rb, getComponent().getLeftImage(), getComponent()::setLeftImage);
    }

    private void loadLoginIcon(AccountPanelData data) {
        // Only "qq", "wx" and "ph" set a center icon; any other login type clears the center
        // icon.
        if (TextUtils.equals(data.loginType, "qq")) {
            getComponent().setCenterImage(DrawableGetter.getDrawable(R.drawable.icon_login_qq));
        } else if (TextUtils.equals(data.loginType, "wx")) {
            getComponent().setCenterImage(DrawableGetter.getDrawable(R.drawable.icon_login_wx));
        } else if (TextUtils.equals(data.loginType, "ph")) {
            getComponent().setCenterImage(DrawableGetter.getDrawable(R.drawable.icon_login_phone));
        } else {
            getComponent().setCenterImage(null);
        }
    }

    private void loadImages(ArrayList<String> redPicUrls) {
        // Both slots are cleared first, so images from earlier data do not linger when the new
        // list is shorter, empty or null.
        getComponent().setRightImage(null);
        getComponent().setMiddleImage(null);
        if (redPicUrls == null || redPicUrls.isEmpty()) {
            return;
        }
        String url1 = redPicUrls.get(0);
        // An empty first URL leaves the middle slot empty, but a second URL is still loaded; the
        // second URL is not checked for emptiness.
        if (!TextUtils.isEmpty(url1)) {
            RequestBuilder rb1 = GlideServiceHelper.getGlideService().with(this).load(url1);
            GlideServiceHelper.getGlideService().into(this, rb1, getComponent().getMiddleImage(), getComponent()::setMiddleImage);
        }
        if (redPicUrls.size() > 1) {
            String url2 = redPicUrls.get(1);
            RequestBuilder rb2 = GlideServiceHelper.getGlideService().with(this).load(url2);
            GlideServiceHelper.getGlideService().into(this, rb2, getComponent().getRightImage(), getComponent()::setRightImage);
        }
    }

    @Override
    public void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    public void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }
}
