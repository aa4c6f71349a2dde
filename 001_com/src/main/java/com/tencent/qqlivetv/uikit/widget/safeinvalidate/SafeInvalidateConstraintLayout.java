/*
 * Below API 18, this ConstraintLayout follows a partial child invalidation with one full-size
 * invalidate of itself, posted at the front of the message queue. invalidateChildInParent
 * schedules it and runFullSizeInvalidate carries it out. mPostedFullSizeInvalidate keeps at most
 * one such post pending.
 */
package com.tencent.qqlivetv.uikit.widget.safeinvalidate;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.tencent.qqlivetv.uikit.utils.Utils;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;

public class SafeInvalidateConstraintLayout extends TVCompatConstraintLayout implements SafeInvalidateWidget {
    private boolean mPostedFullSizeInvalidate;

    public SafeInvalidateConstraintLayout(Context context) {
        super(context);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidateConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidateConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPostedFullSizeInvalidate = false;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent result = super.invalidateChildInParent(location, dirty);
        // Fires only for a non-empty dirty rect that doesn't cover 0,0 to width,height: in a
        // 100x100 view, (10,10,20,20) posts and (0,0,100,100) does not. The flag is set before
        // posting, so partial invalidations that arrive before the runnable runs add no further
        // posts.
        if (!dirty.isEmpty() && !dirty.contains(0, 0, getWidth(), getHeight()) && Build.VERSION.SDK_INT < 18 && !this.mPostedFullSizeInvalidate) {
            Handler handler = getHandler();
            this.mPostedFullSizeInvalidate = true;
            Runnable r = new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    SafeInvalidateConstraintLayout.this.runFullSizeInvalidate();
                }
            };
            if (handler == null) {
                Utils.postOnMainThreadAtFrontOfQueue(r);
            } else {
                handler.postAtFrontOfQueue(r);
            }
        }
        return result;
    }

    private void runFullSizeInvalidate() {
        this.mPostedFullSizeInvalidate = false;
        invalidate();
    }
}
