/*
 * Describes a team picker: a title at tag 1, a list of Team entries at tag 2, and a label and URL
 * at tags 3 and 4, all optional. The static block puts one empty Team into the prototype list
 * before any decode runs. readFrom then hands that list to the reader to decode tag 2.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TeamSelect extends JceStruct {
    private static final long serialVersionUID = 0L;

    // Holds one element so the Jce reader knows the list's element type
    static ArrayList<Team> cache_vecTeam = new ArrayList<>();

    public String strTitle = "";
    public ArrayList<Team> vecTeam = null;
    public String strAll = "";
    public String strAllUrl = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.strTitle = jceInputStream.readString(1, false);
        // The result is cast to a raw ArrayList, so the compiler does not check the element type
        // at this point.
        this.vecTeam = (ArrayList) jceInputStream.read(cache_vecTeam, 2, false);
        this.strAll = jceInputStream.readString(3, false);
        this.strAllUrl = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String title = this.strTitle;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        ArrayList<Team> teams = this.vecTeam;
        // A null list is left out of the stream, while an empty list is still written at tag 2.
        if (teams != null) {
            jceOutputStream.write(teams, 2);
        }
        String all = this.strAll;
        if (all != null) {
            jceOutputStream.write(all, 3);
        }
        String allUrl = this.strAllUrl;
        if (allUrl != null) {
            jceOutputStream.write(allUrl, 4);
        }
    }

    public TeamSelect(String strTitle, ArrayList<Team> vecTeam, String strAll, String strAllUrl) {
        this.strTitle = strTitle;
        this.vecTeam = vecTeam;
        this.strAll = strAll;
        this.strAllUrl = strAllUrl;
    }

    public TeamSelect() {
    }

    static {
        cache_vecTeam.add(new Team());
    }
}
