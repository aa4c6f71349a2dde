/*
 * Holds a related cid string under Jce tag 1 and a retain-dialog flag under tag 2; no field uses
 * tag 0. readFrom and writeTo must use the same tag number for each field, or values written by
 * one side are read into the wrong field by the other.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class HighQualityInfo extends JceStruct {
    public String relatedCid = "";
    public boolean showRetainDialog = true;

    private static final long serialVersionUID = 0;

    public HighQualityInfo() {
    }

    public HighQualityInfo(String relatedCid, boolean showRetainDialog) {
        this.relatedCid = relatedCid;
        this.showRetainDialog = showRetainDialog;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.relatedCid = jceInputStream.readString(1, false);
        // The current flag value, true on a new instance, is passed as the fallback for an absent
        // tag 2.
        this.showRetainDialog = jceInputStream.read(this.showRetainDialog, 2, false);
    }

    @Override
    public String toString() {
        return "HighQualityInfo{relatedCid='" + this.relatedCid + '\'' + ", showRetainDialog=" + this.showRetainDialog + '}';
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null cid is not written, so a reader finds tag 1 absent.
        if (this.relatedCid != null) {
            jceOutputStream.write(this.relatedCid, 1);
        }
        jceOutputStream.write(this.showRetainDialog, 2);
    }
}
