/*
 * Describes a call target: an interface id, a uri with string arguments, and a response type code,
 * under tags 0 to 3. Besides JCE reading and writing, it offers cloning, text display,
 * field-by-field equality and bean-style accessors. The interface id is required on read and
 * written without a null check, while uri and uriArgs are optional and skipped when null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class VirtualControlInfo extends JceStruct implements Cloneable {
    /**
     * Holds one empty key and value pair, put there in the static block, so the reader can take
     * the String key and value types from it when decoding tag 2.
     */
    static Map<String, String> cache_uriArgs;
    static int cache_resp_type;
    public String interfaceID = "";
    public String uri = "";
    public Map<String, String> uriArgs = null;
    public int resp_type = 0;

    static {
        Map<String, String> hashMap = new HashMap<>();
        cache_uriArgs = hashMap;
        hashMap.put("", "");
        cache_resp_type = 0;
    }

    public VirtualControlInfo() {
    }

    @Override
    public Object clone() {
        // Returns a shallow copy through Object.clone, so the copy shares the same uriArgs map;
        // null is returned only if cloning is refused.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        // Writes each field with its name into sb at indent level i, in tag order.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.interfaceID, "interfaceID");
        jceDisplayer.display(this.uri, "uri");
        jceDisplayer.display(this.uriArgs, "uriArgs");
        jceDisplayer.display(this.resp_type, "resp_type");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // Compact form: values only, with a separator after each value except the last, as set by
        // the true and false flags.
        jceDisplayer.displaySimple(this.interfaceID, true);
        jceDisplayer.displaySimple(this.uri, true);
        jceDisplayer.displaySimple(this.uriArgs, true);
        jceDisplayer.displaySimple(this.resp_type, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        VirtualControlInfo virtualControlInfo = (VirtualControlInfo) obj;
        // Two instances are equal when all four fields match, as compared by JceUtil.equals.
        if (!JceUtil.equals(this.interfaceID, virtualControlInfo.interfaceID) || !JceUtil.equals(this.uri, virtualControlInfo.uri) || !JceUtil.equals(this.uriArgs, virtualControlInfo.uriArgs) || !JceUtil.equals(this.resp_type, virtualControlInfo.resp_type)) {
            return false;
        }
        return true;
    }

    public String getInterfaceID() {
        return this.interfaceID;
    }

    public int getResp_type() {
        return this.resp_type;
    }

    public String getUri() {
        return this.uri;
    }

    public Map<String, String> getUriArgs() {
        return this.uriArgs;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Decoding fails when tag 0 is missing; an absent tag 3 leaves resp_type at its current
        // value.
        this.interfaceID = jceInputStream.readString(0, true);
        this.uri = jceInputStream.readString(1, false);
        this.uriArgs = (Map) jceInputStream.read(cache_uriArgs, 2, false);
        this.resp_type = jceInputStream.read(this.resp_type, 3, false);
    }

    public void setInterfaceID(String interfaceID) {
        this.interfaceID = interfaceID;
    }

    public void setResp_type(int i) {
        this.resp_type = i;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUriArgs(Map<String, String> map) {
        this.uriArgs = map;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written unconditionally because tag 0 is required on read.
        jceOutputStream.write(this.interfaceID, 0);
        String str = this.uri;
        if (str != null) {
            jceOutputStream.write(str, 1);
        }
        Map<String, String> map = this.uriArgs;
        if (map != null) {
            jceOutputStream.write(map, 2);
        }
        jceOutputStream.write(this.resp_type, 3);
    }

    public String className() {
        return "TvVideoSuper.VirtualControlInfo";
    }

    public String fullClassName() {
        return "TvVideoSuper.VirtualControlInfo";
    }

    /**
     * Stores the map reference as given, so later changes the caller makes to the map show through
     * uriArgs.
     */
    public VirtualControlInfo(String interfaceID, String uri, Map<String, String> uriArgs, int respType) {
        this.interfaceID = interfaceID;
        this.uri = uri;
        this.uriArgs = uriArgs;
        this.resp_type = respType;
    }
}
