/*
 * Holds one match card for recommendation views (status text, tags, two teams, titles, images and
 * identifiers) and converts it to and from JCE tagged binary over tags 0 to 14. Every tag is
 * optional on read, so a stream carrying none of them still decodes. writeTo emits tags in
 * ascending order. It always writes the three ints status, subType and winTeam, and writes each
 * string, list or team only when non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 比赛结构
 */
public final class MatchRecommendViewInfo extends JceStruct {

    /**
     * Type templates for readFrom. cache_leftTeam and cache_rightTeam are separate instances of
     * the same type, one per tag.
     */
    static ArrayList<OttTag> cache_ottTag;
    static MatchTeamInfo cache_leftTeam;
    static MatchTeamInfo cache_rightTeam;
    private static final long serialVersionUID = 0L;
    /**
     * 状态提示文字
     */
    public String statusTips = "";
    /**
     * 角标信息
     */
    public ArrayList<OttTag> ottTag = null;
    /**
     * Team shown on the left, tag 2. A winTeam value of 1 refers to this side.
     */
    public MatchTeamInfo leftTeam = null;
    /**
     * Team shown on the right, tag 3. A winTeam value of 2 refers to this side.
     */
    public MatchTeamInfo rightTeam = null;
    /**
     * 赛事标题
     */
    public String title = "";
    /**
     * 赛事描述
     */
    public String subTitle = "";
    /**
     * 赛事状态
     */
    public int status = 0;
    /**
     * 赛事logo
     */
    public String logo = "";
    /**
     * Tag 8, read and written the same way as status. Its values are not interpreted anywhere in
     * this class.
     */
    public int subType = 0;
    /**
     * 赛事背景图
     */
    public String backgroundPic = "";
    /**
     * 获胜队伍：0-未确定胜方  1-左边赢，2-右边赢
     */
    public int winTeam = 0;
    /**
     * 赛事主id
     */
    public String competitionID = "";
    /**
     * 赛事本id
     */
    public String matchID = "";
    /**
     * statusTips的字体色（rgb）
     */
    public String statusTipsColor = "";
    /**
     * 轮次ID
     */
    public String roundID = "";

    public MatchRecommendViewInfo() {
    }

    /**
     * Arguments follow tag order 0 through 14 and are stored without checks.
     */
    public MatchRecommendViewInfo(String statusTips, ArrayList<OttTag> ottTag, MatchTeamInfo leftTeam, MatchTeamInfo rightTeam, String title, String subTitle, int status, String logo, int subType, String backgroundPic, int winTeam, String competitionID, String matchID, String statusTipsColor, String roundID) {
        this.statusTips = statusTips;
        this.ottTag = ottTag;
        this.leftTeam = leftTeam;
        this.rightTeam = rightTeam;
        this.title = title;
        this.subTitle = subTitle;
        this.status = status;
        this.logo = logo;
        this.subType = subType;
        this.backgroundPic = backgroundPic;
        this.winTeam = winTeam;
        this.competitionID = competitionID;
        this.matchID = matchID;
        this.statusTipsColor = statusTipsColor;
        this.roundID = roundID;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every read passes false, so any subset of tags, even none, decodes. Absent ints keep
        // their current values.
        this.statusTips = jceInputStream.readString(0, false);
        this.ottTag = (ArrayList) jceInputStream.read(cache_ottTag, 1, false);
        this.leftTeam = (MatchTeamInfo) jceInputStream.read(cache_leftTeam, 2, false);
        this.rightTeam = (MatchTeamInfo) jceInputStream.read(cache_rightTeam, 3, false);
        this.title = jceInputStream.readString(4, false);
        this.subTitle = jceInputStream.readString(5, false);
        this.status = jceInputStream.read(this.status, 6, false);
        this.logo = jceInputStream.readString(7, false);
        this.subType = jceInputStream.read(this.subType, 8, false);
        this.backgroundPic = jceInputStream.readString(9, false);
        // winTeam keeps its current value when the tag is absent, so a fresh object reads as 0,
        // meaning no winner decided yet. Nothing checks that the value is 0, 1 or 2.
        this.winTeam = jceInputStream.read(this.winTeam, 10, false);
        this.competitionID = jceInputStream.readString(11, false);
        this.matchID = jceInputStream.readString(12, false);
        // statusTipsColor is read as plain text. The RGB value it holds for statusTips is not
        // parsed here.
        this.statusTipsColor = jceInputStream.readString(13, false);
        this.roundID = jceInputStream.readString(14, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String statusTips = this.statusTips;
        if (statusTips != null) {
            jceOutputStream.write(statusTips, 0);
        }
        ArrayList<OttTag> ottTag = this.ottTag;
        if (ottTag != null) {
            jceOutputStream.write(ottTag, 1);
        }
        MatchTeamInfo leftTeam = this.leftTeam;
        if (leftTeam != null) {
            jceOutputStream.write(leftTeam, 2);
        }
        MatchTeamInfo rightTeam = this.rightTeam;
        if (rightTeam != null) {
            jceOutputStream.write(rightTeam, 3);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 4);
        }
        String subTitle = this.subTitle;
        if (subTitle != null) {
            jceOutputStream.write(subTitle, 5);
        }
        // status, subType and winTeam are primitives and are written unconditionally, so a round
        // trip always carries tags 6, 8 and 10.
        jceOutputStream.write(this.status, 6);
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 7);
        }
        jceOutputStream.write(this.subType, 8);
        String backgroundPic = this.backgroundPic;
        if (backgroundPic != null) {
            jceOutputStream.write(backgroundPic, 9);
        }
        jceOutputStream.write(this.winTeam, 10);
        String competitionID = this.competitionID;
        if (competitionID != null) {
            jceOutputStream.write(competitionID, 11);
        }
        String matchID = this.matchID;
        if (matchID != null) {
            jceOutputStream.write(matchID, 12);
        }
        String statusTipsColor = this.statusTipsColor;
        if (statusTipsColor != null) {
            jceOutputStream.write(statusTipsColor, 13);
        }
        String roundID = this.roundID;
        if (roundID != null) {
            jceOutputStream.write(roundID, 14);
        }
    }

    static {
        // The one-element list tells the stream to decode tag 1 elements as OttTag.
        ArrayList<OttTag> ottTagList = new ArrayList<>();
        cache_ottTag = ottTagList;
        ottTagList.add(new OttTag());
        cache_leftTeam = new MatchTeamInfo();
        cache_rightTeam = new MatchTeamInfo();
    }
}
