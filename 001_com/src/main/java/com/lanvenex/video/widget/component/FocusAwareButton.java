/*
 * Button that scales up when focused and can switch to bold text, and plays a boundary animation
 * when focus cannot leave it in the requested direction. focusSearch detects that dead end by the
 * search returning null or this button, and onFocusChanged drives the scale and bold state.
 */
package com.lanvenex.video.widget.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;

/**
 * 获得焦点时放大的按钮，焦点无法移出时播放边界动画
 */
public class FocusAwareButton extends TVCompatButton {

    private boolean boldOnFocus;

    public FocusAwareButton(Context context) {
        super(context);
    }

    public FocusAwareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusAwareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(int direction) {
        final boolean focusViewFlag = isFocused();
        View nextFocus = super.focusSearch(direction);
        // The animation plays only if this button held focus and the search found nothing else;
        // directions with no matching Boundary are skipped.
        if (focusViewFlag && (nextFocus == null || nextFocus == this)) {
            final BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.fromFocusDirection(direction);
            animateBoundary(boundary);
        }
        return nextFocus;
    }

    private void animateBoundary(BoundItemAnimator.Boundary boundary) {
        if (boundary != null) {
            BoundItemAnimator.animate(this, boundary, 1.0f, 0.5f);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Scales toward 1.1 with the longer duration on gain and back with the shorter one on
        // loss.
        VisibilityAnimator.animateScale(this, gainFocus, 1.1f, gainFocus ? 550 : 300);
        // Text is bold only while focused with boldOnFocus set; a change to boldOnFocus shows at
        // the next focus change.
        getPaint().setFakeBoldText(boldOnFocus && gainFocus);
    }

    public void setBoldOnFocus(boolean boldOnFocus) {
        this.boldOnFocus = boldOnFocus;
    }
}
