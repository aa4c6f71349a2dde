// Part of the content server stand-in (see ContentServer): search. The search page's home (the
// catalog's hot words), the smart box (the catalog titles that contain the typed keyword) and the
// result page (a poster for each of them).
package contentserver;

import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.tvSearch.Area;
import com.lanvenex.video.data.jce.tvSearch.AreaBaseInfo;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.ContainerCommonSingleInfo;
import com.lanvenex.video.data.jce.tvSearch.Response;
import com.lanvenex.video.data.jce.tvSearch.Result;
import com.lanvenex.video.data.jce.tvSearchProtoWrapper.SearchInfoRsp;
import com.lanvenex.video.data.jce.tvVideoComm.GroupCellInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupDataInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRspData;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRspResult;
import com.lanvenex.video.data.jce.videoListProto.BoxImageChannel;
import com.lanvenex.video.data.jce.videoListProto.GroupData;
import com.lanvenex.video.data.jce.videoListProto.GroupRowData;
import com.lanvenex.video.data.jce.videoListProto.VideoPageRsp;
import com.lanvenex.video.data.jce.videoListProto.VideoRspHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchRoutes {
    /** The catalog kinds whose titles a keyword is matched against, in this order. */
    private static final String[] SEARCHED_KINDS = {"covers", "lives", "stars"};

    private SearchRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/search/get_search_home_page", SearchRoutes::homePage);
        routes.put("/i-tvbin/qtv_video/search/get_search_smart_box", SearchRoutes::smartBox);
        routes.put("/i-tvbin/qtv_video/search/get_search_baseline", SearchRoutes::baseline);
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
        for (String kind : SEARCHED_KINDS) {
            for (JsonObject entry : catalog.list(kind)) {
                if (!key.isEmpty() && Catalog.text(entry, "title").toLowerCase(Locale.ROOT).contains(key)) {
                    final Container container = new Container();
                    container.id = Catalog.text(entry, "id");
                    container.type = 1;
                    container.columns = 1;
                    container.common_single_info = new ContainerCommonSingleInfo();
                    container.common_single_info.main = Items.item(kind, entry);
                    area.base_info.contents.add(container);
                }
            }
        }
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
        for (String kind : SEARCHED_KINDS) {
            for (JsonObject entry : catalog.list(kind)) {
                final String title = Catalog.text(entry, "title");
                if (!key.isEmpty() && title.toLowerCase(Locale.ROOT).contains(key)) {
                    final GroupItemInfo item = new GroupItemInfo();
                    item.cell_info = new GroupCellInfo();
                    item.cell_info.id = Catalog.text(entry, "id");
                    item.cell_info.title = title;
                    item.cell_info.sub_title = Catalog.text(entry, "subtitle");
                    item.action = Items.actionOf(kind, entry);
                    found.add(item);
                }
            }
        }
        if (!found.isEmpty()) {
            final GroupDataInfo group = new GroupDataInfo();
            group.group_title = Catalog.text(catalog.find("search", "home"), "keyword_title");
            group.group_data = new ArrayList<>(found);
            rsp.data.data.search_data.vecGroupData.add(group);
        }
        return Answer.jce(rsp);
    }
}
