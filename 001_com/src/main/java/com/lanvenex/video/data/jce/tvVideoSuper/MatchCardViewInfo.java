/*
 * Holds a match card's display state: two required integers (status and a focusable flag), a
 * background, left and right team structures, a logo and a description. readFrom and writeTo use
 * JCE tags 0 to 6 in matching order. Team structures are decoded through static MatchTeamInfo
 * prototypes.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MatchCardViewInfo
        extends JceStruct
{
    /**
     * The left prototype is built in this initializer and the right one in the static block below.
     * Both exist before any readFrom call, because class initialization finishes before instances
     * are used.
     */
    static MatchTeamInfo cache_leftTeamInfo = new MatchTeamInfo();
    static MatchTeamInfo cache_rightTeamInfo;
    private static final long serialVersionUID = 0L;
    public String backgroundBg = "";
    public String matchDesc = "";
    public int status = 0;
    public int focusableFlag = 0;
    public MatchTeamInfo leftTeamInfo = null;
    public MatchTeamInfo rightTeamInfo = null;
    public String matchLogo = "";
    
    public MatchCardViewInfo() {}
    
    public MatchCardViewInfo(int status, int focusableFlag, String backgroundBg, MatchTeamInfo leftTeamInfo, MatchTeamInfo rightTeamInfo, String matchLogo, String matchDesc)
    {
        this.status = status;
        this.focusableFlag = focusableFlag;
        this.backgroundBg = backgroundBg;
        this.leftTeamInfo = leftTeamInfo;
        this.rightTeamInfo = rightTeamInfo;
        this.matchLogo = matchLogo;
        this.matchDesc = matchDesc;
    }
    
    public void readFrom(JceInputStream stream)
    {
        // status and focusableFlag are required, so a stream missing either fails to decode. Tags
        // 2 to 6 are optional.
        status = stream.read(status, 0, true);
        focusableFlag = stream.read(focusableFlag, 1, true);
        backgroundBg = stream.readString(2, false);
        // The two teams are decoded from separate prototype instances of the same type.
        leftTeamInfo = ((MatchTeamInfo)stream.read(cache_leftTeamInfo, 3, false));
        rightTeamInfo = ((MatchTeamInfo)stream.read(cache_rightTeamInfo, 4, false));
        matchLogo = stream.readString(5, false);
        matchDesc = stream.readString(6, false);
    }
    
    static
    {
        cache_rightTeamInfo = new MatchTeamInfo();
    }
    
    /**
     * The two integer fields are always written. The strings and team structures are emitted only
     * when they are non-null.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(status, 0);
        stream.write(focusableFlag, 1);
        if (backgroundBg != null) {
            stream.write(backgroundBg, 2);
        }
        if (leftTeamInfo != null) {
            stream.write(leftTeamInfo, 3);
        }
        if (rightTeamInfo != null) {
            stream.write(rightTeamInfo, 4);
        }
        if (matchLogo != null) {
            stream.write(matchLogo, 5);
        }
        if (matchDesc != null) {
            stream.write(matchDesc, 6);
        }
    }
}
