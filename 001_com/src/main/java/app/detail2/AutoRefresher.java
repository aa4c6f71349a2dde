/*
 * Tells a listener to refresh the detail page after inactivity, driven by lifecycle events, key
 * events and two delayed messages on a main-looper handler. On resume it refreshes at once if the
 * pause lasted longer than the refresh threshold, then arms message 4 for the threshold delay;
 * each key event re-arms it. When message 4 fires with no player showing, a refresh is flagged and
 * delivered on the next key event; with a player showing, the timer is re-armed instead. Pausing
 * cancels both messages and clears the flag.
 */
package app.detail2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.keys.KeyEventUtils2;

import java.util.concurrent.TimeUnit;

/**
 * Detail页自动刷新
 *
 */
public class AutoRefresher implements Handler.Callback, TvLifecycleObserver {
    public interface RefreshListener {
        void onRefresh(boolean fromTimer);
    }

    private final TVLifecycle lifecycle;
    private final RefreshListener listener;
    private final Handler handler;

    /**
     * Holds the pause time while paused and Long.MAX_VALUE otherwise. With MAX_VALUE the
     * difference in onResumed is negative, so no refresh happens unless a pause was recorded.
     */
    private long lastActiveTime = Long.MAX_VALUE;
    /**
     * Set when the timer expired with no player showing; consumed and cleared by the next key
     * event.
     */
    private boolean pendingRefresh = false;
    private boolean isResumed = false;

    public AutoRefresher(TVLifecycleOwner owner, RefreshListener listener) {
        lifecycle = owner.getTVLifecycle();
        handler = new Handler(Looper.getMainLooper(), this);
        lifecycle.addObserver(this);
        this.listener = listener;
    }

    private boolean isLifecycleResumed() {
        return lifecycle.getCurrentState().isAtLeast(TVLifecycle.State.RESUMED);
    }

    private boolean isPlayerShowing() {
        BasePlayerFragment fragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (fragment == null) return false;
        // A player counts as showing when it is full-window or starting or started; the timer is
        // then restarted rather than flagging a refresh.
        return fragment.isFullWindow() || fragment.isStartingOrStarted();
    }

    private void notifyRefreshSilently() {
        notifyRefresh(false);
    }

    private void notifyRefresh(boolean fromTimer) {
        TVCommonLog.i("AutoRefresher", "notifyRefreshPage: " + fromTimer);
        listener.onRefresh(fromTimer);
    }

    private void onResumeRefresh() {
        // Runs for message 6 and refreshes only if the lifecycle is still at least RESUMED when
        // the 2-second wait ends.
        if (isLifecycleResumed()) {
            notifyRefresh(true);
        }
    }

    private void onRefreshTimeUp() {
        if (!isPlayerShowing()) {
            // Defer the refresh until the next key event
            TVCommonLog.i("AutoRefresher", "onAutoRefreshTimesUp: hit auto refresh");
            pendingRefresh = true;
        } else {
            scheduleRefresh();
        }

    }

    private void onPaused() {
        isResumed = false;
        handler.removeMessages(4);
        handler.removeMessages(6);
        lastActiveTime = SystemClock.uptimeMillis();
        pendingRefresh = false;
    }

    private void onResumed() {
        isResumed = true;
        // Example: assume a threshold of 600,000 ms, a pause at uptime 1,000,000 and a resume at
        // 1,700,000. The gap of 700,000 exceeds the threshold, so a refresh with fromTimer false
        // is posted to the main thread.
        if (SystemClock.uptimeMillis() - lastActiveTime > DetailPageUtils.getRefreshThresholdMillis()) {
            ThreadPoolUtils.postRunnableOnMainThread(this::notifyRefreshSilently);
        }
        lastActiveTime = Long.MAX_VALUE;
        // 恢复重新监听自动刷新
        scheduleRefresh();
    }

    /**
     * Restarts the inactivity timer. It is ignored while paused, so nothing is queued after
     * onPaused has cleared the messages.
     */
    private void scheduleRefresh() {
        if (!isResumed) return;
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, DetailPageUtils.getRefreshThresholdMillis());
    }

    private void scheduleKeyRefresh() {
        if (!isResumed) return;
        handler.removeMessages(6);
        handler.sendEmptyMessageDelayed(6, TimeUnit.SECONDS.toMillis(2L));
    }

    /**
     * With a refresh pending, back and confirm keys defer it by 2 seconds through message 6, while
     * any other key refreshes immediately. The flag is cleared in both cases.
     */
    protected void onKeyEventPending(KeyEvent event) {
        // 检查定时刷新标志位，如果发现内部已经达到刷新的情况，则刷新当前页面
        if (pendingRefresh) {
            int keyCode = event.getKeyCode();
            if (KeyEventUtils2.isBackKey(keyCode) || KeyEventUtils2.isConfirmKey(keyCode)) {
                scheduleKeyRefresh();
            } else {
                notifyRefresh(true);
            }
            pendingRefresh = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                onRefreshTimeUp();
                break;
            case 6:
                onResumeRefresh();
                break;
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        return false;
    }

    /**
     * Ignored while paused. Otherwise a pending refresh is handled first, then the inactivity
     * timer restarts.
     */
    public void onKeyEvent(KeyEvent event) {
        if (!isResumed) return;
        onKeyEventPending(event);
        scheduleRefresh();
    }

    @Override
    public void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 event) {
        switch (event.getEvent()) {
            case ON_RESUME:
                onResumed();
                break;
            case ON_PAUSE:
                onPaused();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return false;
    }
}
