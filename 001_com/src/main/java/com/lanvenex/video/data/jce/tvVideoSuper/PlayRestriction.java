/*
 * Carries a playback restriction as an integer code plus a tip text, and converts it to and from
 * two formats: the Jce tagged binary stream, with the code under tag 0 and the tip under tag 1,
 * and a JSON string built and parsed by AccountInfoJson. writeTo and readFrom must keep the same
 * tag numbers. readFromJsonString parses into a separate instance and then copies its two fields
 * into this one.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import app.json2.AccountInfoJson;

public final class PlayRestriction extends JceStruct implements Cloneable {
    public int playRestrictionType = 0; // 0: no restriction; 1: cannot play
    public String tips = "";

    static int cache_playRestrictionType;

    public PlayRestriction() {
    }

    public PlayRestriction(int playRestrictionType, String tips) {
        this.playRestrictionType = playRestrictionType;
        this.tips = tips;
    }

    public String className() {
        return "TvVideoSuper.PlayRestriction";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.PlayRestriction";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PlayRestriction e = (PlayRestriction) o;
        return (JceUtil.equals(this.playRestrictionType, e.playRestrictionType) && JceUtil.equals(this.tips, e.tips));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // The code is written on every call because readFrom treats tag 0 as required; dropping
        // this write would make decoding the output fail.
        jceoutputstream.write(this.playRestrictionType, 0);
        // A null tip is left off the stream rather than encoded.
        if (this.tips != null) {
            jceoutputstream.write(this.tips, 1);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.playRestrictionType = jceinputstream.read(this.playRestrictionType, 0, true);
        // Tag 1 is optional, so a stream without it still decodes.
        this.tips = jceinputstream.readString(1, false);
    }

    public void setPlayRestrictionType(int playRestricationType) {
        this.playRestrictionType = playRestricationType;
    }

    public int getPlayRestrictionType() {
        return playRestrictionType;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PlayRestriction{playRestrictionType=");
        sb.append(playRestrictionType);
        sb.append(", tips='");
        sb.append(tips);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 写成json字符串
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJsonString(this);
    }

    /**
     * 从json字符串读取
     */
    public void readFromJsonString(String jsonString) throws JSONException {
        // Parsing into a temporary object and then copying its fields updates this instance in
        // place, so callers holding a reference see the new values.
        PlayRestriction _object = AccountInfoJson.fromJsonString(jsonString, PlayRestriction.class);
        playRestrictionType = _object.playRestrictionType;
        tips = _object.tips;
    }
}
