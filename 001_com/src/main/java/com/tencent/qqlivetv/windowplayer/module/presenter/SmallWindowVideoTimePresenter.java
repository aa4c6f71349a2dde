/*
 * Shows the current video's total duration in a small-window strip. onEnter subscribes to open,
 * play, error and completion events. On open and play, the video's duration string is formatted
 * into the view, which is shown only while no ad plays and the presenter is in the foreground;
 * error and completion hide it. doSwitchWindows hides the strip in full-screen or floating windows
 * and shows it again in the small window unless playback is preloaded, local or live.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.SmallWindowVideoTimeView;

import java.util.ArrayList;

public class SmallWindowVideoTimePresenter extends Presenter {
    public SmallWindowVideoTimePresenter(String name, WindowHost host) {
        super(name, host);
    }

    @Override
    public ModuleView createView(WindowHost host) {

        return bindTimeView(host);
    }

    /**
     * Binds the host to the duration layout id and casts its view; the cast throws if that view is
     * not a SmallWindowVideoTimeView.
     */
    public SmallWindowVideoTimeView bindTimeView(WindowHost windowHost) {
        windowHost.bindLayout(R.id.small_window_video_time_view);
        moduleView = (SmallWindowVideoTimeView) windowHost.getView();
        return (SmallWindowVideoTimeView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager player, PlayerContext playerContext) {
        super.onEnter(player, playerContext);
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("play");
        eventList.add("error");
        eventList.add("completion");

        // Only the four names in this list reach onEvent.
        getEventBus().register(eventList, this);
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        if (moduleView != null) {
            if ((fullScreen || floatWindow) && ((SmallWindowVideoTimeView) moduleView).getVisibility() == View.VISIBLE) {
                ((SmallWindowVideoTimeView) moduleView).setVisibility(View.GONE);
            } else if (inForeground && ((SmallWindowVideoTimeView) moduleView).getVisibility() == View.GONE && mediaPlayerManager != null) {
                // Preloaded, local and live playback keep the strip hidden when returning to the
                // small window.
                if (!mediaPlayerManager.isPreloaded() && !mediaPlayerManager.isLocalPlay() && !mediaPlayerManager.isLive()) {
                    ((SmallWindowVideoTimeView) moduleView).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
        if (TextUtils.equals(event.getName(), "openPlay") ||
                TextUtils.equals(event.getName(), "play")) {
            if (videoInfo == null) {
                return null;
            }
            Video video = videoInfo.getCurrentVideo();
            if (video != null) {
                // The view is created only when a current video exists.
                createView();
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("SmallWindowVideoTimePresenter", " playingAd = " + mediaPlayerManager.isPlayingAd());
                }
                long totalTime = 0;
                // The duration is parsed only if it is a non-empty string of digits, and it stays
                // 0 otherwise: "5400" gives 5400, while "90:00" gives 0.
                if (!TextUtils.isEmpty(video.duration) && TextUtils.isDigitsOnly(video.duration)) {
                    totalTime = Long.valueOf(video.duration);
                }
                TVCommonLog.i("SmallWindowVideoTimePresenter", " updateVideoTime  totalTime = " + totalTime);
                ((SmallWindowVideoTimeView) moduleView).updateVideoTime(StringUtils.formatDuration(totalTime));
                // The duration text is updated even during an ad; only its visibility depends on
                // the ad and foreground state.
                if (!mediaPlayerManager.isPlayingAd() && inForeground) {
                    ((SmallWindowVideoTimeView) moduleView).setVisibility(View.VISIBLE);
                } else {
                    ((SmallWindowVideoTimeView) moduleView).setVisibility(View.GONE);
                }
            }
        } else if (TextUtils.equals(event.getName(), "error") ||
                TextUtils.equals(event.getName(), "completion")) {
            // Error and completion hide the strip only if it is already showing.
            if (isShowing()) {
                ((SmallWindowVideoTimeView) moduleView).setVisibility(View.GONE);
            }
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected void onReset() {

    }

    @Override
    public void onExit() {
        super.onExit();
        // Runs after the superclass exit.
        release();
    }
}
