/*
 * Shows a badge countdown on a 340x140 poster and hides the poster when it reaches zero. Losing
 * focus starts the countdown, and gaining focus cancels it. A main-thread handler re-posts a
 * one-second tick that carries the remaining seconds. On finish, the poster is hidden, marked
 * dismissed and, outside full screen, a DetailShareEvent is posted. The configured length stays in
 * countdownSeconds; the live remaining count travels only in the tick messages.
 */
package poster3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.detail.event.DetailShareEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;

import java.lang.ref.WeakReference;

public class CountdownPosterViewModel extends PosterW340H140ViewModel {

    /**
     * Configured countdown length; zero or less turns off every countdown path. It is never
     * decremented, so each start restarts from this full value.
     */
    private int countdownSeconds = 0;         
    private boolean countdownRunning = false;
    private CountdownHandler countdownHandler;
    /**
     * Set when a countdown completes, so a later focus loss does not restart it until
     * startCountdown runs again.
     */
    private boolean dismissed = false;       

    /**
     * Holds the view model only weakly, so a pending tick does not keep it alive; a tick whose
     * owner is gone is dropped.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<CountdownPosterViewModel> owner;

        public CountdownHandler(CountdownPosterViewModel owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        /**
         * Posts a message one second later whose arg1 is one less than the shown value. From 3,
         * the messages carry 2, 1 and 0, so finish comes three seconds after start.
         */
        public void scheduleTick(int delaySeconds) {
            Message msg = obtainMessage(0, delaySeconds - 1, 0);
            sendMessageDelayed(msg, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                return;
            }

            CountdownPosterViewModel model = owner.get();
            if (model == null) {
                return;
            }

            int seconds = msg.arg1;

            // A positive count updates the badge and chains the next tick; zero ends the
            // countdown.
            if (seconds > 0) {
                model.showCountdownText(seconds);
                scheduleTick(seconds);
            } else {
                model.onCountdownFinished();
            }

        }
    }

    private boolean isCountingDown() {
        return countdownSeconds > 0;
    }

    /**
     * Removes every pending tick and blanks the badge, and always clears the running flag so
     * startCountdown may run again.
     */
    private void cancelCountdownTick() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            showCountdownText(0);
        }
        countdownRunning = false;
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        super.onFocusChange(v, focus);
        // Only focus loss on an undismissed, configured poster starts it; focus gain, or any other
        // case, cancels the ticks.
        if (isCountingDown() && !focus && !dismissed) {
            startCountdown();
        } else {
            cancelCountdownTick();
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycle) {
        super.onUnbind(lifecycle);
        hideCountdown();
    }

    /**
     * Drops the handler after cancelling so the next start builds a new one; does nothing when no
     * countdown is configured.
     */
    public void hideCountdown() {
        if (!isCountingDown()) {
            return;
        }

        cancelCountdownTick();
        countdownHandler = null;
        getRootView().setVisibility(View.GONE);
    }

    public void onCountdownFinished() {
        if (!isCountingDown()) {
            return;
        }

        cancelCountdownTick();
        countdownHandler = null;
        dismissed = true;
        getRootView().setVisibility(View.GONE);
        if (!BaseLifecycleManager.isFullScreen()) {
            InterfaceTools.getEventBus().post(new DetailShareEvent());
        }
    }

    /**
     * Resets the running flag so a following startCountdown is not blocked; it does not start
     * ticking itself.
     */
    public void setCountdownSeconds(int seconds) {
        countdownSeconds = seconds;
        countdownRunning = false;
    }

    public void startCountdown() {
        // Guards against a second start while ticks are already chained.
        if (!isCountingDown() || countdownRunning) {
            return;
        }

        dismissed = false;

        if (getRootView().getVisibility() != View.VISIBLE) {
            getRootView().setVisibility(View.VISIBLE);
        }
        countdownRunning = true;
        int seconds = countdownSeconds;
        showCountdownText(seconds);

        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(this);
        }
        countdownHandler.scheduleTick(seconds);
    }

    /**
     * Zero means cleared, so an empty badge is set instead of a formatted "0".
     */
    public void showCountdownText(int seconds) {
        if (seconds != 0) {
            String t = getRootView().getContext().getString(R.string.countdown_format, seconds);
            getComponent().setBadgeText(t);
        } else {
            getComponent().setBadgeText("");
        }
    }

    @Override
    public float getFocusScale() {
        return 1.02f;
    }
}
