/*
 * Draws a wide logo-and-text card from a fixed set of image and text elements registered in
 * onCreate, with some elements marked for the focused state and some for the unfocused state. The
 * setters swap drawables, texts and colors, and most of them call invalidate so the next draw
 * shows the change. onFocusChanged puts a light animation drawable on the rounded background while
 * the card has focus. onLayout picks one of two arrangements from focusState, which setFocusState
 * sets. The first centers the title, subtitle and tag beside an 80-unit logo, and the second
 * places the title at the left over full-size curve images.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;

public class CPLogoTextViewW556H180Component extends AbstractLogoTextComponent {
    ImageComponent cornerMark;
    ImageComponent coverImage;
    ImageComponent backgroundImage;
    ImageComponent focusHalo;

    ImageComponent logoFocusImage;
    ImageComponent curveFocusImage;
    ImageComponent logoImage;
    ImageComponent curveImage;
    AnimatedDrawableView roundedBackground;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;

    /**
     * Created at most once, in onCreate, and reused on every focus change. It stays null if the
     * resource lookup returns null, and focusing then gives roundedBackground a null drawable.
     */
    private LightAnimDrawable lightAnimDrawable = null;

    /**
     * Chooses the layout branch in onLayout. onDestroy resets it to false, so a later creation
     * starts with the curve arrangement until setFocusState is called.
     */
    private boolean focusState = false;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(focusHalo,
                backgroundImage,
                coverImage,
                cornerMark,
                titleText,
                subtitleText,
                tagText,
                logoFocusImage,
                curveFocusImage,
                logoImage,
                curveImage,
                roundedBackground
        );

        setFocusedElement(logoFocusImage, curveFocusImage, focusHalo);
        setUnFocusElement(logoImage, curveImage);

        // The null check keeps a single LightAnimDrawable per instance even if onCreate runs
        // again.
        if (lightAnimDrawable == null) {
            Drawable drawable = DrawableGetter.getDrawable(R.drawable.focus_light_anim);
            if (drawable != null) {
                lightAnimDrawable = new LightAnimDrawable(drawable);
            }
        }

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_module_white_bg_edge));
        focusHalo.setDrawable(DrawableGetter.getDrawable(R.drawable.common_focus_halo));
        coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.logo_text_cover));
        cornerMark.setDrawable(DrawableGetter.getDrawable(R.drawable.ic_corner_mark_12));

        titleText.setTextSizeDesign(60.0f);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_title));
        titleText.setMaxLines(1);

        subtitleText.setTextSizeDesign(28.0f);
        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_subtitle));

        tagText.setTextSizeDesign(24.0f);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.color_tag_text));
        // 346 is the width of the area beside the 210-wide cover, where onLayout centers the tag.
        // Longer text is cut with an ellipsis at the end.
        tagText.setMaxWidthDesign(346);
        tagText.setEllipsize(TextUtils.TruncateAt.END);

        roundedBackground.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        roundedBackground.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        focusState = false;
    }

    @Override
    protected void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        // Showing the animation only while focused means an unfocused card draws nothing in
        // roundedBackground.
        if (isFocused) {
            roundedBackground.setDrawable(lightAnimDrawable);
        } else {
            roundedBackground.setDrawable(null);
        }

        // devices that cannot clip paths need the fallback drawing
        if (ClipUtils.isClipPathError()) {
            // Clipping is off while focused and on while unfocused, but only where ClipUtils
            // reports clip path errors. On other devices the clip setting is left as it was.
            roundedBackground.setClipEnabled(!isFocused);
        }
    }

    @Override
    protected void onMeasure(int offsetX, int offsetY, boolean isFocused, ComponentLayout.LayoutSize size) {
        super.onMeasure(offsetX, offsetY, isFocused, size);
    }

    public void setNormalDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
        invalidate();
    }

    public void setTitleText(CharSequence text) {
        setContentDescription(text);
        titleText.setTextIfChanged(text);
        invalidate();
    }

    public void setTitleTextSize(int size) {
        titleText.setTextSizeDesign(size);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleBold(boolean bold) {
        titleText.setFakeBold(bold);
    }

    public void setSubtitleText(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        invalidate();
    }

    public void setSubtitleColor(int color) {
        subtitleText.setTextColor(color);
    }

    public void setSubtitleVisible(boolean visible) {
        subtitleText.setVisible(visible);
    }

    public void setTagText(CharSequence text) {
        tagText.setTextIfChanged(text);
        invalidate();
    }

    public void setTagColor(int color) {
        tagText.setTextColor(color);
    }

    public void setTagVisible(boolean visible) {
        tagText.setVisible(visible);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        logoFocusImage.setDrawable(drawable);
        invalidate();
    }

    /**
     * When true, the logo pair is shown and the curve pair hidden; when false, the reverse. This
     * method neither invalidates nor requests layout, so the new arrangement only takes effect
     * when onLayout next runs with focusState.
     */
    public void setFocusState(boolean focus) {
        focusState = focus;
        logoFocusImage.setVisible(focus);
        logoImage.setVisible(focus);
        curveFocusImage.setVisible(!focus);
        curveImage.setVisible(!focus);
    }

    public void setCoverVisible(boolean isVisible) {
        coverImage.setVisible(isVisible);
    }

    public void setCornerMarkVisible(boolean isVisible) {
        cornerMark.setVisible(isVisible);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int w = getWidth();
        int h = getHeight();

        // The background reaches 20 units past every edge and the halo reaches 60, so both draw
        // outside the card's own bounds.
        backgroundImage.setVisibleBounds(-20, -20, w + 20, h + 20);
        coverImage.setVisibleBounds(0, 0, 210, 180);
        focusHalo.setVisibleBounds(-60, -60, w + 60, h + 60);
        roundedBackground.setVisibleBounds(0, 0, w, h);

        if (focusState) {
            // texts centered over the 210-wide cover and the 346-wide area beside it
            int logoWidth = titleText.getWidthDesign();
            int logoHeight = titleText.getHeightDesign();
            // Example: a title measured 150 wide gives logoX = (210 - 150) / 2 = 30. A title wider
            // than 210 gives a negative logoX, so it spills left of the card.
            int logoX = 0 + (210 - logoWidth) / 2;
            int logoY = 0 + 36;
            titleText.setVisibleBounds(logoX, logoY, logoX + logoWidth, logoY + logoHeight);


            int tagWidth = subtitleText.getWidthDesign();
            int tagHeight = subtitleText.getHeightDesign();
            int tagX = 0 + (210 - tagWidth) / 2;
            int tagY = 122;
            subtitleText.setVisibleBounds(tagX, tagY, tagX + tagWidth, tagY + tagHeight);


            int tagTextWidth = tagText.getWidthDesign();
            int tagTextHeight = tagText.getHeightDesign();
            // Example: a tag 300 wide starts at 210 + (346 - 300) / 2 = 233.
            // setMaxWidthDesign(346) keeps this offset from going below 210.
            int tagTextX = 210 + (346 - tagTextWidth) / 2;
            int tagTextY = 125;
            tagText.setVisibleBounds(tagTextX, tagTextY, tagTextX + tagTextWidth, tagTextY + tagTextHeight);

            // The logo's right edge sits 133 units in from the card's right edge. For w = 556,
            // logoLeft = 343 and the 80-square logo spans 343 to 423.
            int logoLeft = w - 133 - 80;
            int logoTop = 29;
            logoImage.setVisibleBounds(logoLeft, logoTop, logoLeft + 80, logoTop + 80);

            logoFocusImage.setVisibleBounds(logoLeft, logoTop, logoLeft + 80, logoTop + 80);

            // The corner mark is only positioned while its content is visible; otherwise it keeps
            // its earlier bounds. For w = 556, cornerX = 322, giving a 122 by 108 box that ends
            // 112 units from the right.
            if (cornerMark.isContentVisible()) {
                int cornerX = w - 112 - 122;
                int cornerY = 0 + 15;
                cornerMark.setVisibleBounds(cornerX, cornerY, cornerX + 122, cornerY + 108);
            }

        } else {

            // In this branch only the title and the curve images get new bounds. The subtitle,
            // tag, logo and corner mark keep whatever bounds they had before.
            int logoWidth = titleText.getWidthDesign();
            int logoHeight = titleText.getHeightDesign();
            int logoX = 0 + 30;
            int logoY = 0 + 28;
            titleText.setVisibleBounds(logoX, logoY, logoX + logoWidth, logoY + logoHeight);
            curveImage.setVisibleBounds(0, 0, w, h);
            curveFocusImage.setVisibleBounds(0, 0, w, h);
        }
    }

    public ImageComponent getCurveFocusImage() {
        return curveFocusImage;
    }

    public ImageComponent getCurveImage() {
        return curveImage;
    }

    public boolean hasFocusAnimation() {
        return true;
    }

    public ImageComponent getLogoFocusImage() {
        return logoFocusImage;
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    public void setFilterable(boolean visible) {
    }

    public void setTitleColors(ColorStateList colors) {
        titleText.setTextColors(colors);
    }

    public void setCurveFocusDrawable(Drawable drawable) {
        curveFocusImage.setDrawable(drawable);
        invalidate();
    }

    public void setCurveDrawable(Drawable drawable) {
        curveImage.setDrawable(drawable);
        invalidate();
    }

}
