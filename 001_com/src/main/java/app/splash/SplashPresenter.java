/*
 * Drives the splash screen through its state machine. On request it asks SplashManager2 for an
 * order and moves to a valid-order or empty-order state. For a valid order it inflates the splash
 * layout into the container and loads the image. When the image load reports back, it holds the
 * splash for a minimum time on the main thread before moving to completion, unless skipDelay is
 * set. currentOrder is shared between these steps and must be set by the order callback before the
 * showing step reads it.
 */
package app.splash;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.SplashReporter;
import com.tencent.qqlivetv.model.splash.SplashState;
import com.tencent.qqlivetv.model.splash.SplashStateMachine;

import model.SplashCover;

import java.util.concurrent.TimeUnit;

public class SplashPresenter extends SplashStateMachine {
    /**
     * When true, no completion is scheduled after a successful image load, so this class itself
     * does not move to completion in that case.
     */
    private final boolean skipDelay;
    private final ViewGroup container;
    /**
     * Set by each order callback, including to null, and read both when showing and when the load
     * result arrives.
     */
    private SplashCover currentOrder;

    public SplashPresenter(boolean skipDelay, ViewGroup container, boolean useMainLooper) {
        super(useMainLooper);
        this.skipDelay = skipDelay;
        this.container = container;
    }

    private void onOrderLoaded(SplashCover order) {
        currentOrder = order;
        if (order == null) {
            transferState(SplashState.SPLASH_EMPTY_ORDER);
            return;
        }
        // Only a show status of 1 counts as a valid order; any other value takes the same path as
        // a missing order.
        if (order.getShowStatus() != 1) {
            transferState(SplashState.SPLASH_EMPTY_ORDER);
        } else {
            transferState(SplashState.SPLASH_VALID_ORDER);
        }
    }

    private void showCompletion() {
        transferState(SplashState.SPLASH_COMPLETION);
    }

    @Override
    protected void onValidOrder() {
        super.onValidOrder();
        transferState(SplashState.SPLASH_SHOWING);
    }

    @Override
    protected void onRequesting() {
        super.onRequesting();
        // The lambda runs onOrderLoaded, which stores the order and chooses the next state.
        SplashManager2.getInstance().showSplash(order -> onOrderLoaded(order));
    }

    private void onLoadStatus(int loadStatus) {
        TVCommonLog.i(tag, "onSplashManagerLoad.loadStatus=" + loadStatus);
        // A non-zero load status, or no order, ends the splash at once with no minimum display
        // time.
        if (loadStatus != 0 || currentOrder == null) {
            transferState(SplashState.SPLASH_COMPLETION);
            return;
        }
        int minTime = currentOrder.getMinShowTime();
        // Minimum times outside 2 to 10 seconds fall back to 3, so 1 becomes 3 and 5 stays 5,
        // giving a 5000 ms delay.
        if (minTime < 2 || minTime > 10) {
            minTime = 3;
        }
        TVCommonLog.i(tag, "onSplashManagerLoad.minTime=" + minTime);
        if (!skipDelay) {
            ThreadPoolUtils.postDelayRunnableOnMainThread(() -> showCompletion(), TimeUnit.SECONDS.toMillis(minTime));
        }
        SplashReporter.reportSplashShow(currentOrder, skipDelay);
    }

    @Override
    protected void onReleased() {
        // The manager is released before the base class handles the released state.
        SplashManager2.getInstance().release();
        super.onReleased();
    }

    @Override
    protected void onShowing() {
        super.onShowing();
        if (currentOrder == null) {
            transferState(SplashState.SPLASH_RELEASED);
            return;
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(ApplicationConfig.getAppContext());
        View view = inflater.inflate(ResourceIds2.splashLayout, null);
        // Clears any earlier content so the splash view is the container's only child.
        container.removeAllViews();
        container.addView(view, params);
        // Focusable in both modes and given focus so the splash view takes key input.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        ImageView splashImage = (ImageView) view.findViewById(R.id.splashImage);
        // The callback is set before loading starts so the load result reaches onLoadStatus.
        SplashManager2.getInstance().setCallback(status -> onLoadStatus(status));
        SplashManager2.getInstance().loadSplashImage(currentOrder, splashImage, new Handler(Looper.getMainLooper()));
    }
}
