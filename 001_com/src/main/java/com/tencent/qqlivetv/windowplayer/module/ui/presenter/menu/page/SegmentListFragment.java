/*
 * Stacks a horizontal row of page buttons above a wrapped list fragment in one vertical layout and
 * keeps the two in step. setItems stores the data, rebuilds the page ranges in refreshPages, then
 * hands the data to the list. Pages are fixed chunks of pageSize items, or, when the list is a
 * PageListFragment with a NumberListAdapter, weighted pages whose end positions are passed back to
 * the list. focusCallback moves the page row to a bound list item's page, selectCallback moves the
 * list to a chosen page, and CustomLinearLayout routes up and down focus between the rows.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.page;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.SafeHGridView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.GridViewListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.NumberListAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PageListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextViewHolder;

import app.detail2.DetailPageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;


public class SegmentListFragment<Data> extends ListFragment<Data, View> {
    /**
     * Events from this list reach callbackWrapper, installed in the constructor, and from there
     * focusCallback.
     */
    public final ListFragment<Data, ? extends View> listFragment;
    private ListFragment<PageItemData, ? extends View> pageGridFragment = null;
    private PageItemAdapter pageAdapter = null;
    /**
     * Items per page for fixed chunks, or the weight cap per page in buildPageItems.
     */
    private int pageSize;
    /**
     * Latest list from setItems; refreshPages reads it, so it must be set before that call.
     */
    private List<Data> dataList;
    /**
     * Static and weakly held, so page grids share one pool while any of them holds it, and a new
     * one is made after it is collected.
     */
    private static WeakReference<RecyclerView.RecycledViewPool> sharedRecycledViewPool;

    /**
     * The row is visible only when pageListEnabled (the caller's switch) and pageListShown (the
     * last refresh found more than one page) are both true.
     */
    private boolean pageListEnabled = true;
    private boolean pageListShown = false;

    private final CallbackWrapper<Data> focusCallback = new CallbackWrapper<Data>() {
        // When a list item is bound, the page row selects and scrolls to that item's page, unless
        // the page row holds focus and the list does not, so a page being browsed is not
        // overridden.
        @Override
        public void onItemBound(View view, Data data, int position) {
            TVCommonLog.isDebug();
            super.onItemBound(view, data, position);

            View pageParent = getPageGridFragment().getView();
            View listParent = listFragment.getView();
            boolean pageGridFocused = pageParent != null && pageParent.hasFocus();
            boolean listGridFocused = listParent != null && listParent.hasFocus();
            // For example, with pageSize 3 and no PageListFragment, position 7 falls in page 2.
            int page = getPageIndex(position);
            getPageGridFragment().getSelectedPosition2();
            TVCommonLog.isDebug();
            if (listGridFocused) {
                getPageGridFragment().selectPosition(page);
                getPageGridFragment().moveToPosition(page);
            } else if (!pageGridFocused) {
                getPageGridFragment().selectPosition(page);
                getPageGridFragment().moveToPosition(page);
            }
        }
    };

    /**
     * When a page is chosen while the page row has focus and the list selection lies outside that
     * page (0-based bounds; page (4, 6) gives 3..5), the list selects the page's first item.
     */
    private final Callback<PageItemData> selectCallback = new Callback<PageItemData>() {
        @Override
        public void onItemBound(View view, PageItemData item, int position) {
            super.onItemBound(view, item, position);
            TVCommonLog.isDebug();
            if (item == null) {
                return;
            }
            // The page row always scrolls to the bound page, whatever holds focus.
            getPageGridFragment().moveToPosition(position);

            View pageParent = getPageGridFragment().getView();
            View listParent = listFragment.getView();
            boolean pageGridFocused = pageParent != null && pageParent.hasFocus();
            boolean listGridFocused = listParent != null && listParent.hasFocus();

            int pos = listFragment.getSelectedPosition2();
            // Converts the 1-based page bounds to 0-based list indexes; e.g. page (1, 3) covers
            // 0..2, so a selection at 2 is in range and the list stays put.
            int start = item.startPos - 1;
            int end = item.endPos - 1;
            boolean outRange = pos < start || end < pos;
            TVCommonLog.isDebug();
            TVCommonLog.isDebug();

            // Only a page row with focus moves the list, so a page selected by focusCallback while
            // the list is focused leaves the list selection alone.
            if (outRange && pageGridFocused) {
                // The list moves to the first item of the chosen page.
                listFragment.selectPosition(start);
                listFragment.moveToPosition(start);
            }
        }
    };

    public SegmentListFragment(ListFragment<Data, ? extends View> listFragment, boolean wide) {
        this(listFragment, wide ? 6 : 3);
    }

    /**
     * The list's events go to callbackWrapper, whose delegate is focusCallback; setCallback later
     * puts the caller's callback behind focusCallback.
     */
    public SegmentListFragment(ListFragment<Data, ? extends View> listFragment, int pageSize) {
        TVCommonLog.isDebug();
        this.listFragment = listFragment;
        this.pageSize = pageSize;
        listFragment.setCallback(this.callbackWrapper);
        this.callbackWrapper.setDelegate(this.focusCallback);
    }

    /**
     * Vertical parent with the page row at child 0 and the list at child 1, as added in
     * createView; the overrides below depend on that order.
     */
    private final class CustomLinearLayout extends TVCompatLinearLayout {
            public CustomLinearLayout(Context context) {
                super(context);
                setChildrenDrawingOrderEnabled(true);
            }

            /**
             * Moving down from the page row lands on the list, and moving up from the list lands
             * on the page row, when the target is shown; other moves use the default search.
             */
            @Override
            public View focusSearch(View focused, int direction) {
                View pageParent = getPageGridFragment().getView();
                View listParent = listFragment.getView();
                if (pageParent != null && pageParent.hasFocus()) {
                    // [page -> list], focusDown -> listParent
                    if (direction == View.FOCUS_DOWN) {
                        if (listParent != null && listParent.isShown()) {
                            return listParent;
                        }
                    }
                } else if (listParent != null && listParent.hasFocus()) {
                    // [list -> page], focusUp -> pageParent
                    if (direction == View.FOCUS_UP) {
                        if (pageParent != null && pageParent.isShown()) {
                            return pageParent;
                        }
                    }
                }
                return super.focusSearch(focused, direction);
            }

            /**
             * While the page row holds focus the order is reversed, so child 0 is drawn last and
             * paints over the list; children are not clipped, so they can overlap.
             */
            @Override
            protected int getChildDrawingOrder(int childCount, int position) {
                View pageView = getPageGridFragment().getView();
                if (pageView != null && pageView.hasFocus()) {
                    return childCount - position - 1;
                }
                return super.getChildDrawingOrder(childCount, position);
            }

            /**
             * previouslyFocusedRect is in this layout's coordinates, so bottom < 0 means focus
             * arrives from above, and then a visible page row is tried first. Otherwise the list
             * is tried first, with the default search as the fallback.
             */
            @Override
            protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
                View pageView = getPageGridFragment().getView();
                View listView = listFragment.getView();
                boolean pageOutside = previouslyFocusedRect != null && previouslyFocusedRect.bottom < 0;
                // entering downwards from above: the page row takes focus first
                if (pageOutside && direction == View.FOCUS_DOWN
                        && pageView != null && pageView.getVisibility() == View.VISIBLE) {
                    return pageView.requestFocus(direction, previouslyFocusedRect)
                            || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
                }
                if (listView != null && listView.requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                }
                return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }
        }

    /**
     * Appends the last page [start, end], 1-based. Without data, or with end past the list, it is
     * a plain range. If the list item at end is a live item, a one-item page becomes a show-all
     * entry and a longer page stops before it: start 7 and end 9 with a live item at index 8 gives
     * (7, 8).
     */
    private static void addPageItem(List<?> dataList, int end, int start, List<PageItemData> items) {
        if (dataList == null || end > dataList.size()) {
            items.add(new PageItemData(start, end, false));
            return;
        }

        // 0-based
        int i = end - 1;
        Object o = dataList.get(i);
        if (isSpecialItem(o)) {
            if (start == end) {
                items.add(new PageItemData(start, end, true));
            } else {
                items.add(new PageItemData(start, i, false));
            }
        } else {
            items.add(new PageItemData(start, end, false));
        }
    }

    private PageItemAdapter getPageAdapter() {
        if (pageAdapter == null) {
            pageAdapter = new PageItemAdapter();
        }
        return pageAdapter;
    }

    /**
     * Weighted paging: an item costs 4 if its level is 1, whatever measureNumberText returns for
     * its subtitle if it is live, and 1 otherwise, including null. Every element must be a Video
     * or null, or the cast throws. Pages and their exclusive end indexes are collected together,
     * and the end indexes go to the list through setPageSizes.
     */
    private ArrayList<PageItemData> buildPageItems(List<Data> dataList, int size) {
        ArrayList<PageItemData> items = new ArrayList<>();
        ArrayList<Integer> sizes = new ArrayList<>();
        int totalSize = dataList.size();
        int weight = 0;
        int start = 0;

        // data range: [start, i)
        for (int i = 0; i < totalSize; i++) {
            Video video = (Video) dataList.get(i);
            int keyLen = 1;
            if (video != null) {
                if (video.level == 1) {
                    // a level-1 item takes four slots
                    keyLen = 4;
                } else if (DetailPageUtils.isLiveVideoItem(video)) {
                    keyLen = NumberListAdapter.measureNumberText(video.getSubtitle());
                }
            }

            weight += keyLen;
            // Overflow closes the page before item i, which then opens the next page with its own
            // cost; the i > start check keeps one heavy item from closing an empty page. With size
            // 3 and costs 1, 1, 4, 1, the pages come out as 1-2, 3 and 4.
            if (weight > size && i > start) {
                items.add(new PageItemData(++start, i, false));
                sizes.add(i); // next start position as page end
                start = i;    // next page start position
                weight = keyLen;
            } else if (weight == size) {
                // An exact fit includes item i, but a live item at i is left out of the shown
                // range while its index still counts in sizes.
                int end = isSpecialItem(video) ? i : (i + 1);
                items.add(new PageItemData(++start, end, false));
                sizes.add(i + 1); // next start position as page end
                start = i + 1;    // next page start position
                weight = 0;
            }
        }

        // Leftover weight means an unfinished last page; addPageItem may shorten it or turn it
        // into a show-all entry.
        if (weight > 0) {
            // last page
            addPageItem(dataList, totalSize, start + 1, items);
            sizes.add(totalSize); // last page end position
        }

        ((PageListFragment) listFragment).setPageSizes(sizes);
        return items;
    }

    /**
     * Returns the cached pool or builds a new one; holders of type PicTextViewHolder are reset as
     * they enter it.
     */
    public static RecyclerView.RecycledViewPool getSharedRecycledViewPool() {
        RecyclerView.RecycledViewPool o = sharedRecycledViewPool == null ? null : sharedRecycledViewPool.get();
        if (o == null) {
            o = new RecyclerView.RecycledViewPool() {
                @Override
                public void putRecycledView(RecyclerView.ViewHolder scrap) {
                    super.putRecycledView(scrap);
                    if (scrap instanceof PicTextViewHolder) {
                        ((PicTextViewHolder) scrap).reset();
                    }
                }
            };
            sharedRecycledViewPool = new WeakReference<>(o);
        }
        return o;
    }

    private static boolean isSpecialItem(Object item) {
        return (item instanceof Video) && DetailPageUtils.isLiveVideoItem((Video) item);
    }

    /**
     * Rebuilds the page row for size list items. Zero items clears the row and hides its view. A
     * PageListFragment with a NumberListAdapter and stored data gets weighted pages; otherwise the
     * items are split into fixed chunks of pageSize, with the row hidden when one page is enough.
     * After a rebuild the row scrolls to the page of the list's current selection.
     */
    private void refreshPages(int size) {
        if (size == 0) {
            getPageGridFragment().setItems(null);
            View parentView = getPageGridFragment().getView();
            if (parentView != null) {
                // hide it
                parentView.setVisibility(View.GONE);
                pageListShown = false;
            }
            return;
        }

        int pageSize = this.pageSize;
        View parentView = getPageGridFragment().getView();
        if (listFragment instanceof PageListFragment
                && ((PageListFragment) listFragment).getAdapter() instanceof NumberListAdapter
                && dataList != null) {
            ArrayList<PageItemData> items = buildPageItems(dataList, pageSize);
            // Weighted pages show the row only when there is more than one page.
            if (parentView != null && items.size() > 1) {
                parentView.setVisibility(pageListEnabled ? View.VISIBLE : View.GONE);
                pageListShown = true;
            } else {
                if (parentView != null) {
                    parentView.setVisibility(View.GONE);
                    pageListShown = false;
                }
            }
            getPageGridFragment().setItems(items);
            getPageGridFragment().moveToPosition(getPageIndex(listFragment.getSelectedPosition2()));
            return;
        }

        if (size <= pageSize) {
            // hide it
            if (parentView != null) {
                parentView.setVisibility(View.GONE);
                pageListShown = false;
            }
            return;
        }

        if (parentView != null) {
            parentView.setVisibility(pageListEnabled ? View.VISIBLE : View.GONE);
            pageListShown = true;
        }

        // size > pageSize > 0
        ArrayList<PageItemData> items = new ArrayList<>();
        // All pages but the last are full: size 10 with pageSize 3 gives pageCount 3, so (1, 3),
        // (4, 6) and (7, 9), then addPageItem adds (10, 10), or a show-all entry if item 9 is
        // live.
        int pageCount = (size - 1) / pageSize;
        for (int i = 0; i < pageCount; i++) {
            items.add(new PageItemData(i * pageSize + 1, (i + 1) * pageSize, false));
        }
        addPageItem(dataList, size, pageCount * pageSize + 1, items);

        getPageGridFragment().setItems(items);
        getPageGridFragment().moveToPosition(getPageIndex(listFragment.getSelectedPosition2()));
    }

    /**
     * Returns early when unchanged; otherwise shows the row only if it is both enabled and called
     * for by the last refresh.
     */
    public void setPageListEnabled(boolean enabled) {
        if (pageListEnabled == enabled) {
            return;
        }

        pageListEnabled = enabled;
        View pageParentView = getPageGridFragment().getView();
        int visibility = this.pageListEnabled && pageListShown ? View.VISIBLE : View.GONE;
        if (pageParentView != null && pageParentView.getVisibility() != visibility) {
            pageParentView.setVisibility(visibility);
        }
    }

    /**
     * The page view is made and refreshed before the list view, so refreshPages finds it and sets
     * its visibility; adding it first makes it child 0, at the top.
     */
    @Override
    protected android.view.View createView(Context context) {
        android.view.View pageView = getPageGridFragment().getOrCreateView(context);
        refreshPages(getCount());

        android.view.View listView = listFragment.getOrCreateView(context);
        LinearLayout parentView = new CustomLinearLayout(context);
        parentView.setOrientation(LinearLayout.VERTICAL);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parentView.addView(pageView);
        parentView.addView(listView);
        parentView.setClipChildren(false);
        parentView.setClipToPadding(false);

        // Read after addView, when the layout has fitted the list with its own params, so the 16
        // design-px gap above the list can apply.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = AutoDesignUtils.designpx2px(16.0F);
        }
        return parentView;
    }

    @Override
    public android.view.View getViewAt(int pos) {
        return listFragment.getViewAt(pos);
    }

    @Override
    public int getSelectedPosition2() {
        int pos2 = listFragment.getSelectedPosition2();
        TVCommonLog.isDebug();
        return pos2;
    }

    /**
     * The page row follows only if the list accepted the new position.
     */
    @Override
    public boolean selectPosition(int i) {
        TVCommonLog.isDebug();
        boolean b = listFragment.selectPosition(i);
        if (b) {
            getPageGridFragment().selectPosition(getPageIndex(i));
        }
        return b;
    }

    /**
     * Scrolls only the list; the page row is not moved here.
     */
    @Override
    public void moveToPosition(int i) {
        TVCommonLog.isDebug();
        listFragment.moveToPosition(i);
    }

    /**
     * The caller's callback is set as focusCallback's delegate rather than on the list, so
     * focusCallback keeps receiving list events.
     */
    @Override
    public void setCallback(Callback<Data> callback) {
        focusCallback.setDelegate(callback);
    }

    /**
     * Order matters: dataList is stored before refreshPages reads it, and the pages, along with
     * any page sizes for the list, are built before the list receives the data.
     */
    @Override
    public void setItems(List<Data> dataList) {
        super.setItems(dataList);
        int size = getCount();
        TVCommonLog.isDebug();
        this.dataList = dataList;
        refreshPages(size);
        listFragment.setItems(dataList);
    }

    // 0-based page index
    public int getPageIndex(int index) {
        // A PageListFragment maps the index with its own page ends. Otherwise pages are fixed
        // chunks: index 7 with pageSize 3 gives 2, and negative indexes such as -1 give 0.
        if (listFragment instanceof PageListFragment) {
            return ((PageListFragment) listFragment).getPageIndex(index);
        } else {
            return Math.max(index, 0) / pageSize;
        }
    }

    /**
     * Lazily builds the page row: a horizontal grid whose height is 0.0555556 of the screen height
     * (60 px on a 1080 px screen), with 90 design-px side padding, 16 design-px spacing, the
     * shared pool and no item animation. selectCallback and the page adapter are attached once.
     */
    public ListFragment<PageItemData, ? extends android.view.View> getPageGridFragment() {
        if (pageGridFragment == null) {
            GridViewListFragment<PageItemData, PageItemAdapter, BaseGridView> fragment;
            fragment = new GridViewListFragment<PageItemData, PageItemAdapter, BaseGridView>() {
                @Override
                protected BaseGridView createView(Context context) {
                    SafeHGridView gridView = new SafeHGridView(context);
                    int height = (int) (AppUtils.getScreenHeight(context) * 0.055555556F);
                    int marginX = AutoDesignUtils.designpx2px(16.0F);
                    int paddingX = AutoDesignUtils.designpx2px(90.0F);
                    gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    gridView.setPadding(paddingX, 0, paddingX, 0);
                    gridView.setItemSpacing(marginX);
                    gridView.setClipChildren(false);
                    gridView.setClipToPadding(false);
                    gridView.setRecycledViewPool(getSharedRecycledViewPool());
                    gridView.setPreserveFocusAfterLayout(true);
                    gridView.setItemAnimator(null);
                    gridView.setItemViewCacheSize(10);
                    gridView.setHasFixedSize(true);
                    return gridView;
                }
            };
            fragment.setCallback(selectCallback);
            fragment.setAdapter(getPageAdapter());
            pageGridFragment = fragment;
        }
        return pageGridFragment;
    }

    /**
     * Reads the view's real visibility, so it is false before the view exists and whenever the row
     * is disabled, unlike pageListShown.
     */
    public boolean isPageListShown() {
        View view = getPageGridFragment().getView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * The new size takes effect at once through refreshPages.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        refreshPages(getCount());
    }
}
