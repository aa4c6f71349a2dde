/*
 * Tracks how long a child watches in children mode and enforces per-play and daily viewing limits
 * plus a nightly lock time window, keeping limits, counters and flags in MMKV so they survive
 * restarts. Player events arrive through the dispatcher at onClockEvent, which folds finished
 * playback into the totals and starts a shared 10-second scheduled task. That task posts countTime
 * to the main thread, where the player position minus an anchor becomes the current play's time,
 * records are saved and limits checked. On a limit, processTimeUp pauses playback, stores the
 * showing flag, sends CHILD_CLOCK_TIME_UP and plays a sound. Counters, limits and the scheduled
 * future are static, so every instance shares them.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import app.keys.MediaEvent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.event.ChildClockQrUrlUpdateEvent;
import com.tencent.qqlivetv.arch.viewmodels.event.ChildClockTimeUpdateEvent;
import tv.midelia.MideliaConfigParser;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.config.AppSettings;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import device.DeviceNameHelper;
import tinyurl.TinyUrlCallback;
import tinyurl.ChildTinyUrlMaker;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import app.player4.PlayerVideoInfo;
import com.tencent.tads.utility.TadUtil;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer.SyncEventResult;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one SoundPool per instance; everything else that drives the clock lives in static fields,
 * so a new module instance continues the counts of the previous one.
 */
public class ChildClock extends BaseModule {

    /**
     * Where a child-clock tab change comes from: the player menu (MenuView.onMenuTabChanged).
     */
    public static final int TYPE_MENU = 1;

    /**
     * Per-play limit in minutes, persisted under CHILD_CLOCK_SINGLE_TIME_LIMIT; countTime compares
     * it times 60 against lastSingleRecordTime in seconds, and 0 disables the check.
     */
    public static int singleChildClockTime;

    /**
     * Daily limit in minutes; 0 disables it, and isChildClockSet treats the clock as set when
     * either limit is positive.
     */
    public static int dailyChildClockTime;
    /**
     * Seconds watched today as computed by saveRecordData; -1 marks that the daily time-up was
     * already handled today and stops further accumulation until the date changes.
     */
    public static long lastDayRecordTime;
    public static long lastSingleRecordTime;
    /**
     * Base values in seconds to which the session's milliseconds divided by 1000 are added;
     * setDailyChildClockTime and setSingleChildClockTime rebase them so the sums restart from the
     * moment a limit changes.
     */
    public static long lastDayRecordTimeOnAppStart;
    public static long lastSingleRecordTimeOnAppStart;
    public static String lastChildRecordDate;
    /**
     * Synced-clock seconds of the last finished countdown; processTimeUp suppresses a new dialog
     * for 120 seconds after it.
     */
    public static long lastCountDownFinishTimePoint;

    /**
     * Milliseconds from earlier plays in this session; childPlayedTimeInOnePlay is the current
     * play's milliseconds, measured from childPlayedTimeAnchorInOnePlay, the player position where
     * counting began.
     */
    public static long childPlayedTime;
    public static long childPlayedTimeInOnePlay;
    public static long childPlayedTimeAnchorInOnePlay;

    private SoundPool soundPool;
    private int soundId;
    /**
     * Result status from the load listener; playSoundEffect plays only when it equals 0, the
     * SoundPool success status.
     */
    private int soundLoadStatus;

    public static volatile List<Integer> timeOptions;
    /**
     * Makes loadRecordData read persisted values only once per process.
     */
    private static boolean configLoaded = false;

    /**
     * Current tiny-url requester; requestQrCode stops the previous one before replacing it.
     */
    private static ChildTinyUrlMaker qrRequester;

    /**
     * One background thread shared by all instances; it runs ClockRunnable only to post countTime
     * onto the main thread.
     */
    private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * At most one periodic task is kept; startCountDownTask schedules a new one only when this is
     * null, cancelled or done.
     */
    private static ScheduledFuture countDownFuture = null;

    /**
     * Key-to-value maps filled from the "singleCfg" and "everydayCfg" arrays; each parse clears
     * its map first.
     */
    private static HashMap<Integer, Integer> singleTimeConfig = new HashMap<>();
    private static HashMap<Integer, Integer> dailyTimeConfig = new HashMap<>();

    /**
     * Clears the stored showing flag; run by the lock-end timer and by loadRecordData when the
     * stored record date is not today.
     */
    private static void resetClockShowing() {
        ChildClock.setChildClockShowing(false);
    }

    /**
     * Posted to mainHandler by loadSoundEffect: creates a one-stream pool on Lollipop and later,
     * or uses the legacy constructor below it, then registers a listener that records the load
     * result.
     */
    private Runnable loadSoundTask = new Runnable() {
        @Override
        public void run() {
            if (soundPool == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes attributes = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
                    soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
                } else {
                    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                }
            }
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // soundId is kept only on status 0, so a failed load leaves the previous id
                    // and a non-zero status that makes loadSoundEffect post this task again.
                    soundLoadStatus = status;
                    if (status == 0) {
                        soundId = sampleId;
                    } else {
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.d(TAG, "clock time up load sound wrong");
                        }
                    }
                }
            });
        }
    };

    /**
     * Video ids whose completion counts as a time-up; the accessor methods below synchronize on
     * ChildClock.class, the same lock loadRecordData uses.
     */
    public static HashSet<String> childVideoIds = new HashSet<>();

    public static synchronized void addChildVideoId(String videoId) {
        childVideoIds.add(videoId);
    }

    public static synchronized void removeChildVideoId(String videoId) {
        childVideoIds.remove(videoId);
    }

    public static synchronized void clearChildVideoIds() {
        childVideoIds.clear();
    }

    public static synchronized boolean isChildVideo(String videoId) {
        return childVideoIds.contains(videoId);
    }

    /**
     * Restores limits and counters on first use; onClockEvent calls it for every children-mode
     * event, and later calls return at once because configLoaded is set under the class lock.
     */
    public static void loadRecordData() {
        synchronized (ChildClock.class) {
            if (!configLoaded) {
                dailyChildClockTime = MmkvUtils.getInt("CHILD_CLOCK_DAY_TIME_LIMIT", 0);
                lastChildRecordDate = MmkvUtils.getString("CHILD_CLOCK_LAST_RECORD_DATE", "");
                singleChildClockTime = MmkvUtils.getInt("CHILD_CLOCK_SINGLE_TIME_LIMIT", 0);
                lastSingleRecordTimeOnAppStart = MmkvUtils.getLong("CHILD_CLOCK_SINGLE_LAST_RECORD_TIME", 0);
                // Day-scoped values are restored only when the stored record date equals today;
                // otherwise the showing flag is cleared and the day record is reset to 0, while
                // the day base and the countdown finish point keep their in-memory values.
                if (TextUtils.equals(TadUtil.getTodayDate(), lastChildRecordDate)) {
                    lastDayRecordTimeOnAppStart = MmkvUtils.getLong("CHILD_CLOCK_LAST_RECORD_TIME", 0);
                    lastCountDownFinishTimePoint = MmkvUtils.getLong("CHILD_CLOCK_LAST_COUNT_DOWN_FINISH_TIME_POINT", 0);
                } else {
                    resetClockShowing();
                    lastDayRecordTime = 0;
                    MmkvUtils.setValue("CHILD_CLOCK_LAST_RECORD_TIME", 0);
                }
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "init record data done" + " dailyChildClockTime:" + dailyChildClockTime +
                            ", lastChildRecordDate:" + lastChildRecordDate + ", lastDayRecordTimeOnAppStart:" +
                            lastDayRecordTimeOnAppStart + ", lastCountDownFinishTimePoint:" + lastCountDownFinishTimePoint +
                            ", singleChildClockTime:" + singleChildClockTime + ", lastSingleRecordTimeOnAppStart:" +
                            lastSingleRecordTimeOnAppStart);
                }
                configLoaded = true;
            }
        }
    }

    /**
     * Writes the in-memory finish point without changing it; only markCountDownFinish assigns a
     * new value.
     */
    private void saveCountDownFinishTime() {
        MmkvUtils.setValue("CHILD_CLOCK_LAST_COUNT_DOWN_FINISH_TIME_POINT", lastCountDownFinishTimePoint);
    }

    public static void markCountDownFinish() {
        // Synced milliseconds become seconds minus one: 10,500 ms gives 10 - 1 = 9, so
        // processTimeUp suppresses dialogs until the synced time reaches 129 s.
        lastCountDownFinishTimePoint = RenbeLixManager.getInstance().getCurrentTimeSync() / 1000 - 1;
        MmkvUtils.setValue("CHILD_CLOCK_LAST_COUNT_DOWN_FINISH_TIME_POINT", lastCountDownFinishTimePoint);
    }

    private static boolean isNeedCountDown() {
        // Minutes left until midnight, ignoring seconds: at 21:30 this is 3 * 60 - 30 = 150, and
        // at 23:59 it is 1, so a limit of 0 is always below it and makes the method return true.
        int total = (24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) * 60 - Calendar.getInstance().get(Calendar.MINUTE);
        return dailyChildClockTime < total || singleChildClockTime < total;
    }

    /**
     * Runs only when the value changes; setting the base to minus the session seconds makes
     * saveRecordData's sum start at 0. Example: 300,000 + 60,000 ms gives a base of -360, and -360
     * + 360 = 0.
     */
    public static void setDailyChildClockTime(int selectedTime) {
        if (dailyChildClockTime != selectedTime) {
            dailyChildClockTime = selectedTime;
            MmkvUtils.setValue("CHILD_CLOCK_DAY_TIME_LIMIT", dailyChildClockTime);
            lastDayRecordTimeOnAppStart = -(childPlayedTime + childPlayedTimeInOnePlay) / 1000;
            saveRecordData();
        }
    }

    /**
     * Always persists, folds the session seconds into the day base so the daily total is kept,
     * then zeroes the session and single base so the per-play count restarts. Example: base 100
     * plus 360 s gives 460, and lastSingleRecordTime becomes 0.
     */
    public static void setSingleChildClockTime(int selectedTime) {
        singleChildClockTime = selectedTime;
        MmkvUtils.setValue("CHILD_CLOCK_SINGLE_TIME_LIMIT", singleChildClockTime);
        lastDayRecordTimeOnAppStart = lastDayRecordTimeOnAppStart + (childPlayedTime + childPlayedTimeInOnePlay) / 1000;
        childPlayedTime = 0;
        childPlayedTimeInOnePlay = 0;
        lastSingleRecordTimeOnAppStart = 0;
        saveRecordData();
    }

    /**
     * Recomputes and persists both records and stamps today's date; the ms-to-seconds division
     * truncates, so 1,999 ms counts as 1 s.
     */
    private static void saveRecordData() {
        lastSingleRecordTime = lastSingleRecordTimeOnAppStart + (childPlayedTime + childPlayedTimeInOnePlay) / 1000;
        MmkvUtils.setValue("CHILD_CLOCK_SINGLE_LAST_RECORD_TIME", lastSingleRecordTime);
        String today = TadUtil.getTodayDate();
        if (TextUtils.equals(today, lastChildRecordDate)) {
            // A -1 written after a daily time-up comes back through loadRecordData as the base;
            // copying it here keeps the handled-today mark across restarts.
            if (lastDayRecordTimeOnAppStart == -1) {
                TVCommonLog.i(TAG, "lastDayRecordTimeOnAppStart == -1");
                lastDayRecordTime = -1;
            }
            if (lastDayRecordTime == -1) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "has shown daily time up dialog already today");
                }
            } else {
                lastDayRecordTime = lastDayRecordTimeOnAppStart + (childPlayedTime + childPlayedTimeInOnePlay) / 1000;
            }
            MmkvUtils.setValue("CHILD_CLOCK_LAST_RECORD_TIME", lastDayRecordTime);
        } else {
            lastDayRecordTime = 0;
            MmkvUtils.setValue("CHILD_CLOCK_LAST_RECORD_TIME", lastDayRecordTime);
        }
        lastChildRecordDate = today;
        MmkvUtils.setValue("CHILD_CLOCK_LAST_RECORD_DATE", lastChildRecordDate);
    }

    public static void resetDailyRecord() {
        TVCommonLog.i(TAG, "resetDailyChildRecord ChildPlayedTimeInOnePlay = " + childPlayedTimeInOnePlay);
        // With an anchor of 0, a play at position 600,000 ms has an in-play count of 600,000; that
        // becomes the anchor, so at 660,000 ms the next update counts only 60,000.
        childPlayedTimeAnchorInOnePlay = childPlayedTimeInOnePlay;// 本次播放不重新开始
        childPlayedTime = 0;
        childPlayedTimeInOnePlay = 0;
        lastDayRecordTime = 0;
        lastSingleRecordTime = 0;
        lastSingleRecordTimeOnAppStart = 0;
        lastDayRecordTimeOnAppStart = 0;
        MmkvUtils.setValue("CHILD_CLOCK_LAST_RECORD_TIME", lastDayRecordTime);
        MmkvUtils.setValue("CHILD_CLOCK_SINGLE_LAST_RECORD_TIME", lastSingleRecordTime);
        // Writing an empty lock mode clears any of the lock values defined below.
        setLockMode("");
    }

    /**
     * 启动倒计时，解除时间锁定模式
     */
    public static void startLockCountdown() {
        // Schedules the showing flag to clear when the lock window ends; the pending task is
        // removed first so only one stays queued. Nothing is scheduled when the remaining time is
        // 0.
        int remainSeconds = getLockRemainingSeconds();
        if (remainSeconds > 0) {
            ThreadPoolUtils.removeRunnableOnMainThread(clearShowingTask);
            ThreadPoolUtils.postDelayRunnableOnMainThread(clearShowingTask, remainSeconds * 1000);
            setLockMode(LOCK_DURATION_LOCK);
        }
    }

    /**
     * Shared main-looper handler; onExit removes all its callbacks and messages, including any
     * posted for other instances.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String SP_KEY_CHILD_LOCK_TIME_STATUS = "child_lock_time_status";

    /**
     * 设置界面的时间锁定总开关状态
     */
    public static boolean isChildLockTimeStatus() {
        return MmkvUtils.getBool(SP_KEY_CHILD_LOCK_TIME_STATUS, false);
    }

    /**
     * 设置界面的时间锁定总开关状态
     */
    public static void setChildLockTimeStatus(boolean enabled) {
        MmkvUtils.setBoolean(SP_KEY_CHILD_LOCK_TIME_STATUS, enabled);
    }


    private static final String SP_BLUE_RAY_WEAK_STATUS = "child_blue_ray_weak_status";

    /**
     * 蓝光播放开关
     */
    public static void setBlueRayWeakStatus(boolean enabled) {
        MmkvUtils.setBoolean(SP_BLUE_RAY_WEAK_STATUS, enabled);
    }

    private static final String SP_KEY_CHILD_LOCK_TIME_RESET = "child_lock_time_reset";

    /**
     * 是否配置了每天重复
     */
    public static boolean isChildLockTimeReset() {
        return MmkvUtils.getBool(SP_KEY_CHILD_LOCK_TIME_RESET, false);
    }

    /**
     * 是否配置了每天重复
     */
    public static void setChildLockTimeReset(boolean isReset) {
        MmkvUtils.setBoolean(SP_KEY_CHILD_LOCK_TIME_RESET, isReset);
    }


    private static final String SP_KEY_CHILD_LOCK_MODE_UNLOCK = "child_lock_mode_unlock";

    /**
     * 是否为解锁状态
     */
    public static boolean isChildLockModeUnlock() {
        return MmkvUtils.getBool(SP_KEY_CHILD_LOCK_MODE_UNLOCK, false);
    }

    /**
     * 是否为解锁状态
     */
    public static void setChildLockModeUnlock(boolean isUnLock) {
        MmkvUtils.setBoolean(SP_KEY_CHILD_LOCK_MODE_UNLOCK, isUnLock);
    }

    private static final String SP_KEY_IS_AGE_GENDER_SETTING_FINISHED = "child_age_gender_setting_status";

    /**
     * 判断是否完成了生日、性别的设置
     */
    public static boolean isAgeGenderSettingDone() {
        return MmkvUtils.getBool(SP_KEY_IS_AGE_GENDER_SETTING_FINISHED, false);
    }

    /**
     * 标记是否已完成了生日、性别的设置
     */
    public static void setAgeGenderSettingStatus(boolean done) {
        MmkvUtils.setBoolean(SP_KEY_IS_AGE_GENDER_SETTING_FINISHED, done);
    }

    private static final String KEY_BIRTHDAY_YEAR = "child_birthday_year";
    private static final String KEY_BIRTHDAY_MONTH = "child_birthday_month";
    private static final String KEY_GENDER = "child_gender";

    /**
     * 保存孩子生日和性别信息
     *
     * @param year   孩子出生年份
     * @param month  孩子出生月份
     * @param gender 孩子性别
     */
    public static void saveChildBirthdayGender(int year, int month, String gender) {
        MmkvUtils.setInt(KEY_BIRTHDAY_YEAR, year);
        MmkvUtils.setInt(KEY_BIRTHDAY_MONTH, month);
        MmkvUtils.setString(KEY_GENDER, gender);
    }

    /**
     * 提取孩子的年份
     */
    public static int getChildBirthdayYear() {
        // Without a stored value the current year is returned.
        return MmkvUtils.getInt(KEY_BIRTHDAY_YEAR, Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 提取孩子的月份
     */
    public static int getChildBirthdayMonth() {
        // Calendar.MONTH is zero-based, so adding 1 gives a default month from 1 to 12.
        return MmkvUtils.getInt(KEY_BIRTHDAY_MONTH, Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * 提取孩子的性别
     */
    public static String getChildGender() {
        return MmkvUtils.getString(KEY_GENDER, "女");
    }

    private static final String KEY_LAST_LOCK_DURATION_DATE = "child_clock_lock_duration_last_date";

    /**
     * 提取定时锁定最后一次引用的时间
     */
    public static String getLockDurationLastDate() {
        return MmkvUtils.getString(KEY_LAST_LOCK_DURATION_DATE, "");
    }

    /**
     * 当天的日期标识，同一天内的值固定
     */
    public static String getTodayDateKey() {
        // Concatenates the unpadded year, the zero-based month index and the day of month; month
        // index 2 and day 5 give the year digits followed by "25".
        String res = "";
        res += Calendar.getInstance().get(Calendar.YEAR);
        res += String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
        res += Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return res;
    }

    private static final String KEY_LOCK_START_HOUR = "child_clock_lock_start_hour";
    private static final String KEY_LOCK_START_MINUTE = "child_clock_lock_start_minute";
    private static final String KEY_LOCK_END_HOUR = "child_clock_lock_end_hour";
    private static final String KEY_LOCK_END_MINUTE = "child_clock_lock_end_minute";

    /**
     * 保存定时锁定时间区间
     *
     * @param startH 开始时
     * @param startM 开始分
     * @param endH   结束时
     * @param endM   结束分
     */
    public static void setLockTimeRange(int startH, int startM, int endH, int endM) {
        MmkvUtils.setInt(KEY_LOCK_START_HOUR, startH);
        MmkvUtils.setInt(KEY_LOCK_START_MINUTE, startM);
        MmkvUtils.setInt(KEY_LOCK_END_HOUR, endH);
        MmkvUtils.setInt(KEY_LOCK_END_MINUTE, endM);
    }

    /**
     * 提取定时锁定起始时间点小时
     */
    public static int getLockStartHour() {
        // Without stored values the lock window defaults to 23:00 start and 06:00 end.
        return MmkvUtils.getInt(KEY_LOCK_START_HOUR, 23);
    }

    /**
     * 提取定时锁定起始时间点分钟
     */
    public static int getLockStartMinute() {
        return MmkvUtils.getInt(KEY_LOCK_START_MINUTE, 0);
    }

    /**
     * 提取定时锁定结束时间点小时
     */
    public static int getLockEndHour() {
        return MmkvUtils.getInt(KEY_LOCK_END_HOUR, 6);
    }

    /**
     * 提取定时锁定结束时间点分钟
     */
    public static int getLockEndMinute() {
        return MmkvUtils.getInt(KEY_LOCK_END_MINUTE, 0);
    }

    private static final String KEY_CHILD_LOCK_MODE = "CHILD_CLOCK_LOCK_MODE";

    /**
     * Values stored under KEY_CHILD_LOCK_MODE by countTime, processTimeUp, showTimeUpDialog and
     * startLockCountdown to record why playback was locked.
     */
    private static final String SINGLE_TIME_LOCK = "CHILD_CLOCK_SINGLE_LOCK";
    private static final String COMPLETION_LOCK = "CHILD_CLOCK_COMPLETIOIN_LOCK";
    private static final String LOCK_DURATION_LOCK = "CHILD_CLOCK_LOCK_DURATION_LOCK";
    private static final String DAILY_LOCK = "CHILD_CLOCK_DAILY_LOCK";

    private static final String TAG = "ChildClock";

    /**
     * 设置锁定状态
     */
    public static void setLockMode(String value) {
        MmkvUtils.setString(KEY_CHILD_LOCK_MODE, value);
    }

    /**
     * 提取本次锁定模式
     */
    public static String getLockMode() {
        return MmkvUtils.getString(KEY_CHILD_LOCK_MODE, "");
    }

    private static final String SP_KEY_CHILD_VIDEO_REPORT_URL = "child_video_report_url";

    /**
     * 存储人机反馈上报url
     */
    public static void setVideoReportUrl(String url) {
        MmkvUtils.setString(SP_KEY_CHILD_VIDEO_REPORT_URL, url);
    }

    private static final String SP_KEY_CHILD_VIDEO_REPORT_EVVIVO_CFG = "child_video_report_evvivo_cfg";

    /**
     * 存储人机反馈hippy_cfg
     */
    public static void setVideoReportEvvivoCfg(String url) {
        MmkvUtils.setString(SP_KEY_CHILD_VIDEO_REPORT_EVVIVO_CFG, url);
    }

    /**
     * 提取当前时间到次日零点剩余秒数
     */
    public static int getSecondsUntilMidnight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Seconds are ignored: at 22:15 this gives 2 * 3600 - 15 * 60 = 6300.
        return (24 - hour) * 3600 - minute * 60;
    }

    /**
     * 提取当前定时锁定的剩余秒数
     */
    public static int getLockRemainingSeconds() {
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        int startH = getLockStartHour();
        int startM = getLockStartMinute();
        int endH = ChildClock.getLockEndHour();
        int endM = ChildClock.getLockEndMinute();
        if (currentHour <= startH || currentHour >= endH) { // 当前小时不在开始与结束小时之间
            if (startH == endH) { // 上午10点到上午10点
                if ((currentHour == startH) && (currentMinute >= startM && currentMinute <= endM)) {
                    return (endM - currentMinute) * 60;
                }
                return 0;
            } else if (startH > endH) { // 晚上10点到次日早上6点
                if ((currentHour == startH && currentMinute >= startM) || (currentHour > startH)) {
                    endH += 24;
                } else if (currentHour >= endH) {
                    if (currentHour == endH && currentMinute <= endM) {
                        return (endM - currentMinute) * 60;
                    }
                    return 0;
                }
            } else if ((currentHour == startH && currentMinute >= startM)) { // 中午1点到晚上10点
            } else if (currentHour == endH && currentMinute <= endM) {
                return (endM - currentMinute) * 60;
            } else {
                return 0;
            }
        }
        // Example for 23:00 to 06:00: at 23:30 the end becomes 30 h, giving 30 * 3600 - 23 * 3600
        // - 30 * 60 = 23,400 s; at 02:00 it gives 14,400 s.
        return endH * 3600 + endM * 60 - currentHour * 3600 - currentMinute * 60;
    }

    /**
     * 是否处于时间锁定区间
     */
    public static boolean isInChildLockDuration() {

        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);

        int startH = getLockStartHour();
        int startM = getLockStartMinute();
        int endH = ChildClock.getLockEndHour();
        int endM = ChildClock.getLockEndMinute();
        boolean isIn = true;
        if (currentHour <= startH || currentHour >= endH) { // 当前小时不在开始与结束小时之间
            if (startH == endH) { // 上午10点到上午10点
                if (!((currentHour == startH) && (currentMinute >= startM && currentMinute < endM))) {
                    isIn = false;
                }
            } else if (startH > endH) { // 晚上10点到次日早上6点
                if ((currentHour == startH && currentMinute >= startM) || (currentHour > startH)) { // 开始时间到当天结束
                    isIn = true;
                } else if (currentHour < endH) {  // 零点到结束小时之前
                    String lastLockDate = ChildClock.getLockDurationLastDate();
                    String todayDateKey = getTodayDateKey();
                    boolean needReset = !TextUtils.equals(lastLockDate, todayDateKey);
                    if (needReset) {
                        TVCommonLog.i(TAG, "上一次修改的日期和今天不是同一天");
                        isIn = true;
                    } else {
                        isIn = false;
                    }
                } else if (currentHour == endH && currentMinute < endM) { // 结束小时内
                    isIn = true;
                } else {
                    isIn = false;
                }
            } else {
                if ((currentHour == startH && currentMinute >= startM)) { // 中午1点到晚上10点
                    isIn = true;
                } else if (currentHour == endH && currentMinute < endM) {
                    isIn = true;
                } else {
                    isIn = false;
                }
            }
        }
        if (!isIn) {
            ChildClock.setChildLockModeUnlock(false);
        }
        return isIn;
    }

    /**
     * 是否处于时间锁定区间
     */
    public static boolean isInChildLockInterval() {
        // The master switch in settings gates everything; when off, no window applies.
        if (!ChildClock.isChildLockTimeStatus()){
            return false;
        }

        boolean isInChildLockDuration = ChildClock.isInChildLockDuration();
        boolean lockTimeReset = ChildClock.isChildLockTimeReset();

        TVCommonLog.i(TAG, "isInChildLockDuration = " + isInChildLockDuration + " isChildLockTimeReset = " + lockTimeReset);
        // 配置了重置时清除解锁状态
        if (lockTimeReset) {
            ChildClock.setChildLockModeUnlock(false);
            return isInChildLockDuration;
        }

        // 已手动解锁时不再锁定
        if (isInChildLockDuration && ChildClock.isChildLockModeUnlock()){
            return false;
        }
        return isInChildLockDuration;
    }

    /**
     * Kept as one static instance so startLockCountdown can remove the pending post before adding
     * another.
     */
    private static Runnable clearShowingTask = ChildClock::resetClockShowing;

    private static final String SP_KEY_CHILD_CLOCK_IS_SHOWING = "child_clock_is_showing";

    /**
     * 提取ChildClock是否处于弹窗状态的存储值
     */
    public static boolean isClockShowingStored() {
        return MmkvUtils.getBool(SP_KEY_CHILD_CLOCK_IS_SHOWING, false);
    }

    /**
     * 设置ChildClock是否处于弹窗状态的存储值
     */
    public static void setChildClockShowing(boolean isShowing) {
        MmkvUtils.setBoolean(SP_KEY_CHILD_CLOCK_IS_SHOWING, isShowing);
    }

    /**
     * 判断ChildClock是否处于展示状态
     */
    public static boolean isChildClockShowing() {
        boolean isShowingStored = isClockShowingStored();
        if (isShowingStored) {
            TVCommonLog.i(TAG, "isChildClockShowing = " + isShowingStored);
            return true;
        }
        boolean isInInterval = isInChildLockInterval();
        TVCommonLog.i(TAG, "isChildClockShowing = " + isShowingStored + " isInChildLockInterval = " + isInInterval);
        return isInInterval;
    }

    /**
     * Handles the player events subscribed in registerEventListeners; BaseModule's onEvent is
     * final, so events reach this module through dispatcher().
     */
    private SyncEventResult onClockEvent(MediaEvent event) {
        // Events are ignored unless a player with video info in children mode is present; the
        // return value is always null.
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.getVideoInfo() == null) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onEvent : " + event.getEventName() + " childrenMode : " + mMediaPlayerMgr.getVideoInfo().isChildrenMode());
        }

        if (!mMediaPlayerMgr.getVideoInfo().isChildrenMode()) {
            return null;
        }

        loadRecordData();

        // A new play pauses if the clock is showing, then folds the previous play's time into the
        // totals and starts the countdown.
        if (TextUtils.equals(event.getEventName(), "openPlay")) {
            pauseIfShowing();
            updateRecordOnEvent(event.getEventName());
        } else if (TextUtils.equals(event.getEventName(), "subVideosUpdate") || TextUtils.equals(event.getEventName(), "preparing") || TextUtils.equals(event.getEventName(), "prepared")
                || TextUtils.equals(event.getEventName(), "adPreparing") || TextUtils.equals(event.getEventName(), "adPrepared")) {
            pauseIfShowing();
        } else if (TextUtils.equals(event.getEventName(), "stop")) {
            cancelCountDownTask();
        } else if (TextUtils.equals(event.getEventName(), "completion")) {
            cancelCountDownTask();
            PlayerVideoInfo videoInfo = mMediaPlayerMgr.getVideoInfo();
            if (videoInfo == null) {
                TVCommonLog.e(TAG, "can't find videoInfo");
                return null;
            }
            Video video = videoInfo.getCurrentVideo();
            if (!mMediaPlayerMgr.isAdPlaying() && video != null && !TextUtils.isEmpty(video.vid) && isChildVideo(video.vid)) {
                onChildVideoCompleted(video.vid);
            }
        } else if (TextUtils.equals(event.getEventName(), "error")) {
            cancelCountDownTask();
        } else if (TextUtils.equals(event.getEventName(), "played") || TextUtils.equals(event.getEventName(), "adplay")) {
            pauseIfShowing();
        } else if (TextUtils.equals(event.getEventName(), "CHILD_CLOCK_UNLOCK_TIPS")) {
            updateRecordOnEvent(event.getEventName());
        } else if (TextUtils.equals(event.getEventName(), "CHILD_CLOCK_CHOOSED")) {
            // The first argument is the chosen per-play limit in minutes; processTimeUp also sends
            // this event with 0 after a per-play time-up.
            Integer time = (Integer) event.getArgs().get(0);
            TVCommonLog.i(TAG, "CHILD_CLOCK_CHOOSED time : " + time);
            setSingleChildClockTime(time);
            BlackListManager.updateTimeLimit(time, dailyChildClockTime);
            if (mMediaPlayerMgr != null) {
                // Counting restarts at the current position, so playback before the choice is not
                // charged to the new limit.
                childPlayedTimeAnchorInOnePlay = mMediaPlayerMgr.getPlayTime();// 从这里开始记录
            }
            // A limit of 0 stops the periodic task but still preloads the sound for a later
            // time-up.
            if (time == 0) {
                cancelCountDownTask();
                loadSoundEffect();
            } else {
                startCountDownTask();
            }
        }

        // Events subscribed without a branch here, such as pause or startBuffer, only trigger
        // loadRecordData.
        return null;
    }

    /**
     * With a limit set, the current play's time is folded into childPlayedTime and then saved. The
     * anchor returns to 0 for a new play, but CHILD_CLOCK_UNLOCK_TIPS keeps it so the current
     * video continues from its position. With only the lock window enabled, just the task is
     * started.
     */
    private void updateRecordOnEvent(String event) {
        if (isChildClockSet()) {
            childPlayedTime = childPlayedTime + childPlayedTimeInOnePlay;
            childPlayedTimeInOnePlay = 0;// 归零
            if (!TextUtils.equals(event, "CHILD_CLOCK_UNLOCK_TIPS")) {
                childPlayedTimeAnchorInOnePlay = 0;// 切视频，从头开始
            }
            saveRecordData();
            startCountDownTask();
        } else if (isChildLockTimeStatus()) {
            startCountDownTask();
        }
    }

    /**
     * Loads the sound first, then schedules ClockRunnable with no initial delay and a 10,000 ms
     * period, reusing a running future instead of stacking a second one.
     */
    private void startCountDownTask() {
        boolean isNeedCountDown = isNeedCountDown();
        TVCommonLog.i(TAG, "isNeedCountDownTask = " + isNeedCountDown);
        if (!isNeedCountDown) return;
        loadSoundEffect();
        if (countDownFuture == null || countDownFuture.isCancelled() || countDownFuture.isDone()) {
            countDownFuture = scheduler.scheduleAtFixedRate(new ClockRunnable(this), 0, 10000, TimeUnit.MILLISECONDS);
        }
    }

    private static void cancelCountDownTask() {
        // cancel(false) does not interrupt a tick already running; the future stays non-null but
        // cancelled, which lets startCountDownTask replace it.
        if (countDownFuture != null) countDownFuture.cancel(false);
    }

    private void pauseIfShowing() {
        if (ChildClock.isChildClockShowing()) {
            TVCommonLog.i(TAG, "pauseIfShowing");
            pausePlayback();
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        ArrayList<String> list = new ArrayList<>();
        list.add("adplay");
        list.add("played");
        list.add("pause");
        list.add("error");
        list.add("stop");
        list.add("startBuffer");
        list.add("endBuffer");
        list.add("CHILD_CLOCK_CHOOSED");
        list.add("CHILD_CLOCK_UNLOCK_TIPS");
        list.add("subVideosUpdate");
        list.add("CHILD_CLOCK_SYNCED_TIME");
        dispatcher().subscribeList(list, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT)
                .setEventAction(this::onClockEvent);

        ArrayList<String> highList = new ArrayList<>();
        highList.add("openPlay");
        highList.add("preparing");
        highList.add("prepared");
        highList.add("adPreparing");
        highList.add("adPrepared");
        dispatcher().subscribeList(highList, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH)
                .setEventAction(this::onClockEvent);
        dispatcher().subscribeOne("completion", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_SUPRIORI)
                .setEventAction(this::onClockEvent);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);

        // The isRegistered check avoids the exception greenrobot EventBus throws when the same
        // subscriber registers twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Subscribe
    public void updateChildClockTime(ChildClockTimeUpdateEvent event) {
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.getVideoInfo() == null) {
            return;
        }

        if (!mMediaPlayerMgr.getVideoInfo().isChildrenMode()) {
            return;
        }

        // Restarts the task only while playing; cancelling first marks the future cancelled so
        // startCountDownTask creates a fresh one.
        if (mMediaPlayerMgr.isPlayerPlaying()) {
            cancelCountDownTask();
            if (isChildClockSet()) {
                startCountDownTask();
            }
        }
    }

    private void onChildVideoCompleted(String completedVid) {
        removeChildVideoId(completedVid);
        // Handled as a per-play time-up with isPlayOver true, which sets COMPLETION_LOCK in
        // showTimeUpDialog.
        processTimeUp(true, true);
    }

    @Override
    public void onExit() {
        super.onExit();
        // The countdown future is static, so leaving cancels the task shared by all instances.
        cancelCountDownTask();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            soundId = 0;
        }
    }

    /**
     * Runs on the main thread every 10 s. Inside the lock window it stops the task and shows the
     * dialog without checking limits; otherwise the per-play limit is checked before the daily
     * one.
     */
    private void countTime() {
        if (mMediaPlayerMgr == null) {
            return;
        }
        long currentPlayedTime = mMediaPlayerMgr.getPlayTime();
        boolean isChildClockDailySet = ChildClock.isChildClockSet();
        TVCommonLog.i(TAG, "countTime playedTime : " + currentPlayedTime / 1000 + "  childPlayedTimeAnchorInOnePlay : " +
                childPlayedTimeAnchorInOnePlay / 1000 + " isChildClockDailySet ：" + isChildClockDailySet);

        if (ChildClock.isInChildLockInterval()) {
            if (isChildClockDailySet) {
                updateChildPlayedTime(currentPlayedTime);
            }
            cancelCountDownTask();
            setLockMode(LOCK_DURATION_LOCK);
            showTimeUpDialog(false);
        } else {
            if (isChildClockDailySet) {
                updateChildPlayedTime(currentPlayedTime);
                // Minutes are compared as seconds: a 30-minute limit is 1,800 s, so a record of
                // 1,805 s triggers the per-play lock.
                if (ChildClock.singleChildClockTime > 0 && ChildClock.lastSingleRecordTime >= ChildClock.singleChildClockTime * 60) {
                    setLockMode(SINGLE_TIME_LOCK);
                    processTimeUp(true, false);
                } else if (ChildClock.dailyChildClockTime > 0 && ChildClock.lastDayRecordTime >= ChildClock.dailyChildClockTime * 60) {
                    setLockMode(DAILY_LOCK);
                    processTimeUp(false, false);
                }
            }
        }
    }

    private void updateChildPlayedTime(long currentPlayedTime) {
        // Updates only for a positive position and a non-negative anchor. Example: position
        // 900,000 ms with anchor 300,000 ms gives 600,000 ms, counted as 600 s in saveRecordData.
        if (currentPlayedTime > 0 && childPlayedTimeAnchorInOnePlay >= 0) {
            childPlayedTimeInOnePlay = currentPlayedTime - childPlayedTimeAnchorInOnePlay;
            saveRecordData();
            TVCommonLog.i(TAG, "childPlayedTimeInOnePlay : " + childPlayedTimeInOnePlay / 1000 + ", childPlayedTime : "
                    + childPlayedTime / 1000 + ", childClockTime : " + (singleChildClockTime * 60) +
                    ", lastSingleRecordTime : " + lastSingleRecordTime + ", lastDayRecordTime : " + lastDayRecordTime +
                    ", lastChildRecordDate : " + lastChildRecordDate + ", dailyChildClockTime : " + dailyChildClockTime);
        }
    }

    /**
     * Stops the task, then updates records: a per-play time-up moves the session into the day
     * base, clears the per-play limit in memory and reports limit 0; a daily time-up stores -1 as
     * today's record.
     */
    private void processTimeUp(boolean isSingle, boolean isPlayOver) {
        TVCommonLog.i(TAG, "processTimeUp, isSingleTimeUp:" + isSingle + " isPlayOver : " + isPlayOver);
        cancelCountDownTask();
        boolean isInChildLockMode = true;
        if (isSingle) {
            TVCommonLog.i(TAG, "processTimeUp single update");
            lastDayRecordTimeOnAppStart = lastDayRecordTimeOnAppStart + (childPlayedTime + childPlayedTimeInOnePlay) / 1000;
            singleChildClockTime = 0;
            childPlayedTime = 0;
            childPlayedTimeInOnePlay = 0;
            PlayerUtils.notifyEvent(mMediaPlayerEventBus, "CHILD_CLOCK_CHOOSED", 0);
        } else {
            TVCommonLog.i(TAG, "processTimeUp daily update");
            lastDayRecordTime = -1;
            saveRecordData();
        }

        // Suppresses the dialog within 120 s of the last countdown finish: with a finish point of
        // 1,000 and a synced time of 1,100 s, 1,100 < 1,120, so nothing is shown.
        if (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000 < lastCountDownFinishTimePoint + 120) {
            isInChildLockMode = false;
        }

        TVCommonLog.i(TAG, "isInChildLockMode = " + isInChildLockMode);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "judge filter this time because less than 2 minute since last show time up dialog, " +
                    "lastCountDownFinishTimePoint : " + lastCountDownFinishTimePoint + ", timeNow : " +
                    RenbeLixManager.getInstance().getCurrentTimeSync() / 1000);
        }

        if (isInChildLockMode) {
            saveCountDownFinishTime();
            showTimeUpDialog(isPlayOver);
            // After a per-play time-up the black list gets 0 for the per-play limit; a daily
            // time-up passes both current limits.
            if (isSingle) {
                BlackListManager.updateTimeLimit(0, dailyChildClockTime);
            } else {
                BlackListManager.updateTimeLimit(singleChildClockTime, dailyChildClockTime);
            }
        }

    }

    public static boolean isChildClockSet() {
        return singleChildClockTime > 0 || dailyChildClockTime > 0;
    }

    private void pausePlayback() {
        if (mMediaPlayerMgr != null) {
            mMediaPlayerMgr.pausePlayback();
        }
    }

    /**
     * Only posts the sound; the dialog itself is requested by the CHILD_CLOCK_TIME_UP event sent
     * just before this call.
     */
    private void showTimeUpDialogDelayed() {
        mainHandler.post(this::playSoundEffect);
    }

    private void playSoundEffect() {
        if (soundLoadStatus == 0 && soundPool != null) {
            // Plays at full volume on both channels, priority 1, loop 0 (no repeat) and normal
            // rate.
            soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    private void loadSoundEffect() {
        // Sound is prepared only in child mode; any earlier pending load task is removed so at
        // most one stays queued.
        if (MultiModeManager.getInstance().getMode() != MultiModeManager.CHILD_MODE) {
            return;
        }
        if (soundPool == null || soundLoadStatus != 0) {
            mainHandler.removeCallbacks(loadSoundTask);
            mainHandler.post(loadSoundTask);
        }
    }

    private void showTimeUpDialog(boolean isPlayedOver) {
        TVCommonLog.i(TAG, "clock time up, showTimeUpDialog isPlayedOver : " + isPlayedOver);
        // Nothing happens while mIsAlive is false; otherwise playback is paused and the showing
        // flag stored before the event is sent.
        if (!mIsAlive) {
            return;
        }

        pausePlayback();
        ChildClock.setChildClockShowing(true);

        // 播完一集时弹窗,锁定手动设置
        if (isPlayedOver) {
            setLockMode(COMPLETION_LOCK);
        }
        PlayerUtils.notifyEvent(mMediaPlayerEventBus, "CHILD_CLOCK_TIME_UP", isPlayedOver);
        showTimeUpDialogDelayed();
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }

    private static final String CHILD_SUGGEST_TIME_CFG_KEY = "child_suggest_time_cfg";

    /**
     * Remote config takes precedence; an empty value falls back to the bundled asset file.
     */
    public static void loadSuggestTimeConfig() {
        String json = ConfigManager.getInstance().getConfig(CHILD_SUGGEST_TIME_CFG_KEY, "");

        if (!TextUtils.isEmpty(json)) {
            parseSuggestTimeConfig(json);
        } else {
            loadDefaultSuggestTime();
        }
    }

    /**
     * A section that is absent leaves its map unchanged; a JSONException stops parsing and leaves
     * any remaining sections unparsed.
     */
    private static void parseSuggestTimeConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            TVCommonLog.i(TAG, "no config for child view time");
            return;
        }
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(json);
            if (jSONObject.has("singleCfg")) {
                parseTimeArray(jSONObject.getJSONArray("singleCfg"), singleTimeConfig);
            }
            if (jSONObject.has("everydayCfg")) {
                parseTimeArray(jSONObject.getJSONArray("everydayCfg"), dailyTimeConfig);
            }
        } catch (JSONException exception) {
            TVCommonLog.e(TAG, "JSONException: " + exception);
        }
    }

    /**
     * Each array element is an object of numeric-string keys and values: [{"30":"60"}] puts 30 to
     * 60. Later duplicate keys overwrite earlier ones, and only JSONException is caught here.
     */
    private static void parseTimeArray(JSONArray jsonArray, HashMap<Integer, Integer> timeConfig) {
        try {
            if (!timeConfig.isEmpty()) {
                timeConfig.clear();
            }
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String time = (String) jsonObject.get(key);
                        timeConfig.put(Integer.valueOf(key), Integer.valueOf(time));
                    }
                }
            }
        } catch (JSONException exception) {
            TVCommonLog.e(TAG, "JSONException: " + exception);
        }
    }

    private static void loadDefaultSuggestTime() {
        String jsonString = "";

        try {
            // Reads the default config from the app assets; any exception is logged and leaves
            // both maps unchanged.
            InputStream in = ApplicationConfig.getAppContext().getAssets().open("children/child_def_view_time.json");
            jsonString = MideliaConfigParser.readStream(in);
            if (!TextUtils.isEmpty(jsonString)) {
                parseSuggestTimeConfig(jsonString);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "realLocalData Exception : " + e);
        }
    }

    public static int getDefaultChildTime() {
        // 0 matches the value isChildClockSet treats as no limit.
        return 0;
    }

    private static final String SP_KEY_CHILD_CLOCK_QR_URL = "child_clock_qr_url";

    public static void setQrUrl(String qrUrl) {
        MmkvUtils.setString(SP_KEY_CHILD_CLOCK_QR_URL, qrUrl);
    }

    public static String getQrUrl() {
        return MmkvUtils.getString(SP_KEY_CHILD_CLOCK_QR_URL, "");
    }

    /**
     * 二维码请求
     */
    public static void requestQrCode() {
        // Stops any running request before creating a new requester; the request itself starts on
        // the main thread.
        cancelQrRequest();
        qrRequester = new ChildTinyUrlMaker();
        TinyUrlCallback qrCodeCallback = new TinyUrlCallback() {
            @Override
            public String buildParams(boolean needRefreshUrl) {
                return "uuid=" + DeviceHelper.getUUID() +
                        "&tvskey=" + AppSettingProxy.getInstance().getTvSkey() +
                        "&qua=" + DeviceHelper.getTvAppQua(true);
            }

            @Override
            public void onResult(String params, boolean isRefreshing, boolean success, String extra) {
                TVCommonLog.i(TAG, "inputParams = " + params + " isRefreshing = " + isRefreshing + " success = " + success
                        + " tinykey = " + extra);
                String urlHead = AppSettings.getBaseUrl();
                StringBuilder sb = new StringBuilder();
                sb.append(urlHead);
                // On success the result is a tiny key added as a query parameter; otherwise the
                // returned extra is appended as the raw query, followed by license and QUA
                // parameters.
                if (success) {
                    sb.append("?tinykey=").append(extra).append("&tv_name=").append(CommonUtils2.encodeUrl(DeviceNameHelper.getTvName(), ""))
                            .append("&guid=").append(DeviceHelper.getGUID());
                } else {
                    //统一需要上传参数
                    sb.append("?").append(extra).append("&tv_name=").append(CommonUtils2.encodeUrl(DeviceNameHelper.getTvName(), "")).append("&guid=").append(DeviceHelper.getGUID())
                            .append("&licence=").append(DeviceHelper.getLicenseTag()).append("&Q-UA=").append(DeviceHelper.getTvAppQua(true));
                }
                // The URL is persisted, then a ChildClockQrUrlUpdateEvent on the global bus tells
                // subscribers to read it with getQrUrl.
                setQrUrl(sb.toString());
                InterfaceTools.getEventBus().post(new ChildClockQrUrlUpdateEvent());
            }
        };
        ThreadPoolUtils.postRunnableOnMainThread(() -> startQrRequest(qrCodeCallback));
    }

    private static void startQrRequest(TinyUrlCallback qrCodeCallback) {
        // Reads qrRequester when the posted runnable runs, so it starts whichever requester is
        // current at that moment.
        qrRequester.start(qrCodeCallback);
    }

    /**
     * 取消二维码请求
     */
    public static void cancelQrRequest() {
        if (qrRequester != null) {
            qrRequester.stop();
        }
    }

    private static class ClockRunnable implements Runnable {

        /**
         * A weak reference keeps the scheduler thread from holding the module alive after it is
         * gone.
         */
        private WeakReference<ChildClock> clockRef;

        ClockRunnable(ChildClock clock) {
            clockRef = new WeakReference<>(clock);
        }

        @Override
        public void run() {
            ChildClock clock = clockRef.get();
            if (clock == null) {
                TVCommonLog.w(TAG, "ChildClock recycled");
                return;
            }
            // With no limit and no lock window the shared task cancels itself; otherwise counting
            // is handed to the main thread.
            if (!ChildClock.isChildClockSet() && !ChildClock.isChildLockTimeStatus()) {
                ChildClock.cancelCountDownTask();
                return;
            }
            mainHandler.post(clock::countTime);
        }
    }

    @Override
    public SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }
}
