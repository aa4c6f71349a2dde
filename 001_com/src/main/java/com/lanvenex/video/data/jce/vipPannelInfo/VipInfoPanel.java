/*
 * Holds a list of VipInfo entries as a single required Jce field at tag 0, with JSON conversion
 * through AccountInfoJson. The static list holding one VipInfo, filled in the static block, is the
 * template that tells the reader what element type to build.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class VipInfoPanel extends JceStruct implements Cloneable {
    static ArrayList<VipInfo> cache_vipInfos = new ArrayList<>();
    /**
     * Stays null until set or read; the constructor stores the given list itself.
     */
    public ArrayList<VipInfo> vipInfos = null;

    public VipInfoPanel() {
    }

    public VipInfoPanel(ArrayList<VipInfo> vipInfos) {
        this.vipInfos = vipInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        VipInfoPanel displayValue = (VipInfoPanel) o;
        return JceUtil.equals(this.vipInfos, displayValue.vipInfos);
    }

    public ArrayList<VipInfo> getVipInfos() {
        return this.vipInfos;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.vipInfos = (ArrayList) jceInputStream.read(cache_vipInfos, 0, true);
    }

    public void readFromJsonString(String str) throws JSONException {
        // Only the list is copied from the parsed instance, as it is the struct's sole field.
        this.vipInfos = AccountInfoJson.fromJson(str, VipInfoPanel.class).vipInfos;
    }

    public void setVipInfos(ArrayList<VipInfo> vipInfos) {
        this.vipInfos = vipInfos;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written without a null check, matching the required read of tag 0.
        jceOutputStream.write(this.vipInfos, 0);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public String className() {
        return "VipPannelInfo.VipInfoPanel";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.VipInfoPanel";
    }

    static {
        cache_vipInfos.add(new VipInfo());
    }
}
