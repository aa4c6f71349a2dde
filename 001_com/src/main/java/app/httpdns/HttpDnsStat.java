/*
 * Builds property maps for DNS request and IP downgrade events and passes them to StatHelper under
 * one event group, recording each exception by its simple class name.
 */
package app.httpdns;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;

public class HttpDnsStat {

    private static String getExceptionName(Exception e) {
        // A null exception yields an empty string, so the exception property is still filled in.
        if (e != null) {
            return e.getClass().getSimpleName();
        } else {
            return "";
        }
    }

    public static void reportRequest(String httpType, String bgpIp, Exception e) {
        NullableProperties properties = new NullableProperties();
        properties.put("http_type", httpType);
        properties.put("bgp_ip", bgpIp);
        properties.put("exception", getExceptionName(e));

        StatHelper.dtReportTechEvent("ott_tech_httpdns", "request", properties);
    }


    public static void reportIpDowngrade(int downgradeSource, String hostName, String dnsIpList, Exception e) {
        NullableProperties properties = new NullableProperties();
        properties.put("downgrade_source", getDowngradeSourceName(downgradeSource));
        properties.put("host_name", hostName);
        properties.put("dns_ip_list", dnsIpList);
        properties.put("exception", getExceptionName(e));

        StatHelper.dtReportTechEvent("ott_tech_httpdns", "ip_downgrade", properties);
    }

    private static String getDowngradeSourceName(int downgradeSource) {
        // Codes 1, 2 and 3 map to httpdns, systemdns and nac; any other code gives an empty name.
        switch (downgradeSource) {
            case 2:
                return "systemdns";
            case 1:
                return "httpdns";
            case 3:
                return "nac";
        }
        return "";
    }
}
