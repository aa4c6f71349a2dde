/*
 * Locates a scene operation: a list of LevelInfo entries naming the levels, an index type, a grid
 * PositionInfo and a position id. Only scene_level at tag 0 is required on read; index_type,
 * position and position_id at tags 1 to 3 are optional, and writeTo omits position and position_id
 * when they are null. The static cache_ fields give the JCE reader sample objects so it can build
 * the list elements and the nested position.
 */
package com.lanvenex.video.data.jce.tvSceneOperate;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SceneOperateLevelPos extends JceStruct implements Cloneable {
    static int cache_index_type;
    static PositionInfo cache_position;
    /**
     * Holds one blank LevelInfo so the reader can tell the element type of tag 0; an empty
     * template list would give it none.
     */
    static ArrayList<LevelInfo> cache_scene_level = new ArrayList<>();
    public int index_type = 0;
    public PositionInfo position = null;
    public String position_id = "";
    public ArrayList<LevelInfo> scene_level = null;

    static {
        cache_scene_level.add(new LevelInfo());
        // cache_position is assigned here rather than at its declaration; both templates are set
        // before any instance exists.
        cache_position = new PositionInfo();
    }

    public SceneOperateLevelPos() {
    }

    public SceneOperateLevelPos(ArrayList<LevelInfo> scene_level2, int index_type2, PositionInfo position2, String position_id2) {
        this.scene_level = scene_level2;
        this.index_type = index_type2;
        this.position = position2;
        this.position_id = position_id2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.scene_level, 0);
        os.write(this.index_type, 1);
        // position and position_id are written only when non-null, leaving their tags absent
        // otherwise; scene_level and index_type are written in every case.
        PositionInfo positionInfo = this.position;
        if (positionInfo != null) {
            os.write(positionInfo, 2);
        }
        String positionId = this.position_id;
        if (positionId != null) {
            os.write(positionId, 3);
        }
    }

    public void readFrom(JceInputStream is) {
        this.scene_level = (ArrayList) is.read(cache_scene_level, 0, true);
        // A missing tag 1 keeps the current index_type, which is 0 on a fresh instance.
        this.index_type = is.read(this.index_type, 1, false);
        this.position = (PositionInfo) is.read(cache_position, 2, false);
        this.position_id = is.readString(3, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer disp = new JceDisplayer(sb, l);
        disp.display(this.scene_level, "scene_level");
        disp.display(this.index_type, "index_type");
        disp.display(this.position, "position");
        disp.display(this.position_id, "position_id");
    }

    public void displaySimple(StringBuilder sb, int l) {
        JceDisplayer ds = new JceDisplayer(sb, l);
        ds.displaySimple(this.scene_level, true);
        ds.displaySimple(this.index_type, true);
        ds.displaySimple(this.position, true);
        ds.displaySimple(this.position_id, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SceneOperateLevelPos t = (SceneOperateLevelPos) o;
        // scene_level is compared as a list, so two instances are equal only when they have the
        // same LevelInfo entries in the same order.
        if (!JceUtil.equals(this.scene_level, t.scene_level) || !JceUtil.equals(this.index_type, t.index_type) || !JceUtil.equals(this.position, t.position) || !JceUtil.equals(this.position_id, t.position_id)) {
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

    public Object clone() {
        try {
            return (SceneOperateLevelPos) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String className() {
        return "SceneOperateLevelPos";
    }

    public String fullClassName() {
        return "SceneOperateLevelPos";
    }

    /**
     * Returns the live list; adding LevelInfo entries to it changes what writeTo emits later.
     */
    public ArrayList<LevelInfo> getScene_level() {
        return this.scene_level;
    }

    public void setScene_level(ArrayList<LevelInfo> scene_level2) {
        this.scene_level = scene_level2;
    }

    public int getIndex_type() {
        return this.index_type;
    }

    public void setIndex_type(int index_type2) {
        this.index_type = index_type2;
    }

    public PositionInfo getPosition() {
        return this.position;
    }

    public void setPosition(PositionInfo position2) {
        this.position = position2;
    }

    public String getPosition_id() {
        return this.position_id;
    }

    public void setPosition_id(String position_id2) {
        this.position_id = position_id2;
    }
}
