/*
 * A poster card whose drawing elements are obtained by PosterComponentState and then wired in
 * onCreate into focused, unfocused and top layers. Measuring records the size and, when the size
 * changed, clears the layout bits and lays out the background and images. It then runs a layout
 * pass chosen by focus: stateFlags keeps bit 1 once the focused pass has run and bit 2 once the
 * unfocused pass has run, so a focus change only relays out when its pass is missing. Each time a
 * main, sub or primary drawable is set, the visibility of the primary drawable, main image, sub
 * image and placeholder background is worked out again. Round corner types switch between a
 * focused and an unfocused value, and onDestroy recycles the lazily filled image slots and resets
 * most per-card flags.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import app.scene.ClientSceneProxy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import slot.DrawableHolder;
import slot.LayoutHolder;
import slot.StateHolder;
import slot.TextAware;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.drawable.CPLightAnimDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import app.interpolator.LookupTableInterpolator;
import app.score.ClipNode;
import jq.ColorParser;
import app.ui.ComponentTypeHelper;
import app.ui.ImageSlotProvider;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.BaseDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;

import layout.ComponentLayout;
import layout.MeasuredSize;
import layout.ViewSizeHelper;

import app.util3.MeasureSpecUtils;

/**
 * Common poster CP base.
 */
public abstract class CPPosterComponent extends CPLottieComponent
        implements ImageSlotProvider,
                   MeasuredSize,
                   TextAware,
                   DrawableHolder,
                   LayoutHolder,
                   StateHolder {

    protected static final Interpolator interpolator =
            new LookupTableInterpolator(0.66f, 0, 0.34f, 1f);

    // region Component definitions
    protected ImageComponent mainImage; // Main poster

    protected ImageComponent subImage; // Secondary image

    /**
     * With clipping enabled, this cuts the area it is laid out on out of the highlight frame's
     * drawing. That area is a 10-px strip directly under the image area.
     */
    protected ClipNode clipMask;

    protected ImageComponent highlightImage; // Highlight frame

    /**
     * Badge kept 5 px inside the bottom-right corner of the image area, hidden until
     * setBadgeVisible(true) and drawn with z-order 300.
     */
    protected ImageComponent cornerMark;

    protected ImageComponent labelImage; // Label, shown only in compact mode

    /**
     * Handed out through getOverlayImage, which caches it in imageSlots[0].
     */
    protected ImageComponent overlayImage;
    protected AnimatedDrawableView frameDrawable; // Frame

    /**
     * Once it holds a drawable, this replaces the main image and hides the sub image and the
     * placeholder background.
     */
    protected AnimatedDrawableView primaryDrawable;
    /**
     * Hidden by default and shown only in focus mode; it starts animating as soon as a drawable is
     * set.
     */
    protected AnimatedDrawableView secondaryDrawable;
    /**
     * Cached in imageSlots[2] by getSubtitleImage.
     */
    protected ImageComponent subtitleImage;

    /**
     * Cached in imageSlots[1] by getIconImage.
     */
    protected ImageComponent iconImage;
    /**
     * Cached in imageSlots[3] by getProgressImage.
     */
    protected ImageComponent progressImage;

    /**
     * Placeholder background shown while neither the primary drawable nor the main image has a
     * drawable; created in onCreateBackground.
     */
    protected ColorDrawableView backgroundCanvas;
    // endregion

    private int width;
    /**
     * Measured height; it is also the design height and, unless overridden, the poster height.
     */
    private int height;
    /**
     * In design px and zero until setContentHeight is called, so by default getContentRect reports
     * a zero-height rect.
     */
    private int contentHeight;
    // whether the main image stays visible while the primary drawable is shown
    private boolean mainVisible;
    /**
     * False while focus mode is on; it keeps updateImageVisibility from showing the main and sub
     * images.
     */
    private boolean bottomVisible = true;
    // whether the placeholder background may show while no image has a drawable
    private boolean placeholderVisible = true;
    /**
     * Follows focus through onFocusChanged.
     */
    private boolean selected;
    // whether the card draws its shadow (a gradient under its focused texts)
    private boolean shadowEnabled = true;
    // Compact mode: the main image gets a fixed inset rect and the label can be shown
    private boolean compactMode;

    /**
     * Lazy cache of the overlay (0), icon (1), subtitle (2) and progress (3) images. Each
     * has*Image check is true only after its getter has run once, and onDestroy recycles the
     * entries and empties the array.
     */
    protected final ImageComponent[] imageSlots = new ImageComponent[4];
    protected CPLightAnimDrawable lightAnimDrawable = null;

    private final String logTag = "CPPosterComponent_" + hashCode();

    private CharSequence contentDesc = null;
    /**
     * True when onCreate or the latest measure ran off the main thread; it makes layoutByFocus run
     * both the focused and the unfocused pass.
     */
    private boolean clipWorkaround = false;
    private RoundType roundType = RoundType.ALL;
    private RoundType focusedRoundType = RoundType.ALL;

    /**
     * Bit 1 means the focused pass has run and bit 2 the unfocused one. Both are cleared when the
     * measured size changes and in onDestroy.
     */
    private int stateFlags;
    /**
     * Written by onMeasure and setReady and read by isReady.
     */
    private final AtomicBoolean readyFlag = new AtomicBoolean(false);

    /**
     * selected is updated before updateFocusState relays out and switches the round type.
     */
    @Override
    public void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        setSelected(isFocused);
        updateFocusState(isFocused);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(wSpec, hSpec, changed, outSize);
        this.width = MeasureSpecUtils.resolveSize(outSize.getWidth(), wSpec);
        this.height = MeasureSpecUtils.resolveSize(outSize.getHeight(), hSpec);
        // Checked again on every measure, so one measure off the main thread is enough to make the
        // next layout run both passes.
        this.clipWorkaround = !MainThreadChecker.isMainThread();
        if (changed) {
            // A new size makes both earlier passes stale, so clearing the bits lets them run again
            // for that size.
            stateFlags = 0;
            ColorParser.update(this);
            layoutLottie(width, getPosterHeight());
            // The images are laid out only once the component reports itself created; layoutLottie
            // copes with a missing background on its own.
            if (isCreated()) {
                layoutImages(width, getLayoutHeight());
            }
        }

        // A created component is laid out again and marked not ready, while one measured before
        // creation is marked ready.
        if (isCreated()) {
            relayout(width, height);
            readyFlag.set(false);
        } else {
            readyFlag.set(true);
        }
    }

    @Override
    public boolean hasSubtitleImage() {
        return this.imageSlots[2] != null;
    }

    public AnimatedDrawableView getPrimaryDrawable() {
        return primaryDrawable;
    }

    public ImageComponent getMainImage() {
        return mainImage;
    }

    /**
     * Returns the placeholder background, not the Lottie drawable.
     */
    public BaseDrawableView getLottieLayer() {
        return backgroundCanvas;
    }

    public ImageComponent getSubImage() {
        return subImage;
    }

    @Override
    public int getPosterHeight() {
        return getDesignHeight();
    }

    public AnimatedDrawableView getSecondaryDrawable() {
        return secondaryDrawable;
    }

    public ImageComponent getLabelImage() {
        return labelImage;
    }

    /**
     * Read once in onCreate to switch the clip mask around the highlight frame on or off;
     * CPPosterLoopComponent returns false.
     */
    protected boolean shouldApplyMask() {
        return true;
    }

    /**
     * When true, layout always runs the unfocused pass and marks both passes as done.
     */
    protected boolean useTwoPassLayout() {
        return false;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * The size the images are laid out in: the measured width, and the poster height unless a
     * card lays its images over another height.
     */
    public int getLayoutWidth() {
        return width;
    }

    public int getLayoutHeight() {
        return getPosterHeight();
    }

    /**
     * The height of the picture part of the card; by default the poster height.
     */
    public int getPicHeight() {
        return getPosterHeight();
    }

    /**
     * Same lazy pattern as the other slot getters: the first call caches the field, and later
     * calls return the cached entry.
     */
    @Override
    public ImageComponent getProgressImage() {
        if (imageSlots[3] == null) {
            imageSlots[3] = progressImage;
        }
        return imageSlots[3];
    }

    public boolean hasAnyImage() {
        return mainImage.hasDrawable() || primaryDrawable.hasDrawable();
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onCreateBackground() {
        ColorDrawableView textureView = ColorDrawableView.obtain();
        this.backgroundCanvas = textureView;
        textureView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        textureView.setCornerType(RoundType.ALL);
        textureView.setColor(DrawableGetter.getColor(ResourceIds.poster_placeholder));
        addElement(this.backgroundCanvas);
        setUnFocusElement(this.backgroundCanvas);
    }

    public boolean isClipWorkaround() {
        return clipWorkaround;
    }

    public boolean isReady() {
        return readyFlag.get();
    }

    /**
     * Every bit of flag must be set: hasStateFlag(3) is true only after both passes have run,
     * while hasStateFlag(1) needs just the focused pass.
     */
    public boolean hasStateFlag(int flag) {
        return (stateFlags & flag) == flag;
    }

    public void setBadgeVisible(boolean visible) {
        cornerMark.setVisible(visible);
    }

    /**
     * adjustDrawable lets a subclass wrap the drawable before it is stored; visibility is then
     * worked out again at once.
     */
    public void setMainDrawable(Drawable drawable) {
        mainImage.setDrawable(adjustDrawable(drawable));
        updateImageVisibility();
    }

    public void setPrimaryDrawable(Drawable drawable) {
        primaryDrawable.setDrawable(drawable);
        updateImageVisibility();
    }

    /**
     * A null argument keeps the current value. Nothing happens unless at least one type actually
     * changes.
     */
    public void setRoundType(RoundType roundType, RoundType focusedRoundType) {
        boolean isChanged = false;
        if (roundType != null && roundType != this.roundType) {
            this.roundType = roundType;
            isChanged = true;
        }
        if (focusedRoundType != null && focusedRoundType != this.focusedRoundType) {
            this.focusedRoundType = focusedRoundType;
            isChanged = true;
        }

        if (isChanged) {
            // Round clipping is on only when the focused and unfocused types differ and clip paths
            // work. For example, updateRoundType(true) passes TOP for both, which turns clipping
            // off.
            mainImage.setRoundClipEnabled(this.focusedRoundType != this.roundType && !ClipUtils.isClipPathError());
            subImage.setRoundClipEnabled(mainImage.isRoundClipEnabled());
            applyRoundType();
        }
    }

    /**
     * A small poster rounds only its top corners, focused or not, so its bottom edge meets the
     * text below it; any other poster rounds all four.
     */
    public void updateRoundType(boolean isSmall) {
        RoundType type = isSmall ? RoundType.TOP : RoundType.ALL;
        setRoundType(type, type);
    }

    /**
     * Stretches the placeholder background over the whole card; it is skipped while
     * onCreateBackground has not yet run.
     */
    protected void layoutLottie(int componentWidth, int componentHeight) {
        if (backgroundCanvas != null) {
            backgroundCanvas.setDesignRect(0, 0, componentWidth, componentHeight);
        }
    }

    /**
     * Lays out thumbnail-related images to match the layout size.
     *
     * @param componentWidth  Component width
     * @param componentHeight Component height
     */
    public void layoutImages(int componentWidth, int componentHeight) {
        // Compact mode puts the main image in a fixed inset rect in design px, whatever the card
        // size; every other element still fills the whole area.
        if (compactMode) {
            mainImage.setDesignRect(15, 68, 243, 296);
        } else {
            mainImage.setDesignRect(0, 0, componentWidth, componentHeight);
        }
        subImage.setDesignRect(0, 0, componentWidth, componentHeight);
        primaryDrawable.setDesignRect(0, 0, componentWidth, componentHeight);
        secondaryDrawable.setDesignRect(0, 0, componentWidth, componentHeight);
        // For a layout height of 300 the mask spans 300 to 310 vertically, just under the images.
        clipMask.setDesignRect(0, componentHeight, componentWidth, componentHeight + 10);

        // The highlight frame reaches the large border width past each edge of the image area.
        highlightImage.setDesignRect(-DesignUIUtils.getBorderLarge(),
                        -DesignUIUtils.getBorderLarge(),
                        DesignUIUtils.getBorderLarge() + componentWidth,
                        DesignUIUtils.getBorderLarge() + componentHeight);

        // Sized to its drawable with a 5-px margin. For example, a 20x20 drawable on a 260x300
        // area gets (235, 275, 255, 295).
        cornerMark.setDesignRect(componentWidth - cornerMark.getDrawableWidth() - 5,
                componentHeight - cornerMark.getDrawableHeight() - 5,
                componentWidth - 5,
                componentHeight - 5);

        frameDrawable.setDesignRect(0, 0, componentWidth, componentHeight);
        labelImage.setDesignRect(0, 0, componentWidth, componentHeight);
    }

    /**
     * Takes effect at the next updateImageVisibility, and matters only while the primary drawable
     * is shown.
     */
    public void setMainVisible(boolean visible) {
        mainVisible = visible;
    }

    @Override
    public ImageComponent getIconImage() {
        if (imageSlots[1] == null) {
            imageSlots[1] = iconImage;
        }
        return imageSlots[1];
    }

    public void setSubImage(Drawable drawable) {
        subImage.setDrawable(adjustDrawable(drawable));
        updateImageVisibility();
    }

    /**
     * Visibility is left unchanged, so the drawable appears only while focus mode is on.
     */
    public void setSecondaryDrawable(Drawable drawable) {
        secondaryDrawable.setDrawable(drawable);
        secondaryDrawable.setAutoStart(true);
    }

    /**
     * Puts the secondary drawable in place of the main and sub images. bottomVisible then stops
     * later visibility updates from bringing those images back until focus mode is turned off.
     */
    public void setFocusMode(boolean enabled) {
        secondaryDrawable.setVisible(enabled);
        mainImage.setVisible(!enabled);
        subImage.setVisible(!enabled);
        bottomVisible = !enabled;
        resetAnimation();
    }

    @Override
    public void getContentRect(Rect r) {
        super.getContentRect(r);
        r.set(r.left, r.top, r.right, r.top + AutoDesignUtils.designpx2px(getContentHeight()));
    }

    /**
     * Subclasses override this to place their focused elements. The base only records bit 1, which
     * stops layoutByFocus from running the pass again.
     */
    protected void markFocusedLayout(int componentWidth, int componentHeight, int textbarHeight) {
        addStateFlag(1);
    }

    @Override
    public int getPosterHeightPx() {
        return AutoDesignUtils.designpx2px(getPosterHeight());
    }

    @Override
    public int getDesignHeight() {
        return height;
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    public boolean isFocusShadowEnabled() {
        return shadowEnabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setHighlightDrawable(Drawable drawable) {
        highlightImage.setDrawable(drawable);
    }

    /**
     * Shows or hides the highlight frame.
     */
    public void setHighlighted(boolean highlighted) {
        highlightImage.setVisible(highlighted);
    }

    @Override
    public int getDesignWidth() {
        return width;
    }

    /**
     * Used at the next layoutImages call; the label's visibility is not worked out again here.
     */
    public void setCompactMode(boolean enabled) {
        this.compactMode = enabled;
        requestLayout();
    }

    public boolean compactMode() {
        return compactMode;
    }

    public void setContentDesc(CharSequence contentDesc) {
        this.contentDesc = contentDesc;
        setContentDescription(contentDesc);
    }

    /**
     * The poster's main text; the base keeps it as the content description, subclasses also
     * show it.
     */
    public void setMainText(CharSequence text) {
        setContentDesc(text);
    }

    /**
     * The label shows only when it has a drawable and compact mode is already on.
     */
    public void setLabelDrawable(Drawable drawable) {
        labelImage.setDrawable(drawable);
        labelImage.setVisible(drawable != null && compactMode);
        requestLayout();
    }

    @Override
    public ImageComponent getSubtitleImage() {
        if (imageSlots[2] == null) {
            imageSlots[2] = subtitleImage;
        }
        return imageSlots[2];
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        requestLayout();
    }

    public void setReady(boolean ready) {
        readyFlag.set(ready);
    }

    public void setClipWorkaround(boolean clipWorkaround) {
        this.clipWorkaround = clipWorkaround;
    }

    /**
     * Receives true from the show end listener and false from the hide end listener; subclasses
     * override it to react.
     */
    public void onShowAnimationEnd(boolean show) {
        // no-op
    }

    @Override
    public boolean hasProgressImage() {
        return this.imageSlots[3] != null;
    }

    /**
     * Bits only ever accumulate; only a size change in onMeasure or onDestroy clears them.
     */
    public void addStateFlag(int flag) {
        stateFlags |= flag;
    }

    /**
     * The poster height is passed as the textbar height.
     */
    public void relayout(int componentWidth, int componentHeight) {
        layoutByFocus(componentWidth, componentHeight, getPosterHeight());
    }

    @Override
    public int getPosterWidth() {
        return getDesignWidth();
    }

    /**
     * Runs only the pass for the current focus state, or both passes under the clip workaround,
     * and skips a pass whose bit is already set. For example, when focused on the main thread with
     * flags 0, only markFocusedLayout runs and the flags become 1; a later unfocus runs the
     * unfocused pass and the flags become 3.
     */
    public void layoutByFocus(int componentWidth, int componentHeight, int textbarHeight) {
        boolean isFocused = isFocused();
        boolean isClipWorkaround = isClipWorkaround();
        if (useTwoPassLayout()) {
            markUnfocusedLayout(componentWidth, componentHeight, textbarHeight);
            // Both bits are set even though only the unfocused pass ran, so focus changes never
            // trigger another pass.
            addStateFlag(3);
        } else {
            if ((isFocused || isClipWorkaround) && !hasStateFlag(1)) {
                markFocusedLayout(componentWidth, componentHeight, textbarHeight);
            }
            if ((!isFocused || isClipWorkaround) && !hasStateFlag(2)) {
                markUnfocusedLayout(componentWidth, componentHeight, textbarHeight);
            }
        }
        // Called even when both passes were skipped.
        onLayoutDone();
    }

    // Callback invoked after layout completes
    protected void onLayoutDone() {
    }

    @Override
    public int getPosterWidthPx() {
        return AutoDesignUtils.designpx2px(getDesignWidth());
    }

    /**
     * Hook for subclasses; the base returns the drawable as it is.
     */
    protected Drawable adjustDrawable(Drawable drawable) {
        return drawable;
    }

    protected void markUnfocusedLayout(int componentWidth, int componentHeight, int textbarHeight) {
        addStateFlag(2);
    }

    @Override
    public boolean hasIconImage() {
        return this.imageSlots[1] != null;
    }

    /**
     * Relays out only when the pass for the new focus state is missing; otherwise it just calls
     * onLayoutDone.
     */
    public void updateFocusState(boolean isFocused) {
        if (!hasStateFlag(isFocused ? 1 : 2)) {
            relayout(getDesignWidth(), getDesignHeight());
        } else {
            onLayoutDone();
        }
        applyRoundType();
        // When clip paths fail, these drawables are round-clipped only while unfocused.
        if (ClipUtils.isClipPathError()) {
            primaryDrawable.setRoundClipped(!isFocused);
            frameDrawable.setRoundClipped(!isFocused);
            secondaryDrawable.setRoundClipped(!isFocused);
        }
    }

    /**
     * The frame and the label keep the round type set in onCreate and do not follow focus.
     */
    private void applyRoundType() {
        RoundType roundType = isFocused() ? focusedRoundType : this.roundType;
        mainImage.setRoundType(roundType);
        subImage.setRoundType(roundType);
        primaryDrawable.setRoundType(roundType);
        secondaryDrawable.setRoundType(roundType);
    }

    /**
     * Priority is primary drawable, then main image, then the placeholder background, and only one
     * of these is the shown base layer at a time.
     */
    protected void updateImageVisibility() {
        if (primaryDrawable.hasDrawable()) {
            primaryDrawable.setAutoStart(true);
            primaryDrawable.setVisible(true);
            // The main image stays under the primary drawable only after setMainVisible(true) and
            // while focus mode is off.
            mainImage.setVisible(mainVisible && bottomVisible);
            subImage.setVisible(false);
            if (backgroundCanvas != null) {
                backgroundCanvas.setVisible(false);
            }
        } else if (mainImage.hasDrawable()) {
            primaryDrawable.setVisible(false);
            mainImage.setVisible(bottomVisible);
            subImage.setVisible(subImage.hasDrawable() && bottomVisible);
            if (backgroundCanvas != null) {
                backgroundCanvas.setVisible(false);
            }
        } else {
            primaryDrawable.setVisible(false);
            mainImage.setVisible(false);
            // The sub image can still show even when there is no main image.
            subImage.setVisible(subImage.hasDrawable() && bottomVisible);
            if (backgroundCanvas != null) {
                backgroundCanvas.setVisible(placeholderVisible);
            }
        }
    }

    /**
     * Lets the placeholder background show (the default) or keeps it hidden while no image has a
     * drawable; a shown image hides it either way.
     */
    public void setPlaceholderVisible(boolean visible) {
        placeholderVisible = visible;
        // Turning the placeholder back on does not show it at once; the next updateImageVisibility
        // call does.
        if (backgroundCanvas != null && !visible) {
            backgroundCanvas.setVisible(false);
        }
    }

    /**
     * The colour of the placeholder background.
     */
    public void setPlaceholder(int color) {
        if (backgroundCanvas != null) {
            backgroundCanvas.setColor(color);
        }
    }

    /**
     * These bounds hold only until layoutImages runs again and resets the frame to the full area.
     */
    public void setFrameBounds(int l, int t, int r, int b) {
        frameDrawable.setDesignRect(l, t, r, b);
    }

    @Override
    public ImageComponent getOverlayImage() {
        if (imageSlots[0] == null) {
            imageSlots[0] = overlayImage;
        }
        return imageSlots[0];
    }

    @Override
    public int getComponentType() {
        return ComponentTypeHelper.getComponentType(this);
    }

    /**
     * This and the setters below are empty, and isPlaying always returns false; subclasses that
     * show text colours, corner or tag drawables, or a playing state override them.
     */
    @Override
    public void setMainTextColor(int color) {
    }

    @Override
    public void setCornerDrawable(Drawable drawable) {
    }

    @Override
    public void setTagDrawable(Drawable drawable) {
    }

    @Override
    public int getMeasuredWidth() {
        return ViewSizeHelper.getMeasuredWidth(this);
    }

    @Override
    public int getMeasuredHeight() {
        return ViewSizeHelper.getMeasuredHeight(this);
    }

    @Override
    public int getType() {
        return ViewSizeHelper.getType(this);
    }

    @Override
    public void setSecondaryTextColor(int color) {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public void setThirdTextColor(int color) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // lottieDrawable is expected from LottieComponentState; it stays hidden and is registered
        // as a normal element.
        lottieDrawable.setUseCache(ClientSceneProxy.getDetailSceneHelper().isLottieCacheEnabled());
        lottieDrawable.setVisible(false);
        // Creating the component off the main thread turns the clip workaround on before the first
        // measure.
        clipWorkaround = !MainThreadChecker.isMainThread();

        cornerMark.setZOrder(300);

        // The clip mask, frame and sub image go into the focused layer. The frame is also
        // registered as a top element, along with the four slot images.
        setFocusedElement(clipMask, frameDrawable, subImage);
        setNormalElement(lottieDrawable);
        addElement(labelImage, mainImage, subImage, primaryDrawable, secondaryDrawable, clipMask, cornerMark, frameDrawable, lottieDrawable);
        addTopElement(frameDrawable, overlayImage, subtitleImage, iconImage, progressImage);

        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mainImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        mainImage.setRoundType(RoundType.ALL);
        subImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        subImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        subImage.setRoundType(RoundType.ALL);

        // DIFFERENCE follows Region.Op: the mask rect is taken out of the clip, so the highlight
        // frame draws everywhere except that strip.
        clipMask.setClipOp(Region.Op.DIFFERENCE);
        clipMask.addChild(highlightImage);
        clipMask.setClipEnabled(shouldApplyMask());
        highlightImage.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_hightlight_border));
        cornerMark.setDrawable(DrawableGetter.getDrawable(R.drawable.score_icon_tips_arrow));
        // The badge stays hidden until setBadgeVisible(true).
        cornerMark.setVisible(false);

        frameDrawable.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        frameDrawable.setRoundType(RoundType.ALL);

        primaryDrawable.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        primaryDrawable.setRoundType(RoundType.ALL);
        secondaryDrawable.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        secondaryDrawable.setRoundType(RoundType.ALL);
        secondaryDrawable.setVisible(false);

        labelImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        labelImage.setRoundType(RoundType.ALL);
        labelImage.setVisible(false);
    }

    @Override
    protected void onDestroy() {
        // Recycles the cached slot images and restores most field defaults. compactMode,
        // mainVisible, bottomVisible, contentHeight and width and height are left as they are.
        super.onDestroy();
        for (ImageComponent component : imageSlots) {
            ImageComponent.recycle(component);
        }
        Arrays.fill(imageSlots, null);
        contentDesc = null;
        clipWorkaround = false;
        roundType = RoundType.ALL;
        focusedRoundType = RoundType.ALL;
        selected = false;
        shadowEnabled = true;
        placeholderVisible = true;
        stateFlags = 0;
        readyFlag.set(false);
    }

    /**
     * Forwards an animator's end to onShowAnimationEnd with the show value fixed at construction.
     */
    private class AnimationEndListener extends AnimatorListenerAdapter {

        private final boolean show;

        public AnimationEndListener(boolean show) {
            this.show = show;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onShowAnimationEnd(show);
        }
    }

    private final AnimationEndListener showEndListener = new AnimationEndListener(true);
    private final AnimationEndListener hideEndListener = new AnimationEndListener(false);

    /** Lays the elements out again after one of them changed its content. */
    protected void updateViews() {
        requestLayout();
    }
}
