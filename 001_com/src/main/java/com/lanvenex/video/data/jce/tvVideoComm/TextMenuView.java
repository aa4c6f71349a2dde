/*
 * Holds a single menu text that travels as required Jce tag 0, or as JSON through AccountInfoJson.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class TextMenuView extends JceStruct implements Cloneable {
    public String menuText = "";

    public String className() {
        return "TvVideoComm.TextMenuView";
    }

    public String fullClassName() {
        return "TextMenuView";
    }

    public TextMenuView() {
    }

    public TextMenuView(String menuText) {
        this.menuText = menuText;
    }

    public String getMenuText() {
        return this.menuText;
    }

    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Null gives false; otherwise menuText alone decides equality, compared with
        // JceUtil.equals.
        return JceUtil.equals(this.menuText, ((TextMenuView) obj).menuText);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written without a null check and read back as required, so decoding fails on input that
        // lacks tag 0.
        jceOutputStream.write(this.menuText, 0);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.menuText = jceInputStream.readString(0, true);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Takes only menuText from the parsed temporary instance; this object itself is not
        // replaced.
        this.menuText = AccountInfoJson.fromJson(json, TextMenuView.class).menuText;
    }
}
