/*
 * One row of a detailed score: a title and left and right goal strings, each paired with an int
 * weight, carried as JCE tags 1 to 6.
 */
package com.lanvenex.video.data.jce.updateMatchState;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Score extends JceStruct {

    // 比分的头
    public String strTitle = "";

    // 比分头的相对位置
    public int iTitleWeight = 0;

    // 左边的比分
    public String strLeftGoal = "";

    // 左边分数的比重
    public int iLeftWight = 0;

    // 右边的比分
    public String strRightGoal = "";

    // 右边分数的比重
    public int iRightWeight = 0;

    public Score() {
    }

    public Score(String strTitle, int iTitleWeight, String strLeftGoal, int iLeftWight, String strRightGoal, int iRightWeight) {
        this.strTitle = strTitle;
        this.iTitleWeight = iTitleWeight;
        this.strLeftGoal = strLeftGoal;
        this.iLeftWight = iLeftWight;
        this.strRightGoal = strRightGoal;
        this.iRightWeight = iRightWeight;
    }

    /**
     * Tags alternate: 1, 3 and 5 are strings and 2, 4 and 6 are their weights, and writeTo must
     * use the same numbers. Every tag is optional, and a missing int tag keeps the field's current
     * value.
     */
    public void readFrom(JceInputStream _is) {
        this.strTitle = _is.readString(1, false);
        this.iTitleWeight = _is.read(this.iTitleWeight, 2, false);
        this.strLeftGoal = _is.readString(3, false);
        this.iLeftWight = _is.read(this.iLeftWight, 4, false);
        this.strRightGoal = _is.readString(5, false);
        this.iRightWeight = _is.read(this.iRightWeight, 6, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (this.strTitle != null) {
            _os.write(this.strTitle, 1);
        }
        // Weights are primitives and are always written, even when 0, while a null string is
        // skipped.
        _os.write(this.iTitleWeight, 2);
        if (this.strLeftGoal != null) {
            _os.write(this.strLeftGoal, 3);
        }
        _os.write(this.iLeftWight, 4);
        if (this.strRightGoal != null) {
            _os.write(this.strRightGoal, 5);
        }
        _os.write(this.iRightWeight, 6);
    }

    private static final long serialVersionUID = 0;
}
