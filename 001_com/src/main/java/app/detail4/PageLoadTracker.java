/*
 * Reports a page as loaded to the top BaseActivity once, either when a laid-out view reaches the
 * bottom of the screen or when 5000 ms pass without that. Attaching a view, or laying out one that
 * ends above the screen bottom, restarts the main-thread timeout; after the first report, the
 * loaded flag makes the view callbacks do nothing.
 */
package app.detail4;

import android.content.Context;
import android.view.View;

import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

/**
 * 跟踪页面加载状态。
 */
public class PageLoadTracker {

    public static final class PageLoadTiming {
        public long enterTime = 0;
        public long firstFullTime = 0;
        public long lastSmallTime = 0;
        public long leaveTime = 0;

        /**
         * Returns -1 until a first full time is recorded; e.g. enter 1000 and firstFull 1600 give
         * 600.
         */
        public long getFullDelay() {
            if (firstFullTime == 0) {
                return -1;
            } else {
                return firstFullTime - enterTime;
            }
        }

        /**
         * Returns -1 unless first full and last small times are both set and leave comes after
         * last small; e.g. lastSmall 2000 with leave 2500 gives 500, with leave 2000 gives -1.
         */
        public long getExitDuration() {
            if (firstFullTime == 0 || lastSmallTime == 0) {
                return -1;
            }
            return leaveTime - lastSmallTime <= 0 ? -1 : leaveTime - lastSmallTime;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("enter: ").append(enterTime).append(", ").append("firstFull: ").append(firstFullTime).append(", ")
                    .append("lastSmall: ").append(lastSmallTime).append(", ").append("leave: ").append(leaveTime);
            return builder.toString();
        }
    }

    private boolean loaded = false;
    private final Runnable timeoutTask;

    public PageLoadTracker() {
        timeoutTask = () -> notifyPageLoaded();
    }

    private void notifyPageLoaded() {
        if (loaded) {
            return;
        }
        // The flag is set even when the top activity is not a BaseActivity, so this tracker
        // reports nothing afterwards.
        BaseActivity activity = TvVideoUtils.castIfInstance(FrameManager.getInstance().getTopActivity(), BaseActivity.class);
        if (activity != null) {
            activity.onPageLoadFinished();
        }
        loaded = true;
    }

    private void scheduleTimeout() {
        // Removing first keeps at most one pending timeout, so each call pushes the deadline 5000
        // ms out.
        ThreadPoolUtils.removeRunnableOnMainThread(timeoutTask);
        ThreadPoolUtils.postDelayRunnableOnMainThread(timeoutTask, 5000L);
    }

    public void cancelTimeout() {
        ThreadPoolUtils.removeRunnableOnMainThread(timeoutTask);
    }

    public void onViewLaidOut(View view) {
        if (loaded) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Context context = ApplicationConfig.getAppContext();
        int height = ScreenUtils.getScreenSize(context)[1];
        // 判断是否完整显示
        if (location[1] + view.getHeight() >= height) {
            notifyPageLoaded();
        } else {
            // 未完整显示时，延时触发 notifyPageLoaded()
            scheduleTimeout();
        }
    }

    public void onViewAttached(View view) {
        if (loaded) {
            return;
        }
        scheduleTimeout();
    }
}
