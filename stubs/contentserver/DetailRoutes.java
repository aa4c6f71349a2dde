// Part of the content server stand-in (see ContentServer): the detail pages. Each answer is the
// page of the catalog entry that the request names (a cover by cover_id, ...); an id the catalog
// lacks gets a non-zero ret, which the page's request reads as failure.
package contentserver;

import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.comm_page.CommPageResp;
import com.lanvenex.video.data.jce.comm_page.PageContent;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.comm_page.SpecifyPageData;
import com.lanvenex.video.data.jce.pgc.PgcModuleInfo;
import com.lanvenex.video.data.jce.pgc.PgcPageDetailInfo;
import com.lanvenex.video.data.jce.comm_page.TopicPicPageData;
import com.lanvenex.video.data.jce.liveDetails.Head;
import com.lanvenex.video.data.jce.updateMatchState.MatchUpdate;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.lanvenex.video.data.jce.updateMatchState.TvGetMatchInfoResp;
import com.lanvenex.video.data.jce.liveDetails.LivePollingResp;
import com.lanvenex.video.data.jce.liveDetails.PollingInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailResp;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailGroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailSectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailStarHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailResp;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailResp;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchTeamInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailProfileViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailResp;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailResp;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayFloatingPlayerWindow;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DetailRoutes {
    /** Line types of the detail page's rows: the cover header and the episode list. */
    static final int LINE_COVER_HEADER = 1003;
    static final int LINE_VIDEO_LIST = 1005;
    /** The video page's header row (VideoDetailHeaderViewInfo). */
    static final int LINE_VIDEO_HEADER = 1011;
    /** The star page's header row (DetailStarHeaderViewInfo) and its profile item. */
    static final int LINE_STAR_HEADER = 1007;
    static final int VIEW_STAR_PROFILE = 130;
    /** The live page's header item (LiveDetailHeaderViewInfo) and the match page's header. */
    static final int VIEW_LIVE_HEADER = 127;
    static final int LINE_MATCH_HEADER = 1014;
    static final int VIEW_MATCH_HEADER = 147;
    /** View types of their items (CoverHeaderViewInfo, VideoDataListViewInfo). */
    static final int VIEW_COVER_HEADER = 126;
    static final int VIEW_VIDEO_LIST = 128;
    /** A header button: the logo-text view type and its button style (LogoTextRectW147H140ViewModel). */
    static final int VIEW_LOGO_TEXT = 114;
    static final int LOGO_TEXT_BUTTON = 17;

    private DetailRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/cover_details/cover_detail_waterfall", DetailRoutes::cover);
        routes.put("/i-tvbin/qtv_video/video_detail/get_video_detail", DetailRoutes::video);
        routes.put("/i-tvbin/qtv_video/star/get_star_detail_new", DetailRoutes::star);
        routes.put("/i-tvbin/qtv_video/live_details/live_detail_waterfall", DetailRoutes::live);
        routes.put("/i-tvbin/qtv_video/live_details/live_polling", DetailRoutes::livePolling);
        routes.put("/i-tvbin/qtv_video/match/match_detail_waterfall", DetailRoutes::match);
        routes.put("/i-tvbin/qtv_video/match/get_match_info", DetailRoutes::matchInfo);
        routes.put("/i-tvbin/qtv_video/pgc/get_pgc_page", DetailRoutes::pgc);
        routes.put("/i-tvbin/qtv_video/pages/comm_page", DetailRoutes::commPage);
    }

    /** cover_id -> that cover's page: its control info, a header row and its episode row. */
    static Answer cover(Request request, Catalog catalog) {
        final CoverDetailResp resp = new CoverDetailResp();
        final String coverId = request.param("cover_id");
        final JsonObject cover = catalog.find("covers", coverId);
        if (cover == null) {
            resp.result = Jce.head(1, "no cover " + coverId);
            return Answer.jce(resp);
        }
        final CoverDetailPageContent content = new CoverDetailPageContent();
        content.coverControlInfo = new CoverControlInfo();
        content.coverControlInfo.coverId = coverId;
        content.coverControlInfo.title = Catalog.text(cover, "title");
        content.coverControlInfo.imageUrl = Catalog.text(cover, "pic");
        content.curPageContent = new ArrayList<>();
        content.pageContext = "";
        content.statusBarAdKey = "";

        final CoverHeaderViewInfo header = new CoverHeaderViewInfo();
        header.coverId = coverId;
        header.title = Catalog.text(cover, "title");
        header.subTitle = Catalog.text(cover, "subtitle");
        header.description = Catalog.text(cover, "description");
        header.imageUrl = Catalog.text(cover, "pic");
        header.starInfos = new ArrayList<>();
        for (String starId : Catalog.texts(cover, "stars")) {
            final JsonObject star = catalog.find("stars", starId);
            if (star != null) {
                final StarInfo info = new StarInfo();
                info.starId = Long.parseLong(starId);
                info.starName = Catalog.text(star, "title");
                info.action = Items.actionOf("stars", star);
                header.starInfos.add(info);
            }
        }
        // the header's buttons (HeaderFuncBtnListViewModel): Play, a logo-text button whose play
        // click (99) the page turns into its full-screen action
        final LogoTextViewInfo play = new LogoTextViewInfo();
        play.mainText = "Play";
        header.buttonList = new ArrayList<>(List.of(Jce.item(Jce.view(VIEW_LOGO_TEXT, LOGO_TEXT_BUTTON, play),
                Jce.action(99, "cover_id", coverId))));

        final VideoDataListViewInfo list = new VideoDataListViewInfo();
        list.cid = coverId;
        list.listTitle = Catalog.text(cover, "title");
        list.videoUIInfo = new VideoUIInfo();
        list.videoList = new ArrayList<>();
        for (JsonObject entry : Catalog.objects(cover, "videos")) {
            list.videoList.add(video(coverId, entry, list.videoList.size()));
        }

        final GroupInfo group = new GroupInfo();
        group.groupId = coverId + "_info";
        group.showTitle = false;
        group.lines = new ArrayList<>();
        group.lines.add(line(coverId + "_header", group.groupId, LINE_COVER_HEADER,
                Jce.item(Jce.view(VIEW_COVER_HEADER, 0, header), null)));
        // no group id on the cover's own episode list: the player takes a list's group id as its
        // data source (VideoDataListModel.getVid), which files history and follows under no cover
        group.lines.add(line(coverId + "_videos", "", LINE_VIDEO_LIST,
                Jce.item(Jce.view(VIEW_VIDEO_LIST, 0, list), null)));
        final SectionInfo section = new SectionInfo();
        section.sectionId = group.groupId;
        section.groups = new ArrayList<>();
        section.groups.add(group);
        content.sections = new ArrayList<>();
        content.sections.add(section);

        resp.result = Jce.head(0, "");
        resp.data = content;
        return Answer.jce(resp);
    }

    /**
     * vid -> that video's page: the video as the page's header card, and its cover's videos as
     * the header's list. The video is looked up in the catalog's covers.
     */
    static Answer video(Request request, Catalog catalog) {
        final VideoDetailResp resp = new VideoDetailResp();
        final String vid = request.param("vid");
        JsonObject cover = null;
        JsonObject entry = null;
        for (JsonObject candidate : catalog.list("covers")) {
            for (JsonObject video : Catalog.objects(candidate, "videos")) {
                if (Catalog.text(video, "vid").equals(vid)) {
                    cover = candidate;
                    entry = video;
                }
            }
        }
        if (entry == null) {
            resp.result = Jce.head(1, "no video " + vid);
            return Answer.jce(resp);
        }
        final String coverId = Catalog.text(cover, "id");
        final VideoDetailHeaderViewInfo header = new VideoDetailHeaderViewInfo();
        header.header = new FeedsCardViewInfo();
        header.header.title = Catalog.text(entry, "title");
        header.header.subtitle = Catalog.text(cover, "title");
        header.header.posterUrl = Catalog.text(cover, "pic");
        header.header.video = video(coverId, entry, 0);
        header.header.smallButtons = new ArrayList<>();
        header.header.functionButtons = new ArrayList<>();
        header.header.hiddenButtons = new ArrayList<>();
        final TitleViewInfo title = new TitleViewInfo();
        title.title = Catalog.text(cover, "title");
        header.title = Jce.item(Jce.view(113, 0, title), null);
        header.videoList = new VideoDataListViewInfo();
        header.videoList.cid = coverId;
        header.videoList.listTitle = Catalog.text(cover, "title");
        header.videoList.videoUIInfo = new VideoUIInfo();
        header.videoList.videoList = new ArrayList<>();
        for (JsonObject video : Catalog.objects(cover, "videos")) {
            header.videoList.videoList.add(video(coverId, video, header.videoList.videoList.size()));
        }

        final DetailGroupInfo group = new DetailGroupInfo();
        group.groupId = vid + "_info";
        group.showTitle = false;
        group.lines = new ArrayList<>();
        group.lines.add(line(vid + "_header", group.groupId, LINE_VIDEO_HEADER,
                Jce.item(Jce.view(0, 0, header), null)));
        final DetailSectionInfo section = new DetailSectionInfo();
        section.sectionId = group.groupId;
        section.realGroups = new ArrayList<>(List.of(group));

        final VideoDetailPageContent content = new VideoDetailPageContent();
        content.curPageContent = new ArrayList<>(List.of(section));
        content.pageContext = "";
        content.relatedCid = coverId;
        content.controlInfo = new VideoControlInfo();
        content.controlInfo.videoId = vid;
        content.controlInfo.videoTitle = Catalog.text(entry, "title");
        resp.result = Jce.head(0, "");
        resp.data = content;
        return Answer.jce(resp);
    }

    /**
     * name_id -> that star's page: a header row (the star's name and picture), the star's
     * profile and a row of the covers the star is in.
     */
    static Answer star(Request request, Catalog catalog) {
        final StarDetailResp resp = new StarDetailResp();
        final String nameId = request.param("name_id");
        final JsonObject star = catalog.find("stars", nameId);
        if (star == null) {
            resp.result = Jce.head(1, "no star " + nameId);
            return Answer.jce(resp);
        }
        final DetailStarHeaderViewInfo header = new DetailStarHeaderViewInfo();
        header.nameId = nameId;
        header.title = Catalog.text(star, "title");
        header.imageUrl = Catalog.text(star, "pic");
        final StarDetailProfileViewInfo profile = new StarDetailProfileViewInfo();
        profile.shortDesc = Catalog.text(star, "subtitle");
        profile.description = Catalog.text(star, "description");

        final DetailGroupInfo group = new DetailGroupInfo();
        group.groupId = nameId + "_info";
        group.showTitle = false;
        group.lines = new ArrayList<>();
        group.lines.add(line(nameId + "_header", group.groupId, LINE_STAR_HEADER,
                Jce.item(Jce.view(0, 0, header), null)));
        group.lines.add(line(nameId + "_profile", group.groupId, 0,
                Jce.item(Jce.view(VIEW_STAR_PROFILE, 0, profile), null)));
        final DetailSectionInfo section = new DetailSectionInfo();
        section.sectionId = group.groupId;
        section.realGroups = new ArrayList<>(List.of(group));

        final JsonObject works = new JsonObject();
        works.addProperty("id", nameId + "_works");
        works.addProperty("title", Catalog.text(star, "title"));
        final com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        for (JsonObject cover : catalog.list("covers")) {
            if (Catalog.texts(cover, "stars").contains(nameId)) {
                items.add("covers:" + Catalog.text(cover, "id"));
            }
        }
        works.add("items", items);

        final StarDetailPageContent content = new StarDetailPageContent();
        content.controlInfo = new StarDetailControlInfo();
        content.controlInfo.name_id = nameId;
        content.controlInfo.starname = Catalog.text(star, "title");
        content.curPageContent = new ArrayList<>(List.of(section, detailSection(HomeRoutes.section(catalog, works))));
        content.pageContext = "";
        resp.result = Jce.head(0, "");
        resp.data = content;
        return Answer.jce(resp);
    }

    /** pid -> that live item's page: its control info and a header row with its title and text. */
    static Answer live(Request request, Catalog catalog) {
        final LiveDetailResp resp = new LiveDetailResp();
        final String pid = request.param("pid");
        final JsonObject live = catalog.find("lives", pid);
        if (live == null) {
            resp.result = Jce.head(1, "no live " + pid);
            return Answer.jce(resp);
        }
        final LiveDetailHeaderViewInfo header = new LiveDetailHeaderViewInfo();
        header.pid = pid;
        header.title = Catalog.text(live, "title");
        header.subTitle = Catalog.text(live, "subtitle");
        header.description = Catalog.text(live, "description");
        header.imageUrl = Catalog.text(live, "pic");

        final LiveDetailPageContent content = new LiveDetailPageContent();
        content.liveControlInfo = new LiveControlInfo();
        content.liveControlInfo.pid = pid;
        content.liveControlInfo.title = Catalog.text(live, "title");
        content.liveControlInfo.backgroundUrl = Catalog.text(live, "pic");
        content.liveControlInfo.start_time = "";
        content.liveControlInfo.end_time = "";
        content.liveControlInfo.live_tips = "";
        content.liveControlInfo.highlight_tips = "";
        content.liveControlInfo.pic_tag = "";
        content.liveControlInfo.live_type = "";
        content.curPageContent = new ArrayList<>(List.of(headerSection(pid, LINE_COVER_HEADER,
                Jce.item(Jce.view(VIEW_LIVE_HEADER, 0, header), null))));
        content.pageContext = "";
        content.statusBarAdKey = "";
        resp.result = Jce.head(0, "");
        resp.data = content;
        return Answer.jce(resp);
    }

    /** pid -> that live item's state as the page polls it (its title; the next poll in a minute). */
    static Answer livePolling(Request request, Catalog catalog) {
        final LivePollingResp resp = new LivePollingResp();
        final String pid = request.param("pid");
        final JsonObject live = catalog.find("lives", pid);
        resp.result = new Head();
        resp.result.msg = "";
        if (live == null) {
            resp.result.ret = 1;
            resp.result.msg = "no live " + pid;
            return Answer.jce(resp);
        }
        resp.data = new PollingInfo();
        resp.data.pid = pid;
        resp.data.title = Catalog.text(live, "title");
        resp.data.s_title = Catalog.text(live, "subtitle");
        resp.data.polling_interval = 60;
        return Answer.jce(resp);
    }

    /**
     * match_id (of competition_id) -> that match's page: its control info and a header row with
     * the two teams and their scores.
     */
    static Answer match(Request request, Catalog catalog) {
        final MatchDetailResp resp = new MatchDetailResp();
        final String matchId = request.param("match_id");
        final JsonObject match = catalog.find("matches", matchId);
        if (match == null || !Catalog.text(match, "competition").equals(request.param("competition_id"))) {
            resp.result = Jce.head(1, "no match " + matchId);
            return Answer.jce(resp);
        }
        final String competitionId = Catalog.text(match, "competition");
        final MatchHeaderViewInfo header = new MatchHeaderViewInfo();
        header.competitionId = competitionId;
        header.matchId = matchId;
        header.title = Catalog.text(match, "title");
        header.subTitle = Catalog.text(match, "subtitle");
        header.matchCardInfo = new MatchCardViewInfo();
        header.matchCardInfo.matchDesc = Catalog.text(match, "subtitle");
        header.matchCardInfo.leftTeamInfo = team(match, "home");
        header.matchCardInfo.rightTeamInfo = team(match, "away");
        header.buttonList = new ArrayList<>();

        final MatchDetailPageContent content = new MatchDetailPageContent();
        content.matchControlInfo = new MatchControlInfo();
        content.matchControlInfo.matchId = matchId;
        content.matchControlInfo.competitionId = competitionId;
        content.matchControlInfo.pid = matchId;
        content.matchControlInfo.title = Catalog.text(match, "title");
        content.curPageContent = new ArrayList<>(List.of(headerSection(matchId, LINE_MATCH_HEADER,
                Jce.item(Jce.view(VIEW_MATCH_HEADER, 0, header), null))));
        content.pageContext = "";
        resp.result = Jce.head(0, "");
        resp.data = content;
        return Answer.jce(resp);
    }

    /** match_id (of competition_id) -> that match's state as the page polls it: teams and goals. */
    static Answer matchInfo(Request request, Catalog catalog) {
        final TvGetMatchInfoResp resp = new TvGetMatchInfoResp();
        final String matchId = request.param("match_id");
        final JsonObject match = catalog.find("matches", matchId);
        if (match == null || !Catalog.text(match, "competition").equals(request.param("competition_id"))) {
            resp.result = Jce.head(1, "no match " + matchId);
            return Answer.jce(resp);
        }
        final SingleMatchUpdate update = new SingleMatchUpdate();
        update.strMatchId = matchId;
        update.strCompetitionId = Catalog.text(match, "competition");
        update.strLeftName = Catalog.text(match, "home");
        update.strRightName = Catalog.text(match, "away");
        update.strLeftGoal = String.valueOf(Catalog.number(match, "homeScore", 0));
        update.strRightGoal = String.valueOf(Catalog.number(match, "awayScore", 0));
        update.strMatchDesc = Catalog.text(match, "subtitle");
        update.vecScore = new ArrayList<>();
        resp.result = Jce.head(0, "");
        resp.data = new MatchUpdate();
        resp.data.vecMatchUpdate = new ArrayList<>(List.of(update));
        resp.data.iUpdDuration = 60;
        return Answer.jce(resp);
    }

    private static MatchTeamInfo team(JsonObject match, String side) {
        final MatchTeamInfo team = new MatchTeamInfo();
        team.id = Catalog.text(match, side);
        team.name = Catalog.text(match, side);
        team.score = String.valueOf(Catalog.number(match, side + "Score", 0));
        return team;
    }

    /** A detail section of one group with a single header row. */
    static DetailSectionInfo headerSection(String id, int lineType, ItemInfo item) {
        final DetailGroupInfo group = new DetailGroupInfo();
        group.groupId = id + "_info";
        group.showTitle = false;
        group.lines = new ArrayList<>(List.of(line(id + "_header", group.groupId, lineType, item)));
        final DetailSectionInfo section = new DetailSectionInfo();
        section.sectionId = group.groupId;
        section.realGroups = new ArrayList<>(List.of(group));
        return section;
    }

    /**
     * pgc_id -> that creator's page: the first section's title item carries the creator's name,
     * description and pictures, and its lines the creator's covers as posters (module type 1, the
     * video list).
     */
    static Answer pgc(Request request, Catalog catalog) {
        final CommPageResp resp = new CommPageResp();
        final String pgcId = request.param("pgc_id");
        final JsonObject pgc = catalog.find("pgcs", pgcId);
        if (pgc == null) {
            resp.result = Jce.head(1, "no pgc " + pgcId);
            return Answer.jce(resp);
        }
        final SectionInfo section = new SectionInfo();
        section.sectionId = pgcId + "_videos";
        section.titleItem = new ItemInfo();
        section.titleItem.extraData = new HashMap<>();
        section.titleItem.extraData.put("title", Jce.value(Catalog.text(pgc, "title")));
        section.titleItem.extraData.put("desc", Jce.value(Catalog.text(pgc, "description")));
        section.titleItem.extraData.put("avatar", Jce.value(Catalog.text(pgc, "pic")));
        section.titleItem.extraData.put("auth_logo", Jce.value(Catalog.text(pgc, "auth_logo")));
        section.groups = new ArrayList<>(List.of(posterGroup(section.sectionId, catalog, Catalog.texts(pgc, "covers"))));

        final PgcPageDetailInfo detail = new PgcPageDetailInfo();
        detail.moduleInfo = new PgcModuleInfo();
        detail.moduleInfo.moduleType = 1;
        final PageData page = new PageData();
        page.pageID = pgcId;
        page.specifyPageData = new SpecifyPageData(detail.toByteArray("UTF-8"));
        page.pageContent = new PageContent();
        page.pageContent.sections = new ArrayList<>(List.of(section));
        page.pageContent.isEnd = true;
        resp.result = Jce.head(0, "");
        resp.pageData = page;
        return Answer.jce(resp);
    }

    /**
     * The common page of an action, by pageid: 6 is the cover set (topic) page, topic_id -> that
     * topic: its title item (title, background_pic) and second title in the page's TopicPicPageData,
     * its covers as posters; 293 is the daily recommendation page (dailyPage); 120 and 124 are the
     * short video list pages (ShortRoutes.topicPage). Another page id, or
     * a topic the catalog lacks, gets ret 1. The popup page's ids, 245 and 247, get the popup's page
     * (PopupRoutes.page).
     */
    static Answer commPage(Request request, Catalog catalog) {
        final CommPageResp resp = new CommPageResp();
        final String pageId = request.param("pageid");
        if ("245".equals(pageId) || "247".equals(pageId)) {
            return PopupRoutes.page(request, catalog);
        }
        if ("293".equals(pageId)) {
            return dailyPage(catalog);
        }
        if ("120".equals(pageId) || "124".equals(pageId)) {
            return ShortRoutes.topicPage(request, catalog);
        }
        final String topicId = request.param("topic_id");
        final JsonObject topic = "6".equals(pageId) ? catalog.find("topics", topicId) : null;
        if (topic == null) {
            resp.result = Jce.head(1, "no page " + pageId + " for " + topicId);
            return Answer.jce(resp);
        }
        final TopicPicPageData header = new TopicPicPageData();
        header.title = new ItemInfo();
        header.title.extraData = new HashMap<>();
        header.title.extraData.put("title", Jce.value(Catalog.text(topic, "title")));
        header.title.extraData.put("background_pic", Jce.value(Catalog.text(topic, "pic")));
        header.secondTitle = Catalog.text(topic, "description");
        final SectionInfo section = new SectionInfo();
        section.sectionId = topicId + "_covers";
        section.groups = new ArrayList<>(List.of(posterGroup(section.sectionId, catalog, Catalog.texts(topic, "covers"))));
        final PageData page = new PageData();
        page.pageID = pageId;
        page.specifyPageData = new SpecifyPageData(header.toByteArray("UTF-8"));
        page.pageContent = new PageContent();
        page.pageContent.sections = new ArrayList<>(List.of(section));
        page.pageContent.isEnd = true;
        resp.result = Jce.head(0, "");
        resp.pageData = page;
        return Answer.jce(resp);
    }

    /**
     * The daily recommendation page (pageid 293): a section for each day of the catalog's
     * daily_recommend list, whose first grid carries the day's cover as its floating grid (date,
     * title, subtitle, length, the first video to play, the description as the player window's
     * title) and a Details button that opens the cover's page.
     */
    static Answer dailyPage(Catalog catalog) {
        final PageData page = new PageData();
        page.pageID = "293";
        page.pageContent = new PageContent();
        page.pageContent.sections = new ArrayList<>();
        page.pageContent.isEnd = true;
        for (JsonObject day : catalog.list("daily_recommend")) {
            final JsonObject cover = catalog.find("covers", Catalog.text(day, "cover"));
            final List<JsonObject> videos = cover == null ? List.of() : Catalog.objects(cover, "videos");
            if (videos.isEmpty()) {
                continue;
            }
            final VideoPlayFloatingGrid floating = new VideoPlayFloatingGrid();
            floating.cid = Catalog.text(cover, "id");
            floating.vid = Catalog.text(videos.get(0), "vid");
            floating.date = Catalog.text(day, "date");
            floating.mainTitle = Catalog.text(cover, "title");
            floating.secondTitle = Catalog.text(cover, "subtitle");
            floating.thirdaryTitle = Catalog.number(videos.get(0), "duration", 0) / 60 + " min";
            floating.playerWindow = new VideoPlayFloatingPlayerWindow();
            floating.playerWindow.secondTitle = Catalog.text(cover, "description");
            final LogoTextViewInfo details = new LogoTextViewInfo();
            details.mainText = "Details";
            final GridInfo grid = new GridInfo();
            grid.specGridView = Jce.item(Jce.view(0, 0, floating), null);
            grid.items = new ArrayList<>(List.of(Jce.item(Jce.view(VIEW_LOGO_TEXT, 0, details),
                    Items.actionOf("covers", cover))));
            page.pageContent.sections.add(gridSection("daily_" + floating.cid, grid));
        }
        final CommPageResp resp = new CommPageResp();
        resp.result = Jce.head(0, "");
        resp.pageData = page;
        return Answer.jce(resp);
    }

    /** A group of one row of the given covers as posters. */
    static GroupInfo posterGroup(String groupId, Catalog catalog, List<String> coverIds) {
        final GridInfo grid = new GridInfo();
        grid.items = new ArrayList<>();
        for (String coverId : coverIds) {
            final JsonObject cover = catalog.find("covers", coverId);
            if (cover != null) {
                grid.items.add(Items.item("covers", cover));
            }
        }
        final ComponentInfo component = new ComponentInfo();
        component.grids = new ArrayList<>(List.of(grid));
        final LineInfo line = new LineInfo();
        line.lineId = groupId + "_line";
        line.groupId = groupId;
        line.lineFillInfo = new LineFillInfo();
        line.components = new ArrayList<>(List.of(component));
        final GroupInfo group = new GroupInfo();
        group.groupId = groupId;
        group.lines = new ArrayList<>(List.of(line));
        return group;
    }

    /** A home section as a detail page's section (its groups as the detail groups). */
    static DetailSectionInfo detailSection(SectionInfo home) {
        final DetailSectionInfo section = new DetailSectionInfo();
        section.sectionId = home.sectionId;
        section.realGroups = new ArrayList<>();
        for (GroupInfo group : home.groups) {
            final DetailGroupInfo detail = new DetailGroupInfo();
            detail.groupId = group.groupId;
            detail.showTitle = group.showTitle;
            detail.titleItem = group.titleItem;
            detail.lines = group.lines;
            section.realGroups.add(detail);
        }
        return section;
    }

    /** A catalog video as the app's video struct, at that index of its cover's list. */
    static Video video(String coverId, JsonObject entry, int index) {
        final Video video = new Video();
        video.vid = Catalog.text(entry, "vid");
        video.title = Catalog.text(entry, "title");
        video.duration = String.valueOf(Catalog.number(entry, "duration", 0));
        video.index = index;
        video.belongedCid = coverId;
        video.isTrailor = false;
        video.iPositive = 1;
        // an episode, not a preview of another cover (the jce default is true)
        video.isPrePlayVid = false;
        return video;
    }

    /** A section of one row holding one grid, the section, its group and row named by the id. */
    static SectionInfo gridSection(String id, GridInfo grid) {
        final ComponentInfo component = new ComponentInfo();
        component.grids = new ArrayList<>(List.of(grid));
        final LineInfo line = new LineInfo();
        line.lineId = id;
        line.lineFillInfo = new LineFillInfo();
        line.components = new ArrayList<>(List.of(component));
        final GroupInfo group = new GroupInfo();
        group.groupId = id;
        group.lines = new ArrayList<>(List.of(line));
        final SectionInfo section = new SectionInfo();
        section.sectionId = id;
        section.groups = new ArrayList<>(List.of(group));
        return section;
    }

    /** A row of one item. */
    static LineInfo line(String lineId, String groupId, int lineType, ItemInfo item) {
        final GridInfo grid = new GridInfo();
        grid.items = new ArrayList<>(List.of(item));
        final ComponentInfo component = new ComponentInfo();
        component.grids = new ArrayList<>(List.of(grid));
        final LineInfo line = new LineInfo();
        line.lineId = lineId;
        line.groupId = groupId;
        line.lineType = lineType;
        line.lineFillInfo = new LineFillInfo();
        line.components = new ArrayList<>(List.of(component));
        return line;
    }
}
