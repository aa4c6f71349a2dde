/*
 * A horizontal paged menu list that turns row events from a PageHListView into item callbacks and
 * keeps two side frames as previous-page and next-page controls. The list reports page-relative
 * row indexes, and the adapter converts them to absolute positions with toAbsolutePosition before
 * item data is looked up. Selection, click and focus events from the list are posted to the root
 * view and then run through onItemSelected, onItemClick and onFocusChanged. These update the
 * adapter's focused position and refresh the side frames. createView must run before
 * onViewCreated, which dereferences the list and both frames without null checks.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.AbsHListView;
import android.widget.AdapterView;
import com.tencent.qqlivetv.widget.PageHListView;

import java.util.ArrayList;
import java.util.List;

public class PageListFragment<Data> extends ListFragment<Data, View> {

    /**
     * Set in the constructor through setAdapter, so every method may dereference it without a null
     * check.
     */
    protected DefaultPageAdapter<Data, ?> pageAdapter;

    public PageListFragment(DefaultPageAdapter<Data, ?> adapter) {
        super();
        setAdapter(adapter);
    }

    private PageHListView pageListView;
    private FrameLayout prevFakeView;
    private FrameLayout nextFakeView;
    /**
     * Page splits handed to a NumberListAdapter on each setItems; other adapters ignore them.
     */
    private List<Integer> pageSizes;

    /**
     * Registered on every adapter passed to setAdapter; turns a page-relative hover index into an
     * absolute position before delegating to onItemHover.
     */
    private final DefaultPageAdapter.OnItemHoverListener hoverListener = new DefaultPageAdapter.OnItemHoverListener() {
        @Override
        public boolean onItemHover(MotionEvent event, int index) {
            return PageListFragment.this.onItemHover(pageAdapter.getView(index, null, null),
                    pageAdapter.toAbsolutePosition(index), index, event);
        }
    };

    protected static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both side frames, then shows each one that has a page to move to. The previous frame
     * can also be forced visible by shouldShowFakeViews. Runs after every selection and every
     * setItems, so the frames follow the adapter's current page.
     */
    private void refreshFakeViews() {
        hideView(prevFakeView);
        hideView(nextFakeView);
        // Only non-NumberListAdapter adapters get the wrap or match width of the frame's content
        // replaced by a pixel width.
        boolean isPaged = !(pageAdapter instanceof NumberListAdapter);
        // The previous frame is set up through setupFrame, while the next frame goes through
        // releaseFrame before both are calibrated.
        if (pageAdapter.hasPrevPage() || shouldShowFakeViews()) {
            showView(prevFakeView);
            if (prevFakeView != null) {
                pageAdapter.setupFrame(prevFakeView);
                calibrateFakeView(prevFakeView, true, isPaged);
            }
        }
        if (pageAdapter.hasNextPage()) {
            showView(nextFakeView);
            if (nextFakeView != null) {
                pageAdapter.releaseFrame(nextFakeView);
                calibrateFakeView(nextFakeView, false, isPaged);
            }
        }
    }

    /**
     * Does nothing for a null or empty frame; with more than one child it logs a warning but still
     * adjusts every child.
     */
    private static void calibrateFakeView(final FrameLayout fakeView, final boolean prepend, boolean dyDim) {
        if (fakeView == null) {
            return;
        }
        if (fakeView.getChildCount() == 0) {
            return;
        }
        if (fakeView.getChildCount() > 1) {
            TVCommonLog.w("BasePageFragment", "calibrateFakeView: FakeView should only contain one view");
        }
        for (int i = 0, size = fakeView.getChildCount(); i < size; i++) {
            View view = fakeView.getChildAt(i);
            if (view != null) {
                adjustLayoutParams(view, prepend, dyDim);
            }
        }
    }

    /**
     * Aligns a frame's content toward the list: prepend (the previous frame) uses END gravity, and
     * the next frame uses START. setLayoutParams runs only when something changed, so an already
     * aligned view avoids a relayout request.
     */
    private static void adjustLayoutParams(final View view, final boolean prepend, final boolean dyDim) {
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        FrameLayout.LayoutParams params = null;
        if (layout instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) layout;
        }
        // Params of another type are copied into FrameLayout params, which also counts as a change
        // because the object differs.
        if (params == null) {
            params = new FrameLayout.LayoutParams(layout);
        }
        boolean changed = params != layout;
        int gravity = prepend ? Gravity.END : Gravity.START;
        if (gravity != params.gravity) {
            params.gravity = gravity;
            changed = true;
        }
        // A MATCH_PARENT or WRAP_CONTENT width becomes a fixed pixel width. The view is measured
        // first when it has no measured width yet, and a width already in pixels is kept.
        if (dyDim) {
            int measureSpecMode = params.width;
            if (measureSpecMode == FrameLayout.LayoutParams.MATCH_PARENT
                    || measureSpecMode == FrameLayout.LayoutParams.WRAP_CONTENT) {
                if (view.getMeasuredWidth() == 0) {
                    params.width = TvVideoUtils.measureView(view).x;
                } else {
                    params.width = view.getMeasuredWidth();
                }
                changed = true;
            }
        }
        if (changed) {
            view.setLayoutParams(params);
        }
    }

    /**
     * absPosition is -1 when nothing is selected, so no data lookup or callback happens then.
     */
    public void onItemClick(final View view, final int absPosition, final int offset) {
        if (absPosition != -1) {
            final Data data = pageAdapter.getDataAt(absPosition);
            callbackWrapper.onItemClick(view, data, absPosition);
        }
    }

    /**
     * Reacts only to ACTION_HOVER_ENTER. It pulls focus to the list, then either runs the
     * selection path directly when the hovered row is already selected, or moves the list
     * selection so the list's own listener does it. The return value comes from the item-hover
     * callback, and is false for other actions or position -1.
     */
    public boolean onItemHover(final View view, final int absPosition, final int index, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            if (pageListView != null) {
                if (!pageListView.hasFocus()) {
                    pageListView.requestFocus();
                }
                if (pageListView.getSelectedItemPosition() == index) {
                    onItemSelected(view, absPosition, index);
                } else {
                    setListSelection(pageListView, index);
                }
            }
            if (absPosition != -1) {
                final Data data = pageAdapter.getDataAt(absPosition);
                return callbackWrapper.onItemHover(data, absPosition, event);
            }
        }
        return false;
    }

    /**
     * The focus-change notifications only run while the list has focus. When the absolute position
     * or page index differs from the adapter's focused one, the old item gets a lost-focus
     * callback and the new one a gained-focus callback, with switchPage in between. Side frames
     * are refreshed and onItemSelected is reported even without focus.
     */
    public void onItemSelected(final View view, final int absPosition, final int index) {
        if (pageListView != null && pageListView.hasFocus()) {
            final int lastPosition = pageAdapter.getFocusedPosition();
            final int lastPageIndex = pageAdapter.toPageIndex(lastPosition);
            if (lastPosition != absPosition || lastPageIndex != index) {
                notifyItemSelected(lastPosition, lastPageIndex, false);
                // switchPage runs only if the list still has this row selected, because the posted
                // event may arrive after the selection moved on.
                if (pageListView.getSelectedItemPosition() == index) {
                    switchPage(absPosition);
                }
                notifyItemSelected(absPosition, index, true);
            } else {
                if (pageListView.getSelectedItemPosition() == index) {
                    switchPage(absPosition);
                }
            }
        }
        // Refreshed on every selection, including the -1 case from onNothingSelected.
        refreshFakeViews();
        if (absPosition != -1) {
            final Data data = pageAdapter.getDataAt(absPosition);
            callbackWrapper.onItemSelected(data, absPosition);
        }
    }

    /**
     * Hook for subclasses: returning true shows the previous-page frame even when the adapter
     * reports no previous page.
     */
    protected boolean shouldShowFakeViews() {
        return false;
    }

    /**
     * pageIndex is accepted but not used; a position of -1 suppresses the callback.
     */
    private void notifyItemSelected(final int position, int pageIndex, final boolean selected) {
        if (position != -1) {
            final Data data = pageAdapter.getDataAt(position);
            callbackWrapper.onItemFocusChange(data, position, selected);
        }
    }

    /**
     * Converts the list's selected row to an absolute position and hands both values to
     * dispatchItemKey. With no list, the row is -1.
     */
    public boolean onKeyEvent(final KeyEvent event) {
        final int absPosition = pageListView == null ? -1 : pageListView.getSelectedItemPosition();
        final int position = pageAdapter.toAbsolutePosition(absPosition);
        return dispatchItemKey(position, absPosition, event);
    }

    /**
     * Keys are passed to the item-key callback only for a real position; otherwise the event is
     * reported as not handled.
     */
    private boolean dispatchItemKey(final int absPosition, int pageIndex, final KeyEvent event) {
        if (absPosition != -1) {
            final Data data = pageAdapter.getDataAt(absPosition);
            return callbackWrapper.onItemKey(data, absPosition, event);
        }
        return false;
    }

    /**
     * For a row that is already selected, the selection path runs directly instead of waiting for
     * a listener callback on an unchanged selection. Returns false only when the list view does
     * not exist yet.
     */
    private boolean selectItem(final int pageIndex) {
        if (pageListView == null) {
            return false;
        }
        if (pageListView.getSelectedItemPosition() == pageIndex) {
            onItemSelected(pageAdapter.getView(pageIndex, null, null), pageAdapter.toAbsolutePosition(pageIndex), pageIndex);
        } else {
            setListSelection(pageListView, pageIndex);
        }
        return true;
    }

    private static void setListSelection(final AbsHListView listView, final int position) {
        listView.setSelection(position);
    }

    /**
     * After the adapter moves back a page, the last row of that page is selected, so focus
     * continues from the edge the user came from; focus returns to the list if a frame click took
     * it.
     */
    public void goToPreviousPage() {
        if (pageListView != null) {
            if (pageAdapter.prevPage()) {
                if (selectItem(pageAdapter.getPageSize() - 1)) {
                    if (!pageListView.hasFocus()) {
                        pageListView.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Mirror of goToPreviousPage: after nextPage succeeds, the first row of the new page is
     * selected.
     */
    public void goToNextPage() {
        if (pageListView != null) {
            if (pageAdapter.nextPage()) {
                if (selectItem(0)) {
                    if (!pageListView.hasFocus()) {
                        pageListView.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Moves the focus highlight from the adapter's current focused position to the given absolute
     * position. Both views are looked up before setFocusedPosition so refreshPair can redraw the
     * old and the new item. Passing -1 clears the highlight, and an unchanged position does
     * nothing.
     */
    private void switchPage(final int page) {
        final int prePosition = pageAdapter.getFocusedPosition();
        if (prePosition != page) {
            final View preView = getViewAt(prePosition);
            final View currentView = getViewAt(page);
            pageAdapter.setFocusedPosition(page);
            pageAdapter.refreshPair(preView, prePosition, currentView, page);
        }
    }

    /**
     * Can be called before the view exists. In that case the list picks up the adapter in
     * onViewCreated.
     */
    public void setAdapter(DefaultPageAdapter<Data, ?> adapter) {
        pageAdapter = adapter;
        pageAdapter.setOnItemHoverListener(hoverListener);
        if (pageListView != null) {
            pageListView.setAdapter(pageAdapter);
        }
    }

    public void setPageSizes(List<Integer> pageSizes) {
        this.pageSizes = pageSizes;
    }

    /**
     * Inflates the layout and keeps references to the list and both side frames for later calls.
     * The divider width scales with screen height, so spacing follows the display size.
     */
    @Override
    public View createView(final Context context) {
        final View view = View.inflate(context, R.layout.video_menu_page_list_fragment, null);
        pageListView = (PageHListView) view.findViewById(R.id.video_menu_page_list);
        final int screenHeight = AppUtils.getScreenHeight(context);
        pageListView.setDividerWidth((int) (screenHeight * 0.014814815F));
        prevFakeView = (FrameLayout) view.findViewById(R.id.video_menu_page_list_prev_fake_view);
        nextFakeView = (FrameLayout) view.findViewById(R.id.video_menu_page_list_next_fake_view);
        return view;
    }

    @Override
    protected void onViewCreated(final View view) {
        super.onViewCreated(view);
        pageListView.setAdapter(pageAdapter);
        // Each listener computes the absolute position immediately, then posts the handling to the
        // root view so it runs after the list finishes the current event.
        pageListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View child, final int position, long id) {
                int pageIndex = pageAdapter.toAbsolutePosition(position);
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        PageListFragment.this.onItemSelected(child, pageIndex, position);
                    }
                });
            }

            // No selection is reported as position -1 and index -1, which skips the data callbacks
            // but still refreshes the frames.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        PageListFragment.this.onItemSelected(null, -1, -1);
                    }
                });
            }
        });
        pageListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        PageListFragment.this.onFocusChanged(hasFocus);
                    }
                });
            }
        });
        pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                int pageIndex = pageAdapter.toAbsolutePosition(position);
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        PageListFragment.this.onItemClick(view, pageIndex, position);
                    }
                });
            }
        });
        // Every key the list reports is routed to the currently selected item's key callback.
        pageListView.setMyOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return onKeyEvent(event);
            }
        });
        // The frames act as click targets only and are made non-focusable, so D-pad focus stays
        // inside the list.
        prevFakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                goToPreviousPage();
            }
        });
        prevFakeView.setFocusable(false);
        prevFakeView.setFocusableInTouchMode(false);
        nextFakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                goToNextPage();
            }
        });
        nextFakeView.setFocusable(false);
        nextFakeView.setFocusableInTouchMode(false);
    }

    /**
     * Runnables are dropped when the fragment has no view, so posted events after teardown do
     * nothing.
     */
    protected void postToView(final Runnable runnable) {
        final View view = getView();
        if (view != null) {
            view.post(runnable);
        }
    }

    /**
     * Maps an absolute position to the list's child view, or null when the item is not laid out.
     * For a NumberListAdapter the adapter supplies the child index. Otherwise, with page 2 and
     * page size 10, position 25 maps to child 5, while 35 gives 15, which is beyond the page and
     * returns null.
     */
    @Override
    public View getViewAt(final int index) {
        if (pageListView == null) {
            return null;
        }
        boolean valid = true;
        if (pageAdapter instanceof NumberListAdapter) {
            final int position = ((NumberListAdapter) pageAdapter).getViewPosition(index, true);
            if (position < 0 || position >= pageListView.getChildCount()) {
                valid = false;
            }
            return valid ? pageListView.getChildAt(position) : null;
        } else {
            final int page = pageAdapter.getPage();
            final int targetPage = page;
            final int pageSize = pageAdapter.getPageSize();
            final int first = targetPage * pageSize;
            final int position = index - first;
            if (position < 0 || position >= pageSize) {
                valid = false;
            }
            // Also rejects rows the list has not created children for, such as a short last page.
            if (position >= pageListView.getChildCount()) {
                valid = false;
            }
            return valid ? pageListView.getChildAt(position) : null;
        }
    }

    /**
     * Absolute position of the list's selected row, or -1 before the view exists.
     */
    @Override
    public int getSelectedPosition2() {
        if (pageListView == null) {
            return -1;
        }
        final int position = pageListView.getSelectedItemPosition();
        return pageAdapter.toAbsolutePosition(position);
    }

    /**
     * Rejects positions outside 0 to total count minus 1 and returns false. Otherwise it switches
     * the adapter to the page holding the position and selects the row within it. With page size
     * 10, position 23 sets page 2 and selects row 3. A NumberListAdapter computes both values
     * itself, because its pages can have different sizes.
     */
    @Override
    public final boolean selectPosition(final int position) {
        final int totalCount = pageAdapter.getTotalCount();
        if (position < 0 || position >= totalCount) {
            return false;
        }
        final int pageIndex;
        final int selectedPage;
        if (pageAdapter instanceof NumberListAdapter) {
            pageIndex = pageAdapter.toPageIndex(position);
            selectedPage = ((NumberListAdapter) pageAdapter).getTargetPageIndex(position);
        } else {
            final int pageSize = pageAdapter.getPageSize();
            pageIndex = position % pageSize;
            selectedPage = position / pageSize;
        }
        pageAdapter.setPage(selectedPage);
        return selectItem(pageIndex);
    }

    /**
     * Like switchPage, but for the adapter's selected position (the chosen item) rather than its
     * focused position.
     */
    @Override
    public final void moveToPosition(final int position) {
        final int preSelected = pageAdapter.getSelectedPosition();
        if (position != preSelected) {
            final View preView = getViewAt(preSelected);
            final View currentView = getViewAt(position);
            pageAdapter.setSelectedPosition(position);
            pageAdapter.refreshPair(preView, preSelected, currentView, position);
        }
    }

    /**
     * Keeps the selection across a data refresh. The stable id of the selected row is read before
     * the items are replaced, with Long.MIN_VALUE meaning no view. After replacing the items, any
     * item whose stable id matches is selected again, which may move to another page. Page splits
     * are reapplied first, so page mapping uses the new data.
     */
    @Override
    public final void setItems(final List<Data> items) {
        final long itemId = pageListView == null ? Long.MIN_VALUE : pageListView.getSelectedItemId();
        super.setItems(items);
        pageAdapter.replaceItems(items);
        if (pageAdapter instanceof NumberListAdapter) {
            ((NumberListAdapter) pageAdapter).setPageSplits(pageSizes);
        }
        refreshFakeViews();
        if (itemId != Long.MIN_VALUE) {
            final ArrayList<Data> currentItems = getSegments().getItems();
            for (int i = 0, size = currentItems.size(); i < size; i++) {
                final int absPosition = toAbsolutePosition(i);
                final Data data = currentItems.get(i);
                if (pageAdapter.stableIdOf(data, absPosition) == itemId) {
                    selectPosition(absPosition);
                }
            }
        }
    }

    public DefaultPageAdapter<Data, ?> getAdapter() {
        return pageAdapter;
    }

    /**
     * Negative positions count as 0. A NumberListAdapter resolves positions inside its data;
     * anything else divides by page size. For example, with page size 8, position 17 gives page 2.
     */
    public int getPageIndex(int position) {
        position = Math.max(position, 0);
        if (pageAdapter instanceof NumberListAdapter && position < pageAdapter.getTotalCount()) {
            return ((NumberListAdapter) pageAdapter).getTargetPageIndex(position);
        }
        return position / pageAdapter.getPageSize();
    }

    /**
     * True only when there is data, a selected row, and that row maps to the adapter's selected
     * position.
     */
    public boolean isCurrentSelected() {
        if (pageAdapter.getTotalCount() <= 0) {
            return false;
        }
        if (pageListView == null) {
            return false;
        }
        final int index = pageListView.getSelectedItemPosition();
        if (index == -1) {
            return false;
        }
        return pageAdapter.toAbsolutePosition(index) == pageAdapter.getSelectedPosition();
    }

    /**
     * Losing focus clears the focus highlight and sends a lost-focus callback for the selected
     * item. Gaining focus moves the highlight to the selected item, then sends lost-focus followed
     * by gained-focus callbacks for it.
     */
    public void onFocusChanged(final boolean focused) {
        final int position = pageListView == null ? -1 : pageListView.getSelectedItemPosition();
        final int pageIndex = pageAdapter.toAbsolutePosition(position);
        if (!focused) {
            notifyItemSelected(pageIndex, position, false);
            switchPage(-1);
            notifyItemSelected(pageIndex, position, false);
        } else {
            notifyItemSelected(pageIndex, position, false);
            switchPage(pageIndex);
            notifyItemSelected(pageIndex, position, true);
        }
    }
}
