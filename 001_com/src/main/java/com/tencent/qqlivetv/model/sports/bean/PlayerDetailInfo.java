package com.tencent.qqlivetv.model.sports.bean;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Detail page data of a player: profile, videos and buttons.
 */
public class PlayerDetailInfo {
    private String playerName = "";
    private String playerEnglishName = "";
    private String playerLogo = "";
    private String playerNumber = "";
    private String playerPosition = "";
    private String playerTeam = "";
    private String playerTeamLogo = "";
    private ArrayList<MatchVideo> videos;
    private ArrayList<Button> buttons;

    public ArrayList<MatchVideo> getVideos() {
        return videos;
    }

    public ArrayList<Button> getButtons() {
        return buttons;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerEnglishName() {
        return playerEnglishName;
    }

    public String getPlayerLogo() {
        return playerLogo;
    }

    public String getPlayerNumber() {
        return playerNumber;
    }

    public String getPlayerPosition() {
        return playerPosition;
    }

    public String getPlayerTeam() {
        return playerTeam;
    }

    public String getPlayerTeamLogo() {
        return playerTeamLogo;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerEnglishName(String playerEnglishName) {
        this.playerEnglishName = playerEnglishName;
    }

    public void setPlayerLogo(String playerLogo) {
        this.playerLogo = playerLogo;
    }

    public void setPlayerNumber(String playerNumber) {
        this.playerNumber = playerNumber;
    }

    public void setPlayerPosition(String playerPosition) {
        this.playerPosition = playerPosition;
    }

    public void setPlayerTeam(String playerTeam) {
        this.playerTeam = playerTeam;
    }

    public void setPlayerTeamLogo(String playerTeamLogo) {
        this.playerTeamLogo = playerTeamLogo;
    }

    public void setVideos(ArrayList<MatchVideo> videos) {
        this.videos = videos;
    }

    public void setButtons(ArrayList<Button> buttons) {
        this.buttons = buttons;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayerDetailInfo)) {
            return false;
        }
        PlayerDetailInfo other = (PlayerDetailInfo) o;
        return Objects.equals(playerName, other.playerName) &&
                Objects.equals(playerEnglishName, other.playerEnglishName) &&
                Objects.equals(playerLogo, other.playerLogo) &&
                Objects.equals(playerNumber, other.playerNumber) &&
                Objects.equals(playerPosition, other.playerPosition) &&
                Objects.equals(playerTeam, other.playerTeam) &&
                Objects.equals(playerTeamLogo, other.playerTeamLogo) &&
                Objects.equals(videos, other.videos) &&
                Objects.equals(buttons, other.buttons);
    }

    @Override
    public int hashCode() {
        return Objects.hash(playerName, playerEnglishName, playerLogo, playerNumber, playerPosition, playerTeam, playerTeamLogo, videos, buttons);
    }
}
