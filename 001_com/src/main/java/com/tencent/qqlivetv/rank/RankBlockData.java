package com.tencent.qqlivetv.rank;

import com.lanvenex.video.data.jce.RanklistPage.DetailBlock;
import com.lanvenex.video.data.jce.RanklistPage.Element;
import com.lanvenex.video.data.jce.RanklistPage.ListBlock;
import com.lanvenex.video.data.jce.RanklistPage.PlayBlock;
import com.lanvenex.video.data.jce.RanklistPage.Ranklist;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;

/**
 * The block the rank page shows: one element of one ranklist. The header shows the ranklist's
 * icon and title, the detail, poster and watch-all button show the element's blocks, and reports
 * carry the ranklist's report info.
 */
public class RankBlockData {
    private Ranklist ranklist;
    private Element element;

    public void set(Ranklist ranklist, Element element) {
        this.ranklist = ranklist;
        this.element = element;
    }

    public String getCoverTitle() {
        return ranklist == null ? "" : ranklist.ranklist_title;
    }

    public String getCoverImageUrl() {
        return ranklist == null ? "" : ranklist.icon_url;
    }

    public ReportInfo getReportInfo() {
        return ranklist == null ? null : ranklist.report;
    }

    public DetailBlock getDetailBlock() {
        return element == null ? null : element.detail_block;
    }

    public PlayBlock getPlayBlock() {
        return element == null ? null : element.play_block;
    }

    public ListBlock getListBlock() {
        return element == null ? null : element.list_block;
    }
}
