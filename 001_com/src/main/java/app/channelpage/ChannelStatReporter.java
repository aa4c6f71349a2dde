/*
 * Builds and sends channel-page analytics events. Each report method fills a NullableProperties
 * with values such as channel and tab, takes an initialized UniformStatData, sets its element
 * fields (page name, block, part, item, module, position, action id), attaches the properties, the
 * recent path JSON and an event kind such as "getFocus", "click", "show" or "elementShow", then
 * sends it with reportUAStream. Separate helpers tag an action's argument map, or an
 * ActionValueMap, with the channel page source under "channel_page_source". The only shared state
 * is the page-name constant.
 */
package app.channelpage;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ChannelStatReporter {

    /**
     * Used as the first element field of every event here; reportFilterClick also passes it as the
     * last argument to setUniformStatData where the other methods pass null.
     */
    private static final String PAGE_NAME = "CHANNELPAGE";

    /**
     * Only actions whose actionId is 3 get the source tag; any other action is left as it is, and
     * a null actionArgs map is skipped by addChannelSourceToMap.
     */
    public static void reportChannelSource(Action action, String source) {
        if (action.actionId != 3) {
            return;
        }
        addChannelSourceToMap(action.actionArgs, source);
    }

    /**
     * A null map is ignored; otherwise the source is stored as a string-typed ActionValue under
     * "channel_page_source".
     */
    public static void addChannelSourceToActionMap(ActionValueMap actionValueMap, String source) {
        if (actionValueMap == null) {
            return;
        }
        ActionValue pageName = new ActionValue();
        pageName.setStrVal(source);
        pageName.setValueType(ActionValue.ValueType.VT_STRING.ordinal());
        actionValueMap.put("channel_page_source", pageName);
    }

    /**
     * Type code 3 is paired with strVal so the value is carried as the source string; a null
     * params map is ignored.
     */
    public static void addChannelSourceToMap(Map<String, Value> params, String source) {
        if (params == null) {
            return;
        }

        Value channelSource = new Value();
        channelSource.valueType = 3;
        channelSource.strVal = source;

        params.put("channel_page_source", channelSource);
    }

    /**
     * Tab focus is reported as a "getFocus" event whose module field is the tab index as text, so
     * index 2 yields "2".
     */
    public static void reportTabFocusStay(String channel, String tab, int tabIndex) {
        final String PAGE_BLOC = "NavigtorBar";
        final String PAGE_PART = "ChannelTab";
        final String PAGE_ITEM = "";
        final String PAGE_MODULE = String.valueOf(tabIndex);
        final String PAGE_POS = "";
        final String PAGE_ACT = "channel_tab_focused_stay";

        Properties parames = new NullableProperties();
        parames.put("channel", channel);
        parames.put("tab", tab);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_NAME, PAGE_BLOC, PAGE_PART, PAGE_ITEM,
                PAGE_MODULE, PAGE_POS, PAGE_ACT);
        StatUtil.setUniformStatData(statData,
                parames, PathRecorder.getInstance().getRecentPathsJson(),
                "getFocus", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * The clicked filter's key and value go under "filtertype" and "fltername", and the event kind
     * is "click".
     */
    public static void reportFilterClick(String channel, String key, String value) {
        final String PAGE_BLOC = "NavigtorBar";
        final String PAGE_PART = "ChannelFilter";
        final String PAGE_ITEM = "";
        final String PAGE_MODULE = "";
        final String PAGE_POS = "";
        final String PAGE_ACT = "channel_filter_item_clicked";

        Properties parames = new NullableProperties();
        parames.put("channel", channel);
        parames.put("filtertype", key);
        parames.put("fltername", value);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_NAME, PAGE_BLOC, PAGE_PART, PAGE_ITEM,
                PAGE_MODULE, PAGE_POS, PAGE_ACT);
        StatUtil.setUniformStatData(statData,
                parames, PathRecorder.getInstance().getRecentPathsJson(),
                "click", PAGE_NAME);
        StatUtil.reportUAStream(statData);
    }

    /**
     * The card id is sent under the "boxes" key, and the event kind is "elementShow".
     */
    public static void reportChosenListShow(String channel, String tab, String cardId) {
        final String PAGE_BLOC = "ChosenList";
        final String PAGE_PART = "";
        final String PAGE_ITEM = "";
        final String PAGE_MODULE = "";
        final String PAGE_POS = "";
        final String PAGE_ACT = "channel_list_show";

        Properties parames = new NullableProperties();
        parames.put("channel", channel);
        parames.put("tab", tab);
        parames.put("boxes", cardId);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_NAME, PAGE_BLOC, PAGE_PART, PAGE_ITEM,
                PAGE_MODULE, PAGE_POS, PAGE_ACT);
        StatUtil.setUniformStatData(statData,
                parames, PathRecorder.getInstance().getRecentPathsJson(),
                "elementShow", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * A data tab selection is sent with the "getFocus" kind, carrying the selected index as the
     * module field.
     */
    public static void reportTabSelected(String channel, String tab, int index) {
        final String PAGE_BLOC = "DataTab";
        final String PAGE_PART = "";
        final String PAGE_ITEM = "";
        final String PAGE_MODULE = String.valueOf(index);
        final String PAGE_POS = "";
        final String PAGE_ACT = "channel_matchshedule_tab_selected";

        Properties parames = new NullableProperties();
        parames.put("channel", channel);
        parames.put("tab", tab);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_NAME, PAGE_BLOC, PAGE_PART, PAGE_ITEM,
                PAGE_MODULE, PAGE_POS, PAGE_ACT);
        StatUtil.setUniformStatData(statData,
                parames, PathRecorder.getInstance().getRecentPathsJson(),
                "getFocus", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Sends one "show" event per key; the same Properties object is reused, so "filtertype" is
     * replaced each pass while "channel" stays. An empty list sends nothing and a null list throws
     * NullPointerException in the for-each.
     */
    public static void reportFilterShow(String channel, ArrayList<String> keyList) {
        final String PAGE_BLOC = "NavigtorBar";
        final String PAGE_PART = "ChannelFilter";
        final String PAGE_ITEM = "";
        final String PAGE_MODULE = "";
        final String PAGE_POS = "";
        final String PAGE_ACT = "channel_filter_show";

        Properties parames = new NullableProperties();
        parames.put("channel", channel);
        for (String key : keyList) {
            parames.put("filtertype", key);

            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData(PAGE_NAME, PAGE_BLOC, PAGE_PART, PAGE_ITEM,
                    PAGE_MODULE, PAGE_POS, PAGE_ACT);
            StatUtil.setUniformStatData(statData,
                    parames, PathRecorder.getInstance().getRecentPathsJson(),
                    "show", null);
            StatUtil.reportUAStream(statData);
        }
    }

    /**
     * Focus on a primary channel tab; same shape as reportTabFocusStay but with part
     * "PriChannelTab" and its own action id.
     */
    public static void reportPriTabFocus(String channel, String tab, int tabIndex) {
        final String PAGE_BLOC = "NavigtorBar";
        final String PAGE_PART = "PriChannelTab";
        final String PAGE_ITEM = "";
        final String PAGE_MODULE = String.valueOf(tabIndex);
        final String PAGE_POS = "";
        final String PAGE_ACT = "channelpage_channellist_tab_focus";

        Properties parames = new NullableProperties();
        parames.put("channel", channel);
        parames.put("tab", tab);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_NAME, PAGE_BLOC, PAGE_PART, PAGE_ITEM,
                PAGE_MODULE, PAGE_POS, PAGE_ACT);
        StatUtil.setUniformStatData(statData,
                parames, PathRecorder.getInstance().getRecentPathsJson(),
                "getFocus", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Page exposure carries only the page name and action id as element fields; channel and tab
     * travel in the properties.
     */
    public static void reportChannelPageShow(String channel, String tab) {
        final String PAGE_BLOC = "";
        final String PAGE_PART = "";
        final String PAGE_ITEM = "";
        final String PAGE_MODULE = "";
        final String PAGE_POS = "";
        final String PAGE_ACT = "channelpage_page_show";

        Properties parames = new NullableProperties();
        parames.put("channel", channel);
        parames.put("tab", tab);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_NAME, PAGE_BLOC, PAGE_PART, PAGE_ITEM,
                PAGE_MODULE, PAGE_POS, PAGE_ACT);
        StatUtil.setUniformStatData(statData,
                parames, PathRecorder.getInstance().getRecentPathsJson(),
                "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Every non-empty key of the item's reportData is copied first, so the channel and tab put
     * afterwards replace any same-named keys.
     */
    public static void reportChosenListClick(String channel, String tab, ReportInfo reportInfo) {
        final String PAGE_BLOC = "ChosenList";

        Properties parames = new NullableProperties();

        if (reportInfo != null) {
            Iterator it = reportInfo.reportData.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (!TextUtils.isEmpty(key))
                    parames.put(key, reportInfo.reportData.get(key));
            }
        }

        parames.put("channel", channel);
        parames.put("tab", tab);

        final String PAGE_PART = "";
        final String PAGE_ITEM = "";
        // Module and position come from group_idx and line_idx, each falling back to "0" when
        // TvVideoUtils finds no value in reportInfo.
        final String PAGE_MODULE = TvVideoUtils.getReportDataValue(reportInfo, "group_idx", "0");
        final String PAGE_POS = TvVideoUtils.getReportDataValue(reportInfo, "line_idx", "0");
        // Joins group, line and item indexes with dashes, so group_idx 1, line_idx 2 and item_idx
        // 3 give "1-2-3".
        final String position = PAGE_MODULE + "-" + PAGE_POS + "-" +
                TvVideoUtils.getReportDataValue(reportInfo, "item_idx", "0");
        final String PAGE_ACT = "channel_list_clicked";


        // The jump-out record is a JSON string built by concatenation, with the tab as sub_module
        // and an empty sub_position.
        final String jumpOutMsg = "{\"module\": \"ChosenList\"," +
                "\"sub_module\":\"" + tab + "\"," +
                "\"position\":\"" + position + "\"," +
                "\"sub_position\":\"" + "" + "\"}";
        // Recorded before the click event is sent, so the path recorder already holds this
        // jump-out info when the event goes out.
        PathRecorder.getInstance().updateLastJumpOutInfo("addJumpOutInfo", jumpOutMsg);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_NAME, PAGE_BLOC, PAGE_PART, PAGE_ITEM,
                PAGE_MODULE, PAGE_POS, PAGE_ACT);
        StatUtil.setUniformStatData(statData,
                parames, PathRecorder.getInstance().getRecentPathsJson(),
                "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Sends the same properties twice: once as a custom event and once as a UA stream "show" event
     * whose element fields are empty apart from the page name and the action id.
     */
    public static void reportChannelLoadFinished(String modId, String actionId) {
        Properties params = new NullableProperties();
        params.put("channel", modId);
        // action_id is added only when non-empty, so a null or empty actionId leaves just the
        // channel.
        if (!TextUtils.isEmpty(actionId)) {
            params.put("action_id", actionId);
        }
        final String reportId = "channel_load_finished";
        StatUtil.reportCustomEvent(reportId, params);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(PAGE_NAME, "", "", "", "", "", reportId);
        StatUtil.setUniformStatData(statData, params, PathRecorder.getInstance().getRecentPathsJson(),
                "show", null);
        StatUtil.reportUAStream(statData);
    }
}
