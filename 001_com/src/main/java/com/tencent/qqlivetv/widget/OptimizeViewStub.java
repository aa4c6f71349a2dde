/*
 * Holds a layout resource in a hidden, non-drawing placeholder and puts the real content into the
 * parent only when inflate() runs or the stub is made VISIBLE or INVISIBLE. On inflation the stub
 * takes itself out of its parent. It adds the new view at its own child index with its own layout
 * params and keeps only a weak reference to that view. Later visibility changes go to the inflated
 * view instead of the stub. The parent is cached, so inflate() can run again: it then removes the
 * previous content and adds a fresh copy at the same index.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

import java.lang.ref.WeakReference;

/**
 * OptimizeViewStub 作用于ViewStub一样，作为一个轻量的View child view在要显示的时候才会被inflate，降低不必要的measure和layout
 */
public class OptimizeViewStub extends View {
    /**
     * Id given to the inflated content; stays -1 (NO_ID) when the attribute is absent, which keeps
     * the id from the layout.
     */
    private int viewId;
    private int layoutResource;
    /**
     * Cached on the first inflate, because the stub leaves the parent then and getParent() returns
     * null on later calls.
     */
    private ViewParent parent;
    /**
     * Set from the stub's position while it is still in the parent, then reused for every later
     * inflate.
     */
    private int index;
    /**
     * Weak, so it does not keep the content alive; once cleared, isInflated() is false and
     * setVisibility only logs.
     */
    private WeakReference<View> inflatedView;
    private OnInflateListener inflateListener;

    public OptimizeViewStub(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public OptimizeViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public OptimizeViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Runs from every constructor; its setVisibility(GONE) reaches View's own visibility, since
     * inflatedView is still null and GONE never inflates.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptimizeViewStub, defStyleAttr, defStyleRes);
        viewId = a.getResourceId(R.styleable.OptimizeViewStub_optimize_inflateId, -1);
        // 0 means no layout, which inflate() rejects.
        layoutResource = a.getResourceId(R.styleable.OptimizeViewStub_optimize_layout, 0);
        a.recycle();

        // 每次需要的时候再inflate,先设置为GONE状态
        setVisibility(GONE);
        // 默认不请求draw
        setWillNotDraw(true);
    }

    /**
     * 完成inflate view到parent
     */
    public View inflate() {
        // ## Prepared
        if (parent == null) {
            parent = getParent();
        }
        final ViewParent viewParent = parent;
        // Throws for a stub never attached, e.g. setVisibility(VISIBLE) before it is in a
        // ViewGroup.
        if (!(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException("OptimizeViewStub must have a non-null ViewGroup viewParent");
        }
        // 要inflate的layout id不存在
        if (layoutResource == 0) {
            throw new IllegalArgumentException("OptimizeViewStub must have a valid layoutResource");
        }
        final ViewGroup parentViewGroup = (ViewGroup) viewParent;

        final LayoutInflater factory = LayoutInflater.from(getContext());

        /**
         * 移除原先的view，加入新的 inflated view
         */
        if (inflatedView != null) {
            // On a repeat inflate the old content goes first, so the parent never holds two
            // copies.
            View removeView = inflatedView.get();
            if (removeView != null) {
                ((ViewGroup) parent).removeView(removeView);
            }

            inflatedView.clear();
        }

        // The parent resolves the root's XML layout attributes; attachToRoot is false because the
        // view is added below at the saved index.
        View view = factory.inflate(layoutResource, parentViewGroup, false);

        if (viewId != NO_ID) {
            view.setId(viewId);
        }

        // ## Inflate into parent
        if (getParent() != null) {
            // Only true on the first inflate. Example: a stub at index 2 of 4 children leaves 3,
            // and the content goes in at 2.
            index = parentViewGroup.indexOfChild(this);
            parentViewGroup.removeViewInLayout(this);
        }

        // index分为三种情况
        // 一是index大于子view个数的异常情况，将index设为最后一个子view的位置
        // 二是index小于0的情况，将index直接置0
        // 三是index合法的，即在0-子view个数之间
        if (index > parentViewGroup.getChildCount()) {
            TVCommonLog.e("OptimizeViewStub", "inflate mIndex >>> child count mIndex = " + index + "childCount = " + parentViewGroup.getChildCount());
            // Clamps an index left stale by children removed since the last inflate.
            index = parentViewGroup.getChildCount();
        } else if (index < 0) {
            index = 0;
        }
        // The stub's params carry its XML size and margins to the content, or params stored by
        // setContentLayoutParams before inflation.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            parentViewGroup.addView(view, index, layoutParams);
        } else {
            parentViewGroup.addView(view, index);
        }

        inflatedView = new WeakReference<View>(view);

        if (inflateListener != null) {
            inflateListener.onInflate(this, view);
        }

        return view;
    }

    /**
     * 重置当前Inflated view的content layout params
     */
    public void setContentLayoutParams(final ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        View v = null;
        if (inflatedView != null) {
            v = inflatedView.get();
        }
        if (v != null) {
            v.setLayoutParams(params);
        } else {
            // With no live inflated view, the params are kept on the stub, so the next inflate
            // applies them to the content.
            setLayoutParams(params);
        }
    }

    /**
     * Whether the stub has put its layout into the parent (and that view is still held).
     */
    public boolean isInflated() {
        return inflatedView != null && inflatedView.get() != null;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public void setOnInflateListener(OnInflateListener inflateListener) {
        this.inflateListener = inflateListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // After inflation the stub is out of the hierarchy, so visibility goes to the content.
        if (inflatedView != null) {
            View view = inflatedView.get();
            if (view != null) {
                view.setVisibility(visibility);
            } else {
                TVCommonLog.e("OptimizeViewStub", "setVisibility called on un-referenced view");
            }
        } else {
            super.setVisibility(visibility);
            // The first VISIBLE or INVISIBLE call inflates; inflate() sets inflatedView, so later
            // calls take the branch above.
            if (visibility == VISIBLE || visibility == INVISIBLE) {
                inflate();
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when a {@link OptimizeViewStub} is inflated.
     */
    public interface OnInflateListener {
        /**
         * Called when a {@link OptimizeViewStub} is inflated.
         *
         * @param stub The OptimizeViewStub that was inflated.
         * @param inflated The inflated view.
         */
        void onInflate(OptimizeViewStub stub, View inflated);
    }
}
