// Part of the content server stand-in (see ContentServer): search. The search page's home (the
// catalog's hot words), the smart box (the catalog titles that contain the typed keyword), the
// result page (a poster for each of them), the posters shown when a search finds nothing, and the
// system's global search (the same matches, each with the link that opens its page); the left
// menu's search: its home (the catalog's search sections) and its result page (the same matches).
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.baseCommObj.ImageCommonData;
import com.lanvenex.video.data.jce.baseCommObj.ImageCommonDataList;
import com.lanvenex.video.data.jce.baseCommObj.TargetInfo;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.searchEmptyResult.Head;
import com.lanvenex.video.data.jce.searchEmptyResult.Rsp;
import com.lanvenex.video.data.jce.tvSearch.Area;
import com.lanvenex.video.data.jce.tvSearch.AreaBaseInfo;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.ContainerCommonSingleInfo;
import com.lanvenex.video.data.jce.tvSearch.Response;
import com.lanvenex.video.data.jce.tvSearch.Result;
import com.lanvenex.video.data.jce.tvSearchProtoWrapper.SearchInfoRsp;
import com.lanvenex.video.data.jce.tvSearchSectionPage.PageContent;
import com.lanvenex.video.data.jce.tvSearchSectionPage.SearchResp;
import com.lanvenex.video.data.jce.tvSearchSectionPage.SearchResultPageContent;
import com.lanvenex.video.data.jce.tvSearchSectionPage.SearchResultResp;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupCellInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupDataInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRspData;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRspResult;
import com.lanvenex.video.data.jce.videoListProto.BoxImageChannel;
import com.lanvenex.video.data.jce.videoListProto.GroupData;
import com.lanvenex.video.data.jce.videoListProto.GroupRowData;
import com.lanvenex.video.data.jce.videoListProto.VideoPageRsp;
import com.lanvenex.video.data.jce.videoListProto.VideoRspHead;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

final class SearchRoutes {
    /** The catalog kinds whose titles a keyword is matched against, in this order. */
    private static final String[] SEARCHED_KINDS = {"covers", "lives", "stars"};

    private SearchRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/search/get_search_home_page", SearchRoutes::homePage);
        routes.put("/i-tvbin/qtv_video/search/get_search_smart_box", SearchRoutes::smartBox);
        routes.put("/i-tvbin/qtv_video/search/get_search_baseline", SearchRoutes::baseline);
        routes.put("/i-tvbin/qtv_video/video_recommend/search_empty_result", SearchRoutes::emptyResult);
        routes.put("/i-tvbin/qtv_video/search/get_search_all_type", SearchRoutes::allTypes);
        routes.put("/i-tvbin/qtv_video/search/search_homepage_waterfall", SearchRoutes::waterfall);
        routes.put("/i-tvbin/qtv_video/search/result_page", SearchRoutes::resultPage);
    }

    /** The search home (the left menu's, req_layout=left_nav, and the search page's alike): the catalog's search sections. */
    static Answer waterfall(Request request, Catalog catalog) {
        final SearchResp rsp = new SearchResp();
        rsp.result = Jce.head(0, "");
        rsp.data = new PageContent();
        rsp.data.curPageContent = new ArrayList<>();
        for (JsonObject section : Catalog.objects(catalog.find("search", "home"), "sections")) {
            rsp.data.curPageContent.add(HomeRoutes.section(catalog, section));
        }
        return Answer.jce(rsp);
    }

    /**
     * Hands on each catalog entry of the searched kinds whose title contains key (a lower-case
     * keyword; letter case aside), with its kind; an empty key matches nothing.
     */
    private static void forEachMatch(Catalog catalog, String key, BiConsumer<String, JsonObject> found) {
        for (String kind : SEARCHED_KINDS) {
            for (JsonObject entry : catalog.list(kind)) {
                if (!key.isEmpty() && Catalog.text(entry, "title").toLowerCase(Locale.ROOT).contains(key)) {
                    found.accept(kind, entry);
                }
            }
        }
    }

    /**
     * query -> one section with a poster for each catalog entry whose title contains it (as the
     * baseline's); a query that no title contains gets no section (the page's empty result).
     */
    static Answer resultPage(Request request, Catalog catalog) {
        final String key = request.param("query").trim().toLowerCase(Locale.ROOT);
        final SearchResultResp rsp = new SearchResultResp();
        rsp.result = Jce.head(0, "");
        rsp.pageContent = new SearchResultPageContent();
        rsp.pageContent.currPageContents = new ArrayList<>();
        rsp.pageContent.commonInfo = new PageCommonInfo();
        rsp.pageContent.commonInfo.isPageEnd = true;
        final JsonArray items = new JsonArray();
        forEachMatch(catalog, key, (kind, entry) -> items.add(kind + ":" + Catalog.text(entry, "id")));
        if (items.size() > 0) {
            final JsonObject section = new JsonObject();
            section.addProperty("id", "result");
            section.add("items", items);
            rsp.pageContent.currPageContents.add(HomeRoutes.section(catalog, section));
        }
        return Answer.jce(rsp);
    }

    /** The search page's home: one hot-search group (type 0) with the catalog's hot words. */
    static Answer homePage(Request request, Catalog catalog) {
        final VideoPageRsp rsp = new VideoPageRsp();
        rsp.result = new VideoRspHead();
        rsp.data = new com.lanvenex.video.data.jce.videoListProto.ListData();
        rsp.data.vecGroupData = new ArrayList<>();
        final JsonObject search = catalog.find("search", "home");
        final GroupRowData row = new GroupRowData();
        row.vecListVideoInfo = new ArrayList<>();
        for (String word : Catalog.texts(search, "hot_words")) {
            final BoxImageChannel item = new BoxImageChannel();
            item.title = word;
            row.vecListVideoInfo.add(item);
        }
        if (!row.vecListVideoInfo.isEmpty()) {
            final GroupData group = new GroupData();
            group.type = 0;
            group.strTitle = Catalog.text(search, "hot_title");
            group.vecGroupRowData = new ArrayList<>();
            group.vecGroupRowData.add(row);
            rsp.data.vecGroupData.add(group);
        }
        return Answer.jce(rsp);
    }

    /**
     * The result page for key: one area with a poster for each catalog entry whose title contains
     * it; a keyword that no title contains gets no area (the page's empty result).
     */
    static Answer baseline(Request request, Catalog catalog) {
        final String key = request.param("key").trim().toLowerCase(Locale.ROOT);
        final Response rsp = new Response();
        rsp.result = Jce.head(0, "");
        rsp.data = new Result();
        rsp.data.areas = new ArrayList<>();
        final Area area = new Area();
        area.id = "result";
        area.type = 1;
        area.base_info = new AreaBaseInfo();
        area.base_info.contents = new ArrayList<>();
        forEachMatch(catalog, key, (kind, entry) -> {
            final Container container = new Container();
            container.id = Catalog.text(entry, "id");
            container.type = 1;
            container.columns = 1;
            container.common_single_info = new ContainerCommonSingleInfo();
            container.common_single_info.main = Items.item(kind, entry);
            area.base_info.contents.add(container);
        });
        if (!area.base_info.contents.isEmpty()) {
            rsp.data.areas.add(area);
        }
        return Answer.jce(rsp);
    }

    /**
     * key -> one group with the titles of the catalog entries that contain it (letter case aside);
     * a keyword that no title contains gets no group.
     */
    static Answer smartBox(Request request, Catalog catalog) {
        final String key = request.param("key").trim().toLowerCase(Locale.ROOT);
        final SearchInfoRsp rsp = new SearchInfoRsp();
        rsp.result = Jce.head(0, "");
        rsp.data = new SearchInfo();
        rsp.data.result = new SearchRspResult();
        rsp.data.data = new SearchRspData();
        rsp.data.data.search_data = new com.lanvenex.video.data.jce.tvVideoComm.ListData();
        rsp.data.data.search_data.session = key;
        rsp.data.data.search_data.vecGroupData = new ArrayList<>();
        final List<GroupItemInfo> found = new ArrayList<>();
        forEachMatch(catalog, key, (kind, entry) -> {
            final GroupItemInfo item = new GroupItemInfo();
            item.cell_info = new GroupCellInfo();
            item.cell_info.id = Catalog.text(entry, "id");
            item.cell_info.title = Catalog.text(entry, "title");
            item.cell_info.sub_title = Catalog.text(entry, "subtitle");
            item.action = Items.actionOf(kind, entry);
            found.add(item);
        });
        if (!found.isEmpty()) {
            final GroupDataInfo group = new GroupDataInfo();
            group.group_title = Catalog.text(catalog.find("search", "home"), "keyword_title");
            group.group_data = new ArrayList<>(found);
            rsp.data.data.search_data.vecGroupData.add(group);
        }
        return Answer.jce(rsp);
    }

    /**
     * The posters a search with no match shows instead: the catalog's empty_recommend entries, at
     * most length of them, each opening its page (target type 2 is the cover page, by its cid).
     */
    static Answer emptyResult(Request request, Catalog catalog) {
        final Rsp rsp = new Rsp();
        rsp.result = new Head();
        rsp.data = new ImageCommonDataList();
        rsp.data.ImageCommonList = new ArrayList<>();
        final int length = request.intParam("length", 5);
        for (String reference : Catalog.texts(catalog.find("search", "home"), "empty_recommend")) {
            final JsonObject entry = catalog.resolve(reference);
            if (entry == null || rsp.data.ImageCommonList.size() >= length) {
                continue;
            }
            final ImageCommonData data = new ImageCommonData();
            data.title = Catalog.text(entry, "title");
            data.subTitle = Catalog.text(entry, "subtitle");
            data.imgUrl = Catalog.text(entry, "pic");
            data.cid = Catalog.text(entry, "id");
            data.target = new TargetInfo();
            data.target.nextType = 2;
            rsp.data.ImageCommonList.add(data);
        }
        return Answer.jce(rsp);
    }

    /**
     * The global search (format=json): key -> one group with a cell for each catalog entry whose
     * title contains it, each with its id, title and subtitle and the tenvideo2 link of the action
     * that opens its page (jump_path); a keyword that no title contains gets no group.
     */
    static Answer allTypes(Request request, Catalog catalog) {
        final String key = request.param("key").trim().toLowerCase(Locale.ROOT);
        final JsonArray cells = new JsonArray();
        forEachMatch(catalog, key, (kind, entry) -> {
            final Action action = Items.actionOf(kind, entry);
            if (action == null) {
                return;
            }
            final JsonObject info = new JsonObject();
            info.addProperty("id", Catalog.text(entry, "id"));
            info.addProperty("title", Catalog.text(entry, "title"));
            info.addProperty("sub_title", Catalog.text(entry, "subtitle"));
            info.addProperty("image_url", Catalog.text(entry, "pic"));
            info.add("descs", new JsonArray());
            final JsonObject cell = new JsonObject();
            cell.add("cell_info", info);
            cell.addProperty("jump_path", link(action));
            cells.add(cell);
        });
        final JsonArray groups = new JsonArray();
        if (cells.size() > 0) {
            final JsonObject group = new JsonObject();
            group.add("group_data", cells);
            groups.add(group);
        }
        final JsonObject searchData = new JsonObject();
        searchData.add("vecGroupData", groups);
        final JsonObject data = new JsonObject();
        data.add("search_data", searchData);
        final JsonObject result = new JsonObject();
        result.addProperty("ret", 0);
        result.addProperty("code", 0);
        final JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.add("data", data);
        return Answer.json(answer);
    }

    /** The tenvideo2 link of an action, as the app's open interface reads it: action=N&arg=value. */
    private static String link(Action action) {
        final StringBuilder link = new StringBuilder("tenvideo2://?action=").append(action.actionId);
        for (Map.Entry<String, Value> arg : new TreeMap<>(action.actionArgs).entrySet()) {
            final Object value = arg.getValue().valueType == 1 ? arg.getValue().intVal : arg.getValue().strVal;
            link.append('&').append(arg.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        }
        return link.toString();
    }
}
