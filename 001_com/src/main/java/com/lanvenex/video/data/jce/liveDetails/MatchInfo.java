/*
 * Describes a match: competition id and name, match id, a category number, round name, period and
 * two TeamInfo records for home and away. It is serialised by JCE under tags 0 to 7 and by JSON
 * through AccountInfoJson, and readFrom and writeTo must list the same tags in the same order. The
 * two static TeamInfo caches, filled in the static block at the end of the class, are prototypes
 * that let the reader decode tags 6 and 7 as TeamInfo. Every tag is optional on read, and null
 * strings or teams are left out on write.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class MatchInfo extends JceStruct implements Cloneable {
    /**
     * Prototypes for tags 6 and 7. They are null until the static block at the end of the class
     * runs during class initialisation, which happens before any readFrom call.
     */
    static TeamInfo cache_home_team_info;
    static TeamInfo cache_away_team_info;
    public TeamInfo away_team_info;
    public int cate_id;
    public String competition_id;
    public String competition_name;
    public TeamInfo home_team_info;
    public String match_id;
    public String period;
    public String round_name;

    /**
     * Strings start empty, cate_id at 0 and both teams null, so a fresh match has no team data
     * until it is set or read.
     */
    public MatchInfo() {
        this.competition_id = "";
        this.competition_name = "";
        this.match_id = "";
        this.cate_id = 0;
        this.round_name = "";
        this.period = "";
        this.home_team_info = null;
        this.away_team_info = null;
    }

    /**
     * Arguments replace the defaults directly; the team objects are stored by reference.
     */
    public MatchInfo(String competitionId, String competitionName, String matchId, int cateId, String roundName, String period, TeamInfo homeTeamInfo, TeamInfo awayTeamInfo) {
        this.competition_id = "";
        this.competition_name = "";
        this.match_id = "";
        this.cate_id = 0;
        this.round_name = "";
        this.period = "";
        this.home_team_info = null;
        this.away_team_info = null;
        this.competition_id = competitionId;
        this.competition_name = competitionName;
        this.match_id = matchId;
        this.cate_id = cateId;
        this.round_name = roundName;
        this.period = period;
        this.home_team_info = homeTeamInfo;
        this.away_team_info = awayTeamInfo;
    }

    public final String className() {
        return "LiveDetails.MatchInfo";
    }

    /**
     * Requires all eight fields to be equal, with the teams compared through JceUtil.equals and
     * therefore by TeamInfo's own equality; a null argument gives false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        MatchInfo matchInfo = (MatchInfo) obj;
        return JceUtil.equals(this.competition_id, matchInfo.competition_id) && JceUtil.equals(this.competition_name, matchInfo.competition_name) && JceUtil.equals(this.match_id, matchInfo.match_id) && JceUtil.equals(this.cate_id, matchInfo.cate_id) && JceUtil.equals(this.round_name, matchInfo.round_name) && JceUtil.equals(this.period, matchInfo.period) && JceUtil.equals(this.home_team_info, matchInfo.home_team_info) && JceUtil.equals(this.away_team_info, matchInfo.away_team_info);
    }

    public final String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.MatchInfo";
    }

    public final TeamInfo getAway_team_info() {
        return this.away_team_info;
    }

    public final int getCate_id() {
        return this.cate_id;
    }

    public final String getCompetition_id() {
        return this.competition_id;
    }

    public final String getCompetition_name() {
        return this.competition_name;
    }

    public final TeamInfo getHome_team_info() {
        return this.home_team_info;
    }

    public final String getMatch_id() {
        return this.match_id;
    }

    public final String getPeriod() {
        return this.period;
    }

    public final String getRound_name() {
        return this.round_name;
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.competition_id = jceInputStream.readString(0, false);
        this.competition_name = jceInputStream.readString(1, false);
        this.match_id = jceInputStream.readString(2, false);
        // cate_id passes its current value as the fallback, so a missing tag 3 keeps 0 on a fresh
        // object.
        this.cate_id = jceInputStream.read(this.cate_id, 3, false);
        this.round_name = jceInputStream.readString(4, false);
        this.period = jceInputStream.readString(5, false);
        // The team tags are decoded as TeamInfo using the static prototypes; both are optional.
        this.home_team_info = (TeamInfo) jceInputStream.read(cache_home_team_info, 6, false);
        this.away_team_info = (TeamInfo) jceInputStream.read(cache_away_team_info, 7, false);
    }

    /**
     * Copies every field from a freshly parsed MatchInfo; the two TeamInfo objects are shared by
     * reference with that temporary instance.
     */
    public final void readFromJsonString(String json) throws JSONException {
        MatchInfo matchInfo = AccountInfoJson.fromJson(json, MatchInfo.class);
        this.competition_id = matchInfo.competition_id;
        this.competition_name = matchInfo.competition_name;
        this.match_id = matchInfo.match_id;
        this.cate_id = matchInfo.cate_id;
        this.round_name = matchInfo.round_name;
        this.period = matchInfo.period;
        this.home_team_info = matchInfo.home_team_info;
        this.away_team_info = matchInfo.away_team_info;
    }

    public final void setAway_team_info(TeamInfo awayTeamInfo) {
        this.away_team_info = awayTeamInfo;
    }

    public final void setCate_id(int cateId) {
        this.cate_id = cateId;
    }

    public final void setCompetition_id(String competitionId) {
        this.competition_id = competitionId;
    }

    public final void setCompetition_name(String competitionName) {
        this.competition_name = competitionName;
    }

    public final void setHome_team_info(TeamInfo homeTeamInfo) {
        this.home_team_info = homeTeamInfo;
    }

    public final void setMatch_id(String matchId) {
        this.match_id = matchId;
    }

    public final void setPeriod(String period) {
        this.period = period;
    }

    public final void setRound_name(String roundName) {
        this.round_name = roundName;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        String competitionId = this.competition_id;
        if (competitionId != null) {
            jceOutputStream.write(competitionId, 0);
        }
        String competitionName = this.competition_name;
        if (competitionName != null) {
            jceOutputStream.write(competitionName, 1);
        }
        String matchId = this.match_id;
        if (matchId != null) {
            jceOutputStream.write(matchId, 2);
        }
        // cate_id is an int and is written even when 0, while the strings and teams around it are
        // skipped when null.
        jceOutputStream.write(this.cate_id, 3);
        String roundName = this.round_name;
        if (roundName != null) {
            jceOutputStream.write(roundName, 4);
        }
        String period = this.period;
        if (period != null) {
            jceOutputStream.write(period, 5);
        }
        // The teams go last, under tags 6 and 7, and only when present, matching the read order.
        TeamInfo homeTeamInfo = this.home_team_info;
        if (homeTeamInfo != null) {
            jceOutputStream.write(homeTeamInfo, 6);
        }
        TeamInfo awayTeamInfo = this.away_team_info;
        if (awayTeamInfo != null) {
            jceOutputStream.write(awayTeamInfo, 7);
        }
    }

    public final String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    static {
        // Two separate TeamInfo objects are built, so the home and away prototypes are never the
        // same instance.
        TeamInfo teamInfo = new TeamInfo();
        cache_home_team_info = teamInfo;
        cache_away_team_info = new TeamInfo();
    }
}
