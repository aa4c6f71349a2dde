/*
 * Keeps an in-memory map of A/B test policy ids to values, seeds it from the local database, then
 * refreshes it from the server once an hour on the main looper. The constructor loads the saved
 * map and posts mRequestRunnable, which sends the request and reposts itself. A response that
 * differs from the current map replaces it, is saved to the database, can reset the auto boot key
 * and is reported to native code. Callers read single values through getABTestPolicy, which is
 * safe alongside the refresh because the map is concurrent.
 */
package com.tencent.qqlivetv.model.abtest;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * AB Test Manager
 */
public class ABTestManager {
    private static final String TAG = "ABTestManager";
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, so one refresh per hour.
     */
    private static final int CHECK_ABTESTINFO_INTERVAL = 1000 * 60 * 60; // millisecond

    private static volatile ABTestManager mInstance = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ABTestDBManager mAbTestDBManager = new ABTestDBManager();
    /**
     * Shared between the main-thread refresh and any thread calling getABTestPolicy, hence the
     * concurrent map.
     */
    private final ConcurrentHashMap<Integer, Integer> mPolicyMap = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Reposts itself after every run, so the hourly cycle continues even when the network is down
     * or a request fails.
     */
    private Runnable mRequestRunnable = new Runnable() {
        @Override
        public void run() {
            requestABTestInfo();
            mHandler.postDelayed(mRequestRunnable, CHECK_ABTESTINFO_INTERVAL);
        }
    };

    /**
     * Package-private lazy singleton with double-checked locking on the volatile field; the first
     * call triggers the database read and the first request.
     */
    static ABTestManager getInstance() {
        if (null == mInstance) {
            synchronized (ABTestManager.class) {
                if (null == mInstance) {
                    mInstance = new ABTestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Unknown ids return 0, so a policy set to 0 and a missing policy look the same to callers.
     */
    public int getABTestPolicy(int policyId) {
        Integer findPolicy = mPolicyMap.get(policyId);
        if (findPolicy != null) {
            return findPolicy;
        } else {
            return 0;
        }
    }

    private ABTestManager() {
        initABTest();
    }

    /**
     * Runs from the constructor; field initializers have already created the handler, database
     * manager and runnable, so the post below is not null.
     */
    private void initABTest(){
        // read last saved policy from db.
        Map<Integer, Integer> tmpMap = mAbTestDBManager.readABTestMap();
        // Clear before putAll so only the saved entries remain.
        mPolicyMap.clear();
        mPolicyMap.putAll(tmpMap);

        // set time for request.
        mHandler.post(mRequestRunnable);
    }

    private void requestABTestInfo() {
        // Offline: nothing is sent this cycle; the runnable still schedules the next try.
        if (!NetworkUtils.isConnect(QQLiveApplication.getAppContext())) {
            TVCommonLog.i(TAG, "requestABTestInfo send request.network is unconnect.");
        } else {
            ABTestRequest abTestRequest = new ABTestRequest();
            abTestRequest.setRequestMode(3);

            GlobalManager.getInstance().getAppEngine().get(abTestRequest, new AppResponseHandler<Map<Integer, Integer>>() {
                @Override
                public void onSuccess(Map<Integer, Integer> responseData, boolean isFromCache) {
                    handlePolicyMap(responseData, isFromCache);
                }

                @Override
                public void onFailure(RespErrorData errData) {
                    TVCommonLog.e(TAG, "requestABTestInfo" + " onFailure errMsg="
                            + errData.toString());
                }

                public void handlePolicyMap(Map<Integer, Integer> responseData, boolean isFromCache) {
                    // compare new with old
                    boolean isSame = mPolicyMap.equals(responseData);

                    TVCommonLog.i(TAG, "New policy map "+ responseData +" is "+ (isSame ? " ":"not ") + "same to old policy map " + mPolicyMap +"!");

                    if (!isSame) {
                        // policy 15 not set to 1: reset the auto boot key.
                        Integer autoStartPolicy = responseData.get(15);
                        // Any value other than 1, or no entry for 15, resets the key; for example
                        // 15→2 resets it, 15→1 leaves it untouched.
                        if (autoStartPolicy == null || autoStartPolicy !=1) {
                            TvBaseHelper.setIntegerForKeyAsync("auto_boot_key", 0);
                        }

                        // New values are put first and stale keys removed afterwards, so a policy
                        // set both before and after stays present for concurrent readers.
                        mPolicyMap.putAll(responseData);
                        // Example: old {1:1, 2:0}, new {2:1, 3:1}; putAll gives {1:1, 2:1, 3:1},
                        // retainAll drops 1, leaving {2:1, 3:1}.
                        mPolicyMap.keySet().retainAll(responseData.keySet());
                        mAbTestDBManager.saveABTestMap(responseData);

                        // notify the native side of the policy change.
                        ABTestUtil.nativeNotifyABTestPolicyChangedJava();
                    }
                }
            });
            TVCommonLog.i(TAG, "requestABTestInfo send request");
        }
    }

}
