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
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DetailRoutes {
    /** Line types of the detail page's rows: the cover header and the episode list. */
    static final int LINE_COVER_HEADER = 1003;
    static final int LINE_VIDEO_LIST = 1005;
    /** View types of their items (CoverHeaderViewInfo, VideoDataListViewInfo). */
    static final int VIEW_COVER_HEADER = 126;
    static final int VIEW_VIDEO_LIST = 128;

    private DetailRoutes() {
    }

    static void register(Map<String, ContentServer.Route> routes) {
        routes.put("/i-tvbin/qtv_video/cover_details/cover_detail_waterfall", DetailRoutes::cover);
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
        int index = 0;
        for (JsonObject entry : Catalog.objects(cover, "videos")) {
            final Video video = new Video();
            video.vid = Catalog.text(entry, "vid");
            video.title = Catalog.text(entry, "title");
            video.duration = String.valueOf(Catalog.number(entry, "duration", 0));
            video.index = index++;
            video.belongedCid = coverId;
            video.isTrailor = false;
            video.iPositive = 1;
            list.videoList.add(video);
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
