/*
 * PopUpAgeRangeDisplay is a Jce struct for a pop-up with tip text, a list of AgeRangeInfo entries
 * and a countdown, all at optional tags 0 to 2. writeTo always writes countdown_second and skips
 * tips or the list when null. readFrom decodes the list with cache_infoList as its element-type
 * template.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PopUpAgeRangeDisplay extends JceStruct {

    /**
     * 弹框文案信息
     */
    public String tips = "";
    /**
     * 弹框展示的所有的年龄段
     */
    public ArrayList<AgeRangeInfo> infoList = null;
    /**
     * 弹框倒计时，传 <=0 则不展示
     */
    public int countdown_second = 0;

    public PopUpAgeRangeDisplay() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.tips = _is.readString(0, false);
        this.infoList = (ArrayList) _is.read(cache_infoList, 1, false);
        // A missing tag 2 leaves countdown_second unchanged, 0 on a fresh instance.
        this.countdown_second = _is.read(this.countdown_second, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        String tips = this.tips;
        if (tips != null) {
            os.write(tips, 0);
        }
        ArrayList<AgeRangeInfo> infoList = this.infoList;
        if (infoList != null) {
            os.write(infoList, 1);
        }
        os.write(this.countdown_second, 2);
    }

    static {
        // The single blank AgeRangeInfo tells the stream the element type of the list at tag 1; it
        // serves only as a type template.
        cache_infoList = new ArrayList<>();
        AgeRangeInfo ageRangeInfo = new AgeRangeInfo();
        PopUpAgeRangeDisplay.cache_infoList.add(ageRangeInfo);
    }

    static ArrayList<AgeRangeInfo> cache_infoList;
    private static final long serialVersionUID = 0;
}
