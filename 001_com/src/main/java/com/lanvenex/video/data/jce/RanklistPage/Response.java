/*
 * Wraps a rank-list page reply: an OttHead result at tag 0 and a Page at tag 1. Both are required
 * on read and both are written without null checks. readFrom decodes each part through a static
 * template instance built when the class loads. display labels the two parts by name, and
 * displaySimple prints them without labels.
 */
package com.lanvenex.video.data.jce.RanklistPage;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Response extends JceStruct implements Cloneable {

    private static final long serialVersionUID = 0;
    /**
     * Tag 0, decoded with cache_result as its template.
     */
    public OttHead result = null;

    public OttHead getResult() {
        return result;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    /**
     * Tag 1, decoded with cache_data, a Page template created once for the class.
     */
    public Page data = null;

    public Page getData() {
        return data;
    }

    public void setData(Page data) {
        this.data = data;
    }

    /**
     * Both parts start null. writeTo passes them on without checking for null.
     */
    public Response() {
    }

    /**
     * Stores both references as given, so the caller's OttHead and Page objects are the ones this
     * reply holds.
     */
    public Response(OttHead result, Page data) {
        this.result = result;
        this.data = data;
    }

    public String className() {
        return "RanklistPage.Response";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.RanklistPage.Response";
    }


    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _out = new JceDisplayer(sb, level);
        _out.display(result, "result");
        _out.display(data, "data");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _out = new JceDisplayer(sb, level);
        _out.displaySimple(result, true);
        _out.displaySimple(data, false);
    }

    /**
     * Returns false for a null or non-Response argument.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Response)) return false;
        Response t = (Response) o;
        return (JceUtil.equals(result, t.result))
                && (JceUtil.equals(data, t.data));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads result at tag 0 and then data at tag 1, with the required flag set on both.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.result = (OttHead) _is.read(cache_result, 0, true);
        this.data = (Page) _is.read(cache_data, 1, true);
    }

    /**
     * Uses the same tags as readFrom and skips neither field, unlike the optional fields of the
     * other structs in this package.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.result, 0);
        _os.write(this.data, 1);
    }

    /**
     * Template instances shared by every Response and used only as the type argument to read.
     */
    static OttHead cache_result = new OttHead();


    static Page cache_data = new Page();


}
