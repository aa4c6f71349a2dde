/*
 * Requests a reward banner ad for one content id and turns the JSON reply into a
 * TadRewardBannerOrder. The request body is built from the cid and the inherited loadId.
 * onReceived keeps the raw order string, reads the QR code URL and the card text, and then posts
 * the result to the UI. createAdLoader hands these fields to callers through RewardBannerAdLoader,
 * whose getters return null until onReceived has parsed a reply.
 */
package com.tencent.tads.lview.ssp;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.AdSingleLoader;
import com.tencent.tads.data.ssp.TadRewardBannerOrder;
import com.tencent.tads.lview.ChannelLview;
import com.tencent.tads.main.orders.ITadRewardDetailBannerOrder;
import com.tencent.tads.main.ssp.ISSPAdLoader;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONObject;

public class RewardBannerLview extends ChannelLview {

    /**
     * Built once when the class loads, so later changes to the reward URL in AdConfig2 do not
     * reach existing requests.
     */
    private static final String REWARD_AD_URL = AdConfig2.getRewardUrl() + "/reward_ott/get_reward_ad";
    private final String cid;
    private String qrCodeUrl;
    /**
     * Replaced with a new object on every parse that gets past the orderString step;
     * RewardBannerAdLoader reads it directly.
     */
    TadRewardBannerOrder rewardBannerOrder;
    String orderString;

    public RewardBannerLview(String cid) {
        // Each instance gets a fresh UUID.
        super(AdCoreUtils.getUUID(), null, 42, 4);
        this.cid = cid;
        AdLogger.i("RewardBannerLview", "RewardVideoLview create, cid:" + cid);
    }

    @Override
    protected String getRequestUrl() {
        return REWARD_AD_URL;
    }

    @Override
    public JSONObject buildRequestBody() {
        try {
            JSONObject jsonRequest = new JSONObject();
            JSONObject videoInfoObject = new JSONObject();
            videoInfoObject.put("cid", cid);
            jsonRequest.put("video_info", videoInfoObject);
            jsonRequest.put("request_scene", 1);
            jsonRequest.put("ad_mobstr", TadUtil.getEncryptDataStr(loadId));
            return jsonRequest;
        } catch (Throwable throwable) {
            AdLogger.e("RewardBannerLview", "createRequestJson error", throwable);
            // Any JSON failure yields null instead of a partly built body.
            return null;
        }
    }

    @Override
    public void onReceived(String jsonRes) {
        // Returns before touching any field, so the previous order, string and QR URL survive and
        // nothing is posted to the UI.
        if (TextUtils.isEmpty(jsonRes)) {
            AdLogger.e("RewardBannerLview", "jsonStr is null");
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonRes);
            // Assigned before the order is parsed, so if a later step throws, orderString is
            // already new while rewardBannerOrder still holds the previous order.
            orderString = TadUtil.getOrderStrFromSSP(jsonRes, "ad_order");
            JSONObject order = TadUtil.getOrderFromSSP(orderString);
            JSONObject qrInfo = TadUtil.getQrcodeInfoFromOrder(order);
            // Without a qrcode section, the order gets no QR code URL.
            qrCodeUrl = null;
            if (qrInfo != null) {
                // optString gives an empty string when the key is missing, so the URL can be ""
                // rather than null.
                qrCodeUrl = qrInfo.optString("qrcode_url");
            }
            AdLogger.i("RewardBannerLview", "onReceived, qr code url: " + qrCodeUrl);
            AdLogger.i("RewardBannerLview", "onReceived, code: " + json.optInt("code") + ", msg: " + json.optString("code_msg")
                    + ", isSupportReward: " + json.optBoolean("is_support_reward"));

            JSONObject ottCardInfo = json.optJSONObject("ott_card_info");
            //解析得到激励广告数据
            rewardBannerOrder = new TadRewardBannerOrder();
            rewardBannerOrder.setExpandQrCodeUrl(qrCodeUrl);
            // Without ott_card_info, the order still exists but carries only the QR URL.
            if (ottCardInfo != null) {
                rewardBannerOrder.setCollapseIcon(ottCardInfo.optString("icon_url"));
                rewardBannerOrder.setCollapseTitle(ottCardInfo.optString("title"));
                rewardBannerOrder.setExpandActionText(ottCardInfo.optString("operation_tips"));
                rewardBannerOrder.setExpandIcon(ottCardInfo.optString("focused_icon_url"));
                rewardBannerOrder.setExpandTitle(ottCardInfo.optString("focused_title"));
                rewardBannerOrder.setExpandContentText(ottCardInfo.optString("focused_sub_title"));

            } else {
                AdLogger.d("RewardBannerLview", "requestRewardBannerAd return empty order");
            }
            // Runs only after rewardBannerOrder is assigned; any exception earlier skips it.
            super.postResultToUi();
        } catch (Throwable e) {
            // Every Throwable, including one from postResultToUi, is logged here and not rethrown.
            AdLogger.e("RewardBannerLview", "onReceived error", e);
        }
    }

    /**
     * The returned loader reads this instance's fields at call time, so it reflects later
     * responses as well.
     */
    public ISSPAdLoader<ITadRewardDetailBannerOrder> createAdLoader(AdSingleLoader singleLoader) {
        return new RewardBannerAdLoader(this);
    }
}
