/*
 * Runs a background thread that periodically uploads log files from one directory by HTTP POST and
 * deletes each file once all its lines are accepted. Subclasses decide when uploading is allowed,
 * supply the base JSON record and encode the payload. Metadata from the setters lives in one map
 * sent as request headers on every POST, so setters called after startThread still affect later
 * uploads. The expected order is constructor, setters, startThread, then stopThread.
 */
package com.tencent.oma.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.oma.log.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogReporterBase extends Thread {

    /**
     * Header map for every POST; the constructor seeds appver and ostype "1", and each setter
     * overwrites one key.
     */
    protected Map<String, String> meta = new HashMap<>();
    /**
     * 5 * 60 * 1000 = 300000 ms, the pause before each scan of logDir.
     */
    private static final long FIVE_SECOND_IN_MILLS = 5 * 60 * 1000;
    /**
     * Lines per POST; a file of 23 lines is posted as 10, 10 and then 3 lines.
     */
    private static final int SEND_BATCH_LINE_COUNT = 10;
    protected Context context;
    protected String logReportUrl;
    protected String logDir;
    /**
     * Volatile so that the flag cleared by stopThread on another thread is seen by the run loop.
     */
    private volatile boolean isRunning;

    public LogReporterBase(Context context, String logReportUrl, String logDir) {
        this.context = context;
        this.logReportUrl = logReportUrl;
        this.logDir = logDir;

        init();
    }

    private void init() {
        setAppVersion();
        setOstype("1");
    }

    private static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns versionName, or null when the package is not found; that null is then stored
            // in meta as appver.
            if (pi != null) return pi.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }

    public static void close(Closeable... closeables) {
        for (Closeable io : closeables) {
            try {
                if (io != null) io.close();
            } catch (IOException ignore) {
            }
        }
    }

    public void setAppKey(String appKey) {
        meta.put("appkey", appKey);
    }

    public void setAppid(String appid) {
        meta.put("appid", appid);
    }

    public void setModule(String module) {
        meta.put("module", module);
    }

    public void setOstype(String ostype) {
        meta.put("ostype", ostype);
    }

    public void setSdkVersion(String sdkVer) {
        meta.put("sdkver", sdkVer);
    }

    private void setAppVersion() {
        meta.put("appver", getAppVersion(context));
    }

    public void startThread() {
        isRunning = true;
        // The flag is set before start so run's first check of isRunning sees true.
        start();
    }

    public void stopThread() {
        // Only clears the flag; the thread is not interrupted, so it ends after finishing its
        // current sleep and pass.
        isRunning = false;
    }

    private static void setHeader(HttpURLConnection conn, Map<String, String> header) {
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private static String doPostMsg(String url, String data, Map<String, String> header, AtomicBoolean result) throws IOException {
        Log.d("http request url : " + url);
        byte[] rawData = data.getBytes(Charset.forName("UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(20 * 1000);
        setHeader(conn, header);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Length", Integer.toString(rawData.length));
        conn.setUseCaches(false);

        DataOutputStream wr = null;

        try {
            wr = new DataOutputStream(conn.getOutputStream());
            wr.write(rawData);
            wr.flush();
            Log.d("http response code : " + conn.getResponseCode());
            // result is true only for status 200; for other codes the error stream body is read
            // instead, and if no stream exists the result becomes false and null is returned.
            result.set(conn.getResponseCode() == HttpURLConnection.HTTP_OK);
            InputStream stream = null;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = conn.getInputStream();
            } else {
                stream = conn.getErrorStream();
            }
            if (stream == null) {
                result.set(false);
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            StringBuilder body = new StringBuilder();
            while (true) {
                String s = reader.readLine();
                if (s == null) break;
                body.append(s);
            }
            reader.close();
            return body.toString();
        } finally {
            // The connection is released whether or not writing or reading throws; an IOException
            // still propagates to the caller.
            close(wr);
            if (conn != null) conn.disconnect();
        }
    }

    private boolean sendFile(final File file) {
        // One record object is reused for every batch of the file, with detail replaced each time,
        // so any other fields from createRecord go out with each batch.
        JSONObject msg = createRecord();
        if (msg == null) return false;
        JSONArray jsonArray = null;
        BufferedReader reader = null;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            jsonArray = new JSONArray();
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    // An empty file posts nothing and returns true, so run deletes it; a file of
                    // exactly 10 lines also ends here without a second post.
                    if (jsonArray.length() > 0) {
                        msg.put("detail", jsonArray);
                        return doSend(msg);
                    }
                    break;
                } else {
                    jsonArray.put(line);
                }
                if (jsonArray.length() >= SEND_BATCH_LINE_COUNT) {
                    msg.put("detail", jsonArray);
                    if (doSend(msg)) {
                        jsonArray = new JSONArray();
                    } else {
                        // Returning false leaves the file in place, so its earlier batches are
                        // posted again on a later pass.
                        return false;
                    }
                }
                try {
                    // One second per line read, so a 23-line file takes at least 23 seconds plus
                    // request time.
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) {
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("File " + file.getPath() + " doesn't exist", e);
            return false;
        } catch (IOException e) {
            Log.e(e.toString(), e);
            return false;
        } catch (JSONException e) {
            Log.e(e.toString(), e);
            return false;
        } finally {
            if (jsonArray != null) close(reader);
        }
        return true;
    }

    private boolean doSend(JSONObject msg) throws IOException {
        AtomicBoolean result = new AtomicBoolean(true);
        // The response body is discarded; only the status decides success.
        doPostMsg(logReportUrl, encode(msg.toString()), meta, result);
        return result.get();
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                // An interrupt during this sleep is caught below and the loop simply rechecks
                // isRunning.
                Thread.sleep(FIVE_SECOND_IN_MILLS);
                File[] list = new File(logDir).listFiles();
                // A lone file is never sent, nothing is sent while canReport is false, and a null
                // listing, as when logDir is not a directory, is skipped.
                if (list == null || list.length <= 1 || !canReport()) continue;
                Arrays.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File file, File t1) {
                        // Names compare as strings in descending order, so flog9 sorts ahead of
                        // flog10.
                        return -file.getName().compareTo(t1.getName());
                    }
                });
                // the last file in descending name order is not sent
                for (int i = 0; i < list.length - 1; i++) {
                    File file = list[i];
                    Log.d("Start sending log file " + file.getPath());
                    boolean result = sendFile(file);
                    // The first failed send or failed delete ends this pass; remaining files wait
                    // for the next one.
                    if (!result) break;
                    result = file.delete();
                    if (!result) {
                        Log.d("delete log file failed");
                        break;
                    }
                    Log.d("Successfully send log file " + file.getPath());
                }
            } catch (InterruptedException ignore) {
            } catch (Throwable t) {
                Log.d(t.toString(), t);
            }
        }
    }

    abstract boolean canReport();

    /**
     * A null record makes sendFile fail without reading the file.
     */
    abstract JSONObject createRecord();

    abstract String encode(String stream);
}
