/*
 * Flattens sections into line item contexts served through HomeDataSource. setSections copies the
 * sections, rebuilds the flat list in a fresh array and swaps it in, after which getCount,
 * getItemCount and getItem read it by position. Simple, list and isType23 sections become one item
 * each, while other sections expand into optional group titles plus one item per line.
 */
package app.popup;

import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.arch.home.dataserver.LineBackupChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import home.channel.HomeDataSource;
import home.channel.LineItemContext;

public class SectionListBuilder implements HomeDataSource {
    private int targetSection;

    private int targetOffset = -1;

    private final ArrayList<SectionInfo> sections = new ArrayList<>();
    private final ArrayList<LineItemContext> lineItems = new ArrayList<>();

    private int pendingIndex = -1;
    private int targetPosition = -1;

    /**
     * Appends one section's flat items; a null section or list adds nothing, and a null checker
     * falls back to a new LineBackupChecker.
     */
    private static void appendSectionItems(ArrayList<LineItemContext> items, SectionInfo section, HomeDataUtils.LineListChecker checker) {
        if (section == null || items == null) return;
        HomeDataUtils.LineListChecker checker1 = (checker != null) ? checker : new LineBackupChecker();
        // These section kinds collapse to a single item holding the section's title item and no
        // line, at inner index 0.
        if (HomeDataUtils.isSimpleSectionType(section.sectionType) || HomeDataUtils.isListSectionType(section.sectionType) || HomeDataUtils.isType23(section.sectionType)) {
            LineIndex lineIndex = new LineIndex();
            lineIndex.secInnerIndex = 0;
            lineIndex.sectionId = section.sectionId;
            lineIndex.isGroupTitle = false;
            items.add(new LineItemContext(lineIndex, section.titleItem, null, false, section.sectionType, section.virtualControlInfo, section));
        } else {
            // Groups without lines are skipped; a title row, with inner index -1, is added only
            // when the group shows a title and none of its lines is a full-line type.
            if (section.groups == null || section.groups.size() <= 0) return;
            Iterator<GroupInfo> groupIter = section.groups.iterator();
            while (groupIter.hasNext()) {
                GroupInfo group = groupIter.next();
                if (group.lines == null || group.lines.size() <= 0) continue;
                boolean containFullLine = HomeDataUtils.containsFullLineType(group.lines);
                if (group.showTitle && !containFullLine) {
                    LineIndex titleIdx = new LineIndex();
                    titleIdx.isGroupTitle = true;
                    titleIdx.sectionId = section.sectionId;
                    titleIdx.secInnerIndex = -1;
                    items.add(new LineItemContext(titleIdx, group.titleItem, null, false, section.sectionType, section.virtualControlInfo, section));
                }

                for (int j = 0; j < group.lines.size(); ++j) {
                    LineIndex lineIndex = new LineIndex();
                    lineIndex.secInnerIndex = j;
                    lineIndex.sectionId = section.sectionId;
                    lineIndex.isGroupTitle = false;
                    LineInfo lineInfo = group.lines.get(j);
                    int lineType = lineInfo.lineType;
                    // For these two line types the client list type is forced to 0 before the list
                    // check, which requires lineFillInfo to be non-null.
                    if (lineType == 103 || lineType == 1017) lineInfo.lineFillInfo.clientListType = 0;
                    boolean isListFlag = checker1.isListLine(lineInfo);
                    // Section type 100 ignores the checker and uses the line's own isList flag.
                    if (section.sectionType == 100) isListFlag = lineInfo.isList;
                    items.add(new LineItemContext(lineIndex, null, lineInfo, isListFlag, section.sectionType, section.virtualControlInfo, section));
                }
            }
        }
    }

    private void appendAllSections(ArrayList<LineItemContext> items, ArrayList<SectionInfo> sectionList) {
        for (int i = 0; i < sectionList.size(); ++i) {
            // With an offset set, targetPosition is the count of items before the target section
            // plus the offset; 5 items before and offset 2 gives 7.
            if (i == targetSection && targetOffset != -1) targetPosition = items.size() + targetOffset;
            SectionInfo section = sectionList.get(i);
            appendSectionItems(items, section, null);
        }
    }

    public void setSections(List<SectionInfo> src) {
        sections.clear();
        sections.addAll(src);
        // Building into a new list first means lineItems changes only once the whole pass
        // finishes, with targetPosition recomputed along the way.
        ArrayList<LineItemContext> newItems = new ArrayList<>();
        appendAllSections(newItems, sections);
        lineItems.clear();
        lineItems.addAll(newItems);
    }

    @Override
    public int indexOfChannel(String id) {
        return HomeDataUtils.indexOfSection(sections, id);
    }

    @Override
    public GroupInfo getGroupInfo(int sectionIndex) {
        // For an index out of range, or a section without groups, an empty GroupInfo comes back
        // instead of null.
        if (sectionIndex >= 0 && sectionIndex < sections.size()) {
            ArrayList<GroupInfo> groups = sections.get(sectionIndex).groups;
            if (groups != null && groups.size() > 0) {
                return groups.get(0);
            }
        }
        return new GroupInfo();
    }

    @Override
    public int getCount() {
        return lineItems.size();
    }

    @Override
    public LineItemContext getItem(int position) {
        return lineItems.get(position);
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    /**
     * Always returns null; positions resolve only through getItem.
     */
    @Override
    public Item getItem2(int position) {
        return null;
    }
}
