/*
 * Holds one component as a JCE struct: a component type, a default-focus flag, optional report
 * info and a grid list on tag 100. readFrom requires tags 0, 1 and 100 and treats tag 2 as
 * optional. writeTo writes the required fields unconditionally and dtReportInfo only when
 * non-null. equals compares all four fields, and className and fullClassName return dotted names
 * for the struct.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ComponentInfo extends JceStruct implements Cloneable {

    static int cache_componentType;
    static DTReportInfo cache_dtReportInfo;
    static ArrayList<GridInfo> cache_grids;

    public int componentType = 0;

    /**
     * Starts true, and readFrom passes the current value as the fallback for tag 1.
     */
    public boolean isDefaultFocus = true;

    public DTReportInfo dtReportInfo = null;

    public ArrayList<GridInfo> grids = null;

    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return object;
    }

    /**
     * Returns false for null or any object that is not a ComponentInfo, then compares all four
     * fields through JceUtil.equals.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ComponentInfo)) {
            return false;
        }
        ComponentInfo componentInfo = (ComponentInfo) o;
        return JceUtil.equals(this.componentType, componentInfo.componentType) && JceUtil.equals(this.isDefaultFocus, componentInfo.isDefaultFocus) && JceUtil.equals(this.dtReportInfo, componentInfo.dtReportInfo) && JceUtil.equals(this.grids, componentInfo.grids);
    }

    public int getComponentType() {
        return this.componentType;
    }

    public ArrayList<GridInfo> getGrids() {
        return this.grids;
    }

    public boolean getIsDefaultFocus() {
        return this.isDefaultFocus;
    }

    /**
     * Prints a stack trace and returns 0 on every call, so all instances share one hash value.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.componentType = jceInputStream.read(this.componentType, 0, true);
        this.isDefaultFocus = jceInputStream.read(this.isDefaultFocus, 1, true);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read((JceStruct) cache_dtReportInfo, 2, false);
        // grids is read as required from tag 100, leaving a gap after tag 2, since tags need not
        // be contiguous; the single GridInfo in cache_grids gives the stream the element type.
        this.grids = (ArrayList) jceInputStream.read(cache_grids, 100, true);
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public void setGrids(ArrayList<GridInfo> grids) {
        this.grids = grids;
    }

    public void setIsDefaultFocus(boolean isDefaultFocus) {
        this.isDefaultFocus = isDefaultFocus;
    }

    /**
     * Example: with dtReportInfo null, the stream carries tags 0, 1 and 100, which covers every
     * tag readFrom requires.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.componentType, 0);
        jceOutputStream.write(this.isDefaultFocus, 1);
        DTReportInfo dTReportInfo = this.dtReportInfo;
        if (dTReportInfo != null) {
            jceOutputStream.write((JceStruct) dTReportInfo, 2);
        }
        jceOutputStream.write(this.grids, 100);
    }

    public ComponentInfo() {
    }

    public ComponentInfo(int componentType, boolean isDefaultFocus, DTReportInfo dTReportInfo, ArrayList<GridInfo> grids) {
        this.componentType = componentType;
        this.isDefaultFocus = isDefaultFocus;
        this.dtReportInfo = dTReportInfo;
        this.grids = grids;
    }

    static {
        // Built at class load so readFrom has a struct template for tag 2 and a sample element for
        // the list on tag 100.
        cache_dtReportInfo = new DTReportInfo();
        cache_grids = new ArrayList();
        cache_grids.add(new GridInfo());
    }

    public String className() {
        return "TvVideoSuper.ComponentInfo";
    }

    /**
     * Returns a longer dotted name than className, while the value from className is the shorter
     * "TvVideoSuper.ComponentInfo".
     */
    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.ComponentInfo";
    }
}
