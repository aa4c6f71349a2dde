/*
 * Reward-detail banner order that adds text, icon, QR-code and action fields for a collapsed and
 * an expanded state to the SSPTadOrder wrapper. The banner fields live only in this object and are
 * filled through their own setters. Every base ITadOrder value still comes from the wrapped
 * TadOrder. Replacing that order leaves the banner fields untouched.
 */
package com.tencent.tads.data.ssp;

import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.orders.ITadRewardDetailBannerOrder;

public class TadRewardBannerOrder extends SSPTadOrder implements ITadRewardDetailBannerOrder {
    /**
     * Collapsed state shows just an icon and a title.
     */
    private String mCollapseIcon;

    private String mCollapseTitle;

    private String mExpandTitle;

    /**
     * Expanded state adds a content body, an icon, a QR-code URL and an action label.
     */
    private String mExpandContentText;

    private String mExpandIcon;

    private String mExpandQrCodeUrl;

    private String mExpandActionText;

    @Override
    public String getCollapseIcon() {
        // Returns null until setCollapseIcon is called; no default is applied, unlike the
        // inherited getters.
        return mCollapseIcon;
    }

    public void setCollapseIcon(String collapseIcon) {
        this.mCollapseIcon = collapseIcon;
    }

    @Override
    public String getCollapseTitle() {
        return mCollapseTitle;
    }

    public void setCollapseTitle(String collapseTitle) {
        this.mCollapseTitle = collapseTitle;
    }

    @Override
    public String getExpandTitle() {
        return mExpandTitle;
    }

    public void setExpandTitle(String expandTitle) {
        this.mExpandTitle = expandTitle;
    }

    @Override
    public String getExpandContentText() {
        return mExpandContentText;
    }

    public void setExpandContentText(String expandContentText) {
        this.mExpandContentText = expandContentText;
    }

    @Override
    public String getExpandIcon() {
        return mExpandIcon;
    }

    public void setExpandIcon(String expandIcon) {
        this.mExpandIcon = expandIcon;
    }

    @Override
    public String getExpandQrCodeUrl() {
        return mExpandQrCodeUrl;
    }

    public void setExpandQrCodeUrl(String expandQrCodeUrl) {
        this.mExpandQrCodeUrl = expandQrCodeUrl;
    }

    @Override
    public String getExpandActionText() {
        return mExpandActionText;
    }

    public void setExpandActionText(String expandActionText) {
        this.mExpandActionText = expandActionText;
    }

    @Override
    public void setTadOrder(TadOrder tadOrder) {
        super.setTadOrder(tadOrder);
    }
}
