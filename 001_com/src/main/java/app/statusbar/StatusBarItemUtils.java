/*
 * Static helpers for status bar items: reading and writing display flags kept in an ItemInfo's
 * extra data, and classifying items and responses by show mode and emptiness. Others pick an
 * account and read its basic VIP state, or set purchase source and ptag values by page name. The
 * last two build the ItemInfo and title text for a search entry. Setters create the extra data map
 * when it is missing before writing, so the getters with defaults can read back what the setters
 * stored.
 */
package app.statusbar;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.statusbar.data.GetItemResponse;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.ItemGroup;
import com.tencent.qqlivetv.statusbar.data.SearchItem;
import com.tencent.qqlivetv.utils.CommonUtils2;

import ad2.TVMediaPlayerUtils;
import app.account2.VipInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 状态栏项工具类
 */
public class StatusBarItemUtils {

    /**
     * 条目是否批量请求活动，未配置时返回默认值
     */
    public static boolean isRequestBatchActs(Item cronItem, boolean defaultValue) {
        if (cronItem != null && cronItem.mExtra != null) {
            String value = cronItem.mExtra.get("request_batch_acts");
            // Only "1" means true; any other non-empty value such as "0" gives false, and an empty
            // or missing value gives the default.
            return TextUtils.isEmpty(value) ? defaultValue : "1".equals(value);
        }
        return defaultValue;
    }

    /**
     * 从账户列表中优先挑选基础会员账号，否则取第一个
     */
    public static AccountInfo pickPrimaryAccount(List<AccountInfo> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        // A single account is returned without checking its VIP state.
        if (accounts.size() == 1) {
            return accounts.get(0);
        }
        AccountInfo primaryAccount = null;
        // The first account in list order that isBasicVip accepts is chosen.
        for (AccountInfo account : accounts) {
            if (isBasicVip(account)) {
                primaryAccount = account;
                break;
            }
        }
        // With no basic VIP account the first element is used.
        if (primaryAccount == null) {
            primaryAccount = accounts.get(0);
        }
        return primaryAccount;
    }

    /**
     * 获取是否基础影视会员的有效期
     */
    public static int getVipExpireState(AccountInfo account, String tag) {
        if (null == account) {
            return 0;
        }
        VipInfo vip = null;
        // Only the first entry marked basic is considered; later basic entries are ignored.
        for (VipInfo vipInfo : VipInfoUtils.parseVipInfoList(account.vip_infos)) {
            if (vipInfo.isBasic) {
                vip = vipInfo;
                break;
            }
        }
        // Return codes: 0 for a null account, 2 when there is no basic entry, it is not opened, or
        // start or end is not positive. Otherwise it is 1 while end is after now and 3 once it is
        // not. For example, end 1000 and current 1000 gives 3. Current time is divided by 1000, so
        // end is compared in seconds.
        if (vip == null || !vip.isOpended || vip.end <= 0 || vip.start <= 0) {
            return 2;
        } else {
            long end = vip.end;
            long current = RenbeLixManager.getInstance().getCurrentTimeSync() / 1000;
            TVCommonLog.i(tag, "isVipExpired: end: " + end + ", current: " + current + ", diff=" + (end - current));
            return end > current ? 1 : 3;
        }
    }

    /**
     * 获取主文本大小
     */
    public static int getMainTextSize(ItemInfo itemInfo) {
        // The stored long is narrowed to int; 0 when the key is absent.
        return (int) CommonUtils2.getLongExtra(itemInfo, "main_text_size", 0L);
    }

    /**
     * 获取入口显示类型
     */
    public static int getEntranceStyle(ItemInfo itemInfo) {
        return (int) CommonUtils2.getLongExtra(itemInfo, "status_bar_entrance_style", 0L);
    }

    /**
     * 格式化激励广告的文案
     */
    public static String formatIncentiveAdText(long uncollectedTime, String key, String def) {
        // Anything under one second becomes 0; otherwise milliseconds are truncated to whole
        // seconds, e.g. 2500 ms gives 2.
        long levelDuration = uncollectedTime >= TimeUnit.SECONDS.toMillis(1) ? TimeUnit.MILLISECONDS.toSeconds(uncollectedTime) : 0L;
        String timeText = TVMediaPlayerUtils.formatSeconds(true, levelDuration);

        // The formatted time text is the only argument passed to String.format, so the configured
        // template is filled with that one string.
        String template = ConfigManager.getInstance().getConfigWithFlag("status_bar_incentive_ad_config", key, def);
        return String.format(template, timeText);
    }

    /**
     * 当且仅当桌面，显示模式为可见
     */
    public static boolean isVisibleInLauncher(Item item, boolean onlyMain) {
        // With onlyMain set, anything outside the launcher is not visible; otherwise only show
        // mode 1 counts as visible.
        if (onlyMain && !TvBaseHelper.isLauncher()) {
            return false;
        } else if (item != null && item.mShowMode == 1) {
            return true;
        }
        return false;
    }

    /**
     * 隐藏模式
     */
    public static boolean isHiddenMode(Item item) {
        // A null item is treated as hidden, as is show mode 2.
        return item == null || item.mShowMode == 2;
    }

    /**
     * 组无数据
     */
    public static boolean isGroupEmpty(ItemGroup group) {
        if (group == null || group.mItems == null) {
            return true;
        }
        return group.mItems.isEmpty();
    }

    /**
     * 响应无数据
     */
    public static boolean isResponseEmpty(GetItemResponse response) {
        // A null response is empty; otherwise both the left and the right group must be empty.
        return response == null || (isGroupEmpty(response.mLeftGroup) && isGroupEmpty(response.mRightGroup));
    }

    /**
     * 表示是否基础影视会员
     */
    public static boolean isBasicVip(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return false;
        }
        // The first basic entry decides the result through its isVip value, unlike
        // getVipExpireState, which checks isOpended and the dates.
        for (VipInfo vip : VipInfoUtils.parseVipInfoList(accountInfo.vip_infos)) {
            if (vip.isBasic) {
                return vip.isVip;
            }
        }
        return false;
    }

    /**
     * 主文本需要加粗
     */
    public static boolean isMainTextBold(ItemInfo itemInfo) {
        return CommonUtils2.getBoolExtra(itemInfo, "need_main_text_bold", false);
    }

    /**
     * 需要高亮处理
     */
    public static boolean needsProcessHighlight(ItemInfo itemInfo) {
        return CommonUtils2.getBoolExtra(itemInfo, "need_process_highlight", false);
    }

    /**
     * 需要展示背景
     */
    public static boolean shouldShowBackground(ItemInfo itemInfo) {
        return CommonUtils2.getBoolExtra(itemInfo, "need_show_background", false);
    }

    /**
     * 需要展示文本加粗
     */
    public static boolean isTextBold(ItemInfo itemInfo) {
        return CommonUtils2.getBoolExtra(itemInfo, "need_text_bold", false);
    }

    /**
     * 设置精选页监播来源tag号
     */
    public static void applySelectionPageTag(String pageName, String ssyVideoHolder) {
        // Only SELECTIONPAGE changes the source and ptag; other page names leave both as they are.
        if (TextUtils.equals("SELECTIONPAGE", pageName)) {
            VipSourceManager.getInstance().setFirstSource(7008);
            PTagManager.setPTag("spzone.act");
        }
    }

    /**
     * 按页面设置横幅的来源与ptag
     */
    public static void applyPagePromoTag(String pageName, String ssyVideoHolder) {
        // SportMatchActivity sets only the ptag, and page names not listed here change nothing.
        if (TextUtils.equals("HOMEPAGE", pageName)) {
            VipSourceManager.getInstance().setFirstSource(724);
        } else if (TextUtils.equals("DETAILPAGE", pageName)) {
            VipSourceManager.getInstance().setFirstSource(728);
            PTagManager.setPTag("detail.bnr");
        } else if (TextUtils.equals("CHANNELPAGE", pageName)) {
            VipSourceManager.getInstance().setFirstSource(741);
            PTagManager.setPTag("list.bnr");
        } else if (TextUtils.equals("SportMatchActivity", pageName)) {
            PTagManager.setPTag("sport.vipbnr");
        } else if (TextUtils.equals("SELECTIONPAGE", pageName)) {
            VipSourceManager.getInstance().setFirstSource(7007);
            PTagManager.setPTag("spzone.bnr");
        }
    }

    /**
     * 设置是否高亮处理
     */
    public static void setNeedProcessHighlight(ItemInfo itemInfo, boolean processHighlight) {
        // The map is created first so the flag has somewhere to be stored; the same step precedes
        // each setter below.
        if (itemInfo != null && itemInfo.extraData == null) {
            itemInfo.extraData = new HashMap<>();
        }
        CommonUtils2.setBoolExtra(itemInfo, "need_process_highlight", processHighlight);
    }

    /**
     * 设置是否显示背景
     */
    public static void setNeedShowBackground(ItemInfo itemInfo, boolean showBackground) {
        if (itemInfo != null && itemInfo.extraData == null) {
            itemInfo.extraData = new HashMap<>();
        }
        CommonUtils2.setBoolExtra(itemInfo, "need_show_background", showBackground);
    }

    /**
     * 设置入口显示类型
     */
    public static void setEntranceStyle(ItemInfo itemInfo, int jumpType) {
        if (itemInfo != null && itemInfo.extraData == null) {
            itemInfo.extraData = new HashMap<>();
        }
        CommonUtils2.setIntExtra(itemInfo, "status_bar_entrance_style", jumpType);
    }

    /**
     * 需要显示文本加粗
     */
    public static void setTextBold(ItemInfo itemInfo, boolean textBold) {
        if (itemInfo != null && itemInfo.extraData == null) {
            itemInfo.extraData = new HashMap<>();
        }
        CommonUtils2.setBoolExtra(itemInfo, "need_text_bold", textBold);
    }

    /**
     * 设置购买tag号
     */
    public static void applyVipBannerSource(String pageName, String type) {
        // The source and the ptag are chosen by separate chains. In the ptag chain, order decides:
        // DETAILPAGE, then "chosen", then a "pay" type, which beats SportMatchActivity and
        // SELECTIONPAGE. For example, SELECTIONPAGE with type "pay" gets source 7006 but ptag
        // "vip.bnr".
        if (TextUtils.equals("DETAILPAGE", pageName)) {
            VipSourceManager.getInstance().setFirstSource(752);
        } else if (TextUtils.equals("SELECTIONPAGE", pageName)) {
            VipSourceManager.getInstance().setFirstSource(7006);
        } else {
            VipSourceManager.getInstance().setFirstSource(706);
        }

        if (TextUtils.equals("DETAILPAGE", pageName)) {
            PTagManager.setPTag("detail.vipbnr");
        } else if (TextUtils.equals("chosen", pageName)) {
            PTagManager.setPTag("rcmd.bnr");
        } else if (TextUtils.equals("pay", type)) {
            PTagManager.setPTag("vip.bnr");
        } else if (TextUtils.equals("SportMatchActivity", pageName)) {
            PTagManager.setPTag("sport.vipbnr");
        } else if (TextUtils.equals("SELECTIONPAGE", pageName)) {
            PTagManager.setPTag("spzone.svipbnr");
        }
    }

    /**
     * 构建搜索小黑条的完整ItemInfo
     */
    public static ItemInfo buildSearchPosterInfo(SearchItem search, Item sourceItem, int itemIdx, int posterNum) {
        // A null search yields an empty ItemInfo with no action or report info.
        ItemInfo itemInfo = new ItemInfo();
        if (search == null) {
            return itemInfo;
        }
        Action action = new Action();
        // Action 1 carries the search cid as its id, and the same action id is later reported as
        // jump_to.
        action.actionId = 1;
        action.actionArgs = new HashMap<>();
        CommonUtils2.setStringValue(action.actionArgs, "id", search.mCid);
        itemInfo.action = action;
        itemInfo.dtReportInfo = new DTReportInfo();
        if (sourceItem != null) {
            // The rich info's report data is merged before the item's own report data.
            if (sourceItem.mRichInfo != null) {
                DatongReportHelper.mergeItemReportWithFlag(sourceItem.mRichInfo.mDTReportInfo, itemInfo, false);
            }
            DatongReportHelper.mergeItemReportWithFlag(sourceItem.mDTReportInfo, itemInfo, false);
        }
        // Fixed poster parameters, index, count, cid and title are put after the merges.
        DatongReportHelper.putReportParam(itemInfo.dtReportInfo, "eid", "poster");
        DatongReportHelper.putReportParam(itemInfo.dtReportInfo, "item_idx", String.valueOf(itemIdx));
        DatongReportHelper.putReportParam(itemInfo.dtReportInfo, "poster_type_tv", "txt");
        DatongReportHelper.putReportParam(itemInfo.dtReportInfo, "poster_num", String.valueOf(posterNum));
        DatongReportHelper.putReportParam(itemInfo.dtReportInfo, "jump_to", String.valueOf(action.actionId));
        DatongReportHelper.putReportParam(itemInfo.dtReportInfo, "cid", search.mCid);
        DatongReportHelper.putReportParam(itemInfo.dtReportInfo, "poster_title", search.mTitle);
        DatongReportHelper.putReportParam(itemInfo.dtReportInfo, "pull_time", "0");
        // These flags are read back through needsProcessHighlight and getEntranceStyle, which
        // returns 4 for this entry.
        setNeedProcessHighlight(itemInfo, true);
        setEntranceStyle(itemInfo, 4);
        return itemInfo;
    }

    /**
     * 构造搜索标题的对象
     */
    public static LogoTextViewInfo buildTitleTextInfo(SearchItem search) {
        LogoTextViewInfo info = new LogoTextViewInfo();
        if (search != null) {
            // The title fills both the normal and focused main text; a null search gives an empty
            // info.
            info.focusMainText = info.mainText = search.mTitle;
        }
        return info;
    }
}
