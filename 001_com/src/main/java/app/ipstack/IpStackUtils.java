/*
 * Static helpers that order resolved addresses by IP family and availability, keep the detected
 * stack type and IPv6 connect result in shared preferences, and fetch, parse and merge HTTP DNS
 * answers. sortIPList picks one of two orderings. For the dual-stack type it does a comparator
 * sort; otherwise it bubble-sorts and then moves one randomly chosen address of the preferred
 * family to the front. Availability and ranking of individual addresses come from IpStatusCache,
 * and an address counts as IPv6 when its text form contains a colon. Priority 0 means IPv6 first;
 * any other value means IPv4 first.
 */
package app.ipstack;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.httpdns.IpStatusCache;
import com.tencent.httpdns.httpdns3.logic.DNSConfigException;

import app.httpdns.HttpDnsLogger;
import app.dns.channel.DnsCacheManager;
import httpdns.DnsPipelineFactory;
import com.tencent.httpdns.httpdns3.utils.HttpDnsSharedPrefUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * @Description IPStack 工具类
 */
public class IpStackUtils {

    /**
     * getIPStackTypeName treats any type other than 1 or 2, including the stored default 0, as
     * IPv4.
     */
    private static final int IP_STACK_TYPE_DUAL_STACK = 1;
    private static final int IP_STACK_TYPE_IPV6 = 2;
    private static final int IPV6_CONNECT_SUCCESS = 1;

    /**
     * Argument 1 means IPv4 first and 0 means IPv6 first, matching priority 0 for IPv6.
     */
    private static final Comparator<InetAddress> ipv4FirstComparator = new AddressComparator(1);
    private static final Comparator<InetAddress> ipv6FirstComparator = new AddressComparator(0);
    /**
     * Once set to a non-empty value, buildCheckTimeKey keeps returning it whatever host and URL
     * are passed later.
     */
    private static String checkTimeKey = "";

    /**
     * The chosen index only points at an available address when the array was first ordered by
     * bubbleSortByPriority: preferred family first, and within each family available addresses
     * before unavailable ones. With priority 0 the IPv4 block therefore starts at ipv6Num. For
     * example, 2 unavailable IPv6 addresses and 3 IPv4 addresses of which 2 are available give
     * index 2 + random(0 or 1). Returns -1 when nothing fits. With a non-zero priority and no IPv4
     * address at all, it returns -1 even if IPv6 addresses exist.
     */
    private static int findFirstAvailableIndex(InetAddress[] addresses, int priority) {
        int ipv6Num = 0;
        int availableIPv6Num = 0;
        int ipv4Num = 0;
        int availableIPv4Num = 0;
        for (InetAddress address : addresses) {
            // 计算IPv6地址数量和可用数量
            if (isIPv6Address(address)) {
                if (isValidAddress(address)) {
                    availableIPv6Num += 1;
                }
                ipv6Num += 1;
            }
            // 计算IPv4地址数量和可用数量
            if (!isIPv6Address(address)) {
                if (isValidAddress(address)) {
                    availableIPv4Num += 1;
                }
                ipv4Num += 1;
            }
        }
        int index = -1;
        if (priority == 0) {
            // IPv6优先，优先使用IPv6
            if (availableIPv6Num > 0) {
                index = new Random().nextInt(availableIPv6Num);
            } else if (availableIPv4Num > 0) {
                index = new Random().nextInt(availableIPv4Num) + ipv6Num;
            }
        } else {
            // IPv4优先，优先使用IPv4
            if (availableIPv4Num > 0) {
                index = new Random().nextInt(availableIPv4Num);
            } else if (ipv4Num > 0) {
                index = new Random().nextInt(ipv4Num);
            }
        }
        logDebug("IPStackUtils", "getFirstAvailableIPIndex index:" + index + ", ipv6Num:" + ipv6Num + ", availableIPv6Num:" + availableIPv6Num + ", ipv4Num:" + ipv4Num + ", availableIPv4Num:" + availableIPv4Num);
        return index;
    }

    /**
     * 获取保存的 IPStack 类型
     * @return 返回保存的 IPStack 类型，默认 0
     */
    public static int getIPStackType() {
        // A preference read failure is logged and the default 0 is returned.
        int type = 0;
        try {
            type = HttpDnsSharedPrefUtils.getSp().getInt("ip_stack_type", 0);// 默认IPv4
            IpStackUtils.logDebug("IPStackUtils", "### getIPStackDetectType:" + getIPStackTypeName(type));
        } catch (Exception e) {
            IpStackUtils.logMessage(Log.ERROR, "IPStackUtils", "### getIPStackDetectType Exception:" + e.toString());
        }
        return type;
    }

    /**
     * 获取IPv6连接试探状态
     * @return 返回IPv6连接试探状态，连通返回 1
     */
    public static int getIPv6ConnectStatus() {
        int status = 0;
        try {
            status = HttpDnsSharedPrefUtils.getSp().getInt("ipv6_connect_rst", 0);
            IpStackUtils.logDebug("IPStackUtils", "### getIPv6ConnectionStatus:" + getIPv6ConnectStatusName(status));
        } catch (Exception exception) {
            IpStackUtils.logMessage(Log.ERROR, "IPStackUtils", "### getIPv6ConnectionStatus Exception:" + exception.toString());
        }
        return status;
    }

    /**
     * 构建检查时间key
     * @return 返回检查时间key
     */
    public static String buildCheckTimeKey (String host, String locationUrl) {
        if (TextUtils.isEmpty(checkTimeKey)) {
            checkTimeKey = host + locationUrl + "/checktime";
        }
        return checkTimeKey;
    }

    /**
     * 根据优先级排序IP地址
     * @param addresses IP地址数组
     * @param priority 优先级
     * @param type IPStack 类型
     * @return 排序后的IP地址数组
     */
    public static InetAddress[] sortIPList(InetAddress[] addresses, int priority, int type) {
        if (type == IP_STACK_TYPE_DUAL_STACK) {
            return sortByPriority(addresses, priority);
        } else {
            return selectFirstIP(addresses, priority);
        }
    }

    /**
     * 选择第一个IP地址
     * @param addresses IP地址数组
     * @param priority 优先级
     * @return 调整后的IP地址数组
     */
    private static InetAddress[] selectFirstIP(InetAddress[] addresses, int priority) {
        // Works in place and returns the same array. Null or empty input is returned untouched.
        if (addresses == null || addresses.length == 0) {
            return addresses;
        }
        bubbleSortByPriority(addresses, priority);
        traceAddresses(addresses);
        int swapIndex = findFirstAvailableIndex(addresses, priority);
        // Index 0 is already at the front and -1 means no pick, so both leave the sorted order as
        // it is.
        if (swapIndex > 0 && swapIndex < addresses.length) {
            InetAddress temp = addresses[0];
            addresses[0] = addresses[swapIndex];
            addresses[swapIndex] = temp;
        }
        traceAddresses(addresses);
        return addresses;
    }

    /**
     * 根据优先级排序IP地址
     * @param addresses IP地址数组
     * @param priority 优先级
     * @return 排序后的IP地址数组
     */
    private static InetAddress[] sortByPriority(InetAddress[] addresses, int priority) {
        // Arrays.sort on objects is a stable sort done in place. Addresses of different families
        // are split by the comparator's priority, and addresses of the same family are ordered by
        // IpStatusCache.compareIpStats.
        if( addresses == null || addresses.length <= 1) {
            return addresses;
        }
        traceAddresses(addresses);
        Arrays.sort(addresses, priority == 0 ? ipv6FirstComparator : ipv4FirstComparator);
        traceAddresses(addresses);
        return addresses;
    }

    public static void clearDnsCache() {
        DnsCacheManager.getInstance().clearCache();
    }

    private static class AddressComparator implements Comparator<InetAddress> {
        private final int ipv6First;

        private AddressComparator(int ipv6First) {
            this.ipv6First = ipv6First;
        }

        @Override
        public int compare(InetAddress addr1, InetAddress addr2) {
            boolean isAddr1V6 = isIPv6Address(addr1);
            boolean isAddr2V6 = isIPv6Address(addr2);
            boolean isBothV4 = !isAddr1V6 && !isAddr2V6;
            boolean isBothV6 = isAddr1V6 && isAddr2V6;
            if (isBothV4 || isBothV6) {
                return IpStatusCache.compareIpStats(addr1.getHostAddress(), addr2.getHostAddress());
            } else {
                if (ipv6First == 0) {
                    return isAddr1V6 ? -1 : 1;
                } else {
                    return !isAddr1V6 ? -1 : 1;
                }
            }
        }
    }

    /**
     * 检查IP地址是否有效
     * @param address IP地址
     * @return 如果IP地址有效返回true，否则返回false
     */
    private static boolean isValidAddress(InetAddress address) {
        // A null address counts as unavailable.
        if (address == null) {
            return false;
        }
        return IpStatusCache.isIpAvailable(address.getHostAddress());
    }

    /**
     * 检查是否为IPv6地址
     * @param address IP地址
     * @return 如果是IPv6地址返回true，否则返回false
     */
    public static boolean isIPv6Address(InetAddress address) {
        // A null address, or one with an empty host address, counts as IPv4 in every family check
        // that uses this method.
        if (address == null) {
            return false;
        }
        String ipAddress = address.getHostAddress();
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        }
        return ipAddress.contains(":");
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * 判断是否需要交换两个IP地址
     * @param addr1 第一个IP地址对象
     * @param addr2 第二个IP地址对象
     * @param priority 优先级
     * @return 如果需要交换则返回true，否则返回false
     */
    private static boolean shouldSwapAddresses(InetAddress addr1, InetAddress addr2,
                                               int priority) {
        // For the same family, a swap happens only to move an available address ahead of an
        // unavailable one. For mixed families, priority 0 swaps when addr1 is IPv4, pushing IPv6
        // forward; any other priority swaps when addr1 is IPv6. Equal keys are never swapped, so
        // the bubble sort keeps the original order among them.
        boolean bothIPv6 = isIPv6Address(addr1) && isIPv6Address(addr2);
        boolean bothIPv4 = !isIPv6Address(addr1) && !isIPv6Address(addr2);
        boolean addr1Valid = isValidAddress(addr1);
        boolean addr2Valid = isValidAddress(addr2);
        return (bothIPv6 || bothIPv4) ? !addr1Valid && addr2Valid :
                priority == 0 ? !isIPv6Address(addr1) : isIPv6Address(addr1);
    }

    /**
     * Only dual stack (1) and IPv6 (2) qualify; IPv4 (0) is not a valid detect type.
     */
    public static boolean isValidDetectType(int type) {
        return IP_STACK_TYPE_DUAL_STACK == type
                || IP_STACK_TYPE_IPV6 == type;
    }

    public static boolean isValidDnsInfo(DnsInfo dnsInfo) {
        // Unlike DnsInfo.isEmpty, this also requires a positive TTL.
        return dnsInfo != null && dnsInfo.ips != null && dnsInfo.ips.size() > 0 && dnsInfo.ttl > 0;
    }

    public static void logMessage(int level, String tag, String message) {
        HttpDnsLogger.log(level, tag, message);
    }

    /**
     * The body is empty, so debug messages are discarded; only logMessage reaches HttpDnsLogger.
     */
    public static void logDebug(String tag, String message) {
    }

    public static DnsInfo mergeDnsInfo(DnsInfo dnsInfo1, DnsInfo dnsInfo2) {
        // When either side is null, the other one is returned as the same object, not a copy.
        if (dnsInfo1 == null) {
            return dnsInfo2;
        }
        if (dnsInfo2 == null) {
            return dnsInfo1;
        }
        DnsInfo dnsInfo = new DnsInfo();
        dnsInfo.ips = new ArrayList<>();
        // The lists are concatenated in order and duplicates are kept.
        if (dnsInfo1.ips != null && dnsInfo1.ips.size() > 0) {
            dnsInfo.ips.addAll(dnsInfo1.ips);
        }
        if (dnsInfo2.ips != null && dnsInfo2.ips.size() > 0) {
            dnsInfo.ips.addAll(dnsInfo2.ips);
        }
        // Both TTLs at most 600 gives the larger, both at least 600 gives the smaller, and
        // otherwise 600. For example, 120 and 300 give 300; 700 and 1200 give 700; 300 and 900
        // give 600.
        long max = Math.max(dnsInfo1.ttl, dnsInfo2.ttl);
        long min = Math.min(dnsInfo1.ttl, dnsInfo2.ttl);
        if (max <= 600) {
            dnsInfo.ttl = max;
        } else if (min >= 600) {
            dnsInfo.ttl = min;
        } else {
            dnsInfo.ttl = 600;
        }
        return dnsInfo;
    }

    /**
     * Expects "ip;ip,ttl" with exactly one comma; for example "a;b,300" gives ips [a, b] and ttl
     * 300. Empty or malformed input returns a DnsInfo with null ips and ttl 0. String.split drops
     * trailing empty fields, so "a;b," has only one column and is also rejected.
     */
    public static DnsInfo parseDnsInfo(String resultStr) {
        DnsInfo dnsInfo = new DnsInfo();
        if (TextUtils.isEmpty(resultStr)) {
            return dnsInfo;
        }
        String[] columns = resultStr.split(",");
        if (columns.length != 2) {
            return dnsInfo;
        }
        String ipStr = columns[0];
        if (TextUtils.isEmpty(ipStr)) {
            return dnsInfo;
        }
        String[] ips = ipStr.split(";");
        dnsInfo.ips = new ArrayList<String>(Arrays.asList(ips));
        String ttl = columns[1];
        try {
            // An unparsable TTL falls back to 600 and the IPs are kept.
            dnsInfo.ttl = Long.parseLong(ttl);
        } catch (Exception e) {
            dnsInfo.ttl = 600;
        }
        return dnsInfo;
    }

    /**
     * The HTTPS request runs only when the HTTP answer yields no IPs; a missing TTL does not
     * trigger it. A DNSConfigException from either request propagates to the caller.
     */
    public static DnsInfo requestDnsInfo(String host, boolean isUseIPv6) throws DNSConfigException {
        String resultStr = DnsPipelineFactory.getPipeline().resolveHttp(host, isUseIPv6);
        DnsInfo dnsInfo = parseDnsInfo(resultStr);
        if (dnsInfo.isEmpty()) {
            String resultStrBackup = DnsPipelineFactory.getPipeline().resolveHttps(host, isUseIPv6);
            TVCommonLog.i("IPStackUtils", "requestHttpDns: backup request: " + host
                    + ", response: " + resultStrBackup);
            dnsInfo = parseDnsInfo(resultStrBackup);
        }
        return dnsInfo;
    }

    /**
     * 设置当前 IPStack 类型
     */
    public static void setIPStackType(final int type) {
        // apply() writes asynchronously. Any exception is logged and swallowed, so the caller
        // cannot tell that the write failed.
        try {
            SharedPreferences.Editor edit = HttpDnsSharedPrefUtils.getSp().edit();
            edit.putInt("ip_stack_type", type);
            edit.apply();
            IpStackUtils.logDebug("IPStackUtils", "### setIPStackDetectType:" + getIPStackTypeName(type));
        } catch (Exception exception) {
            IpStackUtils.logMessage(Log.ERROR, "IPStackUtils", "### setIPStackDetectType Exception:" + exception.toString());
        }
    }

    /**
     * 设置 IPv6 连通性探测结果.
     */
    public static void setIPv6ConnectStatus(final int status) {
        try {
            SharedPreferences.Editor edit = HttpDnsSharedPrefUtils.getSp().edit();
            edit.putInt("ipv6_connect_rst", status);
            edit.apply();
            IpStackUtils.logDebug("IPStackUtils", "### setIPv6ConnectionStatus:" + getIPv6ConnectStatusName(status));
        } catch (Exception exception) {
            IpStackUtils.logMessage(Log.ERROR, "IPStackUtils", "### setIPv6ConnectionStatus Exception:" + exception.toString());
        }
    }

    /**
     * 使用冒泡排序法按照优先级排序IP地址
     * @param addresses IP地址数组
     * @param priority 优先级
     */
    private static void bubbleSortByPriority(InetAddress[] addresses, int priority) {
        // Each pass moves the last-ranked remaining address to the end of the unsorted part by
        // adjacent swaps, taking O(n²) comparisons.
        int n = addresses.length;
        for (int i = 0; i < n - 1; i++) {
            for (int j = 0; j < n - i - 1; j++) {
                if (shouldSwapAddresses(addresses[j], addresses[j + 1], priority)) {
                    InetAddress temp = addresses[j];
                    addresses[j] = addresses[j + 1];
                    addresses[j + 1] = temp;
                }
            }
        }
    }

    /**
     * 将IPStack检测类型转换为名称
     * @param type IPStack检测类型
     * @return IPStack检测类型名称
     */
    public static String getIPStackTypeName(int type) {
        return type == IP_STACK_TYPE_DUAL_STACK ? "IPv4&IPv6" : type == IP_STACK_TYPE_IPV6 ? "IPv6" : "IPv4";
    }

    /**
     * 将IPv6连接状态转换为名称
     * @param status IPv6连接状态
     * @return IPv6连接状态名称
     */
    public static String getIPv6ConnectStatusName(int status) {
        // Only 1 is reported as success; every other value reads as failed.
        return IPV6_CONNECT_SUCCESS == status ? "SUCCESS" : "FAILED";
    }

    /**
     * 获取优先级名称
     * @param priority 优先级
     * @return 优先级名称
     */
    public static String getPriorityName(int priority) {
        return priority == 0 ? "PRIORITY_IPV6" : "PRIORITY_IPV4";
    }

    /**
     * 调试输出IP地址列表（当前为空实现）
     * @param addresses IP地址数组
     */
    private static void traceAddresses(InetAddress[] addresses) {
    }
}
