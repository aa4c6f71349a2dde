/*
 * Lays out a poster card: a full-size cropped poster with an overlay on top, a gray background and
 * a focus shadow around it, and either a mark image or text along the bottom edge, plus an
 * animation in one corner. updateLayout picks the bottom content by whether the mark has a
 * drawable and by the style field, and it picks the animation corner by style and variant.
 * setTexts puts the same text into the title, subtitle and extra canvases, and layout decides
 * which of them are visible. The text, mark and variant setters request a new layout, and the
 * poster and focus setters do not.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import layout.ComponentLayout;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.AnimationCanvas;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPPosterW260H146Component extends TVBaseComponent {
    DrawableCanvas background;
    DrawableCanvas focusShadow;
    DrawableCanvas poster;
    DrawableCanvas mark;
    TextCanvas title;
    DrawableCanvas overlay;
    AnimationCanvas animation;
    TextCanvas subtitle;
    TextCanvas extra;

    /**
     * When style is not 1, a variant of 1 puts the animation at the top right, and any other value
     * puts it at the bottom right.
     */
    private int variant = 1;
    /**
     * Style 1 shows the subtitle or the extra text at the bottom when there is no mark, and any
     * other value shows the title.
     */
    private int style = 0;
    /**
     * Set to true on each style-1 layout pass that has no mark.
     */
    private boolean expanded = false;

    @Override
    public void initViews() {
        super.initViews();

        addElement(background, poster, overlay, title, subtitle, extra, mark,
                animation, focusShadow);
        setFocusedElements(focusShadow);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        poster.setRoundType(RoundType.ALL);

        title.setTextSize(32.0f);
        title.setFakeBold(false);
        title.setSingleLine(true);
        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        // A repeat limit of -1 makes the marquee loop without end whenever ellipsize is MARQUEE.
        title.setMarqueeRepeatLimit(-1);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        subtitle.setTextSize(28.0f);
        subtitle.setFakeBold(true);
        subtitle.setSingleLine(true);
        subtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitle.setMarqueeRepeatLimit(-1);
        subtitle.setMaxLines(1);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        extra.setTextSize(28.0f);
        // Extra stays hidden until updateSubtitleVisibility shows it in place of the subtitle
        // while the animation is visible.
        extra.setVisible(false);
        extra.setFakeBold(true);
        extra.setSingleLine(true);
        extra.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        extra.setMarqueeRepeatLimit(-1);
        extra.setMaxLines(1);
        extra.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        extra.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mark.setScaleType(ImageView.ScaleType.FIT_START);

        // The cast requires this resource to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_focused);
        animation.setDrawable(drawable);
        // Starts hidden; updateSubtitleVisibility reads this flag to swap the subtitle and the
        // extra text.
        animation.setVisible(false);
    }

    @Override
    protected void applyLayoutSize(int width, int height, boolean focused, ComponentLayout.LayoutSize uiAction) {
        super.applyLayoutSize(width, height, focused, uiAction);
    }

    @Override
    public void updateLayout() {
        int width = getWidth();
        int height = getHeight();

        // Background reaches 20 units and the shadow 60 units past each side of the card, while
        // the poster and the overlay cover it exactly.
        background.setDesignRect(-20, -20, width + 20, height + 20);
        focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
        poster.setDesignRect(0, 0, width, height);

        // Without a mark drawable the texts take the bottom area instead
        if (!mark.hasDrawable()) {
            mark.setVisible(false);

            if (style == 1) {
                expanded = true;
                subtitle.setVisible(true);
                // The swap runs after the subtitle is made visible, so it can hide the subtitle
                // again while the animation shows.
                updateSubtitleVisibility();
                subtitle.setMaxWidth(232);
                // Subtitle and extra share one row; with height 146 it spans y 104 to 146, and
                // extra is 36 units narrower to leave room for the animation at the bottom right.
                subtitle.setDesignRect(14, height - 10 - 32, 248, height - 10 + 10);
                extra.setMaxWidth(196);
                extra.setDesignRect(14, height - 10 - 32, 212, height - 10 + 10);
            } else {
                subtitle.setVisible(false);
                subtitle.setVisible(false);
                title.setVisible(true);
                title.setMaxWidth(228);
                // Title bottom sits 16 units above the edge, and its top rises by the text height
                // plus 12; with a text height of 40 and a height of 146 it spans y 78 to 130.
                title.setDesignRect(16, height - 16 - title.getTextHeight() - 12, 244, height - 16);
            }
        } else {
            mark.setVisible(true);
            title.setVisible(false);
            subtitle.setVisible(false);
            // Mark takes a 32-unit-tall strip in the bottom area, and FIT_START keeps its image at
            // the left.
            mark.setDesignRect(16, height - 16 - 32, 244, height - 16);
        }

        overlay.setDesignRect(0, 0, width, height);

        if (style == 1) {
            // Style 1 puts a 26 by 20 animation at the bottom right; with width 260 and height 146
            // that is x 220 to 246 and y 116 to 136, clear of the extra text, which ends at x 212.
            animation.setDesignRect(width - 14 - 26, height - 10 - 20, width - 14, height - 10);
        } else {
            if (variant == 1) {
                // 36 by 22 rect, 16 units in from the top and right edges.
                animation.setDesignRect(width - 16 - 36, 16, width - 16, 16 + 22);
            } else {
                animation.setDesignRect(width - 16 - 36, height - 12 - 22, width - 16, height - 12);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        title.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    private void updateSubtitleVisibility() {
        // Subtitle and extra text are mutually exclusive, and extra takes the row while the
        // animation is visible.
        subtitle.setVisible(!animation.isVisible());
        extra.setVisible(animation.isVisible());
    }

    public void setTexts(CharSequence text) {
        // One text feeds the content description and all three text canvases.
        setContentDescription(text);
        title.setText(text);
        subtitle.setText(text);
        extra.setText(text);
        requestLayout();
    }

    public void setMarkDrawable(Drawable drawable) {
        mark.setDrawable(drawable);
        requestLayout();
    }

    public DrawableCanvas getMark() {
        return mark;
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        // Replaces the shadow drawable without requesting a layout, because the shadow rect
        // depends only on the card size.
        focusShadow.setDrawable(drawable);
    }

    public void setPosterDrawable(Drawable drawable) {
        poster.setDrawable(drawable);
    }

    public DrawableCanvas getPoster() {
        return poster;
    }

    public DrawableCanvas getOverlay() {
        return overlay;
    }

    public void setVariant(int variant) {
        // Variant affects only the animation position, and only when style is not 1.
        this.variant = variant;
        requestLayout();
    }
}
