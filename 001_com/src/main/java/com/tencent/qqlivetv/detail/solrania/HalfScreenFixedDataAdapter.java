/*
 * Serves a fixed list of cover sections as home-style data. setSections wipes the previous state,
 * turns the sections into line contexts through HalfScreenCoverItemBuilder, flattens those lines
 * into items, appends matching layout helpers to the finder and tells the listener whether the
 * data is empty. The sections, lines, flat items and cached item count are kept in step, and the
 * finder is cleared along with them. setPagingHelper must be called before clear or setSections,
 * because both use the finder.
 */
package com.tencent.qqlivetv.detail.solrania;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.Item;

import java.util.ArrayList;
import java.util.Map;

import app.home.layout2.LayoutHelperFinder;
import home.channel.HomeDataSource;
import home.channel.LineItemContext;

public class HalfScreenFixedDataAdapter implements HomeDataSource {

    /**
     * Holds the raw sections, and getGroupInfo and indexOfChannel read them.
     */
    private final ArrayList<SectionInfo> sections = new ArrayList<>();
    /**
     * Holds one line context per built line, and getCount and getItem index into it.
     */
    private final ArrayList<LineItemContext> contents = new ArrayList<>();
    /**
     * Holds the line contexts flattened into single items for getItem2.
     */
    private final ArrayList<Item> items = new ArrayList<>();

    private LayoutHelperFinder layoutFinder;
    private StateListener listener;
    private int itemCount;

    /**
     * @param position index in the flattened item list
     * @return the {@link Item}, or null if the index is out of range
     */
    @Override
    public Item getItem2(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        TVCommonLog.e("HalfScreenFixedDataAdapter", "getItem index invalid " + position);
        return null;
    }

    public void clear() {
        contents.clear();
        items.clear();
        layoutFinder.clear();
        sections.clear();
        itemCount = 0;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void setPagingHelper(LayoutHelperFinder layoutHelperFinder) {
        this.layoutFinder = layoutHelperFinder;
    }

    @Override
    public int indexOfChannel(String channel) {
        return HomeDataUtils.indexOfSection(sections, channel);
    }

    /**
     * Never returns null. An out-of-range position or a section without groups gets a new, empty
     * GroupInfo; otherwise the section's first group is returned.
     */
    @Override
    public GroupInfo getGroupInfo(int position) {
        if (position >= 0 && position < sections.size()) {
            ArrayList<GroupInfo> groups = sections.get(position).groups;
            if (groups != null && groups.size() > 0) {
                return groups.get(0);
            }
            return new GroupInfo();
        }
        return new GroupInfo();
    }

    /**
     * Always starts from clear(), so calling this twice replaces the data. Null or empty input
     * leaves everything empty and reports empty to the listener.
     */
    public void setSections(ArrayList<SectionInfo> sections, DTReportInfo dtReportInfo, Map<String, String> datongParams) {
        clear();
        if (sections != null && !sections.isEmpty()) {
            this.sections.addAll(sections);
            ArrayList<LineItemContext> lineItemContexts = HalfScreenCoverItemBuilder.buildItems(sections, "PAGE_HALF_SCREEN", dtReportInfo, datongParams);
            ArrayList<Item> newItems = new ArrayList<>();
            int count = lineItemContexts.size();
            // After clear() this is 0, so the lines are numbered 0 to count-1. For example, 3
            // built lines get indexes 0, 1 and 2.
            int start = contents.size();
            ArrayList<LineItemContext> oldLines = contents;
            for (int i = 0; i < count; i++) {
                HomeDataUtils.addLineItems(lineItemContexts.get(i), start + i, newItems);
            }
            this.items.addAll(newItems);
            // The new helpers are numbered after those the finder already holds.
            int offset = layoutFinder.getHelperCount();
            layoutFinder.appendHelpers(HomeDataUtils.buildItemDatas(lineItemContexts, offset));
            // itemCount is cached from the finder here and is reset to 0 by clear(), so it stays
            // 0 while no sections are set.
            this.itemCount = layoutFinder.getItemCount();
            // oldLines is the contents list itself, so the lines are stored only after the items
            // and helpers are built.
            oldLines.addAll(lineItemContexts);
            if (listener != null) {
                listener.onEmptyChanged(false);
            }
        } else if (listener != null) {
            listener.onEmptyChanged(true);
        }
    }

    @Override
    public int getCount() {
        // Counts lines, while getItemCount returns the finder's cached item count. The two can
        // differ.
        return contents.size();
    }

    /**
     * 获取Cover里的Item
     *
     * @param position index
     * @return {@link LineItemContext}
     */
    @Override
    public LineItemContext getItem(int position) {
        if (position >= 0 && position < contents.size()) {
            return contents.get(position);
        }
        TVCommonLog.i("HalfScreenFixedDataAdapter", "getItem position=" + position);
        return null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public interface StateListener {
        void onEmptyChanged(boolean empty);
    }

}
