/*
 * Polls a server over HTTP on a fixed schedule and passes each parsed push message to a listener.
 * startService schedules the one pullTask on a single-thread scheduled executor. Each run posts an
 * empty body through doPull, turns a JSON reply into a PushRequest with parseResponse, and
 * delivers it as a one-element list. Non-200 replies and IO errors raise a successive-failure
 * counter, and an HTTP 200 resets it. On the third failure in a row the service stops itself and
 * calls the close callback. Stopping shuts the executor down, so pulling again needs a new
 * instance.
 */
package com.tencent.oma.push.connection;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.IMessage;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.message.PushRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPullService implements NetworkService {
    /**
     * Used as the complete request URL by doPull, not only as a host.
     */
    private final String pullDomain;
    private ScheduledExecutorService executor;

    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    private final int pullInterval;
    private MessageListener listener;
    /**
     * Stops a second startService from scheduling the task twice, and stops a second stopService
     * from shutting down again.
     */
    private volatile boolean isTaskInstalled = false;

    private int MAX_SUCCESSIVE_FAILURE = 3;
    /**
     * Only pullTask reads and writes this, and it runs on the executor's single thread, so updates
     * never overlap.
     */
    private int successiveFailure = 0;
    private CloseCallback closeCallback;

    private final Runnable pullTask = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("Begin to pull message");
                // The empty body makes the request carry Content-Length 0.
                Response response = doPull(pullDomain, "");
                if (response.success) {
                    Log.d("Successful pull push message");
                    PushRequest message = parseResponse(response.response);
                    // A null message means the body was missing, its code was not 0, its JSON was
                    // invalid, or it had no msg. The failure counter still resets below because
                    // the HTTP call succeeded.
                    if (message != null) {
                        List<IMessage> messageList = new ArrayList<IMessage>();
                        messageList.add(message);
                        listener.onReceive(messageList);
                        Log.d("Successful deliver pull message");
                    }
                    if (successiveFailure > 0) {
                        successiveFailure = 0;
                    }
                } else {
                    incFailure();
                    Log.d("pull message error,error message " + response.response);
                }
            } catch (IOException e) {
                incFailure();
                Log.e("Error when pull push message " + e.toString(), e);
            }
        }
    };


    public HttpPullService(String pullDomain, int pullInterval, final MessageListener listener, CloseCallback closeCallback) {
        this.pullDomain = pullDomain;
        this.pullInterval = pullInterval;
        this.listener = listener;
        this.closeCallback = closeCallback;

        executor = new ScheduledThreadPoolExecutor(1);
    }

    @Override
    public synchronized void startService() {
        if (isTaskInstalled) {
            return;
        }

        Runnable pullTask = getPullTask();
        // Runs first after 1000 ms and then every pullInterval ms. With NetworkManager's 300000
        // that means 1 s, 301 s, 601 s, and so on.
        executor.scheduleAtFixedRate(pullTask, 1000, pullInterval, TimeUnit.MILLISECONDS);
        isTaskInstalled = true;
        Log.i("pull task installed");
    }

    private Runnable getPullTask() {
        return pullTask;
    }

    /**
     * Counts one failure and acts only at the threshold. With MAX_SUCCESSIVE_FAILURE 3, failures 1
     * and 2 return here and failure 3 stops the service.
     */
    private void incFailure() {
        ++successiveFailure;
        if (successiveFailure < MAX_SUCCESSIVE_FAILURE) {
            return;
        }

        // Stopping before the callback lets the owner's later stopService on this instance find
        // isTaskInstalled false and do nothing.
        HttpPullService.this.stopService();
        closeCallback.onClose();
    }

    @Override
    public synchronized void stopService() {
        if (isTaskInstalled) {
            isTaskInstalled = false;
            // shutdownNow cancels the periodic schedule and interrupts a pull that is running.
            executor.shutdownNow();
            Log.d("pull service stop");
        }
    }

    /**
     * POSTs body as UTF-8 and marks success only for status 200. It reads the input stream on 200
     * and the error stream otherwise. IOExceptions reach the caller, and finally always closes the
     * output stream and disconnects.
     */
    public Response doPull(String pullUrl, String body) throws IOException {
        Log.d("http request url : " + pullUrl);
        byte[] contentBytes = body.getBytes(Charset.forName("UTF-8"));

        HttpURLConnection conn = (HttpURLConnection) (new URL(pullUrl)).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(this.connectTimeout);
        conn.setReadTimeout(this.readTimeout);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Length", Integer.toString(contentBytes.length));
        conn.setUseCaches(false);

        DataOutputStream out = null;
        try {
            out = new DataOutputStream(conn.getOutputStream());
            out.write(contentBytes);
            out.flush();
            Log.d("http response code : " + conn.getResponseCode());

            Response response = new Response();
            response.success = conn.getResponseCode() == 200;
            // HttpURLConnection can return a null error stream when the server sent no body. The
            // Response then keeps its null text, and pullTask logs that.
            InputStream in = response.success ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return response;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so a body "a\nb" is stored as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            response.response = builder.toString();
            return response;
        } finally {
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
    }


    /**
     * Accepts only objects whose code is 0. For example, {"code":0,"flag":1,"seq":7,"msg":"hi"}
     * yields PushRequest(1, 7, "hi"). A missing code defaults to -1 and is rejected. A missing
     * flag or seq becomes -1, and flag is narrowed to a byte.
     */
    private PushRequest parseResponse(String responseStr) {
        if (responseStr == null) {
            return null;
        }

        Log.d("received pull response : " + responseStr);
        try {
            JSONObject respJson = new JSONObject(responseStr);
            int code = respJson.optInt("code", -1);
            if (code != 0) {
                Log.e("response with error code : " + code + " ,response json : " + responseStr);
                return null;
            }

            int flag = respJson.optInt("flag", -1);
            int seq = respJson.optInt("seq", -1);
            String msg = respJson.optString("msg", null);

            return msg != null ? new PushRequest((byte) flag, seq, msg) : null;
        } catch (JSONException e) {
            Log.e("parse response json error ");
            return null;
        }
    }

    /**
     * Defaults to unsuccessful with no text, which doPull returns unchanged when there is no
     * stream to read.
     */
    private static class Response {
        public boolean success = false;
        public String response = null;
    }
}
