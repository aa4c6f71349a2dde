package httpdns;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.httpdns.httpdns3.network.NetworkClient;

import app.httpdns.HttpDnsLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.从指定位置获取bgpip配置
 * 2.管理bgpip获取的时效
 *
 */
public class BgpIpManager {
    private final static BgpIpManager INSTANCE = new BgpIpManager();
    // bgpIp更新间隔, 默认2小时
    private static long updateIntervalMs = 2 * 60 * 60 * 1000;
    // 客户端ip获取地址
    private static String bgpIpUrl = "";
    private static long currentTimeMs() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }


    public static BgpIpManager getInstance() {
        return INSTANCE;
    }

    private final Handler handler = ThreadPoolUtils.getComputationThreadPublicHandler();
    private long lastUpdateTime;
    private String clientIp;
    private boolean updating;

    private BgpIpManager() {
    }

    private boolean isUpdateDue() {
        return !updating && currentTimeMs() - lastUpdateTime > updateIntervalMs;
    }

    /**
     * 解析获取bgpip时的响应; returns false when the response is not valid JSON of the expected shape
     */
    private boolean parseClientIp(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            int ret = result.getInt("ret");
            if (ret == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                String need_client_ip = data.optString("need_client_ip");
                clientIp = need_client_ip;
            }
        } catch (JSONException e) {
            HttpDnsLogger.log(Log.WARN, "httpdns-BgpIpManager", "parse:E=" + e.getMessage());
            return false;
        }
        return true;
    }

    public static void setUpdateIntervalMs(long updateIntervalMs) {
        BgpIpManager.updateIntervalMs = updateIntervalMs;
    }

    public static void setBgpIpUrl(String bgpIpUrl) {
        BgpIpManager.bgpIpUrl = bgpIpUrl;
    }

    private void doUpdate() {
        if (this.updating) return;
        if (currentTimeMs() - lastUpdateTime > updateIntervalMs) {
            this.updating = true;
            HttpDnsLogger.log(Log.INFO, "httpdns-BgpIpManager", "update bgpip, lastUpdateTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(lastUpdateTime)));
            long start = SystemClock.elapsedRealtime();
            String response = NetworkClient.getInstance().request(bgpIpUrl);
            if (!TextUtils.isEmpty(response)) {
                if (parseClientIp(response)) {
                    lastUpdateTime = currentTimeMs();
                }
                HttpDnsLogger.log(Log.INFO, "httpdns-BgpIpManager", "update bgpIp success, clientIp: " + clientIp
                        + " cost: " + (SystemClock.elapsedRealtime() - start) + "ms,response=" + response);
            } else {
                HttpDnsLogger.log(Log.WARN, "httpdns-BgpIpManager", "update bgpip failed, cost: " + (SystemClock.elapsedRealtime() - start) + "ms");
            }
            this.handler.removeCallbacks(updateTask);
            updating = false;
        }
    }

    private final Runnable updateTask = this::doUpdate;

    public String getClientIp() {
        return clientIp;
    }

    /**
     * 判断host是否为localhost或DNS服务器
     */
    public boolean isAllowedHost(String host) {
        if (TextUtils.isEmpty(host)) return false;
        if (TextUtils.equals(host, "localhost")) {
            return true;
        }
        //判断是否是DNS Server
        return TextUtils.equals(host, DnsPipelineFactory.getPipeline().getHttpServer());
    }

    public void updateClientIpAsync() {
        boolean timeToUpdate = isUpdateDue();
        HttpDnsLogger.log(Log.INFO, "httpdns-BgpIpManager", "updateClientIpAsync: isTimeToUpdate: " + timeToUpdate + "， mUpdating： " + this.updating);
        if (timeToUpdate) {
            this.handler.removeCallbacks(updateTask);
            this.handler.post(updateTask);
        }
    }
}
