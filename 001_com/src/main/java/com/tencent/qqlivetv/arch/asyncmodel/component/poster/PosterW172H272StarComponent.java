/*
 * Fixed 172×272 design-pixel card with a 172-square picture on top, a centered title below it and
 * a centered subtitle pinned to the bottom. Focus changes recolor both texts and choose which one,
 * if any, scrolls as a marquee. starBadge is the focused-only shadow, drawn 24 past each picture
 * edge. The text setters take effect only after creation but always request a new layout.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class PosterW172H272StarComponent extends TVBaseComponent {
    ImageComponent posterImage;
    ImageComponent cardBackground;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable titleText;
    ImageComponent starBadge;

    private void updateTextFocus(boolean focus) {
        // At most one line scrolls, because the subtitle may use marquee only when the title is
        // not truncated. For example, when focused with both truncated, the title gets MARQUEE and
        // the subtitle stays END.
        boolean titleEllipsized = titleText.isFirstLineEllipsized();
        titleText.setEllipsize((focus && titleEllipsized) ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        boolean subtitleEllipsized = !titleEllipsized && subtitleText.isFirstLineEllipsized();
        subtitleText.setEllipsize((focus && subtitleEllipsized) ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        titleText.setTextColor(DrawableGetter.getColor(focus ? ResourceIds.color_star_name_focused : ResourceIds.color_star_name_normal));
        subtitleText.setTextColor(DrawableGetter.getColor(focus ? ResourceIds.color_star_info_focused : ResourceIds.color_star_info_normal));
    }

    @Override
    protected void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        updateTextFocus(hasFocus);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        // The size is fixed at 172×272, whatever the measure specs ask for.
        layoutSize.setSize(172, 272);
        posterImage.setVisibleBounds(0, 0, 172, 172);
        cardBackground.setVisibleBounds(0, 0, 172, 172);
        // The badge extends 24 beyond each edge, giving a 220×220 area around the 172 square.
        starBadge.setVisibleBounds(-24, -24, 196, 196);

        // The title height is taken from titleText.
        titleText.setVisibleBounds(0, posterImage.getVisibleBottom() + 24,
                172, posterImage.getVisibleBottom() + 24 + titleText.getHeightDesign());
        // The subtitle is bottom-aligned to the card edge, independent of the title height.
        subtitleText.setVisibleBounds(0, 272 - subtitleText.getHeightDesign(), 172, 272);
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public void setTitle(String title) {
        // Before creation the text is neither applied nor kept; only the layout request goes
        // through.
        if (isCreated()) {
            titleText.setTextIfChanged(title);
        }
        invalidateLayout();
    }

    public void setSubtitle(String subtitle) {
        if (isCreated()) {
            subtitleText.setTextIfChanged(subtitle);
            // A null or empty subtitle hides the line.
            subtitleText.setVisible(!TextUtils.isEmpty(subtitle));
        }
        invalidateLayout();
    }

    @Override
    public void initComponents() {
        super.initComponents();
        cardBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.star_card_background));
        starBadge.setDrawable(DrawableGetter.getDrawable(R.drawable.star_focus_shadow));
        addElement(cardBackground, posterImage, starBadge, titleText, subtitleText);
        setFocusedElement(starBadge);

        subtitleText.setTextSizeDesign(28);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setMaxWidthDesign(172);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_normal_subtitle));


        titleText.setTextSizeDesign(32);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setGravity(Gravity.CENTER);
        titleText.setMaxWidthDesign(172);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_normal_title));

        // Applies the styles for the current focus, so a card created while focused starts in the
        // focused style.
        updateTextFocus(isFocused());
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }
}
