/*
 * Extends AppCompatImageView with a drawable tied to a resource id, which is loaded on each attach
 * and cleared on detach, and with optional rounded corners. For rounding it keeps a Path built
 * from the view size, radius and RoundType. When the drawable yields a bitmap, updateConfig wraps
 * it in a BitmapShader whose matrix scales it into the view, and onDraw fills the path with it.
 * Otherwise onDraw clips the canvas to the path and lets the superclass draw. onSizeChanged,
 * setRadius, setRoundType and setImageDrawable all call updateConfig, and posts made while
 * detached below API 24 go through the same run queue as the other compat widgets.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.utils.BitmapUtils;
import com.tencent.qqlivetv.uikit.utils.IRoundBitmapGetter;

import util.delay.HandlerTaskQueue;

public class TVCompatImageView extends AppCompatImageView {
    // 低版本上未附加到窗口时，post的任务先缓存在队列里，附加后再投递
    private static final boolean RUN_QUEUE = !(Build.VERSION.SDK_INT >= 24);
    private HandlerTaskQueue mRunQueue = null;

    private HandlerTaskQueue getRunQueue() {
        if (mRunQueue == null) {
            mRunQueue = new HandlerTaskQueue();
        }
        return mRunQueue;
    }

    public TVCompatImageView(Context context) {
        this(context, null);
    }

    public TVCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * -1 means no resource id; any other value makes attach reload the drawable and detach clear
     * it. setImageBitmap and setImageDrawable set it back to -1.
     */
    public int mResourceId;
    private RoundType mRoundType = RoundType.NONE;
    /**
     * True only for a non-null RoundType other than NONE; every rounding step checks it first.
     */
    private boolean mIsRound = false;
    private float mRadius = 8;
    /**
     * Holds the view bounds used for the path; updateConfig may then stretch it vertically for the
     * shader, and the next updateRoundPath sets it back to the bounds.
     */
    private RectF mTmpRect;
    private Bitmap mBitmap;
    private Paint mPaint;
    private BitmapShader mBitmapShader;
    private RectF mBitmapRect;
    private RectF mPathBounds = new RectF();
    private Path mRoundPath;
    private Matrix mDrawMatrix = null;
    private Matrix mMatrix = new Matrix();
    /**
     * The last size seen by onSizeChanged; zero until the first layout, and updateRoundPath builds
     * no path while either value is zero.
     */
    private int mHeight;
    private int mWidth;
    private boolean mAntiAliasCompat = false;

    public TVCompatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        EmptyAccessibilityDelegate.apply(this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TVCompatImageView);
        // The default radius of 8 is taken as a raw pixel value and is not converted from dp.
        mResourceId = ta.getResourceId(R.styleable.TVCompatImageView_resourceId, -1);
        setRoundType(convert(ta.getInt(R.styleable.TVCompatImageView_roundType, 0)));
        setRadius(ta.getDimension(R.styleable.TVCompatImageView_radius, 8));
        setAntiAliasCompat(ta.getBoolean(R.styleable.TVCompatImageView_antiAliasCompat, false));
        // The setters above run before any size is known; a drawable already set by the superclass
        // constructor gets its shader built here.
        if (getDrawable() != null) {
            updateConfig(true);
        }
        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunQueue != null) {
            mRunQueue.postPending(getHandler());
            mRunQueue = null;
        }
        // Runs after the queue hands over its tasks, so a view with a resource id gets its
        // drawable back on each attach.
        updateResource();
    }

    public float getRadius() {
        return mRadius;
    }

    public boolean isAntiAliasCompat() {
        return mAntiAliasCompat;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only a resource-backed drawable is dropped, since it can be reloaded from mResourceId;
        // bitmaps and drawables set directly are kept.
        if (mResourceId != -1) {
            innerSetImageDrawable(null);
        }

        Animation animation = getAnimation();
        if (animation != null) animation.reset();
    }

    @Override
    public boolean post(Runnable action) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            return true;
        }
        return super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return true;
        }
        return super.postDelayed(action, delayMillis);
    }

    @Override
    public void postOnAnimation(Runnable action) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().post(action);
            return;
        }
        super.postOnAnimation(action);
    }

    @Override
    public void postOnAnimationDelayed(Runnable action, long delayMillis) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            getRunQueue().postDelayed(action, delayMillis);
            return;
        }
        super.postOnAnimationDelayed(action, delayMillis);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Always returns true, whatever super reports; below API 24 this also creates an empty
        // queue if none exists.
        super.removeCallbacks(action);

        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(action);
        }
        return true;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (RUN_QUEUE && !ViewCompat.isAttachedToWindow(this)) {
            if (verifyDrawable(who) && what != null) {
                long delay = when - SystemClock.uptimeMillis();
                getRunQueue().postDelayed(what, delay);
            }
            return;
        }
        super.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        super.unscheduleDrawable(who, what);

        if (RUN_QUEUE) {
            getRunQueue().removeCallbacks(what);
        }
    }

    private void updateResource() {
        Context context = getContext();
        Resources resource = getResources();
        try {
            // Uses the view's own Resources first and the context's as a fallback, and does
            // nothing while mResourceId is -1. A missing resource or index error is logged, not
            // thrown.
            if (mResourceId != -1 && resource != null) {
                innerSetImageDrawable(resource.getDrawable(mResourceId));
            } else if (mResourceId != -1 && context != null && context.getResources() != null) {
                innerSetImageDrawable(context.getResources().getDrawable(mResourceId));
            }
        } catch (Resources.NotFoundException | IndexOutOfBoundsException e) {
            TVCommonLog.e("TVCompatImageView", "updateResource resId: " + mResourceId, e);
        }
    }

    /**
     * Process-wide switches shared by every instance: with rounding off, setRoundType ignores all
     * calls; with path drawing off, updateConfig builds no new shader and onDraw clips instead.
     */
    private static boolean sEnableRound = true;
    private static boolean sEnableDrawPath = true;

    public static void setEnableRound(boolean enable) {
        sEnableRound = enable;
    }

    public static void setEnableDrawPath(boolean enable) {
        sEnableDrawPath = enable;
    }

    public void setRoundType(RoundType roundType) {
        if (!sEnableRound) {
            TVCommonLog.isDebug();
            return;
        }
        // An unchanged type does nothing; a change rebuilds only the path (isBitmapChange is
        // false), so no new shader is built until the next bitmap or size change.
        if (roundType != mRoundType) {
            mRoundType = roundType;
            mIsRound = roundType != null && roundType != RoundType.NONE;
            updateConfig(false);
        }
    }

    private static RoundType convert(int mode) {
        // An out-of-range ordinal maps to the first constant: with, say, three constants, a mode
        // of 5 or -1 becomes values()[0].
        if (mode < 0 || mode >= RoundType.values().length) {
            mode = 0;
        }
        return RoundType.values()[mode];
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Cleared after super so that detaching does not drop this bitmap as if it came from a
        // resource.
        mResourceId = -1;
    }

    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
        } catch (Resources.NotFoundException | IndexOutOfBoundsException e) {
            TVCommonLog.e("TVCompatImageView", "setImageResource resId: " + resId, e);
        }
        // Stored even when super threw, then reloaded through updateResource, which calls
        // innerSetImageDrawable and so keeps the id.
        mResourceId = resId;
        updateResource();
    }

    @Override
    public void setBackgroundResource(int resId) {
        try {
            super.setBackgroundResource(resId);
        } catch (Resources.NotFoundException | IndexOutOfBoundsException e) {
            TVCommonLog.e("TVCompatImageView",
                    "setBackgroundResource resId: " + resId, e);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mResourceId = -1;
        updateConfig(true);
    }

    /**
     * Skips the override, so mResourceId is kept and updateConfig is not called.
     */
    private void innerSetImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    void updateConfig(boolean isBitmapChange) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            updateRoundPath();
        } else {
            mRoundPath = null;
        }
        // Only a bitmap change on a round view with path drawing enabled rebuilds the shader. The
        // old shader and bitmap are released first, so if no usable bitmap is found below, none
        // remains and onDraw clips instead.
        if (isBitmapChange && mIsRound && sEnableDrawPath) {
            if (mBitmapShader != null) {
                mBitmapShader = null;
                mBitmap = null;
            }
            if (mPaint != null) {
                mPaint.setShader(null);
            }
            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof IRoundBitmapGetter) {
                bitmap = ((IRoundBitmapGetter) drawable).getBitmap();
            } else {
                // Other drawables become a bitmap only when antiAliasCompat is on; otherwise there
                // is no shader and onDraw clips.
                if (isAntiAliasCompat()) {
                    bitmap = BitmapUtils.getBitmapFromDrawable(drawable, true);
                }
            }
            // A null or recycled bitmap leaves the shader unset, so onDraw takes the clipping
            // branch.
            if (bitmap == null) {
                //暂时不处理
            } else if (bitmap.isRecycled()) {
                //暂时不处理
            } else {
                if (mBitmapRect == null) {
                    mBitmapRect = new RectF();
                }
                if (Float.compare(mBitmapRect.width(), bitmap.getWidth()) != 0
                        || Float.compare(mBitmapRect.height(), bitmap.getHeight()) != 0) {
                    mBitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                mDrawMatrix = mMatrix;
                float tmpWidth = mTmpRect.width();
                float tmpHeight = mTmpRect.height();
                float bitmapWidth = mBitmapRect.width();
                float bitmapHeight = mBitmapRect.height();
                // Compares aspect ratios without dividing; the test is true when the bitmap is
                // taller for its width than the view. Example: view 200x100 and bitmap 100x100
                // give 100*100 < 200*100, so scale is 2 and add is (200-100)/2 = 50. The rect
                // becomes 0,-50,200,150 and FILL maps the square to 200x200, cropping 50 px top
                // and bottom. For a relatively wider bitmap the rect is kept, and FILL scales each
                // axis separately.
                if (tmpHeight * bitmapWidth < tmpWidth * bitmapHeight) {
                    float scale = tmpWidth / bitmapWidth;
                    float add = (bitmapHeight * scale - tmpHeight) / 2;
                    mTmpRect.set(mTmpRect.left, mTmpRect.top - add,
                            mTmpRect.right, mTmpRect.bottom + add);
                }
                // fill 会放大缩小。
                if (mDrawMatrix != null) {
                    mDrawMatrix.setRectToRect(mBitmapRect, mTmpRect, Matrix.ScaleToFit.FILL);
                }

                if (mPaint == null) {
                    mPaint = new Paint();
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setAntiAlias(true);
                }
                // CLAMP repeats edge pixels outside the mapped rect; the shader's local matrix
                // does the scaling, not the path.
                mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                mPaint.setShader(mBitmapShader);
                mBitmap = bitmap;
                if (mDrawMatrix != null) {
                    mBitmapShader.setLocalMatrix(mDrawMatrix);
                }
            }
        }
    }

    private void updateRoundPath() {
        // The path and rect are created before the size check, so a round view that has never had
        // a size keeps an empty path.
        if (!mIsRound) return;
        if (mRoundPath == null) mRoundPath = new Path();
        if (mTmpRect == null) mTmpRect = new RectF();
        int height = mHeight, width = mWidth;
        if (height <= 0 || width <= 0) {
            // 没有高宽的 不刷新。
            return;
        }
        mTmpRect.set(0, 0, width, height);
        // Radii per corner come from ShapeDrawableUtil for the RoundType; a negative radius leaves
        // the path unchanged.
        if (mRoundPath != null && mIsRound && mRoundType != null && mRadius >= 0) {
            mRoundPath.reset();
            float[] array = ShapeDrawableUtil.getRadiusArray(mRoundType, mRadius);
            mRoundPath.addRoundRect(mTmpRect, array, Path.Direction.CW);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any change in size, such as 0x0 to 200x100 on first layout, counts as a bitmap change,
        // so the shader matrix is rebuilt for the new bounds.
        boolean isRefresh = !(mHeight == h && mWidth == w);
        mHeight = h;
        mWidth = w;
        updateConfig(isRefresh);
    }

    /**
     * Rebuilds only the path; the shader matrix does not depend on the radius.
     */
    public void setRadius(float radius) {
        mRadius = radius;
        updateConfig(false);
    }

    public void setAntiAliasCompat(boolean mAntiAliasCompat) {
        // Takes effect at the next bitmap change, since it is read only inside updateConfig.
        this.mAntiAliasCompat = mAntiAliasCompat;
    }

    private static int mLogCount = 0;

    public static boolean isCanLogDrawPath() {
        // Short-circuit evaluation means the counter advances only on API 19. There, the first
        // five calls across all instances return true (count 0 to 4) and later calls return false.
        if (Build.VERSION.SDK_INT == 19 && mLogCount++ < 5) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = -1;
        boolean isDraw = false;
        // 判断下bitmap有没有回收。
        if (mIsRound && mRoundPath != null) {
            // A recycled bitmap cannot be drawn, so the drawable is cleared, which also resets
            // mResourceId and reruns updateConfig, and this frame draws nothing.
            if (mBitmap != null && mBitmap.isRecycled()) {
                setImageDrawable(null);
                return;
            }
            if (mBitmapShader != null && mPaint != null) {
                isDraw = true;
                if (isCanLogDrawPath()) {
                    TVCommonLog.i("TVCompatImageView", "onDraw");
                }
                // The shader already holds the scaled bitmap, so filling the path draws the whole
                // image and super.onDraw is skipped.
                canvas.drawPath(mRoundPath, mPaint);
            } else {
                saveCount = canvas.save();
                // Below API 16 only the path's bounding rectangle is clipped, so the corners are
                // not rounded there.
                boolean needShader = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
                if (needShader) {
                    mRoundPath.computeBounds(mPathBounds, true);
                    canvas.clipRect(mPathBounds.left, mPathBounds.top, mPathBounds.right, mPathBounds.bottom, Region.Op.INTERSECT);
                } else {
                    canvas.clipPath(mRoundPath);
                }
            }
        }
        if (!isDraw) {
            super.onDraw(canvas);
        }
        // Restores only when the clipping branch saved the canvas above.
        if (saveCount != -1) {
            canvas.restoreToCount(saveCount);
        }
    }
}
