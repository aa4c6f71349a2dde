/*
 * Publishes a ServerInfo as a DNS-SD service of the fixed type _ktcp-remote._tcp.local., turning
 * its fields into property entries and passing the result to JmDnsManager. The single instance is
 * created lazily with double-checked locking on the volatile field. start first stops an existing
 * registration for the server type, then goes through startService, which can create or move the
 * JmDNS instance. register goes through reRegister, which needs an instance to exist already.
 */
package app.dns;

import android.text.TextUtils;

import com.lanvenex.icbase.auth.AuthHelper;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.lanvenex.transmissionsdk.utils.TmUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KtcpDnsService implements DnsService {

    private static volatile KtcpDnsService instance;

    public static KtcpDnsService getInstance() {
        if (instance == null) {
            synchronized (KtcpDnsService.class) {
                if (instance == null) {
                    instance = new KtcpDnsService();
                }
            }
        }
        return instance;
    }

    private KtcpDnsService() {
    }

    /**
     * Properties are written in this order: port, name, ver, si, every extraInfo entry, then guid,
     * uuid and bu. A later put replaces an earlier key, so an extraInfo entry named name overrides
     * serverName, and a non-empty guid overrides an extraInfo guid. extraInfo values pass through
     * String.valueOf, so a null value becomes the text null.
     */
    private DnsServiceInfo buildServiceInfo(ServerInfo info) {
        Map properties = new HashMap<>();
        properties.put("port", String.valueOf(info.webSocketPort));
        properties.put("name", info.serverName);
        properties.put("ver", AuthHelper.VERSION);
        // si is derived by AuthHelper from serverName, ip and the WebSocket port.
        properties.put("si", AuthHelper.getSI(info.serverName, info.ip, String.valueOf(info.webSocketPort)));

        Map bu = info.extraInfo;
        if (bu != null) {
            Set<Map.Entry> entries = bu.entrySet();
            for (Map.Entry entry : entries) {
                properties.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        String guid = info.guid;
        if (!TextUtils.isEmpty(guid)) {
            properties.put("guid", guid);
        }

        String uuid = TransmissionCommonConfig.getInstance().getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            properties.put("uuid", uuid);
        }
        String bussinessJsonString = TmUtils.getBusinessJsonString(info);
        ICLog.i("KtcpmDnsService", "bu:" + bussinessJsonString);
        if (!TextUtils.isEmpty(bussinessJsonString)) {
            properties.put("bu", bussinessJsonString);
        }

        DnsServiceInfo DnsServiceInfo = new DnsServiceInfo();
        DnsServiceInfo.ip = info.ip;
        // The advertised port is the WebSocket port, the same value published in the port
        // property.
        DnsServiceInfo.port = info.webSocketPort;
        DnsServiceInfo.serverName = info.serverName;
        DnsServiceInfo.serviceType = "_ktcp-remote._tcp.local.";
        DnsServiceInfo.properties = properties;
        return DnsServiceInfo;
    }

    @Override
    public boolean register(ServerInfo ktcpInfo) {
        // Null input returns false without touching the manager.
        if (ktcpInfo == null) {
            return false;
        }
        DnsServiceInfo info = buildServiceInfo(ktcpInfo);
        return JmDnsManager.reRegister(info);
    }

    @Override
    public void stop(String serverType) {
        // The result of stopService is discarded.
        JmDnsManager.stopService(serverType);
    }

    @Override
    public void start(ServerInfo ktcpInfo) {
        ICLog.i("KtcpmDnsService", "start:" + ktcpInfo);
        if (ktcpInfo != null) {
            // Looks up serverType among the manager's keys, which are DNS service types. If this
            // stop removes the last service it closes the JmDNS instance, and startService below
            // then creates a new one.
            if (isRegistered(ktcpInfo.serverType)) {
                stop(ktcpInfo.serverType);
            }

        } else {
            ICLog.e("KtcpmDnsService", "service start fail,can't find ktcpInfo");
            return;
        }

        DnsServiceInfo info = buildServiceInfo(ktcpInfo);
        JmDnsManager.startService(info);
    }

    @Override
    public boolean isRegistered(String serverType) {
        return JmDnsManager.isRegistered(serverType);
    }
}
