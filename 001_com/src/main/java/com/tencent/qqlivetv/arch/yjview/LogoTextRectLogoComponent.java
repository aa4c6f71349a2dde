/*
 * Draws a logo card with a centered title and subtitle anchored to the bottom, a corner red dot,
 * and separate logo images and subtitle texts for the focused and unfocused states. onInitialize
 * registers every canvas and assigns each to a focus state. setStyleType changes how the gray
 * background is registered and, together with onLayoutContent, how the backgrounds and the red dot
 * are placed. The title and subtitle setters each take a gap measured up from the bottom edge.
 * onReset clears the gaps and the style so the next bind starts from the defaults.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class LogoTextRectLogoComponent extends AbstractLogoTextComponent {
    ImageCanvas logoImage;
    ImageCanvas bgNormal;
    ImageCanvas bgGray;
    protected TextCanvas titleText;
    protected TextCanvas subtitleText;
    protected ImageCanvas redDot;
    protected TextCanvas subtitleTextFocused;
    ImageCanvas logoImageAlt;

    private int styleType = -1;
    private int titleGap = 0;
    private int subtitleGap = 0;
    private boolean redDotVisible = false;

    @Override
    public void onInitialize() {
        super.onInitialize();
        // The array order sets the drawing order: the gray background first, then the normal
        // background, the logos and the subtitles, with the title and red dot on top.
        addElement(bgGray, new Element[]{bgNormal, logoImage, subtitleText, logoImageAlt, subtitleTextFocused, titleText, redDot});
        // The focused state shows bgNormal, the alternate logo and the subtitle in its focused
        // color; the unfocused state shows the gray background, the plain logo and the plain
        // subtitle.
        setFocusedElement(bgNormal, logoImageAlt, subtitleTextFocused);
        setUnFocusElement(new Element[]{bgGray, logoImage, subtitleText});

        bgGray.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        bgNormal.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        redDot.setDrawable(DrawableGetter.getDrawable(R.drawable.red_dot_icon));
        redDot.setVisible(false);
        // Both logos are center-cropped and rounded on all corners by the border width constant.
        logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        logoImage.setRoundType(RoundType.ALL);
        logoImageAlt.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoImageAlt.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        logoImageAlt.setRoundType(RoundType.ALL);

        titleText.setTextSize(32.0f);
        titleText.setTextColor(DrawableGetter.getColor(R.color.color_main_text_normal));
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleText.setTextSize(26.0f);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.color_second_text_normal));
        subtitleText.setMarqueeRepeatLimit(-1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleTextFocused.setTextSize(26.0f);
        subtitleTextFocused.setTextColor(DrawableGetter.getColor(R.color.color_second_text_focused));
        subtitleTextFocused.setMarqueeRepeatLimit(-1);
        subtitleTextFocused.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void setRedDotVisible(boolean visible) {
        // Only records the flag; showRedDot is what changes the dot's visibility.
        redDotVisible = visible;
    }

    public boolean isRedDotVisible() {
        return redDotVisible;
    }


    public void setStyleType(int type) {
        // Returning early on the same type avoids registering the gray background again.
        if (this.styleType == type) {
            return;
        }
        this.styleType = type;

        // Style 6 puts bgGray in the normal set; every other style puts it in the unfocused set.
        if (type == 6) {
            setNormalElement(new Element[]{bgGray});
        } else {
            setUnFocusElement(new Element[]{bgGray});
        }
    }


    @Override
    public void onLayoutContent(int viewWidth, int viewHeight, boolean changed, ComponentLayout.LayoutSize layValue) {
        super.onLayoutContent(viewWidth, viewHeight, changed, layValue);
        int w = getDesignWidth();
        int h = getDesignHeight();

        bgGray.setDesignRect(-20, -20, w + 20, h + 20);
        // Style 6 gives the focus background an overhang of 60 instead of 20.
        if (styleType == 6) {
            bgNormal.setDesignRect(-60, -60, w + 60, h + 60);
        } else {
            bgNormal.setDesignRect(-20, -20, w + 20, h + 20);
        }
        logoImage.setDesignRect(0, 0, w, h);
        logoImageAlt.setDesignRect(0, 0, w, h);

        //layout red
        int redDotWidth = redDot.getDrawableWidth();
        int redDotHeight = redDot.getDrawableHeight();
        // layoutRedDot below replaces this rectangle, using the same default corner unless style 5
        // applies.
        redDot.setDesignRect(w - redDotWidth / 2, -redDotHeight / 2, w + redDotWidth / 2, redDotHeight / 2);

        //layout title
        int textWidth = titleText.getTextWidth();
        int textHeight = titleText.getTextHeight();
        // The title is centered but kept at least 20 from each side: with w 300, a 200-wide title
        // gives startX 50, while a 400-wide title gives 20 and endX 280, a rect narrower than the
        // text.
        int startX = Math.max((w - textWidth) / 2, 20);
        int endX = w - startX;
        // The title's bottom sits titleGap above the card's bottom edge.
        titleText.setDesignRect(startX, h - titleGap - textHeight, endX, h - titleGap);
        // title layout complete
        layoutRedDot(endX, h - titleGap - textHeight, w, h);

        // subtitle text layout
        textWidth = subtitleText.getTextWidth();
        textHeight = subtitleText.getTextHeight();
        // The subtitle has no minimum side margin, so a subtitle wider than the card gets a
        // negative startX.
        startX = (w - textWidth) / 2;
        endX = w - startX;
        subtitleText.setDesignRect(startX, h - subtitleGap - textHeight, endX, h - subtitleGap);
        // Both subtitle copies share one rect, so the text stays in place when focus swaps them.
        subtitleTextFocused.setDesignRect(startX, h - subtitleGap - textHeight, endX, h - subtitleGap);
    }

    protected void layoutRedDot(int endX, int startY, int w, int h) {
        int redDotWidth = redDot.getDrawableWidth();
        int redDotHeight = redDot.getDrawableHeight();
        // By default the dot is centered on the card's top-right corner.
        int left = w - redDotWidth / 2;
        int top = -redDotHeight / 2;
        int right = left + redDotWidth;
        int bottom = top + redDotHeight;
        // style 5 with a title: the red dot sits at the title's top-right corner
        if (styleType == 5 && !TextUtils.isEmpty(titleText.getText())) {
            // Example: a title ending at 250 with a 20-wide dot gives left = 250 - 10 + 10 = 250,
            // so the dot starts at the title's right edge.
            left = endX - redDotWidth / 2 + 10;
            top = startY - redDotHeight / 2;
            right = left + redDotWidth;
            bottom = top + redDotHeight;
        }
        redDot.setDesignRect(left, top, right, bottom);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
    }

    @Override
    public void onReset() {
        super.onReset();
        subtitleGap = 0;
        titleGap = 0;
        styleType = -1;
    }

    public void setTitle(CharSequence title, int titleGap) {
        // A change to either the text or the gap rebinds the title.
        if (this.titleGap != titleGap || !TextUtils.equals(titleText.getText(), title)) {
            setContentDescription(title);
            titleText.setText(title);
            this.titleGap = titleGap;
            setContentDescription(title);
        }
    }

    public void setSubtitle(CharSequence subtitle, int subtitleGap) {
        // Both subtitle canvases get the same text, so the focused copy matches the plain one.
        if (this.subtitleGap != subtitleGap || !TextUtils.equals(subtitleText.getText(), subtitle)) {
            subtitleText.setText(subtitle);
            subtitleTextFocused.setText(subtitle);

            this.subtitleGap = subtitleGap;
            requestLayout();
        }
    }

    public void setTitleColor(ColorStateList color) {
        titleText.setColorStateList(color);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        bgNormal.setDrawable(drawable);
    }

    public void showRedDot(boolean show) {
        // Unlike setRedDotVisible, this changes the dot's visibility directly.
        redDot.setVisible(show);
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        logoImageAlt.setDrawable(drawable);
    }

}
