/*
 * Draws a wide logo card with two stacked text lines, a frame, a glow, a background, cover and
 * focus logo images, a tag, a bottom-right corner image pair, and a rounded view that holds a
 * light animation while focused. The size comes from getWidth and getHeight, so the caller decides
 * the dimensions and onMeasure only places elements inside them. Focus switches the rounded view's
 * drawable between the LightAnimDrawable built in onCreate and null. The drawable and text setters
 * invalidate; the colour, visibility and size setters do not.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class LogoDoubleTextViewW556H146Component extends AbstractLogoTextComponent {
    ImageComponent backgroundImage;
    ImageComponent backgroundGlow;
    ImageComponent frameImage;
    ImageComponent coverImage;
    ImageComponent logoImage;
    ImageComponent tagView;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent cornerImage;
    ImageComponent cornerImageOverlay;
    AnimatedDrawableView roundView;

    /**
     * Built in onCreate only when the source drawable resolves. While it stays null, focus assigns
     * null to roundView too.
     */
    private LightAnimDrawable lightAnimDrawable = null;

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        if(gainFocus) {
            roundView.setDrawable(lightAnimDrawable);
        } else {
            roundView.setDrawable(null);
        }
        // When ClipUtils reports a clip-path error, clipping is turned off while focused and back
        // on when focus leaves.
        if (ClipUtils.isClipPathError()) {
            roundView.setClipEnabled(!gainFocus);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean widthChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, widthChanged, out);
        int left, top, right, bottom, width, height;
        int textWidth, textHeight;
        width = getWidth();
        height = getHeight();
        left = 0;
        top = 0;
        right = left + width;
        bottom = top + height;

        // The background extends 60 past each edge and the glow 20; the frame and the rounded view
        // match the card exactly.
        int expandWidth = 60;
        int expandHeight = 60;
        int glowExpendWidth = 20;
        int glowExpendHeight = 20;

        //背景发光
        backgroundGlow.setVisibleBounds(-glowExpendWidth, -glowExpendHeight, right + glowExpendWidth, bottom + glowExpendHeight);

        //描边
        frameImage.setVisibleBounds(left, top, right, bottom);

        //背景
        backgroundImage.setVisibleBounds(-expandWidth, -expandHeight, right + expandWidth, bottom + expandHeight);

        roundView.setVisibleBounds(left, top, right, bottom);

        // The title sits at (28,28) and the subtitle at (28,82), each sized by its own design
        // width and height.
        textWidth = titleText.getWidthDesign();
        textHeight = titleText.getHeightDesign();
        left = 28;
        top = 28;
        right = left + textWidth;
        bottom = top + textHeight;
        titleText.setVisibleBounds(left, top, right, bottom);

        textWidth = subtitleText.getWidthDesign();
        textHeight = subtitleText.getHeightDesign();
        left = 28;
        top = 82;
        right = left + textWidth;
        bottom = top + textHeight;
        subtitleText.setVisibleBounds(left, top, right, bottom);

        //右下角
        right = width;
        // The corner images fill a 108 by 97 box pinned to the bottom-right: a 556 by 146 card
        // gives 448..556 by 49..146.
        left = right - 108;
        top = height - 97;
        bottom = height;
        cornerImage.setVisibleBounds(left, top, right, bottom);
        cornerImageOverlay.setVisibleBounds(left, top, right, bottom);
    }

    public void setTitleColorList(ColorStateList color) {
        titleText.setTextColors(color);
    }

    public void setLogoVisible(boolean visible) {
        // do nothing
    }

    public void setSubtitleVisible(boolean visible) {
        subtitleText.setVisible(visible);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The background is added first and the rounded light view last, so the view draws above
        // the cover and corner image.
        addElement(backgroundImage, backgroundGlow, frameImage, tagView,
                titleText, subtitleText, logoImage, cornerImageOverlay,
                coverImage, cornerImage, roundView);

        setFocusedElement(logoImage, cornerImageOverlay, backgroundImage);
        setUnFocusElement(coverImage, cornerImage);

        // The null check keeps a single animation drawable across repeated onCreate calls, since
        // onDestroy does not clear it.
        if (lightAnimDrawable == null) {
            final Drawable lightDrawable = DrawableGetter.getDrawable(R.drawable.lightAnimSource);
            if (lightDrawable != null)
                lightAnimDrawable = new LightAnimDrawable(lightDrawable);
        }

        backgroundGlow.setDrawable(DrawableGetter.getDrawable(R.drawable.glowOverlay));
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.haloBackground));
        frameImage.setDrawable(DrawableGetter.getDrawable(R.drawable.frameImage));
        tagView.setDrawable(DrawableGetter.getDrawable(R.drawable.tagImage));

        titleText.setTextSizeDesign(32);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorLogoTitle));
        titleText.setMaxLines(1);
        subtitleText.setTextSizeDesign(28);
        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorLogoSubtitle));

        roundView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        roundView.setRoundType(RoundType.ALL);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        // The focus shadow replaces the halo background set in onCreate.
        backgroundImage.setDrawable(drawable);
    }

    public ImageComponent getCornerImageOverlay() {
        return cornerImageOverlay;
    }

    public ImageComponent getCornerImage() {
        return cornerImage;
    }

    public void setCornerImageOverlay(Drawable drawable) {
        cornerImageOverlay.setDrawable(drawable);
        invalidate();
    }

    public void setCornerImage(Drawable drawable) {
        cornerImage.setDrawable(drawable);
        invalidate();
    }

    public void setFrameVisible(boolean visible) {
        frameImage.setVisible(visible);
    }

    public void setTitle(CharSequence text) {
        setContentDescription(text);
        titleText.setTextIfChanged(text);
        invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setLogoDrawable(Drawable drawable) {
        // The logo drawable fills the cover image, which is in the unfocused set;
        // setFocusLogoDrawable fills logoImage in the focused set.
        coverImage.setDrawable(drawable);
        invalidate();
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTagVisible(boolean visible) {
        tagView.setVisible(visible);
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
        invalidate();
    }

    public void setSubtitleTextColor(int color) {
        subtitleText.setTextColor(color);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleText.setTextIfChanged(subtitle);
        invalidate();
    }

    public void setTitleSize(int size) {
        titleText.setTextSizeDesign(size);
    }
}
