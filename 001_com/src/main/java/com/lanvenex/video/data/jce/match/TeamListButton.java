/*
 * Encodes a button that points at a competition: the title at tag 1, an integer target type at tag
 * 2, the competition id at tag 3 and the icon URL at tag 4. readFrom and writeTo must keep these
 * tags aligned so that a written struct reads back into the same fields.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TeamListButton extends JceStruct {
    private static final long serialVersionUID = 0L;

    public String strTitle = "";
    public int iTargetType = 0;
    public String strCompetitionId = "";
    public String strIconUrl = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.strTitle = jceInputStream.readString(1, false);
        // The current iTargetType serves as the fallback value, so its default of 0 stays when tag
        // 2 is absent.
        this.iTargetType = jceInputStream.read(this.iTargetType, 2, false);
        this.strCompetitionId = jceInputStream.readString(3, false);
        this.strIconUrl = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String title = this.strTitle;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        // Written unconditionally because an int cannot be null, unlike the string fields around
        // it.
        jceOutputStream.write(this.iTargetType, 2);
        String competitionId = this.strCompetitionId;
        if (competitionId != null) {
            jceOutputStream.write(competitionId, 3);
        }
        String iconUrl = this.strIconUrl;
        if (iconUrl != null) {
            jceOutputStream.write(iconUrl, 4);
        }
    }

    public TeamListButton(String strTitle, int iTargetType, String strCompetitionId, String strIconUrl) {
        this.strTitle = strTitle;
        this.iTargetType = iTargetType;
        this.strCompetitionId = strCompetitionId;
        this.strIconUrl = strIconUrl;
    }

    public TeamListButton() {
    }
}
