/*
 * Holds one panel's display data: a login button, icon strings, tips, a picture, asset buttons, a
 * pay button, a title and two int states. It serializes them as JCE tags 0 to 8. Unlike the other
 * structs here, every tag is optional: writeTo leaves out any object field that is null, and
 * readFrom accepts a stream missing any tag. The static cache_ templates give readFrom the types
 * to build, and display, displaySimple and equals walk the same nine fields in tag order.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class NbaVipPanel extends JceStruct implements Cloneable {
    // Template values used by JceInputStream to infer the types when reading
    static ArrayList<VipPanelButton> cache_assetButtons;
    static VipPanelButton cache_loginButton;
    static VipPanelButton cache_payButton;
    /**
     * The icon template is a list with one empty string, which is enough to mark the elements as
     * strings.
     */
    static ArrayList<String> cache_vipIcons;
    public ArrayList<VipPanelButton> assetButtons = null;
    public VipPanelButton loginButton = null;
    /**
     * nbaState and snbaState are plain ints, so they can never be absent and writeTo writes both
     * on every call.
     */
    public int nbaState = 0;
    public String panelTitle = "";
    public VipPanelButton payButton = null;
    public String privilegePic = "";
    public int snbaState = 0;
    public String tips = "";
    public ArrayList<String> vipIcons = null;

    static {
        cache_loginButton = new VipPanelButton();
        cache_vipIcons = new ArrayList<>();
        cache_vipIcons.add("");
        cache_assetButtons = new ArrayList<>();
        cache_assetButtons.add(new VipPanelButton());
        cache_payButton = new VipPanelButton();
    }

    public NbaVipPanel() {
    }

    /**
     * Parameter order follows tag order, from loginButton at 0 through snbaState at 8, not the
     * order the fields are declared in.
     */
    public NbaVipPanel(VipPanelButton loginButton, ArrayList<String> vipIcons, String tips, String privilegePic, ArrayList<VipPanelButton> assetButtons, VipPanelButton payButton, String panelTitle, int nbaState, int snbaState) {
        this.loginButton = loginButton;
        this.vipIcons = vipIcons;
        this.tips = tips;
        this.privilegePic = privilegePic;
        this.assetButtons = assetButtons;
        this.payButton = payButton;
        this.panelTitle = panelTitle;
        this.nbaState = nbaState;
        this.snbaState = snbaState;
    }

    /**
     * Shallow copy through Object.clone; the buttons and lists are shared with the original.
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
        jceDisplayer.display(this.loginButton, "loginButton");
        jceDisplayer.display(this.vipIcons, "vipIcons");
        jceDisplayer.display(this.tips, "tips");
        jceDisplayer.display(this.privilegePic, "privilegePic");
        jceDisplayer.display(this.assetButtons, "assetButtons");
        jceDisplayer.display(this.payButton, "payButton");
        jceDisplayer.display(this.panelTitle, "panelTitle");
        jceDisplayer.display(this.nbaState, "nbaState");
        jceDisplayer.display(this.snbaState, "snbaState");
    }

    /**
     * Only the final snbaState call passes false, which leaves no separator after the last value.
     */
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.loginButton, true);
        jceDisplayer.displaySimple(this.vipIcons, true);
        jceDisplayer.displaySimple(this.tips, true);
        jceDisplayer.displaySimple(this.privilegePic, true);
        jceDisplayer.displaySimple(this.assetButtons, true);
        jceDisplayer.displaySimple(this.payButton, true);
        jceDisplayer.displaySimple(this.panelTitle, true);
        jceDisplayer.displaySimple(this.nbaState, true);
        jceDisplayer.displaySimple(this.snbaState, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        NbaVipPanel nbaVipPanel = (NbaVipPanel) o;
        // Checks the nine fields in tag order and returns false at the first mismatch.
        return JceUtil.equals(this.loginButton, nbaVipPanel.loginButton) && JceUtil.equals(this.vipIcons, nbaVipPanel.vipIcons) && JceUtil.equals(this.tips, nbaVipPanel.tips) && JceUtil.equals(this.privilegePic, nbaVipPanel.privilegePic) && JceUtil.equals(this.assetButtons, nbaVipPanel.assetButtons) && JceUtil.equals(this.payButton, nbaVipPanel.payButton) && JceUtil.equals(this.panelTitle, nbaVipPanel.panelTitle) && JceUtil.equals(this.nbaState, nbaVipPanel.nbaState) && JceUtil.equals(this.snbaState, nbaVipPanel.snbaState);
    }

    public String fullClassName() {
        return "NbaVipPanel";
    }

    public ArrayList<VipPanelButton> getAssetButtons() {
        return this.assetButtons;
    }

    public VipPanelButton getLoginButton() {
        return this.loginButton;
    }

    public int getNbaState() {
        return this.nbaState;
    }

    public String getPanelTitle() {
        return this.panelTitle;
    }

    public VipPanelButton getPayButton() {
        return this.payButton;
    }

    public String getPrivilegePic() {
        return this.privilegePic;
    }

    public int getSnbaState() {
        return this.snbaState;
    }

    public String getTips() {
        return this.tips;
    }

    public ArrayList<String> getVipIcons() {
        return this.vipIcons;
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
        return "NbaVipPanel";
    }

    /**
     * Every read passes false for required, so an absent tag does not throw. Object fields take
     * whatever the stream returns for a missing tag instead of keeping their initial defaults.
     */
    public void readFrom(JceInputStream jceInputStream) {
        // The nested buttons at tags 0 and 5 are decoded through VipPanelButton's own readFrom,
        // starting from the static templates.
        this.loginButton = (VipPanelButton) jceInputStream.read(cache_loginButton, 0, false);
        this.vipIcons = (ArrayList) jceInputStream.read(cache_vipIcons, 1, false);
        this.tips = jceInputStream.readString(2, false);
        this.privilegePic = jceInputStream.readString(3, false);
        this.assetButtons = (ArrayList) jceInputStream.read(cache_assetButtons, 4, false);
        this.payButton = (VipPanelButton) jceInputStream.read(cache_payButton, 5, false);
        this.panelTitle = jceInputStream.readString(6, false);
        // The current value is passed in as the default, so if tag 7 is absent nbaState keeps what
        // it held before readFrom, 0 on a fresh instance. The same holds for snbaState at tag 8.
        this.nbaState = jceInputStream.read(this.nbaState, 7, false);
        this.snbaState = jceInputStream.read(this.snbaState, 8, false);
    }

    public void setAssetButtons(ArrayList<VipPanelButton> assetButtons) {
        this.assetButtons = assetButtons;
    }

    public void setLoginButton(VipPanelButton loginButton) {
        this.loginButton = loginButton;
    }

    public void setNbaState(int nbaState) {
        this.nbaState = nbaState;
    }

    public void setPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
    }

    public void setPayButton(VipPanelButton payButton) {
        this.payButton = payButton;
    }

    public void setPrivilegePic(String privilegePic) {
        this.privilegePic = privilegePic;
    }

    public void setSnbaState(int snbaState) {
        this.snbaState = snbaState;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setVipIcons(ArrayList<String> vipIcons) {
        this.vipIcons = vipIcons;
    }

    /**
     * The null checks let a partly filled panel be written. For example, a default-constructed
     * instance writes tags 2, 3 and 6 as empty strings and tags 7 and 8 as 0. It skips tags 0, 1,
     * 4 and 5 because those fields start as null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.loginButton != null) {
            jceOutputStream.write(this.loginButton, 0);
        }
        if (this.vipIcons != null) {
            jceOutputStream.write(this.vipIcons, 1);
        }
        if (this.tips != null) {
            jceOutputStream.write(this.tips, 2);
        }
        if (this.privilegePic != null) {
            jceOutputStream.write(this.privilegePic, 3);
        }
        if (this.assetButtons != null) {
            jceOutputStream.write(this.assetButtons, 4);
        }
        if (this.payButton != null) {
            jceOutputStream.write(this.payButton, 5);
        }
        if (this.panelTitle != null) {
            jceOutputStream.write(this.panelTitle, 6);
        }
        jceOutputStream.write(this.nbaState, 7);
        jceOutputStream.write(this.snbaState, 8);
    }
}
