/*
 * Lays out a header block that stacks a one-line title, a subtitle, and a row holding an optional
 * cover image, a tag text and an info text. It then reports its own height from the measured text
 * heights. onCreate registers and styles the elements. onMeasure derives each lower row from the
 * bottom of the subtitle, so a change in title or subtitle height shifts everything below it.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.text.TextUtils;
import android.view.View;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout.LayoutSize;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 剧集沉浸页面顶部区域组件
 *
 */
public class DramaImmerseTextComponent extends TVBaseComponent {

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;
    MarqueeTextDrawable infoText;
    ImageComponent coverImage;
    private View anchorView;

    private int coverWidth;
    private int coverHeight;

    @Override
    protected void onMeasure(int w, int h, boolean sizeChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(w, h, sizeChanged, out);
        // The width available after the base measure becomes the right edge of the subtitle and of
        // the info text.
        int maxWidth = getWidth();

        int titleLeft = 0;
        int titleTop = 0;
        // The title is capped at 920 before its width is read, so its bounds follow the measured
        // text width but never exceed 920.
        titleText.setMaxWidthDesign(920);
        int titleWidth = titleText.getWidthDesign();
        int titleHeight = titleText.getHeightDesign();
        titleText.setVisibleBounds(titleLeft, titleTop, titleLeft + titleWidth, titleTop + titleHeight);

        int subtitleLeft = titleLeft;
        // A fixed 48-unit gap separates the title's bottom from the subtitle's top.
        int subtitleTop = titleTop + titleHeight + 48;

        int subtitleRight = maxWidth;
        int subtitleHeight = subtitleText.getHeightDesign();
        subtitleText.setVisibleBounds(subtitleLeft, subtitleTop, subtitleRight, subtitleTop + subtitleHeight);

        int tagWidth = tagText.getWidthDesign();
        int tagHeight = tagText.getHeightDesign();

        // With a cover, the cover starts 20 below the subtitle and the tag starts 20 right of the
        // cover. In both branches the tag's top is 26 below the subtitle.
        if (coverImage.hasCover()) {
            int coverLeft = 0;
            int coverTop = subtitleText.getVisibleBottom() + 20;
            int coverRight = coverLeft + coverWidth;
            int coverBottom = coverTop + coverHeight;
            coverImage.setVisibleBounds(coverLeft, coverTop, coverRight, coverBottom);

            int tagLeft = coverRight + 20;
            int tagTop = subtitleText.getVisibleBottom() + 26;
            tagText.setVisibleBounds(tagLeft, tagTop, tagLeft + tagWidth, tagTop + tagHeight);
        } else {
            int tagLeft = 0;
            int tagTop = subtitleText.getVisibleBottom() + 26;
            tagText.setVisibleBounds(tagLeft, tagTop, tagLeft + tagWidth, tagTop + tagHeight);
        }

        // The info text begins 56 right of the tag and shares its top. It reuses the tag height,
        // since both use text size 28.
        int infoLeft = tagText.getVisibleRight() + 56;
        int infoTop = subtitleText.getVisibleBottom() + 26;
        // The reported height is the title, subtitle and tag heights plus 74, which is the 48 and
        // 26 gaps. For example, heights of 86, 43 and 38 give 241.
        infoText.setVisibleBounds(infoLeft, infoTop, maxWidth, infoTop + tagHeight);

        //设置容器尺寸
        out.setSize(maxWidth, titleHeight + subtitleText.getHeightDesign() + tagHeight + 74);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(titleText, subtitleText, tagText, coverImage, infoText);

        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerX2));

        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdK2));
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdG2));
        infoText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdG2));

        // Sizes are 64 for the title, 32 for the subtitle and 28 for tag and info. Only the title
        // is limited to one line with an ending ellipsis.
        titleText.setTextSizeDesign(64);
        subtitleText.setTextSizeDesign(32);
        tagText.setTextSizeDesign(28);
        infoText.setTextSizeDesign(28);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the held view reference when the component is destroyed.
        anchorView = null;
    }
}
