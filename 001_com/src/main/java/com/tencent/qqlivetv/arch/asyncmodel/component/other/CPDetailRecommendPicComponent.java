/*
 * Draws a recommendation card with a fixed 228x128 picture at its top-left, title, subtitle and
 * extra text to the right of it, and a play icon with a Lottie animation near the bottom-right
 * corner. It also serves up to four extra slot images through ImageSlotProvider, each created only
 * when first requested. onMeasure records the focus flag and onLayout reads it: the picture layers
 * and ColorParser.layoutSlots are repositioned only when that flag is set, while the text and play
 * overlay are laid out on every pass. onDestroy releases the slot images and resets the flag, so
 * the next use starts with empty slots.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;

import java.util.Arrays;

import jq.ColorParser;
import app.ui.ComponentTypeHelper;
import app.ui.ImageSlotProvider;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class CPDetailRecommendPicComponent
    extends CPLottieComponent
    implements ImageSlotProvider
{
    /**
     * The picture rect used by the border, placeholder and cover; getPictureWidth and
     * getPictureHeight report its 228x128 size, and the text column starts 18 to the right of its
     * right edge.
     */
    private static final Rect EMPTY_BOUNDS = new Rect(0, 0, 228, 128);
    /**
     * Slot indices: 0 overlay, 1 icon, 2 subtitle image, 3 progress. A null entry means the slot
     * was never requested, which is what the has* methods check.
     */
    private final ImageComponent[] imageSlots = new ImageComponent[4];
    /**
     * Written in onMeasure, read by the next onLayout and cleared in onDestroy.
     */
    private boolean isFocusedState;
    private boolean playing = false;
    ColorDrawableView picture;
    ColorDrawableView pictureBorder;
    ImageComponent placeholderImage;
    ImageComponent coverImage;
    ImageComponent shadowImage;
    ImageComponent playIcon;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable extraText;
    
    // Slot images are created lazily on first request.
    private ImageComponent getOrCreateImage(int index)
    {
        if (imageSlots[index] == null)
        {
            imageSlots[index] = ImageComponent.obtain();
            addElement(imageSlots[index]);
        }
        return imageSlots[index];
    }
    
    private void layoutPicture(int width, int height)
    {
        // The background colour fills the whole component, while the border, placeholder and cover
        // stay at the fixed 228x128 rect in the corner.
        picture.setDesignRect(0, 0, width, height);
        pictureBorder.setDesignRect(EMPTY_BOUNDS.left, EMPTY_BOUNDS.top, EMPTY_BOUNDS.right, EMPTY_BOUNDS.bottom);
        placeholderImage.setDesignRect(EMPTY_BOUNDS.left, EMPTY_BOUNDS.top, EMPTY_BOUNDS.right, EMPTY_BOUNDS.bottom);
        coverImage.setDesignRect(EMPTY_BOUNDS.left, EMPTY_BOUNDS.top, EMPTY_BOUNDS.right, EMPTY_BOUNDS.bottom);
        shadowImage.setDesignRect(-60, -60, width + 60, height + 60);
    }
    
    private void layoutOverlay(int width, int height)
    {
        int titleHeight = titleText.getTextHeight();
        // The text width leaves 18 on each side of the column to the right of the picture; for
        // example, a width of 600 gives 600-228-36 = 336, with x from 246 to 582.
        titleText.setDesignTextWidth(width - EMPTY_BOUNDS.right - 36);
        titleText.setDesignRect(EMPTY_BOUNDS.right + 18, height - 66 - titleHeight, width - 18, height - 66);
        int subtitleHeight = subtitleText.getTextHeight();
        subtitleText.setDesignTextWidth(width - EMPTY_BOUNDS.right - 36);
        subtitleText.setDesignRect(EMPTY_BOUNDS.right + 18, height - 22 - subtitleHeight, width - 18, height - 22);
        extraText.setDesignTextWidth(width - EMPTY_BOUNDS.right - 36);
        // extraText uses the subtitle's rect and height. onCreate registers extraText as a focused
        // element and subtitleText as an unfocused element, so the two share one slot.
        extraText.setDesignRect(EMPTY_BOUNDS.right + 18, height - 22 - subtitleHeight, width - 18, height - 22);
        // The icon is 92 wide and reaches 32 below the card. The Lottie box is 160 square, shifted
        // 34 up and left of the icon; for example, a 600x300 card gives an icon at
        // 508,240..600,332 and the animation at 474,206..634,366, drawn at half scale.
        playIcon.setDesignRect(width - 92, height - 60, width, height + 32);
        lottieDrawable.setDesignRect(playIcon.getDesignRect().left - 34, playIcon.getDesignRect().top - 34, playIcon.getDesignRect().left - 34 + 160, playIcon.getDesignRect().top - 34 + 160);
        lottieDrawable.setScale(0.5F);
    }
    
    @Override
    protected void onMeasure(int width, int height, boolean paramBoolean, ComponentLayout.LayoutSize layoutSize)
    {
        // The flag is stored before super.onMeasure so that the layout pass that follows sees the
        // current focus state.
        isFocusedState = paramBoolean;
        super.onMeasure(width, height, paramBoolean, layoutSize);
    }
    
    public boolean hasSubtitleImage()
    {
        return imageSlots[2] != null;
    }
    
    public void setPlayIconDrawable(Drawable paramDrawable)
    {
        playIcon.setDrawable(paramDrawable);
    }

    /**
     * Shows the play icon of the given resource, the one the card shows while not focused.
     */
    public void setFocusResource(int resId)
    {
        playIcon.setDrawable(DrawableGetter.getDrawable(resId));
    }
    
    public ImageComponent getCoverImage()
    {
        return coverImage;
    }
    
    public void setCoverDrawable(Drawable paramDrawable)
    {
        // A null cover shows the placeholder and border in its place; a non-null cover hides them.
        // The drawable is assigned in both cases, so passing null also clears the previous cover.
        if (paramDrawable != null)
        {
            coverImage.setVisible(true);
            placeholderImage.setVisible(false);
            pictureBorder.setVisible(false);
        }
        else
        {
            coverImage.setVisible(false);
            placeholderImage.setVisible(true);
            pictureBorder.setVisible(true);
        }
        coverImage.setDrawable(paramDrawable);
    }
    
    public void setSubtitles(CharSequence subtitle, CharSequence extra)
    {
        subtitleText.setText(subtitle);
        extraText.setText(extra);
        // Both texts share a rect whose height depends on the subtitle, so the component is laid
        // out again after any change.
        requestLayout();
    }
    
    public void setTitle(CharSequence paramCharSequence)
    {
        // The title doubles as the accessibility description, so the two always change together.
        setContentDescription(paramCharSequence);
        titleText.setText(paramCharSequence);
        requestLayout();
    }
    
    public int getPictureHeight()
    {
        return EMPTY_BOUNDS.height();
    }
    
    @Override
    public void onLayout()
    {
        super.onLayout();
        int width = getWidth();
        int height = getHeight();
        // When the flag is false, the picture layers and slot images keep their previous rects;
        // only the overlay is repositioned.
        if (isFocusedState)
        {
            layoutPicture(width, height);
            ColorParser.layoutSlots(this);
        }
        layoutOverlay(width, height);
    }
    
    public ImageComponent getProgressImage()
    {
        return getOrCreateImage(3);
    }
    
    public ImageComponent getIconImage()
    {
        return getOrCreateImage(1);
    }
    
    public boolean isPlaying()
    {
        return playing;
    }
    
    public void setShadowDrawable(Drawable paramDrawable)
    {
        shadowImage.setDrawable(paramDrawable);
    }
    
    public ImageComponent getSubtitleImage()
    {
        return getOrCreateImage(2);
    }
    
    public void setPlayIconVisible(boolean paramBoolean)
    {
        playIcon.setVisible(paramBoolean);
    }
    
    public void setPlaying(boolean paramBoolean)
    {
        playing = paramBoolean;
    }
    
    public boolean hasProgressImage()
    {
        return imageSlots[3] != null;
    }
    
    public int getPictureWidth()
    {
        return EMPTY_BOUNDS.width();
    }
    
    public boolean hasIconImage()
    {
        return imageSlots[1] != null;
    }
    
    public ImageComponent getOverlayImage()
    {
        return getOrCreateImage(0);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        addElement(picture, pictureBorder, placeholderImage, shadowImage, extraText, subtitleText, coverImage, titleText, lottieDrawable, playIcon);
        // The extra text belongs to the focused set, the subtitle to the unfocused set, and the
        // animation and play icon to the normal set.
        setFocusedElement(shadowImage, extraText);
        setUnFocusElement(subtitleText);
        setNormalElement(lottieDrawable, playIcon);
        picture.setColor(DrawableGetter.getColor(ResourceIds.colorPictureBackground));
        pictureBorder.setColor(DrawableGetter.getColor(ResourceIds.colorPictureBackground));
        placeholderImage.setDrawable(DrawableGetter.getDrawable(R.drawable.picturePlaceholder));
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.pictureShadow));
        titleText.setTextSize(32.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextRecommendTitle));
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSize(28.0F);
        subtitleText.setMaxLines(1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        extraText.setTextSize(28.0F);
        extraText.setMaxLines(1);
        extraText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        extraText.setMarqueeRepeatLimit(-1);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Every slot is passed to release, including ones never created, and the array is then
        // nulled so the has* methods return false and getOrCreateImage obtains fresh images.
        ImageComponent[] slots = imageSlots;
        int count = slots.length;
        int i = 0;
        while (i < count)
        {
            ImageComponent.release(slots[i]);
            i += 1;
        }
        Arrays.fill(imageSlots, null);
        isFocusedState = false;
    }
    
    @Override
    public int getComponentType()
    {
        return ComponentTypeHelper.getComponentType(this);
    }
}
