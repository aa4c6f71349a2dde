/*
 * Keeps a client clock offset against a time server and gives a server-aligned current time. init
 * stores the context, domain and QUA, installs a Handler and a broadcast receiver, loads config
 * from preferences or defaults, arms a periodic timer, then requests server time once. Each
 * successful request estimates mDeltaTime as client time minus server time, saves it through
 * RenbeLixStore and notifies the listener. Clock and network broadcasts arrive as sync(4) or
 * sync(2); they are throttled and post a handler message that makes the request, while the
 * scheduled message re-arms itself. Readers call alignTime, which subtracts the delta only when
 * three config-driven conditions hold.
 */
package com.lanvenex.lib.renbelix;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.util.ILog;
import com.lanvenex.lib.renbelix.util.Logger;
import com.lanvenex.lib.renbelix.util.RenbeLixLog;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.tencent.caster.context.ContextOptimizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import timesync.TimeAlignListener;


import app.renbelix.RenbeLixStore;

import app.evratro.RenbeLixParser;
import app.evratro.RenbeLixProvider;
import app.evratro.TimeResponseCallback;

public class RenbeLixManager {

    /**
     * mResultTime is written only by QueryTimeTask; mDeltaTime (client minus server, in ms) and
     * mLatestServerTime are written by each successful request and by QueryTimeTask from the
     * store.
     */
    public long mResultTime;
    public long mDeltaTime;
    public long mLatestServerTime;

    private static final String BROADCAST_ACTION = "com.lanvenex.renbelix.sync.receive";

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static RenbeLixManager mInstance = null;

    /**
     * Created in initCommon and null before it, so sync, startScheduleTimeSync and destroy skip
     * their message work until init has run.
     */
    private Handler mHandler;
    private TimeChangeReceiver mTimeChangerReceiver;
    public Context mContext;
    private String mHidedDomain;
    private String mQua;

    /**
     * elapsedRealtime of the last event-triggered sync; it is set in initCommon so that events
     * shortly after init are throttled.
     */
    private long mLastNetSyncTime;
	
	/**
	 * A concurrent map, so a request can take its snapshot copy while callers add or remove
	 * entries.
	 */
	private ConcurrentHashMap<String, String> mExtraParamsMap = new ConcurrentHashMap<>();

    /**
     * 如果在实际运行过程中没有服务器配置，则读取以下默认配置
     */
    private boolean isOpen;

    /**
     * 误差可容纳的最大值
     */
    private long mMaxDelta;
    /**
     * 时间收到突变时间
     */
    private long mSuddenlyChangeTime;
    /**
     * 被网络的同步间隔
     */
    private long mSyncIntervalByNet;
    /**
     * 被定时任务的同步间隔
     */
    private long mSyncIntervalBySchedule;

    /**
     * 时间校准器初始化，版本信息取本应用的 QUA
     *
     * @param context   ApplicationContext 或 ActivityContext
     * @param hidedDomain 用于同步时间的服务器域名
     * @param log       日志打印
     */
    public void init(Context context, String hidedDomain, final ILog log) {
        // Wraps the ILog in a Logger adapter and takes the QUA from TvBaseHelper.
        init(context, hidedDomain, TvBaseHelper.getTvAppQUA(true), new Logger() {
            @Override
            public void info(String tag, String content) {
                log.i(tag, content);
            }

            @Override
            public void error(String tag, String content) {
                log.e(tag, content);
            }
        });
    }

    /**
     * 时间校准器初始化
     *
     * @param context   ApplicationContext 或 ActivityContext
     * @param hidedDomain 用于同步时间的服务器域名
     * @param qua       版本信息
     * @param logger    日志打印工具类
     */
    public void init(Context context, String hidedDomain, String qua, Logger logger) {
        init(context, hidedDomain, qua, logger, null);
    }

    /**
     * 时间校准器初始化
     *
     * @param context   ApplicationContext 或 ActivityContext
     * @param hidedDomain 用于同步时间的服务器域名
     * @param qua       版本信息
     * @param logger    日志打印工具类
     */
    public void init(Context context, String hidedDomain, String qua, Logger logger,
            TimeAlignListener callback) {
		// Setup must finish first, because sync(1) goes straight to a request that uses
		// mHidedDomain and mQua.
		initCommon(context, hidedDomain, qua, logger, callback);
        sync(1);// 来源：初始化
    }

    /**
     * 更新qua信息
     */
    public void updateQua(String qua) {
        // Null becomes an empty string; the next request URL uses the new value.
        mQua = qua == null ? "" : qua;
    }

    /**
     * 根据业务的情况启动时间对齐任务
     */
    public void startAlignTime(Context context, String appScene, String appInfo) {
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        // Source 5 makes a request at once; on success or failure the record is broadcast and then
        // passed to the init listener, with changed set to false on failure.
        syncWithCallback(5, appScene, appInfo,
                new TimeAlignListener() {
                    @Override
                    public void onSyncResult(ServerTimeInfo record, boolean changed) {
                        sendSyncResultBroadcast(record);
                        if (mTimeSyncListener != null) {
                            mTimeSyncListener.onSyncResult(record, changed);
                        }
                    }
                });
    }

    public void startAlignTime(Context context) {
        startAlignTime(context, null, null);
    }

    /**
     * 更新配置
     *
     * @param serverConfig 服务器返回的配置
     */
    public void updateConfig(String serverConfig) {
        if (TextUtils.isEmpty(serverConfig)) {
            return;
        }
        // Values are in seconds and become milliseconds; on success the schedule timer is
        // re-armed, so a new syncIntervalBySchedule counts from now.
        boolean success = parseConfig(serverConfig);
        RenbeLixLog.info(
                "updateConfig serverConfig: " + serverConfig + ", success: " + success);
        if (success) {
            startScheduleTimeSync();
        }
    }

    /**
     * 清除扩展参数
     */
    public void clearExtraParam() {
        mExtraParamsMap.clear();
    }

    /**
     * 移除指定扩展参数
     *
     * @param key 扩展参数名
     */
    public String removeExtraParam(String key) {
        // An empty or null key returns null and leaves the map as it is.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mExtraParamsMap.remove(key);
    }

    /**
     * 添加新扩展参数
     *
     * @param key 扩展参数名
     * @param value 扩展参数值
     */
    public void putExtraParam(String key, String value) {
        // Empty keys or values are ignored, so putting an empty value does not clear an entry;
        // removeExtraParam does that.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        mExtraParamsMap.put(key, value);
    }

    /**
     * 批量添加扩展参数
     *
     * @param extraParamMap 扩展参数用map传入
     */
    public void putExtraParam(Map<String, String> extraParamMap) {
        // Each entry goes through the single-entry put, so empty ones are skipped; a null map
        // throws NullPointerException.
        for (Map.Entry<String, String> entry : extraParamMap.entrySet()) {
            putExtraParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 返回客户端时间是否被改了
     */
    private boolean isTimeChangeSuddenly(long serverTime, long currentTime) {
        // True when the last server time and the current clock differ by more than
        // mSuddenlyChangeTime, e.g. when they are 2 h apart under the 1 h default.
        return Math.abs(serverTime - currentTime) > mSuddenlyChangeTime;
    }

    /**
     * 返回时间差是否超过了可容纳的最大误差
     */
    private boolean isTimeShouldAlign(long delta) {
        // Example with the 1 min default: a delta of -90000 ms qualifies and 30000 does not.
        return Math.abs(delta) > mMaxDelta;
    }

    public ServerTimeInfo getServerTimeInfo() {
        // Reads the persisted record, not the in-memory fields.
        return RenbeLixStore.read();
    }

    /**
     * Stops the broadcasts and cancels both pending sync messages; the handler and the fields are
     * kept, so a later startScheduleTimeSync arms the timer again.
     */
    public void destroy(Context context) {
        if (context != null) {
            unRegisterReceiver(context);
        }
        if (mHandler != null) {
            mHandler.removeMessages(SyncHandler.MSG_SYNC_SERVER_TIME_BY_SCHEDULE);
            mHandler.removeMessages(SyncHandler.MSG_SYNC_SERVER_TIME);
        }
    }

    /**
     * 同步方法
     *
     * @param from 同步调用发起的来源，sdk内部使用
     */
    public void sync(final int from) {
        RenbeLixLog.info("from " + from);
        // Sources 2 and 4 are throttled: they sync only if mSyncIntervalByNet has passed since the
        // last event sync or the current delta exceeds mMaxDelta. With defaults, 10 min after the
        // last one a 5 s delta does nothing, while a 90 s delta posts the message anyway.
        if (from == 2 || from == 4) {// 网络变化或客户端时间变化
            boolean isNeedSync = (SystemClock.elapsedRealtime() - mLastNetSyncTime) > mSyncIntervalByNet
                    || isTimeShouldAlign(mDeltaTime);
            RenbeLixLog.info(
                    "isNeedSync " + isNeedSync + " , currentTime " + SystemClock.elapsedRealtime()
                            + " , lastNetSyncTime " + mLastNetSyncTime);
            if (isNeedSync) {
                if (mHandler != null) {
                    // The request runs later on the handler's thread as sync(6), which takes the
                    // direct path.
                    mHandler.sendEmptyMessage(SyncHandler.MSG_SYNC_SERVER_TIME);
                }
                // Updated even when the handler is null, so the throttle window restarts in either
                // case.
                mLastNetSyncTime = SystemClock.elapsedRealtime();
            }
        } else {
            // Every other source, such as 1 from init, 3 from the timer and 6 from the handler,
            // requests at once with the init listener.
            syncWithCallback(from, null, null, mTimeSyncListener);
        }
    }

    /**
     * 开始定时同步任务
     */
    public void startScheduleTimeSync() {
        if (mHandler != null) {
            // Removing the old message first keeps a single pending timer, so calls from init,
            // updateConfig and the handler reset it instead of stacking more.
            mHandler.removeMessages(SyncHandler.MSG_SYNC_SERVER_TIME_BY_SCHEDULE);
            mHandler.sendEmptyMessageDelayed(SyncHandler.MSG_SYNC_SERVER_TIME_BY_SCHEDULE,
                    mSyncIntervalBySchedule);
        }
    }

    public TimeAlignListener mTimeSyncListener = null;

    private void initCommon(Context context, String hidedDomain, String qua, Logger logger,
            TimeAlignListener callback) {
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }

        // The application context is kept, so the singleton holds no Activity.
        mContext = context.getApplicationContext();
        mHidedDomain = hidedDomain;
        mQua = qua;
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one, and sync messages are handled there.
        mHandler = new SyncHandler();
        mLastNetSyncTime = SystemClock.elapsedRealtime();
        mTimeSyncListener = callback;
        RenbeLixLog.setLogger(logger);
        registerReceiver(mContext);
        // Config must load before startScheduleTimeSync reads mSyncIntervalBySchedule.
        loadConfig();
        startScheduleTimeSync();
    }

    private void syncWithCallback(final int from, String appScene, String appInfo,
            TimeAlignListener callback) {
        // The source is not used here; any Throwable from building the URL or fetching is logged
        // and dropped, and the callback is not called in that case.
        try {
            syncWithCallback(appScene, appInfo, callback);
        } catch (Throwable t) {
            RenbeLixLog.error(t.getMessage());
        }
    }

    private void syncWithCallback(String appScene, String appInfo,
            final TimeAlignListener callback) {
        final long startTime = SystemClock.elapsedRealtime();

        // Copied, so the URL is built from one consistent view of the extra params.
        HashMap<String, String> map = new HashMap<>(mExtraParamsMap);
        // 所有扩展参数都随请求一起发送

        String url = RenbeLixParser
                .buildRequestUrl(mHidedDomain, mQua, appScene, appInfo, map);
        RenbeLixProvider.getRequester().fetch(url, new TimeResponseCallback<ServerTimeInfo>() {
            @Override
            public void onSuccess(ServerTimeInfo serverTime) {
                mLatestServerTime = serverTime.serverTime;
                long requestTime = SystemClock.elapsedRealtime() - startTime;

                // A 4 min request thus counts as 100 s, which moves the estimate by 50 s.
                if (requestTime > 3 * 60 * 1000) {// 请求耗时超过3分钟，耗时数据不可靠
                    requestTime = 100 * 1000;// 默认用个100秒，
                }

                // 扣除一半的请求耗时，模拟服务器返回时的时间
                mDeltaTime = System.currentTimeMillis() - requestTime / 2 - mLatestServerTime;

                RenbeLixLog.info(String
                        .format("server %d , current client %d , diff  %d , request cost %d",
                                mLatestServerTime, System.currentTimeMillis(), mDeltaTime,
                                requestTime));

                // Saving it lets getServerTimeInfo, getDeltaTime and QueryTimeTask read the result
                // later.
                RenbeLixStore.save(mContext, serverTime, mDeltaTime);

                if (callback != null) {
                    callback.onSyncResult(serverTime, true);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    // 获取时间失败的话，回调本地缓存的时间
                    callback.onSyncResult(getServerTimeInfo(), false);
                }
            }
        });
    }

    private void loadConfig() {
        // An empty or unparsable stored config falls back to defaults; a stored config that parses
        // sets every value, and any missing key becomes 0.
        boolean success = loadServerConfig();
        if (!success) {
            RenbeLixLog.info("load default Config");
            loadDefaultConfig();
        }
    }

    private void loadDefaultConfig() {
        isOpen = true;
        mMaxDelta = 1 * 60 * 1000L;// 1分钟
        mSuddenlyChangeTime = 1 * 60 * 60 * 1000L;// 1小时
        mSyncIntervalByNet = 30 * 60 * 1000L;// 30分钟
        mSyncIntervalBySchedule = 12 * 60 * 60 * 1000L;// 12小时
    }

    private boolean loadServerConfig() {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        // The "time_align" key in the default preferences; if it is absent, the result is an empty
        // string and therefore false.
        String serverConfig = sharedPreferences.getString("time_align", "");
        RenbeLixLog.info("load server config " + serverConfig);
        return parseConfig(serverConfig);
    }

    private boolean parseConfig(String serverConfig) {
        if (TextUtils.isEmpty(serverConfig)) {
            return false;
        }

        boolean success = false;
        try {
            JSONObject jsonObj = new JSONObject(serverConfig);
            // Any value other than exactly "on" turns alignment off in alignTime.
            isOpen = TextUtils.equals(jsonObj.optString("open"), "on");
            // optLong gives 0 for missing or non-numeric keys, so a partial config sets those
            // limits to 0 ms; for example, maxDelta 0 lets any nonzero delta exceed it.
            mMaxDelta = jsonObj.optLong("maxDelta") * 1000;
            mSuddenlyChangeTime = jsonObj.optLong("suddenlyChangeTime") * 1000;
            mSyncIntervalByNet = jsonObj.optLong("syncIntervalByNet") * 1000;
            mSyncIntervalBySchedule = jsonObj.optLong("syncIntervalBySchedule") * 1000;
            success = true;
        } catch (Throwable e) {
            RenbeLixLog.error("parseConfig " + e.getMessage());
        }
        return success;
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // Clock changes and connectivity changes reach TimeChangeReceiver, which calls sync(4) or
        // sync(2).
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mTimeChangerReceiver = new TimeChangeReceiver();
        ContextOptimizer.registerReceiver(context, mTimeChangerReceiver, intentFilter);
    }

    private void unRegisterReceiver(Context context) {
        if (mTimeChangerReceiver != null && context != null) {
            // Any Throwable, such as from a receiver that is not registered, is ignored.
            try {
                ContextOptimizer.unregisterReceiver(context, mTimeChangerReceiver);
            } catch (Throwable t) {
            }
        }
    }

    class SyncHandler extends Handler {
        public static final int MSG_SYNC_SERVER_TIME = 1;
        /**
         * The schedule message calls sync(3) and re-arms itself, which gives a loop every
         * mSyncIntervalBySchedule; the event message runs a single sync(6).
         */
        public static final int MSG_SYNC_SERVER_TIME_BY_SCHEDULE = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_SERVER_TIME_BY_SCHEDULE:// 定时任务触发，进行对齐
                    sync(3);
                    startScheduleTimeSync();
                    break;

                case MSG_SYNC_SERVER_TIME:// 网络变化，时间变化等，进行对齐
                    sync(6);
                    break;
                default:
                    break;
            }
        }
    }

    public void sendSyncResultBroadcast(ServerTimeInfo serverTimeInfo) {
        // Nothing is sent before init sets mContext, or when there is no record.
        if (serverTimeInfo == null || mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("extra_aligned_time", serverTimeInfo);
        // Limited to this app's package, so only its own receivers get the aligned time.
        intent.setPackage(mContext.getPackageName());
        ContextOptimizer.sendBroadcast(mContext, intent);
    }

    public static RenbeLixManager getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null.
        if (mInstance == null) {
            synchronized (RenbeLixManager.class) {
                if (mInstance == null) {
                    mInstance = new RenbeLixManager();
                }
            }
        }
        return mInstance;
    }

    /** Same as {@link #getCurrentTimeSync()}: the current time in milliseconds, aligned to the server's. */
    public long getCurrentTime() {
        return getCurrentTimeSync();
    }

    /** Same as {@link #getCurrentTimeSync()}. */
    public long getCurrentTimeMillis() {
        return getCurrentTimeSync();
    }

    /**
     * 获取校准后的当前时间毫秒数
     */
    public long getCurrentTimeSync() {
        // Uses the in-memory fields, which are 0 until a request succeeds or QueryTimeTask loads
        // the store; while the delta is 0, the result is the plain system clock.
        return alignTime(mDeltaTime, mLatestServerTime);
    }

    private class QueryTimeTask extends AsyncTask<TimeQueryCallback, Void, ArrayList<Long>> {
        private TimeQueryCallback callback;

        @Override
        protected ArrayList<Long> doInBackground(TimeQueryCallback... params) {
            RenbeLixLog.debug("QueryAsyncTask doInBackground");
            if (params[0] != null) {
                callback = params[0];
            }

            // 从本地缓存读取时间差和服务器时间
            ArrayList<Long> result = new ArrayList<>();
            result.add(RenbeLixStore.getDeltaTime());
            result.add(RenbeLixStore.getLatestServerTime());
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Long> result) {
            super.onPostExecute(result);

            // The list always has two entries here; the fields are overwritten on the main thread
            // before the callback receives the aligned time.
            if (result != null && result.size() == 2) {
                mDeltaTime = result.get(0);
                mLatestServerTime = result.get(1);
                RenbeLixLog.info(
                        "QueryAsyncTask onPostExecute mDeltaTime: " + mDeltaTime + ", mLatestServerTime: " + mLatestServerTime);
                mResultTime = alignTime(mDeltaTime, mLatestServerTime);
                if (callback != null) {
                    callback.onResult(mResultTime);
                }
            }
        }
    }

    /**
     * Returns the client clock minus deltaTime only when alignment is open, |deltaTime| exceeds
     * mMaxDelta and the server time is more than mSuddenlyChangeTime from now. With defaults, a
     * delta of 90000 and a server time 2 h old give now - 90000; the same delta with a server time
     * 10 min old returns the raw clock.
     */
    public long alignTime(long deltaTime, long latestServerTime) {
        long currentTime = System.currentTimeMillis();

        boolean isTimeAligned = isOpen
				&& isTimeShouldAlign(deltaTime)
				&& isTimeChangeSuddenly(latestServerTime, currentTime);// 三个条件同时成立时才校准
        return isTimeAligned ? currentTime - deltaTime : currentTime;
    }

    public void getCurrentTimeAsync(TimeQueryCallback callback) {
        // The result arrives on the main thread through QueryTimeTask; the callback may be null.
        new QueryTimeTask().execute(callback);
    }

    /**
     * This getter and the ones below read the persisted record, not the in-memory fields.
     */
    public long getDeltaTime() {
        return RenbeLixStore.getDeltaTime();
    }

    public String getAreaId() {
        return RenbeLixStore.getAreaId();
    }

    public String getClientIp() {
        return RenbeLixStore.getClientIp();
    }

    public String getRandomKey() {
        return RenbeLixStore.getRandomKey();
    }

    public String getVersion() {
        // Fixed string "1.0.20".
        return String.format("%d.%d.%d", 1, 0,
                20);
    }
}
