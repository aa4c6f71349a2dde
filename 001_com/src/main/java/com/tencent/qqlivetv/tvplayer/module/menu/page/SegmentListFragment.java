/*
 * Wraps an item list fragment and places a horizontal row of page tabs above it, each tab covering
 * a fixed-size range of item positions (the interval). setData stores the list, rebuilds the tab
 * ranges and then hands the list to the item fragment. Two callbacks keep the rows in step:
 * picking an item moves the tab selection to that item's page, and picking a tab asks the item
 * fragment to show its range. Focus decides which side may drive the other. A custom vertical
 * layout routes focus between the rows and hides the tab row when everything fits on one page.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.page;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlive.core.model.ISegment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.GridViewListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PicTextViewHolder;
import com.tencent.qqlivetv.widget.SafeHGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 具有分页功能的列表，具体来说，就是有页签功能
 */
public class SegmentListFragment<Data extends ISegment> extends ListFragment<Data, View> {
    private static final String TAG = "SegmentListFragment";

    /**
     * One recycled-view pool for the tab grids of all instances, held weakly so it can be
     * collected when no grid uses it; getSharedViewPool recreates it on demand.
     */
    @Nullable private static WeakReference<RecyclerView.RecycledViewPool> sSharedViewPool = null;
    /**
     * Holds every data item; its events reach mCallback, whose base is mItemFragmentCallbackInner,
     * so tab syncing runs before the outer callback sees them.
     */
    @NonNull
    private final ListFragment<Data, ? extends View> mItemFragment;
    /**
     * Created lazily; always read through getPageTabFragment().
     */
    @Nullable private ListFragment<PageRange, ? extends View> mPageTabFragment = null;
    /**
     * Items per page, at least 1, since updatePagingItems and getPagePosition divide by it.
     */
    private int mInterval;
    /**
     * Interval used when the tab list was last built; compared with mInterval to decide whether
     * the tabs must be rebuilt.
     */
    private int mPagedInterval;
    @Nullable private PageAdapter mAdapter = null;

    public SegmentListFragment(@NonNull ListFragment<Data, ? extends View> itemFragment,
                               @IntRange(from = 1) int interval) {
        TVCommonLog.d(TAG, "SegmentListFragment() called with: itemFragment = [" + itemFragment + "], interval = [" + interval + "]");
        mItemFragment = itemFragment;
        mInterval = interval;
        // mItemFragmentCallbackInner is a field initializer, so it already exists when the
        // constructor body chains it here.
        mItemFragment.setCallback(mCallback);
        mCallback.setBase(mItemFragmentCallbackInner);

    }

    public void setInterval(@IntRange(from = 1) int interval) {
        mInterval = interval;
        // Recomputes the page tabs for the current data using the new interval. The tab list is
        // rebuilt when the item fragment's size differs from the data size or the interval changed.
        updatePagingItems(getDataSize());
    }

    @Override
    public boolean select(int position) {
        TVCommonLog.d(TAG, "select() called with: position = [" + position + "]");
        // The tab follows only when the item fragment accepted the position, e.g. interval 10,
        // position 23 selects page 2.
        boolean result = mItemFragment.select(position);
        if (result) {
            getPageTabFragment().select(getPagePosition(position));
        }
        return result;
    }

    @Override
    public int getViewSelection() {
        // Selection is always reported from the item row, never from the tab row.
        int viewSelection = mItemFragment.getViewSelection();
        TVCommonLog.d(TAG, "getViewSelection() returned: " + viewSelection);
        return viewSelection;
    }

    @Override
    public void setAdapterSelection(int position) {
        TVCommonLog.d(TAG, "setAdapterSelection() called with: position = [" + position + "]");
        mItemFragment.setAdapterSelection(position);
    }

    @Nullable
    @Override
    public View getViewByPosition(int position) {
        return mItemFragment.getViewByPosition(position);
    }

    @NonNull
    @Override protected View onCreateView(@NonNull Context container) {
        // The tab view is created and added first so it sits above the items; it is shown only
        // when items exceed one page, e.g. 10 items with interval 10 hide it, 11 show it.
        View pageView = getPageTabFragment().getOrCreateView(container);
        pageView.setVisibility(getDataSize() > mInterval ? View.VISIBLE : View.GONE);
        View itemView = mItemFragment.getOrCreateView(container);

        LinearLayout layout = new SegmentLayout(container);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(pageView);
        layout.addView(itemView);

        // Read after addView so the params are the ones this layout holds; the top margin spaces
        // the item row below the tabs.
        final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            int itemTabMargin = container.getResources().getDimensionPixelSize(R.dimen.player_menu_divider_width);
            ((ViewGroup.MarginLayoutParams) lp).topMargin = itemTabMargin;
        }

        return layout;
    }

    @NonNull
    private PageAdapter getAdapter() {
        // Lazily created; the tab fragment is its only user.
        if (mAdapter == null) {
            mAdapter = new PageAdapter();
        }
        return mAdapter;
    }

    @NonNull
    private ListFragment<PageRange, ? extends View> getPageTabFragment() {
        if (mPageTabFragment == null) {
            GridViewListFragment<PageRange, PageAdapter, BaseGridView> fragment = new GridViewListFragment<PageRange, PageAdapter, BaseGridView>() {

                @NonNull
                @Override protected BaseGridView onCreateView(@NonNull Context container) {
                    return createGridView(container);
                }

                @NonNull
                protected BaseGridView createGridView(@NonNull Context container) {
                    final HorizontalGridView view = new SafeHGridView(container);
                    // Tab row height scales with the screen height rather than coming from a
                    // dimension resource.
                    int pageTabHeight = (int) (AppUtils.getScreenHeight(container) * 0.055555556f);
                    int tabSpace = container.getResources().getDimensionPixelSize(R.dimen.player_menu_divider_width);
                    int tabMarginLeft = container.getResources().getDimensionPixelSize(R.dimen.player_menu_margin_left);

                    ViewGroup.LayoutParams lp =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageTabHeight);
                    view.setLayoutParams(lp);
                    view.setPadding(tabMarginLeft, 0, tabMarginLeft, 0);
                    view.setItemSpacing(tabSpace);
                    view.setClipChildren(false);
                    view.setClipToPadding(false);
                    // Every tab grid shares one pool, whose recycle hook also stops animations.
                    view.setRecycledViewPool(getSharedViewPool());
                    view.setPreserveFocusAfterLayout(true);
                    view.setItemAnimator(null);
                    view.setItemViewCacheSize(10);
                    view.setHasFixedSize(true);
                    return view;
                }

            };
            // Callback and adapter are set once, when the tab fragment is first built.
            fragment.setCallback(mPageCallback);
            fragment.setAdapter(getAdapter());
            mPageTabFragment = fragment;
        }
        return mPageTabFragment;
    }

    @Override public void setData(@Nullable List<Data> data) {
        // The base class stores the list first so getDataSize is current; paging runs before
        // mItemFragment.setData so the rebuild check compares against the item fragment's old
        // size.
        super.setData(data);
        int dataSize = getDataSize();
        TVCommonLog.d(TAG, "setData() called with: data.size = [" + dataSize + "]");
        updatePagingItems(dataSize);
        mItemFragment.setData(data);
    }

    private void updatePagingItems(int dataCount) {
        // Empty data clears the tabs and hides the row.
        if (dataCount == 0) {
            getPageTabFragment().setData(null);
            View pageTabView = getPageTabFragment().getView();
            if (pageTabView != null) {
                pageTabView.setVisibility(View.GONE);
            }
        } else if (dataCount <= mInterval) {
            View pageTabView = getPageTabFragment().getView();
            if (pageTabView != null) {
                pageTabView.setVisibility(View.GONE);
            }
        } else {
            View pageTabView = getPageTabFragment().getView();
            if (pageTabView != null) {
                pageTabView.setVisibility(View.VISIBLE);
            }

            // 条目数量和分页间隔均未变化时不重建页签
            if (mItemFragment.getDataSize() != dataCount || mPagedInterval != mInterval) {
                mPagedInterval = mInterval;
                List<PageRange> pageDataList = new ArrayList<>();
                // Ceiling division, e.g. 25 items with interval 10 give 2 + 1 = 3 pages.
                int count = dataCount / mInterval + ((dataCount % mInterval == 0) ? 0 : 1);
                for (int i = 0; i < count; i++) {
                    // Ranges are 1-based and inclusive: 1-10, 11-20, 21-25, the last clamped to
                    // dataCount.
                    int start = i * mInterval + 1;
                    int end = Math.min((i + 1) * mInterval, dataCount);
                    pageDataList.add(new PageRange(start, end));
                }
                getPageTabFragment().setData(pageDataList);
                // The item selection read here still belongs to the previous data, as setData
                // passes the new list on afterwards.
                getPageTabFragment().setAdapterSelection(getPagePosition(mItemFragment.getViewSelection()));
            }
        }
    }

    @Nullable
    @Override public Data getAdapterSelectedItem() {
        return mItemFragment.getAdapterSelectedItem();
    }

    /**
     * Maps a 0-based item position to a 0-based page index; negative positions count as item 0.
     * With interval 10, position 9 gives 10/10 + 0 - 1 = 0 and position 10 gives 11/10 + 1 - 1 =
     * 1.
     */
    private int getPagePosition(int itemPosition) {
        int itemSelection = 1;
        if (itemPosition >= 0) {
            itemSelection = itemPosition + 1;
        }
        return itemSelection / mInterval + ((itemSelection % mInterval == 0) ? 0 : 1) - 1;
    }

    /**
     * True only when the tab view exists and is visible.
     */
    public boolean hasPageTab() {
        View view = getPageTabFragment().getView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * The outer callback becomes the base of the inner wrapper, not the item fragment's callback,
     * so tab syncing always runs first.
     */
    @Override public void setCallback(Callback<Data> callback) {
        mItemFragmentCallbackInner.setBase(callback);
    }

    @NonNull
    private final CallbackWrapper<Data> mItemFragmentCallbackInner = new CallbackWrapper<Data>() {
        @Override public void onItemSelected(@Nullable Data item, int position) {
            TVCommonLog.d(TAG, "mItemFragmentCallbackInner.onItemSelected() called with: position = [" + position + "]");
            // Forwards the event to the outer callback before any tab change.
            super.onItemSelected(item, position);
            View fragmentView = SegmentListFragment.this.getPageTabFragment().getView();
            View itemView = mItemFragment.getView();
            final boolean isTabFragmentFocused = fragmentView != null && fragmentView.hasFocus();
            final boolean isItemFragmentFocused = itemView != null && itemView.hasFocus();

            int targetPageSelection = getPagePosition(position);
            int currentPageSelection = SegmentListFragment.this.getPageTabFragment().getViewSelection();
            TVCommonLog.d(TAG, "mItemFragmentCallbackInner.onItemSelected: targetPageSelection = [" + targetPageSelection
                + "], currentPageSelection = [" + currentPageSelection + "]");
            // Nothing to do when the tab already shows the target page.
            if (currentPageSelection == targetPageSelection) {
                return;
            }

            // The tab moves when the item row has focus or neither row does; while the tab row
            // itself has focus an item event leaves it alone.
            if (isItemFragmentFocused) {
                SegmentListFragment.this.getPageTabFragment().select(targetPageSelection);
                SegmentListFragment.this.getPageTabFragment().setAdapterSelection(targetPageSelection);
            } else if (!isTabFragmentFocused) {
                SegmentListFragment.this.getPageTabFragment().select(targetPageSelection);
                SegmentListFragment.this.getPageTabFragment().setAdapterSelection(targetPageSelection);
            }
        }
    };

    @NonNull
    private final Callback<PageRange> mPageCallback = new Callback<PageRange>() {
        @Override public void onItemSelected(@Nullable PageRange item, int position) {
            super.onItemSelected(item, position);
            TVCommonLog.d(TAG, "mPageCallback.onItemSelected() called with: position = [" + position + "]");
            // A null range carries no positions, so nothing can be shown.
            if (item == null) {
                return;
            }

            // Keeps the tab adapter selection on the chosen tab.
            SegmentListFragment.this.getPageTabFragment().setAdapterSelection(position);
            View fragmentView = SegmentListFragment.this.getPageTabFragment().getView();
            View itemView = mItemFragment.getView();
            final boolean isTabFragmentFocused = fragmentView != null && fragmentView.hasFocus();
            final boolean isItemFragmentFocused = itemView != null && itemView.hasFocus();
            int currentItemSelection = mItemFragment.getViewSelection();
            // Converts the 1-based inclusive range to 0-based item positions, e.g. tab 11-20
            // becomes 10-19.
            int from = item.start - 1;
            int to = item.end - 1;
            TVCommonLog.d(TAG,
                "mPageCallback.onItemSelected: currentItemSelection = [" + currentItemSelection + "], start = ["
                    + from + "], end = [" + to + "]");
            // If the current item already lies in the page, the item row is left unchanged;
            // otherwise it is paged only when the tab row has focus or neither row has, so a page
            // change driven from the item row is not reversed.
            boolean outOfRange = currentItemSelection < from || currentItemSelection > to;
            if (outOfRange) {
                if (isTabFragmentFocused) {
                    mItemFragment.showPage(from, to);
                } else if (!isItemFragmentFocused) {
                    mItemFragment.showPage(from, to);
                }
            }
        }
    };

    @NonNull
    private static RecyclerView.RecycledViewPool getSharedViewPool() {
        // Reused while any grid still references the pool; otherwise a new one is made and stored
        // weakly.
        RecyclerView.RecycledViewPool pool = sSharedViewPool == null ? null : sSharedViewPool.get();
        if (pool == null) {
            pool = new RecyclerView.RecycledViewPool() {
                @Override
                public void putRecycledView(RecyclerView.ViewHolder scrap) {
                    super.putRecycledView(scrap);
                    if (scrap instanceof PicTextViewHolder) {
                        ((PicTextViewHolder) scrap).plistAnimationView.stopAnimation();
                    }
                }
            };
            sSharedViewPool = new WeakReference<>(pool);
        }
        return pool;
    }

    /**
     * Vertical container holding the tab row (child 0) and the item row (child 1).
     */
    private final class SegmentLayout extends LinearLayout {

        public SegmentLayout(Context context) {
            super(context);
            setChildrenDrawingOrderEnabled(true);
        }

        @Override
        protected int getChildDrawingOrder(int childCount, int i) {
            View pageFragmentView = SegmentListFragment.this.getPageTabFragment().getView();
            if (pageFragmentView != null && pageFragmentView.hasFocus()) {
                return childCount - i - 1;
            } else {
                return super.getChildDrawingOrder(childCount, i);
            }
        }

        @Override
        public View focusSearch(View focused, int direction) {
            View pageFragmentView = SegmentListFragment.this.getPageTabFragment().getView();
            View itemFragmentView = SegmentListFragment.this.mItemFragment.getView();
            if (pageFragmentView != null && pageFragmentView.hasFocus()) {
                switch (direction) {
                    case FOCUS_DOWN:
                        return itemFragmentView;
                }
            } else if (itemFragmentView != null && itemFragmentView.hasFocus()) {
                switch (direction) {
                    case FOCUS_UP:
                        if (pageFragmentView != null && pageFragmentView.getVisibility() == View.VISIBLE) {
                            return pageFragmentView;
                        }
                }
            }

            return super.focusSearch(focused, direction);
        }

        /**
         * Focus entering the layout goes to the item row first; the default search runs only if
         * the item row declines.
         */
        @Override protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            View itemFragmentView = SegmentListFragment.this.mItemFragment.getView();
            if (itemFragmentView != null && itemFragmentView.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            } else {
                return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }
        }
    }
}
