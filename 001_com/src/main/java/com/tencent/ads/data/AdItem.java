package com.tencent.ads.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.adcore.data.AdShareInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One ad order of an ad response, as the xml (VideoInfo) and json (LivesAdJsonParser) parsers
 * fill it.
 */
public class AdItem {

    /**
     * Start and end times (ms) of the days the ad may show, in pairs.
     */
    private final ArrayList<Long> timeList = new ArrayList<Long>();

    private ArrayList<AdCreative> actionData;
    private String adSelectorImageUrl;
    private String adSelectorText;
    private int adType;
    private AnchorBindingItem[] anchorBindingItems;
    private String animateImageFilePath;
    private Bitmap bitmap;
    private boolean blurBackground;
    private ReportClickItem[] clickReportItems;
    private String clickTextDesc;
    private boolean contractAd;
    private String creativeId;
    private CreativeItem[] creativeItems;
    private String creativeParams;
    private long cs;
    private String description;
    private String displayCode;
    private int displayType;
    private boolean downloadAd;
    private AdDownloadInfo downloadInfo;
    private String dspName;
    private DsrInfo dsrInfo;
    private int duration;
    private int durationBeforeSkip;
    private DynamicTemplateInfo dynamicTemplateInfo;
    private JSONObject dynamicTemplateJson;
    private boolean enableCloseCorner;
    private long expiredTime;
    private Bitmap extraBitmap;
    private Map<String, List<CardBase>> frequencyConditionMap;
    private Map<String, List<ActivityLoginAccountRoleListBinding>> frequencyControlMap;
    private boolean fullscreenClick;
    private int height;
    private String horizontalNativeLink;
    private String horizontalNativeUrl;
    private Bitmap imageBitmap;
    private ArrayList<String> imageMd5s;
    private String imageUrl;
    private ArrayList<String> imageUrls;
    private int index;
    private String link;
    private String md5;
    private String nativeUrl;
    private String noClick;
    private int noVipSkipSecond;
    private boolean openAppEnable;
    private String openAppName;
    private String openAppPackage;
    private String openAppScheme;
    private String openType;
    private String openUrlType;
    private int order;
    private long orderId;
    private ReportItem[] otherReportItems;
    private String params;
    private boolean preload;
    private String pushedTitle;
    private int renderType;
    private ReportItem reportItem;
    private boolean reuseCreativeSizes;
    private boolean rewardTask;
    private boolean richMediaFront;
    private String richMediaUrl;
    private String richMediaZip;
    private boolean safeInterface;
    private ReportItem[] sdkReportItems;
    private AdShareInfo shareInfo;
    private int showType;
    private boolean supportPushToMobile;
    private String title;
    private boolean trueViewEnabled = true;
    private boolean trueview;
    private String type;
    private String url;
    private String verticalNativeLink;
    private String verticalNativeUrl;
    private String vid;
    private int vidType;
    private boolean vipCommend;
    private boolean vipDisplay;
    private int vipSkipSecond;
    private JSONObject vrReportInfo;
    private int weight;
    private int width;
    private boolean zipSkipAd;
    private AdData adData;
    private Bitmap adImage;
    private JSONObject adJson;
    private String adLogo;
    private long aid;
    private String animateImagePath;
    private String animateImageUrl;
    private AdDownloadInfo appInfo;
    private ArrayList<String> clickReportUrls;
    private ArrayList<String> clickUrls;
    private String dspTag;
    private JSONObject extJson;
    private long id;
    private ActivityMedalListBinding linkageInfo;
    private int loadFlag;
    private Bitmap miniImageBitmap;
    private ArrayList<ReportItem> mmaReportUrls;
    private String mobilePushParams;
    private String mobilePushUrl;
    private String pingInfo;
    private String qrCode;
    private ReportItem[] reportItems;
    private String reportKey;
    private ArrayList<ReportItem> reportUrls;
    private ReportItem exposureItem;
    private String requestId;
    private String richMediaExtra;
    private String richMediaLink;
    private String richMediaParams;
    private String storeIcon;
    private String tid;
    private AdVideoItem videoItem;
    private String webpUrl;
    private boolean imageAd;
    private boolean jumpable;
    private boolean placeholder;
    private boolean hidden;
    private CreativeItem anchorCreativeItem;
    private boolean primaryOrder;

    public AdData getAdData() {
        return adData;
    }

    public Bitmap getAdImage() {
        return adImage;
    }

    public JSONObject getAdJson() {
        return adJson;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public long getAid() {
        return aid;
    }

    public AnchorBindingItem[] getAnchorBindingItems() {
        return anchorBindingItems;
    }

    public String getAnimateImageFilePath() {
        return animateImageFilePath;
    }

    public String getAnimateImagePath() {
        return animateImagePath;
    }

    public String getAnimateImageUrl() {
        return animateImageUrl;
    }

    public AdDownloadInfo getAppInfo() {
        return appInfo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ArrayList<String> getClickReportUrls() {
        return clickReportUrls;
    }

    /**
     * The landing link of the ad: item/link of an XML reply (url), or "link" of a JSON reply.
     */
    public String getClickUrl() {
        return url != null ? url : link;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }

    public CreativeItem[] getCreativeItems() {
        return creativeItems;
    }

    public AdDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public String getDspName() {
        return dspName;
    }

    public String getDspTag() {
        return dspTag;
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationBeforeSkip() {
        return durationBeforeSkip;
    }

    public DynamicTemplateInfo getDynamicInfo() {
        return dynamicTemplateInfo;
    }

    public long getExpireTime() {
        return expiredTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public Map<String, List<CardBase>> getFrequencyConditionMap() {
        return frequencyConditionMap;
    }

    public Map<String, List<ActivityLoginAccountRoleListBinding>> getFrequencyControlMap() {
        return frequencyControlMap;
    }

    public String getHorizontalNativeLink() {
        return horizontalNativeLink;
    }

    public long getId() {
        return id;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public String getImageMd5() {
        return imageMd5s == null || imageMd5s.isEmpty() ? null : imageMd5s.get(0);
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public int getIndex() {
        return index;
    }

    public ActivityMedalListBinding getLinkageInfo() {
        return linkageInfo;
    }

    public void setLinkageData(ActivityMedalListBinding linkageInfo) {
        this.linkageInfo = linkageInfo;
    }

    public int getLoadFlag() {
        return loadFlag;
    }

    public Bitmap getMiniImageBitmap() {
        return miniImageBitmap;
    }

    public ReportItem[] getMmaReportItems() {
        return otherReportItems;
    }

    public ArrayList<ReportItem> getMmaReportUrls() {
        return mmaReportUrls;
    }

    public String getMobilePushParams() {
        return mobilePushParams;
    }

    public String getMobilePushUrl() {
        return mobilePushUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    /**
     * The order id (oid) the parsers set through setOrderId; 1 is the empty order, as
     * VrReportHelper and CmidrollAdController read it.
     */
    public long getOid() {
        return orderId;
    }

    public String getOpenType() {
        return openType;
    }

    public int getOrder() {
        return order;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getParams() {
        return params;
    }

    public String getPingInfo() {
        return pingInfo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public ReportClickItem[] getReportClickItems() {
        return clickReportItems;
    }

    public ReportItem getReportInfo() {
        return reportItem;
    }

    public ReportItem getReportItem() {
        return reportItem;
    }

    public ReportItem[] getReportItems() {
        return reportItems;
    }

    public String getReportKey() {
        return reportKey;
    }

    public ArrayList<ReportItem> getReportUrls() {
        return reportUrls;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getResourceKey() {
        return md5;
    }

    public ArrayList<String> getResourceUrls() {
        return imageUrls;
    }

    public String getRichMediaExtra() {
        return richMediaExtra;
    }

    public String getRichMediaLink() {
        return richMediaLink;
    }

    public String getRichMediaParams() {
        return richMediaParams;
    }

    public String getRichMediaUrl() {
        return richMediaUrl;
    }

    public AdShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getStoreIcon() {
        return storeIcon;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVerticalNativeLink() {
        return verticalNativeLink;
    }

    public String getVid() {
        return vid;
    }

    public AdVideoItem getVideoItem() {
        return videoItem;
    }

    public JSONObject getVrParams() {
        return vrReportInfo;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public boolean isDownloadAd() {
        return downloadAd;
    }

    public boolean isImageAd() {
        return imageAd;
    }

    public boolean isJumpable() {
        return jumpable;
    }

    public boolean isOpenAppEnable() {
        return openAppEnable;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isPrimaryOrder() {
        return primaryOrder;
    }

    public boolean isRichMedia() {
        return !TextUtils.isEmpty(richMediaUrl);
    }

    public boolean isTrueView() {
        return trueview;
    }

    public boolean isTrueViewEnabled() {
        return trueViewEnabled;
    }

    public boolean isTrueview() {
        return trueview;
    }

    public boolean isVipCommend() {
        return vipCommend;
    }

    public boolean isUseSafeInterface() {
        return safeInterface;
    }

    public void setActionData(ArrayList<AdCreative> actionData) {
        this.actionData = actionData;
    }

    public void setAdSelectorImageUrl(String adSelectorImageUrl) {
        this.adSelectorImageUrl = adSelectorImageUrl;
    }

    public void setAdSelectorText(String adSelectorText) {
        this.adSelectorText = adSelectorText;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAnchorBindingItems(AnchorBindingItem[] anchorBindingItems) {
        this.anchorBindingItems = anchorBindingItems;
    }

    public void setAnimateImageFilePath(String animateImageFilePath) {
        this.animateImageFilePath = animateImageFilePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
    }

    public void setClickReportItems(ReportClickItem[] clickReportItems) {
        this.clickReportItems = clickReportItems;
    }

    public void setClickTextDesc(String clickTextDesc) {
        this.clickTextDesc = clickTextDesc;
    }

    public void setContractAd(boolean contractAd) {
        this.contractAd = contractAd;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setCreativeItems(CreativeItem[] creativeItems) {
        this.creativeItems = creativeItems;
    }

    public void setCreativeParams(String creativeParams) {
        this.creativeParams = creativeParams;
    }

    public void setCs(long cs) {
        this.cs = cs;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * The server's "display_type"; requests announce display type 1 as supported.
     */
    public int getDisplayType() {
        return displayType;
    }

    public void setDownloadAd(boolean downloadAd) {
        this.downloadAd = downloadAd;
    }

    public void setDownloadInfo(AdDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public void setDsrInfo(DsrInfo dsrInfo) {
        this.dsrInfo = dsrInfo;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationBeforeSkip(int durationBeforeSkip) {
        this.durationBeforeSkip = durationBeforeSkip;
    }

    public void setDynamicTemplateInfo(DynamicTemplateInfo dynamicTemplateInfo) {
        this.dynamicTemplateInfo = dynamicTemplateInfo;
    }

    public void setDynamicTemplateJson(JSONObject dynamicTemplateJson) {
        this.dynamicTemplateJson = dynamicTemplateJson;
    }

    /**
     * The creative an anchor slot chose for this ad (AnchorAdHelper.convertToAdItems).
     */
    public void setCreativeItem(CreativeItem creativeItem) {
        this.anchorCreativeItem = creativeItem;
    }

    public ReportItem[] getSdkReportItems() {
        return sdkReportItems;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEnableCloseCorner() {
        return enableCloseCorner;
    }

    public void setEnableCloseCorner(boolean enableCloseCorner) {
        this.enableCloseCorner = enableCloseCorner;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setExtraBitmap(Bitmap extraBitmap) {
        this.extraBitmap = extraBitmap;
    }

    public void setFrequencyConditionMap(Map<String, List<CardBase>> frequencyConditionMap) {
        this.frequencyConditionMap = frequencyConditionMap;
    }

    public void setFrequencyControlMap(Map<String, List<ActivityLoginAccountRoleListBinding>> frequencyControlMap) {
        this.frequencyControlMap = frequencyControlMap;
    }

    public void setFullscreenClick(boolean fullscreenClick) {
        this.fullscreenClick = fullscreenClick;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHorizontalNativeLink(String horizontalNativeLink) {
        this.horizontalNativeLink = horizontalNativeLink;
    }

    public void setHorizontalNativeUrl(String horizontalNativeUrl) {
        this.horizontalNativeUrl = horizontalNativeUrl;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void setImageMd5s(ArrayList<String> imageMd5s) {
        this.imageMd5s = imageMd5s;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public void setNoClick(String noClick) {
        this.noClick = noClick;
    }

    public void setNoVipSkipSecond(int noVipSkipSecond) {
        this.noVipSkipSecond = noVipSkipSecond;
    }

    public void setOpenAppEnable(boolean openAppEnable) {
        this.openAppEnable = openAppEnable;
    }

    public void setOpenAppName(String openAppName) {
        this.openAppName = openAppName;
    }

    public void setOpenAppPackage(String openAppPackage) {
        this.openAppPackage = openAppPackage;
    }

    public void setOpenAppScheme(String openAppScheme) {
        this.openAppScheme = openAppScheme;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setOpenUrlType(String openUrlType) {
        this.openUrlType = openUrlType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOtherReportItems(ReportItem[] otherReportItems) {
        this.otherReportItems = otherReportItems;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setPushedTitle(String pushedTitle) {
        this.pushedTitle = pushedTitle;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /**
     * The server's "render_type"; requests announce render types 1 and 2 as supported.
     */
    public int getRenderType() {
        return renderType;
    }

    public void setReportItem(ReportItem reportItem) {
        this.reportItem = reportItem;
    }

    public void setReuseCreativeSizes(boolean reuseCreativeSizes) {
        this.reuseCreativeSizes = reuseCreativeSizes;
    }

    public void setRewardTask(boolean rewardTask) {
        this.rewardTask = rewardTask;
    }

    public void setRichMediaFront(boolean richMediaFront) {
        this.richMediaFront = richMediaFront;
    }

    public void setRichMediaUrl(String richMediaUrl) {
        this.richMediaUrl = richMediaUrl;
    }

    public void setRichMediaZip(String richMediaZip) {
        this.richMediaZip = richMediaZip;
    }

    public void setSafeInterface(boolean safeInterface) {
        this.safeInterface = safeInterface;
    }

    public void setSdkReportItems(ReportItem[] sdkReportItems) {
        this.sdkReportItems = sdkReportItems;
    }

    public void setShareInfo(AdShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSupportPushToMobile(boolean supportPushToMobile) {
        this.supportPushToMobile = supportPushToMobile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrueViewEnabled(boolean trueViewEnabled) {
        this.trueViewEnabled = trueViewEnabled;
    }

    public void setTrueview(boolean trueview) {
        this.trueview = trueview;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerticalNativeLink(String verticalNativeLink) {
        this.verticalNativeLink = verticalNativeLink;
    }

    public void setVerticalNativeUrl(String verticalNativeUrl) {
        this.verticalNativeUrl = verticalNativeUrl;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVidType(int vidType) {
        this.vidType = vidType;
    }

    public void setVipCommend(boolean vipCommend) {
        this.vipCommend = vipCommend;
    }

    public void setVipDisplay(boolean vipDisplay) {
        this.vipDisplay = vipDisplay;
    }

    public void setVipSkipSecond(int vipSkipSecond) {
        this.vipSkipSecond = vipSkipSecond;
    }

    public void setVrReportInfo(JSONObject vrReportInfo) {
        this.vrReportInfo = vrReportInfo;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setZipSkipAd(boolean zipSkipAd) {
        this.zipSkipAd = zipSkipAd;
    }

    /**
     * An ad is clickable unless the server marked it "no click" ("Y").
     */
    public boolean isClickable() {
        return !"Y".equalsIgnoreCase(noClick);
    }

    public boolean isFullScreenClickable() {
        return fullscreenClick;
    }

    /**
     * Whether the order shows to VIP users too (display code "VipDisplay"), the super midroll
     * VideoAdView plays first in a midroll break.
     */
    public boolean Q() {
        return vipDisplay;
    }

    /**
     * Whether the order's qr codes are native ones, render type 2 with display type 1, the kind
     * VideoAdView draws as qr code cards.
     */
    public boolean aq() {
        return renderType == 2 && displayType == 1;
    }

    public void setExposureItem(ReportItem exposureItem) {
        this.exposureItem = exposureItem;
    }

    public ArrayList<AdCreative> getActionData() {
        return actionData;
    }

    /**
     * The zip of the ad's rich media page, unpacked into the rich media cache.
     */
    public String getRichMediaZip() {
        return richMediaZip;
    }

    /**
     * Whether the ad is skipped when its rich media page is not in the cache.
     */
    public boolean isZipSkipAd() {
        return zipSkipAd;
    }

    public boolean isSupportPushToMobile() {
        return supportPushToMobile;
    }

    /**
     * The second from which the ad may be skipped, for VIP or other users.
     */
    public int getSkipSecond(boolean isVip) {
        return isVip ? vipSkipSecond : noVipSkipSecond;
    }

    public boolean shouldDisableTrueview() {
        return !trueViewEnabled;
    }

    public void addTime(long time) {
        timeList.add(time);
    }

    /**
     * The creative whose primary material has the given url, or null.
     */
    public CreativeItem getCreativeItem(String url) {
        if (creativeItems == null || url == null) {
            return null;
        }
        for (CreativeItem item : creativeItems) {
            if (item != null && item.getPrimaryMaterial() != null && url.equals(item.getPrimaryMaterial().getUrl())) {
                return item;
            }
        }
        return null;
    }

    public long getCreativeDuration(String url) {
        CreativeItem item = getCreativeItem(url);
        return item == null ? 0 : item.getDuration();
    }
}
