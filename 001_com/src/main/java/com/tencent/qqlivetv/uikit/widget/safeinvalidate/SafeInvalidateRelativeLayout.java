/*
 * Adds, to PercentRelativeLayout, a full-size invalidate that follows a partial child invalidation
 * below API 18, posted at the front of the message queue. invalidateChildInParent schedules it and
 * runFullSizeInvalidate performs it. mPostedFullSizeInvalidate keeps a single post pending between
 * the two.
 */
package com.tencent.qqlivetv.uikit.widget.safeinvalidate;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.tencent.qqlivetv.uikit.utils.Utils;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;

public class SafeInvalidateRelativeLayout extends PercentRelativeLayout implements SafeInvalidateWidget {
    private boolean mPostedFullSizeInvalidate;

    public SafeInvalidateRelativeLayout(Context context) {
        super(context);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPostedFullSizeInvalidate = false;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent result = super.invalidateChildInParent(location, dirty);
        // Only a non-empty rect that leaves part of the view uncovered counts. In a 100x100 view,
        // (50,0,100,100) posts and (0,0,100,100) does not. Setting the flag before posting stops
        // later partial rects from adding posts.
        if (!dirty.isEmpty() && !dirty.contains(0, 0, getWidth(), getHeight()) && Build.VERSION.SDK_INT < 18 && !this.mPostedFullSizeInvalidate) {
            Handler handler = getHandler();
            this.mPostedFullSizeInvalidate = true;
            Runnable r = new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    SafeInvalidateRelativeLayout.this.runFullSizeInvalidate();
                }
            };
            // A null Handler means the view is not attached, so the Utils helper does the posting.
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
