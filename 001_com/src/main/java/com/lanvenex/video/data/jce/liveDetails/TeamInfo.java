/*
 * Carries four team strings and converts them between JCE tagged binary, JSON and accessor calls.
 * All four sit at tags 0 to 3, are optional on read and are skipped on write when null, so any
 * subset of them can be sent.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class TeamInfo extends JceStruct implements Cloneable{
    public String team_goal;
    public String team_id;
    public String team_logo;
    public String team_name;

    /**
     * All four strings start empty rather than null, so a fresh instance writes every tag.
     */
    public TeamInfo() {
        this.team_id = "";
        this.team_name = "";
        this.team_logo = "";
        this.team_goal = "";
    }

    /**
     * Defaults are set first and then replaced by the arguments as given, so a null argument
     * leaves that field null.
     */
    public TeamInfo(String team_id, String team_name, String team_logo, String team_goal) {
        this.team_id = "";
        this.team_name = "";
        this.team_logo = "";
        this.team_goal = "";
        this.team_id = team_id;
        this.team_name = team_name;
        this.team_logo = team_logo;
        this.team_goal = team_goal;
    }

    public String className() {
        return "LiveDetails.TeamInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.TeamInfo";
    }

    /**
     * The instanceof check rejects null and other types. The four strings are then compared with
     * JceUtil.equals. For example, two teams differing only in team_goal compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TeamInfo)) {
            return false;
        }
        TeamInfo info = (TeamInfo) o;
        return JceUtil.equals(this.team_id, info.team_id) && JceUtil.equals(this.team_name, info.team_name)
                && JceUtil.equals(this.team_logo, info.team_logo) && JceUtil.equals(this.team_goal, info.team_goal);
    }

    /**
     * Reads tags 0 to 3 in the order writeTo emits them; since each tag is optional, input
     * carrying only some of them still decodes.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.team_id = jceInputStream.readString(0, false);
        this.team_name = jceInputStream.readString(1, false);
        this.team_logo = jceInputStream.readString(2, false);
        this.team_goal = jceInputStream.readString(3, false);
    }

    /**
     * Only non-null strings are written, so setting team_goal to null through its setter drops tag
     * 3 from the output entirely.
     */
    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String team_id = this.team_id;
        if (team_id != null) {
            jceOutputStream.write(team_id, 0);
        }
        String team_name = this.team_name;
        if (team_name != null) {
            jceOutputStream.write(team_name, 1);
        }
        String team_logo = this.team_logo;
        if (team_logo != null) {
            jceOutputStream.write(team_logo, 2);
        }
        String team_goal = this.team_goal;
        if (team_goal != null) {
            jceOutputStream.write(team_goal, 3);
        }
    }

    public String getTeam_goal() {
        return this.team_goal;
    }

    public String getTeam_id() {
        return this.team_id;
    }

    public String getTeam_logo() {
        return this.team_logo;
    }

    public String getTeam_name() {
        return this.team_name;
    }

    public void setTeam_goal(String team_goal) {
        this.team_goal = team_goal;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    /**
     * Parses into a temporary instance, then copies each of the four fields into this object so
     * callers holding it see the new values.
     */
    public void readFromJsonString(String jsonStr) throws JSONException {
        TeamInfo info = AccountInfoJson.fromJson(jsonStr, TeamInfo.class);
        this.team_id = info.team_id;
        this.team_name = info.team_name;
        this.team_logo = info.team_logo;
        this.team_goal = info.team_goal;
    }
}
