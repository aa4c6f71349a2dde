/*
 * Wraps one experiment id string, encoded as optional JCE tag 0 and named "id" for Gson.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ExperimentInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    @SerializedName("id")
    public String id = "";

    public ExperimentInfo() {
    }

    public ExperimentInfo(String id) {
        this.id = id;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.readString(0, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null id is not written, so the tag is absent from the encoded record.
        String id = this.id;
        if (id != null) {
            jceOutputStream.write(id, 0);
        }
    }
}
