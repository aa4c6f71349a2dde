/*
 * Carries one request record as a JCE struct of six fields. writeTo emits them under tags 0 to 5,
 * and readFrom reads the same tags back in the same order with every tag required, so both methods
 * must change together. Byte arrays are read through static one-element template arrays.
 */
package com.tencent.qqlivetv.model.jce.JniRequest;

import com.qq.taf.jce.JceUtil;

public final class Request extends com.qq.taf.jce.JceStruct implements Cloneable{

public int idPoolId = 0;

public int optType = 0;

public int id = 0;

public String pendingKey = "";

public byte paratemers[] = null;

public byte datas[] = null;

    public Request() {

    }

    /**
     * Stores both arrays by reference, so later changes the caller makes to them show through in
     * this struct.
     */
    public Request(int idPoolId, int optType, int id, String pendingKey, byte[] paratemers, byte[] datas) {
        super();
        this.idPoolId = idPoolId;
        this.optType = optType;
        this.id = id;
        this.pendingKey = pendingKey;
        this.paratemers = paratemers;
        this.datas = datas;
    }

    /**
     * A null argument gives false; otherwise every field is compared in order through JceUtil,
     * stopping at the first mismatch.
     */
    public boolean equals(Object o) {
        if (o == null)
            return false;

        Request t = (Request) o;
        return (JceUtil.equals(idPoolId, t.idPoolId))
                && (JceUtil.equals(optType, t.optType))
                && (JceUtil.equals(id, t.id))
                && (JceUtil.equals(pendingKey, t.pendingKey))
                && (JceUtil.equals(paratemers, t.paratemers))
                && (JceUtil.equals(datas, t.datas));
    }

    /**
     * Prints the stack trace of a freshly made exception and returns 0 on every call, so all
     * instances share one hash value.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares pendingKey and both arrays with this
     * struct; the result stays null only if cloning is refused.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "JniRequest.Request";
    }

    public String fullClassName() {
        return "com.tencent.qqlivetv.model.jce.JniRequest.Request";
    }

    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        _os.write(idPoolId, 0);
        _os.write(optType, 1);
        _os.write(id, 2);
        _os.write(pendingKey, 3);
        _os.write(paratemers, 4);
        _os.write(datas, 5);
    }

    /**
     * Every tag is read with required set to true, unlike Response, where tags 4 and 5 are
     * optional.
     */
    public void readFrom(com.qq.taf.jce.JceInputStream _is) {
        this.idPoolId = _is.read(idPoolId, 0, true);
        this.optType = _is.read(optType, 1, true);
        this.id = _is.read(id, 2, true);
        this.pendingKey = _is.readString(3, true);
        this.paratemers = _is.read(cache_paratemers, 4, true);
        this.datas = _is.read(cache_datas, 5, true);
    }

    /**
     * Passed to read only as the byte-array type template; the array that read returns is what
     * gets stored in the field.
     */
    static byte[] cache_paratemers = new byte[1];
    static {
        cache_paratemers[0] = (byte) 0;
    }

    static byte[] cache_datas = new byte[1];
    static {
        cache_datas[0] = (byte) 0;
    }

    public void display(StringBuilder _os, int _level) {
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.display(idPoolId, "idPoolId");
        _ds.display(optType, "optType");
        _ds.display(id, "id");
        _ds.display(pendingKey, "pendingKey");
        _ds.display(paratemers, "paratemers");
        _ds.display(datas, "datas");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
        _ds.displaySimple(idPoolId, true);
        _ds.displaySimple(optType, true);
        _ds.displaySimple(id, true);
        _ds.displaySimple(pendingKey, true);
        _ds.displaySimple(paratemers, true);
        _ds.displaySimple(datas, false);
    }

}
