/*
 * Holds a logo string at tag 0 and a list of TagInfo at tag 1, encoded with JCE and compared field
 * by field. Each TagInfo element carries a required tag_id and an optional ItemInfo, so decoding
 * site_info reaches down to ItemInfo.
 */
package com.lanvenex.video.data.jce.tvRankingList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class RankingSites extends JceStruct implements Cloneable {
    static ArrayList<TagInfo> cache_site_info;
    public String logo = "";
    public ArrayList<TagInfo> site_info = null;

    public RankingSites() {

    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        RankingSites rankingSites = (RankingSites) o;
        // logo and site_info are compared in that order through JceUtil.equals; any difference
        // returns false.
        if (!JceUtil.equals(this.logo, rankingSites.logo) || !JceUtil.equals(this.site_info, rankingSites.site_info)) {
            return false;
        }
        return true;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.logo = jceInputStream.readString(0, false);
        this.site_info = (ArrayList) jceInputStream.read(cache_site_info, 1, false);
    }

    /**
     * Example: logo "x" with a null site_info writes only tag 0, while a null logo with a filled
     * list writes only tag 1.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 0);
        }
        ArrayList<TagInfo> arrayList = this.site_info;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
    }


    public RankingSites(String logo, ArrayList<TagInfo> arrayList) {
        this.logo = logo;
        this.site_info = arrayList;
    }

    public String className() {
        return "TvRankingList.RankingSites";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvRankingList.RankingSites";
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ArrayList<TagInfo> getSite_info() {
        return this.site_info;
    }

    public void setSite_info(ArrayList<TagInfo> arrayList) {
        this.site_info = arrayList;
    }

    static {
        // The one-element list tells the stream that tag 1 holds TagInfo objects.
        ArrayList<TagInfo> arrayList = new ArrayList<>();
        cache_site_info = arrayList;
        arrayList.add(new TagInfo());
    }
}
