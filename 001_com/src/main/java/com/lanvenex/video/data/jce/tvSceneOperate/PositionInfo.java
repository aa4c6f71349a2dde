/*
 * Holds a row and column pair as a JCE struct, writing row at tag 0 and column at tag 1. Both are
 * optional when reading, so a stream missing either tag leaves that field at its current value,
 * which is 0 on a fresh instance. SceneOperateLevelPos embeds it as its optional position.
 */
package com.lanvenex.video.data.jce.tvSceneOperate;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PositionInfo extends JceStruct implements Cloneable {
    public int column = 0;
    public int row = 0;

    public PositionInfo() {
    }

    public PositionInfo(int row2, int column2) {
        this.row = row2;
        this.column = column2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.row, 0);
        os.write(this.column, 1);
    }

    public void readFrom(JceInputStream is) {
        // With the required flag false, a missing tag returns the passed-in value; for example, a
        // stream holding only tag 1 with value 3 gives row 0 and column 3 on a fresh instance.
        this.row = is.read(this.row, 0, false);
        this.column = is.read(this.column, 1, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer disp = new JceDisplayer(sb, l);
        disp.display(this.row, "row");
        disp.display(this.column, "column");
    }

    public void displaySimple(StringBuilder sb, int l) {
        JceDisplayer ds = new JceDisplayer(sb, l);
        // Prints row then column without labels; only the last call passes false.
        ds.displaySimple(this.row, true);
        ds.displaySimple(this.column, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PositionInfo t = (PositionInfo) o;
        if (!JceUtil.equals(this.row, t.row) || !JceUtil.equals(this.column, t.column)) {
            return false;
        }
        return true;
    }

    /**
     * Every call returns 0 after printing a stack trace, so equal and unequal positions hash
     * alike.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        try {
            return (PositionInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String className() {
        return "TvSceneOperate.PositionInfo";
    }

    public String fullClassName() {
        return "TvSceneOperate.PositionInfo";
    }

    public int getRow() {
        return this.row;
    }

    public void setRow(int row2) {
        this.row = row2;
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int column2) {
        this.column = column2;
    }
}
