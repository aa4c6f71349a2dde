/*
 * Draws a button-like item with two backgrounds, an icon and a single line of text placed side by
 * side and centered together, and a lottie overlay. onCreate registers the nodes, passes focus and
 * unfocus element lists to the base, and fixes the text style and default backgrounds. onLayout
 * sizes the backgrounds 20 pixels past each edge and places the icon and text from the measured
 * text width. The two CssNetworkDrawable fields are handed out through getters and reset on
 * recycle.
 */
package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.yjview.BaseLogoTextAnimationRectComponent;

public class LogoTextW224H79Component extends BaseLogoTextAnimationRectComponent {

    DrawableNode backgroundView;
    DrawableNode focusBackgroundView;
    DrawableNode iconView;
    DrawableNode focusIconView;
    TextNode textView;

    private CssNetworkDrawable coverDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable iconDrawable = new CssNetworkDrawable();

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, focusBackgroundView, iconView, focusIconView, lottieDrawable, textView);
        setFocusedElement(focusBackgroundView, focusIconView);
        setUnFocusElement(backgroundView);

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_gray));
        focusBackgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_normal));
        textView.setTextSize(28.0F);
        textView.setBold(true);
        textView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_80));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 0xffffffff is opaque white in ARGB.
        textView.setTextStrokeColor(0xffffffff);
        textView.setMaxLines(1);
    }

    @Override
    protected void onLayout(int left, int top, boolean changed, ComponentLayout.LayoutSize params) {
        super.onLayout(left, top, changed, params);

        // Design-pixel constants: the backgrounds reach focusDx and focusDy past each edge, and
        // the icon is a 56-pixel square 8 below the top, with an 8-pixel gap before the text.
        final int focusDx = 20;
        final int focusDy = 20;
        final int iconTop = 8;
        final int iconSize = 56;
        final int iconGap = 8;
        final float focusScale = 0.45f;

        int desW = this.getWidth();
        int desH = this.getHeight();

        backgroundView.setBounds(-focusDx, -focusDy, desW + focusDx, desH + focusDy);
        focusBackgroundView.setBounds(-focusDx, -focusDy, desW + focusDx, desH + focusDy);
        lottieDrawable.setBounds(0, 0, desW, desH);
        setProgress(focusScale);

        // The width and height are measured from the current text, so text and size must be set
        // before layout for the centering to be right.
        int textWidth = textView.getTextWidth();
        int textHeight = textView.getTextHeight();

        // icon and text are centered together horizontally
        int iconLeft = (desW - textWidth - iconGap - iconSize) >> 1;

        // Worked example: width 224 and text width 112 give iconLeft (224-112-8-56)>>1 = 24, so
        // the icon spans 24..80 and the text 88..200, leaving 24 on each side. Text wider than
        // width minus 64 makes iconLeft negative, and the icon starts left of the component.
        iconView.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
        focusIconView.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
        // The text starts at the icon's right edge plus the gap and is centered vertically: with
        // height 79 and text height 37 it spans 21..58, while the icon stays fixed at 8..64.
        textView.setBounds(iconView.getDesignRect().right + iconGap,
                (desH - textHeight) >> 1, iconView.getDesignRect().right + iconGap + textWidth, (desH + textHeight) >> 1);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // Both network drawables are cleared so a recycled component does not keep the previous
        // item's images.
        coverDrawable.reset();
        iconDrawable.reset();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int size) {
        // The new size changes the measured width that onLayout uses, so the centering follows on
        // the next layout pass.
        textView.setTextSize(size);
    }

    public DrawableNode getIconView() {
        return iconView;
    }

    public DrawableNode getIconFocusView() {
        return focusIconView;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundView.setDrawable(drawable);
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        focusBackgroundView.setDrawable(drawable);
        invalidate();
    }

    public CssNetworkDrawable getCoverDrawable() {
        return coverDrawable;
    }

    public CssNetworkDrawable getIconDrawable() {
        return iconDrawable;
    }
}
