/*
 * Decides whether a reward message is consumed. It first offers the message to the dynamic view's
 * onRewardPush script and blocks the calling thread up to one second for the reply, which a
 * callback writes into a one-element flag array. If the script does not consume it, the handler
 * may mark the countdown as reward-inspired in base embed mode, and in mode 0 shows a toast built
 * from the message's JSON. Returning true tells the caller the message was handled.
 */
package com.tencent.ads.v2.videoad;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.dynamic.videoad.DynamicVideoAd;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.reward.RewardMsgCenter;
import com.tencent.tads.reward.data.RewardPermissionData;
import com.tencent.tads.reward.followheart.QAdFollowHeartManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class RewardCompleteHandler implements RewardMsgCenter.RewardMsgCallback {

    final VideoAdView adView;

    RewardCompleteHandler(VideoAdView adView) {
        this.adView = adView;
    }

    @Override
    public boolean onRewardComplete(final String msg) {
        // One-element array so the callback created below can write the result; it stays false if
        // no reply comes in time.
        final boolean[] consumeMsg = new boolean[1];
        CountDownLatch countDownLatch = new CountDownLatch(1);
        DynamicViewUtils.callJsFunction(adView.dynamicView, "onRewardPush",
                new Object[] {msg}, DynamicVideoAd.createRewardCompleteCallListener(consumeMsg, countDownLatch));
        try {
            // await returns false on timeout; the code goes on either way, treating a late reply
            // as not consumed.
            AdLogger.info("VideoAdView", "onRewardComplete countDownLatch:" + countDownLatch.await(1000,
                    TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            AdLogger.error("VideoAdView", "onRewardComplete", e);
        }
        AdLogger.info("VideoAdView",
                "onRewardComplete result:" + consumeMsg[0] + ", windowMode:" + adView.mode + ", msg:" + msg);
        if (!consumeMsg[0]) {
            if (AdManager.getInstance().isBaseEmbedMode()) {
                RewardPermissionData rewardPermissionData =
                        QAdFollowHeartManager.INSTANCE.getPermissionData();
                if (null != rewardPermissionData) {
                    long leftTime = rewardPermissionData.getLeftTime();
                    AdLogger.info("VideoAdView", "onRewardComplete leftTime:" + leftTime);
                    if (leftTime > 0 && adView.countdownView != null) {
                        adView.countdownView.setRewardInspire(true);
                    }
                }
            }
            if (adView.mode == 0) {
                String toastTips = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Only tips type 7 yields a toast; double braces are stripped, e.g. "Got
                    // {{10}} coins" becomes "Got 10 coins".
                    if (7 == jsonObject.optInt("ad_tips_type")) {
                        toastTips = jsonObject.optString("toast_tips");
                        if (!TextUtils.isEmpty(toastTips)) {
                            toastTips = toastTips.replaceAll("\\{\\{", "");
                            toastTips = toastTips.replaceAll("\\}\\}", "");
                        }
                    }
                } catch (Throwable e) {
                    // Non-JSON messages are tolerated and simply produce no toast.
                    AdLogger.warn("VideoAdView", "onRewardComplete msg is not json:" + msg);
                }
                if (!TextUtils.isEmpty(toastTips)) {
                    String finalToastTips = toastTips;
                    AdTaskMgr.runOnUIThread(() -> showToast(finalToastTips));
                    // Showing the toast counts as consuming the message; every other path returns
                    // false.
                    return true;
                }
            }
        }
        return false;
    }

    private static void showToast(String toastTips) {
        Toast.makeText(AdCoreUtils.CONTEXT, toastTips,
                Toast.LENGTH_SHORT).show();
    }
}
