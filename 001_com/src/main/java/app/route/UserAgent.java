/*
 * Supplies the fixed User-Agent string sent with HTTP requests.
 */
package app.route;

public final class UserAgent {

    public static String userAgent() {
        // 构建OKHttp User-Agent
        return "okhttp/$3.12.0";
    }
}
