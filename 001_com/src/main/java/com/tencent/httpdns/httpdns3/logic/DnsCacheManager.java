/*
 * Caches resolved IP lists per host in an ExpiringMap, where each entry has its own TTL counted
 * from when it was put, and logs each expiry. getIp picks a random cached IP, preferring one that
 * DefaultIpPolicy reports as connectable. getUnusedIp returns the first cached IP not found in a
 * failed-IP string. getIPListContent and loadIPListContent turn the cache into a JSON array and
 * back; restored entries get a ten-minute TTL and never replace live ones.
 */
package com.tencent.httpdns.httpdns3.logic;

import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.httpdns.DefaultIpPolicy;
import com.tencent.httpdns.utils.LoggerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;
import net.jodah.expiringmap.ExpirationListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * dns缓存管理类
 */
public class DnsCacheManager {

    private static final String TAG = "httpdns-DnsCacheManager";

    // dns缓存
    private ExpiringMap<String, List<String>> mDnsCache = ExpiringMap.builder()
            .expirationPolicy(ExpirationPolicy.CREATED)
            .variableExpiration()
            .expirationListener(new ExpirationListener<String, List<String>>() {
                @Override
                public void expired(String s, List<String> objectObjectPair) {
                    LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "cache expired! host: " + s
                            + ", ipList: " + objectObjectPair);
                }
            })
            .build();

    /**
     * Caps the number of hosts written by getIPListContent.
     */
    private static final int MAX_GET_SIZE = 200;

    private static DnsCacheManager sInstance = new DnsCacheManager();

    private DnsCacheManager() {
    }

    public static DnsCacheManager getInstance() {
        return sInstance;
    }

    public List<String> getIpList(String host) {
        return mDnsCache.get(host);
    }

    /**
     * ttl is in seconds; HttpDnsManager passes the server's value or 600, and loadIPListContent
     * passes 600.
     */
    public void update(String host, List<String> ipList, long ttl) {
        LoggerAdapter.defaultLogger.log(Log.DEBUG, TAG, "update cache, host: " + host
                + ", ipList: " + ipList + ", ttl: " + ttl + "s");
        mDnsCache.put(host, ipList, ttl, TimeUnit.SECONDS);
    }

    public void clear() {
        mDnsCache.clear();
    }

    public String getIp(String host) {
        String ip = "";

        List<String> ipList = mDnsCache.get(host);
        if (ipList != null && ipList.size() != 0) {
            // Starts at a random index and walks forward cyclically until an IP passes
            // checkIPConnectResult; if none does, the random pick is kept. With 3 IPs and base 1
            // it tries 1, then 2, wraps to 0, and stops before revisiting 1. An unknown host gives
            // "".
            int base = new Random().nextInt(ipList.size());
            ip = ipList.get(base);

            int i;
            //checkIPConnectResult
            for (i = base; i >= 0 && i < ipList.size(); i++) {
                if (DefaultIpPolicy.checkIPConnectResult(ipList.get(i))) {
                    ip = ipList.get(i);
                    break;
                }
                if (i + 1 >= ipList.size())
                    i = -1;
                if (i + 1 == base)
                    break;
            }


        }

        return ip;
    }

    /**
     * Returns the first IP in cache order that does not occur as a substring of failedIp; an empty
     * failedIp returns the first IP. Gives "" when host is empty, not cached, or every IP matches.
     */
    public String getUnusedIp(String host,String failedIp) {
        String ip = "";
        if(!TextUtils.isEmpty(host)){
            List<String> ips = getIpList(host);
            if(ips != null){
                Iterator<String> iterator = ips.iterator();

                while (iterator.hasNext()){
                    String tmp = iterator.next();
                    if(TextUtils.isEmpty(failedIp) || !failedIp.contains(tmp)){
                         return tmp;
                    }
                }
            }
        }
        return ip;
    }

    public String getIPListContent() {
        TVCommonLog.d(TAG, "getIPListContent:size=" + mDnsCache.size());
        JSONArray iparray = new JSONArray();
        int i = 0;
        // Follows the map's iteration order and stops after MAX_GET_SIZE hosts. Output looks like
        // [{"host":"h","iplist":["ip",...]}, ...], the shape loadIPListContent reads.
        for (Map.Entry<String, List<String>> entry : mDnsCache.entrySet()) {
            if (i++ >= MAX_GET_SIZE) break;
            String host = entry.getKey();
            List<String> ipList = entry.getValue();

            try {
                JSONObject object = new JSONObject();
                object.put("host", host);

                JSONArray ipJsonArray = new JSONArray();
                for (String tmp : ipList) {
                    ipJsonArray.put(tmp);
                }
                object.put("iplist", ipJsonArray);
                iparray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return iparray.toString();
    }

    public void loadIPListContent(String iplistString) {
        if (TextUtils.isEmpty(iplistString)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(iplistString);
            for (int index = 0; index < array.length(); index++) {
                JSONObject object = array.getJSONObject(index);
                String host = object.optString("host");
                // Hosts already cached are skipped, so restored data never replaces entries that
                // are still live.
                if (TextUtils.isEmpty(host) || mDnsCache.containsKey(host)) {
                    continue;
                }
                JSONArray ipList = object.optJSONArray("iplist");
                if (ipList.length() > 0) {
                    List<String> ipListStr = new ArrayList<>();
                    for (int j = 0; j < ipList.length(); j++) {
                        ipListStr.add(ipList.getString(j));
                    }
                    // The original TTL is not stored, so every restored entry gets a fixed 600
                    // seconds.
                    update(host, ipListStr, 10 * 60);
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the rest of the load, while entries added before it stay cached.
            LoggerAdapter.defaultLogger.log(Log.WARN, TAG, "loadIPListContent:E=" + e.getMessage());
        }
    }
}
