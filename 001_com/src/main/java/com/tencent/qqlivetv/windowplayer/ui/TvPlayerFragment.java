/*
 * Player window that opens videos from a PlayerIntent, listens on the player event bus for
 * prepared, stop, pause and previewPay, and ends the session through MediaPlayerContextManager
 * when playback finishes. openPlayerVideo stores the intent, shows the loading view and hands the
 * intent to the TvPlayerPresenter; the stored intent later supplies the isFromVideo flag that
 * videoFinish returns. The stop handler ends playback when the panel stopped it, when no video
 * info exists, or in children mode when the next cover index is out of range or blacklisted. A
 * connectivity receiver is registered on the first prepared event for certain platform codes and
 * removed in onExit, and mIsPreViewPay, set by previewPay and cleared by a successful pay result,
 * makes onResume finish the activity.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.module.presenter.RecommendViewPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.TvPlayerPresenter;

import java.util.ArrayList;

import org.json.JSONObject;

public class TvPlayerFragment extends BaseWindowPlayerFragment<TvPlayerPresenter> {

    private final String TAG = "TvPlayerFragment";
    /**
     * Looked up from mModulePresenters under vs_recommend_view in onCreateView; it stays null if
     * that module is absent, and each use checks for null.
     */
    private RecommendViewPresenter mRecommendViewPresenter;
    /**
     * Set by the previewPay event and cleared in onActivityResult on an OK result for request code
     * 1235 or 1237; while true, onResume finishes the activity instead of resuming the presenter.
     */
    protected boolean mIsPreViewPay = false;
    private BroadcastReceiver mNetworkStateReceiver;
    /**
     * Last intent passed to openPlayerVideo; videoFinish sends a finish result only when it is
     * non-null.
     */
    private PlayerIntent mPlayerIntent;

    public TvPlayerFragment(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ModuleStub moduleStub) {
        super.onCreateView(moduleStub);
        // The cast relies on the module map holding a RecommendViewPresenter under this key.
        mRecommendViewPresenter = (RecommendViewPresenter) mModulePresenters.get("vs_recommend_view");
        mStatusRollPresenter.createView();
    }

    @Override
    public void onEnter() {
        TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG,"TVPlayer  onEnter start-------------"
                + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
        super.onEnter();

        // Subscribed at high priority with a single batch call; onEvent branches on exactly these
        // four names.
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("prepared");
        eventList.add("stop");
        eventList.add("pause");
        eventList.add("previewPay");
        mMediaPlayerEventBus.addBatchEventListener(eventList, TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        // The login listener and hover listener installed here are removed again in onExit.
        mMenuViewPresenter.setDefSwitchLoginLsn(mSwitchLoginListener);
        setMenuHoverListener();
        TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG,"TVPlayer  onEnter end-------------"
                + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pay flow that returns without a successful result leaves the flag set, so the activity
        // is finished rather than resumed.
        if (mIsPreViewPay) {
            MediaPlayerContextManager.getInstance().finishActivity();
        } else {
            if (mPlayerPresenter != null) {
                mPlayerPresenter.onResume();
            }
        }
    }

    /**
     * notify to open a new video
     *
     * @param playerIntent
     * @param notShow      true to skip showing the loading view
     */
    public void openPlayerVideo(PlayerIntent playerIntent, boolean notShow) {
        mPlayerIntent = playerIntent;
        // Made visible first, so the window shows even when notShow skips the loading view.
        mView.setVisibility(View.VISIBLE);
        TVCommonLog.i(TAG, "openPlayerVideo  ~~");
        TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG,"TVPlayer  openVideo start-------------"
                + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.handleResume();
        }
        // Falls back to the factory's shared presenter if none has been set yet.
        if (mPlayerPresenter == null) {
            mPlayerPresenter = getFragmentPresenter();
        }

        // Loading UI appears only when notShow is false and an intent is given; the title prefers
        // coverTitle, then videoName, then an empty string, so an empty coverTitle with videoName
        // set shows videoName.
        if (!notShow && mPlayerPresenter != null && mLoadingViewPresenter != null && playerIntent != null) {
            mLoadingViewPresenter.onVideoChanged(playerIntent.videoId);
            mLoadingViewPresenter.setLoadingPics(playerIntent.fullScreenCoverPic, playerIntent.fullScreenLoadingLogo, playerIntent.cPayStatus);
            if (!TextUtils.isEmpty(playerIntent.coverTitle)) {
                mLoadingViewPresenter.showLoading(playerIntent.coverTitle);
            } else if (!TextUtils.isEmpty(playerIntent.videoName)) {
                mLoadingViewPresenter.showLoading(playerIntent.videoName);
            } else {
                mLoadingViewPresenter.showLoading("");
            }
        }

        if (mPlayerPresenter != null) {
            // Autoplay is false for a null intent, since the flag is read only from a non-null
            // one.
            mPlayerPresenter.openPlayerVideo(playerIntent, playerIntent != null && playerIntent.isAutoPlay);
        }

        TvBaseHelper.getPt();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only a successful result for either request code with non-null
        // data clears the preview-pay state.
        if ((requestCode == 1235 || requestCode == 1237)
                && resultCode == -1 && data != null) {
            mIsPreViewPay = false;
        }
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        if (TextUtils.equals("prepared", event.getEvent())) {
            // Registered once per enter and only on the listed platforms; unregistered and
            // cleared in onExit.
            if (mNetworkStateReceiver == null) {
                String pt = TvBaseHelper.getPt();
                // The platform code is compared case-insensitively; any other code gets no
                // receiver.
                if (pt.equalsIgnoreCase("CH")
                        || pt.equalsIgnoreCase("CHIQ")
                        || pt.equalsIgnoreCase("TCL")) {
                    IntentFilter connectivityFilter = new IntentFilter();
                    connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mNetworkStateReceiver = new ConnectivityChangeReceiver();
                    mActivity.registerReceiver(mNetworkStateReceiver, connectivityFilter);
                }
            }
        } else if (TextUtils.equals("stop", event.getEvent())) {
            TVMediaPlayerVideoInfo videoInfo;
            // Index 1 of the stop event's sources must hold a Boolean telling whether the panel
            // stopped playback.
            boolean isPanelStopPlay = (Boolean) event.getSourceVector().get(1);
            if (isPanelStopPlay || mMediaPlayerLogic == null || mMediaPlayerLogic.getVideoInfo() == null) {
                // With a panel stop or no video info, the session ends and the event is reported
                // as handled.
                videoFinish();
                return new ITVMediaPlayerEventListener.EventResult(event, true);
            } else {
                videoInfo = mMediaPlayerLogic.getVideoInfo();
            }

            /** is child mode, check if video can play */
            if (videoInfo != null && videoInfo.isChildrenMode()
                    && videoInfo.getTags() != null) {
                // Playback continues only when the next index falls inside tags and the tag at
                // that index has no blacklist record; for example 3 tags with a next index of 3
                // finish playback, as does an empty tags array.
                int nextCoverIdIndex = TvVideoUtils.findNextCoverIdIndex(videoInfo);
                if (videoInfo.getTags().length <= 0
                        || nextCoverIdIndex >= videoInfo.getTags().length
                        || BlackListManager.getRecordById(videoInfo.getTags()[nextCoverIdIndex]) != null) {
                    // A centered toast is shown before the session ends.
                    ToastTipsNew.getInstance().showToastTipsCenter("\u4e0b\u4e00\u90e8\u7247\u5728\u9ed1\u540d\u5355\u91cc\u54e6\uff0c\u53ef\u5230\u5c11\u513f\u9996\u9875\u3010\u5bb6\u957f\u8bbe\u7f6e\u3011\u89e3\u7981");
                    videoFinish();
                    return new ITVMediaPlayerEventListener.EventResult(event, true);
                } else {
                    TVCommonLog.i(TAG, "next cid not in blackList, play continue");
                }
            }
        } else if (TextUtils.equals("previewPay", event.getEvent())) {
            // Only records the state and returns null rather than a handled result.
            mIsPreViewPay = true;
            return null;
        } else if (TextUtils.equals("pause", event.getEvent())) {
            // While the recommend view is showing, a pause is consumed and any visible loading
            // view is hidden.
            if (mRecommendViewPresenter != null && mRecommendViewPresenter.isShowing()) {
                if (mLoadingViewPresenter != null && mLoadingViewPresenter.isShowing()) {
                    mLoadingViewPresenter.hideLoading();
                }
                return new ITVMediaPlayerEventListener.EventResult(event, true);
            }
        }
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected TvPlayerPresenter getFragmentPresenter() {
        // Each call asks the factory again and casts its shared presenter to this window's type.
        return (TvPlayerPresenter) PresenterFactory.getInstance().getTvPlayerPresenter();
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_tvplayer_layout";
    }

    @Override
    public String getWindowType() {
        return "tvPlayer";
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    public void videoFinish() {
        TVCommonLog.i(TAG, "finish start " + this + " time:" + System.currentTimeMillis());

        // The listener is removed and the bus destroyed and nulled before stopping, so no later
        // events reach this fragment and the bus cannot be reused.
        if (mMediaPlayerEventBus != null) {
            mMediaPlayerEventBus.removeEventListener(this);
            mMediaPlayerEventBus.destroy();
            mMediaPlayerEventBus = null;
        }
        if (mMediaPlayerLogic != null) {
            mMediaPlayerLogic.doStop(false);
        }
        // The result bundle carries isFromVideo from the stored intent; with no stored intent,
        // playback still stops but no finish result is sent.
        if (mPlayerIntent != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("isFromVideo", mPlayerIntent.isFromVideo);
            MediaPlayerContextManager.getInstance().finishOnResult(resultBundle);
        }
    }

    public boolean onBackPressed() {
        if (mRecommendViewPresenter != null && !mRecommendViewPresenter.isShowing()) {
            return mRecommendViewPresenter.onBackPressed();
        }
        return false;
    }

    public void doStop() {
        TVCommonLog.i(TAG, "### releaseMediaPlayerForNewPlayActivity " + this);
        // Unlike videoFinish, this keeps the event bus and sends no result; any exception from
        // removal or stop is logged and swallowed.
        try {
            if (mMediaPlayerEventBus != null) {
                mMediaPlayerEventBus.removeEventListener(this);
            }
            if (mMediaPlayerLogic != null) {
                mMediaPlayerLogic.doStop(false);
            }
        } catch (Exception e) {
            TVCommonLog.i(TAG, "### releaseMediaPlayerForNewPlayActivity exception:" + e.toString());
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Undoes the receiver registered on prepared and the listeners set in onEnter.
        unregisterNetworkReceiver();
        mMenuViewPresenter.setDefSwitchLoginLsn(null);
        unsetMenuHoverListener();
    }

    public void refreshTvPlayer(String fromLogin) {
        if (mPlayerPresenter != null) {
            mPlayerPresenter.refreshTvPlayer(fromLogin);
        }
    }

    private void unregisterNetworkReceiver() {
        // Unregister failures are logged, and the field is cleared either way so a later prepared
        // event can register again.
        if (mActivity != null && mNetworkStateReceiver != null) {
            try {
                mActivity.unregisterReceiver(mNetworkStateReceiver);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "unregisterNetworkReceiver  Exception = " + e.getMessage());
                e.printStackTrace();
            }
            mNetworkStateReceiver = null;
        }
    }

    public void updateCurrentVideoInfo(Intent intent) {
        // Copies the current vid and title into the video_id and video_name extras, skipping empty
        // values; nothing changes without an intent or video info.
        if (intent == null || mMediaPlayerLogic == null || mMediaPlayerLogic.getVideoInfo() == null) {
            return;
        }
        Video video = mMediaPlayerLogic.getVideoInfo().getCurrentVideo();
        if (video != null) {
            if (!TextUtils.isEmpty(video.vid)) {
                intent.putExtra("video_id", video.vid);
            }
            if (!TextUtils.isEmpty(video.title)) {
                intent.putExtra("video_name", video.title);
            }
        }
    }

    @Override
    public boolean hasAboveVideoView() {
        // True when the menu, pause view, recommend view or the audio exit module from
        // mModulePresenters is showing.
        return (mMenuViewPresenter != null && mMenuViewPresenter.isShowing())
                || (mPauseViewPresenter != null && mPauseViewPresenter.isShowing())
                || (mRecommendViewPresenter != null && mRecommendViewPresenter.isShowing())
                || TVMediaPlayerUtils.isModuleShowing(mModulePresenters.get("vs_dolby_audio_exit_view"));
    }


    /**
     * Pauses playback and shows the retry page when the network is lost.
     */
    private class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i(TAG, "### PlayerActivity receive CONNECTIVITY_CHANGE broadcast.");
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // An available active network returns early; a missing manager, no active network or
            // an unavailable one falls through to pausing playback and calling showError(1).
            if (null != conManager) {
                NetworkInfo netInfo = conManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    TVCommonLog.i(TAG, "### PlayerActivity receive CONNECTIVITY_CHANGE connected.");
                    return;
                }
            }
            TVCommonLog.i(TAG, "### PlayerActivity receive CONNECTIVITY_CHANGE disconnected.");

            if (mMediaPlayerLogic != null) {
                mMediaPlayerLogic.doPause(true);
            }

            TVCommonLog.i(TAG, "### PlayerActivity receive CONNECTIVITY_CHANGE show ErrPage.");
            if (mErrorViewPresenter != null) {
                mErrorViewPresenter.showError(1);
            }
        }
    }
}
