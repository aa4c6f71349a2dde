/*
 * Holds one level entry of a scene: two strings and an integer match type, encoded in the JCE
 * format under tags 0, 1 and 2. writeTo and readFrom must keep the same tags in step, and readFrom
 * marks all three as required. The other methods format the fields for logs, compare them field by
 * field, and expose them through getters and setters.
 */
package com.lanvenex.video.data.jce.tvSceneOperate;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LevelInfo extends JceStruct implements Cloneable {
    static int cache_match_type = 0;
    public String level_type = "";
    public String level_value_id = "";
    public int match_type = 0;

    public LevelInfo() {
    }

    public LevelInfo(String level_type2, String level_value_id2, int match_type2) {
        this.level_type = level_type2;
        this.level_value_id = level_value_id2;
        this.match_type = match_type2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.level_type, 0);
        os.write(this.level_value_id, 1);
        os.write(this.match_type, 2);
    }

    public void readFrom(JceInputStream is) {
        this.level_type = is.readString(0, true);
        this.level_value_id = is.readString(1, true);
        // The current match_type is passed in, which also tells the stream to decode an int for
        // tag 2.
        this.match_type = is.read(this.match_type, 2, true);
    }

    /**
     * Writes each field with its name at indent level l, in the same order as the tags.
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer disp = new JceDisplayer(sb, l);
        disp.display(this.level_type, "level_type");
        disp.display(this.level_value_id, "level_value_id");
        disp.display(this.match_type, "match_type");
    }

    /**
     * Writes values only; every field passes true except the last, which passes false.
     */
    public void displaySimple(StringBuilder sb, int l) {
        JceDisplayer ds = new JceDisplayer(sb, l);
        ds.displaySimple(this.level_type, true);
        ds.displaySimple(this.level_value_id, true);
        ds.displaySimple(this.match_type, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        LevelInfo t = (LevelInfo) o;
        if (!JceUtil.equals(this.level_type, t.level_type) || !JceUtil.equals(this.level_value_id, t.level_value_id) || !JceUtil.equals(this.match_type, t.match_type)) {
            return false;
        }
        return true;
    }

    /**
     * Every call prints a stack trace and returns 0, so all instances share one hash value.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        try {
            return (LevelInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Both names carry the TvSceneOperate prefix, unlike the bare names in SceneOperateInfo and
     * SceneOperateLevelPos.
     */
    public String className() {
        return "TvSceneOperate.LevelInfo";
    }

    public String fullClassName() {
        return "TvSceneOperate.LevelInfo";
    }

    public String getLevel_type() {
        return this.level_type;
    }

    public void setLevel_type(String level_type2) {
        this.level_type = level_type2;
    }

    public String getLevel_value_id() {
        return this.level_value_id;
    }

    public void setLevel_value_id(String level_value_id2) {
        this.level_value_id = level_value_id2;
    }

    public int getMatch_type() {
        return this.match_type;
    }

    public void setMatch_type(int match_type2) {
        this.match_type = match_type2;
    }
}
