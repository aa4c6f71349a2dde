package com.tencent.qqlivetv.sport.sportdetail;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.modules.ott.network.NetworkError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The schedule (match list) tab of a team's detail page: the schedule items kept per match id and
 * the selected match. Loading a match reports status 2 when its items are held and status 3 (no
 * schedule) when none are.
 */
public class MatchDataManager {
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_EMPTY = 3;

    private final Map<Integer, ArrayList<ItemInfo>> matchItems = new HashMap<>();
    private String teamId = "";
    private int selectedMatchId = 0;
    private MatchStatusListener statusListener;

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }

    public int getSelectedMatchId() {
        return selectedMatchId;
    }

    public boolean hasData(int matchId) {
        ArrayList<ItemInfo> items = matchItems.get(matchId);
        return items != null && !items.isEmpty();
    }

    /**
     * The items of a match; an empty list when none are held.
     */
    public List<ItemInfo> getMatchItems(int matchId) {
        ArrayList<ItemInfo> items = matchItems.get(matchId);
        return items != null ? items : new ArrayList<ItemInfo>();
    }

    public void loadMatchData(int matchId) {
        selectedMatchId = matchId;
        if (statusListener != null) {
            statusListener.onStatusChange(hasData(matchId) ? STATUS_LOADED : STATUS_EMPTY, null);
        }
    }

    public void setStatusListener(MatchStatusListener listener) {
        this.statusListener = listener;
    }

    public interface MatchStatusListener {
        void onStatusChange(int status, NetworkError error);
    }
}
