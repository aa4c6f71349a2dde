// Part of the content server stand-in (see ContentServer): the popups that the pages ask for
// (GetPopupRequest) and the popups' event reports (ReportPopupRequest). A popup is a catalog
// "popups" entry: where it shows (show_type, sub_scene: the home channel of a show type 1 popup),
// how often (max_showed a day, from the visit min_visit on) and its page (a section of the
// entry's title and items, as the popup page shows it), opened by action 247 (the popup page); the
// popup page opened by action 245 or 247 without that page asks for it as its common page.
package contentserver;

import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.comm_page.CommPageResp;
import com.lanvenex.video.data.jce.comm_page.PageContent;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.commonPopup.GetPopupRsp;
import com.lanvenex.video.data.jce.commonPopup.PopupData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PopupRoutes {
    /** The action of the popup page that shows a popup's page data (TvCommonPopupActivity). */
    private static final int POPUP_PAGE_ACTION = 247;

    private PopupRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/popup/get_popup", PopupRoutes::popup);
        routes.put("/i-tvbin/qtv_video/popup/report_popup", PopupRoutes::report);
    }

    /**
     * showed (popups shown today), app_visit (the app's visits today) -> the first catalog popup
     * still due (shown fewer than its max_showed times, visit at least its min_visit), with its
     * page; none due -> ret 0 and no popup data (the parser's "no popup"); counts that are not
     * numbers -> a non-zero ret.
     */
    static Answer popup(Request request, Catalog catalog) {
        final GetPopupRsp resp = new GetPopupRsp();
        final int showed = request.intParam("showed", -1);
        final int visit = request.intParam("app_visit", -1);
        if (showed < 0 || visit < 0) {
            resp.result = Jce.head(1, "no showed or app_visit count");
            return Answer.jce(resp);
        }
        resp.result = Jce.head(0, "");
        for (JsonObject entry : catalog.list("popups")) {
            if (showed < Catalog.number(entry, "max_showed", 1) && visit >= Catalog.number(entry, "min_visit", 1)) {
                resp.data = popupData(catalog, entry);
                break;
            }
        }
        return Answer.jce(resp);
    }

    private static PopupData popupData(Catalog catalog, JsonObject entry) {
        final PopupData data = new PopupData();
        data.popupId = Catalog.number(entry, "id", 0);
        data.showType = Catalog.number(entry, "show_type", 0);
        data.sceneId = String.valueOf(data.showType);
        data.subSceneId = Catalog.text(entry, "sub_scene");
        data.priority = Catalog.number(entry, "priority", 0);
        data.stAction = Jce.action(POPUP_PAGE_ACTION, "popup_id", data.popupId);
        data.page_data = pageData(catalog, entry, String.valueOf(POPUP_PAGE_ACTION));
        return data;
    }

    private static PageData pageData(Catalog catalog, JsonObject entry, String pageId) {
        final PageData page = new PageData();
        page.pageID = pageId;
        page.pageContent = new PageContent();
        page.pageContent.sections = new ArrayList<>(List.of(HomeRoutes.section(catalog, entry)));
        page.pageContent.isEnd = true;
        return page;
    }

    /**
     * The popup page's own request, where no popup answer brought its page (the common page of
     * pageid 245 or 247, as the popup actions open it): popup_id (a catalog popup) -> that popup's
     * page; another id gets ret 1.
     */
    static Answer page(Request request, Catalog catalog) {
        final CommPageResp resp = new CommPageResp();
        final JsonObject entry = catalog.find("popups", request.param("popup_id"));
        if (entry == null) {
            resp.result = Jce.head(1, "no popup " + request.param("popup_id"));
            return Answer.jce(resp);
        }
        resp.result = Jce.head(0, "");
        resp.pageData = pageData(catalog, entry, request.param("pageid"));
        return Answer.jce(resp);
    }

    /** popup_id -> ret 0 for a catalog popup, a non-zero ret for another id (JSON, as the parser reads it). */
    static Answer report(Request request, Catalog catalog) {
        final boolean known = catalog.find("popups", request.param("popup_id")) != null;
        final JsonObject answer = new JsonObject();
        answer.add("result", AccountRoutes.result("ret", known ? 0 : 1, known ? "" : "no popup " + request.param("popup_id")));
        return Answer.json(answer);
    }
}
