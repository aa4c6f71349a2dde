/*
 * Static helpers that turn TVK video info into report values and strip keys from a parameter map.
 * fillReportParams parses the info's "$"-separated report string into key/value entries.
 * getPayType picks the VOD or live mapping by the info's runtime class, and getPlayTypeCode remaps
 * the player's play type to a source code. removeReservedKeys and removeExtraInfo edit the
 * caller's map in place, and the only shared state is the constant key list.
 */
package app.videoreport;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.Map;

public class ReportParamUtils {
    /**
     * Keys deleted from a biz map by removeReservedKeys; names are matched exactly, case included.
     */
    private static final String[] reservedKeys = {
            "vuserid",
            "wx_openid",
            "qq",
            "qq_openid",
            "call_type",
            "call_extra",
            "from",
            "app_start_time",
            "devid",
            "app_ver",
            "imei",
            "os",
            "os_version",
            "dev_mode",
            "omgid",
            "omgbizid",
            "alsara36",
            "pt",
            "channel_id",
            "plat_bucketid",
            "playScene",
            "isAutoPlay",
            "is_auto",
            "program_id",
            "isDrm",
            "norefresh_play_no",
            "home_channel_id",
            "play_type_extra_params",
            "vip_type",
            "is_5G",
            "unicomInfo",
            "telecomInfo",
            "cmccInfo",
            "unicomOrderType",
            "navitype",
            "nav_bucket_id",
            "usid",
            "ussn",
            "us_stmp",
            "cold_us_stmp",
            "is_specialzone",
            "encrypted_oaid",
    };

    /**
     * Only the first "=" splits a pair, so "k=x=y" gives k the value "x=y". For "a=1$b=$=c$d" only
     * a with "1" is put: b has an empty value, the third piece has an empty key and d has no "=".
     * A later pair overwrites an earlier one with the same key, and also any entry already in
     * params.
     */
    public static void fillReportParams(Map<String, Object> params, TVKNetVideoInfo videoInfo) {
        String report = videoInfo.getReport();
        if (TextUtils.isEmpty(report)) {
            return;
        }

        String[] ss = report.split("\\$");
        // A report made only of separators, such as "$$", splits to an empty array because
        // trailing empty strings are dropped.
        if (null == ss || 0 == ss.length) {
            return;
        }

        for (String s : ss) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            int i = s.indexOf("=");
            if (i == -1) {
                continue;
            }
            String key = s.substring(0, i);
            String value = s.substring(i + 1);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            params.put(key, value);
        }
    }

    public static int getPayType(TVKNetVideoInfo videoInfo) {
        // This default is kept when the info is neither a VOD nor a live info, null included,
        // since instanceof is false for null.
        int payType = 9;
        if (videoInfo instanceof TVKVideoInfo) {
            payType = ReportParamUtils.getVodPayType(videoInfo);
        } else if (videoInfo instanceof TVKLiveVideoInfo) {
            payType = ReportParamUtils.getLivePayType((TVKLiveVideoInfo) videoInfo);
        }
        return payType;
    }

    private static int getLivePayType(TVKLiveVideoInfo videoInfo) {
        int payType;
        // Any needPay other than 0 counts as paid, and any isPay other than 1 counts as not
        // bought.
        if (videoInfo.getNeedPay() == 0) { // 0 免费
            payType = 0;
        } else { // 需要付费
            if (videoInfo.getIsPay() == 1) { // 1 已购
                payType = 2;
            } else { // 0 未购
                payType = 1;
            }
        }
        return payType;
    }

    private static int getVodPayType(TVKNetVideoInfo videoInfo) {
        int payType;

        int state = videoInfo.getSt();
        int AUTH_STATE_NOT_LOGIN = 8;
        int AUTH_STATE_NEED_PAY = 2;
        int payCh = videoInfo.getPayCh();
        // Not-logged-in wins whatever payCh is. A need-pay state with a negative payCh falls
        // through to 9, as does every other state. Example: st 2 with payCh 3 gives 2.
        if (AUTH_STATE_NOT_LOGIN == state) {
            payType = 1;
        } else if (payCh > 0 && AUTH_STATE_NEED_PAY == state) {
            payType = 2;
        } else if (payCh == 0 && AUTH_STATE_NEED_PAY == state) {
            payType = 0;
        } else {
            payType = 9;
        }

        return payType;
    }

    /**
     * Plain lookup: 2 maps to 1, 3 to 2, 4 to 4, 5 to 6, 1 to 3, 8 stays 8, and every other play
     * type gives 0.
     */
    static int getPlayTypeCode(TVKPlayerVideoInfo playerInfo) {
        switch (playerInfo.getPlayType()) {
            case 8:
                return 8;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 6;
            case 1:
                return 3;
            default:
                return 0;
        }
    }

    static void removeExtraInfo(Map<String, Object> bizParams) {
        if (null == bizParams || bizParams.isEmpty()) {
            return;
        }
        // A key present with a null value is left in place, since get returns null for it.
        if (bizParams.get("extraInfo") != null) {
            bizParams.remove("extraInfo");
        }
    }

    static void removeReservedKeys(Map<String, Object> bizParams) {
        if (null == bizParams || bizParams.isEmpty()) {
            return;
        }

        for (String key : reservedKeys) {
            bizParams.remove(key);
        }
    }
}
