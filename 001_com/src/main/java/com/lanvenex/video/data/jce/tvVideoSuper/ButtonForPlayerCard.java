/*
 * Holds a player card's button list, its tips text, a tips-message struct and the index of the
 * default button, and moves them to and from the JCE tagged binary format. readFrom and writeTo
 * use the same tags 0 to 3 in the same order, so any peer that reads or writes this struct must
 * agree on them. Every field is optional on read. display and displaySimple render the same four
 * fields as text, and the static cache objects serve only as type templates for decoding.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ButtonForPlayerCard extends JceStruct implements Cloneable {
    /**
     * Template holding one ItemInfo element, which tells JceInputStream.read the element type of
     * the list at tag 1. It is filled in the static block and does not hold decoded data.
     */
    static ArrayList<ItemInfo> cache_buttonList = new ArrayList<>();
    /**
     * Template passed to read for tag 2 and created in the static block.
     */
    static ButtonTipsMsgList cache_buttonTipsMsgList;
    public String buttonListTips = "";
    public ArrayList<ItemInfo> buttonList = null;
    public ButtonTipsMsgList buttonTipsMsgList = null;
    /**
     * Index into buttonList of the button to preselect. It stays 0 unless set or decoded.
     */
    public int defaultButtonIdx = 0;

    /**
     * Returns the object from Object.clone, which is a shallow copy, so the list and tips struct
     * are shared with the original. Because the class implements Cloneable, the catch is not
     * expected to run.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    static {
        ItemInfo itemInfo = new ItemInfo();
        cache_buttonList.add(itemInfo);
        cache_buttonTipsMsgList = new ButtonTipsMsgList();
    }

    /**
     * Writes each field with its name into sb, indented by level i.
     */
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.buttonListTips, "buttonListTips");
        jceDisplayer.display(this.buttonList, "buttonList");
        jceDisplayer.display(this.buttonTipsMsgList, "buttonTipsMsgList");
        jceDisplayer.display(this.defaultButtonIdx, "defaultButtonIdx");
    }

    /**
     * Writes the fields on one line in declaration order. The flag is true for every field except
     * the last, so a separator follows each field except defaultButtonIdx.
     */
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.buttonListTips, true);
        jceDisplayer.displaySimple(this.buttonList, true);
        jceDisplayer.displaySimple(this.buttonTipsMsgList, true);
        jceDisplayer.displaySimple(this.defaultButtonIdx, false);
    }

    /**
     * Compares the four fields pairwise with JceUtil.equals and stops at the first difference. A
     * null argument gives false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ButtonForPlayerCard buttonForPlayerCard = (ButtonForPlayerCard) obj;
        return JceUtil.equals(this.buttonListTips, buttonForPlayerCard.buttonListTips) && JceUtil.equals(this.buttonList, buttonForPlayerCard.buttonList) && JceUtil.equals(this.buttonTipsMsgList, buttonForPlayerCard.buttonTipsMsgList) && JceUtil.equals(this.defaultButtonIdx, buttonForPlayerCard.defaultButtonIdx);
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Every read passes required=false, so a missing tag does not make decoding fail. For
     * defaultButtonIdx the current value is passed as the default, so a stream without tag 3
     * leaves it unchanged, for example 0 on a new object.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.buttonListTips = jceInputStream.readString(0, false);
        // The cached list only supplies the ItemInfo element type for decoding.
        this.buttonList = (ArrayList) jceInputStream.read(cache_buttonList, 1, false);
        this.buttonTipsMsgList = (ButtonTipsMsgList) jceInputStream.read(cache_buttonTipsMsgList, 2, false);
        this.defaultButtonIdx = jceInputStream.read(this.defaultButtonIdx, 3, false);
    }

    /**
     * A null optional object is skipped, so its tag is absent from the output, which readFrom
     * accepts because it reads every tag as optional. defaultButtonIdx is a primitive and is
     * always written.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        String buttonListTips = this.buttonListTips;
        if (buttonListTips != null) {
            jceOutputStream.write(buttonListTips, 0);
        }
        ArrayList<ItemInfo> buttonList = this.buttonList;
        if (buttonList != null) {
            jceOutputStream.write(buttonList, 1);
        }
        ButtonTipsMsgList buttonTipsMsgList = this.buttonTipsMsgList;
        if (buttonTipsMsgList != null) {
            jceOutputStream.write(buttonTipsMsgList, 2);
        }
        jceOutputStream.write(this.defaultButtonIdx, 3);
    }

    public ButtonForPlayerCard() {
    }

    public ButtonForPlayerCard(String buttonListTips, ArrayList<ItemInfo> buttonList, ButtonTipsMsgList buttonTipsMsgList, int defaultButtonIdx) {
        this.buttonListTips = buttonListTips;
        this.buttonList = buttonList;
        this.buttonTipsMsgList = buttonTipsMsgList;
        this.defaultButtonIdx = defaultButtonIdx;
    }

    /**
     * Short struct name that this JceStruct reports, in module.struct form.
     */
    public String className() {
        return "TvVideoSuper.ButtonForPlayerCard";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.ButtonForPlayerCard";
    }

    public void setButtonListTips(String buttonListTips) {
        this.buttonListTips = buttonListTips;
    }

    public String getButtonListTips() {
        return this.buttonListTips;
    }

    public void setButtonList(ArrayList<ItemInfo> buttonList) {
        this.buttonList = buttonList;
    }

    public ArrayList<ItemInfo> getButtonList() {
        return this.buttonList;
    }

    public void setButtonTipsMsgList(ButtonTipsMsgList buttonTipsMsgList) {
        this.buttonTipsMsgList = buttonTipsMsgList;
    }

    public ButtonTipsMsgList getButtonTipsMsgList() {
        return this.buttonTipsMsgList;
    }

    public void setDefaultButtonIdx(int defaultButtonIdx) {
        this.defaultButtonIdx = defaultButtonIdx;
    }

    public int getDefaultButtonIdx() {
        return this.defaultButtonIdx;
    }
}
