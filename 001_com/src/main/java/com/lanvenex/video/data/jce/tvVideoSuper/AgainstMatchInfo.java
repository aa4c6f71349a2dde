/*
 * Holds the two sides of a match, each a TeamInfo, as optional JCE tags: 0 for the left side and 1
 * for the right.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 对战数据
 */
public final class AgainstMatchInfo extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 对战实体A的信息
     */
    public TeamInfo leftTeamInfo = null;
    /**
     * 对战实体B的信息
     */
    public TeamInfo rightTeamInfo = null;

    public AgainstMatchInfo() {

    }

    public AgainstMatchInfo(TeamInfo leftTeamInfo, TeamInfo rightTeamInfo) {
        this.leftTeamInfo = leftTeamInfo;
        this.rightTeamInfo = rightTeamInfo;
    }

    /**
     * A missing side is skipped, so a payload may carry one team, both teams, or none.
     */
    public void writeTo(JceOutputStream jce) {
        if (null != leftTeamInfo) {
            jce.write(leftTeamInfo, 0);
        }
        if (null != rightTeamInfo) {
            jce.write(rightTeamInfo, 1);
        }
    }

    public void readFrom(JceInputStream jce) {
        leftTeamInfo = (TeamInfo) jce.read(cache_leftTeamInfo , 0, false);
        rightTeamInfo = (TeamInfo) jce.read(cache_rightTeamInfo , 1, false);
    }

    /**
     * Separate static prototypes for each side, used only as type templates when reading.
     */
    static TeamInfo cache_leftTeamInfo = new TeamInfo();

    static TeamInfo cache_rightTeamInfo = new TeamInfo();

}
