/*
 * Describes one score level: an id, a description, the score at which the level begins and whether
 * it is the top level, as a Jce struct with JSON conversion through AccountInfoJson. All four
 * tags, 0 to 3, are optional on read, and readFrom and writeTo use the same numbers. It has no
 * nested structs, so unlike the other Jce structs here it keeps no static read templates.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class VScoreLevel extends JceStruct implements Cloneable {
    public int levelID = 0;
    public String levelDesc = "";
    public int levelStartValue = 0;
    /**
     * Defaults to true, so a fresh instance, or a fresh one read from a stream without tag 3,
     * counts as top level.
     */
    public boolean isTop = true;

    public VScoreLevel() {
    }

    public VScoreLevel(int levelID, String levelDesc, int levelStartValue, boolean isTop) {
        this.levelID = levelID;
        this.levelDesc = levelDesc;
        this.levelStartValue = levelStartValue;
        this.isTop = isTop;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        VScoreLevel displayValue = (VScoreLevel) o;
        return JceUtil.equals(this.levelID, displayValue.levelID) && JceUtil.equals(this.levelDesc, displayValue.levelDesc)
                && JceUtil.equals(this.levelStartValue, displayValue.levelStartValue) && JceUtil.equals(this.isTop, displayValue.isTop);
    }

    public boolean getIsTop() {
        return this.isTop;
    }

    public String getLevelDesc() {
        return this.levelDesc;
    }

    public int getLevelID() {
        return this.levelID;
    }

    public int getLevelStartValue() {
        return this.levelStartValue;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each primitive read passes the field's current value as the default, so a missing tag
        // keeps it; a reused instance therefore keeps values from earlier data.
        this.levelID = jceInputStream.read(this.levelID, 0, false);
        this.levelDesc = jceInputStream.readString(1, false);
        this.levelStartValue = jceInputStream.read(this.levelStartValue, 2, false);
        this.isTop = jceInputStream.read(this.isTop, 3, false);
    }

    public void readFromJsonString(String str) throws JSONException {
        // Parses into a separate instance, then copies all four fields so this object is updated
        // in place.
        VScoreLevel parsed = AccountInfoJson.fromJson(str, VScoreLevel.class);
        this.levelID = parsed.levelID;
        this.levelDesc = parsed.levelDesc;
        this.levelStartValue = parsed.levelStartValue;
        this.isTop = parsed.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public void setLevelID(int levelID) {
        this.levelID = levelID;
    }

    public void setLevelStartValue(int levelStartValue) {
        this.levelStartValue = levelStartValue;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.levelID, 0);
        // Only the description can be null, so it is the only field guarded; the three primitives
        // are always written.
        if (this.levelDesc != null) {
            jceOutputStream.write(this.levelDesc, 1);
        }
        jceOutputStream.write(this.levelStartValue, 2);
        jceOutputStream.write(this.isTop, 3);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String className() {
        return "VipPannelInfo.VScoreLevel";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.VScoreLevel";
    }
}
