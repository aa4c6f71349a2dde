/*
 * Draws a fixed 109 by 109 tile with two stacked text pairs centred in it: title over caption in
 * the unfocused set, subtitle over footer in the focused set, each line centred horizontally and
 * limited to one line. Texts and colours come from fields that are applied only when initComponent
 * runs.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class LogoTextViewRectW109H109Component extends BaseComponent {

    ImageComponent backgroundImage;   // 背景图
    MarqueeTextDrawable titleView;    // title
    MarqueeTextDrawable subtitleView; // 副标题
    MarqueeTextDrawable captionView; // 描述
    MarqueeTextDrawable footerView; // 脚标题

    private CharSequence titleText;  // 主标题文案
    private CharSequence captionText;  // 描述文案
    private CharSequence subtitleText;  // 副标题文案
    private CharSequence footerText;  // 脚标题文案
    /**
     * Colours are looked up when the object is constructed, before initComponent applies them.
     */
    private int titleColor =  DrawableGetter.getColor(ResourceIds.textPrimary); // title颜色
    private int subtitleColor = DrawableGetter.getColor(ResourceIds.textFocusedCaption); // 副标题颜色
    private int captionColor = DrawableGetter.getColor(ResourceIds.textPrimary); // 描述颜色
    private int footerColor = DrawableGetter.getColor(ResourceIds.textFocusedCaption); // 脚标题颜色

    @Override
    protected void layoutContent(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.layoutContent(widthSpec, heightSpec, changed, size);
        size.setSize(109, 109);
        backgroundImage.setVisibleBounds(-20, -20, 109 + 20, 109 + 20);

        // The pair is centred as a block of title height + 3 + caption height, halved by the
        // shift; with heights 36 and 28, y = (109 - 67) >> 1 = 21.
        int y = (109 - (titleView.getHeightDesign() + 3 + captionView.getHeightDesign())) >> 1;
        titleView.setVisibleBounds(0, y, 109, y + titleView.getHeightDesign());
        // The caption's y is the title's centred top plus the line height plus 3, so it sits
        // below the title.
        y += titleView.getLineHeight() + 3;
        captionView.setVisibleBounds(0, y, 109, y + captionView.getHeightDesign());

        // The focused pair is centred the same way, starting from the subtitle's height.
        y = (109 - (subtitleView.getHeightDesign() + 3 + captionView.getHeightDesign())) >> 1;
        subtitleView.setVisibleBounds(0, y, 109, y + subtitleView.getHeightDesign());
        y += subtitleView.getLineHeight() + 3;
        footerView.setVisibleBounds(0, y, 109, y + footerView.getHeightDesign());
    }

    @Override
    public void initComponent() {
        super.initComponent();
        addElement(backgroundImage, titleView, captionView, subtitleView, footerView);
        setFocusedElements(subtitleView, footerView);
        setUnfocusedElements(titleView, captionView);

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.rectW109Background));
        titleView.setFakeBold(true);
        titleView.setMaxLines(1);
        titleView.setTextSizeDesign(28.0F);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextColor(titleColor);
        // Null or empty text is skipped, leaving the view's existing text in place.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setTextIfChanged(titleText);
        }
        subtitleView.setFakeBold(true);
        subtitleView.setMaxLines(1);
        subtitleView.setTextSizeDesign(28.0F);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitleView.setTextColor(subtitleColor);
        if (!TextUtils.isEmpty(subtitleText)) {
            subtitleView.setTextIfChanged(subtitleText);
        }
        captionView.setMaxLines(1);
        captionView.setTextSizeDesign(22.0F);
        captionView.setGravity(Gravity.CENTER_HORIZONTAL);
        captionView.setTextColor(captionColor);
        if (!TextUtils.isEmpty(captionText)) {
            captionView.setTextIfChanged(captionText);
        }
        footerView.setMaxLines(1);
        footerView.setTextSizeDesign(22.0F);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setTextColor(footerColor);
        if (!TextUtils.isEmpty(footerText)) {
            footerView.setTextIfChanged(footerText);
        }
    }

}
