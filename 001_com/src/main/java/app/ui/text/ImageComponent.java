/*
 * Draws one Drawable inside a pooled view element's rectangle, fitting it by scale type and
 * optionally clipping it to rounded corners. setDrawable and onRectChanged feed the same pipeline:
 * applyScaleType sets the drawable's bounds and an optional drawMatrix. updateLayout then rebuilds
 * the rounded clip path when size or corner settings change and, for bitmap drawables, builds a
 * BitmapShader whose local matrix maps the bitmap onto the draw rectangle. drawContent either
 * fills the clip path with the shader paint, or clips the canvas and draws the drawable through
 * drawMatrix and then the transform matrix. The shader and its bitmap are swapped under a lock,
 * and pooled helper objects are taken from and returned to the recycler.
 */
package app.ui.text;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.ImageView.ScaleType;

import app.util3.CompatFlags;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.DrawableRectTagSetter;
import com.lanvenex.video.kit.Scalable;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

public class ImageComponent extends ImageComponent2 implements Callback, DrawableRectTagSetter, Scalable {

    /**
     * Supplies a custom clip outline for the current draw rectangle; when set, updateLayout asks
     * it for a path on every layout pass, and drawContent clips to that path only when the
     * rounded-corner branch is not taken.
     */
    public interface PathProvider {
        Path providePath(RectF rect);
    }

    /**
     * Pooled matrix acquired once per instance and reused as drawMatrix by the crop, scale and
     * shader helpers; reset only clears it, and recycle returns it to the pool.
     */
    private final Matrix tempMatrix = RecyclerUtils.acquire(Matrix.class);
    private ScaleType scaleType = ScaleType.FIT_XY;
    /**
     * Horizontal placement used only when fixedSize and applyGravity are both set; matched exactly
     * against Gravity.END and Gravity.START, with any other value centring.
     */
    private int gravity3 = 0;
    private Drawable drawable;   // 图片
    /**
     * Created lazily by setTag and handed back to the pool in reset.
     */
    private SparseArray<Object> tags = null;
    private Paint paint;

    /**
     * The shader and the bitmap it wraps are written together under lock, so a reader never sees a
     * shader paired with a different bitmap.
     */
    private BitmapShader shader;
    private Bitmap bitmap;
    private final Object lock = new Object();

    private final RectF tempRect2 = RecyclerUtils.acquire(RectF.class);
    /**
     * Raised by onRoundChanged when the corner type or radius changes, and cleared only by
     * rebuildPath.
     */
    private boolean needsPathRebuild = false;
    private boolean needsShaderRebuild = false;
    /**
     * Copy of the layout rectangle used for the path and shader; updateShader may stretch it
     * vertically, and each updateLayout call resets it from getRect.
     */
    private RectF drawRect;

    /**
     * Size the clip path was last built for; any difference from the current rectangle forces a
     * rebuild.
     */
    private float lastWidth;
    private float lastHeight;

    /**
     * Extra transform applied before the drawable draws; null means the drawable is drawn directly
     * in its bounds.
     */
    private Matrix drawMatrix = null;
    private RectF bitmapRect;

    /**
     * Rounded-rectangle outline built from the corner radii; cachedPath holds the outline returned
     * by pathProvider instead.
     */
    private Path clipPath;
    private Path cachedPath;
    private PathProvider pathProvider;

    /**
     * Intrinsic size captured in setDrawable; zero in either dimension makes drawContent draw
     * nothing, and a value of zero or less makes applyScaleType stretch the drawable to the
     * rectangle.
     */
    private int drawableWidth;
    private int drawableHeight;

    /**
     * When set, the drawable keeps its intrinsic-size bounds and drawMatrix scales it into the
     * view; see applyScaleMatrix.
     */
    private boolean fixedSize = false;
    private boolean applyGravity = false;
    private boolean clipPathEnabled = true;
    /**
     * Forces isStateful to report true whatever the drawable says.
     */
    private boolean forceStateful;
    private boolean focusBlur;

    static {
        // Registers the constructor, reset and recycle with the recycler so obtain can hand out
        // pooled instances.
        RecyclerUtils.registerClass(ImageComponent.class,
                ImageComponent::new, ImageComponent::reset, (com.tencent.qqlivetv.recycler.LruRecyclePool.Recycler<ImageComponent>) view -> view.recycle());
    }

    /**
     * Takes an instance from the recycler pool; create is the same call under another name.
     */
    public static ImageComponent obtain() {
        return RecyclerUtils.acquire(ImageComponent.class);
    }

    public static ImageComponent create() {
        return obtain();
    }

    /**
     * Resets the element as releaseView does (the other elements' static release only resets).
     */
    public static void release(ImageComponent view) {
        releaseView(view);
    }

    /**
     * Both recycle and reinitialize route to release, so all three return the element the same
     * way.
     */
    public static void recycle(ImageComponent view) {
        release(view);
    }

    public static void reinitialize(ImageComponent view) {
        release(view);
    }

    public ImageComponent() {
        super();
        // The transform is a MatrixTransform hosted on this element, so scale and rotation pivots
        // are read as ratios of this element's rectangle; 0.5 places both at its centre.
        property = new MatrixTransform(this);
        setPivotX(0.5f);
        setPivotY(0.5f);
    }

    @Override
    public Object getTag(int tag) {
        return tags == null ? null : tags.get(tag);
    }

    @Override
    public void setTag(int key, Object tag) {
        // Storing null before any tag exists is a no-op, so the map is only created once a real
        // tag arrives.
        if (tag == null && tags == null) {
            return;
        }

        // Double-checked creation: only one thread acquires the map, and the second check stops a
        // thread that waited on the lock from replacing a map another thread just created.
        if (tags == null) {
            synchronized (this) {
                if (tags == null) {
                    tags = RecyclerUtils.acquire(SparseArray.class);
                }
            }
        }

        tags.put(key, tag);
    }

    public int getPaintAlpha() {
        return property.alpha;
    }

    @Override
    protected boolean supportsAnimation() {
        return true;
    }

    /**
     * Radii array for the current round type and radius, as consumed by Path.addRoundRect.
     */
    private float[] getCornerRadii() {
        return ShapeDrawableUtil.getRadiusArray(roundType, radius);
    }

    /**
     * Drops the shader and its bitmap together under the lock, then detaches the shader from the
     * paint so a later drawPath cannot paint with the old bitmap.
     */
    private void releaseShader() {
        synchronized (lock) {
            if (shader != null) {
                shader = null;
                bitmap = null;
            }
        }

        if (paint != null) {
            paint.setShader(null);
        }
    }

    /**
     * A BitmapDrawable whose bitmap was recycled is cleared with setDrawable(null) instead of
     * drawn, because drawing a recycled bitmap throws on Android; that frame draws nothing.
     */
    private void drawSafely(Drawable target, Canvas canvas) {
        if (target instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) target).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                setDrawable(null);
                return;
            }
        }
        target.draw(canvas);
    }

    /**
     * The path needs rebuilding only for rounded, ready elements, and then if a corner setting
     * changed, the size changed, or no path exists yet.
     */
    private boolean needsRoundPath(boolean sizeChanged) {
        return isRounded()
                && isReady()
                && (needsPathRebuild || needsShaderRebuild || sizeChanged || clipPath == null);
    }

    public static void releaseView(ImageComponent view) {
        BaseDrawableView.release(view);
    }

    /**
     * Brings the clip path, the provider path and the shader in line with the current rectangle;
     * resetShader discards the old shader first so a new one is built from the current bitmap.
     */
    private void updateLayout(boolean resetShader) {
        if (resetShader) {
            releaseShader();
        }

        Drawable target = drawable;
        if (target == null) {
            return;
        }

        if (drawRect == null) {
            drawRect = RecyclerUtils.acquire(RectF.class);
        }
        drawRect.set(getRect());
        // An empty existing path counts as a size change; onRectChanged empties the paths through
        // resetPaths precisely so that this check forces a rebuild.
        boolean sizeChanged = lastWidth != drawRect.width() || lastHeight != drawRect.height()
                || (clipPath != null && clipPath.isEmpty());

        if (needsRoundPath(sizeChanged)) {
            rebuildPath();
        }

        // The provider is asked again on every pass, so its path always matches the rectangle just
        // taken from getRect.
        if (pathProvider != null) {
            cachedPath = pathProvider.providePath(drawRect);
        }

        if (!isReady()) {
            return;
        }

        // Low quality, the compatibility flag, or square corners all skip the shader, and
        // drawContent then falls back to clipping the canvas.
        if (lowQuality
                || CompatFlags.isFeatureThree()
                || !isRounded()) {
            return;
        }

        // 只有在需要圆角矩形的时候，才生成shader
        if (!(target instanceof BitmapDrawable)
                || !(sizeChanged || resetShader)) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) target).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        updateShader(resetShader, bitmap);
    }

    /**
     * Uniform scale that fills one axis and centres the other. With inside true, a drawable
     * 200x100 in a 100x100 view compares 200*100=20000 against 100*100=10000, so the scale is
     * 100/100=1 from the height, dx=(100-200)*0.5=-50 and dy=0, cropping the sides. With inside
     * false the comparison flips, so the whole drawable fits.
     */
    private void applyCropMatrix(int intrinsicWidth,
                                 int intrinsicHeight,
                                 int viewWidth,
                                 int viewHeight,
                                 boolean inside) {
        drawMatrix = tempMatrix;

        float scaleY;
        float scaleX;
        float dy;
        float dx;
        if ((inside && intrinsicWidth * viewHeight > viewWidth * intrinsicHeight)
                || (!inside && intrinsicWidth * viewHeight < viewWidth * intrinsicHeight)) {
            scaleY = scaleX = viewHeight / (float) intrinsicHeight;
            dx = (viewWidth - intrinsicWidth * scaleX) * 0.5f;
            dy = 0;
        } else {
            scaleY = scaleX = viewWidth / (float) intrinsicWidth;
            dx = 0;
            dy = (viewHeight - intrinsicHeight * scaleY) * 0.5f;
        }
        // The scale pivots on the rectangle's top-left because the drawable's bounds start there;
        // the centring offsets are rounded to whole pixels.
        drawMatrix.setScale(scaleX, scaleY, getRect().left, getRect().top);
        drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
    }

    /**
     * Builds the shader's local matrix from the bitmap rectangle to drawRect; the path has already
     * been built from the unstretched drawRect by this point in updateLayout.
     */
    private void updateShader(boolean resetShader, Bitmap bitmap) {
        if (bitmapRect == null) {
            bitmapRect = RecyclerUtils.acquire(RectF.class);
        }

        if (bitmapRect.width() != bitmap.getWidth()
                || bitmapRect.height() != bitmap.getHeight()) {
            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        drawMatrix = tempMatrix;
        float drawWidth = drawRect.width();
        float drawHeight = drawRect.height();
        float bitmapWidth = bitmapRect.width();
        float bitmapHeight = bitmapRect.height();

        // When the bitmap is relatively taller than the view, drawRect is stretched vertically so
        // the width fills and the height overflows evenly. Example: a 100x100 view and a 100x200
        // bitmap give 100*100 < 100*200, scale 1, weight (200-100)/2=50, so drawRect becomes
        // 100x200 centred on the view; the clip path still limits painting to the view.
        if (drawHeight * bitmapWidth < drawWidth * bitmapHeight) {
            float scale = (drawWidth / bitmapWidth);
            float weight = (bitmapHeight * scale - drawHeight) / 2;
            // 高度要撑满
            drawRect.set(drawRect.left,
                    drawRect.top - weight,
                    drawRect.right,
                    drawRect.bottom + weight
            );
        }
        // FILL maps the bitmap onto drawRect exactly; when the stretch above did not run, a
        // relatively wider bitmap is squeezed to the view's width.
        drawMatrix.setRectToRect(bitmapRect, drawRect, ScaleToFit.FILL);

        // A new paint and shader are made only on a reset; otherwise only the local matrix below
        // is updated on the existing shader.
        if (resetShader) {
            if (paint == null) {
                paint = RecyclerUtils.acquire(Paint.class);
                paint.setStyle(Style.FILL);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(CountdownTimer.isFilterBitmapEnabled());
                paint.setAlpha(getPaintAlpha());
            }

            synchronized (lock) {
                shader = new BitmapShader(
                        bitmap,
                        TileMode.CLAMP,
                        TileMode.CLAMP
                );
                paint.setShader(shader);
                this.bitmap = bitmap;
            }
        }

        // The local matrix is applied under the lock because the shader may have been replaced or
        // cleared by releaseShader.
        synchronized (lock) {
            if (drawMatrix != null && shader != null) {
                shader.setLocalMatrix(drawMatrix);
            }
        }
    }

    /**
     * With fixedSize, the drawable keeps its intrinsic size at the rectangle's top-left and
     * drawMatrix scales it uniformly; otherwise its bounds are the whole rectangle, so it
     * stretches to fit, and no matrix is used.
     */
    private void applyScaleMatrix(Drawable iconDrawable,
                                  int intrinsicWidth,
                                  int intrinsicHeight,
                                  int viewWidth,
                                  int viewHeight) {
        if (fixedSize) {
            iconDrawable.setBounds(getRect().left, getRect().top,
                    getRect().left + intrinsicWidth, getRect().top + intrinsicHeight);
            final float scaleX;
            final float scaleY;
            final float dx;
            final float dy;
            // Gravity mode always fills the height. Example: a 100x50 drawable in a 300x100 view
            // scales by 100/50=2 to 200 wide, giving dx=100 for END, 0 for START and 50 for any
            // other gravity.
            if (applyGravity) {
                scaleY = scaleX = (float) viewHeight / intrinsicHeight;
                switch (gravity3) {
                    case Gravity.END:
                        dx = viewWidth - intrinsicWidth * scaleX;
                        break;
                    case Gravity.START:
                        dx = 0.0f;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                    default:
                        dx = (viewWidth - intrinsicWidth * scaleX) * 0.5f;
                        break;
                }
                dy = 0.0f;
            } else if (intrinsicWidth * viewHeight > viewWidth * intrinsicHeight) {
                // 宽度撑满，上下居中
                scaleY = scaleX = viewWidth / (float) intrinsicWidth;
                dx = 0;
                dy = (viewHeight - intrinsicHeight * scaleY) * 0.5f;
            } else {
                // 高度撑满，左右居中
                scaleY = scaleX = viewHeight / (float) intrinsicHeight;
                dx = (viewWidth - intrinsicWidth * scaleX) * 0.5f;
                dy = 0;
            }
            drawMatrix = tempMatrix;
            drawMatrix.setScale(scaleX, scaleY, getRect().left, getRect().top);
            drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
        } else {
            iconDrawable.setBounds(getRect().left, getRect().top,
                    getRect().right, getRect().bottom);
            drawMatrix = null;
        }
    }

    private void rebuildPath() {
        lastWidth = drawRect.width();
        lastHeight = drawRect.height();
        clipPath = RecyclerUtils.acquire(Path.class);
        clipPath.addRoundRect(drawRect, getCornerRadii(), Path.Direction.CW);

        this.needsPathRebuild = false;
        this.needsShaderRebuild = false;
    }

    private void resetPaths() {
        if (clipPath != null) {
            clipPath.reset();
        }
        if (cachedPath != null) {
            cachedPath.reset();
        }
    }

    /**
     * Places the drawable for the current scale type: sets its bounds and chooses drawMatrix. It
     * does nothing without a drawable or with an empty rectangle, and it stretches to the
     * rectangle when the intrinsic size is unknown.
     */
    private void applyScaleType() {
        final Drawable target = drawable;
        if (target == null) {
            return;
        }

        if (getRect().isEmpty()) {
            return;
        }

        final int dw = drawableWidth;
        final int dh = drawableHeight;
        final int vw = getRect().width();
        final int vh = getRect().height();

        boolean fits = (dw < 0 || vw == dw) && (dh < 0 || vh == dh);

        if (dw <= 0 || dh <= 0) {
            target.setBounds(getRect());
            drawMatrix = null;
            return;
        }

        // Only FIT_XY reaches applyScaleMatrix, which is why setFixedSizeWithGravity forces
        // FIT_XY.
        if (ScaleType.FIT_XY == scaleType) {
            applyScaleMatrix(target, dw, dh, vw, vh);
        } else {
            target.setBounds(getRect().left, getRect().top,
                    getRect().left + dw, getRect().top + dh);

            // Other scale types keep intrinsic-size bounds, and no matrix is needed when the view
            // already matches that size.
            if (fits) {
                drawMatrix = null;
                return;
            }

            // Scale types other than CENTER_CROP and CENTER_INSIDE leave drawMatrix as it was.
            if (ScaleType.CENTER_CROP == scaleType) {
                applyCropMatrix(dw, dh, vw, vh, true);
            } else if (ScaleType.CENTER_INSIDE == scaleType) {
                applyCropMatrix(dw, dh, vw, vh, false);
            }
        }
    }

    @Override
    public boolean isStateful() {
        if (forceStateful) {
            return true;
        }

        // An exception from the drawable is logged and reported as not stateful rather than thrown
        // out of state handling.
        try {
            return super.isStateful() || (drawable != null && drawable.isStateful());
        } catch (Exception e) {
            TVCommonLog.e("DrawableCanvas", "isStateful ", e);
            return false;
        }
    }

    /**
     * Intrinsic width converted from pixels to design pixels; getDesignHeight does the same for
     * the height.
     */
    public int getDesignWidth() {
        return AutoDesignUtils.px2designpx(drawableWidthPx());
    }

    public int getDesignHeight() {
        return AutoDesignUtils.px2designpx(drawableHeightPx());
    }

    /**
     * Returns the element to its pooled default: clears the drawable, returns tags, paint and
     * rectangles to the pool before nulling them, empties the clip path, and restores pivots,
     * flags and gravity.
     */
    @Override
    public void reset() {
        super.reset();
        setScaleType(ScaleType.FIT_XY);
        setDrawable(null);
        drawMatrix = null;
        tempMatrix.reset();
        lastWidth = 0.0f;
        lastHeight = 0.0f;
        // The pooled objects must be released before the fields are nulled below, or their
        // references would be lost.
        RecyclerUtils.release(tags);
        RecyclerUtils.release(paint);
        RecyclerUtils.release(bitmapRect);
        RecyclerUtils.release(drawRect);
        if (clipPath != null) {
            clipPath.reset();
        }
        if (cachedPath != null) {
            cachedPath = null;
        }
        if (pathProvider != null) {
            pathProvider = null;
        }

        synchronized (this) {
            tags = null;
        }
        paint = null;
        bitmapRect = null;
        drawRect = null;
        setPivotY(0.5f);
        setPivotX(0.5f);
        tempRect2.setEmpty();
        needsPathRebuild = false;
        needsShaderRebuild = false;
        fixedSize = false;
        applyGravity = false;
        gravity3 = 0;
        clipPathEnabled = true;
        forceStateful = false;
    }

    int drawableHeightPx() {
        return drawableHeight;
    }

    public int getDrawableHeight() {
        return drawableHeight;
    }

    public int getDrawableWidth() {
        return drawableWidth;
    }

    int drawableWidthPx() {
        return drawableWidth;
    }

    public boolean hasDrawable() {
        return drawable != null;
    }

    /**
     * 设为true时，drawable按固有尺寸设置bounds，再用矩阵缩放到视图内
     */
    public void setFixedSize(boolean fixedSize) {
        setFixedSizeWithGravity(fixedSize, false);
    }

    /**
     * Forcing FIT_XY routes layout through applyScaleMatrix, the only place fixedSize and
     * applyGravity are read.
     */
    public void setFixedSizeWithGravity(boolean fixedSize, boolean applyGravity) {
        this.fixedSize = fixedSize;
        this.applyGravity = applyGravity;
        if (fixedSize) {
            setScaleType(ScaleType.FIT_XY);
        }
    }

    public void setStateful(boolean stateful) {
        this.forceStateful = stateful;
    }

    // region names the components use

    /**
     * Rounds the corners of the given type, or none when not rounded.
     */
    public void setRoundCorner(boolean rounded, RoundType roundType) {
        // Passing false clears the round type, so the corners become square whatever roundType
        // says.
        setRoundType(rounded ? roundType : null);
    }

    public void setRound(boolean rounded, RoundType roundType) {
        setRoundCorner(rounded, roundType);
    }

    public void setCornerType(RoundType roundType) {
        setRoundType(roundType);
    }

    public void setCornerRoundType(RoundType roundType) {
        setRoundType(roundType);
    }

    public void setRoundCorners(RoundType roundType) {
        setRoundType(roundType);
    }

    public void setClipRoundType(RoundType roundType) {
        setRoundType(roundType);
    }

    public void setImageRoundType(RoundType roundType) {
        setRoundType(roundType);
    }

    public void setDefaultRoundType(RoundType roundType) {
        setRoundType(roundType);
    }

    public void setClipEnabled(boolean enabled) {
        setClipPathEnabled(enabled);
    }

    public void setCornerClipEnabled(boolean enabled) {
        setClipPathEnabled(enabled);
    }

    public void setUseClipPath(boolean enabled) {
        setClipPathEnabled(enabled);
    }

    public void setRoundClipEnabled(boolean enabled) {
        setClipPathEnabled(enabled);
    }

    public void setRoundedClip(boolean enabled) {
        setClipPathEnabled(enabled);
    }

    public void setRoundClipped(boolean enabled) {
        setClipPathEnabled(enabled);
    }

    /**
     * Scales the drawable into the view through the draw matrix (see setFixedSize); the caller
     * picks the scale type afterwards.
     */
    public void setScaleEnabled(boolean enabled) {
        // Same as setFixedSize, which also forces FIT_XY.
        setFixedSize(enabled);
    }

    public boolean isRoundClipEnabled() {
        return clipPathEnabled;
    }

    /**
     * Whether the image is to be blurred while its card holds focus.
     */
    public void setFocusBlur(boolean focusBlur) {
        this.focusBlur = focusBlur;
    }

    public boolean isDrawableVisible() {
        return isVisible() && hasDrawable();
    }

    public boolean isContentVisible() {
        return isDrawableVisible();
    }

    public boolean hasContent() {
        return hasDrawable();
    }

    public boolean hasCover() {
        return hasDrawable();
    }

    public boolean isActive() {
        return isShown() && hasDrawable();
    }

    /**
     * The drawable's own size, in design pixels.
     */
    public int getImageWidth() {
        return getDesignWidth();
    }

    public int getImageHeight() {
        return getDesignHeight();
    }

    public int getIntrinsicWidth() {
        return getDesignWidth();
    }

    public int getIntrinsicHeight() {
        return getDesignHeight();
    }

    /**
     * The width the element is laid out at, in pixels (its caller converts it to design pixels).
     */
    public int getActualWidth() {
        // Laid-out width in pixels, taken from the layout rectangle rather than from the drawable.
        return getRect().width();
    }

    /**
     * The size the element is laid out at, in design pixels.
     */
    public int getVisibleWidth() {
        return getVisibleRect().width();
    }

    public int getVisibleHeight() {
        return getVisibleRect().height();
    }

    public boolean isLayoutMissing() {
        return getRect().isEmpty();
    }

    public void clear() {
        setDrawable(null);
    }

    public void setGravity2(int gravity) {
        setGravity3(gravity);
    }

    // endregion

    public void setClipPathEnabled(boolean clipPathEnabled) {
        this.clipPathEnabled = clipPathEnabled;
    }

    /**
     * Re-places the drawable at once, since the gravity only matters inside applyScaleType.
     */
    public void setGravity3(int gravity) {
        this.gravity3 = gravity;
        applyScaleType();
    }

    /**
     * A null type is rejected outright; the layout is only recomputed when the type actually
     * changes.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            throw new NullPointerException();
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            applyScaleType();
        }
    }

    /**
     * Chooses one of three paths: a rounded, ready element with a path either fills it with the
     * shader paint or clips to it; an element with a provider path clips to that path; otherwise
     * the drawable is drawn directly, or through its matrices inside a save and restore.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        Drawable target = drawable;
        if (target == null) {
            return;
        }

        // A drawable without an intrinsic size, such as one reporting -1 or 0, draws nothing here.
        if (drawableWidth == 0 || drawableHeight == 0) {
            return; // nothing to draw (no intrinsic size)
        }

        // The transform's alpha is pushed to both the drawable and the shader paint each frame, so
        // animated alpha reaches whichever one draws.
        target.setAlpha(property.alpha);

        if (paint != null) {
            paint.setAlpha(property.alpha);
        }

        if (isRounded()
                && clipPath != null
                && isReady()) {

            // The shader still references the old bitmap, so a recycled one clears the drawable
            // instead of painting.
            if (bitmap != null && bitmap.isRecycled()) {
                setDrawable(null);
                return;
            }

            if (shader != null
                    && paint != null) {
                if (CompatFlags.needsKitKatRetry()) {
                    TVCommonLog.i("DrawableCanvas", "onDraw");
                }
                // The shader already carries the bitmap mapping, so filling the path paints the
                // rounded image without clipping the canvas or concatenating any matrix.
                canvas.drawPath(clipPath, paint);
            } else {
                final int saveCount = canvas.getSaveCount();
                canvas.save();
                // Before Jelly Bean only the path's bounding rectangle is clipped, so corners are
                // not rounded there.
                if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN) {
                    clipPath.computeBounds(tempRect2, true);
                    canvas.clipRect(tempRect2.left, tempRect2.top, tempRect2.right, tempRect2.bottom, Region.Op.INTERSECT);
                } else if (clipPathEnabled) {
                    canvas.clipPath(clipPath);
                } else if (drawMatrix != null) {
                    canvas.clipRect(getRect());
                }

                // drawMatrix is concatenated before the transform matrix, so the transform's scale
                // and rotation apply to the already fitted drawable.
                if (drawMatrix != null) {
                    canvas.concat(drawMatrix);
                }

                if (((MatrixTransform) property).matrix != null) {
                    canvas.concat(((MatrixTransform) property).matrix);
                }

                drawSafely(target, canvas);
                canvas.restoreToCount(saveCount);
            }
        } else {
            if (cachedPath != null) {
                final int saveCount = canvas.getSaveCount();
                canvas.save();
                // Before Jelly Bean the provider path is not clipped; only the view rectangle is,
                // and only when drawMatrix is set.
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                    canvas.clipPath(cachedPath);
                    if (drawMatrix != null) {
                        canvas.concat(drawMatrix);
                    }
                } else if (drawMatrix != null) {
                    canvas.clipRect(getRect());
                    canvas.concat(drawMatrix);
                }

                if (((MatrixTransform) property).matrix != null) {
                    canvas.concat(((MatrixTransform) property).matrix);
                }

                drawSafely(target, canvas);
                canvas.restoreToCount(saveCount);
            } else if (drawMatrix == null && ((MatrixTransform) property).matrix == null) {
                drawSafely(target, canvas);
            } else {
                final int saveCount = canvas.getSaveCount();
                canvas.save();
                if (drawMatrix != null) {
                    // The clip keeps a cropping matrix from painting outside the view rectangle.
                    canvas.clipRect(getRect());
                    canvas.concat(drawMatrix);
                }

                if (((MatrixTransform) property).matrix != null) {
                    canvas.concat(((MatrixTransform) property).matrix);
                }

                drawSafely(target, canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    protected void onRectChanged(Rect rect) {
        super.onRectChanged(rect);
        if (drawable != null && !getRect().isEmpty()) {
            resetPaths();
            // 更新ScaleType
            applyScaleType();
            updateLayout(false);
        }
    }

    @Override
    protected boolean onStateChanged(int[] states) {
        // The result is true when either the element or the drawable reports a visual change.
        boolean result = super.onStateChanged(states);
        if (drawable != null) {
            result |= drawable.setState(states);
        }
        return result;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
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
     * Flags accumulate until rebuildPath clears them; a pending path change also discards the
     * shader so it is rebuilt with the new outline.
     */
    @Override
    protected void onRoundChanged(boolean pathChanged, boolean shaderChanged) {
        needsPathRebuild |= pathChanged;
        needsShaderRebuild |= shaderChanged;
        updateLayout(needsPathRebuild);
    }

    @Override
    public void recycle() {
        // tempRect2 and tempMatrix are held for the instance's whole life and only go back to the
        // pool here, not in reset.
        super.recycle();
        RecyclerUtils.release(tempRect2);
        RecyclerUtils.release(tempMatrix);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Zeroing the size first means a later non-null drawable never matches it and always takes
        // the fresh-layout branch.
        if (drawable == null) {
            drawableWidth = drawableHeight = 0;
        }

        final Drawable old = this.drawable;
        // Setting the same drawable again does nothing, not even an invalidation.
        if (drawable != old) {
            if (old != null) {
                old.setCallback(null);
            }

            this.drawable = drawable;

            try {
                if (drawable instanceof BitmapDrawable) {
                    drawable.setFilterBitmap(CountdownTimer.isFilterBitmapEnabled());
                }

                if (drawable != null) {
                    drawable.setAlpha(getPaintAlpha());

                    drawable.setCallback(this);
                    // A replacement with the same intrinsic size reuses the old bounds and skips
                    // applyScaleType; a different size is recorded and laid out afresh.
                    if (old != null
                            && drawableWidth == drawable.getIntrinsicWidth()
                            && drawableHeight == drawable.getIntrinsicHeight()) {
                        drawable.setBounds(old.getBounds());
                    } else {
                        drawableWidth = drawable.getIntrinsicWidth();
                        drawableHeight = drawable.getIntrinsicHeight();
                        // 更新ScaleType
                        applyScaleType();
                    }

                    if (drawable.isStateful()) {
                        drawable.setState(getDrawableState());
                    }
                }

                // Always rebuilds the shader so it wraps the new bitmap; any exception in this
                // block is logged and the invalidation below still runs.
                updateLayout(true);
            } catch (Exception e) {
                TVCommonLog.e("DrawableCanvas", e);
            }

            this.notifyInvalidate();
        }
    }
}
