/*
 * Watches one player session's media callbacks and turns slow preparing or buffering, retries and
 * certain info events into numeric feedback codes for PlayerLoadManager. Each state change re-arms
 * or cancels delayed messages on a main-looper handler, one message per watched state; a message
 * still pending when its delay ends means the state lasted too long. All feedback is posted as
 * message 17 to the same handler, which forwards it with whether the session's strategy is none.
 * The constructor registers the session so it receives dispatched strategies.
 */
package app.player.options;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;

import app.config2.PlayerUtils;
import app.dispatch.Matcher2;
import app.media.player.MediaPlayerController;
import app.player2.MediaPlayerSession;

import java.util.List;

public class LoadTimeoutMonitor extends MediaCallDispatcher<MediaPlayerController<?>> implements Handler.Callback {
    private static int instanceCount = 0;
    /**
     * Log tag numbered by creation order across instances.
     */
    private final String tag = "LoadMonitorExt_" + instanceCount++;
    private final MediaPlayerSession player;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Set on STARTING and cleared by clearTimeouts; while it is set, preparing timeouts stay
     * cancelled even for a retry strategy.
     */
    private boolean buffering = false;

    public LoadTimeoutMonitor(MediaPlayerSession player) {
        this.player = player;
        PlayerLoadManager.getInstance().registerMonitor(player);
    }

    @Override
    protected void onInfo(MediaPlayerController<?> player, List<MediaState> index, int what, Object arg) {
        super.onInfo(player, index, what, arg);
        switch (what) {
            // Info codes 28, 40 and 78 map to feedback codes 3, 5 and 4.
            case 28 -> {
                onFeedback(3);
            }
            case 40 -> {
                onFeedback(5);
            }
            case 78 -> {
                onFeedback(4);
            }
            default -> {
            }
        }
    }

    @Override
    public void onStateChanged(MediaPlayerController<?> player, List<MediaState> index, MediaState state, MediaCall call, Object... args) {
        super.onStateChanged(player, index, state, call, args);
        handleStateChange(player, state);
    }

    private void handleStateChange(MediaPlayerController<?> player, MediaState state) {
        // The buffering timeout is armed or cancelled on every change, so leaving buffering
        // removes its pending message.
        Matcher2 matcher = player.getSession();
        // 缓冲中的超时监听
        scheduleTimeout(matcher, MediaState.BUFFERING, PlayerLoadManager.getBufferingTimeout());
        // 准备时长的监听
        if (this.player.getLoadStrategyValue().isRetry() && !buffering) {
            // Preparing timeouts run only for retry strategies before playback starts; any other
            // case cancels them.
            scheduleTimeout(matcher, MediaState.PRE_AD_PREPARING, PlayerLoadManager.getPreparingTimeout());
            scheduleTimeout(matcher, MediaState.PREPARING, PlayerLoadManager.getPreparingTimeout());
        } else {
            cancelTimeout(MediaState.PRE_AD_PREPARING);
            cancelTimeout(MediaState.PREPARING);
        }
        // The switch runs after scheduling, so STARTING and the terminal states cancel anything
        // armed just above.
        switch (state) {
            case ERROR, COMPLETED, IDLE -> {
                clearTimeouts();
            }
            case STARTING -> {
                clearTimeouts();
                // Set after clearTimeouts because clearTimeouts resets it.
                buffering = true;
            }
            case INNER_DEF_SWITCHING, RETRYING -> {
                onFeedback(2);
            }
            default -> {
            }
        }
    }


    private void scheduleTimeout(Matcher2 matcher, MediaState state, long delayMs) {
        // Message ids are 255 plus the state's ordinal, which keeps them apart from the feedback
        // id 17.
        int what = 255 + state.ordinal();
        if (matcher.matches(state)) {
            // Arms only when nothing is pending, so repeated callbacks in the same state do not
            // restart the countdown. With the default 5000 ms, a session still buffering after 5
            // seconds fires one timeout.
            if (!handler.hasMessages(what)) {
                Message msg = handler.obtainMessage(what, state);
                handler.sendMessageDelayed(msg, delayMs);
            }
        } else {
            handler.removeMessages(what);
        }
    }

    private void cancelTimeout(MediaState state) {
        int what = 255 + state.ordinal();
        handler.removeMessages(what);
    }

    private void clearTimeouts() {
        cancelTimeout(MediaState.BUFFERING);
        cancelTimeout(MediaState.PREPARING);
        cancelTimeout(MediaState.PRE_AD_PREPARING);
        buffering = false;
    }

    @Override
    public boolean handleMessage(Message message) {
        // 反馈消息
        if (message.what == 17) {
            // The code travels in arg1, and isNone becomes the multi-instance flag in
            // FeedbackControl.applyFeedback.
            LoadStrategy strategy = this.player.getLoadStrategyValue();
            // 传递反馈信息到对应的反馈集合
            PlayerLoadManager.getInstance().feedback(message.arg1, strategy.isNone());
            return true;
        }
        // Other ids carry the watched MediaState in obj; a preparing timeout becomes code 0 and a
        // buffering timeout code 1.
        MediaState state = PlayerUtils.castTo(message.obj, MediaState.class);
        if (DevAssertion.must(state != null)) {
            switch (state) {
                case PREPARING, PRE_AD_PREPARING -> {
                    onPreparingTimeout();
                }
                case BUFFERING -> {
                    onBufferingTimeout();
                }
                default -> {
                }
            }
        }
        return true;
    }

    /**
     * 缓冲超时回调
     */
    private void onBufferingTimeout() {
        TVCommonLog.e(tag, "onBufferingTimeout: ");
        onFeedback(1);
    }

    /**
     * 准备超时回调
     */
    private void onPreparingTimeout() {
        TVCommonLog.e(tag, "onPreparingTimeout: ");
        onFeedback(0);
    }

    // 通过主线程的 Handler 发送反馈数据
    private void onFeedback(int feedbackCode) {
        TVCommonLog.i(tag, "onFeedback: " + feedbackCode);
        // Posting instead of calling feedback directly delivers every code on the main looper in
        // posting order.
        handler.obtainMessage(17, feedbackCode, 0).sendToTarget();
    }
}
