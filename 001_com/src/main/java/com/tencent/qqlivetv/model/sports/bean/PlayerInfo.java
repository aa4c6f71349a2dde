package com.tencent.qqlivetv.model.sports.bean;

import java.util.Objects;

/**
 * A player in a team's player list.
 */
public class PlayerInfo {
    private String competitionId = "";
    private String teamId = "";
    private String playerId = "";
    private String playerCNName = "";
    private String playerENName = "";
    private String playerLogo = "";

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerCNName() {
        return playerCNName;
    }

    public String getPlayerENName() {
        return playerENName;
    }

    public String getPlayerLogo() {
        return playerLogo;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerCNName(String playerCNName) {
        this.playerCNName = playerCNName;
    }

    public void setPlayerENName(String playerENName) {
        this.playerENName = playerENName;
    }

    public void setPlayerLogo(String playerLogo) {
        this.playerLogo = playerLogo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayerInfo)) {
            return false;
        }
        PlayerInfo other = (PlayerInfo) o;
        return Objects.equals(competitionId, other.competitionId) &&
                Objects.equals(teamId, other.teamId) &&
                Objects.equals(playerId, other.playerId) &&
                Objects.equals(playerCNName, other.playerCNName) &&
                Objects.equals(playerENName, other.playerENName) &&
                Objects.equals(playerLogo, other.playerLogo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(competitionId, teamId, playerId, playerCNName, playerENName, playerLogo);
    }
}
