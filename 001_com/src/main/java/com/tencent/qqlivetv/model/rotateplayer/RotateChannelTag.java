package com.tencent.qqlivetv.model.rotateplayer;

/**
 * One tag of a rotate channel: an id and the text shown for it.
 */
public class RotateChannelTag {
    private String tagId;
    private String tagDesc;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }
}
