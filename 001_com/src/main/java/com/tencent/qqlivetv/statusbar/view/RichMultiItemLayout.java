/*
 * Constraint layout that steers focus to one of three child entries found by id after inflation.
 * entryViewCount acts as a zero-based index choosing the entry, not as a count. Sideways and
 * sequential focus searches entering the layout see only that entry, and requests to focus a
 * descendant try it first. In both cases default behavior takes over when the chosen entry is
 * missing, not visible or out of range.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import java.util.ArrayList;

public class RichMultiItemLayout extends AutoConstraintLayout {
    private int entryViewCount = 0;
    private View firstEntryView;
    private View secondEntryView;
    private View thirdEntryView;

    public RichMultiItemLayout(Context context) {
        super(context);
    }

    public RichMultiItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichMultiItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isFocusKey(int direction) {
        return direction == FOCUS_LEFT || direction == FOCUS_RIGHT || direction == FOCUS_FORWARD ||
                direction == FOCUS_BACKWARD;
    }

    /**
     * Any index other than 0, 1 or 2, and any entry that is INVISIBLE or GONE, yields null.
     */
    private View getEntryView(int index) {
        View view = null;
        switch (index) {
            case 0:
                view = firstEntryView;
                break;
            case 1:
                view = secondEntryView;
                break;
            case 2:
                view = thirdEntryView;
                break;
            default:
                break;
        }
        return (view != null && view.getVisibility() == View.VISIBLE) ? view : null;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Up and down searches, and an entry with nothing focusable, fall through to super, which
        // offers every focusable child.
        View view = getEntryView(entryViewCount);
        if (isFocusKey(direction) && view != null && view.hasFocusable()) {
            views.add(view);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    public void setEntryViewCount(int count) {
        entryViewCount = count;
    }

    /**
     * The entries stay null until inflation finishes, and remain null when the layout has no
     * children with these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstEntryView = findViewById(R.id.first_entry);
        secondEntryView = findViewById(R.id.second_entry);
        thirdEntryView = findViewById(R.id.third_entry);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // 优先让当前入口获得焦点
        boolean ok = requestEntryFocus(direction, previouslyFocusedRect);
        if (ok) {
            return true;
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Unlike onRequestFocusInDescendants, a false result here is not followed by a default search.
     */
    public boolean requestFocusDown() {
        return requestEntryFocus(FOCUS_DOWN, null);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * The direction and rectangle are not passed on, so the entry receives a plain requestFocus.
     * For example, setEntryViewCount(1) followed by this sends focus to the second entry.
     */
    private boolean requestEntryFocus(int direction, Rect previouslyFocusedRect) {
        View view = getEntryView(entryViewCount);
        if (view != null) {
            return view.requestFocus();
        }
        return false;
    }
}
