/*
 * Builds and sends statistics events for detail pages and the short-video detail page, and turns
 * lists of report data into JSON text. Each report method gathers key/value report data into a
 * NullableProperties and takes an initialized UniformStatData from StatUtil. It fills the element
 * data with a page id, component name or key, and an action id, attaches PathRecorder's recent
 * path JSON with an event kind such as click, show or elementShow, and sends the event with
 * reportUAStream. The string helpers map raw component ids and button types to the component
 * names, element keys, click action ids and action types that go into that element data. Every
 * member is static, and the only fields are constants.
 */
package app.detail2;

import android.text.TextUtils;

import app.viewstate.DetailHeaderInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LanguageInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.utils.LikeManagerProxy;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报管理器
 */
public class DetailReportManager {
    //pageId
    private static final String PAGE_ID_DETAIL_SVIDEO = "SVIDEODETAILPAGE";

    //elementId
    private static final String DETAIL_IMAGE_COMMON_COMPONENT = "DetailImageCommonComponent";
    /**
     * The element-id constants are the component names that getComponentName substitutes for raw
     * component ids. Unknown ids pass through unchanged, so these names and the input itself are
     * the only values it can return.
     */
    private static final String DETAIL_BANNER_COMPONENT = "DetailBannerComponent";
    private static final String STAR_DETAIL_HEADER_COMPONENT = "StarDetailHeaderComponent";
    private static final String DETAIL_HEADER_COMPONENT = "DetailHeaderComponent";
    private static final String STAR_DETAIL_INTRO_COMPONENT = "StarDetailIntroComponent";
    private static final String DETAIL_SHORT_VIDEO_COMPONENT = "DetailTextSingleVideoComponent";
    private static final String DETAIL_SHORT_VIDEO_IMAGE_COMPONENT = "DetailVarietyImageSingleVideoComponent";
    private static final String DETAIL_POSTER_PLAY_COMPONENT = "DetailPosterPlayComponent";
    private static final String STAR_DETAIL_CALL_COMPONENT = "StarDetailPlayCallComponent";
    private static final String DETAIL_NUM_SELECTION_COMPONENT = "DetailNumSelectionComponent";
    private static final String KNOWLEDGE_PROFILE_COMPONENT = "KnowledgeProfileComponent";

    //actionId
    private static final String ACTION_DETAIL_COMPONENT_CLICK = "detailpage_component_clicked";
    /**
     * Item-click action ids that getDefaultClickEvent picks per component id.
     * ACTION_DETAIL_COMPONENT_CLICK above is the fixed action of reportDetailClick and
     * reportComponentClick.
     */
    private static final String ACTION_DETAIL_IMAGE_COMMON_COMPONENT_ITEM_CLICK = "detail_image_commom_item_clicked";
    private static final String ACTION_DETAIL_BANNER_COMPONENT_CLICK = "detail_banner_clicked";
    private static final String ACTION_STAR_DETAIL_HEADER_COMPONENT_CLICK = "cover_details_header_clicked";
    private static final String ACTION_DETAIL_POSTER_PLAY_COMPONENT_CALL_CLICK = "detail_poster_play_clicked";
    private static final String ACTION_DETAIL_SELECTIONS_COMPONENT_ITEM_CLICK = "detail_selections_item_clicked";
    private static final String ACTION_DETAIL_VARIETY_COMPONENT_ITEM_CLICK = "detail_variety_item_clicked";
    /**
     * Returned by getFirstShowEvent for every component id, so all first-show events share this
     * one action id.
     */
    private static final String ACTION_DETAIL_COMPONENT_FIRST_SHOW = "component_first_show";
    private static final String ACTION_DETAIL_LIST_SHOW = "detailpage_list_show";

    /**
     * Resolves a click action in two steps: a button-specific action first, then the component's
     * default. Example: btnType star gives detail_stars_clicked on any page. btnType xyz gives no
     * button action, so component cover_details_header falls back to cover_details_header_clicked.
     */
    public static String getClickEvent(String pageId, String componentId, String btnType) {
        String clickEvent = "";
        // invalid_btn_type is the sentinel that reportDetailButtonClick keeps when no btn_type is
        // present. The sentinel, null and an empty type all skip the button lookup.
        if (!TextUtils.isEmpty(btnType) && !TextUtils.equals("invalid_btn_type", btnType)) {
            clickEvent = getButtonEvent(pageId, btnType);
        }
        // An empty result covers two cases: a type with no case, and a page variant that is itself
        // empty, such as present on LIVE_DETAIL_PAGE. Either way the component's default click
        // action is used.
        if (TextUtils.isEmpty(clickEvent)) {
            clickEvent = getDefaultClickEvent(componentId);
        }
        return clickEvent;
    }

    /**
     * Maps a raw component id to the component name sent in element data. Ids with no case are
     * returned as given; for example, star_profile gives StarDetailIntroComponent while foo stays
     * foo. A switch on a null String throws NullPointerException, so the id must not be null.
     */
    public static String getComponentName(String componentId) {
        switch (componentId) {
            case "cover_details_banner":
                componentId = DETAIL_BANNER_COMPONENT;
                break;
            case "cover_details_header":
                componentId = DETAIL_HEADER_COMPONENT;
                break;
            case "cover_details_introduction":
                componentId = KNOWLEDGE_PROFILE_COMPONENT;
                break;
            case "cover_details_column_history":
                componentId = DETAIL_SHORT_VIDEO_IMAGE_COMPONENT;
                break;

            case "cover_details_clips":
                componentId = DETAIL_SHORT_VIDEO_COMPONENT;
                break;
            // These thirteen list-style ids share the image-common component name.
            // getDefaultClickEvent groups the same thirteen ids under one item-click action.
            case "cover_details_relate_list":
            case "cover_details_personal_recommend":
            case "cover_details_star_doki":
            case "cover_details_douban_list":
            case "cover_details_topic_list":
            case "cover_details_thin_recommend":
            case "cover_details_hot_list":
            case "cover_details_plid":
            case "cover_details_star":
            case "cover_details_vip_coverlist":
            case "star_variety":
            case "relate_star":
            case "star_play":
                componentId = DETAIL_IMAGE_COMMON_COMPONENT;
                break;
            case "hot_music":
            case "doki":
                componentId = DETAIL_POSTER_PLAY_COMPONENT;
                break;
            case "star_profile":
                componentId = STAR_DETAIL_INTRO_COMPONENT;
                break;
            case "cover_details_call":
                componentId = STAR_DETAIL_CALL_COMPONENT;
                break;
            case "header":
                componentId = STAR_DETAIL_HEADER_COMPONENT;
                break;
            case "cover_details_selection":
                componentId = DETAIL_NUM_SELECTION_COMPONENT;
                break;
            default:
                break;
        }
        return componentId;
    }

    /**
     * Gives the action type passed as the last argument of setUniformStatData for button clicks.
     * buy and act both become payCharge, and live and play both become play. Any other type,
     * including the invalid_btn_type sentinel, yields null.
     */
    public static String getActionType(String btnType) {
        String actionType = null;
        switch (btnType) {
            case "buy":
            case "act":
                actionType = "payCharge";
                break;
            case "wechatremind":
                actionType = "weixinRemind";
                break;
            case "live":
            case "play":
                actionType = "play";
                break;
            default:
                break;
        }
        return actionType;
    }

    /**
     * Picks the click action id for a button type. selectByPage chooses between the detail-page
     * variant and the LIVE_DETAIL_PAGE variant. A type with no case returns an empty string, and
     * so does present on the live page or live on any other page; getClickEvent treats that as no
     * match.
     */
    private static String getButtonEvent(String pageId, String btnType) {
        String clickEvent = "";
        switch (btnType) {
            case "follow":
                clickEvent = "detail_follow_clicked";
                break;
            case "star":
                clickEvent = "detail_stars_clicked";
                break;
            case "play":
                clickEvent = selectByPage(pageId, "detail_play_clicked", "livedetail_button_clicked");
                break;
            case "buy":
                clickEvent = selectByPage(pageId, "detail_buy_clicked", "livedetail_buy_clicked");
                break;
            case "act":
                // act and wechatremind name the same action for both kinds of page, so
                // selectByPage does not change their result.
                clickEvent = selectByPage(pageId, "detail_act_clicked", "detail_act_clicked");
                break;
            case "present":
                clickEvent = selectByPage(pageId, "detail_present_clicked", "");
                break;
            case "wechatremind":
                clickEvent = selectByPage(pageId, "detail_weixin_remind_clicked", "detail_weixin_remind_clicked");
                break;
            case "language":
                clickEvent = "detail_language_clicked";
                break;
            case "intro":
                clickEvent = "detail_header_component_click";
                break;
            case "live":
                clickEvent = selectByPage(pageId, "", "livedetail_button_clicked");
                break;
            default:
                break;
        }
        return clickEvent;
    }

    /**
     * Gives the element key for a button. Most listed types map to their own name, and present
     * maps to cover_details_buttons. Other types, such as star, language or intro, keep the
     * component id. Example: (cover_details_header, follow) gives follow.
     */
    private static String getButtonType(String componentId, String btnType) {
        String res = componentId;
        switch (btnType) {
            case "follow":
                res = "follow";
                break;
            case "play":
                res = "play";
                break;
            case "buy":
                res = "buy";
                break;
            case "present":
                res = "cover_details_buttons";
                break;
            case "act":
                res = "act";
                break;
            case "wechatremind":
                res = "wechatremind";
                break;
            case "live":
                res = "live";
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Guards getButtonType: an empty or null type, or the invalid_btn_type sentinel, keeps the
     * component id without reaching that switch, which would throw on a null type.
     */
    public static String getButtonKey(String componentId, String btnType) {
        String res = componentId;
        if (!TextUtils.isEmpty(btnType) && !TextUtils.equals("invalid_btn_type", btnType)) {
            res = getButtonType(componentId, btnType);
        }
        return res;
    }

    /**
     * Returns the third argument only when pageId equals LIVE_DETAIL_PAGE exactly. Any other page
     * id, null included, gets the second argument.
     */
    private static String selectByPage(String pageId, String detail, String shortVideo) {
        if (TextUtils.equals("LIVE_DETAIL_PAGE", pageId)) {
            return shortVideo;
        } else {
            return detail;
        }
    }

    /**
     * Serializes each ReportInfo's reportData map as one JSON object inside an array, in list
     * order. Entries that are null or lack reportData are skipped, and an empty map gives {}.
     * Example: maps {a=1} and {b=2} give [{"a":"1"},{"b":"2"}]. A null value becomes the quoted
     * text null, because String.valueOf(null) returns "null".
     */
    public static String reportListToJson(List<ReportInfo> datas) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        int count = 0;
        if (null != datas) {
            count = datas.size();
        }

        ReportInfo info;
        // count stays 0 for a null list, so the loop is skipped and only the two brackets are
        // written.
        for (int i = 0; i < count; ++i) {
            info = datas.get(i);
            if (null != info && null != info.reportData) {
                stringBuilder.append("{");
                int j = 0;
                for (String key : info.reportData.keySet()) {
                    ++j;
                    // Keys and values are escaped, and every value is quoted as a string.
                    stringBuilder.append(JSONObject.quote(String.valueOf(key)))
                            .append(":")
                            .append(JSONObject.quote(String.valueOf(info.reportData.get(key))));
                    // j counts the pairs written so far; comparing it with the map size leaves the
                    // last pair without a comma.
                    if (j != info.reportData.size()) {
                        stringBuilder.append(",");
                    }
                }

                stringBuilder.append("}");
                // The comma is decided by list position, not by how many entries were written, so
                // a null entry or one without reportData at the end leaves a trailing comma, which
                // is removed before the array is closed.
                if (i != count - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        // The buffer always holds at least the opening bracket, so charAt(length - 1) stays in
        // range, and a lone [ is left as it is.
        if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        stringBuilder.append("]");

        return stringBuilder.toString();
    }

    /**
     * Collects the reportInfo of each non-null ItemInfo and serializes them with reportListToJson.
     * A null or empty list returns an empty string. A non-empty list whose items all lack
     * reportInfo returns [].
     */
    public static String itemListToJson(List<ItemInfo> datas) {
        if (datas == null || datas.isEmpty()) {
            return "";
        }

        List<ReportInfo> reportInfos = new ArrayList<>();
        ItemInfo itemInfo;
        for (ItemInfo info : datas) {
            if (info == null) continue;
            itemInfo = info;
            if (itemInfo.reportInfo == null) continue;
            reportInfos.add(itemInfo.reportInfo);
        }

        return reportListToJson(reportInfos);
    }

    @SafeVarargs
    public static String mergeItemsToJson(List<ItemInfo>... datas) {
        if (datas == null) return "";
        ItemInfo itemInfo;
        List<ItemInfo> infoList = new ArrayList<>();
        for (List<ItemInfo> list : datas) {
            if (list == null) continue;
            for (ItemInfo info : list) {
                if (info == null) continue;
                itemInfo = info;
                infoList.add(itemInfo);
            }
        }
        return itemListToJson(infoList);
    }

    /**
     * 外跳信息
     */
    public static String buildJumpOutInfo(Map<String, String> info) {
        // Copies into a JSON object only those of module, sub_module, position and sub_position
        // that the map contains; other keys are ignored. A null map gives an empty string and an
        // empty map gives {}. Example: {module=m, extra=x} gives {"module":"m"}. Putting a null
        // value with org.json removes the name, so a key mapped to null is left out.
        if (info == null) {
            return "";
        }

        JSONObject jsonObject;
        String module;
        String sub_module;
        String position;
        String sub_position;
        String res = "";
        jsonObject = new JSONObject();
        try {
            if (info.containsKey("module")) {
                module = info.get("module");
                jsonObject.put("module", module);
            }

            if (info.containsKey("sub_module")) {
                sub_module = info.get("sub_module");
                jsonObject.put("sub_module", sub_module);
            }

            if (info.containsKey("position")) {
                position = info.get("position");
                jsonObject.put("position", position);
            }

            if (info.containsKey("sub_position")) {
                sub_position = info.get("sub_position");
                jsonObject.put("sub_position", sub_position);
            }

        } catch (JSONException e) {
            // Keys put before the exception stay in the object, and that partial object is still
            // returned.
            TVCommonLog.e("DetailReportManager", "getJumpOutInfo failed: " + e.toString());
        }
        if (null != jsonObject.toString()) {
            res = jsonObject.toString();
        }
        return res;
    }

    /**
     * Reads the key from the first object of the array only. A null or empty array leaves
     * defaultValue. A missing key also leaves defaultValue, because getString throws a
     * JSONException that is caught here.
     */
    private static String getJsonValue(JSONArray itemsReporter, String key, String defaultValue) {
        String result = defaultValue;
        JSONObject jsonObject;
        if (itemsReporter != null && itemsReporter.length() > 0) {
            try {
                jsonObject = itemsReporter.getJSONObject(0);
                if (jsonObject != null) {
                    result = jsonObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Does nothing for null Properties or an empty key. The short-video click reporters call it
     * after merging report data, so those events carry no boxes entry even when the data had one.
     */
    public static void removeProperty(Properties properties, String key) {
        if (properties == null || TextUtils.isEmpty(key)) {
            return;
        }
        properties.remove(key);
    }

    /**
     * Sends one click-kind event on the fixed DETAILPAGE page that carries only the cid. The
     * element-data positions between the page and the action stay empty.
     */
    public static void reportCidCalendarShow(String cid) {
        Properties properties = new NullableProperties();
        properties.put("cid", cid);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("DETAILPAGE", "", "", "", "", "", "detailpage_cid_calender_page_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * detail组件显示
     */
    public static void reportComponentShow(String pageId, String eleId, ReportInfo data, String eleType, String boxes) {
        // Copies every non-empty key of the report data, turning null values into empty strings.
        // It then adds boxes when that is non-empty, and componentid last, so eleId replaces any
        // componentid taken from the data. The action id comes from getFirstShowEvent.
        Properties properties = new NullableProperties();
        if (null != data && null != data.reportData) {
            String key;
            String value;
            for (Iterator iterator=data.reportData.keySet().iterator();iterator.hasNext();) {
                key = (String)iterator.next();
                if (!TextUtils.isEmpty(key)) {
                        value = data.reportData.get(key) == null ? "" : data.reportData.get(key);
                        properties.put(key, value);
                    }
                }
            }
        if (!TextUtils.isEmpty(boxes)) {
            properties.put("boxes", boxes);
        }
        properties.put("componentid", eleId);

        UniformStatData statData = StatUtil.getInitedStatData();
        // eleId fills both the component-name position, after mapping by getComponentName, and the
        // raw-id position. eleType goes into the fifth position.
        statData.setElementData(pageId, getComponentName(eleId), eleId, "", eleType, "", getFirstShowEvent(eleId));

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * detail组件显示
     */
    private static void reportElementShow(String actionId, String pageId, String componentId, List<ReportInfo> list, String eleType, String boxes) {
        // Merges the report data of all entries in list order into one Properties, so a key found
        // in several entries keeps the last value. Unlike reportComponentShow, it adds no
        // componentid property and takes its action id from the caller. The list must not be null,
        // because the for-each loop dereferences it.
        Properties properties = new NullableProperties();
        String key;
        String value;
        for (ReportInfo data : list) {
            if (null != data && null != data.reportData) {
                for (Iterator iterator = data.reportData.keySet().iterator(); iterator.hasNext(); ) {
                    key = (String) iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        value = data.reportData.get(key) == null ? "" : data.reportData.get(key);
                        properties.put(key, value);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(boxes)) {
            properties.put("boxes", boxes);
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageId, getComponentName(componentId), componentId, "", eleType, "", actionId);

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Fixes the action id to detailpage_component_show and delegates the merge and send to
     * reportElementShow.
     */
    public static void reportDetailComponentShow(String pageId, String componentId, List<ReportInfo> list, String eleType, String boxes) {
        reportElementShow("detailpage_component_show", pageId, componentId, list, eleType, boxes);
    }

    /**
     * 列表显示
     */
    public static void reportListShow(String pageKey, String pageId, List<ReportInfo> datas, String eleType, String boxes) {
        // Uses the same merge as reportElementShow. pageKey fills the page position, and pageId is
        // used as the component id, both mapped through getComponentName and sent raw. The action
        // is always ACTION_DETAIL_LIST_SHOW.
        Properties properties = new NullableProperties();
        String key;
        String value;
        for (ReportInfo data : datas) {
            if (null != data && null != data.reportData) {
                for (Iterator iterator = data.reportData.keySet().iterator(); iterator.hasNext(); ) {
                    key = (String) iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                            value = data.reportData.get(key) == null ? "" : data.reportData.get(key);
                            properties.put(key, value);
                        }
                    }
                }
            }
        if (!TextUtils.isEmpty(boxes)) {
            properties.put("boxes", boxes);
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageKey, getComponentName(pageId), pageId, "", eleType, "", ACTION_DETAIL_LIST_SHOW);

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * detail组件按钮点击
     */
    public static void reportDetailButtonClick(String pageId, String componentId, List<ReportInfo> datas) {
        // Merges all report data and picks up btnType from the btn_type key along the way; with
        // several entries, the last one carrying btn_type wins. Without one, the invalid_btn_type
        // sentinel stays. Example: btn_type buy on cover_details_header of a non-live page gives
        // key buy, action detail_buy_clicked and action type payCharge.
        Properties properties = new NullableProperties();
        String btnType = "invalid_btn_type";
        String key;
        String value;
        for (ReportInfo data : datas) {
            if (null == data || null == data.reportData) {
                continue;
            }
            for (Iterator iterator = data.reportData.keySet().iterator(); iterator.hasNext(); ) {
                key = (String) iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.equals("btn_type", key)) {
                        btnType = data.reportData.get("btn_type");
                    }
                    value = data.reportData.get(key) == null ? "" : data.reportData.get(key);
                    properties.put(key, value);
                }
            }
        }
        // Put after the merge, so the componentId argument replaces any componentid from the
        // report data.
        properties.put("componentid", componentId);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageId, getComponentName(componentId), getButtonKey(componentId, btnType), "", "", "",
                getClickEvent(pageId, componentId, btnType));

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", getActionType(btnType));
        StatUtil.reportUAStream(statData);
    }

    /**
     * detail组件点击
     */
    public static void reportDetailClick(String pageKey, String pageId, String boxes, String actionType, List<ReportInfo> datas) {
        // Merges all report data the same way as the show reporters, then sends a click with the
        // fixed component-click action. boxes and actionType go into element-data positions rather
        // than into the properties.
        Properties properties = new NullableProperties();
        String key;
        String value;
        for (ReportInfo data : datas) {
            if (null == data || null == data.reportData) {
                continue;
            }
            for (Iterator iterator = data.reportData.keySet().iterator(); iterator.hasNext(); ) {
                key = (String) iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    value = data.reportData.get(key) == null ? "" : data.reportData.get(key);
                    properties.put(key, value);
                }
            }
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageKey, getComponentName(pageId), pageId, "", boxes, actionType, ACTION_DETAIL_COMPONENT_CLICK);

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * 多语种展示点击
     */
    public static void reportLanguageClick(String pageKey, String itemId, DetailHeaderInfo detailHeaderInfo, String btnType, String cpid) {
        // Reports only when the header has more than one language. It finds the first language
        // whose cid equals itemId and that has a reportInfo, then passes that single ReportInfo to
        // reportDetailClick with an empty action type. A null header, a single language or no
        // match sends nothing.
        if (detailHeaderInfo == null) {
            return;
        }
        ReportInfo reportInfo = null;
        ArrayList<LanguageInfo> infoList = detailHeaderInfo.languageInfos;

        if (infoList != null && infoList.size() > 1) {
            for (LanguageInfo info : infoList) {
                if (TextUtils.equals(info.cid, itemId)) {
                    if (null != info.reportInfo) {
                        reportInfo = info.reportInfo;
                        break;
                    }
                }
            }
        }
        if (reportInfo != null) {
            DetailReportManager.reportDetailClick(btnType, pageKey, cpid, "", Collections.singletonList(reportInfo));
        } else {
            TVCommonLog.isDebug();
        }
    }

    /**
     * Puts the header's cid and pid first, then copies the description report data after them, so
     * the data's own cid or pid replaces them. Values are copied as they are, without the
     * empty-string default that the other merges apply. A null header sends nothing.
     */
    public static void reportComponentClick(String componentId, DetailHeaderInfo info, String pageId, String eleType) {
        if(info == null) {
            return;
        }

        Properties properties = new NullableProperties();
        properties.put("cid", info.coverId);
        properties.put("pid", info.pid);

        ReportInfo reportInfo = info.descriptionReportInfo;
        if (null != reportInfo && null != reportInfo.reportData) {
            String key;
            String value;
            for (Iterator iterator = reportInfo.reportData.keySet().iterator(); iterator.hasNext(); ) {
                key = (String) iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    value = reportInfo.reportData.get(key);
                    properties.put(key, value);
                }
            }
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageId, getComponentName(componentId), componentId, "", eleType, "", ACTION_DETAIL_COMPONENT_CLICK);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * 简介页显示
     */
    public static void reportIntroductionShow(String pageId, ReportInfo data) {
        // detail_type starts as knowledge_detailpage and is replaced only when the report data has
        // its own detail_type. The event is of the show kind, with every element-data position
        // empty except the page and the action.
        Properties properties = new NullableProperties();
        String detail_type = "knowledge_detailpage";
        properties.put("detail_type", detail_type);
        if (null != data && null != data.reportData) {
            for (String key : data.reportData.keySet()) {
                //只保留cid和detail_type
                if (TextUtils.equals(key, "cid")) {
                    properties.put("cid", data.reportData.get(key));
                } else if (TextUtils.equals(key, "detail_type")) {
                    properties.put(key, data.reportData.get(key));
                }
            }
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageId, "", "", "", "", "", "introduction_page_show");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /*****************************************短视频上报************************************************/

    /**
     * 短视频播放点击上报
     */
    public static void reportShortVideoPlayClick(int elementId, String vid, List<ReportInfo> data) {
        // All entries are merged through TvVideoUtils.putReportDataToProperties. vid and jump_to
        // are then set after them, so the arguments replace any same-named data. boxes is removed
        // last. elementId is sent as text in the fifth element-data position.
        Properties properties = new NullableProperties();
        for (ReportInfo info : data) {
            TvVideoUtils.putReportDataToProperties(properties, info);
        }
        properties.put("vid", vid);
        properties.put("jump_to", "play");

        removeProperty(properties, "boxes");

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_ID_DETAIL_SVIDEO, "", "", "", String.valueOf(elementId), "",
                "shortvideo_detailpage_component_clicked");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * 短视频组件显示上报
     */
    public static void reportShortVideoComponentShow(JSONArray itemsReporter) {
        // componentid, cid and main_vid come from the first object of itemsReporter only, each
        // defaulting to an empty string. vid is the one MediaPlayerLifecycleManager reports as
        // currently playing. boxes holds the whole array as JSON text, so this reporter keeps
        // boxes where the click reporters drop it.
        Properties properties = new NullableProperties();
        String componentId = getJsonValue(itemsReporter, "componentid", "");
        String cid = getJsonValue(itemsReporter, "cid", "");
        String mainVid = getJsonValue(itemsReporter, "main_vid", "");
        properties.put("componentid", componentId);
        properties.put("cid", cid);
        properties.put("main_vid", mainVid);
        properties.put("vid", MediaPlayerLifecycleManager.getInstance().getCurrentPlayingVid());
        properties.put("boxes", itemsReporter.toString());

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_ID_DETAIL_SVIDEO, "", "", "", "", "", "shortvideo_detailpage_component_show");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * 短视频上报按钮点击事件
     */
    public static void reportShortVideoButtonClick(int elementId, List<ReportInfo> data) {
        // Skips null entries and merges the rest in order. It then adds one status property chosen
        // by elementId, derived from the vid or pgc_id that the merged data supplied; other
        // element ids get no status. boxes is removed after the status is set.
        Properties properties = new NullableProperties();

        for (ReportInfo info : data) {
            if (null == info) {
                continue;
            }
            TvVideoUtils.putReportDataToProperties(properties, info);
        }

        // 100: 评论, 73: 订阅, 110: 吐槽
        if (elementId == 100) {
            String vid = TvVideoUtils.castIfInstance(properties.get("vid"), String.class);
            boolean reviewed = LikeManagerProxy.getInstance().isLiked(vid);
            if (reviewed) {
                properties.put("comment_btn_status", "commented");
            } else {
                properties.put("comment_btn_status", "comment");
            }
        } else if (elementId == 73) {
            String pgcId = TvVideoUtils.castIfInstance(properties.get("pgc_id"), String.class);
            boolean subscribed = false;
            // Counts as subscribed only when a follow record exists for the pgc id and that
            // record's own pgc_id is non-empty.
            PgcInfo pgcInfo = FollowManageProxy.getInstance().getPgcRecordByPgcId(pgcId);
            if (pgcInfo != null && !TextUtils.isEmpty(pgcInfo.pgc_id)) {
                subscribed = true;
            }
            if (subscribed) {
                properties.put("subscribe_btn_status", "subscribed");
            } else {
                properties.put("subscribe_btn_status", "subscribe");
            }
        } else if (elementId == 110) {
            String vid = TvVideoUtils.castIfInstance(properties.get("vid"), String.class);
            boolean reviewed = LikeManagerProxy.getInstance().isDisliked(vid);
            if (reviewed) {
                properties.put("dislike_btn_status", "reviewed");
            } else {
                properties.put("dislike_btn_status", "review");
            }
        }

        removeProperty(properties, "boxes");

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_ID_DETAIL_SVIDEO, "", "", "", "", "", "shortvideo_detailpage_component_clicked");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * 短视频关注 评论 吐槽显示上报
     */
    public static void reportShortVideoStatusShow(Map<String, String> data) {
        // Unlike the button-click reporter, this always computes all three statuses: subscribe
        // from pgc_id, and comment and dislike from vid. It also keeps boxes. The statuses are put
        // after the map is copied in, so any status key the map carries is replaced.
        Properties properties = new NullableProperties();
        TvVideoUtils.putAllProperties(properties, data);

        boolean subscribed = false;
        String pgcId = TvVideoUtils.castIfInstance(properties.get("pgc_id"), String.class);
        PgcInfo pgcInfo = FollowManageProxy.getInstance().getPgcRecordByPgcId(pgcId);
        if (pgcInfo != null && !TextUtils.isEmpty(pgcInfo.pgc_id)) {
            subscribed = true;
        }
        if (subscribed) {
            properties.put("subscribe_btn_status", "subscribed");
        } else {
            properties.put("subscribe_btn_status", "subscribe");
        }

        String vid = TvVideoUtils.castIfInstance(properties.get("vid"), String.class);
        boolean commented = LikeManagerProxy.getInstance().isLiked(vid);
        boolean reviewed = LikeManagerProxy.getInstance().isDisliked(vid);
        if (commented) {
            properties.put("comment_btn_status", "commented");
        } else {
            properties.put("comment_btn_status", "comment");
        }
        if (reviewed) {
            properties.put("dislike_btn_status", "reviewed");
        } else {
            properties.put("dislike_btn_status", "review");
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_ID_DETAIL_SVIDEO, "", "", "", "", "", "shortvideo_detailpage_component_show");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * 短视频mini点击 上报
     */
    public static void reportMiniScreenClick(boolean isPlaying, ReportInfo data) {
        // Sends the report data as a click on the short-video detail page, with boxes removed.
        Properties properties = new NullableProperties();
        TvVideoUtils.putReportDataToProperties(properties, data);

        removeProperty(properties, "boxes");

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_ID_DETAIL_SVIDEO, "", "", "", "", "", "shortvideo_detailpage_miniscreen_clicked");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * 更多页点击上报
     */
    public static void reportMoreClick(Properties data, ReportInfo reportInfo, String btnStatus) {
        // Builds the properties in layers: the given data, then collect_btn_status when non-empty,
        // then the report data. boxes is removed last, whichever layer supplied it.
        Properties properties = new NullableProperties();
        if(data != null) {
            properties.putAll(data);
        }
        if (!TextUtils.isEmpty(btnStatus)) {
            properties.put("collect_btn_status", btnStatus);
        }
        TvVideoUtils.putReportDataToProperties(properties, reportInfo);

        removeProperty(properties, "boxes");

        UniformStatData statData = StatUtil.getInitedStatData();
        //根据顶层页面更改page id
        Object page = FrameManager.getInstance().getTopPageGeneric();
        // When the top page is neither a ShortVideosActivity nor an AbsHomeUIFragment, the page id
        // falls back to SVIDEODETAILPAGE, the same value as PAGE_ID_DETAIL_SVIDEO.
        String pageId = "SVIDEODETAILPAGE";
        if (page instanceof ShortVideosActivity) {
            pageId = "ShortVideosActivity";
        } else if (page instanceof AbsHomeUIFragment) {
            pageId = "HOMEPAGE";
        }
        statData.setElementData(pageId, "", "", "", "", "", "shortvideo_more_page_click");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Chooses the page id the same way as reportMoreClick, but sends a show-kind event with only
     * the given data and keeps any boxes entry.
     */
    public static void reportMoreShow(Properties data) {
        Properties properties = new NullableProperties();
        if(data != null) {
            properties.putAll(data);
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        Object page = FrameManager.getInstance().getTopPageGeneric();
        String pageId = "SVIDEODETAILPAGE";
        if (page instanceof ShortVideosActivity) {
            pageId = "ShortVideosActivity";
        } else if (page instanceof AbsHomeUIFragment) {
            pageId = "HOMEPAGE";
        }
        statData.setElementData(pageId, "", "", "", "", "", "shortvideo_more_page_show");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * 短视频详情页加载完成上报
     */
    public static void reportLoadFinished(String mainVid, String errCode, ReportInfo info) {
        // main_vid and error_code are put first, and the report data is merged after them.
        Properties properties = new NullableProperties();
        properties.put("main_vid", mainVid);
        properties.put("error_code", errCode);
        TvVideoUtils.putReportDataToProperties(properties, info);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_ID_DETAIL_SVIDEO, "", "", "", "", "", "shortvideo_detailpage_load_finished");

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /* ********************************************普通详情页上报**************************************************/

    private static String getDefaultClickEvent(String componentId) {
        // Fallback click action for a component id, used when the button type yields none. Ids
        // with no case get the suffix _clicked; for example, star_profile gives
        // star_profile_clicked. This fallback covers cover_details_introduction, star_profile,
        // cover_details_call and header, which getComponentName does map.
        String actionId;
        switch (componentId) {
            case "cover_details_banner":
                actionId = ACTION_DETAIL_BANNER_COMPONENT_CLICK;
                break;
            case "cover_details_header":
                actionId = ACTION_STAR_DETAIL_HEADER_COMPONENT_CLICK;
                break;
            case "cover_details_relate_list":
            case "cover_details_personal_recommend":
            case "cover_details_star_doki":
            case "cover_details_douban_list":
            case "cover_details_topic_list":
            case "cover_details_thin_recommend":
            case "cover_details_hot_list":
            case "cover_details_plid":
            case "cover_details_star":
            case "cover_details_vip_coverlist":
            case "star_variety":
            case "relate_star":
            case "star_play":
                actionId = ACTION_DETAIL_IMAGE_COMMON_COMPONENT_ITEM_CLICK;
                break;
            case "hot_music":
            case "doki":
                actionId = ACTION_DETAIL_POSTER_PLAY_COMPONENT_CALL_CLICK;
                break;
            case "cover_details_selection":
            // The selection id and the clips id share the selections item-click action, even
            // though getComponentName gives them different component names.
            case "cover_details_clips":
                actionId = ACTION_DETAIL_SELECTIONS_COMPONENT_ITEM_CLICK;
                break;
            case "cover_details_column_history":
                actionId = ACTION_DETAIL_VARIETY_COMPONENT_ITEM_CLICK;
                break;
            default:
                actionId = componentId + "_clicked";
                break;
        }
        return actionId;
    }

    /**
     * Returns the same first-show action for every component id.
     */
    public static String getFirstShowEvent(String componentId) {
        return ACTION_DETAIL_COMPONENT_FIRST_SHOW;
    }
}
