/*
 * Holds one head-banner order: its banner items, exposure and click report URLs, out-player report
 * lists, jump target and landing-page options. jump opens the target either through the app's
 * CommonAdServiceHandler or by starting AdLandingPageActivity, then reports the click through
 * StreamAdReportUtil and the click out-player items. interactiveExposure fills placeholders in a
 * per-item interaction URL and pings it through AdReporter.
 */
package com.tencent.tads.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.ITadHeadBannerOrder;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.stream.utility.StreamAdReportUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TadHeadBannerOrder implements ITadHeadBannerOrder {
    private String mExposureUrl;
    private String mClickReportUrl;
    private Map<String, String> mExtraReportInfo;
    private List<OutPlayerReportItem> mExposureOutPlayerReportItems;
    private List<OutPlayerReportItem> mClickOutPlayerReportItems;
    private List<ITadHeadBannerItem> mTadBannerItemList;
    private String mOid;
    /**
     * Zero until setLoopInterval is called.
     */
    private long mLoopInterval = 0;
    private String mAdParams;
    private boolean mUseSafeInterface;
    private AdShareInfo mShareInfo;
    private String mSdtFrom;
    private boolean mUseVideoDurationLoopWhenFocusVideo;
    private boolean mJumpNative;
    private String mJumpUrl;

    private void reportAdClicked(String url, int index, int channelType, long channelParam, Map<String, String> extraReportInfo) {
        // Arguments go to StreamAdReportUtil.doClickReport in the order received, then every click
        // out-player item is reported with the constant 2.
        StreamAdReportUtil.doClickReport(url, index, channelType, channelParam, extraReportInfo);
        AdReportSender.reportOutPlayerItems(getOtherClickReportItems(), 2);
    }

    @Override
    public String getAdParams() {
        return mAdParams;
    }

    @Override
    public String getClickReportUrl() {
        return mClickReportUrl;
    }

    @Override
    public String getExposureUrl() {
        return mExposureUrl;
    }

    @Override
    public Map<String, String> getExtraReportInfo() {
        return mExtraReportInfo;
    }

    @Override
    public long getLoopInterval() {
        return mLoopInterval;
    }

    @Override
    public String getOid() {
        return mOid;
    }

    @Override
    public List<OutPlayerReportItem> getOtherClickReportItems() {
        return mClickOutPlayerReportItems;
    }

    @Override
    public List<OutPlayerReportItem> getOtherExposureReportItems() {
        return mExposureOutPlayerReportItems;
    }

    @Override
    public String getSdtFrom() {
        return mSdtFrom;
    }

    @Override
    public AdShareInfo getShareInfo() {
        return mShareInfo;
    }

    @Override
    public List<ITadHeadBannerItem> getTadBannerItemList() {
        return mTadBannerItemList;
    }

    @Override
    public void interactiveExposure(int index, @InteractiveType int interactiveType) {
        // Returns without pinging when the list is empty or index is at or past its size, and also
        // for a null item.
        if (Utils.isEmpty(mTadBannerItemList) || index >= mTadBannerItemList.size()) {
            return;
        }
        ITadHeadBannerItem tadHeadBannerItem = mTadBannerItemList.get(index);
        if (tadHeadBannerItem == null) {
            return;
        }
        String reportUrl = tadHeadBannerItem.getReportInteractiveUrl();
        if (!TextUtils.isEmpty(reportUrl)) {
            // The 0-based index is written 1-based: index 0 with interactive type 3 turns
            // __INDEX__ into 1 and __INTERACTIVE_TYPE__ into 3.
            String contentIndex = String.valueOf(index + 1);
            reportUrl = reportUrl.replace("__INTERACTIVE_TYPE__", String.valueOf(interactiveType))
                    .replace("__INDEX__", contentIndex);
            String viewId = tadHeadBannerItem.getReportViewId();
            // __VIEW_ID__ stays in the URL when the item has no view id.
            if (!TextUtils.isEmpty(viewId)) {
                reportUrl = reportUrl.replace("__VIEW_ID__", viewId);
            }
        }
        AdReporter.ping(reportUrl);
    }

    @Override
    public boolean isClickable() {
        // Clickable exactly when setJumpInfo stored a non-empty jump URL.
        return !TextUtils.isEmpty(mJumpUrl);
    }

    @Override
    public void jump(Context context, int index, int channelType, int playerController, long position, Map<String, String> extraReportInfo) {
        AdLogger.info("TadHeadBannerOrder", "onAdJump, index:" + index + " ,jumpUrl:" + mJumpUrl);
        if (context != null) {
            // Native jumps pass the URL to the app's service handler and open nothing if none is
            // registered.
            if (mJumpNative) {
                CommonAdServiceHandler serviceHandler = AppAdConfig.getInstance().getAdServiceHandler();
                if (serviceHandler != null) {
                    serviceHandler.handleIntentUri(context, mJumpUrl);
                }
            } else {
                Intent intent = new Intent(context, AdLandingPageActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("landing_page_player", true);
                intent.putExtra("AD_LANDING_PAGE_URL", mJumpUrl);
                intent.putExtra("landing_page_oid", mOid);
                intent.putExtra("landing_page_params", mAdParams);
                intent.putExtra("use_safe_interface", mUseSafeInterface);
                if (mShareInfo != null) {
                    // putExtra takes a Serializable here, so the share info is cast before it is
                    // stored.
                    intent.putExtra("share_info", (Serializable) mShareInfo);
                }
                ContextOptimizer.startActivity(context, intent);
            }
        } else {
            AdLogger.info("TadHeadBannerOrder", "context is null");
        }
        // The click is reported whether or not anything was opened, including when context is
        // null.
        reportAdClicked(this.getClickReportUrl(), channelType, playerController, position, extraReportInfo);
    }

    public void setAdParams(String adParams) {
        mAdParams = adParams;
    }

    public void setClickOutPlayerReportItems(List<OutPlayerReportItem> clickOutPlayerReportItems) {
        mClickOutPlayerReportItems = clickOutPlayerReportItems;
    }

    public void setClickReportUrl(String clickReportUrl) {
        mClickReportUrl = clickReportUrl;
    }

    public void setExposureOutPlayerReportItems(List<OutPlayerReportItem> exposureOutPlayerReportItems) {
        mExposureOutPlayerReportItems = exposureOutPlayerReportItems;
    }

    public void setExposureUrl(String exposureUrl) {
        mExposureUrl = exposureUrl;
    }

    public void setExtraReportInfo(Map<String, String> extraReportInfo) {
        mExtraReportInfo = extraReportInfo;
    }

    @Override
    public void setJumpInfo(boolean jumpNative, String jumpUrl) {
        mJumpNative = jumpNative;
        mJumpUrl = jumpUrl;
    }

    public void setLoopInterval(long loopInterval) {
        mLoopInterval = loopInterval;
    }

    public void setOid(String oid) {
        mOid = oid;
    }

    public void setSdtFrom(String sdtFrom) {
        mSdtFrom = sdtFrom;
    }

    public void setShareInfo(AdShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    public void setTadBannerItemList(List<ITadHeadBannerItem> tadBannerItemList) {
        mTadBannerItemList = tadBannerItemList;
    }

    public void setUseSafeInterface(boolean useSafeInterface) {
        mUseSafeInterface = useSafeInterface;
    }

    public void setUseVideoDurationLoopWhenFocusVideo(boolean useVideoDurationLoopWhenFocusVideo) {
        mUseVideoDurationLoopWhenFocusVideo = useVideoDurationLoopWhenFocusVideo;
    }

    @Override
    public boolean useSafeInterface() {
        return mUseSafeInterface;
    }

    @Override
    public boolean useVideoDurationLoopWhenFocusVideo() {
        return mUseVideoDurationLoopWhenFocusVideo;
    }
}
