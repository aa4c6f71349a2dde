/*
 * Shows a row-style card in one of two modes chosen by setUseSecondLayout. In the default mode, a
 * 40 px icon, replaced by a cover on focus, sits 30 px from the left and is followed by the title.
 * The title is drawn as primaryText when unfocused and secondaryText when focused. In the second
 * mode, full-size selectedIconImage and selectedCoverImage replace the icon and cover, and both
 * texts are hidden. The image setters and getters go to whichever pair the current mode uses, so
 * the mode must be set before the images are supplied. onLayout positions both pairs on every pass
 * and moves the text start and end according to which icon, cover and badge drawables are present.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPLogoTextRectW408H97Component extends AbstractLogoTextComponent {
    private LightAnimDrawable lightDrawable = null;

    ImageComponent backgroundImage, posterImage;

    ImageComponent coverImage, iconImage, selectedIconImage, selectedCoverImage;
    MarqueeTextDrawable primaryText, secondaryText;

    AnimatedDrawableView maskImage, badgeImage;

    ImageComponent logoImage;

    /**
     * False selects the default icon-and-text mode.
     */
    private boolean useSecondLayout;

    /**
     * Only the default mode requests layout, because the primary text's start offset depends on
     * whether iconImage has a drawable. The second-mode images are always full size.
     */
    public void setIconDrawable(Drawable drawable) {
        if (useSecondLayout) {
            selectedIconImage.setDrawable(drawable);
        } else {
            iconImage.setDrawable(drawable);
            requestLayout();
        }
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    /**
     * Same routing as setIconDrawable. A default-mode cover moves the start of secondaryText, so
     * layout is requested.
     */
    public void setFocusedIconDrawable(Drawable drawable) {
        if (useSecondLayout) {
            selectedCoverImage.setDrawable(drawable);
        } else {
            coverImage.setDrawable(drawable);
            requestLayout();
        }
    }

    public ImageComponent getCoverImage() {
        return useSecondLayout ? selectedCoverImage : coverImage;
    }

    public ImageComponent getIconImage() {
        return useSecondLayout ? selectedIconImage : iconImage;
    }

    /**
     * Both texts get the same colour list. Only a redraw is needed because sizes do not change.
     */
    public void setTitleTextColors(ColorStateList csl) {
        secondaryText.setTextColors(csl);
        primaryText.setTextColors(csl);
        invalidate();
    }

    /**
     * The badge is visible exactly when a drawable is given. Layout is requested because the text
     * end offset depends on the badge.
     */
    public void setBadgeDrawable(Drawable drawable) {
        badgeImage.setVisible(drawable != null);
        badgeImage.setDrawable(drawable);
        requestLayout();
    }

    public void setUseSecondLayout(boolean useSecondLayout) {
        // Layout is requested only on a real change, but the visibility block below runs on every
        // call.
        if (useSecondLayout != this.useSecondLayout) {
            this.useSecondLayout = useSecondLayout;
            requestLayout();
        }
        // Makes elements visible for the chosen mode and hides the images of the other mode.
        if (useSecondLayout) {
            selectedCoverImage.setVisible(true);
            selectedIconImage.setVisible(true);
            coverImage.setVisible(false);
            iconImage.setVisible(false);

            primaryText.setVisible(false);
            secondaryText.setVisible(false);
        } else {
            coverImage.setVisible(true);
            iconImage.setVisible(true);
            selectedCoverImage.setVisible(false);
            selectedIconImage.setVisible(false);

            primaryText.setVisible(true);
            secondaryText.setVisible(true);
        }
    }

    @Override
    public void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, changed, size);
    }

    public void setCornerMarkVisible(boolean visible) {
        if (logoImage.isVisibleFlag() != visible) {
            logoImage.setVisible(visible);
            requestLayout();
        }
    }


    /**
     * Only redraws. onLayout derives the text bounds from their heights, so the bounds stay as
     * last laid out until something requests layout.
     */
    public void setTitle(CharSequence title) {
        setContentDescription(title);
        primaryText.setTextIfChanged(title);
        secondaryText.setTextIfChanged(title);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, posterImage, iconImage, selectedIconImage, coverImage, selectedCoverImage, maskImage, primaryText, secondaryText, badgeImage, logoImage);

        // Focus shows the focused shadow, both covers and secondaryText, and hides the normal
        // shadow, both icons and primaryText. The mask, badge and corner mark are in neither set.
        setFocusedElement(posterImage, coverImage, selectedCoverImage, secondaryText);
        setUnFocusElement(backgroundImage, selectedIconImage, iconImage, primaryText);

        // The drawable may be missing; lightDrawable then stays null and focus attaches nothing to
        // the mask.
        Drawable lightAnim = DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.lightAnim);
        if (lightAnim != null) {
            lightDrawable = new LightAnimDrawable(lightAnim);
        }

        backgroundImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.shadowNormal));
        logoImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.cornerMark));
        logoImage.setVisible(false);

        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        primaryText.setTextSizeDesign(32.0f);
        primaryText.setLoopCount(-1);
        primaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        primaryText.setMaxLines(1);

        secondaryText.setTextSizeDesign(36.0f);
        secondaryText.setLoopCount(-1);
        secondaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondaryText.setMaxLines(1);

        // The badge stays hidden until setBadgeDrawable supplies a drawable; its animation is set
        // to start automatically.
        badgeImage.setVisible(false);
        badgeImage.setAutoStart(true);

        maskImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        maskImage.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);

        if (focused) {
            maskImage.setDrawable(lightDrawable);
        } else {
            maskImage.setDrawable(null);
        }

        // When clip paths fail, the mask is also hidden while unfocused.
        if (ClipUtils.isClipPathError()) {
            maskImage.setVisible(focused);
        }
    }

    @Override
    public void onLayout() {
        super.onLayout();

        final int w = getWidth();
        final int h = getHeight();

        // Both shadows reach 20 px past each edge. backgroundImage shows unfocused and posterImage
        // shows focused.
        backgroundImage.setVisibleBounds(-20,
                -20,
                w + 20,
                h + 20);

        posterImage.setVisibleBounds(-20,
                -20,
                w + 20,
                h + 20);

        // The second-mode images and the mask fill the whole card.
        selectedIconImage.setVisibleBounds(0, 0, w, h);
        selectedCoverImage.setVisibleBounds(0, 0, w, h);
        maskImage.setVisibleBounds(0, 0, w, h);

        int logoWidth = logoImage.getDrawableWidth();
        int logoHeight = logoImage.getDrawableHeight();
        // The corner mark is centred on the card's top-right corner.
        logoImage.setVisibleBounds(w - logoWidth / 2, -logoHeight / 2, w + logoWidth / 2, logoHeight / 2);

        int interval = 30;
        // The icon and cover share a 40x40 square starting 30 px from the left and centred
        // vertically. For h 97, it spans 28..68.
        iconImage.setVisibleBounds(interval,
                (h - 40) / 2,
                interval + 40,
                (h + 40) / 2);

        coverImage.setVisibleBounds(interval,
                (h - 40) / 2,
                interval + 40,
                (h + 40) / 2);

        // The badge is a 34x21 box ending 30 px from the right. For a card 408 wide and 97 high,
        // it spans 344..378 and 38..59.
        badgeImage.setVisibleBounds(w - interval - 34,
                (h - 21) / 2,
                w - interval,
                (h + 21) / 2);

        // 自适应布局
        final int primaryTextHeight = primaryText.getHeightDesign();
        final int secondaryHeight = secondaryText.getHeightDesign();
        // Without a badge, the text stops 8 px from the right; with one, it stops 72 px from the
        // right.
        final int endOffset = badgeImage.hasDrawable() ? 72 : 8;
        // 80 is the 30 px margin plus the 40 px icon plus a 10 px gap; without an icon or cover
        // the text starts at 30. For w 408 with an icon and a badge, primaryText spans 80..336.
        int primaryTextStartOffset = iconImage.hasDrawable() ? 80 : 30;
        int secondaryTextStartOffset = coverImage.hasDrawable() ? 80 : 30;


        primaryText.setVisibleBounds(primaryTextStartOffset,
                (h - primaryTextHeight) / 2,
                w - endOffset,
                (h + primaryTextHeight) / 2);

        secondaryText.setVisibleBounds(secondaryTextStartOffset,
                (h - secondaryHeight) / 2,
                w - endOffset,
                (h + secondaryHeight) / 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
