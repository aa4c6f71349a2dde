/*
 * Saves the fields of a ServerTimeInfo as separate string entries in RenbeLixKv and rebuilds the
 * object from them. Numbers are stored as decimal text and parsed back with Long.parseLong, and IP
 * details are encoded and parsed through NetworkUtils2. delta_time is saved with the other fields
 * but is read only by getDeltaTime, not by read.
 */
package app.renbelix;

import android.content.Context;

import com.lanvenex.lib.renbelix.ServerTimeInfo;
import com.lanvenex.lib.renbelix.util.NetworkUtils2;
import com.lanvenex.lib.renbelix.util.SingleThreadExecutor;
import com.lanvenex.lib.renbelix.util.RenbeLixLog;

public class RenbeLixStore {

    /**
     * 从缓存中读取对象
     *
     * @return ServerTimeInfo对象
     */
    public static ServerTimeInfo read() {
        ServerTimeInfo serverTimeInfo = null;
        // Any exception is logged and the object is returned as far as it was filled, so the
        // fields after a failing one stay unset by this method. The result is null only if the
        // constructor throws.
        try {
            serverTimeInfo = new ServerTimeInfo();
            serverTimeInfo.latestServerTime = getLatestServerTime();
            serverTimeInfo.randomKey = getRandomKey();
            serverTimeInfo.clientIp = getClientIp();
            serverTimeInfo.ipDetail = NetworkUtils2.parseIpDetail(getIpDetail());
            serverTimeInfo.extraIpDetail = NetworkUtils2.parseIpDetail(getExtraIpDetail());
            serverTimeInfo.areaId = getAreaId();
        } catch (Exception e) {
            RenbeLixLog.error("read", e.getMessage());
        }
        return serverTimeInfo;
    }

    public static String getAreaId() {
        return RenbeLixKv.getString("area_id", "");
    }

    public static String getIpDetail() {
        return RenbeLixKv.getString("ip_detail", "");
    }

    public static String getExtraIpDetail() {
        return RenbeLixKv.getString("extra_ip_detail", "");
    }

    public static String getRandomKey() {
        return RenbeLixKv.getString("random_key", "");
    }

    public static String getClientIp() {
        return RenbeLixKv.getString("client_ip", "");
    }

    public static long getLatestServerTime() {
        // A missing entry reads as 0 through the default "0".
        String timeStr = RenbeLixKv.getString("latest_server_time", "0");
        return Long.parseLong(timeStr);
    }

    public static long getDeltaTime() {
        String timeStr = RenbeLixKv.getString("delta_time", "0");
        return Long.parseLong(timeStr);
    }

    /**
     * 保存对象到缓存中
     *
     * @param timeInfo 对象
     */
    public static void save(final Context context, final ServerTimeInfo timeInfo, final long deltaTime) {
        // All seven writes go to SingleThreadExecutor as one task. timeInfo's fields are read when
        // that task runs, not when save is called.
        SingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RenbeLixKv.putString("latest_server_time", String.valueOf(timeInfo.latestServerTime));
                RenbeLixKv.putString("delta_time", String.valueOf(deltaTime));
                RenbeLixKv.putString("random_key", timeInfo.randomKey);
                RenbeLixKv.putString("client_ip", timeInfo.clientIp);
                RenbeLixKv.putString("ip_detail", NetworkUtils2.encodeIpDetail(timeInfo.ipDetail));
                RenbeLixKv.putString("extra_ip_detail", NetworkUtils2.encodeIpDetail(timeInfo.extraIpDetail));
                RenbeLixKv.putString("area_id", timeInfo.areaId);
            }
        });
    }

}
