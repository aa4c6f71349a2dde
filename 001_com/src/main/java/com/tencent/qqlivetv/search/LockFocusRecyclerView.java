/*
 * Keeps focus inside this list while a left or right D-pad key is held down, and leaves other
 * directions alone. dispatchKeyEvent sets focusLocked when a horizontal key auto-repeats and
 * clears it when that key is released. focusSearch reads the flag, and while it is set it returns
 * the focused view whenever the normal search finds nothing or a view that fails
 * ViewUtils.isMyChild for this list.
 */
package com.tencent.qqlivetv.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;

/**
 * 锁定横向方向键, 但不影响其他方向键
 **/
public class LockFocusRecyclerView extends DetailRecyclerView {

    public LockFocusRecyclerView(Context context) {
        super(context);
    }

    public LockFocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockFocusRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean focusLocked;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                // A first press has repeat count 0 and does not lock, so a single tap can still
                // move focus out; only a held key locks it.
                if (event.getRepeatCount() > 0) {
                    focusLocked = true;
                }
            } else if (action == KeyEvent.ACTION_UP) {
                // Any horizontal key release unlocks, so the next single press moves focus
                // normally again.
                focusLocked = false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (focusLocked && (result == null || !ViewUtils.isMyChild(this, result))) {
            return focused;
        }
        return result;
    }
}
