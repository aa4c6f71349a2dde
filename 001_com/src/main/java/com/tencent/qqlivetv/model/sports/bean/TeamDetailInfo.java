package com.tencent.qqlivetv.model.sports.bean;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Detail page data of a team: profile, videos and buttons.
 */
public class TeamDetailInfo {
    private String teamId = "";
    private String teamName = "";
    private String teamLogo = "";
    private String scoreWording = "";
    private String serial = "";
    private String division = "";
    private String venue = "";
    private int total;
    private ArrayList<MatchVideo> videos;
    private ArrayList<Button> buttons;

    public ArrayList<MatchVideo> getVideos() {
        return videos;
    }

    public ArrayList<Button> getButtons() {
        return buttons;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public String getScoreWording() {
        return scoreWording;
    }

    public String getSerial() {
        return serial;
    }

    public String getDivision() {
        return division;
    }

    public String getVenue() {
        return venue;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public void setScoreWording(String scoreWording) {
        this.scoreWording = scoreWording;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setTotal(int total) {
        this.total = total;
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
        if (!(o instanceof TeamDetailInfo)) {
            return false;
        }
        TeamDetailInfo other = (TeamDetailInfo) o;
        return Objects.equals(teamId, other.teamId) &&
                Objects.equals(teamName, other.teamName) &&
                Objects.equals(teamLogo, other.teamLogo) &&
                Objects.equals(scoreWording, other.scoreWording) &&
                Objects.equals(serial, other.serial) &&
                Objects.equals(division, other.division) &&
                Objects.equals(venue, other.venue) &&
                total == other.total &&
                Objects.equals(videos, other.videos) &&
                Objects.equals(buttons, other.buttons);
    }

    @Override
    public int hashCode() {
        return Objects.hash(teamId, teamName, teamLogo, scoreWording, serial, division, venue, total, videos, buttons);
    }
}
