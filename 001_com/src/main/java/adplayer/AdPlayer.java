/*
 * Contract for an ad playback backend: callers register state listeners, start a Video, control
 * pause, resume, stop, looping and a suspension flag, and read duration and progress in
 * milliseconds.
 */
package adplayer;

import android.view.View;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.datong.media.ReportVideoType;
import com.tencent.qqlivetv.model.advertisement.player.AdPlayState;

public interface AdPlayer {
    ReportVideoType getReportVideoType();

    void addListener(PlayStateListener playStateListener);

    void removeListener(PlayStateListener playStateListener);

    void setSuspended(boolean suspended);

    void setAnchor(View anchor);

    void start(Video video);

    void stop();

    void pause();

    void resume();

    void setLoop(boolean loop);

    long getDurationMills();

    long getProgressMills();

    /**
     * Receives each AdPlayState change that an implementation reports.
     */
    interface PlayStateListener {
        void onStateChanged(AdPlayState state);
    }
}
