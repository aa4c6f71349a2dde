/*
 * Receives sections from a page loader and flattens them into LineItemContext rows. A simple, list
 * or type-23 section gives one row. Any other section gives, per group, an optional title row plus
 * one row per line. While flattening, it turns the focused section index and initial line number
 * into an absolute focus row. Load-complete and load-error callbacks are forwarded to a listener
 * held through a weak reference, so the adapter does not keep that listener alive. getCount and
 * getItem serve the flattened rows, while getItemCount and getItem2 report nothing.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.arch.home.dataserver.LineBackupChecker;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.pagedata.PageLoadListener;
import home.channel.HomeDataSource;
import home.channel.LineItemContext;

public class ExitLineDataAdapter implements HomeDataSource, PageLoadListener {
    private ArrayList<SectionInfo> sections;
    private ArrayList<LineItemContext> items;
    private int initialLine = -1;
    private int initialGroup = -1;
    private int focusPosition = -1;
    private int focusSectionIndex;
    private int dataType;
    private int sourceId = -1;
    /**
     * Null until setListener is given a non-null listener; a collected listener makes the
     * forwarding callbacks do nothing.
     */
    private WeakReference<PageLoadListener> listenerRef;
    /**
     * Read directly by ExitDialogHelper for upgrade and frequency-control data; replaced only by a
     * non-empty load.
     */
    public DTReportInfo reportInfo;

    public ExitLineDataAdapter(int sourceId) {
        items = new ArrayList<>();
        this.sourceId = sourceId;
    }

    @Override
    public void onSectionsLoaded(ArrayList<SectionInfo> sections, int focusSectionIndex, int initLineNum, int initGroupNum, int dataType, DTReportInfo reportInfo) {
        TVCommonLog.i("ExitLineDataAdapter", "ExitCommonDialog data get");
        // An empty or null load is ignored, so earlier sections, report info and rows stay in
        // place.
        if (sections == null || sections.isEmpty()) {
            TVCommonLog.i("ExitLineDataAdapter", "ExitCommonDialog data is null");
            return;
        }
        // The focus fields must be stored before addSections runs, because it reads
        // focusSectionIndex and initialLine.
        this.sections = sections;
        this.focusSectionIndex = focusSectionIndex;
        this.initialLine = initLineNum;
        this.initialGroup = initGroupNum;
        this.dataType = dataType;
        this.reportInfo = reportInfo;
        ArrayList<SectionInfo> target = new ArrayList<>();
        target.addAll(this.sections);
        ArrayList<LineItemContext> targetItems = new ArrayList<>();
        addSections(targetItems, target);
        // Rows are rebuilt into a separate list first and swapped in afterwards, so items is never
        // left half-filled.
        items.clear();
        items.addAll(targetItems);
    }

    /**
     * Updates are ignored; only a full load changes the rows.
     */
    @Override
    public void onSectionsUpdated(ArrayList<SectionInfo> oldSections, ArrayList<SectionInfo> newSections) {

    }

    @Override
    public void onLoadComplete() {
        PageLoadListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    @Override
    public void onLoadError(TVRespErrorData errorData) {
        PageLoadListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onLoadError(errorData);
        }
    }

    @Override
    public Item getItem2(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LineItemContext getItem(int position) {
        // Out-of-range positions are logged and give null instead of throwing.
        if (position < 0 || position >= items.size()) {
            TVCommonLog.i("ExitLineDataAdapter", "getItem position=" + position);
            return null;
        }
        return items.get(position);
    }

    private static void addSectionItems(ArrayList<LineItemContext> target, SectionInfo sInfo, HomeDataUtils.LineListChecker checker) {
        if (sInfo == null || target == null) {
            return;
        }
        // A null checker falls back to a new LineBackupChecker for deciding list lines.
        HomeDataUtils.LineListChecker innerChecker = checker == null ? new LineBackupChecker() : checker;
        boolean isSimpleSection = HomeDataUtils.isSimpleSectionType(sInfo.sectionType) || HomeDataUtils.isListSectionType(sInfo.sectionType) || HomeDataUtils.isType23(sInfo.sectionType);
        // A simple section becomes a single row carrying the section's title item and no line, at
        // inner index 0.
        if (isSimpleSection) {
            LineIndex index = new LineIndex();
            index.secInnerIndex = 0;
            index.sectionId = sInfo.sectionId;
            index.isGroupTitle = false;
            target.add(new LineItemContext(index, sInfo.titleItem, null, false, sInfo.sectionType, sInfo.virtualControlInfo, sInfo));
            return;
        }
        ArrayList<GroupInfo> groups = sInfo.groups;
        if (groups == null || groups.size() <= 0) {
            return;
        }
        for (GroupInfo group : sInfo.groups) {
            ArrayList<LineInfo> lines = group.lines;
            if (lines == null || lines.size() <= 0) {
                continue;
            }
            boolean hasFullLine = HomeDataUtils.containsFullLineType(group.lines);
            // A title row, marked by inner index -1, is added only when the group asks for a title
            // and none of its lines is a full-line type.
            if (group.showTitle && !hasFullLine) {
                LineIndex index = new LineIndex();
                index.isGroupTitle = true;
                index.sectionId = sInfo.sectionId;
                index.secInnerIndex = -1;
                target.add(new LineItemContext(index, group.titleItem, null, false, sInfo.sectionType, sInfo.virtualControlInfo, sInfo));
            }
            // The inner index restarts at 0 for each group, so lines in different groups of one
            // section can share an index.
            for (int lIndex = 0; lIndex < lines.size(); ++lIndex) {
                LineIndex index = new LineIndex();
                index.secInnerIndex = lIndex;
                index.sectionId = sInfo.sectionId;
                index.isGroupTitle = false;
                LineInfo line = lines.get(lIndex);
                // For these two line types the shared LineInfo itself is changed, setting its
                // client list type to 0.
                if (line.lineType == 103 || line.lineType == 1017) {
                    line.lineFillInfo.clientListType = 0;
                }
                boolean isValidId = innerChecker.isListLine(line);
                // Sections of type 100 take the line's own isList flag instead of the checker's
                // answer.
                if (sInfo.sectionType == 100) {
                    isValidId = line.isList;
                }
                target.add(new LineItemContext(index, null, line, isValidId, sInfo.sectionType, sInfo.virtualControlInfo, sInfo));
            }
        }
    }

    private void addSections(ArrayList<LineItemContext> target, ArrayList<SectionInfo> sections) {
        // Reset on each rebuild, so it stays -1 when the focused section is not reached or
        // initialLine is -1.
        focusPosition = -1;
        for (int sIndex = 0; sIndex < sections.size(); ++sIndex) {
            if (sIndex == focusSectionIndex && initialLine != -1) {
                // The focus row is the number of rows already built plus initialLine. For example,
                // if section 0 yields 3 rows, focusSectionIndex is 1 and initialLine is 2, the
                // focus row is 5; title rows inside the focused section also count toward that
                // offset.
                focusPosition = target.size() + initialLine;
            }
            addSectionItems(target, sections.get(sIndex), null);
        }
    }

    public int getInitialGroup() {
        return initialGroup;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public ArrayList<SectionInfo> getSections() {
        return sections;
    }

    public boolean isSectionsEmpty() {
        return sections == null || sections.isEmpty();
    }

    @Override
    public int indexOfChannel(String sectionId) {
        return HomeDataUtils.indexOfSection(sections, sectionId);
    }

    /**
     * Returns the section's first group, or a new empty GroupInfo when the index is out of range
     * or the section has no groups.
     */
    @Override
    public GroupInfo getGroupInfo(int sectionIndex) {
        if (sectionIndex >= 0 && sectionIndex < sections.size()) {
            ArrayList<GroupInfo> groups = sections.get(sectionIndex).groups;
            if (groups != null && groups.size() > 0) {
                return groups.get(0);
            }
        }
        return new GroupInfo();
    }

    /**
     * A null listener clears the reference, which stops forwarding.
     */
    public void setListener(PageLoadListener listener) {
        listenerRef = listener == null
                ? null
                : new WeakReference<>(listener);
    }
}
