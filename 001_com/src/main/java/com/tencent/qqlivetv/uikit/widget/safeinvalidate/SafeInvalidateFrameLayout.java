/*
 * Builds on PercentFrameLayout so that, below API 18, a child's partial invalidation is followed
 * by one full-size invalidate of this layout, posted ahead of other queued messages. The flag is
 * raised when the post is made and lowered by runFullSizeInvalidate just before it invalidates.
 * Partial invalidations in between fold into the single pending post.
 */
package com.tencent.qqlivetv.uikit.widget.safeinvalidate;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.tencent.qqlivetv.uikit.utils.Utils;
import com.tencent.qqlivetv.uikit.widget.percent.PercentFrameLayout;

public class SafeInvalidateFrameLayout extends PercentFrameLayout implements SafeInvalidateWidget {
    private boolean mPostedFullSizeInvalidate;

    private void runFullSizeInvalidate() {
        this.mPostedFullSizeInvalidate = false;
        invalidate();
    }

    public SafeInvalidateFrameLayout(Context context) {
        super(context);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPostedFullSizeInvalidate = false;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent result = super.invalidateChildInParent(location, dirty);
        // Example: in a 200x100 view, a dirty rect of (0,0,50,50) triggers the post, while an
        // empty rect or one spanning the whole view does not.
        if (!dirty.isEmpty() && !dirty.contains(0, 0, getWidth(), getHeight()) && Build.VERSION.SDK_INT < 18 && !this.mPostedFullSizeInvalidate) {
            Handler handler = getHandler();
            this.mPostedFullSizeInvalidate = true;
            Runnable r = new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    SafeInvalidateFrameLayout.this.runFullSizeInvalidate();
                }
            };
            // getHandler() is null while the view is not attached, so the Utils helper posts
            // instead of the post being skipped.
            if (handler == null) {
                Utils.postOnMainThreadAtFrontOfQueue(r);
            } else {
                handler.postAtFrontOfQueue(r);
            }
        }
        return result;
    }
}
