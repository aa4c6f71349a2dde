/*
 * Holds one ranking module as a title, a row count and a list of ItemInfo rows, serialized as JCE
 * tags 0, 1 and 2, all optional on read. The count travels as its own field and is never derived
 * from the list, so nothing here keeps iModuleRowNum equal to vecModuleRow's size.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchRankModule extends JceStruct {

    static ArrayList<ItemInfo> cache_vecModuleRow = new ArrayList<>();
    private static final long serialVersionUID = 0;
    public String strModuleTitle = "";
    public int iModuleRowNum = 0;
    public ArrayList<ItemInfo> vecModuleRow = null;

    static {
        // The sample list holds one ItemInfo so that stream.read can tell the element type of the
        // list at tag 2.
        cache_vecModuleRow.add(new ItemInfo());
    }

    public MatchRankModule() {
    }

    public MatchRankModule(String strModuleTitle, int iModuleRowNum, ArrayList<ItemInfo> vecModuleRow) {
        this.strModuleTitle = strModuleTitle;
        this.iModuleRowNum = iModuleRowNum;
        this.vecModuleRow = vecModuleRow;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.strModuleTitle = stream.readString(0, false);
        // The current value is passed in as the fallback kept when tag 1 is absent, so a missing
        // count leaves 0 on a freshly built object.
        this.iModuleRowNum = stream.read(this.iModuleRowNum, 1, false);
        this.vecModuleRow = (ArrayList) stream.read(cache_vecModuleRow, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        String strModuleTitle = this.strModuleTitle;
        if (strModuleTitle != null) {
            stream.write(strModuleTitle, 0);
        }
        // The int is always written, even when 0, while the title and the list are written only
        // when non-null.
        stream.write(this.iModuleRowNum, 1);
        ArrayList<ItemInfo> vecModuleRow = this.vecModuleRow;
        if (vecModuleRow != null) {
            stream.write(vecModuleRow, 2);
        }
    }
}
