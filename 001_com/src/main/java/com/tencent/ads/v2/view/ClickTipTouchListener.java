/*
 * Gives press feedback on a non-expandable tip by swapping the background and text colors on touch
 * down and restoring them on touch up.
 */
package com.tencent.ads.v2.view;

import android.view.MotionEvent;
import android.view.View;

class ClickTipTouchListener implements View.OnTouchListener {
    final AdClickTipView owner;

    ClickTipTouchListener(AdClickTipView adClickTipView) {
        owner = adClickTipView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (owner.expandable) {
            // Returning false here and at the end leaves the event to normal dispatch, so the
            // click listener still fires.
            return false;
        }
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                owner.shapeBackground.getPaint().setColor(-1075485952);
                owner.tipText.setTextColor(Integer.MAX_VALUE);
                owner.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                owner.shapeBackground.getPaint().setColor(-1073778688);
                owner.tipText.setTextColor(-1);
                owner.invalidate();
                break;
        }
        return false;
    }
}
