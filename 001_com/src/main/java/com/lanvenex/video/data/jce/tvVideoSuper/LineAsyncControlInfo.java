/*
 * Holds an interface ID, a uri and a string-to-string argument map as Jce tags 0 to 2, where only
 * the interface ID is required. Along with reading and writing, it supports Jce debug display,
 * field-by-field equality through JceUtil, shallow cloning, and plain getters and setters.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class LineAsyncControlInfo extends JceStruct implements Cloneable {
    static Map<String, String> cache_uriArgs;
    public String interfaceID = "";
    public String uri = "";
    public Map<String, String> uriArgs = null;

    static {
        // One empty key/value pair marks the template map as String to String so the reader can
        // decode tag 2.
        cache_uriArgs = new HashMap();
        cache_uriArgs.put("", "");
    }

    public LineAsyncControlInfo() {
    }

    public LineAsyncControlInfo(String interfaceID, String uri, Map<String, String> uriArgs) {
        this.interfaceID = interfaceID;
        this.uri = uri;
        this.uriArgs = uriArgs;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies field references, so the clone shares the same uriArgs map as
            // the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch exists only to satisfy the checked
            // exception.
            return null;
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        // Writes each field with its label into sb at the given indent level i.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.interfaceID, "interfaceID");
        jceDisplayer.display(this.uri, "uri");
        jceDisplayer.display(this.uriArgs, "uriArgs");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // Passing true puts a separator after interfaceID and after uri; the last field passes
        // false so no separator trails it.
        jceDisplayer.displaySimple(this.interfaceID, true);
        jceDisplayer.displaySimple(this.uri, true);
        jceDisplayer.displaySimple(this.uriArgs, false);
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (obj == null) {
            return false;
        }
        LineAsyncControlInfo lineAsyncControlInfo = (LineAsyncControlInfo) obj;
        // Two instances are equal only when interfaceID, uri and uriArgs all match under
        // JceUtil.equals.
        if (!JceUtil.equals(this.interfaceID, lineAsyncControlInfo.interfaceID) || !JceUtil.equals(this.uri, lineAsyncControlInfo.uri) || !JceUtil.equals(this.uriArgs, lineAsyncControlInfo.uriArgs)) {
            z = false;
        }
        return z;
    }

    public String className() {
        return "TvVideoSuper.LineAsyncControlInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.LineAsyncControlInfo";
    }

    public String getInterfaceID() {
        return this.interfaceID;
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
        // Only interfaceID is required, so a stream without tag 0 fails to decode, while uri and
        // uriArgs may be absent.
        this.interfaceID = jceInputStream.readString(0, true);
        this.uri = jceInputStream.readString(1, false);
        this.uriArgs = (Map) jceInputStream.read(cache_uriArgs, 2, false);
    }

    public void setInterfaceID(String interfaceID) {
        this.interfaceID = interfaceID;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUriArgs(Map<String, String> uriArgs) {
        this.uriArgs = uriArgs;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // interfaceID is written without a check, matching its required read, so it must not be
        // null when writeTo is called.
        jceOutputStream.write(this.interfaceID, 0);
        if (this.uri != null) {
            jceOutputStream.write(this.uri, 1);
        }
        if (this.uriArgs != null) {
            jceOutputStream.write(this.uriArgs, 2);
        }
    }
}
