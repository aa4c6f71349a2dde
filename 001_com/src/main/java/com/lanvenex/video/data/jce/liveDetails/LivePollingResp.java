/*
 * Bundles a live polling reply: a Head status under tag 0 and a PollingInfo payload under tag 1,
 * both read as required. The static cache instances tell the JCE reader which struct to decode for
 * each tag, and JSON round trips go through AccountInfoJson. Both members begin null until set or
 * read.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class LivePollingResp extends JceStruct implements Cloneable {
    /**
     * Prototype structs passed to readFrom; they name the type to decode for each tag and are
     * shared by every instance.
     */
    static Head cache_result = new Head();
    static PollingInfo cache_data = new PollingInfo();
    public PollingInfo data;
    public Head result;

    public LivePollingResp() {
        this.result = null;
        this.data = null;
    }

    public LivePollingResp (Head head, PollingInfo pollingInfo) {
        this.result = null;
        this.data = null;
        this.result = head;
        this.data = pollingInfo;
    }

    public final String className() {
        return "LiveDetails.LivePollingResp";
    }

    /**
     * Compares the nested Head and PollingInfo through JceUtil.equals, so the result depends on
     * those types' own equality; a null argument gives false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        LivePollingResp livePollingResp = (LivePollingResp) obj;
        return JceUtil.equals(this.result, livePollingResp.result) && JceUtil.equals(this.data, livePollingResp.data);
    }

    public final String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.LivePollingResp";
    }

    public final PollingInfo getData() {
        return this.data;
    }

    public final Head getResult() {
        return this.result;
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Both tags are required, so a message missing either one is rejected by the reader.
        this.result = (Head) jceInputStream.read(cache_result, 0, true);
        this.data = (PollingInfo) jceInputStream.read(cache_data, 1, true);
    }

    /**
     * Copies references to the parsed nested objects, so this instance shares them with the
     * temporary result.
     */
    public final void readFromJsonString(String json) throws JSONException {
        LivePollingResp livePollingResp = AccountInfoJson.fromJson(json, LivePollingResp.class);
        this.result = livePollingResp.result;
        this.data = livePollingResp.data;
    }

    public final void setData(PollingInfo pollingInfo) {
        this.data = pollingInfo;
    }

    public final void setResult(Head head) {
        this.result = head;
    }

    /**
     * Writes result then data under the tags readFrom expects.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        jceOutputStream.write(this.data, 1);
    }

    public final String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
