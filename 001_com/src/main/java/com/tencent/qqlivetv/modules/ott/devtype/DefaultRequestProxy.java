/*
 * Runs each HTTP GET for capability requests on one background thread through HttpURLConnection
 * and reports the outcome to the caller's Callback. sendRequest parses the URL on the calling
 * thread, then queues requestGet on the single-thread executor, so requests run one at a time in
 * the order they were sent. The callback fires on the caller's thread for a malformed URL and on
 * the executor thread for every other outcome.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor;

import app.brarito.ThreadHooker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 默认请求代理，使用 HttpURLConnection 进行 Http 请求
 */
@Deprecated
class DefaultRequestProxy implements ITVRequestProxy {

    /**
     * One worker thread serves all requests of this instance, so a slow request delays the ones
     * queued behind it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void executeSafely(ExecutorService executor, Runnable runnable) {
        // The runnable is handed to the executor only when hookExecute returns true; on false this
        // method does not run it.
        if (ThreadHooker.hookExecute(executor, runnable)) {
            executor.execute(runnable);
        }
    }

    @Override
    public void sendRequest(final String url, List<String> headers, final Callback callback) {
        TVLog.info("[TVDevType]DefaultRequestProxy", "sendRequest: " + stripQuery(url));
        try {
            final URL parsedUrl = new URL(url);
            executeSafely(executor, new Runnable() {
                @Override
                public void run() {
                    requestGet(parsedUrl, callback);
                }
            });
        } catch (MalformedURLException e) {
            callback.onFail("url not valid:" + e.getMessage());
        }
    }

    // 去掉查询参数，避免把 appkey 等参数写入日志
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    @Override
    public boolean useHttps() {
        return false;
    }

    void requestGet(URL url, Callback callback) {
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            connection = (HttpURLConnection) NetHttpMonitor.openConnection(url);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // Only status 200 counts as success; any other status, including other 2xx codes, goes
            // to onFail with the code and message.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line breaks, so a body with the two lines "a" and "b" reaches
                // onSuccess as "ab".
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                callback.onSuccess(result.toString());
            } else {
                callback.onFail("connect failed, response code: "
                        + connection.getResponseCode()
                        + ", msg: "
                        + connection.getResponseMessage());
            }
        } catch (Exception e) {
            // Connect or read timeouts after 5000 ms and I/O errors end up here as onFail.
            callback.onFail("sendRequest failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
