// Stand-in for the player SDK's TVKAISpeedRequest: fetches one segment's AI speed data with HttpURLConnection on a worker thread and reports it to its callback.
package com.tencent.qqlive.tvkplayer.aispeed.request;

import com.lanvenex.video.ktcpcrypto.CryptoUtil;
import com.tencent.qqlive.tvkplayer.richmedia.utils.TVKRichMediaUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.model2.MediaInfo;

import util.ConfigUtils;
import util.LogUtil;

/**
 * One speed data fetch for the segment mIndex: the url is fetched as given and its body parsed
 * with TVKRichMediaUtils.parseObleRiaResult. Every outcome is reported to mCallback with mIndex,
 * on the worker thread, and nothing is reported while mCallback is null.
 */
public class TVKAISpeedRequest {
    private static final String TAG = "TVKRichMedia[TVKAISpeedRequest.java]";
    private static final int TIMEOUT_MS = 3000;

    private final String mUrl;
    private final int mIndex;
    private volatile ResultCallback mCallback;

    /** The answer to a request: the segment's speed data, or the failure's codes and message. */
    public interface ResultCallback {
        void report(int index, int responseCode, int errCode, String errMsg);

        void bindItem(int index, MediaInfo mediaInfos);
    }

    public TVKAISpeedRequest(String url, int index) {
        mUrl = url;
        mIndex = index;
    }

    public void setResultCallback(ResultCallback callback) {
        mCallback = callback;
    }

    public void executeRequest() {
        Thread worker = new Thread(this::fetch, "TVKAISpeedRequest-" + mIndex);
        worker.setDaemon(true);
        worker.start();
    }

    private void fetch() {
        MediaInfo info;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                onFailure(responseCode, 0, connection.getResponseMessage());
                return;
            }
            byte[] body;
            try (InputStream in = connection.getInputStream()) {
                body = CryptoUtil.inputStreamToByte(in);
            }
            // A gzip Content-Encoding is undone here; any other body is read as plain UTF-8.
            String encoding = connection.getContentEncoding();
            if (encoding != null && encoding.contains("gzip")) {
                body = ConfigUtils.gunzip(body);
                if (body == null) {
                    onFailure(responseCode, 0, "gunzip failed");
                    return;
                }
            }
            info = TVKRichMediaUtils.parseObleRiaResult(new String(body, "UTF-8"));
        } catch (Exception e) {
            onFailure(0, 0, String.valueOf(e));
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        ResultCallback callback = mCallback;
        if (callback != null) {
            callback.bindItem(mIndex, info);
        }
    }

    private void onFailure(int responseCode, int errCode, String msg) {
        LogUtil.warn(TAG, "index: " + mIndex + "; responseCode: " + responseCode + "; errCode: " + errCode + "; errMsg: " + msg);
        ResultCallback callback = mCallback;
        if (callback != null) {
            callback.report(mIndex, responseCode, errCode, msg);
        }
    }
}
