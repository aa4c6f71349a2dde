/*
 * Describes one team (name, logo, score, rank, id, a jump action and report data) and converts it
 * to and from JCE tagged binary over tags 0 to 7. Only the name, tag 0, is required on read, and
 * it is written without a null check. writeTo writes each other field only when non-null. Other
 * structs in this package embed it for their left and right teams.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 队伍信息
 */
public final class MatchTeamInfo extends JceStruct {

    static ReportInfo cache_reportInfo;
    static Action cache_action;
    private static final long serialVersionUID = 0L;
    /**
     * 队名
     */
    public String name = "";
    /**
     * 队标
     */
    public String logo = "";
    /**
     * 队分
     */
    public String score = "";
    /**
     * Tag 3, optional. It is decoded using cache_reportInfo as its template.
     */
    public ReportInfo reportInfo = null;
    /**
     * 队伍跳转结构
     */
    public Action action = null;
    /**
     * 队伍排名
     */
    public String rank = "";
    /**
     * 队伍id
     */
    public String id = "";
    /**
     * 队伍赢的该轮的局数
     */
    public String winScore = "";

    public MatchTeamInfo() {
    }

    /**
     * Arguments follow tag order 0 to 7 and are stored without checks. writeTo writes name without
     * a null check, so pass a non-null name.
     */
    public MatchTeamInfo(String name, String logo, String score, ReportInfo reportInfo, Action action, String rank, String id, String winScore) {
        this.name = name;
        this.logo = logo;
        this.score = score;
        this.reportInfo = reportInfo;
        this.action = action;
        this.rank = rank;
        this.id = id;
        this.winScore = winScore;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        this.logo = jceInputStream.readString(1, false);
        // score and winScore are kept as strings, so a value such as "3" is never parsed into a
        // number here.
        this.score = jceInputStream.readString(2, false);
        this.reportInfo = (ReportInfo) jceInputStream.read(cache_reportInfo, 3, false);
        this.action = (Action) jceInputStream.read(cache_action, 4, false);
        this.rank = jceInputStream.readString(5, false);
        this.id = jceInputStream.readString(6, false);
        this.winScore = jceInputStream.readString(7, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // name is always written at tag 0 because readFrom requires it.
        jceOutputStream.write(this.name, 0);
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 1);
        }
        String score = this.score;
        if (score != null) {
            jceOutputStream.write(score, 2);
        }
        ReportInfo reportInfo = this.reportInfo;
        if (reportInfo != null) {
            jceOutputStream.write(reportInfo, 3);
        }
        Action action = this.action;
        if (action != null) {
            jceOutputStream.write(action, 4);
        }
        String rank = this.rank;
        if (rank != null) {
            jceOutputStream.write(rank, 5);
        }
        String id = this.id;
        if (id != null) {
            jceOutputStream.write(id, 6);
        }
        String winScore = this.winScore;
        if (winScore != null) {
            jceOutputStream.write(winScore, 7);
        }
    }

    static {
        // Created once at class load and shared by every readFrom call.
        cache_reportInfo = new ReportInfo();
        cache_action = new Action();
    }
}
