/*
 * Base for a data node that asks for a detail-page banner ad once and turns the reply into an
 * ItemInfo for subclasses. requestAd registers an AdResponseListener on the event bus with this
 * object as callback, then calls ADProxy with requestId. The reply comes back through
 * onAdReady(String, String), which drops empty or mismatched replies and passes a built ItemInfo
 * to the abstract onAdReady(ItemInfo). Both entry points assert that they run on the data thread.
 */
package app.model.line;

import android.text.TextUtils;

import app.data.DataNode;
import app.detail.model.AdResponseListener;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.HashMap;

public abstract class BannerAdDataModel extends DataNode implements AdResponseListener.ResponseCallback {

    /**
     * Adds hashCode so log lines from different instances can be told apart.
     */
    private final String tag = "BannerAdDataModel_" + hashCode();

    private final String requestId;

    private boolean adLoaded = false;

    /**
     * True once requestAd has sent a request, whether or not a reply has arrived.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    public BannerAdDataModel(String requestId) {
        super("detail_banner_ad");
        this.requestId = requestId;
    }

    protected final void requestAd() {
        DevAssertion.assertDataThread();
        // One request per instance: later calls return here, and an empty requestId never
        // requests.
        if (adLoaded || TextUtils.isEmpty(requestId)) return;
        // Set before the request is sent, so repeat calls are ignored even while no reply has
        // come.
        adLoaded = true;
        InterfaceTools.getEventBus().register(new AdResponseListener(this, requestId));
        ADProxy.requestDetailBannerAD(requestId);
    }

    /**
     * 广告请求结果
     */
    @Override
    public final void onAdReady(String aid, String params) {
        DevAssertion.assertDataThread();
        if (TextUtils.isEmpty(params)) {
            TVCommonLog.w(tag, "onAdResponse: don't any have banner ad.");
            return;
        }
        // A reply for any other request id is ignored; only the id this model asked for is
        // accepted.
        if (!TextUtils.equals(requestId, aid)) {
            TVCommonLog.w(tag, "onAdResponse: outdated ad request");
            return;
        }
        TVCommonLog.isDebug();
        // Builds a minimal ItemInfo (view type 118, empty action and report maps) whose only
        // payload is the params string, stored as the ad_params extra.
        ItemInfo itemInfo = new ItemInfo(
                new View(118, new byte[0], "", 0),
                new Action(0, new HashMap<>(0)),
                new ReportInfo(new HashMap<>(0), false),
                new HashMap<>(0));
        TvVideoUtils.setStringExtra(itemInfo, "ad_params", params);
        onAdReady(itemInfo);
    }

    /**
     * 数据模型收到广告请求结果
     *
     * @param adInfo 包含广告请求结果
     */
    protected abstract void onAdReady(ItemInfo adInfo);
}
