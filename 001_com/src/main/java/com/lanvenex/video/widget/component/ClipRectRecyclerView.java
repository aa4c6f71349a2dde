/*
 * RecyclerView that can limit its whole drawing to a set rectangle.
 */
package com.lanvenex.video.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

public class ClipRectRecyclerView extends ItemRecyclerView {

    private boolean clipEnabled;
    private final Rect showRect = new Rect();

    public ClipRectRecyclerView(Context context) {
        super(context);
    }

    public ClipRectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipRectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void draw(Canvas canvas) {
        if (clipEnabled) {
            // Saving and restoring the canvas keeps the clip from affecting drawing after this
            // view.
            final int state = canvas.save();
            canvas.clipRect(showRect);
            super.draw(canvas);
            canvas.restoreToCount(state);
        } else {
            super.draw(canvas);
        }

    }

    public void setClipEnabled(boolean flag) {
        clipEnabled = flag;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setShowRect(Rect rect) {
        // Copies the rectangle's values, so later changes to the caller's Rect have no effect.
        // While unset, showRect is empty, and enabling clipping then hides everything.
        showRect.set(rect);
    }

}
