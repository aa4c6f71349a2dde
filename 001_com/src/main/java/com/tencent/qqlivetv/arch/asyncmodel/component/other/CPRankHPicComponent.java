/*
 * Draws a horizontal ranking card with a cover area fixed at 332 by 187 on the left and three
 * one-line texts on the right. The reported design size is that cover rectangle, not the full
 * card. onMeasure saves its changed flag, and onLayout redoes the image bounds only when it was
 * set, while clip and text bounds are redone on every pass. Four extra image slots are created and
 * added on first request, and onDestroy recycles and clears them. Focus swaps a light animation
 * into the clip container.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.ComponentTypeHelper;
import app.ui.ImageSlotProvider;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import java.util.Arrays;

import layout.ComponentLayout;

public class CPRankHPicComponent extends TVBaseComponent implements ImageSlotProvider {
    /**
     * The cover rectangle sets the bounds of every cover layer, the text column's left edge and
     * the design size.
     */
    private static final Rect BASE_RECT = new Rect(0, 0, 332, 187);
    ColorDrawableView bgView;
    ColorDrawableView coverBgImage;
    ImageComponent rankImage;
    ImageComponent coverImage;
    ImageComponent frameImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable descriptionText;
    AnimatedDrawableView clipContainer;
    ImageComponent badgeImage;

    private boolean focusState;
    /**
     * Created once with the component and put back into the clip container on each focus gain.
     */
    LightAnimDrawable lightAnimDrawable = new LightAnimDrawable(DrawableGetter.getDrawable(R.drawable.focusLight));
    /**
     * Slot 0 holds the overlay, 1 the icon, 2 the subtitle image and 3 the progress image; each
     * stays null until its getter is called.
     */
    private ImageComponent[] imageSlots = new ImageComponent[4];

    private void layoutImages(int width, int height) {
        this.bgView.setVisibleBounds(0, 0, width, height);
        this.coverBgImage.setVisibleBounds(BASE_RECT.left, BASE_RECT.top, BASE_RECT.right, BASE_RECT.bottom);
        this.rankImage.setVisibleBounds(BASE_RECT.left, BASE_RECT.top, BASE_RECT.right, BASE_RECT.bottom);
        this.coverImage.setVisibleBounds(BASE_RECT.left, BASE_RECT.top, BASE_RECT.right, BASE_RECT.bottom);
        // The shadow reaches 60 past each edge. The badge is 92 wide at the right edge, running
        // from 60 above the bottom to 32 below it.
        this.frameImage.setVisibleBounds(-60, -60, width + 60, height + 60);
        this.badgeImage.setVisibleBounds(width - 92, height - 60, width, height + 32);
    }

    private void layoutTexts(int width, int height) {
        // The width limit is set again on every layout before the height is read, so the height
        // matches the 470 cap.
        this.titleText.setMaxWidthDesign(470);
        int heightDesign = this.titleText.getHeightDesign();
        int coverRight = BASE_RECT.right;
        int textRight = width - 24;
        // Texts start 24 right of the cover, at 332 + 24 = 356, and end 24 from the right edge.
        this.titleText.setVisibleBounds(coverRight + 24, 24, textRight, heightDesign + 24);
        this.subtitleText.setMaxWidthDesign(470);
        int heightDesign2 = this.subtitleText.getHeightDesign();
        // Centred vertically: with height 187 and a 36 high text, the bounds are 151 / 2 = 75 to
        // 223 / 2 = 111.
        this.subtitleText.setVisibleBounds(BASE_RECT.right + 24, (height - heightDesign2) / 2, textRight, (height + heightDesign2) / 2);
        this.descriptionText.setMaxWidthDesign(470);
        int heightDesign3 = this.descriptionText.getHeightDesign();
        // The description's bottom edge sits 34 above the card bottom, with its top one text
        // height higher still.
        this.descriptionText.setVisibleBounds(BASE_RECT.right + 24, (height - 34) - heightDesign3, textRight, height - 34);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            // The light only runs while focused; clearing it on blur drops the drawable.
            this.clipContainer.setDrawable(this.lightAnimDrawable);
        } else {
            this.clipContainer.setDrawable(null);
        }
        // Only when ClipUtils reports a clip path error is clipping turned off while focused and
        // on while not; otherwise the clip flag is left as it is.
        if (ClipUtils.isClipPathError()) {
            this.clipContainer.setClipEnabled(!focused);
        }
    }

    @Override
    protected void onMeasure(int i, int i2, boolean z, ComponentLayout.LayoutSize layoutSize) {
        // Saved before the base measure runs, so the next onLayout knows whether to redo the image
        // bounds.
        this.focusState = z;
        super.onMeasure(i, i2, z, layoutSize);
    }

    // Image slots are created on first request.
    public ImageComponent getOverlayImage() {
        ImageComponent[] imageComponentArr = this.imageSlots;
        // A slot is made and added as an element only once; each has* method reports whether it
        // exists without creating it.
        if (imageComponentArr[0] == null) {
            imageComponentArr[0] = ImageComponent.obtain();
            addElement(this.imageSlots[0]);
        }
        return this.imageSlots[0];
    }

    public boolean hasIconImage() {
        return this.imageSlots[1] != null;
    }

    public ImageComponent getIconImage() {
        ImageComponent[] imageComponentArr = this.imageSlots;
        if (imageComponentArr[1] == null) {
            imageComponentArr[1] = ImageComponent.obtain();
            addElement(this.imageSlots[1]);
        }
        return this.imageSlots[1];
    }

    public boolean hasSubtitleImage() {
        return this.imageSlots[2] != null;
    }

    public ImageComponent getSubtitleImage() {
        ImageComponent[] imageComponentArr = this.imageSlots;
        if (imageComponentArr[2] == null) {
            imageComponentArr[2] = ImageComponent.obtain();
            addElement(this.imageSlots[2]);
        }
        return this.imageSlots[2];
    }

    public boolean hasProgressImage() {
        return this.imageSlots[3] != null;
    }

    public ImageComponent getProgressImage() {
        ImageComponent[] imageComponentArr = this.imageSlots;
        if (imageComponentArr[3] == null) {
            imageComponentArr[3] = ImageComponent.obtain();
            addElement(this.imageSlots[3]);
        }
        return this.imageSlots[3];
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        this.frameImage.setDrawable(drawable);
    }

    public void setBadgeDrawable(Drawable drawable) {
        this.badgeImage.setDrawable(drawable);
    }

    public ImageComponent getCoverImage() {
        return this.coverImage;
    }

    public void setTitle(CharSequence charSequence) {
        // The title also becomes the content description.
        setContentDescription(charSequence);
        this.titleText.setTextIfChanged(charSequence);
        // A layout is requested because the text bounds depend on the measured text heights.
        requestLayout();
    }

    public void setSubtitle(CharSequence charSequence) {
        this.subtitleText.setTextIfChanged(charSequence);
        requestLayout();
    }

    public void setDescription(CharSequence charSequence) {
        this.descriptionText.setTextIfChanged(charSequence);
        requestLayout();
    }

    @Override
    public int getDesignWidth() {
        return BASE_RECT.width();
    }

    @Override
    public int getDesignHeight() {
        return BASE_RECT.height();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int width = getWidth();
        int height = getHeight();
        // When the last measure had no change, the image bounds from an earlier pass are kept.
        if (this.focusState) {
            layoutImages(width, height);
        }
        this.clipContainer.setVisibleBounds(0, 0, width, height);
        layoutTexts(width, height);
    }

    @Override
    public int getComponentType() {
        return ComponentTypeHelper.resolveType(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(this.bgView, this.coverBgImage, this.rankImage, this.coverImage, this.titleText, this.subtitleText, this.descriptionText, this.clipContainer, this.frameImage, this.badgeImage);
        // The shadow frame and badge show only while focused.
        setFocusedElement(this.frameImage, this.badgeImage);
        this.bgView.setColor(DrawableGetter.getColor(ResourceIds.cardBackground));
        this.coverBgImage.setColor(DrawableGetter.getColor(ResourceIds.cardBackground));
        this.rankImage.setDrawable(DrawableGetter.getDrawable(R.drawable.rankDecoration));
        this.frameImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));
        this.titleText.setTextSizeDesign(32.0f);
        this.titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryText));
        this.titleText.setMaxLines(1);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleText.setTextSizeDesign(28.0f);
        this.subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryText));
        this.subtitleText.setMaxLines(1);
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        this.descriptionText.setTextSizeDesign(28.0f);
        this.descriptionText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryText));
        this.descriptionText.setMaxLines(1);
        this.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        this.bgView.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        this.bgView.setRoundType(RoundType.ALL);
        this.coverBgImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        this.coverBgImage.setRoundType(RoundType.LEFT);
        this.coverImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        // The cover and the colour behind it round only their left corners, where they meet the
        // card's edge.
        this.coverImage.setRoundCorners(RoundType.LEFT);
        this.clipContainer.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        this.clipContainer.setRoundCorners(RoundType.ALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles each slot and then nulls the array, so later getters obtain fresh components.
        for (ImageComponent recycle : this.imageSlots) {
            ImageComponent.recycle(recycle);
        }
        Arrays.fill(this.imageSlots, (Object) null);
        this.focusState = false;
    }
}
