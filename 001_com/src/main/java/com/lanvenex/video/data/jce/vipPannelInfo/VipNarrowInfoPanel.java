/*
 * Holds a narrower VIP panel record with eight optional fields: login and pay buttons, a status
 * code, tips, a picture URL, level icons, a score block and coupon buttons. The same record moves
 * through JCE binary with tags 0 to 7 via readFrom/writeTo, and through JSON via
 * readFromJsonString/writeToJsonString. The shared static cache_ objects act as type templates
 * that let the JCE reader decode nested structs and lists. Writing skips null fields and always
 * emits vipStatus, and reading walks the tags in the same ascending order.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class VipNarrowInfoPanel extends JceStruct implements Cloneable {
    /**
     * Type templates shared by all instances; JceInputStream.read uses them to decide what to
     * decode for tags 0, 1, 5, 6 and 7.
     */
    static VipPanelButton cache_loginButton;
    static VipPanelButton cache_payButton;
    static int cache_vipStatus = 0;
    static ArrayList<String> cache_vipLevelIcon;
    static VScoreInfo cache_vScoreInfo;
    static ArrayList<VipPanelButton> cache_couponButtons;
    /**
     * Null object and list fields are left out by writeTo, so a default instance carries only tags
     * 2, 3 and 4.
     */
    public VipPanelButton loginButton = null;
    public VipPanelButton payButton = null;
    /**
     * Starts at the value of VipStatus.NO_VIP instead of 0, and readFrom keeps this value whenever
     * tag 2 is absent.
     */
    public int vipStatus = VipStatus.NO_VIP.getValue();
    public String tips = "";
    public String vipPrivilegePicUrl = "";
    public ArrayList<String> vipLevelIcon = null;
    public VScoreInfo vScoreInfo = null;
    public ArrayList<VipPanelButton> couponButtons = null;

    static {
        VipPanelButton loginButtonCache = new VipPanelButton();
        cache_loginButton = loginButtonCache;
        VipPanelButton payButtonCache = new VipPanelButton();
        cache_payButton = payButtonCache;
        // List templates hold one placeholder element so the reader knows the element type: String
        // for vipLevelIcon, VipPanelButton for couponButtons.
        ArrayList<String> vipLevelIconCache = new ArrayList<>();
        cache_vipLevelIcon = vipLevelIconCache;
        vipLevelIconCache.add("");
        VScoreInfo vScoreInfoCache = new VScoreInfo();
        cache_vScoreInfo = vScoreInfoCache;
        ArrayList<VipPanelButton> couponButtonsCache = new ArrayList<>();
        cache_couponButtons = couponButtonsCache;
        couponButtonsCache.add(new VipPanelButton());
    }

    /**
     * Keeps the declared defaults: null objects and lists, empty strings and the NO_VIP status
     * value.
     */
    public VipNarrowInfoPanel() {
    }

    /**
     * Takes the given references without copying; nulls are accepted and simply suppress those
     * tags in writeTo.
     */
    public VipNarrowInfoPanel(VipPanelButton loginButton, VipPanelButton payButton, int vipStatus, String tips, String vipPrivilegePicUrl, ArrayList<String> vipLevelIcon, VScoreInfo vScoreInfo, ArrayList<VipPanelButton> couponButtons) {
        this.loginButton = loginButton;
        this.payButton = payButton;
        this.vipStatus = vipStatus;
        this.tips = tips;
        this.vipPrivilegePicUrl = vipPrivilegePicUrl;
        this.vipLevelIcon = vipLevelIcon;
        this.vScoreInfo = vScoreInfo;
        this.couponButtons = couponButtons;
    }

    public String className() {
        return "vipPannelInfo.VipNarrowInfoPanel";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.vipPannelInfo.VipNarrowInfoPanel";
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is unequal before any field is read.
        if (obj == null) {
            return false;
        }
        VipNarrowInfoPanel vipNarrowInfoPanel = (VipNarrowInfoPanel) obj;
        // Equal only when all eight fields match under JceUtil.equals, with vipStatus compared
        // through the int overload.
        return JceUtil.equals(this.loginButton, vipNarrowInfoPanel.loginButton) && JceUtil.equals(this.payButton, vipNarrowInfoPanel.payButton) && JceUtil.equals(this.vipStatus, vipNarrowInfoPanel.vipStatus) && JceUtil.equals(this.tips, vipNarrowInfoPanel.tips) && JceUtil.equals(this.vipPrivilegePicUrl, vipNarrowInfoPanel.vipPrivilegePicUrl) && JceUtil.equals(this.vipLevelIcon, vipNarrowInfoPanel.vipLevelIcon) && JceUtil.equals(this.vScoreInfo, vipNarrowInfoPanel.vScoreInfo) && JceUtil.equals(this.couponButtons, vipNarrowInfoPanel.couponButtons);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each read is optional (false) and runs in ascending tag order 0 to 7, matching writeTo;
        // an absent struct or list tag leaves its result to the reader's defaults.
        this.loginButton = (VipPanelButton) jceInputStream.read(cache_loginButton, 0, false);
        this.payButton = (VipPanelButton) jceInputStream.read(cache_payButton, 1, false);
        // Passing the current vipStatus as the default keeps NO_VIP, or whatever was set before,
        // when the stream has no tag 2.
        this.vipStatus = jceInputStream.read(this.vipStatus, 2, false);
        this.tips = jceInputStream.readString(3, false);
        this.vipPrivilegePicUrl = jceInputStream.readString(4, false);
        this.vipLevelIcon = (ArrayList) jceInputStream.read(cache_vipLevelIcon, 5, false);
        this.vScoreInfo = (VScoreInfo) jceInputStream.read(cache_vScoreInfo, 6, false);
        this.couponButtons = (ArrayList) jceInputStream.read(cache_couponButtons, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Fields are staged in locals and written only when non-null; for example a payButton left
        // null means tag 1 never appears, and readFrom then treats it as absent.
        VipPanelButton loginButton = this.loginButton;
        if (loginButton != null) {
            jceOutputStream.write(loginButton, 0);
        }
        VipPanelButton payButton = this.payButton;
        if (payButton != null) {
            jceOutputStream.write(payButton, 1);
        }
        // vipStatus is an int, so tag 2 is written every time.
        jceOutputStream.write(this.vipStatus, 2);
        String tips = this.tips;
        if (tips != null) {
            jceOutputStream.write(tips, 3);
        }
        String vipPrivilegePicUrl = this.vipPrivilegePicUrl;
        if (vipPrivilegePicUrl != null) {
            jceOutputStream.write(vipPrivilegePicUrl, 4);
        }
        ArrayList<String> vipLevelIcon = this.vipLevelIcon;
        if (vipLevelIcon != null) {
            jceOutputStream.write(vipLevelIcon, 5);
        }
        VScoreInfo vScoreInfo = this.vScoreInfo;
        if (vScoreInfo != null) {
            jceOutputStream.write(vScoreInfo, 6);
        }
        ArrayList<VipPanelButton> couponButtons = this.couponButtons;
        if (couponButtons != null) {
            jceOutputStream.write(couponButtons, 7);
        }
    }

    public void readFromJsonString(String json) throws JSONException {
        // Decodes into a separate instance and copies all eight references across, overwriting
        // every field and sharing nested objects with that temporary instance.
        VipNarrowInfoPanel vipNarrowInfoPanel = AccountInfoJson.fromJson(json, VipNarrowInfoPanel.class);
        this.loginButton = vipNarrowInfoPanel.loginButton;
        this.payButton = vipNarrowInfoPanel.payButton;
        this.vipStatus = vipNarrowInfoPanel.vipStatus;
        this.tips = vipNarrowInfoPanel.tips;
        this.vipPrivilegePicUrl = vipNarrowInfoPanel.vipPrivilegePicUrl;
        this.vipLevelIcon = vipNarrowInfoPanel.vipLevelIcon;
        this.vScoreInfo = vipNarrowInfoPanel.vScoreInfo;
        this.couponButtons = vipNarrowInfoPanel.couponButtons;
    }

    public String writeToJsonString() throws JSONException {
        // Uses AccountInfoJson, the same helper that readFromJsonString parses with.
        return AccountInfoJson.toJson(this);
    }

    /**
     * Getters and setters pass live references; editing a returned list alters what writeTo will
     * serialize.
     */
    public VipPanelButton getLoginButton() {
        return this.loginButton;
    }

    public void setLoginButton(VipPanelButton loginButton) {
        this.loginButton = loginButton;
    }

    public VipPanelButton getPayButton() {
        return this.payButton;
    }

    public void setPayButton(VipPanelButton payButton) {
        this.payButton = payButton;
    }

    public int getVipStatus() {
        return this.vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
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

    public ArrayList<String> getVipLevelIcon() {
        return this.vipLevelIcon;
    }

    public void setVipLevelIcon(ArrayList<String> vipLevelIcon) {
        this.vipLevelIcon = vipLevelIcon;
    }

    public VScoreInfo getVScoreInfo() {
        return this.vScoreInfo;
    }

    public void setVScoreInfo(VScoreInfo vScoreInfo) {
        this.vScoreInfo = vScoreInfo;
    }

    public ArrayList<VipPanelButton> getCouponButtons() {
        return this.couponButtons;
    }

    public void setCouponButtons(ArrayList<VipPanelButton> couponButtons) {
        this.couponButtons = couponButtons;
    }
}
