/*
 * Sends search-related report events through static methods that share one saved start session id.
 * reportSearchStart stores the id, the leave and cancel reports send it, and reportSearchEnd
 * clears it. Exit reports therefore carry an empty id unless a search has started since the last
 * end. Most event maps begin with the current page id of the top activity, added only when it can
 * be found, then an element id and event fields.
 */
package app.search5;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.logic.stat.SearchSessionHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import app.detail2.SessionTimeHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索相关的几个上报事件
 */
public class SearchReporter {

    /**
     * Sets both stored valid-search counters back to 0.
     */
    public static void resetValidSearchCounts() {
        MmkvUtils.setInt("valid_search_report_num", 0);
        MmkvUtils.setInt("valid_search_report_clk_num", 0);
    }

    /**
     * 将栈顶页面的当前页面标识写入上报参数
     */
    public static void putCurrentPage(Map<String, Object> reportMap) {
        // Each step can be missing, for example before the window has a decor view, and then the
        // map gets no cur_pg key at all.
        Activity ac = FrameManager.getInstance().getTopActivity();
        if (ac == null) {
            return;
        }
        Window window = ac.getWindow();
        if (window == null) {
            return;
        }
        // peekDecorView returns the decor view only if it already exists and never creates one.
        View decorView = window.peekDecorView();
        if (decorView == null) {
            return;
        }
        String curPage = DatongReportHelper.findPageId(decorView);
        reportMap.put("cur_pg", curPage);
    }

    public static void reportKeyboardExposure(int keyboardType) {
        // 1 maps to T9, 2 to qwerty, and any other type to an empty name.
        String kbName = keyboardType == 1 ? "T9" : keyboardType == 2 ? "qwerty" : "" ;
        Map<String, Object> reportMap = new HashMap<>();
        putCurrentPage(reportMap);
        reportMap.put("eid", "keyboard");
        reportMap.put("keyboard_type", kbName);
        DatongReportHelper.reportEvent("dt_imp", reportMap);
    }

    /**
     * Same fields as the exposure report, sent as a click event instead.
     */
    public static void reportKeyboardClick(int keyboardType) {
        String kbName = keyboardType == 1 ? "T9" : keyboardType == 2 ? "qwerty" : "" ;
        Map<String, Object> reportMap = new HashMap<>();
        putCurrentPage(reportMap);
        reportMap.put("eid", "keyboard");
        reportMap.put("keyboard_type", kbName);
        DatongReportHelper.reportEvent("dt_clck", reportMap);
    }

    /**
     * Differs from reportValidCheck only in is_valid_search, 0 here and 1 there; both name the
     * search type through searchTypeName.
     */
    public static void reportInvalidCheck(int searchType) {
        TVCommonLog.isDebug();
        Map<String, Object> reportMap = new HashMap<>();
        putCurrentPage(reportMap);
        reportMap.put("eid", "check");
        reportMap.put("is_valid_search", "0"); // 无效搜索
        reportMap.put("search_type", SearchReportUtils.searchTypeName(searchType));
        DatongReportHelper.reportEvent("dt_imp", reportMap);
    }

    public static void reportValidCheck(int searchType) {
        TVCommonLog.isDebug();
        Map<String, Object> reportMap = new HashMap<>();
        putCurrentPage(reportMap);
        reportMap.put("eid", "check");
        reportMap.put("is_valid_search", "1"); // 有效搜索
        reportMap.put("search_type", SearchReportUtils.searchTypeName(searchType));
        DatongReportHelper.reportEvent("dt_imp", reportMap);
    }

    public static void reportQuery(String query, String smartBox) {
        TVCommonLog.isDebug();
        Map<String, Object> reportMap = new HashMap<>();
        putCurrentPage(reportMap);
        reportMap.put("eid", "query");
        // The query is sent as given, while smartbox is encoded first.
        reportMap.put("key", query);
        reportMap.put("smartbox", DatongReportHelper.encodeText(smartBox));
        DatongReportHelper.reportEvent("dt_imp", reportMap);
    }

    private static String sessionId;

    public static void reportSearchStart(SearchSessionHelper sessionHelper, String smartBox) {
        Map<String, Object> reportMap = new HashMap<>();
        putCurrentPage(reportMap);
        reportMap.put("search_start_session", sessionHelper.getStartSession()); //会话id
        reportMap.put("smartbox", smartBox);
        reportMap.put("key", sessionHelper.getInputText()); // 关键词
        reportMap.put("eid", "query");
        DatongReportHelper.reportEvent("dt_imp", reportMap);
        // Saves the start session id for the later leave and cancel reports; a null id makes them
        // send an empty one.
        setSessionId(sessionHelper.getStartSession());
    }

    public static void setSessionId(String sessionId) {
        SearchReporter.sessionId = sessionId;
    }

    /**
     * The search page is left without results because of a network error.
     */
    public static void reportSearchCancel(int searchType) {
        reportSearchExit("search_cancel", searchType);
    }

    /**
     * The search page is left normally.
     */
    public static void reportSearchLeave(int searchType) {
        reportSearchExit("search_leave", searchType);
    }

    /**
     * Both exit reports carry the start session id of the current search, empty when no search
     * was started.
     */
    private static void reportSearchExit(String eid, int searchType) {
        Map<String, Object> reportMap = new HashMap<>();
        putCurrentPage(reportMap);
        reportMap.put("eid", eid);
        reportMap.put("search_start_session", sessionId == null ? "" : sessionId);
        reportMap.put("search_type", SearchReportUtils.searchTypeName(searchType));
        DatongReportHelper.reportEvent("dt_imp", reportMap);
    }

    /**
     * Ends the search session: the start session id saved by reportSearchStart is dropped, so
     * reports after this carry none until the next search starts.
     */
    public static void reportSearchEnd() {
        TVCommonLog.i("SearchReporter", "reportSearchEnd: session=" + sessionId);
        setSessionId(null);
    }



    public static void reportLongQuery(DTReportInfo dtReportInfo) {
        // A missing report map is replaced by an empty one, so the three copied keys become null
        // values rather than failing.
        Map<String, String> reportData = dtReportInfo.reportData;
        if (reportData == null) {
            reportData = Collections.emptyMap();
        }
        Map<String, String> eventMap = new HashMap<>();

        // The page session id is looked up for the current top page and converted to text.
        eventMap.put("pg_session_id", String.valueOf(SessionTimeHelper.getSessionId(FrameManager.getInstance().getTopPageGeneric())));
        eventMap.put("keyword_txt", reportData.get("keyword_txt"));
        eventMap.put("query_txt", reportData.get("query_txt"));
        eventMap.put("search_type", reportData.get("search_type"));
        StatHelper.dtReportEvent("search_query_long_fcs", eventMap);
    }


}
