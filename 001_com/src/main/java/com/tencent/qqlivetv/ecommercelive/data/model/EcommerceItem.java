package com.tencent.qqlivetv.ecommercelive.data.model;

/**
 * One e-commerce live room (an anchor's live item): what the live player opens (vid, streamId, cid)
 * and what the menu top bar and the live-end view show about the anchor.
 */
public class EcommerceItem {
    public String cid;
    public String vid;
    public String streamId;
    public String anchorName;
    public String anchorIconUrl;
    public String liveTitle;
    /** Shown as is in the watch-number text. */
    public String watchCount;
    /** When the anchor's last live ended, shown as is on the live-end view. */
    public String lastEndTime;
    /** The anchor's ids; the live data model sends its next detail, goods and status loads for them. */
    public String anchorUid;
    public String roomId;
    public String vcUid;
    /** True while this anchor is live. */
    public boolean live;
    /** The product panel's title; EcommerceLiveActivity hands it to ProductPanelDataModel. */
    public String title;
    /** Report info that EcommerceLiveActivity hands to ProductPanelDataModel. */
    public String dtReportInfo;
    /** Layout mode of the product panel (ProductPanelViewModel.setLayoutMode). */
    public int layoutMode;
    /** Reported as "pid" with the full-screen QR code. */
    public String pid;
}
