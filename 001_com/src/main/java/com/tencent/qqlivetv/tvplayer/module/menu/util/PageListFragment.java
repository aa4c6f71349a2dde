/*
 * Runs a paged horizontal list: a PageHListView shows one page of the DefaultPageAdapter, and two
 * non-focusable fake views at its edges show the items just before and after that page and page up
 * or down when clicked. Selection, focus and click events are posted to the root view's queue,
 * turned from view positions into data positions through the adapter, and passed to mCallback as
 * data items, while key events are handled at once. Focus and selection changes keep the adapter's
 * view selection in step and re-run updateBoundary. onCreateView must run before postCreateView,
 * which uses the found views without null checks.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.AbsHListView;
import android.widget.AdapterView;
import com.tencent.qqlivetv.widget.PageHListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个通用的翻页列表，支持上翻页和下翻页，头部剧集等数据。
 * 事实上，整个列表可能由多个列表拼接而成。
 */
@MainThread
public abstract class PageListFragment<Data> extends ListFragment<Data, View> {
    private static final String TAG = "PageListFragment";

    @NonNull
    protected DefaultPageAdapter<Data, ?> mAdapter;
    private PageHListView mPageListView;
    private FrameLayout mFakeLeftView;
    private FrameLayout mFakeRightView;

    protected PageListFragment(@NonNull DefaultPageAdapter<Data, ?> adapter) {
        mAdapter = adapter;
        // mOnItemHoverListener is already set here because instance field initializers run before
        // the constructor body.
        mAdapter.setOnItemHoverListener(mOnItemHoverListener);
    }

    @Override
    public @NonNull View onCreateView(@NonNull Context context) {
        final View root = View.inflate(context, R.layout.view_page_list, null);

        mPageListView = root.findViewById(R.id.episode_list);
        final int screenHeight = AppUtils.getScreenHeight(context);
        // Divider width scales with screen height: 720 pixels gives (int) 10.67 = 10.
        mPageListView.setDividerWidth((int) (screenHeight * 0.014814815f));

        mFakeLeftView = root.findViewById(R.id.left_fake_view_container);
        mFakeRightView = root.findViewById(R.id.right_fake_view_container);

        return root;
    }

    @Override
    protected void postCreateView(@NonNull View rootView) {
        super.postCreateView(rootView);

        // Each listener below defers its work with delay, and the view position is converted
        // inside the runnable, so the conversion uses the adapter's page at the time it runs.
        mPageListView.setAdapter(mAdapter);
        mPageListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
                delay(new Runnable() {
                    @Override
                    public void run() {
                        PageListFragment.this.onItemSelected(mAdapter.getDataPosition(position), position);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                delay(new Runnable() {
                    @Override
                    public void run() {
                        // Reports -1 for both positions, which clears the view selection and skips
                        // mCallback.
                        PageListFragment.this.onItemSelected(-1, -1);
                    }
                });
            }
        });
        mPageListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                delay(new Runnable() {
                    @Override
                    public void run() {
                        PageListFragment.this.onFocusChange(hasFocus);
                    }
                });
            }
        });

        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                delay(new Runnable() {
                    @Override
                    public void run() {
                        PageListFragment.this.onItemClick(mAdapter.getDataPosition(position), position);
                    }
                });
            }
        });
        // Key events are not deferred because the listener must return at once whether the event
        // was consumed.
        mPageListView.setMyOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return PageListFragment.this.onKey(event);
            }
        });

        mFakeLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftFakeViewClick();
            }
        });
        // Fake views take clicks but never focus, so D-pad focus stays inside the list.
        mFakeLeftView.setFocusable(false);
        mFakeLeftView.setFocusableInTouchMode(false);
        mFakeRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightFakeViewClick();
            }
        });
        mFakeRightView.setFocusable(false);
        mFakeRightView.setFocusableInTouchMode(false);
    }

    @Override
    public final void setAdapterSelection(int position) {
        mAdapter.setAdapterSelection(position);
    }

    @Override
    public @Nullable View getViewByPosition(int position) {
        return mPageListView == null ? null : mPageListView.getChildAt(mAdapter.getViewPosition(position));
    }

    @Override
    public final void setData(List<Data> list) {
        final long everSelectedItemId;

        // Long.MIN_VALUE marks that there is no list yet, which skips the selection restore below.
        if (mPageListView == null) {
            everSelectedItemId = Long.MIN_VALUE;
        } else {
            everSelectedItemId = mPageListView.getSelectedItemId();
        }

        // The base data is set first, then the adapter, then the boundary views, since
        // updateBoundary asks the adapter about its previous and next pages.
        super.setData(list);

        mAdapter.setData(list);
        updateBoundary();

        // Every item whose id equals the old id is selected in turn, so with duplicates, such as
        // several videos without vid that all have id -1, the last match wins.
        if (everSelectedItemId != Long.MIN_VALUE) {
            final ArrayList<Data> data = getData().getInner();
            final int SIZE = data.size();
            for (int i = 0; i < SIZE; i++) {
                final int completePosition = toCompletePosition(i);
                final Data itemData = data.get(i);
                if (mAdapter.getItemIdByDataPosition(itemData, completePosition) == everSelectedItemId) {
                    select(completePosition);
                }
            }
        }
    }

    /**
     * Maps an absolute position to a page and a slot: with page size 15, position 37 goes to page
     * 2, slot 7. Out-of-range positions, and any position when there is no data, return false
     * without paging.
     */
    @Override
    public final boolean select(int position) {
        final int total = mAdapter.getTotalCount();
        if (position >= 0 && position < total) {
            final int pageSize = mAdapter.getPageSize();
            final int viewPosition = position % pageSize;
            final int pageIndex = position / pageSize;
            mAdapter.gotoPageIndex(pageIndex);
            return selectByViewPosition(viewPosition);
        } else {
            return false;
        }
    }

    /**
     * Data position of the list's selected row, or -1 before the view exists.
     */
    @Override
    public int getViewSelection() {
        if (mPageListView == null) {
            return -1;
        }
        return mAdapter.getDataPosition(mPageListView.getSelectedItemPosition());
    }

    @Override
    public Data getAdapterSelectedItem() {
        // An adapter selection of -1 means nothing is selected and yields null.
        final int adapterSelection = mAdapter.getAdapterSelection();
        return adapterSelection == -1 ? null : mAdapter.getItemByDataPosition(adapterSelection);
    }

    /**
     * Registers the hover listener on the new adapter and attaches it to the list if the view
     * exists; otherwise postCreateView attaches it later.
     */
    public void setAdapter(@NonNull DefaultPageAdapter<Data, ?> tDefaultPageAdapter) {
        mAdapter = tDefaultPageAdapter;
        mAdapter.setOnItemHoverListener(mOnItemHoverListener);
        if (mPageListView != null) {
            mPageListView.setAdapter(mAdapter);
        }
    }

    /**
     * Subclasses override this to keep the left fake view shown even when there is no previous
     * page.
     */
    protected boolean hasHeadData() {
        return false;
    }

    /**
     * Selects a slot on the current page. When that slot is already selected, onItemSelected is
     * called directly instead of setSelection, so the callbacks and the boundary refresh still
     * run. Returns false only when there is no list.
     */
    private boolean selectByViewPosition(int itemPosition) {
        if (mPageListView != null) {
            if (mPageListView.getSelectedItemPosition() == itemPosition) {
                onItemSelected(mAdapter.getDataPosition(itemPosition), itemPosition);
            } else {
                doViewSelect(mPageListView, itemPosition);
            }
            return true;
        }

        return false;
    }

    @Nullable
    public DefaultPageAdapter<Data, ?> getAdapter() {
        return mAdapter;
    }

    /**
     * Both fake views are first hidden with INVISIBLE, so they keep their space. Each is then
     * shown and re-bound only where the adapter has a neighbouring page, and calibration runs
     * after binding because it measures the freshly bound child.
     */
    private void updateBoundary() {
        hide(mFakeLeftView);
        hide(mFakeRightView);
        if (mAdapter.hasPrevPage() || hasHeadData()) {
            show(mFakeLeftView);
            if (mFakeLeftView != null) {
                mAdapter.onDecorateFakeLeftView(mFakeLeftView);
                calibrateFakeView(mFakeLeftView, true);
            }
        }
        if (mAdapter.hasNextPage()) {
            show(mFakeRightView);
            if (mFakeRightView != null) {
                mAdapter.onDecorateFakeRightView(mFakeRightView);
                calibrateFakeView(mFakeRightView, false);
            }
        }
    }

    /**
     * Converts the hovered slot to a data position using whichever adapter is current at call
     * time.
     */
    private final DefaultPageAdapter.OnItemHoverListener mOnItemHoverListener = new DefaultPageAdapter.OnItemHoverListener() {
        @Override
        public boolean onItemHover(MotionEvent event, int viewPosition) {
            return PageListFragment.this.onItemHover(mAdapter.getDataPosition(viewPosition),
                    viewPosition, event);
        }
    };

    /**
     * On focus loss the current item gets a focus-false callback, the view selection is cleared,
     * then a second focus-false callback follows. On gain the item is reported unfocused, becomes
     * the view selection, then is reported focused.
     */
    private void onFocusChange(boolean hasFocus) {
        final int itemPosition = mPageListView == null ? -1 : mPageListView.getSelectedItemPosition();
        final int dataPosition = mAdapter.getDataPosition(itemPosition);
        if (!hasFocus) {
            onItemFocusChange(dataPosition, itemPosition, false);
            mAdapter.setViewSelection(-1);
            onItemFocusChange(dataPosition, itemPosition, false);
        } else {
            onItemFocusChange(dataPosition, itemPosition, false);
            mAdapter.setViewSelection(dataPosition);
            onItemFocusChange(dataPosition, itemPosition, true);
        }
    }

    private boolean onKey(KeyEvent event) {
        final int itemPosition = mPageListView == null ? -1 : mPageListView.getSelectedItemPosition();
        final int dataPosition = mAdapter.getDataPosition(itemPosition);
        return onItemKey(dataPosition, itemPosition, event);
    }

    private boolean onItemHover(@IntRange(from = -1) int dataPosition, @IntRange(from = -1) int viewPosition, MotionEvent event) {
        // Only hover-enter is handled: it pulls focus to the list, selects the hovered slot the
        // same way selectByViewPosition does, then lets mCallback decide the return value.
        if (event.getAction() != MotionEvent.ACTION_HOVER_ENTER) {
            return false;
        }
        if (mPageListView != null) {
            if (!mPageListView.hasFocus()) {
                mPageListView.requestFocus();
            }
            if (mPageListView.getSelectedItemPosition() == viewPosition) {
                onItemSelected(dataPosition, viewPosition);
            } else {
                doViewSelect(mPageListView, viewPosition);
            }
        }
        // For data position -1 the selection above still happens, but the callback is skipped and
        // false is returned.
        if (dataPosition == -1) {
            return false;
        }
        final Data data = mAdapter.getItemByDataPosition(dataPosition);
        return mCallback.onItemHover(data, dataPosition, event);
    }

    private void onItemClick(@IntRange(from = -1) int dataPosition, @IntRange(from = -1) int viewPosition) {
        if (dataPosition == -1) {
            return;
        }
        final Data data = mAdapter.getItemByDataPosition(dataPosition);
        mCallback.onItemClicked(data, dataPosition);
    }

    private void onItemFocusChange(@IntRange(from = -1) int dataPosition, @IntRange(from = -1) int viewPosition, boolean hasFocus) {
        if (dataPosition == -1) {
            return;
        }
        final Data data = mAdapter.getItemByDataPosition(dataPosition);
        mCallback.onItemFocusChange(data, dataPosition, hasFocus);
    }

    private boolean onItemKey(@IntRange(from = -1) int dataPosition, @IntRange(from = -1) int viewPosition, KeyEvent event) {
        if (dataPosition == -1) {
            return false;
        }
        final Data data = mAdapter.getItemByDataPosition(dataPosition);
        return mCallback.onItemKeyEvent(data, dataPosition, event);
    }

    private void onItemSelected(@IntRange(from = -1) int dataPosition, @IntRange(from = -1) int viewPosition) {
        // Focus callbacks move only while the list holds focus: the old view selection is reported
        // unfocused before the new one becomes the view selection and is reported focused.
        if (mPageListView != null && mPageListView.hasFocus()) {
            final int odlDataPosition = mAdapter.getViewSelection();
            onItemFocusChange(odlDataPosition, mAdapter.getViewPosition(odlDataPosition), false);
            mAdapter.setViewSelection(dataPosition);
            onItemFocusChange(dataPosition, viewPosition, true);
        }
        // Runs on every selection, including -1, because the page may have changed and the fake
        // views must preview the new neighbours.
        updateBoundary();
        if (dataPosition == -1) {
            return;
        }
        final Data data = mAdapter.getItemByDataPosition(dataPosition);
        mCallback.onItemSelected(data, dataPosition);
    }

    private void onLeftFakeViewClick() {
        // When pageUp reports failure nothing changes; otherwise the last slot of the new page is
        // selected, next to where the user came from.
        if (mPageListView != null && mAdapter.pageUp()) {
            selectByViewPosition(mAdapter.getPageSize() - 1);
            if (!mPageListView.hasFocus()) {
                mPageListView.requestFocus();
            }
        }
    }

    private void onRightFakeViewClick() {
        if (mPageListView != null && mAdapter.pageDown()) {
            // After paging down, slot 0 of the new page is selected.
            selectByViewPosition(0);
            if (!mPageListView.hasFocus()) {
                mPageListView.requestFocus();
            }
        }
    }

    protected void delay(Runnable action) {
        // Posts to the root view's message queue; when getView returns null the action is dropped,
        // not run.
        final View view = getView();
        if (view != null) {
            view.post(action);
        }
    }

    protected static void hide(@Nullable View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected static void show(@Nullable View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void doViewSelect(@NonNull AbsHListView listView, int itemPosition) {
        listView.setSelection(itemPosition);
    }

    private static void calibrateFakeView(@Nullable FrameLayout container, boolean isLeft) {
        // Fake containers are expected to hold one child; extra children are logged but still
        // calibrated.
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        if (container.getChildCount() > 1) {
            TVCommonLog.w(TAG, "calibrateFakeView: FakeView should only contain one view");
        }
        for (int i = 0, size = container.getChildCount(); i < size; i++) {
            final View child = container.getChildAt(i);
            if (child != null) {
                calibrateFakeViewChild(child, isLeft);
            }
        }
    }

    /**
     * The left child is pinned to END and the right child to START, so each sits against the list.
     * Params that aren't FrameLayout params are copied into new FrameLayout params, and that copy
     * alone marks them dirty.
     */
    private static void calibrateFakeViewChild(@NonNull View view, boolean isLeft) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        FrameLayout.LayoutParams flp = null;
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            flp = (FrameLayout.LayoutParams) layoutParams;
        }
        if (flp == null) {
            flp = new FrameLayout.LayoutParams(layoutParams);
        }

        boolean dirty = flp != layoutParams;

        final int expectedGravity;
        if (isLeft) {
            expectedGravity = Gravity.END;
        } else {
            expectedGravity = Gravity.START;
        }
        if (expectedGravity != flp.gravity) {
            dirty = true;
            flp.gravity = expectedGravity;
        }

        // MATCH_PARENT or WRAP_CONTENT widths are replaced with a fixed measured width; an
        // unmeasured view is measured without limits and its measured width is used.
        if (flp.width == ViewGroup.LayoutParams.MATCH_PARENT || flp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (view.getMeasuredWidth() == 0) {
                flp.width = TvVideoUtils.measureWithoutLimit(view).x;
            } else {
                flp.width = view.getMeasuredWidth();
            }
            dirty = true;
        }
        // setLayoutParams is called only when something changed, which avoids a new layout on
        // every boundary update.
        if (dirty) {
            view.setLayoutParams(flp);
        }
    }
}
