/*
 * Builds SectionInfo lists for cover and match detail pages. Ready-made section lists are returned
 * as they are; otherwise each DetailSectionInfo and its DetailGroupInfo entries are converted
 * field by field. Group fields with no slot in GroupInfo are packed into a DetailExtendInfo and
 * stored encoded in extendData.
 */
package app.detail2;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailExtendInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailGroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailSectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.ui.JceStructConverter;

public class DetailSectionConverter {

    public static List<SectionInfo> convertCoverSections(CoverDetailPageContent pageContent) {
        // Every empty result here comes from Collections.emptyList, which is immutable, so callers
        // must not add to it.
        if (pageContent == null) {
            return Collections.emptyList();
        }

        // A non-empty sections list wins and is returned as the same list object.
        if (pageContent.sections != null && !pageContent.sections.isEmpty()) {
            return pageContent.sections;
        }

        // As in convertMatchSections, a null or empty curPageContent gives an empty list.
        if (pageContent.curPageContent == null || pageContent.curPageContent.isEmpty()) {
            return Collections.emptyList();
        }

        return convertSections(pageContent.curPageContent);
    }

    public static List<SectionInfo> convertMatchSections(MatchDetailPageContent pageContent) {
        if (pageContent == null) {
            return Collections.emptyList();
        }

        // Same order as for covers: ready sectionInfos first, then converted curPageContent, then
        // an empty list.
        if (pageContent.sectionInfos != null && !pageContent.sectionInfos.isEmpty()) {
            return pageContent.sectionInfos;
        }

        if (pageContent.curPageContent != null && !pageContent.curPageContent.isEmpty()) {
            return convertSections(pageContent.curPageContent);
        }

        return Collections.emptyList();
    }

    public static SectionInfo convertSection(DetailSectionInfo detailSection) {
        SectionInfo section = new SectionInfo();
        section.sectionId = detailSection.sectionId;
        section.sectionType = detailSection.sectionType;
        section.virtualControlInfo = detailSection.virtualControlInfo;
        // Each section gets its own report info holding empty maps and an empty list rather than
        // null fields.
        section.dtReportInfo = createReportInfo();
        section.groups = new ArrayList<>();

        List<DetailGroupInfo> individual = detailSection.realGroups;
        // Without groups the section keeps an empty groups list and its default defaultGroupID.
        if (individual == null || individual.isEmpty()) {
            return section;
        }
        boolean setDefaultGroup = false;
        for (var group : individual) {
            if (group == null) {
                continue;
            }
            // Only the first non-null group marked defaultSelected sets defaultGroupID; later
            // marked groups are still converted but do not override it.
            if (!setDefaultGroup && group.defaultSelected) {
                section.defaultGroupID = group.groupId;
                setDefaultGroup = true;
            }
            section.groups.add(convertGroup(group));
        }
        return section;
    }

    public static List<SectionInfo> convertSections(List<DetailSectionInfo> raw) {
        if (raw == null) {
            return Collections.emptyList();
        }
        List<SectionInfo> sections = new ArrayList<>();
        for (DetailSectionInfo item : raw) {
            // Null entries are dropped, so the result can be shorter than raw.
            if (item == null) {
                continue;
            }
            sections.add(convertSection(item));
        }
        return sections;
    }

    public static DTReportInfo createReportInfo() {
        DTReportInfo dtReportInfo = new DTReportInfo();
        dtReportInfo.reportData = new HashMap<>();
        dtReportInfo.experiments = new ArrayList<>();
        dtReportInfo.extraReportData = new HashMap<>();
        return dtReportInfo;
    }

    public static GroupInfo convertGroup(DetailGroupInfo group) {
        // group must be non-null; convertSection skips null entries before calling. Fields are
        // assigned by reference, so titleItem, lines and the other objects are shared between
        // source and result.
        GroupInfo dst = new GroupInfo();
        dst.groupId = group.groupId;
        dst.showTitle = group.showTitle;
        dst.titleItem = group.titleItem;
        dst.backgroundPic = group.backgroundPic;
        dst.version = group.version;
        dst.updateTime = group.updateTime;
        dst.isIndividual = group.isIndividual;
        dst.groupExtraData = group.groupExtraData;
        dst.lines = group.lines;

        // ===== Extra =====
        var extra = new DetailExtendInfo();
        extra.havePlayableLine = group.havePlayableLine;
        extra.groupAdkey = group.groupAdkey;
        extra.button = group.button;
        extra.subtitle = group.subtitle;
        extra.hideGroup = group.hideGroup;
        extra.buttonList = group.buttonList;
        extra.buttonAlignment = group.buttonAlignment;
        dst.extendType = 1;
        // The extra fields travel only as encoded bytes, so a reader must decode extendData to
        // reach them.
        dst.extendData = JceStructConverter.encode(extra);
        return dst;
    }
}
