/*
 * Shows the current video's total running time in a label on the small window. On openPlay or play
 * it parses the Video's duration string, formats it with IntentUtils.formatDuration, and shows the
 * label only in a small window with no ad playing. Error and completion hide the label. Window
 * switches hide it in full or float mode and restore it in small mode unless the player is in
 * error, completed or stopped. The view is removed on exit.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SmallWindowVideoTimeView;

import java.util.ArrayList;

/**
 * 视频时长定制控制器 Presenter
 */
public class SmallWindowVideoTimePresenter extends BaseModulePresenter<SmallWindowVideoTimeView> {

    public SmallWindowVideoTimePresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_small_window_video_time);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        ArrayList<String> eventIds = new ArrayList<>();
        eventIds.add("openPlay");
        eventIds.add("play");
        eventIds.add("error");
        eventIds.add("completion");

        getEventBus().addEventListeners(eventIds, this);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType oldWindow) {
        super.doSwitchWindows(oldWindow);
        if (mView == null) {
            return;
        }
        // Only the visibility changes here; the time text stays as set by the last openPlay or
        // play.
        if ((mIsFull || mIsFloat) && mView.getVisibility() == View.VISIBLE) {
            mView.setVisibility(View.GONE);
        } else if (mIsSmall) {
            if (mView.getVisibility() == View.GONE) {
                // Restoring the label is skipped in the error, completed and stopped states,
                // matching the hide done on error and completion.
                if (mMediaPlayerMgr != null && !mMediaPlayerMgr.isError() && !mMediaPlayerMgr.isCompleted() && !mMediaPlayerMgr.isStopped()) {
                    mView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent playerEvent) {
        // Video info is read once up front, because the openPlay and play branches both need it.
        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
        if (TextUtils.equals(playerEvent.getEvent(), "openPlay") || TextUtils.equals(playerEvent.getEvent(), "play")) {
            if (playerVideoInfo != null) {
                Video video = playerVideoInfo.getVideo();
                if (video != null) {
                    // createView is called on every openPlay and play, not only when the view is
                    // not yet inflated.
                    createView();
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d("SmallWindowVideoTimePresenter", " playingAd = " + mMediaPlayerMgr.isAdPlaying());
                    }
                    // The total stays 0 unless the duration string is non-empty and all digits.
                    // For example, "1234" gives 1234, while "12.5" gives 0 because '.' is not a
                    // digit.
                    long totalTime = 0;
                    if (!TextUtils.isEmpty(video.duration) && TextUtils.isDigitsOnly(video.duration)) {
                        totalTime = Long.valueOf(video.duration);
                    }
                    TVCommonLog.i("SmallWindowVideoTimePresenter", " updateVideoTime  totalTime = " + totalTime);
                    mView.updateVideoTime(IntentUtils.formatDuration(totalTime));
                    // The text is updated even when the label stays hidden, so a later switch into
                    // the small window shows the correct time.
                    if (!mMediaPlayerMgr.isAdPlaying() && mIsSmall) {
                        mView.setVisibility(View.VISIBLE);
                    } else {
                        mView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (TextUtils.equals(playerEvent.getEvent(), "error") || TextUtils.equals(playerEvent.getEvent(), "completion")) {
            // Only an inflated view is touched, since the label may never have been created.
            if (isInflatedView()) {
                mView.setVisibility(View.GONE);
            }
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // The view is removed rather than hidden, so the next openPlay or play inflates it again.
        removeView();
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }
}
