/*
 * Lays out a poster tile: a rounded poster with its background, border and shadow sized to the
 * height field, and title and subtitle rows below it. The rows come in two pairs, a normal pair
 * shown unfocused and a focused pair drawn on a mask that overlaps the poster's lower edge.
 * onMeasure places the frame elements, then layoutForFocus places the text for the current focus
 * state. When lazy layout is off, it places both pairs at once. setHeight must be called before
 * measuring, since every rect starts from that value.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.hive.element.Element;
import app.util3.MeasureSpecUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.lanvenex.video.helper.DeviceHelper;

/**
 * 豆腐块推荐组件（图片，标题，简介）
 */
public class PosterVideoFeedsComponent extends TVBaseComponent {

    ColorCanvas backgroundView; //背景框
    ImageCanvas posterView;   //图片
    ImageCanvas titleMaskView;    //标题底蒙
    ImageCanvas focusBorderView;  //焦点框
    ImageCanvas focusShadowView;  //焦点阴影
    TextCanvas normalTitleView;    //标题
    TextCanvas normalSubtitleView; //简介
    TextCanvas focusTitleView;     //聚焦标题
    TextCanvas focusSubtitleView;  //聚焦简介

    /**
     * Design-unit height of the poster area, set through setHeight; the text rows are laid out
     * below it and getContentRect uses it.
     */
    private int height;
    //为true时聚焦态与一般态元素都提前布局，焦点变化时不再重新布局
    private boolean layoutDirty = false;

    public PosterVideoFeedsComponent() {

    }

    @Override
    public void setupViews() {
        super.setupViews();
        // When lazy layout is disabled, both text states are laid out up front and focus changes
        // skip re-layout.
        layoutDirty = !DeviceHelper.isLazyLayoutEnabled();
        //一般态
        setUnFocusElement(new Element[]{normalTitleView, normalSubtitleView});
        //焦点态
        setFocusedElement(focusShadowView, titleMaskView, focusTitleView, focusSubtitleView);

        // The focus border comes last, and the background is the root that all the others attach
        // to.
        addElement(backgroundView, new Element[]{posterView, normalTitleView, normalSubtitleView,focusShadowView,titleMaskView,focusTitleView,focusSubtitleView,focusBorderView});

        //文字颜色
        normalTitleView.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        normalSubtitleView.setColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        focusTitleView.setColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        focusSubtitleView.setColor(DrawableGetter.getColor(R.color.ui_color_gray_4_100));

        // The title and subtitle sizes are the same in both states, so only their colours change
        // on focus.
        normalTitleView.setTextSize(28f);
        normalSubtitleView.setTextSize(26f);
        focusTitleView.setTextSize(28f);
        focusSubtitleView.setTextSize(26f);

        titleMaskView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        focusShadowView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        // The background and poster share one radius, so the poster fills the background with no
        // visible corner gap.
        backgroundView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundView.setRoundType(RoundType.ALL);
        backgroundView.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));

        // truncate
        normalTitleView.setEllipsize(TextUtils.TruncateAt.END);
        normalSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
        focusTitleView.setEllipsize(TextUtils.TruncateAt.END);
        focusSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
        normalTitleView.setMaxLines(1);
        normalSubtitleView.setMaxLines(1);
        focusTitleView.setMaxLines(1);
        focusSubtitleView.setMaxLines(1);

        posterView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterView.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();

        // A recycled instance must measure again before it reuses focus layout; with height at
        // zero, getContentRect gives a zero-height rect until setHeight is called.
        layoutDirty = false;
        height = 0;

    }

    @Override
    protected void onMeasure(int iWidthMeasureSpec, int iHeightMeasureSpec, boolean measuredChanged, ComponentLayout.LayoutSize outMeasureHelper) {

        // The flag is recomputed on each measure, because onRecycle clears it.
        layoutDirty = !DeviceHelper.isLazyLayoutEnabled();
        super.onMeasure(iWidthMeasureSpec, iHeightMeasureSpec, measuredChanged, outMeasureHelper);

        final int componentWidth = MeasureSpecUtils.getSize(iWidthMeasureSpec);
        final int componentHeight = MeasureSpecUtils.getSize(iHeightMeasureSpec);//实际高度
        // The frame uses the poster height field, not the measured height, so the text rows below
        // stay outside the poster and background.
        layoutChildren(componentWidth, height);
        layoutForFocus(componentWidth, componentHeight, height);
    }

    /**
     * Takes design units. The border sits 8 outside the poster on every side, and the shadow sits
     * 60 outside.
     */
    protected void layoutChildren(int componentWidth, int componentHeight) {
        //焦点框
        focusBorderView.setDesignRect(-8, -8, componentWidth + 8, componentHeight + 8);

        //一般投影底框
        backgroundView.setDesignRect(0, 0, componentWidth, componentHeight);
        posterView.setDesignRect(0, 0, componentWidth, componentHeight);

        //聚焦投影框
        focusShadowView.setDesignRect(-60, -60, componentWidth + 60, componentHeight + 60);
    }

    /**
     * componentTop is the poster height, so every text row is placed relative to the poster's
     * bottom edge.
     */
    private void layoutForFocus(int componentWidth, int componentHeight, int componentTop) {
        boolean dirty = layoutDirty;
        boolean focused = isFocused();

        if (focused || dirty) {
            int titleHeight = 0;
            int subTitleHeight = 0;
            focusTitleView.setMaxWidth(componentWidth - 24);
            focusSubtitleView.setMaxWidth(componentWidth - 24);
            titleHeight = focusTitleView.getDesignHeight();
            subTitleHeight = focusSubtitleView.getDesignHeight();
            // Adds the title height only if it is visible and non-empty, plus the subtitle height
            // and 3 if it is visible, plus 24 of padding. For example, title 36 and subtitle 34
            // give 36 + 37 + 24 = 97.
            int titleMaskHeight =
                    ((focusTitleView.isVisible() && !TextUtils.isEmpty(focusTitleView.getText())) ?
                            (titleHeight) : 0) + (focusSubtitleView.isVisible() ?
                            (subTitleHeight + 3) : 0) + 13 + 11;
            // The mask starts 44 above the poster bottom. With height 200 it runs from 156 to 253,
            // and is widened by 4 plus the large border on the sides.
            int titleMaskTop = (componentTop) - 44;
            int titleMaskBottom = titleMaskTop + titleMaskHeight;
            titleMaskView.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), titleMaskTop - DesignUIUtils.getBorderLarge(), componentWidth + 4 + DesignUIUtils.getBorderLarge(), titleMaskBottom + DesignUIUtils.getBorderLarge());

            // The title is 11 below the mask top and the subtitle is 13 above the mask bottom. In
            // the example they sit at 167..203 and 206..240.
            focusTitleView.setDesignRect(12, titleMaskTop + 11,
                    componentWidth - 12, titleMaskTop + 11 + titleHeight);
            focusSubtitleView.setDesignRect(12, titleMaskBottom - 13 - subTitleHeight,
                    componentWidth - 12, titleMaskBottom - 13);
        }
        if (!focused || dirty) {
            int titleHeight;
            int subHeight;
            normalTitleView.setMaxWidth(componentWidth);
            normalSubtitleView.setMaxWidth(componentWidth);
            titleHeight = normalTitleView.getDesignHeight();
            // The normal title starts 13 below the poster. With height 200 and title height 36 it
            // is 213..249, and the subtitle begins 12 below that at 261.
            normalTitleView.setDesignRect(0, 0 + 13 + componentTop,
                    componentWidth, 0 + 13 + titleHeight + componentTop);
            subHeight = normalSubtitleView.getDesignHeight();
            normalSubtitleView.setDesignRect(0, normalTitleView.getDesignRect().bottom + 12,
                    componentWidth, normalTitleView.getDesignRect().bottom + 12 + subHeight);

        }
    }

    /**
     * This only stores the value. It takes effect at the next measure or focus change.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Both states get the same text, so switching focus never shows stale content.
     */
    public void setTitle(CharSequence text) {
        normalTitleView.setText(text);
        focusTitleView.setText(text);
    }

    public void setSubtitle(CharSequence text) {
        normalSubtitleView.setText(text);
        focusSubtitleView.setText(text);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {

        // When layout is lazy, only the text pair for the current isFocused() value is placed,
        // before the base class handles the change.
        if (!layoutDirty) {
            layoutForFocus(getWidth(), getHeight(), height);
        }
        super.onFocusChanged(gainFocus);
    }

    public ImageCanvas getPosterView() {
        return posterView;
    }

    public void setPosterDrawable(Drawable drawable) {
        posterView.setDrawable(drawable);
    }

    public ImageCanvas getFocusBorderView() {
        return focusBorderView;
    }

    public void setFocusBorderDrawable(Drawable drawable) {
        focusBorderView.setDrawable(drawable);
    }

    @Override
    public void getContentRect(Rect rect) {
        super.getContentRect(rect);
        // Trims the rect to the poster. The design-unit height is converted to pixels, so the text
        // rows below are excluded.
        rect.bottom = rect.top + AutoDesignUtils.designpx2px(height);
    }
}
