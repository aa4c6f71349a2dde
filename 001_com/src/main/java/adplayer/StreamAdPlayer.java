/*
 * Adapts the ad SDK's IStreamAdPlayer calls onto an AdPlayer bound with bindPlayer. The setters
 * store the title, vid and video URL, and start turns them into a Video; the URL takes priority
 * over the vid. Binding registers a listener and suspends the player, and unbinding reverses both;
 * only one player can be bound at a time. The player's AD_START and AD_COMPLETE states go to the
 * start and stop listeners. Each control call logs and returns, or gives -1, when nothing is
 * bound.
 */
package adplayer;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.UrlVideo;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.datong.media.ReportVideoType;
import com.tencent.qqlivetv.model.advertisement.player.AdPlayState;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

public final class StreamAdPlayer implements IStreamAdPlayer {
    /**
     * The hashCode tells several adapters apart in the log.
     */
    private final String tag = "StreamAdPlayer_" + hashCode();
    /**
     * Kept in a field so that unbindPlayer removes the same listener object that bindPlayer added;
     * a fresh method reference would not match in remove.
     */
    private final AdPlayer.PlayStateListener playerCallback = this::onPlayStateChanged;
    /**
     * Volatile so that a bind or unbind on one thread is visible to control calls on another;
     * methods copy it to a local before use.
     */
    private volatile AdPlayer player;
    private OnStartListener startListener;
    private OnStopListener stopListener;

    private String title;
    private String videoUrl;
    private String vid;

    public StreamAdPlayer() {
    }

    /**
     * 创建播放信息
     */
    private Video createPlayInfo() {
        ReportVideoType type = null;
        Video video = null;
        // A non-empty URL wins: with both URL and vid set, the UrlVideo carries only the URL; with
        // neither set, null is returned.
        if (!TextUtils.isEmpty(videoUrl)) {
            video = createUrlVideo(videoUrl);
        } else if (!TextUtils.isEmpty(vid)) {
            video = createVideo(vid);
        }
        // 防止空指针
        final AdPlayer player = this.player;
        if (video != null) {
            video.title = title;
            // The report type comes from the player bound at start time.
            video.setReportVideoType(player != null ? player.getReportVideoType() : type);
        }
        return video;
    }

    private Video createUrlVideo(String videoUrl) {
        UrlVideo video = new UrlVideo();
        video.url2 = videoUrl;
        return video;
    }

    private Video createVideo(String vid) {
        Video video = new Video();
        video.vid = vid;
        return video;
    }

    // 播放状态报出去
    private void onPlayStateChanged(AdPlayState state) {
        // Other states are ignored, and so is a state whose listener is unset.
        if (AdPlayState.AD_START == state && startListener != null) {
            startListener.onStart();
        } else if (AdPlayState.AD_COMPLETE == state && stopListener != null) {
            stopListener.onStop();
        }
    }

    /**
     * 设置对应的播放器
     */
    public void bindPlayer(AdPlayer player) {
        // A second bind is refused instead of replacing the current player, so callers must unbind
        // first.
        if (this.player != null) {
            TVCommonLog.w(tag, "bind: already bind a player");
            return;
        }
        this.player = player;
        this.player.addListener(playerCallback);
        this.player.setSuspended(true);
    }

    /**
     * 从指定播放器解除
     */
    public void unbindPlayer() {
        if (player == null) {
            TVCommonLog.w(tag, "unbind: not bind a player yet");
            return;
        }
        player.removeListener(playerCallback);
        // Suspension is cleared before the reference is dropped, which lets SimpleAdPlayer resume
        // right away.
        player.setSuspended(false);
        player = null;
    }

    @Override
    public long getDurationMills() {
        final AdPlayer player = this.player;
        if (player == null) {
            TVCommonLog.w(tag, "getDurationMills: not bind a player yet");
            return -1;
        }
        return player.getDurationMills();
    }

    @Override
    public long getProgressMills() {
        final AdPlayer player = this.player;
        if (player == null) {
            TVCommonLog.w(tag, "getProgressMills: not bind a player yet");
            return -1;
        }
        return player.getProgressMills();
    }

    @Override
    public void pause() {
        final AdPlayer player = this.player;
        if (player == null) {
            TVCommonLog.w(tag, "pause: not bind a player yet");
            return;
        }
        player.pause();
    }

    @Override
    public void resume() {
        final AdPlayer player = this.player;
        if (player == null) {
            TVCommonLog.w(tag, "resume: not bind a player yet");
            return;
        }
        player.resume();
    }

    @Override
    public void setAnchor(View anchor) {
        final AdPlayer player = this.player;
        if (player == null) {
            TVCommonLog.w(tag, "setAnchor: not bind a player yet");
            return;
        }
        player.setAnchor(anchor);
    }

    @Override
    public void setLoop(boolean loop) {
        final AdPlayer player = this.player;
        if (player == null) {
            TVCommonLog.w(tag, "setLoop: not bind a player yet");
            return;
        }
        player.setLoop(loop);
    }

    @Override
    public void setOnStartListener(OnStartListener listener) {
        this.startListener = listener;
    }

    @Override
    public void setOnStopListener(OnStopListener listener) {
        this.stopListener = listener;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public void setVideoUrl(String localUrl) {
        this.videoUrl = localUrl;
    }

    @Override
    public void start() {
        if (player == null) {
            TVCommonLog.w(tag, "start: not bind a player yet");
            return;
        }
        final Video videoInfo = createPlayInfo();
        // A null Video is only logged; start still receives it.
        if (videoInfo == null) {
            TVCommonLog.w(tag, "start: empty play info");
        }
        // Re-reads the volatile field because an unbind may have run while the Video was being
        // built.
        final AdPlayer currentPlayer = player;
        if (currentPlayer == null) {
            TVCommonLog.w(tag, "start: not bind a player yet");
            return;
        }
        currentPlayer.start(videoInfo);
    }

    @Override
    public void stop() {
        final AdPlayer player = this.player;
        if (player == null) {
            TVCommonLog.w(tag, "stop: not bind a player yet");
            return;
        }
        player.stop();
    }

}
