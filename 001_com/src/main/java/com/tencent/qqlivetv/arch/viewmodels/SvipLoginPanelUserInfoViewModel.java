/*
 * Fills a VIP login panel user-info component that cannot take focus, using SVipPanelData. Each
 * bind starts five image loads through VipPanelUtils: the avatar as a circle image and four others
 * as plain images. Each load gets the component's current drawable and its setter as the callback.
 * The nickname and subtitle text are set after that. isAsyncEnabled returns true.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import app.ui.VipPanelUtils;
import app.viewmodel2.BaseComponentViewModel;

import com.tencent.qqlivetv.arch.yjview.SVIPLoginPanelUserInfoComponent;

public class SvipLoginPanelUserInfoViewModel extends BaseComponentViewModel<SVipPanelViewModel.SVipPanelData, SVIPLoginPanelUserInfoComponent> {

    @Override
    public void initView(View nodeView) {
        super.initView(nodeView);
        nodeView.setFocusable(false);
        nodeView.setFocusableInTouchMode(false);
    }

    @Override
    protected Class<SVipPanelViewModel.SVipPanelData> getDataClass() {
        return SVipPanelViewModel.SVipPanelData.class;
    }

    @Override
    public SVIPLoginPanelUserInfoComponent createComponent() {
        return new SVIPLoginPanelUserInfoComponent();
    }

    @Override
    protected void onBindData(SVipPanelViewModel.SVipPanelData data) {
        super.onBindData(data);

        // The avatar alone uses the circle loader. The other four loads take the same argument
        // order: URL, this model, current drawable, setter, root view.
        VipPanelUtils.loadCircleImage(data.vipAvatarUrl, this,
                this.getComponent().getAvatar(),
                this.getComponent()::setAvatar, this.getRootView());
        VipPanelUtils.loadImage(data.backgroundUrl, this,
                this.getComponent().getBg(),
                this.getComponent()::setBg, this.getRootView());
        VipPanelUtils.loadImage(data.levelPicUrl, this,
                this.getComponent().getFirstTag(),
                this.getComponent()::setFirstTag, this.getRootView());
        VipPanelUtils.loadImage(data.extraText, this,
                this.getComponent().getSecondTag(),
                this.getComponent()::setSecondTag, this.getRootView());
        VipPanelUtils.loadImage(data.titleText, this,
                this.getComponent().getBanner(),
                this.getComponent()::setBanner, this.getRootView());

        // The texts are set at once, while the five image loads fill in their drawables through
        // the setters.
        this.getComponent().setNickname(data.nickname);
        this.getComponent().setDesc(data.subtitle);
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }
}
