/*
 * Draws one live-schedule row: a rounded poster on the left, a title beside it, and a right-hand
 * column over a gradient that holds a subtitle, an info line and a button label. onCreate
 * registers the canvases and fixes text sizes, width caps, colors and drawables. onLayout then
 * places everything from the current width and height, centring the right-hand texts in a 270-wide
 * column that starts at x 860. The setters change text or drawables, and most of them call
 * requestLayout so that measured text widths feed the next layout pass. setTagText writes one
 * string to both tagText and statusText, which share a single rectangle and differ by focus state.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.AnimatedImageCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPLiveScheduleItemComponent extends TVBaseComponent {
    ImageCanvas background;
    ImageCanvas gradientOverlay;
    ImageCanvas poster;
    ImageCanvas defaultImage;
    TextCanvas titleText;
    TextCanvas subtitleText;
    TextCanvas infoText;
    TextCanvas tagText;
    TextCanvas statusText;
    AnimatedImageCanvas liveBadge;
    ImageCanvas grayButtonBackground;
    ImageCanvas normalButtonBackground;
    ImageCanvas focusShadow;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, gradientOverlay, grayButtonBackground, focusShadow, defaultImage, poster, titleText, subtitleText, infoText, tagText, statusText, liveBadge);
        // tagText is the unfocused label. statusText, the normal button background and the shadow
        // are the focused set, so statusText takes the tag's place with its own color.
        setUnFocusElement(tagText);
        setFocusedElement(focusShadow, normalButtonBackground, statusText);

        titleText.setTextSize(32f);
        subtitleText.setTextSize(24f);
        infoText.setTextSize(32f);
        tagText.setTextSize(24f);
        statusText.setTextSize(24f);

        titleText.setMaxLines(2);
        subtitleText.setMaxLines(1);
        infoText.setMaxLines(1);
        tagText.setMaxLines(1);
        statusText.setMaxLines(1);

        // Width caps with END ellipsis keep each text inside its area: 472 for the title beside
        // the poster, 270 for the right column and 200 for the button labels.
        titleText.setMaxWidth(472);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        subtitleText.setMaxWidth(270);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        infoText.setMaxWidth(270);
        infoText.setEllipsize(TextUtils.TruncateAt.END);

        tagText.setMaxWidth(200);
        tagText.setEllipsize(TextUtils.TruncateAt.END);

        statusText.setMaxWidth(200);
        statusText.setEllipsize(TextUtils.TruncateAt.END);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.shape_live_schedule_item_background));
        gradientOverlay.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_90));
        defaultImage.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_bg));

        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        infoText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        tagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        statusText.setTextColor(DrawableGetter.getColor(R.color.color_main_text_focused));

        liveBadge.setAutoStart(true);

        grayButtonBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        normalButtonBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        // All four poster corners are rounded with the shared design border width as the radius.
        poster.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        poster.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec, boolean shouldResize, ComponentLayout.LayoutSize listener) {
        super.onMeasure(parentWidthMeasureSpec, parentHeightMeasureSpec, shouldResize, listener);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int width = getWidth();
        int height = getHeight();

        background.setDesignRect(0, 0, width, height);
        // The gradient starts at x 860 and runs to the right edge. Subtitle, info and button
        // positions are all derived from this left edge.
        gradientOverlay.setDesignRect(860, 0, width, height);
        // The poster and the default placeholder share a 300-wide box inset 16 on the top, left
        // and bottom.
        poster.setDesignRect(16, 16, 316, height - 16);
        defaultImage.setDesignRect(16, 16, 316, height - 16);
        // The focus shadow reaches 60 beyond every side of the row.
        focusShadow.setDesignRect(-60, -60, width + 60, height + 60);

        // Centres the title in a 200-tall band. A text height of 80 gives a top of 60, and the
        // bottom mirrors that inset from the row height.
        int titleTop = (200 - titleText.getTextHeight()) / 2;
        titleText.setDesignRect(352, titleTop, width - 306, height - titleTop);

        // Centres the subtitle in the 270-wide column. A text width of 170 gives a left edge of
        // 860 + (270 - 170) / 2 = 910.
        int subtitleLeft = gradientOverlay.getDesignRect().left + (270 - subtitleText.getTextWidth()) / 2;
        subtitleText.setDesignRect(subtitleLeft, 34, subtitleLeft + subtitleText.getTextWidth(), 34 + subtitleText.getTextHeight());

        int infoLeft = gradientOverlay.getDesignRect().left + (270 - infoText.getTextWidth()) / 2;
        infoText.setDesignRect(infoLeft, 70, infoLeft + infoText.getTextWidth(), 70 + infoText.getTextHeight());

        // Both button backgrounds share this rect, inset 5 from the column sides, from y 98 to 10
        // above the bottom, so the gray and normal styles swap in place.
        grayButtonBackground.setDesignRect(gradientOverlay.getDesignRect().left + 5, 98, width - 5, height - 10);
        normalButtonBackground.setDesignRect(gradientOverlay.getDesignRect().left + 5, 98, width - 5, height - 10);

        // Centres the badge and tag together in a 186-wide area that starts 25 into the button,
        // keeping 15 for the gap after the badge. A tag width of 100 and a button left of 865 give
        // (186 - 100 - 15) / 2 + 865 + 25 = 925. The top is 98 + 13 + 20 = 131.
        int buttonLeft = (186 - tagText.getTextWidth() - 15) / 2 + grayButtonBackground.getDesignRect().left + 25;
        int buttonTop = 13 + grayButtonBackground.getDesignRect().top + 20;

        int tagLeft;
        // A visible badge gets a 34x21 box at buttonLeft, and the tag follows 15 after the badge's
        // design width. Otherwise the tag alone is centred in a 220-wide area.
        if (liveBadge.isVisible()) {
            liveBadge.setDesignRect(buttonLeft, buttonTop, buttonLeft + 34, buttonTop + 21);
            tagLeft = buttonLeft + liveBadge.getDesignWidth() + 15;
        } else {
            tagLeft = (220 - tagText.getTextWidth()) / 2 + grayButtonBackground.getDesignRect().left + 25;
        }

        // Centres the tag in a 48-high band that starts 20 below the button top. A text height of
        // 32 gives (48 - 32) / 2 + 98 + 20 = 126.
        int tagTop = (48 - tagText.getTextHeight()) / 2 + grayButtonBackground.getDesignRect().top + 20;
        tagText.setDesignRect(tagLeft, tagTop, tagLeft + tagText.getTextWidth(), tagTop + tagText.getTextHeight());

        // Copies the tag's rect, so it must run after tagText is placed. This way the focused
        // label covers exactly the spot of the unfocused one.
        statusText.setDesignRect(tagText.getDesignLeft(), tagText.getDesignTop(), tagText.getDesignRight(), tagText.getDesignBottom());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the colors set in onCreate. normalColor goes to the unfocused label and focusColor
     * to the focused one.
     */
    public void setTagTextColors(int normalColor, int focusColor) {
        tagText.setTextColor(normalColor);
        statusText.setTextColor(focusColor);
    }

    public ImageCanvas getPosterCanvas() {
        return poster;
    }

    public void setPosterDrawable(Drawable drawable) {
        poster.setDrawable(drawable);
    }

    public void setTitle(String text) {
        // The title text also becomes the component's content description.
        setContentDescription(text);
        titleText.setText(text);
    }

    public void setSubtitle(String text) {
        subtitleText.setText(text);
        requestLayout();
    }

    public void setInfo(String text) {
        infoText.setText(text);
        requestLayout();
    }

    public void setTagText(String text) {
        tagText.setText(text);
        // Both labels need the same text because they share one rect. requestLayout re-centres
        // them, since the centring uses the new text width.
        statusText.setText(text);
        requestLayout();
    }

    public AnimatedImageCanvas getLiveBadgeCanvas() {
        return liveBadge;
    }

    public void setLiveBadgeDrawable(Drawable drawable) {
        liveBadge.setDrawable(drawable);
        // requestLayout reruns onLayout, which chooses the tag position by whether the badge is
        // visible.
        requestLayout();
    }
}
