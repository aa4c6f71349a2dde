/*
 * Draws a curved tile whose width adapts to its title: an optional 40-square icon, the title and
 * right padding, inside backgrounds that reach 20 beyond each edge. layoutContent clamps the title
 * width between minWidth and maxWidth and adds the left and right spaces. It then reports the
 * total width to the layout-size listener kept from onLayoutChanged. setSizeConfig changes these
 * limits and paddings, and focus switches the title colour and ellipsis mode.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class CPLogoTextCurveH56AdaptiveComponent extends AbstractLogoTextCurveComponent {

    ImageComponent backgroundImage;
    ImageComponent iconImage;
    ImageComponent subIconImage;
    ImageComponent focusImage;
    MarqueeTextDrawable titleText;

    /**
     * Null until the first onLayoutChanged; while it is null, layoutContent computes the layout
     * but reports no size.
     */
    private ComponentLayout.LayoutSize sizeListener;

    private int maxWidth = 206;
    private int minWidth = 68;
    private int rightPadding = -1;
    private int leftPadding = -1;
    private boolean marqueeEnabled = false;

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            titleText.setTextColor(TVBaseComponent.resolveColor(R.color.text_focused));
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleText.setTextColor(TVBaseComponent.resolveColor(R.color.text_default));
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Fake bold applies only when marqueeEnabled is set and the tile is focused.
        titleText.setFakeBold(marqueeEnabled && focused);
    }

    @Override
    protected void onLayoutChanged(int width, int height, boolean changed, ComponentLayout.LayoutSize sizeListener) {
        this.sizeListener = sizeListener;
        super.onLayoutChanged(width, height, changed, sizeListener);
    }

    public void setIconDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
        requestLayout();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        focusImage.setDrawable(drawable);
    }

    public void setTextColor(ColorStateList colors) {
    }

    public void setSelectedState(boolean selected) {

    }

    public void setSubIconDrawable(Drawable drawable) {
        subIconImage.setDrawable(drawable);
        // With a sub icon set, iconImage becomes an unfocused element while subIconImage stays a
        // focused one. Clearing the sub icon makes iconImage a normal element again.
        if (drawable != null) {
            setUnFocusElement(iconImage);
        } else {
            setNormalElement(iconImage);
        }
        requestLayout();
    }

    @Override
    public void layoutContent() {
        super.layoutContent();

        getDesignWidth();
        int h = getDesignHeight();

        int textLeft = 0;
        int textTop = 0;
        int textRight = 0;
        int textBottom = 0;

        int maxTextWidth = maxWidth;

        int textTotalWidth = titleText.getWidthDesign();
        int textheight = titleText.getHeightDesign();

        // 确认文本最终长度
        int finalTextWidth = Math.min(maxTextWidth, Math.max(textTotalWidth, minWidth));
        // Example with the defaults 68 and 206: a measured 30 becomes 68, 150 stays 150, and 300
        // becomes 206.
        titleText.setMaxWidthDesign(maxWidth);

        // The text is centred vertically and then moved down by 1; the bottom mirrors the top, so
        // the box stays symmetric about the centre.
        textTop = (h - textheight) / 2 + 1;
        textLeft = 0;
        textRight = textLeft + finalTextWidth;
        textBottom = h - textTop;

        int totalWidth = finalTextWidth;
        boolean hasIcon = iconImage.hasDrawable() || subIconImage.hasDrawable();

        int leftSpace = 20;
        // A negative leftPadding, such as the -1 default, keeps the default space of 20; 0 or more
        // replaces it.
        if (leftPadding >= 0) {
            leftSpace = leftPadding;
        }
        int textOffset;
        if (hasIcon) {
            // Both icons share one 40-square slot centred vertically; with a height of 56 it spans
            // 8 to 48.
            iconImage.setVisibleBounds(leftSpace, (h - 40) >> 1, leftSpace + 40, (h + 40) >> 1);
            subIconImage.setVisibleBounds(leftSpace, (h - 40) >> 1, leftSpace + 40, (h + 40) >> 1);
            textOffset = leftSpace + 40;
        } else {
            // Without an icon, the text starts only 6 past the left space instead of 40.
            textOffset = leftSpace + 6;
        }
        totalWidth += textOffset;
        textLeft += textOffset;
        textRight += textOffset;

        int rightSpace = 26;
        if (rightPadding >= 0) {
            rightSpace = rightPadding;
        }
        // Example with the defaults, an icon and a 150-wide title: 20 + 40 + 150 + 26 gives a
        // total width of 236.
        totalWidth += rightSpace;

        backgroundImage.setVisibleBounds(-20, -20, 20 + totalWidth, h + 20);
        focusImage.setVisibleBounds(-20, -20, 20 + totalWidth, h + 20);
        titleText.setVisibleBounds(textLeft, textTop, textRight, textBottom);

        if (sizeListener != null) {
            // Reports the computed width together with the design height.
            sizeListener.setSize(totalWidth, h);
        }
    }


    public ImageComponent getIconImage() {
        return iconImage;
    }

    public void setTitle(CharSequence text) {
        setContentDescription(text);
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitleColor(int textColor) {
        titleText.setTextColor(textColor);
    }

    /**
     * Only stores the values; they take effect at the next layoutContent, and no layout is
     * requested here.
     */
    public void setSizeConfig(int minWidth, int maxWidth, int leftPadding, int rightPadding) {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    @Override
    public void initViews() {
        super.initViews();

        addElement(backgroundImage, focusImage, iconImage, subIconImage, titleText);

        setFocusedElement(focusImage, subIconImage);

        setUnFocusElement(backgroundImage);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.logo_text_curve_bg));

        titleText.setTextSizeDesign(28.f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.text_adaptive));
        titleText.setLoopCount(-1);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
    }

    @Override
    protected void resetState(){
       super.resetState();
       // Clears marqueeEnabled, so focus no longer makes the title fake bold until the flag is set
       // again.
       marqueeEnabled = false;
    }
}
