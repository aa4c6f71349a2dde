package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Base of the horizontal list: adapter and data observer, the selected item, the choice mode
 * with its checked items, the scroll listener and the recycled item views. {@link HListView}
 * places the items.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /**
     * Told of the list's scroll state and of the range of items on screen.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Layout params of the list's item views; the view type is kept for recycling.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        int viewType;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected ListAdapter adapter;
    protected int itemCount;
    protected int selectedPosition = INVALID_POSITION;
    protected int firstPosition = 0;
    /**
     * Set when the adapter's data changed; the next layout rebinds every item.
     */
    public boolean dataChanged;
    /**
     * The action mode of the multiple-choice mode, while one is running.
     */
    public ActionMode choiceActionMode;

    private int choiceMode = ListView.CHOICE_MODE_NONE;
    private final SparseBooleanArray checkStates = new SparseBooleanArray();
    private int syncPosition = INVALID_POSITION;
    private boolean desiredFocusable = true;
    private OnScrollListener onScrollListener;
    private View.OnKeyListener myOnKeyListener;
    private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            itemCount = adapter.getCount();
            rememberSyncState();
            updateFocusable();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public AbsHListView(Context context) {
        super(context);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * A new adapter drops the recycled views and the checked items, and selects its first item.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        scrapViews.clear();
        checkStates.clear();
        removeAllViewsInLayout();
        firstPosition = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            itemCount = adapter.getCount();
        } else {
            itemCount = 0;
        }
        selectedPosition = itemCount > 0 ? 0 : INVALID_POSITION;
        syncPosition = INVALID_POSITION;
        dataChanged = false;
        updateFocusable();
        requestLayout();
        invalidate();
    }

    @Override
    public void setFocusable(boolean focusable) {
        desiredFocusable = focusable;
        super.setFocusable(focusable);
    }

    private void updateFocusable() {
        // AdapterView turns focus off while the adapter is empty.
        super.setFocusable(desiredFocusable);
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public long getSelectedItemId() {
        if (adapter == null || selectedPosition < 0 || selectedPosition >= itemCount) {
            return INVALID_ROW_ID;
        }
        return adapter.getItemId(selectedPosition);
    }

    @Override
    public View getSelectedView() {
        if (selectedPosition < 0) {
            return null;
        }
        return getChildAt(selectedPosition - firstPosition);
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    @Override
    public void setSelection(int position) {
        setSelectionInt(position);
    }

    /**
     * Selects the item at the position, clamped to the adapter's items; the list is laid out
     * again so that the item is on screen, and the selection listener is told after layout.
     */
    public void setSelectionInt(int position) {
        if (itemCount <= 0) {
            return;
        }
        if (position < 0) {
            position = 0;
        } else if (position >= itemCount) {
            position = itemCount - 1;
        }
        if (position != selectedPosition) {
            selectedPosition = position;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Keeps the selected item (or the first one on screen) so that the next layout after a data
     * change returns to it.
     */
    public void rememberSyncState() {
        syncPosition = selectedPosition >= 0 ? selectedPosition : firstPosition;
    }

    /**
     * Applied at the start of a layout after a data change: the remembered item is selected
     * again, clamped to the new item count.
     */
    protected void handleDataChanged() {
        if (itemCount <= 0) {
            selectedPosition = INVALID_POSITION;
            firstPosition = 0;
        } else {
            int position = syncPosition >= 0 ? syncPosition : selectedPosition;
            selectedPosition = Math.max(0, Math.min(position, itemCount - 1));
            firstPosition = Math.max(0, Math.min(firstPosition, itemCount - 1));
        }
        syncPosition = INVALID_POSITION;
        dataChanged = false;
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        if (choiceActionMode != null) {
            choiceActionMode.finish();
            choiceActionMode = null;
        }
        clearChoices();
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public void clearChoices() {
        checkStates.clear();
        for (int i = 0; i < getChildCount(); i++) {
            setViewChecked(getChildAt(i), false);
        }
    }

    /**
     * In the single and multiple choice modes a click also checks the item (single: only it).
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            checkStates.clear();
            checkStates.put(position, true);
            refreshCheckedViews();
        } else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE || choiceMode == ListView.CHOICE_MODE_MULTIPLE_MODAL) {
            checkStates.put(position, !checkStates.get(position, false));
            refreshCheckedViews();
        }
        return super.performItemClick(view, position, id);
    }

    private void refreshCheckedViews() {
        for (int i = 0; i < getChildCount(); i++) {
            setViewChecked(getChildAt(i), checkStates.get(firstPosition + i, false));
        }
    }

    protected void setViewChecked(View child, boolean checked) {
        if (choiceMode == ListView.CHOICE_MODE_NONE || child == null) {
            return;
        }
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        } else {
            child.setActivated(checked);
        }
    }

    protected boolean isItemChecked(int position) {
        return checkStates.get(position, false);
    }

    /**
     * The listener is told at once of the items on screen, as later after every layout.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
        invokeOnItemScrollListener();
    }

    protected void invokeOnItemScrollListener() {
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, firstPosition, getChildCount(), itemCount);
        }
    }

    /**
     * A key listener asked before the list handles any key.
     */
    public void setMyOnKeyListener(View.OnKeyListener listener) {
        myOnKeyListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (myOnKeyListener != null && myOnKeyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * An item view for the position, reusing a recycled view of the same type.
     */
    protected View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        View scrap = null;
        ArrayList<View> list = type >= 0 ? scrapViews.get(type) : null;
        if (list != null && !list.isEmpty()) {
            scrap = list.remove(list.size() - 1);
        }
        View child = adapter.getView(position, scrap, this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        LayoutParams lp;
        if (params == null) {
            lp = (LayoutParams) generateDefaultLayoutParams();
        } else if (!(params instanceof LayoutParams)) {
            lp = new LayoutParams(params);
        } else {
            lp = (LayoutParams) params;
        }
        lp.viewType = type;
        child.setLayoutParams(lp);
        return child;
    }

    protected void recycleView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (!(params instanceof LayoutParams) || ((LayoutParams) params).viewType < 0) {
            return;
        }
        int type = ((LayoutParams) params).viewType;
        ArrayList<View> list = scrapViews.get(type);
        if (list == null) {
            list = new ArrayList<>();
            scrapViews.put(type, list);
        }
        list.add(child);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
