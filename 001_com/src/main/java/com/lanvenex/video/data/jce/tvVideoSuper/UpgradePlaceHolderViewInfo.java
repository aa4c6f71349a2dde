/*
 * Carries a sub-type integer, a place ID and a button text, serialized as JCE tags 0, 1 and 2. It
 * also supplies clone, display, equality and accessor methods. readFrom and writeTo use the same
 * tag order, and display and displaySimple print the three fields in that order too, with display
 * using the field names as labels.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UpgradePlaceHolderViewInfo extends JceStruct implements Cloneable {

    static int cache_subType = 0;
    private static final long serialVersionUID = 0L;

    public int subType = 0;
    public String ButtonText = "";
    public String PlaceID = "";

    public UpgradePlaceHolderViewInfo() {
    }

    /**
     * The parameter order (subType, placeID, buttonText) matches tag order 0 to 2, not the field
     * declaration order.
     */
    public UpgradePlaceHolderViewInfo(int subType, String placeID, String buttonText) {
        this.subType = subType;
        this.PlaceID = placeID;
        this.ButtonText = buttonText;
    }

    public String className() {
        return "TvVideoSuper.UpgradePlaceHolderViewInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.tvVideoSuper.UpgradePlaceHolderViewInfo";
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // All tags are optional; subType keeps its current value when tag 0 is absent.
        this.subType = jceInputStream.read(this.subType, 0, false);
        this.PlaceID = jceInputStream.readString(1, false);
        this.ButtonText = jceInputStream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // subType is always written, but each string is written only when non-null, so a null
        // PlaceID produces no tag 1.
        jceOutputStream.write(this.subType, 0);
        String placeID = this.PlaceID;
        if (placeID != null) {
            jceOutputStream.write(placeID, 1);
        }
        String buttonText = this.ButtonText;
        if (buttonText != null) {
            jceOutputStream.write(buttonText, 2);
        }
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return obj;
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer displayer = new JceDisplayer(sb, i);
        displayer.display(this.subType, "subType");
        displayer.display(this.PlaceID, "PlaceID");
        displayer.display(this.ButtonText, "ButtonText");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        // The flag is true for every field except the last, so the final value is not followed by
        // a separator.
        JceDisplayer displayer = new JceDisplayer(sb, i);
        displayer.displaySimple(this.subType, true);
        displayer.displaySimple(this.PlaceID, true);
        displayer.displaySimple(this.ButtonText, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        UpgradePlaceHolderViewInfo info = (UpgradePlaceHolderViewInfo) obj;
        return JceUtil.equals(this.subType, info.subType) && JceUtil.equals(this.PlaceID, info.PlaceID) && JceUtil.equals(this.ButtonText, info.ButtonText);
    }

    public String getButtonText() {
        return this.ButtonText;
    }

    public String getPlaceID() {
        return this.PlaceID;
    }

    public int getSubType() {
        return this.subType;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setButtonText(String buttonText) {
        this.ButtonText = buttonText;
    }

    public void setPlaceID(String placeID) {
        this.PlaceID = placeID;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
