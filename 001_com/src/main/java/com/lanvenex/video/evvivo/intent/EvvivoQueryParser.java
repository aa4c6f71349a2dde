/*
 * Builds query strings for evvivo requests. addCommQuery appends shared device and app parameters,
 * a fixed bid pair and the common cookie pairs to a caller's query, then passes the result through
 * VipSourceManager.addVipSourceSuffix. addSuffixQuery renders the non-empty fields of an
 * EvvivoIntentQuery as '&'-prefixed pairs.
 */
package com.lanvenex.video.evvivo.intent;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;

public class EvvivoQueryParser {
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Appends '&key=value' only when the value is non-empty and the key text does not already
     * occur anywhere in the original query. The test is a substring match against the input, not
     * against the growing builder.
     */
    private static void addCommKeyValue(StringBuilder sb, String str, String str2, String str3) {
        if (!TextUtils.isEmpty(str3) && !str.contains(str2)) {
            sb.append("&").append(str2).append("=").append(str3);
        }
    }

    public static String addCommQuery(String str) {
        // A null or empty query becomes empty, so the result then begins with '&'.
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        StringBuilder sb = new StringBuilder(str);
        addCommKeyValue(sb, str, "guid", AppSettingProxy.getInstance().getGUID());
        addCommKeyValue(sb, str, "ftime", String.valueOf(currentTimeMillis()));
        addCommKeyValue(sb, str, "skey", AppSettingProxy.getInstance().getGUIDToken());
        addCommKeyValue(sb, str, "appver", AppSettingProxy.getInstance().getAppVersionName());
        addCommKeyValue(sb, str, "appid", AppSettingProxy.getInstance().getAppId());
        addCommKeyValue(sb, str, "Q-UA", AppSettingProxy.getInstance().getQUA());
        addCommKeyValue(sb, str, "license", DeviceHelper.getLicenseTag());
        addCommKeyValue(sb, str, "defright", "1");
        sb.append("&bid=31001");
        // Each ';'-separated cookie piece is appended as it is after '&', with no check for
        // duplicates; an empty cookie string still yields one piece and adds a bare '&'.
        String[] split = AppSettingProxy.getInstance().getCommonCookie().split(";");
        for (String str2 : split) {
            sb.append("&").append(str2);
        }
        String addVipSourceSuffix = VipSourceManager.getInstance().addVipSourceSuffix(sb.toString(), HomeDataUtils.isPlayingPosterFeeds());
        TVCommonLog.i("EvvivoQueryParse", "addCommQuery  strQuery = " + addVipSourceSuffix);
        return addVipSourceSuffix;
    }

    private static void addSuffixKeyValue(StringBuilder sb, String str, String str2) {
        if (!TextUtils.isEmpty(str2)) {
            sb.append("&").append(str).append("=").append(str2);
        }
    }

    /**
     * Returns an empty string for null. Otherwise each non-empty field adds '&key=value' in a
     * fixed order, e.g. from a and vid v gives '&from=a&vid=v'.
     */
    public static String addSuffixQuery(EvvivoIntentQuery evvivoIntentQuery) {
        if (evvivoIntentQuery == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        addSuffixKeyValue(sb, "from", evvivoIntentQuery.getFrom());
        addSuffixKeyValue(sb, "vid", evvivoIntentQuery.getVid());
        addSuffixKeyValue(sb, "cid", evvivoIntentQuery.getCid());
        addSuffixKeyValue(sb, "pid", evvivoIntentQuery.getPid());
        addSuffixKeyValue(sb, "ptag", evvivoIntentQuery.getPtag());
        addSuffixKeyValue(sb, "vipbid", evvivoIntentQuery.getVipbid());
        addSuffixKeyValue(sb, "type", evvivoIntentQuery.getType());
        addSuffixKeyValue(sb, "viewid", evvivoIntentQuery.getViewid());
        return sb.toString();
    }
}
