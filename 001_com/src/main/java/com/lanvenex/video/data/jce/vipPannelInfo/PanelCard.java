/*
 * Describes one card of a panel: an int cardType, three title strings, a level icon, a string map
 * and a button list. It reads or writes them as JCE tags 0 to 5 plus tag 10. cardType, title and
 * buttons are required on both sides; the other fields are optional and left out of the output
 * when null.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PanelCard extends JceStruct {
    // Template values used by JceInputStream to infer the types when reading
    static ArrayList<VipPanelButton> cache_buttons;
    /**
     * The map template holds one "" to "" entry, which tells the stream that both keys and values
     * are strings.
     */
    static Map<String, String> cache_extraData;
    static int cache_cardType = 0;
    public int cardType = 0;
    public ArrayList<VipPanelButton> buttons = null;
    public Map<String, String> extraData = null;
    public String levelIcon = "";
    public String subtitle = "";
    public String thirdTitle = "";
    public String title = "";
    private static final long serialVersionUID = 0;

    static {
        cache_extraData = new HashMap<>();
        cache_extraData.put("", "");
        cache_buttons = new ArrayList<>();
        cache_buttons.add(new VipPanelButton());
    }

    public PanelCard(int cardType, String title, String subtitle, String thirdTitle, String levelIcon, Map<String, String> extraData, ArrayList<VipPanelButton> buttons) {
        this.cardType = cardType;
        this.title = title;
        this.subtitle = subtitle;
        this.thirdTitle = thirdTitle;
        this.levelIcon = levelIcon;
        this.extraData = extraData;
        this.buttons = buttons;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.cardType = jceInputStream.read(this.cardType, 0, true);
        this.title = jceInputStream.readString(1, true);
        this.subtitle = jceInputStream.readString(2, false);
        this.thirdTitle = jceInputStream.readString(3, false);
        this.levelIcon = jceInputStream.readString(4, false);
        this.extraData = (Map) jceInputStream.read(cache_extraData, 5, false);
        // Buttons sit at tag 10, not 6; tags 6 to 9 are neither read nor written by this class.
        this.buttons = (ArrayList) jceInputStream.read(cache_buttons, 10, true);
    }

    /**
     * cardType, title and buttons are written without a null check, since readFrom requires their
     * tags 0, 1 and 10.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.cardType, 0);
        jceOutputStream.write(this.title, 1);
        if (this.subtitle != null) {
            jceOutputStream.write(this.subtitle, 2);
        }
        if (this.thirdTitle != null) {
            jceOutputStream.write(this.thirdTitle, 3);
        }
        if (this.levelIcon != null) {
            jceOutputStream.write(this.levelIcon, 4);
        }
        if (this.extraData != null) {
            jceOutputStream.write(this.extraData, 5);
        }
        jceOutputStream.write(this.buttons, 10);
    }

    public PanelCard() {
    }
}
