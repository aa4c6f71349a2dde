/*
 * Shows a QR code image fetched from a server, with a progress bar until it arrives or an error
 * message if it fails. onCreate looks up the views by resource name, creates the result handler
 * and starts loading on a thread-pool worker. The worker builds a request URL from device, app and
 * account values and reads a JSON reply that holds an image URL. It then downloads and decodes
 * that image and posts either the bitmap or a failure code to the handler. The handler updates the
 * views on the thread that created it, which is the UI thread here.
 */
package com.lanvenex.video.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.utils.TVUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenHistoryPubActivity extends BaseActivity {
    private ImageView qrImage;
    private ProgressBar progressBar;
    private TextView networkRemindTitle;
    private TextView reconnectText;
    /**
     * Created in onCreate, so its messages run on the UI thread's looper even when sent from the
     * worker thread.
     */
    private QrResultHandler qrResultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResHelper.getLayoutResIDByName(this, "activity_children_history_pub"));
        TVUtils.setBackground(this, findViewById(ResHelper.getIdResIDByName(this, "bg_layout")));
        qrImage = (ImageView) findViewById(ResHelper.getIdResIDByName(this, "qrimg"));
        progressBar = (ProgressBar) findViewById(ResHelper.getIdResIDByName(this, "progress_bar"));
        networkRemindTitle = (TextView) findViewById(ResHelper.getIdResIDByName(this, "text_network_remind_title"));
        reconnectText = (TextView) findViewById(ResHelper.getIdResIDByName(this, "text_network_reconnect_operation"));
        // The handler must exist before loadQrCode starts, because the worker posts its result
        // through this field.
        qrResultHandler = new QrResultHandler(this);
        loadQrCode();
    }

    @Override
    protected String getPathName() {
        return "ChildrenHistoryPubActivity";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    /**
     * Runs the blocking network fetch off the UI thread and reports exactly one message:
     * MSG_QR_LOAD_OK carrying the bitmap as obj, or MSG_QR_LOAD_FAIL when the fetch returned null.
     */
    private void loadQrCode() {
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                Bitmap qrBitmap = getWeiXinQRCodeByNet();
                if (qrBitmap != null) {
                    qrResultHandler.sendMessage(qrResultHandler.obtainMessage(MessageID.MSG_QR_LOAD_OK, qrBitmap));
                } else {
                    qrResultHandler.sendEmptyMessage(MessageID.MSG_QR_LOAD_FAIL);
                }
            }
        });
    }

    /**
     * Replaces the progress bar with the network error title and reconnect hint; reached only from
     * the handler's fail branch.
     */
    private void showNetworkError() {
        progressBar.setVisibility(View.GONE);
        networkRemindTitle.setVisibility(View.VISIBLE);
        reconnectText.setVisibility(View.VISIBLE);
    }

    /**
     * Works in two blocking steps on one HttpClient: a GET returning JSON whose data.url names the
     * image, then a GET of that URL whose bytes are decoded into a Bitmap. It returns null when
     * the first status is not 200, when parsing or I/O throws, or when the image step yields
     * nothing. The connection manager is shut down on every return path.
     */
    public static Bitmap getWeiXinQRCodeByNet() {
        // The GUID and the OS release are joined with an underscore and URL-encoded, because the
        // result is sent as the info query value.
        String info = TvBaseHelper.getGUID() + "_" + Build.VERSION.RELEASE;
        String encodeInfo = URLEncoder.encode(info);
        String urlStr = "http://" + GlobalCompileConfig.getVideoDomain()
                + "/weixinact/wx/wxb/scenecode?id=children&";
        StringBuilder builder = new StringBuilder(urlStr);
        // userid is the absolute value of the GUID's String hashCode, not the GUID itself, which
        // is sent separately as guid.
        builder.append("userid=").append(Math.abs(TvBaseHelper.getGUID().hashCode()));
        builder.append("&info=").append(encodeInfo);
        builder.append("&pt=").append(TvBaseHelper.getPt());
        builder.append("&pr=").append(TvBaseHelper.getPr());
        builder.append("&openid=").append(AccountProxy.getOpenID());
        builder.append("&access_token=").append(AccountProxy.getAccessToken());
        builder.append("&appid=").append(AppConstants.OPEN_APP_ID);
        builder.append("&VN=").append(TvBaseHelper.getAppVersion());
        builder.append("&VN_CODE=").append(TvBaseHelper.getAppVersionCode());
        builder.append("&VN_BUILD=").append(getAppVersionBuild());
        builder.append("&CHID=").append(TvBaseHelper.getChannelID());
        builder.append("&guid=" + TvBaseHelper.getGUID());
        builder.append("&qua=" + TvBaseHelper.getTvAppQUA(true));
        // the full URL carries the access token, so only its base is logged
        TVCommonLog.i("ChildrenHistoryPubActivity", "getWeiXinQRCodeByNet URL:" + urlStr);

        HttpGet getMethod = new HttpGet(builder.toString());
        // The account cookie is sent on this request and reused on the image request below.
        String cookie = AccountProxy.getCommonCookie();
        getMethod.addHeader("cookie", cookie);
        HttpClient httpClient = new DefaultHttpClient();
        String imageURL = null;
        try {
            HttpResponse response = httpClient.execute(getMethod);
            // On any status other than 200 the body is not read; the client is shut down and null
            // is returned at once.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                TVCommonLog.e("ChildrenHistoryPubActivity", "getWeiXinQRCodeByNet error returnCode: "
                        + response.getStatusLine().getStatusCode());
                httpClient.getConnectionManager().shutdown();
                return null;
            }
            String strResult = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(strResult);
            // getJSONObject and getString throw JSONException when "data" or "url" is missing;
            // that is caught below and leaves imageURL null.
            JSONObject dataObj = json.getJSONObject("data");
            imageURL = dataObj.getString("url");
            if (imageURL == null) {
                TVCommonLog.i("ChildrenHistoryPubActivity", "getWeiXinQRCodeByNet error " + response.getStatusLine()
                        .getStatusCode());
                httpClient.getConnectionManager().shutdown();
                return null;
            } else {
                TVCommonLog.i("ChildrenHistoryPubActivity", "getWeiXinQRCodeByNet OK " + response.getStatusLine()
                        .getStatusCode());
            }
        } catch (ClientProtocolException e) {
            TVCommonLog.e("ChildrenHistoryPubActivity", "ClientProtocolException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e("ChildrenHistoryPubActivity", "UnsupportedEncodingException:" + e.getMessage());
        } catch (IOException e) {
            TVCommonLog.e("ChildrenHistoryPubActivity", "UnsupportedEncodingException:" + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        // This point is reached after success or after any caught exception; a null imageURL means
        // the first step failed.
        if (imageURL == null) {
            httpClient.getConnectionManager().shutdown();
            return null;
        }
        try {
            // bitmap stays null when this status is not 200, when the entity is null, or when
            // BitmapFactory cannot decode the bytes.
            HttpGet get = new HttpGet(imageURL.toString());
            get.addHeader("cookie", cookie);
            HttpResponse imageRsp = httpClient.execute(get);
            if (imageRsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = imageRsp.getEntity();
                if (entity != null) {
                    TVCommonLog.i("ChildrenHistoryPubActivity", "get bitmap successfus!" + imageRsp.getStatusLine()
                            .getStatusCode());
                    byte[] data = EntityUtils.toByteArray(entity);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shared by the success and failure paths of the image step, so the client is released
        // whether or not decoding worked.
        httpClient.getConnectionManager().shutdown();
        return bitmap;
    }

    /**
     * Returns the fourth dot-separated part of the app version, for example "5.2.0.1234" gives
     * "1234", and "0" when there are three parts or fewer, such as "5.2.0".
     */
    private static String getAppVersionBuild() {
        String version = TvBaseHelper.getAppVersion();
        String[] ver = version.split("\\.");
        if (ver.length > 3) {
            return ver[3];
        }
        return "0";
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * in memory; once the activity has been collected, messages are ignored.
     */
    private static class QrResultHandler extends Handler {

        private WeakReference<ChildrenHistoryPubActivity> activityRef;

        public QrResultHandler(ChildrenHistoryPubActivity activity) {
            activityRef = new WeakReference<ChildrenHistoryPubActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MessageID.MSG_QR_LOAD_OK:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    activityRef.get().qrImage.setImageBitmap(bitmap);
                    activityRef.get().progressBar.setVisibility(View.GONE);
                    break;
                case MessageID.MSG_QR_LOAD_FAIL:
                    // Drops any further queued fail messages before showing the error, so the
                    // error views and toast are not repeated.
                    removeMessages(MessageID.MSG_QR_LOAD_FAIL);
                    activityRef.get().showNetworkError();
                    Toast.makeText(activityRef.get(), ResHelper.getStringResIDByName(activityRef.get(),
                            "feedback_network_error_toast"), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Message codes shared by the worker, which sends them, and QrResultHandler, which switches on
     * them.
     */
    private static class MessageID {
        public static final int MSG_QR_LOAD_FAIL = 0x02;
        public static final int MSG_QR_LOAD_OK = 0x01;
    }
}
