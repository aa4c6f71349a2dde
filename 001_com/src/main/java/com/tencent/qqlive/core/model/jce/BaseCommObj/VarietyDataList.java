/*
 * Holds a list of variety entries plus module-level metadata, and converts them to and from the
 * JCE tagged binary format. writeTo puts each field under a fixed numeric tag from 1 to 7, and
 * readFrom reads the same tags back. The static cache_ objects act as type templates for the list
 * and the nested struct. Only the list at tag 1 is read as required; the other tags are optional.
 */
package com.tencent.qqlive.core.model.jce.BaseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.lanvenex.video.data.jce.baseCommObj.BatchData;

import java.util.ArrayList;

public final class VarietyDataList extends JceStruct {

    /**
     * Holds no real data; its single element tells the reader what element type to build for tag
     * 1.
     */
    static ArrayList<VarietyItemData> cache_varietyList = new ArrayList<VarietyItemData>();
    static BatchData cache_batchData;
    public ArrayList<VarietyItemData> varietyList = null;
    public boolean isAllData = true;
    public String moduleTitle = "";
    public BatchData batchData = null;
    public String columnId = "";
    public String curCid = "";
    public String latestUpdateTips = "";

    public VarietyDataList() {
    }

    public VarietyDataList(ArrayList<VarietyItemData> var_varietyList, boolean var_isAllData, String var_moduleTitle, BatchData var_batchData, String var_columnId, String var_curCid, String var_latestUpdateTips) {
        varietyList = var_varietyList;
        isAllData = var_isAllData;
        moduleTitle = var_moduleTitle;
        batchData = var_batchData;
        columnId = var_columnId;
        curCid = var_curCid;
        latestUpdateTips = var_latestUpdateTips;
    }

    @SuppressWarnings("unchecked")
    public void writeTo(JceOutputStream ros) {
        ros.write(varietyList, 1);
        ros.write(isAllData, 2);
        // A null optional field is left out of the stream entirely rather than written as an empty
        // value.
        if (null != moduleTitle) {
            ros.write(moduleTitle, 3);
        }
        if (null != batchData) {
            ros.write(batchData, 4);
        }
        if (null != columnId) {
            ros.write(columnId, 5);
        }
        if (null != curCid) {
            ros.write(curCid, 6);
        }
        if (null != latestUpdateTips) {
            ros.write(latestUpdateTips, 7);
        }
    }

    static {
        // Runs at class initialization, so both templates exist before any readFrom call hands
        // them to the stream.
        cache_varietyList.add(new VarietyItemData());
        cache_batchData = new BatchData();
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream rs) {
        varietyList = (ArrayList<VarietyItemData>) rs.read(cache_varietyList, 1, true);
        // The current value is passed as the default, so a fresh instance reading a stream without
        // tag 2 keeps true.
        isAllData = rs.read(isAllData, 2, false);
        moduleTitle = rs.readString(3, false);
        batchData = (BatchData) rs.read(cache_batchData, 4, false);
        columnId = rs.readString(5, false);
        curCid = rs.readString(6, false);
        latestUpdateTips = rs.readString(7, false);
    }

}
