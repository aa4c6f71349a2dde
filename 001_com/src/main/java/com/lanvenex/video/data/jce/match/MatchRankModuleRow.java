/*
 * Describes one row of a ranking module: several int settings, an item id, a list of
 * MatchRankRowItem cells, a string-to-string report map and an Action, serialized under JCE tags 0
 * to 7. Only iRowType at tag 0 is required on read; every other tag is optional. writeTo mirrors
 * readFrom tag for tag, emitting the four ints unconditionally and the four reference fields only
 * when non-null.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MatchRankModuleRow extends JceStruct {

    static ArrayList<MatchRankRowItem> cache_vecRowItem = new ArrayList<>();
    static Map<String, String> cache_mapReportItem;
    static Action cache_action;
    private static final long serialVersionUID = 0;
    public int iRowType = 0;
    public int iShowRowNum = 0;
    public int iRowItemNum = 0;
    public String strItemId = "";
    public int iSupportTeamJump = 0;
    public ArrayList<MatchRankRowItem> vecRowItem = null;
    public Map<String, String> mapReportItem = null;
    public Action action = null;

    static {
        // These lines fill the type templates: one sample cell for the list, one sample entry for
        // the map so its key and value types are known, and an empty Action for tag 7. Each is
        // built once when the class loads and is shared by all instances.
        cache_vecRowItem.add(new MatchRankRowItem());
        cache_mapReportItem = new HashMap<>();
        cache_mapReportItem.put("", "");
        cache_action = new Action();
    }

    public MatchRankModuleRow() {
    }

    public MatchRankModuleRow(int iRowType, int iShowRowNum, int iRowItemNum, String strItemId, int iSupportTeamJump, ArrayList<MatchRankRowItem> vecRowItem, Map<String, String> mapReportItem, Action action) {
        this.iRowType = iRowType;
        this.iShowRowNum = iShowRowNum;
        this.iRowItemNum = iRowItemNum;
        this.strItemId = strItemId;
        this.iSupportTeamJump = iSupportTeamJump;
        this.vecRowItem = vecRowItem;
        this.mapReportItem = mapReportItem;
        this.action = action;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Tag 0 is read as required, so a stream without it fails to decode instead of yielding a
        // row whose type silently stays 0.
        this.iRowType = stream.read(this.iRowType, 0, true);
        this.iShowRowNum = stream.read(this.iShowRowNum, 1, false);
        this.iRowItemNum = stream.read(this.iRowItemNum, 2, false);
        this.strItemId = stream.readString(3, false);
        this.iSupportTeamJump = stream.read(this.iSupportTeamJump, 4, false);
        this.vecRowItem = (ArrayList) stream.read(cache_vecRowItem, 5, false);
        this.mapReportItem = (Map) stream.read(cache_mapReportItem, 6, false);
        this.action = (Action) stream.read(cache_action, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // iRowType is written first and unconditionally, keeping tag 0 present in every encoded
        // row because readFrom demands it.
        stream.write(this.iRowType, 0);
        stream.write(this.iShowRowNum, 1);
        stream.write(this.iRowItemNum, 2);
        String strItemId = this.strItemId;
        if (strItemId != null) {
            stream.write(strItemId, 3);
        }
        stream.write(this.iSupportTeamJump, 4);
        ArrayList<MatchRankRowItem> vecRowItem = this.vecRowItem;
        if (vecRowItem != null) {
            stream.write(vecRowItem, 5);
        }
        Map<String, String> mapReportItem = this.mapReportItem;
        if (mapReportItem != null) {
            stream.write(mapReportItem, 6);
        }
        Action action = this.action;
        if (action != null) {
            stream.write(action, 7);
        }
    }
}
