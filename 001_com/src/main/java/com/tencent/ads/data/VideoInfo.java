/*
 * Holds one ad response for a video and turns its XML into AdItem objects plus per-video fields.
 * The deprecated AdRequest constructor builds the request parameters and calls requestDocument.
 * requestDocument adds the offline parameters, then takes the document from a local test file when
 * AdLogger.isDebug() is true, or else posts the request through AdInternetService. It hands the
 * document to parseAdItems, which fills each AdItem from its report, click, creative and
 * anchor-binding lists, from applyTimeRanges and from applyRichData, and also fills the adLoc,
 * adGetv, scene_info and adSelector fields of this object. resetItemFlags runs after every parse,
 * and request failures are kept in errorCode for callers to read.
 */
package com.tencent.ads.data;

import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.AdRequest2;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.XmlPathUtils;
import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.loader.CacheLoader;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.utility.OfflineVideoCache;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.main.AdToggle;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 视频地址信息
 */
public class VideoInfo {
    /**
     * The request this info answers. requestDocument and fetchDocument read it without a null
     * check, so the deprecated AdRequest constructor needs a non-null request; getRequestId alone
     * allows null.
     */
    private AdRequest request;

    /**
     * xml doc
     */
    private Document document = null;

    /**
     * 所有广告投放信息，各个效果一一对应
     */
    private AdItem[] adItems;

    ////////////////////////////////////////////////////////////
    // root/adLoc 下面的详细信息
    ////////////////////////////////////////////////////////////

    private String configKey;//素材使用的config

    /**
     * parseLocationFields assigns this only when /root/adLoc/duration passes Utils.isNumeric;
     * otherwise it keeps its previous value, which is 0 on a fresh instance.
     */
    private int duration;//视频时长

    private String aid;//视频所属专辑id

    /**
     * oaid, vid2aid, tpid and vid are taken as raw text from /root/adLoc with no validation, so
     * they hold whatever XmlPathUtils.selectText returned.
     */
    private String oaid;

    /**
     * Read from the lowercase node /root/adLoc/isvip; any numeric integer is kept, with no range
     * check.
     */
    private int isVip;

    /**
     * No parse path writes this; only setAdEnabled changes it, so it reads false unless a caller
     * sets it.
     */
    private boolean adEnabled;

    private int tvAdFreeFlag;

    /**
     * tvAdFreeFlag and adFlag follow the same rule as isVip: they are replaced only by numeric
     * text and otherwise keep their earlier value.
     */
    private int adFlag;

    private int playIndex;

    private String vid2aid;

    ////////////////////////////////////////////////////////////
    // root/adGetv 下面的详细信息
    ////////////////////////////////////////////////////////////

    private long oid;

    private String m3u8;

    private int br;

    private int id;

    private int merged;

    /**
     * Although tpid is grouped with the adGetv fields, parseLocationFields reads it from
     * /root/adLoc/tpid.
     */
    private String tpid;

    // current vid
    private String vid;

    /**
     * Raw text of /root/adList/adSelector, overwritten on every parse. isAdSelectorEnabled treats
     * only "Y" in any letter case as on.
     */
    private String adSelector;

    private String adMark;

    private String openUrl;

    private JSONObject extraJson;

    /**
     * Nothing here parses this; only the copy constructor writes it. isFlagEnabled is true only
     * for the exact string "1", so "true" or " 1" count as off.
     */
    private String flagValue;

    /**
     * Stays null, not an empty array, when the document has no anchor_rule nodes, because
     * parseAnchorRules returns before assigning.
     */
    private AnchorRuleItem[] anchorRules;

    private ParamGroup[] paramGroups;

    private NewAnchorBindingItem[] newAnchorBindings;

    private long serverTime;

    private Map<String, String> adParams;

    private String playConfig;

    public String getAdMark() {
        return adMark;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    /**
     * Marked with the TriggerAdType annotation declared at the end of the class. It has no
     * members, so it labels the field without limiting its values.
     */
    @TriggerAdType
    private int triggerAdType;

    public int getTriggerAdType() {
        return triggerAdType;
    }

    private int adType;

    public int getAdType() {
        return adType;
    }

    private int adPosition;

    public int getAdPosition() {
        return adPosition;
    }

    private int adGroupId;

    public int getAdGroupId() {
        return adGroupId;
    }

    private String adSource;

    public String getAdSource() {
        return adSource;
    }

    private String requestUrl;

    /**
     * applyQrCodeConfig replaces this with a freshly built ticker only when every QR check passes;
     * in all other cases it keeps its value.
     */
    private AdTickerInfo ticker;

    /**
     * Set to code 130 when an offline CPM request has no cached cellular vids, or to the ErrorCode
     * that AdInternetService returns. A successful fetch does not clear it.
     */
    private ErrorCode errorCode;

    //广告数据接口
    public AdRequest getRequest() {
        return request;
    }

    public void setRequest(AdRequest request) {
        this.request = request;
    }

    public String getAid() {
        return aid;
    }

    public String getOaid() {
        return oaid;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getTvAdFreeFlag() {
        return tvAdFreeFlag;
    }

    public int getAdFlag() {
        return adFlag;
    }

    public AdItem[] getAdItems() {
        return adItems;
    }

    public int getDuration() {
        return duration;
    }

    public long getServerTime() {
        return serverTime;
    }

    public Map<String, String> getAdParams() {
        return adParams;
    }

    public String getPlayConfig() {
        return playConfig;
    }

    /**
     * The request id of the request this info answers.
     */
    public String getRequestId() {
        // Returns null instead of throwing when no request is set, as for instances built from a
        // Document or copied from another VideoInfo.
        return request == null ? null : request.getRequestId();
    }

    public String getVid2Aid() {
        return vid2aid;
    }

    public long getOid() {
        return oid;
    }

    public String getM3u8() {
        return m3u8;
    }

    public int getBr() {
        return br;
    }

    public int getId() {
        return id;
    }

    public int getMerged() {
        return merged;
    }

    public String getTpid() {
        return tpid;
    }

    public String getVid() {
        return vid;
    }

    public boolean isAdSelectorEnabled() {
        // The comparison ignores case, so "y" also enables the selector; null and every other
        // value disable it.
        return "Y".equalsIgnoreCase(adSelector);
    }

    public AnchorRuleItem[] getAnchorRules() {
        return anchorRules;
    }

    public NewAnchorBindingItem[] getNewAnchorBindings() {
        return newAnchorBindings;
    }

    public boolean isFlagEnabled() {
        return flagValue != null && "1".equals(flagValue);
    }

    public String getAdTargetUrl() {
        // Returns requestUrl, which only setRequestUrl writes; parsing never sets it.
        return requestUrl;
    }

    public AdTickerInfo getTicker() {
        return ticker;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public ParamGroup[] getParamGroups() {
        return paramGroups;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Runs right after each parse. applyRichData may turn trueview on from the plugins, and this
     * pass turns it off again for every item whose shouldDisableTrueview holds. Null entries are
     * skipped, and the method returns at once when Utils.isEmpty reports no items.
     */
    private void resetItemFlags() {
        if (Utils.isEmpty(adItems)) {
            return;
        }
        for (AdItem item : adItems) {
            if (item != null) {
                if (item.shouldDisableTrueview() && item.isTrueview()) {
                    // 满足条件的条目关闭 trueview
                    item.setTrueview(false);
                }
            }
        }
    }

    /**
     * @return 获取当前的服务器时间，应该使用SDK内部校准过的时间
     */
    public static long currentTimeMillis() {
        // applyTimeRanges uses this as "now", so expired date windows are judged against the clock
        // RenbeLixManager keeps rather than the raw device clock.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Collects the reportitem entries under item/reportUrlOther. An entry is dropped unless it has
     * a url and a reporttime that Utils.isNumeric accepts. For example, a url with reporttime "5"
     * yields ReportItem(url, 5), while reporttime "5s" is skipped. The result is an array that is
     * empty when no entry qualifies.
     */
    private ReportItem[] parseReportItems(Node node) {
        ArrayList<Node> reportitemNodes = XmlPathUtils.selectNodes(node, "item/reportUrlOther/reportitem[*]");
        ArrayList<ReportItem> reportItems = new ArrayList<ReportItem>();
        for (Node reportitemNode : reportitemNodes) {
            String url = XmlPathUtils.selectText(reportitemNode, "reportItem/url");
            String time = XmlPathUtils.selectText(reportitemNode, "reportItem/reporttime");
            if (url == null || time == null || !Utils.isNumeric(time)) {
                continue;
            }
            ReportItem item = new ReportItem(url, Integer.parseInt(time));
            reportItems.add(item);
        }
        return reportItems.toArray(new ReportItem[reportItems.size()]);
    }

    /**
     * Applies the same filter as parseReportItems to item/reportUrlSDK. parseAdItems stores the
     * two lists apart, as otherReportItems and sdkReportItems.
     */
    private ReportItem[] parseSdkReports(Node node) {
        ArrayList<Node> reportitemNodes = XmlPathUtils.selectNodes(node, "item/reportUrlSDK/reportitem[*]");
        ArrayList<ReportItem> reportItems = new ArrayList<ReportItem>();
        for (Node reportitemNode : reportitemNodes) {
            String url = XmlPathUtils.selectText(reportitemNode, "reportItem/url");
            String time = XmlPathUtils.selectText(reportitemNode, "reportItem/reporttime");
            if (url == null || time == null || !Utils.isNumeric(time)) {
                continue;
            }
            ReportItem item = new ReportItem(url, Integer.parseInt(time));
            reportItems.add(item);
        }
        return reportItems.toArray(new ReportItem[reportItems.size()]);
    }

    /**
     * Each click entry needs a url and a reporttype and clicktype that Utils.isNumeric accepts;
     * otherwise it is skipped. Both numbers are parsed into the ReportClickItem with the url.
     */
    private ReportClickItem[] parseClickReports(Node node) {
        ArrayList<Node> reportitemNodes = XmlPathUtils.selectNodes(node, "item/clickReportUrlOther/reportitem[*]");
        ArrayList<ReportClickItem> reportClickItems = new ArrayList<ReportClickItem>();
        for (Node reportitemNode : reportitemNodes) {
            String url = XmlPathUtils.selectText(reportitemNode, "reportItem/url");
            String reportTypeStr = XmlPathUtils.selectText(reportitemNode, "reportItem/reporttype");
            String clickTypeStr = XmlPathUtils.selectText(reportitemNode, "reportItem/clicktype");

            if (url == null || reportTypeStr == null || !Utils.isNumeric(reportTypeStr) || !Utils.isNumeric(
                    clickTypeStr)) {
                continue;
            }

            ReportClickItem item = new ReportClickItem();
            item.setClickType(Integer.parseInt(clickTypeStr));
            item.setReportType(Integer.parseInt(reportTypeStr));
            item.setUrl(url);
            reportClickItems.add(item);
        }
        return reportClickItems.toArray(new ReportClickItem[reportClickItems.size()]);
    }

    /**
     * Wraps every item/creative node in a CreativeItem with no filtering. The node itself is
     * passed, so CreativeItem reads its own children.
     */
    private CreativeItem[] parseCreatives(Node node) {
        List<CreativeItem> creativeItems = new ArrayList<>();
        ArrayList<Node> creativeNodes = XmlPathUtils.selectNodes(node, "item/creative[*]");
        for (Node creativeNode : creativeNodes) {
            CreativeItem item = new CreativeItem(creativeNode);
            creativeItems.add(item);
        }
        return creativeItems.toArray(new CreativeItem[0]);
    }

    /**
     * Does for item/anchor_binding nodes what parseCreatives does for creatives: one
     * AdAnchor-bound AnchorBindingItem per node, in document order, with no filtering.
     */
    private AnchorBindingItem[] parseAnchorBindings(Node node) {
        List<AnchorBindingItem> bindingItems = new ArrayList<>();
        ArrayList<Node> anchorBindingNodes = XmlPathUtils.selectNodes(node, "item/anchor_binding[*]");
        for (Node bindingNode : anchorBindingNodes) {
            AnchorBindingItem item = new AnchorBindingItem(bindingNode);
            bindingItems.add(item);
        }
        return bindingItems.toArray(new AnchorBindingItem[0]);
    }

    /**
     * Fills the /root/adLoc fields. A numeric field is assigned only when its text passes
     * Utils.isNumeric, so missing or bad text leaves it unchanged. The text fields, by contrast,
     * are always overwritten with what selectText returns.
     */
    private void parseLocationFields(Document doc) {
        {
            String str = XmlPathUtils.selectText(doc, "/root/adLoc/duration");
            if (Utils.isNumeric(str)) {
                duration = Integer.valueOf(str);
            }
        }

        {
            String str = XmlPathUtils.selectText(doc, "/root/adLoc/isvip");
            if (Utils.isNumeric(str)) {
                isVip = Integer.parseInt(str);
            }
        }

        {
            String str = XmlPathUtils.selectText(doc, "/root/adLoc/tvAdFreeFlag");
            if (Utils.isNumeric(str)) {
                tvAdFreeFlag = Integer.parseInt(str);
            }
        }

        {
            String str = XmlPathUtils.selectText(doc, "/root/adLoc/adFlag");
            if (Utils.isNumeric(str)) {
                adFlag = Integer.parseInt(str);
            }
        }

        aid = XmlPathUtils.selectText(doc, "/root/adLoc/aid");
        oaid = XmlPathUtils.selectText(doc, "/root/adLoc/oaid");
        vid2aid = XmlPathUtils.selectText(doc, "/root/adLoc/vid2aid");
        tpid = XmlPathUtils.selectText(doc, "/root/adLoc/tpid");
        vid = XmlPathUtils.selectText(doc, "/root/adLoc/vid");

    }

    /**
     * Fills the /root/adGetv fields with the same rule as parseLocationFields: each number is
     * replaced only by numeric text, while m3u8 is copied as it is.
     */
    private void parseRootFields(Document doc) {
        {
            String mergedText = XmlPathUtils.selectText(doc, "/root/adGetv/merged");
            if (Utils.isNumeric(mergedText)) {
                merged = Integer.parseInt(mergedText);
            }
        }

        {
            // The oid field comes from the oid2url node and is parsed as a long, unlike the int
            // fields around it; setOid2Url writes a separate field.
            String oidText = XmlPathUtils.selectText(doc, "/root/adGetv/oid2url");
            if (Utils.isNumeric(oidText)) {
                oid = Long.parseLong(oidText);
            }
        }

        m3u8 = XmlPathUtils.selectText(doc, "/root/adGetv/m3u8");

        {
            String brText = XmlPathUtils.selectText(doc, "/root/adGetv/br");
            if (Utils.isNumeric(brText)) {
                br = Integer.parseInt(brText);
            }
        }

        {
            String idText = XmlPathUtils.selectText(doc, "/root/adGetv/id");
            if (Utils.isNumeric(idText)) {
                id = Integer.parseInt(idText);
            }
        }
    }

    /**
     * Builds one AnchorRuleItem per /root/scene_info/anchor_rule node. When there are none it
     * returns early, leaving anchorRules as it was.
     */
    private void parseAnchorRules(Document doc) {
        ArrayList<Node> anchorRuleNodes = XmlPathUtils.selectNodes(doc, "/root/scene_info/anchor_rule[*]");
        if (anchorRuleNodes == null || anchorRuleNodes.size() == 0) {
            return;
        }

        ArrayList<AnchorRuleItem> ruleItems = new ArrayList<AnchorRuleItem>();
        for (Node ruleNode : anchorRuleNodes) {
            AnchorRuleItem item = new AnchorRuleItem(ruleNode);
            ruleItems.add(item);
        }

        anchorRules = ruleItems.toArray(new AnchorRuleItem[ruleItems.size()]);

    }

    /**
     * Builds one AdItem per /root/adList/item node, in document order. It then fills, as side
     * effects, the adLoc, adGetv, anchor-rule and adSelector fields of this object. Each caller
     * assigns the returned array to adItems and then calls resetItemFlags.
     */
    private AdItem[] parseAdItems(Document doc) {
        //广告数据
        String path = "/root/adList/item[*]";
        ArrayList<Node> itemNodes = XmlPathUtils.selectNodes(doc, path);

        List<AdItem> itemList = new ArrayList<AdItem>();

        // Counts items per type so that each item gets a 1-based index within its type. For
        // example, types "A", "B", "A" get indexes 1, 1 and 2.
        Map<String, Integer> effectsCount = new HashMap<String, Integer>();

        // Created only when some item has a time_list, then reused by later items in the same
        // call. SimpleDateFormat is not thread-safe, so it stays local to one parse.
        SimpleDateFormat timeSdf = null;

        for (Node itemNode : itemNodes) {
            AdItem item = new AdItem();

            String orderId = XmlPathUtils.selectText(itemNode, "item/order_id");
            String displayCode = XmlPathUtils.selectText(itemNode, "item/display_code");
            String dspName = XmlPathUtils.selectText(itemNode, "item/dsp_name");
            String effect = XmlPathUtils.selectText(itemNode, "item/type");
            // This local vid hides the field of the same name. It is the creative's vid under
            // item/image and goes onto the AdItem; it is never stored on this object.
            String vid = XmlPathUtils.selectText(itemNode, "item/image/vid");
            // Likewise this local duration is the item's own length, separate from the video
            // duration parsed from /root/adLoc.
            String duration = XmlPathUtils.selectText(itemNode, "item/duration");
            String url = XmlPathUtils.selectText(itemNode, "item/link");
            String horizontalNativeUrl =
                    XmlPathUtils.selectText(itemNode, "item/pass_through_params/horizontal_native_link");
            String verticalNativeUrl =
                    XmlPathUtils.selectText(itemNode, "item/pass_through_params/vertical_native_link");
            String reportUrl = XmlPathUtils.selectText(itemNode, "item/reportUrl");
            String time = XmlPathUtils.selectText(itemNode, "item/ReportTime");
            String width = XmlPathUtils.selectText(itemNode, "item/image/width");
            String height = XmlPathUtils.selectText(itemNode, "item/image/height");
            String md5 = XmlPathUtils.selectText(itemNode, "item/image/md5");
            String cs = XmlPathUtils.selectText(itemNode, "item/image/cs");
            String isNoClick = XmlPathUtils.selectText(itemNode, "item/no_click");
            String extra = XmlPathUtils.selectText(itemNode, "item/params");

            ArrayList<String> imageUrls = XmlPathUtils.selectTexts(itemNode, "item/image/url[*]");

            String timeList = XmlPathUtils.selectText(itemNode, "item/time_list");

            String weight = XmlPathUtils.selectText(itemNode, "item/weight");

            // These defaults let the parseInt and parseLong calls below run without further
            // checks. For example, a missing ReportTime becomes 0, so the main report is timed at
            // 0.
            if (!Utils.isNumeric(time)) {
                time = "0";
            }

            if (!Utils.isNumeric(duration)) {
                duration = "0";
            }

            if (!Utils.isNumeric(width)) {
                width = "0";
            }

            if (!Utils.isNumeric(height)) {
                height = "0";
            }

            // A missing or non-numeric order_id defaults to 1, not 0, unlike the other numeric
            // defaults.
            if (!Utils.isNumeric(orderId)) {
                orderId = "1";
            }

            if (!Utils.isNumeric(cs)) {
                cs = "0";
            }

            // isNoClick and effect become empty strings instead of null. The AdItem therefore
            // receives "", and effectsCount groups every item without a type under the "" key.
            if (isNoClick == null) {
                isNoClick = "";
            }

            if (effect == null) {
                effect = "";
            }

            // Only a non-empty time_list is turned into date windows; without one, the item gets
            // no times from here.
            if (!TextUtils.isEmpty(timeList)) {
                if (timeSdf == null) {
                    timeSdf = new SimpleDateFormat("yyyy-MM-dd");
                }
                applyTimeRanges(item, timeList, timeSdf);
            }

            ReportItem[] otherReportItems = parseReportItems(itemNode);
            ReportItem[] sdkReportItems = parseSdkReports(itemNode);
            ReportClickItem[] clickItems = parseClickReports(itemNode);

            // reportUrl is passed even when the node was absent; only the time was given a default
            // above.
            ReportItem mainItem = new ReportItem(reportUrl, Integer.parseInt(time));

            item.setOrderId(Long.parseLong(orderId));
            item.setType(effect);
            item.setDspName(dspName);
            item.setVid(vid);
            item.setCs(Long.parseLong(cs));
            item.setDuration(Integer.parseInt(duration));
            item.setUrl(url);
            item.setHorizontalNativeUrl(horizontalNativeUrl);
            item.setVerticalNativeUrl(verticalNativeUrl);
            item.setReportItem(mainItem);
            item.setOtherReportItems(otherReportItems);
            item.setSdkReportItems(sdkReportItems);
            item.setClickReportItems(clickItems);
            item.setWidth(Integer.parseInt(width));
            item.setHeight(Integer.parseInt(height));
            item.setMd5(md5);

            // weight is set only when it is numeric; otherwise the AdItem keeps its own default.
            if (Utils.isNumeric(weight)) {
                item.setWeight(Integer.parseInt(weight));
            }

            item.setNoClick(isNoClick);
            item.setParams(extra);
            item.setImageUrls(imageUrls);

            {
                Integer index = effectsCount.get(effect);
                if (index == null) {
                    index = 1;
                }
                item.setIndex(index);
                effectsCount.put(effect, index + 1);
            }

            item.setDisplayCode(displayCode);

            // At most one display flag is set per item, chosen by an exact, case-sensitive match
            // on displayCode. VipDisplay also needs the TVipDisplay feature of AdStrategyManager;
            // when that feature is off, it is only logged.
            if ("blur_background".equals(displayCode)) {
                item.setBlurBackground(true);
            } else if ("RichMediaFront".equals(displayCode)) {
                item.setRichMediaFront(true);
            } else if ("VipDisplay".equals(displayCode)) {
                if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TVipDisplay)) {
                    item.setVipDisplay(true);
                } else {
                    AdLogger.debug("Lview", "ban vipdisplay");
                }
            } else if ("VipCommend".equals(displayCode)) {
                item.setVipCommend(true);
            }


            item.setAnchorBindingItems(parseAnchorBindings(itemNode));

            item.setCreativeItems(parseCreatives(itemNode));

            // Runs after every field above is set, so richdata plugins can overwrite them. For
            // example, a download ad forces noClick to "N" whatever no_click said.
            applyRichData(item, extra);

            AdLogger.verbose("Lview", "itemList.add " + item);
            itemList.add(item);
        }

        // These run after the item loop but inside parseAdItems, so every constructor that parses
        // also fills the adLoc, adGetv and anchor-rule fields.
        parseLocationFields(doc);

        parseRootFields(doc);

        parseAnchorRules(doc);

        {
            adSelector = XmlPathUtils.selectText(doc, "/root/adList/adSelector");
        }
        return itemList.toArray(new AdItem[itemList.size()]);
    }

    /**
     * Adds the offline parameters for play mode 2, tries a local test document when
     * AdLogger.isDebug() is true, otherwise fetches from the network, and then parses. It returns
     * early, with adItems still null, on error 130 or when no document is obtained.
     */
    private void requestDocument(Map<String, String> params) {
        AdLogger.debug("parseData: " + request);
        // Play mode 2 always adds the offline parameter. The cellular vid list is added only for
        // offline CPM requests, and an empty list stops with error 130 before any network call.
        if (request.getPlayMode() == 2) {
            if (request.isOfflineCPM()) {
                ArrayList<String> cellularVids = OfflineVideoCache.getCellularVids();
                AdLogger.debug("Lview", "Cellular vids=" + cellularVids);
                if (Utils.isEmpty(cellularVids)) {
                    errorCode = new ErrorCode(130, "network status is cellular, no ad due to no cache");
                    AdLogger.debug("Lview", "EC130");
                    return;
                }
                AdLogger.debug("Lview", cellularVids.toString());
                // The cached vids are joined with underscores, so a list of a and b is sent as
                // "a_b".
                params.put("vids", TextUtils.join("_", cellularVids));
            }
            params.put("offline", String.valueOf(request.getOffline()));
        }

        // The local file is looked up by the ad_type parameter and the request's vid. When none is
        // found, document stays null and the network fetch below runs.
        if (AdLogger.isDebug()) {
            document = loadLocalDocument(params.get("ad_type"), request.getVid());
        }

        if (document == null) {
            document = fetchDocument(params);
        }

        Document doc = document;
        if (doc == null) {
            AdLogger.debug("VideoInfo doc is null");
            return;
        }

        adItems = parseAdItems(doc);

        resetItemFlags();
    }

    /**
     * Posts params as an XML request keyed by configKey and returns the parsed Document on
     * success. An ErrorCode response is stored in errorCode, and that case, like any other
     * response type, returns null.
     */
    private Document fetchDocument(Map<String, String> params) {
        AdRequest2 request2 = new AdRequestData(configKey);
        request2.setPost(true);
        request2.setParseXml(true);
        request2.setParams(params);

        // Offline CPD and preload requests get a 10000 ms timeout; every other request keeps
        // AdRequest2's default timeout.
        if (request.isOfflineCPD() || request.isPreload()) {
            request2.setTimeout(10000);
        }

        request2.setRequestId(request.getRequestId());

        Object respObj = AdInternetService.fetchXml(request2);
        if (respObj instanceof Document) {
            return (Document) respObj;
        } else if (respObj instanceof ErrorCode) {
            errorCode = (ErrorCode) respObj;
        }
        return null;
    }

    /**
     * Reads a test XML from tad/<package>/test/ on external storage. It prefers <adType>_<vid>.xml
     * and falls back to <adType>.xml, so adType "X" with vid "v1" tries X_v1.xml and then X.xml.
     * Any Throwable, including a parse failure, yields null.
     */
    private Document loadLocalDocument(String adType, String vid) {
        Document doc = null;
        FileInputStream is = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();

            String path = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "tad" + File.separator + AdCoreUtils.CONTEXT.getApplicationContext()
                    .getPackageName()
                    + File.separator + "test" + File.separator;
            File dir = new File(path);
            // A failed mkdirs is only logged. The lookups below then find no file and null is
            // returned.
            if (!dir.exists()
                    && !dir.mkdirs()) {
                AdLogger.debug("Lview", "requestLocalInfo make path failed:"
                        + dir.getAbsolutePath());
            }
            File file = new File(path + adType + "_" + vid + ".xml");
            if (!file.exists()) {
                file = new File(path + adType + ".xml");
            }

            if (!file.exists()) {
                return null;
            }

            is = new FileInputStream(file);
            doc = builder.parse(is);
        } catch (Throwable e) {
        } finally {
            // Runs on every exit path, including the early return taken before any stream was
            // opened.
            IoUtils.closeQuietly(is);
        }
        return doc;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public VideoInfo() {
    }


    /**
     * Performs the whole request inside the constructor, on the caller's thread. It reads
     * configKey from AdConfig, builds the parameters with AdReporter.buildParams and then calls
     * requestDocument.
     */
    @Deprecated
    public VideoInfo(AdRequest request) {
        this.request = request;
        // Set to null explicitly, so that an early exit from requestDocument leaves no items.
        adItems = null;

        configKey = AdConfig.getInstance().getOidUrl();

        Map<String, String> params = AdReporter.buildParams(request, true);

        requestDocument(params);

    }

    /**
     * Copies only some fields. Arrays such as adItems, anchorRules and paramGroups are shared
     * rather than cloned, so a change to an AdItem through either instance shows in both. Fields
     * not copied here include request, document, errorCode, ticker, requestUrl, openUrl, extraJson
     * and the ad type and position fields.
     */
    public VideoInfo(VideoInfo video) {

        configKey = video.configKey;//素材使用的config
        aid = video.aid;
        oaid = video.oaid;
        isVip = video.isVip;

        tvAdFreeFlag = video.tvAdFreeFlag;
        adFlag = video.adFlag;

        duration = video.duration;//视频时长


        adItems = video.adItems;

        vid2aid = video.vid2aid;

        oid = video.oid;
        m3u8 = video.m3u8;
        br = video.br;
        id = video.id;

        merged = video.merged;

        tpid = video.tpid;

        vid = video.vid;

        adSelector = video.adSelector;
        adMark = video.adMark;

        flagValue = video.flagValue;

        anchorRules = video.anchorRules;

        newAnchorBindings = video.newAnchorBindings;

        paramGroups = video.paramGroups;

    }

    /**
     * Parses a document the caller already has, with no network call. request stays null, so
     * getRequestId returns null for this instance.
     */
    public VideoInfo(Document doc) {

        this.document = doc;

        adItems = parseAdItems(doc);

        resetItemFlags();
    }


    public Document getDocument() {
        return document;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMerged(int merged) {
        this.merged = merged;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    public void setAdSelector(String adSelector) {
        this.adSelector = adSelector;
    }

    public void setAdMark(String adMark) {
        this.adMark = adMark;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdGroupId(int adGroupId) {
        this.adGroupId = adGroupId;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setTriggerAdType(int triggerAdType) {
        this.triggerAdType = triggerAdType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setTvAdFreeFlag(int tvAdFreeFlag) {
        this.tvAdFreeFlag = tvAdFreeFlag;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }

    public void setAdItems(AdItem[] adItems) {
        this.adItems = adItems;
    }

    public void setVid2Aid(String vid2aid) {
        this.vid2aid = vid2aid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public void setBr(int br) {
        this.br = br;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setErrorCode(ErrorCode ec) {
        this.errorCode = ec;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * Builds the QR ticker only when the TQR strategy feature and the barcode toggle are on and
     * the config is non-null and enabled; otherwise ticker is untouched. On success it also
     * prefetches the background, mask effect and each brand image through CacheLoader.
     */
    public void applyQrCodeConfig(AdTickerInfo.AdQRConfig adConfig, String background) {
        if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TQR)
                || !AdToggle.getInstance().isBarcodeAdEnable()) {
            return;
        }
        if (adConfig == null || !adConfig.enable) {
            return;
        }

        AdTickerInfo tickerInfo = new AdTickerInfo(14, 0, 0, 0);

        tickerInfo.setQRTicker(adConfig, background, AdConfigManager.getInstance().getQrTickerInterval(), 1);
        ticker = tickerInfo;
        AdLogger.debug("Lview", "setPreRollGoOnQrCodeConfig [" + AnchorAdHelper.requestStatus + "]joinAnchor["
                + AdConfig.getInstance().isUnifiedRequestForTimePointAd() + "]qrCodeUrl[" + adConfig.qrCodeUrl + "]");
        // LNManager gets the shared context before the CacheLoader calls below. This happens only
        // when it has no context yet and AdCoreUtils.CONTEXT exists.
        if (LNManager.getAppContext() == null && AdCoreUtils.CONTEXT != null) {
            LNManager.init(AdCoreUtils.CONTEXT);
        }
        // The prefetch uses adConfig.background, not the background argument, so a different
        // argument changes only the ticker.
        CacheLoader.getInstance().loadFile(adConfig.background, null);
        CacheLoader.getInstance().loadFile(adConfig.maskEffect, null);
        List<AdTickerInfo.QrParam> qrParams = adConfig.qrParams;
        if (qrParams != null) {
            for (AdTickerInfo.QrParam qrParam : qrParams) {
                if (qrParam != null) {
                    CacheLoader.getInstance().loadFile(qrParam.brandImg, null);
                }
            }
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Parses "start~end;start~end" date pairs with timeSdf and adds each still-valid window to the
     * item as two times, start then end. The end is moved 86400000 ms, one full day, forward so
     * that the end date is included. A range dayA~dayB therefore adds midnight of dayA and
     * midnight of the day after dayB, in the formatter's time zone.
     */
    public void applyTimeRanges(AdItem item, String timeList, SimpleDateFormat timeSdf) {

        if (item == null || timeSdf == null) {
            return;
        }
        String[] times = timeList.split(";");
        if (times == null || times.length == 0) {
            return;
        }

        long now = VideoInfo.currentTimeMillis();

        for (String time : times) {
            if (TextUtils.isEmpty(time)) {
                continue;
            }

            String[] timeRange = time.split("~");
            // An entry must split into exactly two parts. "d1", "d1~" and "d1~d2~d3" are all
            // skipped.
            if (timeRange == null || timeRange.length != 2) {
                continue;
            }

            // Parse errors are caught per entry, so one bad date skips only its own range.
            try {
                Date start = timeSdf.parse(timeRange[0]);
                // 结束日期包含当天
                long endTime = timeSdf.parse(timeRange[1]).getTime() + 86400000L;
                // Reversed windows and windows already over by now are dropped. A single-day range
                // such as dayA~dayA is kept, because its end lies one day after its start. A
                // window that began earlier but has not ended is also kept.
                if (endTime <= start.getTime() || endTime <= now) {
                    continue;
                }

                item.addTime(start.getTime());
                item.addTime(endTime);
            } catch (Throwable t) {
            }
        }
    }

    public void setAnchorRules(AnchorRuleItem[] anchorRules) {
        this.anchorRules = anchorRules;
    }

    public void setNewAnchorBindings(NewAnchorBindingItem[] newAnchorBindings) {
        this.newAnchorBindings = newAnchorBindings;
    }

    public void setParamGroups(ParamGroup[] paramGroups) {
        this.paramGroups = paramGroups;
    }

    /**
     * The index of one media (its id, type and ad id) with its items by date.
     */
    public static class ParamGroup {
        public String mediaId;
        public String mediaType;
        public String adId;
        public ParamItem[] items;
    }

    /**
     * One day of a media's index: the rotation value of each of the QV, TP, FA and RA keys.
     */
    public static class ParamItem {
        public String date;
        public String qvRot;
        public String tpRot;
        public String faRot;
        public String raRot;
    }

    public void setExtraJson(JSONObject extraJson){
        this.extraJson = extraJson;
    }

    /**
     * URL-decodes the text and reads creative_param[0].param.open_type; entries after the first
     * are ignored. Open type "2" sets the native URL, and "3" sets both orientation URLs to the
     * same native_url. Decoding or JSON errors are logged and leave whatever was already applied.
     */
    public void applyCreativeParams(AdItem item, String creativeParams) {
        try {
            creativeParams = URLDecoder.decode(creativeParams, "UTF-8");

            JSONObject json = new JSONObject(creativeParams);

            if (json.has("creative_param")) {
                JSONArray creativeParam = json.getJSONArray("creative_param");
                // 仅取第一个
                if (creativeParam.length() > 0) {
                    JSONObject param = creativeParam.getJSONObject(0);
                    if (param.has("param")) {
                        JSONObject params = param.getJSONObject("param");
                        // open type
                        String openType = params.optString("open_type");
                        // optString returns "" for a missing key, so a creative without open_type
                        // still gets an openType of "".
                        if (openType != null) {
                            item.setOpenType(openType);
                            if ("2".equals(openType)) {
                                item.setNativeUrl(params.optString("native_url"));
                            } else if ("3".equals(openType)) {
                                item.setHorizontalNativeUrl(params.optString("native_url"));
                                item.setVerticalNativeUrl(params.optString("native_url"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLogger.error("Lview", e);
        }
    }

    /**
     * Takes the richdata value from the item's params link text, URL-decodes it and reads it as
     * JSON. Its plugins value is parsed a second time. Each known plugin key updates the item on
     * its own. A JSON error anywhere stops processing at that point but keeps the keys already
     * applied.
     */
    public void applyRichData(AdItem item, String extra) {
        if (item == null || TextUtils.isEmpty(extra)) {
            return;
        }
        final String richDataKey = "richdata";

        String richData = Utils.getValueFromLink(extra, richDataKey);
        if (TextUtils.isEmpty(richData)) {
            return;
        }

        try {
            richData = URLDecoder.decode(richData, "utf-8");

            AdLogger.verbose("richData: " + richData);

            JSONObject json = new JSONObject(richData);

            if (!json.has("plugins")) {
                return;
            }

            // getString accepts both a nested object and a string that holds JSON, since both give
            // text that new JSONObject can parse again.
            String jsonPlugins = json.getString("plugins");

            JSONObject plugins = new JSONObject(jsonPlugins);

            {
                final String key = "open_url_type";
                if (plugins.has(key)) {
                    item.setOpenUrlType(plugins.getString(key));
                }
            }

            {
                final String key = "click_text_desc";
                if (plugins.has(key)) {
                    item.setClickTextDesc(plugins.getString(key));
                }
            }

            {
                final String key = "fullscreen_click";
                if (plugins.has(key)) {
                    // Only an uppercase "Y" enables fullscreen click; a missing key or any other
                    // value leaves the flag as it was.
                    if ("Y".equals(plugins.getString(key))) {
                        item.setFullscreenClick(true);
                    }
                }
            }

            {
                // A custom share card is built only when is_custom is "Y" and logo, title,
                // abstract and url are all non-empty; otherwise shareInfo keeps its value.
                final String key = "share_landing_page";
                if (plugins.has(key)) {
                    JSONObject obj = plugins.optJSONObject(key);
                    if (obj != null) {
                        if ("Y".equals(obj.optString("is_custom"))) {
                            String logo = obj.optString("logo");
                            String title = obj.optString("title");
                            String content = obj.optString("abstract");
                            String url = obj.optString("url");
                            if (TextUtils.isEmpty(logo) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)
                                    || TextUtils.isEmpty(url)) {
                                // invalid
                            } else {
                                // valid
                                AdShareInfo shareInfo = new AdShareInfo(logo, title, content, url);
                                item.setShareInfo(shareInfo);
                            }
                        }
                    }
                }
            }

            {
                final String key = "voice";
                if (plugins.has(key)) {
                    JSONObject obj = plugins.optJSONObject(key);
                    // optJSONObject gives null when the value is not an object. Whatever
                    // DsrInfo.fromJson makes of it, only a non-null result is stored.
                    DsrInfo dsrInfo = DsrInfo.fromJson(obj);
                    if (dsrInfo != null) {
                        item.setDsrInfo(dsrInfo);
                    }
                }
            }

            {
                final String key = "isdownload";
                if (plugins.has(key)) {
                    String value = plugins.getString(key);
                    // "1" or "2" marks a download ad. It forces noClick to "N", overriding the XML
                    // no_click, and records the value as downloadType. Each following key is
                    // copied only when present, and any other value leaves the item a normal ad.
                    if ("1".equals(value) || "2".equals(value)) {
                        item.setNoClick("N");
                        item.setDownloadAd(true);
                        AdDownloadInfo downloadInfo = new AdDownloadInfo();
                        item.setDownloadInfo(downloadInfo);
                        downloadInfo.downloadType = Integer.parseInt(value);
                        {
                            final String key2 = "pname";
                            if (plugins.has(key2)) {
                                downloadInfo.packageName = plugins.getString(key2);
                            }
                        }
                        {
                            final String key2 = "versioncode";
                            if (plugins.has(key2)) {
                                // value is reused for versioncode. A non-numeric versioncode
                                // leaves the AdDownloadInfo default in place.
                                value = plugins.getString(key2);
                                if (Utils.isNumeric(value)) {
                                    downloadInfo.versionCode = Integer.parseInt(value);
                                }
                            }
                        }
                        {
                            final String key2 = "channelid";
                            if (plugins.has(key2)) {
                                downloadInfo.channelId = plugins.getString(key2);
                            }
                        }

                        {
                            final String key2 = "autodownload";
                            if (plugins.has(key2)) {
                                if ("1".equals(plugins.getString(key2))) {
                                    downloadInfo.autoDownload = true;
                                }
                            }
                        }

                        {
                            final String key2 = "autoinstall";
                            if (plugins.has(key2)) {
                                if ("1".equals(plugins.getString(key2))) {
                                    downloadInfo.autoInstall = true;
                                }
                            }
                        }

                        {
                            final String key2 = "appname";
                            if (plugins.has(key2)) {
                                downloadInfo.appName = plugins.getString(key2);
                            }
                        }

                        {
                            final String key2 = "appmd5";
                            if (plugins.has(key2)) {
                                downloadInfo.appMd5 = plugins.getString(key2);
                            }
                        }

                        {
                            final String key2 = "appdownloadurl";
                            if (plugins.has(key2)) {
                                downloadInfo.downloadUrl = plugins.getString(key2);
                            }
                        }

                        {
                            final String key2 = "applogourl";
                            if (plugins.has(key2)) {
                                downloadInfo.logoUrl = plugins.getString(key2);
                            }
                        }

                    }
                }
            }
            {
                final String key = "richMediaUrl";
                if (plugins.has(key)) {
                    item.setRichMediaUrl(plugins.getString(key));
                }
            }
            {
                final String key = "richMediaZip";
                if (plugins.has(key)) {
                    item.setRichMediaZip(plugins.getString(key));
                }
            }
            {
                final String key = "zipSkipAd";
                if (plugins.has(key)) {
                    // zipSkipAd is turned on only by the string "1", never by "Y".
                    if ("1".equals(plugins.getString(key))) {
                        item.setZipSkipAd(true);
                    }
                }
            }
            {
                final String key = "safeInterface";
                if (plugins.has(key)) {
                    // Here "Y" is matched in any case, while trueview and fullscreen_click need an
                    // uppercase "Y".
                    if ("Y".equalsIgnoreCase(plugins.getString(key))) {
                        item.setSafeInterface(true);
                    }
                }
            }

            {
                final String key = "trueview";
                if (plugins.has(key)) {
                    // A trueview set here may be turned off again by resetItemFlags once parsing
                    // ends.
                    if ("Y".equals(plugins.getString(key))) {
                        item.setTrueview(true);
                    }
                }
            }

            {
                // One try covers both skip values. A non-integer no_vip_skip_second therefore also
                // skips vip_skip_second, but the remaining plugins still run.
                try {
                    final String key = "no_vip_skip_second";
                    if (plugins.has(key)) {
                        item.setNoVipSkipSecond(Integer.parseInt(plugins.getString(key)));
                    }
                    final String key2 = "vip_skip_second";
                    if (plugins.has(key2)) {
                        item.setVipSkipSecond(Integer.parseInt(plugins.getString(key2)));
                    }
                } catch (Exception ignored) {
                }
            }

            {
                final String key = "title";
                if (plugins.has(key)) {
                    item.setTitle(plugins.getString(key));
                }
            }
            {
                final String key = "linkagedata";
                // linkagedata is read only when Utils.isEnableAdJump() allows it.
                // ActivityMedalListBinding.fromJson receives null when the value is not an object.
                if (plugins.has(key) && Utils.isEnableAdJump()) {
                    item.setLinkageData(ActivityMedalListBinding.fromJson(plugins.optJSONObject(key)));
                }
            }
            {
                final String key = "adselector";
                // optJSONObject is used without has(), so a missing or non-object adselector
                // changes nothing. A present object with no image_url or text sets them to "".
                JSONObject obj = plugins.optJSONObject(key);
                if (obj != null) {
                    String imageUrl = obj.optString("image_url");
                    String text = obj.optString("text");
                    item.setAdSelectorImageUrl(imageUrl);
                    item.setAdSelectorText(text);
                }
            }
            {
                //唤端参数
                JSONObject openAppInfo = plugins.optJSONObject("open_app");
                // optInt returns 0 for a missing enable, so opening the app is turned on only by
                // an explicit 1.
                if (openAppInfo != null) {
                    int enable = openAppInfo.optInt("enable");
                    String scheme = openAppInfo.optString("scheme");
                    String pkg = openAppInfo.optString("pkg");
                    String appName = openAppInfo.optString("app_name");

                    item.setOpenAppEnable(enable == 1);
                    item.setOpenAppScheme(scheme);
                    item.setOpenAppPackage(pkg);
                    item.setOpenAppName(appName);
                }
            }
            {
                // Applied last among the plugins, so this native_url stands over any native URL
                // set before it in this call.
                final String key = "native_url";
                if (plugins.has(key)) {
                    item.setNativeUrl(plugins.getString(key));
                }
            }
        } catch (Exception e) {
        }
    }

    public @interface TriggerAdType {

    }

    private JSONObject adJson;

    public void setAdJson(JSONObject adJson) {
        this.adJson = adJson;
    }

    /**
     * Separate from anchorRules: setAnchorRuleItems writes only this field, and getAnchorRules
     * returns the other.
     */
    private AnchorRuleItem[] anchorRuleItems;

    public void setAnchorRuleItems(AnchorRuleItem[] anchorRuleItems) {
        this.anchorRuleItems = anchorRuleItems;
    }

    private int evadeInterval;

    public void setEvadeInterval(int evadeInterval) {
        this.evadeInterval = evadeInterval;
    }

    private boolean freeVip;

    public void setFreeVip(boolean freeVip) {
        this.freeVip = freeVip;
    }

    public boolean isFreeVip() {
        return freeVip;
    }

    private int getvId;

    public void setGetvId(int getvId) {
        this.getvId = getvId;
    }

    private int inspire;

    public void setInspire(int inspire) {
        this.inspire = inspire;
    }

    public int getInspire() {
        return inspire;
    }

    private String m3u8Detail;

    public void setM3u8Detail(String m3u8Detail) {
        this.m3u8Detail = m3u8Detail;
    }

    /**
     * Separate from newAnchorBindings: setNewAnchorBindingItems writes only this field, and
     * getNewAnchorBindings returns the other.
     */
    private NewAnchorBindingItem[] newAnchorBindingItems;

    public void setNewAnchorBindingItems(NewAnchorBindingItem[] newAnchorBindingItems) {
        this.newAnchorBindingItems = newAnchorBindingItems;
    }

    private int nextRequestInterval;

    public void setNextRequestInterval(int nextRequestInterval) {
        this.nextRequestInterval = nextRequestInterval;
    }

    /**
     * Separate from oid, which parseRootFields fills from the oid2url node. setOid2Url leaves oid
     * unchanged.
     */
    private long oid2Url;

    public void setOid2Url(long oid2Url) {
        this.oid2Url = oid2Url;
    }

    private String playbackNoveltyContexts;

    public void setPlaybackNoveltyContexts(String playbackNoveltyContexts) {
        this.playbackNoveltyContexts = playbackNoveltyContexts;
    }

    private String r90;

    public void setR90(String r90) {
        this.r90 = r90;
    }

    private String sessionId;

    private String adPositions;

    private String extraInfo;

    private String selectorInfo;

    private long timestamp;

    private int videoType;

    private String flowId;

    public String getAdPositions() {
        return adPositions;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getSelectorInfo() {
        return selectorInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The widget ads' rotations: per media (and sub id), per date, the comma-separated oids of
     * each widget slot.
     */
    public static class MediaItem {
        public String mediaId;
        public String subId;
        public DateItem[] dateItems;
    }

    public static class DateItem {
        public String date;
        public String vidTopRots;
        public String imgTxtTopRots;
        public String vidBottomRots;
        public String imgTxtBottomRots;
    }

    /**
     * Only a widget ad response has media items; the live service answers with no ad, so none
     * are parsed and this stays null.
     */
    private MediaItem[] mediaItems;

    public MediaItem[] getMediaItems() {
        return mediaItems;
    }

    private int vipInfoRsp;

    public void setVipInfoRsp(int vipInfoRsp) {
        this.vipInfoRsp = vipInfoRsp;
    }

    private AdTickerInfo.AdQRConfig qrConfig;

    private String mobileItemIds;

    /**
     * The QR config of the ads, with the ids of the items it was given for.
     */
    public void setQrConfig(AdTickerInfo.AdQRConfig qrConfig, String mobileItemIds) {
        // Stores the config and the item ids, then applies the config at once. A null config
        // passes null as the background, and applyQrCodeConfig then returns without touching
        // ticker.
        this.qrConfig = qrConfig;
        this.mobileItemIds = mobileItemIds;
        applyQrCodeConfig(qrConfig, qrConfig == null ? null : qrConfig.background);
    }
}
