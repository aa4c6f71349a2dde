package com.tencent.qqlivetv.model.sports.bean;

import java.util.List;

/**
 * The players of one team.
 */
public class TeamPlayerList {
    private String teamId = "";
    private int playerNumbers;
    private List<PlayerInfo> playerInfos;

    public String getTeamId() {
        return teamId;
    }

    public int getPlayerNumbers() {
        return playerNumbers;
    }

    public List<PlayerInfo> getPlayerInfos() {
        return playerInfos;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setPlayerNumbers(int playerNumbers) {
        this.playerNumbers = playerNumbers;
    }

    public void setmPlayerInfos(List<PlayerInfo> playerInfos) {
        this.playerInfos = playerInfos;
    }
}
