package com.tencent.qqlivetv.sport.sportdetail;

import com.lanvenex.video.data.jce.liveDetails.TeamInfo;

/**
 * The team detail tab of a sport detail page: its items, menu and picture, and the team shown.
 */
public class TeamGroupData extends SportGroupData {
    private TeamInfo teamInfo;

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }
}
