/*
 * Converts DNS cache entries to and from the DnsCacheObjWrapper/CacheItem form that subclasses
 * store, and gives subclasses a shared host filter. Both conversions copy the host, the per-IP
 * timing fields, the source, ttl, update time, ssid and wifi one field at a time. Both return null
 * for input that has no host or no IPs, so callers must handle a null result.
 */
package app.dnscache;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.CacheItem;
import com.tencent.qqlivetv.model.jce.Database.DnsCacheObjWrapper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.delegate.CacheDelegate;
import dnscache.DnsCacheEntry;
import dnscache.DnsCacheIp;

public abstract class DnsCacheBase implements CacheDelegate {
    // 未指定值或条目为空时视为匹配，否则比较条目的ssid
    protected boolean matchesHost(String host, DnsCacheEntry entry) {
        return entry == null || TextUtils.isEmpty(host) || TextUtils.equals(entry.ssid, host);
    }

    /**
     * Returns null, so nothing is stored, when the entry is null, has an empty host, or has a null
     * or empty IP list; otherwise the IP list is rebuilt as a new ArrayList of CacheItem.
     */
    protected DnsCacheObjWrapper toWrapper(DnsCacheEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.host) || entry.ipList == null || entry.ipList.size() <= 0) {
            return null;
        }
        DnsCacheObjWrapper wrapper = new DnsCacheObjWrapper();
        wrapper.host = entry.host;
        ArrayList<CacheItem> ips = new ArrayList<>(entry.ipList.size());
        for (DnsCacheIp dnsCacheIp : entry.ipList) {
            CacheItem item = new CacheItem();
            item.ip = dnsCacheIp.ip;
            item.avgElapse = dnsCacheIp.avgElapse;
            item.hitTime = dnsCacheIp.hitTime;
            ips.add(item);
        }
        wrapper.ipList = ips;
        wrapper.come_from = entry.comeFrom;
        wrapper.ttl = entry.ttl;
        wrapper.updateTime = entry.updateTime;
        wrapper.ssid = entry.ssid;
        wrapper.wifi = entry.wifi;
        return wrapper;
    }

    /**
     * Mirror of toWrapper with the same null rules, except that null CacheItem elements are
     * skipped: a wrapper with two IPs, one of them null, yields an entry with one IP.
     */
    protected DnsCacheEntry fromWrapper(DnsCacheObjWrapper wrapper) {
        if (wrapper == null || TextUtils.isEmpty(wrapper.host)
                || wrapper.ipList == null || wrapper.ipList.size() <= 0) {
            return null;
        }
        DnsCacheEntry entry = new DnsCacheEntry();
        entry.host = wrapper.host;
        // The IP list is rebuilt as a new CopyOnWriteArrayList instead of reusing the wrapper's
        // list.
        CopyOnWriteArrayList<DnsCacheIp> ips = new CopyOnWriteArrayList<>();
        for (CacheItem ip : wrapper.ipList) {
            if (ip == null) {
                continue;
            }
            DnsCacheIp dnsCacheIp = new DnsCacheIp(ip.ip);
            dnsCacheIp.avgElapse = ip.avgElapse;
            dnsCacheIp.hitTime = ip.hitTime;
            ips.add(dnsCacheIp);
        }
        entry.ipList = ips;
        entry.comeFrom = wrapper.come_from;
        entry.ttl = wrapper.ttl;
        entry.updateTime = wrapper.updateTime;
        entry.ssid = wrapper.ssid;
        entry.wifi = wrapper.wifi;
        return entry;
    }

}
