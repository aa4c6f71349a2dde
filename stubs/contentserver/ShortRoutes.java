// Part of the content server stand-in (see ContentServer): the short video feed, the short video
// list pages (comm_page 120 and 124, topicPage) and the video lists of covers played in turn
// (player_cover_videos). A page of a
// short video list (short_video_list, req_type=page) from the catalog's short_video_lists, each
// video a feed card; the feed's played-video report (req_type=report) is acknowledged.
package contentserver;

import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.baseCommObj.Cover;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.comm_page.CommPageResp;
import com.lanvenex.video.data.jce.comm_page.PageContent;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.shortVideoList.PagePostEcho;
import com.lanvenex.video.data.jce.shortVideoList.ReportPostEcho;
import com.lanvenex.video.data.jce.shortVideoList.ShortVideoListPageResp;
import com.lanvenex.video.data.jce.shortVideoList.ShortVideoListReportResp;
import com.lanvenex.video.data.jce.shortVideoList.VideoList;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardDetail;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListResp;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShortRoutes {
    /** The view type of a feed card (ViewTypeConverter: HomeFeedsCardViewModelV2). */
    static final int FEEDS_CARD = 14;

    private ShortRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/short_video/short_video_list", ShortRoutes::shortVideoList);
        routes.put("/i-tvbin/qtv_video/video_detail/player_cover_videos", ShortRoutes::coverVideos);
    }

    /** The list whose channel_id and index_id the request names, or null. */
    static JsonObject list(Catalog catalog, Request request) {
        for (JsonObject list : catalog.list("short_video_lists")) {
            if (Catalog.text(list, "channel_id").equals(request.param("channel_id"))
                    && Catalog.text(list, "index_id").equals(request.param("index_id"))) {
                return list;
            }
        }
        return null;
    }

    /**
     * req_type=page: channel_id, index_id -> the list's title and its videos from page_start
     * (page_size of them) as feed cards; next_page_start -1 after the last. req_type=report: the
     * echo with reporting on. A list the catalog lacks gets ret 1.
     */
    static Answer shortVideoList(Request request, Catalog catalog) {
        final JsonObject list = list(catalog, request);
        if ("report".equals(request.param("req_type"))) {
            final ShortVideoListReportResp report = new ShortVideoListReportResp();
            report.result = Jce.head(list == null ? 1 : 0, list == null ? "no list" : "");
            report.data = new ReportPostEcho(new byte[0], new ArrayList<>(), 1);
            return Answer.jce(report);
        }
        final ShortVideoListPageResp resp = new ShortVideoListPageResp();
        if (list == null) {
            resp.result = Jce.head(1, "no short video list " + request.param("channel_id") + "/"
                    + request.param("index_id"));
            return Answer.jce(resp);
        }
        final List<JsonObject> videos = Catalog.objects(list, "videos");
        final int start = Math.max(0, request.intParam("page_start", 0));
        final int end = Math.min(videos.size(), start + Math.max(1, request.intParam("page_size", 32)));
        final VideoList page = new VideoList();
        page.channel_id = Catalog.text(list, "channel_id");
        page.index_id = Catalog.number(list, "index_id", 0);
        page.title = Catalog.text(list, "title");
        page.cur_page_start = start;
        page.next_page_start = end < videos.size() ? end : -1;
        page.feeds_videos = new ArrayList<>();
        for (int i = start; i < end; i++) {
            page.feeds_videos.add(card(videos.get(i)));
        }
        page.post_echo = new PagePostEcho(new byte[0], new byte[0], new ArrayList<>(), "", 1);
        resp.result = Jce.head(0, "");
        resp.data = page;
        return Answer.jce(resp);
    }

    /**
     * The common page of a short video list (comm_page pageid 120, a topic: its channel_id and
     * index_id name the list; pageid 124, the videos related to one: the list that holds its vid,
     * focused on it): a section for each video, whose first grid (grid mode 32, as
     * TopicListPlayModel reads it) carries the video's playable id and title and an item whose
     * action names the vid. A list the catalog lacks gets ret 1.
     */
    static Answer topicPage(Request request, Catalog catalog) {
        final String pageId = request.param("pageid");
        final String vid = request.param("vid");
        JsonObject list = "120".equals(pageId) ? list(catalog, request) : null;
        int focus = -1;
        for (JsonObject candidate : "124".equals(pageId) ? catalog.list("short_video_lists") : List.<JsonObject>of()) {
            final List<JsonObject> videos = Catalog.objects(candidate, "videos");
            for (int i = 0; i < videos.size() && list == null; i++) {
                if (Catalog.text(videos.get(i), "vid").equals(vid)) {
                    list = candidate;
                    focus = i;
                }
            }
        }
        final CommPageResp resp = new CommPageResp();
        if (list == null) {
            resp.result = Jce.head(1, "no short video list for page " + pageId);
            return Answer.jce(resp);
        }
        final PageData page = new PageData();
        page.pageID = pageId;
        page.pageContent = new PageContent();
        page.pageContent.sections = new ArrayList<>();
        page.pageContent.isEnd = true;
        page.pageContent.defaultFocusSectionIdx = focus;
        for (JsonObject entry : Catalog.objects(list, "videos")) {
            final PlayerCardGrid card = new PlayerCardGrid();
            card.playableID = new PlayableID();
            card.playableID.vid = Catalog.text(entry, "vid");
            card.detailInfo = new PlayerCardDetail();
            card.detailInfo.mainText = Catalog.text(entry, "title");
            card.detailInfo.pic = Catalog.text(entry, "pic");
            final GridInfo item = new GridInfo();
            item.items = new ArrayList<>(List.of(Jce.item(null, Jce.action(0, "vid", card.playableID.vid))));
            final GridInfo grid = new GridInfo();
            grid.gridMode = 32;
            grid.specGridView = Jce.item(Jce.view(0, 0, card), null);
            grid.subGrids = new ArrayList<>(List.of(item));
            page.pageContent.sections.add(DetailRoutes.gridSection(card.playableID.vid, grid));
        }
        resp.result = Jce.head(0, "");
        resp.pageData = page;
        return Answer.jce(resp);
    }

    /**
     * A cover's video list for a player that plays covers in turn (SimpleVideoDataListRequest): cid
     * -> the cover (cid, title, c_type) and its videos, as the detail page's list; a cover the
     * catalog lacks gets ret 1.
     */
    static Answer coverVideos(Request request, Catalog catalog) {
        final String cid = request.param("cid");
        final JsonObject cover = catalog.find("covers", cid);
        final VideoDataListResp resp = new VideoDataListResp();
        if (cover == null) {
            resp.result = Jce.head(1, "no cover " + cid);
            return Answer.jce(resp);
        }
        final VideoDataListViewInfo list = new VideoDataListViewInfo();
        list.cid = cid;
        list.listTitle = Catalog.text(cover, "title");
        list.videoUIInfo = new VideoUIInfo();
        list.coverInfo = new Cover();
        list.coverInfo.cid = cid;
        list.coverInfo.title = list.listTitle;
        list.coverInfo.cType = PlayRoutes.coverType(Catalog.text(cover, "type"));
        list.videoList = new ArrayList<>();
        for (JsonObject entry : Catalog.objects(cover, "videos")) {
            list.videoList.add(DetailRoutes.video(cid, entry, list.videoList.size()));
        }
        resp.result = Jce.head(0, "");
        resp.data = list;
        return Answer.jce(resp);
    }

    /**
     * A video as a feed card: its vid, title and length, its title and picture on the card; it
     * plays in the card.
     */
    static ItemInfo card(JsonObject entry) {
        final Video video = new Video();
        video.vid = Catalog.text(entry, "vid");
        video.title = Catalog.text(entry, "title");
        video.duration = String.valueOf(Catalog.number(entry, "duration", 0));
        video.imgUrl = Catalog.text(entry, "pic");
        // a video of its own, not a preview of another (the jce default is true)
        video.isPrePlayVid = false;
        final FeedsCardViewInfo info = new FeedsCardViewInfo();
        info.video = video;
        info.title = video.title;
        info.subtitle = Catalog.text(entry, "subtitle");
        info.posterUrl = video.imgUrl;
        info.smallButtons = new ArrayList<>();
        info.functionButtons = new ArrayList<>();
        info.hiddenButtons = new ArrayList<>();
        final ItemInfo item = Jce.item(Jce.view(FEEDS_CARD, 0, info), null);
        // the card plays its video in its own window (BaseFeedsCardViewModel reads this extra)
        item.extraData.put("extra_data_key.is_support_tiny_play", Jce.value(true));
        return item;
    }
}
