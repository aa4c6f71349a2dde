/*
 * Builds the bottom info block of a cover from two digit canvases, five marquee texts, a tag
 * strip, two one-pixel-wide vertical lines and a small icon. onCreate registers all ten elements
 * and sets their fixed style. Each setter is dropped until the component is created, then changes
 * content or visibility and asks for a new layout. onMeasure places every element at a fixed
 * offset up from the component's bottom edge, so the block stays pinned to the bottom whatever the
 * height. vipMode links setVipMode to onMeasure: it picks which elements show and how long the
 * upper line is.
 */
package com.lanvenex.video.ui.callelor.vm;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.colors.ColorUtils;

import java.util.List;

import layout.ComponentLayout;

import app.score.ScoreDigitCanvas;
import app.score.ScoreTextCanvas;

import app.ui.SpanHelper;

public class CalleLorCoverInfoBottomComponent extends TVBaseComponent {
    ScoreDigitCanvas titleText;
    MarqueeTextDrawable descriptionText;
    MarqueeTextDrawable infoText;
    ScoreTextCanvas tagList;
    MarqueeTextDrawable secondaryText;
    ScoreDigitCanvas subtitleText;
    MarqueeTextDrawable durationText;
    ColorDrawableView accentLineTop;
    ColorDrawableView accentLineBottom;
    ImageComponent iconImage;

    /**
     * Changed only through setVipMode; onMeasure reads it to choose the upper line's lower end.
     */
    boolean vipMode = false;
    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, changed, size);
        getWidth();
        int parentHeight = getHeight();
        int left;
        int top;
        int right;
        int bottom;

        // Title is a fixed 66 by 20 box whose bottom is 334 above the component's bottom; with a
        // height of 600 it spans y 246 to 266.
        left = 39;
        bottom = parentHeight-334;
        top = bottom-20;
        right = left + 66;
        titleText.setVisibleBounds(left, top, right, bottom);

        left = 142;
        bottom = parentHeight - 327;
        top = bottom - descriptionText.getHeightDesign();
        right = left + descriptionText.getWidthDesign();
        descriptionText.setVisibleBounds(left, top, right, bottom);

        left = 324;
        bottom = parentHeight-246;
        top = bottom-infoText.getHeightDesign();
        right = left+infoText.getWidthDesign();
        infoText.setVisibleBounds(left, top, right, bottom);

        // Read once, so the tag strip and the secondary text's start position agree on the same
        // visibility.
        boolean tagsVisible = tagList.isVisible();
        if (tagsVisible) {
            left = 324;
            // The tag strip's top and bottom are both derived from the secondary text's design
            // height, and its lower edge is stretched by its own design height when the bounds
            // are set.
            bottom = parentHeight-198-secondaryText.getHeightDesign();
            top = bottom;
            right = left+tagList.getDesignWidth();
            tagList.setVisibleBounds(left, top, right, bottom + tagList.getDesignHeight());
        }
        left = 324;// default position when the tags are hidden
        if (tagsVisible) {
            // The secondary text starts 16 past the strip's right edge; a strip 200 wide puts it
            // at x 540 instead of 324.
            left += tagList.getDesignWidth()+16;
        }
        bottom = parentHeight-196;
        top = bottom-secondaryText.getHeightDesign();
        right = left+secondaryText.getWidthDesign();
        secondaryText.setVisibleBounds(left, top, right, bottom);

        left = 50;
        bottom = parentHeight-20;
        top = bottom-16;
        right = left+53;
        subtitleText.setVisibleBounds(left, top, right, bottom);

        left = 142;
        bottom = parentHeight-14;
        top = bottom-durationText.getHeightDesign();
        right = left+durationText.getWidthDesign();
        durationText.setVisibleBounds(left, top, right, bottom);

        // Both branches give the line the same top, parentHeight minus 326 (88+238 and 44+282),
        // and differ only at the lower end. In vip mode it stops at parentHeight minus 88, where
        // the icon's bottom also sits; otherwise it runs on to parentHeight minus 44.
        if (vipMode) {
            left = 95;
            bottom = parentHeight-88;
            top = bottom-238;
            right = left+1;
            accentLineTop.setVisibleBounds(left, top, right, bottom);
        } else {
            left = 95;
            bottom = parentHeight-44;
            top = bottom-282;
            right = left+1;
            accentLineTop.setVisibleBounds(left, top, right, bottom);
        }

        // Lower segment covers the last 12 pixels at the same x as the upper line; setVipMode
        // hides it in vip mode.
        left = 95;
        bottom = parentHeight+0;
        top = bottom-12;
        right = left+1;
        accentLineBottom.setVisibleBounds(left, top, right, bottom);

        // 8 by 8 icon at x 92 to 100, with its bottom on the same parentHeight minus 88 as the
        // shortened upper line.
        left = 92;
        bottom = parentHeight-88;
        top = bottom-8;
        right = left+8;
        iconImage.setVisibleBounds(left, top, right, bottom);
    }

    /**
     * Null or empty text hides the canvas and clears its text; any other text shows it.
     */
    public void setTitle(String text) {
        if (!isCreated()) return;
        if (TextUtils.isEmpty(text)) {
            titleText.setVisible(false);
            titleText.setText("");
        } else {
            titleText.setVisible(true);
            titleText.setText(text);
        }
        requestLayout();
    }

    /**
     * Called through the digit listener set in onCreate, so a new measured size of the title asks
     * for another layout.
     */
    private void onTitleMeasured(int width, int height) {
        requestLayout();
    }

    /**
     * The flag is stored before requestLayout so the next onMeasure picks the matching upper-line
     * length; the icon shows exactly when subtitle, duration and lower line are hidden.
     */
    public void setVipMode(boolean vipMode) {
        if (!isCreated()) return;
        this.vipMode = vipMode;
        subtitleText.setVisible(!vipMode);
        durationText.setVisible(!vipMode);
        accentLineBottom.setVisible(!vipMode);
        iconImage.setVisible(vipMode);
        requestLayout();
    }

    public void setInfoText(CharSequence text) {
        if (!isCreated()) return;
        infoText.setTextIfChanged(text);
        requestLayout();
    }

    /**
     * Null or empty input becomes an empty string; other text is rebuilt by SpanHelper with the
     * highlight and body colours before it is set.
     */
    public void setSecondaryText(CharSequence text) {
        if (!isCreated()) return;
        if (TextUtils.isEmpty(text)) {
            secondaryText.setTextIfChanged("");
        } else {
            SpannableStringBuilder spannable = SpanHelper.buildTextWithHighlight(text.toString(), ColorUtils.getColor(ApplicationConfig.getAppContext(), ResourceIds.highlight_text), ColorUtils.getColor(ApplicationConfig.getAppContext(), ResourceIds.body_text));
            secondaryText.setTextIfChanged(spannable);
        }
        requestLayout();
    }

    public void setSubtitle(String text) {
        if (!isCreated()) return;
        if (TextUtils.isEmpty(text)) {
            subtitleText.setVisible(false);
            subtitleText.setText("");
        } else {
            subtitleText.setVisible(true);
            subtitleText.setText(text);
        }
        requestLayout();
    }

    private void onSubtitleMeasured(int width, int height) {
        requestLayout();
    }

    /**
     * A null or empty list clears the strip's texts and hides it, so the next layout moves the
     * secondary text back to x 324.
     */
    public void setTags(List<CharSequence> tagList) {
        if (!isCreated()) return;
        if (tagList == null || tagList.isEmpty()) {
            this.tagList.setTexts(null);
            this.tagList.setVisible(false);
        } else {
            this.tagList.setTexts(tagList);
            this.tagList.setVisible(true);
        }
        requestLayout();
    }

    /**
     * Unlike setTags, this neither changes visibility nor asks for a layout.
     */
    public void clearTags() {
        if (!isCreated()) return;
        this.tagList.reset();
    }

    public void setDuration(CharSequence text) {
        if (!isCreated()) return;
        durationText.setTextIfChanged(text);
        requestLayout();
    }

    /**
     * The description is capped by onCreate at one line and 840 design width, ellipsized at the
     * end.
     */
    public void setDescription(CharSequence text) {
        if (!isCreated()) return;
        descriptionText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The ten elements are registered in this order; the fields must already hold pooled
        // objects from the binder.
        addElement(titleText, descriptionText, infoText, tagList, secondaryText, subtitleText, durationText, accentLineTop, accentLineBottom, iconImage);
        titleText.setScale(0.714285746f);
        titleText.setDigitListener((width, height) -> onTitleMeasured(width, height));
        descriptionText.setTextColor(loadColor(ResourceIds.title_text));
        descriptionText.setTextSizeDesign(28);
        descriptionText.setMaxLines(1);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setMaxWidthDesign(840);

        // Info text is the large line: 48 design size, fake bold, one line, at most 600 wide.
        infoText.setTextColor(loadColor(ResourceIds.title_text));
        infoText.setFakeBold(true);
        infoText.setTextSizeDesign(48);
        infoText.setMaxLines(1);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setMaxWidthDesign(600);

        tagList.setTextSizeDesign(28);
        tagList.setMaxLines(1);

        secondaryText.setTextColor(loadColor(ResourceIds.body_text));
        secondaryText.setTextSizeDesign(28);
        secondaryText.setMaxLines(1);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);

        // The digits' alpha (102 of 255): ScoreDigitCanvas keeps it through setVisibility.
        subtitleText.setVisibility(102);
        subtitleText.setScale(0.571428597f);
        subtitleText.setDigitListener((width, height) -> onSubtitleMeasured(width, height));
        // Duration uses the hint colour and a smaller 24 size than the other texts.
        durationText.setTextColor(loadColor(ResourceIds.hint_text));
        durationText.setTextSizeDesign(24);
        durationText.setMaxLines(1);
        durationText.setEllipsize(TextUtils.TruncateAt.END);
        durationText.setMaxWidthDesign(840);

        // Both vertical lines take the title text colour.
        accentLineTop.setColor(DrawableGetter.getColor(ResourceIds.title_text));
        accentLineBottom.setColor(DrawableGetter.getColor(ResourceIds.title_text));

        Drawable icMtv = DrawableGetter.getDrawable(R.drawable.cover_info_dot);
        iconImage.setDrawable(icMtv);
        // Hidden until setVipMode(true) shows it.
        iconImage.setVisible(false);
    }
}
