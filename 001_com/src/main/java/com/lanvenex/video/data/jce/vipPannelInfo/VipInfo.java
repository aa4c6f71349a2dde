/*
 * Describes one membership entry: its name, a tips line, icons, a list of VipPanelButton entries
 * and a top-right button with a validity flag, as a Jce struct with JSON conversion through
 * AccountInfoJson. Tags 0, 1 and 3 are required on read and the rest are optional, and writeTo
 * uses the same tag numbers in the same order. The static cache fields are read templates filled
 * once in the static block, giving the reader the element type of the button list and the type of
 * the top-right button.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class VipInfo extends JceStruct implements Cloneable {
    /**
     * Template list whose single VipPanelButton, added in the static block, tells the reader what
     * element type to build for tag 3.
     */
    static ArrayList<VipPanelButton> cache_buttons = new ArrayList<>();
    static VipPanelButton cache_rightTopButton;
    public String vipName = "";
    public String nametips = "";
    public String icon = "";
    public ArrayList<VipPanelButton> buttons = null;
    public String levelIcon = "";
    /**
     * Defaults to true; it is always written at tag 5, whereas rightTopButton at tag 6 is written
     * only when non-null.
     */
    public boolean rightTopButtonValid = true;
    public VipPanelButton rightTopButton = null;

    public VipInfo() {
    }

    /**
     * Assigns all seven fields as given, storing the list and button objects themselves rather
     * than copies.
     */
    public VipInfo(String vipName, String nametips, String icon, ArrayList<VipPanelButton> buttons, String levelIcon, boolean rightTopButtonValid, VipPanelButton vipPanelButton) {
        this.vipName = vipName;
        this.nametips = nametips;
        this.icon = icon;
        this.buttons = buttons;
        this.levelIcon = levelIcon;
        this.rightTopButtonValid = rightTopButtonValid;
        this.rightTopButton = vipPanelButton;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        VipInfo displayValue = (VipInfo) o;
        return JceUtil.equals(this.vipName, displayValue.vipName) && JceUtil.equals(this.nametips, displayValue.nametips)
                && JceUtil.equals(this.icon, displayValue.icon) && JceUtil.equals(this.buttons, displayValue.buttons)
                && JceUtil.equals(this.levelIcon, displayValue.levelIcon) && JceUtil.equals(this.rightTopButtonValid, displayValue.rightTopButtonValid)
                && JceUtil.equals(this.rightTopButton, displayValue.rightTopButton);
    }

    public ArrayList<VipPanelButton> getButtons() {
        return this.buttons;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getLevelIcon() {
        return this.levelIcon;
    }

    public String getNametips() {
        return this.nametips;
    }

    public VipPanelButton getRightTopButton() {
        return this.rightTopButton;
    }

    public boolean getRightTopButtonValid() {
        return this.rightTopButtonValid;
    }

    public String getVipName() {
        return this.vipName;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The name, tips and button list are read as required, so a stream missing tag 0, 1 or 3
        // is rejected; the other tags may be absent.
        this.vipName = jceInputStream.readString(0, true);
        this.nametips = jceInputStream.readString(1, true);
        this.icon = jceInputStream.readString(2, false);
        this.buttons = (ArrayList) jceInputStream.read(cache_buttons, 3, true);
        this.levelIcon = jceInputStream.readString(4, false);
        // An absent tag 5 keeps the flag's current value, which is true on a fresh instance.
        this.rightTopButtonValid = jceInputStream.read(this.rightTopButtonValid, 5, false);
        this.rightTopButton = (VipPanelButton) jceInputStream.read(cache_rightTopButton, 6, false);
    }

    public void readFromJsonString(String str) throws JSONException {
        // Parses a whole VipInfo from JSON, then copies all seven fields so this instance changes
        // in place.
        VipInfo parsed = AccountInfoJson.fromJson(str, VipInfo.class);
        this.vipName = parsed.vipName;
        this.nametips = parsed.nametips;
        this.icon = parsed.icon;
        this.buttons = parsed.buttons;
        this.levelIcon = parsed.levelIcon;
        this.rightTopButtonValid = parsed.rightTopButtonValid;
        this.rightTopButton = parsed.rightTopButton;
    }

    public void setButtons(ArrayList<VipPanelButton> buttons) {
        this.buttons = buttons;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public void setNametips(String nametips) {
        this.nametips = nametips;
    }

    public void setRightTopButton(VipPanelButton vipPanelButton) {
        this.rightTopButton = vipPanelButton;
    }

    public void setRightTopButtonValid(boolean rightTopButtonValid) {
        this.rightTopButtonValid = rightTopButtonValid;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The three required fields are written without a null check, mirroring their required
        // reads, while the optional strings and the button are skipped when null.
        jceOutputStream.write(this.vipName, 0);
        jceOutputStream.write(this.nametips, 1);
        if (this.icon != null) {
            jceOutputStream.write(this.icon, 2);
        }
        jceOutputStream.write(this.buttons, 3);
        if (this.levelIcon != null) {
            jceOutputStream.write(this.levelIcon, 4);
        }
        jceOutputStream.write(this.rightTopButtonValid, 5);
        if (this.rightTopButton != null) {
            jceOutputStream.write(this.rightTopButton, 6);
        }
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String className() {
        return "VipPannelInfo.VipInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.VipInfo";
    }

    static {
        cache_buttons.add(new VipPanelButton());
        cache_rightTopButton = new VipPanelButton();
    }
}
