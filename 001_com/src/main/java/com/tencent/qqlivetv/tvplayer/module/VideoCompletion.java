package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.KeyEventCommon;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.ToastTips;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides what plays after a video ends or a next/previous media key is released. It covers live
 * retry, single-loop and all-loop in children mode, skipping episodes that cannot be played, and
 * the pay prompt after a preview.
 */
public class VideoCompletion implements ITVMediaPlayerEventListener, IModuleBase {
    private static final String TAG = "TVMediaPlayerVideoCompletion";
    private boolean isFullScreen = true;
    private static final long ERROR_TIME_INTERVEL = 3 * 1000;
    private long mLastErrorTime = 0;
    private TVMediaPlayerMgr mTVMediaPlayerMgr = null;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus = null;

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // Only these three topics are handled. Other subscribed topics, such as openPlay, are
        // accepted and ignored, and null is always returned.
        if (TextUtils.equals(event.getEvent(), "completion")) {
            onCompletion(mTVMediaPlayerMgr);
        } else if (TextUtils.equals(event.getEvent(), KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_UP)))    // 下一个
        {
            openNextOrPrevious(true);
        } else if (TextUtils.equals(event.getEvent(), KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.ACTION_UP)))    // 上一个
        {
            openNextOrPrevious(false);
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * The argument guards the null checks and is used for opening and stopping. Reporting and pay
     * state go through the stored manager field.
     */
    protected void onCompletion(TVMediaPlayerMgr tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null) {
            return;
        }
        TVCommonLog.i(TAG, "onCompletion ");
        VideoCollection videoCollection = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
        Video video = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo();
        TVMediaPlayerVideoInfo videoInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.e(TAG, "can't find videoInfo");
            return;
        }
        JSONObject report = new JSONObject();
        try {
            report.put("autoPlay", "1");
        } catch (JSONException e) {
        }
        // Marks whatever the manager opens next as an automatic play rather than a user choice.
        // This must happen before any openNext or openMediaPlayer call below.
        mTVMediaPlayerMgr.updateReportString(report);
        if ((videoInfo.getCurrentVideo() != null && videoInfo.isLive() && !videoInfo.isPreViewMovie())) {
            TVCommonLog.i(TAG, "this is live,check retry flag");
            if (videoInfo.getCurrentVideo().isRetry) {
                TVCommonLog.i(TAG, "currTime:" + System.currentTimeMillis() + " mLastErrorTime:" + mLastErrorTime);
                // A retrying live stream reopens at most once per ERROR_TIME_INTERVEL (3000 ms).
                // The timestamp is updated even when the reopen is skipped, so completions
                // arriving 1 s apart keep pushing the window forward and never reopen.
                if (System.currentTimeMillis() - mLastErrorTime > ERROR_TIME_INTERVEL) {
                    tvMediaPlayerMgr.openMediaPlayer(videoInfo);
                }
                mLastErrorTime = System.currentTimeMillis();
            } else {
                TVCommonLog.i(TAG, "send live end msg");
                ErrorInfo errorInfo = new ErrorInfo();
                // Model 1006, what 1 is posted as an "error" state, which is how the end of a
                // non-retrying live stream reaches other listeners.
                errorInfo.model = 1006;
                errorInfo.what = 1;
                errorInfo.position = 0;
                errorInfo.detailInfo = null;
                errorInfo.obj = null;
                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "error", tvMediaPlayerMgr, errorInfo);
            }
        } else if (videoInfo.isChildrenMode() && videoInfo.isSinglecycle()) //儿童模式且开启用户单曲循环，播放视频重头开始
        {
            TVCommonLog.i(TAG, "ChildrenMode Singlecycle,this video play again");
            videoInfo.setPlayHistoryPos(0);
            tvMediaPlayerMgr.openMediaPlayerSinglecycle(videoInfo);
        } else if ((!videoInfo.issNeedPay() && !DolbyAudioTrackUtils.isDolbyAudioPreviewTring(mTVMediaPlayerMgr)) || !isFullScreen || mTVMediaPlayerMgr.isH5Forbidden()) {
            if (videoInfo.issNeedPay() && (!isFullScreen || mTVMediaPlayerMgr.isH5Forbidden())) {
                //非全屏播放结束，当前界面为QQLiveTV时还原小窗播放
                if (MediaPlayerContextManager.getInstance().getCurentContext() instanceof QQLiveTV) {
                    WindowPlayerProxy.restoreSmallWindow();
                }
                TVCommonLog.i(TAG, "video need pay,isFullScreen = false,send SHOW_TIPS,videoInfo.isPreViewMovie():" + videoInfo.isPreViewMovie());
                if (videoInfo.isPreViewMovie()) {
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "showTips", Integer.valueOf(3));
                } else {
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "showTips", Integer.valueOf(2));
                }
            } else if (videoCollection == null || videoCollection.items == null || videoCollection.items.isEmpty() || video == null) {
                TVCommonLog.i(TAG, "can't find videos,call stop,currentVideo:" + video);
                tvMediaPlayerMgr.stop();
            } else {
                Video currentVideo;
                // Stays 0 when the current video is not found in the collection, so playback
                // restarts from the first item.
                int next = 0;
                while (true) {
                    currentVideo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo();
                    for (int i = 0; i < videoCollection.items.size(); i++) {
                        Video temp = videoCollection.items.get(i);
                        // A pre-play item is matched on prePlayVid rather than vid, since the same
                        // vid may appear both as a pre-play entry and as a regular entry.
                        if (currentVideo.isPrePlay && !TextUtils.isEmpty(currentVideo.prePlayId)) {
                            if (TextUtils.equals(currentVideo.prePlayId, temp.prePlayId)) {
                                next = i + 1;
                                break;
                            }
                        } else if (TextUtils.equals(currentVideo.vid, temp.vid)) {
                            next = i + 1;
                            break;
                        }
                    }
                    TVCommonLog.i(TAG, "current Video" + currentVideo.vid + " | " + currentVideo.title);
                    if (next >= videoCollection.items.size()) {
                        TVCommonLog.i(TAG, "next:" + next + " " + "tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().isAllcycle():" + tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().isAllcycle() + " ChildrenMode:" + videoInfo.isChildrenMode());
                        if (tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().isAllcycle()) {
                            next = 0;
                        } else if (videoInfo.isChildrenMode() && (videoInfo.getPlayerIntent() == null || videoInfo.getPlayerIntent().coverIdArray == null || videoInfo.getPlayerIntent().coverIdArray.length <= 1) && videoCollection.items.size() > 1) {
                            TVCommonLog.i(TAG, "ChildrenMode mCoverIdArray is empty");
                            videoInfo.setAllcycle(true);
                            next = 0;
                        } else {
                            //都播完了，停止播放
                            TVCommonLog.i(TAG, "All videos is finish，stop");
                            mTVMediaPlayerMgr.stop();
                            return;
                        }
                    }
                    // The preview number-check above guarantees next is a valid index here, either
                    // found plus one or wrapped to 0.
                    Video targetVideo = videoCollection.items.get(next);
                    TVCommonLog.i(TAG, "next Video" + targetVideo.vid + " | " + targetVideo.title + " playStatus:" + targetVideo.playStatus + " " + videoInfo.isIgnoreCopyRight());
                    if (targetVideo.isPrePlay || videoInfo.isIgnoreCopyRight() || targetVideo.playStatus == 0) {
                        // The target index is used only to decide whether to open. The manager's
                        // own openNext picks the actual video, with all-cycle read again because
                        // it may have just been switched on.
                        if (!tvMediaPlayerMgr.openNext(tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().isAllcycle(), true)) {
                            TVCommonLog.i(TAG, "openNext fail，stop");
                            tvMediaPlayerMgr.stop();
                        } else {
                            // The manager is handed back the same videoInfo after a successful
                            // open so that flags changed here, such as all-cycle, reach it.
                            tvMediaPlayerMgr.updateTvMediaPlayerVideoInfo(videoInfo);
                        }
                        return;
                    } else {
                        if (!TextUtils.isEmpty(targetVideo.tips)) {
                            ToastTipsNew.getInstance().cancelToastTips();
                            if (isFullScreen) {
                                ToastTipsNew.getInstance().showToastTipsBottom(targetVideo.tips + "，自动播放下一集");
                            } else {
                                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "showTips", Integer.valueOf(5), targetVideo.tips);
                            }
                            // Moving the collection's current video to the blocked target makes
                            // the next search start just after it. Each unplayable episode is
                            // therefore stepped over one at a time, until a playable one or the
                            // end of the list is reached.
                            tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().setCurrentVideo(targetVideo);
                        }
                    }
                }
            }

        } else {
            TVCommonLog.i(TAG, "mPreviewPayIsShow:" + mTVMediaPlayerMgr.isPreviewPayIsShow());
            // The preview-pay flag makes the pay page open only once per preview end. The stat
            // report below still runs on every completion that reaches this branch.
            if (!mTVMediaPlayerMgr.isPreviewPayIsShow()) {
                TVCommonLog.i(TAG, "video need pay,isFullScreen = true,start pay h5");
                PlayerEvent playerEvent = EventFactory.creatEventProduct("previewPay");
                if (mTVMediaPlayerEventBus != null) {
                    mTVMediaPlayerEventBus.postEvent(playerEvent);
                }
                mTVMediaPlayerMgr.setPreviewPayIsShow(true);

                int openType = 1;
                int doType = 201;
                boolean isLive = videoInfo.isLive();
                // Live content is paid by a different doType (206 vs 201) and passes the
                // collection id in the live slot of startPay instead of the cover slot.
                if (isLive) {
                    doType = 206;
                }

                if (DolbyAudioTrackUtils.isDolbyAudioPreviewTring(mTVMediaPlayerMgr)) {
                    DolbyAudioTrackUtils.dolbyAudioOnCompletePay(mTVMediaPlayerMgr);
                } else {
                    VipSourceManager.getInstance().setFirstSource(726);
                    MediaPlayerContextManager.getInstance().startPay(
                            -1,
                            openType,
                            isLive ? "" : videoInfo.getVideoCollection().id,
                            isLive ? videoInfo.getVideoCollection().id : "",
                            videoInfo.getCurrentVideo().vid,
                            doType,
                            "",
                            videoInfo.getExtras());
                }
            }
            Properties properties = new Properties();
            UniformStatData data = StatUtil.getInitedStatData();
            data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, null, null, null, null, null);
            StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "end", UniformStatConstants.Page.PAGE_CHARGE_ACTIVITY.pageName);
            StatUtil.reportUAStream(data);
            StatUtil.reportCustomEvent("player_preview_end", properties);
        }
    }

    /**
     * Same walk as in onCompletion, but driven by a key press. It moves one step in either
     * direction, matches only on vid, and shows toasts instead of stopping playback at the ends.
     */
    private void openNextOrPrevious(boolean next) {
        if (mTVMediaPlayerMgr == null || mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null) {
            return;
        }
        TVCommonLog.i(TAG, "onCompletion ");
        TVMediaPlayerVideoInfo videoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        Video video = videoInfo.getCurrentVideo();
        Context context = QQLiveApplication.getAppContext();
        if (videoInfo.isChildrenMode() && videoInfo.isSinglecycle()) //儿童模式且开启用户单曲循环，播放视频重头开始
        {
            TVCommonLog.i(TAG, "ChildrenMode Singlecycle,this video play again");
            videoInfo.setPlayHistoryPos(0);
            mTVMediaPlayerMgr.openMediaPlayer(videoInfo);
            return;
        }
        if (videoCollection == null || videoCollection.items == null || videoCollection.items.isEmpty() || video == null) {
            TVCommonLog.i(TAG, "can't find videos,call stop,currentVideo:" + video);
            ToastTipsNew.getInstance().showToastTipsBottom(context.getString(ResHelper.getStringResIDByName(context, "open_next_prev_empty_list")));
        } else {
            Video currentVideo;
            int next1 = 0;
            while (true) {
                currentVideo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo();
                for (int i = 0; i < videoCollection.items.size(); i++) {
                    Video temp = videoCollection.items.get(i);
                    if (TextUtils.equals(currentVideo.vid, temp.vid)) {
                        if (next) {
                            next1 = i + 1; // 下一个
                        } else {
                            // A match at index 0 gives -1, which the bounds check below treats as
                            // running off the start.
                            next1 = i - 1; // 上一个
                        }
                        break;
                    }
                }
                TVCommonLog.i(TAG, "current Video" + currentVideo.vid + " | " + currentVideo.title);
                if (next1 >= videoCollection.items.size() || next1 < 0) {
                    TVCommonLog.i(TAG, "next:" + next1 + " " + "tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().isAllcycle():" + mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isAllcycle() + " ChildrenMode:" + videoInfo.isChildrenMode());
                    if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isAllcycle()) {
                        // When wrapping, going forward lands on the first item and going back
                        // lands on the last.
                        next1 = next ? 0 : videoCollection.items.size() - 1;
                    } else if (videoInfo.isChildrenMode() && (videoInfo.getPlayerIntent() == null || videoInfo.getPlayerIntent().coverIdArray == null || videoInfo.getPlayerIntent().coverIdArray.length <= 1) && videoCollection.items.size() > 1) {
                        TVCommonLog.i(TAG, "ChildrenMode mCoverIdArray is empty");
                        videoInfo.setAllcycle(true);
                        next1 = next ? 0 : videoCollection.items.size() - 1;
                    } else {
                        //都播完了，停止播放
                        TVCommonLog.i(TAG, "All videos is finish");
                        ToastTips.getInstance().showToastTipsBottom(context.getString(ResHelper.getStringResIDByName(context, next ? "open_next_already_last" : "open_prev_already_first")));
                        return;
                    }
                }
                Video targetVideo = videoCollection.items.get(next1);
                TVCommonLog.i(TAG, "next Video" + targetVideo.vid + " | " + targetVideo.title + " playStatus:" + targetVideo.playStatus + " " + videoInfo.isIgnoreCopyRight());
                if (targetVideo.isPrePlay || videoInfo.isIgnoreCopyRight() || targetVideo.playStatus == 0) {
                    // The manager's openNext or openPrev chooses the real target, and failure
                    // shows a toast without stopping playback.
                    if (next && !mTVMediaPlayerMgr.openNext(videoInfo.isAllcycle()) ||
                            !next && !mTVMediaPlayerMgr.openPrev(videoInfo.isAllcycle())) {
                        TVCommonLog.i(TAG, "open next or previous fail");
                        ToastTipsNew.getInstance().showToastTipsBottom(context.getString(ResHelper.getStringResIDByName(context, "open_next_prev_fail")));
                    } else {
                        mTVMediaPlayerMgr.updateTvMediaPlayerVideoInfo(videoInfo);
                    }
                    return;
                } else {
                    if (!TextUtils.isEmpty(targetVideo.tips)) {
                        ToastTipsNew.getInstance().cancelToastTips();
                        if (isFullScreen) {
                            ToastTipsNew.getInstance().showToastTipsBottom(targetVideo.tips + "，自动播放下一集");
                        } else {
                            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "showTips", Integer.valueOf(5), targetVideo.tips);
                        }
                        // The skip has the same effect as in onCompletion: the blocked target
                        // becomes current, so the loop continues past it in the chosen direction.
                        mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().setCurrentVideo(targetVideo);
                    }
                }
            }
        }
    }

    @Override
    public void onEnter(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus bus) {
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        mTVMediaPlayerEventBus = bus;
        ArrayList<String> topics = new ArrayList<>();
        topics.add("openPlay");
        topics.add("completion");
        topics.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_UP));  // 下一个
        topics.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.ACTION_UP));  // 上一个
        topics.add("interSwitchPlayerWindow");
        mTVMediaPlayerEventBus.addBatcEventListener(topics, this);
    }

    @Override
    public void onPlayStateUpdate(int state) {
    }

    @Override
    public void onExit() {
        // Pending "skip episode" toasts are cleared, and the fields are nulled so that any late
        // call returns at the initial null guard.
        ToastTipsNew.getInstance().cancelToastTips();
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
        mTVMediaPlayerMgr = null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType nextType) {
        // Any non-FULL window type counts as small. This flag routes skip tips to a toast when
        // full screen, or to a "showTips" event otherwise, and also feeds the pay branch.
        isFullScreen = (nextType == WindowPlayerPresenter.WindowType.FULL);
        if (!isFullScreen) {
            ToastTipsNew.getInstance().cancelToastTips();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

}
