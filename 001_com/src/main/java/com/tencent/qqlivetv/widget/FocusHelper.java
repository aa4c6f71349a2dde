/*
 * Provides focus handling for a hosting ViewGroup. init reads the focusFlags, groupFlags, mask and
 * preferFocus attributes. findNextFocus picks the next view for a key direction. addFocusables and
 * focusInDirection decide how the group takes part when focus enters it from outside, and
 * getDrawingIndex orders drawing around the selected child. The selected index stored by
 * updateIndex is shared by focus entry and drawing order, and the searching flag links
 * findNextFocus to addFocusables while a search it started runs in the parent.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.utils.BoundedFocusFinder;
import com.tencent.qqlivetv.utils.FocusFinder2;

import jq.ColorParser;

import java.util.ArrayList;
import java.util.List;

public class FocusHelper {
    /**
     * Read only by canFocusChildren; children are pushed focus only when this is set.
     */
    private boolean preferFocus;
    /**
     * True only during the parent-level search inside findNextFocus; isIdle and addFocusables read
     * it.
     */
    private boolean searching = false;
    private int selectedIndex = 0; // 当前的选中项的下标
    private int focusFlags = 0;  // 有焦点时条目间的定位策略
    /**
     * Tested bitwise against the direction constant: a set bit makes the parent-level search start
     * from the focused view, a clear bit from the group itself.
     */
    private int mask = 0; // 重定焦点时是从当前容器还是当前条目的方向去找下一个，在不同按键方向焦点切换时类似跳出点
    /**
     * The values 1 and 4 are read as GROUP_TRIGGER_FOCUS and GROUP_ALWAYS_FOCUS_FIRST; zero turns
     * off both addFocusables and focusInDirection.
     */
    private int groupFlags = 0;

    /**
     * Null counts as ignored; otherwise a view is ignored when the lookup under either of the two
     * ignore tag ids returns non-null.
     */
    public static boolean isIgnored(View v) {
        return v == null || ColorParser.getTag(v, R.id.ignoreFocusTag) != null
                || ColorParser.getTag(v, R.id.ignoreFocusExtraTag) != null;
    }

    public boolean isIdle() {
        return !searching;
    }

    protected boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public boolean handleKeyEvent(final ViewGroup group, final KeyEvent event) {
        return false;
    }

    /**
     * Returns null both when no focus flags are set and when the search ends on the current view,
     * so null means no different view was found.
     */
    public View findNextFocus(final ViewGroup group, final View focused, final int direction) {
        if (focusFlags == 0) {
            return null;
        }
        View nextFocused = null;
        FocusFinder2 focusFinder = getFocusFinder();
        // Flag 0x10 skips the search inside this group and goes straight to the parent-level
        // search.
        if ((focusFlags & 0x10) != 0x10) {
            // 在本容器中寻找焦点
            nextFocused = focusFinder.findNextFocus(group, focused, direction);
        }
        // 如果没找到的话
        if (nextFocused == null && group.getParent() instanceof ViewGroup) {
            // 重新获取源头的位置
            View afterFocused = (mask & direction) == 0 ? group : focused;
            // Set before searching the parent so that this group's addFocusables reports true
            // without adding anything, and the parent search gathers none of this group's views
            // through this helper.
            searching = true;
            // 如果有焦点跳转，在上一层继续找
            if ((focusFlags & 2) != 0) {
                // Flag 2 repeats the finder search in the parent for every direction; flag 4 does
                // so only for up and down.
                nextFocused = focusFinder.findNextFocus((ViewGroup) group.getParent(), afterFocused, direction);
            } else if ((focusFlags & 4) != 0 && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
                // 只在上下方向到上一层继续找
                nextFocused = focusFinder.findNextFocus((ViewGroup) group.getParent(), afterFocused, direction);
            }

            // When the finder found nothing and FOCUS_NEXT_SELF (0x20) is clear, fall back to the
            // parent's own focusSearch, again only for up and down when flag 4 is set. Example:
            // flag 4 with FOCUS_LEFT leaves nextFocused null here.
            if (nextFocused == null && (focusFlags & FOCUS_NEXT_SELF) == 0) {
                if ((focusFlags & 4) != 0) {
                    if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                        nextFocused = ((ViewGroup) group.getParent()).focusSearch(afterFocused, direction);
                    }
                } else {
                    nextFocused = ((ViewGroup) group.getParent()).focusSearch(afterFocused, direction);
                }
            }
            // A search that lands back on its starting point is mapped to the focused view, which
            // the check below then turns into null.
            if (nextFocused == afterFocused) {
                nextFocused = focused;
            }
            // Cleared once the parent search ends so later addFocusables calls contribute views
            // again.
            searching = false;
        }
        if (nextFocused != null && nextFocused != focused) {
            return nextFocused;
        }
        return null;
    }

    /**
     * Draws the selected child last and the children after it in reverse order, leaving earlier
     * children in place. Example with 5 children and selected index 1: i = 0..4 map to 0, 4, 3, 2,
     * 1. If no child exists at the selected index, i is returned unchanged.
     */
    public int getDrawingIndex(ViewGroup group, int childCount, int i) {
        View v = group.getChildAt(getSelectedIndex());
        if (v == null) {
            return i;
        }
        int index = group.indexOfChild(v);
        if (i < index) {
            return i; // 当前焦点项的下标之前的，直接使用当前的下标
        }
        return i < childCount - 1 ? (index + (childCount - 1) - i) : index;
    }

    /**
     * Flag 8 switches to BoundedFocusFinder; either finder is taken from its getInstance.
     */
    public FocusFinder2 getFocusFinder() {
        if ((focusFlags & 8) != 0) {
            return BoundedFocusFinder.getInstance();
        } else {
            return FocusFinder2.getInstance();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getFocusFlags() {
        return focusFlags;
    }

    /**
     * Resets the selection and loads the four attributes, each defaulting to 0 or false when
     * absent; the TypedArray is recycled afterwards.
     */
    public void init(Context context, AttributeSet attrs) {
        selectedIndex = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FocusHelper);
        setFocusFlags(a.getInteger(R.styleable.FocusHelper_focusFlags, 0));
        setGroupFlags(a.getInteger(R.styleable.FocusHelper_groupFlags, 0));
        setMask(a.getInteger(R.styleable.FocusHelper_mask, 0));
        setPreferFocus(a.getBoolean(R.styleable.FocusHelper_preferFocus, false));
        a.recycle();
    }

    /**
     * True only when preferFocus is set, the group itself holds focus and its descendant
     * focusability is FOCUS_AFTER_DESCENDANTS.
     */
    public boolean canFocusChildren(ViewGroup group) {
        return preferFocus && group.isFocused() && group.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS;
    }

    /**
     * A true result means this method settled the group's contribution to views; false means it
     * added nothing and left the decision to the caller, which happens with groupFlags 0, a group
     * that already has focus, or blocked descendants.
     */
    public boolean addFocusables(ViewGroup group, List<View> views, int direction, int focusableMode) {
        // During this helper's own parent-level search the group adds nothing but still reports
        // true.
        if (searching) {
            return true;
        }
        if (groupFlags == 0 || group.hasFocus()
                || group.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            return false; // 都有焦点了，不用再查找了
        }
        // Trigger mode adds the group itself, once, if any visible child has something focusable;
        // otherwise nothing is added.
        if ((groupFlags & GROUP_TRIGGER_FOCUS) == GROUP_TRIGGER_FOCUS) {
            boolean hasFocusable = false;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View v = group.getChildAt(i);
                if (v.hasFocusable() && v.getVisibility() == View.VISIBLE) {
                    hasFocusable = true;
                    break;
                }
            }
            if (hasFocusable) {
                views.add(group);
            }
            return true;
        } else {
            // Gathers focusables of visible children only, through each child's addFocusables with
            // the same direction and mode.
            ArrayList<View> allFocusable = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); ++i) {
                View v = group.getChildAt(i);
                if (v.getVisibility() == View.VISIBLE) {
                    v.addFocusables(allFocusable, direction, focusableMode);
                }
            }
            if (!allFocusable.isEmpty()) {
                views.addAll(allFocusable);
            }
            return true;
        }
    }

    /**
     * Gives focus to the first visible child, in child order, that accepts it.
     */
    public void requestFocusChild(ViewGroup group) {
        if (!canFocusChildren(group)) {
            return;
        }
        int size = group.getChildCount();
        for (int i = 0; i < size; ++i) {
            View v = group.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && v.requestFocus()) {
                break;
            }
        }
    }

    /**
     * Tries the selected child (or child 0 under GROUP_ALWAYS_FOCUS_FIRST) first, then falls back
     * to scanning every child from whichever end is nearer to that index.
     */
    public boolean focusInDirection(ViewGroup group, int direction, Rect previouslyFocusedRect) {
        if (groupFlags == 0) {
            return false;
        }
        boolean requestResult = false;
        int index = (groupFlags & GROUP_ALWAYS_FOCUS_FIRST) == GROUP_ALWAYS_FOCUS_FIRST ? 0 : getSelectedIndex();
        View child = group.getChildAt(index);
        if (child != null && isVisible(child) && child.requestFocus(direction, previouslyFocusedRect)) {
            requestResult = true;
        }
        if (!requestResult) {
            // Example: 10 children and index 7 give size1 = 7 and size2 = 3, so the scan runs
            // backward from child 9; a tie scans forward from child 0.
            int size1 = Math.abs(index);
            int size2 = Math.abs(index - group.getChildCount());
            if (size1 <= size2) {
                for (int i = 0; i < group.getChildCount(); ++i) {
                    View v = group.getChildAt(i);
                    if (isVisible(v) && v.requestFocus(direction, previouslyFocusedRect)) {
                        requestResult = true;
                        break;
                    }
                }
            } else {
                for (int i = group.getChildCount() - 1; i >= 0; --i) {
                    View v = group.getChildAt(i);
                    if (isVisible(v) && v.requestFocus(direction, previouslyFocusedRect)) {
                        requestResult = true;
                        break;
                    }
                }
            }
        }

        return requestResult;
    }

    /**
     * Refocuses the last selected view only when it is visible and canFocusChildren holds; a null
     * view is ignored.
     */
    public void restoreFocus(ViewGroup group, View lastSelectedView) {
        if (!canFocusChildren(group)) {
            return;
        }
        if (lastSelectedView != null && lastSelectedView.getVisibility() == View.VISIBLE) {
            lastSelectedView.requestFocus();
        }
    }

    /**
     * 设置对组的处理方式：
     * <ul>
     * <li>{@link #GROUP_TRIGGER_FOCUS}：有可见且可聚焦的子项时，把容器自身作为可聚焦项。</li>
     * <li>{@link #GROUP_ALWAYS_FOCUS_FIRST}：容器获得焦点时从第一个子项开始请求焦点，否则从当前选中项开始。</li>
     * </ul>
     */
    public void setGroupFlags(int groupFlags) {
        this.groupFlags = groupFlags;
    }

    public void setPreferFocus(boolean preferFocus) {
        this.preferFocus = preferFocus;
    }

    /**
     * Stores the new selection and reports whether it differs from the previous one.
     */
    public boolean updateIndex(int index) {
        boolean changed = index != selectedIndex;
        this.selectedIndex = index;
        return changed;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setFocusFlags(int focusFlags) {
        this.focusFlags = focusFlags;
    }

    private static final int FOCUS_NEXT_SELF = 0x20; // 找不到焦点时不再交给父容器的focusSearch查找
    private static final int GROUP_ALWAYS_FOCUS_FIRST = 4; // 每次聚焦从第一个元素开始查找，否则聚焦到当前项或最近项
    private static final int GROUP_TRIGGER_FOCUS = 1; // 有可聚焦的子项时，把容器自身作为可聚焦项加入
}
