/*
 * A ProgressBar that either draws normally or, in dash mode, hides its stock progress and
 * background layers and draws a list of IDecorate segments over itself. Whenever a progress or
 * indeterminate drawable is set, its original layers are found by the platform ids "progress" and
 * "background" and saved. setMode swaps those layers for transparent ones, or puts the saved ones
 * back. In dash mode each draw first lays out every decorate against the current progress and then
 * draws them in list order inside the padded content area.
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
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;

public class DashDecorateProgressBar extends ProgressBar implements IDashDecorateBar, IDecorate.IDrawer {
    private static final String TAG = "DashDecorateProgressBar";
    private static final boolean DEBUG = false;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_DASH   = 1;

    /**
     * MODE_NORMAL or MODE_DASH; it is changed through setMode so the drawable layers stay in step
     * with it.
     */
    protected int mMode = MODE_NORMAL;

    /**
     * Decorates in draw order; entries earlier in the list are painted first and so lie underneath
     * later ones.
     */
    private ArrayList<IDecorate> mIDecorate  = new ArrayList<>();

    /**
     * One paint shared by all decorates; each decorate sets its own color before drawing.
     */
    private Paint                mDashPaint;

    /**
     * Original layers saved on each set of a drawable and put back when leaving dash mode. They
     * are null when the drawable is not a LayerDrawable.
     */
    private Drawable mNormalModeProgressDrawable;
    private Drawable mNormalModeInDeterminateProgressDrawable;
    private Drawable mNormalModeProgressBackgroundDrawable;
    private Drawable mNormalModeInDeterminateProgressBackgroundDrawable;

    public DashDecorateProgressBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public DashDecorateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public DashDecorateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DashDecorateProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        initPaint();
        mMode = MODE_NORMAL;
    }

    /**
     * In dash mode the stock drawing still runs, but its progress and background layers are
     * transparent. The canvas is shifted by the padding because decorates compute positions from
     * the drawable bounds, which sit inside the padding. Layout runs on every draw so the
     * decorates follow the current progress.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mMode == MODE_NORMAL) {
            super.onDraw(canvas);
            return;
        }

        super.onDraw(canvas);

        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        layoutDecorate();
        drawDecorate(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void initPaint() {
        mDashPaint = new Paint();
        mDashPaint.setAntiAlias(true);
        mDashPaint.setDither(true);
    }

    protected void drawDecorate(Canvas canvas) {
        for (IDecorate iDecorate : mIDecorate) {
            iDecorate.onDraw(canvas, mDashPaint, getProgress());
        }
    }

    protected void layoutDecorate() {
        for (IDecorate iDecorate : mIDecorate) {
            iDecorate.onLayout(this, getProgress());
        }
    }

    /**
     * 按系统id从LayerDrawable中查找背景层
     *
     */
    private Drawable findProgressBackgroundDrawable(boolean isInDeterminate) {
        Drawable progressBackgroundDrawable;
        Drawable progressDrawable = isInDeterminate ? getIndeterminateDrawable() : getProgressDrawable();

        if (progressDrawable instanceof LayerDrawable) {
            int backgroundId = getResources().getIdentifier("background", "id", "android");
            if (backgroundId > 0) {
                progressBackgroundDrawable = ((LayerDrawable) progressDrawable).findDrawableByLayerId(backgroundId);
                return progressBackgroundDrawable;
            }
        }

        return null;
    }

    /**
     * Swaps the background layer in place inside the LayerDrawable; a non-layer drawable is left
     * unchanged.
     */
    private void replaceProgressBackgroundDrawable(Drawable background, boolean isInDeterminate) {
        Drawable progressDrawable = isInDeterminate ? getIndeterminateDrawable() : getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            int backgroundId = getResources().getIdentifier("background", "id", "android");
            ((LayerDrawable) progressDrawable).setDrawableByLayerId(backgroundId, background);
        }
    }

    private Drawable findProgressDrawable(boolean isInDeterminate) {
        Drawable progressDrawable;
        Drawable overallDrawable = isInDeterminate ? getIndeterminateDrawable() : getProgressDrawable();
        if (overallDrawable instanceof LayerDrawable) {
            int progressId = getResources().getIdentifier("progress", "id", "android");
            if (progressId > 0) {
                progressDrawable = ((LayerDrawable) overallDrawable).findDrawableByLayerId(progressId);
                return progressDrawable;
            }
        }
        return null;
    }

    /**
     * Swaps the progress layer in place; used by setMode both to hide it and to restore the saved
     * one.
     */
    private void replaceProgressDrawable(Drawable progress, boolean isInDeterminate) {
        Drawable overallDrawable = isInDeterminate ? getIndeterminateDrawable() : getProgressDrawable();
        if (overallDrawable instanceof LayerDrawable) {
            int progressId = getResources().getIdentifier("progress", "id", "android");
            ((LayerDrawable) overallDrawable).setDrawableByLayerId(progressId, progress);
        }
    }

    /**
     * Saves the new drawable's layers so normal mode can restore them after dash mode has swapped
     * them out.
     */
    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        mNormalModeProgressDrawable = findProgressDrawable(false);
        mNormalModeProgressBackgroundDrawable = findProgressBackgroundDrawable(false);
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        mNormalModeInDeterminateProgressDrawable = findProgressDrawable(true);
        mNormalModeInDeterminateProgressBackgroundDrawable = findProgressBackgroundDrawable(true);
    }

    /**
     * Acts only on a real change. Dash mode puts transparent ColorDrawables in all four layer
     * slots. Normal mode puts back the layers saved by the last setProgressDrawable and
     * setIndeterminateDrawable calls. afterSetMode runs before onSizeChanged is called again with
     * the current size, so the swapped layers are laid out again.
     */
    @Override
    public void setMode(int mode) {
        if (mMode != mode) {
            mMode = mode;

            Drawable backgroundDrawable;
            Drawable indeterminateBackgroundDrawable;
            Drawable progressDrawable;
            Drawable indeterminateProgressDrawable;

            //进入Dash模式，把Drawable置为透明
            if(mMode == MODE_DASH) {
                progressDrawable = indeterminateProgressDrawable = new ColorDrawable(Color.TRANSPARENT);
                backgroundDrawable = indeterminateBackgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            } else {
                backgroundDrawable = mNormalModeProgressBackgroundDrawable;
                indeterminateBackgroundDrawable = mNormalModeInDeterminateProgressBackgroundDrawable;
                progressDrawable = mNormalModeProgressDrawable;
                indeterminateProgressDrawable = mNormalModeInDeterminateProgressDrawable;
            }

            replaceProgressBackgroundDrawable(backgroundDrawable, false);
            replaceProgressBackgroundDrawable(indeterminateBackgroundDrawable, true);
            replaceProgressDrawable(progressDrawable, false);
            replaceProgressDrawable(indeterminateProgressDrawable, true);

            afterSetMode(mode);

            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    /**
     * Hook for subclasses, called after the layers are swapped and before the size pass.
     */
    protected void afterSetMode(int mode) {

    }

    public int getMode() {
        return mMode;
    }

    /**
     * Replaces only the DashDecorate entries. The new ones are inserted at the front, so they draw
     * beneath any other decorate types still in the list. Each one gets this bar as its drawer.
     * postInvalidate lets the call come from any thread.
     */
    @Override
    public void setDecorates(@NonNull Collection<? extends IDecorate> decorate) {
        clearDashDecorates();

        mIDecorate.addAll(0, decorate);
        setDrawerToDecorates(decorate, DashDecorateProgressBar.this);
        postInvalidate();
    }

    /**
     * Removes every DashDecorate and detaches its drawer by setting it to null. Other IDecorate
     * types stay in the list.
     */
    @Override
    public void clearDashDecorates() {
        ArrayList<IDecorate> temp = new ArrayList<IDecorate>();
        for (IDecorate decorate : mIDecorate) {
            if (decorate instanceof DashDecorate) {
                temp.add(decorate);
            }
        }
        mIDecorate.removeAll(temp);
        setDrawerToDecorates(temp, null);

        invalidate();
    }

    private void setDrawerToDecorates(Collection<? extends IDecorate> decorate, IDecorate.IDrawer drawer) {
        for (IDecorate iDecorate : decorate) {
            if (iDecorate != null) {
                iDecorate.setDrawer(drawer);
            }
        }
    }

    /**
     * x is left padding plus the drawable width scaled by progress over max, using integer math.
     * For example, width 200, progress 30 and max 100 give 60 plus padding. y is the vertical
     * center of the drawable plus top padding.
     */
    public Point getProgressPosPoint() {
        Drawable progressDrawable = getProgressDrawable();
        Rect drawableBounds = progressDrawable.getBounds();
        int centerX = getPaddingLeft() + (drawableBounds.width() * getProgress()) / getMax();
        int centerY = getPaddingTop() + drawableBounds.centerY();
        return new Point(centerX, centerY);
    }

    /**
     * Same calculation as getProgressPosPoint, for any given progress value instead of the current
     * one.
     */
    public Point getTargetProgressPosPoint(int targetProgress) {
        Drawable progressDrawable = getProgressDrawable();
        Rect drawableBounds = progressDrawable.getBounds();
        int centerX = getPaddingLeft() + (drawableBounds.width() * targetProgress) / getMax();
        int centerY = getPaddingTop() + drawableBounds.centerY();
        return new Point(centerX, centerY);
    }

}
