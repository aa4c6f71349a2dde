/*
 * Static helpers that turn raw request data into the string codes stored in NetworkRequestStats.
 * They derive the IP stack type from an address, the request kind from URL and Content-Type, and
 * the scheme from a URL prefix. None keeps state, and null or empty input maps to an unknown or
 * normal code instead of throwing.
 */
package com.tencent.adcore.network.stats;

public class NetworkStatsUtils {

    /**
     * 根据IP地址判断IP栈类型
     *
     * @param ip IP地址
     * @return IP栈类型
     */
    public static String determineIPStackType(String ip) {
        if (ip == null || ip.isEmpty()) {
            return NetworkRequestStats.CurrentIPStackType.UNKNOWN;
        }

        // 移除可能存在的空白字符
        ip = ip.trim();

        // 检查是否为IPv6地址
        if (ip.contains(":")) {
            return NetworkRequestStats.CurrentIPStackType.IPV6;
        }

        // 检查是否为IPv4地址格式
        if (ip.contains(".") && isValidIPv4Format(ip)) {
            return NetworkRequestStats.CurrentIPStackType.IPV4;
        }

        return NetworkRequestStats.CurrentIPStackType.UNKNOWN;
    }

    /**
     * 确定请求类型
     *
     * @param url         请求URL
     * @param contentType Content-Type响应头
     * @return 请求类型
     */
    public static String determineRequestType(String url, String contentType) {
        // A null URL returns "normal" even if contentType names a video or image type.
        if (url == null) {
            return NetworkRequestStats.RequestType.NORMAL;
        }
        // Matching is by substring anywhere in the lowercased URL. Video patterns are tested
        // before image ones, so "/video/a.jpg" yields "video".
        String lowerUrl = url.toLowerCase();
        String lowerContentType = contentType != null ? contentType.toLowerCase() : "";

        // 视频请求判断
        if (lowerContentType.contains("video/") ||
                lowerUrl.contains(".mp4") ||
                lowerUrl.contains(".m3u8") ||
                lowerUrl.contains(".ts") ||
                lowerUrl.contains("video")) {
            return NetworkRequestStats.RequestType.VIDEO;
        }

        // 图片请求判断
        if (lowerContentType.contains("image/") ||
                lowerUrl.contains(".jpg") ||
                lowerUrl.contains(".jpeg") ||
                lowerUrl.contains(".png") ||
                lowerUrl.contains(".gif") ||
                lowerUrl.contains(".webp") ||
                lowerUrl.contains(".bmp")) {
            return NetworkRequestStats.RequestType.IMAGE;
        }

        // 默认为普通请求
        return NetworkRequestStats.RequestType.NORMAL;
    }

    /**
     * 从完整URL中判断协议类型
     *
     * @param url 完整的URL地址
     * @return 协议类型
     */
    public static String determineProtocolType(String url) {
        if (url == null || url.isEmpty()) {
            return "3";
        }

        String lowerUrl = url.toLowerCase();

        if (lowerUrl.startsWith("https://")) {
            return "2";
        } else if (lowerUrl.startsWith("http://")) {
            return "1";
        } else {
            return "3";
        }
    }

    /**
     * 验证IPv4地址格式
     *
     * @param ip IP地址字符串
     * @return 是否为有效的IPv4格式
     */
    private static boolean isValidIPv4Format(String ip) {
        // split drops trailing empty strings, so "1.2.3.4." still yields four parts and passes.
        // "1..2.3" keeps an empty part that parseInt rejects.
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return false;
        }

        for (String part : parts) {
            try {
                int num = Integer.parseInt(part);
                if (num < 0 || num > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return true;
    }
}
