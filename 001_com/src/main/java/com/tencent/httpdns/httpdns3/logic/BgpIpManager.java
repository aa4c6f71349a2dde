/*
 * Keeps a list of server IPs used to send DNS queries, plus a flag saying whether those IPs may be
 * used. At construction it restores both from SharedPreferences on a pool thread and refreshes
 * them over the network when needed. getBgpIp picks a random cached IP. When the list is stale it
 * posts a refresh to a background handler thread; when the list is empty it refreshes
 * synchronously on the caller's thread first. update fetches the configured URL, parse replaces
 * the list and flag from the JSON reply, and saveBGPIP writes them back with the current time. A
 * fixed fallback address is used when no IP is known, and null is returned whenever the flag is
 * false.
 */
package com.tencent.httpdns.httpdns3.logic;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.httpdns.httpdns3.network.RequestManager;
import com.tencent.httpdns.httpdns3.utils.HttpDnsSharedPrefUtils;
import com.tencent.httpdns.utils.LoggerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BgpIp管理类
 *
 */
public class BgpIpManager {

    private static final String TAG = "BgpIpManager";

    // bgpip取不到时的默认值
    private static final String DEFAULT_BGPIP = "119.29.29.29";

    // 更新BgpIp列表的最小时间间隔，默认 2h
    private static long sUpdateBGPIPInterval = 7200000;

    // 更新BgpIp的请求url
    private static String sUpdateBGPIPUrl = "";

    // 上次更新时间
    private long mLastUpdateTime;

    /**
     * SharedPreferences key for the validity flag; this key and the two below are read in
     * loadBGPIP and written together in saveBGPIP.
     */
    private static final String KEY_FLAG = "BGPIP_flag";

    private static final String KEY_IPLIST = "BGPIP_ipList";

    private static final String KEY_BGPIP_UPDATE_TIME = "bgpip_update_time";

    // ip列表
    private ArrayList<String> mIplist;

    // 是否正在更新ip
    private boolean mUpdating;

    // 当前的服务器ip是否可用（下发服务器ip使用的）
    private boolean mIsValid = true;

    /**
     * Eager singleton, so the stored-data load and the handler thread both start when the class is
     * first initialized.
     */
    private static BgpIpManager sInstance = new BgpIpManager();


    private BgpIpManager() {
        loadBGPIP();
        initHandler();
    }

    public static BgpIpManager getInstance(){
        return sInstance;
    }

    private void loadBGPIP() {
        TVCommonLog.d(TAG, "loadBGPIP");
        // Zero marks "not yet loaded". The pool task copies stored values only while it is still
        // zero, so a network update that already set the time is not overwritten by older stored
        // data.
        mLastUpdateTime = 0;

            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sharedPreferences = HttpDnsSharedPrefUtils.getSp();
                    // Locks the same monitor as the synchronized update(), so restoring stored
                    // data and a network update never interleave.
                    synchronized (BgpIpManager.this) {
                    if (sharedPreferences != null && mLastUpdateTime == 0) {
                        mIsValid = sharedPreferences.getBoolean(KEY_FLAG, true);
                        mLastUpdateTime = sharedPreferences.getLong(KEY_BGPIP_UPDATE_TIME, 0);
                        String ipliststr = sharedPreferences.getString(KEY_IPLIST, null);
                        if (!TextUtils.isEmpty(ipliststr)) {
                            String[] iparray = ipliststr.split(";");
                            ArrayList<String> iparrylist = new ArrayList<>();
                            for (String temp : iparray) {
                                if (isValidIp(temp)) {
                                    iparrylist.add(temp);
                                }
                            }
                            mIplist = iparrylist;
                        }
                    }
                    }
                }
            });
    }

    /**
     * Writes nothing when the list is null or empty, so a stored list is never replaced by an
     * empty one, and the flag is only stored alongside a list.
     */
    private void saveBGPIP() {
        if (mIplist == null || mIplist.size() == 0) {
            return;
        }
        // Joins with ';', the separator loadBGPIP splits on; e.g. [A, B] becomes "A;B".
        String ipListStr = mIplist.get(0);
        if (mIplist.size() > 1) {
            for (int i = 1; i < mIplist.size(); i++) {
                ipListStr += (";" + mIplist.get(i));
            }
        }

            if (HttpDnsSharedPrefUtils.getSp() != null) {
                // apply() commits asynchronously. The stored time is the moment of saving, and
                // update then sets mLastUpdateTime to nearly the same value.
                HttpDnsSharedPrefUtils.getSp().edit().putBoolean(KEY_FLAG, mIsValid).putString(KEY_IPLIST, ipListStr).putLong(KEY_BGPIP_UPDATE_TIME, System.currentTimeMillis()).apply();
            }
    }


    /**
     * Accepts only strings matching Android's IP_ADDRESS pattern; null or empty gives false.
     * Filters both the stored and the downloaded lists.
     */
    public boolean isValidIp(String ip) {
        return !TextUtils.isEmpty(ip) && Patterns.IP_ADDRESS.matcher(ip).matches();
    }

    private Handler mHandler;

    /**
     * Dedicated background-priority looper thread; mUpdateTask runs here, so refreshes of a stale
     * list do not block getBgpIp callers.
     */
    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread("httpdns-bgpip", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * synchronized, so a second caller waits for a running update. mUpdating is also read without
     * the lock by getBgpIp, which uses it to skip posting while a refresh runs.
     */
    private synchronized void update() {
        if (mUpdating)
            return;

        // Fetches only after the interval (2 hours by default) has passed since the last success
        // or the stored time. With the time still 0, nothing stored or loaded yet, the first call
        // always fetches.
        if (System.currentTimeMillis() - mLastUpdateTime > sUpdateBGPIPInterval) {
            mUpdating = true;
            LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "update bgpip, lastUpdateTime: "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(mLastUpdateTime)));
            long costTime = SystemClock.elapsedRealtime();

            // Blocking network call. It runs on the handler thread when posted by getBgpIp, and on
            // the caller's thread when the list was empty.
            String result = RequestManager.getInstance().request(sUpdateBGPIPUrl);
            // parse returns true whenever the reply parses and carries result.ret, including a
            // nonzero ret. In that case the time still advances and the next fetch is a full
            // interval away.
            if (!TextUtils.isEmpty(result) && parse(result)) {

                // 存储
                saveBGPIP();

                // Only set on success, so after a failure the next getBgpIp call sees the list as
                // stale and tries again.
                mLastUpdateTime = System.currentTimeMillis();

                costTime = SystemClock.elapsedRealtime() - costTime;
                LoggerAdapter.defaultLogger.log(Log.INFO, TAG, "update bgpip success, ipList: " + mIplist
                        + ", isValid: " + mIsValid + ", cost: " + costTime + "ms,response="+result);
            } else {
                costTime = SystemClock.elapsedRealtime() - costTime;
                LoggerAdapter.defaultLogger.log(Log.WARN, TAG, "update bgpip failed, cost: " + costTime + "ms");
            }

            // Drops any refresh queued while this one ran, since the list was just fetched or
            // tried.
            mHandler.removeCallbacks(mUpdateTask);
            mUpdating = false;
        }
    }

    /**
     * Posted by getBgpIp to mHandler, so update runs on the "httpdns-bgpip" thread.
     */
    private Runnable mUpdateTask = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    /**
     * Expects {"result":{"ret":0},"data":{"httpdns_svr_ip":"<JSON text>"}}, where the inner text
     * is itself JSON with a "value" field. A missing result, ret, data or inner object throws
     * JSONException, which gives false.
     */
    private boolean parse(String content) {
        try {
            JSONObject response = new JSONObject(content);
            int result = response.getJSONObject("result").getInt("ret");

            if (result == 0) {
                JSONObject data = response.getJSONObject("data");
                String ipud_str = data.optString("httpdns_svr_ip");

                JSONObject httpdns_svr_ip = new JSONObject(ipud_str);

                String httpdns_ip_str = httpdns_svr_ip.optString("value");
                if (!TextUtils.isEmpty(httpdns_ip_str)) {
                    String[] iplist = httpdns_ip_str.split(",");
                    // 格式："ip1;ip2,isValid"，用“,”分为两段：ip列表和是否可用标记
                    if (iplist.length == 2) {
                        String bgpips = iplist[0];
                        String isValid = iplist[1];
                        if (!TextUtils.isEmpty(bgpips)) {
                            String[] bgpip_array = bgpips.split(";");
                            ArrayList<String> bgpIplist = new ArrayList<>();
                            for (String temp : Arrays.asList(bgpip_array)) {
                                if (isValidIp(temp)) {
                                    bgpIplist.add(temp);
                                }
                            }
                            // List and flag change together, and only when at least one IP passed
                            // isValidIp; otherwise the previous list and flag are kept.
                            if (bgpIplist.size() > 0) {
                                mIsValid = "1".equals(isValid);
                                mIplist = bgpIplist;
                            }
                        }
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            LoggerAdapter.defaultLogger.log(Log.WARN, TAG, "parse:E=" + e.getMessage());
            return false;
        }
    }

    /**
     * 从当前的BGPIP列表中随机取一个IP返回
     */
    @Nullable
    String getBgpIp() {
        // 如果有缓存的IP列表，直接返回（过期时异步更新），否则同步更新后再取
        String ip = selectIp();
        // With a cached IP, it is returned now even if stale, and the refresh runs on the handler
        // thread. Removing before posting keeps at most one queued task.
        if (!TextUtils.isEmpty(ip)) {
            if (!mUpdating && System.currentTimeMillis() - mLastUpdateTime > sUpdateBGPIPInterval) {
                mHandler.removeCallbacks(mUpdateTask);
                mHandler.post(mUpdateTask);
            }
        } else {
            // No cached IP, so fetch synchronously; the caller waits for the network request.
            update();
            ip = selectIp();
        }

        if (TextUtils.isEmpty(ip)) {
            // 如果ip还是为空，使用默认的BGPIP
            ip = DEFAULT_BGPIP;
        }

        // 如果BgpIp无效，直接返回null
        if (!mIsValid) {
            // A false flag overrides everything, including the fallback address, so HttpDnsManager
            // gets null and sends no query.
            ip = null;
        }

        return ip;
    }

    private String selectIp() {
        String ip = null;
        // Reads the field once, so a list swapped in by parse or loadBGPIP cannot change between
        // the size check and get.
        List<String> iplist = mIplist;

        // 随机返回一个BGPIP
        if (iplist != null && iplist.size() > 0) {
            Random random = new Random();
            // Uniform pick; e.g. with three IPs the index is 0, 1 or 2.
            int index = random.nextInt(iplist.size());
            ip = iplist.get(index);
        }
        return ip;
    }

    /**
     * 设置更新BgpIp列表url
     *
     * @param url bgpIp 更新url
     */
    public static void setUpdateBGPIPUrl(String url) {
        // Read on every update; until set, the empty default URL is what gets requested.
        sUpdateBGPIPUrl = url;
    }

    /**
     * 设置查询BGPIP列表的时间间隔
     *
     * @param interval 最小查询时间间隔
     */

    public static void setQueryBGPIPListInterval(long interval) {
        // Milliseconds, compared against System.currentTimeMillis differences in update and
        // getBgpIp.
        sUpdateBGPIPInterval = interval;
    }

    /**
     * True until the loader applies a stored false flag or parse receives a flag other than "1".
     */
    public boolean isValid() {
        return mIsValid;
    }


}
