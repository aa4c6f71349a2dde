/*
 * JCE struct for one row of the score table: a first-row flag, a team logo and name, a weight flag
 * and a list of score cells, written and read under tags 1 to 5 in that order.
 */
package com.tencent.qqlivetv.arch.viewmodels.sportmatch.score;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class MatchScoreRowItemInfo extends JceStruct {

    /**
     * A one-element prototype list, filled in the static block, that tells the JCE reader the
     * element type when it reads tag 5.
     */
    static ArrayList<MatchUnitScoreInfo> cache_scoreInfoList = new ArrayList<>();

    public int mIsFirstRow; // 1代表第一行 0代表非第一行
    public String mTeamLogo;
    public String mTeamName;
    public ArrayList<MatchUnitScoreInfo> mScoreInfoList;
    public int mIsWeight; // 0不带权重 1带权重

    public MatchScoreRowItemInfo() {
        // Both strings default to "" so a fresh row writes no null strings.
        this.mTeamLogo = "";
        this.mTeamName = "";
    }

    static {
        MatchUnitScoreInfo info = new MatchUnitScoreInfo();
        cache_scoreInfoList.add(info);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.mIsFirstRow = jceInputStream.read(this.mIsFirstRow, 1, false);
        this.mTeamLogo = jceInputStream.readString(2, false);
        this.mTeamName = jceInputStream.readString(3, false);
        this.mIsWeight = jceInputStream.read(this.mIsWeight, 4, false);
        this.mScoreInfoList = (ArrayList)jceInputStream.read(cache_scoreInfoList, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.mIsFirstRow, 1);
        jceOutputStream.write(this.mTeamLogo, 2);
        jceOutputStream.write(this.mTeamName, 3);
        jceOutputStream.write(this.mIsWeight, 4);
        // A null cell list is left out of the output.
        if (this.mScoreInfoList != null) {
            jceOutputStream.write(this.mScoreInfoList, 5);
        }
    }
}
