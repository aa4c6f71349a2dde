/*
 * Carries the status header of a live-details reply: a return value, a message, a cost time, a
 * code and a server time. It is encoded by JCE under tags 0 to 4 and by JSON through
 * AccountInfoJson. Unlike the content structs nearby, it writes every field and reads tags 0 to 3
 * as required, so only server_time may be absent from an incoming message.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class Head extends JceStruct implements Cloneable {
    public long cost_time;
    public int code;
    public String msg;
    public int ret;
    public long server_time;

    public Head() {
        this.ret = 0;
        this.msg = "";
        this.cost_time = 0;
        this.code = 0;
        this.server_time = 0;
    }

    /**
     * Each argument overwrites its zero or empty default, so a null msg stays null.
     */
    public Head(int ret, String msg, long costTime, int code, long serverTime) {
        this.ret = 0;
        this.msg = "";
        this.cost_time = 0;
        this.code = 0;
        this.server_time = 0;
        this.ret = ret;
        this.msg = msg;
        this.cost_time = costTime;
        this.code = code;
        this.server_time = serverTime;
    }

    public final String className() {
        return "LiveDetails.Head";
    }

    /**
     * Equality needs all five fields to match through JceUtil.equals; a null argument gives false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Head head = (Head) obj;
        return JceUtil.equals(this.ret, head.ret) && JceUtil.equals(this.msg, head.msg) && JceUtil.equals(this.cost_time, head.cost_time) && JceUtil.equals(this.code, head.code) && JceUtil.equals(this.server_time, head.server_time);
    }

    public final String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.Head";
    }

    public final int getCode() {
        return this.code;
    }

    public final long getCost_time() {
        return this.cost_time;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final int getRet() {
        return this.ret;
    }

    public final long getServer_time() {
        return this.server_time;
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Tags 0 to 3 are required, so the JCE reader fails on a message that lacks any of them
        // instead of keeping the default.
        this.ret = jceInputStream.read(this.ret, 0, true);
        this.msg = jceInputStream.readString(1, true);
        this.cost_time = jceInputStream.read(this.cost_time, 2, true);
        this.code = jceInputStream.read(this.code, 3, true);
        // server_time is optional and keeps its current value, 0 after construction, when tag 4 is
        // absent.
        this.server_time = jceInputStream.read(this.server_time, 4, false);
    }

    /**
     * Parses into a temporary Head and copies all five fields onto this instance.
     */
    public final void readFromJsonString(String json) throws JSONException {
        Head head = AccountInfoJson.fromJson(json, Head.class);
        this.ret = head.ret;
        this.msg = head.msg;
        this.cost_time = head.cost_time;
        this.code = head.code;
        this.server_time = head.server_time;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setCost_time(long costTime) {
        this.cost_time = costTime;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setRet(int ret) {
        this.ret = ret;
    }

    public final void setServer_time(long serverTime) {
        this.server_time = serverTime;
    }

    /**
     * Writes all five tags in the order readFrom expects them.
     */
    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.msg, 1);
        jceOutputStream.write(this.cost_time, 2);
        jceOutputStream.write(this.code, 3);
        jceOutputStream.write(this.server_time, 4);
    }

    public final String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
