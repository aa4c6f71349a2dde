/*
 * Describes one scene operation: a scene id, the level and position where it applies, an operation
 * type, the content dimension, type and value, plus two maps for reporting and callbacks. writeTo
 * emits the fields under tags 0 to 7 in declaration order and readFrom reads them back under the
 * same tags, with tags 0 to 6 required and only callback_info at tag 7 optional. The static cache_
 * objects act as type templates that tell the JCE reader which struct and map types to build.
 * SceneOperateRsp carries a list of these.
 */
package com.lanvenex.video.data.jce.tvSceneOperate;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class SceneOperateInfo extends JceStruct implements Cloneable {
    /**
     * Template for the callback map; the static block seeds it with one String pair so the reader
     * knows the key and value types.
     */
    static Map<String, String> cache_callback_info = new HashMap();
    static int cache_operate_content_dimension = 0;
    /**
     * Template passed to the reader for tag 1 so that it decodes a SceneOperateLevelPos.
     */
    static SceneOperateLevelPos cache_operate_level_pos = new SceneOperateLevelPos();
    static int cache_operation_type = 0;
    /**
     * Template for report_info; its single Integer-to-String entry sets the key and value types to
     * decode.
     */
    static Map<Integer, String> cache_report_info = new HashMap();
    public Map<String, String> callback_info = null;
    public int operate_content_dimension = 0;
    public String operate_content_type = "";
    public String operate_content_value = "";
    public SceneOperateLevelPos operate_level_pos = null;
    public int operation_type = 0;
    public Map<Integer, String> report_info = null;
    public String scene_id = "";

    static {
        // Each template map needs one sample entry because generic type arguments are erased at
        // run time, so an empty map would give the reader no key or value types.
        cache_report_info.put(0, "");
        cache_callback_info.put("", "");
    }

    public SceneOperateInfo() {
    }

    public SceneOperateInfo(String scene_id2, SceneOperateLevelPos operate_level_pos2, int operation_type2, int operate_content_dimension2, String operate_content_type2, String operate_content_value2, Map<Integer, String> report_info2, Map<String, String> callback_info2) {
        this.scene_id = scene_id2;
        this.operate_level_pos = operate_level_pos2;
        this.operation_type = operation_type2;
        this.operate_content_dimension = operate_content_dimension2;
        this.operate_content_type = operate_content_type2;
        this.operate_content_value = operate_content_value2;
        this.report_info = report_info2;
        this.callback_info = callback_info2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.scene_id, 0);
        os.write(this.operate_level_pos, 1);
        os.write(this.operation_type, 2);
        os.write(this.operate_content_dimension, 3);
        os.write(this.operate_content_type, 4);
        os.write(this.operate_content_value, 5);
        os.write(this.report_info, 6);
        // callback_info is written only when set, matching the optional read of tag 7; the other
        // seven fields are written in every case.
        Map<String, String> map = this.callback_info;
        if (map != null) {
            os.write(map, 7);
        }
    }

    public void readFrom(JceInputStream is) {
        this.scene_id = is.readString(0, true);
        // The template's type decides what is decoded, and true marks tag 1 as required.
        this.operate_level_pos = (SceneOperateLevelPos) is.read(cache_operate_level_pos, 1, true);
        this.operation_type = is.read(this.operation_type, 2, true);
        this.operate_content_dimension = is.read(this.operate_content_dimension, 3, true);
        this.operate_content_type = is.readString(4, true);
        this.operate_content_value = is.readString(5, true);
        // The result comes back as Object and is cast to a raw Map; the template's entry types
        // decide the key and value types.
        this.report_info = (Map) is.read(cache_report_info, 6, true);
        // Only this tag is read as optional, in line with writeTo, which leaves it out when
        // callback_info is null.
        this.callback_info = (Map) is.read(cache_callback_info, 7, false);
    }

    /**
     * Labels every field at indent level l in tag order; the nested struct and both maps are
     * formatted by the displayer.
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer disp = new JceDisplayer(sb, l);
        disp.display(this.scene_id, "scene_id");
        disp.display(this.operate_level_pos, "operate_level_pos");
        disp.display(this.operation_type, "operation_type");
        disp.display(this.operate_content_dimension, "operate_content_dimension");
        disp.display(this.operate_content_type, "operate_content_type");
        disp.display(this.operate_content_value, "operate_content_value");
        disp.display(this.report_info, "report_info");
        disp.display(this.callback_info, "callback_info");
    }

    /**
     * Unlabeled variant; every field except callback_info passes true.
     */
    public void displaySimple(StringBuilder sb, int l) {
        JceDisplayer ds = new JceDisplayer(sb, l);
        ds.displaySimple(this.scene_id, true);
        ds.displaySimple(this.operate_level_pos, true);
        ds.displaySimple(this.operation_type, true);
        ds.displaySimple(this.operate_content_dimension, true);
        ds.displaySimple(this.operate_content_type, true);
        ds.displaySimple(this.operate_content_value, true);
        ds.displaySimple(this.report_info, true);
        ds.displaySimple(this.callback_info, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SceneOperateInfo t = (SceneOperateInfo) o;
        // Compares all eight fields through JceUtil.equals, so the nested SceneOperateLevelPos and
        // both maps take part in equality.
        if (!JceUtil.equals(this.scene_id, t.scene_id) || !JceUtil.equals(this.operate_level_pos, t.operate_level_pos) || !JceUtil.equals(this.operation_type, t.operation_type) || !JceUtil.equals(this.operate_content_dimension, t.operate_content_dimension) || !JceUtil.equals(this.operate_content_type, t.operate_content_type) || !JceUtil.equals(this.operate_content_value, t.operate_content_value) || !JceUtil.equals(this.report_info, t.report_info) || !JceUtil.equals(this.callback_info, t.callback_info)) {
            return false;
        }
        return true;
    }

    /**
     * Every call prints a stack trace and returns 0.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null if the inherited clone throws CloneNotSupportedException.
     */
    public Object clone() {
        try {
            return (SceneOperateInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Both names lack the TvSceneOperate prefix that LevelInfo and PositionInfo use.
     */
    public String className() {
        return "SceneOperateInfo";
    }

    public String fullClassName() {
        return "SceneOperateInfo";
    }

    public String getScene_id() {
        return this.scene_id;
    }

    public void setScene_id(String scene_id2) {
        this.scene_id = scene_id2;
    }

    public SceneOperateLevelPos getOperate_level_pos() {
        return this.operate_level_pos;
    }

    public void setOperate_level_pos(SceneOperateLevelPos operate_level_pos2) {
        this.operate_level_pos = operate_level_pos2;
    }

    public int getOperation_type() {
        return this.operation_type;
    }

    public void setOperation_type(int operation_type2) {
        this.operation_type = operation_type2;
    }

    public int getOperate_content_dimension() {
        return this.operate_content_dimension;
    }

    public void setOperate_content_dimension(int operate_content_dimension2) {
        this.operate_content_dimension = operate_content_dimension2;
    }

    public String getOperate_content_type() {
        return this.operate_content_type;
    }

    public void setOperate_content_type(String operate_content_type2) {
        this.operate_content_type = operate_content_type2;
    }

    public String getOperate_content_value() {
        return this.operate_content_value;
    }

    public void setOperate_content_value(String operate_content_value2) {
        this.operate_content_value = operate_content_value2;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it show in later writeTo
     * output.
     */
    public Map<Integer, String> getReport_info() {
        return this.report_info;
    }

    public void setReport_info(Map<Integer, String> report_info2) {
        this.report_info = report_info2;
    }

    public Map<String, String> getCallback_info() {
        return this.callback_info;
    }

    public void setCallback_info(Map<String, String> callback_info2) {
        this.callback_info = callback_info2;
    }
}
