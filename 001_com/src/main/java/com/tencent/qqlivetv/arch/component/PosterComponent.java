/*
 * Base for poster cards drawn as canvas elements. It sets up the background, poster image, focus
 * mask holding the focus shadow, an ad icon and the inherited animation drawable, and lays them
 * out in design units. Each layout pass resolves the size. When the layout has really changed, it
 * clears the style flags and calls layoutViews; every pass then runs applyFocusLayout through
 * updateLayout. Bits 1 and 2 of stateFlags record that the focused or unfocused style has been
 * applied, so a focus change lays out again only when the style for the new state is missing.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import app.interpolator.CubicBezierInterpolator;
import app.score.ClipNode;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.lanvenex.video.util.DeviceUtils;

import java.util.Arrays;

import app.ui.ComponentTypeHelper;
import app.ui.ImageSlotProvider;
import app.util3.MeasureSpecUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import jq.ColorParser;
import layout.ComponentLayout;

public abstract class PosterComponent extends CPLottieComponent
        implements ImageSlotProvider {

    protected static final Interpolator focusInterpolator = new CubicBezierInterpolator(0.66f, 0.f, 0.34f, 1.f);

    /**
     * Slots for overlay (0), icon (1), subtitle (2) and progress (3) are filled on the first call
     * of their getter and returned to the ImageCanvas pool on unbind, so the array is all null
     * between bindings.
     */
    protected final ImageCanvas[] extraImages = new ImageCanvas[4];

    protected ColorCanvas backgroundImage;

    protected ImageCanvas posterImage;

    protected ClipNode focusMask;

    protected ImageCanvas focusShadow;

    protected ImageCanvas adIcon;

    private boolean focusedByTouch;
    /**
     * Bit 1 means the focused style has been applied and bit 2 the unfocused one; both are cleared
     * on a layout change and on unbind.
     */
    private int stateFlags;
    /**
     * Height of the poster area in design units, set through setDesignHeight; getContentRect uses
     * it as the content height.
     */
    private int designHeight;
    private CharSequence title = null;

    private boolean animationEnabled = false;
    private RoundType normalRoundType = RoundType.ALL;
    private RoundType focusedRoundType = RoundType.ALL;
    private boolean imageVisibleFlag = true;

    /**
     * Hook run at the end of each applyFocusLayout and on a focus change whose style is already
     * applied; it does nothing here.
     */
    protected void cancelPendingStart() {
    }

    /**
     * Its result decides in onBind whether the focus mask clips; it returns true here.
     */
    protected boolean runPendingStart() {
        return true;
    }

    @Override
    public void onBind() {
        super.onBind();
        lottieDrawable.setVisible(false);
        // Low-performance devices get no animation, which the focus logic reads through
        // isAnimationEnabled.
        animationEnabled = !DeviceUtils.isLowPerformanceDevice();
        adIcon.setZOrder(300);
        // The focus mask (with the focus shadow in it) shows only while focused.
        setFocusedElement(focusMask);
        setNormalElement(lottieDrawable);
        addElement(backgroundImage, posterImage, focusMask, adIcon, lottieDrawable);
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);
        backgroundImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundImage.setRoundType(RoundType.ALL);
        backgroundImage.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        focusMask.setClipOp(Region.Op.DIFFERENCE);
        focusMask.addChild(focusShadow);
        focusMask.setClipEnabled(runPendingStart());
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        adIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.ic_ad));
        adIcon.setVisible(false);
    }

    @Override
    protected void onLayoutItem(int parentWidth, int parentHeight, boolean layoutChanged,
                                ComponentLayout.LayoutSize layoutInfo) {
        super.onLayoutItem(parentWidth, parentHeight, layoutChanged, layoutInfo);
        int w = MeasureSpecUtils.resolveSize(layoutInfo.getWidth(), parentWidth);
        int h = MeasureSpecUtils.resolveSize(layoutInfo.getHeight(), parentHeight);
        // Recomputed on every layout pass as well as in onBind.
        animationEnabled = !DeviceUtils.isLowPerformanceDevice();
        // Only a real layout change clears the flags and recomputes the fixed rects. The height
        // passed on is getLayoutHeight, which subclasses may redefine, not the resolved h.
        if (layoutChanged) {
            stateFlags = 0;
            ColorParser.update(this);
            layoutViews(w, getLayoutHeight());
        }
        // Runs on every pass. When the flags are already set, nothing is restyled, but
        // cancelPendingStart still runs.
        updateLayout(w, h);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        for (ImageCanvas image : extraImages) {
            ImageCanvas.recycle(image);
        }
        Arrays.fill(extraImages, null);
        title = null;
        // Every field goes back to its default, so the next onBind starts from the same state.
        animationEnabled = false;
        normalRoundType = RoundType.ALL;
        focusedRoundType = RoundType.ALL;
        focusedByTouch = false;
        stateFlags = 0;
    }

    protected void layoutViews(int w, int h) {
        backgroundImage.setDesignRect(0, 0, w, h);
        posterImage.setDesignRect(0, 0, w, h);
        // The mask is a 10-unit strip below the poster, and the shadow extends past each edge by
        // the large border width. The ad icon is drawn at its drawable size, 5 units in from the
        // bottom-right corner.
        focusMask.setDesignRect(0, h, w, h + 10);
        focusShadow.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                w + DesignUIUtils.getBorderLarge(), h + DesignUIUtils.getBorderLarge());
        adIcon.setDesignRect(w - adIcon.getDrawableWidth() - 5, h - adIcon.getDrawableHeight() - 5, w - 5, h - 5);
    }

    /**
     * With animation enabled, both styles are applied once, so later focus changes find their flag
     * set and skip layout; otherwise only the style for the current focus state is applied. When
     * canAutoPlay is true, only the unfocused style is applied and both bits are set. Example:
     * with animation off, an unfocused layout sets bit 2. Gaining focus finds bit 1 clear, lays
     * out again and sets bit 1, so stateFlags becomes 3.
     */
    protected void applyFocusLayout(int w, int h, int offsetY) {
        boolean isFocused = isFocused();
        boolean isAnimate = isAnimationEnabled();
        if (canAutoPlay()) {
            applyUnfocusedStyle(w, h, offsetY);
            addStateFlag(3);
        } else {
            if ((isFocused || isAnimate) && !hasStateFlag(1)) {
                applyFocusedStyle(w, h, offsetY);
            }
            if ((!isFocused || isAnimate) && !hasStateFlag(2)) {
                applyUnfocusedStyle(w, h, offsetY);
            }
        }
        cancelPendingStart();
    }

    protected void updateLayout(int w, int h) {
        // offsetY is the layout height, so subclasses can place content below the poster; h is
        // passed through unchanged.
        applyFocusLayout(w, h, getLayoutHeight());
    }

    /**
     * Overrides must call super; otherwise the flag stays clear and every focus change lays out
     * again.
     */
    protected void applyFocusedStyle(int w, int h, int offsetY) {
        addStateFlag(1);
    }

    protected void applyUnfocusedStyle(int w, int h, int offsetY) {
        addStateFlag(2);
    }

    /**
     * The drawable goes through prepareDrawable first, and then the poster and background
     * visibility is updated.
     */
    public void setPosterImage(Drawable drawable) {
        posterImage.setDrawable(prepareDrawable(drawable));
        hasPlayMode();
    }

    /**
     * A null argument leaves that side unchanged. The type applied depends on focus, and the
     * poster uses a clip path only when the two types differ and ClipUtils reports no clip-path
     * error.
     */
    public void setRoundTypes(RoundType normal, RoundType focused) {
        boolean changed = false;
        if (normal != null && normal != normalRoundType) {
            normalRoundType = normal;
            changed = true;
        }
        if (focused != null && focused != focusedRoundType) {
            focusedRoundType = focused;
            changed = true;
        }
        if (changed) {
            // The test compares the stored types, so a null argument keeps its side's current value.
            posterImage.setClipPathEnabled(focusedRoundType != normalRoundType && !ClipUtils.isClipPathError());
            updateRoundType();
        }
    }

    private void updateRoundType() {
        RoundType type = isFocused() ? focusedRoundType : normalRoundType;
        posterImage.setRoundType(type);
    }

    public ImageCanvas getPosterImage() {
        return posterImage;
    }

    public ImageCanvas getFocusShadow() {
        return focusShadow;
    }

    public boolean isPosterVisible() {
        return posterImage.hasDrawable();
    }

    /**
     * With an image, the poster follows imageVisibleFlag and the background is hidden; without
     * one, the background is shown in the poster's place.
     */
    protected void hasPlayMode() {
        if (posterImage.hasDrawable()) {
            posterImage.setVisible(imageVisibleFlag);
            backgroundImage.setVisible(false);
        } else {
            posterImage.setVisible(false);
            backgroundImage.setVisible(true);
        }
    }

    public void setAdIconVisible(boolean visible) {
        adIcon.setVisible(visible);
    }

    /**
     * The flag checked is the one for the new state, 1 for focused and 2 for unfocused. The round
     * type is updated last so that it matches the new focus.
     */
    @Override
    public void onFocusChange(boolean focused) {
        super.onFocusChange(focused);
        setFocusedByTouch(focused);
        if (hasStateFlag(focused ? 1 : 2)) {
            cancelPendingStart();
        } else {
            updateLayout(getViewWidth(), getViewHeight());
        }
        updateRoundType();
    }

    @Override
    public boolean isFocusedState() {
        return false;
    }

    public void setFocusMaskDrawable(Drawable drawable) {
        // ignored
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        // ignored
    }

    /**
     * Takes a canvas from the ImageCanvas pool; onUnbind returns it.
     */
    private ImageCanvas createExtraImage() {
        return ImageCanvas.obtain();
    }

    /**
     * Each getter creates its canvas on first use, so calling it also makes the matching
     * has-method return true.
     */
    @Override
    public ImageCanvas getOverlayImage() {
        if (extraImages[0] == null) {
            extraImages[0] = createExtraImage();
        }
        return extraImages[0];
    }

    @Override
    public ImageCanvas getIconImage() {
        if (extraImages[1] == null) {
            extraImages[1] = createExtraImage();
        }
        return extraImages[1];
    }

    @Override
    public ImageCanvas getSubtitleImage() {
        if (extraImages[2] == null) {
            extraImages[2] = createExtraImage();
        }
        return extraImages[2];
    }

    @Override
    public ImageCanvas getProgressImage() {
        if (extraImages[3] == null) {
            extraImages[3] = createExtraImage();
        }
        return extraImages[3];
    }

    @Override
    public boolean hasIconImage() {
        return extraImages[1] != null;
    }

    @Override
    public boolean hasSubtitleImage() {
        return extraImages[2] != null;
    }

    @Override
    public boolean hasProgressImage() {
        return extraImages[3] != null;
    }

    @Override
    public int getComponentType() {
        return ComponentTypeHelper.getComponentType(this);
    }

    public int getLayoutWidth() {
        return getViewWidth();
    }

    /**
     * Used as the height in layoutViews and as offsetY in updateLayout; subclasses may return the
     * design height instead.
     */
    public int getLayoutHeight() {
        return getViewHeight();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        setContentDescription(title);
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void onIndexChanged(int position) {
        // ignored
    }

    public void onFocusChange(View parent, boolean isFocused) {
        updatePlayback(isFocused);
    }

    public void setFocusedByTouch(boolean focused) {
        focusedByTouch = focused;
    }

    public boolean isFocusedByTouch() {
        return focusedByTouch;
    }

    public int getLayoutHeightPx() {
        // Converts the design-unit layout height to pixels.
        return AutoDesignUtils.designpx2px(getLayoutHeight());
    }

    public int getLayoutWidthPx() {
        return AutoDesignUtils.designpx2px(getViewWidth());
    }

    public int startDelayed() {
        return getLayoutHeight();
    }

    /**
     * True only when every bit of flag is set, so hasStateFlag(3) needs both styles to have been
     * applied.
     */
    public boolean hasStateFlag(int flag) {
        return (stateFlags & flag) == flag;
    }

    public void addStateFlag(int flag) {
        this.stateFlags |= flag;
    }

    /**
     * When true, applyFocusLayout applies only the unfocused style and marks both styles as done;
     * it returns false here.
     */
    protected boolean canAutoPlay() {
        return false;
    }

    /**
     * A layout is requested because layoutViews and getContentRect depend on this height.
     */
    public void setDesignHeight(int height) {
        designHeight = height;
        requestLayout();
    }

    public int getDesignHeight() {
        return designHeight;
    }

    @Override
    public void getContentRect(Rect bounds) {
        super.getContentRect(bounds);
        bounds.bottom = bounds.top + AutoDesignUtils.designpx2px(getDesignHeight());
    }

    /**
     * Empty hook called from onFocusChange(View, boolean).
     */
    public void updatePlayback(boolean focus) {

    }

    // 扩展接口。由子元素执行具体行为
    protected Drawable prepareDrawable(Drawable drawable) {
        return drawable;
    }

    /**
     * Empty callbacks for subclasses to override.
     */
    public void onCountChanged(int count) { }
    @Override
    public void onVisibilityChanged(boolean visible) { }
    public void onStateChanged(int state) { }
}
