/*
 * Re-flows the grids of one structured line into a series of lines, each holding a fixed number of
 * single-grid components, and extends that series as further pages arrive. start records the
 * source line, the per-line count and the first paging info, then packs its grids. Later pages are
 * requested by loadMore2 and come back through the listener registered in the constructor, which
 * packs every returned line the same way, so the last line is topped up before a new one opens.
 * getLines hands out deep copies. While paging says more exists, it withholds partly filled lines
 * and appends a load-more line.
 */
package app.home.data;

import app.batch.LineUtils;

import app.detail2.ListUtils;

import app.follow.event.ToggleState;

import app.home.JceDeepCopy;

import app.search5.SearchReportUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PagingInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 对结构化数据行重新进行排布
 * <p>
 * {@link #recomposeLine(LineInfo)}
 * {@link #getLines()}
 */

public class RecomposeLineDataModel {
    /**
     * Includes hashCode so that log lines from several instances can be told apart.
     */
    public final String logTag = "ReComposeLineDataModel_" + hashCode();

    private final ReComposeKey pageParams;
    private final int loadType;
    private final String channelId;

    private final LineInfoUpdateListener listener;
    private LineInfo currentLine;

    private PagingInfo pagingInfo;

    private int componentsPerLine = 0;

    /**
     * Packed lines in order. Since fillLines only ever adds to the last line, only the last one
     * can be partly filled.
     */
    final List<LineInfo> recomposedLines = new ArrayList<>();

    public RecomposeLineDataModel(ReComposeKey pageParams, int loadType, String channelId) {
        this.pageParams = pageParams;
        this.loadType = loadType;
        this.channelId = channelId;
        // Registered under pageParams.toKeyString; unregister removes it by that same key.
        listener = this::onLineUpdated;
        SectionUpdateHelper.getInstance().addListeners(pageParams.toKeyString(), listener, new ReportListener() {
            @Override
            public void onPageEvent(String sectionId, String groupId, String lineId) {
                TVCommonLog.i(logTag, "requestLineInfoUpdate() called with: sectionId = ["
                        + sectionId + "], groupId = [" + groupId + "], lineId = [" + lineId + "]");
            }
        }, true);
    }

    /**
     * 将之前剩余的grid与新增加的grid合并
     */
    private int appendComponents(LineInfo line, List<GridInfo> grids, int pos, int piecesPerLine) {
        if (line.components == null) {
            line.components = new ArrayList<>();
        }
        int currentPieces = line.components.size();
        if (currentPieces >= piecesPerLine) {
            return 0;
        }
        // Adds grids from pos until the line is full or the grids run out, and returns the count
        // so the caller can advance. Example: piecesPerLine 4, the line holds 1, and 5 grids
        // remain from pos 0. Then end = min(0+3, 5) = 3, so three grids are added and 3 is
        // returned.
        int lastGridRequiredCount = piecesPerLine - currentPieces;
        int pieces = 0;
        int end = Math.min(pos + lastGridRequiredCount, grids.size());
        while (pos < end) {
            pieces++;
            line.components.add(wrapGridInComponent(grids.get(pos)));
            pos++;
        }
        return pieces;
    }

    /**
     * 获取分拆后的Grid
     */
    private List<GridInfo> collectGrids(LineInfo line) {
        // Flattens every component's grids in order, skipping null components and null grid lists.
        if (line == null || line.components == null || line.components.isEmpty()) {
            return Collections.emptyList();
        }

        List<GridInfo> grids = new ArrayList<>();
        for (ComponentInfo component : line.components) {
            if (component == null || component.grids == null) {
                continue;
            }
            grids.addAll(component.grids);
        }

        return grids;
    }

    private boolean isFullLine(LineInfo line, int componentsPerLine) {
        // A per-line count of zero or less makes no line full.
        return componentsPerLine > 0 && line != null
                && line.components != null && line.components.size() >= componentsPerLine;
    }

    private void onLineUpdated(AsyncDataManager.GroupKey key, GroupPageInfo info) {
        dispatchSections(info);
    }

    private ComponentInfo wrapGridInComponent(GridInfo gridInfo) {
        ComponentInfo component = new ComponentInfo();
        component.grids = new ArrayList<>();
        component.grids.add(gridInfo);
        return component;
    }

    private static GridInfo buildLoadMoreGrid(String text, ReComposeKey token, DTReportInfo exposureReportInfo) {
        ItemInfo moreItem = new ItemInfo();
        moreItem.view = new View();
        moreItem.view.viewType = 114;
        moreItem.view.subViewType = 162;
        LogoTextViewInfo data = new LogoTextViewInfo();
        data.logoTextType = moreItem.view.subViewType;
        data.mainText = text;
        data.focusMainText = text;
        moreItem.view.mData = data;
        // The view carries the logo-text data twice: as the object and as bytes encoded with the
        // Jce convertor.
        moreItem.view.viewData = new SafeJceCommonConvertor<>(LogoTextViewInfo.class).toBytes(data);
        moreItem.extraData = new HashMap<>();
        ReComposeKey.writeToExtraData(moreItem.extraData, token);
        moreItem.dtReportInfo = SearchReportUtils.buildMoreReportInfo(0, "");
        DatongReportHelper.mergeItemReport(exposureReportInfo, moreItem);
        GridInfo gridInfo = new GridInfo();
        gridInfo.items = new ArrayList<>();
        gridInfo.items.add(moreItem);
        return gridInfo;
    }

    private LineInfo buildLoadMoreLine(LineInfo sourceLine, int index) {
        // Copying the source keeps its ids and fetch args; type, id suffix and components are then
        // replaced. Example: two full lines before it give index 2, so a source id L becomes L_2.
        LineInfo line = JceDeepCopy.copyLineInfo(sourceLine);
        line.lineType = 23;
        line.lineId = line.lineId + "_" + index;
        if (line.client_fetch_list_args == null) {
            line.client_fetch_list_args = new HashMap<>();
        }
        line.client_fetch_list_args.put("key_recompose_line_index", index + "");
        line.client_fetch_list_args.put("key_specify_line_width", "1600");
        // Report data comes from the first item of the source line, or is null when no item is
        // found.
        final ItemInfo firstItemInLine = LineUtils.getFirstItemInLine(sourceLine);
        final GridInfo moreGrid = buildLoadMoreGrid("查看更多", pageParams,
                firstItemInLine != null ? firstItemInLine.dtReportInfo : null);
        line.components = new ArrayList<>();
        line.components.add(wrapGridInComponent(moreGrid));
        return line;
    }

    private LineInfo createPagedLine(LineInfo sourceLine, int lineIndex) {
        LineInfo newLine = JceDeepCopy.copyLineInfo(sourceLine);
        // The first line keeps the source id and later ones get a suffix, so index 2 gives id_2
        // and the ids stay distinct.
        if (lineIndex != 0) {
            newLine.lineId = newLine.lineId + "_" + lineIndex;
        }
        if (newLine.client_fetch_list_args == null) {
            newLine.client_fetch_list_args = new HashMap<>();
        }
        newLine.client_fetch_list_args.put("key_recompose_line_index", lineIndex + "");
        // Cleared on each copy; the model keeps the paging state in its own field instead.
        newLine.nextPagingInfo = null;
        newLine.pagingWrapComponents = componentsPerLine;
        newLine.components = new ArrayList<>();
        return newLine;
    }

    /**
     * 对分节的line重新排布
     */
    private void dispatchSections(GroupPageInfo data) {
        // Reset first, so a null response or one without sections leaves hasMore false.
        pagingInfo = null;
        if (data != null && data.sections != null) {
            for (SectionInfo section : data.sections) {
                if (section.groups == null) {
                    continue;
                }
                for (GroupInfo group : section.groups) {
                    if (group.lines == null) {
                        continue;
                    }
                    for (LineInfo line : group.lines) {
                        recomposeLine(line);
                        // Overwritten for each line, so the last line processed decides hasMore
                        // and the next loadMore2 request; a null line clears it.
                        pagingInfo = line != null ? line.nextPagingInfo : null;
                    }
                }
            }
            // Posts one ToggleState with this page's request key per response, after all its lines
            // are packed.
            InterfaceTools.getEventBus().post(new ToggleState(false, true, pageParams.toRequestKey()));
        }
    }

    /**
     * 排除不完整的Line
     */
    private List<LineInfo> extractNotFullLines(List<LineInfo> lineInfos) {
        if (lineInfos == null || lineInfos.isEmpty()) {
            return Collections.emptyList();
        }
        List<LineInfo> notFullLines = new ArrayList<>();
        // Walking backwards lets remove(i) run without shifting entries not yet visited.
        for (int i = lineInfos.size() - 1; i >= 0; i--) {
            LineInfo lineInfo = lineInfos.get(i);
            if (lineInfo == null) {
                continue;
            }

            if (!isFullLine(lineInfo, componentsPerLine)) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(logTag, "removeNotFullLine: " + lineInfo.lineId + ",size: " + ListUtils.getSize(lineInfo.components));
                }
                lineInfos.remove(i);
                // 先删的放到后面，重新组装后保持原始顺序
                notFullLines.add(0, lineInfo);
            }

        }
        return notFullLines;
    }

    private void fillLines(LineInfo currentLine) {
        List<GridInfo> gridInfos = collectGrids(currentLine);
        if (gridInfos == null || gridInfos.isEmpty()) {
            return;
        }
        LineInfo linePicked;
        // The index advances only by what appendComponents adds. A full last line is replaced by a
        // new one first, so with a positive componentsPerLine each pass adds at least one grid.
        // Example: 4 per line and 10 grids give lines of 4, 4 and 2. A later line of 3 grids tops
        // the third up to 4 and opens a fourth with 1.
        for (int i = 0; i < gridInfos.size(); ) {
            linePicked = CollectionUtils.getLast(recomposedLines);
            if (linePicked == null || isFullLine(linePicked, componentsPerLine)) {
                // The new line is a copy of the line being packed now and takes the next index.
                linePicked = createPagedLine(currentLine, recomposedLines.size());
                recomposedLines.add(linePicked);
            }

            int pieces = appendComponents(linePicked, gridInfos, i, componentsPerLine);
            i += pieces;
        }
    }

    public List<LineInfo> getLines() {
        // Works on deep copies, so trimming and the added load-more line never touch
        // recomposedLines. Withheld grids stay there and get completed by the next page.
        List<LineInfo> lineInfos = JceDeepCopy.copyList(recomposedLines, JceDeepCopy::copyLineInfo);
        if (lineInfos == null || lineInfos.isEmpty() || !hasMore()) {
            return lineInfos == null ? Collections.emptyList() : lineInfos;
        }
        final List<LineInfo> notFullLines = extractNotFullLines(lineInfos);
        // If every line was partial, all of them are put back so there is still content ahead of
        // the load-more line.
        if (lineInfos.size() == 0) {
            lineInfos.addAll(notFullLines);
        }
        LineInfo lineInfo = lineInfos.get(0);
        // Example: three packed lines, the last holding 2 of 4. The partial one is removed,
        // leaving 2, and the load-more line gets index 2.
        LineInfo moreLine = buildLoadMoreLine(lineInfo, lineInfos.size());
        lineInfos.add(moreLine);
        return lineInfos;
    }

    public boolean hasMore() {
        PagingInfo pagingInfo = this.pagingInfo;
        return pagingInfo != null && !pagingInfo.isEnd;
    }

    public void start(LineInfo currentLine, int componentsPerLine) {
        this.currentLine = currentLine;
        this.componentsPerLine = componentsPerLine;
        // Sets the per-line count and the starting paging info that every later packing, hasMore
        // and loadMore2 depend on.
        this.pagingInfo = currentLine.nextPagingInfo;
        this.fillLines(currentLine);
    }

    public void loadMore2() {
        TVCommonLog.i(logTag, "loadMore() " + pageParams.toKeyString());
        // The result does not come back here. It arrives through the listener registered in the
        // constructor and is appended by dispatchSections.
        SectionUpdateHelper.getInstance().doRequestLineInfoMore(pageParams.toKeyString(),
                pageParams.getSectionId(), pageParams.getFocusTabId(), 3, pagingInfo, true, loadType, channelId);
    }

    public void unregister() {
        SectionUpdateHelper.getInstance().removeLineInfoListener(pageParams.toKeyString());
    }

    /**
     * Public entry to the same packing; the grids are appended after whatever is already packed.
     */
    public void recomposeLine(LineInfo lineInfo) {
        fillLines(lineInfo);
    }

}
