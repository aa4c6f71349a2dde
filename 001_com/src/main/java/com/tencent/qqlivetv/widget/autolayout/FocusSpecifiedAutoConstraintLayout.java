/*
 * Constraint layout that, while it holds no focus, offers just one designated descendant as its
 * focusable. That way focus entering the layout lands on that view. The view is found by id first,
 * then through a weak reference, and it must pass ViewUtils.isMyChild and have something
 * focusable. Once focus is inside, the normal collection runs, so movement among children works as
 * in the parent class.
 */
package com.tencent.qqlivetv.widget.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FocusSpecifiedAutoConstraintLayout extends AutoConstraintLayout {
    private int focusViewId = -1;
    /**
     * Weak, so this layout does not keep the designated view alive.
     */
    private WeakReference<View> focusView = null;

    public FocusSpecifiedAutoConstraintLayout(Context context) {
        super(context);
    }

    public FocusSpecifiedAutoConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusSpecifiedAutoConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusView(View focusView) {
        this.focusView = new WeakReference<>(focusView);
    }

    public void setFocusViewId(int id) {
        focusViewId = id;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Applies only while focus is outside this layout. A view found by id takes precedence
        // over the weak reference, and an id of -1 skips the id lookup.
        if (!hasFocus()) {
            View fv = null;
            if (focusViewId != -1) {
                fv = getViewById(focusViewId);
            }
            if (fv == null && focusView != null) {
                fv = focusView.get();
            }

            // 添加焦点view
            if (fv != null && ViewUtils.isMyChild(this, fv) && fv.hasFocusable()) {
                // The list receives only this view, so focus search from outside can land nowhere
                // else in the layout.
                views.add(fv);
                return;
            }
        }

        super.addFocusables(views, direction, focusableMode);
    }
}
