/*
 * Groups the text, int flags and nested button, team-select and calendar structs of a match
 * schedule page. readFrom and writeTo map the fields to JCE tags 1 through 14 in the same order,
 * and no field uses tag 0. Every tag is optional on read. MatchScheduleRsp carries one instance as
 * its data.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchSchedulePage extends JceStruct {

    /**
     * Templates for the nested struct fields and for the Calendar list element; stream.read uses
     * them to know which type to build for tags 7, 9, 11, 12 and 14.
     */
    static TeamSelect cache_stTeamSelect = new TeamSelect();
    static ArrayList<Calendar> cache_vecCalendar = new ArrayList<>();
    static StatButton cache_stStatButton;
    static TeamListButton cache_stTeamListButton;
    static NewBuyButton cache_stBuyButton;
    private static final long serialVersionUID = 0;
    public String strTitleImag = "";
    public String strSubTitle = "";
    public String strVIPTitle = "";
    public String strHightlightWord = "";
    public int iVipId = 0;
    /**
     * isHaveTeamSelect is an int encoded at tag 6, separately from stTeamSelect at tag 7; neither
     * read checks the other.
     */
    public int isHaveTeamSelect = 0;
    public TeamSelect stTeamSelect = null;
    /**
     * iFocusIdx travels as a plain int; nothing here bounds it against the size of vecCalendar.
     */
    public int iFocusIdx = 0;
    public ArrayList<Calendar> vecCalendar = null;
    public String strPageCompetitionId = "";
    public StatButton stStatButton = null;
    public TeamListButton stTeamListButton = null;
    public int iIsShowVIPBuy = 0;
    public NewBuyButton stBuyButton = null;

    static {
        // cache_stTeamSelect is created where it is declared; the remaining templates are set
        // here, and the Calendar list gets one sample element.
        cache_vecCalendar.add(new Calendar());
        cache_stStatButton = new StatButton();
        cache_stTeamListButton = new TeamListButton();
        cache_stBuyButton = new NewBuyButton();
    }

    public MatchSchedulePage() {
    }

    public MatchSchedulePage(String strTitleImag, String strSubTitle, String strVIPTitle, String strHightlightWord, int iVipId, int isHaveTeamSelect, TeamSelect stTeamSelect, int iFocusIdx, ArrayList<Calendar> vecCalendar, String strPageCompetitionId, StatButton stStatButton, TeamListButton stTeamListButton, int iIsShowVIPBuy, NewBuyButton stBuyButton) {
        this.strTitleImag = strTitleImag;
        this.strSubTitle = strSubTitle;
        this.strVIPTitle = strVIPTitle;
        this.strHightlightWord = strHightlightWord;
        this.iVipId = iVipId;
        this.isHaveTeamSelect = isHaveTeamSelect;
        this.stTeamSelect = stTeamSelect;
        this.iFocusIdx = iFocusIdx;
        this.vecCalendar = vecCalendar;
        this.strPageCompetitionId = strPageCompetitionId;
        this.stStatButton = stStatButton;
        this.stTeamListButton = stTeamListButton;
        this.iIsShowVIPBuy = iIsShowVIPBuy;
        this.stBuyButton = stBuyButton;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Tags begin at 1 here, and each tag number must match its counterpart in writeTo; for
        // example, strPageCompetitionId uses 10 on both sides.
        this.strTitleImag = stream.readString(1, false);
        this.strSubTitle = stream.readString(2, false);
        this.strVIPTitle = stream.readString(3, false);
        this.strHightlightWord = stream.readString(4, false);
        // The int reads pass the current value as the fallback kept when a tag is absent, so a
        // freshly built page keeps 0 for tags 5, 6, 8 and 13.
        this.iVipId = stream.read(this.iVipId, 5, false);
        this.isHaveTeamSelect = stream.read(this.isHaveTeamSelect, 6, false);
        this.stTeamSelect = (TeamSelect) stream.read(cache_stTeamSelect, 7, false);
        this.iFocusIdx = stream.read(this.iFocusIdx, 8, false);
        this.vecCalendar = (ArrayList) stream.read(cache_vecCalendar, 9, false);
        this.strPageCompetitionId = stream.readString(10, false);
        this.stStatButton = (StatButton) stream.read(cache_stStatButton, 11, false);
        this.stTeamListButton = (TeamListButton) stream.read(cache_stTeamListButton, 12, false);
        this.iIsShowVIPBuy = stream.read(this.iIsShowVIPBuy, 13, false);
        this.stBuyButton = (NewBuyButton) stream.read(cache_stBuyButton, 14, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Reference fields are written only when non-null, which leaves their tags out of the
        // output; the four ints are always written, even when 0.
        String strTitleImag = this.strTitleImag;
        if (strTitleImag != null) {
            stream.write(strTitleImag, 1);
        }
        String strSubTitle = this.strSubTitle;
        if (strSubTitle != null) {
            stream.write(strSubTitle, 2);
        }
        String strVIPTitle = this.strVIPTitle;
        if (strVIPTitle != null) {
            stream.write(strVIPTitle, 3);
        }
        String strHightlightWord = this.strHightlightWord;
        if (strHightlightWord != null) {
            stream.write(strHightlightWord, 4);
        }
        stream.write(this.iVipId, 5);
        stream.write(this.isHaveTeamSelect, 6);
        TeamSelect stTeamSelect = this.stTeamSelect;
        if (stTeamSelect != null) {
            stream.write(stTeamSelect, 7);
        }
        stream.write(this.iFocusIdx, 8);
        ArrayList<Calendar> vecCalendar = this.vecCalendar;
        if (vecCalendar != null) {
            stream.write(vecCalendar, 9);
        }
        String strPageCompetitionId = this.strPageCompetitionId;
        if (strPageCompetitionId != null) {
            stream.write(strPageCompetitionId, 10);
        }
        StatButton stStatButton = this.stStatButton;
        if (stStatButton != null) {
            stream.write(stStatButton, 11);
        }
        TeamListButton stTeamListButton = this.stTeamListButton;
        if (stTeamListButton != null) {
            stream.write(stTeamListButton, 12);
        }
        // iIsShowVIPBuy sits at tag 13, between the team-list button and the buy button, so the
        // write order here follows readFrom exactly.
        stream.write(this.iIsShowVIPBuy, 13);
        NewBuyButton stBuyButton = this.stBuyButton;
        if (stBuyButton != null) {
            stream.write(stBuyButton, 14);
        }
    }
}
