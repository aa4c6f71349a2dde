/*
 * Draws the check-ticket title block at 644 by 212 design units: a bold one-line main title near
 * the bottom left and a smaller subtitle near the top right, each 64 in from its side. The styling
 * matches the detail title row, but the vertical bands are fixed instead of filling the full
 * height. PlayerCheckTicketTitleComponent_LordaTo supplies the two drawables, and the setters are
 * ignored until the component is created.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * 检票的标题
 *
 * @see PlayerCheckTicketTitleComponent_LordaTo
 */
public class PlayerCheckTicketTitleComponent extends BaseComponent {

    MarqueeTextDrawable mainTitle;
    MarqueeTextDrawable subTitle;

    @Override
    protected void onMeasure(int givenX, int givenY, boolean focused, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(givenX, givenY, focused, outSize);
        outSize.setSize(ROOT_WIDTH, ROOT_HEIGHT);

        // The main title sits in the band from y 156 to 212, the bottom 56 units of the block, and
        // its gravity puts it on the bottom edge.
        mainTitle.setVisibleBounds(64, 156, 64 + mainTitle.getWidthDesign(), 212);
        // The subtitle takes y 80 to 115; a subtitle 120 wide spans x 460 to 580 (644 - 64 - 120).
        subTitle.setVisibleBounds(ROOT_WIDTH - 64 - subTitle.getWidthDesign(), 80, ROOT_WIDTH - 64, 115);
    }

    public void setSubTitle(CharSequence subTitle) {
        // Calls made before onCreate are dropped, so the text must be set again once the component
        // is created.
        if (isCreated()) {
            this.subTitle.setTextIfChanged(subTitle);
        }
    }

    public void setMainTitle(CharSequence title) {
        if (isCreated()) {
            mainTitle.setTextIfChanged(title);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(mainTitle, subTitle);
        //主标题
        mainTitle.setTextSizeDesign(46.0F);
        mainTitle.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextTitle));
        mainTitle.setFakeBold(true);
        mainTitle.setMaxLines(1);
        mainTitle.setEllipsize(TextUtils.TruncateAt.END);
        mainTitle.setMaxWidthDesign(600);
        mainTitle.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        //辅助标题
        subTitle.setTextSizeDesign(26.0F);
        subTitle.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSubTitle));
        subTitle.setMaxLines(1);
        subTitle.setMaxWidthDesign(200);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    private static final int ROOT_WIDTH = 644;
    private static final int ROOT_HEIGHT = 212;
}
