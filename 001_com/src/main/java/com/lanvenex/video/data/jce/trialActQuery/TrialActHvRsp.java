/*
 * Response message pairing an OttHead result with a PreAuthData payload, encoded to and decoded
 * from the JCE tagged stream. writeTo and readFrom share tags 0 and 1, and either field may be
 * absent. readFrom uses the static cache prototypes as type templates.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TrialActHvRsp extends JceStruct
        implements Cloneable {
    public TrialActHvRsp() {
        this.result = null;
        this.data = null;
    }

    public TrialActHvRsp(OttHead result, PreAuthData data) {
        this.result = result;
        this.data = data;
    }

    /**
     * Equal when both result and data match under JceUtil.equals.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        TrialActHvRsp other = (TrialActHvRsp)o;
        if ((JceUtil.equals(this.result, other.result)) && (JceUtil.equals(this.data, other.data))) {
            return true;
        }
        return false;
    }

    public String className() {
        return "TrialActQuery.TrialActHvRsp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TrialActQuery.TrialActHvRsp";
    }

    public PreAuthData getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    /**
     * Both tags are optional; the prototypes only tell the stream which struct type to decode.
     */
    public void readFrom(JceInputStream stream) {
        this.result = ((OttHead)stream.read(cache_result, 0, false));
        this.data = ((PreAuthData)stream.read(cache_data, 1, false));
    }

    public void setData(PreAuthData data) {
        this.data = data;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    /**
     * A null field is left out of the stream, so a default-constructed response writes nothing at
     * all.
     */
    public void writeTo(JceOutputStream stream) {
        if (this.result != null) {
            stream.write(this.result, 0);
        }
        if (this.data != null) {
            stream.write(this.data, 1);
        }
    }

    public OttHead result = null;
    public PreAuthData data = null;
    /**
     * Prototypes shared by every instance; cache_result is filled in the static block and
     * cache_data at its declaration.
     */
    static OttHead cache_result;
    static PreAuthData cache_data = new PreAuthData();

    static {
        cache_result = new OttHead();
    }
}
