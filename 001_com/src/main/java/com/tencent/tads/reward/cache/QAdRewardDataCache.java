/*
 * Keeps reward-ad permission state in memory and in a shared-preferences store, and rebuilds it
 * from disk with time correction while the memory copy is absent. Pushes enter through
 * updateOTTUnlockUpdatePush, which drops stale or foreign-account pushes and passes the embedded
 * response on to updateFollowHeartInfo and then updatePermissionData. updatePermissionData stores
 * both the permission JSON and a timing record. Readers use getPermissionData, which prefers the
 * memory copy and otherwise recomputes the remaining time from the stored timing record. Changes
 * are reported to the listener with a numeric status computed against the previous data.
 */
package com.tencent.tads.reward.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.tads.main.SLog;
import com.tencent.tads.reward.bean.AdRewardUpdateType;
import com.tencent.tads.reward.bean.FollowHeartPermissionInfo;
import com.tencent.tads.reward.bean.OTTRightInheritInfo;
import com.tencent.tads.reward.bean.OTTSecondRewardInfo;
import com.tencent.tads.reward.bean.OTTUnlockUpdatePush;
import com.tencent.tads.reward.bean.RewardAdPermissionResponse;
import com.tencent.tads.reward.data.FHRewardTimeData;
import com.tencent.tads.reward.data.RewardPermissionData;
import com.tencent.tads.reward.storage.QADPrefsStorage;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告权益相关数据缓存
 */
public class QAdRewardDataCache implements IQAdRewardDataCache {
    /**
     * Receives each status change; when null, notifications are skipped.
     */
    private final IPermissionChangeListener mListener;
    /**
     * Once set, getPermissionData returns this without touching storage, so disk is read only
     * while it is null.
     */
    private RewardPermissionData mRewardPermissionData;

    // 读取配置SP
    private final QADPrefsStorage mPrefsStorage = new QADPrefsStorage("qad_reward_ad_sp_storage");

    // 主推送映射
    private OTTUnlockUpdatePush mOTTUnlockUpdatePush;
    // 是否是广告权益的刷脸广告
    private boolean mIsFollowHeartScene = false;

    // 扩展字段映射
    private Map<String, String> mExtraMap;

    public QAdRewardDataCache(IPermissionChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 校验账号信息的有效性
     *
     * @return false代表无效
     */
    private boolean checkAccountIdValid(OTTUnlockUpdatePush unlockUpdatePush) {
        String vuid = AdCoreEnvironment.getInstance().getVuid();
        SLog.i("QAdRewardDataCache", "checkAccountIdValid current vuid = " + vuid
                + ", accountType = " + unlockUpdatePush.account_type + ", accountId = " + unlockUpdatePush.id);

        // Account type 1 must match the current vuid exactly; type 2 passes only when no vuid
        // exists and the guid matches; any other type passes unchecked. For example, a type 2 push
        // arriving while a vuid is set is rejected even if its id equals the guid.
        if (unlockUpdatePush.account_type == 1) {
            return TextUtils.equals(vuid, unlockUpdatePush.id);
        } else if (unlockUpdatePush.account_type == 2) {
            if (TextUtils.isEmpty(vuid)) {
                String guid = AdCoreEnvironment.getInstance().getGuid();
                SLog.i("QAdRewardDataCache", "checkAccountIdValid current guid = " + guid);
                return TextUtils.equals(guid, unlockUpdatePush.id);
            } else {
                SLog.i("QAdRewardDataCache", "check guid Account invalid ! cause user already login");
                return false;
            }
        }
        return true;
    }

    /**
     * 校验主推送时间信息的有效性
     *
     * @return false代表无效
     */
    private boolean checkPushTimeValid(OTTUnlockUpdatePush unlockUpdatePush) {
        // A push passes only if it is strictly newer than the last accepted one: with a stored
        // timestamp of 5000, a push at 5000 or earlier is refused. The first push always passes
        // because nothing is stored yet.
        if (mOTTUnlockUpdatePush != null &&
                mOTTUnlockUpdatePush.push_timestamp_ms >= unlockUpdatePush.push_timestamp_ms) {
            SLog.i("QAdRewardDataCache", "updateOTTUnlockUpdatePush push_timestamp_ms is old, can not " +
                    "update , current time stamp = " + mOTTUnlockUpdatePush.push_timestamp_ms
                    + "update time stamp = " + unlockUpdatePush.push_timestamp_ms);
            return false;
        }
        return true;
    }

    /**
     * Goes through getPermissionData, so it may load and recompute from disk when no memory copy
     * exists; null counts as no permission.
     */
    private boolean getOldHasPermission() {
        RewardPermissionData data = getPermissionData();
        return data != null && data.hasPermission();
    }


    /**
     * 获取时间矫正后的权益数据
     */
    private RewardPermissionData getAdjustPermissionData(RewardPermissionData data,
                                                         FHRewardTimeData timeData) {
        // elapsedRealtime counts from boot, so a current value below the stored client time means
        // the device restarted. The stored timing then can't be matched to now, and the cached
        // data is dropped.
        final long current = SystemClock.elapsedRealtime();
        if (timeData == null || current < timeData.clientLocalTime) {
            SLog.i("QAdRewardDataCache", "user reopen device, data invalid");
            return null;
        }
        // Remaining time is the server-granted span minus the client time elapsed since the last
        // update, floored at zero. Example: serviceTime 1,000, serviceEndTime 61,000, stored
        // client time 10,000 and current 40,000 give 60,000 minus 30,000, so 30,000 remain and
        // permission stays true.
        long deltaClientTime = current - timeData.clientLocalTime;
        long unLockDuration = timeData.serviceEndTime - timeData.serviceTime;
        long leftTime = Math.max(unLockDuration - deltaClientTime, 0);
        SLog.i("QAdRewardDataCache", "getPermissionFromCache, deltaClientTime = " + deltaClientTime
                + ", unLockDuration = " + unLockDuration
                + ", leftTime = " + leftTime);

        // The corrected result replaces the memory copy, so later reads reuse it instead of
        // recomputing; right-inherit fields are not carried into it.
        mRewardPermissionData = new RewardPermissionData.Builder().setHasPermission(leftTime > 0)
                .setRemainCounts(data.getRemainCounts()).setRemainDuration(leftTime)
                .setLeftTime(leftTime).setExtraRewardInfo(data.getExtraRewardInfo())
                .setCountDownShowTipTime(timeData.countDownShowTipTime).setSecondRewardInfo(data.getSecondRewardInfo())
                .setTimeUpInfo(data.getTimeUpInfo()) // 时长到期提示文案
                .build();
        return mRewardPermissionData;
    }

    /**
     * 对本地缓存数据做校验，返回给用户的数据需要校准
     */
    private RewardPermissionData getPermissionFromCache(RewardPermissionData data,
                                                        FHRewardTimeData timeData) {
        // Stored data without permission needs no time correction: it is rebuilt with zero
        // durations, keeping only the remain counts.
        if (data != null && !data.hasPermission()) {
            SLog.i("QAdRewardDataCache", "getPermissionInfo fail, no permission");
            mRewardPermissionData = new RewardPermissionData.Builder().setHasPermission(false)
                    .setRemainCounts(data.getRemainCounts()).setLeftTime(0).setRemainDuration(0)
                    .setCountDownShowTipTime(0).build();
            return mRewardPermissionData;
        }
        return getAdjustPermissionData(data, timeData);
    }

    /**
     * 本地缓存的权益数据
     */
    @Override
    public RewardPermissionData getPermissionData() {
        synchronized (this) {
            if (mRewardPermissionData != null) {
                SLog.i("QAdRewardDataCache", "getPermissionData = " + mRewardPermissionData);
                return mRewardPermissionData;
            }
            // Both records are required. If either parses to null, nothing is returned and the
            // memory copy stays null, so the next call reads disk again.
            String permissionInfoStr = mPrefsStorage.getString("rewardAdPermissionInfo", "");
            String timeStoreInfo = mPrefsStorage.getString("rewardAdTimeInfo", "");
            RewardPermissionData permissionData = RewardPermissionData.fromJson(permissionInfoStr);
            FHRewardTimeData timeData = FHRewardTimeData.fromJson(timeStoreInfo);
            if (permissionData == null || timeData == null) {
                SLog.e("QAdRewardDataCache", "getPermissionData from disk is null !");
                return null;
            }
            permissionData = getPermissionFromCache(permissionData, timeData);
            SLog.i("QAdRewardDataCache", "getPermissionData from disk = " + permissionData);
            return permissionData;
        }
    }

    /**
     * 是否为刷脸广告
     */
    @Override
    public boolean isFollowHeartAdScene() {
        return mIsFollowHeartScene;
    }

    /**
     * 获取广告权益状态变化
     */
    private int getPermissionChangeStatus(boolean newHasPermission, long newRemainDuration) {
        // Returns 2 when permission is gained, 1 when it is lost, 3 or 4 while it is held
        // throughout, and 0 when it is absent both before and after. This must run before the
        // memory copy is replaced, because it compares against the previous data.
        boolean oldHasPermission = getOldHasPermission();
        SLog.i("QAdRewardDataCache", "curHasPermission = " + newHasPermission +
                ", oldHasPermission = " + oldHasPermission);
        if (!oldHasPermission && newHasPermission) {
            return 2;
        }
        if (oldHasPermission && !newHasPermission) {
            return 1;
        }
        return getPermissionStatusInner(oldHasPermission, newHasPermission, newRemainDuration);
    }


    private int getPermissionStatusInner(boolean oldHasPermission, boolean newHasPermission, long newDuration) {
        if (oldHasPermission && newHasPermission) {
            RewardPermissionData oldData = getPermissionData();
            long oldRemainDuration = oldData != null ? oldData.getRemainDuration() : 0;
            SLog.i("QAdRewardDataCache", "getPermissionStatusInner newRemainDuration = " + newDuration +
                    " oldRemainDuration = " + oldRemainDuration);
            // Only a strictly longer remaining duration yields 3; an equal or shorter one yields
            // 4, e.g. old 30,000 and new 30,000 gives 4.
            if (newDuration > oldRemainDuration) {
                return 3;
            } else {
                return 4;
            }
        }
        return 0;
    }

    /**
     * 获取倒计时提示时间
     */
    private long getCountDownShowTipTime(OTTSecondRewardInfo info) {
        // A missing second-reward block gives 0 tip time here and empty text in
        // getSecondRewardInfo.
        return info != null ? info.count_down_show_time_ms : 0;
    }

    /**
     * 获取二次宣导文案更新信息
     */
    private String getSecondRewardInfo(OTTSecondRewardInfo info) {
        return info != null ? info.second_reward_info : "";
    }

    private void updateLocalTime(long currentRealTime,
                                 FollowHeartPermissionInfo info,
                                 long countDownShowTipTime) {
        // Pairs the client boot-relative time with the server's current and end timestamps, which
        // getAdjustPermissionData later uses to measure elapsed and remaining time.
        FHRewardTimeData timeData = new FHRewardTimeData.Builder()
                .setClientLocalTime(currentRealTime) // 缓存权益最新更新的端上时间
                .setServiceTime(info.server_current_time) // 服务端请求时所对应的时间戳
                .setServiceEndTime(info.server_valid_end_time) // 服务端记录的权益过期时间戳
                .setCountDownShowTipTime(countDownShowTipTime).build();
        SLog.i("QAdRewardDataCache", "updateLocalTime mFHRewardTimeData = " + timeData);
        mPrefsStorage.putString("rewardAdTimeInfo", timeData.toJson());
    }

    /**
     * 更新权益数据的所有字段的值
     */
    private void updatePermissionData(@AdRewardUpdateType int type,
                                      FollowHeartPermissionInfo permissionInfo,
                                      OTTSecondRewardInfo secondRewardInfo,
                                      OTTRightInheritInfo rightInheritInfo,
                                      String timeupInfo,
                                      JSONObject extraRewardInfo) {
        // Permission is held exactly when remain_duration is positive. The status is taken before
        // the new data is built, so the comparison sees the old state.
        int status = getPermissionChangeStatus(permissionInfo.remain_duration > 0,
                permissionInfo.remain_duration);
        synchronized (this) {
            mRewardPermissionData = new RewardPermissionData.Builder()
                    .setHasPermission(permissionInfo.remain_duration > 0)
                    .setRemainCounts(permissionInfo.remain_counts)
                    .setRemainDuration(permissionInfo.remain_duration)
                    .setCountDownShowTipTime(getCountDownShowTipTime(secondRewardInfo)) // 倒计时提示时间
                    .setSecondRewardInfo(getSecondRewardInfo(secondRewardInfo)) // 二次宣导信息
                    .setTimeUpInfo(timeupInfo) // 时长到期提示文案
                    .setExtraRewardInfo(extraRewardInfo)
                    .setIsNeedShowRightInheritTip(rightInheritInfo != null && rightInheritInfo.is_need_display)
                    .setRightInheritTip(rightInheritInfo != null ? rightInheritInfo.right_inherit_tips : "")
                    .build();
            String dataStr = mRewardPermissionData.toJson();
            SLog.i("QAdRewardDataCache", "updatePermissionData data = " + dataStr);
            mPrefsStorage.putString("rewardAdPermissionInfo", dataStr);
            // Any stored permission update marks the follow-heart scene as active.
            mIsFollowHeartScene = true;
        }
        // The timing record is written after the permission record, using the elapsed time at the
        // moment of saving, so later corrections measure from this point.
        long currentRealTime = SystemClock.elapsedRealtime();
        updateLocalTime(currentRealTime, permissionInfo, getCountDownShowTipTime(secondRewardInfo));
        if (mListener != null) {
            mListener.onPermissionChange(type, status, mRewardPermissionData);
        }
    }

    /**
     * 更新刷脸广告权益信息鉴权相关的信息
     */
    @Override
    public synchronized void updateFollowHeartInfo(@AdRewardUpdateType int type, RewardAdPermissionResponse data) {
        SLog.i("QAdRewardDataCache", "updateFollowHeartInfo, heartInfo = " + data + ", type = " + type);
        // A null response, or one without permission_info, is ignored and nobody is notified.
        if (data == null) {
            return;
        }

        FollowHeartPermissionInfo mPermissionInfo = data.permission_info;
        if (mPermissionInfo == null) {
            SLog.i("QAdRewardDataCache", "data.permission_info is null");
            return;
        }
        updatePermissionData(type, mPermissionInfo, data.second_reward_info,
                data.ott_right_inherit_info,
                data.time_up_info, data.extra_reward_info);
    }

    public synchronized void updateExtraMap(RewardAdPermissionResponse data) {
        SLog.i("QAdRewardDataCache", "updateExtraMap");
        if (data == null) {
            return;
        }
        // Replaced wholesale, even by a null extra_dict; a null response leaves the previous map
        // in place.
        mExtraMap = data.extra_dict;
    }

    @Override
    public void updateFollowHeartAdScene(boolean isFollowHeartScene) {
        SLog.i("QAdRewardDataCache", "updateFollowHeartAdScene = " + isFollowHeartScene);
        // Only a false-to-true transition writes the stored flag. Switching back to false changes
        // memory only; the flag is cleared solely by removePermissionData.
        if (isFollowHeartScene != mIsFollowHeartScene && isFollowHeartScene) {
            mPrefsStorage.putBoolean("rewardFollowHeartType", true);
        }
        mIsFollowHeartScene = isFollowHeartScene;
    }

    @Override
    public void updateLeftTime(long leftTime) {
        // Mutates the memory copy in place, so that copy must already exist. A non-positive time
        // also revokes permission and reports status 1 with type 1001.
        mRewardPermissionData.setRemainDuration(leftTime);
        if (leftTime <= 0) {
            mRewardPermissionData.setHasPermission(false);
            if (mListener != null) {
                mListener.onPermissionChange(1001, 1, mRewardPermissionData);
            }
        }
    }

    /**
     * 更新OTT相关主推送信息
     */
    @Override
    public void updateOTTUnlockUpdatePush(@AdRewardUpdateType int type, OTTUnlockUpdatePush unlockUpdatePush) {
        SLog.d("QAdRewardDataCache", "updateOTTUnlockUpdatePush, type = " +
                type + ", unlockUpdatePush = " + unlockUpdatePush);
        if (unlockUpdatePush == null) {
            SLog.i("QAdRewardDataCache", "unlockUpdatePush is null !");
            return;
        }
        // The stale-timestamp check runs before the account check; a push failing either leaves
        // all state, including the stored push, unchanged.
        if (!checkPushTimeValid(unlockUpdatePush)) {
            SLog.e("QAdRewardDataCache", "check push time inValid !");
            return;
        }
        if (!checkAccountIdValid(unlockUpdatePush)) {
            SLog.e("QAdRewardDataCache", "check account id inValid !");
            return;
        }
        // The push is recorded before its payload is checked, so a push without
        // reward_ad_permission still raises the timestamp bar for later pushes.
        mOTTUnlockUpdatePush = unlockUpdatePush;
        // updateExtraMap ignores a null response, so the extra map survives pushes that carry no
        // permission.
        updateExtraMap(unlockUpdatePush.reward_ad_permission);
        if (unlockUpdatePush.reward_ad_permission != null) {
            updateFollowHeartInfo(type, unlockUpdatePush.reward_ad_permission);
        } else {
            SLog.i("QAdRewardDataCache", "updateOTTUnlockUpdatePush failed,reward_ad_permission is null !");
        }
    }

    @Override
    public void removePermissionData(@AdRewardUpdateType int type) {
        SLog.i("QAdRewardDataCache", "removePermissionData");
        synchronized (this) {
            // All three stored keys are removed together under the lock, so getPermissionData
            // can't rebuild from a half-cleared store.
            mPrefsStorage.remove("rewardAdPermissionInfo");
            mPrefsStorage.remove("rewardAdTimeInfo");
            mPrefsStorage.remove("rewardFollowHeartType");
            mIsFollowHeartScene = false;
            // An empty builder result instead of null keeps getPermissionData from falling back to
            // disk; listeners get status 5.
            mRewardPermissionData = new RewardPermissionData.Builder().build();
            if (mListener != null) {
                mListener.onPermissionChange(type, 5,
                        mRewardPermissionData);
            }
        }
    }

    public Map<String, String> getRewardExtraMap() {
        // Null until an accepted push carries a permission response, and null again if that
        // response has no extra_dict.
        return mExtraMap;
    }

    /**
     * 获取最近一次更新的权益数据
     */
    public RewardPermissionData getMemoryPermissionData() {
        // Unlike getPermissionData, this never reads storage, so it returns null until an update
        // or a disk read has filled the memory copy.
        return mRewardPermissionData;
    }
}
