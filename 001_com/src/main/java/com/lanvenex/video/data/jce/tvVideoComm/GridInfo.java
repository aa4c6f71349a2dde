/*
 * Describes one grid: a mode, a list of ItemInfo items, extra Value data, report info, a layout, a
 * focus index, an optional special item, nested sub-grids, frequency-limit entries and a second
 * set of one-refresh fields. readFrom decodes all thirteen fields from optional JCE tags 0–8, 100
 * and 200–202, then passes the special item's view data to ViewDataDispatcher along with the grid
 * mode. writeTo uses the same tags. equals compares version strings when they are set, and
 * compares the fields in full when both versions are empty. Static prototypes shared by all
 * instances tell the reader which element types to build.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.section.ViewDataDispatcher;

public final class GridInfo extends JceStruct {

    public int gridMode;
    public ArrayList<ItemInfo> items;
    public Map<String, Value> extraData;
    public DTReportInfo dtReportInfo;
    public String version;
    public GridLayout gridLayout;
    /**
     * Stored as given; nothing here checks it against the size of items.
     */
    public int focusItemIdx;
    public ItemInfo specGridView;
    /**
     * Nested grids of the same type, so encoding, decoding and field-by-field equality recurse
     * into each child.
     */
    public ArrayList<GridInfo> subGrids;
    public ArrayList<FreqLimitInfo> freqLimitInfo;
    /**
     * Neither constructor sets oneRefreshItems, so it stays null until assigned or read.
     */
    public ArrayList<OneRefreshItemInfo> oneRefreshItems;
    public OneRefreshItemInfo specOneRefreshGridView;
    public String oneRefreshVersion;
    static int cache_gridMode;
    static ArrayList<ItemInfo> cache_items;
    static Map<String, Value> cache_extraData;
    static DTReportInfo cache_dtReportInfo;
    static GridLayout cache_gridLayout;
    static int cache_focusItemIdx;
    static ArrayList<OneRefreshItemInfo> cache_oneRefreshItems;
    static ItemInfo cache_specGridView;
    static ArrayList<GridInfo> cache_subGrids;
    static ArrayList<FreqLimitInfo> cache_freqLimitInfo;
    static OneRefreshItemInfo cache_specOneRefreshGridView;

    /**
     * Sets every field except oneRefreshItems to a default; the two version strings start empty
     * rather than null.
     */
    public GridInfo() {
        this.gridMode = 0;
        this.items = null;
        this.extraData = null;
        this.dtReportInfo = null;
        this.version = "";
        this.gridLayout = null;
        this.focusItemIdx = 0;
        this.specGridView = null;
        this.subGrids = null;
        this.freqLimitInfo = null;
        this.specOneRefreshGridView = null;
        this.oneRefreshVersion = "";
    }

    /**
     * The ten-argument form resets every field to its default before assigning the arguments, so
     * the one-refresh fields keep their defaults and must be set separately.
     */
    public GridInfo(int gridMode, ArrayList<ItemInfo> items, Map<String, Value> extraData, DTReportInfo dtReportInfo, String version, GridLayout gridLayout, int focusItemIdx, ItemInfo specGridView, ArrayList<GridInfo> subGrids, ArrayList<FreqLimitInfo> freqLimitInfo) {
        this.gridMode = 0;
        this.items = null;
        this.extraData = null;
        this.dtReportInfo = null;
        this.version = "";
        this.gridLayout = null;
        this.focusItemIdx = 0;
        this.specGridView = null;
        this.subGrids = null;
        this.freqLimitInfo = null;
        this.specOneRefreshGridView = null;
        this.oneRefreshVersion = "";
        this.gridMode = gridMode;
        this.items = items;
        this.extraData = extraData;
        this.dtReportInfo = dtReportInfo;
        this.version = version;
        this.gridLayout = gridLayout;
        this.focusItemIdx = focusItemIdx;
        this.specGridView = specGridView;
        this.subGrids = subGrids;
        this.freqLimitInfo = freqLimitInfo;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // All tags are optional; for primitives the current value is passed as the default, so a
        // missing gridMode or focusItemIdx keeps what the object already held.
        this.gridMode = jceInputStream.read(this.gridMode, 0, false);
        this.items = (ArrayList) jceInputStream.read((Object) cache_items, 1, false);
        this.extraData = (Map) jceInputStream.read((Object) cache_extraData, 2, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read((JceStruct) cache_dtReportInfo, 3, false);
        this.version = jceInputStream.readString(4, false);
        this.gridLayout = (GridLayout) jceInputStream.read((JceStruct) cache_gridLayout, 5, false);
        this.focusItemIdx = jceInputStream.read(this.focusItemIdx, 6, false);
        this.specGridView = (ItemInfo) jceInputStream.read((JceStruct) cache_specGridView, 7, false);
        this.subGrids = (ArrayList) jceInputStream.read((Object) cache_subGrids, 8, false);
        // Tags jump to 100 and then to 200–202; writeTo uses the same numbers, and any change must
        // be made in both places.
        this.freqLimitInfo = (ArrayList) jceInputStream.read((Object) cache_freqLimitInfo, 100, false);
        this.oneRefreshItems = (ArrayList) jceInputStream.read((Object) cache_oneRefreshItems, 200, false);
        this.specOneRefreshGridView = (OneRefreshItemInfo) jceInputStream.read((JceStruct) cache_specOneRefreshGridView, 201, false);
        this.oneRefreshVersion = jceInputStream.readString(202, false);
        // Runs after every field is read, so the gridMode passed along is the newly decoded one;
        // dispatch happens only when both specGridView and its view are non-null.
        ItemInfo itemInfo = this.specGridView;
        if (itemInfo != null) {
            View view = itemInfo.view;
            if (view != null) {
                ViewDataDispatcher.dispatch(view, this.gridMode, view.viewData);
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof GridInfo)) {
            return false;
        }
        GridInfo gridInfo = (GridInfo) object;
        // When both version strings are null or empty, equality falls back to nine fields;
        // version, oneRefreshItems, specOneRefreshGridView and oneRefreshVersion are not compared
        // in this branch.
        if (TextUtils.isEmpty(this.version) && TextUtils.isEmpty(gridInfo.version)) {
            return JceUtil.equals(this.gridMode, gridInfo.gridMode) && JceUtil.equals((Object) this.items, (Object) gridInfo.items) && JceUtil.equals((Object) this.extraData, (Object) gridInfo.extraData) && JceUtil.equals((Object) this.dtReportInfo, (Object) gridInfo.dtReportInfo) && JceUtil.equals((Object) this.gridLayout, (Object) gridInfo.gridLayout) && JceUtil.equals(this.focusItemIdx, gridInfo.focusItemIdx) && JceUtil.equals((Object) this.specGridView, (Object) gridInfo.specGridView) && JceUtil.equals((Object) this.subGrids, (Object) gridInfo.subGrids) && JceUtil.equals((Object) this.freqLimitInfo, (Object) gridInfo.freqLimitInfo);
        }
        // Otherwise, if both oneRefreshVersion values are non-empty, they alone decide. Example:
        // versions "a" and "b" with oneRefreshVersion "x" on both gives true even if the items
        // differ.
        if (!TextUtils.isEmpty(gridInfo.oneRefreshVersion) && !TextUtils.isEmpty(this.oneRefreshVersion)) {
            return TextUtils.equals(gridInfo.oneRefreshVersion, this.oneRefreshVersion);
        }
        // In the remaining cases, the two version strings decide through
        // HomeDataUtils.equalsNonEmpty.
        return HomeDataUtils.equalsNonEmpty(this.version, gridInfo.version);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // gridMode and focusItemIdx are always written; each object field is skipped when null, so
        // its tag is absent for the reader.
        jceOutputStream.write(this.gridMode, 0);
        ArrayList<ItemInfo> items = this.items;
        if (items != null) {
            jceOutputStream.write(items, 1);
        }
        Map<String, Value> extraData = this.extraData;
        if (extraData != null) {
            jceOutputStream.write((Map) extraData, 2);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write((JceStruct) dtReportInfo, 3);
        }
        String version = this.version;
        if (version != null) {
            jceOutputStream.write(version, 4);
        }
        GridLayout gridLayout = this.gridLayout;
        if (gridLayout != null) {
            jceOutputStream.write((JceStruct) gridLayout, 5);
        }
        jceOutputStream.write(this.focusItemIdx, 6);
        ItemInfo specGridView = this.specGridView;
        if (specGridView != null) {
            jceOutputStream.write((JceStruct) specGridView, 7);
        }
        ArrayList<GridInfo> subGrids = this.subGrids;
        if (subGrids != null) {
            jceOutputStream.write(subGrids, 8);
        }
        ArrayList<FreqLimitInfo> freqLimitInfo = this.freqLimitInfo;
        if (freqLimitInfo != null) {
            jceOutputStream.write(freqLimitInfo, 100);
        }
        ArrayList<OneRefreshItemInfo> oneRefreshItems = this.oneRefreshItems;
        if (oneRefreshItems != null) {
            jceOutputStream.write(oneRefreshItems, 200);
        }
        OneRefreshItemInfo oneRefreshItemInfo = this.specOneRefreshGridView;
        if (oneRefreshItemInfo != null) {
            jceOutputStream.write((JceStruct) oneRefreshItemInfo, 201);
        }
        String oneRefreshVersion = this.oneRefreshVersion;
        if (oneRefreshVersion != null) {
            jceOutputStream.write(oneRefreshVersion, 202);
        }
    }

    static {
        // Each prototype list holds one sample element and the map one empty-key sample, which
        // gives the decoder the element types.
        cache_items = new ArrayList<>();
        cache_items.add(new ItemInfo());
        cache_extraData = new HashMap();
        cache_extraData.put("", new Value());
        cache_dtReportInfo = new DTReportInfo();
        cache_gridLayout = new GridLayout();
        cache_focusItemIdx = 0;
        ArrayList<OneRefreshItemInfo> arrayList = new ArrayList<>();
        cache_oneRefreshItems = arrayList;
        arrayList.add(new OneRefreshItemInfo());
        cache_specGridView = new ItemInfo();
        cache_subGrids = new ArrayList<>();
        // This sample for nested grids runs a GridInfo constructor while the class is still
        // initializing.
        cache_subGrids.add(new GridInfo());
        cache_freqLimitInfo = new ArrayList<>();
        cache_freqLimitInfo.add(new FreqLimitInfo());
        cache_specOneRefreshGridView = new OneRefreshItemInfo();
    }

    public int getGridMode() {
        return this.gridMode;
    }

    public void setGridMode(int i) {
        this.gridMode = i;
    }

    /**
     * The getters and setters hand over the stored list or map itself, so the caller and this grid
     * share one collection.
     */
    public ArrayList<ItemInfo> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<ItemInfo> arrayList) {
        this.items = arrayList;
    }

    public Map<String, Value> getExtraData() {
        return this.extraData;
    }

    public void setExtraData(Map<String, Value> map) {
        this.extraData = map;
    }
}
