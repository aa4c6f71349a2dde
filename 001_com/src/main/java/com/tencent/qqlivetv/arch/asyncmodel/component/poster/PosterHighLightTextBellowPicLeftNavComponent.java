/*
 * A poster with its picture on top and a text area below it holding a title, a subtitle and a tag.
 * A background fills the whole tile, and a bottom shade over the text area appears only on focus.
 * The setters change text or colors and request a layout, because layoutByFocus sizes the subtitle
 * and tag from their measured widths. The title is filled from the content description.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PosterHighLightTextBellowPicLeftNavComponent extends CPPosterComponent {

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent background;
    ImageComponent bottomShade;
    MarqueeTextDrawable tagText;

    public MarqueeTextDrawable getTagText() {
        return tagText;
    }

    public MarqueeTextDrawable getSubtitleText() {
        return subtitleText;
    }

    /**
     * Builds a shape from the color resource with the given corner radius and sets it as the tag
     * text's icon drawable. onCreate calls it with the tag background color and the border-width
     * radius.
     */
    public void setTagBackground(int bgColor, int radius) {
        Drawable tagBg = DrawableGetter.getShapeDrawable(DrawableGetter.getColor(bgColor), radius);
        tagText.setIconDrawable(tagBg);
    }

    /**
     * A layout is requested because the tag's right edge depends on its measured width.
     */
    public void setTagText(CharSequence model) {
        tagText.setTextIfChanged(model);
        requestLayout();
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * A layout is requested for the same reason as with the tag: the subtitle's bounds come from
     * its measured width.
     */
    public void setSubtitleText(CharSequence model) {
        subtitleText.setTextIfChanged(model);
        requestLayout();
    }

    public void setSubtitleColor(int color) {
        subtitleText.setTextColor(color);
    }

    @Override
    public int getLayoutHeight() {
        return getContentHeight();
    }

    /**
     * The highlight extends getBorderLarge beyond the tile but is pulled in 4 units on the left,
     * right and bottom. Its bottom uses getDesignHeight, not the height argument. For example, a
     * border of 10 with a width of 400 gives -6..406 horizontally and -10 at the top.
     */
    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);
        highlightImage.setVisibleBounds(4 - DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), width + DesignUIUtils.getBorderLarge() - 4, getDesignHeight() + DesignUIUtils.getBorderLarge() - 4);
    }

    @Override
    public void setContentDesc(CharSequence desc) {
        super.setContentDesc(desc);
        titleText.setTextIfChanged(desc);
    }

    /**
     * Each text has 20 units of padding on both sides. The title band is 45 high, starting 20
     * below the picture; for example, picHeight 225 gives top 245 and bottom 290. The subtitle and
     * tag both start 2 below the title's bottom at x = 20, and each is as wide as its measured
     * width plus 20.
     */
    @Override
    public void layoutByFocus(int w, int h, int picHeight) {
        super.layoutByFocus(w, h, picHeight);
        titleText.setMaxWidthDesign(w - 40);
        subtitleText.setMaxWidthDesign(w - 40);
        tagText.setMaxWidthDesign(w - 40);
        titleText.setVisibleBounds(20, picHeight + 20, w - 20, picHeight + 20 + 45);
        int tw2 = subtitleText.getWidthDesign();
        int t = titleText.getVisibleBottom();
        subtitleText.setVisibleBounds(20, t + 2, tw2 + 40, h - 20);
        int w2 = tagText.getWidthDesign();
        tagText.setVisibleBounds(20, t + 2, w2 + 40, h - 20);

        // The picture fills the top picHeight, the background covers the whole tile, and the
        // bottom shade covers only the text area below the picture.
        mainImage.setVisibleBounds(0, 0, w, picHeight);

        background.setVisibleBounds(0, 0, w, h);

        bottomShade.setVisibleBounds(0, picHeight, w, h);
    }

    @Override
    protected void updateImageVisibility() {
        // super decides visibility first; backgroundCanvas is then forced visible in every case.
        super.updateImageVisibility();
        backgroundCanvas.setVisible(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setFocusedElement(bottomShade);

        // The background is inserted before mainImage and the bottom shade before cornerMark in
        // the element order.
        addElementBefore(mainImage, background);
        addElementBefore(cornerMark, bottomShade);

        addElement(titleText, subtitleText, tagText);

        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText.setTextSizeDesign(32);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);

        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        subtitleText.setTextSizeDesign(28);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        subtitleText.setGravity(Gravity.CENTER_VERTICAL);

        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.tagTextColor));
        setTagBackground(ResourceIds.tagBackgroundColor, DesignUIUtils.DesignConstants.borderWidth);
        tagText.setTextSizeDesign(28);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setMaxLines(1);
        tagText.setGravity(Gravity.CENTER);

        // Only the top corners are rounded, since the text area continues below the picture.
        mainImage.applyRoundType(RoundType.TOP);
        setRoundType(RoundType.TOP, RoundType.TOP);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.posterBackground));
        bottomShade.setDrawable(DrawableGetter.getDrawable(R.drawable.posterTextBackground));
        highlightImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));
    }
}
