// Part of the content server stand-in (see ContentServer): the list pages the home items open.
// The movie rank page (its sites, then the rank lists of the chosen site).
package contentserver;

import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.tvRankingList.GetRankingPageRspV2;
import com.lanvenex.video.data.jce.tvRankingList.RankingList;
import com.lanvenex.video.data.jce.tvRankingList.RankingPage;
import com.lanvenex.video.data.jce.tvRankingList.RankingSites;
import com.lanvenex.video.data.jce.tvRankingList.TagInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;

import java.util.ArrayList;
import java.util.Map;

final class ListRoutes {
    private ListRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/video_list/get_ranking_list", ListRoutes::rankingList);
    }

    /**
     * data_block=1 -> the rank sites (the page's tabs); data_block=2 with site -> that site's rank
     * lists, each a title and its posters. A site the catalog lacks gets ret 1.
     */
    static Answer rankingList(Request request, Catalog catalog) {
        final GetRankingPageRspV2 rsp = new GetRankingPageRspV2();
        rsp.data = new RankingPage();
        if (request.intParam("data_block", 0) == 2) {
            final JsonObject site = catalog.find("rank_sites", request.param("site"));
            if (site == null) {
                rsp.result = Jce.head(1, "no rank site " + request.param("site"));
                return Answer.jce(rsp);
            }
            rsp.data.lists = new ArrayList<>();
            for (JsonObject list : Catalog.objects(site, "lists")) {
                final RankingList rankingList = new RankingList();
                final TitleViewInfo title = new TitleViewInfo();
                title.title = Catalog.text(list, "title");
                rankingList.tag = tag(Catalog.text(list, "id"), Jce.item(Jce.view(113, 0, title), null));
                rankingList.items = new ArrayList<>();
                for (String reference : Catalog.texts(list, "items")) {
                    final JsonObject entry = catalog.resolve(reference);
                    final ItemInfo item = entry == null ? null : Items.item(Catalog.kindOf(reference), entry);
                    if (item != null) {
                        rankingList.items.add(item);
                    }
                }
                rsp.data.lists.add(rankingList);
            }
        } else {
            rsp.data.sites = new RankingSites();
            rsp.data.sites.site_info = new ArrayList<>();
            for (JsonObject site : catalog.list("rank_sites")) {
                final TextMenuViewInfo menu = new TextMenuViewInfo();
                menu.menuText = Catalog.text(site, "title");
                rsp.data.sites.site_info.add(tag(Catalog.text(site, "id"), Jce.item(Jce.view(102, 0, menu), null)));
            }
        }
        rsp.result = Jce.head(0, "");
        return Answer.jce(rsp);
    }

    private static TagInfo tag(String id, ItemInfo info) {
        final TagInfo tag = new TagInfo();
        tag.tag_id = id;
        tag.tag_info = info;
        return tag;
    }
}
