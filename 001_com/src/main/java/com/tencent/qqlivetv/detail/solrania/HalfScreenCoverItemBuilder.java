/*
 * Flattens server section data into the ordered list of LineItemContext rows used for a
 * half-screen cover page. buildItems walks the sections in order, pushes the report info into each
 * one, and appends that section's rows. A section is turned into rows in one of two ways. Simple,
 * list and type-23 sections become a single row. Other sections become an optional title row per
 * group followed by one row per line.
 */
package com.tencent.qqlivetv.detail.solrania;

import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.LineBackupChecker;

import app.batch.LineUtils;
import home.channel.LineItemContext;

import java.util.ArrayList;
import java.util.Map;

public class HalfScreenCoverItemBuilder {

    /**
     * Returns an empty list for a null section, so buildItems just appends nothing for it.
     */
    private static ArrayList<LineItemContext> buildSectionItems(SectionInfo sectionInfo, String pageName,
                                                                Map<String, String> extras) {

        ArrayList<LineItemContext> eventItems = new ArrayList<>();

        if (null == sectionInfo) {
            return eventItems;
        }

        if (HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType) || HomeDataUtils.isListSectionType(
                sectionInfo.sectionType) || HomeDataUtils.isType23(sectionInfo.sectionType)) {
            // 整个section作为单个条目
            LineIndex index = new LineIndex();
            // The whole section becomes one row: it carries the section's title item and no line,
            // and it is selected when isCeiling is set.
            index.secInnerIndex = 0;
            index.sectionId = sectionInfo.sectionId;
            index.isGroupTitle = false;
            LineItemContext item = new LineItemContext(index, sectionInfo.titleItem, null, false, sectionInfo.sectionType, sectionInfo.virtualControlInfo, sectionInfo);
            item.isSelected = sectionInfo.isCeiling;
            item.pageName = pageName;
            item.putExtras(extras);
            eventItems.add(item);
            return eventItems;
        }

        // One checker is shared by every line of this section.
        final LineBackupChecker lineBackupChecker = new LineBackupChecker(828, 24);
        if (null != sectionInfo.groups && sectionInfo.groups.size() > 0) {

            for (GroupInfo group : sectionInfo.groups) {

                // Groups with null or empty lines are skipped entirely, title included.
                if (null == group.lines || group.lines.size() <= 0) {
                    continue;
                }
                // 判断当前group是否包含Full Line
                boolean containsFullLine = HomeDataUtils.containsFullLineType(group.lines);

                // 不包含Full Line且 showTitle 时才添加TitleItem
                if (group.showTitle && !containsFullLine) {
                    // Title rows are marked with secInnerIndex -1 and isGroupTitle, which keeps
                    // them apart from line rows, whose indexes start at 0.
                    LineIndex index = new LineIndex();
                    index.isGroupTitle = true;
                    index.sectionId = sectionInfo.sectionId;
                    index.secInnerIndex = -1;
                    LineItemContext item = new LineItemContext(index, group.titleItem, null, false, sectionInfo.sectionType, sectionInfo.virtualControlInfo, sectionInfo);
                    item.putExtras(extras);
                    eventItems.add(item);
                }

                // i restarts at 0 in each group, so two groups of one section both produce a row
                // with secInnerIndex 0.
                for (int i = 0; i < group.lines.size(); i++) {
                    LineIndex index = new LineIndex();
                    index.secInnerIndex = i;
                    index.sectionId = sectionInfo.sectionId;
                    index.isGroupTitle = false;
                    LineInfo lineInfo = group.lines.get(i);
                    LineFillInfo fillInfo = lineInfo.lineFillInfo;
                    if (fillInfo != null) {
                        // For line types 103 and 1017 the incoming fill info is changed in place:
                        // clientListType is set to 0 on the caller's object.
                        if (lineInfo.lineType == 103 || lineInfo.lineType == 1017) {
                            fillInfo.clientListType = 0;
                        }
                    }
                    boolean isList = lineBackupChecker.isListLine(lineInfo);
                    // Section type 100 takes isList from the line itself, replacing the checker's
                    // answer.
                    if (sectionInfo.sectionType == 100) {
                        isList = lineInfo.isList;
                    }
                    LineItemContext item = new LineItemContext(index, null, lineInfo, isList, sectionInfo.sectionType, sectionInfo.virtualControlInfo, sectionInfo);
                    item.putExtras(extras);
                    eventItems.add(item);

                }
            }
        }
        return eventItems;
    }

    /**
     * sections must not be null. Report info is applied to a section before its rows are built,
     * and rows keep section order, for example two sections giving 1 and 3 rows yield 4 rows in
     * that order.
     */
    public static ArrayList<LineItemContext> buildItems(ArrayList<SectionInfo> sections, final String pageName, DTReportInfo reportInfo,
                                                        Map<String, String> extras) {

        ArrayList<LineItemContext> items = new ArrayList<>();

        for (int i = 0; i < sections.size(); i++) {
            if (reportInfo != null) {
                LineUtils.propagateSectionReportTo(sections.get(i), reportInfo);
            }
            items.addAll(buildSectionItems(sections.get(i), pageName, extras));
        }
        return items;
    }

}
