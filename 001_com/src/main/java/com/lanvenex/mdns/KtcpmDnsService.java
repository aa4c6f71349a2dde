/*
 * Advertises a server's WebSocket port on the local network over mDNS as type
 * _ktcp-remote._tcp.local., through a lazily created process-wide singleton. start turns the
 * ServerInfo into a property map and hands it, with IP, port and name, to a fresh
 * MulticastDNSService. The map holds port, name, version, an AuthHelper-derived si value, the
 * extras, and an optional guid and business JSON. The held MulticastDNSService is the only state,
 * and its presence is what isRunning reports.
 */
package com.lanvenex.mdns;

import android.text.TextUtils;

import com.lanvenex.icbase.auth.AuthHelper;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.utils.TmUtils;

import java.util.HashMap;
import java.util.Map;

public class KtcpmDnsService implements IMDnsService {

    private static volatile KtcpmDnsService mInstance;

    /**
     * Double-checked locking; the volatile field lets other threads see the finished instance once
     * they skip the lock.
     */
    public static KtcpmDnsService getInstance() {
        if (mInstance == null) {
            synchronized (KtcpmDnsService.class) {
                if (mInstance == null) {
                    mInstance = new KtcpmDnsService();
                }
            }
        }
        return mInstance;
    }

    private KtcpmDnsService() {

    }

    public static final String TAG = "KtcpmDnsService";
    public static final String TYPE = "_ktcp-remote._tcp.local.";

    public MulticastDNSService mMulticastDNSService;

    @Override
    public void start(ServerInfo info) {
        if (info != null) {
            ICLog.i(TAG, "start:" + info.toString());
            // Starting while running replaces the old advertisement rather than adding a second
            // one.
            if (isRunning()) {
                stop();
            }
            mMulticastDNSService = new MulticastDNSService();
            Map<String, String> values = new HashMap<String, String>();
            values.put("port", String.valueOf(info.webSocketPort));
            values.put("name", info.serverName);
            values.put("ver", AuthHelper.VERSION);
            values.put("si", AuthHelper.getSI(info.serverName, info.ip, String.valueOf(info.webSocketPort)));
            // Extras are put after the fixed keys, so an extra named port, name, ver or si
            // overwrites them, while guid and bu below override extras of those names;
            // String.valueOf turns a null value into "null".
            for (Map.Entry<String, Object> entry : info.extraInfo.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            if (!TextUtils.isEmpty(info.guid)) {
                values.put("guid", info.guid);
            }
            String bu = TmUtils.getBusinessJsonString(info);
            ICLog.i(TAG, "bu:" + bu);
            if (!TextUtils.isEmpty(bu)) {
                values.put("bu", bu);
            }
            MulticastDNSServiceInfo mMulticastDNSServiceInfo = new MulticastDNSServiceInfo();
            mMulticastDNSServiceInfo.ip = info.ip;
            mMulticastDNSServiceInfo.port = info.webSocketPort;
            mMulticastDNSServiceInfo.name = info.serverName;
            mMulticastDNSServiceInfo.type = TYPE;
            mMulticastDNSServiceInfo.props = values;
            // isRunning is true from the moment mMulticastDNSService is assigned, whether or not
            // this registration succeeds.
            mMulticastDNSService.start(mMulticastDNSServiceInfo);
        } else {
            ICLog.e(TAG, "service start fail,can't find ktcpInfo");
        }

    }

    @Override
    public void stop() {
        // The null check makes repeated stop calls harmless; when nothing was started it only
        // logs.
        if (mMulticastDNSService != null) {
            mMulticastDNSService.stop();
            mMulticastDNSService = null;
        } else {
            ICLog.e(TAG, "mJmDNS not started");
        }


    }

    @Override
    public boolean isRunning() {
        return mMulticastDNSService != null;
    }
}
