/*
 * Extends a dash-decorated seek bar with a resizable custom thumb, a default progress drawable for
 * mode 0, and a guard against progress updates during a drag. In mode 0 drawing is left to the
 * parent. In any other mode onDraw swaps in a transparent thumb, lets the parent draw, then
 * restores the custom thumb and draws it on top, unless hideThumb has cleared thumbVisible. The
 * wrapped listener sets seeking between the start and the stop of a drag, and setProgress ignores
 * calls while it is set.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds3;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.dashdecoratebar.DashDecorateSeekBar;

public class TVSeekBar extends DashDecorateSeekBar {
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch of the wrapped listener;
     * while it is true, setProgress ignores every call.
     */
    public boolean seeking = false;

    /**
     * transparentThumb stands in while the parent draws, customThumb is the caller's thumb, and
     * thumbDrawable is whatever was last passed to super.setThumb, possibly wrapped.
     */
    private Drawable transparentThumb;
    private Drawable customThumb;
    private Drawable thumbDrawable;
    private Drawable progressDrawable = null;

    /**
     * Cleared by hideThumb and set again by showThumb; it decides whether onDraw paints the thumb
     * outside mode 0.
     */
    private boolean thumbVisible = true;

    /**
     * Forced thumb size in pixels; 0 keeps the drawable's own size on that axis.
     */
    private int thumbWidth;
    private int thumbHeight;

    public TVSeekBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public TVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public TVSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private Drawable getTransparentThumb() {
        if (transparentThumb == null) {
            transparentThumb = new ColorDrawable(Color.TRANSPARENT);
        }
        return transparentThumb;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds3.TVSeekBar, defStyleAttr, defStyleRes);
        try {
            thumbWidth = typedArray.getDimensionPixelSize(ResourceIds3.TVSeekBar_thumbWidth, 0);
            thumbHeight = typedArray.getDimensionPixelSize(ResourceIds3.TVSeekBar_thumbHeight, 0);
        } finally {
            if (typedArray != null) typedArray.recycle();
        }
        // Turns off the track gap around the thumb, which the platform supports from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            setSplitTrack(false);
        }
        // Reapplies an already-set custom thumb, so the sizes read from attributes take effect.
        if (customThumb != null) applyThumb(customThumb);
        setDefaultProgressDrawable(mode);
    }

    /**
     * Restores the real thumb first, because onDraw has just swapped in the transparent one.
     */
    private void drawThumb(Canvas canvas) {
        restoreCustomThumb(true);
        Drawable thumbDrawable = this.thumbDrawable;
        if (thumbDrawable != null) {
            canvas.save();
            // Translate the padding. For the x, we need to allow the thumb to draw in its extra space
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * With false it also clears thumbVisible; onDraw passes true, which only swaps the thumb.
     */
    private void applyThumbState(boolean transparent) {
        if (customThumb != null) applyThumb(getTransparentThumb());
        if (!transparent) thumbVisible = false;
    }

    private void applyThumb(Drawable drawable) {
        // 强制修改thumb的尺寸
        if (drawable != null) {
            int w = thumbWidth;
            int h = thumbHeight;
            // Example: thumbWidth 40, intrinsic width 32 and thumbHeight 0 give a wrapper that
            // reports width 40 and the drawable's own height.
            if ((w > 0 && w != drawable.getIntrinsicWidth()) || (h > 0 && h != drawable.getIntrinsicHeight())) {
                drawable = new LayerDrawable(new Drawable[]{drawable}) {
                    @Override
                    public int getIntrinsicWidth() {
                        return w == 0 ? super.getIntrinsicWidth() : w;
                    }

                    @Override
                    public int getIntrinsicHeight() {
                        return h == 0 ? super.getIntrinsicHeight() : h;
                    }
                };
            }
        }

        this.thumbDrawable = drawable;
        super.setThumb(drawable);
    }

    private void loadDefaultProgressDrawable() {
        if (progressDrawable == null) {
            Drawable drawable = DrawableGetter.getDrawable(R.drawable.progres_like);
            if (drawable != null) {
                // mutate() gives this bar its own drawable state, which drawableStateChanged later
                // changes.
                progressDrawable = drawable.mutate();
            }
        }
    }

    /**
     * Only mode 0 gets the default progress drawable; a switch to another mode leaves the current
     * one in place.
     */
    private void setDefaultProgressDrawable(int mode) {
        if (mode == 0) {
            loadDefaultProgressDrawable();
            setProgressDrawableDirectly(progressDrawable);
        }
    }

    /**
     * With false it also marks the thumb as visible again.
     */
    private void restoreCustomThumb(boolean reset) {
        if (customThumb != null) applyThumb(customThumb);
        if (!reset) thumbVisible = true;
    }

    @Override
    protected void onModeChanged(int newMode) {
        super.onModeChanged(newMode);
        setDefaultProgressDrawable(newMode);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Keep the progress drawable fully opaque
        Drawable d = getProgressDrawable();
        // Resets alpha after every state change, so the progress drawable stays fully opaque.
        d.setAlpha(255);
    }

    /**
     * Centre of the thumb bounds, shifted by the same translation drawThumb uses; null if no thumb
     * has been applied.
     */
    public Point getThumbPosition() {
        if (thumbDrawable != null) {
            Rect r = thumbDrawable.getBounds();
            return new Point(getPaddingLeft() - getThumbOffset() + r.centerX(), getPaddingTop() + r.centerY());
        }
        return null;
    }

    public void hideThumb() {
        applyThumbState(false);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mode == 0) {
            super.onDraw(canvas);
        } else {
            // Makes the parent draw an invisible thumb, so the thumb painted by drawThumb is the
            // only one on screen.
            if (thumbVisible) applyThumbState(true);
            super.onDraw(canvas);
            if (thumbVisible) {
                drawThumb(canvas);
            }
        }
    }

    /**
     * The sizes are taken in pixels and override the attribute values.
     */
    public void setCustomThumb(Drawable thumb, int width, int height) {
        customThumb = thumb;
        thumbWidth = width;
        thumbHeight = height;
        applyThumb(customThumb);
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                if (listener != null) listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(seekBar);
                // Cleared only after the caller's callback, so progress set inside that callback
                // is still ignored.
                seeking = false;
                EventCollector.getInstance().onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Keeps outside updates, such as playback, from moving the bar while the user drags it.
        if (seeking) {
            return;
        }

        try {
            super.setProgress(progress);
        } catch (Exception e) {
            TVCommonLog.e("TVSeekBar", "setProgress exception = " + e);
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        customThumb = thumb;
        applyThumb(thumb);
    }

    public void showThumb() {
        restoreCustomThumb(false);
    }
}
