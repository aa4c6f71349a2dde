/*
 * Fetches a JSON document from the URL returned by CheckTimeUrl and reads its "ip" and "pos"
 * fields into a KeyValuePair. It stores that pair in a map under the key "ip138". execute runs the
 * fetch on the calling thread, then passes the map to listeners unless the task was cancelled. A
 * non-200 status or an exception leaves the map empty, while a parse error leaves the pair unset.
 * Either the raw body or the error text is appended to the shared log.
 */
package app.evrovia;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.netinfo.KeyValuePair;
import evrovia.CheckTimeUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class IpAttributionTask extends Task {

    /**
     * Holds at most one entry, "ip138", and it is written only after a 200 response; listeners
     * receive this map object itself.
     */
    private final HashMap<String, KeyValuePair> results = new HashMap<>();
    /**
     * Read once when the task is constructed, so a later change to the URL source does not affect
     * an existing task.
     */
    private final String url = CheckTimeUrl.getUrl();

    public IpAttributionTask(int id) {
        super(id);
    }

    private String unwrapJson(String json) {
        // Strip the "QZOutputJson=" wrapper prefix.
        return stripJsonPrefix(json);
    }

    /**
     * Returns null for null input; otherwise it drops "QZOutputJson=" only when it is the very
     * first text, so "QZOutputJson={...}" becomes "{...}" and "{...}" is returned unchanged.
     */
    private String stripJsonPrefix(String s) {
        if (s == null) {
            return null;
        }
        final String prefix = "QZOutputJson=";
        if (s.startsWith(prefix)) {
            return s.substring(prefix.length());
        }
        return s;
    }

    private void fetchIpPage() {
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            URL url = new URL(this.url);

            httpUrlConnection = (HttpURLConnection) NetHttpMonitor.openConnection(url);
            httpUrlConnection.setConnectTimeout(5 * 1000);
            httpUrlConnection.setReadTimeout(5 * 1000);

            // getResponseCode performs the request; any status other than 200 is only logged, and
            // results stays empty.
            int getResponseCode = httpUrlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == getResponseCode) {

                inputStream = httpUrlConnection.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                    byteArrayOutputStream.flush();
                }

                // Decodes the collected bytes with the platform default charset.
                String s = byteArrayOutputStream.toString();
                log.append(s);

                KeyValuePair ipInfo = new KeyValuePair();
                parseIpInfo(s, ipInfo);
                // Stored even when parsing failed, so listeners may get a pair whose key and value
                // were never set.
                results.put("ip138", ipInfo);
            } else {
                log.append("获取IP138的HTML内容失败，请求返回错误码：").append(getResponseCode);
            }
            TVCommonLog.i("IpAttributionTask", "getIpAttribution finished");
        } catch (Exception e) {
            log.append("获取IP138的HTML内容发生异常，异常信息：").append(e.toString());
        } finally {
            // Runs on the success, non-200 and exception paths alike; errors while closing are
            // only printed.
            if (null != httpUrlConnection) {
                httpUrlConnection.disconnect();
            }

            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != byteArrayOutputStream) {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing for empty input or a null target; optString gives "" for a missing field, and a
     * body that is not a JSON object leaves outData untouched.
     */
    private void parseIpInfo(String value, KeyValuePair outData) {
        if (!TextUtils.isEmpty(value) && outData != null) {

            try {
                value = unwrapJson(value);

                JSONObject mainObject = new JSONObject(value);
                String ip = mainObject.optString("ip");
                String pos = mainObject.optString("pos");

                outData.setKey(ip);
                outData.setValue(pos);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    protected void execute() {
        fetchIpPage();
        // Listeners are skipped if cancel was called while the blocking fetch ran.
        if(!cancelled) notifyListeners(this.taskId, results);
    }
}
