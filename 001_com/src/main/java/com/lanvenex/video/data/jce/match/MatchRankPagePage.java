/*
 * Represents a whole ranking page: a module count, a competition id, a list of MatchRankModule, a
 * list-show int, a list of MatchRankMenu and a DataSource, under JCE tags 0 to 5. MatchRankRsp
 * carries it as its data payload, and it nests the module and menu structs of this package, so
 * decoding one response walks from MatchRankRsp into this page and then into each MatchRankModule
 * and MatchRankMenu. All six tags are optional on read.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchRankPagePage extends JceStruct {

    static ArrayList<MatchRankModule> cache_vecRankModule = new ArrayList<>();
    static ArrayList<MatchRankMenu> cache_vecRankMenu;
    static DataSource cache_source;
    private static final long serialVersionUID = 0;
    /**
     * iModuleNum is stored separately from vecRankModule; nothing here checks that it matches the
     * list size.
     */
    public int iModuleNum = 0;
    public String strCompetitionId = "";
    public ArrayList<MatchRankModule> vecRankModule = null;
    public int iListShow = 0;
    public ArrayList<MatchRankMenu> vecRankMenu = null;
    public DataSource source = null;

    static {
        // Each list template holds one sample element so the decoder can build elements of the
        // right type; cache_source plays the same role for the DataSource at tag 5.
        cache_vecRankModule.add(new MatchRankModule());
        cache_vecRankMenu = new ArrayList<>();
        cache_vecRankMenu.add(new MatchRankMenu());
        cache_source = new DataSource();
    }

    public MatchRankPagePage() {
    }

    public MatchRankPagePage(int iModuleNum, String strCompetitionId, ArrayList<MatchRankModule> vecRankModule, int iListShow, ArrayList<MatchRankMenu> vecRankMenu, DataSource source) {
        this.iModuleNum = iModuleNum;
        this.strCompetitionId = strCompetitionId;
        this.vecRankModule = vecRankModule;
        this.iListShow = iListShow;
        this.vecRankMenu = vecRankMenu;
        this.source = source;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.iModuleNum = stream.read(this.iModuleNum, 0, false);
        this.strCompetitionId = stream.readString(1, false);
        this.vecRankModule = (ArrayList) stream.read(cache_vecRankModule, 2, false);
        this.iListShow = stream.read(this.iListShow, 3, false);
        this.vecRankMenu = (ArrayList) stream.read(cache_vecRankMenu, 4, false);
        this.source = (DataSource) stream.read(cache_source, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // The ints at tags 0 and 3 are always emitted; the string, both lists and the source are
        // omitted when null, matching their optional reads.
        stream.write(this.iModuleNum, 0);
        String strCompetitionId = this.strCompetitionId;
        if (strCompetitionId != null) {
            stream.write(strCompetitionId, 1);
        }
        ArrayList<MatchRankModule> vecRankModule = this.vecRankModule;
        if (vecRankModule != null) {
            stream.write(vecRankModule, 2);
        }
        stream.write(this.iListShow, 3);
        ArrayList<MatchRankMenu> vecRankMenu = this.vecRankMenu;
        if (vecRankMenu != null) {
            stream.write(vecRankMenu, 4);
        }
        DataSource source = this.source;
        if (source != null) {
            stream.write(source, 5);
        }
    }
}
