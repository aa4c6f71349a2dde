/*
 * Models a VIP panel with a title, a background picture, header info, a login button, pay and
 * asset button lists, and an ad string. readFrom/writeTo encode it as JCE binary with tags 0 to 6,
 * and readFromJsonString/writeToJsonString convert it through AccountInfoJson. The static cache_
 * objects are shared by all instances as type templates for decoding nested structs and lists.
 * Null fields are not written, and reading visits the tags in the same ascending order.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class VipPanel extends JceStruct implements Cloneable {
    /**
     * Shared decoding templates for tags 2 to 5; the reader builds fresh values shaped like these
     * and leaves them untouched.
     */
    static HeadInfo cache_headInfo;
    static VipPanelButton cache_loginButton;
    static ArrayList<VipPanelButton> cache_payButton;
    static ArrayList<VipPanelButton> cache_assetButtons;
    /**
     * Strings default to empty and objects to null; since writeTo skips nulls, a default instance
     * emits only tags 0, 1 and 6.
     */
    public String title = "";
    public String background_pic = "";
    public HeadInfo headInfo = null;
    public VipPanelButton loginButton = null;
    public ArrayList<VipPanelButton> payButton = null;
    public ArrayList<VipPanelButton> assetButtons = null;
    public String ad = "";

    static {
        // Both list templates hold one VipPanelButton so the reader knows each list's element
        // type.
        HeadInfo headInfoCache = new HeadInfo();
        cache_headInfo = headInfoCache;
        VipPanelButton loginButtonCache = new VipPanelButton();
        cache_loginButton = loginButtonCache;
        ArrayList<VipPanelButton> payButtonCache = new ArrayList<>();
        cache_payButton = payButtonCache;
        payButtonCache.add(new VipPanelButton());
        ArrayList<VipPanelButton> assetButtonsCache = new ArrayList<>();
        cache_assetButtons = assetButtonsCache;
        assetButtonsCache.add(new VipPanelButton());
    }

    public String className() {
        return "VipPanel";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.VipPanel";
    }

    public VipPanel() {
    }

    /**
     * Stores the given references directly; any null argument drops that tag from writeTo.
     */
    public VipPanel(String title, String background_pic, HeadInfo headInfo, VipPanelButton loginButton, ArrayList<VipPanelButton> payButton, ArrayList<VipPanelButton> assetButtons, String ad) {
        this.title = title;
        this.background_pic = background_pic;
        this.headInfo = headInfo;
        this.loginButton = loginButton;
        this.payButton = payButton;
        this.assetButtons = assetButtons;
        this.ad = ad;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument compares unequal.
        if (obj == null) {
            return false;
        }
        VipPanel vipPanel = (VipPanel) obj;
        // All seven fields must match; the comparison order differs from tag order, but each one
        // still has to pass.
        return JceUtil.equals(this.loginButton, vipPanel.loginButton) && JceUtil.equals(this.headInfo, vipPanel.headInfo) && JceUtil.equals(this.payButton, vipPanel.payButton) && JceUtil.equals(this.title, vipPanel.title) && JceUtil.equals(this.background_pic, vipPanel.background_pic) && JceUtil.equals(this.assetButtons, vipPanel.assetButtons) && JceUtil.equals(this.ad, vipPanel.ad);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every field is optional (false) and read in ascending tag order 0 to 6, the same order
        // writeTo writes them.
        this.title = jceInputStream.readString(0, false);
        this.background_pic = jceInputStream.readString(1, false);
        this.headInfo = (HeadInfo) jceInputStream.read(cache_headInfo, 2, false);
        this.loginButton = (VipPanelButton) jceInputStream.read(cache_loginButton, 3, false);
        this.payButton = (ArrayList) jceInputStream.read(cache_payButton, 4, false);
        this.assetButtons = (ArrayList) jceInputStream.read(cache_assetButtons, 5, false);
        this.ad = jceInputStream.readString(6, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each field is written only when non-null; for example payButton left null means tag 4 is
        // absent from the output.
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 0);
        }
        String background_pic = this.background_pic;
        if (background_pic != null) {
            jceOutputStream.write(background_pic, 1);
        }
        HeadInfo headInfo = this.headInfo;
        if (headInfo != null) {
            jceOutputStream.write(headInfo, 2);
        }
        VipPanelButton loginButton = this.loginButton;
        if (loginButton != null) {
            jceOutputStream.write(loginButton, 3);
        }
        ArrayList<VipPanelButton> payButton = this.payButton;
        if (payButton != null) {
            jceOutputStream.write(payButton, 4);
        }
        ArrayList<VipPanelButton> assetButtons = this.assetButtons;
        if (assetButtons != null) {
            jceOutputStream.write(assetButtons, 5);
        }
        String ad = this.ad;
        if (ad != null) {
            jceOutputStream.write(ad, 6);
        }
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a temporary instance and copies all seven references, so every field is
        // replaced and nested objects are shared with that instance.
        VipPanel vipPanel = AccountInfoJson.fromJson(json, VipPanel.class);
        this.title = vipPanel.title;
        this.background_pic = vipPanel.background_pic;
        this.headInfo = vipPanel.headInfo;
        this.loginButton = vipPanel.loginButton;
        this.payButton = vipPanel.payButton;
        this.assetButtons = vipPanel.assetButtons;
        this.ad = vipPanel.ad;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
