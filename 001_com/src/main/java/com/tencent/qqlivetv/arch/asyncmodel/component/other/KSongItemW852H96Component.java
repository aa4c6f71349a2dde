/*
 * Draws an 852x96 song row: a cover square with a badge over its corner, a title followed by a
 * trailing icon, and a right-aligned subtitle. Setter values are stored in fields and pushed to
 * the canvases only once the component is created. onCreate passes the stored values back through
 * the setters, so callers may set them before or after creation. Text scrolls as a marquee while
 * the row is focused and ends in an ellipsis when it is not. Layout derives icon sizes from the
 * drawables' pixel sizes converted to design units.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class KSongItemW852H96Component extends TVBaseComponent {

    ImageCanvas background;

    ImageCanvas coverView;

    ImageCanvas badgeView;

    TextCanvas titleText;

    ImageCanvas trailingIcon;

    TextCanvas subtitleText;

    /**
     * Holds values given before creation so onCreate can apply them.
     */
    private String title;
    private String subtitle;
    private Drawable coverDrawable;
    private Drawable trailingDrawable;
    private Drawable badgeDrawable;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, coverView, badgeView, titleText, trailingIcon, subtitleText);

        setFocusedElement(background);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        // The background reaches 20 beyond each side of the 852x96 row.
        background.setDesignRect(-20, -20, 872, 116);

        styleText(titleText);
        titleText.setMarqueeRepeat(-1);

        styleText(subtitleText);
        subtitleText.setMaxWidth(240);
        subtitleText.setMarqueeRepeat(1);

        // Re-applies the stored values through the setters, which touch the canvases only when
        // isCreated reports true.
        setTitle(title);
        setSubtitle(subtitle);
        setCoverDrawable(coverDrawable);
        setTrailingDrawable(trailingDrawable);
        setBadgeDrawable(badgeDrawable);
    }

    @Override
    protected void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec, boolean shouldResize, ComponentLayout.LayoutSize listener) {
        // The size is fixed at 852x96 whatever the parent specs are.
        listener.setMeasuredSize(852, 96);
        super.onMeasure(parentWidthMeasureSpec, parentHeightMeasureSpec, shouldResize, listener);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        coverView.setDesignRect(24, 12, 96, 84);
        // The badge is anchored at the cover's top-left corner and sized from its drawable,
        // converted from px to design px.
        badgeView.setDesignRect(24, 12, 24 + AutoDesignUtils.px2designpx(badgeView.getDrawableWidth()), 12 + AutoDesignUtils.px2designpx(badgeView.getDrawableHeight()));

        int titleLeft = 24;
        int titleIconSpace = 16;
        int trailingWidth = AutoDesignUtils.px2designpx(trailingIcon.getDrawableWidth());
        int iconTitleSpace = 8;

        // Despite its name, this holds the title's left x. A cover 72 wide (x 24 to 96) gives 24 +
        // 72 + 24 = 120, and it falls back to 24 only if neither cover nor badge has width.
        int maxTitleWidth = Math.max(coverView.getDesignWidth(), badgeView.getDesignWidth()) > 0 ? 24 + Math.max(coverView.getDesignWidth(), badgeView.getDesignWidth()) + 24 : titleLeft;

        // Title cap: the room up to x 580 after removing the trailing icon and a 16 gap. A 32-wide
        // icon gives 580 - 32 - 16 - 120 = 412.
        titleText.setMaxWidth(580 - trailingWidth - titleIconSpace - maxTitleWidth);
        int titleTop = (96 - titleText.getTextHeight()) / 2;
        titleText.setDesignRect(maxTitleWidth, titleTop, maxTitleWidth + titleText.getTextWidth(), titleTop + titleText.getTextHeight());

        int iconTop = (96 - AutoDesignUtils.px2designpx(trailingIcon.getDrawableHeight())) / 2;
        // Now holds the title's right edge. The trailing icon sits 8 after it, centred vertically.
        maxTitleWidth = maxTitleWidth + titleText.getTextWidth();
        trailingIcon.setDesignRect(maxTitleWidth + iconTitleSpace, iconTop, maxTitleWidth + iconTitleSpace + trailingWidth, iconTop + AutoDesignUtils.px2designpx(trailingIcon.getDrawableHeight()));

        int subtitleTop = (96 - subtitleText.getTextHeight()) / 2;
        // The subtitle is right-aligned 32 from the row's right edge, and its width is capped at
        // 240 in onCreate.
        int subtitleRight = 852 - 32;
        subtitleText.setDesignRect(subtitleRight - subtitleText.getTextWidth(), subtitleTop, subtitleRight, subtitleTop + subtitleText.getTextHeight());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        // Focus switches both texts to marquee scrolling, and losing focus returns them to end
        // ellipsis.
        if (gainFocus) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setTitle(String text) {
        title = text;
        // Before creation only the field changes, and onCreate applies it later.
        if (isCreated()) {
            if (titleText != null) {
                titleText.setText(text);
                requestLayout();
            }
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (isCreated()) {
            if (subtitleText != null) {
                subtitleText.setText(subtitle);
                requestLayout();
            }
        }
    }

    public void setCoverDrawable(Drawable drawable) {
        this.coverDrawable = drawable;
        if (isCreated()) {
            if (coverView != null) {
                coverView.setDrawable(drawable);
                requestLayout();
            }
        }
    }

    public void setTrailingDrawable(Drawable drawable) {
        this.trailingDrawable = drawable;
        if (isCreated()) {
            if (trailingIcon != null) {
                trailingIcon.setDrawable(drawable);
                requestLayout();
            }
        }
    }

    public void setBadgeDrawable(Drawable drawable) {
        this.badgeDrawable = drawable;
        if (isCreated()) {
            if (badgeView != null) {
                badgeView.setDrawable(drawable);
                requestLayout();
            }
        }
    }

    /**
     * These getters return the canvases as DrawableTagSetter for direct image loading. Loading
     * this way does not update the stored drawable fields.
     */
    public DrawableTagSetter getCoverTagSetter() {
        return coverView;
    }

    public DrawableTagSetter getTrailingTagSetter() {
        return trailingIcon;
    }

    public DrawableTagSetter getBadgeTagSetter() {
        return badgeView;
    }

    private void styleText(TextCanvas text) {
        text.setTextColorStateList(DrawableGetter.getColorStateList(R.color.blacklisted_dialog_button_text_color));
        text.setTextSize(28f);
        text.setMaxLines(1);
        // The ellipsis mode is chosen from the current focus, so the initial style matches the
        // focus state.
        text.setEllipsize(isFocused() ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

}
