/*
 * Decides when a page has finished its first render by watching item binds in one of its lists,
 * then notifies the page. Each onBindViewHolder call picks a list for the weakly held target by
 * the target's type and takes a bound child. It then notifies at once, when the item is the
 * adapter's last or the child reaches the screen bottom, or arms a single 5000 ms main-thread
 * fallback that notifies later. Once a notification is made for a live target,
 * needOnPageLoadFinished turns false and every later bind returns early. cancelDelayedCheck drops
 * a pending fallback.
 */
package page.render;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.databinding.DetailPanelBinding;
import app.databinding.DetailStatusBarBinding;
import app.databinding.MainPageBinding;
import app.databinding.SearchHeaderBinding;
import app.detail4.DoubleRowDetailCoverPageFragment;
import app.search4.SearchResultFragment;

import java.lang.ref.WeakReference;

public class BindViewHolderCallbackImpl implements BindViewHolderCallback {

    private static final String TAG = "BindViewHolderCallbackImpl";

    /**
     * Held weakly so this callback does not keep the page alive; once the target is collected,
     * both the check and the notification log and return.
     */
    private final WeakReference<Object> targetRef;
    /**
     * Cleared only in notifyPageLoadFinished after a live target is found, so from then on binds
     * stop checking.
     */
    private boolean needOnPageLoadFinished = true;
    /**
     * One shared Runnable instance, so removeRunnableOnMainThread can find and drop the fallback
     * posted earlier.
     */
    private final Runnable delayedCheck = () -> onDelayExpired();

    public BindViewHolderCallbackImpl(Object target) {
        this.targetRef = new WeakReference<>(target);
    }

    /**
     * The target's type decides the list, the child to inspect and whether the adapter's last
     * position counts as finished; a target of any other type leaves the list null and ends the
     * check.
     */
    private void checkItemVisibleOnScreenBottom(int index) {
        if (!needOnPageLoadFinished) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.w(TAG, "mNeedOnPageLoadFinished is false,return!");
            }
            return;
        }
        Object target = targetRef.get();
        if (target == null) {
            TVCommonLog.w(TAG, "handleItemVisibleOnScreenBottom, object is null");
            return;
        }
        RecyclerView recyclerView = null;
        boolean needCheckAdapter = false;
        boolean isReportEnable = false;
        if (target instanceof ChannelActivity) { // 频道页
            MainPageBinding binding = ((ChannelActivity) target).getBinding();
            if (binding != null) {
                recyclerView = binding.channelList;
            }
            isReportEnable = PageRenderReport.isReportEnabled();
        } else if (target instanceof SearchResultFragment) { // 搜索结果页
            SearchHeaderBinding binding = ((SearchResultFragment) target).getBinding();
            if (binding != null) {
                recyclerView = binding.mResultList;
            }
            isReportEnable = PageRenderReport.isReportEnabled();
        } else if (target instanceof HasRecyclerView) {
            recyclerView = ((HasRecyclerView) target).getRecyclerView();
            isReportEnable = false;
            needCheckAdapter = true;
        } else if (target instanceof DoubleRowDetailCoverPageFragment) {
            needCheckAdapter = true;
            isReportEnable = false;
            DetailStatusBarBinding binding = ((DoubleRowDetailCoverPageFragment) target).getBinding();
            if (binding != null) {
                recyclerView = binding.thirdList;
            }
        } else if (target instanceof HistoryFollowActivity) {
            needCheckAdapter = true;
            DetailPanelBinding binding = ((HistoryFollowActivity) target).getBinding();
            if (binding != null) {
                recyclerView = binding.rowList;
            }
            isReportEnable = PageRenderReport.isReportEnabled();
        }
        if (recyclerView == null) {
            TVCommonLog.w(TAG, "handleItemVisibleOnScreenBottom recyclerView is null,return!");
            return;
        }

        // Stays -1 for lists that are not ItemRecyclerView, which sends the lookup below to the
        // bound index.
        int lastVisibleIndex = -1;
        if (recyclerView instanceof ItemRecyclerView) {
            lastVisibleIndex = ((ItemRecyclerView) recyclerView).getLastVisibleIndex();
        }

        // the last visible child is only used when the report switch is off
        View visibleView = null;
        if (!isReportEnable && lastVisibleIndex >= 0) {
            visibleView = recyclerView.getChildAt(lastVisibleIndex);
        } else {
            visibleView = recyclerView.getChildAt(index);
        }

        // A missing child ends this call without touching a pending fallback, so an earlier 5000
        // ms timer keeps running.
        if (visibleView == null) {
            TVCommonLog.w(TAG, "handleItemVisibleOnScreen, visibleView is null, lastVisibleIndex="
                    + lastVisibleIndex + " childCount=" + recyclerView.getChildCount());
            return;
        }

        // Removing before any new post keeps at most one fallback pending, and a bind that
        // notifies also stops the old timer.
        ThreadPoolUtils.removeRunnableOnMainThread(delayedCheck);

        boolean isLast = false;
        // Only targets with needCheckAdapter treat the last adapter position as done: with 10
        // items, binding index 9 notifies at once without the screen check.
        if (needCheckAdapter) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() - 1 == index) {
                isLast = true;
            }
        }
        if (isLast) {
            TVCommonLog.isDebug();
            this.notifyPageLoadFinished();
            return;
        }
        int[] location = new int[2];
        visibleView.getLocationOnScreen(location);
        int[] screenSize = ScreenUtils.getScreenSize(ApplicationConfig.getAppContext());
        TVCommonLog.isDebug();
        // Top plus height is the child's bottom edge: on a 1080-pixel-high screen, a child at top
        // 900 with height 200 gives 1100 and notifies, while top 500 gives 700 and arms the
        // fallback.
        if (location[1] + visibleView.getHeight() >= screenSize[1]) {
            this.notifyPageLoadFinished();
        } else {
            // If no later bind reaches the bottom, onDelayExpired notifies after 5000 ms; each
            // later bind that finds a child restarts this wait.
            ThreadPoolUtils.postDelayRunnableOnMainThread(delayedCheck, 5000);
        }
    }

    private void onDelayExpired() {
        TVCommonLog.i(TAG, "post delay to onPageLoadFinished");
        notifyPageLoadFinished();
    }

    /**
     * Routes the notice to the object that owns the hook: a search result fragment is swapped for
     * its activity, and a one-page activity forwards to its current page fragment. Other
     * BaseActivity targets get onPageLoadFinished, and a double-row detail fragment forwards to an
     * OneDetailCoverPageFragment parent.
     */
    private void notifyPageLoadFinished() {
        Object target = targetRef.get();
        if (target == null) {
            TVCommonLog.w(TAG, "onPageLoadFinished, object is null");
            return;
        }
        if (target instanceof SearchResultFragment) {
            // getActivity returns null once the fragment is detached; that null fails the
            // BaseActivity test and takes the else branch, which still clears the flag.
            target = ((SearchResultFragment) target).getActivity();
        } else {
            TVCommonLog.w(TAG, "onPageLoadFinished, object=" + target);
        }
        if (target instanceof BaseActivity) {
            if (target instanceof OnePageActivity) {
                BaseOnePageFragment fragment = ((OnePageActivity) target).getCurrentPageFragment();
                if (fragment != null) {
                    fragment.notifyPageLoadFinished();
                }
            } else {
                ((BaseActivity) target).onPageLoadFinished();
            }
            needOnPageLoadFinished = false;
            TVCommonLog.w(TAG, "onPageLoadFinished, object is BaseActivity, object=" + target);
        } else {
            if (target instanceof DoubleRowDetailCoverPageFragment) {
                Fragment parent = ((DoubleRowDetailCoverPageFragment) target).getParentFragment();
                if (parent instanceof OneDetailCoverPageFragment) {
                    ((OneDetailCoverPageFragment) parent).notifyPageLoadFinished();
                }
            }
            TVCommonLog.w(TAG, "onPageLoadFinished, object not BaseActivity, object=" + target);
            needOnPageLoadFinished = false;
        }
    }

    @Override
    public void onBindViewHolder(int index) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onBindViewHolder: " + index);
        }
        checkItemVisibleOnScreenBottom(index);
    }

    /**
     * Drops only the pending fallback; needOnPageLoadFinished is left as is, so later binds still
     * run the check.
     */
    public void cancelDelayedCheck() {
        TVCommonLog.i(TAG, "cancel delay runnable");
        ThreadPoolUtils.removeRunnableOnMainThread(delayedCheck);
    }

}
