package com.tencent.qqlivetv.live.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What the personal live end page shows for one live: the end prompt, the anchor and, once the
 * live is over, the recommendation rows (keyed by row name, e.g. "game_lives_over").
 */
public class LiveGroup {
    /** Prompt shown on the end page. */
    public String endTips;
    /** Title the player's recommend view shows above its live row (nothing fills it yet). */
    public String title;
    /** The anchor of the live that ended; null when the group holds none. */
    public LiveInfoEvent anchorInfo;
    /** True once the live is over (the end page then shows the recommendation row). */
    public boolean liveOver;
    /** Recommendation rows by name. */
    public final Map<String, ArrayList<LiveInfoEvent>> recommendLists = new HashMap<>();

    public boolean isLiveOver() {
        return liveOver;
    }

    /** The row of that name, or null when the group holds none. */
    public ArrayList<LiveInfoEvent> getRecommendList(String key) {
        return recommendLists.get(key);
    }
}
