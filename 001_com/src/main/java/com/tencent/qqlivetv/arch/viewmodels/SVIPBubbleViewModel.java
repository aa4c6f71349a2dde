/*
 * Binds a VIP bubble entry to a fixed 412 by 130 bubble component that cannot take focus. The
 * background image always loads from bubble_pic through VipPanelUtils, with the item view passed
 * along, for every bubble type. The logo and both texts are filled only for bubble type 1, as
 * described below. isPersistent always returns true.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.lanvenex.video.data.jce.vipPannelInfo.BuddbleInfo;
import com.tencent.qqlivetv.arch.yjview.SVIPBubbleComponent;

import app.viewmodel2.BaseComponentViewModel;
import app.ui.VipPanelUtils;

public class SVIPBubbleViewModel extends BaseComponentViewModel<BuddbleInfo, SVIPBubbleComponent> {
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Both focus flags are turned off, so focus moves past the bubble instead of landing on
        // it.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        setViewSize(412, 130);
    }

    public boolean isPersistent() {
        return true;
    }

    @Override
    protected Class<BuddbleInfo> getDataClass() {
        return BuddbleInfo.class;
    }

    @Override
    public SVIPBubbleComponent createComponent() {
        return new SVIPBubbleComponent();
    }

    @Override
    protected void onBindData(BuddbleInfo data) {
        super.onBindData(data);
        // The background is loaded first, whatever the bubble type.
        VipPanelUtils.loadImage(data.bubble_pic, this, getComponent().getBg(), getComponent()::setBg, getItemView());
        // Only bubble_type 1 gets a logo and texts; other types show just the background, and
        // fields from an earlier bind are cleared.
        if (data.bubble_type == 1) {
            VipPanelUtils.loadImage(data.bubble_logo, this, getComponent().getIcon(), getComponent()::setIcon, getItemView());
            getComponent().setTitle(data.bubble_top_text);
            getComponent().setSubtitle(data.bubble_bottom_text);
        } else {
            getComponent().setIcon(null);
            getComponent().setTitle("");
            getComponent().setSubtitle("");
        }
    }
}
