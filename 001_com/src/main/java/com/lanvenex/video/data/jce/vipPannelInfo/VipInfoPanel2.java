/*
 * Carries one VIP panel record (ten optional fields) across two formats: tagged JCE binary through
 * readFrom/writeTo, and JSON through readFromJsonString/writeToJsonString. Each field has a fixed
 * tag from 0 to 9. writeTo emits the tags in ascending order, and readFrom reads them back in that
 * same order. The static cache_ objects are shared by every instance and tell the JCE reader what
 * type to build for each struct or list tag. Reading replaces every field with what the stream or
 * JSON supplied, while writing skips any field that is null.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class VipInfoPanel2 extends JceStruct implements Cloneable {
    /**
     * Shared type templates handed to JceInputStream.read; the reader returns a newly decoded
     * value of the same shape, so these objects stay as built in the static block.
     */
    static VipPanelButton cache_loginButton;
    static ArrayList<String> cache_vipIcons;
    static ArrayList<VipPanelButton> cache_couponButtons;
    static VipPanelButton cache_button;
    static ArrayList<String> cache_vipLevelIcon;
    /**
     * Object and list fields start as null, and writeTo leaves null fields out, so a fresh
     * instance carries none of tags 0, 1, 4, 5 or 9.
     */
    public VipPanelButton loginButton = null;
    public ArrayList<String> vipIcons = null;
    public String tips = "";
    public String vipPrivilegePicUrl = "";
    public ArrayList<VipPanelButton> couponButtons = null;
    public VipPanelButton button = null;
    public int isSVip = 0;
    public String headerImg = "";
    public String smallVipPrivilegePicUrl = "";
    public ArrayList<String> vipLevelIcon = null;

    static {
        // Each list template gets one placeholder element so the reader knows the element type: a
        // String for vipIcons and vipLevelIcon, a VipPanelButton for couponButtons.
        VipPanelButton loginButtonCache = new VipPanelButton();
        cache_loginButton = loginButtonCache;
        ArrayList<String> vipIconsCache = new ArrayList<>();
        cache_vipIcons = vipIconsCache;
        vipIconsCache.add("");
        ArrayList<VipPanelButton> couponButtonsCache = new ArrayList<>();
        cache_couponButtons = couponButtonsCache;
        couponButtonsCache.add(new VipPanelButton());
        VipPanelButton buttonCache = new VipPanelButton();
        cache_button = buttonCache;
        ArrayList<String> vipLevelIconCache = new ArrayList<>();
        cache_vipLevelIcon = vipLevelIconCache;
        vipLevelIconCache.add("");
    }

    /**
     * Leaves the declared defaults: empty strings, null objects and lists, and isSVip 0.
     */
    public VipInfoPanel2() {
    }

    /**
     * Stores the given references as they are, without copying; null arguments are allowed and
     * writeTo then omits those tags.
     */
    public VipInfoPanel2(VipPanelButton loginButton, ArrayList<String> vipIcons, String tips, String vipPrivilegePicUrl, ArrayList<VipPanelButton> couponButtons, VipPanelButton button, int isSVip, String headerImg, String smallVipPrivilegePicUrl, ArrayList<String> vipLevelIcon) {
        this.loginButton = loginButton;
        this.vipIcons = vipIcons;
        this.tips = tips;
        this.vipPrivilegePicUrl = vipPrivilegePicUrl;
        this.couponButtons = couponButtons;
        this.button = button;
        this.isSVip = isSVip;
        this.headerImg = headerImg;
        this.smallVipPrivilegePicUrl = smallVipPrivilegePicUrl;
        this.vipLevelIcon = vipLevelIcon;
    }

    public String className() {
        return "VipPannelInfo.VipInfoPanel2";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.VipInfoPanel2";
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument compares unequal before any field is read.
        if (obj == null) {
            return false;
        }
        VipInfoPanel2 vipInfoPanel2 = (VipInfoPanel2) obj;
        // All ten fields must match under JceUtil.equals, which takes the primitive overload for
        // isSVip and the object overload for the rest.
        return JceUtil.equals(this.loginButton, vipInfoPanel2.loginButton) && JceUtil.equals(this.vipIcons, vipInfoPanel2.vipIcons) && JceUtil.equals(this.tips, vipInfoPanel2.tips) && JceUtil.equals(this.vipPrivilegePicUrl, vipInfoPanel2.vipPrivilegePicUrl) && JceUtil.equals(this.couponButtons, vipInfoPanel2.couponButtons) && JceUtil.equals(this.button, vipInfoPanel2.button) && JceUtil.equals(this.isSVip, vipInfoPanel2.isSVip) && JceUtil.equals(this.headerImg, vipInfoPanel2.headerImg) && JceUtil.equals(this.smallVipPrivilegePicUrl, vipInfoPanel2.smallVipPrivilegePicUrl) && JceUtil.equals(this.vipLevelIcon, vipInfoPanel2.vipLevelIcon);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every read passes false, so each tag is optional; reads run from tag 0 up to 9 to match
        // the order writeTo uses.
        this.loginButton = (VipPanelButton) jceInputStream.read(cache_loginButton, 0, false);
        this.vipIcons = (ArrayList) jceInputStream.read(cache_vipIcons, 1, false);
        this.tips = jceInputStream.readString(2, false);
        this.vipPrivilegePicUrl = jceInputStream.readString(3, false);
        this.couponButtons = (ArrayList) jceInputStream.read(cache_couponButtons, 4, false);
        this.button = (VipPanelButton) jceInputStream.read(cache_button, 5, false);
        // The current isSVip is passed as the default, so it keeps its prior value when tag 6 is
        // not in the stream.
        this.isSVip = jceInputStream.read(this.isSVip, 6, false);
        this.headerImg = jceInputStream.readString(7, false);
        this.smallVipPrivilegePicUrl = jceInputStream.readString(8, false);
        this.vipLevelIcon = (ArrayList) jceInputStream.read(cache_vipLevelIcon, 9, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each field is copied to a local before its null check, and a field is written only when
        // it is non-null; for example a default-constructed instance emits only tags 2, 3, 6, 7
        // and 8.
        VipPanelButton loginButton = this.loginButton;
        if (loginButton != null) {
            jceOutputStream.write(loginButton, 0);
        }
        ArrayList<String> vipIcons = this.vipIcons;
        if (vipIcons != null) {
            jceOutputStream.write(vipIcons, 1);
        }
        String tips = this.tips;
        if (tips != null) {
            jceOutputStream.write(tips, 2);
        }
        String vipPrivilegePicUrl = this.vipPrivilegePicUrl;
        if (vipPrivilegePicUrl != null) {
            jceOutputStream.write(vipPrivilegePicUrl, 3);
        }
        ArrayList<VipPanelButton> couponButtons = this.couponButtons;
        if (couponButtons != null) {
            jceOutputStream.write(couponButtons, 4);
        }
        VipPanelButton button = this.button;
        if (button != null) {
            jceOutputStream.write(button, 5);
        }
        // Written unconditionally because an int cannot be null, so tag 6 is always present, even
        // at 0.
        jceOutputStream.write(this.isSVip, 6);
        String headerImg = this.headerImg;
        if (headerImg != null) {
            jceOutputStream.write(headerImg, 7);
        }
        String smallVipPrivilegePicUrl = this.smallVipPrivilegePicUrl;
        if (smallVipPrivilegePicUrl != null) {
            jceOutputStream.write(smallVipPrivilegePicUrl, 8);
        }
        ArrayList<String> vipLevelIcon = this.vipLevelIcon;
        if (vipLevelIcon != null) {
            jceOutputStream.write(vipLevelIcon, 9);
        }
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a temporary instance and then copies all ten field references across, so
        // every field is overwritten and this object shares its lists and buttons with the parsed
        // one.
        VipInfoPanel2 vipInfoPanel2 = AccountInfoJson.fromJson(json, VipInfoPanel2.class);
        this.loginButton = vipInfoPanel2.loginButton;
        this.vipIcons = vipInfoPanel2.vipIcons;
        this.tips = vipInfoPanel2.tips;
        this.vipPrivilegePicUrl = vipInfoPanel2.vipPrivilegePicUrl;
        this.couponButtons = vipInfoPanel2.couponButtons;
        this.button = vipInfoPanel2.button;
        this.isSVip = vipInfoPanel2.isSVip;
        this.headerImg = vipInfoPanel2.headerImg;
        this.smallVipPrivilegePicUrl = vipInfoPanel2.smallVipPrivilegePicUrl;
        this.vipLevelIcon = vipInfoPanel2.vipLevelIcon;
    }

    public String writeToJsonString() throws JSONException {
        // Serialization goes through AccountInfoJson, the same helper readFromJsonString parses
        // with.
        return AccountInfoJson.toJson(this);
    }

    /**
     * Accessors hand out and store live references, so changing a returned list changes this
     * struct and what writeTo emits.
     */
    public VipPanelButton getLoginButton() {
        return this.loginButton;
    }

    public void setLoginButton(VipPanelButton loginButton) {
        this.loginButton = loginButton;
    }

    public ArrayList<String> getVipIcons() {
        return this.vipIcons;
    }

    public void setVipIcons(ArrayList<String> vipIcons) {
        this.vipIcons = vipIcons;
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getVipPrivilegePicUrl() {
        return this.vipPrivilegePicUrl;
    }

    public void setVipPrivilegePicUrl(String vipPrivilegePicUrl) {
        this.vipPrivilegePicUrl = vipPrivilegePicUrl;
    }

    public ArrayList<VipPanelButton> getCouponButtons() {
        return this.couponButtons;
    }

    public void setCouponButtons(ArrayList<VipPanelButton> couponButtons) {
        this.couponButtons = couponButtons;
    }

    public VipPanelButton getButton() {
        return this.button;
    }

    public void setButton(VipPanelButton button) {
        this.button = button;
    }

    public int getIsSVip() {
        return this.isSVip;
    }

    public void setIsSVip(int isSVip) {
        this.isSVip = isSVip;
    }

    public String getHeaderImg() {
        return this.headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getSmallVipPrivilegePicUrl() {
        return this.smallVipPrivilegePicUrl;
    }

    public void setSmallVipPrivilegePicUrl(String smallVipPrivilegePicUrl) {
        this.smallVipPrivilegePicUrl = smallVipPrivilegePicUrl;
    }

    public ArrayList<String> getVipLevelIcon() {
        return this.vipLevelIcon;
    }

    public void setVipLevelIcon(ArrayList<String> vipLevelIcon) {
        this.vipLevelIcon = vipLevelIcon;
    }
}
