/*
 * Process-wide store of the dimension options chosen for multi-level list sections, holding one
 * option group per SectionKey in a concurrent map. loadSectionOptions builds a list with the
 * channel option first, followed by the focused option of each dimension. putOptions stores any
 * list a caller supplies. getMultiListArgs reads the first entry as index_id and the rest as
 * indexs. If a selected option was set with setDefaultOption, that option's value goes to
 * featured_content in place of indexs. putOptionsAndNotify clears the selection and posts the key
 * on the event bus.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Dimension;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.ListIndexViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.detail2.ListUtils;
import app.follow.event.DataItemHolder;
import app.home.layout.TvViewJceConvert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多级列表的索引管理器
 */
public class MultiTabsListIndexMgr {

    /**
     * One option group per section key. ConcurrentHashMap lets lookups and the removal loop run
     * while other threads add entries.
     */
    private final ConcurrentHashMap<AsyncDataManager.SectionKey, DimensionOptionGroup> entries = new ConcurrentHashMap<>();

    /**
     * The holder class defers creating the singleton until the first getInstance call, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {

        public static final MultiTabsListIndexMgr INSTANCE = new MultiTabsListIndexMgr();
    }

    public static MultiTabsListIndexMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Removes every entry whose key has a pageId equal to the argument. Removing while iterating
     * the key set is allowed for ConcurrentHashMap, whose iterators do not throw on concurrent
     * change. An empty argument removes nothing.
     */
    public void removeBySectionId(String sectionId){
        if (TextUtils.isEmpty(sectionId)){
            return ;
        }

        for (AsyncDataManager.SectionKey keyInfo  : entries.keySet()) {
           if (TextUtils.equals(keyInfo.pageId,sectionId)){
               entries.remove(keyInfo);
           }
        }
    }

    /**
     * Bounds-checked read from the stored list: a missing group or a position outside 0..size-1
     * gives null.
     */
    public DimensionOption getOptionAt(AsyncDataManager.SectionKey key, int position) {
        List<DimensionOption> optionList = getOptionList(key);
        if (optionList == null) {
            return null;
        }
        if (position < 0 || position >= optionList.size()) {
            return null;
        }
        return optionList.get(position);
    }

    /**
     * Returns a new list holding only the selected option when one is set, or else a copy of the
     * primary options. Returns null when the key, the group or the primary list is missing.
     */
    public List<DimensionOption> getSelectedOptions(AsyncDataManager.SectionKey key) {
        if (key == null) {
            return null;
        }
        DimensionOptionGroup group = entries.get(key);
        if (group == null) {
            return null;
        }
        ArrayList<DimensionOption> tmp = new ArrayList<>();
        final DimensionOption selectedOption = group.selectedOption;
        if (selectedOption != null) {
            tmp.add(selectedOption);
        } else if (group.primaryOptions == null) {
            return null;
        } else {
            tmp.addAll(group.primaryOptions);
        }
        return tmp;
    }

    /**
     * Builds request arguments from the stored list, with index_id taken from the first option's
     * value. Without a selected option, indexs joins the remaining values with & and encodes the
     * whole string, so values x, a, b give index_id x, indexs a%26b and an empty featured_content.
     * With a selected option, its value goes to featured_content and indexs is empty. Returns null
     * for a null key or an empty list.
     */
    public HashMap<String, String> getMultiListArgs(AsyncDataManager.SectionKey key) {
        if (key == null) {
            return null;
        }
        List<DimensionOption> optionList = getOptionList(key);
        if (optionList == null || optionList.isEmpty()) {
            return null;
        }

        try {
            HashMap<String, String> map = new HashMap<>();
            if (TextUtils.isEmpty(optionList.get(0).value)) {
                map.put("index_id", "");
            } else {
                map.put("index_id", URLEncoder.encode(optionList.get(0).value, "utf-8"));
            }

            DimensionOption defaultOption = getDefaultOption(key);
            if (defaultOption == null) {
                StringBuilder indexsBuilder = new StringBuilder();
                for (int i = 1; i < optionList.size(); i++) {
                    if (i != 1) {
                        indexsBuilder.append("&");
                    }
                    indexsBuilder.append(optionList.get(i).value);
                }
                map.put("indexs", URLEncoder.encode(indexsBuilder.toString(), "utf-8"));
                map.put("featured_content", "");
            } else {
                if (TextUtils.isEmpty(defaultOption.value)) {
                    map.put("featured_content", "");
                } else {
                    map.put("featured_content", URLEncoder.encode(defaultOption.value, "utf-8"));
                }
                map.put("indexs", "");
            }
            return map;
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.w("MultiTabsListIndexMgr", "getMultiListArgs error");
        }
        return null;
    }

    /**
     * Returns the stored list object itself, not a copy, so changes made by a caller are seen by
     * every later reader.
     */
    public List<DimensionOption> getOptionList(AsyncDataManager.SectionKey key) {
        if (key == null) {
            return null;
        }
        DimensionOptionGroup group = entries.get(key);
        if (group != null) {
            return group.primaryOptions;
        }
        return null;
    }

    /**
     * Concatenates values with no separator, taken from the selected option alone or else from all
     * primary options. Returns an empty string when there is nothing to join.
     */
    public String getValuesJoined(AsyncDataManager.SectionKey key) {
        List<DimensionOption> tmp = getSelectedOptions(key);
        if (tmp == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (DimensionOption option : tmp) {
            builder.append(option.value);
        }
        return builder.toString();
    }

    /**
     * Returns the option set through setDefaultOption, which getMultiListArgs uses for
     * featured_content.
     */
    public DimensionOption getDefaultOption(AsyncDataManager.SectionKey key) {
        DimensionOptionGroup group = entries.get(key);
        if (group != null) {
            return group.selectedOption;
        }
        return null;
    }

    /**
     * Rebuilds the option list from the subsection whose id equals defaultSectionID. Its title
     * item, converted to ListIndexViewInfo, supplies the first option from the channel name,
     * channel id and report info. Each dimension then adds the option at its defaultFocus when
     * that index is in range: options [o0,o1,o2] with defaultFocus 1 add o1, while -1 or 3 add
     * nothing. The key pairs sectionId with the section's own id.
     */
    public void loadSectionOptions(String sectionId, SectionInfo section) {
        if (section.sections == null) {
            return;
        }
        AsyncDataManager.SectionKey key = new AsyncDataManager.SectionKey(sectionId, section.sectionId);
        ArrayList<DimensionOption> itemList = new ArrayList<>();
        for (SectionInfo item : section.sections) {
            // Topic-list subsections are parsed whether or not they are selected. The break
            // statements below end the whole loop, though, so subsections after a selected one
            // that fails conversion or has no dimensions are not parsed.
            if (HomeHistoryDataUtils.isTopicListSection(item)) {
                RecordDataHelper.getInstance().parseDimensions(sectionId, item);
            }
            if (!TextUtils.equals(section.defaultSectionID, item.sectionId)) {
                // 过滤没有选中的
                continue;
            }
            Class<ListIndexViewInfo> clazz = ListIndexViewInfo.class;
            ItemInfo titleItem = item.titleItem;
            ListIndexViewInfo defaultOption = TvViewJceConvert.convertItemInfo(clazz, titleItem);
            if (defaultOption == null) {
                break;
            }
            DimensionOption defaultValue = new DimensionOption();
            defaultValue.name = defaultOption.ChannelName;
            defaultValue.value = defaultOption.channelID;
            defaultValue.reportInfo = titleItem.dtReportInfo;
            itemList.add(defaultValue);

            if (defaultOption.index == null || ListUtils.isEmpty(defaultOption.index.dimensions)) {
                break;
            }

            for (Dimension dimension : defaultOption.index.dimensions) {
                if (dimension.options != null && (dimension.defaultFocus >= 0 && dimension.defaultFocus < dimension.options.size())) {
                    itemList.add(dimension.options.get(dimension.defaultFocus));
                }
            }
        }

        // An empty result leaves any earlier entry for this key unchanged.
        if (itemList.isEmpty()) {
            return;
        }
        putOptions(key, itemList);
    }

    /**
     * Stores the list without clearing the selected option or posting an event.
     */
    public void putOptions(AsyncDataManager.SectionKey key, ArrayList<DimensionOption> itemList) {
        putOptionsAndNotify(key, itemList, false);
    }

    /**
     * primaryOptions is replaced by a copy of itemList on every call, while secondaryOptions is
     * set only on the first call and keeps that first list. With notify, the selected option is
     * cleared, so getMultiListArgs goes back to filling indexs. A DataItemHolder carrying the key
     * is then posted on the event bus.
     */
    public void putOptionsAndNotify(AsyncDataManager.SectionKey key, ArrayList<DimensionOption> itemList, boolean notify) {
        if (key == null) {
            return;
        }
        DimensionOptionGroup group = entries.get(key);
        if (group == null) {
            group = new DimensionOptionGroup();
            group.primaryOptions = new ArrayList<>(itemList);
            entries.put(key, group);
        } else {
            group.primaryOptions = new ArrayList<>(itemList);
        }
        if (group.secondaryOptions == null) {
            group.secondaryOptions = new ArrayList<>(itemList);
        }

        if (notify) {
            setDefaultOption(key, null);
            final DataItemHolder dataItemHolder = new DataItemHolder();
            dataItemHolder.data = key;
            InterfaceTools.getEventBus().post(dataItemHolder);
        }
    }

    /**
     * Has no effect until options have been stored for the key, since no group is created here.
     * Passing null clears the selection.
     */
    public void setDefaultOption(AsyncDataManager.SectionKey key, DimensionOption defaultOption) {
        if (key == null) {
            return;
        }
        DimensionOptionGroup group = entries.get(key);
        if (group == null) {
            return;
        }
        group.selectedOption = defaultOption;
    }

    private MultiTabsListIndexMgr() {
    }
}
