/*
 * Wraps a response made of an OttHead at required tag 0 and an optional EntryInfo at tag 1. Both
 * are decoded and encoded through JCE, with the static cache_ instances serving as type
 * prototypes. Callers read the head from result and the entry, if one was sent, from data.
 */
package com.lanvenex.video.data.jce.statusBarEntry;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StatusBarEntryResp extends JceStruct implements Cloneable {

    public StatusBarEntryResp() {
    }

    public StatusBarEntryResp(OttHead result, EntryInfo data) {
        this.result = result;
        this.data = data;
    }

    public String className() {
        return "StatusBarEntry.StatusBarEntryResp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.StatusBarEntry.StatusBarEntryResp";
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        StatusBarEntryResp other = (StatusBarEntryResp) that;
        // Delegates to JceUtil.equals for both nested structs, so equality rests on the OttHead
        // and EntryInfo comparisons; a null argument gives false.
        return JceUtil.equals(this.result, other.result) && JceUtil.equals(this.data, other.data);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        this.result = (OttHead) inputStream.read(cache_result, 0, true);
        this.data = (EntryInfo) inputStream.read(cache_data, 1, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        // result is written unconditionally while data is skipped when null, matching the required
        // and optional flags used in readFrom.
        outputStream.write(this.result, 0);
        EntryInfo entryInfo = this.data;
        if (entryInfo != null) {
            outputStream.write(entryInfo, 1);
        }
    }

    public OttHead getResult() {
        return this.result;
    }

    public EntryInfo getData() {
        return this.data;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    public void setData(EntryInfo data) {
        this.data = data;
    }

    /**
     * Both fields start null; result stays null until readFrom, the constructor or setResult fills
     * it.
     */
    public OttHead result = null;
    public EntryInfo data = null;
    static OttHead cache_result = new OttHead();
    static EntryInfo cache_data = new EntryInfo();
}
