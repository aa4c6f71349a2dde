/*
 * Draws a button whose width follows its title: an optional icon at the left, then the text, with
 * the background and focus shadow stretched to the computed width. setLimits tunes the text-width
 * range, the left margin and the right padding. A negative margin or padding selects the defaults
 * of 20 and 26. onLayoutItem computes the width and reports it through measure.setSize, so the
 * setters that change text or icons call requestLayout. On focus the title switches to marquee
 * scrolling and the focused colour.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextCurveH56AdaptiveComponent extends AbstractLogoTextCurveComponent {
    ImageCanvas background;
    ImageCanvas iconImage;
    ImageCanvas iconRight;
    ImageCanvas shadow;
    TextCanvas titleText;
    /**
     * The text width is clamped to [minWidth, maxWidth]. A value of -1 for iconGap or leftMargin
     * means that setLimits has not supplied one, so the default is used.
     */
    private int maxWidth = 206;
    private int minWidth = 68;
    private int iconGap = -1;
    private int leftMargin = -1;

    /**
     * Values are stored unchecked. If minWidth exceeds maxWidth, the clamp in onLayoutItem yields
     * maxWidth, because the upper bound is applied last.
     */
    public void setLimits(int minWidth, int maxWidth, int leftMargin, int iconGap) {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.leftMargin = leftMargin;
        this.iconGap = iconGap;
    }

    @Override
    public void onBind() {
        super.onBind();
        addElement(this.background, new Element[]{this.shadow, this.iconImage, this.iconRight, this.titleText});
        setFocusedElement(this.shadow, this.iconRight);
        setUnFocusElement(new Element[]{this.background});
        this.background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        this.titleText.setTextSize(28.0F);
        this.titleText.setTextColor(DrawableGetter.getColor(R.color.color_main_text_normal));
        this.titleText.setMarqueeRepeatLimit(-1);
        this.titleText.setGravity(17);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setMaxLines(1);
    }

    @Override
    protected void onLayoutItem(int left, int top, boolean focused, ComponentLayout.LayoutSize measure) {
        super.onLayoutItem(left, top, focused, measure);
        getDesignWidth();
        int height = getDesignHeight();
        int textWidth = this.titleText.getTextWidth();
        int textHeight = this.titleText.getTextHeight();
        // Clamps the measured text width: 300 becomes min(206, max(300,68))=206, and 30 becomes 68
        // with the default limits.
        int max = Math.max(textWidth, this.minWidth);
        int min = Math.min(this.maxWidth, max);
        // Text longer than maxWidth is cut at that width: it ends in an ellipsis when unfocused
        // and scrolls when focused.
        this.titleText.setMaxWidth(this.maxWidth);
        // Centres the text vertically, one unit lower: at h=56 with a 36-high text, textTop=11 and
        // the text spans 11..45.
        int textTop = ((height - textHeight) / 2) + 1;
        // Either icon triggers the icon layout. Both icons share one 40 by 40 slot.
        boolean hasIcon = this.iconImage.hasDrawable() || this.iconRight.hasDrawable();
        int iconLeft = this.leftMargin;
        if (iconLeft < 0) {
            iconLeft = 20;
        }
        int textLeft;
        if (hasIcon) {
            // Centres the 40-high icon: at h=56 it spans 8..48.
            int iconTop = (height - 40) >> 1;
            textLeft = iconLeft + 40;
            int iconBottom = (height + 40) >> 1;
            this.iconImage.setDesignRect(iconLeft, iconTop, textLeft, iconBottom);
            this.iconRight.setDesignRect(iconLeft, iconTop, textLeft, iconBottom);
        } else {
            // Without an icon, the text starts just 6 past the left margin.
            textLeft = iconLeft + 6;
        }
        int rightPadding = this.iconGap;
        if (rightPadding < 0) {
            rightPadding = 26;
        }
        int textRight = min + textLeft;
        // Worked through with the defaults, an icon and a 100-wide text: textLeft=60,
        // textRight=160, totalWidth=186. The background then spans -20..206.
        int totalWidth = rightPadding + textRight;
        this.background.setDesignRect(-20, -20, totalWidth + 20, height + 20);
        this.shadow.setDesignRect(-20, -20, totalWidth + 20, height + 20);
        this.titleText.setDesignRect(textLeft, textTop, textRight, height - textTop);
        // The parent sizes the item from this, so the button grows or shrinks with its title.
        measure.setSize(totalWidth, height);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            this.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
        this.titleText.setTextColor(DrawableGetter.getColor(focused ? R.color.color_main_text_focused : R.color.color_main_text_normal));
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    public void setTitle(CharSequence text) {
        // The title also becomes the content description. requestLayout is needed because the
        // button width depends on the text.
        setContentDescription(text);
        this.titleText.setText(text);
        requestLayout();
    }

    public void setFocusBackground(Drawable drawable) {
        // The shadow is in the focused set, so this drawable appears only while focused.
        this.shadow.setDrawable(drawable);
    }

    public void setIconDrawable(Drawable drawable) {
        this.iconImage.setDrawable(drawable);
        requestLayout();
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        this.iconRight.setDrawable(drawable);
        // With a logo set, iconImage moves to the unfocused set and iconRight, in the focused set,
        // replaces it under focus. Clearing the logo makes iconImage a normal element again.
        if (drawable != null) {
            setUnFocusElement(new Element[]{this.iconImage});
        } else {
            setNormalElement(new Element[]{this.iconImage});
        }
        requestLayout();
    }

    public void setTextColor(ColorStateList colors) {
    }

    public void setHighlight(boolean highlight) {
    }
}
