/*
 * A seek bar that can paint range effects over its track instead of the standard progress layers.
 * While mode is 0 it caches the background and progress layers of both the progress and the
 * indeterminate drawable. setMode swaps those layers for transparent ones in mode 1 and puts the
 * cached ones back in any other mode. In any nonzero mode, onDraw refreshes each decorate's bounds
 * from the progress drawable and paints the decorates before the normal drawing. Decorates get
 * this bar as their listener when added and a null listener when cleared.
 */
package com.tencent.qqlivetv.widget.dashdecoratebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Mode 0 draws the plain progress drawable; mode 1 hides its layers and draws the decorates instead.
 */

public class DashDecorateSeekBar extends SeekBar implements DecorateContainer, Decorate.DecorateListener, SeekBarDecorator.DecorateTarget {
    /**
     * The identity hash in the tag tells the messages of several bars apart.
     */
    private final String tag = "DashDecorateSeekBar_" + hashCode();

    /**
     * These cached layers are filled by setProgressDrawable and setIndeterminateDrawable only in
     * mode 0, and setMode writes them back into the drawables when the mode is not 1.
     */
    private Drawable indeterminateBackgroundLayer;
    private Drawable backgroundLayer;

    private Drawable indeterminateProgressLayer;
    private Drawable progressLayer;

    /**
     * Makes the progress drawable lay out its layers again when either layer's bounds differ from
     * its own. Does nothing outside mode 0 or when there is no progress drawable.
     */
    private final void syncLayerBounds() {
        if (mode != 0) {
            return;
        }
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable == null) {
            return;
        }

        Drawable backgroundLayer = findLayer(progressDrawable, android.R.id.background);
        Drawable progressLayer = findLayer(progressDrawable, android.R.id.progress);
        Rect bounds = progressDrawable.copyBounds();

        boolean needFix = false;
        needFix |= backgroundLayer != null && !bounds.equals(backgroundLayer.getBounds());
        needFix |= progressLayer != null && !bounds.equals(progressLayer.getBounds());
        // setBounds only passes changes on to the layers when the rectangle really changes, so
        // resetting to empty first makes the second call apply the same rectangle again.
        if (needFix) {
            progressDrawable.setBounds(0, 0, 0, 0);
            progressDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    /**
     * Returns the background layer of the chosen drawable, or null if that drawable is not a
     * LayerDrawable or the id does not resolve. mutate gives the layer its own state, so later
     * changes do not reach other users of the same resource.
     */
    private Drawable findBackgroundLayer(boolean isIndeterminate) {
        Drawable layerDrawable = isIndeterminate ? getIndeterminateDrawable() : getProgressDrawable();
        if (layerDrawable instanceof LayerDrawable) {
            int layerId = getResources().getIdentifier("background", "id", "android");
            if (layerId > 0) {
                Drawable drawable = ((LayerDrawable) layerDrawable).findDrawableByLayerId(layerId);

                if (drawable != null) {
                    drawable.mutate();
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Same lookup as findBackgroundLayer, but for the progress layer.
     */
    private Drawable findProgressLayer(boolean isIndeterminate) {
        Drawable layerDrawable = isIndeterminate ? getIndeterminateDrawable() : getProgressDrawable();
        if (layerDrawable instanceof LayerDrawable) {
            int layerId = getResources().getIdentifier("progress", "id", "android");
            if (layerId > 0) {
                Drawable drawable = ((LayerDrawable) layerDrawable).findDrawableByLayerId(layerId);

                if (drawable != null) {
                    drawable.mutate();
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Returns the layer with the given id, or null when castIfInstance gives no LayerDrawable.
     */
    private Drawable findLayer(Drawable layerList, int id) {
        LayerDrawable lp = TvVideoUtils.castIfInstance(layerList, LayerDrawable.class);
        if (lp == null) {
            return null;
        } else {
            return lp.findDrawableByLayerId(id);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defaultTheme) {
        initPaint();
        mode = 0;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * Replaces the layer in place. Nothing happens when the target drawable is not a
     * LayerDrawable.
     */
    private void setBackgroundLayer(Drawable drawable, boolean fromIndeterminateDrawable) {
        Drawable layerDrawable = fromIndeterminateDrawable ? getIndeterminateDrawable() : getProgressDrawable();
        if (layerDrawable instanceof LayerDrawable) {
            int layerId = getResources().getIdentifier("background", "id", "android");
            ((LayerDrawable) layerDrawable).setDrawableByLayerId(layerId, drawable);
        }
    }

    private void setProgressLayer(Drawable drawable, boolean fromIndeterminateDrawable) {
        Drawable layerDrawable = fromIndeterminateDrawable ? getIndeterminateDrawable() : getProgressDrawable();
        if (layerDrawable instanceof LayerDrawable) {
            int layerId = getResources().getIdentifier("progress", "id", "android");
            ((LayerDrawable) layerDrawable).setDrawableByLayerId(layerId, drawable);
        }
    }

    /**
     * Null entries are skipped, and passing a null listener is how decorates are unbound.
     */
    protected static void bindDecorates(Collection<? extends Decorate> decorates, Decorate.DecorateListener listener) {
        for (Decorate decorate : decorates) {
            if (decorate != null) {
                decorate.bindListener(listener);
            }
        }
    }

    /**
     * Drawn in list order, so later entries paint over earlier ones.
     */
    private ArrayList<Decorate> decorates = new ArrayList<>();

    private Paint paint;
    /**
     * In mode 0 the normal progress layers show. In mode 1 they are hidden behind transparent
     * drawables and the decorates are painted.
     */
    protected int mode = 0;

    public DashDecorateSeekBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public DashDecorateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public DashDecorateSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @Override
    public void setDecorates(Collection<? extends Decorate> decorates) {
        // clear drops only the existing RangeDecorate entries. The new ones go to the front, ahead
        // of any other decorates that were kept, and duplicates are not filtered.
        clear();
        this.decorates.addAll(0, decorates);
        bindDecorates(decorates, this);
        postInvalidate();
    }

    @Override
    public void clear() {
        // The matches are collected first so the list is not changed while it is being iterated.
        List<Decorate> remove = new ArrayList<>();
        for (Decorate decorate : decorates) {
            if (decorate instanceof RangeDecorate) {
                remove.add(decorate);
            }
        }
        decorates.removeAll(remove);
        bindDecorates(remove, null);
        invalidate();
    }

    @Override
    public void setMode(int mode) {
        if (this.mode != mode) {
            TVCommonLog.i(tag, "setMode:mode=" + mode + ",this=" + this);

            this.mode = mode;
            Drawable progressLayer = this.progressLayer;
            Drawable indeterminateProgressLayer = this.indeterminateProgressLayer;
            Drawable backgroundLayer = this.backgroundLayer;
            Drawable indeterminateBackgroundLayer = this.indeterminateBackgroundLayer;

            // Mode 1 shares one transparent drawable between the normal and indeterminate slot of
            // each layer. Any other mode restores the cached originals.
            if (mode == 1) {
                progressLayer = new ColorDrawable(Color.TRANSPARENT);
                backgroundLayer = new ColorDrawable(Color.TRANSPARENT);
                indeterminateProgressLayer = progressLayer;
                indeterminateBackgroundLayer = backgroundLayer;
            }
            setBackgroundLayer(backgroundLayer, false);
            setBackgroundLayer(indeterminateBackgroundLayer, true);
            setProgressLayer(progressLayer, false);
            setProgressLayer(indeterminateProgressLayer, true);
            onModeChanged(mode);
            // Runs again with the current size so syncLayerBounds can realign the restored layers;
            // it only acts when the new mode is 0.
            this.onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    /**
     * Hook for subclasses, called after the layers are swapped and before the bounds are resynced.
     */
    protected void onModeChanged(int mode) {

    }

    public int getMode() {
        return mode;
    }

    protected void drawDecorates(Canvas canvas) {
        for (Decorate decorate : decorates) {
            decorate.draw(canvas, paint, getProgress());
        }
    }

    public Point getProgressPosPoint() {
        return getTargetProgressPosPoint(getProgress());
    }

    /**
     * The point of the given progress; getProgressPosPoint gives the current one (as
     * DashDecorateProgressBar does).
     */
    public Point getTargetProgressPosPoint(int targetProgress) {
        // The math is integer. With bounds width 400, progress 25 and max 100, x is paddingLeft +
        // 400*25/100 = paddingLeft + 100, and y is the track's vertical centre. getMax must not be
        // 0.
        Rect r = getProgressDrawable().getBounds();
        return new Point(getPaddingLeft() + r.width() * targetProgress / getMax(), getPaddingTop() + r.centerY());
    }

    /**
     * This must run before drawDecorates, because draw uses the rectangles computed here.
     */
    protected void updateDecorates() {
        for (Decorate decorate : decorates) {
            decorate.updateBounds(this, getProgress());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (this.mode == 0) {
            super.onDraw(canvas);
        } else {
            int saveCount = canvas.save();

            // The progress drawable's bounds, which the decorates use, are relative to the padded
            // content area, hence the translate.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            updateDecorates();
            drawDecorates(canvas);
            canvas.restoreToCount(saveCount);
            // This comes after the decorates, so the normal drawing, including the now transparent
            // layers, lands on top.
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the layers aligned with the progress drawable after every resize.
        syncLayerBounds();
    }

    /**
     * The new layers are cached only in mode 0, so the transparent placeholders of mode 1 are
     * never stored as the originals.
     */
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        if (mode == 0) {
            progressLayer = findProgressLayer(false);
            backgroundLayer = findBackgroundLayer(false);
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        if (mode == 0) {
            indeterminateProgressLayer = findProgressLayer(true);
            indeterminateBackgroundLayer = findBackgroundLayer(true);
        }
    }

    /**
     * Sets the drawable without touching the cached layer fields, whatever the mode. The
     * findBackgroundLayer call only mutates the new background layer.
     */
    protected void setProgressDrawableDirectly(Drawable d) {
        super.setProgressDrawable(d);
        findBackgroundLayer(false);
    }
}
