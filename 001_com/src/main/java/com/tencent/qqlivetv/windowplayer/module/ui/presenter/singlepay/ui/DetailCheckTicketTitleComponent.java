/*
 * Draws a single title row 912 by 56 design units: a bold main title on the left and a smaller
 * subtitle on the right, each 64 in from its edge.
 * DetailCheckTicketTitleComponent_LordaTo.onAttached supplies the two text drawables, and onCreate
 * styles them. The setters do nothing until the component is created.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class DetailCheckTicketTitleComponent extends BaseComponent {

    MarqueeTextDrawable mainTitle;
    MarqueeTextDrawable subTitle;

    @Override
    protected void onMeasure(int givenX, int givenY, boolean focused, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(givenX, givenY, focused, outSize);
        outSize.setSize(ROOT_WIDTH, ROOT_HEIGHT);

        // The main title runs from x 64 to 64 plus its measured width and fills the full height;
        // its LEFT|BOTTOM gravity puts the text on the bottom edge.
        mainTitle.setVisibleBounds(64, 0, 64 + mainTitle.getWidthDesign(), ROOT_HEIGHT);
        // Right-aligned by subtraction: a subtitle 150 wide spans 912 - 64 - 150 = 698 to 848.
        subTitle.setVisibleBounds(ROOT_WIDTH - 64 - subTitle.getWidthDesign(), 0, ROOT_WIDTH - 64, ROOT_HEIGHT);
    }

    public void setSubTitle(CharSequence subTitle) {
        // Calls made before onCreate are dropped, not queued, so the text must be set again after
        // creation.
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
        // The 600 cap here and the 200 cap on the subtitle bound the widths onMeasure uses; longer
        // text is cut with an ellipsis.
        mainTitle.setMaxWidthDesign(600);
        mainTitle.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        //辅助标题
        subTitle.setTextSizeDesign(26.0F);
        subTitle.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSubTitle));
        subTitle.setMaxLines(1);
        subTitle.setMaxWidthDesign(200);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    private static final int ROOT_WIDTH = 912;
    private static final int ROOT_HEIGHT = 56;
}
