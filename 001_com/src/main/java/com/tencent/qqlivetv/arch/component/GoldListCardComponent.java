/*
 * Draws a card with a frame, a background image, a centered title, a bold one-line subtitle and a
 * focus glow. onConfigure registers and styles every element. onLayout sizes the frame and
 * background to the component and places the text at fixed offsets. The glow stays hidden until a
 * caller passes true to setFocusBorderVisible.
 */
package com.tencent.qqlivetv.arch.component;

import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import layout.ComponentLayout;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class GoldListCardComponent extends BaseComponent {

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ColorDrawableView cardFrame;
    ImageComponent focusBorder;
    ImageComponent backgroundView;

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onLayout(l, t, changed, size);
        // Title box is 145 by 38 at (32, 14), ending at y 52; the subtitle box is 180 by 56 at
        // (32, 51), so the two boxes share one row of pixels.
        titleText.setVisibleBounds(32, 14, 32 + 145, 14 + 38);
        subtitleText.setVisibleBounds(32, 51, 32 + 180, 51 + 56);
        backgroundView.setVisibleBounds(0, 0, getWidth(), getHeight());
        cardFrame.setVisibleBounds(0, 0, getWidth(), getHeight());
        // The glow extends 60 past every edge; a 300 by 120 card gives bounds -60, -60, 360, 180.
        focusBorder.setVisibleBounds(-60, -60, getWidth() + 60, getHeight() + 60);
    }

    public ImageComponent getBackgroundView() {
        return backgroundView;
    }

    public void setSubtitle(String text) {
        subtitleText.setTextIfChanged(text);
    }

    public void setTitle(String text) {
        titleText.setTextIfChanged(text);
    }

    public void setFocusBorderVisible(boolean isVisible) {
        focusBorder.setVisible(isVisible);
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        // Every element is registered here before styling.
        addElement(cardFrame, backgroundView, focusBorder, titleText, subtitleText);
        titleText.setTextSizeDesign(29);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.goldCardTextColor));
        titleText.setGravity(Gravity.CENTER);
        subtitleText.setMaxLines(1);
        subtitleText.setTextSizeDesign(48);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.goldCardTextColor));
        subtitleText.setFakeBold(true);
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.goldCardBackground));
        cardFrame.setColor(DrawableGetter.getColor(ResourceIds.goldCardFrameColor));
        cardFrame.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        cardFrame.setRoundType(RoundType.ALL);

        focusBorder.setDrawable(DrawableGetter.getDrawable(R.drawable.focusGlow));
        // The glow starts hidden; only setFocusBorderVisible changes it.
        focusBorder.setVisible(false);
    }
}
