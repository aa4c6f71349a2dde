/*
 * Holds an extended panel payload of an avatar, a background image string, login buttons, a
 * PanelCard list and asset buttons, and reads or writes it as JCE tags 0 to 4. Only the
 * serialization methods are defined, and callers reach the data through the public fields.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Wire layout: avatarPanel 0, backgroundImage 1, loginButtons 2, panelCards 3, assetButtons 4, all
 * required. Tag 1 is a string here but a list in CyneZo, so bytes from one class do not decode
 * as the other.
 */
public final class CyneZoV2 extends JceStruct {
    // Template values used by JceInputStream to infer the types when reading
    static AvatarPanel cache_avatarPanel = new AvatarPanel();
    static ArrayList<VipPanelButton> cache_assetButtons;
    static ArrayList<VipPanelButton> cache_loginButtons;
    /**
     * The single PanelCard sample lets the stream build PanelCard elements for tag 3, and each
     * card then decodes its own nested buttons.
     */
    static ArrayList<PanelCard> cache_panelCards;
    public AvatarPanel avatarPanel = null;
    public ArrayList<VipPanelButton> assetButtons = null;
    /**
     * Starts as an empty string rather than null, so a default-constructed instance still has a
     * value to write at required tag 1.
     */
    public String backgroundImage = "";
    public ArrayList<VipPanelButton> loginButtons = null;
    public ArrayList<PanelCard> panelCards = null;
    private static final long serialVersionUID = 0;

    static {
        cache_loginButtons = new ArrayList<>();
        cache_loginButtons.add(new VipPanelButton());
        cache_panelCards = new ArrayList<>();
        cache_panelCards.add(new PanelCard());
        cache_assetButtons = new ArrayList<>();
        cache_assetButtons.add(new VipPanelButton());
    }

    /**
     * Keeps the passed strings and lists by reference; no copy is made.
     */
    public CyneZoV2(AvatarPanel avatarPanel, String backgroundImage, ArrayList<VipPanelButton> loginButtons, ArrayList<PanelCard> panelCards, ArrayList<VipPanelButton> assetButtons) {
        this.avatarPanel = avatarPanel;
        this.backgroundImage = backgroundImage;
        this.loginButtons = loginButtons;
        this.panelCards = panelCards;
        this.assetButtons = assetButtons;
    }

    /**
     * All five reads are required, matching writeTo, which writes every field without a null
     * check.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.avatarPanel = (AvatarPanel) jceInputStream.read(cache_avatarPanel, 0, true);
        this.backgroundImage = jceInputStream.readString(1, true);
        this.loginButtons = (ArrayList) jceInputStream.read(cache_loginButtons, 2, true);
        this.panelCards = (ArrayList) jceInputStream.read(cache_panelCards, 3, true);
        this.assetButtons = (ArrayList) jceInputStream.read(cache_assetButtons, 4, true);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.avatarPanel, 0);
        jceOutputStream.write(this.backgroundImage, 1);
        jceOutputStream.write(this.loginButtons, 2);
        jceOutputStream.write(this.panelCards, 3);
        jceOutputStream.write(this.assetButtons, 4);
    }

    public CyneZoV2() {
    }
}
