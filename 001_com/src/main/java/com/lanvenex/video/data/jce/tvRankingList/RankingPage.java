/*
 * A ranking page: an optional RankingSites header at tag 0 and a list of RankingList at tag 1,
 * carried as data inside GetRankingPageRspV2. readFrom builds the nested objects from the static
 * prototypes, so decoding a page descends into RankingSites, RankingList, TagInfo and ItemInfo in
 * turn. The accessors and equals work on the same two fields.
 */
package com.lanvenex.video.data.jce.tvRankingList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class RankingPage extends JceStruct implements Cloneable {

    static RankingSites cache_sites;
    /**
     * Holds one empty RankingList whose type tells the stream how to decode each element of tag 1.
     */
    static ArrayList<RankingList> cache_lists;
    public RankingSites sites = null;
    public ArrayList<RankingList> lists = null;

    public RankingPage() {

    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        RankingPage rankingPage = (RankingPage) o;
        if (!JceUtil.equals(this.sites, rankingPage.sites) || !JceUtil.equals(this.lists, rankingPage.lists)) {
            return false;
        }
        return true;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sites = (RankingSites) jceInputStream.read(cache_sites, 0, false);
        // Both reads are optional, so a missing tag does not throw. Tags are read in ascending
        // order, matching writeTo.
        this.lists = (ArrayList) jceInputStream.read(cache_lists, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        RankingSites rankingSites = this.sites;
        if (rankingSites != null) {
            jceOutputStream.write(rankingSites, 0);
        }
        ArrayList<RankingList> arrayList = this.lists;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
    }


    public RankingPage(RankingSites rankingSites, ArrayList<RankingList> arrayList) {
        this.sites = rankingSites;
        this.lists = arrayList;
    }

    public String className() {
        return "TvRankingList.RankingPage";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvRankingList.RankingPage";
    }

    public RankingSites getSites() {
        return this.sites;
    }

    public void setSites(RankingSites rankingSites) {
        this.sites = rankingSites;
    }

    public ArrayList<RankingList> getLists() {
        return this.lists;
    }

    public void setLists(ArrayList<RankingList> arrayList) {
        this.lists = arrayList;
    }

    static {
        // The prototypes are built once when the class loads and are shared by every instance.
        cache_sites = new RankingSites();
        ArrayList<RankingList> arrayList = new ArrayList<>();
        cache_lists = arrayList;
        arrayList.add(new RankingList());
    }
}
