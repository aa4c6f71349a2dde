/*
 * Abstract poster view that paints its content as canvas elements: a solid text fill, a static
 * picture, an animated picture, a focus shadow, a play-status icon and up to four corner tags
 * created on demand. Layout runs from onMeasureElements and onLayoutElements through
 * layoutCanvases, then updateLayoutSize, refreshLayout and updatePicLayout, which places the play
 * icon before the onLayoutChanged hook runs. A focus change goes through the same layout path,
 * switches corner rounding between the normal and focused round types, and enlarges the view so
 * the 60-pixel shadow margin fits. setScaleX and setScaleY keep the scale callers ask for apart
 * from that enlargement, and subclasses fill in secondary text, animated canvases and the empty
 * hooks.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.lanvenex.svideo.R;
import app.interpolator.CubicBezierInterpolator;
import com.lanvenex.video.ui.canvas.CanvasColorElement;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.PicTextLayoutListener;
import com.tencent.qqlivetv.arch.util.SpanUtils;

/**
 * 基类
 */
public abstract class PosterView extends SpecifySizeView implements PicTextLayoutListener {
    /**
     * Shared by every instance: a cubic Bézier with control points (0.66, 0) and (0.34, 1), so
     * motion starts and ends slowly.
     */
    protected static final Interpolator interpolator = new CubicBezierInterpolator(0.66f, 0.f, 0.34f, 1.f);
    //左上 右上 左下 右下
    protected CanvasDrawableElement[] tagCanvases = new CanvasDrawableElement[4];
    /**
     * Solid color fill, shown only when neither picture has a drawable (see updateBackgroundMode).
     */
    protected CanvasColorElement textCanvas = new CanvasColorElement();
    protected CanvasDrawableElement backgroundPicCanvas = new CanvasDrawableElement();
    protected CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    protected CanvasDrawableElement adIconCanvas = new CanvasDrawableElement();
    protected CanvasDrawableElement backgroundGifCanvas = new CanvasDrawableElement();
    /**
     * Stays null when the common_light drawable cannot be loaded.
     */
    protected LightAnimDrawable lightDrawable = null;
    protected CanvasDrawableElement playStatusIconCanvas = new CanvasDrawableElement();
    /**
     * Also set as the view's content description in setMainText.
     */
    private CharSequence mainText = null;
    /**
     * Inverse of isSizeAdaptive, computed at construction and again on every layout pass.
     */
    private boolean sizeFixed = false;

    /**
     * Round types for the unfocused and focused states; applyRoundType picks one by isFocused().
     */
    private RoundType normalRoundType = RoundType.ALL;
    private RoundType focusRoundType = RoundType.ALL;
    /**
     * One listener per direction, so the end callback knows whether focus came in or went out.
     */
    private AnimationEndListener focusInListener = new AnimationEndListener(true);
    private AnimationEndListener focusOutListener = new AnimationEndListener(false);

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain down to this one, and the four-argument one
     * calls initCanvases itself, so it runs once per instance.
     */
    public PosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCanvases();
    }

    @TargetApi(21)
    public PosterView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initCanvases();
    }

    private void initCanvases() {
        // This runs during construction, so a subclass override of isSizeAdaptive executes before
        // the subclass's own fields are initialised and must not depend on them.
        sizeFixed = !isSizeAdaptive();

        addDrawElement(textCanvas);
        addDrawElement(backgroundPicCanvas);
        addDrawElement(playStatusIconCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(backgroundGifCanvas);

        // The local shadows the field; the field is set only when the drawable was found.
        Drawable lightDrawable = DrawableGetter.getDrawable(R.drawable.common_light);
        if (lightDrawable != null) {
            this.lightDrawable = new LightAnimDrawable(lightDrawable);
        }
        // Text fill at level 7, shadow and play icon at 6; the pictures keep the element class's
        // default level.
        textCanvas.setDrawLevel(7);
        focusShadowCanvas.setDrawLevel(6);
        playStatusIconCanvas.setDrawLevel(6);
        backgroundPicCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Picture corners start at radius 8 on all four sides until setRoundType or a focus change
        // applies another RoundType.
        backgroundPicCanvas.setRoundRadius(8.0F);
        backgroundPicCanvas.setRoundCorner(true, RoundType.ALL);
        textCanvas.setColor(DrawableGetter.getColor(R.color.poster_view_text_default_background));
        focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        adIconCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_ad_icon_small));
        adIconCanvas.setVisible(false);
        backgroundGifCanvas.setRoundRadius(8.0F);
        backgroundGifCanvas.setRoundCorner(true, RoundType.ALL);
        setElementDrawEnabled(false);
    }

    @Override
    public void onLayoutElements(int w, int h, boolean sizeChanged) {
        super.onLayoutElements(w, h, sizeChanged);
        sizeFixed = !isSizeAdaptive();
        if (sizeChanged) {
            SpanUtils.layoutTags(this);
            layoutCanvases(w, getTagsContainerHeight());
        }
        updateLayoutSize(w, h);
    }

    @Override
    public void onMeasureElements(int w, int h) {
        // The height used is getTagsContainerHeight, the design height, not the h passed in.
        layoutCanvases(w, getTagsContainerHeight());
        super.onMeasureElements(w, h);
    }

    /**
     * Pictures and text fill cover 0..w by 0..h, the shadow reaches 60 px past every edge, and the
     * ad icon sits 5 px in from the bottom-right corner at its drawable's size. Example: w=400,
     * h=225 and a 40x20 icon give (355, 200, 395, 220).
     */
    protected void layoutCanvases(int w, int h) {
        textCanvas.setDesignRect(0, 0, w, h);
        backgroundPicCanvas.setDesignRect(0, 0, w, h);
        backgroundGifCanvas.setDesignRect(0, 0, w, h);
        focusShadowCanvas.setDesignRect(-60, -60, w + 60, h + 60);
        adIconCanvas.setDesignRect(w - adIconCanvas.getDrawableWidth() - 5, h - adIconCanvas.getDrawableHeight() - 5, w - 5, h - 5);
    }

    /**
     * 刷新播放状态图标布局并通知布局变化
     */
    protected void refreshLayout(int w, int h, int containerHeight) {
        updatePicLayout();
        onLayoutChanged();
    }

    /**
     * 更新布局
     */
    protected void updateLayoutSize(int w, int h) {
        refreshLayout(w, h, getTagsContainerHeight());
    }

    /**
     * Setting or clearing (null) the picture re-decides which background layer shows.
     */
    public void setBgDrawable(Drawable drawable) {
        backgroundPicCanvas.setDrawable(drawable);
        updateBackgroundMode();
    }

    /**
     * A null argument keeps the current type for that state, and nothing is reapplied when both
     * stay unchanged.
     */
    public void setRoundType(RoundType normalType, RoundType focusType) {
        boolean changed = false;
        if (normalType != null && normalType != normalRoundType) {
            normalRoundType = normalType;
            changed = true;
        }

        if (focusType != null && focusType != focusRoundType) {
            focusRoundType = focusType;
            changed = true;
        }

        if (changed) {
            // Compares the arguments as passed, not the stored fields, so setRoundType(null, TOP)
            // counts as differing. The clip path is used only when ClipUtils reports no clip-path
            // error.
            backgroundPicCanvas.setClipPathEnabled(focusType != normalType && !ClipUtils.isClipPathError());
            applyRoundType();
        }
    }

    private void applyRoundType() {
        RoundType roundType = isFocused() ? focusRoundType : normalRoundType;
        // NONE turns rounding off for both picture layers; any other type rounds the corners it
        // names.
        boolean isRound = (roundType != null && roundType != RoundType.NONE);
        backgroundPicCanvas.setRoundCorner(isRound, roundType);
        backgroundGifCanvas.setRoundCorner(isRound, roundType);
    }

    public CanvasDrawableElement getBackgroundPicCanvas() {
        return backgroundPicCanvas;
    }

    public void setBgGifDrawable(Drawable drawable) {
        backgroundGifCanvas.setDrawable(drawable);
        updateBackgroundMode();
    }

    public CanvasDrawableElement getBackgroundGifCanvas() {
        return backgroundGifCanvas;
    }

    public CanvasDrawableElement getFocusShadowCanvas() {
        return focusShadowCanvas;
    }

    /**
     * Exactly one of the three layers ends up visible, by priority: animated picture, then static
     * picture, then text fill. Example: with both a GIF and a picture set only the GIF shows, and
     * clearing the GIF brings the picture back.
     */
    private void updateBackgroundMode() {
        if (backgroundGifCanvas.hasDrawable()) {
            backgroundGifCanvas.setVisible(true);
            backgroundPicCanvas.setVisible(false);
            textCanvas.setVisible(false);
        } else if (backgroundPicCanvas.hasDrawable()) {
            backgroundGifCanvas.setVisible(false);
            backgroundPicCanvas.setVisible(true);
            textCanvas.setVisible(false);
        } else {
            backgroundGifCanvas.setVisible(false);
            backgroundPicCanvas.setVisible(false);
            textCanvas.setVisible(true);
        }
    }

    public void setAdIconVisible(boolean b) {
        adIconCanvas.setVisible(b);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Recorded first so isFocusState already reports the new state during the layout work that
        // follows.
        setFocusState(gainFocus);
        // Draw mode or a fixed size only needs the play icon moved; otherwise the whole layout
        // is refreshed from the design size.
        if (isDrawModeActive() || isSizeFixed()) {
            updatePicLayout();
            onLayoutChanged();
        } else {
            updateLayoutSize(getDesignWidth(), getDesignHeight());
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Rounding is reapplied after the superclass call.
        applyRoundType();
        // With a broken clip path, the animated picture's round clip is off while focused and back
        // on when focus leaves.
        if (ClipUtils.isClipPathError()) {
            backgroundGifCanvas.setRoundClipEnabled(!gainFocus);
        }
        // Enlarges the view on focus so the shadow fits, and restores the requested scale on blur.
        setUseFixScale(gainFocus);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        textCanvas.draw(canvas);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        textCanvas.drawElement(canvas);
        if (isFocused()) {
            focusShadowCanvas.drawElement(canvas);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        backgroundPicCanvas.setClipPathEnabled(false);
        textCanvas.setVisible(true);
        backgroundPicCanvas.setVisible(false);
        backgroundPicCanvas.setDrawable(null);
        backgroundGifCanvas.setVisible(false);
        backgroundGifCanvas.setDrawable(null);
        adIconCanvas.setVisible(false);
        playStatusIconCanvas.setDrawable(null);
        for (CanvasDrawableElement element : tagCanvases) {
            if (element != null) {
                element.setDrawable(null);
            }
        }
        setPlaying(false);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    public CanvasDrawableElement getLeftTopTag() {
        if (tagCanvases[0] == null) {
            tagCanvases[0] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[0]);
        }
        return tagCanvases[0];
    }

    @Override
    public CanvasDrawableElement getRightTopTag() {
        if (tagCanvases[1] == null) {
            tagCanvases[1] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[1]);
        }
        return tagCanvases[1];
    }

    @Override
    public CanvasDrawableElement getLeftBottomTag() {
        if (tagCanvases[2] == null) {
            tagCanvases[2] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[2]);
        }
        return tagCanvases[2];
    }

    @Override
    public CanvasDrawableElement getRightBottomTag() {
        if (tagCanvases[3] == null) {
            tagCanvases[3] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[3]);
        }
        return tagCanvases[3];
    }

    @Override
    public boolean hasRightTopTag() {
        return tagCanvases[1] != null;
    }

    @Override
    public boolean hasLeftBottomTag() {
        return tagCanvases[2] != null;
    }

    @Override
    public boolean hasRightBottomTag() {
        return tagCanvases[3] != null;
    }

    @Override
    public int getTagsContainerWidth() {
        return getDesignWidth();
    }

    @Override
    public int getTagsContainerHeight() {
        return getDesignHeight();
    }

    /**
     * The check runs before setDesignSize, so it compares hintHeight with the old design height
     * and requests layout only when they differ.
     */
    public void setSizeAndMarkDirty(int measuredWidth, int measuredHeight, int hintHeight) {
        if (hintHeight != getTagsContainerHeight()) {
            markDirtyAndRequestLayout();
        }
        setDesignSize(measuredWidth, measuredHeight);
    }

    /**
     * Nothing is drawn from this text here; it is stored and exposed for accessibility.
     */
    public void setMainText(CharSequence text) {
        mainText = text;
        setContentDescription(text);
    }

    @ViewDebug.ExportedProperty
    public CharSequence getMainText() {
        return mainText;
    }

    /**
     * 子类重写
     */
    @ViewDebug.ExportedProperty
    public CharSequence getSecondaryText() {
        return null;
    }

    /**
     * 子类重写
     */
    public boolean hasSecondaryText() {
        return false;
    }

    public void setFocusMainTextColor(int color) {
    }

    public void setFocusSecondaryTextColor(int color) {
    }

    public void setFocusTextLayoutBgDrawable(Drawable drawable) {
    }

    @Override
    public void setPlayStatusIconDrawable(Drawable drawable) {
        playStatusIconCanvas.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconVisible(boolean visible) {
        playStatusIconCanvas.setVisible(visible);
    }

    protected void onLayoutChanged() {

    }

    /**
     * Places a 92-by-92 icon flush with the right edge, its bottom 32 px below picbottom, or 22 px
     * when secondary text is visible. Example: picbottom 225, width 400, no subtext gives (308,
     * 165, 400, 257).
     */
    public void layoutPlayStatusIcon(int picbottom, boolean isSubTextVisible, int picdesignWidth) {
        if (!isSubTextVisible) {
            playStatusIconCanvas.setDesignRect(picdesignWidth - 92, picbottom + 32 - 92, picdesignWidth, picbottom + 32);
        } else {
            playStatusIconCanvas.setDesignRect(picdesignWidth - 92, picbottom + 22 - 92, picdesignWidth, picbottom + 22);
        }

    }

    public boolean isSizeFixed() {
        return sizeFixed;
    }

    /**
     * True would lay out only the current focus state and redo the layout on each focus change.
     * SpecifySizeView measures the view to its design size alone (onMeasure), whatever the focus,
     * so the size does not adapt and both states are laid out at once.
     */
    protected boolean isSizeAdaptive() {
        return false;
    }

    public void setMainTextSize(int i) {
    }

    /**
     * Each direction uses its own prebuilt listener, so onFocusAnimationEnd receives true for
     * focus-in and false for focus-out. The canvases of getAnimatedCanvases fade with the shadow;
     * without them the shadow fades alone (200 ms in, 70 ms out).
     */
    public void animateFocusShadow(boolean hasFocus) {
        BaseDrawableView[] animatedCanvases = getAnimatedCanvases(hasFocus);
        FocusAnimator.startFocusAnimation(this, focusShadowCanvas, hasFocus, hasFocus ? 200 : 70,
                hasFocus ? focusInListener : focusOutListener,
                animatedCanvases != null ? animatedCanvases : new BaseDrawableView[]{focusShadowCanvas});
    }

    /**
     * A non-null array replaces the shadow-only default entirely, so it must include
     * focusShadowCanvas if the shadow should still fade.
     */
    protected BaseDrawableView[] getAnimatedCanvases(boolean hasFocus) {
        return null;
    }

    public void setFocusState(boolean focusState) {
        this.focusState = focusState;
    }

    private boolean focusState;

    public boolean isFocusState() {
        return focusState;
    }

    /**
     * Defaults to the design height, which is also what getPicBottom returns for placing the play
     * icon.
     */
    public int getVisibleHeight() {
        return getTagsContainerHeight();
    }

    public int getVisibleWidth() {
        return getWidth();
    }

    public int getOffsetY() {
        return getExtraDrawTopPadding();
    }

    public void onLayoutPadding(int left, int top, int right, int bottom) {
    }

    public void onFocusAnimationEnd(boolean open) {
    }

    protected void onDrawExtra(Canvas canvas) {
    }

    /**
     * Below API 26 (O), and only when clipRect works, a 10-pixel band just under curHeight is cut
     * out of the shadow with a DIFFERENCE clip. save and restoreToCount keep that clip from
     * reaching later drawing.
     */
    protected void drawShadowClipped(Canvas canvas, int curWidth, int curHeight) {
        int v = canvas.save();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !ClipUtils.isClipRectError()) {
            canvas.clipRect(0, curHeight, curWidth, curHeight + 10, Region.Op.DIFFERENCE);
        }
        focusShadowCanvas.drawElement(canvas);
        canvas.restoreToCount(v);
    }

    /**
     * By default this resolves to getVisibleHeight, then getTagsContainerHeight, then the design
     * height.
     */
    public int getPicBottom() {
        return getVisibleHeight();
    }

    protected void updatePicLayout() {
        layoutPlayStatusIcon(getPicBottom(), hasSecondaryText(), getDesignWidth());
    }

    @Override
    public void draw(Canvas canvas) {
        if (useFixScale) {
            float xp = (getPivotX() + 60) / fixScaleX;
            float yp = (getPivotY() + 60) / fixScaleY;
            int v = canvas.save();
            canvas.scale(scaleX / fixScaleX, scaleY / fixScaleY, xp, yp);
            super.draw(canvas);
            canvas.restoreToCount(v);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * scaleX and scaleY hold the scale callers asked for; fixScaleX and fixScaleY hold the
     * enlarged scale applied to the View while focused.
     */
    private boolean useFixScale;
    private float fixScaleX = 1f;
    private float fixScaleY = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;

    //聚焦时放大视图以容纳四周各 60 像素的阴影区域
    private void setUseFixScale(boolean focus) {
        // Runs only on a real change. Example: 400 wide at scale 1 gives 1 * 520 / 400 = 1.3.
        if (focus != useFixScale) {
            useFixScale = focus;
            if (useFixScale) {
                fixScaleX = scaleX * (getWidth() + 120) / getWidth();
                fixScaleY = scaleY * (getHeight() + 120) / getHeight();
                applyScaleX(fixScaleX);
                applyScaleY(fixScaleY);
            } else {
                applyScaleX(scaleX);
                applyScaleY(scaleY);
            }
            invalidate();
        }
    }

    /**
     * Goes straight to View.setScaleX, bypassing the override below that records the caller's
     * scale.
     */
    private void applyScaleX(float value) {
        super.setScaleX(value);
    }

    private void applyScaleY(float value) {
        super.setScaleY(value);
    }

    @Override
    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            this.scaleX = scaleX;
            if (useFixScale) {
                fixScaleX = this.scaleX * (getWidth() + 120) / getWidth();
                applyScaleX(fixScaleX);
            } else {
                applyScaleX(scaleX);
            }
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            this.scaleY = scaleY;
            if (useFixScale) {
                fixScaleY = this.scaleY * (getHeight() + 120) / getHeight();
                applyScaleY(fixScaleY);
            } else {
                applyScaleY(scaleY);
            }
        }
    }

    @Override
    public float getScaleX() {
        return useFixScale ? scaleX : super.getScaleX();
    }

    @Override
    public float getScaleY() {
        return useFixScale ? scaleY : super.getScaleY();
    }

    /**
     * Forwards the end of a focus animation to onFocusAnimationEnd, with the direction fixed at
     * construction.
     */
    private class AnimationEndListener extends AnimatorListenerAdapter {
        private final boolean focused;

        public AnimationEndListener(boolean focused) {
            this.focused = focused;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onFocusAnimationEnd(focused);
        }
    }

}
