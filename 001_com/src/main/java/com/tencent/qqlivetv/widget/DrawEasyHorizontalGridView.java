/*
 * Horizontal grid that first offers draw and dispatchDraw to a DrawModeController and falls back
 * to normal drawing only when the controller reports it did not draw. With focus type 1, focus
 * entering downward scrolls to the start and then focuses the first attached child.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.ui.widget.DrawModeAware;
import com.lanvenex.video.ui.widget.DrawModeController;
import com.lanvenex.video.util.MainThreadUtils;

public class DrawEasyHorizontalGridView extends HorizontalScrollGridView implements DrawModeAware {

	private DrawModeController drawHelper = new DrawModeController(this);
	private int focusType = 0;
	public DrawEasyHorizontalGridView(Context context) {
		this(context, null);
	}

	public DrawEasyHorizontalGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawEasyHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		drawHelper.loadAttributes(context, attrs);
		drawHelper.setPropagateDrawMode(true);
	}

    @Override
	public void dispatchDraw(Canvas dc) {
		// A true result from drawIfActive means the frame is handled, and normal drawing is
		// skipped.
		if (!drawHelper.drawIfActive(dc)) {
			super.dispatchDraw(dc);
		}
	}

    @Override
	public void draw(Canvas dc) {
		if (!drawHelper.drawIfActive(dc)) {
			super.draw(dc);
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// True is returned before any child has focus; the real focus request is posted after
		// scrollToPosition(0).
		if (focusType == 1 && direction == FOCUS_DOWN && getChildCount() > 0) {
			scrollToPosition(0);
			MainThreadUtils.post(this::focusFirstChild);
			return true;
		}
		return super.requestFocus(direction, previouslyFocusedRect);
	}

	private void focusFirstChild() {
	    View child = getChildAt(0);
	    // The child list may change before the posted task runs, so index 0 can be empty.
	    if (child != null) {
	        child.requestFocus();
        }
    }

    @Override
    public void setDrawMode(boolean on) {
        drawHelper.setDrawMode2(on);
    }

	public void setFocusType(int type) {
		focusType = type;
	}
}
