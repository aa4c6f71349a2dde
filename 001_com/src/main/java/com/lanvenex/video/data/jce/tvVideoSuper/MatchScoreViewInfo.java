/*
 * Pairs the two teams of a match with an optional list of Score entries and converts them to and
 * from JCE tagged binary. Both teams, tags 0 and 1, are required on read and written without a
 * null check. The score list, tag 2, is optional and written only when non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.updateMatchState.Score;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 赛事比分信息
 */
public final class MatchScoreViewInfo extends JceStruct {

    static MatchTeamInfo cache_leftTeam;
    static MatchTeamInfo cache_rightTeam;
    /**
     * Holds one default Score so that the stream decodes each list element as that type.
     */
    static ArrayList<Score> cache_scoreList;
    private static final long serialVersionUID = 0L;
    public MatchTeamInfo leftTeam = null;
    public MatchTeamInfo rightTeam = null;
    public ArrayList<Score> scoreList = null;

    public MatchScoreViewInfo() {
    }

    public MatchScoreViewInfo(MatchTeamInfo leftTeam, MatchTeamInfo rightTeam, ArrayList<Score> scoreList) {
        this.leftTeam = leftTeam;
        this.rightTeam = rightTeam;
        this.scoreList = scoreList;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The teams are read before the list, in ascending tag order.
        this.leftTeam = (MatchTeamInfo) jceInputStream.read(cache_leftTeam, 0, true);
        this.rightTeam = (MatchTeamInfo) jceInputStream.read(cache_rightTeam, 1, true);
        this.scoreList = (ArrayList) jceInputStream.read(cache_scoreList, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.leftTeam, 0);
        jceOutputStream.write(this.rightTeam, 1);
        ArrayList<Score> scoreList = this.scoreList;
        if (scoreList != null) {
            jceOutputStream.write(scoreList, 2);
        }
    }

    static {
        // Two separate template instances, one per team tag.
        cache_leftTeam = new MatchTeamInfo();
        cache_rightTeam = new MatchTeamInfo();
        ArrayList<Score> scoreList = new ArrayList<>();
        cache_scoreList = scoreList;
        scoreList.add(new Score());
    }
}
