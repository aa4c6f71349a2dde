/*
 * A TVCompatFrameLayout that, below API 18, answers each partial child invalidation with one
 * full-size invalidate of itself, posted at the front of the message queue. The two private
 * methods split scheduling from running. mPostedFullSizeInvalidate stays true from the post until
 * the runnable runs, so only one is pending at a time.
 */
package com.tencent.qqlivetv.uikit.widget.safeinvalidate;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.tencent.qqlivetv.uikit.utils.Utils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public class SafeInvalidatePureFrameLayout extends TVCompatFrameLayout implements SafeInvalidateWidget {
    private boolean mPostedFullSizeInvalidate;

    public SafeInvalidatePureFrameLayout(Context context) {
        super(context);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidatePureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPostedFullSizeInvalidate = false;
    }

    public SafeInvalidatePureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPostedFullSizeInvalidate = false;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent result = super.invalidateChildInParent(location, dirty);
        // Skips the post for empty rects, rects covering 0,0 to width,height, API 18 and above, or
        // when one is already pending. In a 100x100 view, (10,10,20,20) posts once, and a second
        // such rect before the run adds nothing.
        if (!dirty.isEmpty() && !dirty.contains(0, 0, getWidth(), getHeight()) && Build.VERSION.SDK_INT < 18 && !this.mPostedFullSizeInvalidate) {
            Handler handler = getHandler();
            this.mPostedFullSizeInvalidate = true;
            Runnable r = new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    SafeInvalidatePureFrameLayout.this.runFullSizeInvalidate();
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
        // Cleared first, so a partial invalidation after this point can schedule a new post.
        this.mPostedFullSizeInvalidate = false;
        invalidate();
    }
}
