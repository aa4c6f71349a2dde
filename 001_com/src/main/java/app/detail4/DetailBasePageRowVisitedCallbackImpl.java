/*
 * Decides when a detail page counts as loaded by watching row visits on its list. Each visit
 * checks whether the last visible child reaches the bottom of the screen. If it does, the parent
 * one-page fragment and the activity are told at once; if not, the same notification is scheduled
 * after 5 seconds. Once the activity has been told, the checks stop. Each visit also asks the
 * fragment to schedule exposure reports, and the fragment is held weakly so this callback does not
 * keep it alive.
 */
package app.detail4;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.detail.view.DetailVerticalScrollView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;

import app.detail.model.MultiGroupDataModel;

import java.lang.ref.WeakReference;

import app.rowlist.Row;
import app.rowlist.RowAdapter;

import app.adapter.UiAdapter;

class DetailBasePageRowVisitedCallbackImpl implements RowAdapter.RowVisitListener {
    private static final String TAG = "DetailBasePageRowVisitedCallbackImpl";

    /**
     * Every use re-reads this reference and returns early once the fragment has been collected.
     */
    private final WeakReference<DetailBasePageFragment> fragmentRef;
    /**
     * One runnable instance is created up front so removeRunnableOnMainThread can match it; a new
     * lambda on each call could never be removed.
     */
    private final Runnable delayRunnable;
    /**
     * Cleared only after the activity's onPageLoadFinished has run, so a visit that reached only
     * the parent fragment keeps checking.
     */
    private boolean checkEnabled = true;
    private final String logTag;

    DetailBasePageRowVisitedCallbackImpl(DetailBasePageFragment curFragment) {
        this.fragmentRef = new WeakReference<>(curFragment);
        // The fragment hash in the tag separates log lines from several page instances.
        this.logTag = TAG + "_" + curFragment.hashCode();
        delayRunnable = () -> onDelayedPageLoadFinished();
    }

    private void handleItemVisibleOnScreenBottom() {
        if (!checkEnabled) {
            return;
        }
        DetailBasePageFragment curFragment = fragmentRef.get();
        if (curFragment == null) {
            TVCommonLog.w(TAG, "handleItemVisibleOnScreenBottom, fragment is null");
            return;
        }

        DetailVerticalScrollView listView = curFragment.getListView();
        if (listView == null) {
            TVCommonLog.e(logTag, "handleItemVisibleOnScreenBottom, mListView is null");
            return;
        }
        int lastVisibleIndex = listView.getLastVisibleIndex();
        // The last visible index is used as a child index; when it is outside the current
        // children, getChildAt gives null and the check is skipped.
        View visibleView = listView.getChildAt(lastVisibleIndex);
        if (visibleView == null) {
            TVCommonLog.w(logTag, "handleItemVisibleOnScreenBottom, visibleView is null, lastVisibleIndex=" + lastVisibleIndex + " childCount=" + listView.getChildCount());
            return;
        }
        // Dropping the pending timer first means each visit restarts the 5-second wait instead of
        // stacking timers.
        ThreadPoolUtils.removeRunnableOnMainThread(delayRunnable);
        int[] location = new int[2];
        visibleView.getLocationOnScreen(location);
        int[] screenSize = ScreenUtils.getScreenSize(ApplicationConfig.getAppContext());
        boolean visibleItemAtBottomOfTheScreen = false;
        TVCommonLog.isDebug();
        // Example: a child at y=1000 with height 100 on a 1080-high screen gives 1100 >= 1080, so
        // the page is filled and is reported now.
        if (location[1] + visibleView.getHeight() >= screenSize[1]) {
            visibleItemAtBottomOfTheScreen = true;
        }
        if (visibleItemAtBottomOfTheScreen) {
            onPageLoadFinished2();
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(delayRunnable, 5000L);
        }
    }

    private void onDelayedPageLoadFinished() {
        TVCommonLog.i(logTag, "post delay to onPageLoadFinished");
        onPageLoadFinished2();
    }

    private void onPageLoadFinished2() {
        DetailBasePageFragment curFragment = fragmentRef.get();
        if (curFragment == null) {
            TVCommonLog.w(logTag, "onPageLoadFinished, fragment is null");
            return;
        }
        Fragment parentFragment = curFragment.getParentFragment();
        if (parentFragment != null) {
            // The parent fragment is notified whatever the activity type is.
            if (parentFragment instanceof BaseOnePageFragment) {
                ((BaseOnePageFragment) parentFragment).notifyPageLoadFinished();
            }
            FragmentActivity activity = parentFragment.getActivity();
            if (activity instanceof BaseActivity) {
                // 通知activity已渲染完成
                ((BaseActivity) activity).onPageLoadFinished();
                checkEnabled = false;
            } else {
                TVCommonLog.w(logTag, "onPageLoadFinished, getActivity not BaseActivity, activity=" + activity);
            }
        } else {
            TVCommonLog.w(logTag, "onPageLoadFinished, getParentFragment is null, curFrag=" + this);
        }
    }

    @Override
    public void onRowVisited(Row focused, int visitedPosition) {
        TVCommonLog.isDebug();
        // Runs before the fragment lookup below because it does its own null checks.
        handleItemVisibleOnScreenBottom();
        DetailBasePageFragment curFragment = fragmentRef.get();
        if (curFragment == null) {
            TVCommonLog.w(logTag, "onRowVisited, fragment is null");
            return;
        }
        BaseGridView listView = curFragment.getListView();
        UiAdapter rowAdapter = curFragment.getRowAdapter();
        if (focused != null && listView != null) {
            int selectedPosition = listView.getSelectedPosition();
            Row selectedRow = (Row) rowAdapter.getItem(selectedPosition);
            // Example: with selected row 3 backed by a MultiGroupDataModel, visiting 4 schedules a
            // report at 4, while visiting 5 does not.
            if (selectedRow != null && (selectedRow.repository instanceof MultiGroupDataModel) && visitedPosition - selectedPosition == 1) {
                curFragment.scheduleReportAt(visitedPosition);
            }
        }
        curFragment.scheduleReportShow();
    }

    /**
     * Only removes a pending timer; checkEnabled is left as it is, so a later visit can start a
     * new one.
     */
    void cancelDelayRunnable() {
        TVCommonLog.i(TAG, "cancel delay runnable");
        ThreadPoolUtils.removeRunnableOnMainThread(delayRunnable);
    }
}
