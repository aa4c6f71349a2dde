/*
 * Static helpers that turn home-page data (channel lists, sections, groups, lines, grids) into the
 * rows, items and layout infos the home list renders, and that compare old and new data to drive
 * list updates. Sections become LineItemContext rows through toHomeLines, toHomeLinesWithFilter or
 * appendSectionLines. addLineItems and countLineItems turn those rows into Item objects, and the
 * buildItemDatas family builds one padded TiledLayout per row. Id-based diffing (diffIds,
 * buildRanges, calculateMoves, diffGroups, diffItems) yields IndexRange or id lists that the apply
 * methods replay through caller callbacks. Other helpers look up channels, tag feeds lines with
 * report ids, collect preview videos per channel, keep login-dialog show counts in MMKV and
 * maintain per-group nav backgrounds, while class-level state is a static scratch Rect reused by
 * buildItemData and a static SectionFilter read by appendSectionLines.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.home.data.ReComposeLineDataManager;
import app.home.data.SectionDiff;
import app.home.data.SectionIdLists;
import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.drawable.BorderIconDrawable;
import home.channel.LineItemContext;
import homeline.LineMargin;
import app.home.JceDeepCopy;
import app.json.ActionJsonParser;
import launcher.ThreadPriorityHelper;
import app.ui.LineLayoutUtils;
import app.ui.PreloadUtils;
import app.galdazo.SchemeUtils;
import app.recycler.RecyclerHelper;
import app.scene.ClientSceneProxy;
import storage2.FileUtils2;
import ui.style.LayoutInfo;
import ui.style.PaddedLayoutInfo;
import ui.style.TiledLayout;
import app.viewconvert.ViewTypeCodec;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.homePageLocal.ChannelPageInfo;
import com.lanvenex.video.data.jce.homePageLocal.HomePageInfo;
import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfoGroup;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageControlInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterAdViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.evvivo.TvEvvivoActivity;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.widget.EdgeBackground;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.home.layouthelper.LineDataHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.observable.ObservableChanges;
import com.tencent.qqlivetv.utils.ConnectivityHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.mutable.MutableInt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataUtils {
    /**
     * Scratch rectangle reused by every buildItemData call; it is emptied at the start of each
     * call so margins from the previous line never carry over into the next layout.
     */
    private static final Rect tmpRect = new Rect();
    /**
     * Optional hook read by appendSectionLines; when set and it accepts a section, that section
     * adds no rows at all. When null, every section is expanded.
     */
    private static SectionFilter sectionFilter;

    /**
     * Content test used by diffIds to decide whether an item present in both lists (same id) still
     * has the same content.
     */
    public interface ItemContentComparator<T> {
        boolean isSameContent(T t, T t2);
    }

    /**
     * Receives the slice of the new list that must be inserted and the position in the origin list
     * where it goes; called by applyIndexRangeMoves from the last insert position backwards.
     */
    public interface ListInsertCallback<T> {
        void onInsert(List<T> list, int position);
    }

    /**
     * Receives a run of the new list (start, count) plus the index in the old list of the run's
     * first item, or -1 when that item's id is not in the old list.
     */
    public interface ListReplaceCallback<T> {
        void onReplace(List<T> list, int start, int count, int oldIndex);
    }

    /**
     * Decides whether a line is rendered in list mode; its answer becomes the isList flag of the
     * LineItemContext built for each line.
     */
    public interface LineListChecker {
        boolean isListLine(LineInfo lineInfo);
    }

    /**
     * Receives a run start, its length and its target position; applyRangeMoves calls it in list
     * order for every range with a non-zero count.
     */
    public interface RangeMoveCallback {
        void onMove(int start, int count, int to);
    }

    /**
     * Receives a run start and length; applyRangeRemovals calls it from the last range to the
     * first so earlier starts stay valid.
     */
    public interface RangeRemoveCallback {
        void onRemove(int start, int count);
    }

    /**
     * Returning true from accept tells appendSectionLines to skip the section entirely, given the
     * rows built so far.
     */
    public interface SectionFilter {
        boolean accept(List<LineItemContext> list, SectionInfo sectionInfo);
    }

    /**
     * Parsed form of the "allow_history_jump_to_login" config; when the config is missing or not
     * valid JSON, all fields keep their defaults (false and 0), so every show check fails.
     */
    private static class HistoryLoginConfig {
        boolean isOpen;
        int dailyTimes;
        int totalTimes;
    }

    /**
     * A run of consecutive positions: start and count, plus an optional target position. The
     * meaning of start depends on the producer: buildRanges gives old-list indexes, while
     * applyIndexRangeMoves reads it as a new-list index.
     */
    public static class IndexRange {
        public int start;
        public int count;
        /**
         * Target position; -1 means unset, which is what the two-argument constructor stores and
         * what makes sortRanges leave the list unsorted.
         */
        public int to;

        public IndexRange(int start, int count) {
            this.start = start;
            this.count = count;
            this.to = -1;
        }

        @Override
        public String toString() {
            return "IndexRange{start=" + this.start + ", count=" + this.count + ", to=" + this.to + '}';
        }

        public IndexRange(int start, int count, int to) {
            this.start = start;
            this.count = count;
            this.to = to;
        }
    }

    /**
     * For each new id, finds the position of the matching item in oldList; ids missing from
     * oldList are dropped. The found positions are then grouped into consecutive runs, e.g. new
     * ids matching old positions 4, 1, 2 give runs {start 1, count 2} and {start 4, count 1}.
     */
    public static <T> List<IndexRange> buildRanges(List<T> oldList, List<String> newIDs, Function<T, String> idProvider) {
        ArrayList<Integer> oldIDs = new ArrayList<>();
        for (int i = 0; i < newIDs.size(); i++) {
            int idx = findById(oldList, newIDs.get(i), idProvider);
            if (idx >= 0) {
                oldIDs.add(Integer.valueOf(idx));
            }
        }
        return toIndexRanges(oldIDs);
    }

    /**
     * Sorts the given list in place, then merges neighbours that differ by exactly one. Example:
     * [5, 1, 2, 7, 6] sorts to [1, 2, 5, 6, 7]; i=0 opens {1,1}, 2 extends it to {1,2}, 5 closes
     * it and opens {5,1}, 6 and 7 extend it to {5,3}. An empty list yields no ranges.
     */
    private static List<IndexRange> toIndexRanges(List<Integer> indexes) {
        Collections.sort(indexes);
        List<IndexRange> ranges = new ArrayList<>();
        IndexRange range = null;
        for (int i = 0; i < indexes.size(); i++) {
            // A gap (or a repeated index, since 3 after 3 is not 3+1) closes the current run and
            // starts a new one of length one; a repeated index therefore produces a second range
            // of count 1.
            if (i > 0 && indexes.get(i).intValue() != indexes.get(i - 1).intValue() + 1) {
                ranges.add(range);
                range = new IndexRange(indexes.get(i).intValue(), 1);
            } else {
                // The first index opens a run with count 0 that the shared increment below brings
                // to 1.
                if (i == 0) {
                    range = new IndexRange(indexes.get(i).intValue(), 0);
                }
                range.count++;
            }
        }
        // The final run is never closed inside the loop, so it is added here; range stays null
        // only when the input was empty.
        if (range != null) {
            ranges.add(range);
        }
        return ranges;
    }

    /**
     * Builds a printable list of ids in list order, using ArrayList.toString formatting such as
     * "[a, b]".
     */
    public static <T> String joinIds(List<T> target, Function<T, String> idProvider) {
        List<String> ids = new ArrayList<>();
        for (T item : target) {
            ids.add(idProvider.apply(item));
        }
        return ids.toString();
    }

    /**
     * Only ranges whose to has been filled in are sorted; the first range's to decides for the
     * whole list. Sorting is by target position, then by start.
     */
    private static void sortRanges(List<IndexRange> ranges) {
        if (!ranges.isEmpty()) {
            if (ranges.get(0).to < 0) {
                return;
            }
            Collections.sort(ranges, (r1, r2) -> compareRanges(r1, r2));
        }
    }

    /**
     * Two passes. The first computes each run's insert position in originList from the item just
     * before the run in newList: position 0 for a run at the start, one past that item's origin
     * index when found, or originList.size() when it is not in originList. The second pass sorts
     * by target and reports inserts from the last target backwards, so an insert never shifts the
     * positions still to be reported. Example: origin [A,B], new [A,X,Y,B], run {start 1, count
     * 2}: A is at origin index 0, so to=1 and onInsert([X,Y], 1) is called. The to fields of the
     * passed ranges are overwritten.
     */
    public static <T> void applyIndexRangeMoves(List<T> originList, List<T> newList, List<IndexRange> moves, ListInsertCallback<T> callback, Function<T, String> idProvider) {
        for (int i = moves.size() - 1; i >= 0; i--) {
            IndexRange range = moves.get(i);
            int start = range.start;
            int beforeId;
            // start is moved back to the predecessor item's position in newList; the range's own
            // start is read again from the range in the second pass.
            if (start != 0) {
                start--;
                beforeId = findById(originList, idProvider.apply(newList.get(start)), idProvider);
                // If the predecessor is itself missing from originList, the run is appended at the
                // end of originList.
                if (beforeId == -1) {
                    beforeId = originList.size();
                } else {
                    beforeId++;
                }
            } else {
                beforeId = 0;
            }
            range.to = beforeId;
        }
        // Every range now has a non-negative to, so sortRanges really sorts here.
        sortRanges(moves);
        // Reverse order keeps higher insert positions first, so earlier inserts do not move later
        // targets.
        for (int i = moves.size() - 1; i >= 0; i--) {
            IndexRange range = moves.get(i);
            int start = range.start;
            callback.onInsert(newList.subList(start, range.count + start), range.to);
        }
    }

    /**
     * For each run, the id of its first new-list item is looked up in oldList and passed along so
     * the callback can tell a replacement (index found) from fresh content (-1).
     */
    public static <T> void applyIndexChanges(List<T> oldList, List<T> newList, List<IndexRange> tempList, ListReplaceCallback<T> callback, Function<T, String> idProvider) {
        for (IndexRange range : tempList) {
            int idx = findById(oldList, idProvider.apply(newList.get(range.start)), idProvider);
            callback.onReplace(newList, range.start, range.count, idx);
        }
    }

    /**
     * Moves are reported in the given order and empty runs are skipped; the callback is expected
     * to apply each move before the next one is reported.
     */
    public static void applyRangeMoves(List<IndexRange> ranges, RangeMoveCallback callback) {
        for (IndexRange range : ranges) {
            if (range.count != 0) {
                callback.onMove(range.start, range.count, range.to);
            }
        }
    }

    /**
     * Removal goes from the last range to the first. Example: ranges {1,2} and {5,1} on eight
     * items remove position 5 first, then 1..2; the other order would have shifted the item at 5
     * to 3.
     */
    public static void applyRangeRemovals(List<IndexRange> ranges, RangeRemoveCallback emptyCallback) {
        for (int i = ranges.size() - 1; i >= 0; i--) {
            IndexRange range = ranges.get(i);
            if (range.count != 0) {
                emptyCallback.onRemove(range.start, range.count);
            }
        }
    }

    /**
     * Collects the ids that were removed from, added to, or compared equal between the two lists.
     */
    public static <T> void diffIds(List<T> oldList, List<T> newList, List<String> addedIds, List<String> removedIds,
            List<String> sameContentIds, Function<T, String> idProvider, ItemContentComparator<T> comparator) {
        // An old item counts as removed when its id is not found in newList; findById also returns
        // -1 for an empty id, so old items with empty ids are always reported as removed.
        if (removedIds != null && oldList != null) {
            for (T item : oldList) {
                if (findById(newList, idProvider.apply(item), idProvider) == -1) {
                    removedIds.add(idProvider.apply(item));
                }
            }
        }
        // Each new item is looked up in oldList by id; a miss is reported as added, a hit is
        // compared for content. Lookups are linear, so the cost grows with the product of the list
        // sizes.
        if (newList != null && (addedIds != null || sameContentIds != null)) {
            for (T item : newList) {
                String id = idProvider.apply(item);
                int oldIdx = findById(oldList, id, idProvider);
                if (oldIdx == -1) {
                    if (addedIds != null) {
                        addedIds.add(id);
                    }
                    continue;
                }
                // The comparator is only called when a same-content list was passed, and receives
                // the new item first and the old item second.
                if (sameContentIds != null && comparator.isSameContent(item, oldList.get(oldIdx))) {
                    sameContentIds.add(id);
                }
            }
        }
    }

    /**
     * Matches only top-level channels by their base_info id; sub channels are not searched, and an
     * empty channelId gives -1.
     */
    public static int indexOfChannel(List<ChannelInfo> channelInfos, String channelId) {
        return findById(channelInfos, channelId, info -> getChannelId(info));
    }

    /**
     * A channel without base_info yields an empty id, which never equals a non-empty search id in
     * findById.
     */
    private static String getChannelId(ChannelInfo info) {
        if (info != null) {
            BasicChannelInfo baseInfo = info.base_info;
            if (baseInfo != null) {
                return baseInfo.channelID;
            }
        }
        return "";
    }

    /**
     * A null section maps to layout type 0; otherwise the section type is converted through
     * ViewTypeCodec.offsetTypeBy6000.
     */
    public static int getSectionLayoutType(SectionInfo section) {
        if (section == null) {
            return 0;
        }
        return ViewTypeCodec.offsetTypeBy6000(section.sectionType);
    }

    /**
     * Null-tolerant lookup: TextUtils.equals lets a null key match a null element; null or empty
     * arrays return false.
     */
    public static boolean containsString(ArrayList<String> array, String key) {
        if (array == null || array.size() == 0) {
            return false;
        }
        Iterator<String> it = array.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next(), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares each section's id with equals on the section side, so unlike hasSectionId it
     * accepts a null or empty search id and simply finds no equal non-null id for null.
     */
    public static boolean containsSectionId(List<SectionInfo> sections, String sectionId) {
        if (sections == null || sections.size() == 0) {
            return false;
        }
        for (SectionInfo section : sections) {
            if (section.sectionId.equals(sectionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null id returns false before the list is touched; the list itself must not be
     * null.
     */
    public static boolean hasSectionId(List<SectionInfo> sections, String sectionId) {
        if (TextUtils.isEmpty(sectionId)) {
            return false;
        }
        for (int i = 0; i < sections.size(); i++) {
            if (sectionId.equals(sections.get(i).sectionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first section whose id equals sectionId, or null when none does.
     */
    public static SectionInfo findSectionById(ArrayList<SectionInfo> sections, String sectionId) {
        for (SectionInfo section : sections) {
            if (section.sectionId.equals(sectionId)) {
                return section;
            }
        }
        return null;
    }

    /**
     * Both an empty string and an empty or null list give false, so empty ids are never treated as
     * members.
     */
    public static boolean containsNonEmptyString(String string, List<String> array) {
        if (TextUtils.isEmpty(string) || ListUtils.isEmpty(array)) {
            return false;
        }
        for (String s : array) {
            if (TextUtils.equals(s, string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by buildChannelGroupBgInfos to keep only background entries whose group still exists;
     * empty ids or lists give false.
     */
    private static boolean containsGroupId(String groupId, ArrayList<ChannelInfoGroup> arr) {
        if (TextUtils.isEmpty(groupId) || ListUtils.isEmpty(arr)) {
            return false;
        }
        Iterator<ChannelInfoGroup> it = arr.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().groupID, groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list means every value is "not in list"; a null value matches a null entry.
     */
    public static boolean isNotInList(String value, List<String> list) {
        if (list.isEmpty()) {
            return true;
        }
        for (String item : list) {
            if (TextUtils.equals(value, item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Common types (1, 2, 115) plus the listed extra view types take the special layout path.
     */
    public static boolean isSpecialLayout(int viewType) {
        return isCommonType(viewType) || viewType == 7 || viewType == 8 || viewType == 15 || viewType == 16 || viewType == 18;
    }

    /**
     * Section types whose content is loaded separately and stored through AsyncDataManager; rows
     * for them are single placeholders instead of expanded groups.
     */
    public static boolean isSimpleSectionType(int type) {
        return type == 3 || type == 5 || type == 13 || type == 101;
    }

    /**
     * Section types that also hold sub sections; expandSectionsRecursive expands these
     * recursively, unlike the simple types. The two sets do not overlap.
     */
    public static boolean isListSectionType(int type) {
        return type == 6 || type == 9 || type == 10 || type == 7 || type == 11 || type == 12 || type == 14 || type == 15 || type == 16;
    }

    public static boolean isType14Or15(int type) {
        return type == 14 || type == 15;
    }

    public static boolean isType14Or16(int type) {
        return type == 14 || type == 16;
    }

    public static boolean isType13(int type) {
        return type == 13;
    }

    public static boolean isType10(int type) {
        return type == 10;
    }

    public static boolean isType25(int type) {
        return type == 25;
    }

    public static boolean isType15(int type) {
        return type == 15;
    }

    public static boolean isType7(int type) {
        return type == 7;
    }

    public static boolean isType11(int type) {
        return type == 11;
    }

    public static boolean isType16(int type) {
        return type == 16;
    }

    public static boolean isType23(int type) {
        return type == 23;
    }

    public static boolean isCommonType(int type) {
        return type == 1 || type == 2 || type == 115;
    }

    public static boolean isType101(int type) {
        return type == 101;
    }

    public static boolean isType102(int type) {
        return type == 102;
    }

    public static boolean isType21(int type) {
        return type == 21;
    }

    /**
     * Column group: the rank-list section (type 11), whose sub-sections sit in one column; its
     * empty tips are 892 wide (see AsyncDataManager.buildSectionInfo).
     */
    public static boolean isColumnGroupSection(int type) {
        return isType11(type);
    }

    /**
     * Row group: the multi-tab section (type 7), whose sub-sections fill full-width rows.
     */
    public static boolean isRowGroupSection(int type) {
        return isType7(type);
    }

    /**
     * Load-more: the multi-column section (type 23), which pages its sub-sections and shows the
     * loading (100) and end tips.
     */
    public static boolean isLoadMoreSection(int type) {
        return isType23(type);
    }

    /**
     * Pinned: the multi-tab list sections (14, 15, 16), whose first-page paging is kept so a tab
     * switch can reset to it (AsyncDataUtils.saveFocusGroup, updateSelectedIndex).
     */
    public static boolean isPinnedSection(int type) {
        return isType14Or15(type) || isType16(type);
    }

    private static boolean hasGroupsFirst(SectionInfo sectionInfo) {
        return sectionInfo != null && sectionInfo.groups != null && sectionInfo.groups.size() > 0 && sectionInfo.groups.get(0) != null;
    }

    private static boolean hasViewData(ItemInfo itemInfo) {
        return !(itemInfo == null || itemInfo.view == null || itemInfo.view.mData == null);
    }

    /**
     * Returns null when the id is empty or not present, otherwise the first matching element.
     */
    public static <T> T findItemById(List<T> target, String id, Function<T, String> idProvider) {
        int index = findById(target, id, idProvider);
        if (index < 0) {
            return null;
        }
        return target.get(index);
    }

    /**
     * True when any line uses one of the listed full-line types or a fill-info client list type of
     * 5; the row builders use this to suppress the group title for such groups. Empty or null
     * input gives false.
     */
    public static boolean containsFullLineType(ArrayList<LineInfo> lineInfos) {
        if (ListUtils.isEmpty(lineInfos)) {
            return false;
        }
        Iterator<LineInfo> it = lineInfos.iterator();
        while (it.hasNext()) {
            LineInfo lineInfo = it.next();
            if (lineInfo.lineType == 100 || lineInfo.lineType == 102 || lineInfo.lineType == 103 || lineInfo.lineType == 1017 || lineInfo.lineType == 107 || lineInfo.lineType == 104 || lineInfo.lineType == 110 || lineInfo.lineType == 135) {
                return true;
            }
            // This check runs after the type check, so a line can qualify through its fill info
            // even when its type is not listed.
            if (lineInfo.lineFillInfo != null && lineInfo.lineFillInfo.clientListType == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while a poster-feeds player is full screen and home is the top page, or home is
     * directly under a evvivo page on top. The && binds tighter than ||, so the second page test
     * needs both conditions.
     */
    public static boolean isPlayingPosterFeeds() {
        return (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment
                || FrameManager.getInstance().getPrePageGeneric() instanceof AbsHomeUIFragment
                && FrameManager.getInstance().getTopPageGeneric() instanceof TvEvvivoActivity)
                && BaseLifecycleManager.isFullScreen()
                && MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() == PlayerType.poster_feeds;
    }

    /**
     * Copies selected entries of reportInfo.reportData into the "native_params" sub map of
     * nativeParams, creating that map when absent and putting it back afterwards so a fresh map is
     * stored.
     */
    public static void fillReportParams(ActionValueMap nativeParams, int clickTimes, ReportInfo reportInfo, boolean isFromPreFrame) {
        if (reportInfo != null && reportInfo.reportData != null) {
            ActionValueMap playSdkReportIntent;
            // The three pre-frame keys are copied only as a set: if any of rec_scene, bucket_id or
            // algorithm_id is empty, none is written.
            if (isFromPreFrame) {
                String recScene = reportInfo.reportData.get("rec_scene");
                String bucketId = reportInfo.reportData.get("bucket_id");
                String algorithmId = reportInfo.reportData.get("algorithm_id");
                if (!TextUtils.isEmpty(recScene) && !TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(algorithmId)) {
                    playSdkReportIntent = nativeParams.getMap("native_params");
                    if (playSdkReportIntent == null) {
                        playSdkReportIntent = new ActionValueMap();
                    }
                    playSdkReportIntent.put("report_preFrame_rec_scene", recScene);
                    playSdkReportIntent.put("report_preFrame_bucket_id", bucketId);
                    playSdkReportIntent.put("report_preFrame_algorithm_id", algorithmId);
                    nativeParams.put("native_params", playSdkReportIntent);
                }
            }
            // vv_report is copied independently of isFromPreFrame; when both parts apply they end
            // up in the same "native_params" map, because the map written by the first part is
            // read back here.
            String vvReport = reportInfo.reportData.get("vv_report");
            if (!TextUtils.isEmpty(vvReport)) {
                playSdkReportIntent = nativeParams.getMap("native_params");
                if (playSdkReportIntent == null) {
                    playSdkReportIntent = new ActionValueMap();
                }
                playSdkReportIntent.put("report_preFrame_vv_report", vvReport);
                nativeParams.put("native_params", playSdkReportIntent);
            }
        }
    }

    /**
     * Picks the channel id the home page opens on: the channel at default_idx, or its sub channel
     * at its own default_idx when it has sub channels. Every fallback returns the first channel's
     * id.
     */
    public static String getDefaultChannelId(ChannelList channelList) {
        if (channelList == null || channelList.channels == null || channelList.channels.isEmpty()) {
            return "";
        }
        // default_idx past the end (e.g. 5 with 3 channels) falls back to the first channel.
        if (channelList.channels.size() <= channelList.default_idx) {
            return channelList.channels.get(0).base_info.channelID;
        }
        ChannelInfo defaultChannel = channelList.channels.get(channelList.default_idx);
        if (defaultChannel != null) {
            // A default channel without sub channels returns its own id when it has base_info.
            if (defaultChannel.sub_channels == null || defaultChannel.sub_channels.isEmpty()) {
                if (defaultChannel.base_info != null) {
                    return defaultChannel.base_info.channelID;
                }
            } else if (defaultChannel.sub_channels.size() > defaultChannel.default_idx) {
                ChannelInfo channel = defaultChannel.sub_channels.get(defaultChannel.default_idx);
                if (channel != null && channel.base_info != null) {
                    return channel.base_info.channelID;
                }
            }
        }
        // Reached when the default channel is null or none of its branches produced an id.
        return channelList.channels.get(0).base_info.channelID;
    }

    /**
     * Looks only at the first group's first line; the section is special when that line has type
     * 1001.
     */
    public static boolean isSpecialSection(SectionInfo section) {
        if (section == null || section.groups == null || section.groups.size() <= 0) {
            return false;
        }
        ArrayList<LineInfo> lines = section.groups.get(0).lines;
        return !ListUtils.isEmpty(lines) && lines.get(0) != null && lines.get(0).lineType == 1001;
    }

    /**
     * Only simple and list sections are stored; other section types are ignored.
     */
    public static void storeSection(String customPageId, SectionInfo sectionInfo) {
        if (sectionInfo != null && (isSimpleSectionType(sectionInfo.sectionType) || isListSectionType(sectionInfo.sectionType))) {
            // The section is prepared with AsyncDataUtils.ensureMultiSequenceSection before it is
            // handed to AsyncDataManager for this page.
            AsyncDataUtils.ensureMultiSequenceSection(sectionInfo);
            AsyncDataManager.getInstance().saveSection(customPageId, sectionInfo);
        }
    }

    /**
     * Bounds-checked access: null for an empty list or an index outside [0, size).
     */
    public static SectionInfo getSectionAt(ArrayList<SectionInfo> sections, int index) {
        if (ListUtils.isEmpty(sections)) {
            return null;
        }
        if (index < 0 || index >= sections.size()) {
            return null;
        }
        return sections.get(index);
    }

    /**
     * Linear search by groupId; an empty id or empty list gives null.
     */
    public static GroupInfo findGroupById(ArrayList<GroupInfo> groups, String groupId) {
        if (!ListUtils.isEmpty(groups) && !TextUtils.isEmpty(groupId)) {
            for (GroupInfo group : groups) {
                if (TextUtils.equals(groupId, group.groupId)) {
                    return group;
                }
            }
        }
        return null;
    }

    private static boolean hasNoLines(GroupInfo group) {
        return group.lines == null || group.lines.isEmpty();
    }

    private static boolean hasNoComponents(LineInfo line) {
        return line.components == null || line.components.isEmpty();
    }

    /**
     * Returns null when the line has no components or index is at or past the end.
     */
    public static ComponentInfo getComponentAt(LineInfo line, int index) {
        if (line.components == null || line.components.size() <= index) {
            return null;
        }
        return line.components.get(index);
    }

    private static boolean hasNoGrids(ComponentInfo component) {
        return component.grids == null || component.grids.isEmpty();
    }

    public static GridInfo getGridAt(ComponentInfo component, int index) {
        if (component.grids == null || component.grids.size() <= index) {
            return null;
        }
        return component.grids.get(index);
    }

    private static boolean hasSingleOneRefreshItem(GridInfo grid) {
        return grid != null && !ListUtils.isEmpty(grid.oneRefreshItems) && grid.oneRefreshItems.size() == 1;
    }

    private static boolean hasNoItems(GridInfo grid) {
        return grid.items == null || grid.items.isEmpty();
    }

    public static OneRefreshItemInfo getOneRefreshItemAt(GridInfo grid, int index) {
        if (grid.oneRefreshItems == null || grid.oneRefreshItems.size() <= index) {
            return null;
        }
        return grid.oneRefreshItems.get(index);
    }

    /**
     * Walks component, grid and one-refresh item by index; any missing level yields null.
     */
    public static OneRefreshItemInfo getOneRefreshItem(LineInfo lineInfo, int componentIndex, int gridIndex, int oneRefreshIndex) {
        ComponentInfo component = getComponentAt(lineInfo, componentIndex);
        if (component == null) {
            return null;
        }
        GridInfo grid = getGridAt(component, gridIndex);
        if (grid == null) {
            return null;
        }
        return getOneRefreshItemAt(grid, oneRefreshIndex);
    }

    /**
     * Reads the extraData of the first item in the first grid of the first component; null if any
     * of these levels is missing or empty.
     */
    public static Map<String, Value> getFirstItemExtraData(LineInfo lineInfo) {
        if (lineInfo == null || ListUtils.isEmpty(lineInfo.components)) {
            return null;
        }
        ArrayList<GridInfo> gridInfos = lineInfo.components.get(0).grids;
        if (ListUtils.isEmpty(gridInfos) || gridInfos.get(0) == null || ListUtils.isEmpty(gridInfos.get(0).items)) {
            return null;
        }
        ItemInfo itemInfo = gridInfos.get(0).items.get(0);
        return itemInfo == null ? null : itemInfo.extraData;
    }

    /**
     * Missing data gives a new empty list rather than null; the flag is passed on as
     * collectBasicChannels' isExtraPartData argument.
     */
    public static ArrayList<BasicChannelInfo> getBasicChannels(ChannelList data, boolean needSubs) {
        if (data == null || ListUtils.isEmpty(data.channels)) {
            return new ArrayList<>();
        }
        return collectBasicChannels(data.channels, needSubs);
    }

    public static ArrayList<BasicChannelInfo> toBasicChannels(List<ChannelInfo> channelInfos) {
        return collectBasicChannels(channelInfos, false);
    }

    /**
     * Flattens channels to their base infos in order: each parent, then, when isExtraPartData is
     * false, its direct sub channels. Channels without base_info are skipped; deeper nesting is
     * not visited.
     */
    private static ArrayList<BasicChannelInfo> collectBasicChannels(List<ChannelInfo> channelInfos, boolean isExtraPartData) {
        ArrayList<BasicChannelInfo> channels = new ArrayList<>();
        if (ListUtils.isEmpty(channelInfos)) {
            return channels;
        }
        for (ChannelInfo info : channelInfos) {
            if (info.base_info != null) {
                channels.add(info.base_info);
            }
            if (!isExtraPartData && info.sub_channels != null) {
                for (ChannelInfo sub : info.sub_channels) {
                    if (sub.base_info != null) {
                        channels.add(sub.base_info);
                    }
                }
            }
        }
        return channels;
    }

    /**
     * Returns the first base info with the given id; empty input or empty id gives null.
     */
    public static BasicChannelInfo findChannelById(String channelId, List<BasicChannelInfo> channelInfos) {
        if (channelInfos == null || channelInfos.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        for (BasicChannelInfo info : channelInfos) {
            if (TextUtils.equals(info.channelID, channelId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Walks every group, line, component and grid, skipping empty levels, and hands each component
     * to findAdItemInComponent; the last non-null result wins, so the return value is non-null
     * exactly when some ad poster item was seen.
     */
    private static ItemInfo findAdItem(ArrayList<GroupInfo> groups, boolean replaceAdData) {
        ItemInfo tmpAdItem = null;
        for (GroupInfo group : groups) {
            if (hasNoLines(group)) {
                continue;
            }
            for (LineInfo line : group.lines) {
                if (hasNoComponents(line)) {
                    continue;
                }
                for (ComponentInfo component : line.components) {
                    if (hasNoGrids(component)) {
                        continue;
                    }
                    tmpAdItem = findAdItemInComponent(replaceAdData, tmpAdItem, component);
                }
            }
        }
        return tmpAdItem;
    }

    /**
     * tmpAdItem carries the latest find across components, so this returns either a new find in
     * this component or the previous one unchanged.
     */
    private static ItemInfo findAdItemInComponent(boolean replaceAdData, ItemInfo tmpAdItem, ComponentInfo component) {
        for (GridInfo grid : component.grids) {
            if (hasNoItems(grid)) {
                continue;
            }
            for (ItemInfo item : grid.items) {
                if (isAdPosterItem(item)) {
                    // In search mode the break leaves only this grid's item loop; the remaining
                    // grids are still scanned and can replace the find.
                    if (!replaceAdData) {
                        tmpAdItem = item;
                        break;
                    }
                    // Only PosterAdViewInfo data is cleared; an ad-typed item with other data is
                    // still returned but left untouched.
                    JceStruct data = item.view.mData;
                    if (data instanceof PosterAdViewInfo) {
                        PosterAdViewInfo viewInfo = (PosterAdViewInfo) data;
                        viewInfo.adInfo = "";
                        viewInfo.absoluteIndex = 0;
                        viewInfo.ad_pos = 0;
                        viewInfo.extend_params = null;
                        viewInfo.relativeIndex = 0;
                        // The cleared struct is serialized back into viewData so the raw bytes and
                        // the parsed mData describe the same cleared ad.
                        JceOutputStream output = new JceOutputStream();
                        output.setServerEncoding("utf-8");
                        viewInfo.writeTo(output);
                        item.view.viewData = output.toByteArray();
                        item.adReportInfo = null;
                    }
                    tmpAdItem = item;
                }
            }
        }
        return tmpAdItem;
    }

    /**
     * Returns the same instance when the section has no ad poster item; otherwise returns a deep
     * copy whose ad items are cleared.
     */
    public static SectionInfo copyWithoutAdData(SectionInfo section) {
        if (section != null && section.groups != null) {
            hasGroups(section);
            // A read-only pass first, so the deep copy is only paid for when there is something to
            // clear.
            if (findAdItem(section.groups, false) == null) {
                return section;
            }
            // Ad data is cleared on a copy so the original section stays untouched
            section = JceDeepCopy.copySectionInfo(section);
            findAdItem(section.groups, true);
            // The first group of the copy also gets its updateTime reset to 0.
            section.groups.get(0).updateTime = 0;
        }
        return section;
    }

    /**
     * An item counts as an ad poster when its view has type 163; items without a view are not ads.
     */
    private static boolean isAdPosterItem(ItemInfo itemInfo) {
        return itemInfo.view != null && itemInfo.view.viewType == 163;
    }

    private static boolean hasVid(Map<String, Value> extraData) {
        return extraData != null && extraData.get("vid") != null;
    }

    /**
     * Builds a Video from extraData keys, each with a default: empty strings for vid and image, a
     * duration of "0", a fixed default title, and a score taken from "aspectRatio" defaulting to
     * negative infinity.
     */
    public static Video buildVideo(Map<String, Value> extraData) {
        Video video = new Video();
        video.vid = TvVideoUtils.getStringValue(extraData, "vid", "");
        video.imageUrl = TvVideoUtils.getStringValue(extraData, "pic_192x108", "");
        // The duration is read as a long and stored as its decimal string, so a missing value
        // becomes "0".
        video.duration = String.valueOf(TvVideoUtils.getLongValue(extraData, "timelong", 0L));
        video.title = TvVideoUtils.getStringValue(extraData, "main_title", "视频");
        video.score = TvVideoUtils.getDoubleValue(extraData, "aspectRatio", Double.NEGATIVE_INFINITY);
        return video;
    }

    /**
     * Same row layout as toHomeLines, but list mode comes from checker.checkNeedBackup and the
     * placeholder row also records the section's isCeiling flag. A null section gives an empty
     * list.
     */
    public static ArrayList<LineItemContext> toHomeLinesWithFilter(SectionInfo section, String pageName, LineBackupChecker checker) {
        ArrayList<LineItemContext> homeLines = new ArrayList<>();
        if (section == null) {
            return homeLines;
        }
        LineIndex lineIndex;
        // A type 23 section with a title gets a title row first (secInnerIndex -1), followed by
        // its placeholder row below.
        if (isType23(section.sectionType) && section.showTitle) {
            lineIndex = new LineIndex();
            lineIndex.isGroupTitle = true;
            lineIndex.sectionId = section.sectionId;
            lineIndex.secInnerIndex = -1;
            homeLines.add(new LineItemContext(lineIndex, section.titleItem, null, false, section.sectionType, section.virtualControlInfo, section));
        }
        // Simple, list and type 23 sections become one placeholder row with secInnerIndex 0
        // carrying the section title item; their groups are not expanded here.
        if (isSimpleSectionType(section.sectionType) || isListSectionType(section.sectionType) || isType23(section.sectionType)) {
            lineIndex = new LineIndex();
            lineIndex.secInnerIndex = 0;
            lineIndex.sectionId = section.sectionId;
            lineIndex.isGroupTitle = false;
            LineItemContext lineHome = new LineItemContext(lineIndex, section.titleItem, null, false, section.sectionType, section.virtualControlInfo, section);
            lineHome.isSelected = section.isCeiling;
            lineHome.pageName = pageName;
            homeLines.add(lineHome);
        } else if (section.groups == null || section.groups.size() <= 0) {
            return homeLines;
        } else {
            for (GroupInfo group : section.groups) {
                if (group.lines != null && group.lines.size() > 0) {
                    boolean hasFullLine = containsFullLineType(group.lines);
                    // Group titles are emitted only for groups that ask for one and contain no
                    // full-line type.
                    if (group.showTitle && !hasFullLine) {
                        lineIndex = new LineIndex();
                        lineIndex.isGroupTitle = true;
                        lineIndex.sectionId = section.sectionId;
                        lineIndex.secInnerIndex = -1;
                        homeLines.add(new LineItemContext(lineIndex, group.titleItem, null, false, section.sectionType, section.virtualControlInfo, section));
                    }
                    for (int i = 0; i < group.lines.size(); i++) {
                        lineIndex = new LineIndex();
                        lineIndex.secInnerIndex = i;
                        lineIndex.sectionId = section.sectionId;
                        lineIndex.isGroupTitle = false;
                        LineInfo lineInfo = group.lines.get(i);
                        // Lines of type 103 or 1017 that carry fill info get clientListType reset
                        // to 0; this mutates the input line, so later containsFullLineType calls
                        // see the reset value.
                        if (!(lineInfo.lineFillInfo == null || (lineInfo.lineType != 103 && lineInfo.lineType != 1017))) {
                            lineInfo.lineFillInfo.clientListType = 0;
                        }
                        boolean isList = checker.checkNeedBackup(lineInfo, true);
                        // For section type 100 the line's own isList flag overrides the checker's
                        // answer.
                        if (section.sectionType == 100) {
                            isList = lineInfo.isList;
                        }
                        homeLines.add(new LineItemContext(lineIndex, null, lineInfo, isList, section.sectionType, section.virtualControlInfo, section));
                    }
                }
            }
        }
        return homeLines;
    }

    /**
     * True for a simple section row whose title item is not of view type 113 and whose section has
     * fewer than two groups; gridSpan is tested against section types here.
     */
    public static boolean isSingleLineGroup(LineItemContext context) {
        if (context == null) {
            return false;
        }
        if (!isSimpleSectionType(context.gridSpan)) {
            return false;
        }
        if (context.itemInfo != null && context.itemInfo.view != null && context.itemInfo.view.viewType == 113) {
            return false;
        }
        return context.section.groups == null || context.section.groups.size() < 2;
    }

    public static boolean isChannelType21(BasicChannelInfo channelInfo) {
        return channelInfo != null && isType21(channelInfo.channelType);
    }

    /**
     * The personal channel ("me", or "setting" where the launcher shows it), whose page is the
     * history and follow page (HistoryChannelFragment).
     */
    public static boolean isCustomChannel(BasicChannelInfo channelInfo) {
        return channelInfo != null && (TextUtils.equals(channelInfo.channelID, "me") || TextUtils.equals(channelInfo.channelID, "setting"));
    }

    /**
     * A channel whose entry carries the action its page is built from and shown in the content
     * area (the catalog's search page, see LeftNavNormalFragment.createCatalogFragment).
     */
    public static boolean isEmbeddedChannel(BasicChannelInfo channelInfo) {
        return channelInfo != null && channelInfo.channelEntry != null && channelInfo.channelEntry.action != null;
    }

    /**
     * Both the per-day and the lifetime limits must allow another showing.
     */
    public static boolean canShowLoginDialog() {
        if (!shouldShowLoginDialog() || !isTotalTimesAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Loads the config each call. When the feature is open, the first call on a new day returns
     * true whatever today's count; on the same day it returns true while the stored daily count is
     * below dailyTimes.
     */
    public static boolean shouldShowLoginDialog() {
        HistoryLoginConfig config = loadHistoryLoginConfig();
        if (!config.isOpen) {
            return false;
        }
        int dailyTimes = config.dailyTimes;
        String currentDate = TvVideoUtils.getCurrentDateString();
        String lastDate = MmkvUtils.getString("login_dlg_show_data", "");
        TVCommonLog.isDebug();
        // Without a current date string the date comparison cannot be made, so the dialog is not
        // allowed.
        if (TextUtils.isEmpty(currentDate)) {
            return false;
        }
        // A stored date different from today means the daily count belongs to an earlier day and
        // does not limit today.
        if (!TextUtils.equals(currentDate, lastDate)) {
            return true;
        }
        // Example: dailyTimes 2 and two showings already recorded today gives 2 < 2, false.
        if (getDailyShowTimes() < dailyTimes) {
            return true;
        }
        return false;
    }

    /**
     * Independent of the date: allowed while the lifetime counter in MMKV is below totalTimes;
     * with totalTimes 0 it is never allowed.
     */
    public static boolean isTotalTimesAvailable() {
        HistoryLoginConfig config = loadHistoryLoginConfig();
        if (!config.isOpen) {
            return false;
        }
        if (getLoginTotalShowTimes() < config.totalTimes) {
            return true;
        }
        return false;
    }

    /**
     * Restarts the daily counter when the stored date is not today, then stores today's date.
     * Example: stored date yesterday with count 3 writes count 1 and today's date.
     */
    public static void increaseDailyShowTimes() {
        String currentDate = TvVideoUtils.getCurrentDateString();
        TVCommonLog.isDebug();
        // The date is compared before it is overwritten below, which is what lets a new day reset
        // the count.
        int dailyTimes = TextUtils.equals(currentDate, MmkvUtils.getString("login_dlg_show_data", "")) ? getDailyShowTimes() : 0;
        MmkvUtils.setInt("login_dlg_daily_show_times", dailyTimes + 1);
        MmkvUtils.setString("login_dlg_show_data", currentDate);
    }

    public static void increaseTotalShowTimes() {
        MmkvUtils.setInt("login_dlg_total_show_times", MmkvUtils.getInt("login_dlg_total_show_times", 0) + 1);
    }

    /**
     * Resets both counters and the stored date, so the next shouldShowLoginDialog call treats the
     * day as new.
     */
    public static void clearLoginDialogCounts() {
        MmkvUtils.setInt("login_dlg_daily_show_times", 0);
        MmkvUtils.setInt("login_dlg_total_show_times", 0);
        MmkvUtils.setString("login_dlg_show_data", "");
    }

    public static int getDailyShowTimes() {
        return MmkvUtils.getInt("login_dlg_daily_show_times", 0);
    }

    public static int getLoginTotalShowTimes() {
        return MmkvUtils.getInt("login_dlg_total_show_times", 0);
    }

    /**
     * Reads the JSON config on every call; opt getters return false or 0 for missing keys, so a
     * partial config still yields a usable object.
     */
    public static HistoryLoginConfig loadHistoryLoginConfig() {
        HistoryLoginConfig loginConfig = new HistoryLoginConfig();
        String loginConfigTxt = ConfigManager.getInstance().getConfig("allow_history_jump_to_login");
        if (!TextUtils.isEmpty(loginConfigTxt)) {
            try {
                JSONObject jsonObject = new JSONObject(loginConfigTxt);
                loginConfig.isOpen = jsonObject.optBoolean("isOpen");
                loginConfig.dailyTimes = jsonObject.optInt("daily_times");
                loginConfig.totalTimes = jsonObject.optInt("total_times");
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so on a parse error all fields
                // keep their defaults and the feature counts as closed.
                TVCommonLog.e("HomeDataUtils", "isAllowHistoryJmpToLogin JSONException: " + e.getMessage());
            }
        }
        return loginConfig;
    }

    /**
     * Opens login, either the H5 page or the native one, after recording the source in
     * actionValueMap under "from". Without network only a toast is shown, nothing is counted and
     * actionValueMap is untouched.
     */
    public static void openHistoryLogin(Activity activity, String from, ActionValueMap actionValueMap) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            TVCommonLog.isDebug();
            ConnectivityHelper.getInstance().checkAndShowNetworkErrorToast();
            return;
        }
        actionValueMap.put("from", from);
        String schemePrefix = SchemeUtils.getSchemePrefix();
        try {
            boolean isJumpToH5 = false;
            // For "131" and "132" both counters are increased before the page opens, and
            // show_times carries the new lifetime count; a non-empty "id" becomes a cover-id
            // action URL. These two are the only values sent to the H5 login page.
            if (TextUtils.equals(from, "131") || TextUtils.equals(from, "132")) {
                increaseTotalShowTimes();
                increaseDailyShowTimes();
                actionValueMap.put("show_times", String.valueOf(getLoginTotalShowTimes()));
                String cid = actionValueMap.getString("id");
                if (!TextUtils.isEmpty(cid)) {
                    actionValueMap.put("actionUrl", schemePrefix + "action=1&cover_id=" + cid);
                }
                isJumpToH5 = true;
            } else if (TextUtils.equals(from, "133") && TextUtils.equals(actionValueMap.getString("history_entry"), "homeHistoryEntry")) {
                // Only "133" coming from the home history entry gets this action URL; other
                // sources open native login without one.
                actionValueMap.put("actionUrl", schemePrefix + "action=10");
            }
            // ActionJsonParser.toJsonString serializes the whole map, including the keys added
            // above.
            if (isJumpToH5) {
                H5Helper.startH5PageLoginReal(activity, from, true, ActionJsonParser.toJsonString(actionValueMap));
            } else {
                H5Helper.startLoginNative(activity, from, ActionJsonParser.toJsonString(actionValueMap));
            }
        } catch (Exception e) {
            // Any failure while building JSON or starting the page is logged and swallowed;
            // counters increased above stay increased.
            TVCommonLog.e("HomeDataUtils", "JsonException : " + e);
        }
    }

    /**
     * True when the diff touches at least one default id, except when the diff holds nothing, or
     * holds only added ids that cover every default id. Example: defaults [a,b] with added [a,b,c]
     * only gives false; changed [a] gives true; changed [x] gives false.
     */
    public static boolean hasChangedId(SectionDiff diff, List<String> defaultChangeIds) {
        if (isEmptyBucket(diff)) {
            return false;
        }
        // A pure addition that contains all defaults is treated as the initial fill of those
        // defaults, not as a change.
        if (matchesOnlyDefault(diff, defaultChangeIds)) {
            return false;
        }
        // Changed, removed and added ids are checked together; the first default id found returns
        // true.
        List<String> update = new ArrayList<>();
        update.addAll(diff.changedIds);
        update.addAll(diff.removedIds);
        update.addAll(diff.addedIds);
        for (String id : update) {
            if (containsNonEmptyString(id, defaultChangeIds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires non-empty added ids and defaults, no changed or removed ids, at least as many added
     * ids as defaults, and every default present among the added ids.
     */
    private static boolean matchesOnlyDefault(SectionDiff diff, List<String> defaultChangeIds) {
        if (ListUtils.isEmpty(diff.addedIds) || ListUtils.isEmpty(defaultChangeIds) || !ListUtils.isEmpty(diff.changedIds) || !ListUtils.isEmpty(diff.removedIds) || diff.addedIds.size() < defaultChangeIds.size()) {
            return false;
        }
        for (String id : defaultChangeIds) {
            if (!containsNonEmptyString(id, diff.addedIds)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmptyBucket(SectionDiff diff) {
        return ListUtils.isEmpty(diff.addedIds) && ListUtils.isEmpty(diff.removedIds) && ListUtils.isEmpty(diff.changedIds);
    }

    /**
     * Orders by target position, then by start; subtraction is enough because both are list
     * positions.
     */
    private static int compareRanges(IndexRange r1, IndexRange r2) {
        if (r1.to == r2.to) {
            return r1.start - r2.start;
        }
        return r1.to - r2.to;
    }

    private static String getRemovedCheckGroupId(GroupInfo group) {
        return group.groupId;
    }

    private static String getAddedCheckGroupId(GroupInfo group) {
        return group.groupId;
    }

    private static String getCachedGroupId(GroupInfo group) {
        return group.groupId;
    }

    private static String getLastGroupId(GroupInfo group) {
        return group.groupId;
    }

    /**
     * Two rows share a section when both exist, both have a section and the section ids are equal;
     * the first row (null previous) is never in the same section.
     */
    private static boolean isSameSection(LineItemContext lastLine, LineItemContext currentLine) {
        if (lastLine == null || currentLine == null) {
            return false;
        }
        return !(lastLine.section == null || currentLine.section == null || !TextUtils.equals(lastLine.section.sectionId, currentLine.section.sectionId));
    }

    /**
     * Builds one padded TiledLayout for a row: width and gaps converted from design pixels, column
     * count from the row, and paddings either from lineMargin or from
     * LineDataHelper.applyLineMargin.
     */
    private static PaddedLayoutInfo buildItemData(LineItemContext homeLine, int lineIndex, boolean hasGroupTitle, boolean hasGroup, LineDataHelper.SpecialMarginType specialMarginType, LineMargin lineMargin) {
        // tmpRect is class-wide, so it must be reset before either margin source fills it.
        tmpRect.setEmpty();
        int w = LineLayoutUtils.getLineWidthOf(homeLine);
        // Only positive widths are converted; -1 and 0 keep their raw values.
        if (w > 0) {
            w = AutoDesignUtils.designpx2px((float) w);
        }
        int spanCount = homeLine.getColumnCount();
        // An explicit lineMargin's gap is in design pixels and is converted; otherwise the gap
        // comes from getMarginPx for the margin type, which already returns pixels.
        int margin = lineMargin == null ? getMarginPx(specialMarginType) : AutoDesignUtils.designpx2px((float) lineMargin.gap);
        // The same margin is passed for both gaps, and a width of -1 is passed on as -2, other
        // widths unchanged.
        PaddedLayoutInfo layoutInfo = new TiledLayout(homeLine.isCompact, spanCount, LineLayoutUtils.getLineItems(homeLine), margin, margin, -1, w == -1 ? -2 : w);
        // With no explicit margins, LineDataHelper decides the paddings from the row, its index
        // and its neighbours; explicit lineMargin values are copied as given.
        if (lineMargin == null) {
            LineDataHelper.applyLineMargin(tmpRect, homeLine, lineIndex, hasGroupTitle, hasGroup, specialMarginType);
        } else {
            tmpRect.set(lineMargin.left, lineMargin.top, lineMargin.right, lineMargin.bottom);
        }
        // All four paddings are stored in design pixels in tmpRect and converted here in one step.
        layoutInfo.setPaddings(AutoDesignUtils.designpx2px((float) tmpRect.left), AutoDesignUtils.designpx2px((float) tmpRect.top), AutoDesignUtils.designpx2px((float) tmpRect.right), AutoDesignUtils.designpx2px((float) tmpRect.bottom));
        return layoutInfo;
    }

    /**
     * Linear search returning the first index whose provided id equals id; null or empty lists and
     * an empty id give -1 without calling the provider.
     */
    public static <T> int findById(List<T> l, String id, Function<T, String> idProvider) {
        if (l == null || l.isEmpty() || TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < l.size(); i++) {
            if (TextUtils.equals(idProvider.apply(l.get(i)), id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same id, both channel entries present with the same non-empty version, same playcard flag
     * and same channel type; an empty version on either side makes the channels differ.
     */
    private static boolean isSameChannelContent(BasicChannelInfo c1, BasicChannelInfo c2) {
        return !TextUtils.equals(c1.channelID, c2.channelID) ? false : !(c1.channelEntry == null || c2.channelEntry == null || !equalsNonEmpty(c1.channelEntry.version, c2.channelEntry.version) || c1.containsPlaycardSection != c2.containsPlaycardSection || c2.channelType != c1.channelType);
    }

    /**
     * Null on either side means not the same channel.
     */
    public static boolean isSameChannel(BasicChannelInfo oldChannel, BasicChannelInfo newChannel) {
        if (oldChannel == null || newChannel == null) {
            return false;
        }
        return isSameChannelContent(oldChannel, newChannel);
    }

    /**
     * An empty or null second value is never equal, even to another empty value: "" vs "" gives
     * false, "3" vs "3" gives true.
     */
    public static boolean equalsNonEmpty(String oldStr, String s) {
        return !TextUtils.isEmpty(s) && TextUtils.equals(oldStr, s);
    }

    /**
     * True only when base_info exists and reports containsPlaycardSection 0.
     */
    public static boolean isNormalChannel(ChannelInfo channelInfo) {
        return channelInfo != null && channelInfo.base_info != null && channelInfo.base_info.containsPlaycardSection == 0;
    }

    /**
     * True only when the left-nav home tab switch is on and the channel type is 20, 21 or 22.
     */
    public static boolean isPlaycardChannel(BasicChannelInfo channelInfo) {
        boolean isPlaycard = false;
        if (channelInfo == null) {
            return false;
        }
        boolean isPlayCardChannelType;
        if (channelInfo.channelType == 21 || channelInfo.channelType == 20 || channelInfo.channelType == 22) {
            isPlayCardChannelType = true;
        } else {
            isPlayCardChannelType = false;
        }
        if (ClientSceneProxy.isLeftNavHomeTabSwitch() && isPlayCardChannelType) {
            isPlaycard = true;
        }
        return isPlaycard;
    }

    public static boolean isNotPlaycard(BasicChannelInfo channelInfo) {
        return channelInfo != null && channelInfo.containsPlaycardSection == 0;
    }

    /**
     * Playcard channels and channels without page control info count as true; otherwise the result
     * is whether renderBehavior differs from 1.
     */
    public static boolean isPlayCardChannelWithoutRenderBehavior(BasicChannelInfo channelInfo) {
        if (channelInfo == null) {
            return false;
        }
        if (isPlaycardChannel(channelInfo)) {
            return true;
        }
        PageControlInfo pageControlInfo = channelInfo.pageControlInfo;
        if (pageControlInfo != null) {
            return pageControlInfo.renderBehavior != 1;
        }
        return true;
    }

    /**
     * Builds a flat JSON array of {channelId, isPlaycard} objects: each top-level channel followed
     * by its direct sub channels. Channels without base_info add no entry.
     */
    public static JSONArray getChannelListPlayCardArray(ArrayList<ChannelInfo> channelInfos) {
        JSONArray array = new JSONArray();
        if (channelInfos == null) {
            return array;
        }
        Iterator<ChannelInfo> it = channelInfos.iterator();
        while (it.hasNext()) {
            ChannelInfo info = it.next();
            // A JSON failure abandons only the remaining entries of the current channel; the loop
            // carries on with the next one.
            try {
                JSONObject json = channelToJson(info.base_info);
                if (json != null) {
                    array.put(json);
                }
                if (!(info.sub_channels == null || info.sub_channels.isEmpty())) {
                    Iterator<ChannelInfo> it2 = info.sub_channels.iterator();
                    while (it2.hasNext()) {
                        ChannelInfo sub = it2.next();
                        json = channelToJson(sub.base_info);
                        if (json != null) {
                            array.put(json);
                        }
                    }
                }
            } catch (JSONException e) {
                TVCommonLog.e("HomeDataUtils", "getChannelListPlayCardArray " + e.getMessage());
            }
        }
        return array;
    }

    /**
     * Null base info yields null, which the caller skips.
     */
    private static JSONObject channelToJson(BasicChannelInfo channelInfo) throws JSONException {
        if (channelInfo == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.put("channelId", channelInfo.channelID);
        object.put("isPlaycard", channelInfo.containsPlaycardSection);
        return object;
    }

    /**
     * Converts one section into rows: optional section title, then either one placeholder row
     * (simple, list and type 23 sections) or, per group with lines, an optional group title plus
     * one row per line. With isEldLauncher, TitleViewInfo titles are made bold with title view
     * type 5, mutating the section data.
     */
    public static ArrayList<LineItemContext> toHomeLines(SectionInfo section, LineListChecker checker, boolean isEldLauncher, String pageName) {
        ArrayList<LineItemContext> homeLines = new ArrayList<>();
        if (section == null) {
            return homeLines;
        }
        LineIndex lineIndex;
        if (isType23(section.sectionType) && section.showTitle) {
            lineIndex = new LineIndex();
            lineIndex.isGroupTitle = true;
            lineIndex.sectionId = section.sectionId;
            lineIndex.secInnerIndex = -1;
            // Only titles whose data is TitleViewInfo are restyled; others pass through unchanged.
            if (isEldLauncher && section.titleItem != null && section.titleItem.view != null && (section.titleItem.view.mData instanceof TitleViewInfo)) {
                TitleViewInfo titleData = (TitleViewInfo) section.titleItem.view.mData;
                titleData.bold = true;
                titleData.titleViewType = 5;
            }
            homeLines.add(new LineItemContext(lineIndex, section.titleItem, null, false, section.sectionType, section.virtualControlInfo, section));
        }
        if (isSimpleSectionType(section.sectionType) || isListSectionType(section.sectionType) || isType23(section.sectionType)) {
            lineIndex = new LineIndex();
            lineIndex.secInnerIndex = 0;
            lineIndex.sectionId = section.sectionId;
            lineIndex.isGroupTitle = false;
            LineItemContext lineHome = new LineItemContext(lineIndex, section.titleItem, null, false, section.sectionType, section.virtualControlInfo, section);
            lineHome.pageName = pageName;
            homeLines.add(lineHome);
        } else if (section.groups == null || section.groups.size() <= 0) {
            return homeLines;
        } else {
            Iterator<GroupInfo> it = section.groups.iterator();
            while (it.hasNext()) {
                GroupInfo group = it.next();
                if (group.lines != null && group.lines.size() > 0) {
                    boolean hasFullLine = containsFullLineType(group.lines);
                    if (group.showTitle && !hasFullLine) {
                        lineIndex = new LineIndex();
                        lineIndex.isGroupTitle = true;
                        lineIndex.sectionId = section.sectionId;
                        lineIndex.secInnerIndex = -1;
                        if (isEldLauncher && group.titleItem != null && group.titleItem.view != null && (group.titleItem.view.mData instanceof TitleViewInfo)) {
                            TitleViewInfo titleData2 = (TitleViewInfo) group.titleItem.view.mData;
                            titleData2.bold = true;
                            titleData2.titleViewType = 5;
                            group.titleItem.view.mData = titleData2;
                        }
                        homeLines.add(new LineItemContext(lineIndex, group.titleItem, null, false, section.sectionType, section.virtualControlInfo, section));
                    }
                    for (int i = 0; i < group.lines.size(); i++) {
                        lineIndex = new LineIndex();
                        lineIndex.secInnerIndex = i;
                        lineIndex.sectionId = section.sectionId;
                        lineIndex.isGroupTitle = false;
                        LineInfo lineInfo = group.lines.get(i);
                        // Unlike toHomeLinesWithFilter, the fill info is not checked for null
                        // before its clientListType is reset.
                        if (lineInfo.lineType == 103 || lineInfo.lineType == 1017) {
                            lineInfo.lineFillInfo.clientListType = 0;
                        }
                        boolean isList;
                        if (section.sectionType == 100) {
                            isList = lineInfo.isList;
                        } else {
                            // A default LineBackupChecker is created on first need and reused for
                            // the rest of this section's lines.
                            if (checker == null) {
                                checker = new LineBackupChecker();
                            }
                            isList = checker.isListLine(lineInfo);
                        }
                        homeLines.add(new LineItemContext(lineIndex, null, lineInfo, isList, section.sectionType, section.virtualControlInfo, section));
                    }
                }
            }
        }
        return homeLines;
    }

    /**
     * Searches top-level channels and one level of sub channels, returning the first id match; use
     * findChannelRecursive for deeper nesting.
     */
    public static ChannelInfo findChannelInList(String channelId, ArrayList<ChannelInfo> channels) {
        if (channels == null || TextUtils.isEmpty(channelId)) {
            return null;
        }
        for (ChannelInfo channel : channels) {
            if (channel.base_info != null && TextUtils.equals(channelId, channel.base_info.channelID)) {
                return channel;
            }
            if (!ListUtils.isEmpty(channel.sub_channels)) {
                for (ChannelInfo sub : channel.sub_channels) {
                    if (sub.base_info != null && TextUtils.equals(channelId, sub.base_info.channelID)) {
                        return sub;
                    }
                }
            }
        }
        return null;
    }

    /**
     * First index holding a null channel, a channel without base_info or one with an empty id; -1
     * when all are valid.
     */
    public static int indexOfInvalidChannel(ArrayList<ChannelInfo> channels) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i) == null || channels.get(i).base_info == null) {
                return i;
            }
            if (TextUtils.isEmpty(channels.get(i).base_info.channelID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Falls back to 0, not -1, for missing input and unknown ids, so callers always get a usable
     * index, the first group.
     */
    public static int indexOfGroup(ArrayList<GroupInfo> groupInfoList, String searchedGroupID) {
        if (groupInfoList == null || groupInfoList.isEmpty() || TextUtils.isEmpty(searchedGroupID)) {
            return 0;
        }
        int lIndex = 0;
        Iterator<GroupInfo> it = groupInfoList.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(searchedGroupID, it.next().groupId)) {
                return lIndex;
            }
            lIndex++;
        }
        return 0;
    }

    /**
     * Never returns null: a fresh empty GroupInfo stands in whenever no group can be chosen.
     */
    public static GroupInfo getGroupForLine(LineItemContext lineCtx) {
        if (lineCtx != null && lineCtx.section != null && lineCtx.section.groups != null && isSimpleSectionType(lineCtx.gridSpan)) {
            ArrayList<GroupInfo> groups = lineCtx.section.groups;
            String groupId = AsyncDataManager.getInstance().getSelectedGroupId(lineCtx.pageName, lineCtx.section.sectionId);
            if (TextUtils.isEmpty(groupId)) {
                groupId = lineCtx.section.defaultGroupID;
            }
            // For simple sections the group selected on this page wins, then the section's
            // defaultGroupID, then the first group; an unknown id also lands on 0 through
            // indexOfGroup.
            int index = !TextUtils.isEmpty(groupId) ? indexOfGroup(lineCtx.section.groups, groupId) : 0;
            return groups.isEmpty() ? new GroupInfo() : groups.get(index);
        }
        // Non-simple sections always use their first group.
        if (lineCtx != null && lineCtx.section != null) {
            ArrayList<GroupInfo> groups = lineCtx.section.groups;
            if (groups != null) {
                return groups.isEmpty() ? new GroupInfo() : groups.get(0);
            }
        }
        return new GroupInfo();
    }

    public static int indexOfLineId(ArrayList<LineInfo> lineInfoArrayList, String searchedLineId) {
        if (ListUtils.isEmpty(lineInfoArrayList) || TextUtils.isEmpty(searchedLineId)) {
            return -1;
        }
        for (int i = 0; i < lineInfoArrayList.size(); i++) {
            if (TextUtils.equals(lineInfoArrayList.get(i).lineId, searchedLineId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each line becomes its own section with an id built from sectionId, groupId and lineId,
     * without extra suffixes.
     */
    public static ArrayList<SectionInfo> buildSectionsFromLines(ArrayList<LineInfo> lines, String groupId, String sectionId) {
        return buildSections(lines, groupId, sectionId, null, false);
    }

    /**
     * Only the first line is used; the result holds one type-100 section with the given id and one
     * untitled group, both versioned from that line (empty when the line has no version).
     */
    public static ArrayList<SectionInfo> buildSectionsFromLine(ArrayList<LineInfo> lines, String groupId, String sectionId) {
        ArrayList<SectionInfo> sections = new ArrayList<>();
        if (ListUtils.isEmpty(lines)) {
            TVCommonLog.i("HomeDataUtils", "getSectionsFromLineInfo is empty! sectionId=" + sectionId + ",groupId=" + groupId);
            return sections;
        }
        LineInfo line = lines.get(0);
        attachReportIds(sectionId, groupId, line);
        SectionInfo section = new SectionInfo();
        section.sectionId = sectionId;
        section.groups = new ArrayList<>();
        section.showTitle = false;
        section.version = line.version != null ? line.version : "";
        section.sectionType = 100;
        GroupInfo group = new GroupInfo();
        group.lines = new ArrayList<>();
        group.lines.add(line);
        group.groupId = groupId;
        group.showTitle = false;
        group.version = line.version != null ? line.version : "";
        section.groups.add(group);
        sections.add(section);
        return sections;
    }

    /**
     * Wraps each line in its own type-100 section holding one untitled group with the given
     * groupId. The section id defaults to sectionId_groupId_lineId, e.g. "s", "g", "l1" give
     * "s_g_l1", and with indexs "2" in extraMap "s_g_l1_2".
     */
    public static ArrayList<SectionInfo> buildSections(ArrayList<LineInfo> lines, String groupId, String sectionId, Map<String, String> extraMap, boolean useSingleSection) {
        ArrayList<SectionInfo> sections = new ArrayList<>();
        if (lines == null || lines.isEmpty()) {
            TVCommonLog.i("HomeDataUtils", "getSectionsFromLines is empty! sectionId=" + sectionId + ",groupId=" + groupId);
            return sections;
        }
        for (LineInfo line : lines) {
            String newSectionId;
            // The plain sectionId is reused only when there is exactly one line and a single
            // section was requested.
            if (lines.size() == 1 && useSingleSection) {
                newSectionId = sectionId;
            } else {
                newSectionId = sectionId + "_" + groupId + "_" + line.lineId;
            }
            // Extra suffixes are applied only in per-line mode, indexs first, then
            // featured_content.
            if (extraMap != null && !useSingleSection) {
                if (!TextUtils.isEmpty(extraMap.get("indexs"))) {
                    newSectionId = newSectionId + "_" + extraMap.get("indexs");
                }
                if (!TextUtils.isEmpty(extraMap.get("featured_content"))) {
                    newSectionId = newSectionId + "_" + extraMap.get("featured_content");
                }
            }
            // Report ids are attached with the outer sectionId, not the generated one, and this
            // happens even for lines whose section is skipped below.
            attachReportIds(sectionId, groupId, line);
            // A repeated generated id keeps the first line's section; later lines with that id are
            // dropped.
            if (!containsSectionId(sections, newSectionId)) {
                SectionInfo section = new SectionInfo();
                section.sectionId = newSectionId;
                section.groups = new ArrayList<>();
                section.showTitle = false;
                section.version = line.version != null ? line.version : "";
                section.sectionType = 100;
                GroupInfo group = new GroupInfo();
                group.lines = new ArrayList<>();
                group.lines.add(line);
                group.groupId = groupId;
                group.showTitle = false;
                group.version = line.version != null ? line.version : "";
                section.groups.add(group);
                sections.add(section);
            }
        }
        return sections;
    }

    /**
     * Depth-first search over channels and all nested sub channels; an empty id or empty list
     * gives false.
     */
    public static boolean containsChannelId(List<ChannelInfo> lists, String channelId) {
        if (TextUtils.isEmpty(channelId) || lists == null || lists.isEmpty()) {
            return false;
        }
        for (ChannelInfo channel : lists) {
            if (channel.base_info != null && TextUtils.equals(channel.base_info.channelID, channelId)) {
                return true;
            }
            if (containsChannelId(channel.sub_channels, channelId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expands stored sub sections with page index 0 and an empty session id.
     */
    public static void expandSections(String customPageId, List<SectionInfo> sections, Map<String, Set<String>> outNewSectionIdsMap) {
        expandSectionsInternal(customPageId, sections, outNewSectionIdsMap, 0, "");
    }

    /**
     * Expansion runs first so the recompose step sees the final section list.
     */
    public static void expandSectionsInternal(String customPageId, List<SectionInfo> sections, Map<String, Set<String>> outNewSectionIdsMap, int pageIndex, String sessionId) {
        expandSectionsRecursive(customPageId, sections, outNewSectionIdsMap, null);
        // Recompose info is inserted under the section key built from the page id and
        // "outer_section_id".
        ReComposeLineDataManager.getInstance().insertReComposeInfo(sections, new AsyncDataManager.SectionKey(customPageId, "outer_section_id"), pageIndex, sessionId);
    }

    /**
     * Each simple or list section is replaced by its stored sub sections inserted right after it.
     * List sections expand recursively inside a copy. Sub sections keep the top-level section as
     * their parent: each section takes rootSection, or itself at the top level.
     */
    public static void expandSectionsRecursive(String customPageId, List<SectionInfo> sections, Map<String, Set<String>> outNewSectionIdsMap, SectionInfo rootSection) {
        // Sub sections are gathered first and inserted in a second pass, so the list is not
        // modified while the first loop iterates over it.
        Map<String, ArrayList<SectionInfo>> subSectionsMap = new HashMap<>();
        for (SectionInfo section : sections) {
            if (isSimpleSectionType(section.sectionType) || isListSectionType(section.sectionType)) {
                SectionInfo parentSection = rootSection != null ? rootSection : section;
                ArrayList<SectionInfo> subSections = AsyncDataManager.getInstance().getSectionInfosImpl(customPageId, section, parentSection);
                // The stored list is copied before recursion because recursion inserts into the
                // list it receives.
                if (isListSectionType(section.sectionType)) {
                    subSections = new ArrayList<>(subSections);
                    expandSectionsRecursive(customPageId, subSections, outNewSectionIdsMap, parentSection);
                }
                subSectionsMap.put(section.sectionId, subSections);
            }
        }
        // The map's order does not matter: each block's parent position is looked up again right
        // before insertion, so every block lands directly after its own parent.
        for (Map.Entry<String, ArrayList<SectionInfo>> entry : subSectionsMap.entrySet()) {
            String parentSectionId = entry.getKey();
            ArrayList<SectionInfo> subSections = entry.getValue();
            // When the first sub section id is already present, the block was inserted earlier and
            // is skipped, so a repeated call does not duplicate it.
            if (!(subSections == null || subSections.isEmpty() || containsSectionId(sections, subSections.get(0).sectionId))) {
                // If the parent id is no longer in the list, indexOfSection gives -1 and the block
                // goes to position 0.
                sections.addAll(indexOfSection(sections, parentSectionId) + 1, (Collection<SectionInfo>) entry.getValue());
                if (outNewSectionIdsMap != null) {
                    Set<String> subSectionIds = outNewSectionIdsMap.get(parentSectionId);
                    if (subSectionIds == null) {
                        subSectionIds = new HashSet<>();
                        outNewSectionIdsMap.put(parentSectionId, subSectionIds);
                    }
                    for (SectionInfo newSubSection : subSections) {
                        subSectionIds.add(newSubSection.sectionId);
                    }
                }
            }
        }
    }

    /**
     * Index of the first section with this id, -1 when absent; a null list gives -1.
     */
    public static int indexOfSection(List<SectionInfo> sections, String sectionId) {
        if (sections == null) {
            return -1;
        }
        for (int i = 0; i < sections.size(); i++) {
            if (TextUtils.equals(sections.get(i).sectionId, sectionId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only for exactly one change record of type 2 that starts at position 0 and covers at
     * least one item.
     */
    public static boolean isSingleTipShown(Collection<ObservableChanges.ChangeRecord> changeRecords) {
        if (changeRecords != null && changeRecords.size() == 1) {
            ObservableChanges.ChangeRecord record = changeRecords.iterator().next();
            if (record != null && record.type == 2 && record.positionStart == 0 && record.itemCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reorders originList in place to follow newList and records each single-item move. end walks
     * originList; an id that differs from originList[end] is fetched from wherever it sits and
     * moved to end. New ids absent from originList are skipped without advancing end. Example:
     * origin [A,B,C], new [C,A,B] moves C from 2 to 0, giving [C,A,B] and one move {2,1,0}.
     */
    public static <T> List<IndexRange> calculateMoves(List<T> originList, List<T> newList, Function<T, String> idProvider) {
        List<IndexRange> moves = new ArrayList<>();
        int end = 0;
        for (int i = 0; end < originList.size() && i < newList.size(); i++) {
            String id = idProvider.apply(newList.get(i));
            if (!TextUtils.equals(id, idProvider.apply(originList.get(end)))) {
                int originIdx = findById(originList, id, idProvider);
                // Skipping without advancing end keeps the origin pointer on the item still
                // waiting for its match.
                if (originIdx == -1) {
                    continue;
                }
                // If the id already sits at end the texts differ only through a duplicate id or a
                // missing one, so nothing is moved.
                if (originIdx != end) {
                    moveItem(originList, originIdx, end);
                    moves.add(new IndexRange(originIdx, 1, end));
                }
            }
            end++;
        }
        return moves;
    }

    public static <T> void moveItem(List<T> items, int from, int to) {
        moveRange(items, from, to, 1);
    }

    /**
     * Moves length items starting at from so the block begins at to, where to is measured after
     * the block is removed. Example: [A,B,C,D] from 0, to 2, length 1 removes A to get [B,C,D],
     * then inserts at 2, giving [B,C,A,D].
     */
    public static <T> void moveRange(List<T> items, int from, int to, int length) {
        if (length != 0 && !ListUtils.isEmpty(items) && from != to) {
            // The explicit bounds exception is raised only when debug logging is on.
            if ((to + length > items.size() || from + length > items.size() || length < 0 || from < 0 || to < 0) && TVCommonLog.isDebug()) {
                throw new IndexOutOfBoundsException("move out of size fromPosition:" + from + ", toPosition:" + to + ", itemCount:" + length + ", size:" + items.size());
            }
            // The block is copied before removal because subList is a view over items.
            List<T> tmp = new ArrayList<>(items.subList(from, from + length));
            for (int i = (from + length) - 1; i >= from; i--) {
                items.remove(i);
            }
            // Removal ran from the block's end to its start, so each removal left the positions
            // still to remove unchanged.
            items.addAll(to, tmp);
        }
    }

    /**
     * Launcher builds and app builds use separate drawable sets; within each, lite wins over
     * upgrade, and neither flag gives the standard style.
     */
    public static int getNavMarginStyle(boolean isLiteEdition, boolean isUpgradeEdition) {
        if (TvBaseHelper.isLauncher()) {
            if (isLiteEdition) {
                return R.drawable.launcherNavStyleLite;
            }
            if (isUpgradeEdition) {
                return R.drawable.launcherNavStyleUpgrade;
            }
            return R.drawable.launcherNavStyle;
        } else if (isLiteEdition) {
            return R.drawable.navStyleLite;
        } else {
            if (isUpgradeEdition) {
                return R.drawable.navStyleUpgrade;
            }
            return R.drawable.navStyle;
        }
    }

    public static boolean hasGroups(SectionInfo sectionInfo) {
        return !ListUtils.isEmpty(sectionInfo.groups);
    }

    /**
     * Id of the first section owning a group with this id, or an empty string when none does.
     */
    public static String findSectionIdByGroupId(String targetGroupId, List<SectionInfo> newSections) {
        for (SectionInfo section : newSections) {
            if (section != null && !ListUtils.isEmpty(section.groups)) {
                for (GroupInfo group : section.groups) {
                    if (TextUtils.equals(targetGroupId, group.groupId)) {
                        return section.sectionId;
                    }
                }
            }
        }
        return "";
    }

    public static boolean isSectionChanged(SectionInfo oldSection, SectionInfo newSection) {
        if (oldSection == newSection && newSection == null) {
            return true;
        }
        if (oldSection == null || newSection == null) {
            return false;
        }
        // A version change alone marks the section as changed without diffing groups.
        if (!TextUtils.equals(oldSection.version, newSection.version)) {
            return true;
        }
        // With equal versions the section still counts as changed when any group was added,
        // removed or changed its version.
        SectionDiff groupDiff = new SectionDiff();
        diffGroups(oldSection, newSection, groupDiff);
        if (groupDiff.addedIds.isEmpty() && groupDiff.removedIds.isEmpty() && groupDiff.changedIds.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Fills the diff by group id: removed are groups of the last section missing from the cached
     * one, added are the reverse, and changed are groups in both whose versions differ. Example:
     * last [g1 v1, g2 v1], cached [g2 v2, g3 v1] gives removed g1, added g3, changed g2.
     */
    private static void diffGroups(SectionInfo lastSectionInfo, SectionInfo cachedSectionInfo, SectionDiff diff) {
        // Sections with different ids produce no diff entries at all.
        if (!lastSectionInfo.sectionId.equals(cachedSectionInfo.sectionId)) {
            return;
        }
        List<String> cachedGroupIds = new ArrayList<>();
        // Null group lists are replaced by empty lists on the passed objects, which also makes the
        // later lookups work.
        if (lastSectionInfo.groups == null) {
            lastSectionInfo.groups = new ArrayList<>();
        }
        // Shared ids are also collected from the last section's side here, but only the list
        // collected from the cached side is used for the version check below.
        for (int i = 0; i < lastSectionInfo.groups.size(); i++) {
            if (findById(cachedSectionInfo.groups, lastSectionInfo.groups.get(i).groupId, group -> getRemovedCheckGroupId(group)) < 0) {
                diff.removedIds.add(lastSectionInfo.groups.get(i).groupId);
            } else {
                cachedGroupIds.add(lastSectionInfo.groups.get(i).groupId);
            }
        }
        List<String> newCachedGroupIds = new ArrayList<>();
        if (cachedSectionInfo.groups == null) {
            cachedSectionInfo.groups = new ArrayList<>();
        }
        for (int j = 0; j < cachedSectionInfo.groups.size(); j++) {
            if (findById(lastSectionInfo.groups, cachedSectionInfo.groups.get(j).groupId, group -> getAddedCheckGroupId(group)) < 0) {
                diff.addedIds.add(cachedSectionInfo.groups.get(j).groupId);
            } else {
                newCachedGroupIds.add(cachedSectionInfo.groups.get(j).groupId);
            }
        }
        // Shared groups are compared by version in the cached section's order.
        for (int k = 0; k < newCachedGroupIds.size(); k++) {
            String groupId = newCachedGroupIds.get(k);
            GroupInfo cachedGroupInfo = findItemById(cachedSectionInfo.groups, groupId, group -> getCachedGroupId(group));
            GroupInfo lastGroupInfo = findItemById(lastSectionInfo.groups, groupId, group -> getLastGroupId(group));
            TVCommonLog.isDebug();
            // Versions are compared with TextUtils.equals, so two null versions count as equal
            // here.
            if (!(lastGroupInfo == null || cachedGroupInfo == null || TextUtils.equals(lastGroupInfo.version, cachedGroupInfo.version))) {
                diff.changedIds.add(groupId);
            }
        }
    }

    /**
     * Compares the old window [start, end) against all of newItems. The removed loop stops before
     * end, inside the window. Insert positions follow the window, e.g. start 2, end 4
     * and 3 new items give an insert at 4.
     */
    public static SectionIdLists diffItems(List<Item> oldItems, List<Item> newItems, int start, int end) {
        SectionIdLists diff = new SectionIdLists();
        if (ListUtils.isEmpty(oldItems) && ListUtils.isEmpty(newItems)) {
            return diff;
        }
        boolean oldEmpty = ListUtils.isEmpty(oldItems);
        int i = 0;
        // With only new items, every new position 0..n-1 goes into idsThird, without the start
        // offset.
        if (oldEmpty && !ListUtils.isEmpty(newItems)) {
            for (; i < newItems.size(); i++) {
                diff.idsThird.add(Integer.valueOf(i));
            }
            return diff;
        }
        // With only old items, the window positions start..end-1 go into idsSecond.
        if (!ListUtils.isEmpty(oldItems) && ListUtils.isEmpty(newItems)) {
            for (i = start; i < end; i++) {
                diff.idsSecond.add(Integer.valueOf(i));
            }
            return diff;
        }
        int oldCount = end - start;
        // Surplus window slots past the new count are removed. Example: start 2, end 5 and 1 new
        // item give idsSecond 3 and 4.
        if (oldCount > newItems.size()) {
            for (int j = newItems.size() + start; j < end; j++) {
                diff.idsSecond.add(Integer.valueOf(j));
            }
        }
        int min = Math.min(oldCount, newItems.size());
        // Overlapping positions are compared pairwise: old position j against new position j -
        // start. Changed positions go into idsFirst, and those whose layout type changed also into
        // idsFourth.
        for (int j = start; j < start + min; j++) {
            Item oldItem = oldItems.get(j);
            Item newItem = newItems.get(j - start);
            if (isItemChanged(oldItem, newItem)) {
                if (isLayoutTypeChanged(oldItem, newItem)) {
                    diff.idsFourth.add(Integer.valueOf(j));
                }
                diff.idsFirst.add(Integer.valueOf(j));
            }
        }
        // Extra new items are reported at absolute positions after the window; i is still 0 here
        // because it was only advanced on the early-return paths.
        if (oldCount < newItems.size()) {
            List<Item> addedItems = newItems.subList(oldCount, newItems.size());
            for (; i < addedItems.size(); i++) {
                diff.idsThird.add(Integer.valueOf(start + oldCount + i));
            }
        }
        return diff;
    }

    /**
     * A null on either side counts as a change; the same instance never does.
     */
    public static boolean isLayoutTypeChanged(Item item, Item item1) {
        if (item != null && item1 != null) {
            if (item == item1) {
                return false;
            }
            return item.layoutType != item1.layoutType;
        }
        return true;
    }

    /**
     * The first data kind present on both sides decides, in the order line, grid, refresh, item;
     * with none in common the items count as changed. A layout type change is checked before any
     * of them.
     */
    public static boolean isItemChanged(Item item, Item item1) {
        if (item != null && item1 != null) {
            if (item == item1) {
                return false;
            }
            if (item.layoutType != item1.layoutType) {
                return true;
            }
            // Versions go through equalsNonEmpty, so an empty version always counts as changed.
            if (item.lineInfo != null && item1.lineInfo != null) {
                return !equalsNonEmpty(item.lineInfo.version, item1.lineInfo.version);
            }
            if (item.gridInfo != null && item1.gridInfo != null) {
                // Grids compare their one-refresh version when either side has one, otherwise
                // their plain version.
                if (TextUtils.isEmpty(item1.gridInfo.oneRefreshVersion) && TextUtils.isEmpty(item.gridInfo.oneRefreshVersion)) {
                    return !equalsNonEmpty(item.gridInfo.version, item1.gridInfo.version);
                }
                return !equalsNonEmpty(item.gridInfo.oneRefreshVersion, item1.gridInfo.oneRefreshVersion);
            }
            if (item.refreshInfo != null && item1.refreshInfo != null) {
                return !equalsNonEmpty(item.refreshInfo.version, item1.refreshInfo.version);
            }
            if (item.itemInfo != null && item1.itemInfo != null) {
                return !equalsNonEmpty(item.itemInfo.version, item1.itemInfo.version);
            }
        }
        return true;
    }

    /**
     * Builds the video from the feeds card and a fixed-order menu: PGC and FOLLOW when a PGC
     * button exists, then POSITIVE and SHARE when present, then always LIKE and DISLIKE.
     */
    public static Video toVideo(FeedsCardViewInfo viewInfo) {
        Video video = TvVideoUtils.toVideo(viewInfo.video, 0, 0, 0);
        List<FirstMenuDynamicItemInfo> menuItems = new ArrayList<>(0);
        if (!DetailPageUtils.isButtonEmpty(viewInfo.pgcButton)) {
            menuItems.add(DetailPageUtils.buildMenuItem(viewInfo.pgcButton, FirstMenuDynamicItemInfo.MenuItemType.PGC));
            menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
        }
        if (!DetailPageUtils.isButtonEmpty(viewInfo.positiveBUtton)) {
            menuItems.add(DetailPageUtils.buildMenuItem(viewInfo.positiveBUtton, FirstMenuDynamicItemInfo.MenuItemType.POSITIVE));
        }
        if (!DetailPageUtils.isButtonEmpty(viewInfo.shareButton)) {
            menuItems.add(DetailPageUtils.buildMenuItem(viewInfo.shareButton, FirstMenuDynamicItemInfo.MenuItemType.SHARE));
        }
        menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.LIKE));
        menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.DISLIKE));
        video.menuItems = menuItems;
        return video;
    }

    /**
     * Appends menu entries read from the first item of each grid: "positive" adds one entry, "pgc"
     * adds its entry followed by a FOLLOW entry. Other button types are ignored, and the menu list
     * is created on first use.
     */
    public static void fillVideoMenuItems(Video video, ArrayList<GridInfo> oneRefreshGrid) {
        if (oneRefreshGrid != null) {
            Iterator<GridInfo> it = oneRefreshGrid.iterator();
            while (it.hasNext()) {
                GridInfo gridInfo = it.next();
                // Grids without items or without extraData on their first item are skipped.
                if (!(gridInfo == null || ListUtils.isEmpty(gridInfo.items) || gridInfo.items.get(0).extraData == null)) {
                    String buttonType = TvVideoUtils.getStringValue(gridInfo.items.get(0).extraData, "feeds_button_type", "");
                    if (TextUtils.equals(buttonType, "positive")) {
                        if (video.menuItems == null) {
                            video.menuItems = new ArrayList<>();
                        }
                        video.menuItems.add(new FirstMenuDynamicItemInfo(FirstMenuDynamicItemInfo.MenuItemType.POSITIVE, TvVideoUtils.getStringValue(gridInfo.items.get(0).extraData, "button_name", ""), "", gridInfo.items.get(0).action));
                    } else if (TextUtils.equals(buttonType, "pgc")) {
                        if (video.menuItems == null) {
                            video.menuItems = new ArrayList<>();
                        }
                        video.menuItems.add(new FirstMenuDynamicItemInfo(FirstMenuDynamicItemInfo.MenuItemType.PGC, TvVideoUtils.getStringValue(gridInfo.items.get(0).extraData, "button_name", ""), TvVideoUtils.getStringValue(gridInfo.items.get(0).extraData, "button_logo", ""), gridInfo.items.get(0).action));
                        video.menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
                    }
                }
            }
        }
    }

    /**
     * Feeds views are view type 161 with sub view type 9 or 18, or view type 182; attachReportIds
     * only tags these.
     */
    private static boolean isFeedsViewType(View view) {
        if (view.viewType == 161 && (view.subViewType == 9 || view.subViewType == 18)) {
            return true;
        }
        return view.viewType == 182;
    }

    /**
     * The view data must be a FeedsCardViewInfo that carries a video.
     */
    private static boolean isFeedsCardItem(ItemInfo itemInfo) {
        return (itemInfo.view.mData instanceof FeedsCardViewInfo) && ((FeedsCardViewInfo) itemInfo.view.mData).video != null;
    }

    private static boolean isSingleDynamicLine(ArrayList<LineInfo> lines) {
        return lines != null && lines.size() == 1 && lines.get(0) != null && lines.get(0).lineType == 1012;
    }

    /**
     * A single line of type 1012 whose first component's first grid has a first item with parsed
     * view data.
     */
    private static boolean isVideoPreviewLine(ArrayList<LineInfo> lines) {
        return isSingleDynamicLine(lines) && hasComponents(lines.get(0).components) && hasGridItems(lines.get(0).components.get(0).grids) && hasViewData(lines.get(0).components.get(0).grids.get(0).items.get(0));
    }

    /**
     * A single line of type 105 or 106 whose first grid's first item has a "vid" entry in its
     * extraData.
     */
    private static boolean isVideoLineWithVid(ArrayList<LineInfo> lines) {
        return isSingleLineType105Or106(lines) && hasComponents(lines.get(0).components) && hasGridItems(lines.get(0).components.get(0).grids) && hasVid(lines.get(0).components.get(0).grids.get(0).items.get(0).extraData);
    }

    private static boolean isSingleLineType105Or106(ArrayList<LineInfo> lines) {
        return lines != null && lines.size() == 1 && lines.get(0) != null && (lines.get(0).lineType == 105 || lines.get(0).lineType == 106);
    }

    private static boolean hasComponents(ArrayList<ComponentInfo> components) {
        return components != null && components.size() > 0;
    }

    private static boolean hasGridItems(ArrayList<GridInfo> grids) {
        return !(grids == null || grids.get(0) == null || grids.get(0).items == null || grids.get(0).items.size() <= 0 || grids.get(0).items.get(0) == null);
    }

    /**
     * Checks only the first group's first line's first component, grid and item for view type 119;
     * empty levels give false.
     */
    public static boolean hasViewType119(SectionInfo sectionInfo) {
        if (ListUtils.isEmpty(sectionInfo.groups)) {
            return false;
        }
        ArrayList<LineInfo> lineInfos = sectionInfo.groups.get(0).lines;
        if (ListUtils.isEmpty(lineInfos) || lineInfos.get(0) == null) {
            return false;
        }
        ArrayList<ComponentInfo> componentInfos = lineInfos.get(0).components;
        if (ListUtils.isEmpty(componentInfos)) {
            return false;
        }
        ArrayList<GridInfo> gridInfos = componentInfos.get(0).grids;
        if (ListUtils.isEmpty(gridInfos)) {
            return false;
        }
        ArrayList<ItemInfo> itemInfos = gridInfos.get(0).items;
        if (ListUtils.isEmpty(itemInfos) || itemInfos.get(0).view.viewType != 119) {
            return false;
        }
        return true;
    }

    /**
     * Stores every storable section of the page content through storeSection; non-storable
     * sections are ignored.
     */
    public static void parseAsyncSections(String customPageId, List<SectionInfo> curPageContent) {
        if (curPageContent == null) {
            TVCommonLog.i("HomeDataUtils", "parseAsyncDataAndSet curPageContent is null");
            return;
        }
        for (SectionInfo section : curPageContent) {
            storeSection(customPageId, section);
        }
    }

    /**
     * Attaches report ids to every non-null line, using the id of the section and group that
     * contain it.
     */
    public static void fillSectionLines(ArrayList<SectionInfo> sectionInfos) {
        for (SectionInfo section : sectionInfos) {
            if (!(section == null || ListUtils.isEmpty(section.groups))) {
                for (GroupInfo group : section.groups) {
                    if (!(group == null || ListUtils.isEmpty(group.lines))) {
                        for (LineInfo line : group.lines) {
                            if (line != null) {
                                attachReportIds(section.sectionId, group.groupId, line);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Grid mode 29 always qualifies; grid mode 26 qualifies only when its spec view has view type
     * 9 or 18.
     */
    private static boolean isSpecialGridMode(GridInfo gridInfo) {
        if (gridInfo.gridMode != 26) {
            return gridInfo.gridMode == 29;
        } else {
            if (gridInfo.specGridView == null || gridInfo.specGridView.view == null) {
                return false;
            }
            if (gridInfo.specGridView.view.viewType == 9 || gridInfo.specGridView.view.viewType == 18) {
                return true;
            }
            return false;
        }
    }

    /**
     * Writes section_id, group_id and line_id extras into feeds views so later reports can name
     * the line. Only lines with exactly one component holding exactly one grid are handled.
     */
    public static void attachReportIds(String sectionId, String groupId, LineInfo line) {
        if (ListUtils.isEmpty(line.components) || line.components.size() != 1) {
            return;
        }
        ComponentInfo component = line.components.get(0);
        if (component == null || ListUtils.isEmpty(component.grids) || component.grids.size() != 1) {
            return;
        }
        GridInfo gridInfo = component.grids.get(0);
        // A grid with exactly one one-refresh item is handled through that item's view info alone,
        // and then the method returns, so its plain items are not tagged.
        if (hasSingleOneRefreshItem(gridInfo)) {
            OneRefreshItemInfo oneRefreshItemInfo = gridInfo.oneRefreshItems.get(0);
            if (oneRefreshItemInfo != null) {
                OneRefreshViewInfo childViewInfo = oneRefreshItemInfo.viewInfo;
                if (childViewInfo != null && childViewInfo.view != null && isFeedsViewType(childViewInfo.view)) {
                    TvVideoUtils.setStringExtra(childViewInfo, "section_id", sectionId);
                    TvVideoUtils.setStringExtra(childViewInfo, "group_id", groupId);
                    TvVideoUtils.setStringExtra(childViewInfo, "line_id", line.lineId);
                }
            }
            return;
        }
        if (gridInfo == null) {
            return;
        }
        // Special grid modes tag the one-refresh spec view when there is one, otherwise the plain
        // spec view, whatever its view type.
        if (isSpecialGridMode(gridInfo)) {
            if (gridInfo.specOneRefreshGridView != null) {
                OneRefreshViewInfo oneRefreshViewInfo = gridInfo.specOneRefreshGridView.viewInfo;
                TvVideoUtils.setStringExtra(oneRefreshViewInfo, "section_id", sectionId);
                TvVideoUtils.setStringExtra(oneRefreshViewInfo, "group_id", groupId);
                TvVideoUtils.setStringExtra(oneRefreshViewInfo, "line_id", line.lineId);
            } else {
                TvVideoUtils.setStringExtra(gridInfo.specGridView, "section_id", sectionId);
                TvVideoUtils.setStringExtra(gridInfo.specGridView, "group_id", groupId);
                TvVideoUtils.setStringExtra(gridInfo.specGridView, "line_id", line.lineId);
            }
        }
        // A single plain item is tagged when its view is a feeds view; this runs in addition to
        // the spec-view tagging above.
        if (!ListUtils.isEmpty(gridInfo.items) && gridInfo.items.size() == 1) {
            ItemInfo itemInfo = gridInfo.items.get(0);
            if (itemInfo != null && itemInfo.view != null && isFeedsViewType(itemInfo.view)) {
                TvVideoUtils.setStringExtra(itemInfo, "section_id", sectionId);
                TvVideoUtils.setStringExtra(itemInfo, "group_id", groupId);
                TvVideoUtils.setStringExtra(itemInfo, "line_id", line.lineId);
            }
        }
    }

    /**
     * Groups consecutive video sections into one list keyed by the index of the first section in
     * the run; sectionIdx counts every section, qualifying or not. Example: [preview, preview,
     * other, vid line] gives {0: [v0, v1], 3: [v3]}.
     */
    private static void fillVideosFromSections(Map<String, String> videoIdMap, Map.Entry<String, ChannelPageInfo> sectionEntry, Map<Integer, ArrayList<Video>> channelVideoMap, MutableInt sectionIdx, ArrayList<SectionInfo> sections) {
        if (!isNotEmptySections(sections)) {
            return;
        }
        ArrayList<Video> templateVideos = null;
        for (SectionInfo sectionInfo : sections) {
            if (hasGroupsFirst(sectionInfo)) {
                ArrayList<LineInfo> lineInfos = sectionInfo.groups.get(0).lines;
                if (isVideoPreviewLine(lineInfos)) {
                    templateVideos = collectFeedsVideos(videoIdMap, sectionEntry, channelVideoMap, sectionIdx, templateVideos, lineInfos);
                } else if (isVideoLineWithVid(lineInfos)) {
                    ArrayList<GridInfo> oneRefreshGrid = lineInfos.get(0).components.get(0).grids;
                    Map<String, Value> firstItemExtraData = oneRefreshGrid.get(0).items.get(0).extraData;
                    // A new run starts a new list registered under the current section index.
                    if (templateVideos == null) {
                        templateVideos = new ArrayList<>();
                        // Only the channel's first run sets the channel's entry in videoIdMap,
                        // using the first video's vid.
                        if (channelVideoMap.isEmpty()) {
                            videoIdMap.put(sectionEntry.getKey(), TvVideoUtils.getStringValue(firstItemExtraData, "vid", ""));
                        }
                        channelVideoMap.put(Integer.valueOf(sectionIdx.intValue()), templateVideos);
                    }
                    Video video = buildVideo(firstItemExtraData);
                    templateVideos.add(video);
                    // Only type 105 lines add menu entries from their grids; type 106 videos have
                    // none.
                    if (lineInfos.get(0).lineType == 105) {
                        fillVideoMenuItems(video, oneRefreshGrid);
                    }
                } else {
                    // Any section that is not a video line ends the current run, so the next video
                    // section starts a new list.
                    templateVideos = null;
                }
            } else {
                templateVideos = null;
            }
            // The counter advances for every section, keeping keys equal to section positions in
            // the channel content.
            sectionIdx.increment();
        }
    }

    /**
     * Adds one video for a preview line when its item is a feeds card with a video; otherwise the
     * run is left as it was, neither extended nor ended.
     */
    private static ArrayList<Video> collectFeedsVideos(Map<String, String> videoIdMap, Map.Entry<String, ChannelPageInfo> sectionEntry, Map<Integer, ArrayList<Video>> channelVideoMap, MutableInt sectionIdx, ArrayList<Video> templateVideos, ArrayList<LineInfo> lineInfos) {
        ItemInfo itemInfo = lineInfos.get(0).components.get(0).grids.get(0).items.get(0);
        // A preview line without feeds-card data keeps templateVideos unchanged, so a run can
        // continue across such a section.
        if (!isFeedsCardItem(itemInfo)) {
            return templateVideos;
        }
        FeedsCardViewInfo feedsCardViewInfo = (FeedsCardViewInfo) itemInfo.view.mData;
        if (templateVideos == null) {
            templateVideos = new ArrayList<>();
            if (channelVideoMap.isEmpty()) {
                videoIdMap.put(sectionEntry.getKey(), feedsCardViewInfo.video.vid);
            }
            channelVideoMap.put(Integer.valueOf(sectionIdx.intValue()), templateVideos);
        }
        templateVideos.add(toVideo(feedsCardViewInfo));
        return templateVideos;
    }

    /**
     * Builds one index-to-videos map per channel; each channel gets its own map and its own
     * section counter starting at 0.
     */
    public static void fillChannelVideos(HomePageInfo homePageInfo, Map<String, Map<Integer, ArrayList<Video>>> videoMap, Map<String, String> videoIdMap) {
        if (homePageInfo == null) {
            TVCommonLog.e("HomeDataUtils", "getChannelPostData homepageInfo is null");
            return;
        }
        Map<String, ChannelPageInfo> channelMap = homePageInfo.channelContentList;
        if (channelMap != null && channelMap.size() > 0) {
            for (Map.Entry<String, ChannelPageInfo> channelEntry : channelMap.entrySet()) {
                ChannelPageInfo pageInfo = channelEntry.getValue();
                // A fresh map per channel lets fillVideosFromSections use emptiness to mean "no
                // run recorded yet in this channel".
                Map<Integer, ArrayList<Video>> channelVideoMap = new HashMap<>();
                fillVideosFromSections(videoIdMap, channelEntry, channelVideoMap, new MutableInt(0), pageInfo.channelContent);
                videoMap.put(channelEntry.getKey(), channelVideoMap);
                if (TVCommonLog.isDebug()) {
                    for (Integer sectionIdx : channelVideoMap.keySet()) {
                    }
                }
            }
        }
    }

    private static boolean isNotEmptySections(ArrayList<SectionInfo> sections) {
        return sections != null && sections.size() > 0;
    }

    /**
     * Copies each channel's raw page cache bytes into pageCacheMap under the channel key; entries
     * with a null key or null cache are skipped.
     */
    public static void fillPageCacheMap(HomePageInfo homePageInfo, Map<String, byte[]> pageCacheMap) {
        if (homePageInfo == null) {
            TVCommonLog.e("HomeDataUtils", "getChannelPostData homepageInfo is null");
            return;
        }
        Map<String, ChannelPageInfo> channelMap = homePageInfo.channelContentList;
        if (channelMap != null && channelMap.size() > 0) {
            for (Map.Entry<String, ChannelPageInfo> channelEntry : channelMap.entrySet()) {
                ChannelPageInfo pageInfo = channelEntry.getValue();
                if (!(channelEntry.getKey() == null || pageInfo.pageCache == null)) {
                    pageCacheMap.put(channelEntry.getKey(), pageInfo.pageCache);
                }
            }
        }
    }

    /**
     * Overwrites result.pageInfo with the response: channel list, groups, flattened basic
     * channels, navigation version, default index and a fresh reportData map. The content map then
     * holds only the responding channel's page.
     */
    public static void applyPageResponse(PageRespData data, HomeDataCenterServer.HomePageData result) {
        HomePageInfo homePageInfo = result.pageInfo;
        ChannelList channelList = data.channelList;
        ArrayList<ChannelInfo> channels = homePageInfo.channelInfos = channelList.channels;
        homePageInfo.infoGroups = channelList.infoGroups;
        homePageInfo.basicChannelInfos = toBasicChannels(channels);
        if (homePageInfo.channelContentList == null) {
            homePageInfo.channelContentList = new HashMap<>();
        }
        // Clearing drops pages of all other channels, so the lookup below always misses and a
        // fresh ChannelPageInfo is built.
        homePageInfo.channelContentList.clear();
        ChannelList channelList1 = data.channelList;
        homePageInfo.defaultChannelIdx = channelList1.default_idx;
        homePageInfo.navigateVersion = channelList1.version;
        homePageInfo.reportData = new HashMap<>();
        ChannelPageContent pageContents = data.pageContents;
        ChannelPageInfo pageInfo = homePageInfo.channelContentList.get(pageContents.channelId);
        if (pageInfo == null) {
            pageInfo = new ChannelPageInfo();
        }
        pageInfo.channel_id = pageContents.channelId;
        if (pageInfo.channelContent == null) {
            pageInfo.channelContent = new ArrayList<>();
        }
        pageInfo.channelContent.clear();
        pageInfo.channelContent.addAll(pageContents.curPageContent);
        pageInfo.backGroundPic = pageContents.backgroundPic;
        pageInfo.channelType = pageContents.channelType;
        pageInfo.preloadSectionNum = pageContents.preLoadSectionNum;
        pageInfo.pageCache = pageContents.pageCache;
        PageCommonInfo commonInfo = pageContents.commonInfo;
        // Without commonInfo the page is treated as not ended and gets an empty session.
        pageInfo.isPageEnd = commonInfo == null ? false : commonInfo.isPageEnd;
        pageInfo.pageSession = commonInfo == null ? "" : commonInfo.pageSession;
        homePageInfo.channelContentList.put(pageContents.channelId, pageInfo);
    }

    /**
     * Reads a whole asset into memory; any IOException gives null. The stream is closed and the
     * thread priority restored in finally, on both paths.
     */
    public static byte[] readAssetBytes(String assetPath) {
        InputStream is = null;
        byte[] bytes;
        try {
            is = ApplicationConfig.getAppContext().getAssets().open(assetPath);
            bytes = readAllBytes(is);
            // The priority is adjusted only after the bytes were read; restorePriority in finally
            // runs whether or not this line was reached.
            ThreadPriorityHelper.adjustPriority("MultiPageContentResp", -2);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                FileUtils2.close(is);
            }
            ThreadPriorityHelper.restorePriority("MultiPageContentResp");
        }
        return bytes;
    }

    /**
     * Copies the stream into memory in 4096-byte chunks until read returns -1.
     */
    private static byte[] readAllBytes(InputStream is) throws IOException {
        byte[] buf = new byte[4096];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while (true) {
            int n = is.read(buf);
            if (n == -1) {
                return bos.toByteArray();
            }
            bos.write(buf, 0, n);
        }
    }

    /**
     * Appends the section's rows to homeLines instead of returning a new list; the rows follow
     * toHomeLines, with a fixed "PAGE_HOME" page name, the section's isCeiling flag, no group
     * titles for type 25 sections and more line types whose client list type is reset.
     */
    public static void appendSectionLines(List<LineItemContext> homeLines, SectionInfo section, LineListChecker checker, boolean isEldLauncher, boolean isHorizontalVideoShow) {
        if (section != null && homeLines != null) {
            // The filter sees the rows already added, so it can reject a section based on what
            // precedes it.
            if (sectionFilter != null && sectionFilter.accept(homeLines, section)) {
                return;
            }
            LineIndex lineIndex;
            if (isType23(section.sectionType) && section.showTitle) {
                lineIndex = new LineIndex();
                lineIndex.isGroupTitle = true;
                lineIndex.sectionId = section.sectionId;
                lineIndex.secInnerIndex = -1;
                if (isEldLauncher && section.titleItem != null && section.titleItem.view != null && (section.titleItem.view.mData instanceof TitleViewInfo)) {
                    TitleViewInfo titleData = (TitleViewInfo) section.titleItem.view.mData;
                    titleData.bold = true;
                    titleData.titleViewType = 5;
                }
                homeLines.add(new LineItemContext(lineIndex, section.titleItem, null, false, section.sectionType, section.virtualControlInfo, section));
            }
            if (isSimpleSectionType(section.sectionType) || isListSectionType(section.sectionType) || isType23(section.sectionType)) {
                lineIndex = new LineIndex();
                lineIndex.secInnerIndex = 0;
                lineIndex.sectionId = section.sectionId;
                lineIndex.isGroupTitle = false;
                LineItemContext lineItem = new LineItemContext(lineIndex, section.titleItem, null, false, section.sectionType, section.virtualControlInfo, section);
                lineItem.pageName = "PAGE_HOME";
                lineItem.isSelected = section.isCeiling;
                homeLines.add(lineItem);
            } else if (!ListUtils.isEmpty(section.groups)) {
                // Type 25 sections never get group title rows.
                boolean isNextType25 = isType25(section.sectionType);
                for (GroupInfo group : section.groups) {
                    if (!ListUtils.isEmpty(group.lines)) {
                        boolean hasFullLine = containsFullLineType(group.lines);
                        TVCommonLog.isDebug();
                        if (!hasFullLine && group.showTitle && !isNextType25) {
                            lineIndex = new LineIndex();
                            lineIndex.isGroupTitle = true;
                            lineIndex.sectionId = section.sectionId;
                            lineIndex.secInnerIndex = -1;
                            if (isEldLauncher && group.titleItem != null && group.titleItem.view != null && (group.titleItem.view.mData instanceof TitleViewInfo)) {
                                TitleViewInfo titleData2 = (TitleViewInfo) group.titleItem.view.mData;
                                titleData2.bold = true;
                                titleData2.titleViewType = 5;
                                group.titleItem.view.mData = titleData2;
                            }
                            homeLines.add(new LineItemContext(lineIndex, group.titleItem, null, false, section.sectionType, section.virtualControlInfo, section));
                        }
                        for (int i = 0; i < group.lines.size(); i++) {
                            LineInfo lineInfo = group.lines.get(i);
                            lineIndex = new LineIndex();
                            lineIndex.secInnerIndex = i;
                            lineIndex.sectionId = section.sectionId;
                            lineIndex.isGroupTitle = false;
                            int lineType = lineInfo.lineType;
                            // These line types are rendered with client list type 0, so their fill
                            // info is reset before the row is built; containsFullLineType above
                            // ran first and still saw the old values.
                            if (lineType == 103 || lineType == 1017 || lineType == 107 || lineType == 110 || lineType == 135) {
                                lineInfo.lineFillInfo.clientListType = 0;
                            }
                            // A type 1015 line that would open an empty list is preceded by a
                            // cloned copy retyped to 1016, sharing the same LineIndex; the
                            // original line is still added below.
                            if (homeLines.isEmpty() && lineInfo.lineType == 1015) {
                                LineInfo lineInfo_1016 = (LineInfo) lineInfo.clone();
                                lineInfo_1016.lineType = 1016;
                                homeLines.add(new LineItemContext(lineIndex, null, lineInfo_1016, false, section.sectionType, section.virtualControlInfo, section));
                            }
                            boolean isList;
                            if (section.sectionType == 100) {
                                isList = lineInfo.isList;
                            } else {
                                // The default checker is created once per call and reused for the
                                // section's remaining lines.
                                if (checker == null) {
                                    // The checker's design width and left margin depend on whether
                                    // the horizontal video is shown: 1600 with the left-nav home
                                    // margin, or 1740 with 36.
                                    int designWidth = isHorizontalVideoShow ? 1600 : 1740;
                                    int homeLeftMargin = isHorizontalVideoShow ? getMarginPxFor(LineDataHelper.SpecialMarginType.LEFT_NAV_HOME, true) : 36;
                                    checker = new LineBackupChecker(designWidth, homeLeftMargin);
                                }
                                isList = checker.isListLine(lineInfo);
                            }
                            homeLines.add(new LineItemContext(lineIndex, null, lineInfo, isList, section.sectionType, section.virtualControlInfo, section));
                        }
                    }
                }
            }
        }
    }

    public static int getMarginPx(LineDataHelper.SpecialMarginType marginType) {
        return getMarginPxFor(marginType, false);
    }

    /**
     * With isEldLauncher the design value is returned as is; otherwise it is converted from design
     * pixels. Half margin is 24, left-nav home and search 32, all others and null 36.
     */
    public static int getMarginPxFor(LineDataHelper.SpecialMarginType marginType, boolean isEldLauncher) {
        if (marginType == null) {
            if (isEldLauncher) {
                return 36;
            }
            return AutoDesignUtils.designpx2px(36.0f);
        }
        switch (marginType) {
            case HALF_MARGIN:
                if (isEldLauncher) {
                    return 24;
                }
                return AutoDesignUtils.designpx2px(24.0f);
            case LEFT_NAV_HOME:
            case LEFT_NAV_SEARCH:
                if (isEldLauncher) {
                    return 32;
                }
                return AutoDesignUtils.designpx2px(32.0f);
            default:
                if (isEldLauncher) {
                    return 36;
                }
                return AutoDesignUtils.designpx2px(36.0f);
        }
    }

    /**
     * Counts the items produced by the rows that fit on the first page; rows beyond
     * PreloadUtils.getFirstPageLineCount are ignored. Items are built into a list from
     * DrawableGetter.getList and only its size is returned.
     */
    public static int countLineItems(List<LineItemContext> homeLines) {
        if (ListUtils.isEmpty(homeLines)) {
            return 0;
        }
        List<Item> items = DrawableGetter.getList();
        // When there are fewer rows than the first-page count, all rows are used.
        int count = PreloadUtils.getFirstPageLineCount();
        if (homeLines.size() <= count) {
            count = homeLines.size();
        }
        for (int i = 0; i < count; i++) {
            addLineItems(homeLines.get(i), i, items);
        }
        return items.size();
    }

    /**
     * Turns one row into Item objects appended to outList. Title rows become a title item or an
     * async line item; other rows become async items or per-component items depending on their
     * section type and line data.
     */
    public static void addLineItems(LineItemContext lineCtx, int lineIndex, List<Item> outList) {
        GroupInfo groupInfo = getGroupForLine(lineCtx);
        // The card index comes from the style_id of the group chosen by getGroupForLine.
        String cardIndex = groupInfo.style_id;
        // The row position is stored in the title's extraData under "line_index" as an int Value.
        if (lineCtx.lineIndex.isGroupTitle) {
            ItemInfo titleItem = lineCtx.itemInfo;
            Value value = new Value();
            value.valueType = 1;
            value.intVal = lineIndex;
            if (titleItem != null) {
                if (titleItem.extraData == null) {
                    titleItem.extraData = new HashMap<>();
                }
                titleItem.extraData.put("line_index", value);
                // A type-0 section with function buttons is switched to type 102 on both the row
                // and the section, so later calls treat it as such, and it is emitted as async
                // line data instead of a title.
                if (lineCtx.section != null && !ListUtils.isEmpty(lineCtx.section.functionButtons) && lineCtx.section.sectionType == 0) {
                    lineCtx.gridSpan = 102;
                    lineCtx.section.sectionType = 102;
                    outList.add(Item.createAsyncLineData(cardIndex, groupInfo.titleItem, lineCtx.lineInfo, lineCtx, lineIndex));
                    return;
                }
                Item titleItem2 = Item.createTitle(cardIndex, titleItem, lineIndex, lineCtx);
                // Titles whose layout type comes out as 0 produce no item.
                if (titleItem2.layoutType != 0) {
                    outList.add(titleItem2);
                }
            }
        } else {
            LineInfo aLineInfo = lineCtx.lineInfo;
            // A row with a line and gridSpan 1, or any simple, list or type 23 section row, is
            // emitted as one async line data item; type 23 passes no group title.
            if (aLineInfo != null && lineCtx.gridSpan == 1) {
                outList.add(Item.createAsyncLineData(cardIndex, groupInfo.titleItem, aLineInfo, lineCtx, lineIndex));
            } else if (isSimpleSectionType(lineCtx.gridSpan)) {
                outList.add(Item.createAsyncLineData(cardIndex, groupInfo.titleItem, aLineInfo, lineCtx, lineIndex));
            } else if (isListSectionType(lineCtx.gridSpan)) {
                outList.add(Item.createAsyncLineData(cardIndex, groupInfo.titleItem, aLineInfo, lineCtx, lineIndex));
            } else if (isType23(lineCtx.gridSpan)) {
                outList.add(Item.createAsyncLineData(cardIndex, null, aLineInfo, lineCtx, lineIndex));
            } else if (aLineInfo != null) {
                LineFillInfo lineFillInfo = aLineInfo.lineFillInfo;
                // Reads as (fill info with non-zero client list type) or
                // (ViewTypeCodec.encodeThird of the line type non-zero), since && binds tighter
                // than ||.
                if (lineFillInfo != null && lineFillInfo.clientListType != 0 || ViewTypeCodec.encodeThird(aLineInfo.lineType) != 0) {
                    outList.add(Item.createAsyncLineInfo(cardIndex, groupInfo.titleItem, aLineInfo, lineCtx, lineIndex));
                } else if (lineCtx.isCompact) {
                    ArrayList<Item> list = new ArrayList<>();
                    addComponentItems(cardIndex, aLineInfo.components, true, list, lineCtx);
                    if (!list.isEmpty()) {
                        outList.add(Item.createList(list, lineCtx));
                    }
                } else {
                    // Other rows add their component items directly, in list-backup mode when
                    // LineBackupChecker marks the line as list or special.
                    addComponentItems(cardIndex, aLineInfo.components, LineBackupChecker.isListOrSpecialLine(aLineInfo), outList, lineCtx);
                }
            }
        }
    }

    /**
     * Uses half margins and the non-launcher margin rules.
     */
    public static List<LayoutInfo> buildItemDatas(List<LineItemContext> homeLines, int startPos) {
        return buildItemDatasWithMargin(homeLines, startPos, false, LineDataHelper.SpecialMarginType.HALF_MARGIN);
    }

    /**
     * A null margin type makes each row use the default 36 design-pixel gap.
     */
    public static List<LayoutInfo> buildItemDatasNoType(List<LineItemContext> homeLines, int startPos, boolean isEldLauncher) {
        return buildItemDatasWithMargin(homeLines, startPos, isEldLauncher, null);
    }

    public static List<LayoutInfo> buildItemDatasWithMargin(List<LineItemContext> homeLines, int startPos, boolean isEldLauncher, LineDataHelper.SpecialMarginType marginType) {
        return buildItemDatasWithLineMargin(homeLines, startPos, isEldLauncher, marginType, null);
    }

    /**
     * Builds one layout per row, numbering rows from startPos and telling each whether the
     * previous row belongs to the same section; the first row has no predecessor.
     */
    public static List<LayoutInfo> buildItemDatasWithLineMargin(List<LineItemContext> homeLines, int startPos, boolean isEldLauncher, LineDataHelper.SpecialMarginType marginType, LineMargin lineMargin) {
        List<LayoutInfo> result = DrawableGetter.getList();
        int lineIndex = 0;
        int size = homeLines.size();
        LineItemContext lastLine = null;
        while (lineIndex < size) {
            LineItemContext currentLine = homeLines.get(lineIndex);
            result.add(buildItemData(currentLine, startPos + lineIndex, isEldLauncher, isSameSection(lastLine, currentLine), marginType, lineMargin));
            lineIndex++;
            lastLine = currentLine;
        }
        return result;
    }

    /**
     * Turns components into items: in list-backup mode a two-grid component becomes one
     * double-grid item, grids in mode 0 become single items, and other grids become grid items.
     */
    private static void addComponentItems(String cardIndex, List<ComponentInfo> components, boolean isListBackupMode, List<Item> outList, LineItemContext context) {
        if (components == null) {
            return;
        }
        for (ComponentInfo component : components) {
            if (LineLayoutUtils.isTwoGridComponent(component) && isListBackupMode) {
                // Two grids of the component are merged into one grid holding their first items
                GridInfo grid0 = component.grids.get(0);
                GridInfo grid1 = component.grids.get(1);
                // The versions of both one-refresh items are concatenated, e.g. "v1" and "v2" give
                // "v1v2", and set only when the result is non-empty, so isItemChanged can see when
                // either half changes.
                StringBuilder oneRefreshVersion = new StringBuilder();
                GridInfo grid = new GridInfo();
                grid.items = new ArrayList<>();
                if (grid0.items.size() > 0) {
                    ItemInfo item = grid0.items.get(0);
                    grid.items.add(item);
                    OneRefreshItemInfo oneRefreshData;
                    if (!ListUtils.isEmpty(grid0.oneRefreshItems)) {
                        oneRefreshData = grid0.oneRefreshItems.get(0);
                    } else {
                        oneRefreshData = null;
                    }
                    if (oneRefreshData != null) {
                        grid.oneRefreshItems.add(oneRefreshData);
                        if (oneRefreshData.viewInfo != null) {
                            oneRefreshVersion.append(oneRefreshData.viewInfo.version);
                        }
                    }
                }
                if (grid1.items.size() > 0) {
                    ItemInfo item2 = grid1.items.get(0);
                    grid.items.add(item2);
                    OneRefreshItemInfo oneRefreshData12;
                    if (ListUtils.isEmpty(grid1.oneRefreshItems)) {
                        oneRefreshData12 = null;
                    } else {
                        oneRefreshData12 = grid1.oneRefreshItems.get(0);
                    }
                    if (oneRefreshData12 != null) {
                        grid.oneRefreshItems.add(oneRefreshData12);
                        if (oneRefreshData12.viewInfo != null) {
                            oneRefreshVersion.append(oneRefreshData12.viewInfo.version);
                        }
                    }
                }
                if (!TextUtils.isEmpty(oneRefreshVersion.toString())) {
                    grid.oneRefreshVersion = oneRefreshVersion.toString();
                }
                outList.add(Item.createDoubleGrid(cardIndex, grid));
                continue;
            }
            for (GridInfo grid : component.grids) {
                // Mode 0 grids use only their first item and their first one-refresh item's view
                // info, when there is one.
                if (grid.gridMode == 0) {
                    OneRefreshItemInfo oneRefreshItemInfo;
                    if (ListUtils.isEmpty(grid.oneRefreshItems)) {
                        oneRefreshItemInfo = null;
                    } else {
                        oneRefreshItemInfo = grid.oneRefreshItems.get(0);
                    }
                    ItemInfo itemInfo = grid.getItems().get(0);
                    outList.add(Item.createSingleItem(cardIndex, oneRefreshItemInfo != null ? oneRefreshItemInfo.viewInfo : null, itemInfo, context));
                    continue;
                }
                outList.add(Item.createGrid(cardIndex, grid, context));
            }
        }
    }

    /**
     * Builds the single row that stands for a section; returns null when the section has no groups
     * and is not a list section with sub sections.
     */
    public static LineItemContext createTitleLine(SectionInfo section) {
        boolean isListSection = section != null && isListSectionType(section.sectionType);
        boolean noSubSection = (section == null || !isListSection || section.sections == null || section.sections.isEmpty());
        boolean noGroup = section == null || section.groups == null || section.groups.isEmpty();
        if (noGroup && noSubSection) {
            TVCommonLog.e("HomeDataUtils", "covertToHomeLine: no real group");
            return null;
        }
        LineIndex lineIndex = new LineIndex(section.sectionId, 0, false);
        return new LineItemContext(lineIndex, section.titleItem, null, false, section.sectionType, null, section);
    }

    /**
     * Depth-first search over all nesting levels; returns the first channel or sub channel with
     * this id, or null when none matches.
     */
    public static ChannelInfo findChannelRecursive(List<ChannelInfo> channelInfos, String channelId) {
        if (channelInfos == null || channelInfos.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        for (ChannelInfo info : channelInfos) {
            if (info.base_info != null && TextUtils.equals(info.base_info.channelID, channelId)) {
                return info;
            }
            if (info.sub_channels != null && !info.sub_channels.isEmpty()) {
                ChannelInfo subInfo = findChannelRecursive(info.sub_channels, channelId);
                if (subInfo != null) {
                    return subInfo;
                }
            }
        }
        return null;
    }

    /**
     * Top-level channels whose groupID equals id, in their original order; null for empty input or
     * an empty id.
     */
    public static ArrayList<ChannelInfo> getChannelsOfGroup(List<ChannelInfo> infos, String id) {
        if (ListUtils.isEmpty(infos) || TextUtils.isEmpty(id)) {
            return null;
        }
        ArrayList<ChannelInfo> resultList = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            ChannelInfo channelInfo = infos.get(i);
            if (TextUtils.equals(channelInfo.groupID, id)) {
                resultList.add(channelInfo);
            }
        }
        return resultList;
    }

    /**
     * Keeps one EdgeBackground per channel group, spanning the positions of the group's first and
     * last channels. Entries for groups that no longer exist are removed, and existing entries are
     * updated in place. Empty inputs return null without touching the map.
     */
    public static ConcurrentHashMap<String, EdgeBackground> buildChannelGroupBgInfos(ConcurrentHashMap<String, EdgeBackground> groupBgInfos, ArrayList<ChannelInfo> newChannelInfos, ArrayList<ChannelInfoGroup> newChannelInfoGroups, int col, int colMargin) {
        if (ListUtils.isEmpty(newChannelInfos)) {
            TVCommonLog.i("HomeDataUtils", "getChannelGroupBgInfos channelInfos is empty!");
            return null;
        } else if (ListUtils.isEmpty(newChannelInfoGroups)) {
            TVCommonLog.i("HomeDataUtils", "getChannelGroupBgInfos channelInfoGroups is empty!");
            return null;
        } else {
            if (groupBgInfos == null) {
                groupBgInfos = new ConcurrentHashMap<>();
            }
            // Removing while iterating is allowed here because ConcurrentHashMap key-set iterators
            // tolerate concurrent changes.
            for (String groupKey : ((AbstractMap<String, EdgeBackground>) groupBgInfos).keySet()) {
                if (!containsGroupId(groupKey, newChannelInfoGroups)) {
                    groupBgInfos.remove(groupKey);
                }
            }
            for (ChannelInfoGroup channelInfoGroup : newChannelInfoGroups) {
                if (TextUtils.isEmpty(channelInfoGroup.groupID)) {
                    TVCommonLog.i("HomeDataUtils", "getChannelGroupBgInfos channelInfoGroup.groupID is empty!");
                } else {
                    ArrayList<ChannelInfo> channelInfoGroupList = getChannelsOfGroup(newChannelInfos, channelInfoGroup.groupID);
                    // Groups with one channel or none are skipped, and an existing entry for such
                    // a group keeps its old positions.
                    if (ListUtils.isEmpty(channelInfoGroupList) || channelInfoGroupList.size() == 1) {
                        TVCommonLog.i("HomeDataUtils", "getChannelGroupBgInfos channelInfoGroupList is illegal!");
                    } else {
                        String beginChannelId = "";
                        if (channelInfoGroupList.get(0).base_info != null) {
                            beginChannelId = channelInfoGroupList.get(0).base_info.channelID;
                        }
                        String endChannelId = "";
                        if (channelInfoGroupList.get(channelInfoGroupList.size() - 1).base_info != null) {
                            endChannelId = channelInfoGroupList.get(channelInfoGroupList.size() - 1).base_info.channelID;
                        }
                        if (TextUtils.isEmpty(beginChannelId) || TextUtils.isEmpty(endChannelId)) {
                            TVCommonLog.i("HomeDataUtils", "getChannelGroupBgInfos channelInfoGroupList is illegal!");
                        } else {
                            EdgeBackground edgeBackground = groupBgInfos.get(channelInfoGroup.groupID);
                            // Positions are looked up among top-level channels only, so a channel
                            // found only as a sub channel gives -1.
                            int beginChannelPos = indexOfChannel(newChannelInfos, beginChannelId);
                            int endChannelPos = indexOfChannel(newChannelInfos, endChannelId);
                            // A new background gets a fresh BorderIconDrawable; an existing one
                            // has its icon created or restyled and its start and end positions
                            // moved.
                            if (edgeBackground == null) {
                                BorderIconDrawable borderIconDrawable = new BorderIconDrawable(channelInfoGroup.logo, channelInfoGroup.bgColor);
                                edgeBackground = new EdgeBackground(channelInfoGroup.groupID, borderIconDrawable, beginChannelPos, endChannelPos, col, colMargin);
                            } else {
                                if (edgeBackground.iconDrawable == null) {
                                    edgeBackground.iconDrawable = new BorderIconDrawable(channelInfoGroup.logo, channelInfoGroup.bgColor);
                                } else {
                                    edgeBackground.iconDrawable.updateStyle(channelInfoGroup.logo, channelInfoGroup.bgColor);
                                }
                                edgeBackground.startPosition = beginChannelPos;
                                edgeBackground.endPosition = endChannelPos;
                            }
                            // The entry is written back under the group id, which makes a newly
                            // built background visible in the map.
                            groupBgInfos.put(channelInfoGroup.groupID, edgeBackground);
                        }
                    }
                }
            }
            return groupBgInfos;
        }
    }

    /**
     * Only ArrayList instances are handed to RecyclerHelper.release; any other list, including
     * null, is left as it is.
     */
    public static void shuffleList(List infos) {
        if (infos instanceof ArrayList) {
            RecyclerHelper.release(infos);
        }
    }
}
