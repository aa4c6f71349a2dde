/*
 * Keeps the player's playback speed consistent across videos, shows a toast suggesting speed
 * control after repeated forward seeks, and reports how long raised speeds were used. onEnter
 * subscribes the instance to player events, and onEvent routes each one. openPlay resets seek
 * counting, prepared and play_speed_update start or settle duration timing, pause and play bank or
 * resume that timing, and stop, error and completion report it. On each play event, onVideoUpdate
 * compares a SpeedMemory of the current video with the previous one to keep the last speed or fall
 * back to normal. Counters in LocalCache limit how often the toast appears.
 */
package com.tencent.qqlivetv.tvplayer.module;

import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.model.VarietyItem;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.DateUtils;
import com.tencent.qqlivetv.model.detail.IPlaylist;
import com.tencent.qqlivetv.model.localcache.LocalCache;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.ToastTips;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 1.倍速状态显示
 * 2.倍速快进的提示吐丝
 * 3.断点续播处理
 * 4.倍速相关打点记录
 */
public class PlaySpeeding implements ITVMediaPlayerEventListener, IModuleBase
{
    public static final String PLAY_SPEED_NEW_FLAG = "PLAY_SPEED_NEW_FLAG";

    private static final String TAG = "PlaySpeeding";
    /**
     * LocalCache keys for the last time the toast was shown, how many shows are counted, and
     * whether the user changed speed so the toast stays hidden.
     */
    private static final String PLAY_SPEED_TIPS_LAST_TIME = "PLAY_SPEED_TIPS_LAST_TIME";
    private static final String PLAY_SPEED_TIPS_IN_VER = "PLAY_SPEED_TIPS_IN_VER";
    private static final String PLAY_SPEED_TIPS_HIDE = "PLAY_SPEED_TIPS_HIDE";
    /**
     * Subscription to speed-control events needs fewer than 3 counted shows, while showing the
     * toast allows at most 3. The toast is checked when a gesture starts while exactly 4 forward
     * seeks are counted.
     */
    private static final int PLAY_SPEED_TIPS_IN_VER_TIMES = 3;
    private static final int PLAY_SPEED_TIPS_IN_TRIGGER_TIMES = 4;
    public static final boolean DEBUG_SWITCH = false;

    /**
     * Selectable speeds in order; mLastSpeedIndex stores an index into this list, and index 0,
     * normal speed, is never timed or reported.
     */
    private static List<PlaySpeed> sPlaySpeedList = new ArrayList<>();
    static {
        sPlaySpeedList.add(PlaySpeed.SPEED__ORIGIN);
        sPlaySpeedList.add(PlaySpeed.SPEED__1_25X);
        sPlaySpeedList.add(PlaySpeed.SPEED__1_5X);
    }

    /**
     * Holds the most recently constructed instance; null until one is built.
     */
    private static PlaySpeeding sInstance;
    public static PlaySpeeding getInstance()
    {
        return sInstance;
    }

    private TVMediaPlayerMgr mMediaPlayerMgr;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;


    //记录前进拖动次数
    private long mSeekStartPosition;
    /**
     * mSeekStartPosition is the position where the current speed-control gesture began; this
     * counts gestures that ended ahead of where they started since the last openPlay.
     */
    private long mForwardSeekCount;

    //倍数键时长统计
    private long mLastSpeedStartMills; //开始时间
    private long mLastSpeedDurationMills; //持续时间
    /**
     * Index into sPlaySpeedList of the current speed; 0 also stands for a speed not found in the
     * list.
     */
    private int mLastSpeedIndex;

    /**
     * Identity of the last played video, used to decide whether its speed carries over; cleared
     * when the play view is destroyed without a pending page refresh.
     */
    private SpeedMemory mLastPlaySpeed;
    /**
     * Limits the toast to once per openPlay.
     */
    private boolean mHasShownTips;
    /**
     * Set by notifyDetailPageRefresh so that the next notifyPlayViewDestroy keeps mLastPlaySpeed.
     */
    private boolean mPageRefreshFlag;

    public static synchronized List<PlaySpeed> getPlaySpeedList()
    {
        return sPlaySpeedList;
    }

    /**
     * Returns the label of the manager's current speed, or an empty string when the manager or its
     * video info is null.
     */
    public static String getPlaySpeed(TVMediaPlayerMgr tvMediaPlayerMgr)
    {
        String speedTips = "";
        if (tvMediaPlayerMgr != null)
        {
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if( tvMediaPlayerVideoInfo != null){
                speedTips = PlaySpeed.getChineseLabel(tvMediaPlayerVideoInfo.getPlaySpeed());
            }
        }
        return speedTips;
    }

    public static String getPlaySpeedingTips(Context context, TVMediaPlayerMgr tvMediaPlayerMgr)
    {
        return tvMediaPlayerMgr != null ? getPlaySpeedingTips(context, tvMediaPlayerMgr.getTvMediaPlayerVideoInfo()) : "";
    }

    /**
     * Fills the play_speeding_status_tips string resource with the numeric text of the current
     * speed; returns an empty string when context or info is null or the speed has no numeric
     * text.
     */
    @NonNull
    public static String getPlaySpeedingTips(Context context, TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo)
    {
        String tips = "";
        if (tvMediaPlayerVideoInfo != null && context != null)
        {
            String shortTitle = PlaySpeed.getNumericText(tvMediaPlayerVideoInfo.getPlaySpeed());
            if (!TextUtils.isEmpty(shortTitle))
            {
                tips = String.format(
                        context.getResources().getString(
                                ResHelper.getStringResIDByName(context, "play_speeding_status_tips")), shortTitle);
            }
        }
        return tips;
    }

    /**
     * Each new instance replaces the one returned by getInstance.
     */
    public PlaySpeeding()
    {
        PlaySpeeding.sInstance = this;
    }

    @Override
    public void onEnter(@NonNull TVMediaPlayerMgr tvMediaPlayerMgr, @NonNull TVMediaPlayerEventBus tvMediaPlayerEventBus)
    {
        mMediaPlayerMgr = tvMediaPlayerMgr;
        mTVMediaPlayerEventBus = tvMediaPlayerEventBus;

        // Names are matched as strings in onEvent, so a name added here needs a matching branch
        // there.
        ArrayList<String> events = new ArrayList<>();
        events.add("openPlay");
        events.add("prepared");
        events.add("play_speed_update");
        events.add("pause");
        events.add("play");
        events.add("completion");
        events.add("error");
        events.add("stop");

        // Speed-control events only feed the toast logic, so they are subscribed to only while the
        // toast may still appear; this is decided once per onEnter.
        if (shouldTriggerPlaySpeedTips())
        {
            events.add("speedControlStart");
            events.add("speedCControlComplete");
        }

        if (mTVMediaPlayerEventBus != null)
        {
            mTVMediaPlayerEventBus.addBatcEventListener(events, this);
        }
    }

    @Override
    public void onPlayStateUpdate(int nPlayState)
    {

    }

    @Override
    public EventResult onEvent(PlayerEvent event)
    {
        TVCommonLog.e(TAG,"onEvent : "+event.getEvent());
        // When onEnter was not called or onExit cleared the manager, the first element of the
        // event's source vector is adopted if it is a TVMediaPlayerMgr; otherwise the event is
        // ignored.
        if (mMediaPlayerMgr == null)
        {
            if (event.getSourceVector() != null && event.getSourceVector().size() > 0)
            {
                Object sourceMgr = event.getSourceVector().get(0);
                if (sourceMgr != null && sourceMgr instanceof TVMediaPlayerMgr) {
                    mMediaPlayerMgr = (TVMediaPlayerMgr) sourceMgr;
                }
            }
            if (mMediaPlayerMgr == null)
            {
                TVCommonLog.e(TAG, "fatal: mMediaPlayerMgr is empty");
                return null;
            }
        }

        if (TextUtils.equals(event.getEvent(), "openPlay"))
        {
            reset();
        } else if (TextUtils.equals(event.getEvent(), "prepared"))
        {
            onPrepared();
        } else if (TextUtils.equals(event.getEvent(), "pause"))
        {
            onPlayPause();
        } else if (TextUtils.equals(event.getEvent(), "play"))
        {
            onPlay();
        } else if (TextUtils.equals(event.getEvent(), "speedControlStart"))
        {
            onSpeedControlStart();
        } else if (TextUtils.equals(event.getEvent(), "speedCControlComplete"))
        {
            onSpeedControlComplete();
        } else if (TextUtils.equals(event.getEvent(), "play_speed_update"))
        {
            onPlaySpeedUpdate();
        } else if (TextUtils.equals(event.getEvent(), "stop" ) ||
                TextUtils.equals(event.getEvent(), "error") ||
                TextUtils.equals(event.getEvent(), "completion"))
        {
            // Ending playback settles and reports the current speed stretch.
            statsPlaySpeed();
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void onExit()
    {
        TVCommonLog.i(TAG, "onExit");
        // Reports before unsubscribing so time spent at a raised speed is not lost when the module
        // leaves.
        statsPlaySpeed();
        if (mTVMediaPlayerEventBus != null)
        {
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
        mMediaPlayerMgr = null;
    }

    /**
     * Runs on openPlay; clears forward-seek counting and the per-video toast flag but keeps the
     * speed memory and the duration timer.
     */
    public void reset()
    {
        mSeekStartPosition = 0;
        mForwardSeekCount = 0;
        mHasShownTips = false;
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType type) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private void onPrepared()
    {
        // A different vid, or no remembered video, settles the previous video's duration before
        // timing starts again for the current speed.
        TVMediaPlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if( mLastPlaySpeed == null ||
            playerVideoInfo == null ||
            playerVideoInfo.getCurrentVideo() == null ||
            !TextUtils.equals(playerVideoInfo.getCurrentVideo().vid, mLastPlaySpeed.vid))
        {
            TVCommonLog.d(TAG, "statsPlaySpeed with vid changed");
            statsPlaySpeed();
        }
        startPlaySpeedStats();
    }

    private void onPlayPause()
    {
        // Banks the running stretch into mLastSpeedDurationMills and marks the timer stopped with
        // 0, so statsPlaySpeed later reports the banked total.
        if (mLastSpeedStartMills != 0)
        {
            mLastSpeedDurationMills += (System.currentTimeMillis() - mLastSpeedStartMills);
            mLastSpeedStartMills = 0;
            TVCommonLog.i(TAG, "onPause, mLastSpeedDurationMills:" + mLastSpeedDurationMills);
        }
    }

    private void onPlay()
    {
        // Restarts the timer only when a pause banked time. Example: 30000 ms banked and timer at
        // 0, so timing resumes now and later time is added to the 30000.
        if (mLastSpeedDurationMills != 0 && mLastSpeedStartMills == 0)
        {
            mLastSpeedStartMills = System.currentTimeMillis();
            TVCommonLog.i(TAG, "onPlay, restart :" + mLastSpeedDurationMills);
        }

        onVideoUpdate();
    }

    /**
     * Builds a SpeedMemory for the video now playing, applies the remembered or normal speed to
     * the player, then stores the memory for the next comparison.
     */
    private void onVideoUpdate()
    {
        TVMediaPlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        SpeedMemory currentPlaySpeeding = new SpeedMemory();
        if (playerVideoInfo != null)
        {
            if(playerVideoInfo.getCurrentVideo() != null)
            {
                currentPlaySpeeding.vid = playerVideoInfo.getCurrentVideo().vid;
            }
            currentPlaySpeeding.collection = playerVideoInfo.getVideoCollection();
            if (TVMediaPlayerUtils.isVariety(playerVideoInfo.getVideoCollection()))
            {
                //1.独立成一剧集的综艺（和非综艺节目做区分）
                currentPlaySpeeding.varietyList = playerVideoInfo.mVarietyCoverPlaylist;
            }
        }
        // Equal memories keep mLastSpeedIndex; anything else, including the first video, resets to
        // normal speed. Example: the last video ran at 1.5x (index 2) and the next has the same
        // vid or collection, so 1.5x is set again.
        TVCommonLog.w(TAG, "onVideoUpdate, mLastPlaySpeed:" + mLastPlaySpeed + ", currentSpeed:" + currentPlaySpeeding);

        //1.vid不同， 都非综艺列表并且剧集id不同，回退到1x
        //2.vid不同， 当前都是综艺并且综艺列表相同
        if (mLastPlaySpeed != null && mLastPlaySpeed.equals(currentPlaySpeeding))
        {
            TVCommonLog.w(TAG, "vid not changed or in same collection(variety list), resume playspeed:" + sPlaySpeedList.get(mLastSpeedIndex));
        } else
        {
            TVCommonLog.w(TAG, "vid changed and not in same collection(variety list), reinit play speed");
            mLastSpeedIndex = 0;
        }
        PlaySpeed currentPlaySpeed = sPlaySpeedList.get(mLastSpeedIndex);
        if (currentPlaySpeed != null)
        {
            //恢复播放速度
            mMediaPlayerMgr.setPlaySpeed(currentPlaySpeed);
        }
        // Stored after the comparison so the next play event compares against this video.
        mLastPlaySpeed = currentPlaySpeeding;
    }

    private void onSpeedControlStart()
    {
        // Read before the toast check so the gesture's start position is captured even when a
        // toast is shown.
        long newSeekStartPosition = mMediaPlayerMgr.getCurrentPostion();
        // Only an exact count of 4 triggers the check, and mHasShownTips keeps the toast to one
        // show per openPlay.
        if( mForwardSeekCount == PLAY_SPEED_TIPS_IN_TRIGGER_TIMES)
        {
            //触发了吐丝提示
            boolean hasHidePlaySpeedTips = LocalCache.getItem(PLAY_SPEED_TIPS_HIDE, false);
            long lastTime = LocalCache.getItem(PLAY_SPEED_TIPS_LAST_TIME, 0L);
            long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
            int times = LocalCache.getItem(PLAY_SPEED_TIPS_IN_VER, 0);
            TVCommonLog.i(TAG, "play speeding tips triggers, last trigger time:"+ DateUtils.parserDate(lastTime)+", current trigger time:"+ DateUtils.parserDate(currentTime)+", trigger in ver:"+ times);
            // Requires that the user never changed speed, no toast since openPlay, at most 3
            // counted shows, and either no earlier show or timeInOneDayMills reporting that the
            // last one is not within one day of now.
            if(!hasHidePlaySpeedTips && !mHasShownTips && times <= PLAY_SPEED_TIPS_IN_VER_TIMES && (lastTime == 0 || !DateUtils.timeInOneDayMills(lastTime, currentTime)))
            {
                Context context = QQLiveApplication.getAppContext();
                String tips = context.getString(ResHelper.getStringResIDByName(context, "play_speeding_tips"));
                ToastTips.getInstance().showToastTipsMarginBottom(
                        Html.fromHtml(tips),
                        context.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(context, "toast_tips_margin_bottom_380")),
                        1);

                mHasShownTips = true;
                // Recording time and count feeds the daily and total limits above; the
                // notification then asks the player to move focus to the speed control.
                LocalCache.setItem(PLAY_SPEED_TIPS_LAST_TIME, currentTime);
                LocalCache.setItem(PLAY_SPEED_TIPS_IN_VER, times + 1);

                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "request_play_speed_focus");
            }
        }
        // Stored even when no toast is shown, so onSpeedControlComplete can compare against it.
        mSeekStartPosition = newSeekStartPosition;
    }

    private void onSpeedControlComplete()
    {
        long newSeekStartPosition = mMediaPlayerMgr.getCurrentPostion();
        // A gesture counts as forward only if it started at a positive position and ended later.
        // Example: start 10000 ms, end 25000 ms increments the count and clears the start; start 0
        // or end 8000 leaves the count unchanged.
        if(mSeekStartPosition > 0 && newSeekStartPosition > mSeekStartPosition)
        {
            mSeekStartPosition = 0;
            mForwardSeekCount++;
            TVCommonLog.i(TAG, "onSpeedControlComplete, mForwardSeekCount:" + mForwardSeekCount);
        }
    }

    private void onPlaySpeedUpdate()
    {
            TVMediaPlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (playerVideoInfo != null && playerVideoInfo.getPlaySpeed() != null)
            {
                // indexOf gives -1 for a speed missing from the list, which max turns into 0,
                // normal speed; 1.25x gives index 1.
                TVCommonLog.i(TAG, "onPlaySpeedUpdate:" + playerVideoInfo.getPlaySpeed());
                //统计倍速时长
                int newPlaySpeedIndex = Math.min(sPlaySpeedList.size(), Math.max(sPlaySpeedList.indexOf(playerVideoInfo.getPlaySpeed()), 0));
                //速度变化时结算上一段倍速时长
                if (newPlaySpeedIndex != mLastSpeedIndex)
                {
                    // Settling before mLastSpeedIndex changes charges the finished stretch to the
                    // old speed.
                    statsPlaySpeed();
                }
                mLastSpeedIndex = Math.min(sPlaySpeedList.size(), Math.max(newPlaySpeedIndex, 0));

                // Any raised speed set through the player hides the toast permanently via
                // LocalCache.
                if (newPlaySpeedIndex != 0)
                {
                    //用户已主动变速，不再展示倍速提示
                    LocalCache.setItem(PLAY_SPEED_TIPS_HIDE, true);
                }
            }
        // Starts timing for the new speed; does nothing at normal speed.
        startPlaySpeedStats();
    }

    /**
     * Returns false when the player config lacks speed support, the user already changed speed, or
     * 3 or more shows are counted.
     */
    private static boolean shouldTriggerPlaySpeedTips()
    {
        boolean openPlaySpeedTips = true;
        if (!MediaPlayerManager.getPlayerConfig().isSupportPlaySpeed() ||
                LocalCache.getItem(PLAY_SPEED_TIPS_HIDE, false) ||
                LocalCache.getItem(PLAY_SPEED_TIPS_IN_VER, 0) >= PLAY_SPEED_TIPS_IN_VER_TIMES)
        {
            openPlaySpeedTips = false;
        }
        return openPlaySpeedTips;
    }

    private void statsPlaySpeed()
    {
        // Reports when a stretch is running or paused time has accumulated. If the clock went
        // backwards, the stretch is dropped without a report. Either way both fields are cleared,
        // so the same time is never reported twice.
        if (mLastSpeedStartMills != 0)
        {
            long currentTime = System.currentTimeMillis();
            if (currentTime > mLastSpeedStartMills)
            {
                mLastSpeedDurationMills += (currentTime - mLastSpeedStartMills);
                TVCommonLog.i(TAG, "record play speed:" + sPlaySpeedList.get(mLastSpeedIndex) + ", end time:" + DateUtils.parserDate(currentTime) + ", duration:" + mLastSpeedDurationMills);
                reportPlaySpeedDuration(sPlaySpeedList.get(mLastSpeedIndex), mLastSpeedDurationMills);
            }
        } else if (mLastSpeedDurationMills > 0)
        {
            TVCommonLog.i(TAG, "record paused play speed:" + sPlaySpeedList.get(mLastSpeedIndex) + ", duration:" + mLastSpeedDurationMills);
            reportPlaySpeedDuration(sPlaySpeedList.get(mLastSpeedIndex), mLastSpeedDurationMills);
        }
        mLastSpeedStartMills = 0;
        mLastSpeedDurationMills = 0;
    }

    private void startPlaySpeedStats()
    {
        // Only raised speeds are timed; a timer already running is restarted from now.
        if (mLastSpeedIndex != 0)
        {
            if (mLastSpeedStartMills != 0)
            {
                TVCommonLog.d(TAG, "start play speed stats but mLastSpeedStartMills is not 0");
            }
            mLastSpeedStartMills = System.currentTimeMillis();
            TVCommonLog.i(TAG, "start play speed stats:" + sPlaySpeedList.get(mLastSpeedIndex) + ", start time:" + DateUtils.parserDate(mLastSpeedStartMills));
        }
    }

    private void reportPlaySpeedDuration(PlaySpeed speed, long speedDuration)
    {
        // Normal speed produces no report; 1.25x and 1.5x are sent as speed codes 1 and 2, with
        // the duration in milliseconds.
        if (speed == null || speed == PlaySpeed.SPEED__ORIGIN)
        {
            return;
        }
        Properties eParams = new Properties();
        if (speed == PlaySpeed.SPEED__1_25X)
        {
            eParams.put("speed", 1);
        } else if (speed == PlaySpeed.SPEED__1_5X)
        {
            eParams.put("speed", 2);
        }
        eParams.put("duration", speedDuration);
        // The event is filed under the player page and play-control module as playspeed_duration,
        // with the recent navigation path, and sent through reportUAStream.
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_PLAY_CONTROL.name(),
                null, null, null, null, "playspeed_duration");
        StatUtil.setUniformStatData(statData, eParams, PathRecorder.getInstance().getRecentPathsJson(), null, "");
        StatUtil.reportUAStream(statData);
    }

    /**
     * Marks that the next view destroy comes from a detail page refresh, so the speed memory
     * survives it.
     */
    public void notifyDetailPageRefresh()
    {
        TVCommonLog.i(TAG, "notifyDetailPageRefresh, keep speed memory");
        mPageRefreshFlag = true;
    }

    /**
     * Consumes the refresh flag if set; otherwise clears mLastPlaySpeed so the next video starts
     * at normal speed.
     */
    public void notifyPlayViewDestroy()
    {
        if(mPageRefreshFlag)
        {
            mPageRefreshFlag = false;
        }else
        {
            TVCommonLog.i(TAG, "notifyPlayViewDestroy, clear play speed memory");
            mLastPlaySpeed = null;
        }
    }

    /**
     * Identity of a played video for speed carry-over: its vid, its collection and, for variety
     * shows, the variety playlist.
     */
    private static class SpeedMemory
    {
        private String vid;
        private VideoCollection collection;
        private IPlaylist<VarietyItem> varietyList;

        @Override
        public String toString()
        {
            return "SpeedMemory{" +
                    "vid='" + vid + '\'' +
                    ", collection=" + (collection == null ? collection : collection.id) +
                    ", varietyList=" + varietyList +
                    '}';
        }

        /**
         * Rules apply in order: when both have variety lists only the same list instance matches,
         * even if vids are equal; otherwise a non-empty vid matching case-insensitively; otherwise
         * equal collections. Example: two episodes with different vids in one non-variety
         * collection compare equal, so speed carries over.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if (o instanceof SpeedMemory)
            {
                SpeedMemory other = (SpeedMemory) o;
                if (this.varietyList != null && other.varietyList != null)
                {
                    return this.varietyList == other.varietyList;
                } else if (!TextUtils.isEmpty(this.vid) && this.vid.equalsIgnoreCase(other.vid))
                {
                    return true;
                } else if (this.collection != null && other.collection != null)
                {
                    return this.collection.equals(other.collection);
                }
            }
            return false;
        }
    }
}
