/*
 * Describes the view to show for a refresh: its matching id, scene number, scene id, the View
 * itself, pass-through extra data, guide placement and a version. Fields map to Jce tags 0 to 6 in
 * declaration order. The class is compared by version alone, which also decides equality of
 * OneRefreshItemInfo.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OneRefreshViewInfo extends JceStruct {
    static int cache_scene;
    private static final long serialVersionUID = 0L;
    /**
     * 用于匹配view的id
     */
    public String viewid = "";
    /**
     * scene
     */
    public int scene = 0;
    /**
     * sceneId
     */
    public String sceneId = "";
    /**
     * 最终展示view
     */
    public View view = null;
    /**
     * 业务透传信息
     */
    public java.util.Map<String, Value> extraData = null;
    /**
     * 引导的位置
     */
    public String guide_place = "";

    /**
     * 版本信息
     */
    public String version = "";

    /**
     * A prototype telling the stream to decode tag 3 as a View.
     */
    static View cache_view = new View();

    /**
     * A prototype map whose single sample entry gives the stream the key type (String) and the
     * value type (Value) to use when decoding tag 4.
     */
    static java.util.Map<String, Value> cache_extraData;

    static {
        cache_extraData = new java.util.HashMap<>();
        cache_extraData.put("", new Value());
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OneRefreshViewInfo)) {
            return false;
        }
        OneRefreshViewInfo other = (OneRefreshViewInfo) o;
        // TextUtils.equals treats two nulls as equal. So two instances with the same version are
        // equal whatever their viewid, view or extraData.
        return TextUtils.equals(version, other.version);
    }

    public void readFrom(JceInputStream _ois) {
        this.viewid = _ois.readString(0, false);
        // Passing the current value as the default means a missing tag 1 leaves scene unchanged, 0
        // on a fresh instance.
        this.scene = _ois.read(this.scene, 1, false);
        this.sceneId = _ois.readString(2, false);
        this.view = (View) _ois.read(cache_view, 3, false);
        this.extraData = (java.util.Map) _ois.read(cache_extraData, 4, false);
        this.guide_place = _ois.readString(5, false);
        this.version = _ois.readString(6, false);
    }

    public void writeTo(JceOutputStream _oos) {
        if (null != this.viewid) {
            _oos.write(this.viewid, 0);
        }
        // scene is a primitive with no null state, so it is always written.
        _oos.write(this.scene, 1);

        if (null != this.sceneId) {
            _oos.write(this.sceneId, 2);
        }
        if (null != this.view) {
            _oos.write(this.view, 3);
        }
        if (null != this.extraData) {
            _oos.write(this.extraData, 4);
        }
        if (null != this.guide_place) {
            _oos.write(this.guide_place, 5);
        }
        if (null != this.version) {
            _oos.write(this.version, 6);
        }
    }

    public OneRefreshViewInfo() {
    }

    /**
     * Stores the given references directly. The extraData map and view are shared with the caller,
     * not copied.
     */
    public OneRefreshViewInfo(String viewid, int scene, String sceneId, View view, java.util.Map<String, Value> extraData, String guide_place, String version) {
        this.viewid = viewid;
        this.scene = scene;
        this.sceneId = sceneId;
        this.view = view;
        this.extraData = extraData;
        this.guide_place = guide_place;
        this.version = version;
    }
}
