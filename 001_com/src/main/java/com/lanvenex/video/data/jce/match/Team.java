/*
 * Holds a team's id, name, badge and target URL as four optional Jce string fields at tags 1 to 4.
 * readFrom and writeTo visit them in the same order, and TeamSelect keeps a list of these entries.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Team extends JceStruct {
    private static final long serialVersionUID = 0L;

    public String strTeamId = "";
    public String strTeamName = "";
    public String strBadge = "";
    public String strTargetUrl = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.strTeamId = jceInputStream.readString(1, false);
        this.strTeamName = jceInputStream.readString(2, false);
        this.strBadge = jceInputStream.readString(3, false);
        this.strTargetUrl = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each string is written only if it is non-null, so a null team name, for example,
        // produces no tag 2 at all.
        String teamId = this.strTeamId;
        if (teamId != null) {
            jceOutputStream.write(teamId, 1);
        }
        String teamName = this.strTeamName;
        if (teamName != null) {
            jceOutputStream.write(teamName, 2);
        }
        String badge = this.strBadge;
        if (badge != null) {
            jceOutputStream.write(badge, 3);
        }
        String targetUrl = this.strTargetUrl;
        if (targetUrl != null) {
            jceOutputStream.write(targetUrl, 4);
        }
    }

    public Team(String strTeamId, String strTeamName, String strBadge, String strTargetUrl) {
        this.strTeamId = strTeamId;
        this.strTeamName = strTeamName;
        this.strBadge = strBadge;
        this.strTargetUrl = strTargetUrl;
    }

    public Team() {
    }
}
