/*
 * Carries a buy button as a title, an int show flag and a jump-target string, under JCE tags 1 to
 * 3 with no tag 0. All three are optional on read, and MatchSchedulePage holds one at tag 14.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NewBuyButton extends JceStruct {

    private static final long serialVersionUID = 0;
    public String strTitle = "";
    public int iIsShowNewBuy = 0;
    public String strBuyJumpH5 = "";

    public NewBuyButton() {
    }

    public NewBuyButton(String strTitle, int iIsShowNewBuy, String strBuyJumpH5) {
        this.strTitle = strTitle;
        this.iIsShowNewBuy = iIsShowNewBuy;
        this.strBuyJumpH5 = strBuyJumpH5;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.strTitle = stream.readString(1, false);
        this.iIsShowNewBuy = stream.read(this.iIsShowNewBuy, 2, false);
        this.strBuyJumpH5 = stream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // The strings are skipped when null and the int at tag 2 is always written, keeping the
        // tag layout that readFrom expects.
        String strTitle = this.strTitle;
        if (strTitle != null) {
            stream.write(strTitle, 1);
        }
        stream.write(this.iIsShowNewBuy, 2);
        String strBuyJumpH5 = this.strBuyJumpH5;
        if (strBuyJumpH5 != null) {
            stream.write(strBuyJumpH5, 3);
        }
    }
}
