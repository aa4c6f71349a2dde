/*
 * Holds a team's logo, name and score, encoded as tags 0, 1 and 2. The two strings are written
 * only when non-null; the score is always written.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 队伍信息
 */
public final class TeamInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    public String teamLogo = "";
    public String teamName = "";
    public int teamScore = 0;

    public TeamInfo() {

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != teamLogo) {
            _os.write(teamLogo, 0);
        }
        if (null != teamName) {
            _os.write(teamName, 1);
        }
        _os.write(teamScore, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // All three tags are optional. teamScore keeps its current value, which is 0 for a fresh
        // instance, when tag 2 is absent.
        this.teamLogo = _is.readString(0, false);
        this.teamName = _is.readString(1, false);
        this.teamScore = _is.read(teamScore, 2, false);
    }

    public TeamInfo(String teamLogo, String teamName, int teamScore) {
        this.teamLogo = teamLogo;
        this.teamName = teamName;
        this.teamScore = teamScore;
    }
}
