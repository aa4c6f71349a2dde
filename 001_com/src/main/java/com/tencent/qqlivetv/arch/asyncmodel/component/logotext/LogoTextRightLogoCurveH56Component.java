/*
 * Renders a 56-high curved tile with a title on the left and a logo pinned to the right, in an
 * unfocused and a focused variant. onCreateBackground adds a curve background as the normal
 * element. onCreate stacks the normal and focused backgrounds plus leftLogo for the unfocused
 * state and rightLogo for the focused one. onLayout enlarges both backgrounds and then, like
 * onFocusChanged, calls the helper for the current focus state; that helper also sets the title
 * color, normal while unfocused and white while focused. Logo size comes from the drawable's
 * intrinsic size, which is read only when one of the two helpers runs.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextRightLogoCurveH56Component extends AbstractLogoTextComponent {

    ImageComponent leftLogo;
    MarqueeTextDrawable titleView;
    ImageComponent backgroundLeft;
    ImageComponent backgroundRight;
    ImageComponent rightLogo;
    private ImageComponent backgroundElement;

    public void setIconVisible(boolean visible) {
    }

    public void setIconColorStateList(ColorStateList iconColorStateList) {
    }

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        backgroundElement = ImageComponent.obtain();
        backgroundElement.setDrawable(
                DrawableGetter.getDrawable(R.drawable.curve_background_normal));
        addElement(backgroundElement);
        setNormalElement(backgroundElement);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundLeft, backgroundRight,
                titleView, leftLogo, rightLogo);
        setFocusedElement(backgroundRight, rightLogo);
        setUnFocusElement(backgroundLeft, leftLogo);


        backgroundLeft.setDrawable(DrawableGetter.getDrawable(R.drawable.curve_background_normal));
        backgroundRight.setDrawable(DrawableGetter.getDrawable(R.drawable.curve_background_focused));
        titleView.setTextColor(DrawableGetter.getColor(R.color.text_normal));
        titleView.setTextSizeDesign(28);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);
    }

    public void setTitle(String title) {
        titleView.setTextIfChanged(title);
        requestInvalidate();
    }

    /**
     * The title starts at x 28 and ends 24 short of the right edge when there is no logo; with a
     * logo its right edge becomes width - 22 - 10 - logoWidth. Example: a 200 by 56 tile with a 24
     * by 24 logo gives a title of 28..158 and a logo of 154..178 by 16..40.
     */
    private void layoutWithLeftLogo() {
        titleView.setTextColor(DrawableGetter.getColor(R.color.text_normal));
        int contentWidth = getComponentWidth();
        final int gutter = 24;
        contentWidth -= gutter;
        final int logoPadding = 22;
        final int logoGap = 10;
        int logoHeight = 0;
        int logoWidth = 0;
        // hasDrawable guards getDrawable; without a drawable the logo gets zero-size bounds at the
        // right padding.
        if (leftLogo.hasDrawable()) {
            logoWidth = leftLogo.getDrawable().getIntrinsicWidth();
            logoHeight = leftLogo.getDrawable().getIntrinsicHeight();
            contentWidth = getComponentWidth() - logoPadding - logoGap - logoWidth;
        }
        titleView.setVisibleBounds(28, 0, contentWidth,
                getComponentHeight());
        int logoX = getComponentWidth() - logoPadding;
        // >> 1 halves the free height so the logo is centered vertically.
        int logoY = ((getComponentHeight() - logoHeight) >> 1);
        leftLogo.setVisibleBounds(logoX - logoWidth, logoY, logoX, logoY + logoHeight);
    }

    /**
     * Mirror of layoutWithLeftLogo for the focused state; it places rightLogo and turns the title
     * white.
     */
    private void layoutWithRightLogo() {
        titleView.setTextColor(DrawableGetter.getColor(R.color.white));
        int contentWidth = getComponentWidth();
        final int gutter = 24;
        contentWidth -= gutter;
        final int logoPadding = 22;
        final int logoGap = 10;
        int logoHeight = 0;
        int logoWidth = 0;
        if (rightLogo.hasDrawable()) {
            logoWidth = rightLogo.getDrawable().getIntrinsicWidth();
            logoHeight = rightLogo.getDrawable().getIntrinsicHeight();
            contentWidth = getComponentWidth() - logoPadding - logoGap - logoWidth;
        }
        titleView.setVisibleBounds(28, 0, contentWidth,
                getComponentHeight());
        int logoX = getComponentWidth() - logoPadding;
        int logoY = ((getComponentHeight() - logoHeight) >> 1);
        rightLogo.setVisibleBounds(logoX - logoWidth, logoY, logoX, logoY + logoHeight);
    }

    @Override
    protected void onFocusChanged(boolean changed) {
        super.onFocusChanged(changed);
        // changed is the new focus state, the same test onLayout makes with isFocused().
        if (changed) {
            layoutWithRightLogo();
        } else {
            layoutWithLeftLogo();
        }
    }

    @Override
    public void onLayout() {
        super.onLayout();
        final int itemWidth = getComponentWidth();
        final int itemHeight = getComponentHeight();
        final int offset = 20;
        // Both backgrounds share one box reaching 20 past every edge of the tile.
        backgroundLeft.setVisibleBounds(-offset, -offset, itemWidth + offset, itemHeight + offset);
        backgroundRight.setVisibleBounds(-offset, -offset, itemWidth + offset,
                itemHeight + offset);
        if (isFocused()) {
            layoutWithRightLogo();
        } else {
            layoutWithLeftLogo();
        }
    }

    public void setIconDrawable(Drawable drawable) {
        // Only invalidates; the logo's new intrinsic size is applied to bounds at the next
        // onLayout or focus change.
        leftLogo.setDrawable(drawable);
        requestInvalidate();
    }

    public void setFocusIconDrawable(Drawable drawable) {
        rightLogo.setDrawable(drawable);
        requestInvalidate();
    }

    public ImageComponent getRightLogo() {
        return rightLogo;
    }

    public ImageComponent getLeftLogo() {
        return leftLogo;
    }
}
