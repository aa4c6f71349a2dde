/*
 * Order for a reward detail banner, supplying icon and text for its collapsed and expanded states
 * plus a QR code URL for the expanded state.
 */
package com.tencent.tads.main.orders;

import com.tencent.tads.main.ITadOrder;

public interface ITadRewardDetailBannerOrder extends ITadOrder  {
    String getCollapseIcon();

    String getCollapseTitle();

    String getExpandContentText();

    String getExpandTitle();

    String getExpandActionText();

    String getExpandIcon();

    String getExpandQrCodeUrl();
}
