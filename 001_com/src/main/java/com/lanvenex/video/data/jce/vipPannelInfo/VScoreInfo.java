/*
 * Holds a score value together with the current and next VScoreLevel, as a Jce struct with JSON
 * conversion through AccountInfoJson. Its tags start at 1 rather than 0, and every tag is optional
 * on read, so a stream with none of them is accepted. The two static VScoreLevel instances,
 * created in the static block, are the templates the reader uses to decode the nested level
 * structs, and readFrom and writeTo share tags 1 to 3.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class VScoreInfo extends JceStruct implements Cloneable {
    /**
     * Templates passed to the reader for tags 1 and 2; both are built in the static block.
     */
    static VScoreLevel cache_currLevel;
    static VScoreLevel cache_nextLevel;
    public VScoreLevel currLevel = null;
    public VScoreLevel nextLevel = null;
    public int currScore = 0;

    public VScoreInfo() {
    }

    public VScoreInfo(VScoreLevel currLevel, VScoreLevel nextLevel, int currScore) {
        this.currLevel = currLevel;
        this.nextLevel = nextLevel;
        this.currScore = currScore;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        VScoreInfo displayValue = (VScoreInfo) o;
        return JceUtil.equals(this.currLevel, displayValue.currLevel) && JceUtil.equals(this.nextLevel, displayValue.nextLevel) && JceUtil
                .equals(this.currScore, displayValue.currScore);
    }

    public VScoreLevel getCurrLevel() {
        return this.currLevel;
    }

    public int getCurrScore() {
        return this.currScore;
    }

    public VScoreLevel getNextLevel() {
        return this.nextLevel;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.currLevel = (VScoreLevel) jceInputStream.read(cache_currLevel, 1, false);
        this.nextLevel = (VScoreLevel) jceInputStream.read(cache_nextLevel, 2, false);
        // If tag 3 is absent, the score keeps the value it had before this call, since that value
        // is passed in as the default.
        this.currScore = jceInputStream.read(this.currScore, 3, false);
    }

    /**
     * Parses a whole VScoreInfo from JSON, then copies its three fields so this instance changes
     * in place.
     */
    public void readFromJsonString(String str) throws JSONException {
        VScoreInfo parsed = AccountInfoJson.fromJson(str, VScoreInfo.class);
        this.currLevel = parsed.currLevel;
        this.nextLevel = parsed.nextLevel;
        this.currScore = parsed.currScore;
    }

    public void setCurrLevel(VScoreLevel vScoreLevel) {
        this.currLevel = vScoreLevel;
    }

    public void setCurrScore(int currScore) {
        this.currScore = currScore;
    }

    public void setNextLevel(VScoreLevel vScoreLevel) {
        this.nextLevel = vScoreLevel;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Levels are written only when set, so a null level just drops its tag; the score at tag 3
        // is always written.
        if (this.currLevel != null) {
            jceOutputStream.write(this.currLevel, 1);
        }
        if (this.nextLevel != null) {
            jceOutputStream.write(this.nextLevel, 2);
        }
        jceOutputStream.write(this.currScore, 3);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String className() {
        return "VipPannelInfo.VScoreInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.VScoreInfo";
    }

    static {
        cache_currLevel = new VScoreLevel();
        cache_nextLevel = new VScoreLevel();
    }
}
