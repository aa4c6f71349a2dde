/*
 * Frame layout that sets its own width to a configured maximum and passes that width to its first
 * child, a MarqueeView or CssTextView, so the child can decide whether its text overflows. The
 * width comes from the max_width attribute or from setTextWidth. setLayoutParams applies a width
 * that arrived before any layout params existed.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public class MarqueeParent extends AutoFrameLayout {

    private int maxWidth = 0;

    public MarqueeParent(Context context) {
        this(context, null);
    }

    public MarqueeParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeParent);
        int width = a.getDimensionPixelSize(R.styleable.MarqueeParent_max_width, 0);
        a.recycle();

        TVCommonLog.isDebug();

        if (width > 0) {
            setTextWidth(width);
        }
    }

    /**
     * Acts only when the width changes; without layout params the value is just stored, and the
     * child is not updated either.
     */
    public void setTextWidth(int width) {

        TVCommonLog.isDebug();

        if (maxWidth != width) {
            maxWidth = width;
            ViewGroup.LayoutParams param = getLayoutParams();
            if (param != null) {
                param.width = maxWidth;
                setLayoutParams(param);
                View childView = getChildAt(0);
                if (childView instanceof MarqueeView) {
                    ((MarqueeView) childView).setTextWidth(maxWidth);
                } else if (childView instanceof CssTextView) {
                    ((CssTextView) childView).setTextWidth(maxWidth);
                }
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        final boolean first = getLayoutParams() == null;
        super.setLayoutParams(params);
        // The max_width attribute is read before the view has layout params, so the stored width
        // is applied once the first ones are set.
        if (first && maxWidth > 0) {
            // Zeroing maxWidth first lets the change check in setTextWidth pass. The
            // setLayoutParams call inside that method then sees existing params and does not come
            // back into this branch. Example: max_width 300 is stored at inflation, then on the
            // first params it goes from 300 to 0 and back to 300, and is applied.
            final int width = maxWidth;
            maxWidth = 0;
            setTextWidth(width);
        }
    }
}
