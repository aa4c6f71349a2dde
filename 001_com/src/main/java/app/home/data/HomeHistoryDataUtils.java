/*
 * Turns locally stored watch, follow and topic records into section trees and routes user actions
 * on those items back to the record managers. buildLoginSections is the entry point. It may
 * prepend a login section, then buildSectionsByLineType reads the selected dimension option and
 * picks one list builder. Each builder passes an ActionFactory lambda to buildSectionWithItems,
 * which creates the section, group, line, component and grid nesting around each item. Every item
 * carries extraData keys (type code, cid, vid, and so on), which handleItemAction and the lookup
 * helpers read back later. Shared state sits in the RecordDataHelper singleton (focus index,
 * listener, record lists), and a FocusState is posted on the event bus after each build.
 */
package app.home.data;

import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import app.action.ActionWithExtra;
import app.datasource.LocalDataSourceUtils;
import app.detail2.ListUtils;
import app.follow.event.FocusState;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineFillInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helpers; every member is static and any shared state lives in RecordDataHelper,
 * MultiTabsListIndexMgr and the record managers.
 */
public class HomeHistoryDataUtils {
    /**
     * Per-record item builder used by buildSectionWithItems; a null return leaves that item's grid
     * empty but still placed in the line.
     */
    public interface ActionFactory {
        ItemInfo createItem(int index, JceStruct data, DTReportInfo parent);
    }

    /**
     * Finds the history record that an item's extraData points at, or returns null for a null or
     * empty map.
     */
    public static VideoInfo getHistoryVideoInfo(Map<String, Value> extraData) {
        if (extraData != null && !extraData.isEmpty()) {
            // Missing keys fall back to scene type 0 and empty ids, so an item without them takes
            // the three-key lookup below with blank pid and cid.
            int sceneType = (int) TvVideoUtils.getLongValue(extraData, "history_data_scene_type", 0L);
            String vid = TvVideoUtils.getStringValue(extraData, "history_data_vid", "");
            // Scene type 1 records are looked up by vid alone; every other scene type needs pid,
            // cid and vid together.
            if (sceneType == 1)
                return HistoryManageProxy.getInstance().getRecordByVid(vid);
            String pid = TvVideoUtils.getStringValue(extraData, "history_data_pid", "");
            String cid = TvVideoUtils.getStringValue(extraData, "history_data_cid", "");
            return HistoryManager.getRecordByKeys(pid, cid, vid, 0);
        }
        return null;
    }

    /**
     * True only when extraData holds the one sentinel scene type tested below; a missing key reads
     * as 0 and so returns false.
     */
    public static boolean isSpecialScene(Map<String, Value> extraData) {
        if (extraData == null)
            return false;
        int sceneType = (int) TvVideoUtils.getLongValue(extraData, "history_data_scene_type", 0L);
        return sceneType == -2147483647;
    }

    /**
     * Lays items out in rows of `columns` cells, each cell being one component holding one grid
     * holding at most one item. The group id, scene and report info are taken from baseSection, so
     * baseSection.groups must hold at least one group. Example: 6 items with columns 4 give two
     * lines, with lineIds "0" and "4", holding 4 and 2 components.
     */
    public static <T extends JceStruct> SectionInfo buildSectionWithItems(String name, List<T> items, SectionInfo baseSection, ActionFactory factory, int columns, int index) {
        SectionInfo section = new SectionInfo();
        section.sectionType = 100;
        section.sectionId = "LOCAL_" + name;
        section.groups = new ArrayList<>();
        section.scene = baseSection.scene;
        section.sceneId = baseSection.sceneId;
        GroupInfo group = new GroupInfo();
        section.groups.add(group);
        group.groupId = baseSection.groups.get(0).groupId;
        group.showTitle = !TextUtils.isEmpty(name);
        group.titleItem = createTitleItem(name);
        group.lines = new ArrayList<>();
        LineInfo currentLine = null;
        // A non-positive column count would make i % columns fail or loop badly, so it falls back
        // to 4.
        if (columns <= 0)
            columns = 4;
        for (int i = 0; i < items.size(); i++) {
            // A new line starts at every multiple of columns; currentLine is therefore always set
            // before it is used, because i starts at 0.
            if (i % columns == 0) {
                currentLine = new LineInfo();
                currentLine.isList = false;
                currentLine.lineId = String.valueOf(i);
                currentLine.components = new ArrayList<>();
                group.lines.add(currentLine);
            }
            ComponentInfo component = new ComponentInfo();
            component.grids = new ArrayList<>();
            currentLine.components.add(component);
            GridInfo grid = new GridInfo();
            grid.gridMode = 0;
            grid.items = new ArrayList<>();
            component.grids.add(grid);
            JceStruct item = items.get(i);
            // The factory receives the position within this section and the parent's report info,
            // not a global index.
            ItemInfo info = factory.createItem(i, item, baseSection.dtReportInfo);
            if (info != null) {
                grid.items.add(info);
                grid.version = info.version;
                // Versions are chained hashes: each item's version is folded into its line's
                // version and then into the group's version, so a change in any item changes the
                // section version set below.
                currentLine.version = String.valueOf(Arrays.hashCode(new Object[]{currentLine.version, grid.version}));
                group.version = String.valueOf(Arrays.hashCode(new Object[]{group.version, currentLine.version}));
                if (info.dtReportInfo == null)
                    info.dtReportInfo = new DTReportInfo();
                if (info.dtReportInfo.reportData == null)
                    info.dtReportInfo.reportData = new HashMap<>();
                info.dtReportInfo.reportData.put("group_idx", String.valueOf(index));
                // The line has already been added at this point, so line_idx is 1-based. Example
                // with columns 4: item 5 sits in the second line and is reported as line_idx "2"
                // and item_idx "5".
                info.dtReportInfo.reportData.put("line_idx", String.valueOf(group.lines.size()));
                info.dtReportInfo.reportData.put("item_idx", String.valueOf(i));
            }
        }
        // With no items the loop never runs and the section takes whatever version the new
        // GroupInfo started with.
        section.version = group.version;
        return section;
    }

    public static boolean isDimensionLineType(int type) {
        return (type == 1021);
    }

    /**
     * Item builder for the chase list (type code 2); it also inherits report info from
     * parentSection, which the other video builders do not.
     */
    private static ItemInfo createVideoItem(SectionInfo parentSection, int index, JceStruct data, DTReportInfo parent) {
        if (data instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) data;
            ItemInfo itemInfo = LocalDataSourceUtils.createItemInfo(index, videoInfo, parent);
            DatongReportHelper.inheritReportInfo(parentSection.dtReportInfo, itemInfo);
            // The new version hashes the record fields together with the version createItemInfo
            // produced, so either one changing alters it.
            itemInfo.version = String.valueOf(
                    computeVideoVersion(itemInfo
                            .version, videoInfo));
            if (itemInfo.extraData == null)
                itemInfo.extraData = new HashMap<>();
            // These extraData entries are what handleItemAction and getFollowVideoInfo read back
            // to identify the record.
            itemInfo.extraData.put("history_data_type", newIntValue(2));
            itemInfo.extraData.put("history_data_cid", newStringValue(videoInfo.c_cover_id));
            itemInfo.extraData.put("history_data_vid", newStringValue(videoInfo.v_vid));
            return itemInfo;
        }
        return null;
    }

    /**
     * Handles the merged topic/bxbk list: a TopicInfo becomes type code 6 keyed by topic_id, and a
     * BxbkInfo becomes type code 5. Any other struct yields null.
     */
    private static ItemInfo createTopicItem(int index, JceStruct data, DTReportInfo parent) {
        if (data instanceof TopicInfo) {
            TopicInfo topicInfo = (TopicInfo) data;
            ItemInfo itemInfo = LocalDataSourceUtils.createTopicItem(topicInfo);
            itemInfo.version = String.valueOf(computeTopicVersion(topicInfo));
            if (itemInfo.extraData == null)
                itemInfo.extraData = new HashMap<>();
            itemInfo.extraData.put("history_data_type", newIntValue(6));
            itemInfo.extraData.put("history_data_cid", newStringValue(topicInfo.topic_id));
            return itemInfo;
        }
        // For bxbk items the aid is stored under the vid key; getBxbkInfo reads it back from
        // there.
        if (data instanceof BxbkInfo) {
            BxbkInfo bxbkInfo = (BxbkInfo) data;
            ItemInfo itemInfo = LocalDataSourceUtils.createBxbkItem(bxbkInfo);
            itemInfo.version = String.valueOf(computeBxbkVersion(bxbkInfo));
            if (itemInfo.extraData == null)
                itemInfo.extraData = new HashMap<>();
            itemInfo.extraData.put("history_data_type", newIntValue(5));
            itemInfo.extraData.put("history_data_cid", newStringValue(bxbkInfo.bxbk_cid));
            itemInfo.extraData.put("history_data_vid", newStringValue(bxbkInfo.bxbk_aid));
            return itemInfo;
        }
        return null;
    }

    /**
     * Poster-style video item with type code 4, used for the list returned by getFollowList; the
     * two false flags are passed through to buildPosterItem unchanged.
     */
    private static ItemInfo createBxbkVideoItem(int index, JceStruct data, DTReportInfo parent) {
        if (data instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) data;
            ItemInfo itemInfo = LocalDataSourceUtils.buildPosterItem(index, videoInfo, parent, false, false);
            itemInfo.version = String.valueOf(
                    computeVideoVersion(itemInfo
                            .version, videoInfo));
            if (itemInfo.extraData == null)
                itemInfo.extraData = new HashMap<>();
            itemInfo.extraData.put("history_data_type", newIntValue(4));
            itemInfo.extraData.put("history_data_cid", newStringValue(videoInfo.c_cover_id));
            itemInfo.extraData.put("history_data_vid", newStringValue(videoInfo.v_vid));
            return itemInfo;
        }
        return null;
    }

    /**
     * Video item with type code 3, built for the reserve list; apart from the code it matches
     * createVideoItem without inheriting parent report info.
     */
    private static ItemInfo createFollowVideoItem(int index, JceStruct data, DTReportInfo parent) {
        if (data instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) data;
            ItemInfo itemInfo = LocalDataSourceUtils.createItemInfo(index, videoInfo, parent);
            itemInfo.version = String.valueOf(
                    computeVideoVersion(itemInfo
                            .version, videoInfo));
            if (itemInfo.extraData == null)
                itemInfo.extraData = new HashMap<>();
            itemInfo.extraData.put("history_data_type", newIntValue(3));
            itemInfo.extraData.put("history_data_cid", newStringValue(videoInfo.c_cover_id));
            itemInfo.extraData.put("history_data_vid", newStringValue(videoInfo.v_vid));
            return itemInfo;
        }
        return null;
    }

    /**
     * History item with type code 1. Besides the ids it stores the scene type that
     * getHistoryVideoInfo and isSpecialScene read back.
     */
    private static ItemInfo createSectionVideoItem(String pageId, SectionInfo parentSection, SectionInfo section, int index, JceStruct data, DTReportInfo parent) {
        if (data instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) data;
            ItemInfo itemInfo = LocalDataSourceUtils.createHistoryItem(index, videoInfo, parent);
            itemInfo.version = String.valueOf(computeVideoVersion(itemInfo.version, videoInfo));
            if (itemInfo.extraData == null)
                itemInfo.extraData = new HashMap<>();
            itemInfo.extraData.put("history_data_type", newIntValue(1));
            itemInfo.extraData.put("history_data_pid", newStringValue(videoInfo.pid));
            itemInfo.extraData.put("history_data_cid", newStringValue(videoInfo.c_cover_id));
            itemInfo.extraData.put("history_data_vid", newStringValue(videoInfo.v_vid));
            itemInfo.extraData.put("history_data_scene_type", newIntValue(videoInfo.sceneType));
            // The page id and parent section id are written into the action so that
            // restoreHistorySection can rebuild the same SectionKey from the action alone.
            if (itemInfo.action != null) {
                if (itemInfo.action.actionArgs == null)
                    itemInfo.action.actionArgs = new HashMap<>();
                itemInfo.action.actionArgs.put("section_key.page_id", newStringValue(pageId));
                itemInfo.action.actionArgs.put("section_key.section_id", newStringValue(parentSection.sectionId));
                itemInfo.action.actionArgs.put("section_key.parent.section_id", newStringValue(section.sectionId));
            }
            return itemInfo;
        }
        return null;
    }

    /**
     * Builds a one-line placeholder section shown when a list has nothing to display; section must
     * have at least one group, because its first group id is reused.
     */
    public static SectionInfo createEmptySection(SectionInfo section, boolean isLogin) {
        SectionInfo emptySection = new SectionInfo();
        emptySection.sectionType = 100;
        emptySection.sectionId = "LOCAL_EMPTY";
        emptySection.groups = new ArrayList<>();
        GroupInfo group = new GroupInfo();
        emptySection.groups.add(group);
        group.showTitle = false;
        group.groupId = section.groups.get(0).groupId;
        group.lines = new ArrayList<>();
        LineInfo line = new LineInfo();
        line.lineId = "1";
        line.lineType = 1022;
        // buildLoginSections passes its needLogin flag here, so shrink level 101 is used when the
        // login section is also shown, and 100 otherwise.
        line.lineHeightShrinkLevel = isLogin ? 101 : 100;
        LineInfo firstLine = getFirstLine(section);
        if (firstLine != null) {
            if (firstLine.lineFillInfo != null) {
                line.lineFillInfo = new LineFillInfo();
                line.lineFillInfo.clientListType = firstLine.lineFillInfo.clientListType;
                // The id is extended so that placeholders for different list types differ, for
                // example client list type 50 gives "LOCAL_EMPTY_50"; the fetch args map's
                // toString is then appended as well.
                emptySection.sectionId += "_" + line.lineFillInfo.clientListType;
            }
            if (firstLine.client_fetch_list_args != null) {
                line.client_fetch_list_args = new HashMap<>();
                line.client_fetch_list_args.putAll(firstLine.client_fetch_list_args);
                emptySection.sectionId += "_" + firstLine.client_fetch_list_args;
            }
        }
        // Report info is shared with the source section by reference, not copied.
        line.dtReportInfo = section.dtReportInfo;
        group.lines.add(line);
        return emptySection;
    }

    /**
     * Builds a single-item section holding a logo text view with the localized login label and
     * action id 53. The item's report data records eid "login" and the jump target before the
     * section's report info is inherited.
     */
    public static SectionInfo createLoginSection(SectionInfo section) {
        SectionInfo loginSection = new SectionInfo();
        loginSection.sectionType = 100;
        loginSection.sectionId = "LOCAL_LOGIN";
        loginSection.groups = new ArrayList<>();
        loginSection.scene = section.scene;
        loginSection.sceneId = section.sceneId;
        GroupInfo group = new GroupInfo();
        loginSection.groups.add(group);
        group.showTitle = false;
        group.groupId = section.groups.get(0).groupId;
        group.lines = new ArrayList<>();
        LineInfo line = new LineInfo();
        line.lineId = "1";
        line.lineType = 0;
        group.lines.add(line);
        ComponentInfo component = new ComponentInfo();
        component.grids = new ArrayList<>();
        line.components = new ArrayList<>();
        line
                .components.add(component);
        GridInfo grid = new GridInfo();
        grid.gridMode = 0;
        grid.items = new ArrayList<>();
        component.grids.add(grid);
        ItemInfo itemInfo = new ItemInfo();
        grid.items.add(itemInfo);
        itemInfo.view = new View();
        itemInfo.view.viewType = 114;
        LogoTextViewInfo logoTextViewInfo = new LogoTextViewInfo();
        logoTextViewInfo.logoTextType = 159;
        logoTextViewInfo.mainText = ApplicationConfig.getAppContext().getString(R.string.login);
        itemInfo.view.mData = logoTextViewInfo;
        itemInfo.view.subViewType = logoTextViewInfo.logoTextType;
        itemInfo.action = new Action();
        itemInfo.action.actionId = 53;
        itemInfo.dtReportInfo = new DTReportInfo();
        itemInfo.dtReportInfo.reportData = new HashMap<>();
        itemInfo.dtReportInfo.reportData.put("eid", "login");
        itemInfo.dtReportInfo.reportData.put("jump_to", String.valueOf(itemInfo.action.actionId));
        // This runs after eid and jump_to are filled in, so whatever inheritReportInfo adds sits
        // on top of those two entries.
        DatongReportHelper.inheritReportInfo(section.dtReportInfo, itemInfo);
        return loginSection;
    }

    /**
     * Looks up a followed topic by the id stored under the cid key; returns null for a null or
     * empty map.
     */
    public static TopicInfo getTopicInfo(Map<String, Value> extra) {
        if (extra == null || extra.isEmpty())
            return null;
        String id = TvVideoUtils.getStringValue(extra, "history_data_cid", "");
        return FollowManager.getTopicInfo(id);
    }

    /**
     * The lookup result is passed on as is, including null when extra is empty.
     */
    public static void removeTopicFollow(Map<String, Value> extra) {
        FollowManager.removeTopicInfo(getTopicInfo(extra));
    }

    /**
     * Reads the section key from the action args written by createSectionVideoItem; if either id
     * is empty, nothing happens.
     */
    public static void restoreHistorySection(ActionWithExtra data) {
        if (data == null)
            return;
        String pageId = TvVideoUtils.getActionArgString(data.action, "section_key.page_id", "");
        String sectionId = TvVideoUtils.getActionArgString(data.action, "section_key.section_id", "");
        if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(sectionId)) {
            AsyncDataManager.SectionKey key = new AsyncDataManager.SectionKey(pageId, sectionId);
            // When every record in the section is selected, the whole history is cleared;
            // otherwise only that section's channel records are removed.
            if (RecordDataHelper.getInstance().isAllSelected(key)) {
                HistoryManager.clearHistory(true);
            } else {
                HistoryManager.removeHistoryList(RecordDataHelper.getInstance().getChannelRecords(key));
            }
        }
    }

    /**
     * True when the section passes isSupportedSection and its first line has client list type 54.
     */
    public static boolean isSingleVideoSection(SectionInfo section) {
        if (!isSupportedSection(section))
            return false;
        LineInfo lineInfo = section.groups.get(0).lines.get(0);
        return (lineInfo != null && lineInfo.lineFillInfo != null && lineInfo.lineFillInfo.clientListType == 54);
    }

    /**
     * Returns everything after the "<key>=" marker for the list type's id-types key, or null if
     * the input is empty or the marker is absent. Nothing after the marker is trimmed, so "k=a,b"
     * yields "a,b" when k is the key.
     */
    public static String parseDimensionValue(String topicIdTypes, int clientListType) {
        String result = null;
        if (TextUtils.isEmpty(topicIdTypes))
            return result;
        String key = LocalDataSourceUtils.getIdTypesKey(clientListType) + "=";
        int idTypesValue = topicIdTypes.indexOf(key);
        if (idTypesValue >= 0) {
            int pos = idTypesValue + key.length();
            result = topicIdTypes.substring(pos);
        }
        return result;
    }

    /**
     * Same lookup as parseDimensionValue, but splits the remainder on commas into a new mutable
     * list; "k=a,b" gives ["a", "b"]. Missing input or key yields the immutable empty list.
     */
    public static List<String> parseDimensionValues(String topicIdTypes, int clientListType) {
        if (TextUtils.isEmpty(topicIdTypes))
            return Collections.emptyList();
        String key = LocalDataSourceUtils.getIdTypesKey(clientListType) + "=";
        int idTypesValue = topicIdTypes.indexOf(key);
        if (idTypesValue >= 0) {
            int pos = idTypesValue + key.length();
            String valueStr = topicIdTypes.substring(pos);
            String[] values = valueStr.split(",");
            return new ArrayList<>(Arrays.asList(values));
        }
        return Collections.emptyList();
    }

    /**
     * Parses every option's value with client list type 50's key and keeps only the non-empty
     * results, so options that lack the key are dropped rather than kept as empty lists.
     */
    public static List<List<String>> parseDimensionValueLists(ArrayList<DimensionOption> dimensionOptions) {
        if (ListUtils.isEmpty(dimensionOptions))
            return Collections.emptyList();
        List<List<String>> values = new ArrayList<>();
        for (DimensionOption dimensionOption : dimensionOptions) {
            List<String> list = parseDimensionValues(dimensionOption.value, 50);
            if (!ListUtils.isEmpty(list))
                values.add(list);
        }
        return values;
    }

    /**
     * Stores the chosen dimension in the line's fetch args under its list type's key, creating the
     * map if needed; line.lineFillInfo must be non-null. The line passed in is mutated directly.
     */
    private static void putDimensionArg(LineInfo line, String dimension) {
        Map<String, String> args = line.client_fetch_list_args;
        if (args == null) {
            args = new HashMap<>();
            line.client_fetch_list_args = args;
        }
        String key = LocalDataSourceUtils.getIdTypesKey(line.lineFillInfo.clientListType);
        args.put(key, dimension);
    }

    /**
     * Entry point: assembles the sections for one tab and publishes the resulting focus state.
     */
    public static ArrayList<SectionInfo> buildLoginSections(String pageId, SectionInfo parentSection, SectionInfo section) {
        ArrayList<SectionInfo> sections = new ArrayList<>();
        // getUserInfo is dereferenced directly, so the account server must already hold a user
        // info object.
        boolean needLogin = !UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        if (needLogin)
            sections.add(createLoginSection(parentSection));
        sections.addAll(buildSectionsByLineType(pageId, parentSection, section));
        AsyncDataManager.SectionKey key = new AsyncDataManager.SectionKey(pageId, section.sectionId);
        FocusState state = new FocusState();
        state.target = key;
        // If only the login section, or nothing at all, was produced, a placeholder is appended
        // and focus index -1 marks that there is nothing to focus.
        if ((needLogin && sections.size() == 1) || sections.isEmpty()) {
            RecordDataHelper.getInstance().setFocusIndex(-1);
            sections.add(createEmptySection(parentSection, needLogin));
            state.focused = false;
        } else {
            state.focused = true;
            state.key = ApplicationConfig.getAppContext().getString(R.string.deletes);
        }
        // The same FocusState is stored as the listener and posted on the event bus, so both see
        // the target key and the focused flag.
        RecordDataHelper.getInstance().setListener(state);
        InterfaceTools.getEventBus().post(state);
        return sections;
    }

    /**
     * Chooses a list builder from the first line of parentSection; any line type other than 1021,
     * a missing lineFillInfo or an unlisted client list type yields an empty list.
     */
    public static ArrayList<SectionInfo> buildSectionsByLineType(String pageId, SectionInfo parentSection, SectionInfo section) {
        ArrayList<SectionInfo> sections = new ArrayList<>();
        LineInfo lineInfo = getFirstLine(parentSection);
        if (lineInfo == null || !isDimensionLineType(lineInfo.lineType) || lineInfo.lineFillInfo == null)
            return sections;
        AsyncDataManager.SectionKey key = new AsyncDataManager.SectionKey(pageId, section.sectionId);
        // The options are keyed by pageId and the child section's id, not the parent's.
        List<DimensionOption> options = MultiTabsListIndexMgr.getInstance().getOptionList(key);
        if (ListUtils.isEmpty(options))
            return sections;
        // With two or more options the second one is used; with exactly one, the first. Example:
        // options [a, b, c] selects b.
        DimensionOption selectOption = (options.size() > 1) ? options.get(1) : options.get(0);
        String topicTypeKey = parseDimensionValue(selectOption.value, lineInfo.lineFillInfo.clientListType);
        // Each case sets the focus index first; types 50 and 54 also write the selected dimension
        // into the parent's first line before building.
        switch (lineInfo.lineFillInfo.clientListType) {
            case 50:
                RecordDataHelper.getInstance().setFocusIndex(4);
                putDimensionArg(lineInfo, topicTypeKey);
                sections.addAll(buildGroupedSections(pageId, parentSection, section));
                break;
            case 54:
                RecordDataHelper.getInstance().setFocusIndex(3);
                putDimensionArg(lineInfo, topicTypeKey);
                // For type 54 a missing dimension or the value "video" builds the bxbk video list;
                // any other value builds the merged topic list.
                if (topicTypeKey == null || topicTypeKey.equals("video")) {
                    sections.addAll(buildBxbkSections(parentSection));
                    break;
                }
                sections.addAll(buildTopicSections(parentSection));
                break;
            case 51:
                RecordDataHelper.getInstance().setFocusIndex(3);
                sections.addAll(buildVideoSections(parentSection));
                break;
            case 52:
                RecordDataHelper.getInstance().setFocusIndex(3);
                sections.addAll(buildFollowVideoSections(parentSection));
                break;
        }
        return sections;
    }

    /**
     * Wraps RecordDataHelper's follow list into one untitled section with 4 columns and type code
     * 4 items; an empty list gives no section.
     */
    public static ArrayList<SectionInfo> buildBxbkSections(SectionInfo section) {
        List<VideoInfo> videos = RecordDataHelper.getInstance().getFollowList();
        ArrayList<SectionInfo> sections = new ArrayList<>();
        if (ListUtils.isEmpty(videos))
            return sections;
        String name = "";
        sections.add(buildSectionWithItems(name, videos, section, (index, data, parent) -> HomeHistoryDataUtils.createBxbkVideoItem(index, data, parent), 4, 0));
        return sections;
    }

    /**
     * Reserve list as one untitled 6-column section of type code 3 items; an empty list gives no
     * section.
     */
    public static ArrayList<SectionInfo> buildFollowVideoSections(SectionInfo section) {
        List<VideoInfo> videos = RecordDataHelper.getInstance().getReserveList();
        ArrayList<SectionInfo> sections = new ArrayList<>();
        if (ListUtils.isEmpty(videos))
            return sections;
        String name = "";
        sections.add(buildSectionWithItems(name, videos, section, (index, data, parent) -> HomeHistoryDataUtils.createFollowVideoItem(index, data, parent), 6, 0));
        return sections;
    }

    /**
     * Merged topic and bxbk list as one untitled 4-column section; createTopicItem assigns type
     * code 5 or 6 per element.
     */
    public static ArrayList<SectionInfo> buildTopicSections(SectionInfo section) {
        List<JceStruct> topics = RecordDataHelper.getInstance().getMergedFollowList();
        ArrayList<SectionInfo> sections = new ArrayList<>();
        if (ListUtils.isEmpty(topics))
            return sections;
        String name = "";
        sections.add(buildSectionWithItems(name, topics, section, (index, data, parent) -> HomeHistoryDataUtils.createTopicItem(index, data, parent), 4, 0));
        return sections;
    }

    /**
     * Chase list as one untitled 6-column section; the lambda captures section so each item can
     * inherit its report info.
     */
    public static ArrayList<SectionInfo> buildVideoSections(SectionInfo section) {
        List<VideoInfo> videos = RecordDataHelper.getInstance().getChaseList();
        ArrayList<SectionInfo> sections = new ArrayList<>();
        if (ListUtils.isEmpty(videos))
            return sections;
        String name = "";
        sections.add(buildSectionWithItems(name, videos, section, (index, data, parent) -> HomeHistoryDataUtils.createVideoItem(section, index, data, parent), 6, 0));
        return sections;
    }

    /**
     * Splits the section's history records into four view-time buckets, filled by
     * partitionByViewTime, and emits one titled 4-column section per non-empty bucket, in bucket
     * order.
     */
    public static ArrayList<SectionInfo> buildGroupedSections(String pageId, SectionInfo parentSection, SectionInfo section) {
        // The key uses parentSection's id, matching the section_id that createSectionVideoItem
        // writes into each action.
        AsyncDataManager.SectionKey key = new AsyncDataManager.SectionKey(pageId, parentSection.sectionId);
        List<VideoInfo> videoList = RecordDataHelper.getInstance().getChannelRecords(key);
        List<VideoInfo> hundredRecords = new ArrayList<>();
        List<VideoInfo> thousandRecords = new ArrayList<>();
        List<VideoInfo> tenThousandRecords = new ArrayList<>();
        List<VideoInfo> moreRecords = new ArrayList<>();
        HistoryManager.partitionByViewTime(videoList, hundredRecords, thousandRecords, tenThousandRecords, moreRecords);
        ArrayList<SectionInfo> sections = new ArrayList<>();
        // index counts only emitted sections, so group_idx stays contiguous; if only the second
        // and fourth buckets are non-empty they get group_idx 0 and 1.
        int index = 0;
        // One factory serves all buckets, so every item's action points back to the same page and
        // section pair.
        ActionFactory factory = (position, data, parent) -> HomeHistoryDataUtils.createSectionVideoItem(pageId, parentSection, section, position, data, parent);
        if (!hundredRecords.isEmpty()) {
            sections.add(buildSectionWithItems(ApplicationConfig.getAppContext().getString(R.string.view_time_range_more_than_ten_thousand), hundredRecords, parentSection, factory, 4, index));
            index++;
        }
        if (!thousandRecords.isEmpty()) {
            sections.add(buildSectionWithItems(ApplicationConfig.getAppContext().getString(R.string.view_time_range_more_ten_thousand), thousandRecords, parentSection, factory, 4, index));
            index++;
        }
        if (!tenThousandRecords.isEmpty()) {
            sections.add(buildSectionWithItems(ApplicationConfig.getAppContext().getString(R.string.view_time_range_more_hundred_thousand), tenThousandRecords, parentSection, factory, 4, index));
            index++;
        }
        if (!moreRecords.isEmpty())
            sections.add(buildSectionWithItems(ApplicationConfig.getAppContext().getString(R.string.view_time_range_more_million), moreRecords, parentSection, factory, 4, index));
        return sections;
    }

    // Merges both lists, taking the entry with the later follow time first
    public static List<JceStruct> mergeByFollowTime(ArrayList<TopicInfo> topics, ArrayList<BxbkInfo> bxbks) {
        // Assumes both inputs are already sorted by followTime in descending order. On a tie the
        // topic goes first, because only a strictly later bxbk wins. Example: bxbk times [9, 5]
        // and topic times [7, 5] merge as bxbk 9, topic 7, topic 5, bxbk 5.
        List<JceStruct> mergedList = new ArrayList<>();
        int topicIndex = 0;
        int bxbkIndex = 0;
        while (bxbkIndex < bxbks.size() && topicIndex < topics.size()) {
            BxbkInfo bxbk = bxbks.get(bxbkIndex);
            TopicInfo topic = topics.get(topicIndex);
            if (bxbk.followTime > topic.followTime) {
                mergedList.add(bxbk);
                bxbkIndex++;
                continue;
            }
            mergedList.add(topic);
            topicIndex++;
        }
        // Once one list runs out, the rest of the other list is appended in its own order; at most
        // one of these two loops adds anything.
        while (bxbkIndex < bxbks.size())
            mergedList.add(bxbks.get(bxbkIndex++));
        while (topicIndex < topics.size())
            mergedList.add(topics.get(topicIndex++));
        return mergedList;
    }

    /**
     * Looks up a followed video by the cid and vid stored on the item; returns null for a null or
     * empty map.
     */
    public static VideoInfo getFollowVideoInfo(Map<String, Value> extra) {
        if (extra == null || extra.isEmpty())
            return null;
        String cid = TvVideoUtils.getStringValue(extra, "history_data_cid", "");
        String vid = TvVideoUtils.getStringValue(extra, "history_data_vid", "");
        return FollowManager.getVideoFollow(cid, vid);
    }

    /**
     * Note the argument order: the aid, read from the vid key, goes first and the cid second.
     */
    public static BxbkInfo getBxbkInfo(Map<String, Value> extra) {
        if (extra == null || extra.isEmpty())
            return null;
        String cid = TvVideoUtils.getStringValue(extra, "history_data_cid", "");
        String aid = TvVideoUtils.getStringValue(extra, "history_data_vid", "");
        return FollowManager.getBxbkInfo(aid, cid);
    }

    /**
     * Same ids as getFollowVideoInfo, but resolved through getVideoRecordByIds.
     */
    public static VideoInfo getSubscribedVideoInfo(Map<String, Value> extra) {
        if (extra == null || extra.isEmpty())
            return null;
        String cid = TvVideoUtils.getStringValue(extra, "history_data_cid", "");
        String vid = TvVideoUtils.getStringValue(extra, "history_data_vid", "");
        return FollowManager.getVideoRecordByIds(cid, vid);
    }

    /**
     * Removes the record that getSubscribedVideoInfo finds, passing null through when extra is
     * empty.
     */
    public static void removeVideoFollow(Map<String, Value> extra) {
        FollowManager.removeVideoFromLocal(getSubscribedVideoInfo(extra));
    }

    /**
     * Clears every follow entry of class VideoInfo; the true flag is passed through to
     * cleanFollowsByClasses.
     */
    public static void clearVideoFollows() {
        FollowManager.cleanFollowsByClasses(Collections.singletonList(VideoInfo.class), true);
    }

    /**
     * Passes the bxbk record found from the item's ids to removeBxbkInfo.
     */
    public static void removeBxbkFollow(Map<String, Value> extra) {
        FollowManager.removeBxbkInfo(getBxbkInfo(extra));
    }

    /**
     * Clears both TopicInfo and BxbkInfo records in one call, the same as clearTopicRecords.
     */
    public static void clearBxbkRecords() {
        FollowManageProxy.getInstance().cleanRecordsByType(Arrays.asList(new Class[] { TopicInfo.class, BxbkInfo.class }), true);
    }

    /**
     * Tags the looked-up follow record with the home channel scene string before handing it to
     * removeVideoInfo; the lookup result is dereferenced without a null check.
     */
    public static void addChaseVideo(Map<String, Value> extra) {
        VideoInfo videoInfo = getFollowVideoInfo(extra);
        videoInfo.follow_video_scene_args = "page_home_channel--tab_chase_reserve";
        FollowManager.removeVideoInfo(videoInfo);
    }

    /**
     * Bulk handler for type code 2: calls updateFollowType for the CHASE type with the same scene
     * string used for single items.
     */
    public static void openChaseCategory() {
        FollowManager.updateFollowType(FollowManager.FollowType.CHASE, true, "page_home_channel--tab_chase_reserve");
    }

    /**
     * Same steps as addChaseVideo; the two are told apart only by which type code reaches them.
     */
    public static void addReserveVideo(Map<String, Value> extra) {
        VideoInfo videoInfo = getFollowVideoInfo(extra);
        videoInfo.follow_video_scene_args = "page_home_channel--tab_chase_reserve";
        FollowManager.removeVideoInfo(videoInfo);
    }

    /**
     * Bulk handler for type code 3, the RESERVE counterpart of openChaseCategory.
     */
    public static void openReserveCategory() {
        FollowManager.updateFollowType(FollowManager.FollowType.RESERVE, true, "page_home_channel--tab_chase_reserve");
    }

    /**
     * Resolves the history record from extraData and passes it to deleteHistory, even when the
     * lookup returned null.
     */
    public static void addHistoryRecord(Map<String, Value> extra) {
        VideoInfo videoInfo = getHistoryVideoInfo(extra);
        HistoryManager.deleteHistory(videoInfo);
    }

    /**
     * Dispatches on the type code written by the create*Item builders: removeAll picks the bulk
     * handler and otherwise the single-item handler runs. data must be non-null.
     */
    public static void handleItemAction(ActionWithExtra data, boolean removeAll) {
        // A missing type reads as -1, which matches no case, so the call does nothing.
        int type = (int) TvVideoUtils.getLongValue(data.extraData, "history_data_type", -1L);
        switch (type) {
            case 1:
                if (removeAll) {
                    restoreHistorySection(data);
                } else if (isSpecialScene(data.extraData)) {
                    HistoryManageProxy.getInstance().syncRecordToCloud(HistoryManageProxy.getInstance().getLocalRecords(true));
                } else {
                    addHistoryRecord(data.extraData);
                }
                break;
            case 2:
                if (removeAll) {
                    openChaseCategory();
                } else {
                    addChaseVideo(data.extraData);
                }
                break;
            case 3:
                if (removeAll) {
                    openReserveCategory();
                } else {
                    addReserveVideo(data.extraData);
                }
                break;
            case 4:
                if (removeAll) {
                    clearVideoFollows();
                } else {
                    removeVideoFollow(data.extraData);
                }
                break;
            case 5:
                if (removeAll) {
                    clearBxbkRecords();
                } else {
                    removeBxbkFollow(data.extraData);
                }
                break;
            case 6:
                if (removeAll) {
                    clearTopicRecords();
                } else {
                    removeTopicFollow(data.extraData);
                }
                break;
        }
    }

    /**
     * Shows a confirm dialog whose texts come from remote config, with localized strings as
     * fallback; only the OK button gets the listener, and cancel has none.
     */
    public static void showRemoveAllDialog(FragmentManager manager, android.view.View.OnClickListener listener) {
        String title, content;
        JSONObject jsonObject = getRemoveAllDialogTexts();
        // Both texts start empty, so a missing config, a missing key or an empty value all fall
        // through to the resource strings below.
        title = content = "";
        if (jsonObject != null) {
            title = jsonObject.optString("title", "");
            content = jsonObject.optString("content", "");
        }
        Application app = ApplicationConfig.getApplication();
        if (TextUtils.isEmpty(title))
            title = app.getString(R.string.delete_all_history_title);
        if (TextUtils.isEmpty(content))
            content = app.getString(R.string.delete_all_history_desc);
        MessageDialog dialog = (new MessageDialog.Builder()).setTitle(title).setContent(content).setImage("https://images.example/kt1/file/202207072147319877_RectangleMask.png").setLeftButton(app.getString(R.string.dialog_cancel), null).setRightButton(app.getString(R.string.dialog_ok), listener).build();
        dialog.show(manager);
    }

    /**
     * Clears both TopicInfo and BxbkInfo records, the same call that clearBxbkRecords makes.
     */
    public static void clearTopicRecords() {
        FollowManageProxy.getInstance().cleanRecordsByType(Arrays.asList(new Class[] { TopicInfo.class, BxbkInfo.class }), true);
    }

    /**
     * Wraps a string as a Value with valueType 3 and strVal set; this is the form that the string
     * lookups on extraData and action args read back.
     */
    public static Value newStringValue(String text) {
        Value value = new Value();
        value.valueType = 3;
        value.strVal = text;
        return value;
    }

    /**
     * Wraps an int as a Value with valueType 1; type codes and scene types are stored this way.
     */
    public static Value newIntValue(int i) {
        Value value = new Value();
        value.valueType = 1;
        value.intVal = i;
        return value;
    }

    /**
     * Returns the first line of the first group, or null when the section, its groups, the first
     * group or its lines are missing or empty.
     */
    public static LineInfo getFirstLine(SectionInfo section) {
        if (section != null && section.groups != null && !section.groups.isEmpty() && section.groups.get(0) != null) {
            if (ListUtils.isEmpty(section.groups.get(0).lines))
                return null;
            return section.groups.get(0).lines.get(0);
        }
        return null;
    }

    /**
     * True when the first group's first line exists and has line type 1021; a null first group
     * here would throw rather than return false.
     */
    public static boolean isSupportedSection(SectionInfo section) {
        if (section == null)
            return false;
        if (ListUtils.isEmpty(section.groups) || ListUtils.isEmpty(section.groups.get(0).lines))
            return false;
        LineInfo lineInfo = section.groups.get(0).lines.get(0);
        return (lineInfo != null && isDimensionLineType(lineInfo.lineType));
    }

    /**
     * True when the section passes isSupportedSection and its first line has client list type 50.
     */
    public static boolean isTopicListSection(SectionInfo section) {
        if (!isSupportedSection(section))
            return false;
        LineInfo lineInfo = section.groups.get(0).lines.get(0);
        return (lineInfo != null && lineInfo.lineFillInfo != null && lineInfo.lineFillInfo.clientListType == 50);
    }

    /**
     * Returns null when the config key is empty or holds malformed JSON; the parse error is
     * logged, not thrown.
     */
    private static JSONObject getRemoveAllDialogTexts() {
        String config = ConfigManager.getInstance().getConfig("history_remove_all_dialog_texts");
        if (TextUtils.isEmpty(config))
            return null;
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            TVCommonLog.e("HomeHistoryDataUtils", "Failed to parse config", e);
            return null;
        }
    }

    /**
     * Hashes the record's display and progress fields plus oldVersion in a fixed order, so
     * reordering the array changes every version. A change to any listed field almost surely gives
     * a new value.
     */
    public static int computeVideoVersion(String oldVersion, VideoInfo videoInfo) {
        return Arrays.hashCode(new Object[] { videoInfo.columnid, videoInfo.c_cover_id, videoInfo.c_title, videoInfo.c_second_title, videoInfo.tv_imgtag, videoInfo.c_pic3_url, videoInfo.c_publish_date, videoInfo.c_ep_num, videoInfo.c_pic_url, videoInfo.c_type, videoInfo.v_vid, videoInfo.v_title, videoInfo.v_imgtag, videoInfo.v_tl, videoInfo.v_time, Integer.valueOf(videoInfo.iHD), Integer.valueOf(videoInfo.viewTime), Integer.valueOf(videoInfo.otype), videoInfo.redpoint, Integer.valueOf(videoInfo.operate), videoInfo.c_episode, Integer.valueOf(videoInfo.iSubType), videoInfo.pid, videoInfo.c_timelong, videoInfo.matchid, videoInfo.competitionid, videoInfo.cateid, Integer.valueOf(videoInfo.sort), videoInfo.topic_id, Integer.valueOf(videoInfo.datescope), Integer.valueOf(videoInfo.view_vid_long), Integer.valueOf(videoInfo.datetime), Integer.valueOf(videoInfo.isChildMode), videoInfo.score, videoInfo.episode_updated, videoInfo.pvid, Integer.valueOf(videoInfo.unlocked_progress), Boolean.valueOf(videoInfo.has_subscribed), videoInfo.online_status_id, videoInfo.ott_cid_pic_color_hz, videoInfo.family_playlist_id, Boolean.valueOf(videoInfo.isOnline), videoInfo.goingToPubtimeText, Long.valueOf(videoInfo.goingToPubtime), videoInfo.c_site, Integer.valueOf(videoInfo.platform), oldVersion });
    }

    /**
     * The topic version covers only id, picture, follow time and title, so changes to other fields
     * do not alter it.
     */
    public static int computeTopicVersion(TopicInfo topicInfo) {
        return Arrays.hashCode(new Object[] { topicInfo.topic_id, topicInfo.pic_url, Integer.valueOf(topicInfo.followTime), topicInfo.title });
    }

    /**
     * The bxbk version covers aid, picture, cid, follow time, title and union id.
     */
    public static int computeBxbkVersion(BxbkInfo bxbkInfo) {
        return Arrays.hashCode(new Object[] { bxbkInfo.bxbk_aid, bxbkInfo.pic_url, bxbkInfo.bxbk_cid, Integer.valueOf(bxbkInfo.followTime), bxbkInfo.title, bxbkInfo.bxbk_union_id });
    }

    /**
     * Returns a bare action with id 53, the same id the login item uses.
     */
    public static Action createChaseAction() {
        Action action = new Action();
        action.actionId = 53;
        return action;
    }

    /**
     * Logo text info with type 44 and the login label, unlike the 159 type that createLoginSection
     * sets itself.
     */
    public static LogoTextViewInfo createLogoTextView() {
        LogoTextViewInfo info = new LogoTextViewInfo();
        info.logoTextType = 44;
        info.mainText = ApplicationConfig.getAppContext().getString(R.string.login);
        return info;
    }

    /**
     * Title row item for a group: view type 113, with subViewType and titleViewType both 8; a null
     * or empty title is stored as given.
     */
    public static ItemInfo createTitleItem(String title) {
        ItemInfo item = new ItemInfo();
        item.view = new View();
        item.view.viewType = 113;
        item.view.subViewType = 8;
        TitleViewInfo info = new TitleViewInfo();
        info.title = title;
        info.titleViewType = 8;
        item.view.mData = info;
        return item;
    }
}
