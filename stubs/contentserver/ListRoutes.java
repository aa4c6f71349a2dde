// Part of the content server stand-in (see ContentServer): the list pages the home items open.
// The movie rank page (its sites, then the rank lists of the chosen site), the medal table, the
// selection page of an area, the channel page's index (its menus), the coming-soon page and the
// immersive rank page (a rank site's lists), the schedule page (a coming-soon list by date) and
// the young MV page (a list's channels, then a channel's videos).
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.DateList.DateListResp;
import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.lanvenex.video.data.jce.hp_waterfall.SpecPageContentResp;
import com.lanvenex.video.data.jce.hp_waterfall.SpecRespData;
import com.lanvenex.video.data.jce.RanklistPage.DetailBlock;
import com.lanvenex.video.data.jce.RanklistPage.Element;
import com.lanvenex.video.data.jce.RanklistPage.ListBlock;
import com.lanvenex.video.data.jce.RanklistPage.Page;
import com.lanvenex.video.data.jce.RanklistPage.Ranklist;
import com.lanvenex.video.data.jce.RanklistPage.Response;
import com.lanvenex.video.data.jce.match.MatchRankModule;
import com.lanvenex.video.data.jce.tvChannelList.ListChannelFilter;
import com.lanvenex.video.data.jce.tvChannelList.ListIndexData;
import com.lanvenex.video.data.jce.tvChannelList.ListPayInfo;
import com.lanvenex.video.data.jce.tvChannelList.RowInfo;
import com.lanvenex.video.data.jce.tvChannelList.ListInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuItem;
import com.lanvenex.video.data.jce.tvListPage.ListGroup;
import com.lanvenex.video.data.jce.tvListPage.ListLine;
import com.lanvenex.video.data.jce.tvListPage.ListPage;
import com.lanvenex.video.data.jce.tvListPage.ListPageResp;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.baseCommObj.TargetInfo;
import com.lanvenex.video.data.jce.match.MatchRankModuleRow;
import com.lanvenex.video.data.jce.match.MatchRankPagePage;
import com.lanvenex.video.data.jce.match.MatchRankRowItem;
import com.lanvenex.video.data.jce.match.MatchRankRsp;
import com.lanvenex.video.data.jce.tvRankingList.GetRankingPageRspV2;
import com.lanvenex.video.data.jce.tvRankingList.RankingList;
import com.lanvenex.video.data.jce.tvRankingList.RankingPage;
import com.lanvenex.video.data.jce.tvRankingList.RankingSites;
import com.lanvenex.video.data.jce.tvRankingList.TagInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ListRoutes {
    private ListRoutes() {
    }

    /** The posters a line of a channel page's list holds. */
    private static final int LIST_LINE_SIZE = 4;

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/video_list/get_ranking_list", ListRoutes::rankingList);
        routes.put("/i-tvbin/qtv_video/match/get_match_rank", ListRoutes::matchRank);
        routes.put("/i-tvbin/qtv_video/home_page/hp_real_waterfall", ListRoutes::area);
        routes.put("/i-tvbin/qtv_video/get_channel_index", ListRoutes::channelIndex);
        routes.put("/i-tvbin/qtv_video/video_list/get_list_page", ListRoutes::listPage);
        routes.put("/i-tvbin/vip_film/get_comming_data", ListRoutes::comingSoon);
        routes.put("/i-tvbin/qtv_video/ranklist/get_ranklist_page", ListRoutes::ranklistPage);
        routes.put("/i-tvbin/qtv_video/date_list/date_list_waterfall", ListRoutes::dateList);
        routes.put("/i-tvbin/bxbk/bxbk_channel_list", ListRoutes::youngMvChannels);
        routes.put("/i-tvbin/bxbk/bxbk_program_in_channel", ListRoutes::youngMvVideos);
    }

    /**
     * bxbk_id (channel_id) -> that young MV list as BXBKChannelsRequest parses it: {"result": {"ret",
     * "code", "msg"}, "data": {"title", "md5sum", "layout_type" 1, "start_index" (the index of the
     * asked channel, else 0), "channel_list": [its channels: channel_id, channel_title, total_num
     * (the number of their videos)]}}. A list the catalog lacks gets ret 1 and no data.
     */
    static Answer youngMvChannels(Request request, Catalog catalog) {
        final JsonObject list = catalog.find("young_mv", request.param("bxbk_id"));
        final Map<String, Object> answer = result(list == null ? "no young MV list " + request.param("bxbk_id") : "");
        if (list == null) {
            return Answer.json(answer);
        }
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", Catalog.text(list, "title"));
        data.put("md5sum", Catalog.text(list, "id"));
        data.put("layout_type", 1);
        int start = 0;
        final List<Object> channels = new ArrayList<>();
        for (JsonObject entry : Catalog.objects(list, "channels")) {
            if (Catalog.text(entry, "id").equals(request.param("channel_id"))) {
                start = channels.size();
            }
            final Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("channel_id", Catalog.text(entry, "id"));
            channel.put("channel_title", Catalog.text(entry, "title"));
            channel.put("total_num", youngMvVideos(catalog, entry).size());
            channels.add(channel);
        }
        data.put("start_index", String.valueOf(start));
        data.put("channel_list", channels);
        answer.put("data", data);
        return Answer.json(answer);
    }

    /**
     * channel_id (of the list bxbk_id, where given), page_num, page_size -> that page of the
     * channel's videos (every video of its covers, in order) as BXBKChannelVideosRequest parses
     * it: {"result", "data": {"page_num", "page_size", "total_num", "program_list": [vid, cid,
     * title, duration in seconds]}}. A channel the catalog lacks gets ret 1 and no data.
     */
    static Answer youngMvVideos(Request request, Catalog catalog) {
        JsonObject channel = null;
        for (JsonObject list : catalog.list("young_mv")) {
            if (request.param("bxbk_id").isEmpty() || Catalog.text(list, "id").equals(request.param("bxbk_id"))) {
                for (JsonObject entry : Catalog.objects(list, "channels")) {
                    if (Catalog.text(entry, "id").equals(request.param("channel_id"))) {
                        channel = entry;
                    }
                }
            }
        }
        final Map<String, Object> answer = result(channel == null ? "no young MV channel " + request.param("channel_id") : "");
        if (channel == null) {
            return Answer.json(answer);
        }
        final List<Map<String, Object>> videos = youngMvVideos(catalog, channel);
        final int size = Math.max(1, request.intParam("page_size", 40));
        final int from = Math.min(videos.size(), Math.max(0, request.intParam("page_num", 0)) * size);
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("page_num", request.intParam("page_num", 0));
        data.put("page_size", size);
        data.put("total_num", videos.size());
        data.put("program_list", videos.subList(from, Math.min(videos.size(), from + size)));
        answer.put("data", data);
        return Answer.json(answer);
    }

    /** A young MV channel's videos: every video of its covers, with its cover's id. */
    private static List<Map<String, Object>> youngMvVideos(Catalog catalog, JsonObject channel) {
        final List<Map<String, Object>> videos = new ArrayList<>();
        for (String cid : Catalog.texts(channel, "covers")) {
            for (JsonObject entry : Catalog.objects(catalog.find("covers", cid), "videos")) {
                final Map<String, Object> video = new LinkedHashMap<>();
                video.put("vid", Catalog.text(entry, "vid"));
                video.put("cid", cid);
                video.put("title", Catalog.text(entry, "title"));
                video.put("duration", Catalog.number(entry, "duration", 0));
                videos.add(video);
            }
        }
        return videos;
    }

    /** An answer with its "result": ret and code 0, or 1 where there is a failure message. */
    private static Map<String, Object> result(String failure) {
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", ProgramRoutes.resultHead(failure.isEmpty() ? 0 : 1, failure));
        return answer;
    }

    /**
     * upcoming_id -> that coming-soon list as MovieComingDataInfoRequest parses it: {"result":
     * {"ret", "code", "msg"}, "data": {"title", "start_index", "elem_list": [a movie each: its
     * cover's title, cid, year, actors (its stars' names) and trailer (first video), the entry's
     * area, genre and coming_time]}}. A list the catalog lacks gets code 1 and no data.
     */
    static Answer comingSoon(Request request, Catalog catalog) {
        final JsonObject upcoming = catalog.find("upcoming", request.param("upcoming_id"));
        final Map<String, Object> answer = result(upcoming == null ? "no coming-soon list " + request.param("upcoming_id") : "");
        if (upcoming == null) {
            return Answer.json(answer);
        }
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", Catalog.text(upcoming, "title"));
        data.put("start_index", Catalog.number(upcoming, "start_index", 0));
        final List<Object> movies = new ArrayList<>();
        for (JsonObject entry : Catalog.objects(upcoming, "movies")) {
            final JsonObject cover = catalog.find("covers", Catalog.text(entry, "cover"));
            if (cover == null) {
                continue;
            }
            final List<String> actors = new ArrayList<>();
            for (String star : Catalog.texts(cover, "stars")) {
                final JsonObject person = catalog.find("stars", star);
                if (person != null) {
                    actors.add(Catalog.text(person, "title"));
                }
            }
            final Map<String, Object> movie = new LinkedHashMap<>();
            movie.put("title", Catalog.text(cover, "title"));
            movie.put("cid", Catalog.text(cover, "id"));
            movie.put("year", Catalog.text(cover, "year"));
            movie.put("actors", String.join(" / ", actors));
            movie.put("area", Catalog.text(entry, "area"));
            movie.put("genre", Catalog.text(entry, "genre"));
            movie.put("coming_time", Catalog.text(entry, "coming_time"));
            final List<Object> trailers = new ArrayList<>();
            final List<JsonObject> videos = Catalog.objects(cover, "videos");
            if (!videos.isEmpty()) {
                final Map<String, Object> trailer = new LinkedHashMap<>();
                trailer.put("vid", Catalog.text(videos.get(0), "vid"));
                trailer.put("title", Catalog.text(videos.get(0), "title"));
                trailers.add(trailer);
            }
            movie.put("vid_list", trailers);
            movies.add(movie);
        }
        data.put("elem_list", movies);
        answer.put("data", data);
        return Answer.json(answer);
    }

    /**
     * The schedule page (DateListRequest): upcoming_id -> that coming-soon list by date, a section
     * for each coming_time (its title) with the covers coming then, in one page. A list the catalog
     * lacks gets ret 1.
     */
    static Answer dateList(Request request, Catalog catalog) {
        final DateListResp rsp = new DateListResp();
        rsp.data = new com.lanvenex.video.data.jce.DateList.PageContent();
        final JsonObject upcoming = catalog.find("upcoming", request.param("upcoming_id"));
        if (upcoming == null) {
            rsp.result = Jce.head(1, "no coming-soon list " + request.param("upcoming_id"));
            return Answer.jce(rsp);
        }
        final Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject movie : Catalog.objects(upcoming, "movies")) {
            final String time = Catalog.text(movie, "coming_time");
            final JsonObject day = days.computeIfAbsent(time, key -> {
                final JsonObject entry = new JsonObject();
                entry.addProperty("id", Catalog.text(upcoming, "id") + "_" + days.size());
                entry.addProperty("title", key);
                entry.add("items", new JsonArray());
                return entry;
            });
            day.getAsJsonArray("items").add("covers:" + Catalog.text(movie, "cover"));
        }
        rsp.data.curPageContent = new ArrayList<>();
        for (JsonObject day : days.values()) {
            rsp.data.curPageContent.add(HomeRoutes.section(catalog, day));
        }
        rsp.data.isEnd = true;
        rsp.result = Jce.head(0, "");
        return Answer.jce(rsp);
    }

    /**
     * The immersive rank page (RanklistPageRequest): ranklist_id (a rank site) -> the site's rank
     * lists, each its title and an element for each of its covers: the cover's poster, and its
     * rank, title, year, subtitle and stars as the element's detail; the page opens on the first
     * list and element of related_cid (a cover). A site the catalog lacks gets ret 1.
     */
    static Answer ranklistPage(Request request, Catalog catalog) {
        final Response rsp = new Response();
        rsp.data = new Page();
        final JsonObject site = catalog.find("rank_sites", request.param("ranklist_id"));
        if (site == null) {
            rsp.result = Jce.head(1, "no rank site " + request.param("ranklist_id"));
            return Answer.jce(rsp);
        }
        rsp.data.id = Catalog.text(site, "id");
        rsp.data.contents = new ArrayList<>();
        boolean related = false;
        for (JsonObject list : Catalog.objects(site, "lists")) {
            final Ranklist ranklist = new Ranklist();
            ranklist.id = Catalog.text(list, "id");
            ranklist.ranklist_title = Catalog.text(list, "title");
            ranklist.contents = new ArrayList<>();
            for (String reference : Catalog.texts(list, "items")) {
                final JsonObject cover = catalog.resolve(reference);
                final ItemInfo item = cover == null ? null : Items.item(Catalog.kindOf(reference), cover);
                if (item == null) {
                    continue;
                }
                final Element element = new Element();
                element.id = Catalog.text(cover, "id");
                element.list_block = new ListBlock();
                element.list_block.content = item;
                element.detail_block = new DetailBlock();
                element.detail_block.ranking_text = "No. " + (ranklist.contents.size() + 1);
                element.detail_block.main_title = Catalog.text(cover, "title");
                element.detail_block.second_title = Catalog.number(cover, "year", 0) + " " + Catalog.text(cover, "type");
                element.detail_block.third_title = Catalog.text(cover, "subtitle");
                final List<String> stars = new ArrayList<>();
                for (String star : Catalog.texts(cover, "stars")) {
                    final JsonObject entry = catalog.find("stars", star);
                    if (entry != null) {
                        stars.add(Catalog.text(entry, "title"));
                    }
                }
                element.detail_block.fourth_title = String.join(", ", stars);
                if (!related && element.id.equals(request.param("related_cid"))) {
                    related = true;
                    rsp.data.default_ranklist = rsp.data.contents.size();
                    ranklist.default_element = ranklist.contents.size();
                }
                ranklist.contents.add(element);
            }
            rsp.data.contents.add(ranklist);
        }
        rsp.result = Jce.head(0, "");
        return Answer.jce(rsp);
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

    /**
     * competition_id -> that competition's medal table: one module, its header row (row type 0)
     * and a row for each team, each a list of texts led by the rank. A competition the catalog lacks gets ret 1.
     */
    static Answer matchRank(Request request, Catalog catalog) {
        final MatchRankRsp rsp = new MatchRankRsp();
        final JsonObject table = catalog.find("medal_tables", request.param("competition_id"));
        if (table == null) {
            rsp.result = Jce.head(1, "no medal table " + request.param("competition_id"));
            return Answer.jce(rsp);
        }
        final MatchRankModule module = new MatchRankModule();
        module.strModuleTitle = Catalog.text(table, "title");
        module.vecModuleRow = new ArrayList<>();
        module.vecModuleRow.add(rankRow(0, Catalog.texts(table, "columns")));
        for (JsonObject team : Catalog.objects(table, "rows")) {
            module.vecModuleRow.add(rankRow(1, Catalog.texts(team, "cells")));
        }
        module.iModuleRowNum = module.vecModuleRow.size();
        rsp.result = Jce.head(0, "");
        rsp.data = new MatchRankPagePage();
        rsp.data.strCompetitionId = Catalog.text(table, "id");
        rsp.data.vecRankModule = new ArrayList<>();
        rsp.data.vecRankModule.add(module);
        rsp.data.iModuleNum = 1;
        rsp.data.vecRankMenu = new ArrayList<>();
        return Answer.jce(rsp);
    }

    private static ItemInfo rankRow(int rowType, List<String> cells) {
        final MatchRankModuleRow row = new MatchRankModuleRow();
        row.iRowType = rowType;
        row.vecRowItem = new ArrayList<>();
        for (String cell : cells) {
            final MatchRankRowItem item = new MatchRankRowItem();
            item.strItemText = cell;
            row.vecRowItem.add(item);
        }
        row.iRowItemNum = row.vecRowItem.size();
        row.iShowRowNum = 1;
        final ItemInfo info = new ItemInfo();
        info.view = Jce.view(14, 0, row);
        return info;
    }

    /**
     * The selection page of an area (req_type=spec, area_id): the area's sections, drawn as the
     * home page's. An area the catalog lacks gets ret 1.
     */
    static Answer area(Request request, Catalog catalog) {
        final SpecPageContentResp rsp = new SpecPageContentResp();
        final JsonObject area = catalog.find("areas", request.param("area_id"));
        if (area == null) {
            rsp.result = Jce.head(1, "no area " + request.param("area_id"));
            return Answer.jce(rsp);
        }
        final ChannelPageContent content = new ChannelPageContent();
        content.channelId = Catalog.text(area, "id");
        content.pagecontext = "";
        content.curPageContent = new ArrayList<>();
        for (JsonObject section : Catalog.objects(area, "sections")) {
            content.curPageContent.add(HomeRoutes.section(catalog, section));
        }
        content.commonInfo = new PageCommonInfo();
        content.commonInfo.isPageEnd = true;
        rsp.result = Jce.head(0, "");
        rsp.data = new SpecRespData();
        rsp.data.pageContent = content;
        return Answer.jce(rsp);
    }

    /**
     * The channel page's index (channel_id): its title, no filters, and its menus, each naming the data model
     * that loads it (index_type) and the url of its page on this server. A channel the catalog
     * lacks gets ret 1.
     */
    static Answer channelIndex(Request request, Catalog catalog) {
        final ListIndexData rsp = new ListIndexData();
        final JsonObject channel = catalog.find("channel_pages", request.param("channel_id"));
        if (channel == null) {
            rsp.result = Jce.head(1, "no channel page " + request.param("channel_id"));
            return Answer.jce(rsp);
        }
        rsp.data = new ListInfo();
        rsp.data.strId = Catalog.text(channel, "id");
        rsp.data.strTitle = Catalog.text(channel, "title");
        // the parts the page reads whatever the channel: no pay info, no title row, no single target
        rsp.data.stPayInfo = new ListPayInfo();
        rsp.data.stTitleRow = new RowInfo();
        rsp.data.stSingleTarget = new TargetInfo();
        rsp.data.mapCssFile = new HashMap<>();
        rsp.data.stListChannelFilter = new ListChannelFilter();
        rsp.data.stListChannelFilter.vecChannelFilter = new ArrayList<>();
        rsp.data.stMenuInfo = new MenuInfo();
        rsp.data.stMenuInfo.vecMenu = new ArrayList<>();
        for (JsonObject menu : Catalog.objects(channel, "menus")) {
            final MenuItem item = new MenuItem();
            item.strId = Catalog.text(menu, "id");
            item.strName = Catalog.text(menu, "name");
            item.index_type = Catalog.number(menu, "index_type", 0);
            item.hasTarget = 1;
            item.stTarget = new TargetInfo();
            item.stTarget.strNextParam = "http://" + request.header("Host") + Catalog.text(menu, "page");
            rsp.data.stMenuInfo.vecMenu.add(item);
        }
        rsp.result = Jce.head(0, "");
        return Answer.jce(rsp);
    }

    /**
     * A channel page's list (channel_id): a group for each of the catalog channel's sections, its
     * title and its items in lines of at most LIST_LINE_SIZE posters, all on one page. A channel
     * the catalog lacks gets ret 1.
     */
    static Answer listPage(Request request, Catalog catalog) {
        final ListPageResp rsp = new ListPageResp();
        final JsonObject channel = catalog.find("channels", request.param("channel_id"));
        if (channel == null) {
            rsp.result = Jce.head(1, "no channel " + request.param("channel_id"));
            return Answer.jce(rsp);
        }
        rsp.data = new ListPage();
        rsp.data.groups = new ArrayList<>();
        for (JsonObject section : Catalog.objects(channel, "sections")) {
            final ListGroup group = new ListGroup();
            group.group_id = Catalog.text(section, "id");
            final TitleViewInfo title = new TitleViewInfo();
            title.title = Catalog.text(section, "title");
            group.title = Jce.item(Jce.view(113, 0, title), null);
            group.lines = new ArrayList<>();
            for (String reference : Catalog.texts(section, "items")) {
                final JsonObject entry = catalog.resolve(reference);
                final ItemInfo item = entry == null ? null : Items.item(Catalog.kindOf(reference), entry);
                if (item == null) {
                    continue;
                }
                if (group.lines.isEmpty() || group.lines.get(group.lines.size() - 1).items.size() >= LIST_LINE_SIZE) {
                    final ListLine line = new ListLine();
                    line.items = new ArrayList<>();
                    group.lines.add(line);
                }
                final GridInfo grid = new GridInfo();
                grid.items = new ArrayList<>();
                grid.items.add(item);
                group.lines.get(group.lines.size() - 1).items.add(grid);
            }
            rsp.data.groups.add(group);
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
