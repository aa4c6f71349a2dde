/*
 * Fills a 784 by 396 user info panel, which cannot take focus, from panel data: an avatar, a badge
 * banner, a background and a nickname. Images go through VipPanelUtils, with the matching
 * component setter as the callback and the root view passed along. The avatar uses the circular
 * loader.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import app.ui.VipPanelUtils;
import app.viewmodel2.BaseComponentViewModel;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.SVIPNotLoginPanelUserInfoComponent;

public class SVIPNotLoginPanelUserInfoViewModel extends BaseComponentViewModel<SVipPanelViewModel.SVipPanelData, SVIPNotLoginPanelUserInfoComponent> {
    @Override
    public void initView(View view) {
        super.initView(view);
        // Both focus flags are off, so the panel cannot take focus by key or touch.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        this.setupSize();
    }

    @Override
    protected Class<SVipPanelViewModel.SVipPanelData> getDataClass() {
        return SVipPanelViewModel.SVipPanelData.class;
    }

    @Override
    public SVIPNotLoginPanelUserInfoComponent createComponent() {
        return new SVIPNotLoginPanelUserInfoComponent();
    }

    @Override
    protected void onBindData(SVipPanelViewModel.SVipPanelData panelData) {
        super.onBindData(panelData);
        // The avatar source is descText; when it is empty, the default avatar drawable is set at
        // once instead of loading an image.
        if (!TextUtils.isEmpty(panelData.descText)) {
            VipPanelUtils.loadCircleImage(panelData.descText, this, this.getComponent().getAvatar(), ((SVIPNotLoginPanelUserInfoComponent) this.getComponent())::setAvatar, this.getRootView());
        } else {
            this.getComponent().setAvatar(DrawableGetter.getDrawable(R.drawable.defaultAvatar));
        }

        VipPanelUtils.loadImage(panelData.vipBadgeUrl, this, this.getComponent().getBanner(), ((SVIPNotLoginPanelUserInfoComponent) this.getComponent())::setBanner, this.getRootView());
        VipPanelUtils.loadImage(panelData.backgroundUrl, this, this.getComponent().getBg(), ((SVIPNotLoginPanelUserInfoComponent) this.getComponent())::setBg, this.getRootView());
        this.getComponent().setNickname(panelData.subtitle);
    }

    /**
     * Design size of the panel; it is protected so subclasses can change it.
     */
    protected void setupSize() {
        this.setViewSize(784, 396);
    }

    public boolean isKeepAlive() {
        return true;
    }
}
