/*
 * Performs the per-tick playback checks for the current video each time it runs. These are a
 * heartbeat report, the next-episode info event, the end-credits skip toast or last-episode
 * handling, preloading the next video, and a one-shot near-end notice. It reads the manager's
 * video info on every run and posts its results to the event bus. MiscModule owns the instance,
 * sets its window mode and threshold, and calls reset when a video starts so the once-per-video
 * flags can fire again. mSystemSkipSetting is static, shared by all instances and written by
 * MiscModule.
 */
package com.tencent.qqlivetv.tvplayer.module.misc;

import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.videoplayer.VODPreloadManager;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.widget.ToastTipsNew;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateRunnable implements Runnable {
    private static final String TAG = "MISC-UpdateRunnable";

    /**
     * Milliseconds counted for each run when turning mReportTick into elapsed time for the
     * heartbeat.
     */
    private static final long UPDATE_PLAYING_DURATION = 900;
    // 是否开启系统跳过片头片尾设置
    public static boolean mSystemSkipSetting = false;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private TVMediaPlayerEventBus mMediaPlayerEventBus;

    // 心跳信息上报
    private long mReportHeartBeat = 25 * 60 * 1000l;
    /**
     * The heartbeat period is 25 × 60 × 1000 = 1,500,000 ms. Since tick × 900 must exceed it, a
     * report is sent at tick 1667, and then the tick count restarts from 0.
     */
    private long mReportTick = 0l;

    // 播放器是否为全屏模式
    private boolean mIsFull = false;

    // 片尾提示是否已处理过
    private boolean mIsSkipVideoToastShow = false;

    // 缓存处理
    private static final int END_VIDEO_REMIND_POS = 5 * 1000;// 结束提醒提前多少毫秒
    private static final int END_VIDEO_PRELOAD_NEXT_VID_POS = 2 * 60 * 1000; //当前视频多少时间预加载下一个视频
    /**
     * Allows one preload task per video until reset. It stays false if adding the task throws, so
     * the preload is retried on the next run.
     */
    private boolean mIsPreloadNextVid = false; //标志是否预加载过下一个视频

    // 点播即将结束的通知阈值（秒），0-默认不开启，剩余时间小于该值时发出通知
    private int mVodFinishNotifyThreshold = 0;
    /**
     * Makes the vodReachEnd event fire once per video until reset.
     */
    private boolean mIsNotifyVideoFinishing = false;


    public UpdateRunnable(TVMediaPlayerMgr mediaPlayerMgr, TVMediaPlayerEventBus eventBus) {
        mTVMediaPlayerMgr = mediaPlayerMgr;
        mMediaPlayerEventBus = eventBus;
    }

    protected TVMediaPlayerEventBus getEventBus() {
        return mMediaPlayerEventBus;
    }
    /**
     * 更新播放管理器和事件总线
     */
    public void updateMediaPlayerMgrAndEvBus(TVMediaPlayerMgr mediaPlayerMgr, TVMediaPlayerEventBus eventBus) {
        // Used when MiscModule re-enters with a new manager and bus but keeps this instance.
        mTVMediaPlayerMgr = mediaPlayerMgr;
        mMediaPlayerEventBus = eventBus;
    }

    /**
     * 点播即将结束的通知阈值
     * 0-默认不开启
     * @param fBoundary 时间s
     */
    public void setVodFinishNotifyThreshold(int fBoundary) {
        mVodFinishNotifyThreshold = fBoundary;
    }

    public void setNotifyVideoFinishing(boolean isNotifyVideoFinishing) {
        mIsNotifyVideoFinishing = isNotifyVideoFinishing;
    }

    public boolean isFull() {
        return mIsFull;
    }

    public void setFull(boolean isFull) {
        mIsFull = isFull;
    }

    @Override
    public void run() {

        // Without a manager or video info the run does nothing, and the heartbeat tick does not
        // advance either.
        if (mTVMediaPlayerMgr == null || mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null) {
            TVCommonLog.e(TAG, "UpdateRunnable fail !!!!");
            return;
        }

        mReportTick++;
        if ((mReportTick * UPDATE_PLAYING_DURATION) > mReportHeartBeat) {
            reportPlayStatus();
            mReportTick = 0;
        }

        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        // endPos is where the end credits start, read from the video's end field in seconds, so
        // "120" becomes 120,000 ms. It is 0 when the field is absent. Only videos longer than
        // 5,000 ms that have a current video are processed.
        long endPos = 0;
        // 片尾提示
        if (tvMediaPlayerVideoInfo.getCurrentVideo() != null
                && tvMediaPlayerVideoInfo.getDuration() > END_VIDEO_REMIND_POS) {
            if (!TextUtils.isEmpty(tvMediaPlayerVideoInfo.getCurrentVideo().end)) {
                endPos = Long.valueOf(tvMediaPlayerVideoInfo.getCurrentVideo().end) * 1000;
            }

            // Example: with a duration of 2,700,000, a position of 2,576,000 and an endPos of
            // 120,000, this is 4,000 ms to the credits. The value can go negative once the credits
            // have started.
            long startTimeOutPos = 0;// 距片尾（或视频结束）的剩余时间
            if (endPos <= 0) {
                startTimeOutPos = tvMediaPlayerVideoInfo.getDuration() - tvMediaPlayerVideoInfo.getCurrentPostion();
            } else {
                startTimeOutPos = tvMediaPlayerVideoInfo.getDuration()
                        - tvMediaPlayerVideoInfo.getCurrentPostion() - endPos;
            }

            // Measures to the credits only when the system skip setting is on, otherwise to the
            // real end of the video.
            long remaining_time = mSystemSkipSetting ? (tvMediaPlayerVideoInfo.getDuration()
                    - tvMediaPlayerVideoInfo.getCurrentPostion() - endPos)
                    : (tvMediaPlayerVideoInfo.getDuration() - tvMediaPlayerVideoInfo.getCurrentPostion());
            /** 处理下一集信息 */
            if (remaining_time < END_VIDEO_REMIND_POS
                    && !tvMediaPlayerVideoInfo.getCurrentVideo().isPrePlay) {
                // No flag guards this, so the event is posted on every run while under 5,000 ms.
                // In the example above it fires at 4,000.
                TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus,
                        "show_next_video_info");
            }

            // 预览片或处于提示弹窗阶段时，不再弹出toast提示,
            if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isPreViewMovie()
                    || mIsSkipVideoToastShow
                    || mTVMediaPlayerMgr.isShowingAD()
                    || tvMediaPlayerVideoInfo.getVideoCollection().items.isEmpty()) {
                // A preview, an already handled toast, a playing ad, or an empty collection skips
                // the end handling. The empty check also keeps the last-item lookup below from
                // indexing an empty list.
                ;
            }
            /**处理片尾 */
            else {
                // Videos are matched by vid against the collection's final item to detect the last
                // episode.
                Video lastVideo = tvMediaPlayerVideoInfo.getVideoCollection().items
                        .get(tvMediaPlayerVideoInfo.getVideoCollection().items
                                .size() - 1);

                // For the last episode, an operation-intervene target posts its event with the
                // remaining time minus 500 ms on every run under 12 s. Otherwise, in children mode
                // without single-cycle play, the flag is set under 10 s so no further end toast is
                // handled for this video.
                if (TextUtils.equals(tvMediaPlayerVideoInfo.getCurrentVideo().vid, lastVideo.vid)) {
                    String cid = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id;
                    if (startTimeOutPos < 12000L && DetailInfoManager.getInstance().isOperationIntervene(cid, lastVideo.vid)) {
                        TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus,
                                "operation_intervene", startTimeOutPos - 500, cid);
                    } else if (tvMediaPlayerVideoInfo.isChildrenMode() &&
                            !tvMediaPlayerVideoInfo.isSinglecycle() && startTimeOutPos < 10000L) {
                        mIsSkipVideoToastShow = true;
                    }
                } else {
                    // 剧集片尾需要跳过的地方，需要提示
                    if (endPos > 0 && mSystemSkipSetting && startTimeOutPos <= END_VIDEO_REMIND_POS) {
                        // Only non-last episodes that have credits and the skip setting on get
                        // here. The skip toast is shown once, within 5 s of the credits, in the
                        // bottom toast for full window or as a bus event for the small window.
                        if (mIsFull) {
                            ToastTipsNew.getInstance().showToastTipsBottom(QQLiveApplication.getAppContext().getResources().getString(ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(), "video_player_loading_end")), 1);
                        } else {
                            String title = QQLiveApplication.getAppContext().getResources().getString(ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(), "video_player_loading_end"));
                            TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus, "smallWindowsToast", title);
                        }
                        mIsSkipVideoToastShow = true;
                    }
                }
            }

            // The preload window is from 0 up to 120,000 ms before the credits, or before the end
            // when there are no credits.
            if (AndroidNDKSyncHelper.isSupportCgiPreload()) {
                // 到达预加载时间点，添加 预加载任务
                if (startTimeOutPos > 0 && startTimeOutPos <= END_VIDEO_PRELOAD_NEXT_VID_POS && !mIsPreloadNextVid) {
                    try {
                        if (tvMediaPlayerVideoInfo.getVideoCollection() != null) {
                            ArrayList<Video> videos = tvMediaPlayerVideoInfo.getVideoCollection().items;
                            if (videos != null && !videos.isEmpty()) {
                                // The next position wraps to the first item after the last one.
                                // For example, in three videos, index 2 gives 3, which becomes 0.
                                // A current video that is not in the list gives index -1 + 1 = 0.
                                int nNextPos = videos.indexOf(tvMediaPlayerVideoInfo.getCurrentVideo()) + 1;
                                if (nNextPos >= videos.size()) {
                                    nNextPos = 0;
                                }
                                Video nextvideo = videos.get(nNextPos);
                                long start = 0l;
                                // headTime is passed through as read, or 0 when it is empty.
                                if (!TextUtils.isEmpty(nextvideo.headTime)) {
                                    start = Long.valueOf(nextvideo.headTime);
                                }
                                /* 获取系统清晰度设置 */
                                String definition = AppUtils.getSystemDefinitionSetting(QQLiveApplication.getAppContext());
                                TVCommonLog.i(TAG, "### onVideoPlayPos setNextVid nNextPos:" + nNextPos + ", szie:" + videos.size() + ", NextVid:" + nextvideo.vid);
                                TVCommonLog.i(TAG, "### onVideoPlayPos setNextVid definition:" + definition + ", mIsCharge:" + tvMediaPlayerVideoInfo.isCharge() + ", startPos:" + start + ", endPos:" + endPos);
                                // endPos here is the current video's end point, not the next
                                // video's. mIsPreloadNextVid limits this to one task per video
                                // until reset(). The current addPreloadTask takes the collection's play
                                // parameters where the older one took a constant 5.
                                VODPreloadManager.getInstance().addPreloadTask(nextvideo.vid, definition, tvMediaPlayerVideoInfo.isCharge(), start, endPos, tvMediaPlayerVideoInfo.getVideoCollection().playExternalParam);
                                // Any throw before this point is only logged by the catch, which
                                // leaves the flag false.
                                mIsPreloadNextVid = true;
                            } else {
                                TVCommonLog.i(TAG, "### onVideoPlayPos setNextVid not need preload.");
                            }
                        }
                    } catch (Throwable e) {
                        TVCommonLog.i(TAG, "### onVideoPlayPos preload next vid err.");
                    }
                }
            }

            // Example: a threshold of 30 fires when fewer than 30,000 ms remain, counted to the
            // credits if endPos is set. It fires once per video for non-live content, and the
            // event carries the threshold in seconds.
            if ("CHIQ".equals(TvBaseHelper.getPt()) && !tvMediaPlayerVideoInfo.isLive() && mVodFinishNotifyThreshold > 0 && !mIsNotifyVideoFinishing && startTimeOutPos < mVodFinishNotifyThreshold * 1000) {
                mIsNotifyVideoFinishing = true;
                PlayerEvent playerEvent = EventFactory.creatEventProduct("vodReachEnd");
                playerEvent.addSource(mVodFinishNotifyThreshold);//通知阈值（秒）
                getEventBus().postEvent(playerEvent);
            }
        }
    }

    /**
     * play_status is "1" while the manager reports playing and "2" in every other state.
     */
    private void reportPlayStatus() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("apk_name", "PlayerActivity");
        params.put("guid", TvBaseHelper.getGUID());
        params.put("openid", AccountProxy.getOpenID());
        params.put("openid_type", "qq");
        params.put("qua", TvBaseHelper.getTvAppQUA(false));
        if (mTVMediaPlayerMgr.isPlaying()) {
            params.put("play_status", "1");
        } else {
            params.put("play_status", "2");
        }
        PlayerReport.playerReport("", "event_player_is_playing", "event_player_is_playing", params, true, null, mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo(), null, null);
    }

    /**
     * Called by MiscModule on openPlay, on prepared, and on exit. The window mode and threshold
     * are left unchanged.
     */
    public void reset() {
        mIsSkipVideoToastShow = false;
        mIsPreloadNextVid = false;
        mIsNotifyVideoFinishing = false;
    }
}
