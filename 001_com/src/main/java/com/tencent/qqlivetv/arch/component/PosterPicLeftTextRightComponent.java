/*
 * Poster card with a 164-wide picture on the left and three one-line texts on the right, laid out
 * in fixed design coordinates by onMeasure. Nodes are tied to UI states: gradientView shows
 * unfocused, focusView when selected, and vipCornerView when focused. updateTextColors recolors
 * the texts by state, focused before selected before normal, on every focus change and state
 * change. Colors for the focused and selected states live in fields and take effect only on the
 * next such call.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * 左侧图片、右侧三行文字的海报组件
 */
public class PosterPicLeftTextRightComponent extends TVBaseComponent {
    DrawableNode picBgView;
    DrawableNode picView;
    DrawableNode vipCornerView;
    DrawableNode gradientView;

    DrawableNode focusView;
    TextNode titleView;
    TextNode subtitleView;
    TextNode infoView;

    /**
     * focusedColor gets its default in onBind; the two selected colors stay 0 until their setters
     * are called.
     */
    private int focusedColor;
    private int selectedTitleColor;
    private int selectedSubColor;

    @Override
    public void onBind() {
        super.onBind();

        addElement(vipCornerView, gradientView, picView, picBgView, titleView, subtitleView, infoView, focusView);
        setUnFocusElement(gradientView);
        setSelectedElement(focusView);
        setFocusedElement(vipCornerView);

        titleView.setTextSize(32);
        subtitleView.setTextSize(24);
        infoView.setTextSize(24);
        titleView.setMaxLines(1);
        subtitleView.setMaxLines(1);
        infoView.setMaxLines(1);

        // All three texts are capped at 192 wide, one line, ending in an ellipsis.
        titleView.setMaxWidth(192);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxWidth(192);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setMaxWidth(192);
        infoView.setEllipsize(TextUtils.TruncateAt.END);

        picBgView.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_bg_left_bottom));
        gradientView.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_transparent_90));
        vipCornerView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_right_corner_view_bg_vip));
        focusView.setDrawable(DrawableGetter.getDrawable(R.drawable.vip_item_selected));

        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        infoView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        setFocusedColor(DrawableGetter.getColor(R.color.ui_color_vip_black));
        picView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        // Only the picture's left corners are rounded, with the border width as radius.
        picView.setRoundType(RoundType.LEFT);//左边圆角
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    @Override
    protected void onMeasure(int l, int t, boolean relayout, ComponentLayout.LayoutSize layoutHelper) {
        super.onMeasure(l, t, relayout, layoutHelper);
        int w = getWidth();
        int h = getHeight();

        // Picture and placeholder share the left 164 by full height; the gradient starts at 163,
        // one pixel under the picture's edge. vipCornerView starts at x 143 and extends 20 beyond
        // the top, right and bottom.
        picBgView.setDesignRect(0, 0, 164, h);
        picView.setDesignRect(0, 0, 164, h);
        vipCornerView.setDesignRect(143, -20, w + 20, h + 20);
        gradientView.setDesignRect(164 - 1, 0, w, h);

        // Texts start at x 184, 20 right of the picture, and end 32 from the right; the last row
        // ends 35 above the bottom. focusView is a 6-high bar across the top.
        titleView.setDesignRect(184, 42, w - 32, 87);
        subtitleView.setDesignRect(184, 115, w - 32, 149);
        infoView.setDesignRect(184, 159, w - 32, h - 35);
        focusView.setDesignRect(0, 0, w, 6);
    }

    public DrawableNode getPicView() {
        return picView;
    }

    public void setPicDrawable(Drawable picDrawable) {
        picView.setDrawable(picDrawable);
        // The placeholder shows only while there is no picture drawable; passing null brings it
        // back.
        picBgView.setVisible(picDrawable == null);
    }

    public void setTexts(String actualPrice, String originalPrice, String vipInfo) {
        // Arguments map in order to title, subtitle and info.
        titleView.setText(actualPrice);
        subtitleView.setText(originalPrice);
        infoView.setText(vipInfo);
    }

    public void setFocusedColor(int color) {
        // Stored only; the texts change on the next updateTextColors call, from a focus or state
        // change.
        focusedColor = color;
    }

    public void setSelectedTitleColor(int color) {
        selectedTitleColor = color;
    }

    public void setSelectedSubColor(int color) {
        selectedSubColor = color;
    }

    public DrawableNode getFocusView() {
        return focusView;
    }

    public void setFocusDrawable(Drawable focusDrawable) {
        focusView.setDrawable(focusDrawable);
    }

    @Override
    protected void onFocusChanged(boolean focusChanged) {
        super.onFocusChanged(focusChanged);
        updateTextColors();
    }

    @Override
    public boolean onStateChanged(int[] uiStates, SparseBooleanArray changedStates) {
        // Colors update before the base state handling, while onFocusChanged updates them after
        // super.
        updateTextColors();
        return super.onStateChanged(uiStates, changedStates);
    }

    private void updateTextColors() {
        // Focus wins over selection; only the focused title is fake-bold, and the normal colors
        // are read from resources each time.
        if (isFocused()) {
            titleView.setFakeBoldText(true);
            titleView.setTextColor(focusedColor);
            subtitleView.setTextColor(focusedColor);
            infoView.setTextColor(focusedColor);
        } else if (isSelected()) {
            titleView.setFakeBoldText(false);
            titleView.setTextColor(selectedTitleColor);
            subtitleView.setTextColor(selectedSubColor);
            infoView.setTextColor(selectedSubColor);
        } else {
            titleView.setFakeBoldText(false);
            titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
            subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
            infoView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        }
    }
}
