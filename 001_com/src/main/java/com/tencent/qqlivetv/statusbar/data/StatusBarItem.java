/*
 * Holds, for one status-bar entry, a LogoTextViewInfo, an ItemInfo and an optional AccountInfo;
 * create and createWithAccount are thin factories over the two constructors. The references are
 * final, but the objects behind them are not copied, so applyItemInfo changes an ItemInfo that
 * every other holder of it also sees. EMPTY is one shared instance with new, empty info objects
 * and no account.
 */
package com.tencent.qqlivetv.statusbar.data;

import app.statusbar.StatusBarItemUtils;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;

public class StatusBarItem {
    public static final StatusBarItem EMPTY;

    private final AccountInfo accountInfo;

    private final ItemInfo itemInfo;

    private final LogoTextViewInfo logoTextViewInfo;

    /**
     * Leaves accountInfo null, so getAccountInfo returns null for items built this way.
     */
    public StatusBarItem(LogoTextViewInfo paramLogoTextViewInfo, ItemInfo paramItemInfo) {
        this(paramLogoTextViewInfo, paramItemInfo, null);
    }

    public StatusBarItem(LogoTextViewInfo paramLogoTextViewInfo, ItemInfo paramItemInfo, AccountInfo paramAccountInfo) {
        this.logoTextViewInfo = paramLogoTextViewInfo;
        this.itemInfo = paramItemInfo;
        this.accountInfo = paramAccountInfo;
    }

    public static StatusBarItem create(LogoTextViewInfo paramLogoTextViewInfo, ItemInfo paramItemInfo) {
        return new StatusBarItem(paramLogoTextViewInfo, paramItemInfo);
    }

    public static StatusBarItem createWithAccount(LogoTextViewInfo paramLogoTextViewInfo, ItemInfo paramItemInfo, AccountInfo paramAccountInfo) {
        return new StatusBarItem(paramLogoTextViewInfo, paramItemInfo, paramAccountInfo);
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public ItemInfo getItemInfo() {
        return this.itemInfo;
    }

    public LogoTextViewInfo getLogoTextViewInfo() {
        return this.logoTextViewInfo;
    }

    /**
     * Returns at once when itemInfo is null; otherwise passes it with true to
     * StatusBarItemUtils.setNeedShowBackground. Because EMPTY is shared, calling this on EMPTY
     * reaches every user of it.
     */
    public void applyItemInfo() {
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo == null) {
            return;
        }
        StatusBarItemUtils.setNeedShowBackground(itemInfo, true);
    }

    static {
        // Built once at class load; every reference to EMPTY sees this same object.
        EMPTY = new StatusBarItem(new LogoTextViewInfo(), new ItemInfo());
    }
}
