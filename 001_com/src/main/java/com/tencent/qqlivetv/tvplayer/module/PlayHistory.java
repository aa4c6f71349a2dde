/*
 * Records how far the viewer got in the current video and writes that progress to the history
 * stores while a player session is active. onEnter registers this listener on the player event
 * bus. A play event starts tasks that repeat on the play-history thread handler, and stop,
 * completion, pause and error end them, mostly after a final save. Each save checks the video with
 * checkIsNeedSaveHistory, builds a VideoInfo with makeVideoInfo, and passes it to HistoryManager,
 * or in children mode also to RecordHelper. Counters decide which periodic saves carry the operate
 * values 1 and 4. The intervals come from a JSON config and are clamped to fixed ranges.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;
import com.tencent.qqlivetv.model.record.utils.ChildHistoryManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.ChildHistoryManagerProxy;
import app.history.RecordHelper;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerThread;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the player event listener and the module lifecycle. onEnter must run before any
 * event is handled, because every event except vodReachEnd is dropped while mTVMediaPlayerMgr is
 * null. The three runnables run on the handler from getPlayHistoryThreadHandler and read and write
 * the same fields as the event handlers.
 */
public class PlayHistory implements ITVMediaPlayerEventListener, IModuleBase {
    private static final String TAG = "PlayHistory";

    //历史广播间隔
    private static final String HISTORY_BROADCAST_INTERVAL = "history_broadcast_interval";

    //本地回写频率
    private static final String HISTORY_ADD_LOCAL = "history_add_local";

    //云端回写频率
    private static final String HISTORY_ADD_CLOUD = "history_add_cloud";

    //为0时播放开始后延时上报云端
    private static final String HISTORY_START_ADD_CLOUD = "history_start_add_cloud";
    /**
     * Default local save period in seconds, and the lower bound of its allowed range of 5 to 60.
     */
    private static final int HISTORY_LOCAL_FREQUENCY = 5;
    /**
     * Floor and fallback used by getChildHistoryFrequency when RecordHelper reports a count
     * outside 20 to 10000.
     */
    private static final int CHILD_HISTORY_FREQUENCY = 20;
    /**
     * Multiplied by 1000 for postDelayed. It is only used when mIsStartAddCloud is 0.
     */
    private static final int HISTORY_FIRST_SAVE_FREQUENCY = 5;//首次上报延时（秒）
    /**
     * Default cloud threshold in accumulated seconds, and the lower bound of its allowed range of
     * 300 to 1000.
     */
    private static final int HISTORY_CLOUD_FREQUENCY = 300;
    /**
     * Default broadcast threshold in accumulated seconds, and the lower bound of its allowed range
     * of 20 to 1000.
     */
    private static final int HISTORY_BROADCAST_FREQUENCY = 20;

    /**
     * The runnable instances are created once and reused, so removeCallbacks can find an earlier
     * post of the same object.
     */
    private HistoryRunnable mHistoryRunnable;
    private ChildHistoryRunnable mChildHistoryRunnable;

    private HistoryFirstRunnable mHistoryFirstRunnable;
    /**
     * Counts up by mHistoryAddLocalFrequency on each periodic child save and goes back to 0 when
     * it reaches getChildHistoryFrequency.
     */
    private int mChildCloudTime = 0;
    /**
     * Counts up by mHistoryAddLocalFrequency on each periodic save. For example, with a local
     * period of 5 and a cloud threshold of 300, every 60th periodic save gets operate 1. Play does
     * not reset this counter, so it carries across videos for the life of this instance.
     */
    private int mCloudTime = 0;
    /**
     * Counts up the same way as mCloudTime. With a period of 5 and an interval of 20, every 4th
     * periodic save ORs 4 into operate.
     */
    private int mBrocastTime = 0;

    /**
     * These three values stay 0 until setHistoryFrequency clamps them, and they are in seconds.
     */
    private int mHistoryBroadcastInterval = 0;
    private int mHistoryAddLocalFrequency = 0;
    private int mHistoryAddCloudFrequency = 0;

    /**
     * Refreshed from the manager by cheakPlayerEventAvailable for every event except vodReachEnd.
     * It is also replaced by RECORD_HISTORY_FORCE_PREPLAY and by loadForSingleVideoInfoOnSucc.
     */
    private TVMediaPlayerVideoInfo mTvMediaPlayerVideoInfo;
    /**
     * Set by onEnter and cleared by onExit. Once cleared, every event except vodReachEnd is
     * rejected.
     */
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;

    /**
     * Holds the existing record for the cover, read before the sub-video request is sent.
     * dealMsgHistoryNotSave puts it back if the reply says not to save.
     */
    private VideoInfo mHistoryVideoInfo;

    /**
     * Set to true by stop and completion before their saves, and set to false on play.
     * makeVideoInfo attaches ottTags only while it is true.
     */
    private boolean mIsNeedSaveTag = false;

    /**
     * Reading the config here fixes all intervals for the life of this instance.
     */
    public PlayHistory() {
        TVCommonLog.i(TAG, "enter.");
        mHistoryFirstRunnable = new HistoryFirstRunnable();
        mHistoryRunnable = new HistoryRunnable();
        mChildHistoryRunnable = new ChildHistoryRunnable();
        setHistoryFrequency();
    }

    /**
     * Reads history_configuration as JSON. optInt yields 0 for a missing key, and 0 then falls
     * below each lower bound and is replaced by the default. For example, {"history_add_local":70}
     * gives 70, which is above 60, so the period becomes 5. mIsStartAddCloud is not clamped, so a
     * missing key leaves it 0 and enables the delayed first save.
     */
    private void setHistoryFrequency() {
        String historyCFG = CommonCfgManager.getCommonCfg("history_configuration");
        try {
            // An empty string or "{}" skips parsing, so all three intervals fall through to their
            // defaults.
            if (!TextUtils.isEmpty(historyCFG) && !TextUtils.equals(historyCFG, "{}")) {
                JSONObject obj = new JSONObject(historyCFG);
                mHistoryBroadcastInterval = obj.optInt(HISTORY_BROADCAST_INTERVAL);
                mHistoryAddLocalFrequency = obj.optInt(HISTORY_ADD_LOCAL);
                mHistoryAddCloudFrequency = obj.optInt(HISTORY_ADD_CLOUD);
                mIsStartAddCloud = obj.optInt(HISTORY_START_ADD_CLOUD);
                TVCommonLog.i(TAG, "mHistoryBroadcastInterval=" + mHistoryBroadcastInterval +
                        ",mHistoryAddLocalFrequency=" + mHistoryAddLocalFrequency +
                        ",mHistoryAddCloudFrequency=" + mHistoryAddCloudFrequency +
                        ",mIsStartAddCloud = " + mIsStartAddCloud);
            }
        } catch (JSONException e) {
            // Fields assigned before the exception keep their values. The rest stay 0 and are
            // clamped below.
            TVCommonLog.e(TAG, "save JSONException:" + e.toString());
        }

        // The range checks run even after a parse failure, so each interval always ends up inside
        // its range.
        if (mHistoryBroadcastInterval < HISTORY_BROADCAST_FREQUENCY
                || mHistoryBroadcastInterval > 1000) {
            mHistoryBroadcastInterval = HISTORY_BROADCAST_FREQUENCY;
        }

        if (mHistoryAddLocalFrequency < HISTORY_LOCAL_FREQUENCY
                || mHistoryAddLocalFrequency > 60) {
            mHistoryAddLocalFrequency = HISTORY_LOCAL_FREQUENCY;
        }

        if (mHistoryAddCloudFrequency < HISTORY_CLOUD_FREQUENCY
                || mHistoryAddCloudFrequency > 1000) {
            mHistoryAddCloudFrequency = HISTORY_CLOUD_FREQUENCY;
        }

        // ChildHistoryRunnable sets this same frequency again on every tick.
        ChildHistoryManager.getInstance().setRecordFrequency(mHistoryAddLocalFrequency);

    }

    /**
     * stop and completion are registered one at a time at high priority. The other events are
     * registered as one batch through addBatcEventListener.
     */
    private void addPlayerEventListener() {
        mTVMediaPlayerEventBus.addEventListener("stop", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        mTVMediaPlayerEventBus.addEventListener("completion", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("RECORD_HISTORY_FORCE_PREPLAY");
        eventNames.add("play");
        eventNames.add("pause");
        eventNames.add("error");
        eventNames.add("vodReachEnd");
        eventNames.add("subVideosUpdate");
        mTVMediaPlayerEventBus.addBatcEventListener(eventNames, this);
    }

    /**
     * Does nothing, so every event is handled synchronously in onEvent.
     */
    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Returns null for every event. Each branch works on mTvMediaPlayerVideoInfo as refreshed by
     * the check above.
     */
    @Override
    public EventResult onEvent(PlayerEvent event) {
        // Besides gating, this call overwrites mTvMediaPlayerVideoInfo with the manager's current
        // info.
        if (!cheakPlayerEventAvailable(event)) {
            TVCommonLog.i(TAG, "cheakPlayerEventAvailable false.");
            return null;
        }

        if (TextUtils.equals(event.getEvent(), "play")) {
            dealPlayerStartEvent();
        } else if (TextUtils.equals(event.getEvent(), "stop")) {
            dealPlayerStopEvent();
        } else if (TextUtils.equals(event.getEvent(), "pause")) {
            dealPlayerPauseEvent();
        } else if (TextUtils.equals(event.getEvent(), "completion")) {
            dealPlayerCompleteEvent();
        } else if (TextUtils.equals(event.getEvent(), "error")) {
            dealPlayerErrorEvent();
        } else if (TextUtils.equals(event.getEvent(), "subVideosUpdate")) {
            // Acted on only after dealPlayerStartEvent sent a sub-video request for the current
            // play.
            if (mIsRequestSingleVideoInfo) {
                loadForSingleVideoInfoOnSucc();
            }
        } else if (TextUtils.equals(event.getEvent(), "vodReachEnd")) {
            // The first source element must be an Integer. An empty vector or a different type
            // throws and is only logged.
            try {
                int errCode = (Integer) event.getSourceVector().get(0);
                dealPlayerReachEndBroadcast(errCode);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "### event VOD_REACH_END deal err:" + e.toString());
            }
        } else if (TextUtils.equals(event.getEvent(), "RECORD_HISTORY_FORCE_PREPLAY")) {
            // The event's info replaces the one just read from the manager. The save below uses
            // cloudType 1, so operate becomes 5, and it goes through updateHistory with -1.
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = (TVMediaPlayerVideoInfo) event.getSourceVector().get(0);
            if (tvMediaPlayerVideoInfo != null) {
                mTvMediaPlayerVideoInfo = tvMediaPlayerVideoInfo;
                savePlayHistory(false, 1, true);
            }
        }
        return null;
    }

    /**
     * vodReachEnd passes without touching the info, so that handler uses whatever the last event
     * left. Every other event needs a non-null manager and a non-null info.
     */
    private boolean cheakPlayerEventAvailable(PlayerEvent event) {
        if (!TextUtils.equals(event.getEvent(), "vodReachEnd")) {
            if (mTVMediaPlayerMgr == null) {
                TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null.");
                return false;
            } else {
                mTvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
                if (mTvMediaPlayerVideoInfo == null) {
                    TVCommonLog.i(TAG, "mTvMediaPlayerVideoInfo == null.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns early if there is no handler, before any flags are reset. Otherwise it clears the
     * state left by the previous video, may request fresh video data, and then schedules the save
     * tasks.
     */
    private void dealPlayerStartEvent() {
        if (mTvMediaPlayerVideoInfo == null || (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() == null)) {
            return;
        }
        TVCommonLog.i(TAG, "dealPlayerStartEvent enter.");
        mIsNeedSaveTag = false;
        mHistoryVideoInfo = null;
        mIsRequestSingleVideoInfo = false;
        if (mTvMediaPlayerVideoInfo.getVideoCollection() != null
                && mTvMediaPlayerVideoInfo.getCurrentVideo() != null) {
            // Prefers the video's cid and falls back to the collection id. For example, an empty
            // cid with collection id "x" gives "x".
            String videoCoverId = "";
            if (TextUtils.isEmpty(mTvMediaPlayerVideoInfo.getCurrentVideo().cid)) {
                videoCoverId = mTvMediaPlayerVideoInfo.getVideoCollection().id;
            } else {
                videoCoverId = mTvMediaPlayerVideoInfo.getCurrentVideo().cid;
            }
            // A saveHistory of -1 with both ids present is the only case that sends the sub-video
            // request.
            if (mTvMediaPlayerVideoInfo.getCurrentVideo().saveHistory == -1
                    && !TextUtils.isEmpty(videoCoverId)
                    && !TextUtils.isEmpty(mTvMediaPlayerVideoInfo.getCurrentVideo().vid)) {
                TVCommonLog.d(TAG, "dealPlayerStartEvent loadForSingleVideoInfo cid=" + videoCoverId);
                mIsRequestSingleVideoInfo = true;
                // The snapshot is taken before the request, so a reply with saveHistory 0 can undo
                // any saves made while it was pending.
                mHistoryVideoInfo = HistoryManager.getRecordByCoverId(videoCoverId);
                loadForSingleVideoInfo(mTvMediaPlayerVideoInfo.getCurrentVideo());
            }
        }

        if (mIsStartAddCloud == 0) {
            mHistoryFirstRunnable.running = true;
            // Removing first keeps repeated play events from queuing the same runnable twice.
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryFirstRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().postDelayed(mHistoryFirstRunnable,
                    HISTORY_FIRST_SAVE_FREQUENCY * 1000);
        }

        mHistoryRunnable.running = true;
        TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryRunnable);
        // Posted with no delay, so the first local save happens at once. After that, the runnable
        // reposts itself every mHistoryAddLocalFrequency seconds.
        TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().post(mHistoryRunnable);

        // The child task is started only when the current info is in children mode at play time.
        if (mTvMediaPlayerVideoInfo.isChildrenMode()) {
            mChildHistoryRunnable.running = true;
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mChildHistoryRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().post(mChildHistoryRunnable);
        }
    }

    /**
     * Saves first, while the position is still current. The save uses cloudType 0, so it also
     * advances mCloudTime and mBrocastTime. The periodic runnables are then removed, and the next
     * play event posts them again.
     */
    private void dealPlayerPauseEvent() {
        TVCommonLog.i(TAG, "dealPlayerPauseEvent enter.");
        savePlayHistory(false, 0, false);
        if (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() != null) {
            mHistoryFirstRunnable.running = false;
            mHistoryRunnable.running = false;
            mChildHistoryRunnable.running = false;
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mChildHistoryRunnable);
        }
    }

    /**
     * mIsNeedSaveTag is set before saving so the final entry carries the tag image. An empty value
     * from LanmeVan.getTVSKey sends the entry through addHistory, and any other value sends it
     * through updateHistory with -1.
     */
    private void dealPlayerStopEvent() {
        if (mTvMediaPlayerVideoInfo == null) {
            return;
        }
        TVCommonLog.i(TAG, "dealPlayerStopEvent enter.");
        mIsNeedSaveTag = true;
        if (TextUtils.isEmpty(LanmeVan.getTVSKey(QQLiveApplication.getAppContext()))) {
            savePlayHistory(false, 1, false);
        } else {
            savePlayHistory(false, 1, true);
        }
        if (mTvMediaPlayerVideoInfo.isChildrenMode()) {
            savePlayChildHistory(false, 1);
        }

        if (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() != null) {
            mHistoryFirstRunnable.running = false;
            mHistoryRunnable.running = false;
            mChildHistoryRunnable.running = false;
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryFirstRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mChildHistoryRunnable);
        }
    }

    /**
     * isFinished is true here, so a normal video gets v_time -2 and a preview video gets its
     * capped end position. Both saves use cloudType 1.
     */
    private void dealPlayerCompleteEvent() {
        if (mTvMediaPlayerVideoInfo == null) {
            return;
        }
        TVCommonLog.i(TAG, "dealPlayerCompleteEvent enter.");
        mIsNeedSaveTag = true;
        savePlayHistory(true, 1, true);
        if (mTvMediaPlayerVideoInfo != null && mTvMediaPlayerVideoInfo.isChildrenMode()) {
            savePlayChildHistory(true, 1);
        }

        if (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() != null) {
            mHistoryFirstRunnable.running = false;
            mHistoryRunnable.running = false;
            mChildHistoryRunnable.running = false;
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryFirstRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mChildHistoryRunnable);
        }
    }

    /**
     * Cancels the tasks without saving, so progress since the last periodic save is not written.
     */
    private void dealPlayerErrorEvent() {
        TVCommonLog.i(TAG, "dealPlayerErrorEvent enter.");
        if (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() != null) {
            mHistoryFirstRunnable.running = false;
            mHistoryRunnable.running = false;
            mChildHistoryRunnable.running = false;
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryFirstRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mChildHistoryRunnable);
        }
    }

    /**
     * Does not call checkIsNeedSaveHistory, so the broadcast goes out even for videos whose
     * history is not saved.
     */
    private void dealPlayerReachEndBroadcast(int errCode) {
        if (mTvMediaPlayerVideoInfo == null || mTvMediaPlayerVideoInfo.getVideoCollection() == null
                || mTvMediaPlayerVideoInfo.getCurrentVideo() == null) {
            TVCommonLog.e(TAG, "sendVodVideoReachEndBroadcast videoinfo null");
            return;
        }

        VideoInfo videoInfo = makeVideoInfo(mTvMediaPlayerVideoInfo);
        OpenBroadcastManager.getInstance().sendVodVideoReachEnd(videoInfo, errCode);
    }


    /**
     * Returns RecordHelper's count clamped to a range of 20 to 10000. For example, a count of 5
     * gives 20, and 500 stays 500.
     */
    private int getChildHistoryFrequency() {
        int frequency = RecordHelper.getRecordCount();
        TVCommonLog.i(TAG, "getChildHistoryFrequency = " + frequency);
        if (frequency < CHILD_HISTORY_FREQUENCY || frequency > 10000) {
            frequency = CHILD_HISTORY_FREQUENCY;
        }

        return frequency;
    }

    /**
     * isFinished forces the finished marking. A cloudType above 0 fixes operate at 5, and 0 lets
     * the counters decide. addAnoymous chooses updateHistory with -1 over addHistory.
     */
    private void savePlayHistory(boolean isFinished, int cloudType, boolean addAnoymous) {
        if (!checkIsNeedSaveHistory()) {
            TVCommonLog.i(TAG, "savePlayHistory.isNeedSaveHistory = false.");
            return;
        }
        //当前为0不本地记录
        if (!isFinished && mTvMediaPlayerVideoInfo.getCurrentPostion() / 100 <= 0
                && !(mTvMediaPlayerVideoInfo.getCurrentVideo() != null
                && mTvMediaPlayerVideoInfo.getCurrentVideo().isPrePlay
                && (!TextUtils.isEmpty(mTvMediaPlayerVideoInfo.getCurrentVideo().prePlayId)
                || (mTvMediaPlayerVideoInfo.mPrePlay_ShowPrePlayInfo == 1 && !TextUtils.isEmpty(mTvMediaPlayerVideoInfo.mPrePlay_Tips))))) {
            // Skips saving when less than 100 ms has played, because the position divided by 100
            // is then 0. For example, a position of 99 is skipped unless the video is a pre-play
            // with a prePlayId, or with tips shown while mPrePlay_ShowPrePlayInfo is 1.
            TVCommonLog.i(TAG, "mVideoView.getCurrentVideoTime() == " + mTvMediaPlayerVideoInfo.getCurrentPostion());
        } else {
            VideoInfo historyEntry = makeVideoInfo(mTvMediaPlayerVideoInfo);
            //距结束不足5秒时视为播放结束
            if (mTvMediaPlayerVideoInfo.getDuration() > 0 && mTvMediaPlayerVideoInfo.getDuration() - mTvMediaPlayerVideoInfo.getCurrentPostion() < 5 * 1000) {
                // Less than 5000 ms from the end counts as finished. For example, a duration of
                // 600000 and a position of 596000 leave 4000, so the video is finished.
                isFinished = true;
            }
            if (mTvMediaPlayerVideoInfo.isPreViewMovie()) {
                long vtl = 0;
                try {
                    // v_tl comes from makeVideoInfo as duration divided by 1000, so it normally
                    // parses. On failure it stays 0.
                    vtl = Long.parseLong(historyEntry.v_tl);
                } catch (NumberFormatException e) {
                    TVCommonLog.e(TAG, "savePlayHistory pars error,historyEntry.v_tl=" + historyEntry.v_tl + ",e=" + e);
                }
                vtl = Math.max(vtl, 0);
                long pos = mTvMediaPlayerVideoInfo.getCurrentPostion() / 1000;
                pos = isFinished ? vtl : pos;
                // The stored position is min(pos, max(vtl - 20, 0)). For example, vtl 360 with pos
                // 350 gives 340, finished also gives 340, and vtl 10 gives 0.
                pos = Math.max(vtl - 20, 0) > pos ? pos : Math.max(vtl - 20, 0);
                historyEntry.v_time = "" + pos;
            } else {
                if (isFinished) {
                    // Finished non-preview entries store -2 instead of a position.
                    historyEntry.v_time = "-2";
                } else {
                    historyEntry.v_time = "" + mTvMediaPlayerVideoInfo.getCurrentPostion() / 1000;
                }
            }
            // This runs after the position logic, so a qualifying pre-play always stores "0", even
            // when finished.
            if (mTvMediaPlayerVideoInfo.getCurrentVideo() != null && mTvMediaPlayerVideoInfo.getCurrentVideo().isPrePlay
                    && (!TextUtils.isEmpty(mTvMediaPlayerVideoInfo.getCurrentVideo().prePlayId)
                    || (mTvMediaPlayerVideoInfo.mPrePlay_ShowPrePlayInfo == 1 && !TextUtils.isEmpty(mTvMediaPlayerVideoInfo.mPrePlay_Tips)))) {
                TVCommonLog.d(TAG, "historyEntry.set vtime = 0,pos=" + historyEntry.v_time);
                historyEntry.v_time = "0";
            }

            TVCommonLog.i(TAG, "historyEntry.v_tl=" + historyEntry.v_tl + ",viewTime=" + historyEntry.viewTime + ",isPreViewMovie=" + mTvMediaPlayerVideoInfo.isPreViewMovie() + ",vtime=" + historyEntry.v_time);

            //若是试看视频，将iSubType改为3
            if (mTvMediaPlayerVideoInfo.isPreViewMovie()) {
                // Preview videos get iSubType 3 and all others get 0. The field is reset on every
                // save.
                historyEntry.iSubType = 3;
            } else {
                historyEntry.iSubType = 0;
            }
            if (cloudType > 0) {
                // 1 | 4 gives operate 5, and the counters are left unchanged.
                historyEntry.operate = 1;
                historyEntry.operate |= 4;
            } else {
                TVCommonLog.d(TAG, "mHistoryAddCloudFrequency = " + mHistoryAddCloudFrequency + ",mHistoryBroadcastInterval =" + mHistoryBroadcastInterval + ",mHistoryAddLocalFrequency = " + mHistoryAddLocalFrequency);
                // Both counters advance by one local period per periodic save, whether it was
                // triggered by the runnable or by a pause.
                mCloudTime = mCloudTime + mHistoryAddLocalFrequency;
                mBrocastTime = mBrocastTime + mHistoryAddLocalFrequency;

                // The cloud check sets operate outright, so the broadcast bit below must be ORed
                // in after it.
                if (mCloudTime >= mHistoryAddCloudFrequency) {
                    mCloudTime = 0;
                    historyEntry.operate = 1;
                } else {
                    historyEntry.operate = 0;
                }

                if (mBrocastTime >= mHistoryBroadcastInterval) {
                    mBrocastTime = 0;
                    historyEntry.operate |= 4;
                }
            }

            // Both calls receive the same entry. Only the HistoryManager method differs.
            if (addAnoymous) {
                TVCommonLog.i(TAG, "SaveHistoryWithoutLogin");
                HistoryManager.updateHistory(historyEntry, -1);
            } else {
                HistoryManager.addHistory(historyEntry);
            }
        }
    }

    /**
     * Unlike savePlayHistory, there is no pre-play exception and no anonymous path. Preview videos
     * store -3, and the entry goes to RecordHelper.saveRecord.
     */
    private void savePlayChildHistory(boolean isFinished, int cloudType) {
        if (!checkIsNeedSaveHistory()) {
            TVCommonLog.i(TAG, "savePlayChildHistory.isNeedSaveHistory = false.");
            return;
        }

        if (!isFinished && mTvMediaPlayerVideoInfo.getCurrentPostion() / 100 <= 0) {
            TVCommonLog.i(TAG, "savePlayChildHistory mVideoView.getCurrentVideoTime() == " + mTvMediaPlayerVideoInfo.getCurrentPostion());
        } else {
            VideoInfo historyEntry = makeVideoInfo(mTvMediaPlayerVideoInfo);
            //距结束不足5秒时视为播放结束
            if (mTvMediaPlayerVideoInfo.getDuration() > 0 && mTvMediaPlayerVideoInfo.getDuration() - mTvMediaPlayerVideoInfo.getCurrentPostion() < 5 * 1000) {
                isFinished = true;
            }
            if (mTvMediaPlayerVideoInfo.isPreViewMovie()) {
                TVCommonLog.d(TAG, "savePlayChildHistory mTvMediaPlayerVideoInfo.isPreViewMovie");
                historyEntry.v_time = "-3";
            } else {
                if (isFinished) {
                    historyEntry.v_time = "-2";
                } else {
                    historyEntry.v_time = "" + mTvMediaPlayerVideoInfo.getCurrentPostion() / 1000;
                }
            }

            TVCommonLog.i(TAG, "savePlayChildHistory historyEntry.v_time=" + historyEntry.v_time + " vid : " + historyEntry.v_vid);

            if (cloudType > 0) {
                historyEntry.operate = 1;
                TVCommonLog.i(TAG, "zita operate = 1 add to cloud");
            } else {
                TVCommonLog.i(TAG, "zita operate = 1 add to local");
                // Adds a period, plus 1 more while the sum is below the threshold. With a period
                // of 5 and a threshold of 20, the counter goes 6, 12, 18, then 23, and the fourth
                // tick resets it to 0 with operate 1. The threshold is read again from
                // RecordHelper on each tick.
                mChildCloudTime = mChildCloudTime + mHistoryAddLocalFrequency;
                if (mChildCloudTime < getChildHistoryFrequency()) {
                    mChildCloudTime = mChildCloudTime + 1;
                    historyEntry.operate = 0;
                } else {
                    TVCommonLog.i(TAG, "zita mChildCloudTime add to cloud");
                    mChildCloudTime = 0;
                    historyEntry.operate = 1;
                }
            }
            RecordHelper.saveRecord(historyEntry);
        }
    }

    /**
     * The checks run in order, and the first one that fails returns false. A saveHistory of 0
     * blocks saving, but -1 passes, so saving goes on while the sub-video request is pending.
     */
    private boolean checkIsNeedSaveHistory() {
        // A watch-history tag of "0" turns off all saving, before any video data is looked at.
        if ("0".equals(TvBaseHelper.getWatchHistoryTag())) {
            return false;
        }
        if (mTvMediaPlayerVideoInfo == null) {
            TVCommonLog.i(TAG, "isNeedSaveHistory mTvMediaPlayerVideoInfo = null");
            return false;
        }

        VideoCollection videoCollection = mTvMediaPlayerVideoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.i(TAG, "isNeedSaveHistory videoCollection = null");
            return false;
        }
        if (videoCollection.items == null) {
            TVCommonLog.i(TAG, "isNeedSaveHistory isNeedSaveHistory videos = null");
            return false;
        }
        Video video = videoCollection.getCurrentVideo();
        if (video == null) {
            TVCommonLog.i(TAG, "isNeedSaveHistory video = null");
            return false;
        }

        if (mTvMediaPlayerVideoInfo.isProjection()) {
            TVCommonLog.i(TAG, "isNeedSaveHistory isProjection");
            return false;
        }

        if (mTvMediaPlayerVideoInfo.isLive()) {
            TVCommonLog.i(TAG, "isNeedSaveHistory isLive");
            return false;
        }

        if (video.saveHistory == 0) {
            TVCommonLog.i(TAG, "isNeedSaveHistory video.saveHistory = " + video.saveHistory);
            return false;
        }
        // Rejects only when all three ids are empty. Any one of them is enough for makeVideoInfo
        // to fill a cover id or vid.
        if (TextUtils.isEmpty(video.coverId) && TextUtils.isEmpty(videoCollection.id) && TextUtils.isEmpty(video.vid)) {
            TVCommonLog.i(TAG, "isNeedSaveHistory cover_id = null");
            return false;
        }

        //需付费且不可试看时不保存
        if (mTvMediaPlayerVideoInfo.issNeedPay() && !mTvMediaPlayerVideoInfo.isPreViewMovie()) {
            TVCommonLog.i(TAG, "isNeedSaveHistory PreViewtime = 0");
            return false;
        }

        // A trailer is saved only when every item in the collection is a trailer. A single
        // non-trailer item rejects it.
        if (video.isTrailer) {
            TVCommonLog.i(TAG, "isNeedSaveHistory isTrailer = true");
            boolean allTrailer = true;
            for (Video tempVideo : videoCollection.items) {
                if (!tempVideo.isTrailer) {
                    allTrailer = false;
                    break;
                }
            }
            if (!allTrailer) {
                TVCommonLog.i(TAG, "isNeedSaveHistory allTrailer = flase");
                return false;
            }
        }
        boolean isTrailerCover = PlayerUtil.isTrailerCover(video, videoCollection.items);
        // Trailers and trailer covers return here, so they skip the zero-position check below.
        if (video.isTrailer || isTrailerCover) {
            TVCommonLog.i(TAG, "video.isTrailer || isTrailerCover true");
            return true;
        }
        // Only when getPt returns CH or CHIQ is a position of 0 or less rejected.
        if (mTvMediaPlayerVideoInfo.getCurrentPostion() <= 0
                && (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ"))) {
            TVCommonLog.i(TAG, "CH || CHIQ getCurrentPostion <=0 ");
            return false;
        }
        TVCommonLog.d(TAG, "isNeedSaveHistory end true");
        return true;
    }

    /**
     * Needs a non-null collection, a current video and a non-null items list, because all three
     * are dereferenced without checks. For most fields it prefers the collection and falls back to
     * the player intent. If both are absent, the field stays unset.
     */
    private VideoInfo makeVideoInfo(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo) {
        VideoInfo videoInfo = new VideoInfo();

        VideoCollection videoCollection = tvMediaPlayerVideoInfo.getVideoCollection();
        Video video = videoCollection.getCurrentVideo();
        videoInfo.pid = tvMediaPlayerVideoInfo.pid;
        videoInfo.c_title = tvMediaPlayerVideoInfo.getCollectionTitle();
        videoInfo.v_title = video.title;
        // Duration is stored in seconds as a string. For example, 5400000 gives "5400".
        videoInfo.v_tl = "" + tvMediaPlayerVideoInfo.getDuration() / 1000;

        if (TextUtils.isEmpty(video.coverId)) {
            videoInfo.c_cover_id = videoCollection.id;
        } else {
            videoInfo.c_cover_id = video.coverId;
        }

        // A non-empty stars id blanks the cover id, even when one was found above.
        if (!TextUtils.isEmpty(tvMediaPlayerVideoInfo.getStarsId())) {
            videoInfo.c_cover_id = "";
        }

        // prePlayId is used only when isPrePlay is true and prePlayId is non-empty. Otherwise vid
        // is used.
        if (TextUtils.isEmpty(video.prePlayId) || !video.isPrePlay) {
            videoInfo.v_vid = video.vid;
        } else if (video.isPrePlay) {
            videoInfo.v_vid = video.prePlayId;
        }

        // matchid, competitionid and cateid are copied from the differently named matchId,
        // director and area. Keep this mapping when either type changes.
        videoInfo.matchid = video.matchId;
        videoInfo.competitionid = video.director;
        videoInfo.cateid = video.area;

        // Stores the number of items as a string.
        videoInfo.c_ep_num = "" + videoCollection.items.size();
        // The time from RenbeLixManager is divided by 1000 and cast to int.
        videoInfo.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000);
        // If there is no current definition, iHD keeps its default value.
        if (tvMediaPlayerVideoInfo.getDefinition() != null && tvMediaPlayerVideoInfo.getDefinition().currentInfo != null) {
            videoInfo.iHD = getIHD(tvMediaPlayerVideoInfo.getDefinition().currentInfo.getDefn());
        } else {
            TVCommonLog.e(TAG, "HD is null");
        }

        if (tvMediaPlayerVideoInfo.isChildrenMode()) {
            videoInfo.isChildMode = 1;
        }
        if (!TextUtils.isEmpty(videoCollection.extraInfo)) {
            videoInfo.c_second_title = videoCollection.extraInfo;
        } else if (tvMediaPlayerVideoInfo.getPlayerIntent() != null) {
            videoInfo.c_second_title = tvMediaPlayerVideoInfo.getPlayerIntent().csSecondTitle;
        }

        if (!TextUtils.isEmpty(videoCollection.coverImageUrl)) {
            videoInfo.c_pic_url = videoCollection.coverImageUrl;
        } else if (tvMediaPlayerVideoInfo.getPlayerIntent() != null) {
            videoInfo.c_pic_url = tvMediaPlayerVideoInfo.getPlayerIntent().hImageUrl;
        }

        if (!TextUtils.isEmpty(videoCollection.updateInfo)) {
            videoInfo.c_pic3_url = videoCollection.updateInfo;
        } else if (tvMediaPlayerVideoInfo.getPlayerIntent() != null) {
            videoInfo.c_pic3_url = tvMediaPlayerVideoInfo.getPlayerIntent().vImageUrl;
            TVCommonLog.d(TAG, "makeVideoInfo.vimg=" + videoInfo.c_pic3_url);
        }


        // A coverType of 0 counts as absent, which lets the intent's ctypeId be used.
        if (videoCollection.coverType != 0) {
            videoInfo.c_type = "" + videoCollection.coverType;
        } else if (tvMediaPlayerVideoInfo.getPlayerIntent() != null) {
            videoInfo.c_type = "" + tvMediaPlayerVideoInfo.getPlayerIntent().ctypeId;
        }

        // Only the first image tag is used; an empty list falls back to the intent tag.
        if (videoCollection.imageTags != null && !videoCollection.imageTags.isEmpty()) {
            videoInfo.v_imgtag = videoCollection.imageTags.get(0).getImageUrl();
        } else if (tvMediaPlayerVideoInfo.getPlayerIntent() != null) {
            videoInfo.v_imgtag = tvMediaPlayerVideoInfo.getPlayerIntent().imageTag;
        }
        // Builds a single 110 by 110 tag of type 1 from v_imgtag. This happens only while
        // mIsNeedSaveTag is set and the tag URL is non-empty.
        if (mIsNeedSaveTag && !TextUtils.isEmpty(videoInfo.v_imgtag)) {
            ArrayList<OttTagImage> ottTagImages = new ArrayList<OttTagImage>();
            OttTagImage ottTagImage = new OttTagImage();
            ottTagImage.height = 110;
            ottTagImage.width = 110;
            ottTagImage.tagImageTyp = 1;
            ottTagImage.strPicUrl = videoInfo.v_imgtag;
            ottTagImages.add(ottTagImage);
            videoInfo.ottTags = ottTagImages;
            TVCommonLog.i(TAG, "imgtag = " + videoInfo.v_imgtag);
        }

        // columnid and otype have no collection source, so they are set only when an intent
        // exists.
        if (tvMediaPlayerVideoInfo.getPlayerIntent() != null) {
            videoInfo.columnid = tvMediaPlayerVideoInfo.getPlayerIntent().columnId;
            videoInfo.otype = tvMediaPlayerVideoInfo.getPlayerIntent().jumpType;
        }
        TVCommonLog.i(TAG, "makeVideoInfo.cid = " + videoInfo.c_cover_id + ",vid = " + video.vid + ",c_title = " + videoInfo.c_title +
                ",v_title = " + videoInfo.v_title + ",c_pic3_url = " + videoInfo.c_pic3_url + ",c_pic_url = " + videoInfo.c_pic_url +
                ",c_type = " + videoInfo.c_type + ",viewTime =" + videoInfo.viewTime + ",duration = " + videoInfo.v_tl +
                ",otype = " + videoInfo.otype + ",matchid=" + videoInfo.matchid + ",competitionid=" + videoInfo.competitionid + ",cateid=" + videoInfo.cateid + ",pid=" + videoInfo.pid);
        return videoInfo;
    }

    /**
     * Maps fhd to 0, shd to 1, hd to 2, sd to 3 and uhd to 4. Null or any other string gives 1,
     * the same as shd.
     */
    private int getIHD(String mDefn) {
        if (TextUtils.equals(mDefn, "fhd")) {
            return 0;
        }

        if (TextUtils.equals(mDefn, "shd")) {
            return 1;
        }

        if (TextUtils.equals(mDefn, "hd")) {
            return 2;
        }

        if (TextUtils.equals(mDefn, "sd")) {
            return 3;
        }

        if (TextUtils.equals(mDefn, "uhd")) {
            return 4;
        }

        return 1;
    }

    /**
     * Switching windows needs no history work.
     */
    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType type) {
    }

    /**
     * Must be called before events are expected. It stores the manager and bus, which
     * addPlayerEventListener needs.
     */
    @Override
    public void onEnter(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        this.mTVMediaPlayerMgr = tvMediaPlayerMgr;
        this.mTVMediaPlayerEventBus = tvMediaPlayerEventBus;
        addPlayerEventListener();
    }

    /**
     * Resume, pause and play-state updates are ignored. Saving is driven only by the events
     * registered above.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPlayStateUpdate(int state) {

    }

    /**
     * Unregisters first, so no event can arrive during teardown. If the periodic task is still
     * marked running, the full stop path performs the final save. Otherwise the tasks are only
     * cancelled. The references are cleared last, because dealPlayerStopEvent does not need them
     * but later events would.
     */
    @Override
    public void onExit() {
        TVCommonLog.i(TAG, "onDestroy.");
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeEventListener(this);
        }
        if (mHistoryRunnable.running) {
            dealPlayerStopEvent();
        } else if (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() != null) {
            mHistoryFirstRunnable.running = false;
            mHistoryRunnable.running = false;
            mChildHistoryRunnable.running = false;
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryFirstRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mChildHistoryRunnable);
        }
        // Reads the last info seen, since it is not refreshed here.
        if (mTvMediaPlayerVideoInfo != null && mTvMediaPlayerVideoInfo.isChildrenMode()) {
            ChildHistoryManagerProxy.getInstance().resetRecordTime();
        }

        mTVMediaPlayerEventBus = null;
        mTVMediaPlayerMgr = null;
    }

    /**
     * Saves with cloudType 0 and then reposts itself. For example, a period of 5 repeats every
     * 5000 ms. The running flag stops the chain even if a post was already queued when the flag
     * was cleared.
     */
    class HistoryRunnable implements Runnable {

        boolean running = true;

        @Override
        public void run() {
            if (running) {
                savePlayHistory(false, 0, false);
                if (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() != null) {
                    TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().postDelayed(mHistoryRunnable, mHistoryAddLocalFrequency * 1000);
                }
            } else {
                TVCommonLog.i(TAG, "mHistoryRunnable stopped");
            }
        }
    }

    /**
     * Sets the child record frequency, saves with cloudType 0, and reposts itself at the same
     * period as HistoryRunnable.
     */
    class ChildHistoryRunnable implements Runnable {

        boolean running = true;

        @Override
        public void run() {
            if (running) {
                ChildHistoryManager.getInstance().setRecordFrequency(mHistoryAddLocalFrequency);
                savePlayChildHistory(false, 0);
                if (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() != null) {
                    TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().postDelayed(mChildHistoryRunnable, mHistoryAddLocalFrequency * 1000);
                }
            } else {
                TVCommonLog.i(TAG, "mChildHistoryRunnable stopped");
            }
        }
    }

    /**
     * The reply arrives later as a subVideosUpdate event, which onEvent sends to
     * loadForSingleVideoInfoOnSucc.
     */
    private void loadForSingleVideoInfo(Video video) {
        if (mTVMediaPlayerMgr != null) {
            mTVMediaPlayerMgr.RequestSub(video);
        }
    }

    /**
     * Takes fresh info from the manager. Only a saveHistory of exactly 0 acts. Any other value
     * leaves the running tasks alone.
     */
    private void loadForSingleVideoInfoOnSucc() {
        if (mTVMediaPlayerMgr != null) {
            mTvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (mTvMediaPlayerVideoInfo != null && mTvMediaPlayerVideoInfo.getCurrentVideo() != null
                    && mTvMediaPlayerVideoInfo.getCurrentVideo().saveHistory == 0) {
                dealMsgHistoryNotSave();
            }
        }
    }

    //媒资域更新回来以后，可以确定saveHistory的值
    private void dealMsgHistoryNotSave() {
        TVCommonLog.i(TAG, "dealMsgHistoryNotSave ============ ");
        // With no earlier record, the entry for the current video is deleted. Otherwise the
        // snapshot is added back over what the saves wrote while the request was pending.
        if (mHistoryVideoInfo == null) {
            if (mTvMediaPlayerVideoInfo != null && mTvMediaPlayerVideoInfo.getVideoCollection() != null
                    && mTvMediaPlayerVideoInfo.getCurrentVideo() != null) {
                TVCommonLog.i(TAG, "dealMsgHistoryNotSave deleteRecord:" + mTvMediaPlayerVideoInfo.getCurrentVideo().vid);
                HistoryManager.deleteHistory(makeVideoInfo(mTvMediaPlayerVideoInfo));
            }
        } else {
            HistoryManager.addHistory(mHistoryVideoInfo);
        }
        // The running flags are left unchanged, so onExit still takes the stop path. Its save then
        // stops in checkIsNeedSaveHistory, because saveHistory is 0.
        if (TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler() != null) {
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryFirstRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mHistoryRunnable);
            TVMediaPlayerThread.getInstance().getPlayHistoryThreadHandler().removeCallbacks(mChildHistoryRunnable);
        }
    }

    /**
     * Field initializers run before the constructor body, so the value set by setHistoryFrequency
     * is kept.
     */
    private int mIsStartAddCloud = 0;

    /**
     * Set during play only when a sub-video request was sent. It lets subVideosUpdate reach
     * loadForSingleVideoInfoOnSucc.
     */
    private boolean mIsRequestSingleVideoInfo = false;

    /**
     * A one-shot task posted HISTORY_FIRST_SAVE_FREQUENCY seconds after play. Its save uses
     * cloudType 1, so operate is 5 and the entry goes through addHistory.
     */
    class HistoryFirstRunnable implements Runnable {

        boolean running = true;

        @Override
        public void run() {
            TVCommonLog.i(TAG, "mHistoryFirstRunnable add to cloud");
            savePlayHistory(false, 1, false);
            // mTvMediaPlayerVideoInfo can be cleared by a later event before this runs, so it is
            // read once and checked here.
            TVMediaPlayerVideoInfo videoInfo = mTvMediaPlayerVideoInfo;
            if (videoInfo != null && videoInfo.isChildrenMode()) {
                savePlayChildHistory(false, 1);
            }
        }
    }
}
