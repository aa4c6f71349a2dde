// Part of the content server stand-in (see ContentServer): the detail pages. Each answer is the
// page of the catalog entry that the request names (a cover by cover_id, ...); an id the catalog
// lacks gets a non-zero ret, which the page's request reads as failure.
package contentserver;

import com.google.gson.JsonObject;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailResp;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailGroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailSectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailStarHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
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
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;

import java.util.ArrayList;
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
    /** View types of their items (CoverHeaderViewInfo, VideoDataListViewInfo). */
    static final int VIEW_COVER_HEADER = 126;
    static final int VIEW_VIDEO_LIST = 128;

    private DetailRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/cover_details/cover_detail_waterfall", DetailRoutes::cover);
        routes.put("/i-tvbin/qtv_video/video_detail/get_video_detail", DetailRoutes::video);
        routes.put("/i-tvbin/qtv_video/star/get_star_detail_new", DetailRoutes::star);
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
        group.lines.add(line(coverId + "_videos", group.groupId, LINE_VIDEO_LIST,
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
        return video;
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
