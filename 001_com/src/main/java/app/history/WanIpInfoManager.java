/*
 * Builds a text summary of the WAN IP details from a server time response, keeps it in a static
 * field and saves it under a fixed key so it can be logged later. fetchIpDetailInfo fills and
 * saves the summary; printWanIpInfo logs it, first reloading the saved value if the in-memory copy
 * is empty.
 */
package app.history;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.IPDetail;
import com.lanvenex.lib.renbelix.ServerTimeInfo;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;

public class WanIpInfoManager {

    /**
     * Stays empty until fetchIpDetailInfo runs with a non-empty primary host, or until
     * printWanIpInfo reloads a saved value.
     */
    private static String wanIpInfo = "";
    private static String wanIpInfoKey = "wan_ip_info";
    private static String lastPlayerVideoInfo = "";

    public static void fetchIpDetailInfo(ServerTimeInfo serverTimeInfo) {

        if (null == serverTimeInfo) {
            return;
        }
        IPDetail primary = serverTimeInfo.ipDetail;
        // Both details are required; if either is null, nothing is built, stored or logged.
        if (null == primary || null == serverTimeInfo.extraIpDetail) {
            return ;
        }
        if (!TextUtils.isEmpty(primary.host)){
            // Hosts are compared ignoring case; when they match, only the primary detail is
            // written. Ports, protocol, path and query are joined with no separators, so host h,
            // ports 80 and 90, protocol tcp, path /p and query q give [h-8090tcp/pq].
            if (serverTimeInfo.ipDetail.host.equalsIgnoreCase(serverTimeInfo.extraIpDetail.host)) {
                wanIpInfo = "["+serverTimeInfo.ipDetail
                    .host + "-" + serverTimeInfo.ipDetail
                    .startPort + serverTimeInfo.ipDetail
                    .endPort + serverTimeInfo.ipDetail
                    .protocol + serverTimeInfo.ipDetail
                    .path + serverTimeInfo.ipDetail
                    .query +"]";
            }else {
                // Different hosts, including a null extra host, give both entries joined by a
                // comma.
                wanIpInfo = "[" + serverTimeInfo.ipDetail.host
                    + "-" + serverTimeInfo.ipDetail.startPort + serverTimeInfo.ipDetail.endPort + serverTimeInfo.ipDetail.protocol
                    + serverTimeInfo.ipDetail.path + serverTimeInfo.ipDetail.query +
                    "]" + ",[" + serverTimeInfo.extraIpDetail.host
                    + "-" + serverTimeInfo.extraIpDetail.startPort + serverTimeInfo.extraIpDetail.endPort +
                    serverTimeInfo.extraIpDetail.protocol + serverTimeInfo.extraIpDetail.path + serverTimeInfo.extraIpDetail.query +
                    "]";
            }
            TvBaseHelper.setStringForKey(wanIpInfoKey, wanIpInfo);
        }
        // Also logged when the primary host is empty, and then the earlier summary is shown.
        TVCommonLog.i("WanIpInfoManager","fetchIpDetailInfo, wanIpInfo: " + wanIpInfo);
    }


    public static void printWanIpInfo() {
        // Storage is read only while the cached summary is empty.
        if (TextUtils.isEmpty(wanIpInfo)) {
            wanIpInfo = DeviceHelper.getStringForKey(wanIpInfoKey, "");
        }

        if (!TextUtils.isEmpty(lastPlayerVideoInfo)) {
            TVCommonLog.i("WanIpInfoManager","printWanIpInfo, lastPlayerVideoInfo: " + lastPlayerVideoInfo
                                          + ",ipInfo:" + wanIpInfo);
        } else {
            TVCommonLog.i("WanIpInfoManager","printWanIpInfo, ipInfo:" + wanIpInfo);
        }
    }

}
