/*
 * Adds the pre-API-18 full-size repaint to PercentLinearLayout, which keeps its percent
 * measurement and its detached post queue. When a child reports a partial dirty rect,
 * invalidateChildInParent posts one runnable at the front of the queue. That runnable clears
 * mPostedFullSizeInvalidate and invalidates the whole layout, so repeated partial invalidations
 * before it runs share the one post.
 */
package com.tencent.qqlivetv.uikit.widget.safeinvalidate;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.tencent.qqlivetv.uikit.utils.Utils;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;

public class SafeInvalidateLinearLayout extends PercentLinearLayout implements SafeInvalidateWidget {
    private boolean mPostedFullSizeInvalidate;

    private void runFullSizeInvalidate() {
        this.mPostedFullSizeInvalidate = false;
        invalidate();
    }

    public SafeInvalidateLinearLayout(Context context) {
        super(context);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPostedFullSizeInvalidate = false;
    }

    /**
     * Passes the style resource through to PercentLinearLayout's four-argument constructor, which
     * also creates the percent helper.
     */
    public SafeInvalidateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mPostedFullSizeInvalidate = false;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent result = super.invalidateChildInParent(location, dirty);
        // The normal propagation has already run. The extra post happens only below API 18, for a
        // non-empty rect smaller than the view, when no post is pending: for 300x300,
        // (0,0,300,150) posts and (0,0,300,300) does not.
        if (!dirty.isEmpty() && !dirty.contains(0, 0, getWidth(), getHeight()) && Build.VERSION.SDK_INT < 18 && !this.mPostedFullSizeInvalidate) {
            Handler handler = getHandler();
            this.mPostedFullSizeInvalidate = true;
            Runnable r = new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    SafeInvalidateLinearLayout.this.runFullSizeInvalidate();
                }
            };
            // With no Handler, as when detached, the runnable goes through
            // Utils.postOnMainThreadAtFrontOfQueue instead.
            if (handler == null) {
                Utils.postOnMainThreadAtFrontOfQueue(r);
            } else {
                handler.postAtFrontOfQueue(r);
            }
        }
        return result;
    }
}
