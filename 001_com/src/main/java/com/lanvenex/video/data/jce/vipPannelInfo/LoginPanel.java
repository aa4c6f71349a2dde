/*
 * Holds an unLoginTitle string and a list of VipPanelButtons, and moves them between two
 * encodings: JCE tags 0 and 1 through readFrom and writeTo, and JSON text through AccountInfoJson.
 * Both readers fill this existing instance rather than returning a new one.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class LoginPanel extends JceStruct implements Cloneable {
    // Template list used by JceInputStream to infer the element type when reading
    static ArrayList<VipPanelButton> cache_buttons;
    public ArrayList<VipPanelButton> buttons = null;
    public String unLoginTitle = "";

    static {
        cache_buttons = new ArrayList<>();
        cache_buttons.add(new VipPanelButton());
    }

    public LoginPanel() {
    }

    public LoginPanel(String unLoginTitle, ArrayList<VipPanelButton> buttons) {
        this.unLoginTitle = unLoginTitle;
        this.buttons = buttons;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        LoginPanel loginPanel = (LoginPanel) o;
        // The title is compared before the buttons, so differing titles end the check without
        // walking the list.
        return JceUtil.equals(this.unLoginTitle, loginPanel.unLoginTitle) && JceUtil.equals(this.buttons, loginPanel.buttons);
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.LoginPanel";
    }

    public ArrayList<VipPanelButton> getButtons() {
        return this.buttons;
    }

    public String getUnLoginTitle() {
        return this.unLoginTitle;
    }

    public String className() {
        return "VipPannelInfo.LoginPanel";
    }

    /**
     * Both tags are required, so a stream lacking either the title or the button list fails to
     * decode.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.unLoginTitle = jceInputStream.readString(0, true);
        this.buttons = (ArrayList) jceInputStream.read(cache_buttons, 1, true);
    }

    public void setButtons(ArrayList<VipPanelButton> buttons) {
        this.buttons = buttons;
    }

    public void setUnLoginTitle(String unLoginTitle) {
        this.unLoginTitle = unLoginTitle;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.unLoginTitle, 0);
        jceOutputStream.write(this.buttons, 1);
    }

    /**
     * Parses into a separate LoginPanel first and only then copies both fields over, so a
     * JSONException from the parser leaves this object unchanged. Afterwards buttons refers to the
     * list the parser built.
     */
    public void readFromJsonString(String data) throws JSONException {
        LoginPanel info = AccountInfoJson.parseObject(data, LoginPanel.class);
        this.unLoginTitle = info.unLoginTitle;
        this.buttons = info.buttons;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
