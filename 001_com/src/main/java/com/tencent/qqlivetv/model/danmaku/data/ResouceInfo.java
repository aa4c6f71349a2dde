package com.tencent.qqlivetv.model.danmaku.data;

/**
 * The danmaku resource of a video as the start request answers it: whether the server opened
 * danmaku for it, the vid, cid and column id it belongs to, its resource type and the content key
 * that the step requests send (DanmakuDataManager reads it to request the comment steps).
 */
public class ResouceInfo {
    private boolean isOpened;
    private String vid;
    private String cid;
    private String columnId;
    private int resouceType;
    private String dmContentKey;

    public boolean getIsOpened() {
        return isOpened;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public String getColumn_id() {
        return columnId;
    }

    public int getResouce_type() {
        return resouceType;
    }

    public String getDMContentKey() {
        return dmContentKey;
    }
}
