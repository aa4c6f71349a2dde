/*
 * Carries a scene-operation response: an OttHead result at tag 0 and a list of SceneOperateInfo
 * entries at tag 1, both required on read and both written in every case. Decoding one response
 * walks down through SceneOperateInfo, its SceneOperateLevelPos, and that struct's LevelInfo list
 * and PositionInfo, each reading its own tags. The static templates tell the JCE reader which
 * types to build.
 */
package com.lanvenex.video.data.jce.tvSceneOperate;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SceneOperateRsp extends JceStruct implements Cloneable {
    /**
     * Seeded in the static block with one blank SceneOperateInfo so the reader knows the element
     * type of the list.
     */
    static ArrayList<SceneOperateInfo> cache_data = new ArrayList<>();
    /**
     * Template that makes tag 0 decode as an OttHead.
     */
    static OttHead cache_result = new OttHead();
    public ArrayList<SceneOperateInfo> data = null;
    public OttHead result = null;

    static {
        cache_data.add(new SceneOperateInfo());
    }

    public SceneOperateRsp() {
    }

    public SceneOperateRsp(OttHead result2, ArrayList<SceneOperateInfo> data2) {
        this.result = result2;
        this.data = data2;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.result, 0);
        os.write(this.data, 1);
    }

    public void readFrom(JceInputStream is) {
        // The result is read before the data list, following the tag order writeTo uses; true
        // marks both tags as required.
        this.result = (OttHead) is.read(cache_result, 0, true);
        this.data = (ArrayList) is.read(cache_data, 1, true);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer disp = new JceDisplayer(sb, l);
        disp.display(this.result, "result");
        disp.display(this.data, "data");
    }

    public void displaySimple(StringBuilder sb, int l) {
        JceDisplayer ds = new JceDisplayer(sb, l);
        ds.displaySimple(this.result, true);
        ds.displaySimple(this.data, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SceneOperateRsp t = (SceneOperateRsp) o;
        // result is compared through JceUtil.equals, so OttHead's own equals decides that part of
        // the comparison.
        if (!JceUtil.equals(this.result, t.result) || !JceUtil.equals(this.data, t.data)) {
            return false;
        }
        return true;
    }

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
            return (SceneOperateRsp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String className() {
        return "SceneOperateRsp";
    }

    public String fullClassName() {
        return "SceneOperateRsp";
    }

    public OttHead getResult() {
        return this.result;
    }

    public void setResult(OttHead result2) {
        this.result = result2;
    }

    public ArrayList<SceneOperateInfo> getData() {
        return this.data;
    }

    public void setData(ArrayList<SceneOperateInfo> data2) {
        this.data = data2;
    }
}
