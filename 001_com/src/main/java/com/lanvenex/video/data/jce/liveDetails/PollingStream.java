/*
 * Describes one stream within a live polling result and converts it between JCE tagged binary,
 * JSON and individual field accessors. PollingInfo decodes a list of these at its tag 15, using a
 * default instance as the element prototype. readFrom and writeTo share tags 0 to 4, and stream_id
 * at tag 0 is the only field required on read.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class PollingStream extends JceStruct implements Cloneable {
    public long end_time;
    public int live_status;
    public long start_time;
    public String stream_id;
    public String view_id;

    /**
     * Defaults are empty strings and zeros, so a fresh instance writes all five tags.
     */
    public PollingStream() {
        this.stream_id = "";
        this.start_time = 0;
        this.end_time = 0;
        this.live_status = 0;
        this.view_id = "";
    }

    public PollingStream(String stream_id, long start_time, long end_time, int live_status, String view_id) {
        this.stream_id = "";
        this.start_time = 0;
        this.end_time = 0;
        this.live_status = 0;
        this.view_id = "";
        this.stream_id = stream_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.live_status = live_status;
        this.view_id = view_id;
    }

    public String className() {
        return "LiveDetails.PollingStream";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.PollingStream";
    }

    /**
     * Null gives false; otherwise all five fields are compared with JceUtil.equals. Two streams
     * that differ only in view_id, say an empty string and a non-empty one, are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PollingStream stream = (PollingStream) o;
        return JceUtil.equals(this.stream_id, stream.stream_id) && JceUtil.equals(this.start_time, stream.start_time)
                && JceUtil.equals(this.end_time, stream.end_time) && JceUtil.equals(this.live_status, stream.live_status)
                && JceUtil.equals(this.view_id, stream.view_id);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is read as required, so input lacking stream_id makes decoding fail instead of
        // leaving the default empty string. The other tags are optional and keep the current value
        // when absent.
        this.stream_id = jceInputStream.readString(0, true);
        this.start_time = jceInputStream.read(this.start_time, 1, false);
        this.end_time = jceInputStream.read(this.end_time, 2, false);
        this.live_status = jceInputStream.read(this.live_status, 3, false);
        this.view_id = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // stream_id is written without a null check, keeping tag 0 present for the required read;
        // view_id is the only field skipped when null.
        jceOutputStream.write(this.stream_id, 0);
        jceOutputStream.write(this.start_time, 1);
        jceOutputStream.write(this.end_time, 2);
        jceOutputStream.write(this.live_status, 3);
        String view_id = this.view_id;
        if (view_id != null) {
            jceOutputStream.write(view_id, 4);
        }
    }


    public long getEnd_time() {
        return this.end_time;
    }

    public int getLive_status() {
        return this.live_status;
    }

    public long getStart_time() {
        return this.start_time;
    }

    public String getStream_id() {
        return this.stream_id;
    }

    public String getView_id() {
        return this.view_id;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setView_id(String view_id) {
        this.view_id = view_id;
    }

    /**
     * The JSON form goes through AccountInfoJson and is separate from the tagged binary format
     * used by readFrom and writeTo.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    /**
     * Parses into a temporary instance and copies each field into this one, so existing references
     * to this object see the new values.
     */
    public void readFromJsonString(String jsonStr) throws JSONException {
        PollingStream stream = AccountInfoJson.fromJson(jsonStr, PollingStream.class);
        this.stream_id = stream.stream_id;
        this.start_time = stream.start_time;
        this.end_time = stream.end_time;
        this.live_status = stream.live_status;
        this.view_id = stream.view_id;
    }
}
