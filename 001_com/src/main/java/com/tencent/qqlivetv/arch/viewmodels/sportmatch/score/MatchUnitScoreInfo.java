/*
 * JCE struct for one cell of the score table: a column title, a score text and a weight, under
 * tags 1 to 3. MatchScoreRowItemInfo holds a list of these per row.
 */
package com.tencent.qqlivetv.arch.viewmodels.sportmatch.score;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class MatchUnitScoreInfo extends JceStruct {

    //标题
    public String mTitle;
    //分数
    public String mScore;
    //权重
    public int mWeight;

    @Override
    public void readFrom(JceInputStream paramJceInputStream) {
        this.mTitle = paramJceInputStream.readString(1, false);
        this.mScore = paramJceInputStream.readString(2, false);
        // The current weight is passed as the default, so a missing tag keeps the existing value.
        this.mWeight = paramJceInputStream.read(this.mWeight, 3, false);
    }

    public String toString() {
        return "{mTitle=" + this.mTitle + ", mScore=" + this.mScore + ", mWeight=" + this.mWeight + "}";
    }

    public void writeTo(JceOutputStream paramJceOutputStream) {
        // A null title or score is skipped.
        if (this.mTitle != null) {
            paramJceOutputStream.write(this.mTitle, 1);
        }
        if (this.mScore != null) {
            paramJceOutputStream.write(this.mScore, 2);
        }
        // The weight is always written, even when it is 0.
        paramJceOutputStream.write(this.mWeight, 3);
    }
}
