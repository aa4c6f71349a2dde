/*
 * Holds an action id, a map of named Value arguments and an optional page snapshot, and moves them
 * to and from the JCE binary format under tags 0, 1 and 2. readFrom and writeTo must use the same
 * tag number for each field. The static prototypes built in the static block tell the reader which
 * types to create for the map entries and the snapshot. The SerializedName annotations give the
 * Gson form the same field names.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class Action extends JceStruct implements Cloneable {

    private static final long serialVersionUID = 0L;
    /**
     * Prototype objects handed to the JCE reader; readFrom uses them only to learn the expected
     * types and stores the value it reads, not the prototype.
     */
    static int cache_actionId;
    static Map<String, Value> cache_actionArgs;
    static PageSnapshot cache_pageSnapshot;

    @SerializedName("actionId")
    public int actionId = 0;

    @SerializedName("actionArgs")
    public Map<String, Value> actionArgs = null;

    @SerializedName("pageSnapshot")
    public PageSnapshot pageSnapshot = null;

    public Action() {
    }

    public Action(int actionId, Map<String, Value> actionArgs) {
        this(actionId, actionArgs, (PageSnapshot) null);
    }

    public Action(int actionId, Map<String, Value> actionArgs, PageSnapshot pageSnapshot) {
        this.actionId = actionId;
        this.actionArgs = actionArgs;
        this.pageSnapshot = pageSnapshot;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same actionArgs map and
     * pageSnapshot instance, and a change made through one copy shows in the other.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Action)) {
            return false;
        }
        Action t = (Action) o;
        // The argument is known to be an Action here, so comparing with another type returns false.
        return JceUtil.equals(this.actionId, t.actionId) && JceUtil.equals((Object) this.actionArgs, (Object) t.actionArgs) && JceUtil.equals((Object) this.pageSnapshot, (Object) t.pageSnapshot);
    }

    @Override // java.lang.Object
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Map<String, Value> getActionArgs() {
        return this.actionArgs;
    }

    public int getActionId() {
        return this.actionId;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is optional; the current actionId is passed as the default, so a stream
        // without tag 0 leaves the field as it was.
        this.actionId = jceInputStream.read(this.actionId, 0, false);
        // The prototype map holds one String key with a Value, which tells the reader to build
        // String keys and Value entries.
        this.actionArgs = (Map) jceInputStream.read((Object) cache_actionArgs, 1, false);
        this.pageSnapshot = (PageSnapshot) jceInputStream.read((JceStruct) cache_pageSnapshot, 2, false);
    }

    public void setActionArgs(Map<String, Value> map) {
        this.actionArgs = map;
    }

    public void setActionId(int i) {
        this.actionId = i;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // actionId is always written, while the map and snapshot are written only when non-null,
        // so a null field is simply absent and a reader keeps its own default.
        jceOutputStream.write(this.actionId, 0);
        Map<String, Value> map = this.actionArgs;
        if (map != null) {
            jceOutputStream.write((Map) map, 1);
        }
        PageSnapshot pageSnapshot = this.pageSnapshot;
        if (pageSnapshot != null) {
            jceOutputStream.write((JceStruct) pageSnapshot, 2);
        }
    }

    static {
        HashMap hashMap = new HashMap();
        cache_actionArgs = hashMap;
        // The empty-string key and blank Value serve only as type samples for the reader.
        hashMap.put("", new Value());
        cache_pageSnapshot = new PageSnapshot();
    }

    public String className() {
        return "TvVideoComm.Action";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoComm.Action";
    }
}
