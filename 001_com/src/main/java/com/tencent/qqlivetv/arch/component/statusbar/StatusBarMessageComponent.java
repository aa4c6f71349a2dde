/*
 * Lays out and drives a one-line status-bar message item with separate focused and unfocused
 * looks. Each look has its own background and icon, plus a copy of the message in its own text
 * element: an ellipsized dim text when unfocused and a scrolling marquee text when focused.
 * layoutContent places the optional icon and fits both texts beside it. setMessage keeps the two
 * texts in step and asks for a new layout only when either copy actually changed.
 */
package com.tencent.qqlivetv.arch.component.statusbar;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.element.DrawableElement;
import com.lanvenex.video.hive.element.TextElement;
import com.lanvenex.video.util.DrawableGetter;

public class StatusBarMessageComponent extends AbstractStatusbarItemComponent {
    TextElement ellipsisText;
    TextElement marqueeText;

    DrawableElement grayBackground;
    DrawableElement normalBackground;

    DrawableElement leftIcon;
    DrawableElement rightIcon;

    @Override
    public void initViews() {
        super.initViews();

        // Every element is added here, so any element a setter touches later must be in this list
        // or it is never drawn.
        addElement(grayBackground, new Element[]{normalBackground, leftIcon, rightIcon, ellipsisText, marqueeText});
        // The focused and unfocused sets split the item into pairs: one background, one icon and
        // one text each.
        setFocusedElement(normalBackground, rightIcon, marqueeText);
        setUnFocusElement(new Element[]{grayBackground, ellipsisText, leftIcon});

        ellipsisText.setMaxLines(1);
        ellipsisText.setTextSize(28.0f);
        ellipsisText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        ellipsisText.setEllipsize(TextUtils.TruncateAt.END);

        marqueeText.setMaxLines(1);
        marqueeText.setTextSize(28.0f);
        marqueeText.setTextColor(DrawableGetter.getColor(R.color.color_main_text_focused));
        marqueeText.setMarqueeRepeatLimit(-1);
        marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // The two backgrounds are set once here; setNormalBackground can later replace only the
        // focused one.
        grayBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        normalBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
    }

    @Override
    protected void layoutContent(int w, int h, boolean changed, ComponentLayout.LayoutSize modify) {
        super.layoutContent(w, h, changed, modify);
        final int totalWidth = getDesignWidth();
        final int totalHeight = getDesignHeight();
        // Both backgrounds fill the whole item, because only one of them is meant to show for a
        // given focus state.
        grayBackground.setDesignRect(0, 0, totalWidth, totalHeight);
        normalBackground.setDesignRect(0, 0, totalWidth, totalHeight);

        // Only the ellipsized text is measured, and its height centres both texts, since both use
        // the same size and a single line.
        final int actualTextHeight = ellipsisText.getTextHeight();
        final int textPaddingLeft;
        if (leftIcon.hasDrawable()) {
            final int paddingLeft = 32;

            final int iconHeight = leftIcon.getDrawableHeight();

            final int iconPaddingTop = (totalHeight - iconHeight) / 2;

            // Icon width is capped at 40, e.g. a 60-wide drawable is squeezed to 40 while its
            // height stays as is.
            final int iconWidth = leftIcon.getDrawableWidth() > 40 ? 40 : leftIcon.getDrawableWidth();

            leftIcon.setDesignRect(paddingLeft, iconPaddingTop, paddingLeft + iconWidth, totalHeight - iconPaddingTop);
            // The right icon takes exactly the left icon's rect, so the two sit in the same spot;
            // it gets no rect while no left icon is set.
            rightIcon.setDesignRect(paddingLeft, iconPaddingTop, paddingLeft + iconWidth, totalHeight - iconPaddingTop);

            final int paddingRight = 40;
            // Example: a 40-wide icon gives 32 + 40 + 8 = 80 left padding and 740 - 80 - 40 = 620
            // max text width.
            textPaddingLeft = paddingLeft + iconWidth + 8;
            // text width is measured against a fixed 740 design width
            final int maxWidth = 740 - textPaddingLeft - paddingRight;

            ellipsisText.setMaxWidth(maxWidth);
            marqueeText.setMaxWidth(maxWidth);
        } else {
            // Without an icon the text gets a fixed 680 width and starts 20 from the left.
            ellipsisText.setMaxWidth(680);
            marqueeText.setMaxWidth(680);

            textPaddingLeft = 32 - 12;
        }

        final int paddingTop = (totalHeight - actualTextHeight) / 2;
        // The right edge is always 40 in from the item's width, while the max width above is based
        // on 740, so the two limits can differ.
        ellipsisText.setDesignRect(textPaddingLeft, paddingTop, totalWidth - 40, totalHeight - paddingTop);
        marqueeText.setDesignRect(textPaddingLeft, paddingTop, totalWidth - 40, totalHeight - paddingTop);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    public void setMessage(CharSequence msg) {
        boolean refresh = false;
        // Each text is compared on its own, so a message already shown in both causes no layout
        // pass.
        final boolean ellipsisChanged = !TextUtils.equals(msg, ellipsisText.getText());
        if (ellipsisChanged) {
            ellipsisText.setText(msg);
            refresh = true;
        }

        final boolean marqueeChanged = !TextUtils.equals(msg, marqueeText.getText());
        if (marqueeChanged) {
            marqueeText.setText(msg);
            refresh = true;
        }

        if (refresh) {
            requestLayout();
        }
    }

    public void setTextAlpha(int alpha) {
        // Only the ellipsized text gets the new alpha; the marquee text keeps its colour.
        ellipsisText.setColorStateList(ellipsisText.getTextColors().withAlpha(alpha));
    }

    public void setLeftIconDrawable(Drawable drawable) {
        // This icon's presence changes the text padding, hence the layout request that follows.
        leftIcon.setDrawable(drawable);
        setIconStatus();
    }

    /**
     * The left icon was set or cleared: the text's left padding depends on it, so the content is
     * laid out again.
     */
    private void setIconStatus() {
        requestLayout();
    }

    public void setLeftIconColor(int color) {
        leftIcon.setTintColor(color);
    }

    public void setRightIconDrawable(Drawable drawable) {
        rightIcon.setDrawable(drawable);
    }

    public void setNormalBackground(Drawable background) { normalBackground.setDrawable(background); }

    public void setLeftIcon(Drawable normalIcon) {
        // Unlike setLeftIconDrawable, this sets the icon without requesting layout, so the text
        // padding only catches up on the next layout pass.
        leftIcon.setDrawable(normalIcon);
    }

    public void setRightIcon(Drawable focusedIcon) {
        rightIcon.setDrawable(focusedIcon);
    }

    public void setMarqueeTextColor(int color) { marqueeText.setTextColor(color); }
}
