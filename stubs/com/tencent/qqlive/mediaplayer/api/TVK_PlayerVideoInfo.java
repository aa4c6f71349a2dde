// Stand-in for the older player SDK's TVK_PlayerVideoInfo: what to play and how, as the app sets it.
package com.tencent.qqlive.mediaplayer.api;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app hands the older player. It is the newer SDK's TVKPlayerVideoInfo (ids, play type
 * 1 live, 2 on demand, 3 offline, 4 local, 5 outside url, and the config, request, ad and proxy
 * maps), with the older API's report map and its replacing setter of the ad parameters; each
 * value is kept as set.
 */
public class TVK_PlayerVideoInfo extends TVKPlayerVideoInfo {
    private Map<String, String> reportInfoMap = new HashMap<>();

    public TVK_PlayerVideoInfo() {
    }

    public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
        super(playType, vid, cid);
    }

    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        this.reportInfoMap = reportInfoMap;
    }

    /** Replaces the ad parameters with the given ones. */
    public void setAdParamsMap(Map<String, Object> map) {
        getAdParamsMap().clear();
        addAdParamsMap(map);
    }
}
