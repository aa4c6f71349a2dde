/*
 * Uploads one report file as a multipart part named "source" with type application/gzip, sent in
 * an HTTP POST. It uses the Apache HTTP client with 12-second connect and read timeouts and shuts
 * the client down afterwards. It returns true once any response comes back, and false for a
 * missing file or for an I/O or protocol error.
 */
package com.tencent.qqlive.utils.log.engine;

import com.lanvenex.utils.log.TVCommonLog;

import app.http.body.FileContentBody;

import multipart.MultipartEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 上传日志网络引擎
 */
public class DefaultLogUploadEngine implements LogUploadEngine {

    private static String TAG = "DailyLogUpload";

    public DefaultLogUploadEngine() {
    }

    @Override
    public boolean doUpload(File reportFile, String reportUrl, int fileSizeLimit, int timeLimit, boolean reportText) {
        TVCommonLog.i(TAG, "DefaultLogUploadEngine doUpload." + "url:" + reportUrl);
        // A null or nonexistent file fails before any client is created.
        if (reportFile == null || !reportFile.exists()) {
            TVCommonLog.e(TAG, "doUpload file is empty!");
            return false;
        }
        TVCommonLog.i(TAG, "doUpload." + "file:" + reportFile.getName());
        boolean bRet = false;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            // The socket read timeout and the connect timeout are both 12000 ms.
            httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 12000);
            httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
            httpClient.getParams().setParameter("charset", "utf-8");

            MultipartEntity entity = new MultipartEntity();
            // The file is sent as it is with the gzip content type; nothing here compresses it.
            FileContentBody contentBody = new FileContentBody(reportFile, "application/gzip");
            entity.addPart("source", contentBody);

            HttpPost httpPost = new HttpPost(reportUrl);
            httpPost.setEntity(entity);

            // Blocks the calling thread until a response arrives or a 12-second timeout hits.
            HttpResponse response = httpClient.execute(httpPost);
            if (response != null) {
                TVCommonLog.i(TAG, "statusCode: " + response.getStatusLine().getStatusCode());
                HttpEntity resEntity = response.getEntity();
                // Reading the body as a string consumes the entity; its text is only logged.
                TVCommonLog.i(TAG, "doUpload, result: " + EntityUtils.toString(resEntity));
            }
            // true means a response came back, not that the server accepted the file: a 500 status
            // also returns true.
            bRet = true;
        } catch (FileNotFoundException e) {
            TVCommonLog.e(TAG, "FileNotFoundException: " + e);
        } catch (ClientProtocolException cpe) {
            TVCommonLog.e(TAG, "ClientProtocolException: " + cpe);
        } catch (IOException ioe) {
            TVCommonLog.e(TAG, "IOException: " + ioe);
        } finally {
            // The connection manager is shut down whether the upload succeeds or fails.
            httpClient.getConnectionManager().shutdown();
        }
        return bRet;
    }
}
