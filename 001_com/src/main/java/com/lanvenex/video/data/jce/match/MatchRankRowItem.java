/*
 * Holds a single cell in a ranking row: display text, a logo string and an int logo type, encoded
 * as JCE tags 0 to 2 and all optional on read.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MatchRankRowItem extends JceStruct {

    static int cache_stLogoType;
    private static final long serialVersionUID = 0;
    public String strItemText = "";
    public String strItemLogo = "";
    public int stLogoType = 0;

    public MatchRankRowItem() {
    }

    public MatchRankRowItem(String strItemText, String strItemLogo, int stLogoType) {
        this.strItemText = strItemText;
        this.strItemLogo = strItemLogo;
        this.stLogoType = stLogoType;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.strItemText = stream.readString(0, false);
        this.strItemLogo = stream.readString(1, false);
        // The current value serves as the fallback when tag 2 is missing, so a freshly built
        // object keeps 0.
        this.stLogoType = stream.read(this.stLogoType, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // The strings are written only when non-null, while the int at tag 2 is always written.
        String strItemText = this.strItemText;
        if (strItemText != null) {
            stream.write(strItemText, 0);
        }
        String strItemLogo = this.strItemLogo;
        if (strItemLogo != null) {
            stream.write(strItemLogo, 1);
        }
        stream.write(this.stLogoType, 2);
    }
}
