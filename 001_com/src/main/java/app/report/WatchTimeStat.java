/*
 * Tracks how long playback runs and reports milestones through a TasksDataDeliver. A periodic
 * tick, scheduled by startWatchTimeStat and cancelled by stopWatchTimeStat, counts minutes while
 * watchTimeEnabled is true. Every saveIntervalTicks ticks the batch is flushed:
 * checkWatchTimeOneDayTask adds it to a per-date total kept in SharedPreferences and reports each
 * whole-hour milestone from one to eight at most once per date, and sendTimeAddStat reports the
 * raw batch. A separate counter reports "txsp0001" once per run or video after three ticks. The
 * per-date state exists both in instance fields and in the preferences file, and the fields are
 * reloaded from the file before each flush.
 */
package app.report;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.utils.app.ContextCompats;

import com.syvovio.chusercenter.taskmonitor.tool.TasksDataDeliver;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import partner.PartnerManager;
import app.log.AppLogger;

public class WatchTimeStat {
    /**
     * Tick period in milliseconds: 1000*60 = 60,000, so each tick stands for one minute. It is
     * read only when startWatchTimeStat schedules the task, so a change takes effect on the next
     * start.
     */
    public static int checkIntervalMs = 1000*60; // 1 min
    /**
     * Ticks per flush, read on every tick; with a one-minute tick the batch is flushed every ten
     * minutes.
     */
    public static int saveIntervalTicks = 10; // 10 min
    // Watch Time Stat.
    boolean isStatingWatchTime = false;
    /**
     * Read by each tick; when false, ticks still advance tickCount toward a flush but add no
     * minutes.
     */
    public boolean watchTimeEnabled = true;
    /**
     * Ticks since the last flush, set back to 0 when a flush happens.
     */
    public int tickCount = 0;
    /**
     * Minutes for the daily total, passed to checkWatchTimeOneDayTask at flush time and then
     * cleared.
     */
    public int pendingMinutes = 0;
    /**
     * Minutes for the "time-add" report; increments together with pendingMinutes and is cleared
     * with it at flush time.
     */
    public int pendingTimeAdd = 0;
    /**
     * Incremented on every call to sendVideoWatchedStat, which the tick makes once per minute, so
     * it counts ticks since the last reset rather than individual videos.
     */
    private int watchedVideoCount = 0;
    /**
     * Set before the delivery attempt, so a failed "txsp0001" send is not retried until a start or
     * video change clears it.
     */
    private boolean oneVideoStatSent = false;
    // Hour Stat.
    private static SharedPreferences preferences;
    /**
     * One editor is reused for every write; each write ends in commit or apply on this same
     * editor.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Date of the current record in yyyy-MM-dd form, compared with today's date to decide whether
     * to start a new record.
     */
    private String statDate = "";
    /**
     * Minutes accumulated for statDate; dividing by 60 gives the whole hours used to choose
     * milestones.
     */
    private int watchMinute = 0;
    /**
     * Each sentHourStatN mirrors the preference key isSendHourStatN and is true once milestone N
     * was delivered for statDate.
     */
    private boolean sentHourStat1 = false;
    private boolean sentHourStat2 = false;
    private boolean sentHourStat3 = false;
    private boolean sentHourStat4 = false;
    private boolean sentHourStat5 = false;
    private boolean sentHourStat6 = false;
    private boolean sentHourStat7 = false;
    private boolean sentHourStat8 = false;
    
    /**
     * Static and created at most once, only when an app context exists; if it stays null every
     * report is skipped.
     */
    private static TasksDataDeliver dataDeliver = null;
    private String packageName;
    /**
     * Holds the value of PartnerManager.getChannel() and is passed in the version-code position of
     * each delivery.
     */
    private String versionCode;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static WatchTimeStat instance = null;

    /**
     * Without an app context packageName, versionCode and dataDeliver all stay null, which
     * silently disables reporting for this instance.
     */
    private WatchTimeStat() {
        if(PartnerManager.getAppContext() != null) {
            packageName = PartnerManager.getAppContext().getPackageName();
            versionCode = PartnerManager.getChannel();
            if (dataDeliver == null) {
                dataDeliver = new TasksDataDeliver(PartnerManager.getAppContext());
            }
        }
    }

    /**
     * Opens the preferences and editor on first use. If no "statTime" key exists yet, it seeds a
     * record for today with zero minutes and all eight flags false. apply writes to disk
     * asynchronously, but the in-memory values are visible at once to the reads that follow in
     * checkWatchTimeOneDayTask.
     */
    private void checkWatchTimeSaveFile() {
        AppLogger.info("QQVODWatchTimeStatCH", "### checkWatchTimeSaveFile.");
        if(PartnerManager.getAppContext() == null){
            return;
        }
        if (preferences == null) {
            preferences = ContextCompats.getSharedPreferences(PartnerManager.getAppContext(), "watchtime_stat_preferences", 1);
        }
        if (editor == null && preferences != null) {
            editor = preferences.edit();
        }
        if (preferences != null && editor != null) {
            // Seeding happens only when the key is absent; a later change of date is handled by
            // resetWatchTimeFile, not here.
            if (!preferences.contains("statTime")) {
                // create config file.
                AppLogger.info("QQVODWatchTimeStatCH", "### create watchtime_stat_preferences.");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String nowDate = df.format(new Date());
                editor.putString("statTime", nowDate);
                editor.putInt("watchMinute", 0);
                editor.putBoolean("isSendHourStat1", false);
                editor.putBoolean("isSendHourStat2", false);
                editor.putBoolean("isSendHourStat3", false);
                editor.putBoolean("isSendHourStat4", false);
                editor.putBoolean("isSendHourStat5", false);
                editor.putBoolean("isSendHourStat6", false);
                editor.putBoolean("isSendHourStat7", false);
                editor.putBoolean("isSendHourStat8", false);
                editor.apply();
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static WatchTimeStat getInstance() {
        if (instance == null) {
            synchronized (WatchTimeStat.class) {
                if (instance == null) {
                    instance = new WatchTimeStat();
                }
            }
        }

        return instance;
    }

    /**
     * Starts a new per-date record with the given starting minutes and clears all eight flags,
     * both in the file and in the fields. Example: a 10-minute batch flushed on a new date becomes
     * the new record's watchMinute of 10 instead of being added to the old date. commit writes
     * synchronously.
     */
    private void resetWatchTimeFile(String nowDate, int watchMin) {
        AppLogger.info("QQVODWatchTimeStatCH", "### resetWatchTimeFile nowDate:" + nowDate + ", watchMin:" + watchMin);
        if(preferences == null || editor == null)
            return;
        AppLogger.info("QQVODWatchTimeStatCH", "### reset watch time file");
        editor.putString("statTime", nowDate);
        editor.putInt("watchMinute", watchMin);
        editor.putBoolean("isSendHourStat1", false);
        editor.putBoolean("isSendHourStat2", false);
        editor.putBoolean("isSendHourStat3", false);
        editor.putBoolean("isSendHourStat4", false);
        editor.putBoolean("isSendHourStat5", false);
        editor.putBoolean("isSendHourStat6", false);
        editor.putBoolean("isSendHourStat7", false);
        editor.putBoolean("isSendHourStat8", false);
        editor.commit();
        // The fields are updated after the file so they match what the next flush reloads.
        statDate = nowDate;
        watchMinute = watchMin;
        sentHourStat1 = false;
        sentHourStat2 = false;
        sentHourStat3 = false;
        sentHourStat4 = false;
        sentHourStat5 = false;
        sentHourStat6 = false;
        sentHourStat7 = false;
        sentHourStat8 = false;
    }

    /**
     * Converts the total to whole hours by integer division and asks for every milestone up to
     * that hour. Because each sendHourStatN skips an already-sent flag, repeated flushes deliver
     * only new milestones. Example: 130 minutes gives 2, so hours 1 and 2; 59 minutes gives 0 and
     * only logs.
     */
    private void sendWatchTimeStatTask() {
        int watchHour = watchMinute / 60;
        AppLogger.info("QQVODWatchTimeStatCH", "### sendWatchTimeStatTask mWatchMinute:" + watchMinute + ", watchHour:" + watchHour);
        // The cases are cumulative, so a milestone whose earlier send threw or that was skipped by
        // a large jump in minutes is attempted again on a later flush.
        switch (watchHour) {
            case 1:
                sendHourStat1();
                break;
            case 2:
                sendHourStat1();
                sendHourStat2();
                break;
            case 3:
                sendHourStat1();
                sendHourStat2();
                sendHourStat3();
                break;
            case 4:
                sendHourStat1();
                sendHourStat2();
                sendHourStat3();
                sendHourStat4();
                break;
            case 5:
                sendHourStat1();
                sendHourStat2();
                sendHourStat3();
                sendHourStat4();
                sendHourStat5();
                break;
            case 6:
                sendHourStat1();
                sendHourStat2();
                sendHourStat3();
                sendHourStat4();
                sendHourStat5();
                sendHourStat6();
                break;
            case 7:
                sendHourStat1();
                sendHourStat2();
                sendHourStat3();
                sendHourStat4();
                sendHourStat5();
                sendHourStat6();
                sendHourStat7();
                break;
            case 8:
                sendHourStat1();
                sendHourStat2();
                sendHourStat3();
                sendHourStat4();
                sendHourStat5();
                sendHourStat6();
                sendHourStat7();
                sendHourStat8();
                break;
            default:
                AppLogger.info("QQVODWatchTimeStatCH", "### sendWatchTimeStatTask watch hour:" + watchHour);
                break;
        }

        // More than eight hours falls into the default branch, so this block requests all eight;
        // 540 minutes gives 9 and reaches it.
        if (watchHour > 8) {
            // 超过8小时，重新检查一次申请状态
            AppLogger.info("QQVODWatchTimeStatCH", "### watch hour > 8 chek send task again.");
            sendHourStat1();
            sendHourStat2();
            sendHourStat3();
            sendHourStat4();
            sendHourStat5();
            sendHourStat6();
            sendHourStat7();
            sendHourStat8();
        }
    }

    /**
     * Shared pattern of the eight hour methods: it needs the preferences and editor, skips when
     * the flag is set, delivers, then sets the field and the persisted flag. The flag is set only
     * after deliverTasksSchedule returns normally, so a throw leaves it false and the next flush
     * retries. A null dataDeliver also leaves it false.
     */
    private void sendHourStat1() {
        if(preferences != null && editor != null){
            if(!sentHourStat1){
                try {
                    if (dataDeliver != null) {
                        // task：观看1小时
                        dataDeliver.deliverTasksSchedule("txsp0002", 1, packageName, versionCode, null, null, null);
                        AppLogger.info("QQVODWatchTimeStatCH", "### send SendHourStat1 ok, oper_code:txsp0002, accomplish:1, apk_name:" + packageName + ", version_code:" + versionCode);
                        sentHourStat1 = true;
                        editor.putBoolean("isSendHourStat1", true);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    AppLogger.error("QQVODWatchTimeStatCH", "### SendHourStat1 err.");
                }
            }
        }
    }

    private void sendHourStat2() {
        if(preferences != null && editor != null){
            if(!sentHourStat2){
                try {
                    if (dataDeliver != null) {
                        // task：观看2小时
                        dataDeliver.deliverTasksSchedule("txsp0003", 2, packageName, versionCode, null, null, null);
                        AppLogger.info("QQVODWatchTimeStatCH", "### send SendHourStat2 ok, oper_code:txsp0003, accomplish:2, apk_name:" + packageName + ", version_code:" + versionCode);
                        sentHourStat2 = true;
                        editor.putBoolean("isSendHourStat2", true);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    AppLogger.error("QQVODWatchTimeStatCH", "### SendHourStat2 err.");
                }
            }
        }
    }

    private void sendHourStat3() {
        if(preferences != null && editor != null){
            if(!sentHourStat3){
                try {
                    if (dataDeliver != null) {
                        // task：观看3小时
                        dataDeliver.deliverTasksSchedule("txsp0004", 3, packageName, versionCode, null, null, null);
                        AppLogger.info("QQVODWatchTimeStatCH", "### send SendHourStat3 ok, oper_code:txsp0004, accomplish:3, apk_name:" + packageName + ", version_code:" + versionCode);
                        sentHourStat3 = true;
                        editor.putBoolean("isSendHourStat3", true);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    AppLogger.error("QQVODWatchTimeStatCH", "### SendHourStat3 err.");
                }
            }
        }
    }

    private void sendHourStat4() {
        if(preferences != null && editor != null){
            if(!sentHourStat4){
                try {
                    if (dataDeliver != null) {
                        // task：观看4小时
                        dataDeliver.deliverTasksSchedule("txsp0005", 4, packageName, versionCode, null, null, null);
                        AppLogger.info("QQVODWatchTimeStatCH", "### SendHourStat4 ok, oper_code:txsp0005, accomplish:4, apk_name:" + packageName + ", version_code:" + versionCode);
                        sentHourStat4 = true;
                        editor.putBoolean("isSendHourStat4", true);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    AppLogger.error("QQVODWatchTimeStatCH", "### SendHourStat4 err.");
                }
            }
        }
    }

    private void sendHourStat5() {
        if(preferences != null && editor != null){
            if(!sentHourStat5){
                try {
                    if (dataDeliver != null) {
                        // task：观看5小时
                        dataDeliver.deliverTasksSchedule("txsp0006", 5, packageName, versionCode, null, null, null);
                        AppLogger.info("QQVODWatchTimeStatCH", "### SendHourStat5 ok, oper_code:txsp0006, accomplish:5, apk_name:" + packageName + ", version_code:" + versionCode);
                        sentHourStat5 = true;
                        editor.putBoolean("isSendHourStat5", true);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    AppLogger.error("QQVODWatchTimeStatCH", "### SendHourStat5 err.");
                }
            }
        }
    }

    private void sendHourStat6() {
        if(preferences != null && editor != null){
            if(!sentHourStat6){
                try {
                    if (dataDeliver != null) {
                        // task：观看6小时
                        dataDeliver.deliverTasksSchedule("txsp0007", 6, packageName, versionCode, null, null, null);
                        AppLogger.info("QQVODWatchTimeStatCH", "### SendHourStat6 ok, oper_code:txsp0007, accomplish:6, apk_name:" + packageName + ", version_code:" + versionCode);
                        sentHourStat6 = true;
                        editor.putBoolean("isSendHourStat6", true);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    AppLogger.error("QQVODWatchTimeStatCH", "### SendHourStat6 err.");
                }
            }
        }
    }

    private void sendHourStat7() {
        if(preferences != null && editor != null){
            if(!sentHourStat7){
                try {
                    if (dataDeliver != null) {
                        // task：观看7小时
                        dataDeliver.deliverTasksSchedule("txsp0008", 7, packageName, versionCode, null, null, null);
                        AppLogger.info("QQVODWatchTimeStatCH", "### SendHourStat7 ok, oper_code:txsp0008, accomplish:7, apk_name:" + packageName + ", version_code:" + versionCode);
                        sentHourStat7 = true;
                        editor.putBoolean("isSendHourStat7", true);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    AppLogger.error("QQVODWatchTimeStatCH", "### SendHourStat7 err.");
                }
            }
        }
    }

    private void sendHourStat8() {
        if(preferences != null && editor != null){
            if(!sentHourStat8){
                try {
                    if (dataDeliver != null) {
                        // task：观看8小时
                        dataDeliver.deliverTasksSchedule("txsp0009", 8, packageName, versionCode, null, null, null);
                        AppLogger.info("QQVODWatchTimeStatCH", "### SendHourStat8 ok, oper_code:txsp0009, accomplish:8, apk_name:" + packageName + ", version_code:" + versionCode);
                        sentHourStat8 = true;
                        editor.putBoolean("isSendHourStat8", true);
                        editor.commit();
                    }
                } catch (Throwable e) {
                    AppLogger.error("QQVODWatchTimeStatCH", "### SendHourStat8 err.");
                }
            }
        }
    }

    private void startWatchTimeCheckThread() {
        AppLogger.info("QQVODWatchTimeStatCH", "### enter startWatchTimeCheckThread.");
    }

    /**
     * cancel(true) stops future ticks and may interrupt a running one. Nulling the reference makes
     * a second call a no-op. It is reached only from the synchronized stopWatchTimeStat, which
     * waits for the monitor, so a tick already inside its synchronized block finishes first.
     */
    private void stopWatchTimeCheckThread() {
        AppLogger.info("QQVODWatchTimeStatCH", "### enter stopWatchTimeCheckThread.");
        try {
            if(watchTimeTask != null){
                watchTimeTask.cancel(true);
                watchTimeTask = null;
            }
        } catch (Exception exc) {
            AppLogger.error("QQVODWatchTimeStatCH", exc.getMessage());
        } catch (Throwable exc) {
            AppLogger.error("QQVODWatchTimeStatCH", exc.getMessage());
        }
    }

    /**
     * Handle of the scheduled tick, set in startWatchTimeStat; it is null when no schedule exists.
     */
    private ScheduledFuture<?> watchTimeTask;
    private Runnable tickTask = new Runnable () {
        @Override
        public void run() {
            // Locks the same monitor as the synchronized public methods, so a tick never
            // interleaves with start, stop, video change or setWatchTimeEnabled.
            synchronized (WatchTimeStat.this) {
                // Counts every tick whether or not watchTimeEnabled is set, so flushes follow
                // elapsed ticks.
                tickCount ++;

                if(watchTimeEnabled) {
                    pendingMinutes ++;
                    pendingTimeAdd ++;
                }

                // Watched Video Count
                sendVideoWatchedStat();
                // Watch Time
                if(tickCount / saveIntervalTicks > 0) {
                    // reset count.
                    tickCount = 0;
                    // The flush runs when tickCount / saveIntervalTicks is positive, which happens
                    // once tickCount reaches saveIntervalTicks: 10/10 = 1 flushes, 9/10 = 0 does
                    // not. Both reports receive the batch before the counters are cleared.
                    // Delivery errors are caught inside those calls, so the counters are cleared
                    // even when a send failed.
                    checkWatchTimeOneDayTask(pendingMinutes);
                    // Sent on every flush, including with a value of 0 when watchTimeEnabled was
                    // false for the whole batch.
                    sendTimeAddStat(pendingTimeAdd);
                    // 重置记录
                    pendingMinutes = 0;
                    pendingTimeAdd = 0;
                }
            }
        }
    };

    /**
     * With three as the threshold, the third tick after a start or video change triggers the
     * single "txsp0001" report. It is synchronized, and when called from outside the tick it also
     * advances the same counter.
     */
    public synchronized void sendVideoWatchedStat() {
        watchedVideoCount ++;
        if(watchedVideoCount >= 3 && !oneVideoStatSent) {
            oneVideoStatSent = true;
            try {
                if (dataDeliver != null) {
                    dataDeliver.deliverTasksSchedule("txsp0001", 1, packageName, versionCode, null, null, null);
                    AppLogger.info("QQVODWatchTimeStatCH", "### send one video watched stat ok, oper_code:txsp0001, accomplish:1, apk_name:" + packageName + ", version_code:" + versionCode);
                }
            } catch (Throwable e) {
                AppLogger.error("QQVODWatchTimeStatCH", "### send one video watched stat err.");
            }
        }
    }

    /**
     * Reports the given minute count under "time-add". It is not synchronized itself; the tick
     * calls it while holding the instance monitor.
     */
    public void sendTimeAddStat(int time) {
        try {
            if (dataDeliver != null) {
                dataDeliver.deliverTasksSchedule("time-add", time, packageName, versionCode, null, null, null);
                AppLogger.info("QQVODWatchTimeStatCH", "### send one time add stat ok, oper_code:time-add, accomplish:" + time + ", apk_name:" + packageName + ", version_code:" + versionCode);
            }
        } catch (Throwable e) {
            AppLogger.error("QQVODWatchTimeStatCH", "### send one time add stat err.");
        }
    }

    /**
     * Reloads the date, total and flags from the file, overwriting the fields. On a new date it
     * starts a fresh record seeded with watchMin; otherwise it adds watchMin to the stored total.
     * Then it checks milestones. Example: same date, stored 55 and watchMin 10 gives 65, which
     * sends hour 1 if it is not yet flagged.
     */
    public void checkWatchTimeOneDayTask(int watchMin) {
        AppLogger.info("QQVODWatchTimeStatCH", "### checkWatchTimeOneDayTask watchMin:" + watchMin);
        // 获取配置
        checkWatchTimeSaveFile();
        // Without preferences the batch is dropped, because the caller clears its pending counters
        // afterward anyway.
        if(preferences == null)
            return;

        statDate = preferences.getString("statTime", "");
        watchMinute = preferences.getInt("watchMinute", 0);
        sentHourStat1 = preferences.getBoolean("isSendHourStat1", false);
        sentHourStat2 = preferences.getBoolean("isSendHourStat2", false);
        sentHourStat3 = preferences.getBoolean("isSendHourStat3", false);
        sentHourStat4 = preferences.getBoolean("isSendHourStat4", false);
        sentHourStat5 = preferences.getBoolean("isSendHourStat5", false);
        sentHourStat6 = preferences.getBoolean("isSendHourStat6", false);
        sentHourStat7 = preferences.getBoolean("isSendHourStat7", false);
        sentHourStat8 = preferences.getBoolean("isSendHourStat8", false);
        AppLogger.info("QQVODWatchTimeStatCH", "### printWatchTimeFile statTime:" + statDate + ", watchMinute:" + watchMinute);
        AppLogger.info("QQVODWatchTimeStatCH", "### printWatchTimeFile isSendHourStat1:" + sentHourStat1 + ", isSendHourStat2:" + sentHourStat2);
        AppLogger.info("QQVODWatchTimeStatCH", "### printWatchTimeFile isSendHourStat3:" + sentHourStat3 + ", isSendHourStat4:" + sentHourStat4);
        AppLogger.info("QQVODWatchTimeStatCH", "### printWatchTimeFile isSendHourStat5:" + sentHourStat5 + ", isSendHourStat6:" + sentHourStat6);
        AppLogger.info("QQVODWatchTimeStatCH", "### printWatchTimeFile isSendHourStat7:" + sentHourStat7 + ", isSendHourStat8:" + sentHourStat8);

        // 判断是否需要重置观看记录
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date comes from the default time zone at the moment of the flush, so a batch
        // spanning midnight counts entirely toward the new date.
        String nowDate = df.format(new Date());
        if(!TextUtils.isEmpty(nowDate) && !nowDate.equalsIgnoreCase(statDate)) {
            // 重置文件中的时间，观看过的视频时长
            resetWatchTimeFile(nowDate, watchMin);
        }else{
            // 累加当前记录
            watchMinute += watchMin;
            // commit makes the new total durable before the milestone sends below update their
            // flags.
            if(preferences != null && editor != null){
                editor.putInt("watchMinute", watchMinute);
                editor.commit();
            }
        }
        // 检查是否满足代码申请条件
        sendWatchTimeStatTask();
    }

    /**
     * Has an effect only while a schedule is running; clearing the counter and flag lets
     * "txsp0001" be reported again for the new video. When not running it returns, and
     * startWatchTimeStat clears the same fields itself.
     */
    public synchronized void notifyWatchTimeStatChangeVid(String vid) {
        AppLogger.info("QQVODWatchTimeStatCH", "### notifyWatchTimeStatChangeVid mIsStatingWatchTime:" + isStatingWatchTime + ", new vid:" + vid);
        if(!isStatingWatchTime)  {
            return;
        }
        // 切换新视频，重置看完视频统计
        oneVideoStatSent = false;
        watchedVideoCount = 0;
    }

    /**
     * Synchronized with the tick, so the new value applies from the next tick.
     */
    public synchronized void setWatchTimeEnabled(boolean enabled){
        watchTimeEnabled = enabled;
    }

    /**
     * If a schedule is already running, this acts only as a video change and returns before
     * scheduling again. Otherwise it clears the per-video counter and flag and schedules tickTask.
     */
    public synchronized void startWatchTimeStat(String vid) {
        AppLogger.info("QQVODWatchTimeStatCH", "### startWatchTimeStat mIsStatingWatchTime:" + isStatingWatchTime);
        notifyWatchTimeStatChangeVid(vid);
        if(isStatingWatchTime)
            return;

        oneVideoStatSent = false;
        watchedVideoCount = 0;
        startWatchTimeCheckThread();
        // checkIntervalMs is passed as both the delay and the period, and the returned future is
        // kept so stopWatchTimeCheckThread can cancel it.
        watchTimeTask = ThreadPoolUtils.excuteWithDelayAndPeriod(tickTask, checkIntervalMs, checkIntervalMs, TimeUnit.MILLISECONDS);
        isStatingWatchTime = true;
        // Of the time counters only pendingTimeAdd is cleared here; pendingMinutes and tickCount
        // carry over from any earlier session.
        pendingTimeAdd = 0;
    }

    /**
     * Cancels the schedule without flushing, so a partial batch stays in the counters. Because it
     * is synchronized, it waits for a running tick to release the monitor first.
     */
    public synchronized void stopWatchTimeStat() {
        AppLogger.info("QQVODWatchTimeStatCH", "### stopWatchTimeStat mIsStatingWatchTime:" + isStatingWatchTime);

        if(!isStatingWatchTime)
            return;

        stopWatchTimeCheckThread();
        isStatingWatchTime = false;
    }
}
