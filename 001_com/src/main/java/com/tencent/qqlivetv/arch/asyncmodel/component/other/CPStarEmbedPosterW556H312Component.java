/*
 * Draws a poster card with a logo at the bottom left, two right-aligned lines of text (a title
 * with a subtitle below it) and a focus shadow. onCreate sets rounded corners, the gray fallback
 * background and text styles. onLayout first sizes the full-card images, then right-aligns each
 * text 36 from the right edge with a width cap that keeps 300 free on the left. setPosterDrawable
 * shows the gray background only when given null, and the text setters request a new layout
 * because positions depend on measured text size.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPStarEmbedPosterW556H312Component extends TVBaseComponent {
    ImageCanvas focusShadow;
    ImageCanvas background;
    ImageCanvas poster;
    ImageCanvas logo;
    TextCanvas titleText;
    TextCanvas subtitleText;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(poster, background, logo, focusShadow, titleText, subtitleText);
        setFocusedElement(focusShadow);

        background.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setRoundType(RoundType.ALL);
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));

        poster.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        poster.setRoundType(RoundType.ALL);

        titleText.setTextSize(36f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_pink_100));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);

        subtitleText.setTextSize(32f);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
    }

    @Override
    protected void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec, boolean shouldResize, ComponentLayout.LayoutSize listener) {
        super.onMeasure(parentWidthMeasureSpec, parentHeightMeasureSpec, shouldResize, listener);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int width = getWidth();
        layoutViews(width, getHeight());

        int titleTextHeight = titleText.getTextHeight();
        int titleTextWidth = titleText.getTextWidth();
        int subtitleTop;

        int rightMargin = 36;
        // Width cap shared by both texts. A 556-wide card gives 556 - 36 - 300 = 220, which keeps
        // the text clear of the logo, whose box ends at x 300.
        int maxWidth = width - rightMargin - 300;

        titleText.setMaxWidth(maxWidth);
        // Right-aligns the title by starting it at the right limit minus the smaller of its width
        // and the cap. Its top is 9 + 96 = 105.
        titleText.setDesignRect(width - rightMargin - Math.min(titleTextWidth, maxWidth), 9 + 96, width - rightMargin, titleTextHeight + 9 + 96);

        // subtitle
        subtitleTop = titleTextHeight + 16 + 9 + 96;
        // The title variables are reused here for the subtitle's measurements. subtitleTop was
        // already taken from the title height: a title 48 high puts the subtitle at 48 + 16 + 105
        // = 169.
        titleTextHeight = subtitleText.getTextHeight();
        titleTextWidth = subtitleText.getTextWidth();
        subtitleText.setMaxWidth(maxWidth);
        subtitleText.setDesignRect(width - rightMargin - Math.min(titleTextWidth, maxWidth), subtitleTop, width - rightMargin, titleTextHeight + subtitleTop);
    }

    private void layoutViews(int width, int height) {
        background.setDesignRect(0, 0, width, height);
        poster.setDesignRect(0, 0, width, height);
        // The logo box is 260 wide (x 40 to 300) and 260 tall, resting on the bottom edge.
        logo.setDesignRect(40, height - 260, 300, height);
        // The focus shadow reaches 60 beyond every side of the card.
        focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    public ImageCanvas getPosterCanvas() {
        return poster;
    }

    public ImageCanvas getLogoCanvas() {
        return logo;
    }

    public void setPosterDrawable(Drawable drawable) {
        poster.setDrawable(drawable);
        // The gray background fills in only while there is no poster drawable.
        background.setVisible(drawable == null);
    }

    public void setTitle(CharSequence title) {
        // The title also becomes the component's content description.
        setContentDescription(title);
        titleText.setText(title);
        requestLayout();
    }

    public void setSubtitle(CharSequence text) {
        subtitleText.setText(text);
        requestLayout();
    }
}
