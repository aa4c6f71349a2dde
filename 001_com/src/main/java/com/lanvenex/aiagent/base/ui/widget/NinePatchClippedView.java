/*
 * Draws a nine-patch drawable as a border that reaches past this view's own bounds. onDraw hands
 * the canvas to drawNinePatch, which scales and centers the drawable from its padding and the
 * stretch flags. The first time it draws a drawable with padding after attaching, it turns off
 * child and padding clipping on ancestors until one contains the enlarged rect. getDrawBound
 * computes that enlarged rect, clipped to android.R.id.content, and feeds both that ancestor walk
 * and invalidate below API 18. In debug builds, attaching without an ISafeInvalidateLayout
 * ancestor throws.
 */
package com.lanvenex.aiagent.base.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.video.R;
import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.DebugConfig;

/**
 * 配置好NinePatch图片之后，再把{@link NinePatchClippedView}作为一个圆角等形状的ViewGroup的子View，可以用来实现特效边框。
 * <p/>需要{@link ISafeInvalidateLayout}限定圆角等形状的父View容器。
 * <p/> 如果{@link NinePatchClippedView}的父亲View并不是以上的容器，就会抛出异常。
 */
public class NinePatchClippedView extends View {
    /**
     * Values of the stretchDirection attribute; init maps each to mFixWidth/mFixHeight, so
     * HORIZONTAL fixes the height and lets the width follow the view.
     */
    public static final int STRETCH_DIRECTION_BOTH = 0;
    public static final int STRETCH_DIRECTION_HORIZONTAL = 1;
    public static final int STRETCH_DIRECTION_VERTICAL = 2;
    public static final int STRETCH_DIRECTION_NONE = 3;

    /**
     * Used only by getDrawBound to enlarge the computed bound; for example 1.1 turns a 200 px wide
     * bound into 220 px, centered by shifting it 10 px left.
     */
    public static final float DEFAULT_MAXIMUM_SCALE = 1.1f;

    private static final String TAG = "NinePatchFrameLayout";

    private float mMaximumScale = DEFAULT_MAXIMUM_SCALE;

    private Drawable mNinePatchDrawable = null;

    /**
     * A fixed dimension uses the drawable's intrinsic size times the scale; an unfixed one follows
     * the view size plus the scaled padding.
     */
    private boolean mFixHeight = false;
    private boolean mFixWidth = false;
    /**
     * Scratch rect overwritten by getPadding in both getDrawBound and drawNinePatch before each
     * use.
     */
    private final Rect mPadding = new Rect();

    /**
     * 自动地在所有父亲View中找到需要关闭clip的时候，执行{@link ViewGroup#setClipChildren(boolean)}操作
     */
    private boolean mCanIClip = true;
    /**
     * 自动的检测与执行{@link ViewGroup#setClipChildren(boolean)}操作
     */
    private boolean mAutoDisableClipping = true;

    /**
     * Gates checkSafeInvalidateWidget, so the ancestor check runs only when DebugConfig.DEBUG is
     * true.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final boolean LOOK_FOR_SAFE_INVALIDATE_WIDGET = DebugConfig.DEBUG;
    /**
     * Evaluates to false, so log() and every DEBUG_LOG branch write nothing.
     */
    private static final boolean DEBUG_LOG = DebugConfig.DEBUG && false;
    /**
     * 关闭有些没有使用{@link ISafeInvalidateLayout}作为父亲View的懒人用法
     */
    private boolean mLocalCheckDisabled = false;

    /**
     * 0 means no limit; a positive N stops the ancestor walk once N parents have had clipping
     * turned off.
     */
    private int mClipToParentLayer = 0;

    public NinePatchClippedView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NinePatchClippedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NinePatchClippedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NinePatchClippedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Makes sure onDraw is called even though this view has no background of its own.
        setWillNotDraw(false);
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.NinePatchClippedView, defStyleAttr, defStyleRes);
            int stretchDirection = ta.getInteger(R.styleable.NinePatchClippedView_stretchDirection, STRETCH_DIRECTION_BOTH);
            switch (stretchDirection) {
                // Unknown values fall through to BOTH, so neither dimension is fixed.
                default:
                case STRETCH_DIRECTION_BOTH:
                    mFixHeight = false;
                    mFixWidth = false;
                    break;
                case STRETCH_DIRECTION_HORIZONTAL:
                    mFixHeight = true;
                    mFixWidth = false;
                    break;
                case STRETCH_DIRECTION_VERTICAL:
                    mFixHeight = false;
                    mFixWidth = true;
                    break;
                case STRETCH_DIRECTION_NONE:
                    mFixHeight = true;
                    mFixWidth = true;
                    break;
            }
            mNinePatchDrawable = ta.getDrawable(R.styleable.NinePatchClippedView_ninePatch);
            mMaximumScale = ta.getFloat(R.styleable.NinePatchClippedView_maximumScale, DEFAULT_MAXIMUM_SCALE);
            mAutoDisableClipping = ta.getBoolean(R.styleable.NinePatchClippedView_autoDisableClipping, true);
            mCanIClip = ta.getBoolean(R.styleable.NinePatchClippedView_caniclip, true);
            mLocalCheckDisabled = ta.getBoolean(R.styleable.NinePatchClippedView_disableLocalCheck, false);
            mClipToParentLayer = ta.getInteger(R.styleable.NinePatchClippedView_clipToParentLayer, 0);
        } catch (Exception e) {
            ALog.e(TAG, e);
        } finally {
            // recycle sits in finally so the TypedArray is released even after a failure.
            if (null != ta) {
                ta.recycle();
            }
        }

        if (mNinePatchDrawable != null) {
            invalidate();
        }

    }

    /**
     * A missing drawable leaves the current one in place; a stateful one gets the current drawable
     * state immediately, because refreshDrawableState only runs on the next state change.
     */
    @SuppressLint("ResourceType")
    public void setNinePatch(int resID) {
        Drawable ninePatch = getContext().getResources().getDrawable(resID);
        if (ninePatch != null) {
            mNinePatchDrawable = ninePatch;
            if (ninePatch.isStateful()) {
                ninePatch.setState(this.getDrawableState());
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count undoes the scale and translate that drawNinePatch applies,
        // before super.onDraw draws.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        drawNinePatch(canvas);
        canvas.restoreToCount(saveCount);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkSafeInvalidateWidget();
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();

        final int[] state = getDrawableState();

        final Drawable d = mNinePatchDrawable;
        if (d != null && d.isStateful()) {
            // Invalidates only when setState reports the drawable's look changed.
            if (d.setState(state)) {
                invalidate();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Below API 21, becoming visible also queues a redraw through postInvalidate.
        if (Build.VERSION.SDK_INT < 21 && visibility == View.VISIBLE) {
            postInvalidate();
        }
    }

    /**
     * Example: intrinsic 100x60, padding 10 on every side, view 200x50, height fixed. finalH=40,
     * scale=50/40=1.25, width=200+12.5+12.5=225, height=60*1.25=75; times 1.1 gives 247.5x82.5,
     * offset by (-23,-16) to (-23,-16,224,66). Without a current drawable the bound starts from
     * the view size.
     */
    private Rect getDrawBound() {
        float width = getWidth();
        float height = getHeight();

        Drawable ninePatch = mNinePatchDrawable;
        if (ninePatch != null) {
            Drawable drawable = ninePatch.getCurrent();
            if (drawable != null) {

                drawable.getPadding(mPadding);
                int dw = drawable.getIntrinsicWidth();
                int dh = drawable.getIntrinsicHeight();
                float finalW = dw - mPadding.left - mPadding.right;
                float finalH = dh - mPadding.top - mPadding.bottom;

                float availableW = getWidth();
                float availableH = getHeight();

                float scale = Math.max(mFixWidth ? availableW / finalW : 0, mFixHeight ? availableH / finalH : 0);
                // Neither dimension fixed gives 0 from max, treated as 1 so padding is added
                // unscaled.
                if (scale == 0) {
                    scale = 1;
                }
                if (mFixWidth) {
                    width = (int) (dw * scale);
                } else {
                    width = (int) (availableW + mPadding.left * scale + mPadding.right * scale);
                }

                if (mFixHeight) {
                    height = (int) (dh * scale);
                } else {
                    height = (int) (availableH + mPadding.top * scale + mPadding.bottom * scale);
                }

            }
        }

        float realWidth = width * mMaximumScale;
        float realHeight = height * mMaximumScale;

        // Half the overflow on each side keeps the enlarged rect centered on the view.
        float ajustW = (realWidth - getWidth()) / 2;
        float ajustH = (realHeight - getHeight()) / 2;

        final Rect inFlated = new Rect(0, 0, (int) realWidth, (int) realHeight);
        inFlated.offset((int) (-ajustW), (int) (-ajustH));

        // 绘制范围限制在android.R.id.content之内
        final View androidContentView = getAndroidContentView();
        if (androidContentView != null && androidContentView instanceof ViewGroup) {
            try {
                // The content view's area is mapped into this view's coordinates; a bound that
                // does not overlap it becomes empty.
                final Rect aContentRect = new Rect(0, 0, androidContentView.getWidth(), androidContentView.getHeight());
                ((ViewGroup) androidContentView).offsetRectIntoDescendantCoords(this, aContentRect);
                if (!inFlated.intersect(aContentRect)) {
                    inFlated.setEmpty();
                }
            } catch (IllegalArgumentException e) {
                // Thrown by offsetRectIntoDescendantCoords when this view is not under the content
                // view; the bound is then returned unclipped.
                ALog.e(TAG, "getDrawBound: this view is not a descendant of android.R.id.content!!??", e);
            }
        }

        return inFlated;
    }


    private void drawNinePatch(Canvas canvas) {
        if (mNinePatchDrawable == null) {
            return;
        }

        Drawable ninePatch = mNinePatchDrawable.getCurrent();
        if (ninePatch == null) {
            ninePatch = mNinePatchDrawable;
        }

        ninePatch.getPadding(mPadding);

        // Drawables with no padding skip sizing and draw with whatever bounds they already hold,
        // at canvas scale.
        if ((mPadding.left != 0 || mPadding.right != 0 || mPadding.top != 0 || mPadding.bottom != 0)) {
            int dw = ninePatch.getIntrinsicWidth();
            int dh = ninePatch.getIntrinsicHeight();

            //避免除0 Crash
            if (dw != 0 && dh != 0) {
                // Clipping is turned off only here, so it happens on the first draw of a drawable
                // with padding after attaching.
                recursivelyDisableClipChildrenAndClipPadding();

                float finalW = dw - mPadding.left - mPadding.right;
                float finalH = dh - mPadding.top - mPadding.bottom;

                float availableW = getWidth();
                float availableH = getHeight();

                // Same scale rule as getDrawBound; 0 leaves the canvas unscaled, which is
                // equivalent to 1.
                float scale = Math.max(mFixWidth ? availableW / finalW : 0, mFixHeight ? availableH / finalH : 0);
                if (scale != 0) {
                    canvas.scale(scale, scale);
                    // Dividing by the scale expresses the view size in drawable units, so after
                    // canvas.scale the drawable spans the whole view.
                    availableW /= scale;
                    availableH /= scale;
                }

                final Rect inFlated = ninePatch.copyBounds();
                inFlated.top = 0;
                inFlated.left = 0;
                // With the example above, scale 1.25 gives availableW=160 and availableH=40, so
                // right=10+160+10=180 and bottom=60 (fixed).
                inFlated.right = !mFixWidth ?
                        (int) (mPadding.left + availableW + mPadding.right) : dw;
                inFlated.bottom = !mFixHeight ?
                        (int) (mPadding.top + availableH + mPadding.bottom) : dh;

                //居中
                canvas.translate(0.5f * (availableW - inFlated.right), 0.5f * (availableH - inFlated.bottom));
                // This changes the bounds of the shared drawable, so later draws start from these
                // bounds.
                ninePatch.setBounds(inFlated);
            }
        }

        ninePatch.draw(canvas);
    }

    /**
     * Keeps the ancestor walk to one run per attach; onDetachedFromWindow clears it.
     */
    private boolean mDidRecursivelyDisableClip = false;

    private void recursivelyDisableClipChildrenAndClipPadding() {
        if (!mAutoDisableClipping) {
            return;
        }
        if (mDidRecursivelyDisableClip) {
            return;
        }

        // Starts from the enlarged bound in this view's own coordinates and maps it up one parent
        // per step.
        Rect rect_T_descendant = getDrawBound();
        Rect rect_T_parent = new Rect();

        View descendant = this;
        ViewGroup parent = null;
        int parentLayer = 0;
        while (descendant.getParent() != null) {
            if (descendant.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) descendant.getParent();
            } else {
                break;
            }
            parentLayer++;
            if (DEBUG_LOG) {
                log("descendant=" + descendant + " parent=" + parent);
            }

            // With mCanIClip false the walk still runs but leaves every parent's clipping
            // unchanged.
            if (mCanIClip) {
                log("setParentClipFalse: " + parent);
                parent.setClipChildren(false);
                parent.setClipToPadding(false);
            }

            // An IClipToLayout parent gets its clipping turned off and then ends the walk.
            if (parent instanceof IClipToLayout) {
                if (DEBUG_LOG) {
                    log("parent is IClipToLayout");
                }
                break;
            }

            if (mClipToParentLayer > 0 && parentLayer >= mClipToParentLayer) {
                if (DEBUG_LOG) {
                    log("reach parentLayer limit: " + parentLayer);
                }
                break;
            }

            // The content view is the outermost ancestor handled, matching the clipping in
            // getDrawBound.
            if (isAndroidContentView(parent)) {
                if (DEBUG_LOG) {
                    log("isAndroidContentView");
                }
                break;
            }

            //传递上一层的layout
            rect_T_parent.set(0, 0, parent.getWidth(), parent.getHeight());
            if (DEBUG_LOG) {
                log("parentRect: " + rect_T_parent + " descendantRect: " + rect_T_descendant);
            }

            final Rect _tmpRect = new Rect(rect_T_descendant);
            // Maps the rect from the child's coordinates into this parent's coordinates for the
            // containment test.
            parent.offsetDescendantRectToMyCoords(descendant, _tmpRect);
            rect_T_descendant = _tmpRect;

            if (DEBUG_LOG) {
                log("offsetDescendantRectToMyCoords: " + rect_T_descendant);
            }
            // Once a parent fully contains the rect, ancestors above it are left alone.
            if (!rect_T_parent.contains(rect_T_descendant)) {
                descendant = parent;
            } else {
                if (DEBUG_LOG) {
                    log("parentRect contains rect_T_parent: " + rect_T_descendant);
                }
                break;
            }
        }

        // Set even when the walk ends early, so it is not repeated until the view is detached.
        mDidRecursivelyDisableClip = true;
    }

    private void log(String msg) {
        if (DEBUG_LOG) {
            ALog.d(TAG, msg);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDidRecursivelyDisableClip = false;
    }

    private static boolean isAndroidContentView(View view) {
        //noinspection ResourceType
        return android.R.id.content == view.getId();
    }

    /**
     * Returns the nearest ancestor whose id is android.R.id.content, or null if no View ancestor
     * has it.
     */
    private View getAndroidContentView() {
        ViewParent viewParent = this.getParent();
        while (viewParent != null && viewParent instanceof View) {
            final View v = ((View) viewParent);
            if (isAndroidContentView(v)) {
                return v;
            }
            viewParent = viewParent.getParent();
        }
        return null;
    }

    @Override
    public void invalidate() {
        // Below API 18, redraws the union of the enlarged bound and the view rect, plus the whole
        // root view, so pixels drawn past the view's edges are refreshed.
        if (isLowerThanJellyBeanMR2()) {
            Rect realBound = getDrawBound();
            realBound.union(0, 0, getWidth(), getHeight());
            super.invalidate(realBound);

            View rootView = getRootView();
            if (rootView != null && rootView != NinePatchClippedView.this) {
                rootView.invalidate();
            }
        } else {
            super.invalidate();
        }
    }

    /**
     * 只要是{@link NinePatchClippedView}的父亲View中没有{@link ISafeInvalidateLayout}
     * 这样的接口类，就抛出异常
     */
    private void checkSafeInvalidateWidget() {
        if (LOOK_FOR_SAFE_INVALIDATE_WIDGET) {
            // Walks every ViewParent up to the top, including ones that are not Views;
            // disableLocalCheck skips the check.
            if (ViewCompat.isAttachedToWindow(this) && !mLocalCheckDisabled) {
                boolean isSafe = false;
                final ViewParent _tmpParent = getParent();
                ViewParent viewParent = _tmpParent;
                while (viewParent != null) {
                    if (viewParent instanceof ISafeInvalidateLayout) {
                        isSafe = true;
                        break;
                    }
                    viewParent = viewParent.getParent();
                }

                if (!isSafe) {
                    throw new RuntimeException("Need to be contained by a Safe " +
                            "Invalidate Widget, or the system will have an improper " +
                            "drawing behavior on API 17 and below.");
                }
            }

        }
    }

    /**
     * API 18 is Jelly Bean MR2; the invalidate override widens its area only below it.
     */
    private static boolean isLowerThanJellyBeanMR2() {
        if (Build.VERSION.SDK_INT < 18) {
            return true;
        } else {
            return false;
        }
    }
}
