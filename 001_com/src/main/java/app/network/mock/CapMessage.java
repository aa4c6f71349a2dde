/*
 * JSON-ready snapshot of an HTTP exchange: the URL split into base, path and query lists, the
 * status code and message, headers as value lists, and the body as Base64 text. fromResponse
 * builds it from a TVNetworkResponse, toBytes and fromBytes convert it to and from UTF-8 JSON
 * through GsonHelper, and decodeBody returns the raw body bytes.
 */
package app.network.mock;

import android.util.Base64;

import okhttp3.HttpUrl;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cap中的消息包装类
 * 包括baseUrl + path，Query参数
 * 状态码和状态描述
 * 响应头Header
 * body
 */
public class CapMessage {

    public static Charset UTF8 = Charset.forName("utf-8");

    public String baseUrl = "";

    public String path = "";

    /**
     * Each name maps to a list, so repeated query parameters or headers keep every value.
     */
    public Map<String, ArrayList<String>> queryParams = null;

    public String extraInfo = "";

    public int statusCode = 200;

    public String message = "";

    public Map<String, ArrayList<String>> headers = null;

    public String base64Body = "";

    /**
     * 拷贝信息
     */
    public static CapMessage fromResponse(String url, final TVNetworkResponse response, byte[] data) {
        CapMessage capMessage = new CapMessage();
        HttpUrl httpUrl = HttpUrl.parse(url == null ? "" : url);
        if (httpUrl != null) {
            // Only scheme and host form baseUrl; port, user info and fragment are not kept.
            capMessage.baseUrl = httpUrl.scheme() + "://" + httpUrl.host();
            capMessage.path = httpUrl.encodedPath();
            // LinkedHashMap keeps parameters in the order they appear in the URL.
            capMessage.queryParams = new LinkedHashMap<>();
            for (String _key: httpUrl.queryParameterNames()) {
                capMessage.queryParams.put(_key, new ArrayList<>(httpUrl.queryParameterValues(_key)));
            }
        } else {
            // A URL that doesn't parse is kept as given in baseUrl, with an empty path and an
            // immutable empty parameter map.
            capMessage.baseUrl = url;
            capMessage.path = "";
            capMessage.queryParams = Collections.emptyMap();
        }

        capMessage.statusCode = response.statusCode;
        capMessage.message = response.message;
        //convert headers
        capMessage.headers = new LinkedHashMap<>();
        // Each response header carries one value, wrapped in a one-element list.
        for (Map.Entry<String, String> me : response.headers.entrySet()) {
            ArrayList<String> vals = new ArrayList<>();
            vals.add(me.getValue());
            capMessage.headers.put(me.getKey(), vals);
        }
        capMessage.base64Body = Base64.encodeToString(data, Base64.DEFAULT);
        return capMessage;
    }

    public static CapMessage fromBytes(byte[] buf) {
        String text = new String(buf, UTF8);
        // Gives null when the JSON can't be parsed, because GsonHelper.fromJson does.
        return GsonHelper.fromJson(text, CapMessage.class);
    }

    public static byte[] toBytes(CapMessage msg) {
        byte[] out = null;
        try {
            // Serialization errors are printed and returned as null.
            out = GsonHelper.toJson(msg).getBytes(UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return out;
    }

    public byte[] decodeBody() {
        return Base64.decode(base64Body, Base64.DEFAULT);
    }
}
