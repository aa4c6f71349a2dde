/*
 * Drives an AbstractPlayPresenter bound through setPlayer as an ad player. Pausing hands focus to
 * the presenter under the "ad_play_suspend_reason" key, and resuming refreshes the presenter under
 * that same key. Stopping resumes first and then reopens the media player. Each method that needs
 * the presenter logs a warning and returns early, with -1 for the time queries, while no presenter
 * is bound.
 */
package adplayer;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.datong.media.ReportVideoType;

import app.config2.AbstractPlayPresenter;

public class SimpleAdPlayer extends AdPlayerBase {
    private AbstractPlayPresenter<?> player;

    @Override
    public void pause() {
        // Copied to a local so the null check and the call use the same presenter even if
        // setPlayer runs in between.
        AbstractPlayPresenter<?> player = this.player;
        if (player == null) {
            TVCommonLog.w("SimpleAdPlayHelper", "pause: empty player");
            return;
        }
        // Passes the isSuspended method rather than its current value, so the presenter can read
        // the flag whenever it evaluates it.
        player.reassignFocusTo("ad_play_suspend_reason", this::isSuspended);
    }

    @Override
    public void start(Video video) {

    }

    @Override
    public ReportVideoType getReportVideoType() {
        return null;
    }

    @Override
    public void setAnchor(View anchor) {

    }

    @Override
    public void setLoop(boolean loop) {

    }

    @Override
    public void setSuspended(boolean suspended) {
        super.setSuspended(suspended);
        // Clearing suspension releases the suspend reason at once through resume; setting it only
        // records the flag.
        if (!suspended) {
            resume();
        }
    }

    @Override
    public void stop() {
        if (player == null) {
            TVCommonLog.w("SimpleAdPlayHelper", "stopPlayer: empty player");
            return;
        }
        // Clears the suspend reason first, so it is no longer registered when the media player is
        // reopened.
        resume();
        player.reopenMediaPlayer();
    }

    @Override
    public void resume() {
        AbstractPlayPresenter<?> player = this.player;
        if (player == null) {
            TVCommonLog.w("SimpleAdPlayHelper", "resumePlayer: empty player");
            return;
        }
        player.refreshPlayer("ad_play_suspend_reason");
    }

    @Override
    public long getDurationMills() {
        AbstractPlayPresenter<?> player = this.player;
        if (player == null) {
            TVCommonLog.w("SimpleAdPlayHelper", "getDurationMills: empty player");
            return -1;
        }
        return player.getPlayerTimeMs();
    }

    @Override
    public long getProgressMills() {
        AbstractPlayPresenter<?> player = this.player;
        if (player == null) {
            TVCommonLog.w("SimpleAdPlayHelper", "getProgressMills: empty player");
            return -1;
        }
        return player.getDurationMs();
    }

    /**
     * 绑定到指定播放器
     */
    public void setPlayer(AbstractPlayPresenter<?> player) {
        this.player = player;
    }
}
