/*
 * Wraps a single show flag as a JCE struct at tag 0, always written and read as optional, plus
 * JSON conversion through AccountInfoJson. The flag defaults to false, so a fresh instance read
 * from a stream without tag 0 keeps false.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import app.json2.AccountInfoJson;

public final class ResortCardInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    public boolean showResortCard = false;

    public ResortCardInfo() {
    }

    public ResortCardInfo(boolean showResortCard) {
        this.showResortCard = showResortCard;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.showResortCard, 0);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.showResortCard = jceInputStream.read(this.showResortCard, 0, false);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Only this one flag is copied from the parsed instance; any new field would need its own
        // copy here.
        this.showResortCard = AccountInfoJson.fromJson(json, ResortCardInfo.class).showResortCard;
    }
}
