/*
 * Keeps a single follow-heart reward state as an enum singleton. sendPermissionRequest builds a
 * request model, which reports back through onAdLoadInfoSuccess or onAdLoadInfoFail, and those
 * results are written into the data cache. Permission changes come into onPermissionChange; a
 * granted permission starts the timing manager. The timer's countDown, onSecondTimeUpToWork and
 * timeUpDoWork calls update or read the cached data and are relayed to registered callbacks
 * through the listener manager, which all these paths share with the cache and the timer.
 */
package com.tencent.tads.reward.followheart;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.reward.bean.AdPermissionRequestScene;
import com.tencent.tads.reward.bean.AdRewardUpdateType;
import com.tencent.tads.reward.bean.OTTUnlockUpdatePush;
import com.tencent.tads.reward.bean.RewardAdPermissionResponse;
import com.tencent.tads.reward.cache.IQAdRewardDataCache;
import com.tencent.tads.reward.cache.QAdRewardDataCache;
import com.tencent.tads.reward.data.RewardPermissionData;
import com.tencent.tads.reward.followheart.model.QAdRewardFollowHeartModel;
import com.tencent.tads.reward.followheart.time.LongTimingManager;
import com.tencent.tads.reward.followheart.time.QAdRewardTimingManager;
import com.tencent.tads.reward.followheart.time.TimingLogicHandler;
import com.tencent.tads.reward.followheart.utils.ListenerMgr;

import java.util.Map;

public enum QAdFollowHeartManager implements
        IQAdRewardDataCache.IPermissionChangeListener,
        IQAdFollowHeartManager,
        QAdRewardFollowHeartModel.IPermissionRequestListener,
        TimingLogicHandler.ICountDownListener,
        TimingLogicHandler.ITimingListener {

    INSTANCE;

    /**
     * Holds the registered callbacks; every outward notification in this enum goes through
     * startNotify.
     */
    private final ListenerMgr<IQAdFollowHeartCallback> sListenerMgr = new ListenerMgr<>();

    private QAdRewardFollowHeartModel mFollowHeartModel;

    /**
     * The cache is built with this enum, which implements the cache's permission-change listener
     * interface.
     */
    private final QAdRewardDataCache mRewardInfoCache = new QAdRewardDataCache(this);
    private final QAdRewardTimingManager mRewardTimingManager = new QAdRewardTimingManager();

    /**
     * Maps scene to update type: scenes 1, 3 and 4 give 2001, 2004 and 2005, scene 2 gives 2003
     * only when the response has inherit info with is_need_display set and otherwise 2002, and any
     * other scene gives 2000. For example, scene 2 with a null response yields 2002.
     */
    @AdRewardUpdateType
    private int convertRewardUpdateType(
            @AdPermissionRequestScene int requestScene,
            RewardAdPermissionResponse response
    ) {
        int result;
        switch (requestScene) {
            case 1:
                result = 2001;
                break;
            case 2:
                if (response != null
                        && response.ott_right_inherit_info != null
                        && response.ott_right_inherit_info.is_need_display) {
                    result = 2003;
                } else {
                    result = 2002;
                }
                break;
            case 3:
                result = 2004;
                break;
            case 4:
                result = 2005;
                break;
            default:
                result = 2000;
        }

        AdLogger.d("[RewardAd]QAdFollowHeartManager",
                "convertRewardUpdateType requestScene: " + requestScene + ", result: " + result);

        return result;
    }

    private RewardPermissionData getMemoryPermissionData() {
        return mRewardInfoCache.getMemoryPermissionData();
    }

    /**
     * Starts the countdown when the user has permission, otherwise stops it.
     */
    private void initRewardTiming(boolean hasPermission,
            long remainDuration,
            long countDownShowTipTime
    ) {
        AdLogger.i("[RewardAd]QAdFollowHeartManager",
                "initRewardTiming hasPermission = " + hasPermission
                        + ",remainDuration = " + remainDuration
                        + ",countDownShowTipTime = " + countDownShowTipTime
        );

        if (hasPermission) {
            mRewardTimingManager.setTimingListener(this);
            mRewardTimingManager.setCountDownListener(this);
            // The second argument is the remaining time less the tip lead time, so remainDuration
            // 600000 and countDownShowTipTime 60000 give 540000. Both listeners are set before the
            // start call so the run's callbacks reach this enum.
            mRewardTimingManager.startCountDown(remainDuration, remainDuration - countDownShowTipTime);
        } else {
            // Without permission the timer is only stopped; the listeners set earlier are not
            // cleared here.
            mRewardTimingManager.stopCountDown();
        }
    }

    ////////////////////////////////////// 计时模块回调 ////////////////////////////////////////

    @Override
    public void countDown(long time) {
        AdLogger.d("[RewardAd]QAdFollowHeartManager", "countDown = " + time);
        RewardPermissionData data = getMemoryPermissionData();
        // The tick is forwarded to callbacks even when there is no in-memory data to update.
        if (data != null) {
            data.updateLeftTime(time);
        }

        sListenerMgr.startNotify(callback -> callback.onTimeCountDown(time));
    }

    @Override
    public RewardPermissionData getPermissionData() {
        return mRewardInfoCache.getPermissionData();
    }

    public Map<String, String> getRewardExtraMap() {
        return mRewardInfoCache.getRewardExtraMap();
    }

    @Override
    public boolean isFollowHeartAdScene() {
        return mRewardInfoCache.isFollowHeartAdScene();
    }

    @Override
    public void onAdLoadInfoFail() {
        AdLogger.i("[RewardAd]QAdFollowHeartManager", "onAdLoadInfoFail");
        sListenerMgr.startNotify(callback -> {
            AdLogger.i("[RewardAd]QAdFollowHeartManager", "onAdLoadInfoFail, callback");
            callback.onRequestCallback(false, getPermissionData());
        });
    }

    ////////////////////////////////////// 权益响应回调 ////////////////////////////////////////

    @Override
    public void onAdLoadInfoSuccess(
            @AdPermissionRequestScene int requestScene,
            RewardAdPermissionResponse response
    ) {
        AdLogger.i("[RewardAd]QAdFollowHeartManager", "onRequestSuccess response =" + response);

        // The extra map is updated before the support check, so it follows the latest response
        // even when reward is not supported.
        mRewardInfoCache.updateExtraMap(response);

        int type = convertRewardUpdateType(requestScene, response);

        // Requires a non-null response; the request model only calls this method with a parsed,
        // non-null one.
        if (!response.is_support_reward) {
            AdLogger.i("[RewardAd]QAdFollowHeartManager", "no need handle follow heart reward");

            mRewardInfoCache.updateFollowHeartAdScene(false);
            // In this branch callbacks get no onRequestCallback; only the scene flag and the data
            // for this update type are cleared.
            mRewardInfoCache.removePermissionData(type);
        } else {
            mRewardInfoCache.updateFollowHeartAdScene(true);
            mRewardInfoCache.updateFollowHeartInfo(type, response);

            // Each callback calls getPermissionData when it runs, after the cache update above, so
            // it sees the data just stored.
            sListenerMgr.startNotify(callback -> {
                AdLogger.i("[RewardAd]QAdFollowHeartManager", "onAdLoadInfoSuccess, callback");
                callback.onRequestCallback(true, getPermissionData());
            });
        }
    }

    @Override
    public void onPermissionChange(
            @AdRewardUpdateType int type,
            @AdPermissionStatus int result,
            RewardPermissionData data
    ) {
        AdLogger.i("[RewardAd]QAdFollowHeartManager",
                "onPermissionChange status = " + result
                        + ", type = " + type
                        + ", RewardPermissionData = " + data.toJson());
        // Status 0 means nothing changed, so timing and callbacks are left untouched.
        if (result == 0) {
            AdLogger.i("[RewardAd]QAdFollowHeartManager", "onPermissionChange has no change !");
            return;
        }

        // data is already dereferenced in the log above, so it must be non-null whenever a change
        // is reported.
        boolean hasPermission = data.hasPermission();

        // A change to no permission stops the countdown; a change to permission starts it from the
        // new remaining duration and tip time.
        initRewardTiming(hasPermission, data.getRemainDuration(), data.getCountDownShowTipTime());
        if (hasPermission) {
            // The long-timing manager is triggered only when permission is granted, after the
            // countdown has been started.
            LongTimingManager.getInstance().triggerRepeatedWork();
        }

        sListenerMgr.startNotify(callback -> callback.onPermissionChange(type, result, data));
    }

    @Override
    public void onSecondTimeUpToWork() {
        RewardPermissionData data = getPermissionData();
        AdLogger.i("[RewardAd]QAdFollowHeartManager", "onSecondTimeUpToWork = " + data);
        sListenerMgr.startNotify(callback -> callback.onSecondTipShow(data));
    }

    @Override
    public void register(IQAdFollowHeartCallback callback) {
        sListenerMgr.register(callback);
    }

    @Override
    public void sendPermissionRequest(@AdPermissionRequestScene int requestScene) {
        // When reward ads are disabled the request is only logged; no model is built and no
        // callback fires.
        if (AdServiceConfig.getInstance().isRewardAdEnabled()) {
            AdLogger.i("[RewardAd]QAdFollowHeartManager", "sendPermissionRequest, requestScene = " + requestScene);
            // A new model per call gives a fresh request each time, because the model's
            // one-request guard is per instance; the field keeps only the latest model.
            mFollowHeartModel = new QAdRewardFollowHeartModel(this, requestScene);
            mFollowHeartModel.sendRequest(requestScene);
        } else {
            AdLogger.w("[RewardAd]QAdFollowHeartManager",
                    "reward ad is not enable, requestScene = " + requestScene);
        }
    }

    @Override
    public void timeUpDoWork() {
        AdLogger.i("[RewardAd]QAdFollowHeartManager", "timeUpDoWork");

        // Stops the timer and sets the cached left time to 0 before reading the data that
        // callbacks receive.
        mRewardTimingManager.stopCountDown();
        mRewardInfoCache.updateLeftTime(0L);

        RewardPermissionData data = getPermissionData();
        AdLogger.i("[RewardAd]QAdFollowHeartManager", "timeUpDoWork = " + data);
        sListenerMgr.startNotify(callback -> callback.timeUpDoWork(data));
    }

    @Override
    public void unregister(IQAdFollowHeartCallback callback) {
        sListenerMgr.unregister(callback);
    }

    @Override
    public void updateOTTUnlockUpdatePush(@AdRewardUpdateType int type, String unlockUpdatePushStr) {
        if (AdServiceConfig.getInstance().isRewardAdEnabled()) {
            AdLogger.i("[RewardAd]QAdFollowHeartManager",
                    "updateOTTUnlockUpdatePush = " + unlockUpdatePushStr + ", type = " + type);
            // TextUtils.isEmpty rejects both null and empty strings before parsing.
            if (TextUtils.isEmpty(unlockUpdatePushStr)) {
                AdLogger.e("[RewardAd]QAdFollowHeartManager", "unlockUpdatePushStr is empty !");
                return;
            }

            OTTUnlockUpdatePush push = OTTUnlockUpdatePush.fromJson(unlockUpdatePushStr);
            mRewardInfoCache.updateOTTUnlockUpdatePush(type, push);
        } else {
            AdLogger.w("[RewardAd]QAdFollowHeartManager", "reward ad is not enable, updateOTTUnlockUpdatePush, type = " + type);
        }
    }
}
