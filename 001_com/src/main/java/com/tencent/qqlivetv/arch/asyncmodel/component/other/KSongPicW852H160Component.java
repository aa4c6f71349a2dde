/*
 * Draws a wide card with a rounded square poster at the left, a bold title line and a dimmer
 * subtitle line to its right, over a gray background that reaches 20 units past each edge.
 * initViews sets up the poster, texts and focus shadow, and initBackground creates and adds the
 * background canvas. updateLayout places the elements using the size and the focus flag that
 * applyLayoutSize records. Setters store new text or drawables and call requestLayout so that the
 * next layout pass uses them. On focus the title switches from an end ellipsis to marquee
 * scrolling.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class KSongPicW852H160Component extends TVBaseComponent {
    DrawableCanvas backgroundCanvas;
    DrawableCanvas poster;
    TextCanvas title;
    TextCanvas subtitle;
    DrawableCanvas focusShadow;

    /**
     * Focus flag saved by applyLayoutSize; updateLayout has no focus parameter and reads this to
     * decide whether the poster and shadow are placed.
     */
    private boolean focused;

    @Override
    public void initViews() {
        super.initViews();

        addElement(poster, title, subtitle, focusShadow);
        setFocusedElements(focusShadow);

        // Starting drawable until setPosterDrawable replaces it.
        poster.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_bg));
        poster.setRoundType(RoundType.ALL);

        title.setBold(true);
        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(32.0f);
        title.setMaxLines(1);

        subtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setTextSize(28.0f);
        subtitle.setMaxLines(1);

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
    }

    @Override
    protected void applyLayoutSize(int width, int height, boolean focused,
            ComponentLayout.LayoutSize uiAction) {
        this.focused = focused;
        super.applyLayoutSize(width, height, focused, uiAction);
    }

    @Override
    protected void initBackground() {
        super.initBackground();
        backgroundCanvas = DrawableCanvas.obtain();
        addElement(backgroundCanvas);
        setEasyDrawElement(backgroundCanvas);
        backgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
    }

    @Override
    protected void layoutBackground() {
        super.layoutBackground();
        int width = getWidth();
        int height = getHeight();
        // Background reaches 20 units past every edge; with width 852 and height 160 the rect runs
        // from (-20, -20) to (872, 180).
        backgroundCanvas.setDesignRect(-20, -20, width + 20, height + 20);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        int width = getWidth();
        int height = getHeight();
        // Poster and focus shadow rects are set only on a focused pass, while the texts are placed
        // on every pass.
        if (focused) {
            layoutPoster(width, height);
        }
        layoutTexts(width, height);
    }

    private void layoutPoster(int width, int height) {
        // Fixed 160 by 160 square at the top left; the texts start at x=192, which leaves a
        // 32-unit gap.
        poster.setDesignRect(0, 0, 160, 160);
        // Shadow reaches 60 units past each edge.
        focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
    }

    private void layoutTexts(int width, int height) {
        // Texts run from x=192 to 32 units short of the right edge; with width 852, textRight is
        // 820 and textLeft is 628, and that value is passed as the max width.
        int textRight = width - 32;
        int textLeft = textRight - 192;
        title.setMaxWidth(textLeft);
        // Title takes y 42 to 84 and subtitle y 90 to 128, stacked with a 6-unit gap.
        title.setDesignRect(192, 42, textRight, 84);
        subtitle.setMaxWidth(textLeft);
        subtitle.setDesignRect(192, 90, textRight, 128);
    }

    public void setTitle(CharSequence title) {
        // Title text also serves as the accessibility content description.
        setContentDescription(title);
        this.title.setText(title);
        requestLayout();
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle.setText(subtitle);
        requestLayout();
    }

    public DrawableCanvas getBackgroundView() {
        return backgroundCanvas;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        // A null drawable is ignored, which leaves the current background in place.
        if (drawable != null) {
            backgroundCanvas.setDrawable(drawable);
            requestLayout();
        }
    }

    public DrawableCanvas getPoster() {
        return poster;
    }

    public void setPosterDrawable(Drawable drawable) {
        poster.setDrawable(drawable);
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);

        // While focused, the title scrolls as a marquee instead of being cut with an ellipsis.
        title.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }
}
