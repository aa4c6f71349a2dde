/*
 * Shows a screen with a QR code built from server data. onCreate reads the url, cid and two tip
 * texts from the launching intent, fills the tip views, loads a tip image and starts the network
 * request. The callback holds this activity weakly and posts the result to a main-looper handler,
 * which hides the loading view and draws the QR image from the returned text. The two public view
 * fields are shared between onCreate and that handler.
 */
package com.tencent.qqlivetv.model.moviecoming;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

import java.lang.ref.WeakReference;

import app.metrics.MetricsManager;
import app.textinfo.AttentionQrcodeData;

public class AttentionToRemindFragment extends BaseActivity {
    /**
     * Looked up in onCreate and read later by mUiHandler; either may be null if the layout lacks
     * the id, which the handler checks.
     */
    public View mProgressBar = null;
    public ImageView mImgQrcode = null;

    public AttentionToRemindFragment() {
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moviecomming_qrcode_hearder_new);
        mProgressBar = findViewById(R.id.akgs_dia_pb_loading);
        mImgQrcode = (ImageView) findViewById(R.id.akgs_dia_iv_erweima);
        TextView tvMainTips = (TextView) findViewById(R.id.akgs_dia_tv_tips1);
        Intent receiveIntent = getIntent();
        // With no intent the method stops before the request, so the loading view stays shown and
        // no QR code appears.
        if (receiveIntent == null) {
            return;
        }
        String uriPath = receiveIntent.getStringExtra("url");
        String uriCID = receiveIntent.getStringExtra("cid");
        String mainTips = receiveIntent.getStringExtra("main_tips");
        String subTips = receiveIntent.getStringExtra("sub_tips");
        TVCommonLog.i("AttentionToRemindFragment", "onCreate:mUrl=" + uriPath + ",mCid=" + uriCID
                + ",maintips=" + mainTips + ",subtips=" + subTips);
        if (tvMainTips != null && !TextUtils.isEmpty(mainTips)) {
            tvMainTips.setText(mainTips);
        }
        TextView tvSubTips = (TextView) findViewById(R.id.akgs_dia_tv_tips2);
        if (tvSubTips != null && !TextUtils.isEmpty(subTips)) {
            tvSubTips.setText(subTips);
        }
        // The image URL comes from the metrics setting qrcode_tips_img, and the callback hands the
        // loaded drawable to setViewDrawable.
        TVCompatImageView imageView = (TVCompatImageView) findViewById(R.id.akgs_dia_iv_tips);
        GlideServiceHelper
                .getGlideService()
                .into(
                        imageView,
                        GlideServiceHelper
                                .getGlideService()
                                .with(imageView)
                                .load(MetricsManager.getInstance().getSetting("qrcode_tips_img")),
                        drawable -> setViewDrawable(imageView, drawable)
                );
        requestQrcode(uriPath, uriCID);
    }

    private static void setViewDrawable(final TVCompatImageView imageView, final Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Bound to the main looper so handleMessage runs on the UI thread, whichever thread delivers
     * onSuccess.
     */
    public Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 65536: the QR code request succeeded
            if (msg.what == 65536) {
                // The loading view is hidden before the null check, so a null result ends with
                // neither spinner nor QR image.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                final AttentionQrcodeData data = (AttentionQrcodeData) msg.obj;
                if (data == null) {
                    return;
                }
                if (mImgQrcode != null) {
                    // Encodes the text parsed from the reply's url field into a 600 by 600 bitmap.
                    mImgQrcode.setImageBitmap(QRCodeUtils.createImage(600, 600, data.getText()));
                }
            }
        }
    };

    private void requestQrcode(final String url, final String cid) {
        AttentionQrcodeRequest request = new AttentionQrcodeRequest(url, cid);
        // The callback keeps only a weak reference, so a pending request does not keep a finished
        // activity alive.
        AttentionQrcodeResponse callback = new AttentionQrcodeResponse(this);
        InterfaceTools.netWorkService().get(request, callback);
    }

    private static class AttentionQrcodeResponse extends ITVResponse<AttentionQrcodeData> {
        private WeakReference<AttentionToRemindFragment> fragmentRef;

        AttentionQrcodeResponse(AttentionToRemindFragment fragment) {
            fragmentRef = new WeakReference<AttentionToRemindFragment>(fragment);
        }

        @Override
        public void onSuccess(final AttentionQrcodeData data, boolean fromCache) {
            // If the activity has already been collected, the result is dropped without any
            // message.
            AttentionToRemindFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message msg = fragment.mUiHandler.obtainMessage();
                msg.obj = data;
                msg.what = 65536;
                fragment.mUiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // Failure is only logged; the loading view stays visible and no retry is made.
            TVCommonLog.e("AppResponseHandler", "AttentionQRcodeResponse onFailure");
        }
    }

    @Override
    public int getActionId() {
        return 74;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    public void onBackPressed() {
        // -1 is Activity.RESULT_OK, returned together with the unchanged launch intent.
        setResult(-1, this.getIntent());
        super.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        // Reports the interaction to SilentCallMonitor before the base activity handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected String getPathName() {
        return "AttentionToRemindFragment";
    }
}
