/*
 * Response envelope for a ranking page: an OttHead at tag 0 and an optional RankingPage at tag 1,
 * with getters, setters and field-by-field equality. Decoding RankingPage in turn reaches
 * RankingSites, RankingList and TagInfo through their static prototypes. Unlike the list-page
 * classes, tags here start at 0.
 */
package com.lanvenex.video.data.jce.tvRankingList;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetRankingPageRspV2 extends JceStruct implements Cloneable {

    static OttHead cache_result;
    static RankingPage cache_data;
    public OttHead result = null;
    public RankingPage data = null;

    public GetRankingPageRspV2() {

    }

    /**
     * Compares result and then data through JceUtil.equals; a null argument gives false.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        GetRankingPageRspV2 getRankingPageRspV2 = (GetRankingPageRspV2) o;
        if (!JceUtil.equals(this.result, getRankingPageRspV2.result) || !JceUtil.equals(this.data, getRankingPageRspV2.data)) {
            return false;
        }
        return true;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so input without a result header fails to decode.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (RankingPage) jceInputStream.read(cache_data, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        RankingPage rankingPage = this.data;
        if (rankingPage != null) {
            jceOutputStream.write(rankingPage, 1);
        }
    }


    public GetRankingPageRspV2(OttHead ottHead, RankingPage rankingPage) {
        this.result = ottHead;
        this.data = rankingPage;
    }

    /**
     * Both name methods return constant strings that do not depend on field values.
     */
    public String className() {
        return "TvRankingList.GetRankingPageRspV2";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvRankingList.GetRankingPageRspV2";
    }

    public OttHead getResult() {
        return this.result;
    }

    public void setResult(OttHead ottHead) {
        this.result = ottHead;
    }

    public RankingPage getData() {
        return this.data;
    }

    public void setData(RankingPage rankingPage) {
        this.data = rankingPage;
    }

    static {
        cache_result = new OttHead();
        cache_data = new RankingPage();
    }
}
