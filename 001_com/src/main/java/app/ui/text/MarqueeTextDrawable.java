/*
 * Draws text from a StaticLayout into the drawable's rect, with optional horizontal marquee
 * scrolling, a fade at the right edge, a sweeping gradient shader and a drawable drawn behind the
 * text. Setters only mark the layout dirty, and ensureLayout rebuilds it lazily on the next draw
 * or size query; it then recomputes the visible width and height, tries to start the marquee and
 * recomputes the gravity offset. The marquee is run by AnimatorMarqueeDriver, which animates a
 * scroll position that drawContent reads back to translate the canvas and to draw a second copy of
 * the text. Instances are pooled: obtain attaches a pooled TextPaint through initPaint, and reset
 * hands that paint back, so initPaint must run again before the drawable is reused. Marquee start
 * and stop only act on the main thread, and text set on another thread posts the start to the main
 * thread.
 */
package app.ui.text;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Property;
import android.view.Gravity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.InitializeThreadLocal;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import java.lang.ref.WeakReference;

import app.ui.component.EaseOutInterpolator;
import app.util3.FloatUtils;
import app.util3.Log2;
import app.util3.MainThreadHelper;
import app.util3.StaticLayoutCompat;

public class MarqueeTextDrawable extends BaseDrawableView implements Animatable, Drawable.Callback {
    /**
     * Per-thread scratch Rect that updateGravityOffset passes to Gravity.apply, so that no Rect is
     * allocated on each gravity computation.
     */
    private static final InitializeThreadLocal<Rect> sharedRect = new InitializeThreadLocal<Rect>(Rect::new);

    static {
        // Registers the class with RecyclerUtils, handing it the no-argument constructor, reset
        // and a lambda calling the instance recycle method.
        RecyclerUtils.registerClass(MarqueeTextDrawable.class, MarqueeTextDrawable::new, MarqueeTextDrawable::reset, (com.tencent.qqlivetv.recycler.LruRecyclePool.Recycler<MarqueeTextDrawable>) drawable -> drawable.recycle());
    }

    /**
     * One Runnable for the lifetime of the drawable, so every off-main-thread post from setText or
     * setTextIfChanged reuses the same object.
     */
    private final Runnable startRunnable = this::startDeferred;
    private Drawable iconDrawable;
    public GradientSweep gradientEffect;
    private CharSequence text;
    private StaticLayout layout;
    /**
     * Alternate layout that startMarquee swaps in when swapState is 1 and stopMarquee swaps back;
     * ensureLayout sets it to null on every rebuild.
     */
    private StaticLayout spareLayout;
    public TextPaint textPaint;
    private ColorStateList textColors;
    /**
     * Created lazily by the first startMarquee that passes shouldStartMarquee, then kept and
     * restarted.
     */
    private MarqueeDriver driver;
    private boolean debugMode = false;
    private int currentColor;
    /**
     * Alpha (0 to 255) of the current state colour; drawContent combines it with the property
     * alpha on every frame, because it overwrites the paint alpha there.
     */
    private int alpha = 255;
    private boolean layoutDirty = false;
    /**
     * Maximum text width in px, -1 for none; isOverflowing also prefers it over the rect width
     * when it is positive.
     */
    private int widthLimit = -1;
    /**
     * -1 lets the text wrap to any number of lines; a value above 1 goes through
     * StaticLayoutCompat with that limit; any other value lays the text out on one unbounded line.
     */
    private int maxLines = -1;
    /**
     * Number of line heights used as the text height when the layout gives no positive height; a
     * negative value means one line.
     */
    private int heightLines = -1;
    /**
     * When 0 or more it replaces widthLimit as the width ensureLayout lays out against.
     */
    private int widthCap = -1;
    /**
     * When 0 or more it is used as the text height instead of the layout height.
     */
    private int heightLimit = -1;
    private float spacingAdd = 0.0f;
    private float spacingMult = 1.0f;
    private Typeface defaultTypeface;
    private boolean forceStateful;
    private int fadeLength = -1;
    private Shader fadeShader;
    private Paint fadePaint;
    private Matrix gradientMatrix;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private TextUtils.TruncateAt ellipsize = null;
    public int firstLineWidth = 0;
    private int textHeight = 0;
    /**
     * Passed to the driver on each start: 0 stops at once, a negative value repeats without end, n
     * runs the scroll n times.
     */
    private int loopCount = 3;
    /**
     * Offset of the text inside the rect produced by gravity; updateGravityOffset recomputes
     * offsetX and offsetY together.
     */
    private int offsetX;
    private int offsetY;
    private boolean focused;
    private boolean selected;
    public int textWidth;
    /**
     * 0 means no layout swap, 1 means spareLayout holds the layout to show while scrolling, 2
     * means the two are swapped while the marquee runs.
     */
    private int swapState = 0;
    /**
     * Scroll speed in density-independent px per second when positive; Integer.MIN_VALUE, or any
     * value of 0 or less, makes the driver use 30.
     */
    public int scrollSpeed = Integer.MIN_VALUE;
    /**
     * Gap in px between the end of the scrolling text and its repeated copy; a negative value
     * means the default of a third of the visible width.
     */
    private float marqueeGap = -1.0f;
    private boolean marqueeEnabled = false;
    public boolean gradientActive = false;
    /**
     * Set by the owner when it switches the text to its other gravity (the compact title of
     * CPPosterTextBellowPicComponent).
     */
    private boolean gravityChanged = false;

    public MarqueeTextDrawable() {
        // A PivotTransform is installed because drawContent casts property to it to read the scale
        // and rotation pivots.
        property = new PivotTransform(this);
        initPaint();
    }

    /**
     * Starts the driver when every condition in shouldStartMarquee holds, and otherwise stops a
     * running driver whose text no longer overflows, so a resized or shortened text stops
     * scrolling.
     */
    private void startMarquee() {
        // Only MARQUEE ellipsizing with a built layout can scroll; every other setting leaves the
        // driver untouched.
        if (this.ellipsize != TextUtils.TruncateAt.MARQUEE || isLayoutMissing()) {
            return;
        }
        if (!isMainThread()) {
            if (TVCommonLog.isDebug()) {
                Log2.warn("TextCanvas", "startMarquee non-main thread,return!");
            }
            return;
        }
        if (shouldStartMarquee()) {
            // Swaps to the spare layout for the duration of the scroll; stopMarquee reverses this
            // when swapState is 2.
            if (this.swapState == 1) {
                this.swapState = 2;
                StaticLayout tempLayout = this.layout;
                this.layout = this.spareLayout;
                this.spareLayout = tempLayout;
                notifyInvalidate();
            }
            if (this.driver == null) {
                this.driver = createDriver();
            }
            // Restarts the existing driver with the current loopCount, so a loop count changed by
            // setLoopCount applies from the next start.
            this.driver.startLoop(this.loopCount);
        } else if (this.driver != null && !this.driver.isStopped() && !isOverflowing()) {
            stopMarquee();
        }
    }

    /**
     * Does nothing off the main thread, because the driver's ObjectAnimator is driven from the
     * main thread; it ends the driver, which resets the scroll to 0, and undoes any layout swap.
     */
    private void stopMarquee() {
        if (!isMainThread()) {
            return;
        }
        if (this.driver != null && !this.driver.isStopped()) {
            this.driver.stop();
        }
        if (this.swapState == 2) {
            this.swapState = 1;
            StaticLayout swapLayout = this.spareLayout;
            this.spareLayout = this.layout;
            this.layout = swapLayout;
            notifyInvalidate();
        }
    }

    private void startDeferred() {
        start();
    }

    private MarqueeDriver createDriver() {
        return new AnimatorMarqueeDriver(this);
    }

    /**
     * Rebuilds the layout only when a setter marked it dirty, so repeated size queries between
     * changes share one layout.
     */
    private void ensureLayout() {
        if (!this.layoutDirty) {
            return;
        }
        // Cleared before the rebuild, so the calls below that query sizes do not re-enter the
        // rebuild.
        this.layoutDirty = false;
        // A running marquee is stopped first because its gap, threshold and travel distance were
        // computed from the old widths.
        if (this.driver != null && (this.driver.isActive() || this.driver.isRunning())) {
            stopMarquee();
        }
        int availableWidth = this.widthCap >= 0 ? this.widthCap : this.widthLimit;
        if (TextUtils.isEmpty(this.text)) {
            this.layout = null;
        } else if (this.maxLines > 1 && availableWidth > 0) {
            this.layout = StaticLayoutCompat.create(this.text, 0, this.text.length(), this.textPaint, availableWidth, this.alignment, this.spacingMult, this.spacingAdd, false, this.ellipsize, availableWidth, this.maxLines);
        } else if (this.maxLines == -1 && availableWidth > 0) {
            this.layout = new StaticLayout(this.text, 0, this.text.length(), this.textPaint, availableWidth, this.alignment, this.spacingMult, this.spacingAdd, false, this.ellipsize, availableWidth);
        } else {
            // lay out on a practically unbounded width
            int finalWidth = availableWidth >= 0 ? availableWidth : 1048576;
            // The layout width of 1048576 keeps a single line from wrapping, while finalWidth is
            // where ellipsizing cuts it; for example an available width of 300 gives one line
            // ellipsized at 300, and -1 gives an unbounded line with no cut.
            this.layout = new StaticLayout(this.text, 0, this.text.length(), this.textPaint, 1048576, this.alignment, this.spacingMult, this.spacingAdd, false, this.ellipsize, finalWidth);
        }
        // The visible width is the first line clamped to the available width: a 420 px line in 300
        // px gives firstLineWidth 300, while textWidth below keeps 420 for the marquee.
        int lineWidth = (this.layout == null || this.layout.getLineCount() == 0) ? 0 : (int) this.layout.getLineWidth(0);
        this.firstLineWidth = lineWidth;
        if (availableWidth >= 0 && availableWidth < lineWidth) {
            this.firstLineWidth = availableWidth;
        }
        if (this.heightLimit >= 0) {
            this.textHeight = this.heightLimit;
        } else {
            this.textHeight = this.layout != null ? this.layout.getHeight() : 0;
        }
        // An empty layout or a zero height limit falls back to heightLines line heights, so a
        // blank drawable still reserves room.
        if (this.textHeight <= 0) {
            this.textHeight = getHeightForLines();
        }
        // Caps the height at maxLines line heights; with maxLines at -1 the cap is a single line
        // height.
        this.textHeight = Math.min(this.textHeight, getMaxHeight());
        this.spareLayout = null;
        if (this.ellipsize == TextUtils.TruncateAt.MARQUEE) {
            // textWidth is only refreshed under MARQUEE, and isOverflowing compares it against the
            // visible width.
            this.textWidth = lineWidth;
        }
        // Run after the sizes are known, because the driver reads firstLineWidth and textWidth
        // when it starts.
        startMarquee();
        if (isShown()) {
            notifyInvalidate();
        }
        // The gravity offset depends on the new width and height, so it comes last.
        updateGravityOffset();
    }

    /**
     * Picks the colour for the current drawable state, with 0 as the default, and only repaints
     * when the colour actually changes.
     */
    private void updateTextColor() {
        boolean changed = false;
        int stateColor = this.textColors.getColorForState(getDrawableState(), 0);
        if (stateColor != this.currentColor) {
            this.alpha = Color.alpha(stateColor);
            this.currentColor = stateColor;
            this.textPaint.setColor(this.currentColor);
            changed = true;
        }
        if (changed && isShown()) {
            notifyInvalidate();
        }
    }

    /**
     * Multiplies in long so that maxLines of Integer.MAX_VALUE from setSingleLine(false) clamps to
     * Integer.MAX_VALUE instead of overflowing.
     */
    private int getMaxHeight() {
        return (int) Math.min(Integer.MAX_VALUE, (long) getLineHeight() * (this.maxLines < 0 ? 1 : this.maxLines));
    }

    /**
     * getFontMetricsInt(null) returns the font's line spacing in px, which is scaled by
     * spacingMult and has spacingAdd added: 36 * 1.2 + 4 = 47.2, truncated to 47.
     */
    public int getLineHeight() {
        return (int) (((float) this.textPaint.getFontMetricsInt(null)) * this.spacingMult + this.spacingAdd);
    }

    private int getHeightForLines() {
        return getLineHeight() * (this.heightLines < 0 ? 1 : this.heightLines);
    }

    private boolean isDebugMode() {
        return this.debugMode;
    }

    /**
     * Builds the fade objects once: a DST_OUT paint erases the destination where the shader is
     * opaque, and the gradient runs from black at 0 to transparent at 1 on the y axis until
     * drawContent scales and rotates it.
     */
    private void initFadeEffect() {
        if (this.fadePaint == null) {
            this.fadePaint = new Paint();
            this.fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        if (this.gradientMatrix == null) {
            this.gradientMatrix = new Matrix();
        }
        if (this.fadeShader == null) {
            this.fadeShader = new LinearGradient(0.0f, 0.0f, 0.0f, 1.0f, Color.BLACK, 0, Shader.TileMode.CLAMP);
        }
    }

    /**
     * Defers the rebuild to the next draw or size query and only requests a redraw while shown.
     */
    private void markLayoutDirty() {
        this.layoutDirty = true;
        if (isShown()) {
            notifyInvalidate();
        }
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * After BaseDrawableView.release, initPaint gives the drawable a newly acquired TextPaint.
     */
    public static void reinitialize(MarqueeTextDrawable drawable) {
        BaseDrawableView.release(drawable);
        if (drawable != null) {
            drawable.initPaint();
        }
    }

    private boolean shouldStartMarquee() {
        return (driver == null || driver.isStopped()) && isOverflowing() && isShown() && (isFocused() || isSelected() || isMarqueeEnabled());
    }

    /**
     * Returns the element to the pool; it must not be used afterwards.
     */
    public static void recycle(MarqueeTextDrawable drawable) {
        if (drawable != null) {
            RecyclerUtils.release(drawable);
        }
    }

    /**
     * A pooled instance gets a fresh paint here because reset set textPaint to null.
     */
    public static MarqueeTextDrawable obtain() {
        MarqueeTextDrawable drawable = RecyclerUtils.acquire(MarqueeTextDrawable.class);
        drawable.initPaint();
        return drawable;
    }

    /**
     * Returns null when there is no layout or the line index is past the last line; otherwise the
     * characters from the line start to the line end.
     */
    public CharSequence getLineText(int line) {
        ensureLayout();
        if (layout == null) {
            return null;
        }
        if (layout.getLineCount() <= line) {
            return null;
        }
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);
        return layout.getText().subSequence(start, end);
    }

    /**
     * Sizes are compared with FloatUtils.approxEquals so that tiny differences do not trigger a
     * relayout.
     */
    void setTextSizePx(float sizePx) {
        if (!FloatUtils.approxEquals(this.textPaint.getTextSize(), sizePx)) {
            this.textPaint.setTextSize(sizePx);
            markLayoutDirty();
        }
    }

    /**
     * MARQUEE ellipsizing makes the drawable stateful so it receives the selected and focused
     * states that onStateChanged uses to start and stop scrolling.
     */
    @Override
    public boolean isStateful() {
        return super.isStateful() || forceStateful || ellipsize == TextUtils.TruncateAt.MARQUEE
                || (textColors != null && textColors.isStateful());
    }

    public int getLineCount() {
        ensureLayout();
        if (layout == null) {
            return 0;
        }
        return layout.getLineCount();
    }

    /**
     * The first argument becomes the sweep's loop limit, speedDivisor its step divisor and the
     * last argument the colour restored when the sweep ends.
     */
    public void setGradientEffect(int restoreColor, int speedDivisor, LinearGradient gradient, int fromColor) {
        this.gradientEffect = new GradientSweep(restoreColor, speedDivisor, fromColor);
        this.gradientEffect.gradient = gradient;
        gradientActive = true;
        notifyInvalidate();
    }

    /**
     * Writes the start and end character offsets of the line into outArray[0] and outArray[1],
     * which must hold at least two entries; it returns false and leaves outArray as it was when
     * there is no such line.
     */
    public boolean getLineRange(int line, int[] outArray) {
        ensureLayout();
        if (layout == null) {
            return false;
        }
        if (layout.getLineCount() <= line) {
            return false;
        }
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);
        outArray[0] = start;
        outArray[1] = end;
        return true;
    }

    /**
     * Setters run first while textPaint still exists, because setTextColor writes to the paint;
     * the default typeface is put back before the paint returns to the pool, and all sizes and
     * flags then go back to their field defaults.
     */
    @Override
    public void reset() {
        setAlignment(Layout.Alignment.ALIGN_NORMAL);
        setEllipsize(null);
        setTextIfChanged(null);
        setTextColor(Color.WHITE);
        textPaint.setTypeface(defaultTypeface);
        textPaint.setShader(null);
        defaultTypeface = null;
        RecyclerUtils.release(textPaint);
        textPaint = null;
        super.reset();
        widthLimit = -1;
        maxLines = -1;
        heightLines = -1;
        widthCap = -1;
        heightLimit = -1;
        spacingAdd = 0.0f;
        spacingMult = 1.0f;
        forceStateful = false;
        fadeLength = -1;
        fadeShader = null;
        fadePaint = null;
        gradientMatrix = null;
        layoutDirty = false;
        firstLineWidth = 0;
        textHeight = 0;
        loopCount = 3;
        marqueeGap = -1.0f;
        swapState = 0;
        focused = false;
        selected = false;
        marqueeEnabled = false;
        gravityChanged = false;
        textWidth = 0;
        offsetX = 0;
        offsetY = 0;
        iconDrawable = null;
        gradientEffect = null;
        gradientActive = false;
    }

    /**
     * Converts the px width limit back to design px, keeping -1 for no limit.
     */
    public int getMaxWidthDesign() {
        return this.widthLimit != -1 ? AutoDesignUtils.px2designpx(this.widthLimit) : -1;
    }

    /**
     * Positions a box the size of the text, clamped to the rect, inside the rect with
     * Gravity.apply and keeps its offset from the rect origin: in a rect starting at 0 and 400
     * wide, a 100 px text with CENTER_HORIZONTAL lands at left 150, so offsetX is 150.
     */
    final void updateGravityOffset() {
        // With an empty rect or no text the previous offsets are left as they were.
        if (getRect().isEmpty() || TextUtils.isEmpty(this.text)) {
            return;
        }
        this.offsetX = 0;
        this.offsetY = 0;
        int gravity = getGravity();
        if (gravity != 0) {
            int originalLeft = getRect().left;
            int originalTop = getRect().top;
            Rect resultRect = sharedRect.get();
            int width = Math.min(getTextWidthPx(), getRect().width());
            int height = Math.min(getTextHeightPx(), getRect().height());
            Gravity.apply(getGravity(), width, height, getRect(), resultRect);
            this.offsetX = resultRect.left - originalLeft;
            this.offsetY = resultRect.top - originalTop;
        }
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    /**
     * Returns 0 without a layout.
     */
    public int getEllipsisCount() {
        ensureLayout();
        if (layout == null) {
            return 0;
        }
        // This reads the last line, where the layout places the ellipsis.
        return layout.getEllipsisCount(layout.getLineCount() - 1);
    }

    /**
     * Uses bounds as scratch space and returns the blank space between the glyphs' ink bottom and
     * the font descent: a descent of 9 and an ink bottom of 2 give 7.
     */
    public int getBottomOffset(Rect bounds) {
        if (TextUtils.isEmpty(this.text)) {
            return 0;
        }
        String textString = this.text.toString();
        this.textPaint.getTextBounds(textString, 0, textString.length(), bounds);
        return this.textPaint.getFontMetricsInt().descent - bounds.bottom;
    }

    /**
     * Returns the blank space between the font ascent and the glyphs' ink top; both are negative,
     * so a top of -26 against an ascent of -33 gives 7.
     */
    public int getTopOffset(Rect bounds) {
        if (TextUtils.isEmpty(this.text)) {
            return 0;
        }
        String textString = this.text.toString();
        this.textPaint.getTextBounds(textString, 0, textString.length(), bounds);
        return bounds.top - this.textPaint.getFontMetricsInt().ascent;
    }

    public CharSequence getText() {
        return text;
    }

    public ColorStateList getTextColors() {
        return textColors;
    }

    public int getHeightDesign() {
        return AutoDesignUtils.px2designpx(getTextHeightPx());
    }

    public int getWidthDesign() {
        return AutoDesignUtils.px2designpx(getTextWidthPx());
    }

    /**
     * Forces the layout, then returns the height after the height limit, the line fallback and the
     * maxLines cap.
     */
    public int getTextHeightPx() {
        ensureLayout();
        return textHeight;
    }

    /**
     * Raw layout height, -1 without a layout, unlike getTextHeightPx, which applies the limits.
     */
    public int getLayoutHeight() {
        ensureLayout();
        return layout != null ? layout.getHeight() : -1;
    }

    /**
     * Unclamped first line width, where getTextWidthPx is clamped to the available width.
     */
    public int getFirstLineWidth() {
        ensureLayout();
        return layout != null ? (int) layout.getLineWidth(0) : -1;
    }

    public int getTextWidthPx() {
        ensureLayout();
        return firstLineWidth;
    }

    /**
     * Records the pooled paint's typeface so that reset can restore it before the paint goes back
     * to the pool.
     */
    protected void initPaint() {
        textPaint = RecyclerUtils.acquire(TextPaint.class);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        defaultTypeface = textPaint.getTypeface();
        setDebugMode(false);
    }

    @Override
    public boolean isVisibleNow() {
        return isShown() && hasText();
    }

    public boolean isFirstLineEllipsized() {
        return getEllipsisCountFirst() > 0;
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean isMarqueeEnabled() {
        return marqueeEnabled;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Rebuilds a dirty layout before drawing, because the sizes and offsets below come from
        // it.
        if (layoutDirty) {
            ensureLayout();
        }
        // Debug mode marks an empty rect with a label and draws nothing else.
        if (isDebugMode() && getRect().isEmpty()) {
            Rect rect = getRect();
            canvas.drawText("EmptyRect", rect.left, rect.top, this.textPaint);
            return;
        }
        if (TextUtils.isEmpty(this.text)) {
            if (isDebugMode()) {
                int saved = canvas.save();
                canvas.clipRect(getRect());
                canvas.drawColor(0x300000ff);
                canvas.restoreToCount(saved);
            }
            return;
        }
        // The icon is drawn before the transforms and clipping below, so it fills the whole rect
        // behind the text.
        if (this.iconDrawable != null) {
            this.iconDrawable.draw(canvas);
        }
        // The property alpha (0 to 255) scales the colour alpha. For example, 128/255 × 200 gives
        // 100.
        this.textPaint.setAlpha((int) ((getAlpha() / 255.0F) * this.alpha));
        int saved = canvas.save();
        // Scale and rotation use the pivots stored in PivotTransform.
        if (this.property.scaleX != 1.0f || this.property.scaleY != 1.0f) {
            canvas.scale(this.property.scaleX, this.property.scaleY, ((PivotTransform) this.property).scalePivotX, ((PivotTransform) this.property).scalePivotY);
        }
        if (this.property.rotation != 0.0f) {
            canvas.rotate(this.property.rotation, ((PivotTransform) this.property).rotatePivotX, ((PivotTransform) this.property).rotatePivotY);
        }
        // Clipping to the rect hides the parts of scrolled or oversized text outside it.
        canvas.clipRect(getRect());
        if (isDebugMode()) {
            canvas.drawColor(0x3000ff00);
        }
        // Moves the origin to the rect corner plus the gravity offset and the property
        // translation, so the layout draws from 0,0.
        canvas.translate((float) (getRect().left + this.offsetX) + this.property.translationX, (float) (getRect().top + this.offsetY) + this.property.translationY);
        // Fades only a single unellipsized line whose layout is wider than the visible width; a
        // fading draw does not apply the marquee scroll.
        boolean shouldFade = fadeLength > 0 && layout.getLineCount() == 1 && layout.getWidth() > getTextWidthPx()
                && ellipsize == null;
        if (shouldFade) {
            int rectW = getRectWidth();
            int rectH = getRectHeight();
            // A separate layer makes the DST_OUT rect erase only the text just drawn, not what is
            // already on the canvas below.
            int layerId = canvas.saveLayer(0.0f, 0.0f, rectW, rectH, null, Canvas.ALL_SAVE_FLAG);
            if (layout != null) {
                layout.draw(canvas);
            }
            Shader fade = fadeShader;
            Matrix matrix = gradientMatrix;
            Paint paint = fadePaint;
            // Stretches the unit gradient to fadeLength, turns it horizontal and moves it to the
            // right edge: with a width of 400 and a fadeLength of 40, the text is fully erased at
            // x 400 and untouched at x 360.
            matrix.reset();
            matrix.setScale(1.0f, fadeLength);
            matrix.postRotate(90.0f);
            matrix.postTranslate(rectW, 0.0f);
            fade.setLocalMatrix(matrix);
            paint.setShader(fade);
            canvas.drawRect(rectW - fadeLength, 0.0f, rectW, rectH, paint);
            canvas.restoreToCount(layerId);
        } else {
            if (driver != null && driver.isRunning()) {
                // Shifts the text left by the animated scroll position.
                canvas.translate(-driver.getScrollOffset(), 0.0f);
            }
            if (layout != null) {
                layout.draw(canvas);
                // Once the scroll passes the driver's threshold, a second copy is drawn one travel
                // distance (text width plus gap) to the right, so it slides into view behind the
                // first.
                if (driver != null && driver.isScrolledPast()) {
                    canvas.translate(driver.getTravelDistance(), 0.0f);
                    layout.draw(canvas);
                }
            }
        }
        canvas.restoreToCount(saved);
        if (gradientEffect != null && gradientActive) {
            // The sweep moves one step per draw, so its speed follows the frame rate.
            gradientEffect.advance();
        }
    }

    @Override
    protected void onRectChanged(Rect rect) {
        super.onRectChanged(rect);
        if (driver != null && (driver.isActive() || driver.isRunning())) {
            stopMarquee();
        }
        updateGravityOffset();
        if (iconDrawable != null) {
            iconDrawable.setBounds(rect);
        }
        startMarquee();
    }

    public boolean isLayoutMissing() {
        return layout == null;
    }

    @Override
    protected boolean onStateChanged(int[] states) {
        boolean changed = super.onStateChanged(states);
        if (textColors != null && textColors.isStateful()) {
            updateTextColor();
        }
        boolean isSelectedNow = false;
        boolean isFocusedNow = false;
        for (int state : states) {
            if (state == android.R.attr.state_selected) {
                isSelectedNow = true;
            } else if (state == android.R.attr.state_focused) {
                isFocusedNow = true;
            }
        }
        boolean wasSelected = this.selected;
        this.selected = isSelectedNow;
        this.focused = isFocusedNow;
        if (isShown() && isSelectedNow != wasSelected && ellipsize == TextUtils.TruncateAt.MARQUEE) {
            if (isSelectedNow) {
                ensureLayout();
                startMarquee();
            } else {
                stopMarquee();
            }
            // Reports a change so that the caller redraws.
            return true;
        }
        return changed;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            startMarquee();
        } else {
            stopMarquee();
        }
    }

    public boolean hasEllipsis() {
        return getEllipsisCount() > 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            markLayoutDirty();
        }
    }

    @Override
    public int getWidth() {
        return getRectWidth();
    }

    @Override
    public void setGravity(int gravity) {
        // The offset is only recomputed when the gravity actually changes.
        if (getGravity() != gravity) {
            super.setGravity(gravity);
            updateGravityOffset();
        }
    }

    public void setGravityChanged(boolean gravityChanged) {
        this.gravityChanged = gravityChanged;
    }

    /**
     * The drawable is given this as its callback so its invalidations reach invalidateDrawable,
     * and it covers the whole rect, which onRectChanged keeps up to date.
     */
    public void setIconDrawable(Drawable drawable) {
        if (drawable != this.iconDrawable) {
            this.iconDrawable = drawable;
            if (this.iconDrawable != null) {
                this.iconDrawable.setCallback(this);
                this.iconDrawable.setBounds(getRect());
            }
            notifyInvalidate();
        }
    }

    public void setTextSizeDesign(float sizeDesign) {
        setTextSizePx(AutoDesignUtils.designsp2px(sizeDesign));
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        notifyInvalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    /**
     * Counts as running from the start of the marquee until stop, including the start delay before
     * the animator moves.
     */
    @Override
    public boolean isRunning() {
        return driver != null && (driver.isActive() || driver.isRunning());
    }

    @Override
    protected boolean supportsAnimation() {
        return true;
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        if (this.ellipsize != ellipsize) {
            this.ellipsize = ellipsize;
            markLayoutDirty();
        }
    }

    /**
     * The fade objects are created on the first positive length and are kept when the length later
     * drops to 0 or below.
     */
    public void setFadeLength(int length) {
        if (fadeLength != length) {
            this.fadeLength = length;
            if (length > 0) {
                initFadeEffect();
            }
            notifyInvalidate();
        }
    }

    public void setForceStateful(boolean stateful) {
        this.forceStateful = stateful;
    }

    public void setLetterSpacing(float spacing) {
        // Letter spacing only exists on the paint from API 21; on older versions the call has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(spacing);
            markLayoutDirty();
        }
    }

    /**
     * Only stores the new values without marking the layout dirty; setLineSpacing marks it dirty
     * after calling this.
     */
    public void setLineSpacingDesign(float spacingAddDesign, float spacingMultiplier) {
        float spacingAddPx = AutoDesignUtils.designpx2px(spacingAddDesign);
        boolean differsAdd = !FloatUtils.approxEquals(spacingAddPx, this.spacingAdd);
        boolean differsMult = !FloatUtils.approxEquals(spacingMultiplier, this.spacingMult);
        if (differsAdd || differsMult) {
            this.spacingAdd = spacingAddPx;
            this.spacingMult = spacingMultiplier;
        }
    }

    public void setSpacingAddDesign(float spacingAddDesign) {
        float spacingAddPx = AutoDesignUtils.designpx2px(spacingAddDesign);
        if (!FloatUtils.approxEquals(spacingAddPx, this.spacingAdd)) {
            this.spacingAdd = spacingAddPx;
            markLayoutDirty();
        }
    }

    /**
     * Compares the full text width with the width limit, or with the rect width when there is no
     * positive limit: a limit of -1, a rect 300 wide and a text 420 wide give true; a zero
     * effective width gives false.
     */
    public boolean isOverflowing() {
        int effectiveWidth = widthLimit > 0 ? widthLimit : getRect().width();
        return effectiveWidth > 0 && textWidth > effectiveWidth;
    }

    public void setSpacingMult(float spacingMultiplier) {
        if (!FloatUtils.approxEquals(spacingMultiplier, this.spacingMult)) {
            this.spacingMult = spacingMultiplier;
            markLayoutDirty();
        }
    }

    public void setDebugMode(boolean debugEnabled) {
        this.debugMode = debugEnabled;
    }

    public void setLoopCount(int loops) {
        this.loopCount = loops;
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.listener != null) {
            this.listener.onZOrderChanged(visibility);
        }
    }

    public void setMaxWidthDesign(int widthDesign) {
        setMaxWidthPx(widthDesign != -1 ? AutoDesignUtils.designpx2px(widthDesign) : -1);
    }

    /**
     * Only MARQUEE text that is focused, selected or marquee-enabled can start; ensureLayout
     * already calls startMarquee when it rebuilds, so the second call matters when the layout was
     * current.
     */
    @Override
    public void start() {
        if (this.ellipsize != TextUtils.TruncateAt.MARQUEE) {
            return;
        }
        if (isFocused() || isSelected() || isMarqueeEnabled()) {
            ensureLayout();
            startMarquee();
        }
    }

    @Override
    public void stop() {
        stopMarquee();
    }

    /**
     * Drops the sweep and the text shader at once without restoring the text colour that the sweep
     * set to white.
     */
    public void clearGradient() {
        this.gradientEffect = null;
        this.gradientActive = false;
        this.textPaint.setShader(null);
        notifyInvalidate();
    }

    public void setMaxLines(int lines) {
        if (this.maxLines != lines) {
            this.maxLines = lines;
            markLayoutDirty();
        }
    }

    /**
     * The loop count is stored even when the flag is unchanged, and it applies from the next
     * start.
     */
    public void setMarqueeEnabled(boolean enabled, int loops) {
        setLoopCount(loops);
        if (this.marqueeEnabled != enabled) {
            this.marqueeEnabled = enabled;
            if (enabled) {
                start();
            } else {
                stop();
            }
        }
    }

    void setMaxWidthPx(int widthPx) {
        if (this.widthLimit != widthPx) {
            this.widthLimit = widthPx;
            markLayoutDirty();
        }
    }

    /**
     * Null text stops any marquee and drops the layout; non-null text is always marked dirty and
     * restarted without comparing with the current text.
     */
    public void setText(CharSequence newText) {
        if (newText == null) {
            if (driver != null && (driver.isActive() || driver.isRunning())) {
                stopMarquee();
            }
            this.text = null;
            this.layout = null;
            this.layoutDirty = true;
        } else {
            this.text = newText;
            this.layoutDirty = true;
            // startMarquee returns early off the main thread, so the start is posted to the main
            // thread instead.
            if (isMainThread()) {
                start();
            } else {
                MainThreadHelper.post(startRunnable);
            }
            if (isShown()) {
                notifyInvalidate();
            }
        }
    }

    public void setShadow(float dx, float dy, float radius, int color) {
        this.textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    /**
     * Same as setText, except that text equal to the current text and of the same class only
     * restarts the marquee without a relayout.
     */
    public void setTextIfChanged(CharSequence newText) {
        if (newText == null) {
            if (driver != null && (driver.isActive() || driver.isRunning())) {
                stopMarquee();
            }
            this.text = null;
            this.layout = null;
            this.layoutDirty = true;
        } else {
            // TextUtils.equals compares characters only, so a String and a styled text with the
            // same characters count as equal; a change of class forces a relayout so new spans are
            // laid out.
            boolean typeMismatch = this.text != null && newText.getClass() != this.text.getClass();
            if (typeMismatch || !TextUtils.equals(newText, this.text)) {
                this.text = newText;
                this.layoutDirty = true;
                if (isMainThread()) {
                    start();
                } else {
                    MainThreadHelper.post(startRunnable);
                }
                if (isShown()) {
                    notifyInvalidate();
                }
            } else if (TextUtils.equals(newText, this.text)) {
                if (isMainThread()) {
                    start();
                } else {
                    MainThreadHelper.post(startRunnable);
                }
                if (isShown()) {
                    notifyInvalidate();
                }
            }
        }
    }

    /**
     * Reads the current layout without rebuilding it and returns 0 for a missing layout or an
     * index out of range.
     */
    public int getLineDescentDesign(int line) {
        if (this.layout == null || line < 0 || line >= this.layout.getLineCount()) {
            return 0;
        }
        return AutoDesignUtils.px2designpx(this.layout.getLineDescent(line));
    }

    public void setFakeBold(boolean bold) {
        this.textPaint.setFakeBoldText(bold);
    }

    public int getTextSizeDesign() {
        // The size is truncated to whole px before the design conversion.
        return AutoDesignUtils.px2designpx((int) this.textPaint.getTextSize());
    }

    /**
     * Wraps the single colour in a ColorStateList, so state changes no longer alter it.
     */
    public void setTextColor(int color) {
        this.textColors = ColorStateList.valueOf(color);
        updateTextColor();
    }

    public int getEllipsisCountFirst() {
        ensureLayout();
        return layout != null ? layout.getEllipsisCount(0) : 0;
    }

    /**
     * Null is ignored, keeping the current colours.
     */
    public void setTextColors(ColorStateList colors) {
        if (colors != null) {
            this.textColors = colors;
            updateTextColor();
        }
    }

    // region names the components use

    /**
     * The width of the laid out text, in design pixels.
     */
    public int getTextWidth() {
        return getWidthDesign();
    }

    /**
     * The height of the laid out text, in design pixels.
     */
    public int getTextHeight() {
        return getHeightDesign();
    }

    /**
     * The getters and setters below forward to the design-px methods above under other names.
     */
    public int getContentWidth() {
        return getWidthDesign();
    }

    public int getContentHeight() {
        return getHeightDesign();
    }

    public int getDesignWidth() {
        return getWidthDesign();
    }

    public int getDesignHeight() {
        return getHeightDesign();
    }

    public int getTextDesignWidth() {
        return getWidthDesign();
    }

    public int getTextDesignHeight() {
        return getHeightDesign();
    }

    public int getMeasuredWidth() {
        return getWidthDesign();
    }

    public int getMeasuredHeight() {
        return getHeightDesign();
    }

    /**
     * The text size, in design pixels.
     */
    public void setTextSize(float sizeDesign) {
        setTextSizeDesign(sizeDesign);
    }

    public void setFontSize(float sizeDesign) {
        setTextSizeDesign(sizeDesign);
    }

    /**
     * The widest the text may be, in design pixels; -1 for no limit.
     */
    public void setMaxWidth(int widthDesign) {
        setMaxWidthDesign(widthDesign);
    }

    public void setDesignTextWidth(int widthDesign) {
        setMaxWidthDesign(widthDesign);
    }

    /**
     * Fake bold changes the glyph widths, so the layout is marked dirty here, which setFakeBold
     * alone does not do.
     */
    public void setBold(boolean bold) {
        setFakeBold(bold);
        markLayoutDirty();
    }

    public void setFakeBoldText(boolean bold) {
        setBold(bold);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // Reorders the arguments from the paint's radius-first form into setShadow's offset-first
        // form.
        setShadow(dx, dy, radius, color);
    }

    /**
     * Switches the app's usual text shadow (4 design pixels down, 4 of blur, the shadow color) on
     * or off.
     */
    public void setShadowEnabled(boolean enabled) {
        if (enabled) {
            // Arguments are dx 0, dy 4 and radius 4, converted from design px.
            setShadow(AutoDesignUtils.designpx2px(0.0F), AutoDesignUtils.designpx2px(4.0F), AutoDesignUtils.designpx2px(4.0F),
                    com.lanvenex.video.util.DrawableGetter.getColor(com.lanvenex.video.ResourceIds.shadowColor));
        } else {
            this.textPaint.clearShadowLayer();
        }
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setTextColorList(ColorStateList colors) {
        setTextColors(colors);
    }

    public void setTextColorStateList(ColorStateList colors) {
        setTextColors(colors);
    }

    public void setColorStateList(ColorStateList colors) {
        setTextColors(colors);
    }

    /**
     * The drawable drawn behind the text over the whole rect; the same as setIconDrawable.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        setIconDrawable(drawable);
    }

    public void setContent(CharSequence text) {
        setText(text);
    }

    /**
     * The extra spacing between lines in design pixels, and the line height multiplier.
     */
    public void setLineSpacing(float spacingAddDesign, float spacingMultiplier) {
        setLineSpacingDesign(spacingAddDesign, spacingMultiplier);
        markLayoutDirty();
    }

    /**
     * Sets the gap, in design px, between the end of the scrolling text and its repeated copy; it
     * applies from the next marquee start. A negative value restores the default.
     */
    public void setMarqueeGap(float gapDesign) {
        marqueeGap = gapDesign < 0 ? -1.0f : AutoDesignUtils.designpx2px(gapDesign);
    }

    /**
     * How many times the marquee runs; -1 runs it for ever.
     */
    public void setMarqueeRepeatLimit(int loops) {
        setLoopCount(loops);
    }

    public void setMarqueeRepeat(int loops) {
        setLoopCount(loops);
    }

    public void setMarqueeRepeatCount(int loops) {
        setLoopCount(loops);
    }

    public void setSingleLine(boolean singleLine) {
        // Single line maps to maxLines 1; otherwise Integer.MAX_VALUE, which takes the
        // StaticLayoutCompat branch of ensureLayout.
        setMaxLines(singleLine ? 1 : Integer.MAX_VALUE);
    }

    public void setMarqueeRunning(boolean running) {
        if (running) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Lays the text out now, so its size can be read.
     */
    public void measureText() {
        ensureLayout();
    }

    /**
     * Whether the text is wider than the room it has, so a marquee would move it.
     */
    public boolean needsMarquee() {
        ensureLayout();
        return isOverflowing();
    }

    public boolean isEllipsized() {
        return hasEllipsis();
    }

    /**
     * Forces a relayout on the next draw or size query without changing any setting.
     */
    public void refresh() {
        markLayoutDirty();
    }

    // endregion

    private interface MarqueeDriver {
        /**
         * Starts a scroll run with the given loop count, using the same meaning as loopCount.
         */
        void startLoop(int loops);

        boolean isActive();

        /**
         * True while the scroll has moved far enough that drawContent must draw the second copy.
         */
        boolean isScrolledPast();

        boolean isStopped();

        /**
         * Distance between the start of the text and its repeated copy, in px.
         */
        float getTravelDistance();

        float getScrollOffset();

        boolean isRunning();

        void stop();
    }

    /**
     * Moves a shader across the text in steps of width / speedDivisor per draw: a width of 200 and
     * a divisor of 10 step by 20 from -200 until past 400, then wrap to -200 and count a loop;
     * after loopLimit loops (never when -1) it removes itself and restores restoreColor.
     */
    private class GradientSweep {
        private int restoreColor;
        private int loopLimit = -1;
        public LinearGradient gradient;
        private Matrix matrix = new Matrix();
        private int speedDivisor = 10;
        private boolean finished = false;
        private int loopsDone = 0;
        /**
         * Starts one text width to the left, taken from the text width when the sweep is created.
         */
        private int offset = -getWidthDesign();

        public GradientSweep(int loops) {
            this.loopLimit = loops;
        }

        public GradientSweep(int loops, int divisor) {
            this(loops);
            this.speedDivisor = divisor;
        }

        public GradientSweep(int loops, int divisor, int color) {
            this(loops, divisor);
            this.restoreColor = color;
        }

        public void advance() {
            if (finished) {
                return;
            }
            int sweepWidth = getWidthDesign();
            if (matrix != null && gradient != null) {
                // The text colour is set to white while the gradient draws.
                setTextColor(Color.WHITE);
                textPaint.setShader(gradient);
                offset += sweepWidth / speedDivisor;
                if (offset > sweepWidth * 2) {
                    offset = -sweepWidth;
                    loopsDone++;
                }
                if (loopLimit != -1 && loopsDone >= loopLimit) {
                    offset = 0;
                    loopsDone = 0;
                    finished = true;
                    gradient = null;
                    textPaint.setShader(null);
                    setTextColor(restoreColor);
                    gradientEffect = null;
                    gradientActive = false;
                } else {
                    matrix.setTranslate(offset, 0.0f);
                    gradient.setLocalMatrix(matrix);
                }
            }
            // Each step requests another draw, which calls advance again, so the sweep keeps going
            // until it finishes or is cleared.
            notifyInvalidate();
        }
    }

    /**
     * Scrolls the text with an ObjectAnimator on a scroll position that drawContent reads, and
     * holds the drawable only weakly so the driver does not keep it alive.
     */
    private static class AnimatorMarqueeDriver implements MarqueeDriver {
        /**
         * Lets the ObjectAnimator read scrollPosition and write it through setScrollPosition,
         * which applies the focus check and the redraw.
         */
        private static final Property<AnimatorMarqueeDriver, Float> SCROLL_X_PROPERTY = new Property<AnimatorMarqueeDriver, Float>(Float.class, "scrollX") {
            @Override
            public Float get(AnimatorMarqueeDriver object) {
                return object.scrollPosition;
            }

            @Override
            public void set(AnimatorMarqueeDriver object, Float value) {
                object.setScrollPosition(value);
            }
        };
        private final WeakReference<MarqueeTextDrawable> viewRef;
        private final float speedPx;
        private float maxOffset;
        private float pauseOffset;
        private float travelDistance;
        private float threshold;
        private byte state = 0;
        private ObjectAnimator animator;
        public float scrollPosition;

        /**
         * The speed is turned into px per second with the display density: at density 2 the
         * default of 30 gives 60 px per second.
         */
        AnimatorMarqueeDriver(MarqueeTextDrawable view) {
            float density = view.getContext().getResources().getDisplayMetrics().density;
            if (view.scrollSpeed > 0) {
                this.speedPx = view.scrollSpeed * density;
            } else {
                this.speedPx = density * 30.0f;
            }
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void startLoop(int loops) {
            // Each start waits 500 ms before the text moves.
            startAnimation(loops, 500L);
        }

        private void resetScroll() {
            scrollPosition = 0.0f;
            MarqueeTextDrawable view = viewRef.get();
            if (view != null) {
                view.notifyInvalidate();
            }
        }

        private void startAnimation(int loops, long startDelay) {
            // A loop count of 0 stops instead of starting.
            if (loops == 0) {
                stop();
                return;
            }
            if (animator != null) {
                // Ends any earlier run before the animator is reconfigured and reused.
                animator.end();
            }
            MarqueeTextDrawable view = viewRef.get();
            if (view != null && !view.isLayoutMissing()) {
                // With a visible width of 300, a text width of 420 and the default gap of 100:
                // threshold 220, scroll end 520, travel distance 520; at 60 px per second the run
                // lasts 8666 ms, and the copy reaches the origin exactly when one run ends.
                float textPixelWidth = view.firstLineWidth;
                float fullTextWidth = view.textWidth;
                // gap between the end of the text and its repeated copy
                float gap = view.marqueeGap >= 0 ? view.marqueeGap : textPixelWidth / 3.0F;
                boolean isActive = startDelay != 0L;
                threshold = fullTextWidth - textPixelWidth + gap;
                float scrollEnd = threshold + textPixelWidth;
                travelDistance = gap + fullTextWidth;
                pauseOffset = textPixelWidth / 6.0F + fullTextWidth;
                maxOffset = threshold + fullTextWidth + fullTextWidth;
                // State 1 marks a delayed start and 2 an immediate one; both count as active, and
                // only stop sets it back to 0.
                state = (byte) (isActive ? 1 : 2);
                if (animator == null) {
                    animator = ObjectAnimator.ofFloat(this, SCROLL_X_PROPERTY, 0.0f, scrollEnd);
                }
                animator.setFloatValues(0.0f, scrollEnd);
                long duration = (long) (scrollEnd / speedPx * 1000.0f);
                // Longer runs get a smaller easing factor: 1200 / (8666 + 1200) is about 0.12.
                float interpFactor = 1200.0f / (duration + 1200.0f);
                animator.setDuration(duration);
                // n loops become n - 1 repeats, so 3 runs the scroll three times, and a negative
                // loop count gives -1, which makes the animator repeat without end.
                int repeatCount = loops >= 0 ? loops - 1 : -1;
                animator.setInterpolator(new EaseOutInterpolator(interpFactor));
                animator.setRepeatCount(repeatCount);
                if (isActive) {
                    animator.setStartDelay(startDelay);
                }
                animator.start();
            }
        }

        @Override
        public boolean isActive() {
            return state == 1 || state == 2;
        }

        @Override
        public boolean isScrolledPast() {
            // The second copy is needed once the scroll passes the threshold, when the copy's left
            // edge enters the visible width.
            return animator != null && animator.isRunning() && scrollPosition > threshold;
        }

        @Override
        public float getTravelDistance() {
            return travelDistance;
        }

        void setScrollPosition(float value) {
            MarqueeTextDrawable view = viewRef.get();
            // Updates are ignored while the drawable is neither focused, selected nor
            // marquee-enabled, which freezes the scroll; near-equal values skip the redraw.
            if (view != null && (view.isFocused() || view.isSelected() || view.isMarqueeEnabled())) {
                if (!FloatUtils.approxEquals(scrollPosition, value)) {
                    scrollPosition = value;
                    view.notifyInvalidate();
                }
            }
        }

        @Override
        public boolean isStopped() {
            return state == 0;
        }

        @Override
        public float getScrollOffset() {
            return scrollPosition;
        }

        @Override
        public boolean isRunning() {
            return animator != null && animator.isRunning();
        }

        /**
         * Ends the animator, then puts the scroll back to 0 with a redraw and marks the driver
         * stopped, so the next start begins from the text's start.
         */
        @Override
        public void stop() {
            if (animator != null) {
                animator.end();
            }
            resetScroll();
            state = 0;
        }
    }
}
