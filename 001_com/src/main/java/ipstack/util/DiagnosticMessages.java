/*
 * Formats sections of a network diagnostic text report. Each format method wraps caller content
 * under a fixed Chinese header naming one diagnostic step, and two methods return bare end and
 * stop marker lines.
 */
package ipstack.util;

public class DiagnosticMessages {

    /**
     * Writes header, line break, content, line break, then the footer. E.g. header H and content C
     * give H, LF, C, LF, CRLF, the dashed rule and a final CRLF.
     */
    private static String buildMessage(String header, String content) {
        StringBuilder b = new StringBuilder();
        b.append(header);
        b.append("\n");
        b.append(content);
        b.append("\n");
        return appendFooter(b);
    }

    /**
     * Adds a dashed separator between CRLF pairs, so each section mixes LF and CRLF breaks, then
     * returns the finished text.
     */
    private static String appendFooter(StringBuilder b) {
        b.append("\r\n");
        b.append("---------------------");
        b.append("\r\n");
        return b.toString();
    }

    public static String formatLocalInfo(String content) {
        String header = "开始获取本地信息……";
        return buildMessage(header, content);
    }

    public static String formatGatewayPing(String content) {
        String header = "开始网关Ping测试……";
        return buildMessage(header, content);
    }

    public static String formatIpLocation(String content) {
        String header = "开始IP和归属地查询……";
        return buildMessage(header, content);
    }

    public static String formatInternetPing(String content) {
        String header = "开始互联网Ping测试……";
        return buildMessage(header, content);
    }

    public static String formatLocalPing(String content) {
        String header = "开始本地Ping测试……";
        return buildMessage(header, content);
    }

    public static String formatGatewayRoutePing(String content) {
        String header = "开始网关Route Ping测试……";
        return buildMessage(header, content);
    }

    public static String formatServerPing(String content) {
        String header = "开始服务器Ping测试……";
        return buildMessage(header, content);
    }

    public static String formatSignalStrength(String content) {
        String header = "整个诊断过程信号强度变化情况……";
        return buildMessage(header, content);
    }

    /**
     * The markers carry no footer or trailing line break, unlike the sections.
     */
    public static String formatEndMarker() {
        return "网络诊断结束……";
    }

    public static String formatStopMarker() {
        return "网络诊断中止……";
    }
}
