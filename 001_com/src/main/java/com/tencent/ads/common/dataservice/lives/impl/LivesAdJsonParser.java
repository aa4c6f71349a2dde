/*
 * Turns a UTF-8 JSON ad response for live or video playback into one VideoInfo that holds ad
 * items, QR-code settings, anchor rules, anchor bindings, index groups, session and scheduling
 * values. parse decodes the body and runs one section parser per top-level key, in a fixed order.
 * parseAdList runs first because it fills two lookup maps that later steps read: order id to raw
 * item JSON, and anchor id to raw item JSON. parseAnchorRules and parseAnchorBindingList use those
 * maps to find close-icon placement and QR brand data for their anchors. All section parsers write
 * into the shared videoInfo field, which each parse call replaces.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import android.text.TextUtils;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.common.dataservice.lives.LivesParser;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdCreative;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.Anchor;
import com.tencent.ads.data.AnchorBindingItem;
import com.tencent.ads.data.AnchorCloseLocation;
import com.tencent.ads.data.AnchorRuleItem;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.DynamicTemplateInfo;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.utils.FrequencyManager;

import collection.ArrayMap2;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers either write straight into the videoInfo field or return sub-objects (QR configs,
 * anchors, slots, report arrays) that their callers attach to it.
 */
public class LivesAdJsonParser implements LivesParser
{
    private static final String TAG = "LivesAdJsonParser";

    /**
     * The result being built. parse creates it before any helper runs, and the helpers dereference
     * it without a null check, so they are only meant to be called from inside parse.
     */
    private VideoInfo videoInfo;

    public LivesAdJsonParser()
    {
    }

    /**
     * Returns null for a null body and for any Throwable thrown while decoding or parsing, such as
     * invalid JSON. One failure anywhere fails the whole response, not just the section it was in.
     */
    @Override
    public VideoInfo parse(byte[] body) {
        if (body == null) {
            return null;
        }
        // A fresh VideoInfo on every call keeps values from an earlier response out of this one.
        // Sections that are missing simply leave their fields at whatever VideoInfo starts with.
        videoInfo = new VideoInfo();
        try {
            String json = new String(body, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            // Maps each list item's order id to its raw JSON object. parseAdList fills it, and
            // parseAnchorBindingList reads it (through parseOrderItem) for close-icon and QR brand
            // data.
            ArrayMap2<Long, JSONObject> adItemMap = new ArrayMap2<Long, JSONObject>();
            // Maps anchor_id values to the raw JSON of the list item that declared them.
            // parseAdItem fills it while parsing anchor_binding arrays, and parseAnchorEntry reads
            // it.
            ArrayMap2<String, JSONObject> cidMap = new ArrayMap2<String, JSONObject>();
            // Must stay ahead of parseAnchorRules and parseAnchorBindingList. Moved later, the two
            // maps would still be empty and every anchor would lose its close location and QR
            // brand parameters.
            parseAdList(jsonObject, adItemMap, cidMap);
            parseAdGetv(jsonObject);
            parseAdLoc(jsonObject);
            parseAnchorRules(jsonObject, cidMap);
            parseAnchorBindingList(jsonObject, adItemMap);
            parseIndexList(jsonObject);
            parseSession(jsonObject);
            parseAdListSettings(jsonObject);
            // The whole root object is kept on the result, next to the parsed fields.
            videoInfo.setAdJson(jsonObject);
            return videoInfo;
        } catch (Throwable t) {
            AdLogger.error(TAG, "parse ad failed", t);
        }
        return null;
    }

    /**
     * 处理列表广告
     */
    private void parseAdList(JSONObject root, ArrayMap2<Long, JSONObject> adItemMap, ArrayMap2<String, JSONObject> cidMap) {
        // With no adList object, or no item array inside it, nothing is set: no ad items, no QR
        // config and no item-id string, and both lookup maps stay empty.
        JSONObject adListObj = root.optJSONObject("adList");
        if (adListObj == null) {
            return;
        }

        JSONArray itemArray = adListObj.optJSONArray("item");
        if (itemArray == null) {
            return;
        }

        // The list-level QR config is read from the adList object itself, not from any item. Each
        // item can only add brand parameters to it.
        AdTickerInfo.AdQRConfig qrConfig = parseQrCodeConfig(adListObj);

        List<AdItem> adItems = new ArrayList<AdItem>();
        // Counts items per ad type, so every item gets a 1-based position within its own type.
        // Example: types A, B, A give indices 1, 1 and 2.
        Map<String, Integer> cidIndexMap = new HashMap<String, Integer>();
        AdItem adItem;
        JSONObject itemObj;
        Integer cidIndex;
        for (int i = 0; i < itemArray.length(); i++) {
            itemObj = itemArray.optJSONObject(i);
            if (itemObj == null) {
                continue;
            }

            adItem = parseAdItem(itemObj, cidMap);
            if (adItem != null) {
                AdLogger.debug(TAG, "parseAdList parseAdItem：" + adItem.getOrderId());
                adItems.add(adItem);
                // The raw item JSON is stored, not the parsed AdItem, because the anchor and QR
                // helpers later read fields such as anchor_info and brand_img directly from the
                // JSON.
                adItemMap.put(adItem.getOrderId(), itemObj);
                // A missing count means this is the first item of its type, so it gets 1. The map
                // then stores the next index to hand out for that type.
                cidIndex = cidIndexMap.get(adItem.getType());
                if (cidIndex == null) {
                    cidIndex = 1;
                }
                adItem.setIndex(cidIndex.intValue());
                cidIndexMap.put(adItem.getType(), cidIndex + 1);
            }

            // Runs for every non-null item object, whatever parseAdItem returned.
            // parseQrBrandParams then skips items whose is_empty is not 0.
            if (qrConfig != null) {
                parseQrBrandParams(itemObj, qrConfig);
            }
        }

        // A QR config that ends up with no brand parameters gets enableImprove forced to false,
        // even when the server sent enable_improve true. Example: enable_improve true, but no item
        // had a brand image and name pair, so enableImprove becomes false.
        if (qrConfig != null) {
            List<AdTickerInfo.QrParam> params = qrConfig.qrParams;
            if (params == null || params.isEmpty()) {
                qrConfig.enableImprove = false;
            }
            AdLogger.debug(TAG, "goOnQRConfig.enableImprove：" + qrConfig.enableImprove);
        }

        AdItem[] items = adItems.toArray(new AdItem[adItems.size()]);
        // Also clears the preload flag on placeholder items as a side effect, so it has to run
        // before the items are stored.
        String mobileItemIds = joinItemIds(items);
        // Called even when qrConfig is null, so VideoInfo always receives the joined item-id
        // string whenever the item array exists.
        videoInfo.setQrConfig(qrConfig, mobileItemIds);
        videoInfo.setAdItems(items);
    }

    /**
     * Builds the QR config for one anchor binding. It returns a config only when the MGoOnQRCode
     * feature is on, the binding has a tv_qrcode_config object, and that object holds a non-empty
     * tv_qrcode together with enable true. Otherwise it returns null. Unlike parseQrCodeConfig,
     * both the URL and the enable flag come from inside the config object.
     */
    private AdTickerInfo.AdQRConfig parseMidGoOnQrCode(JSONObject anchorBindingItem) {
        AdTickerInfo.AdQRConfig adQRConfig = null;
        if (anchorBindingItem != null && AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.MGoOnQRCode)) {
            JSONObject goOnQRCode = anchorBindingItem.optJSONObject("tv_qrcode_config");
            if (goOnQRCode != null) {
                String qrCodeUrl = goOnQRCode.optString("tv_qrcode");
                // optBoolean gives false when the key is missing, so a config without an explicit
                // enable yields no QR config at all.
                boolean enable = goOnQRCode.optBoolean("enable");
                if (!TextUtils.isEmpty(qrCodeUrl) && enable) {
                    adQRConfig = new AdTickerInfo.AdQRConfig();
                    adQRConfig.qrCodeUrl = qrCodeUrl;
                    adQRConfig.enable = true;
                    adQRConfig.background = goOnQRCode.optString("background");
                    adQRConfig.displayTime = goOnQRCode.optLong("display_time");
                    adQRConfig.enableImprove = goOnQRCode.optBoolean("enable_improve");
                    // location falls back to 1 when missing, not 0. All other numeric fields fall
                    // back to 0 through optLong.
                    adQRConfig.location = goOnQRCode.optInt("location", 1);
                    adQRConfig.maskEffect = goOnQRCode.optString("mask_effect");
                    adQRConfig.rotateSpeed = goOnQRCode.optLong("rotate_speed");
                    adQRConfig.rotateStartTime = goOnQRCode.optLong("rotate_start_time");
                    adQRConfig.isReplaceable = goOnQRCode.optBoolean("is_replaceable");
                    // segment is optional and stays null when absent. count and interval default
                    // to 0 when the segment object lacks them.
                    JSONObject segmentObj = goOnQRCode.optJSONObject("segment");
                    if (segmentObj != null) {
                        AdTickerInfo.Segment segment = new AdTickerInfo.Segment();
                        adQRConfig.segment = segment;
                        segment.count = segmentObj.optInt("count");
                        segment.interval = segmentObj.optLong("interval");
                    }
                    AdLogger.debug(TAG, "parseMidGoOnQrCode end");
                }
            }
        }
        return adQRConfig;
    }

    /**
     * 间隔时间轴索引
     */
    private void parseIndexList(JSONObject root) {
        // Turns the indexList array into ParamGroups, one per media entry. Without the array,
        // VideoInfo keeps no param groups at all, not an empty array.
        JSONArray indexObj = root.optJSONArray("indexList");
        if (indexObj == null) {
            return ;
        }

        List<VideoInfo.ParamGroup> paramGroups = new ArrayList<VideoInfo.ParamGroup>();

        for (int i = 0; i < indexObj.length(); i++) {
            JSONObject mediaListObj = indexObj.optJSONObject(i);
            if (mediaListObj == null) {
                continue;
            }
            VideoInfo.ParamGroup paramGroup = new VideoInfo.ParamGroup();
            paramGroup.mediaId = mediaListObj.optString("media_id");
            paramGroup.mediaType = mediaListObj.optString("media_type");
            paramGroup.adId = mediaListObj.optString("adid");

            JSONArray indexListObj = mediaListObj.optJSONArray("index");

            // A media entry without an index array is dropped completely. It does not become a
            // group with no items.
            if (indexListObj != null) {
                List<VideoInfo.ParamItem> paramItems = new ArrayList<VideoInfo.ParamItem>();
                for (int j = 0; j < indexListObj.length(); j++) {
                    JSONObject indexItemObj = indexListObj.optJSONObject(j);
                    if (indexItemObj == null) {
                        continue;
                    }
                    VideoInfo.ParamItem paramItem = new VideoInfo.ParamItem();
                    paramItem.date = indexItemObj.optString("date");
                    // Each index entry may carry four optional sub-objects, keyed by the
                    // AdConstants keys. Only each one's rot string is kept, and a missing
                    // sub-object leaves its field unset.
                    JSONObject qvObj = indexItemObj.optJSONObject(AdConstants.KEY_QV);
                    if (qvObj != null) {
                        paramItem.qvRot = qvObj.optString("rot");
                    }
                    JSONObject tpObj = indexItemObj.optJSONObject(AdConstants.KEY_TP);
                    if (tpObj != null) {
                        paramItem.tpRot = tpObj.optString("rot");
                    }
                    JSONObject faObj = indexItemObj.optJSONObject(AdConstants.KEY_FA);
                    if (faObj != null) {
                        paramItem.faRot = faObj.optString("rot");
                    }
                    JSONObject raObj = indexItemObj.optJSONObject(AdConstants.KEY_RA);
                    if (raObj != null) {
                        paramItem.raRot = raObj.optString("rot");
                    }
                    paramItems.add(paramItem);
                }
                paramGroup.items = paramItems.toArray(new VideoInfo.ParamItem[paramItems.size()]);
                paramGroups.add(paramGroup);
            }
        }

        // May be an empty array when indexList exists but no entry has an index array.
        videoInfo.setParamGroups(paramGroups.toArray(new VideoInfo.ParamGroup[paramGroups.size()]));
    }

    /**
     * 解析adLoc信息
     */
    private void parseAdLoc(JSONObject root) {
        // Copies the adLoc scalars into VideoInfo. Integer fields become 0 and string fields
        // become empty strings when missing.
        JSONObject object = root.optJSONObject("adLoc");
        if (object == null) {
            return ;
        }
        AdLogger.debug(TAG, "parseAdLoc:" + object.toString());
        videoInfo.setIsVip(object.optInt("isvip"));
        videoInfo.setDuration(object.optInt("duration"));
        videoInfo.setAdFlag(object.optInt("adFlag"));
        videoInfo.setTvAdFreeFlag(object.optInt("tvAdFreeFlag"));
        videoInfo.setInspire(object.optInt("inspire"));

        String aid = object.optString("aid");

        // iVipInfoRsp is stored as given, and then used again with aid for the free-VIP check
        // below.
        int iVipInfoRsp = object.optInt("iVipInfoRsp");
        videoInfo.setVipInfoRsp(iVipInfoRsp);
        // Only two exact pairs count: aid "17" with iVipInfoRsp 9, or aid "39" with 11 or 12.
        // Example: aid "39" with 12 sets the flag, while aid "17" with 11 does not.
        boolean is17FreeVip = "17".equals(aid) && 9 == iVipInfoRsp;
        boolean is39FreeVip = "39".equals(aid) && (11 == iVipInfoRsp || 12 == iVipInfoRsp);
        // The flag is only ever set to true here, never cleared, so it keeps its initial value
        // when neither pair matches.
        if (is17FreeVip || is39FreeVip) {
            videoInfo.setFreeVip(true);
        }


        videoInfo.setAid(aid);
        // The test-mode override runs after the free-VIP check, so that check always sees the aid
        // as received.
        if (AdLogger.isTestMode() && "17".equals(aid)) {
            videoInfo.setAid("31");
        }
        videoInfo.setOaid(object.optString("oaid"));
        videoInfo.setVid2Aid(object.optString("vid2aid"));
        // tpid is read as an int and turned into text, so a missing or non-numeric tpid becomes
        // "0" rather than an empty string.
        videoInfo.setTpid(String.valueOf(object.optInt("tpid")));
        videoInfo.setVid(object.optString("vid"));
    }

    /**
     * 获取m3u8链接等信息
     */
    private void parseAdGetv(JSONObject root) {
        // Copies the adGetv playback fields. A missing key gives 0 or an empty string.
        // parseAnchorBindingList reads the same object again for its anchor_hls list.
        JSONObject object = root.optJSONObject("adGetv");
        if (object == null) {
            return ;
        }

        videoInfo.setMerged(object.optInt("merged"));
        videoInfo.setOid2Url(object.optLong("oid2url"));
        videoInfo.setBr(object.optInt("br"));
        videoInfo.setGetvId(object.optInt("id"));
        videoInfo.setM3u8(object.optString("m3u8"));
        videoInfo.setM3u8Detail(object.optString("m3u8_detail"));
    }

    /**
     * 处理更多锚点广告
     */
    private void parseAnchorBindingList(JSONObject root, ArrayMap2<Long, JSONObject> adItemMap) {
        // Builds one NewAnchorBindingItem per anchor_binding entry. It joins in the m3u8 URL for
        // that scene from adGetv, the order slots, and an optional per-binding QR config whose
        // brand data comes from the matching list items.
        JSONArray bindingArray = root.optJSONArray("anchor_binding");
        if (bindingArray == null) {
            return ;
        }
        // First pass: map each scene_id in adGetv.anchor_hls to an m3u8 URL. Example: scene "s1"
        // with hls_list [{m3u8:"u1"},{m3u8:"u2"}] maps "s1" to "u1".
        JSONObject adGetv = root.optJSONObject("adGetv");
        HashMap<String, String> anchorHlsMap = new HashMap<String, String>();
        JSONArray anchorHls;
        JSONArray hlsList;
        String sceneId;
        String m3u8Url;
        JSONObject anchorItem;
        JSONObject hlsItem;
        if (adGetv != null) {
            anchorHls = adGetv.optJSONArray("anchor_hls");

            if (anchorHls != null && anchorHls.length() > 0) {
                for (int i = 0; i < anchorHls.length(); i++) {
                    anchorItem = anchorHls.optJSONObject(i);
                    if (anchorItem == null) {
                        continue;
                    }
                    sceneId = anchorItem.optString("scene_id");
                    hlsList = anchorItem.optJSONArray("hls_list");
                    // Only the first hls_list entry is used, and a missing or empty list gives no
                    // URL.
                    if (hlsList != null && hlsList.length() > 0) {
                        hlsItem = hlsList.optJSONObject(0);
                    } else {
                        hlsItem = null;
                    }
                    m3u8Url = "";
                    if (hlsItem != null) {
                        m3u8Url = hlsItem.optString("m3u8");
                    }
                    // Entries with an empty scene id or URL are skipped. For a repeated scene id,
                    // the later entry replaces the earlier one in the HashMap.
                    if (!TextUtils.isEmpty(sceneId) && !TextUtils.isEmpty(m3u8Url)) {
                        anchorHlsMap.put(sceneId, m3u8Url);
                    }
                }
            }
        }

        JSONObject anchorBindingItem;
        NewAnchorBindingItem newItem;
        List<NewAnchorBindingItem.AnchorSlot> anchorSlots;
        NewAnchorBindingItem.AnchorSlot anchorSlot;
        JSONObject orderItem;
        List<NewAnchorBindingItem> anchorBindingItems = new ArrayList<NewAnchorBindingItem>();
        for (int i = 0; i < bindingArray.length(); i++) {
            anchorBindingItem = bindingArray.optJSONObject(i);
            if (anchorBindingItem == null) {
                continue;
            }


            newItem = new NewAnchorBindingItem();
            sceneId = anchorBindingItem.optString("scene_id");
            newItem.setSceneId(sceneId);
            newItem.setAdUnitId(anchorBindingItem.optString("adunit_id"));
            // Null when the scene has no entry in the HLS map.
            newItem.setM3u8Url(anchorHlsMap.get(sceneId));
            // These go through optIntField, so numbers sent as quoted strings also work, and
            // missing or non-numeric values become 0.
            newItem.setTime(optIntField(anchorBindingItem, "time"));
            newItem.setEndTime(optIntField(anchorBindingItem, "end_time"));
            newItem.setZcIndex(optIntField(anchorBindingItem, "zcindex"));

            // Any ad_type other than the AdConstants anchor type is ignored, leaving the item's ad
            // type unset.
            String adType = anchorBindingItem.optString("ad_type");
            if (AdConstants.ANCHOR_AD_TYPE.equals(adType)) {
                newItem.setAdType(adType);
            }

            // The item is added before its slots and QR config are filled in. The list holds the
            // same object, so the later setters still reach it.
            anchorBindingItems.add(newItem);

            // null unless the feature is on and this binding has its own enabled QR config. In
            // that case no brand parameters are collected for its slots.
            AdTickerInfo.AdQRConfig midGoOnQrCode = parseMidGoOnQrCode(anchorBindingItem);

            JSONArray orderList = anchorBindingItem.optJSONArray("order_list");

            if (orderList != null) {
                anchorSlots = new ArrayList<NewAnchorBindingItem.AnchorSlot>();
                for (int j = 0; j < orderList.length(); j++) {
                    orderItem = orderList.optJSONObject(j);
                    if (orderItem == null) {
                        continue;
                    }

                    // The binding's scene id is passed in and stored as the slot's scene id. The
                    // slot's close-icon data is looked up through adItemMap by its order id.
                    anchorSlot = parseOrderItem(sceneId, orderItem, adItemMap);

                    // Each slot adds brand parameters from the list item with the same order id to
                    // this binding's QR config. A slot with no matching item gives a null object,
                    // and parseQrBrandParams then does nothing.
                    if (midGoOnQrCode != null) {
                        JSONObject adItem = null;
                        if (adItemMap != null && anchorSlot != null) {
                            adItem = adItemMap.get(Long.valueOf(anchorSlot.getOrderId()));
                        }
                        parseQrBrandParams(adItem, midGoOnQrCode);
                    }

                    anchorSlots.add(anchorSlot);
                }
                // Same rule as for the list-level config: no brand parameters collected means
                // enableImprove becomes false.
                if (midGoOnQrCode != null) {
                    List<AdTickerInfo.QrParam> params = midGoOnQrCode.qrParams;
                    if (params == null || params.isEmpty()) {
                        midGoOnQrCode.enableImprove = false;
                    }
                    AdLogger.debug(TAG, "midGoOnQrCode.enableImprove：" + midGoOnQrCode.enableImprove);
                }
                // Slots are only set when order_list exists. A binding without it keeps no slot
                // array, which differs from an empty array.
                newItem.setAnchorSlots(anchorSlots.toArray(new NewAnchorBindingItem.AnchorSlot[anchorSlots.size()]));
            }

            // Set even when null, so every binding has its QR config field written explicitly.
            newItem.setMidGoOnQrConfig(midGoOnQrCode);
        }

        videoInfo.setNewAnchorBindingItems(anchorBindingItems.toArray(new NewAnchorBindingItem[anchorBindingItems.size()]));
    }

    /**
     * Reads list-wide settings, plus the dynamic reload interval from the root's
     * dynamic_adload_info. Because of the early return when adList is missing,
     * next_request_interval is not read at all without an adList.
     */
    private void parseAdListSettings(JSONObject root)
    {
        if(root == null)
        {
            return;
        }
        JSONObject adListObj = root.optJSONObject("adList");
        if (adListObj == null) {
            return;
        }
        // 触发的广告类型
        int triggerAdType = adListObj.optInt("trigger_ad_type", 0);
        videoInfo.setTriggerAdType(triggerAdType);

        // Defaults to 0 when missing or not a number, as does trigger_ad_type through its explicit
        // default.
        int evadeInterval = adListObj.optInt("evade_interval");
        videoInfo.setEvadeInterval(evadeInterval);


        /* 获取动态广告检查时间间隔 */
        JSONObject dynamicAdloadObj = root.optJSONObject("dynamic_adload_info");
        if(dynamicAdloadObj == null){
            return;
        }
        // Only set when dynamic_adload_info exists. Otherwise VideoInfo keeps its initial
        // interval.
        int nextRequestInterval = dynamicAdloadObj.optInt("next_request_interval");
        videoInfo.setNextRequestInterval(nextRequestInterval);
    }

    /**
     * 解析广告关联信息
     */
    private void parseAnchorRules(JSONObject root, ArrayMap2<String, JSONObject> cidMap) {
        // Builds AnchorRuleItems from scene_info.anchor_rule. Each rule's anchors get their
        // close-icon placement from the list item that declared that anchor's id in its
        // anchor_binding, found through cidMap.
        JSONObject sceneInfoObj = root.optJSONObject("scene_info");
        if (sceneInfoObj == null) {
            return ;
        }

        JSONArray anchorRules = sceneInfoObj.optJSONArray("anchor_rule");
        if (anchorRules == null) {
            return ;
        }
        List<AnchorRuleItem> anchorRuleItems = new ArrayList<AnchorRuleItem>();
        for (int i = 0; i < anchorRules.length(); i++) {
            JSONObject anchorRuleItemObj = anchorRules.optJSONObject(i);
            if (anchorRuleItemObj == null) {
                continue;
            }

            AnchorRuleItem anchorRuleItem;
            String id = anchorRuleItemObj.optString("id");
            String type = anchorRuleItemObj.optString("type");
            Anchor anchor;
            JSONArray anchorJsonArray = anchorRuleItemObj.optJSONArray("anchor");
            // A rule without an anchor array is dropped entirely. A rule whose anchors are all
            // null objects is kept, with an empty anchor array.
            if (anchorJsonArray != null) {
                List<Anchor> anchorList = new ArrayList<Anchor>();
                for (int j = 0; j < anchorJsonArray.length(); j++) {
                    // Null array elements give null here and are skipped, so the anchor array can
                    // be shorter than the JSON array.
                    anchor = parseAnchorEntry(anchorJsonArray.optJSONObject(j), cidMap);
                    if (anchor != null) {
                        anchorList.add(anchor);
                    }
                }
                anchorRuleItem = new AnchorRuleItem(id, type, anchorList.toArray(new Anchor[anchorList.size()]));
                anchorRuleItems.add(anchorRuleItem);
            }
        }
        videoInfo.setAnchorRuleItems(anchorRuleItems.toArray(new AnchorRuleItem[anchorRuleItems.size()]));
    }

    /**
     * Finds the raw list item whose anchor_binding declared this anchor's id, then builds the
     * Anchor. An empty id or an id with no match passes a null item, and the close location stays
     * null.
     */
    private Anchor parseAnchorEntry(JSONObject anchorJsonObj, ArrayMap2<String, JSONObject> cidMap) {
        if(anchorJsonObj == null) {
            return null;
        }
        String id = anchorJsonObj.optString("id");
        JSONObject adItem = null;
        if (cidMap != null && !TextUtils.isEmpty(id)) {
            adItem = cidMap.get(id);
        }

        return parseAnchor(anchorJsonObj, adItem);
    }

    /**
     * Builds an Anchor from its geometry and timing fields. The close-icon placement comes from
     * the associated list item when one is given. Returns null only for a null anchor object.
     */
    private Anchor parseAnchor(JSONObject anchorJsonObj, JSONObject adItem) {
        if (anchorJsonObj == null) {
            return null;
        }
        AnchorCloseLocation anchorCloseLocation = null;
        String id = anchorJsonObj.optString("id");
        // Geometry values accept JSON numbers or numeric strings. A missing or non-numeric value
        // becomes 0.0. Example: "pos_x":"0.25" gives 0.25, and "pos_x":"left" gives 0.0.
        double posX = optDoubleField(anchorJsonObj, "pos_x");
        double posY = optDoubleField(anchorJsonObj, "pos_y");
        double posW = optDoubleField(anchorJsonObj, "pos_w");
        double posH = optDoubleField(anchorJsonObj, "pos_h");
        double ratio = optDoubleField(anchorJsonObj, "ratio");
        // Timing values use optLongField, so a missing or non-numeric value becomes -1, not 0.
        // Example: "begin":"abc" gives -1, and "begin":30 gives 30.
        long begin = optLongField(anchorJsonObj, "begin");
        long end = optLongField(anchorJsonObj, "end");
        long interval = optLongField(anchorJsonObj, "interval");

        if (adItem != null) {
            JSONObject anchorInfo = adItem.optJSONObject("anchor_info");
            if (anchorInfo != null) {
                JSONArray anchor = anchorInfo.optJSONArray("anchor");
                if (anchor != null && anchor.length() > 0) {
                    // Only the first entry of the item's anchor_info.anchor array supplies the
                    // close icon, even if the item declares several anchors.
                    JSONObject anchorData = anchor.optJSONObject(0);
                    if (anchorData != null) {
                        anchorCloseLocation = parseCloseLocation(anchorData);
                    }
                }
            }
        }

        return new Anchor(id, posX, posY, posW, posH, ratio, begin,
                end, interval, anchorCloseLocation);
    }

    /**
     * Reads the close_icon object of one anchor entry. Returns null when there is no entry or no
     * close_icon.
     */
    private AnchorCloseLocation parseCloseLocation(JSONObject anchorData) {
        if (anchorData == null) {
            return null;
        }
        JSONObject closeIcon = anchorData.optJSONObject("close_icon");
        if (closeIcon == null) {
            return null;
        }
        AnchorCloseLocation anchorCloseLocation = new AnchorCloseLocation();
        // Edges fall back to Double.MIN_VALUE when missing or not a double, while width and height
        // fall back to 0.0. A present edge of 0 therefore stays distinct from a missing one.
        anchorCloseLocation.bottom = optDoubleOrDefault(closeIcon, "bottom", Double.MIN_VALUE);
        anchorCloseLocation.left = optDoubleOrDefault(closeIcon, "left", Double.MIN_VALUE);
        anchorCloseLocation.right = optDoubleOrDefault(closeIcon, "right", Double.MIN_VALUE);
        anchorCloseLocation.top = optDoubleOrDefault(closeIcon, "top", Double.MIN_VALUE);
        anchorCloseLocation.height = optDoubleField(closeIcon, "height");
        anchorCloseLocation.width = optDoubleField(closeIcon, "width");

        return anchorCloseLocation;
    }

    /**
     * Returns the key's value as a double, or the given default when the object is null, the text
     * fails Utils.isDouble, or Double.valueOf throws.
     */
    private double optDoubleOrDefault(JSONObject jsonObject, String key, double value) {
        if (jsonObject == null) {
            return value;
        }
        // Reading through optString lets both JSON numbers and numeric strings work. Example: 1.5
        // and "1.5" both become the text "1.5".
        String text = jsonObject.optString(key);
        // Double.valueOf runs only after Utils.isDouble accepts the text. A parse failure that
        // still slips through is caught, and the default is returned instead of failing the whole
        // response.
        if (Utils.isDouble(text)) {
            try {
                return Double.valueOf(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Copies five string fields of one per-item anchor binding. Missing keys become empty strings
     * through optString, and report_url is stored as the impression URL.
     */
    private AnchorBindingItem parseAnchorBindingItem(JSONObject anchorBindingItem) {
        String cid = anchorBindingItem.optString("cid");
        String anchorRuleId = anchorBindingItem.optString("anchor_rule_id");
        String anchorId = anchorBindingItem.optString("anchor_id");
        String link = anchorBindingItem.optString("link");
        String impressionUrl  = anchorBindingItem.optString("report_url");
        return new AnchorBindingItem(cid, anchorRuleId, anchorId, link, impressionUrl);
    }

    /**
     * 解析二维码相关数据信息
     */
    private AdTickerInfo.AdQRConfig parseQrCodeConfig(JSONObject qrObj) {
        // Builds the list-level QR config from the adList object. A non-empty tv_qrcode at that
        // level is required. Without it the result is null, even when tv_qrcode_config is present.
        if (qrObj == null) {
            return null;
        }
        String qrCodeUrl = qrObj.optString("tv_qrcode");
        JSONObject qrCodeObj = qrObj.optJSONObject("tv_qrcode_config");
        AdTickerInfo.AdQRConfig adQRConfig =  null;
        // A URL alone gives an enabled config, with every other field at its default.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            adQRConfig = new AdTickerInfo.AdQRConfig();
            adQRConfig.qrCodeUrl = qrCodeUrl;
            adQRConfig.enable = true;
        }

        // The detail fields are applied only on top of a config that already exists because of the
        // URL.
        if (qrCodeObj != null && adQRConfig != null) {
            adQRConfig.background = qrCodeObj.optString("background");
            adQRConfig.displayTime = qrCodeObj.optLong("display_time");
            // Here enable is overwritten from the config object, and a missing enable key gives
            // false. Example: tv_qrcode set plus a config object without enable gives a disabled
            // config. With no config object at all, the config stays enabled.
            adQRConfig.enable = qrCodeObj.optBoolean("enable");
            adQRConfig.enableImprove = qrCodeObj.optBoolean("enable_improve");
            // Same location fallback of 1 as the per-binding config.
            adQRConfig.location = qrCodeObj.optInt("location", 1);
            adQRConfig.maskEffect = qrCodeObj.optString("mask_effect");
            adQRConfig.rotateSpeed = qrCodeObj.optLong("rotate_speed");
            adQRConfig.rotateStartTime = qrCodeObj.optLong("rotate_start_time");
            adQRConfig.isReplaceable = qrCodeObj.optBoolean("is_replaceable");
            JSONObject segmentObj = qrCodeObj.optJSONObject("segment");
            if (segmentObj != null) {
                AdTickerInfo.Segment segment = new AdTickerInfo.Segment();
                adQRConfig.segment = segment;
                segment.count = segmentObj.optInt("count");
                segment.interval = segmentObj.optLong("interval");
            }
        }
        return adQRConfig;
    }

    /**
     * Adds brand parameters from one item object to the given QR config. The list accumulates over
     * every item or slot passed in for the same config, and null arguments are ignored.
     */
    private void parseQrBrandParams(JSONObject adItemObj, AdTickerInfo.AdQRConfig adQRConfig) {
        if (adItemObj == null || adQRConfig == null) {
            return;
        }

        // Only an explicit is_empty of 0 lets the item contribute. A missing key defaults to 1 and
        // the item is skipped.
        int isEmpty = adItemObj.optInt("is_empty", 1);
        if (isEmpty != 0) {
            return;
        }

        // Overwritten by every item that passes the is_empty check, so the last such item decides
        // enableCloseCorner.
        adQRConfig.enableCloseCorner = "1".equals(adItemObj.optString("enable_close_corner"));

        // Starts from the list already on the config, so parameters from earlier items are kept
        // and appended to.
        List<AdTickerInfo.QrParam> qrParams = adQRConfig.qrParams;

        String title = adItemObj.optString("title");
        // A missing title is replaced with a fixed default text, shared by every entry this item
        // adds.
        if (TextUtils.isEmpty(title)) {
            title = "微信扫码了解";
        }

        String brandImgAndroid = adItemObj.optString("brand_img_android");
        String brandNameAndroid = adItemObj.optString("brand_name_android");
        // The Android and iOS pairs are independent, so one item can add two entries. Each pair
        // needs both an image and a name.
        if (!TextUtils.isEmpty(brandImgAndroid) && !TextUtils.isEmpty(brandNameAndroid)) {
            if (qrParams == null) {
                qrParams = new ArrayList<AdTickerInfo.QrParam>();
            }

            AdLogger.debug(TAG, "brand_img_android：" + brandImgAndroid);
            AdLogger.debug(TAG, "brand_name_android：" + brandNameAndroid);

            AdTickerInfo.QrParam params = new AdTickerInfo.QrParam();
            params.brandImg = brandImgAndroid;
            params.brandName = brandNameAndroid;
            params.title = title;

            qrParams.add(params);
        }

        String brandImgIos = adItemObj.optString("brand_img_ios");
        String brandNameIos = adItemObj.optString("brand_name_ios");
        if (!TextUtils.isEmpty(brandImgIos) && !TextUtils.isEmpty(brandNameIos)) {
            if (qrParams == null) {
                qrParams = new ArrayList<AdTickerInfo.QrParam>();
            }

            AdLogger.debug(TAG, "brand_img_ios：" + brandImgIos);
            AdLogger.debug(TAG, "brand_name_ios：" + brandNameIos);

            AdTickerInfo.QrParam params = new AdTickerInfo.QrParam();
            params.brandImg = brandImgIos;
            params.brandName = brandNameIos;
            params.title = title;

            qrParams.add(params);
        }

        // The generic brand_img pair is used only when the accumulated list is still empty.
        // Example: if an earlier item already added an Android entry, a later item's brand_img
        // pair is ignored.
        if (qrParams == null || qrParams.isEmpty()) {
            String brandImg = adItemObj.optString("brand_img");
            String brandName = adItemObj.optString("brand_name");
            if (!TextUtils.isEmpty(brandImg) && !TextUtils.isEmpty(brandName)) {
                if (qrParams == null) {
                    qrParams = new ArrayList<AdTickerInfo.QrParam>();
                }

                AdLogger.debug(TAG, "brand_img：" + brandImg);
                AdLogger.debug(TAG, "brand_name：" + brandName);

                AdTickerInfo.QrParam params = new AdTickerInfo.QrParam();
                params.brandImg = brandImg;
                params.brandName = brandName;
                params.title = title;

                qrParams.add(params);
            }
        }

        // Written back because the list may have been created in this call. When the config had no
        // list and nothing qualified, qrParams stays null.
        adQRConfig.qrParams = qrParams;
    }

    /**
     * Builds one slot of an anchor binding from an order_list entry. The cid argument is the
     * binding's scene id, and the anchor geometry comes from the slot's own anchor object. Returns
     * null only for a null entry.
     */
    private NewAnchorBindingItem.AnchorSlot parseOrderItem(String cid, JSONObject orderItem, ArrayMap2<Long, JSONObject> adItemMap) {
        if (orderItem == null){
            return null;
        }
        NewAnchorBindingItem.AnchorSlot anchorSlot = new NewAnchorBindingItem.AnchorSlot();
        anchorSlot.setSceneId(cid);
        // A missing or non-numeric order_id becomes -1, which then matches no item in adItemMap
        // unless an item's order id is -1.
        anchorSlot.setOrderId(optLongField(orderItem, "order_id"));
        String creId = orderItem.optString("cre_id");
        anchorSlot.setCreativeId(creId);
        anchorSlot.setReportTime(optIntField(orderItem, "report_time"));
        anchorSlot.setReportUrl(orderItem.optString("report_url"));
        anchorSlot.setReportRange(optIntField(orderItem, "report_range"));
        anchorSlot.setReportBegin(optIntField(orderItem, "report_begin"));
        anchorSlot.setReportEnd(optIntField(orderItem, "report_end"));
        // time_offset and time_stamp use optLong, defaulting to 0 for missing keys, while the
        // report fields go through optIntField.
        anchorSlot.setTimeOffset(orderItem.optLong("time_offset"));
        anchorSlot.setLink(orderItem.optString("link"));
        // The matching list item supplies only the close-icon placement, through parseAnchor.
        JSONObject adItem = null;
        if (adItemMap != null) {
            adItem = adItemMap.get(Long.valueOf(anchorSlot.getOrderId()));
        }
        JSONObject anchor = orderItem.optJSONObject("anchor");
        // A slot without an anchor object gets a null anchor.
        anchorSlot.setAnchor(parseAnchor(anchor, adItem));
        long timeStamp = orderItem.optLong("time_stamp");
        anchorSlot.setTimeStamp(timeStamp);
        anchorSlot.setIsTimeTarget(orderItem.optInt("is_time_target"));
        return anchorSlot;
    }

    /**
     * Reads the value as text, so numbers and numeric strings both work, and converts it only when
     * Utils.isNumeric accepts it. Otherwise it returns 0. Example: 5 or "5" gives 5, and "five"
     * gives 0.
     */
    private int optIntField(JSONObject jsonObject, String key) {
        String value = jsonObject.optString(key);
        if (Utils.isNumeric(value)) {
            return Integer.valueOf(value);
        } else {
            return 0;
        }
    }

    /**
     * Same as optDoubleOrDefault with a 0.0 fallback.
     */
    private double optDoubleField(JSONObject jsonObject, String key) {
        return optDoubleOrDefault(jsonObject, key, 0.0d);
    }

    /**
     * Like optIntField, but the fallback is -1, so callers get -1 rather than 0 when the value is
     * missing or not numeric.
     */
    private long optLongField(JSONObject jsonObject, String key) {
        String value = jsonObject.optString(key);
        if (Utils.isNumeric(value)) {
            return Long.valueOf(value).longValue();
        } else {
            return -1;
        }
    }

    /**
     * Joins the order ids of the parsed items with commas, leaving out id 1. Example: ids 101, 1
     * and 205 give "101,205". It also clears the preload flag on every placeholder item.
     */
    private String joinItemIds(AdItem[] adItems) {
        StringBuffer buf = new StringBuffer();
        boolean find = false;
        // Returns "" when Utils.isEmpty reports the array empty. The preload flags are then left
        // untouched.
        if (Utils.isEmpty(adItems)) {
            return "";
        }
        for (AdItem item : adItems) {
            // Id 1 is the value parseAdItem assigns when order_id is not numeric.
            if (item.getOrderId() != 1) {
                buf.append(item.getOrderId());
                buf.append(",");
                find = true;
            }
            // The preload flag is cleared on every placeholder item, whether or not its id was
            // joined.
            if (item.isPlaceholder() && item.isPreload()) {
                item.setPreload(false);
            }
        }
        // Drops the trailing comma. The find flag guards the empty case: if every id was 1, the
        // buffer is empty and nothing is deleted.
        if (find) {
            buf.deleteCharAt(buf.length() - 1);
        }

        return buf.toString();
    }

    /**
     * Builds an AdItem by walking every key of one item object and dispatching on the key name.
     * Keys it does not know are ignored. After the loop it decides whether clicks must be
     * disabled, based on the open type and the feature switches.
     */
    private AdItem parseAdItem(JSONObject jsonObject, ArrayMap2<String, JSONObject> cidMap) {
        Object value;
        String key;
        String valueString;
        AdItem adItem = new AdItem();
        // JSONObject key order is not guaranteed, so branches that need a sibling value
        // (ReportTime, report_time, brand fields, pushed_title) read it with optString on the same
        // object instead of relying on the loop.
        Iterator<String> itor = jsonObject.keys();
        while (itor.hasNext()) {
            key = itor.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            value = jsonObject.opt(key);
            if (value == null) {
                continue;
            }

            // Every value is turned into text first. This lets numeric keys accept both JSON
            // numbers and quoted digits before the Utils.isNumeric checks.
            valueString = String.valueOf(value);

            // A non-numeric order_id becomes 1, the value joinItemIds leaves out of the id string.
            if ("order_id".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setOrderId(Long.valueOf(valueString).longValue());
                } else {
                    adItem.setOrderId(1L);
                }
            } else if ("type".equals(key)) {
                adItem.setType(valueString);
                continue;
            } else if ("display_code".equals(key)) {
                adItem.setDisplayCode(valueString);
                // Each known display code turns on one matching flag. Any other code is stored but
                // turns on no flag.
                if ("blur_background".equals(valueString)) {
                    adItem.setBlurBackground(true);
                } else if ("RichMediaFront".equals(valueString)) {
                    adItem.setRichMediaFront(true);
                } else if ("VipDisplay".equals(valueString)) {
                    // VipDisplay is honored only while the TVipDisplay feature is on. Otherwise it
                    // is only logged.
                    if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TVipDisplay)) {
                        adItem.setVipDisplay(true);
                    } else {
                        AdLogger.debug(TAG, "ban vipdisplay");
                    }
                } else if ("VipCommend".equals(valueString)) {
                    adItem.setVipCommend(true);
                }
            } else if ("dsp_name".equals(key)) {
                adItem.setDspName(valueString);
            }
            else if ("link".equals(key)) {
                adItem.setLink(valueString);
            }
            else if ("pass_through_params".equals(key)
                    && value instanceof JSONObject) {
                // Only the two native link fields are read from pass_through_params, and a missing
                // link becomes an empty string.
                JSONObject passObj = (JSONObject) value;
                adItem.setHorizontalNativeLink(passObj.optString("horizontal_native_link"));
                adItem.setVerticalNativeLink(passObj.optString("vertical_native_link"));
            }
            else if ("duration".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setDuration(Integer.parseInt(valueString));
                }
            }

            else if ("weight".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setWeight(Integer.parseInt(valueString));
                }
            }

            else if ("cover_id".equals(key)) {
                // ignored
            }

            else if ("reportUrl".equals(key)) {
                // The initial report time comes from ReportTime and defaults to 0.
                int time = 0;
                String reportTimeValue = jsonObject.optString("ReportTime");
                if (Utils.isNumeric(reportTimeValue)) {
                    time = Integer.valueOf(reportTimeValue);
                }
                ReportItem reportItem = new ReportItem(valueString, time);
                // A numeric report_time replaces the time set from ReportTime. Example: ReportTime
                // "3" and report_time "5" give 5.
                String report_time = jsonObject.optString("report_time");
                if (Utils.isNumeric(report_time)) {
                    reportItem.setReportTime(Integer.parseInt(report_time));
                }
                adItem.setReportItem(reportItem);
            }

            else if ("no_click".equals(key)) {
                adItem.setNoClick(valueString);
            }

            else if ("time_list".equals(key)) {
                if (!TextUtils.isEmpty(valueString)) {
                    // The time_list text is handed to VideoInfo together with a day-precision date
                    // format, which is created afresh for each item.
                    SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
                    videoInfo.applyTimeRanges(adItem, valueString, sdf);
                }

            }

            else if ("inner_jump".equals(key)) {
            }

            else if ("creative".equals(key)
                    && value instanceof JSONArray) {
                // Null or non-object entries are skipped. Each creative's duration also overwrites
                // the item's duration, so whichever of duration or creative the loop meets last
                // decides the item duration.
                JSONArray creativeArray = (JSONArray) value;
                List<CreativeItem> creativeItems = new ArrayList<CreativeItem>();
                for (int i = 0; i < creativeArray.length(); i++) {
                    JSONObject creativeObj = creativeArray.optJSONObject(i);
                    if (creativeObj == null) {
                        continue;
                    }
                    CreativeItem creativeItem = parseCreativeItem(adItem, creativeObj);
                    if (creativeItem != null) {
                        creativeItems.add(creativeItem);
                    }
                }
                adItem.setCreativeItems(creativeItems.toArray(new CreativeItem[creativeItems.size()]));
            }

            else if ("anchor_binding".equals(key)
                    && value instanceof JSONArray) {
                // Besides building the item's own binding list, every binding records its
                // anchor_id in cidMap, pointing at this whole item object.
                JSONArray anchorBindingJsonArray = (JSONArray)value;
                AnchorBindingItem anchorBindingItem;
                List<AnchorBindingItem> anchorBindingItems = new ArrayList<AnchorBindingItem>();
                for (int i = 0; i < anchorBindingJsonArray.length(); i++) {
                    JSONObject anchorBindingObj = anchorBindingJsonArray.optJSONObject(i);
                    if (anchorBindingObj == null) {
                        continue;
                    }
                    anchorBindingItem = parseAnchorBindingItem(anchorBindingObj);
                    if (anchorBindingItem != null) {
                        anchorBindingItems.add(anchorBindingItem);
                    }
                    if (cidMap != null && anchorBindingItem != null) {
                        // A repeated anchor_id in a later binding or item is put again, pointing
                        // at that later item object.
                        cidMap.put(anchorBindingItem.getAnchorId(), jsonObject);
                    }
                }
                adItem.setAnchorBindingItems(anchorBindingItems.toArray(new AnchorBindingItem[anchorBindingItems.size()]));
            }

            else if ("expired_time".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setExpiredTime(Long.valueOf(valueString).longValue());
                }
            }

            else if ("params".equals(key)
                    && value instanceof String) {
                // The raw params text is kept and also passed to VideoInfo.applyRichData, even
                // when it is empty.
                parseParams(adItem, (String)value);
            }

            else if ("creative_params".equals(key)
                    && value instanceof String) {
                // Handled by parseCreativeParams, which applies the text only when it is
                // non-empty.
                parseCreativeParams(adItem, (String)value);
            }

            else if ("title".equals(key)
                    && value instanceof String) {
                adItem.setTitle((String)value);
            }

            else if ("image".equals(key)
                    && value instanceof JSONArray) {

                // Every image object adds its url and md5 to the lists, and a missing key adds an
                // empty string. Width, height, vid and cs come only from element 0.
                JSONArray imageArray = (JSONArray) value;
                JSONObject imageObj;
                ArrayList<String> imageUrl = new ArrayList<String>();
                ArrayList<String> imageMd5 = new ArrayList<String>();
                String width = null;
                String height = null;
                String vid = null;
                String cs = null;
                for (int i = 0; i < imageArray.length(); i++) {
                    imageObj = imageArray.optJSONObject(i);
                    if (imageObj == null) {
                        continue;
                    }
                    imageUrl.add(imageObj.optString("url"));
                    imageMd5.add(imageObj.optString("md5"));
                    // When element 0 is null or not an object, it is skipped, so width, height,
                    // vid and cs stay null.
                    if (i == 0) {
                        width = imageObj.optString("width");
                        height = imageObj.optString("height");
                        imageObj.optString("md5");
                        vid = imageObj.optString("vid");
                        cs = imageObj.optString("cs");
                    }
                }

                adItem.setImageUrls(imageUrl);
                adItem.setImageMd5s(imageMd5);
                adItem.setVid(vid);
                // Width and height are applied only when numeric. Otherwise the item keeps its
                // initial size.
                if (Utils.isNumeric(width)) {
                    adItem.setWidth(Integer.valueOf(width).intValue());
                }
                if (Utils.isNumeric(height)) {
                    adItem.setHeight(Integer.valueOf(height).intValue());
                }

                if (Utils.isNumeric(cs)) {
                    adItem.setCs(Long.parseLong(cs));
                }
            }

            else if ("reportUrlOther".equals(key)
                    && value instanceof JSONObject) {
                // The three report objects each wrap their list under reportitem. A non-array
                // reportitem leaves that report list unset.
                value = ((JSONObject) value).opt("reportitem");
                if (value instanceof JSONArray) {
                    adItem.setOtherReportItems(parseReportItems((JSONArray) value));
                }
            }

            else if ("reportUrlSDK".equals(key)
                    && value instanceof JSONObject) {
                value = ((JSONObject) value).opt("reportitem");
                if (value instanceof JSONArray) {
                    adItem.setSdkReportItems(parseReportItems((JSONArray) value));
                }
            }

            else if ("clickReportUrlOther".equals(key)
                    && value instanceof JSONObject) {
                value = ((JSONObject) value).opt("reportitem");
                if (value instanceof JSONArray) {
                    adItem.setClickReportItems(parseClickReports((JSONArray) value));
                }
            }

            else if ("vid_type".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setVidType(Integer.parseInt(valueString));
                }
            }

            else if ("render_type".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setRenderType(Integer.parseInt(valueString));
                }
            }

            else if ("display_type".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setDisplayType(Integer.parseInt(valueString));
                }
            }

            else if ("is_reuse_crt_sizes".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setReuseCreativeSizes(Integer.parseInt(valueString) == 1);
                }
            }

            else if ("action_data".equals(key)) {
                if (value instanceof JSONArray) {

                    // The item's brand data is collected once and then shared by every AdCreative
                    // built from action_data, so all its creatives reference the same list
                    // instance.
                    String brandImgAndroid = jsonObject.optString("brand_img_android");
                    String brandNameAndroid = jsonObject.optString("brand_name_android");

                    /**
                     * 效果广告中，品牌logo和名称
                     */
                    List<AdCreative.AdCreativeItem> brandParams = null;
                    if (!TextUtils.isEmpty(brandImgAndroid) && !TextUtils.isEmpty(brandNameAndroid)) {
                        brandParams = new ArrayList<AdCreative.AdCreativeItem>();

                        AdLogger.debug(TAG, "effect brand_img_android：" + brandImgAndroid);
                        AdLogger.debug(TAG, "effect brand_name_android：" + brandNameAndroid);

                        AdCreative.AdCreativeItem brandParam = new AdCreative.AdCreativeItem();
                        brandParam.setBrandImg(brandImgAndroid);
                        brandParam.setBrandName(brandNameAndroid);
                        brandParams.add(brandParam);
                    }

                    String brandImgIos = jsonObject.optString("brand_img_ios");
                    String brandNameIos = jsonObject.optString("brand_name_ios");
                    if (!TextUtils.isEmpty(brandImgIos) && !TextUtils.isEmpty(brandNameIos)) {
                        if (brandParams == null) {
                            brandParams = new ArrayList<AdCreative.AdCreativeItem>();
                        }

                        AdLogger.debug(TAG, "effect brand_img_ios：" + brandImgIos);
                        AdLogger.debug(TAG, "effect brand_name_ios：" + brandNameIos);

                        AdCreative.AdCreativeItem brandParam = new AdCreative.AdCreativeItem();
                        brandParam.setBrandImg(brandImgIos);
                        brandParam.setBrandName(brandNameIos);
                        brandParams.add(brandParam);
                    }

                    if (brandParams == null || brandParams.isEmpty()) {
                        String brandImg = jsonObject.optString("brand_img");
                        String brandName = jsonObject.optString("brand_name");
                        if (!TextUtils.isEmpty(brandImg) && !TextUtils.isEmpty(brandName)) {
                            if (brandParams == null) {
                                brandParams = new ArrayList<AdCreative.AdCreativeItem>();
                            }
                            AdLogger.debug(TAG, "effect brand_img：" + brandImg);
                            AdLogger.debug(TAG, "effect brand_name：" + brandName);

                            AdCreative.AdCreativeItem brandParam = new AdCreative.AdCreativeItem();
                            brandParam.setBrandImg(brandImg);
                            brandParam.setBrandName(brandName);
                            brandParams.add(brandParam);
                        }
                    }

                    // Null entries in action_data are skipped, so the creative list can be shorter
                    // than the array.
                    ArrayList<AdCreative> adCreatives = new ArrayList<AdCreative>();
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        JSONObject actionObj = ((JSONArray) value).optJSONObject(i);
                        if (actionObj == null) {
                            continue;
                        }

                        AdCreative adCreative = new AdCreative();

                        // The creative is added to the list before its fields are set, and the
                        // setters below still reach it.
                        adCreatives.add(adCreative);
                        adCreative.setQrCodeType(actionObj.optString("qrcode_type"));
                        adCreative.setDisplayStartTime(actionObj.optLong("display_start_time"));
                        adCreative.setDisplayEndTime(actionObj.optLong("display_end_time"));

                        JSONObject positionObj = actionObj.optJSONObject("qrcode_position");
                        if (positionObj != null) {
                            AdCreative.Position position = new AdCreative.Position();
                            position.setX(positionObj.optInt("x"));
                            position.setY(positionObj.optInt("y"));
                            adCreative.setQrCodePosition(position);
                        }

                        adCreative.setQrCodeWidth(actionObj.optInt("qrcode_width"));
                        adCreative.setQrCodeHeight(actionObj.optInt("qrcode_height"));
                        adCreative.setQrCodeUrl(actionObj.optString("qrcode_url"));
                        adCreative.setQrCodePicUrl(actionObj.optString("qrcode_pic_url"));
                        // qrcode_tips falls back to a fixed default text when missing. The other
                        // strings fall back to empty.
                        adCreative.setQrCodeTips(actionObj.optString("qrcode_tips", "微信扫一扫 了解更多"));
                        adCreative.setQrCodeExtTips(actionObj.optString("qrcode_ext_tips"));
                        adCreative.setButtonText(actionObj.optString("button_txt"));
                        adCreative.setEffectUrl(actionObj.optString("effect_url"));
                        adCreative.setTraceId(actionObj.optString("trace_id"));
                        // Brand params may be null when the item has no complete brand pair at
                        // all.
                        adCreative.setBrandParams(brandParams);
                    }

                    adItem.setActionData(adCreatives);
                }
            }

            else if ("enable_close_corner".equals(key)) {
                // Only the exact text "1" enables the close corner, so 1 and "1" both work while
                // "true" does not.
                adItem.setEnableCloseCorner("1".equals(valueString));
            }

            else if ("duration_before_skip".equals(key)) {
                if (Utils.isNumeric(valueString)) {
                    adItem.setDurationBeforeSkip(Integer.parseInt(valueString));
                }
            }

            else if ("is_contract_ad".equals(key)
                    && value instanceof Boolean) {
                // Only a JSON boolean counts. A string such as "true" is ignored.
                adItem.setContractAd((boolean)value);
            }

            else if ("dynamic_template_info".equals(key)
                    && value instanceof JSONObject) {
                DynamicTemplateInfo dynamicTemplateInfo = new DynamicTemplateInfo();
                JSONObject dynamicTemplateObj = (JSONObject)value;
                dynamicTemplateInfo.templateId = dynamicTemplateObj.optString("template_id");
                dynamicTemplateInfo.moduleId = dynamicTemplateObj.optString("module_id");
                dynamicTemplateInfo.moduleVersion = dynamicTemplateObj.optString("module_version");
                dynamicTemplateInfo.styleId = dynamicTemplateObj.optString("style_id");
                adItem.setDynamicTemplateInfo(dynamicTemplateInfo);
                // The whole item JSON is kept for dynamic rendering only when template_id is set
                // and at least one of module_version or style_id is set. Example: template and
                // style set with no module version still stores it.
                if (!TextUtils.isEmpty(dynamicTemplateInfo.templateId)
                        && (!TextUtils.isEmpty(dynamicTemplateInfo.moduleVersion)
                        || !TextUtils.isEmpty(dynamicTemplateInfo.styleId))) {
                    adItem.setDynamicTemplateJson(jsonObject);
                }
            }
            else if (key.equals("image_url")
                    && value instanceof String)
            {
                adItem.setImageUrl((String) value);
            }
            // 是否支持推送到手机
            else if (key.equals("support_push_to_mobile")
                    && value instanceof Boolean) {
                // pushed_title is read only when pushing is supported, and it becomes an empty
                // string when missing.
                boolean support = (Boolean) value;
                adItem.setSupportPushToMobile(support);
                // 只有支持推送到手机时才设置推送标题
                if (support) {
                    String pushedTitle = jsonObject.optString("pushed_title");
                    adItem.setPushedTitle(pushedTitle);
                }
            }

            else if ("creative_id".equals(key)) {
                if (value instanceof String) {
                    adItem.setCreativeId((String) value);
                }
            }

            else if ("description".equals(key)) {
                if (value instanceof String) {
                    adItem.setDescription((String) value);
                }
            }

            else if ("frequency_control_map".equals(key)) {
                if (value instanceof JSONObject) {
                    // The two frequency formats are parsed by different FrequencyManager methods.
                    // Each applies only when the value is an object.
                    FrequencyManager.parseFrequency(adItem, (JSONObject) value);
                }
            } else if ("frequency_control".equals(key)) {
                if (value instanceof JSONObject) {
                    FrequencyManager.parseFrequency2(adItem, (JSONObject) value);
                }
            } else if ("vr_report_info".equals(key)
                    && value instanceof JSONObject) {
                adItem.setVrReportInfo((JSONObject) value);
            } else if ("reward_task_info".equals(key)
                    && value instanceof JSONObject) {
                // Any task_type above 0 marks the item as a reward task, and a missing task_type
                // counts as 0.
                if (((JSONObject) value).optInt("task_type") > 0) {
                    adItem.setRewardTask(true);
                }
            }
        }

        // Click rules, applied after all keys: open type "2" needs a native URL; type "3" needs a
        // horizontal or vertical native link and the TCanvas feature; any other type needs the
        // TPage feature. A failing rule forces noClick to "Y", and these rules never clear it.
        if ("2".equals(adItem.getOpenType())) {
            if (TextUtils.isEmpty(adItem.getNativeUrl())) {
                AdLogger.verbose(TAG, "Empty natvieUrl disable click!");
                adItem.setNoClick("Y");
            }
        } else if ("3".equals(adItem.getOpenType())) {
            // Either native link is enough. Only when both are empty is the canvas click disabled
            // before the feature check.
            if (TextUtils.isEmpty(adItem.getHorizontalNativeLink()) && TextUtils.isEmpty(adItem.getVerticalNativeLink())) {
                AdLogger.verbose(TAG, "Empty canvas url disable click!");
                adItem.setNoClick("Y");
            } else {
                if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TCanvas)) {
                    AdLogger.verbose(TAG,"cannot support canvas, disable click!");
                    adItem.setNoClick("Y");
                }
            }
        } else {
            // This branch also covers items whose open type is unset or unknown, so they depend on
            // the TPage feature.
            if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TPage)) {
                AdLogger.verbose(TAG,"cannot support landingpage disable click!");
                adItem.setNoClick("Y");
            }
        }
        return adItem;
    }

    /**
     * Stores the raw params and lets VideoInfo apply their rich data to the item, with no empty
     * check.
     */
    private void parseParams(AdItem item, String params)
    {
        item.setParams(params);
        videoInfo.applyRichData(item, params);
    }

    /**
     * Stores the creative params always. VideoInfo applies them only when the text is non-empty.
     */
    private void parseCreativeParams(AdItem item, String value)
    {
        item.setCreativeParams(value);
        if(!TextUtils.isEmpty(value)) {
            videoInfo.applyCreativeParams(item, value);
        }
    }

    /**
     * Builds one CreativeItem by dispatching on its keys, in the same way parseAdItem does. Null
     * keys and values are skipped, and unknown keys are ignored.
     */
    private CreativeItem parseCreativeItem(AdItem item, JSONObject jsonObject) {
        CreativeItem creativeItem = new CreativeItem();
        Iterator<String> itr = jsonObject.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = jsonObject.opt(key);
            if (value == null) {
                continue;
            }
            String valueString = String.valueOf(value);
            if ("id".equals(key)) {
                creativeItem.setId(valueString);
            } else if ("duration".equals(key)) {
                // A numeric duration is written both to the creative and to its parent item.
                if (Utils.isNumeric(valueString)) {
                    int time = Integer.valueOf(valueString);
                    creativeItem.setDuration(time);
                    item.setDuration(time);
                }
            } else if ("material".equals(key)
                    && value instanceof JSONArray) {
                // Null material entries are skipped. Each remaining one becomes a MaterialItem,
                // with width and height falling back to 0 and the string fields to empty.
                JSONArray materialArray = (JSONArray) value;
                JSONObject materialObj;
                List<CreativeItem.MaterialItem> materialItems = new ArrayList<CreativeItem.MaterialItem>();
                List<String> urlItem = new ArrayList<String>();
                for (int i = 0; i < materialArray.length(); i++) {
                    materialObj = materialArray.optJSONObject(i);
                    if (materialObj == null) {
                        continue;
                    }
                    String url = materialObj.optString("url");
                    urlItem.add(url);
                    String md5 = materialObj.optString("md5");
                    String vid = materialObj.optString("vid");
                    String cs = materialObj.optString("cs");
                    int width = optIntField(materialObj, "width");
                    int height = optIntField(materialObj, "height");
                    CreativeItem.MaterialItem materialItem = new CreativeItem.MaterialItem(
                            url, md5, width, height, vid, cs);
                    materialItems.add(materialItem);
                }
                creativeItem.setMaterials(materialItems
                        .toArray(new CreativeItem.MaterialItem[materialItems
                                .size()]));
            } else if ("creative_params".equals(key)
                    && value instanceof String) {
                // Empty creative params are not parsed and leave the creative's defaults in place.
                String creativeParams = (String) value;
                if (!TextUtils.isEmpty(creativeParams))
                    parseCreativeParam(creativeItem, creativeParams);
            } else if ("reportUrlOther".equals(key)
                    && value instanceof JSONObject) {
                // The report objects are unwrapped through reportitem, the same way as for the
                // item-level reports.
                value = ((JSONObject) value).opt("reportitem");
                if (value instanceof JSONArray) {
                    creativeItem.setOtherReports(parseReportItems((JSONArray) value));
                }
            } else if ("reportUrlSDK".equals(key)
                    && value instanceof JSONObject) {
                value = ((JSONObject) value).opt("reportitem");
                if (value instanceof JSONArray) {
                    creativeItem.setSdkReports(parseReportItems((JSONArray) value));
                }
            } else if ("clickReportUrlOther".equals(key)
                    && value instanceof JSONObject) {
                value = ((JSONObject) value).opt("reportitem");
                if (value instanceof JSONArray) {
                    creativeItem.setClickReports(parseClickReports((JSONArray) value));
                }
            }
        }
        return creativeItem;
    }

    /**
     * URL-decodes the params, parses them as JSON, and looks only at the first creative_param
     * entry's param object. An exclude_stream of exactly "N" sets excludeStream to false. Any
     * other value leaves it unchanged.
     */
    private void parseCreativeParam(CreativeItem creativeItem, String params) {
        try {
            // Decoding happens before JSON parsing because the text arrives URL-encoded.
            String decodePram = URLDecoder.decode(params, "utf-8");
            AdLogger.debug(TAG,"parseCreativeParam: " + decodePram);
            JSONObject json = new JSONObject(decodePram);
            if (json.has("creative_param")){
                JSONArray jsonArray = json.getJSONArray("creative_param");
                // An empty creative_param array is ignored. The getJSONArray and getJSONObject
                // calls can throw on wrong types, and the catch below handles that.
                if (jsonArray.length() > 0) {
                    JSONObject creative_param = jsonArray.getJSONObject(0);
                    if(creative_param.has("param")){
                        JSONObject param = creative_param.getJSONObject("param");
                        if("N".equals(param.optString("exclude_stream"))) {
                            creativeItem.setExcludeStream(false);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            AdLogger.error(TAG,"parseCreativeParam fail", t);
        }
    }

    /**
     * Builds one ReportItem per object entry. A report_range of 1 gives a ranged report from
     * report_begin to report_end. Any other value gives a single-time report using reporttime.
     */
    private ReportItem[] parseReportItems(JSONArray jsonArray) {
        List<ReportItem> reportItems = new ArrayList<ReportItem>();
        JSONObject reportObj;
        for (int i = 0; i < jsonArray.length(); i++) {
            reportObj = jsonArray.optJSONObject(i);
            if (reportObj == null) {
                continue;
            }
            String url = reportObj.optString("url");

            // A missing or non-numeric report_range becomes 0, which selects the single-time form.
            // Example: {url:"u", reporttime:"3"} gives a report at time 3.
            int reportRange = optIntField(reportObj, "report_range");
            if (reportRange == 1) {
                int reportBegin = optIntField(reportObj, "report_begin");
                int reportEnd = optIntField(reportObj, "report_end");
                ReportItem reportItem = new ReportItem(url, reportBegin, reportEnd, reportRange);
                reportItems.add(reportItem);
            } else {
                // This key is reporttime without an underscore, unlike the report_time key read in
                // parseAdItem.
                int reportTime = optIntField(reportObj, "reporttime");
                ReportItem reportItem = new ReportItem(url, reportTime);
                reportItems.add(reportItem);
            }

        }
        return reportItems.toArray(new ReportItem[reportItems.size()]);
    }

    /**
     * Builds one ReportClickItem per object entry. Null entries are skipped, and a missing or
     * non-numeric reporttype or clicktype becomes 0.
     */
    private ReportClickItem[] parseClickReports(JSONArray jsonArray)
    {
        List<ReportClickItem> reportItems = new ArrayList<ReportClickItem>();
        JSONObject reportObj;
        for (int i = 0; i < jsonArray.length(); i++) {
            reportObj = jsonArray.optJSONObject(i);
            if (reportObj == null) {
                continue;
            }
            String url = reportObj.optString("url");
            int reportType = optIntField(reportObj, "reporttype");
            int clickType = optIntField(reportObj, "clicktype");

            ReportClickItem reportItem = new ReportClickItem(url, reportType, clickType);
            reportItems.add(reportItem);
        }
        return reportItems.toArray(new ReportClickItem[reportItems.size()]);
    }

    /**
     * Copies the session id and the playback novelty contexts. A missing session_id is stored as
     * an empty string, and a missing contexts object leaves the novelty value unset.
     */
    private void parseSession(JSONObject root) {
        if (root == null) {
            return;
        }
        String session = root.optString("session_id");
        if (videoInfo != null) {
            videoInfo.setSessionId(session);
        }
        JSONObject contextObj = root.optJSONObject("contexts");
        if (contextObj != null) {
            String novelty = contextObj.optString("playback_novelty_contexts");
            if (videoInfo != null) {
                videoInfo.setPlaybackNoveltyContexts(novelty);
            }
        }
    }

    private void parseOfflineIndex(JSONObject root) {
        JSONObject indexObj = root.optJSONObject("offline_index");
        if (indexObj == null) {
            return;
        }

        JSONArray raScoreObj = indexObj.optJSONArray("r90");
        if (raScoreObj != null && raScoreObj.length() > 0) {
            String raScore = raScoreObj.optString(0);
            videoInfo.setR90(raScore);
        }

        JSONArray indexList = indexObj.optJSONArray("indexlist");
        if (indexList != null) {
            indexList.length();
        }
    }
}
