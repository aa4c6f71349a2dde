/*
 * Helper methods for the feedback manager. They format record timestamps, pick the first basic
 * SVIP entry from a VIP list, and read the current user, player session or VIP data before
 * forwarding to FeedbackInfoManager.
 */
package app.feedback2;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.data.TvVipBid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.account2.VipInfoUtils;
import app.feedback.log.FdLog;
import app.playback.model.PlaybackContext;
import app.player2.MediaPlayerSession;
import app.session.PlayerEventManager;

public class FeedbackInfoUtils {

    /**
     * A new SimpleDateFormat is built on each call because the class is not thread-safe, and this
     * method is called from several threads. It uses the default time zone and returns an empty
     * string if formatting throws.
     */
    public static String formatRecordTime(long time) {
        String formatted = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpleDateFormat.format(new Date(time));
        } catch (Throwable e) {
            FdLog.error("FeedbackInfoUtils", "getRecordTime ex:" + e.toString());
        }
        return formatted;
    }

    /**
     * Scans in list order and returns the end_s of the first non-null entry that is basic and has
     * the SVIP bid. For example, [non-basic SVIP, basic SVIP with end_s E] returns E. A null list,
     * an empty list or no match returns an empty string.
     */
    public static String getSvipEndTime(ArrayList<VipInfo> vipInfoArrayList) {
        if (vipInfoArrayList != null && vipInfoArrayList.size() > 0) {
            for (int i = 0; i < vipInfoArrayList.size(); i++) {
                VipInfo vipInfo = vipInfoArrayList.get(i);
                if (vipInfo != null && vipInfo.isBasic && vipInfo.vip_bid == TvVipBid.TVVIP_BID_SVIP.getValue()) {
                    return vipInfo.end_s;
                }
            }
        }

        return "";
    }

    /**
     * Uses the same first-match rule as getSvipEndTime, so both values always describe the same
     * entry. With no match it returns false.
     */
    public static boolean isSvipActive(ArrayList<VipInfo> vipInfoArrayList) {
        if (vipInfoArrayList != null && vipInfoArrayList.size() > 0) {
            for (int i = 0; i < vipInfoArrayList.size(); i++) {
                VipInfo vipInfo = vipInfoArrayList.get(i);
                if (vipInfo != null && vipInfo.isBasic && vipInfo.vip_bid == TvVipBid.TVVIP_BID_SVIP.getValue()) {
                    return vipInfo.isVip;
                }
            }
        }

        return false;
    }

    /**
     * Records an "expire" event for the vuid of the currently signed-in account. An empty vuid is
     * dropped by setExpired.
     */
    public static void recordCurrentUser() {
        String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
        FeedbackInfoManager.getInstance().setExpired(vuid);
    }

    public static void recordTadStatusUpdate(String tadInfo) {
        if (TextUtils.isEmpty(tadInfo)) {
            FdLog.warn("FeedbackInfoUtils", "recordTadStatusUpdate tadInfo empty");
            return;
        }
        try {
            // Any exception is caught and logged, including a ClassCastException if the session's
            // player controller is not a PlaybackContext.
            MediaPlayerSession playerSession = PlayerEventManager.getInstance().getDispatcher().currentSession();
            if (playerSession == null) {
                FdLog.warn("FeedbackInfoUtils", "recordTadStatusUpdate session null");
                return;
            }
            PlaybackContext playerData = (PlaybackContext) playerSession.getPlayerController();
            if (playerData == null) {
                FdLog.warn("FeedbackInfoUtils", "recordTadStatusUpdate tvPlayerData null");
                return;
            }
            FeedbackInfoManager.getInstance().onTadStatusUpdate(playerData, tadInfo);
        } catch (Exception e) {
            FdLog.error("FeedbackInfoUtils", "recordTadStatusUpdate ex:" + e.toString());
        }
    }

    public static void recordVipUpdate(String vipListJsonString) {
        if (TextUtils.isEmpty(vipListJsonString)) {
            FdLog.warn("FeedbackInfoUtils", "recordVipUpdate vipInfo empty");
            return;
        }

        // The parsed list goes on as it is. If parsing yields null or an empty list, updateVipInfo
        // drops it with a warning.
        ArrayList<VipInfo> vipInfoArrayList = VipInfoUtils.parseVipInfoList(vipListJsonString);
        recordVipInfo(vipInfoArrayList);
    }

    public static void recordVipInfo(ArrayList<VipInfo> vipInfoArrayList) {
        // The vuid comes from the account server at call time, not from the VIP data.
        String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
        if (FdLog.isDebugEnabled()) {
            if (vipInfoArrayList != null) {
                for (int i = 0; i < vipInfoArrayList.size(); i++) {
                    FdLog.debug("FeedbackInfoUtils", "vipInfo isBasic:" + vipInfoArrayList.get(i).isBasic + ", isVip:" + vipInfoArrayList.get(i).isVip + ", vip_bid:" + vipInfoArrayList.get(i).vip_bid + ", bid_type:" + vipInfoArrayList.get(i).bidtype + ", end_s:" + vipInfoArrayList.get(i).end_s);
                }
            }
        }

        FeedbackInfoManager.getInstance().updateVipInfo(vuid, vipInfoArrayList);
    }

}
