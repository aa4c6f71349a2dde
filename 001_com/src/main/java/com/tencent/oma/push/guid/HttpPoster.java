/*
 * Sends a UTF-8 POST body over HttpURLConnection and returns the response body as a string. The
 * two post overloads delegate to postWithStatus and drop its status flag. postWithStatus opens the
 * connection, applies caller headers and writes the body. It records whether the status was 200,
 * then reads either the normal or the error stream. Network failures surface as IOException.
 */
package com.tencent.oma.push.guid;

import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpPoster {

    private static void setRequestHeaders(HttpURLConnection conn, Map headers) {
        if (null == headers)
            return;

        Set<Map.Entry> entrys = headers.entrySet();
        for (Iterator it = entrys.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys and values are cast to String, so a non-String entry throws ClassCastException.
            conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    public static String post(String urlString, String postContent) throws IOException {
        // Callers of these overloads cannot tell a 200 reply from an error reply, since both
        // return a body.
        return post(urlString, postContent, null);
    }

    public static String post(String urlString, String postContent, Map headers) throws IOException {
        AtomicBoolean success = new AtomicBoolean(true);
        return postWithStatus(urlString, postContent, headers, success);
    }

    /**
     * 发送POST并获取返回内容.
     * 
     * @param urlString
     *            请求地址
     * @param postContent
     *            请求实体
     * @param headers
     *            额外的请求头
     * @param success
     *            记录响应码是否为200
     * @return 服务器返回的内容
     * @throws IOException
     *             链接失败
     */
    public static String postWithStatus(String urlString, String postContent, Map headers, AtomicBoolean success) throws IOException {
        DataOutputStream dos = null;
        HttpURLConnection conn = null;
        final String charset = "UTF-8";
        // Encoded up front so that Content-Length counts bytes, not chars: "é" is one char but two
        // UTF-8 bytes.
        byte[] data = postContent.getBytes(Charset.forName(charset));
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) NetHttpMonitor.openConnection(url);

            conn.setRequestProperty("Connection", "close");
            conn.setDoOutput(true);// 允许输出
            conn.setDoInput(true);// 允许读入
            // 只是建立连接的连接,设定为20秒
            conn.setConnectTimeout(20000);
            // 设定从主机读入数据超时,设定为20秒
            conn.setReadTimeout(20000);

            // Caller headers are applied before Content-Length, so a caller-supplied
            // Content-Length is replaced by the computed one.
            setRequestHeaders(conn, headers);
            conn.setRequestMethod("POST");// 设定请求方式为"POST"，默认是GET
            conn.setRequestProperty("Content-Length", Integer.toString(data.length));
            conn.setUseCaches(false);// Post 请求不能使用缓存

            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data);
            dos.flush();

            // 取得请求结果.

            success.set(conn.getResponseCode() == HttpURLConnection.HTTP_OK);

            conn.connect();

            // A non-200 status still returns a body, read from the error stream. The caller's
            // AtomicBoolean, set just before this, is the only way to tell the two apart.
            InputStream inputStream = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream()
                    : conn.getErrorStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            StringBuilder sb = new StringBuilder();
            try {
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                in.close();
            }
            return sb.toString();

        } finally {
            // Runs both on return and on a thrown IOException, closing the output stream quietly
            // and releasing the connection.
            GuidUtils.closeQuietly(dos);
            if (null != conn)
                conn.disconnect();
        }

    }
}
