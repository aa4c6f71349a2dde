/*
 * Binds ButtonData into a fixed-size light logo-text component: a title, a subtitle with bold
 * highlighting, a tag, a background image and a cover image loaded through the image service, and
 * a corner badge. The badge shows only when the red-dot type is 3 and is hidden again on click.
 * The view is made focusable so remote-control navigation can select it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import app.ui.text.ImageComponent;
import jq.ColorParser;
import app.viewmodel2.BaseComponentViewModel;

import com.lanvenex.video.data.jce.vipPannelInfo.HighLightType;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjview.LightLogoTextRectW260H136Component;

import model.ButtonData;

public class LightLogoTextRectViewModel extends BaseComponentViewModel<ButtonData, LightLogoTextRectW260H136Component> {

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Focusable in touch mode as well, so the card can take focus in both input modes.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<ButtonData> getDataClass() {
        return ButtonData.class;
    }

    @Override
    public LightLogoTextRectW260H136Component createComponent() {
        return new LightLogoTextRectW260H136Component();
    }

    @Override
    protected boolean applyDataInternal(ButtonData buttonData) {
        // Null data reports failure and leaves the component as it was.
        if (buttonData == null) {
            return false;
        } else {
            this.getComponent().setTitle(buttonData.title);
            // The subtitle is styled with bold highlighting, a 1.2 size factor and the two
            // highlight colors.
            this.getComponent().setSubtitle(ColorParser.applyHighlight(buttonData.subtitle, HighLightType.bold, 1.2F, DrawableGetter.getColor(com.lanvenex.video.R.color.highlight_primary), DrawableGetter.getColor(com.lanvenex.video.R.color.highlight_secondary)));
            this.getComponent().setTag(buttonData.tag);
            ImageComponent backgroundImage = this.getComponent().getBackgroundImage();
            // An empty URL skips the load and keeps whatever image the component already had.
            if (backgroundImage != null && !TextUtils.isEmpty(buttonData.normalImageUrl)) {
                GlideServiceHelper.getGlideService().into(this, buttonData.normalImageUrl, backgroundImage);
            }

            ImageComponent coverImage = this.getComponent().getCoverImage();
            if (coverImage != null && !TextUtils.isEmpty(buttonData.focusedImageUrl)) {
                GlideServiceHelper.getGlideService().into(this, buttonData.focusedImageUrl, coverImage);
            }

            boolean showCorner = buttonData.redDotInfo != null && buttonData.redDotInfo.redDotType == 3;
            this.getComponent().setCornerVisible(showCorner);
            return true;
        }
    }

    /**
     * The click is reported to the event collector before the base click handling runs; the badge
     * is then hidden until the next data bind recomputes it.
     */
    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        this.getComponent().setCornerVisible(false);
    }
}
