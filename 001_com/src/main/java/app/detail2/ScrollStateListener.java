/*
 * Reports RecyclerView scrolling to a TvWidgetFragment. A scroll-state change marks the fragment
 * as scrolling and starts a self-posted poll that checks again every few frames until the view is
 * idle. The poll then clears the flag and drops the view reference. The listener tracks one
 * RecyclerView at a time and removes itself from the previous view when a different view reports.
 */
package app.detail2;

import android.animation.ValueAnimator;

import com.lanvenex.video.widget.TvWidgetFragment;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollStateListener extends RecyclerView.OnScrollListener implements Runnable {

    private final TvWidgetFragment scrollController;
    private RecyclerView recyclerView;

    public ScrollStateListener(TvWidgetFragment scrollController) {
        this.scrollController = scrollController;
    }

    /**
     * Only the posted run (direct false) clears the flag and forgets the view. A direct call that
     * finds the view idle changes nothing.
     */
    private void updateScrollState(boolean direct) {
        if (recyclerView == null) {
            return;
        }

        // 非空闲状态时每隔几帧重新检查，直到滚动停止
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            scrollController.setScrolling(true);

            recyclerView.removeCallbacks(this);
            // Shifting left by 2 multiplies the frame delay by four, so a 10 ms frame delay polls
            // every 40 ms. Calling removeCallbacks first keeps at most one check pending.
            recyclerView.postDelayed(this, ValueAnimator.getFrameDelay() << 2);
        } else if (!direct) {
            scrollController.setScrolling(false);
            recyclerView.removeCallbacks(this);
            recyclerView = null;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (recyclerView != null && recyclerView != rv) {
            recyclerView.removeOnScrollListener(this);
        }

        recyclerView = rv;
        updateScrollState(true);
    }

    @Override
    public void run() {
        updateScrollState(false);
    }
}
