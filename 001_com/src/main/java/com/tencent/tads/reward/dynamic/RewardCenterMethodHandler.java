/*
 * Exposes reward center operations to the dynamic engine under the module id RewardCenter. invoke
 * matches the method name against four names and answers through the engine callback. It returns
 * true when the name is handled and false when the callback is null or the name is unknown. Data
 * comes from the DynamicRewardCenter given to the constructor; when that is null,
 * getRemainDuration and getTaskInfo still return true but never invoke the callback.
 */
package com.tencent.tads.reward.dynamic;

import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.http.HttpCallback;
import com.tencent.tads.reward.data.RewardPermissionData;

import org.json.JSONObject;

public class RewardCenterMethodHandler implements DKMethodHandler {

    private DynamicViewReporter mReporter;
    private final DynamicRewardCenter mRewardCenter;

    public RewardCenterMethodHandler(DynamicRewardCenter rewardCenter) {
        mRewardCenter = rewardCenter;
    }

    @Override
    public String getModuleId() {
        return "RewardCenter";
    }

    @Override
    public boolean invoke(DKEngine dkEngine, String method, JSONObject param, Callback callback) {
        if (callback == null) {
            return false;
        }
        if ("getRemainDuration".equals(method)) {
            if (mRewardCenter != null) {
                final RewardPermissionData data = mRewardCenter.getPermissionData();
                // Reports leftTime narrowed to int, or -1 when no permission data exists; for
                // example, a leftTime of 30000 is sent as 30000.
                final long duration = data != null ? data.getLeftTime() : -1;
                callback.onResult(Integer.valueOf((int) duration));
            }
            return true;
        } else if ("getTaskInfo".equals(method)) {
            if (mRewardCenter != null) {
                final String pageSource = mRewardCenter.getPageSource();
                // The result arrives later from the HTTP callback: the response body on success or
                // null on failure, while onStart is ignored.
                mRewardCenter.getRewardCenterData(pageSource, new HttpCallback() {

                    @Override
                    public void onFailed() {
                        callback.onResult(null);
                    }

                    @Override
                    public void onReceived(String content) {
                        callback.onResult(content);
                    }

                    @Override
                    public void onStart() {}
                });
            }
            return true;
        } else if ("getPageSource".equals(method)) {
            callback.onResult(mRewardCenter != null ? mRewardCenter.getPageSource() : "");
            return true;
        } else if ("finishActivity".equals(method)) {
            if (mRewardCenter != null) {
                mRewardCenter.finishActivity();
            }
            return true;
        }
        return false;
    }

    public void setReporter(DynamicViewReporter reporter) {
        mReporter = reporter;
    }
}
