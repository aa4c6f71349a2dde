/*
 * Carries the payment details attached to a list as a JCE struct, with tags 0 through 8 bound to
 * its nine fields. writeTo emits them in tag order and readFrom reads them back as optional tags.
 * The two lists of PayButton and PromptText structs are decoded through shared one-element cache_
 * lists that tell the stream each element type. ListInfo nests an instance of this type at its tag
 * 11.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ListPayInfo extends JceStruct implements Cloneable {

    /**
     * The three ints always reach the wire, even at 0; the strings reach it unless set to null,
     * and the two lists start null and are omitted until assigned.
     */
    public int iPayStatus = 0;
    public int iVipId = 0;
    public String sListTitle = "";
    public String sDescription = "";
    public String sPayTips = "";
    public String sPayTipsHighlight = "";
    public int iPayChannelBkg = 0;
    public ArrayList<PayButton> vecButtons = null;
    public ArrayList<PromptText> vecPromptTexts = null;

    public ListPayInfo() {
    }

    /**
     * Keeps the caller's lists by reference, so later changes to them show up in what writeTo
     * emits.
     */
    public ListPayInfo(int iPayStatus, int iVipId, String sListTitle, String sDescription, String sPayTips, String sPayTipsHighlight, int iPayChannelBkg, ArrayList<PayButton> vecButtons, ArrayList<PromptText> vecPromptTexts) {
        this.iPayStatus = iPayStatus;
        this.iVipId = iVipId;
        this.sListTitle = sListTitle;
        this.sDescription = sDescription;
        this.sPayTips = sPayTips;
        this.sPayTipsHighlight = sPayTipsHighlight;
        this.iPayChannelBkg = iPayChannelBkg;
        this.vecButtons = vecButtons;
        this.vecPromptTexts = vecPromptTexts;
    }

    /**
     * Returns false for null; otherwise casts o to ListPayInfo and requires all nine fields to
     * match through JceUtil.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o) return false;
        ListPayInfo that = (ListPayInfo) o;
        return (JceUtil.equals(this.iPayStatus, that.iPayStatus))
                && (JceUtil.equals(this.iVipId, that.iVipId))
                && (JceUtil.equals(this.sListTitle, that.sListTitle))
                && (JceUtil.equals(this.sDescription, that.sDescription))
                && (JceUtil.equals(this.sPayTips, that.sPayTips))
                && (JceUtil.equals(this.sPayTipsHighlight, that.sPayTipsHighlight))
                && (JceUtil.equals(this.iPayChannelBkg, that.iPayChannelBkg))
                && (JceUtil.equals(this.vecButtons, that.vecButtons))
                && (JceUtil.equals(this.vecPromptTexts, that.vecPromptTexts));
    }

    public void setIPayStatus(int iPayStatus) {
        this.iPayStatus = iPayStatus;
    }

    public int getIPayStatus() {
        return iPayStatus;
    }

    public void setIVipId(int iVipId) {
        this.iVipId = iVipId;
    }

    public int getIVipId() {
        return iVipId;
    }

    public void setSListTitle(String sListTitle) {
        this.sListTitle = sListTitle;
    }

    public String getSListTitle() {
        return sListTitle;
    }

    public void setSDescription(String sDescription) {
        this.sDescription = sDescription;
    }

    public String getSDescription() {
        return sDescription;
    }

    public void setSPayTips(String sPayTips) {
        this.sPayTips = sPayTips;
    }

    public String getSPayTips() {
        return sPayTips;
    }

    public void setSPayTipsHighlight(String sPayTipsHighlight) {
        this.sPayTipsHighlight = sPayTipsHighlight;
    }

    public String getSPayTipsHighlight() {
        return sPayTipsHighlight;
    }

    public void setIPayChannelBkg(int iPayChannelBkg) {
        this.iPayChannelBkg = iPayChannelBkg;
    }

    public int getIPayChannelBkg() {
        return iPayChannelBkg;
    }

    public void setVecButtons(ArrayList<PayButton> vecButtons) {
        this.vecButtons = vecButtons;
    }

    public ArrayList<PayButton> getVecButtons() {
        return vecButtons;
    }

    public void setVecPromptTexts(ArrayList<PromptText> vecPromptTexts) {
        this.vecPromptTexts = vecPromptTexts;
    }

    public ArrayList<PromptText> getVecPromptTexts() {
        return vecPromptTexts;
    }

    /**
     * Tags here start at 0, unlike ListInfo. Example: with vecButtons null and vecPromptTexts
     * holding two items, tags 0 to 6 are written, tag 7 is absent and tag 8 carries a two-element
     * list.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iPayStatus, 0);
        _os.write(iVipId, 1);
        if (sListTitle != null) {
            _os.write(sListTitle, 2);
        }
        if (sDescription != null) {
            _os.write(sDescription, 3);
        }
        if (sPayTips != null) {
            _os.write(sPayTips, 4);
        }
        if (sPayTipsHighlight != null) {
            _os.write(sPayTipsHighlight, 5);
        }
        _os.write(iPayChannelBkg, 6);
        if (vecButtons != null) {
            _os.write(vecButtons, 7);
        }
        if (vecPromptTexts != null) {
            _os.write(vecPromptTexts, 8);
        }
    }

    /**
     * Int fields keep their current value when their tag is missing, because that value is passed
     * as the default; the strings and lists take whatever the stream returns for an absent tag.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.iPayStatus = _is.read(iPayStatus, 0, false);
        this.iVipId = _is.read(iVipId, 1, false);
        this.sListTitle = _is.readString(2, false);
        this.sDescription = _is.readString(3, false);
        this.sPayTips = _is.readString(4, false);
        this.sPayTipsHighlight = _is.readString(5, false);
        this.iPayChannelBkg = _is.read(iPayChannelBkg, 6, false);
        // The one-element cache list tells the stream which element type to decode; the unchecked
        // cast restores the generic type.
        this.vecButtons = (ArrayList<PayButton>) _is.read(cache_vecButtons, 7, false);
        this.vecPromptTexts = (ArrayList<PromptText>) _is.read(cache_vecPromptTexts, 8, false);
    }

    /**
     * Returns the bare struct name, without the TvChannelList prefix that ListInfo and MenuInfo
     * use; fullClassName returns the same string.
     */
    public String className() {
        return "ListPayInfo";
    }

    public String fullClassName() {
        return className();
    }

    /**
     * Each list template holds one default element because an empty list would give the reader no
     * element to take the type from.
     */
    static ArrayList<PayButton> cache_vecButtons = new ArrayList<PayButton>();
    static {
        PayButton button = new PayButton();
        cache_vecButtons.add(button);
    }
    static ArrayList<PromptText> cache_vecPromptTexts = new ArrayList<PromptText>();
    static {
        PromptText text = new PromptText();
        cache_vecPromptTexts.add(text);
    }
}
