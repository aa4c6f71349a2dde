/*
 * A vertical list of tabs built on VerticalGridView. setTabInfoList feeds TabInfo items to the
 * inner TabAdapter, and when an item gains focus it becomes the selected tab and is reported
 * through OnTabSelectListener. An item is drawn in one of three ways: focused (white, no mark),
 * selected but unfocused (orange with mark), or other (text_white when the list has focus,
 * text_white_transparent_60 otherwise). The adapter remembers whether the list had focus at the
 * last bind and rebinds every item when that changes. focusTab and focusTabByKey move focus after
 * 200 ms, and only to items that have attached child views.
 */
package com.lanvenex.aiagent.function.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.aiagent.base.ui.adapter.BaseListAdapter;
import com.lanvenex.aiagent.base.ui.adapter.BaseViewHolder;
import com.lanvenex.aiagent.base.ui.widget.FocusAnimator;
import com.lanvenex.aiagent.base.ui.widget.FocusZoomAnimation;
import com.lanvenex.aiagentui.R;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.lanvenex.tvagent.util.HandlerUtil;

import java.util.List;

/**
 * 纵向tab选择器
 */
public class VerticalTabSelectorView extends VerticalGridView {

    private TabAdapter adapter;
    private List<TabInfo> tabInfoList;

    public OnTabSelectListener tabSelectListener;

    public VerticalTabSelectorView(Context context) {
        super(context);
        initAdapter(context);
    }

    public VerticalTabSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
    }

    public VerticalTabSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter(context);
    }

    /**
     * Every constructor creates the adapter, so setTabInfoList can rely on it existing.
     */
    private void initAdapter(Context context) {
        adapter = new TabAdapter(context);
        setAdapter(adapter);
    }

    public void setTabInfoList(List<TabInfo> tabInfoList) {
        this.tabInfoList = tabInfoList;
        adapter.setData(tabInfoList);
        adapter.notifyDataSetChanged();
    }

    public List<TabInfo> getTabInfoList() {
        return tabInfoList;
    }

    /**
     * Bounds are checked when the delayed task runs, against the item count at that time. If the
     * item has no attached child view, nothing is focused.
     */
    public void focusTab(final int position) {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < adapter.getItemCount()) {
                    final View targetView = findChildAt(position);
                    if (targetView != null) {
                        targetView.requestFocus();
                    }
                }
            }
        }, 200);

    }

    /**
     * Only the first tab whose key matches is focused. TextUtils.equals lets a null key match a
     * tab with a null key.
     */
    public void focusTabByKey(String key) {
        if (tabInfoList != null) {
            for (int i = 0; i < tabInfoList.size(); i++) {
                if (TextUtils.equals(key, tabInfoList.get(i).key)) {
                    focusTab(i);
                    return;
                }
            }
        }
    }

    /**
     * Maps an adapter position to a child index using the first child's position. Example: first
     * child at position 3 and target 5 give child index 2.
     */
    private View findChildAt(int position) {
        View targetView = null;

        final int childCount = getChildCount();
        if (childCount > 0) {
            int firstChildPosition = getChildAdapterPosition(getChildAt(0));

            int increment = position - firstChildPosition;
            if (increment >= 0 && increment < childCount) { // 对应的view已全部展示在屏幕上
                targetView = getChildAt(increment);
            }
        }

        return targetView;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    private static class TabViewHolder extends BaseViewHolder {
        public TextView titleView;
        public View selectedMark;

        public TabViewHolder(View itemView) {
            super(itemView);
            titleView = findView(R.id.title_view);
            selectedMark = findView(R.id.item_selected_mark);
        }
    }

    private class TabAdapter extends BaseListAdapter<TabInfo, TabViewHolder> implements OnFocusChangeListener {

        private FocusAnimator focusEffect;
        /**
         * Starts at 0, so tab 0 is drawn as selected before any focus, and focusing it first does
         * not notify the listener.
         */
        private int selectedPosition; // 当前选中的下标
        private boolean hadFocus; // 绑定时列表是否有焦点

        public TabAdapter(Context context) {
            super(context);
            focusEffect = new FocusZoomAnimation(false, 1.03f);
        }

        @Override
        public TabViewHolder onCreateItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
            return new TabViewHolder(layoutInflater.inflate(R.layout.vertical_tab_item_view, viewGroup, false));
        }

        @Override
        public void onBindItem(int position, TabInfo itemData, TabViewHolder holder) {
            // The listener is set on every bind because item views are recycled.
            holder.itemView.setOnFocusChangeListener(this);
            holder.titleView.setText(itemData.title);

            boolean isSelected = selectedPosition == position && !holder.itemView.hasFocus(); // holder本身没焦点，但类的焦点是该holder
            // Updated on every bind, and compared later against the list's current focus to decide
            // whether all items need rebinding.
            hadFocus = hasFocus();

            holder.selectedMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.titleView.setTextColor(getResources().getColor(isSelected ? R.color.text_orange :
                    (hadFocus ? R.color.text_white : R.color.text_white_transparent_60)));
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focused items zoom to 1.03x.
            focusEffect.animateFocus(v, hasFocus);

            final int position = getChildAdapterPosition(v);
            final TabViewHolder holder = (TabViewHolder) getChildViewHolder(v);

            if (hasFocus) {
                holder.selectedMark.setVisibility(View.GONE);
                holder.titleView.setTextColor(getResources().getColor(R.color.text_white));

                // The listener fires only when the selected position actually changes.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelected(v, selectedPosition);
                    }
                }

                // Posted so the check runs after focus has settled: if focus entered or left the
                // whole list, every item is rebound to switch between the white and transparent
                // text colours.
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hadFocus != hasFocus()) {
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // Posted because, when focus moves between tabs, the old tab loses focus before
                // the new one gains it. By the time this runs selectedPosition already names the
                // new tab, so the old one is drawn plain white without the mark.
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isSelected = selectedPosition == position;
                        holder.selectedMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                        holder.titleView.setTextColor(getResources().getColor(isSelected ? R.color.text_orange : R.color.text_white));

                        if (hadFocus != hasFocus()) {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * The key is used only by focusTabByKey; the title is the displayed text.
     */
    public static class TabInfo {
        public String key;
        public String title;

        public TabInfo(String key, String title) {
            this.key = key;
            this.title = title;
        }
    }

    /**
     * Called with the focused item view and its adapter position.
     */
    public interface OnTabSelectListener {
        void onTabSelected(View tabItemView, int position);
    }
}
