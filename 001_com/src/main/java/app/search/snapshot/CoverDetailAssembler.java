package app.search.snapshot;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayControlInfo;

import java.util.ArrayList;

import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.ui.JceStructConverter;

/**
 * Builds the cover detail page, its play control info and its video list group from a cover page
 * snapshot (CoverPageData), in the way SearchSnapshotUtils builds search pages from theirs.
 */
public final class CoverDetailAssembler {
    private static final String TAG = "CoverDetailAssembler";

    private CoverDetailAssembler() {
    }

    /**
     * Null when the snapshot names no cover, so the caller falls back to its other sources. A page
     * that supports the tiny player gets the first video as the video to pre-play.
     */
    public static CoverDetailPageContent buildCoverDetailPage(CoverPageData data, boolean supportTinyPlay) {
        CoverBaseInfo base = data == null ? null : data.baseInfo;
        if (base == null || TextUtils.isEmpty(base.coverId)) {
            TVCommonLog.i(TAG, "buildCoverDetailPage: no cover");
            return null;
        }
        CoverControlInfo controlInfo = new CoverControlInfo();
        controlInfo.coverId = base.coverId;
        controlInfo.title = DetailPageUtils.nullToEmpty(base.title);
        controlInfo.imageUrlHz = DetailPageUtils.nullToEmpty(base.imageUrlHz);
        controlInfo.paystatus = base.payStatus;
        controlInfo.columnId = DetailPageUtils.nullToEmpty(base.columnId);
        VideoItem2 first = getFirstVideo(data);
        if (supportTinyPlay && first != null && !TextUtils.isEmpty(first.videoId)) {
            controlInfo.prePlayVid = first.videoId;
        }

        CoverDetailPageContent content = new CoverDetailPageContent();
        content.coverControlInfo = controlInfo;
        content.sections = new ArrayList<>();
        GroupInfo group = buildVideoListGroup(data);
        if (group != null) {
            SectionInfo section = new SectionInfo();
            section.sectionId = group.groupId;
            section.sectionType = 0;
            section.groups = new ArrayList<>(1);
            section.groups.add(group);
            section.defaultGroupID = group.groupId;
            content.sections.add(section);
        }
        return content;
    }

    /**
     * Null without the snapshot's base info.
     */
    public static VideoPlayControlInfo buildVideoPlayControl(CoverPageData data) {
        CoverBaseInfo base = data == null ? null : data.baseInfo;
        if (base == null) {
            return null;
        }
        VideoPlayControlInfo controlInfo = new VideoPlayControlInfo();
        controlInfo.cover_id = DetailPageUtils.nullToEmpty(base.coverId);
        controlInfo.title = DetailPageUtils.nullToEmpty(base.title);
        controlInfo.image_url_hz = DetailPageUtils.nullToEmpty(base.imageUrlHz);
        controlInfo.pay_status = base.payStatus;
        controlInfo.column_id = DetailPageUtils.nullToEmpty(base.columnId);
        return controlInfo;
    }

    /**
     * One line holding a poster per video of the snapshot's list; null when no video converts.
     */
    public static GroupInfo buildVideoListGroup(CoverPageData data) {
        if (data == null || data.videoList == null || ListUtils.isEmpty(data.videoList.videos)) {
            return null;
        }
        String groupId = "cover_video_list_" + (data.baseInfo == null ? "" : DetailPageUtils.nullToEmpty(data.baseInfo.coverId));
        ArrayList<ComponentInfo> components = new ArrayList<>();
        for (VideoItem2 video : data.videoList.videos) {
            ItemInfo item = buildVideoItem(video);
            if (item == null) {
                continue;
            }
            GridInfo gridInfo = new GridInfo();
            gridInfo.gridMode = 0;
            gridInfo.items = new ArrayList<>(1);
            gridInfo.items.add(item);

            ComponentInfo component = new ComponentInfo();
            component.componentType = 8;
            component.dtReportInfo = new DTReportInfo();
            component.grids = new ArrayList<>(1);
            component.grids.add(gridInfo);
            components.add(component);
        }
        if (components.isEmpty()) {
            return null;
        }
        LineInfo line = new LineInfo();
        line.lineId = groupId + "_line";
        line.groupId = groupId;
        line.isList = true;
        line.lineFillInfo = new LineFillInfo();
        line.components = components;

        GroupInfo group = new GroupInfo();
        group.groupId = groupId;
        group.showTitle = !TextUtils.isEmpty(data.videoList.videoListTitle);
        if (group.showTitle) {
            group.titleItem = HomeSnapshotConverter.createTitleItem(data.videoList.videoListTitle);
        }
        group.lines = new ArrayList<>(1);
        group.lines.add(line);
        return group;
    }

    private static VideoItem2 getFirstVideo(CoverPageData data) {
        if (data.videoList == null || ListUtils.isEmpty(data.videoList.videos)) {
            return null;
        }
        return data.videoList.videos.get(0);
    }

    /**
     * A video without a vid is dropped; the poster shows its horizontal image, title and duration.
     */
    private static ItemInfo buildVideoItem(VideoItem2 video) {
        if (video == null || TextUtils.isEmpty(video.videoId)) {
            return null;
        }
        PosterViewInfo viewInfo = new PosterViewInfo();
        viewInfo.posterType = 1;
        viewInfo.backgroundPic = video.imgUrl;
        viewInfo.mainText = video.title;
        viewInfo.secondaryText = video.duration;

        View view = new View();
        view.viewType = 1;
        view.subViewType = viewInfo.posterType;
        view.mData = viewInfo;
        try {
            view.viewData = JceStructConverter.encode(viewInfo);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "buildVideoItem failed: ", e);
            return null;
        }
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.dtReportInfo = new DTReportInfo();
        itemInfo.view = view;
        return itemInfo;
    }
}
