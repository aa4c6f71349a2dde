/*
 * Rates the device's performance level from three sources: memory and CPU cores, stored or
 * reflectively read configuration, and live rendering smoothness combined with thread stalls.
 * Frame rates arrive through onDrawFrame and are added to a locked list on a single worker thread.
 * The first sample of a window schedules a main-thread evaluation, which runs after the policy's
 * window length and turns those samples and the stall durations gathered by onBlock into an FPS
 * level and a device level. The results are kept in mLastestLevel and mLastFPSLevel and sent as
 * text to the report listener. init must run before startMonitor, which loads the policy that both
 * the evaluation and the overridden provide methods (thresholds, paths, GL thread) depend on.
 */
package com.tencent.qqlivetv.capability.model;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvenex.block.BlockMonitor;
import com.lanvenex.block.BlockMonitorContext;
import com.lanvenex.block.LogFiles;
import com.lanvenex.block.log.LogWriter;
import com.lanvenex.block.model.BlockInfo;
import com.tencent.droidthreadprofiler.ThreadCreationCallback;
import com.tencent.droidthreadprofiler.ThreadProfiler;
import com.tencent.qqlivetv.capability.logic.BlockCallback;
import com.tencent.qqlivetv.capability.logic.CapabilityLevel;
import com.tencent.qqlivetv.capability.logic.CapabilityReportListener;
import com.tencent.qqlivetv.capability.thread.HandlerThreadFactory;
import com.tencent.qqlivetv.capability.thread.ThreadPool;
import com.tencent.qqlivetv.capability.util.CapabilityLog;
import com.tencent.qqlivetv.capability.util.DataUtil;
import com.tencent.qqlivetv.capability.util.MemoryTest;
import com.tencent.qqlivetv.capability.util.ReflectUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import capability.CapabilityPreference;

/**
 * One process-wide instance, reached through getInstance, acts both as the capability API and as
 * the BlockMonitorContext handed to BlockMonitor.install.
 */
public class CapabilityManager extends BlockMonitorContext {

    public static final String TAG                                  = "CapabilityManager";


    /**
     * -1 marks a rule level not yet computed; getRuleLevel replaces it on first use.
     */
    public static final int CAPABILITY_LEVEL_DEFAULT                        = -1;
    /**
     * -1 means the screen width has not been checked yet; isScreenSize720P then caches 1 or 0.
     */
    private static final int SCREEN_SIZE_LEVEL_UNKOWN                       = -1;


    private static final int    MAX_RESPONSE_REPORT_SIZE            = 100;

    private static final String CONFIG_DEV_LEVEL               = "ECONOMIC_MEMORY_POLICY";
    private static final int    CONFIG_LEVEL_NO                = 0;
    private static final int    CONFIG_LEVEL_YES               = 1;
    private static final int    CONFIG_LEVEL_DEFAULT           = -1;
    /**
     * Becomes YES only once a non-negative config level is found; while it is NO,
     * getConfigDevLevel reads the preference and the reflective source again on every call.
     */
    private int mConfigLevelStatus                             = CONFIG_LEVEL_NO;

    private static final String DYNAMIC_LEVEL                  = "dynamic_level";
    private static final float  LOW_LEVEL_FREQUENCY            = 1.2f;
    private static final int    MIX_SIZE_FOR_DYNAMIC           = 3;
    private static final float  PERCENT                        = 0.4f;

    /**
     * Static, so the first level computed stays cached for as long as the class is loaded.
     */
    private static int  mRuleLevel                            = CAPABILITY_LEVEL_DEFAULT;
    private static int  mConfigLevel                          = CONFIG_LEVEL_DEFAULT;
    private        int  mLastestLevel;
    private        int  mScreenSizeLevel                      = SCREEN_SIZE_LEVEL_UNKOWN;


    private        Context mContext                              = null;
    private        String  mQua;
    private        Class<?> mReflectClass                        = null;
    private        Class<?>[]  mReflectMethodArgTypes            = new Class[0];
    private        Object[]    mReflectMethodArgs                = new Object[0];
    private static final String DEV_LEVEL_CHANGE_ACTION         = "dev_level_change_action";
    private static final String REPORT_INTENT_BUNDLE_KEY        = "report_list";
    private static final String REPORT_NETWORK_QUALITY_ACTION   = "com.lanvenex.CGI_ACCESS_QUALITY";

    private boolean     isMainProcess                           = false;

    private static final String BLOCK_LOG_PROVIDE_DIR      = "block";
    private static final int    PROCESS_DEV_LEVEL_TIME     = 10 * 1000;
    private static final int MAX_CONNECT_TIME           = 2000;

    /**
     * Defaults that apply until startMonitor calls setPolicy and overwrites them with the loaded
     * policy's values.
     */
    private float STANDARD_DEVIATION_NORMAL_THRESHOLD  = 10f;
    private float STANDARD_DEVIATION_BAD_THRESHOLD      = 13f;
    private float FPS_BREAK_RATE_NORMAL_THRESHOLD       = 10f;
    private float FPS_BREAK_RATE_BAD_THRESHOLD          = 15f;
    private float LESS_FPS_THRESHOLD                    = 22f;
    private int   MAX_CHECK_TIMES                       = 60;
    private int   MIN_CHECK_TIMES                       = 15;
    private float CHECK_GAIN_THRESHOLD                  = 1.5f;
    private int   DIRECTLY_CHANGE_LEVEL_IF_WORSE_CHECK_TIMES = 20;
    private float CONTINUOUS_BAD_PERCENTAGE             = 0.4f;
    private float BAD_PERCENTAGE                        = 0.4f;
    private int   FPS_VARIANCE_CALCULATE_TIMES          = 6;
    /**
     * Length in ms of one evaluation window: the delay between a window's first frame sample and
     * its evaluation, and also the divisor of the block-time rate.
     */
    private long  FPS_VARIANCE_CALCULATE_THRESHOLD      = 10000L;
    private long  BLOCK_THRESHOLD                       = CapabilityPolicy.BLOCK_THRESHOLD_DEFAULT;
    private float BLOCK_DUMP_INTERVAL                   = 0.2f;
    /**
     * The main-thread stall threshold is fixed at 1000 ms and, unlike the GL values, setPolicy
     * does not replace it.
     */
    private int   BLOCK_THRESHOLD_FOR_MAIN_THREAD       = 1000;
    private float BAD_AVERAGE_FRAME_RATE_THREAD         = 30f;

    /**
     * Frame samples are kept only while this is true; setGLThreadState switches it.
     */
    private AtomicBoolean isGLThreadRunning = new AtomicBoolean(false);
    /**
     * True from the moment an evaluation is scheduled until it finishes, so at most one evaluation
     * is pending at a time.
     */
    private AtomicBoolean isStartCalculate  = new AtomicBoolean(false);

    private StringBuilder mFPSLog       = new StringBuilder();
    private StringBuilder  mScoreLog    = new StringBuilder();
    private DecimalFormat mDecimalFormat= new DecimalFormat( "000.00" );
    /**
     * Filled by the worker thread and drained by the main-thread evaluation, so every access holds
     * mFPSListLock.
     */
    private ArrayList<Float>   mFPSList = new ArrayList<>();
    private final Object mFPSListLock   = new Object();
    /**
     * Bug levels (0, 1 or 2) of the windows evaluated since the last recalculation; touched only
     * by the evaluation.
     */
    private ArrayList<Integer> mFPSLevels      = new ArrayList<>();
    /**
     * Number of windows per recalculation; calculateFPSLevel moves it between MIN_CHECK_TIMES and
     * MAX_CHECK_TIMES.
     */
    private int mCheckTimes                 = MIN_CHECK_TIMES;
    /**
     * With the defaults both thresholds start at Math.round(15 * 0.4) = 6 windows.
     */
    private int mContinuousBadTimes         = Math.round(mCheckTimes * CONTINUOUS_BAD_PERCENTAGE);
    private int mCheckBadTimes              = Math.round(mCheckTimes * BAD_PERCENTAGE);
    /**
     * Counts consecutive windows with a bug level above 0; a clean window resets it.
     */
    private int mBadTimes                   = 0;
    private boolean isUpGain                = true;
    private int mLastFPSLevel               = 0;
    private boolean mIsSkip                 = true;
    private int  mMemTestStatus             = 0;
    private String mLogPath;


    /**
     * Stall durations in ms added by onBlock and summed, then cleared, by each evaluation; guarded
     * by mBlockTimeCostListLock.
     */
    private ArrayList<Long>    mBlockTimeCostList = new ArrayList<>();
    private final Object mBlockTimeCostListLock   = new Object();
    /**
     * A single instance is reused for every frame, so each run reads whichever fps updateFrame
     * stored last.
     */
    private CheckBlockRunnable mCheckBlockRunnable = new CheckBlockRunnable();
    /**
     * Net count of evaluations with the block rate below (+1) or at/above (-1) the policy
     * proportion; reaching 3 or -2 switches the level.
     */
    private int mBlockJudger = 0;
    private volatile Thread mGLThread;
    private CapabilityPolicy mPolicy;
    private boolean isDebug;
    private CapabilityReportListener mReportListener;
    private BlockCallback mBlockCallback;


    /**
     * Carries the latest frame values from onDrawFrame to the worker thread, where they are stored
     * as a sample and the window's evaluation is started if needed.
     */
    private class CheckBlockRunnable implements Runnable{
        private volatile float fps = 0;
        private long frameTime = 0;

        void updateFrame(float fps, long frameTime){
            this.fps = fps;
            this.frameTime = frameTime;
        }

        @Override
        public void run() {
            // Samples are ignored unless the GL thread is flagged as running, so frames drawn
            // while it is stopped never enter a window.
            if(isGLThreadRunning.get()){
                calculateFPS(fps);
                // Only the first sample after an evaluation schedules the next one; later samples
                // in the same window just accumulate. With the default 10000 ms the evaluation
                // runs about 10 s after that first sample.
                if(!isStartCalculate.get()){
                    isStartCalculate.set(true);
                    HandlerThreadFactory.getMainThreadHandler().postDelayed(mCalculateRunnable, FPS_VARIANCE_CALCULATE_THRESHOLD);
                }
            }
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches SingletonHolder, and
     * class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final CapabilityManager instance = new CapabilityManager();
    }

    public static final CapabilityManager getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * Must run before startMonitor; it throws NullPointerException for a null context and resets
     * the dynamic and FPS levels to 0.
     */
    public void init(Context context, String qua, boolean isDebug) {

        if (context == null) {

            throw new NullPointerException("argument context not allowed null");
        }



        this.isDebug = isDebug;
        mQua         = qua;

        // The application context is kept so the long-lived singleton does not hold a
        // shorter-lived context.
        mContext     = context.getApplicationContext();
        mLastestLevel = 0;
        mLastFPSLevel = 0;

        try {
            // Loaded for the reflective call in getConfigDevLevel; on failure the error is logged,
            // the class stays null and that step is skipped.
            mReflectClass = Class.forName("com.lanvenex.utils.helper.TvBaseHelper");
        } catch (Exception e) {
            CapabilityLog.e(TAG, "init error: " + e.getMessage());
        }

    }

    /**
     * Throws if init has not supplied a context. Starts block monitoring with this object as its
     * context and, in a debug main process, also thread profiling and memory testing.
     */
    public void startMonitor(String policyPath, boolean isTestMemory) {
        if (mContext == null) {

            throw new NullPointerException("mContext not allowed null");
        }

        // The policy has to be loaded and copied into the fields before the monitor starts,
        // because the provide methods and the evaluation read these values.
        mPolicy = CapabilityPolicy.loadPolicy(policyPath);
        setPolicy();

        isMainProcess = DataUtil.isInMainProcess(mContext);
        CapabilityLog.i(TAG, "init isMainProcess: " + isMainProcess);
        // Set before install so providePath already returns the log directory when the monitor
        // starts.
        mLogPath = getFilesDir(mContext, BLOCK_LOG_PROVIDE_DIR);
        BlockMonitor.install(mContext, this).start();
        if (isDebug && isMainProcess) {
            // The hook log file name carries the start time formatted by LogWriter's formatter and
            // lives in LogFiles' log directory.
            long milesTimes = System.currentTimeMillis();
            String fileName = "hook-" + LogWriter.TIME_FORMATTER.format(milesTimes) + ".log";
            final File dir = LogFiles.getLogDir();
            File file = new File(dir, fileName);
            ThreadProfiler.init(mThreadCreateCallback, file, isTestMemory);
            MemoryTest.getInstance().setCallback(mTestCallback);
        }

    }

    /**
     * 手机屏幕是否为720P
     *
     * @return true:720P，false:其他情况
     */
    public boolean isScreenSize720P() {

        boolean result = false;

        // Computed once; a width of 720 gives true and 1280 gives false.
        if (mScreenSizeLevel == SCREEN_SIZE_LEVEL_UNKOWN) {

            if (mContext != null) {

                int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                if (screenWidth <= 720) {
                    result = true;
                }
            }

            // With no context the result stays false and 0 is cached, so later calls return false
            // even after init.
            mScreenSizeLevel = result ? 1 : 0;
        }

        return mScreenSizeLevel == 1;
    }

    /**
     * Whether the device's capability allows the small-window player of the sport match page: the
     * capability switch "small_player_supported" of the capability preferences, on by default and
     * when the manager is not initialised.
     */
    public boolean isSupported() {
        if (mContext == null) {
            return true;
        }
        return CapabilityPreference.getInstance(mContext).getBoolean("small_player_supported", true);
    }

    /**
     * Static level from total memory, in the units DataUtil returns (logged as MB after dividing
     * by 1024): below 700*1024 gives 2; below 1024*1024 gives 1 with more than 2 cores, else 2;
     * above 1.5*1024*1024 gives 0. Example: 2,000,000 gives 0, and 1,200,000 matches no branch and
     * falls back to 1.
     */
    public int getRuleLevel() {

        if (mRuleLevel != CAPABILITY_LEVEL_DEFAULT) {

            return mRuleLevel;
        }

        long memory = DataUtil.getTotalMemory();
        CapabilityLog.i(TAG, "totalMemory（MB): " + memory / 1024);
        // A non-positive reading skips every branch and ends at the default 1.
        if (memory > 0) {

            if (memory < 700 * 1024) {// 700M以下最差
                mRuleLevel = 2;

            } else if (memory < 1024 * 1024) {// 1G，视CPU核数而定

                int coresNumber = DataUtil.getCPUNumCores();
                if (coresNumber > 2) {

                    mRuleLevel = 1;

                } else {

                    mRuleLevel = 2;
                }

            } else if (memory > 1.5 * 1024 * 1024) {// 1.5G以上最好
                mRuleLevel = 0;
            }
        }

        // Also covers the gap between 1024*1024 and 1.5*1024*1024, which no branch above assigns.
        if (mRuleLevel == CAPABILITY_LEVEL_DEFAULT) {

            mRuleLevel = 1;
        }

        CapabilityLog.i(TAG, "rule dev level: " + mRuleLevel);

        return mRuleLevel;

    }

    /**
     * Returns the cached level once one was found; otherwise tries the "device_capability"
     * preference, then the reflective getStaticMemoryPolicy with no arguments, and returns -1 if
     * both give nothing non-negative.
     */
    public int getConfigDevLevel() {

        if (mConfigLevelStatus == CONFIG_LEVEL_YES) {

            return mConfigLevel;
        }

        if (mContext != null) {

            // Without a context the preference is skipped and the static value from an earlier
            // call is kept.
            mConfigLevel = CapabilityPreference.getInstance(mContext).getInt("device_capability", CONFIG_LEVEL_DEFAULT);
        }

        if (mConfigLevel < 0) {
            try {
                if (mReflectClass != null) {
                    // The result is cast to Integer; any exception, including a failed cast, is
                    // caught and logged and leaves the level unchanged.
                    Object obj = ReflectUtils.invokeStaticMethod(mReflectClass, "getStaticMemoryPolicy",
                                    mReflectMethodArgTypes, mReflectMethodArgs);

                    if (obj != null) {

                        mConfigLevel = ((Integer) obj).intValue();
                        CapabilityLog.i(TAG, "mConfigLevel : " + mConfigLevel);
                    }
                }

            } catch (Throwable e) {

                CapabilityLog.e(TAG, "getStaticMemoryPolicy Failed , " + e.getMessage());
            }
        }

        // A negative result leaves the status NO, so the next call tries both sources again.
        if (mConfigLevel < 0) {
            mConfigLevelStatus = CONFIG_LEVEL_NO;
        } else {
            mConfigLevelStatus = (mConfigLevel >= 0 ? CONFIG_LEVEL_YES : CONFIG_LEVEL_NO);
        }

        CapabilityLog.i(TAG, "config dev level: " + mConfigLevel);

        return mConfigLevel;
    }

    /**
     * Returns the level from the latest evaluation (0 before any), except that a rule level of 2
     * always forces 2.
     */
    public int getDynamicDevLevel() {
        int level = mLastestLevel;

        if (getRuleLevel() == 2){
            level = 2;
        }

        CapabilityLog.i(TAG, "getDynamicDevLevel level: " + level);
        return level;
    }

    public void setBlockCallback(BlockCallback callback){
        mBlockCallback = callback;
    }

    public void setReportListener(CapabilityReportListener listener){
        mReportListener = listener;
    }

    private static com.tencent.qqlivetv.capability.manager.CapabilityListener sListener;

    /**
     * Keeps the listener of the capability module's events.
     */
    public static void setListener(com.tencent.qqlivetv.capability.manager.CapabilityListener listener) {
        sListener = listener;
    }

    public void setGLThread(Thread thread){
        mGLThread = thread;
    }

    /**
     * Writes only on a real change; while false, CheckBlockRunnable drops samples and starts no
     * evaluation.
     */
    public void setGLThreadState(boolean isRunning){
        if(isGLThreadRunning.get() != isRunning){
            isGLThreadRunning.set(isRunning);
        }
    }

    /**
     * Called per frame; stores the values in the shared runnable and hands it to ThreadPool's
     * single thread, so the list update happens off the calling thread.
     */
    public void onDrawFrame(float fps, long frameTime){
        mCheckBlockRunnable.updateFrame(fps, frameTime);
        ThreadPool.executeSingleThread(mCheckBlockRunnable);
    }

    @Override
    public String provideQualifier() {
        return mQua;
    }

    @Override
    public int provideBlockThreshold(){
        return  BLOCK_THRESHOLD_FOR_MAIN_THREAD; // 1s
    }

    /**
     * With the defaults this is 1000 * 0.2 = 200 ms.
     */
    @Override
    public int provideDumpInterval() {
        return (int)(BLOCK_THRESHOLD_FOR_MAIN_THREAD * BLOCK_DUMP_INTERVAL);
    }

    @Override
    public long provideDumpDelay() {

        // Same product as the dump interval, returned as a long.
        return (long)(BLOCK_THRESHOLD_FOR_MAIN_THREAD * BLOCK_DUMP_INTERVAL);
    }

    @Override
    public long provideGLBlockThreshold(){

        // The GL values come from the policy: the block threshold, and the threshold times
        // BLOCK_DUMP_INTERVAL for the interval and delay.
        return BLOCK_THRESHOLD;
    }

    @Override
    public long provideGLDumpInterval(){

        return (long)(BLOCK_THRESHOLD * BLOCK_DUMP_INTERVAL);
    }

    @Override
    public long provideGLDumpDelay(){

        return (long)(BLOCK_THRESHOLD * BLOCK_DUMP_INTERVAL);
    }

    @Override
    public String providePath() {
        return mLogPath;
    }

    @Override
    public boolean displayNotification(){
        return false;
    }

    @Override
    public boolean isDebug() {

        return isDebug;
    }

    @Override
    public Thread provideGLThread(){

        return mGLThread;
    }

    @Override
    public boolean isMainProcess() {
        return isMainProcess;
    }

    @Override
    public CapabilityPolicy providePolicy() {
        return mPolicy;
    }

    @Override
    public void onBlock(Context context, BlockInfo blockInfo){
        // The duration goes into the list the next evaluation sums into block count, total,
        // average and rate.
        addBlockTimeCostToList(blockInfo.timeCost);
        if(isDebug) {
            mScoreLog.append("Record block: ");
            mScoreLog.append("time_cost: ").append(blockInfo.timeCost);
            mScoreLog.append(", dropped_count: ").append(blockInfo.droppedCount);
            mScoreLog.append(", thread_type: ").append(blockInfo.threadType);
            mScoreLog.append(", cpu_num: ").append(blockInfo.cpuCoreNum);
            mScoreLog.append(", free_mem: ").append(blockInfo.freeMemory);

            mScoreLog.append(", total_mem: ").append(blockInfo.totalMemory);
            // The text is captured before mScoreLog is cleared, so the write posted to the log
            // thread still has it.
            final String logText = mScoreLog.toString();
            CapabilityLog.i(TAG, logText);
            HandlerThreadFactory.getWriteLogThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogWriter.write(logText);
                }
            });
            //立即写入文件
            LogWriter.flush();
            mScoreLog.delete(0, mScoreLog.length());

        }

        // The callback gets blockInfo before it is recycled at the end of this method.
        if(mBlockCallback != null){
            mBlockCallback.onBlock(blockInfo);
        }

        if(mReportListener != null){
            // A report for this single stall: count 1, total and average both equal to its cost,
            // current levels repeated as both last and current, and reason "jst_rpt_blk".
            CapabilityLevel capabilityLevel = CapabilityLevel.newInstance();
            capabilityLevel.cctt = System.currentTimeMillis();
            capabilityLevel.cbt = 1;
            capabilityLevel.cbtt = blockInfo.timeCost;
            capabilityLevel.cbat = blockInfo.timeCost;
            capabilityLevel.clfl = mLastFPSLevel;
            capabilityLevel.ccfl = mLastFPSLevel;
            capabilityLevel.cll = mLastestLevel;
            capabilityLevel.ccl = mLastestLevel;
            capabilityLevel.cclrs = "jst_rpt_blk";
            mReportListener.doReport(capabilityLevel.toString());
            // Recycled once its text has been sent; it is not read again.
            capabilityLevel.recycle();
        }

        // Recycled last, after both the callback and the report have read its fields.
        blockInfo.recycle();//回收
    }


    /**
     * Passed to ThreadProfiler.init; each of its handlers ignores the events.
     */
    private ThreadCreationCallback mThreadCreateCallback = new ThreadCreationCallback() {
        @Override
        public void onThreadCreating(@Nullable Thread parent, long parentTid, long newTid, @Nullable String createdFrom, @Nullable String state) {

        }

        @Override
        public void onThreadCreated(long l, @Nullable String s, @Nullable String s1, @Nullable String s2, @Nullable String s3) {

        }

        @Override
        public void onThreadExiting(long l, @Nullable String s, @Nullable String s1, @Nullable String s2, @Nullable String s3) {

        }
    };


    private MemoryTest.Callback mTestCallback = new MemoryTest.Callback() {
        @Override
        public void callback(int action) {
            // Keeps the latest memory-test action; the evaluation logs it as "action".
            mMemTestStatus = action;
        }
    };



    private void addBlockTimeCostToList(long cost){
        synchronized (mBlockTimeCostListLock){
            mBlockTimeCostList.add(cost);
        }
    }

    /**
     * Samples of 0 or below are dropped.
     */
    private void calculateFPS(float fps){
        if(fps <= 0){
            return;
        }
        synchronized (mFPSListLock){
            mFPSList.add(fps);
        }
    }

    /**
     * Arithmetic mean; a null or empty array gives 0.
     */
    private float calculateAverage(float[] a) {
        float res = 0;

        if(a != null && a.length > 0){
            int length = a.length;
            float sum = 0;
            for (float i : a) {
                sum += i;
            }

            res = sum / length;
        }

        return res;
    }

    /**
     * Sample variance with divisor n - 1; a non-positive aver makes it recompute the mean.
     * Example: [10, 20] has mean 15, squares 25 + 25 = 50, divided by 1 gives 50. A single sample
     * divides 0 by 0 and gives NaN.
     */
    private float calculateVariance(float[] a, float aver){
        float res = 0;

        if(a != null && a.length > 0){

            int length = a.length;
            float average = aver;
            if(aver <= 0){
                float sum = 0;
                for (float i : a) {
                    sum += i;
                }
                average = sum / length;
            }

            float sum = 0;
            for (float i : a) {
                float avrEach = i - average;
                sum += avrEach * avrEach;
            }
            res =  sum / (a.length - 1);
        }

        return res;
    }

    private float standardDiviation(float[] a,float aver){
        return (float)Math.sqrt(calculateVariance(a, aver));
    }

    /**
     * Decides a window group's FPS level: if the windows with level 1 or 2 reach mCheckBadTimes,
     * the result is 1 when 1s outnumber 2s and 2 otherwise (ties give 2). Example with threshold
     * 6: four 1s and three 2s give 1.
     */
    private int calculateFPSLevel(ArrayList<Integer> list){
        int level = 0;
        if(list != null && list.size() > 0){
            int bad = 0;
            int worse = 0;
            for(Integer l: list){
                if(l.intValue() == 1){
                    bad++;
                } else if(l.intValue() == 2){
                    worse++;
                }
            }
            int times = bad + worse;
            if(times >= mCheckBadTimes){
                level = bad > worse ? 1 : 2;
            }
        }
        if(level != 0){
            // A non-zero result resizes the group: with defaults 15 grows by 1.5 and rounds to 23,
            // 35, 53, then is capped at 60 and turns downward (40, 27, 18), then floors at 15 and
            // turns upward again.
            if(isUpGain){
                float checkTimes = (mCheckTimes * CHECK_GAIN_THRESHOLD);
                if((checkTimes) > MAX_CHECK_TIMES){
                    checkTimes = MAX_CHECK_TIMES;
                    isUpGain = false;
                }
                mCheckTimes = Math.round(checkTimes);
            }else {
                float checkTimes = (mCheckTimes / CHECK_GAIN_THRESHOLD);
                if(checkTimes < MIN_CHECK_TIMES){
                    checkTimes = MIN_CHECK_TIMES;
                    isUpGain = true;
                }
                mCheckTimes = Math.round(checkTimes);
            }
        }
        // Counters are reset and both thresholds recomputed from the new group size after every
        // recalculation, e.g. 23 windows give Math.round(9.2) = 9.
        mBadTimes               = 0;
        mContinuousBadTimes     = Math.round(mCheckTimes * CONTINUOUS_BAD_PERCENTAGE);
        mCheckBadTimes          = Math.round(mCheckTimes * BAD_PERCENTAGE);

        return level;

    }

   /**
    * Returns the FPS level from the latest evaluation; 0 before any.
    */
   public int getFPSLevel(){
        return mLastFPSLevel;
   }


    /**
     * Runs on the main thread one window after the first sample. It scores the window's frame
     * samples, updates the window group and the block judger, derives the device level, reports
     * and logs, and finally lets the next sample schedule a new window.
     */
    private Runnable mCalculateRunnable     = new Runnable() {
        @Override
        public void run() {
            CapabilityLevel capabilityLevel = CapabilityLevel.newInstance();
            capabilityLevel.cctt   = System.currentTimeMillis();

            float fAve          = 0;
            int   lessFPSCount  = 0;
            int   size          = 0;
            float[] floatArray  = null;
            // The samples are copied and the list is cleared under the lock, so frames arriving
            // during the evaluation go into the next window.
            synchronized (mFPSListLock){
                size = mFPSList.size();
                floatArray = new float[size];
                for(int i = 0; i < size; i++){
                    floatArray[i] = mFPSList.get(i);
                    lessFPSCount = floatArray[i] < LESS_FPS_THRESHOLD ? lessFPSCount + 1 : lessFPSCount;
                }
                mFPSList.clear();
            }

            fAve                  = calculateAverage(floatArray);
            // Rounded to one decimal. For a single sample the variance is NaN, and Math.round of
            // NaN gives 0, so fDiv becomes 0.
            float fDiv            = Math.round(standardDiviation(floatArray, fAve) * 10) / 10f;
            // Percentage of samples below LESS_FPS_THRESHOLD with one decimal: 12 of 300 gives
            // 0.04 * 1000 = 40, then 4.0. An empty window computes 0/0, which rounds to 0.
            float frameBreakRate  = Math.round(((lessFPSCount / (float)size) * 1000)) / 10f; //保留1位小数
            capabilityLevel.caf   = fAve;
            capabilityLevel.cfd   = fDiv;
            capabilityLevel.cfbr  = frameBreakRate;
            capabilityLevel.clfl  = mLastFPSLevel;
            capabilityLevel.cll   = mLastestLevel;

            mFPSLog.append("CalculationFPS fAve: ").append(mDecimalFormat.format(fAve));
            mFPSLog.append(" fDiv: ").append(mDecimalFormat.format(fDiv));
            mFPSLog.append(" lessFpsCount: ").append(mDecimalFormat.format(lessFPSCount));
            mFPSLog.append(" size: ").append(mDecimalFormat.format(size));
            mFPSLog.append(" frameBreakRate: ").append(mDecimalFormat.format(frameBreakRate));

            int bugLevel    = 0;
            boolean needUpload  = false;
            int bugPoint = 0;

            // Scoring with defaults: a deviation above 13 or a break rate above 15 adds 3 points
            // each, and values above 10 add 1 each. Example: deviation 11 and rate 12 give 2
            // points, so bug level 1.
            if(fDiv > STANDARD_DEVIATION_BAD_THRESHOLD){
                needUpload = true;
                bugPoint += 3;
            } else if(fDiv > STANDARD_DEVIATION_NORMAL_THRESHOLD){
                needUpload = true;
                bugPoint += 1;
            }

            if(frameBreakRate > FPS_BREAK_RATE_BAD_THRESHOLD) {
                needUpload = true;
                bugPoint += 3;
            }else if(frameBreakRate > FPS_BREAK_RATE_NORMAL_THRESHOLD){
                needUpload = true;
                bugPoint += 1;
            }

            // 3 or more points is level 2, any points is level 1; a clean window sets the
            // consecutive bad count back to 0.
            if(bugPoint >= 3){
                bugLevel = 2;
                mBadTimes++;
            } else if(bugPoint > 0){
                bugLevel = 1;
                mBadTimes++;
            } else {
                bugLevel = 0;
                mBadTimes = 0;
            }
            mFPSLog.append(" bug level: ").append(bugLevel);
            mFPSLog.append(" mBadTimes: ").append(mDecimalFormat.format(mBadTimes));
            mFPSLog.append(" mCheckBadTimes: ").append(mDecimalFormat.format(mCheckBadTimes));
            mFPSLog.append(" mContinuousBadTimes: ").append(mDecimalFormat.format(mContinuousBadTimes));
            mFPSLog.append(" mCheckTimes: ").append(mDecimalFormat.format(mCheckTimes));
            mFPSLog.append(" isUpGain: ").append(isUpGain);
            mFPSLog.append(" action: ").append(mMemTestStatus);
            //采集足够的数据，才会计算是否划算，否则一直累计，连续恶劣数，手动计算
            mFPSLevels.add(bugLevel);
            boolean shouldRecalculate = false;
            int fpsLevel     = bugLevel;
            // The group is judged early once consecutive bad windows reach mContinuousBadTimes, or
            // when it holds mCheckTimes windows; otherwise the window's own bug level is reported
            // as fpsLevel.
            if(mBadTimes >= mContinuousBadTimes) {
                fpsLevel = calculateFPSLevel(mFPSLevels);
                mFPSLevels.clear();
                shouldRecalculate = true;
            } else if(mFPSLevels.size() >= mCheckTimes){
                fpsLevel = calculateFPSLevel(mFPSLevels);
                mFPSLevels.clear();
                shouldRecalculate = true;
            }

            long blockTimeCostAll = 0;  //ms
            long blockCost        = 0;  //ms
            float blickRate       = 0;  //%
            int blockSize         = 0;
            // The durations are summed and cleared under the lock, so stalls reported during the
            // evaluation count in the next window.
            synchronized (mBlockTimeCostListLock){
                blockSize = mBlockTimeCostList.size();
                for(Long i : mBlockTimeCostList){
                    blockTimeCostAll += i;
                }
                mBlockTimeCostList.clear();
            }
            // Example: stalls of 500 and 1000 ms in a 10000 ms window give an average of 750 and a
            // rate of 1500 / 10000 * 1000 = 150, then 15.0%.
            if(blockTimeCostAll > 0 && blockSize > 0){
                blockCost  = Math.round(blockTimeCostAll / blockSize);
                blickRate  = Math.round(((blockTimeCostAll / (float)FPS_VARIANCE_CALCULATE_THRESHOLD) * 1000)) / 10f;
            }
            capabilityLevel.cbt     = blockSize;
            capabilityLevel.cbtt    = blockTimeCostAll;
            capabilityLevel.cbat    = blockCost;
            capabilityLevel.cbr     = blickRate;
            mFPSLog.append(" blockTimes: ").append(blockSize);
            mFPSLog.append(" totalTimeCost: ").append(blockTimeCostAll);
            mFPSLog.append(" avgTimeCost: ").append(blockCost);
            mFPSLog.append(" blockTimeRate: ").append(blickRate);


            //重新计算导致的降级,直接处理
            //fps降级导致的,应结合block处理
            int level =  mLastestLevel;
            // After a group judgement, FPS level 0 or 1 maps to device level 0 and 2 maps to 2,
            // and the result is always reported.
            if(shouldRecalculate){
                if(fpsLevel == 0 || fpsLevel == 1){
                    level = 0;
                }else {
                    level = 2;
                }
                needUpload = true;
            }else {
                // mPolicy comes from startMonitor. Starting from 0, two windows at or above the
                // proportion reach -2 and force level 2; three windows below it reach 3 and
                // restore level 0. The judger resets to 0 either way.
                if(blickRate >= mPolicy.BLOCK_TIME_COST_PROPORTION){
                    mBlockJudger--;
                    if(mBlockJudger <= -2){
                        if(level != 2){
                            needUpload = true;
                            level = 2;
                        }
                        mBlockJudger = 0;
                    }
                } else {
                    mBlockJudger++;
                    if(mBlockJudger >= 3){
                        if(level != 0){
                            needUpload = true;
                            level = 0;
                        }
                        mBlockJudger = 0;
                    }
                }

            }
            mFPSLog.append(" mLastFPSLevel: ").append(mLastFPSLevel);
            mFPSLog.append(" fpsLevel: ").append(fpsLevel);
            mFPSLog.append(" mLastDevLevel: ").append(mLastestLevel);
            mFPSLog.append(" devLevel: ").append(level);


            //最后统一做日志处理和删除
            final String logText = mFPSLog.toString();
            // The text is captured before mFPSLog is cleared at the end, so the write posted later
            // still has it.
            CapabilityLog.i(TAG, logText);
            capabilityLevel.ccfl  = fpsLevel;
            capabilityLevel.ccl   = level;

            //等级发生变化
            if(level != mLastestLevel){
                // A level change starts the window group, the bad count and the judger from
                // scratch and tags the report as a switch.
                mBadTimes   = 0;
                mFPSLevels.clear();
                mBlockJudger = 0;
                capabilityLevel.cclrs   = "jst_switch";
            }
            // Stored for getFPSLevel, getDynamicDevLevel and the reports built in onBlock.
            mLastFPSLevel   = fpsLevel;
            mLastestLevel   = level;

            if(needUpload && mReportListener != null){

                // Reports that are not switches get the reason "jst_rpt_fps".
                if(TextUtils.isEmpty(capabilityLevel.cclrs)){
                    capabilityLevel.cclrs   = "jst_rpt_fps";
                }
                mReportListener.doReport(capabilityLevel.toString());
            }

            // Recycled after its text has been sent, whether or not a report was made.
            capabilityLevel.recycle();
            //最后统一做日志处理和删除
            if(isDebug){
                HandlerThreadFactory.getWriteLogThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogWriter.write(logText);
                    }
                });
                LogWriter.flush();
            }

            mFPSLog.delete(0, mFPSLog.length());
            // Cleared last, so the next frame sample can schedule a new evaluation.
            isStartCalculate.set(false);

        }
    };


    /**
     * Returns the app-specific external directory of that name when external storage is mounted,
     * else a path of that name under the internal files directory.
     */
    private String getFilesDir(Context context, String fileName) {

        String value = "";

        String state = Environment.getExternalStorageState();
        if (!TextUtils.isEmpty(state) && Environment.MEDIA_MOUNTED.equals(state)) {

            value = context.getExternalFilesDir(fileName).getPath();

        } else {

            value = context.getFilesDir().getPath() + File.separator + fileName;
        }

        CapabilityLog.i(TAG, "filesPath:" + value);

        return value;
    }

    /**
     * Copies the loaded policy's thresholds into the fields; the window group size and its derived
     * thresholds are not recomputed here.
     */
    private void setPolicy(){
        STANDARD_DEVIATION_NORMAL_THRESHOLD                 = mPolicy.STANDARD_DEVIATION_NORMAL_THRESHOLD;
        STANDARD_DEVIATION_BAD_THRESHOLD                    = mPolicy.STANDARD_DEVIATION_BAD_THRESHOLD;
        FPS_BREAK_RATE_NORMAL_THRESHOLD                     = mPolicy.FPS_BREAK_RATE_NORMAL_THRESHOLD;
        FPS_BREAK_RATE_BAD_THRESHOLD                        = mPolicy.FPS_BREAK_RATE_BAD_THRESHOLD;
        LESS_FPS_THRESHOLD                                  = mPolicy.LESS_FPS_THRESHOLD;
        MAX_CHECK_TIMES                                     = mPolicy.MAX_CHECK_TIMES;
        MIN_CHECK_TIMES                                     = mPolicy.MIN_CHECK_TIMES;
        CHECK_GAIN_THRESHOLD                                = mPolicy.CHECK_GAIN_THRESHOLD;
        DIRECTLY_CHANGE_LEVEL_IF_WORSE_CHECK_TIMES          = mPolicy.DIRECTLY_CHANGE_LEVEL_IF_WORSE_CHECK_TIMES;
        CONTINUOUS_BAD_PERCENTAGE                           = mPolicy.CONTINUOUS_BAD_PERCENTAGE;
        BAD_PERCENTAGE                                      = mPolicy.BAD_PERCENTAGE;
        FPS_VARIANCE_CALCULATE_THRESHOLD                    = mPolicy.FPS_VARIANCE_CALCULATE_THRESHOLD;
        BLOCK_THRESHOLD                                     = mPolicy.BLOCK_THRESHOLD;
        BLOCK_DUMP_INTERVAL                                 = mPolicy.BLOCK_DUMP_INTERVAL;
        // Number of windows per report period, e.g. a report threshold of 60000 with a 10000 ms
        // window gives 6.
        FPS_VARIANCE_CALCULATE_TIMES                        = (int)(mPolicy.EVENT_REPORT_THRESHOLD / FPS_VARIANCE_CALCULATE_THRESHOLD);
        BAD_AVERAGE_FRAME_RATE_THREAD                       = mPolicy.BAD_AVERAGE_FRAME_RATE_THREAD;

    }


    /**
     * This and the three methods below act only in a debug build's main process, where
     * startMonitor has set up MemoryTest; elsewhere they do nothing.
     */
    public void addMemoryBlock(int key) {

        if (isMainProcess && isDebug) {

            MemoryTest.getInstance().addMemoryBlock(key);
        }
    }

    public void deleteMemoryBlock() {

        if (isMainProcess && isDebug) {

            MemoryTest.getInstance().deleteMemoryBlock();
        }
    }

    public void startRecord() {

        if (isMainProcess && isDebug) {

            MemoryTest.getInstance().start();
        }
    }


    public void stopRecord() {

        if (isMainProcess && isDebug) {

            MemoryTest.getInstance().stop();
        }
    }

}
