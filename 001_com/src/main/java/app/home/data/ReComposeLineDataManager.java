/*
 * A process-wide registry that swaps server lines carrying paging info for lines produced by a
 * RecomposeLineDataModel, one model per line. insertReComposeInfo walks sections, groups and lines
 * from the end. The first time a paged line's key appears, it creates and starts a model, then
 * splices the model's lines in place of the original line. Models live in modelsByKey and are
 * indexed by page id in keysByPageId, so removeDataByPageId can unregister one page's models and
 * clear can unregister all of them. refreshByItem rebuilds a key from an item's extra data and
 * asks that model to load more.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ReComposeLineDataManager {
    /**
     * Page id to the keys created under it. indexKey fills these lists, and removeDataByPageId
     * drops them whole.
     */
    private final ConcurrentHashMap<String, List<ReComposeKey>> keysByPageId;
    /**
     * One model per key. An existing model is reused as is, so later calls with the same key
     * ignore new loadType, channelId and line data.
     */
    private final ConcurrentHashMap<ReComposeKey, RecomposeLineDataModel> modelsByKey;

    private ReComposeLineDataManager() {
        keysByPageId = new ConcurrentHashMap<>();
        modelsByKey = new ConcurrentHashMap<>();
    }

    public static ReComposeLineDataManager getInstance() {
        return InstanceHolder.instance;
    }

    private RecomposeLineDataModel getOrCreateLineModel(AsyncDataManager.SectionKey sectionKey,
                                                        String focusTabId,
                                                        LineInfo lineInfo,
                                                        int loadType,
                                                        String channelId) {
        // 如果没有翻页信息则无需处理
        if (lineInfo == null || lineInfo.pagingWrapComponents <= 0) {
            return null;
        }
        // The key includes the line's own id, so lines sharing an id under one section and focus
        // tab share a single model.
        ReComposeKey key = ReComposeKey.createKey(sectionKey, focusTabId, lineInfo.lineId);
        TVCommonLog.i("ReComposeLineDataMgr", "getReComposeLineDataModel: key: " + key + ", lineItemCount: " + lineInfo.pagingWrapComponents);
        RecomposeLineDataModel model = modelsByKey.get(key);
        if (model != null) {
            return model;
        }
        // A new model is started with the line and its pagingWrapComponents count before it is
        // stored and indexed.
        model = new RecomposeLineDataModel(key, loadType, channelId);
        model.start(lineInfo, lineInfo.pagingWrapComponents);
        modelsByKey.put(key, model);
        indexKey(key);
        return model;
    }

    private RecomposeLineDataModel getLineModel(ReComposeKey key) {
        if (key == null) {
            return null;
        }
        return modelsByKey.get(key);
    }

    private void insertReComposeGroup(GroupInfo groupInfo,
                                      AsyncDataManager.SectionKey sectionKey,
                                      String focusTabId,
                                      int loadType,
                                      String channelId) {
        if (groupInfo == null) {
            return;
        }
        ArrayList<LineInfo> oldLines = groupInfo.lines;
        if (oldLines == null) {
            return;
        }
        int originLineCount = oldLines.size();

        // Iterates backwards so removing index i does not shift lines not yet visited. Replacement
        // lines are inserted back at position i.
        for (int i = originLineCount - 1; i >= 0; i--) {
            RecomposeLineDataModel lineModel = getOrCreateLineModel(sectionKey, focusTabId, groupInfo.lines.get(i), loadType, channelId);
            if (lineModel != null) {
                groupInfo.lines.remove(i);

                // The model's lines go in at index i. For example, [A,B,C] with B paged and a
                // model returning [B1,B2] becomes [A,B1,B2,C].
                List<LineInfo> newLines = lineModel.getLines();
                TVCommonLog.i("ReComposeLineDataMgr", "insertReComposeLineInfo: remove original line: " + sectionKey + ", " + focusTabId + ", appendSize: " + newLines.size());
                groupInfo.lines.addAll(i, newLines);
            }
        }

        // Logs only when the count changed, so replacing one line with exactly one line logs
        // nothing.
        if (originLineCount != groupInfo.lines.size()) {
            TVCommonLog.i("ReComposeLineDataMgr", "insertReComposeLineInfo: group: " + groupInfo.groupId + ", original: " + originLineCount + ", new: " + groupInfo.lines.size());
        }
    }

    private void insertReComposeSection(SectionInfo sectionInfo,
                                        AsyncDataManager.SectionKey sectionKey,
                                        String focusTabId,
                                        boolean requestReComposeGroup,
                                        int loadType,
                                        String channelId) {
        if (sectionInfo == null || sectionInfo.groups == null) {
            return;
        }
        // insertReComposeInfo always passes false, so list and simple sections are skipped on that
        // path.
        if (!requestReComposeGroup) {
            // 如果 Section 是流式布局/平铺布局，那么直接跳过其内的所有 group 数据
            if (HomeDataUtils.isListSectionType(sectionInfo.sectionType)
                    || HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)) {
                return;
            }
        }
        List<GroupInfo> groups = sectionInfo.groups;
        // Groups are visited from the end, and each group's line list is rewritten in place.
        for (int i = groups.size() - 1; i >= 0; i--) {
            insertReComposeGroup(groups.get(i), sectionKey, focusTabId, loadType, channelId);
        }
    }

    /**
     * A line counts as first unless its fetch args hold a nonempty index other than "0". A missing
     * map, a missing index or "0" all count as first, while "2" does not.
     */
    private boolean isFirstRecomposeLine(LineInfo lineInfo) {
        boolean first = true;
        if (lineInfo != null && lineInfo.client_fetch_list_args != null) {
            String indexValue = lineInfo.client_fetch_list_args.get("key_recompose_line_index");
            if (!TextUtils.isEmpty(indexValue) && !TextUtils.equals(indexValue, "0")) {
                first = false;
            }
        }
        return first;
    }

    private void indexKey(ReComposeKey key) {
        String pageId = key.getPageId();
        List<ReComposeKey> keys = keysByPageId.get(pageId);
        // Creates the page's list the first time a key for that page is indexed.
        if (keys == null) {
            keys = new ArrayList<>();
            keysByPageId.put(pageId, keys);
        }
        keys.add(key);
    }

    private void removeNonFirstGroupLines(GroupInfo groupInfo) {
        if (groupInfo == null || groupInfo.lines == null) {
            return;
        }
        // Walks backward so that removing index i does not shift lines that have not been checked
        // yet.
        for (int i = groupInfo.lines.size() - 1; i >= 0; i--) {
            LineInfo lineInfo = groupInfo.lines.get(i);
            if (lineInfo.pagingWrapComponents > 0 && !isFirstRecomposeLine(lineInfo)) {
                // 如果行数据有分页，且不是首行，则删除该行
                groupInfo.lines.remove(i);
            }
        }
    }

    private void removeNonFirstSectionLines(SectionInfo sectionInfo) {
        if (sectionInfo == null || sectionInfo.groups == null) {
            return;
        }
        for (int i = sectionInfo.groups.size() - 1; i >= 0; i--) {
            removeNonFirstGroupLines(sectionInfo.groups.get(i));
        }
    }

    public void clear() {
        // Every model is unregistered before both maps are emptied.
        for (RecomposeLineDataModel model : modelsByKey.values()) {
            model.unregister();
        }
        keysByPageId.clear();
        modelsByKey.clear();
    }

    /**
     * 遍历 Sections，通过 LineInfo 上的分页参数，查询是否存在可重组的行数据。如果存在则将重组后的插入
     *
     * @param sectionList section 列表，重组后的行插入其中
     */
    public void insertReComposeInfo(List<SectionInfo> sectionList,
                                    AsyncDataManager.SectionKey sectionKey,
                                    int loadType,
                                    String channelId) {
        if (sectionList == null || sectionList.isEmpty()) {
            return;
        }

        for (int i = sectionList.size() - 1; i >= 0; i--) {
            SectionInfo sectionInfo = sectionList.get(i);
            if (sectionInfo != null && sectionInfo.sectionId != null) {
                // Each section's own id is used as the focus tab id of the keys created under it.
                insertReComposeSection(sectionInfo, sectionKey, sectionInfo.sectionId, false, loadType, channelId);
            }
        }
    }

    public boolean needUpdate(AsyncDataManager.GroupKey groupKey) {
        if (groupKey == null) {
            return false;
        }
        // Matches on page, section and focus tab ids only, ignoring line ids, and stops at the
        // first stored key that matches.
        for (ReComposeKey key : ((AbstractMap<ReComposeKey, RecomposeLineDataModel>) modelsByKey).keySet()) {
            if (groupKey.matchesGroupKey(key.getPageId(), key.getSectionId(), key.getFocusTabId())) {
                TVCommonLog.i("ReComposeLineDataMgr", "needUpdate: find same key data: " + key);
                return true;
            }
        }
        return false;
    }

    public void refreshByItem(ItemInfo item) {
        ReComposeKey key = ReComposeKey.fromItemInfo(item);
        if (key != null) {
            RecomposeLineDataModel model = getLineModel(key);
            // Does nothing when the item carries no key, no model exists for it, or the model has
            // no more data.
            if (model != null && model.hasMore()) {
                model.loadMore2();
            }
        }
    }

    public void removeDataByPageId(String pageId) {
        TVCommonLog.i("ReComposeLineDataMgr", "removeDataByPageId(): pageId = [" + pageId + "]");
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        List<ReComposeKey> keys = keysByPageId.remove(pageId);
        if (keys != null) {
            // The page's key list is removed from keysByPageId along with its models. Keys
            // indexed again later go into a new list.
            for (ReComposeKey key : keys) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("ReComposeLineDataMgr", "removeDataByPageId: pageId: " + pageId + ", " + key);
                }
                // Each model is taken out of modelsByKey before it is unregistered.
                RecomposeLineDataModel model = modelsByKey.remove(key);
                if (model != null) {
                    model.unregister();
                }
            }
        }
    }

    /**
     * @param sectionList section 列表，非首行的分页行从中删除
     */
    public void removeNonFirstSections(List<SectionInfo> sectionList) {
        // Unlike insertReComposeInfo, this visits sections front to back and does not skip list or
        // simple sections. It removes only paged lines whose index marks them as non-first.
        if (sectionList == null) {
            return;
        }
        for (SectionInfo sectionInfo : sectionList) {
            removeNonFirstSectionLines(sectionInfo);
        }
    }

    /**
     * The holder class idiom builds the instance on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final ReComposeLineDataManager instance = new ReComposeLineDataManager();
    }
}
