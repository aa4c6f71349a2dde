/*
 * Request handler for the time-check call. It returns the URL built beforehand, names the request,
 * and parses the response body through RenbeLixParser, which turns parse errors into a null
 * result.
 */
package app.evratro;

import com.lanvenex.lib.renbelix.ServerTimeInfo;
import com.lanvenex.lib.renbelix.util.RenbeLixLog;
import com.tencent.qqlive.core.RequestHandler;

public class TimeCheckRequestHandler extends RequestHandler<ServerTimeInfo> {
    private String url;

    public TimeCheckRequestHandler(String url) {
        this.url = url;
    }

    @Override
    public ServerTimeInfo parse(String data) {
        RenbeLixLog.debug("parse : " + data);
        ServerTimeInfo serverTimeInfo = null;
        // Any exception from parsing, such as malformed JSON, is logged and swallowed, so the
        // handler returns null instead of throwing.
        try {
            serverTimeInfo =  RenbeLixParser.parseServerTime(data);
        } catch (Exception e) {
            RenbeLixLog.error(e.getMessage());
            e.printStackTrace();
        }
        return serverTimeInfo;
    }

    @Override
    public void reportCgiAccessQuality(String a, String b, int c, int d, int i, int j, int k, int x, String l, int xx, int y, int z, int yy) {

    }

    @Override
    public String escapeQZOutputJson(String s) {
        return s;
    }

    @Override
    protected String makeRequestUrl() {
        return url;
    }

    @Override
    public String getCommonCookie() {
        return null;
    }

    @Override
    public String getRequstName() {
        return "request_check_time";
    }

}
