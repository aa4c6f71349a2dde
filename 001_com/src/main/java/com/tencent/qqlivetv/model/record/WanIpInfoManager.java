/*
 * Keeps a log-friendly record of the device's public IP. Each video callback is summarised into a
 * string (IP, download host, pay and state fields, cid/vid), and its IP is compared with a cached
 * IP-detail string that is loaded lazily from persistent storage under the wan_ip_info key. When
 * the cached string does not contain the callback IP, a time alignment is started for that IP.
 * fetchIpDetailInfo rebuilds the cached string from a ServerTimeInfo and persists it, and
 * printWanIpInfo logs both the cached string and the last summary. All state is static and shared
 * by every caller.
 */
package com.tencent.qqlivetv.model.record;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.ServerTimeInfo;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;

import java.util.HashMap;

/**
 * 收集并打印外网ip信息
 */
public class WanIpInfoManager {
    private static final String TAG = "WanIpInfoManager";
    /**
     * Cached IP-detail string, empty until it is read from storage or rebuilt by
     * fetchIpDetailInfo; while it is empty, the next reader retries the storage lookup.
     */
    private static String wanIpInfo = "";
    /**
     * Summary of the most recent video callback that had a non-empty WAN IP, kept so
     * printWanIpInfo can log it later.
     */
    private static String lastPlayerInfo = "";
    /**
     * Storage key under which the IP-detail string is persisted and read back.
     */
    private static String WAN_IP_INFO = "wan_ip_info";


    /**
     * 收集视频回调中的ip、cdn、付费状态及cid/vid信息，ip变化时触发对时
     * @param info ip
     * @param playerInfo vid、cid
     */
    public static void videoCallbackInfo(
        Context context,
        TVK_NetVideoInfo info, 
        TVK_PlayerVideoInfo playerInfo) {
        // Callbacks without a WAN IP change nothing, not even the last summary.
        if (info != null && !TextUtils.isEmpty(info.getWanIP())) {
            String wanIp = info.getWanIP();
            TVCommonLog.i(TAG, "videoCallbackInfo ip: " + wanIp);
            StringBuffer sb = new StringBuffer();
            sb.append("ip:").append(info.getWanIP());
            HashMap<Integer, String> videoDownloadHostMap = info.getVideoDownloadHostMap();
            if (videoDownloadHostMap != null && videoDownloadHostMap.size() > 0) {
                // Only the host under key 0 is reported, and the summary labels it "cnd".
                if (videoDownloadHostMap.containsKey(0)) {
                    sb.append(",cnd:").append(videoDownloadHostMap.get(0));
                }
            }
            // Reloads only while the cache is empty. If storage also holds nothing, the cache
            // stays empty, the contains check below fails for any non-empty IP, and an alignment
            // is started.
            if (TextUtils.isEmpty(wanIpInfo)) {
                wanIpInfo = TvBaseHelper.getStringForKey(WAN_IP_INFO, "");
            }
            sb.append(",chargeState:").append(info.getPayCh());
            sb.append(",state:").append(info.getSt());
            if (playerInfo != null) {
                String vid = playerInfo.getVid();
                String cid = playerInfo.getCid();
                // Both fields are written once either one is set, so an unset one still appears,
                // e.g. ",cid:,vid:v1".
                if (!TextUtils.isEmpty(cid) || !TextUtils.isEmpty(vid)) {
                    sb.append(",cid:").append(cid);
                    sb.append(",vid:").append(vid);
                }
            }
            lastPlayerInfo = sb.toString();

            // 视频的ip和缓存的不相同，则触发对时
            //noinspection ConstantConditions
            if (!wanIpInfo.contains(info.getWanIP())) {
                RenbeLixManager.getInstance().startAlignTime(context, "1", info.getWanIP());
                TVCommonLog.i(TAG, "videoCallbackInfo info: " + lastPlayerInfo);
            } else {
                TVCommonLog.i(TAG, "videoCallbackInfo info: " + lastPlayerInfo
                    + ",ipInfo: " + wanIpInfo);
            }
        }

    }

    public static void printWanIpInfo(){
        if (TextUtils.isEmpty(wanIpInfo)) {
            wanIpInfo = TvBaseHelper.getStringForKey(WAN_IP_INFO, "");
        }
        if (!TextUtils.isEmpty(lastPlayerInfo)) {
            TVCommonLog.i(TAG, "printWanIpInfo, lastPlayerVideoInfo: " + lastPlayerInfo +
                    ",ipInfo:" + wanIpInfo);
        } else {
            TVCommonLog.i(TAG, "printWanIpInfo, ipInfo:" + wanIpInfo);
        }
    }

    public static void fetchIpDetailInfo(ServerTimeInfo timeInfo) {
        if (timeInfo != null) {
            // Both details must be present because the extra detail's host is compared below;
            // otherwise nothing is stored or logged.
            if (timeInfo.ipDetail == null || timeInfo.extraIpDetail == null) {
                return;
            }

            // With an empty host the cached string keeps its old value and is not persisted,
            // though it is still logged.
            if (!TextUtils.isEmpty(timeInfo.ipDetail.host)) {
            	// When both sources report the same IP, only one bracketed entry is stored, e.g.
            	// "[host-startPortendPort...]"; otherwise two entries separated by a comma.
            	if(timeInfo.ipDetail.host.equalsIgnoreCase(timeInfo.extraIpDetail.host)){
            		// The fields are joined with no separator, e.g. host h with ports 80 and 90
            		// gives "[h-8090" followed by protocol, path and query.
            		wanIpInfo = "[" + timeInfo.ipDetail.host + "-" + 
            		                timeInfo.ipDetail.startPort + 
            		                timeInfo.ipDetail.endPort +
                                    timeInfo.ipDetail.protocol + 
                                    timeInfo.ipDetail.path + 
                                    timeInfo.ipDetail.query + 
                                    "]";
            	}else{
            		wanIpInfo = "[" + timeInfo.ipDetail.host + "-" + 
	                                timeInfo.ipDetail.startPort + 
	                                timeInfo.ipDetail.endPort + 
	                                timeInfo.ipDetail.protocol + 
	                                timeInfo.ipDetail.path + 
	                                timeInfo.ipDetail.query + 
	                                "]," + 
	                                "["+ timeInfo.extraIpDetail.host + "-" + 
	                                timeInfo.extraIpDetail.startPort + 
	                                timeInfo.extraIpDetail.endPort + 
	                                timeInfo.extraIpDetail.protocol +
	                                timeInfo.extraIpDetail.path +
	                                timeInfo.extraIpDetail.query + "]";
            	}
            	// Persisting lets a later process reload this string through the lazy reads in the
            	// other two methods.
            	TvBaseHelper.setStringForKey(WAN_IP_INFO, wanIpInfo);
            }
            
            TVCommonLog.i(TAG, "fetchIpDetailInfo, wanIpInfo: " + wanIpInfo);
        }
    }
}
