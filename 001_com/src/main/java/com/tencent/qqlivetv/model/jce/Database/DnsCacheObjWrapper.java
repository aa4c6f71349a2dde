/*
 * Records DNS cache data for one host as JCE tags 0 to 6. The data is a list of CacheItem entries,
 * a ttl, an update time, a wifi flag, an ssid and a come_from int. host, ipList and ttl are
 * required on read and written unconditionally, so ipList, which starts null, must be set before
 * writeTo. The optional fields are omitted when they hold their defaults.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class DnsCacheObjWrapper extends JceStruct {
    /**
     * A one-element list built on the first readFrom. Its single CacheItem tells the stream the
     * element type for tag 1, and the list is shared by all instances.
     */
    static ArrayList<CacheItem> cache_ipList;
    public String host;
    public long ttl;
    public long updateTime;
    public ArrayList<CacheItem> ipList = null;
    public boolean wifi = true;
    public String ssid = "";
    public int come_from = 0;

    public DnsCacheObjWrapper() {
        this.host = "";
        this.ttl = 0L;
        this.updateTime = 0L;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.host = jceInputStream.readString(0, true);
        if (cache_ipList == null) {
            ArrayList<CacheItem> ipListTemplate = new ArrayList<>();
            cache_ipList = ipListTemplate;
            ipListTemplate.add(new CacheItem());
        }
        this.ipList = (ArrayList) jceInputStream.read(cache_ipList, 1, true);
        this.ttl = jceInputStream.read(this.ttl, 2, true);
        this.updateTime = jceInputStream.read(this.updateTime, 3, false);
        this.wifi = jceInputStream.read(this.wifi, 4, false);
        this.ssid = jceInputStream.readString(5, false);
        this.come_from = jceInputStream.read(this.come_from, 6, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.host, 0);
        jceOutputStream.write(this.ipList, 1);
        jceOutputStream.write(this.ttl, 2);
        long updateTime = this.updateTime;
        // An updateTime of 0 is omitted and reads back as 0 from the field default on a fresh
        // object.
        if (updateTime != 0) {
            jceOutputStream.write(updateTime, 3);
        }
        boolean wifi = this.wifi;
        // wifi defaults to true, so only false is written. A stream without tag 4 leaves a fresh
        // instance at true.
        if (!wifi) {
            jceOutputStream.write(wifi, 4);
        }
        String ssid = this.ssid;
        if (ssid != null) {
            jceOutputStream.write(ssid, 5);
        }
        int comeFrom = this.come_from;
        if (comeFrom != 0) {
            jceOutputStream.write(comeFrom, 6);
        }
    }
}
