/*
 * Holds one panel payload of an AvatarPanel and three VipPanelButton lists, and converts it to and
 * from the JCE tagged binary form. writeTo emits the four fields as tags 0 to 3, and readFrom
 * reads the same tags back as required. The static cache_ templates tell the stream which types to
 * build while reading. display and displaySimple render the same four fields in tag order for
 * debugging, and equals compares them one by one.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CyneZo extends JceStruct implements Cloneable {
    // Template values used by JceInputStream to infer the types when reading
    static AvatarPanel cache_avatarPanel;
    /**
     * Each list template holds a single sample VipPanelButton, which is what the stream copies the
     * element type from when it builds the list for that tag.
     */
    static ArrayList<VipPanelButton> cache_assetButtons;
    static ArrayList<VipPanelButton> cache_loginButtons;
    static ArrayList<VipPanelButton> cache_vipButtons;
    public AvatarPanel avatarPanel = null;
    public ArrayList<VipPanelButton> loginButtons = null;
    public ArrayList<VipPanelButton> vipButtons = null;
    public ArrayList<VipPanelButton> assetButtons = null;

    static {
        cache_avatarPanel = new AvatarPanel();
        cache_loginButtons = new ArrayList<>();
        cache_loginButtons.add(new VipPanelButton());
        cache_vipButtons = new ArrayList<>();
        cache_vipButtons.add(new VipPanelButton());
        cache_assetButtons = new ArrayList<>();
        cache_assetButtons.add(new VipPanelButton());
    }

    public CyneZo() {
    }

    /**
     * Stores the given references as they are, without copying, so later changes to the caller's
     * lists show up in this object and in what writeTo emits.
     */
    public CyneZo(AvatarPanel avatarPanel, ArrayList<VipPanelButton> loginButtons, ArrayList<VipPanelButton> vipButtons, ArrayList<VipPanelButton> assetButtons) {
        this.avatarPanel = avatarPanel;
        this.loginButtons = loginButtons;
        this.vipButtons = vipButtons;
        this.assetButtons = assetButtons;
    }

    /**
     * Object.clone makes a shallow copy: the clone shares avatarPanel and the three lists with the
     * original, so adding a button to a list through one changes both.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.avatarPanel, "avatarPanel");
        jceDisplayer.display(this.loginButtons, "loginButtons");
        jceDisplayer.display(this.vipButtons, "vipButtons");
        jceDisplayer.display(this.assetButtons, "assetButtons");
    }

    /**
     * Passes true for every field except assetButtons, the last, so separators are written between
     * the four values but not after them.
     */
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.avatarPanel, true);
        jceDisplayer.displaySimple(this.loginButtons, true);
        jceDisplayer.displaySimple(this.vipButtons, true);
        jceDisplayer.displaySimple(this.assetButtons, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        CyneZo cyneZo = (CyneZo) o;
        // Compares in tag order and stops at the first field that differs.
        return JceUtil.equals(this.avatarPanel, cyneZo.avatarPanel) && JceUtil.equals(this.loginButtons, cyneZo.loginButtons) && JceUtil.equals(this.vipButtons, cyneZo.vipButtons) && JceUtil.equals(this.assetButtons, cyneZo.assetButtons);
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.CyneZo";
    }

    public ArrayList<VipPanelButton> getAssetButtons() {
        return this.assetButtons;
    }

    public AvatarPanel getAvatarPanel() {
        return this.avatarPanel;
    }

    public ArrayList<VipPanelButton> getLoginButtons() {
        return this.loginButtons;
    }

    public ArrayList<VipPanelButton> getVipButtons() {
        return this.vipButtons;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String className() {
        return "VipPannelInfo.CyneZo";
    }

    public void readFrom(JceInputStream jceInputStream) {
        // All four reads are required, so a stream missing any of tags 0 to 3 fails to decode
        // instead of leaving that field null.
        this.avatarPanel = (AvatarPanel) jceInputStream.read(cache_avatarPanel, 0, true);
        this.loginButtons = (ArrayList) jceInputStream.read(cache_loginButtons, 1, true);
        this.vipButtons = (ArrayList) jceInputStream.read(cache_vipButtons, 2, true);
        this.assetButtons = (ArrayList) jceInputStream.read(cache_assetButtons, 3, true);
    }

    public void setAssetButtons(ArrayList<VipPanelButton> assetButtons) {
        this.assetButtons = assetButtons;
    }

    public void setAvatarPanel(AvatarPanel avatarPanel) {
        this.avatarPanel = avatarPanel;
    }

    public void setLoginButtons(ArrayList<VipPanelButton> loginButtons) {
        this.loginButtons = loginButtons;
    }

    public void setVipButtons(ArrayList<VipPanelButton> vipButtons) {
        this.vipButtons = vipButtons;
    }

    /**
     * These tag numbers are the contract with readFrom: changing one on either side alone makes
     * the required read of that tag fail.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.avatarPanel, 0);
        jceOutputStream.write(this.loginButtons, 1);
        jceOutputStream.write(this.vipButtons, 2);
        jceOutputStream.write(this.assetButtons, 3);
    }
}
