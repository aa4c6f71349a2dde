/*
 * Describes a menu entry drawn as pictures, with a focused and an unfocused image, a size and a
 * default text, and converts it to and from Jce tags 0 to 4 or JSON via AccountInfoJson. Every
 * field is written without a null check and every tag is required on read, so a stream missing any
 * of the five fails to decode.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class TextPicMenuView extends JceStruct implements Cloneable {
    /**
     * One picture URL for the focused state and one for the unfocused state, on required tags 0
     * and 1.
     */
    public String focusPicUrl = "";
    public String unFocusPicUrl = "";

    /**
     * width and height default to 0, but readFrom requires both tags, so that default only holds
     * for objects built here and never for decoded ones.
     */
    public int width = 0;
    public int height = 0;

    /**
     * Text on tag 4; like the others it is required on read, so an encoder that leaves it out
     * produces input this class rejects.
     */
    public String defaultMenuText = "";

    public String getFocusPicUrl() {
        return this.focusPicUrl;
    }

    public void setFocusPicUrl(String focusPicUrl) {
        this.focusPicUrl = focusPicUrl;
    }

    public String getUnFocusPicUrl() {
        return this.unFocusPicUrl;
    }

    public void setUnFocusPicUrl(String unFocusPicUrl) {
        this.unFocusPicUrl = unFocusPicUrl;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDefaultMenuText() {
        return this.defaultMenuText;
    }

    public void setDefaultMenuText(String defaultMenuText) {
        this.defaultMenuText = defaultMenuText;
    }

    public String className() {
        return "TvVideoComm.TextPicMenuView";
    }

    public String fullClassName() {
        return "TextPicMenuView";
    }

    public TextPicMenuView() {
    }

    public TextPicMenuView(String focusPicUrl, String unFocusPicUrl, int width, int height, String defaultMenuText) {
        this.focusPicUrl = focusPicUrl;
        this.unFocusPicUrl = unFocusPicUrl;
        this.width = width;
        this.height = height;
        this.defaultMenuText = defaultMenuText;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        TextPicMenuView textPicMenuView = (TextPicMenuView) obj;
        // Null gives false; otherwise the five fields are compared in declaration order with
        // JceUtil.equals, stopping at the first difference.
        return JceUtil.equals(this.focusPicUrl, textPicMenuView.focusPicUrl) && JceUtil.equals(this.unFocusPicUrl, textPicMenuView.unFocusPicUrl) && JceUtil.equals(this.width, textPicMenuView.width) && JceUtil.equals(this.height, textPicMenuView.height) && JceUtil.equals(this.defaultMenuText, textPicMenuView.defaultMenuText);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The write order 0 to 4 mirrors readFrom's read order; a tag added here needs the same
        // number in readFrom.
        jceOutputStream.write(this.focusPicUrl, 0);
        jceOutputStream.write(this.unFocusPicUrl, 1);
        jceOutputStream.write(this.width, 2);
        jceOutputStream.write(this.height, 3);
        jceOutputStream.write(this.defaultMenuText, 4);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each read is required, so the first missing tag stops decoding before the later fields
        // are set.
        this.focusPicUrl = jceInputStream.readString(0, true);
        this.unFocusPicUrl = jceInputStream.readString(1, true);
        this.width = jceInputStream.read(this.width, 2, true);
        this.height = jceInputStream.read(this.height, 3, true);
        this.defaultMenuText = jceInputStream.readString(4, true);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Copies all five parsed fields onto this instance; a new field left out here keeps its
        // old value after a JSON read.
        TextPicMenuView textPicMenuView = AccountInfoJson.fromJson(json, TextPicMenuView.class);
        this.focusPicUrl = textPicMenuView.focusPicUrl;
        this.unFocusPicUrl = textPicMenuView.unFocusPicUrl;
        this.width = textPicMenuView.width;
        this.height = textPicMenuView.height;
        this.defaultMenuText = textPicMenuView.defaultMenuText;
    }
}
