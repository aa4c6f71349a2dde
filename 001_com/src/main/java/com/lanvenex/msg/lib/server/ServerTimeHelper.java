/*
 * Fetches a server timestamp once over HTTP and holds it in a process-wide singleton.
 * getServerTimeInfo does nothing when a time is already held; otherwise it queues a pool task that
 * builds the URL, sends a GET and passes a 200 body to parseOutput. parseOutput strips an optional
 * "QZOutputJson=" prefix and reads the JSON. It stores field "t" only when "s" is "o" and no time
 * is stored yet, then starts app-run reporting. initServerTime clears the value so the next
 * getServerTimeInfo call fetches again.
 */
package com.lanvenex.msg.lib.server;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.PushMsgService;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTimeHelper {
    
    private static final String TAG = ServerTimeHelper.class.getName();
    private Context mContext;
    /**
     * Written from a pool thread and read from callers without locking; once non-zero it
     * only returns to 0 through initServerTime.
     */
    private volatile long serverTime = 0;
    private static ServerTimeHelper mInstance = null;    
    /**
     * Fallback endpoint, used when the configured host is empty or contains no dot.
     */
    private static String checkTimeUrl = "http://vv.play.tvhost.example/checktime";
    
    
    public static synchronized ServerTimeHelper getInstance() {
        if(mInstance == null) {
            mInstance = new ServerTimeHelper();
        }
        return mInstance;
    }

    public long getServerTime() {
        return serverTime;
    }
    
    public void initServerTime(){
        serverTime = 0;
    }
    
    private ServerTimeHelper() {
    }
   
    /**
     * Appends a random number so each URL differs, then guid and qua as given without encoding;
     * e.g. a base ending "/checktime" becomes
     * "/checktime?otype=json&randnum=0.37...&guid=G&Q-UA=Q".
     */
    public String getServerTimeUrl(Context context, String guid, String qua) {        
        mContext = context;
        String url = getBaseServerTimeUrl(context);
        url = url + "?otype=json" + "&randnum=" + String.valueOf(Math.random())
                + "&guid=" + guid + "&Q-UA=" + qua;
        return url;
    }
    
    
    
    public String getBaseServerTimeUrl(Context context) {
        String host = ConfigMng.getInstance(context).getHost();
        if (TextUtils.isEmpty(host)) {
            return checkTimeUrl;
        } else {
            if (host.indexOf(".") == -1) {
                return checkTimeUrl;
            } else {
                String suffix = host.substring(host.indexOf(".") + 1);
                return "http://vv.play." + suffix + "/checktime";
            }
        }
    }
    
    /**
     * Every failure, including non-IO throwables, is only logged, so nothing propagates to the
     * pool task and serverTime stays as it was.
     */
    private void getRequestInfo(Context context, String serverUrl) {
        URL url;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            url = new URL(serverUrl);
            conn = (HttpURLConnection)url.openConnection();
            // 设置请求方式为GET
            conn.setRequestMethod("GET");
            // 设置请求超时为5秒
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // 判断请求码是否为200，如果为200，则请求成功

            if (conn.getResponseCode() == 200) {
                // Only a 200 response is read; any other status leaves the body unread and nothing
                // is parsed.
                inputStream = conn.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] cache = new byte[1024];
                int length;
                while ((length = inputStream.read(cache)) != -1) {
                    byteArrayOutputStream.write(cache, 0, length);
                }

                String output = byteArrayOutputStream.toString();
                parseOutput(output);
            }

        } catch (MalformedURLException e) {
            TVCommonLog.e(TAG, "getRequestInfo MalformedURLException-->" + e.getMessage());
        } catch (IOException e) {
            TVCommonLog.e(TAG, "getRequestInfo IOException-->" + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "getRequestInfo Throwable-->" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "getRequestInfo IOException-->" + e.getMessage());
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    TVCommonLog.e(TAG, "getRequestInfo IOException-->" + e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
    /**
     * Synchronized together with the serverTime==0 check, so when several requests were queued
     * only the first valid reply is stored and reporting starts once.
     */
    private synchronized void parseOutput(String output) {
        String escapedOutput = escapeQZOutputJson(output);
        try {
            JSONObject ret = new JSONObject(escapedOutput);
            if ("o".equals(ret.getString("s")) && ret.has("t")) { 
                if(serverTime == 0){
                    serverTime = ret.getLong("t");                
                    // Without a push service instance the time is still stored, but reporting and
                    // the log line are skipped.
                    if(PushMsgService.getInstance() != null) {
                        PushMsgService.getInstance().startReportAppRun();   
                        MsgLog.i(TAG, "parseOutput serverTime:" + serverTime);
                    }
                }else{
                    MsgLog.i(TAG, "parseOutput serverTime has return");
                }
                
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "s" field ends here and leaves serverTime untouched.
            e.printStackTrace();
            MsgLog.e(TAG, "parseOutput get serverTime error!");
        }
    }
    
    /**
     * The serverTime check runs without the lock, so calls made before the first reply arrives can
     * each queue a request; parseOutput then keeps only the first result.
     */
    public void getServerTimeInfo(final Context context, final String guid, final String qua) {
        
        if(serverTime > 0){
            MsgLog.e(TAG, "getServerTimeInfo serverTime !=0  return");
        }else{
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                getRequestInfo(context, getServerTimeUrl(context, guid, qua));
            }
        });
        }
    }
    
    
    private String escapeQZOutputJson(String s) {
        return escapeQZOutputJson_(s);
    }
    
    /**
     * Removes the prefix once and only at the very start; e.g. "QZOutputJson={...}" becomes
     * "{...}", and any other text passes through unchanged.
     */
    private String escapeQZOutputJson_(String s) {
        if (null == s) {
            return s;
        }

        if (s.startsWith("QZOutputJson=")) {
            final String prefix = "QZOutputJson=";
            s = s.substring(prefix.length());
        }

        return s;
    }
    
}
