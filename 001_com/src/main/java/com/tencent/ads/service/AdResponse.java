package com.tencent.ads.service;

import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AnchorRuleItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.view.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The ads answered for one AdRequest, with what the server said about the video and the user.
 */
public class AdResponse {

    private final AdRequest adRequest;

    private final int adType;

    private AdItem[] adItems;
    private AdCoreQuality[] qualities;

    private NewAnchorBindingItem[] anchorBindingItems;

    private AnchorRuleItem[] anchorRules;

    private AdTickerInfo adTickerInfo;

    private int[] tickerItems;

    private LiveResponse liveResponse;

    private String vid;

    private String cid;

    private String aid;

    private String oaid;

    private String adId;

    private String tpid;

    private String requestId;

    private String reportId;

    private String sessionId;
    private String adPositions;
    private String selectorInfo;
    private long timestamp;
    private int videoType;
    private String flowId;

    private String extraInfo;

    private String monitorInfo;

    private String reportInfo;

    private int duration;

    private long videoDuration;

    private int totalDuration;

    private int nextRequestInterval = -1;

    private int payType;

    private int userType;

    private int titleMode;

    private int wkType;

    private int adFlag;

    private int tvAdFreeFlag;

    private int vip;

    // The ad-free-by-VIP flag the parser sets on VideoInfo (aid 17 or 39 with a free-VIP reply).
    private boolean freeVip;

    // The reward-inspire flag the parser sets on VideoInfo ("inspire"); VideoAdView shows the reward
    // countdown only when it is 1.
    private int inspire;

    private long serverTime;
    private String playConfig;

    private boolean adSelectorEnabled;

    private boolean preload;

    private boolean preloaded;

    private Map<String, String> adParams = new HashMap<String, String>();

    private AdItemRecord[] itemRecords;

    public AdResponse(AdRequest adRequest, AdItem[] adItems, AdTickerInfo adTickerInfo, int adType) {
        this.adRequest = adRequest;
        this.adItems = adItems;
        this.adTickerInfo = adTickerInfo;
        this.adType = adType;
        if (adRequest != null) {
            this.vid = adRequest.getVid();
            this.cid = adRequest.getCid();
            this.requestId = adRequest.getRequestId();
        }
    }

    /**
     * The ticker times (s) as ticker infos of this response's ad type, in order.
     */
    public static ArrayList<AdTickerInfo> toTickerInfoList(int[] tickerItems, boolean absent) {
        ArrayList<AdTickerInfo> list = new ArrayList<AdTickerInfo>();
        if (tickerItems == null || absent) {
            return list;
        }
        for (int i = 0; i < tickerItems.length; i++) {
            list.add(new AdTickerInfo(4, 1, tickerItems[i], i));
        }
        return list;
    }

    /**
     * The anchor tickers as the player takes them, for a live stream or not; they are handed on
     * as they are.
     */
    public static ArrayList<AdTickerInfo> convertTickerInfos(ArrayList<AdTickerInfo> tickerInfos, boolean live) {
        return tickerInfos;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public int getAdType() {
        return adType;
    }

    public AdItem[] getAdItems() {
        return adItems;
    }

    public AdItem[] getAdItemArray() {
        return adItems;
    }

    /**
     * One quality record (landing-page load and stay times) per ad item, made when first asked for
     * and again when the items changed in number; empty without items.
     */
    public synchronized AdCoreQuality[] getQualities() {
        int count = adItems == null ? 0 : adItems.length;
        if (qualities == null || qualities.length != count) {
            qualities = new AdCoreQuality[count];
            for (int i = 0; i < count; i++) {
                qualities[i] = new AdCoreQuality();
                qualities[i].index = i;
                qualities[i].adType = adType;
            }
        }
        return qualities;
    }

    /**
     * One play record per ad item (its vid and oid), made when first asked for and again when the
     * items changed in number; empty without items.
     */
    public synchronized AdItemRecord[] getItemRecords() {
        int count = adItems == null ? 0 : adItems.length;
        if (itemRecords == null || itemRecords.length != count) {
            itemRecords = new AdItemRecord[count];
            for (int i = 0; i < count; i++) {
                itemRecords[i] = new AdItemRecord(adItems[i].getVid(), adItems[i].getOid(), "");
            }
        }
        return itemRecords;
    }

    public void setAdItems(AdItem[] adItems) {
        this.adItems = adItems;
    }

    public void setAdItemArray(AdItem[] adItems) {
        this.adItems = adItems;
    }

    public NewAnchorBindingItem[] getAnchorBindingItems() {
        return anchorBindingItems;
    }

    public NewAnchorBindingItem[] getNewAnchorBindings() {
        return anchorBindingItems;
    }

    public void setAnchorBindingItems(NewAnchorBindingItem[] anchorBindingItems) {
        this.anchorBindingItems = anchorBindingItems;
    }

    public AnchorRuleItem[] getAnchorRules() {
        return anchorRules;
    }

    public AnchorRuleItem[] getAnchorRuleItems() {
        return anchorRules;
    }

    public void setAnchorRules(AnchorRuleItem[] anchorRules) {
        this.anchorRules = anchorRules;
    }

    public void setAnchorRuleItems(AnchorRuleItem[] anchorRules) {
        this.anchorRules = anchorRules;
    }

    public AdTickerInfo getAdTickerInfo() {
        return adTickerInfo;
    }

    public int[] getTickerItems() {
        return tickerItems;
    }

    public LiveResponse getLiveResponse() {
        return liveResponse;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setAdPositions(String adPositions) {
        this.adPositions = adPositions;
    }

    public void setSelectorInfo(String selectorInfo) {
        this.selectorInfo = selectorInfo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getMonitorInfo() {
        return monitorInfo;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public int getNextRequestInterval() {
        return nextRequestInterval;
    }

    public int getPayType() {
        return payType;
    }

    public int getUserType() {
        return userType;
    }

    public int getTitleMode() {
        return titleMode;
    }

    public int getWkType() {
        return wkType;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }

    public void setTvAdFreeFlag(int tvAdFreeFlag) {
        this.tvAdFreeFlag = tvAdFreeFlag;
    }

    public boolean isFreeVip() {
        return freeVip;
    }

    public void setFreeVip(boolean freeVip) {
        this.freeVip = freeVip;
    }

    public int getInspire() {
        return inspire;
    }

    public void setInspire(int inspire) {
        this.inspire = inspire;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setPlayConfig(String playConfig) {
        this.playConfig = playConfig;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setAdSelectorEnabled(boolean adSelectorEnabled) {
        this.adSelectorEnabled = adSelectorEnabled;
    }

    public void setAdParams(Map<String, String> adParams) {
        this.adParams = adParams;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    /**
     * A response that is itself a preload, or was already preloaded, is not preloaded again.
     */
    public boolean shouldSkipPreload() {
        return preload || preloaded;
    }
}
