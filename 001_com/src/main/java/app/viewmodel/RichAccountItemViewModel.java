/*
 * Builds the rich status bar account entry from the primary local account. getLayoutType picks
 * that account from AccountDbHelper, stores it in accountInfo and chooses layout 1 when one
 * exists, 0 otherwise. accountInfo stays null until getLayoutType runs, and createMainInfo returns
 * EMPTY while it is null. createMainInfo turns the VIP expire state, texts, level icon, action and
 * report data into a StatusBarItem. The sub slot and the type-2 tertiary slot use the default
 * info, and the other type-2 slots stay empty.
 */
package app.viewmodel;

import android.text.TextUtils;

import app.statusbar.StatusBarItemUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.RichInfo;
import com.tencent.qqlivetv.statusbar.data.StatusBarItem;

import app.detail2.DetailPageUtils;

import java.util.HashMap;
import java.util.Map;

import app.ui.TypedTagHelper;
import account.db.AccountDbHelper;

public class RichAccountItemViewModel extends SlotLayoutViewModel {
    private final String logTag = "RichAccountItemViewModel_" + hashCode();
    /**
     * Refreshed on each getLayoutType call; null means no primary account was found.
     */
    private AccountInfo accountInfo = null;

    @Override
    protected String getLogTag() {
        return logTag;
    }

    private static CharSequence buildLoginTitle() {
        String text = ApplicationConfig.getAppContext().getString(R.string.rich_account_login_title);
        // Used as focusMainText, so a focused entry shows this login title instead of the main
        // text.
        return TypedTagHelper.createPlaceholderText(text, 32, true);
    }

    private static String getAccountMainText(boolean isAccountNotExpired, Item itemInfo) {
        String text = ApplicationConfig.getAppContext().getString(R.string.rich_account_main_text);
        // Only a non-expired account may use the item's VIP text. An expired account, or an empty
        // mVipAccountText, keeps the resource string.
        if(isAccountNotExpired) {
            RichInfo richInfo = itemInfo.mRichInfo;
            if (richInfo != null && !TextUtils.isEmpty(richInfo.mVipAccountText)) {
                text = itemInfo.mRichInfo.mVipAccountText;
            }
        }
        return text;

    }

    @Override
    protected StatusBarItem createMainInfo() {
        if (accountInfo == null || currentItem == null) {
            return StatusBarItem.EMPTY;
        }
        int accountStatus = StatusBarItemUtils.getVipExpireState(accountInfo, logTag);
        // Only state 1 counts as not expired; every other value from getVipExpireState is handled
        // as expired.
        boolean isAccountNotExpired = accountStatus == 1;
        TVCommonLog.i(logTag, "getBigFirstEntryViewInfo: accountStatus: " +
                accountStatus + ", isVipAccountNotExpired: " + isAccountNotExpired);

        LogoTextViewInfo logoTextViewInfo = new LogoTextViewInfo();
        String mainText = getAccountMainText(isAccountNotExpired, currentItem);
        logoTextViewInfo.mainText = mainText;
        logoTextViewInfo.focusMainText = buildLoginTitle();
        // The nickname is shown both unfocused and focused.
        logoTextViewInfo.secondaryText = accountInfo.kt_nick_name;
        logoTextViewInfo.focusSecondaryText = accountInfo.kt_nick_name;
        String levelPic = accountInfo.levelPic;
        // Example: state 1 with a non-empty mLoginLevelIconExpired replaces the account's levelPic
        // for both focus states. Otherwise the account's own levelPic is kept.
        if (isAccountNotExpired && currentItem.mRichInfo != null && !TextUtils.isEmpty(currentItem.mRichInfo.mLoginLevelIconExpired)) {
            levelPic = currentItem.mRichInfo.mLoginLevelIconExpired;
        }
        logoTextViewInfo.logoPic = levelPic;
        logoTextViewInfo.focusLogoPic = levelPic;

        ItemInfo itemInfo = new ItemInfo();
        // mRichInfo may be null, in which case the item's own action is used. An action that fails
        // isNonZeroAction falls back to the item's own action.
        itemInfo.action = currentItem.mRichInfo != null ? currentItem.mRichInfo.mAction : currentItem.mAction;
        if(!DetailPageUtils.isNonZeroAction(itemInfo.action)) {
            itemInfo.action = currentItem.mAction;
        }
        // A fresh DTReportInfo is set before merging. Rich-info report data is merged first, then
        // the item's own data.
        itemInfo.dtReportInfo = new DTReportInfo();
        if (currentItem.mRichInfo != null) {
            DatongReportHelper.mergeItemReportWithFlag(currentItem.mRichInfo.mDTReportInfo, itemInfo, false);
        }
        DatongReportHelper.mergeItemReportWithFlag(currentItem.mDTReportInfo, itemInfo, false);
        // These fixed params are written after the merges. status carries the same value that
        // getExtraReportData reports.
        DatongReportHelper.putReportParam(itemInfo, "eid", "login");
        DatongReportHelper.putReportParam(itemInfo, "item_idx", "0");
        DatongReportHelper.putReportParam(itemInfo, "status", String.valueOf(accountStatus));
        // Style 2 for a non-expired account, 1 otherwise, stored for later reads through
        // StatusBarItemUtils.getEntranceStyle.
        StatusBarItemUtils.setEntranceStyle(itemInfo, isAccountNotExpired ? 2 : 1);
        // Turns on highlight processing, which the logo-text view models check before they follow
        // state flag 2.
        StatusBarItemUtils.setNeedProcessHighlight(itemInfo, true);
        return StatusBarItem.createWithAccount(logoTextViewInfo, itemInfo, accountInfo);
    }

    @Override
    protected StatusBarItem createSubInfo() {
        return createDefaultInfo();
    }

    @Override
    protected int getLayoutType(Item itemInfo) {
        // Choosing the layout also refreshes accountInfo. The itemInfo argument is not used.
        accountInfo = StatusBarItemUtils.pickPrimaryAccount(AccountDbHelper.getAccounts());
        return accountInfo == null ? 0 : 1;
    }

    @Override
    protected Map<String, String> getExtraReportData() {
        // Uses accountInfo as set by the last getLayoutType call.
        int accountStatus = StatusBarItemUtils.getVipExpireState(accountInfo, logTag);
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("status", String.valueOf(accountStatus));
        return extraParams;
    }

    @Override
    protected StatusBarItem createType2Info() {
        return StatusBarItem.EMPTY;
    }

    @Override
    protected StatusBarItem createType2SubInfo() {
        return StatusBarItem.EMPTY;
    }

    @Override
    protected StatusBarItem createType2TertiaryInfo() {
        return createDefaultInfo();
    }
}
