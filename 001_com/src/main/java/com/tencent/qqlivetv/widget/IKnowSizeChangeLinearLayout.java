package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its watcher when a layout pass changed its bounds, so a caller can
 * reposition things that depend on its new size.
 */
public class IKnowSizeChangeLinearLayout extends LinearLayout {

    public interface SizeChangeWatcher {
        void onSizeChanged(int left, int top, int right, int bottom);
    }

    private SizeChangeWatcher watcher;

    public IKnowSizeChangeLinearLayout(Context context) {
        super(context);
    }

    public IKnowSizeChangeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IKnowSizeChangeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SizeChangeWatcher getWatcher() {
        return watcher;
    }

    public void setWatcher(SizeChangeWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a pass that moved or resized the layout is reported.
        if (changed && watcher != null) {
            watcher.onSizeChanged(l, t, r, b);
        }
    }
}
