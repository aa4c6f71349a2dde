/*
 * Holds one detail-page section (an id, a type code, the list of DetailGroupInfo groups it
 * contains and a VirtualControlInfo) and moves it between JCE binary and JSON text. JCE encoding
 * uses tags 0 and 1 for the required id and type, and tags 100 and 101 for the optional groups and
 * control info, so readFrom and writeTo must keep these numbers in step. The JSON methods hand the
 * whole object to AccountInfoJson and, when reading, copy the four parsed fields into this
 * instance.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class DetailSectionInfo extends JceStruct implements Cloneable {
    static int cache_sectionType;
    static ArrayList<DetailGroupInfo> cache_realGroups = new ArrayList();
    static VirtualControlInfo cache_virtualControlInfo;
    public String sectionId = "";
    public int sectionType = 0;
    public ArrayList<DetailGroupInfo> realGroups = null;
    public VirtualControlInfo virtualControlInfo = null;

    public DetailSectionInfo() {
    }

    public DetailSectionInfo(String sectionId, int sectionType, ArrayList<DetailGroupInfo> realGroups, VirtualControlInfo virtualControlInfo) {
        this.sectionId = sectionId;
        this.sectionType = sectionType;
        this.realGroups = realGroups;
        this.virtualControlInfo = virtualControlInfo;
    }

    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        DetailSectionInfo other = (DetailSectionInfo) o;
        // Compares id, type, groups and control info in that order and stops at the first
        // mismatch.
        return JceUtil.equals(this.sectionId, other.sectionId)
                && JceUtil.equals(this.sectionType, other.sectionType)
                && JceUtil.equals(this.realGroups, other.realGroups)
                && JceUtil.equals(this.virtualControlInfo, other.virtualControlInfo);
    }

    /**
     * Always returns 0 after printing a stack trace, so all instances share a single hash value.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public String className() {
        return "TvVideoSuper.DetailSectionInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.DetailSectionInfo";
    }

    public String getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getSectionType() {
        return this.sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public ArrayList<DetailGroupInfo> getRealGroups() {
        return this.realGroups;
    }

    public void setRealGroups(ArrayList<DetailGroupInfo> realGroups) {
        this.realGroups = realGroups;
    }

    public VirtualControlInfo getVirtualControlInfo() {
        return this.virtualControlInfo;
    }

    public void setVirtualControlInfo(VirtualControlInfo virtualControlInfo) {
        this.virtualControlInfo = virtualControlInfo;
    }

    /**
     * sectionId and sectionType are required, so a stream missing tag 0 or tag 1 fails. The group
     * list and control info are optional and are decoded through the static templates.
     */
    public void readFrom(JceInputStream _is) {
        this.sectionId = _is.readString(0, true);
        this.sectionType = _is.read(this.sectionType, 1, true);
        this.realGroups = ((ArrayList) _is.read(cache_realGroups, 100, false));
        this.virtualControlInfo = ((VirtualControlInfo) _is.read(cache_virtualControlInfo, 101, false));
    }

    /**
     * Parses into a separate instance first and then copies its four fields, so if fromJson throws
     * a JSONException, no field of this object has been changed.
     */
    public void readFromJsonString(String s) throws JSONException {
        DetailSectionInfo info = AccountInfoJson.fromJson(s, DetailSectionInfo.class);
        this.sectionId = info.sectionId;
        this.sectionType = info.sectionType;
        this.realGroups = info.realGroups;
        this.virtualControlInfo = info.virtualControlInfo;
    }

    /**
     * The id and type are always written; the groups and control info are written only when
     * non-null.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.sectionId, 0);
        _os.write(this.sectionType, 1);
        if (null != this.realGroups) {
            _os.write(this.realGroups, 100);
        }
        if (null != this.virtualControlInfo) {
            _os.write(this.virtualControlInfo, 101);
        }
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    static {
        // Templates for readFrom: a one-element list holding an empty DetailGroupInfo, and an
        // empty VirtualControlInfo.
        cache_realGroups.add(new DetailGroupInfo());
        cache_virtualControlInfo = new VirtualControlInfo();
    }
}
