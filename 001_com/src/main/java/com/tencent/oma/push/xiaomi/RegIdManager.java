/*
 * Keeps the device's MiPush registration id and reports it to a collector server by HTTPS POST, on
 * Xiaomi devices only. registerThirdPushId sends the SDK registration request and schedules an
 * hourly task that re-registers and reports once more than a day has passed since the last
 * successful report. The SDK's register result comes back through update, which reports at once
 * when the id differs from the stored one. The id and the last report time live in a multi-process
 * SharedPreferences file and are reloaded before each decision, so the fields act as a cache. The
 * holder class creates the single instance lazily.
 */
package com.tencent.oma.push.xiaomi;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.PushConfig;
import com.tencent.oma.push.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RegIdManager
{
    private static final String REGID_KEY = "xm-regid";
    private static final String UPDATE_TIME_KEY = "xm-time";
    /**
     * Preferences file that holds both keys, read and written by readFromDisk, report and update.
     */
    private static final String REGID_FILE_NAME = ".xiaomi.regid";
    private static final String REGID_REPORT_DOMAIN = "video.collector.example";
    private static final String REGID_REPORT_DOMAIN_TEST = "test.collector.example";
    /**
     * Equals 86,400,000 ms. checkReport reports only when the last successful report is older than
     * this.
     */
    private static final long MILLS_ONE_DAY = 24L * 60L * 60L * 1000L;
    /**
     * Cached copy of the stored id. postPayload refuses to build a body while it is empty.
     */
    private String regId = "";
    // 上次上报时间戳

    private long lastUpdateTime = -1;
    /**
     * Application context used by the scheduled task and for preference access. It is set by
     * registerThirdPushId, or by update if update runs first in this instance.
     */
    private Context context = null;

    private ScheduledExecutorService executor = null;

    /**
     * Handle of the periodic task. Null means none is scheduled, so registerThirdPushId schedules
     * only once and stop can cancel it.
     */
    private ScheduledFuture<?> reportTask = null;

    // 是否正在运行
    private boolean isRunning = false;

    private RegIdManager()
    {
        // Three core threads, though the shown code submits only the single periodic task.
        executor = new ScheduledThreadPoolExecutor(3);
    }

    public static RegIdManager getInstance()
    {
        return RegIdManagerHolder.regIdManager;
    }

    public synchronized void registerThirdPushId(final Context context)
    {
        // isRunning is set by register only after the SDK request is sent, so a call made without
        // app id and key leaves it false and a later call tries again.
        if (isRunning)
        {
            Log.d("register is already running");
            return;
        }

        if (!this.xiaoMi())
        {
            return;
        }

        // The application context is kept rather than the caller's, so the long-lived singleton
        // holds no shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
        this.register(context.getApplicationContext());
        // The null check keeps a repeated call, made while isRunning is still false, from
        // scheduling a second timer.
        if (!executor.isShutdown() && reportTask == null)
        {
            try
            {
                // The first run comes one minute after init and later runs every hour. Fixed-rate
                // runs never overlap, so the five-minute sleep only lengthens each run.
                final long period = 60 * 60 * 1000;
                final long initialDelay = 60 * 1000;
                reportTask = executor.scheduleAtFixedRate(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The report check runs before re-registering. Any new id from
                        // registration arrives later through update.
                        checkReport();
                        register(RegIdManager.this.context);
                        try
                        {
                            Thread.sleep(5 * 60 * 1000L);
                        }
                        catch (InterruptedException ignore)
                        {
                        }
                    }
                }, initialDelay, period,
                        TimeUnit.MILLISECONDS);
            }
            catch (Exception e)
            {
            }
        }
        Log.i("init done");
    }

    public synchronized void stop(final Context context)
    {
        // Cancelling with false does not interrupt a run in progress. The cancel happens before
        // the isRunning check, so the timer stops even if registration never completed.
        if (reportTask != null)
        {
            reportTask.cancel(false);
            reportTask = null;
        }
        if (!isRunning || !xiaoMi())
        {
            return;
        }
        Log.i("regid manager going to stop");
        unregisterThirdPushId(context);
        isRunning = false;
    }

    private boolean xiaoMi()
    {
        // The manufacturer string is compared without regard to case.
        if (!Utils.getManufacturer().equalsIgnoreCase("xiaomi"))
        {
            Log.d("not xiao mi device");
            return false;
        }
        return true;
    }

    private void checkReport()
    {
        // Preferences are reloaded first because update, possibly in another process, may have
        // written a newer id or time.
        this.readFromDisk();

        // 判断是否要触发每日上报事件
        if (System.currentTimeMillis() - this.lastUpdateTime > MILLS_ONE_DAY)
        {
            Log.i("RegId report trigger");
            this.report();
        }

    }

    private void readFromDisk()
    {
        SharedPreferences pref = this.context.getSharedPreferences(REGID_FILE_NAME, Context.MODE_MULTI_PROCESS);
        regId = pref.getString(REGID_KEY, "");
        lastUpdateTime = pref.getLong(UPDATE_TIME_KEY, 0);
    }

    private void report()
    {
        // PushConfig's debug flag selects the test collector host.
        String domain = PushConfig.getDebug() ? REGID_REPORT_DOMAIN_TEST : REGID_REPORT_DOMAIN;
        String url = "https://" + domain + "/Ureport/Reportmiid";
        try
        {
            if (this.report(url))
            {
                Log.d("report success, update last report time");
                lastUpdateTime = System.currentTimeMillis();
                this.context.getSharedPreferences(REGID_FILE_NAME, Context.MODE_MULTI_PROCESS)
                        .edit().putLong(UPDATE_TIME_KEY, lastUpdateTime).apply();
            }
        }
        catch (IOException e)
        {
            Log.e("report error " + e.toString());
        }
    }

    private void register(final Context context)
    {
        String appid = PushConfig.getXmAppId();
        String appkey = PushConfig.getXmAppKey();
        Log.i("xiaomi appid:" + appid);
        // Without both values no request is sent and isRunning stays false.
        if (Utils.isEmptyOrNull(appid) || Utils.isEmptyOrNull(appkey))
        {
            Log.i("xiao mi appid or appkey is null/empty");
            return;
        }
        MiPushClient.registerPush(context, appid, appkey);
        // Set once the request is sent, not on success, because the outcome arrives later through
        // onReceiveRegisterResult.
        this.isRunning = true;
        Log.i("issue xiao mi register request");
    }


    private void unregisterThirdPushId(final Context context)
    {
        Log.i("xiao mi unregister request");
        MiPushClient.unregisterPush(context);
    }


    public void update(final Context context, final String regId)
    {
        // Falls back to the callback's context when this instance has none stored yet.
        if (this.context == null)
        {
            Log.d("context is null");
            this.context = context;
        }
        this.readFromDisk();

        // When the id is unchanged, nothing is written and no report is made; the daily check
        // handles reporting.
        if (regId.equals(this.regId))
        {
            Log.d("RegId intact:" + regId);
        }
        else
        {
            Log.i("RegId changes from old regId:" + this.regId + ", to new regId:" + regId);
            this.regId = regId;
            context.getSharedPreferences(REGID_FILE_NAME, Context.MODE_MULTI_PROCESS)
                    .edit().putString(REGID_KEY, this.regId).apply();
            Log.i("Going to report new Regid");
            // The new id is reported at once, whatever the last report time, and a success also
            // refreshes that time.
            this.report();
        }
    }

    private String postPayload()
    {
        // Returns null instead of a body when the id, bid or device id is missing, and report
        // treats null as nothing to send.
        if (Utils.isEmptyOrNull(regId))
        {
            return null;
        }

        String appid = PushConfig.getBid();

        // bid 为null 或者空字符 或者为 0 不上报
        if (Utils.isEmptyOrNull(appid) || appid.equals("0"))
        {
            return null;
        }

        String guid = PushConfig.getDeviceId();
        if (Utils.isEmptyOrNull(guid) || guid.equals("0"))
        {
            return null;
        }

        String appver = Utils.getAppVersion(this.context);
        StringBuilder body = new StringBuilder();

        // The body is form-encoded, for example appid=A&guid=G&regid=ID&appver=V. Only the regid
        // value is URL-encoded.
        body.append("appid=").append(appid)
                .append("&guid=").append(guid)
                .append("&regid=");
        String encodeRegId = null;
        try
        {
            // Encoding stops characters such as '&' or '=' in the id from splitting the form
            // fields.
            encodeRegId = URLEncoder.encode(this.regId, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e("url encode error " + e.toString());
            return null;
        }

        body.append(encodeRegId)
                .append("&appver=").append(appver);
        Log.d("RegId report body:[" + body.toString() + "]");

        return body.toString();
    }

    private boolean processResponse(final String rsp)
    {
        Log.d("regId report response:[" + rsp + "]");
        JSONObject obj = null;
        try
        {
            obj = new JSONObject(rsp);
            // getLong throws when code is missing or not numeric. That exception is caught and
            // counts as failure, and any non-zero code also fails.
            long code = obj.getLong("code");
            Log.d("report response code:" + code);
            if (code == 0)
            {
                return true;
            }
        }
        catch (JSONException e)
        {
            Log.e("parse json response error " + e.toString());
        }
        return false;

    }

    private boolean report(final String url) throws IOException
    {
        Log.d("http request url : " + url);

        String payload = postPayload();
        if (Utils.isEmptyOrNull(payload))
        {
            Log.i("regId report body is null or empty,regid:" + regId
                    + ",appid:" + PushConfig.getBid() + ",guid:" + PushConfig.getDeviceId());
            return false;
        }
        // Content-Length is set from the UTF-8 byte count, not the character count.
        byte[] data = payload.getBytes(Charset.forName("UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Length", Integer.toString(data.length));
        conn.setUseCaches(false);
        DataOutputStream w = null;
        try
        {
            w = new DataOutputStream(conn.getOutputStream());
            w.write(data);
            w.flush();
            Log.d("http response code : " + conn.getResponseCode());
            // A non-200 response is read from the error stream, so its body is still logged and
            // parsed. The error stream can be null, which returns false.
            InputStream in = (conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream());
            if (in == null)
            {
                Log.e("response input stream is null");
                return false;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line response is joined into one string
            // before JSON parsing.
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
            }
            reader.close();
            return this.processResponse(builder.toString());
        }
        finally
        {
            // The stream is closed and the connection dropped on every exit path, including the
            // early return and an IOException, which reaches the caller.
            if (w != null)
            {
                w.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Holder class whose static field is created on first access from getInstance. Class
     * initialisation guarantees one instance even with concurrent callers.
     */
    private static class RegIdManagerHolder
    {
        private static final RegIdManager regIdManager = new RegIdManager();
    }
}
