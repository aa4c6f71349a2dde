/*
 * Poster card that stays a plain picture while unfocused and, on focus, shows a colour strip 106
 * units deep below the picture, a mask over its lower part, two text lines and a row of tags.
 * updateFocusState switches every focus-only node on or off together and runs from relayout,
 * onFocusChanged and refreshFocusState. markFocusedLayout places these nodes and works out how
 * many tags fit in a 360-unit row, capped at three. The setters store text or tags and request a
 * layout, and requestTagFocus starts tag scrolling only while the card is focused.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import jq.ColorParser;
import layout.ComponentLayout;
import app.detail2.ListUtils;
import app.score.ScoreTextCanvas;

import java.util.List;

public class CPPosterTextOnPicComponentV2 extends CPPosterComponent {
    ImageComponent maskImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent picBackground;
    ScoreTextCanvas tagList;
    /**
     * Pixel spacing between tags, computed once in onCreate; the same value goes to tagList and is
     * added between tags when the row is fitted.
     */
    private int tagSpacing;
    private BaseDrawableView[] elements = {highlightImage, picBackground, subtitleText, maskImage, titleText};

    @Override
    protected void markFocusedLayout(int width, int height, int digest) {
        super.markFocusedLayout(width, height, digest);
        // The mask runs from 174 down to the bottom edge, so it sits behind the title at 190 and
        // the subtitle at 246.
        maskImage.setVisibleBounds(0, 174, width, height);
        titleText.setVisibleBounds(24, 190, 384, 190 + titleText.getHeightDesign());
        subtitleText.setVisibleBounds(24, 246, 384, 246 + subtitleText.getHeightDesign());
        // The colour strip hangs below the poster, from getHeight() to getHeight() + 106, and the
        // highlight grows by the large border on every side to cover both the poster and the
        // strip.
        picBackground.setVisibleBounds(0, getHeight(), getWidth(), getHeight() + 106);
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), getWidth() + DesignUIUtils.getBorderLarge(),  getHeight() + 106 + DesignUIUtils.getBorderLarge());

        List<MarqueeTextDrawable> nodes = tagList.getNodes();
        int count = 0;
        // 计算最大标签数，先尝试标签全部展示完
        if (!ListUtils.isEmpty(nodes)) {
            int availWidth = 0;
            // Tags with no first-line width are skipped and add no spacing; the loop stops at the
            // first tag that would reach 360. Example with widths 150, 120, 100 and spacing 12:
            // 150 gives count 1 and 162 so far, 120 makes 282 and count 2, then 100 makes 294 +
            // 100 = 394, so count stays 2.
            for (MarqueeTextDrawable node : nodes) {
                int w0 = node.getFirstLineWidth();
                if (w0 <= 0) {
                    continue;
                }
                availWidth += w0;
                if (availWidth >= 360) {
                    break;
                } else {
                    count++;
                    availWidth += tagSpacing;
                }
            }
        }
        // Even when more tags fit, at most three are shown.
        tagList.setMaxCount(Math.min(3, count));
        // The measured height is in pixels, so it is converted to design units to match the other
        // bounds in this method.
        int height0 = AutoDesignUtils.px2designpx(tagList.measureHeight());
        boolean isVisible = tagList.isVisibleFlag();
        tagList.setVisibleBounds(24, 288, 384, 288 + height0);
        // If the tags were visible before their bounds were set and no longer are, a second layout
        // is requested so the change takes effect.
        if (isVisible && !tagList.isVisibleFlag()) {
            requestLayout();
        }
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int digest) {
        super.markUnfocusedLayout(width, height, digest);
    }

    @Override
    public void relayout(int digest, int flags) {
        // Visibility is brought in line with focus before the base relayout, so the base layout
        // sees the current set of visible nodes.
        updateFocusState();
        super.relayout(digest, flags);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        elements = new BaseDrawableView[]{highlightImage, picBackground, subtitleText, maskImage, titleText};

        addElement(cornerMark, maskImage, titleText, picBackground, subtitleText, tagList);
        setUnFocusElement();
        setFocusedElement(picBackground, subtitleText, maskImage, titleText, tagList);

        // image
        maskImage.setDrawable(DrawableGetter.getDrawable(R.drawable.text_on_pic_mask));
        // title
        titleText.setTextColor(DrawableGetter.getColor(R.color.skin_color_j2));
        titleText.setTextSizeDesign(24);
        titleText.setMaxWidthDesign(360);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        // subtitle
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.skin_color_lower_component_lvx0));
        subtitleText.setTextSizeDesign(26);
        subtitleText.setMaxWidthDesign(360);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        subtitleText.setFakeBold(true);
        // tagList
        tagSpacing = AutoDesignUtils.designpx2px(12);
        tagList.setTextSizeDesign(24);
        tagList.setMaxLines(1);
        tagList.setSpacing(tagSpacing);
        tagList.setBold(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        elements = null;
    }

    public void setPicBackgroundColor(String color) {
        // If parsing throws, the value stays 0 and the shape drawable is still built from it and
        // set.
        int value = 0;
        try {
            value = ColorParser.parse(color);
        } catch (Throwable e) {
            // ignore
        }
        picBackground.setDrawable(DrawableGetter.getShapeDrawable(value, 0));
    }

    public void setTitle(CharSequence title) {
        subtitleText.setTextIfChanged(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        titleText.setTextIfChanged(subtitle);
    }

    public void setTags(List<CharSequence> tags) {
        tagList.setTexts(tags);
        requestLayout();
    }

    @Override
    public void onFocusChanged(boolean isFocused) {
        // Focus visibility is refreshed only when the state flag chosen for this focus direction
        // is set, and always before the base class handles the change.
        if (hasStateFlag(isFocused ? 1 : 2)) {
            updateFocusState();
        }
        super.onFocusChanged(isFocused);
    }

    @Override
    protected void onMeasure(int w, int h, boolean focused, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, focused, layoutSize);
    }

    /**
     * Scrolling starts only when the card is focused, because the tags are hidden otherwise.
     */
    public void requestTagFocus() {
        if (isFocused()) {
            tagList.startScroll();
        }
    }

    private void updateFocusState() {
        if (isFocused()) {
            subtitleText.setVisible(true);
            maskImage.setVisible(true);
            titleText.setVisible(true);
            picBackground.setVisible(true);
            // The clip mask is switched together with the focus-only nodes, so clipping is on only
            // while they are shown.
            clipMask.setClipEnabled(true);
            tagList.setVisible(true);
        } else {
            subtitleText.setVisible(false);
            maskImage.setVisible(false);
            titleText.setVisible(false);
            picBackground.setVisible(false);
            clipMask.setClipEnabled(false);
            tagList.setVisible(false);
        }
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    /**
     * Unlike updateFocusState alone, this also requests a layout so the new visibility is measured
     * and placed.
     */
    public void refreshFocusState() {
        updateFocusState();
        requestLayout();
    }
}
