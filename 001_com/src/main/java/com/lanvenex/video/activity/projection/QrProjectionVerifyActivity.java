/*
 * Shows a QR code built from a configurable scheme plus this TV's GUID, UUID, projection server ip
 * and port, and app version, together with guide images and an open button into device management.
 * If the GUID or UUID is empty, onCreate posts the matching request and a timeout on
 * ProjectionHelper's async handler. The guid/uuid broadcast caught by deviceInfoReceiver then
 * calls loadQrCode, which cancels the timeout. loadQrCode builds the URL, a pool thread renders
 * the bitmap, and the image view's queue shows it through Glide and hides the loader. If the
 * timeout fires first, an error text replaces the loader. An allow broadcast on the local bus
 * closes the page when it was opened from DeviceSelection.
 */
package com.lanvenex.video.activity.projection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.GuidHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import app.guid.GuidManager;

import java.util.Map;

/**
 * 展示电视反投二维码并进行设备管理管理入口
 */
public class QrProjectionVerifyActivity extends TVActivity {

    private static final String TAG = "QrProjectionVerifyActivity";
    /**
     * 15 * 1000 = 15000 ms, the delay passed to postDelayed for the timeout.
     */
    private static final int TIME_OUT_INTERVAL = 15 * 1000;

    private TVCompatImageView qrImageView;
    private TVCompatTextView mainTitleView;
    private TVCompatTextView subTitleView;
    private TVCompatButton openButton;

    /**
     * Set by parseFromExtra from the launch extras and checked by resultReceiver. It is null when
     * the intent has no extra_data map.
     */
    public String mFrom = null;

    /**
     * Posted together with the GUID/UUID requests and removed by loadQrCode and onDestroy, so it
     * fires only if no QR load has begun within the interval.
     */
    private final Runnable timeoutRunnable = this::showTimeoutError;
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TVCommonLog.i(TAG, "onReceive:" + action + " from:" + QrProjectionVerifyActivity.this.mFrom);
            // The page closes only when it was opened from DeviceSelection; in other cases the
            // broadcast is only logged.
            if (TextUtils.equals(action, "projection_verify_result_allow_action")) {
                if (TextUtils.equals(QrProjectionVerifyActivity.this.mFrom, "DeviceSelection")) {
                    finish();
                }
            }
        }
    };
    private final BroadcastReceiver deviceInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TVCommonLog.i(TAG, "onReceive:" + action);
            // Either identifier broadcast reloads the code with whatever GUID and UUID
            // DeviceHelper returns at that moment.
            loadQrCode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds2.activityQrProjectionVerify);
        initView();
        parseFromExtra();
        registerReceivers();
        // An empty GUID is requested first. The UUID request is posted only when the GUID is
        // present but the UUID is empty. Both branches arm the timeout and rely on the receivers
        // registered just above to deliver the reload, which is why registerReceivers runs before
        // these posts.
        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            ProjectionHelper.getAsyncHandler().post(GuidHelper::checkGuid);
            ProjectionHelper.getAsyncHandler().postDelayed(timeoutRunnable, TIME_OUT_INTERVAL);
        } else if (TextUtils.isEmpty(DeviceHelper.getUUID())) {
            ProjectionHelper.getAsyncHandler().post(GuidManager.getInstance()::makeCheckGuidRequest);
            ProjectionHelper.getAsyncHandler().postDelayed(timeoutRunnable, TIME_OUT_INTERVAL);
        } else {
            loadQrCode();
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers and drops a pending timeout, so neither can reach this
        // activity's views after destruction.
        super.onDestroy();
        unregisterReceivers();
        ProjectionHelper.getAsyncHandler().removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-runs parseFromExtra, which resets mFrom and reads it again from getIntent().
        parseFromExtra();
    }

    private void initView() {
        qrImageView = findViewById(R.id.qrImageViewId);
        reportImageExposure(qrImageView);

        mainTitleView = findViewById(R.id.mainTitleViewId);
        subTitleView = findViewById(R.id.subTitleViewId);
        initGuide();

        openButton = findViewById(R.id.openButtonId);
        openButton.setOnClickListener(this::onManageClick);
        reportButtonExposure(openButton);
    }

    /**
     * Tags the button as element "open_btn" in the QR_code module, with the button's text as
     * btn_text at the time initView runs.
     */
    private void reportButtonExposure(Button button) {
        VideoReport.setElementId(button, "open_btn");
        ReportModuleInfo moduleInfo = new ReportModuleInfo("QR_code");
        moduleInfo.modType = "button";
        Map<String, String> modParams = moduleInfo.toMap();
        modParams.put("btn_text", button.getText().toString());
        // 上报按钮曝光
        VideoReport.setElementParams(button, modParams);
    }

    private void reportImageExposure(ImageView imageView) {
        VideoReport.setElementId(imageView, "QR_code");
        ReportModuleInfo moduleInfo = new ReportModuleInfo("QR_code");
        moduleInfo.modType = "image";
        Map<String, String> modParams = moduleInfo.toMap();
        // 上报 二维码 图片曝光
        VideoReport.setElementParams(imageView, modParams);
    }

    private void parseFromExtra() {
        // Reset first so that a launch without extra_data leaves mFrom null rather than keeping an
        // earlier value.
        mFrom = null;
        ActionValueMap aMap = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
        if (aMap != null) {
            mFrom = aMap.getString("from");
        }
        TVCommonLog.i(TAG, "from:" + mFrom);
    }

    private void initGuide() {
        ImageLoadListener listener = new ImageLoadListener();

        // Titles are replaced only by non-empty config values; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(getGuideConfig("main_title"))) {
            mainTitleView.setText(getGuideConfig("main_title"));
        }
        if (!TextUtils.isEmpty(getGuideConfig("sub_title"))) {
            subTitleView.setText(getGuideConfig("sub_title"));
        }

        String configStep1 = getGuideConfig("img_first");
        String configStep2 = getGuideConfig("img_second");
        TVCommonLog.i(TAG, "initGuide, configStep1=" + configStep1 + " configStep2:" + configStep2);
        // Each guide image has its own error drawable, which is shown when its configured URL
        // fails to load.
        loadGuideImage(findViewById(R.id.imgFirstStepId), configStep1, R.drawable.drawableErrorStep1, listener);
        loadGuideImage(findViewById(R.id.imgSecondStepId), configStep2, R.drawable.drawableErrorStep2, listener);
    }

    private String getGuideConfig(String key) {
        // Reads a key from the projection_remote_qr_guide config group, with "" as the default, so
        // a missing key counts as empty.
        return ConfigManager.getInstance().getConfigWithFlag("projection_remote_qr_guide", key, "");
    }

    private String getVerifyScheme() {
        // Configurable prefix of the QR URL. The default ends with "?", so the query parameters
        // that loadQrCode appends can follow directly.
        return ConfigManager.getInstance().getConfig("projection_remote_qr_verify_scheme",
            "txvideo://v.qq.com/CastDeviceListH5Activity?");
    }

    private void onManageClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        FrameManager.getInstance().startActivity(this, new Intent(this, ProjectionVerifyDeviceManageActivity.class));
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.guid");
        filter.addAction("com.lanvenex.projection.uuid");
        ContextOptimizer.registerReceiver(ApplicationConfig.getAppContext(), deviceInfoReceiver, filter);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("projection_verify_result_allow_action");
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).registerReceiver(resultReceiver, iFilter);
    }

    private void unregisterReceivers() {
        ContextOptimizer.unregisterReceiver(ApplicationConfig.getAppContext(), deviceInfoReceiver);
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).unregisterReceiver(resultReceiver);
    }

    public void loadQrCode() {
        // Cancelled first so the pending timeout cannot fire once loading has begun.
        ProjectionHelper.getAsyncHandler().removeCallbacks(timeoutRunnable);

        String scheme = getVerifyScheme();
        String url = scheme + "guid=" + DeviceHelper.getGUID() + "&uuid=" + DeviceHelper.getUUID() + "&ip=" +
            ProjectionHelper.getServerIp() + "&port=" + ProjectionHelper.getServerPort() + "&vn=" +
            TvBaseHelper.getSavedVersionName() + "&vc=" + TvBaseHelper.getSavedVersionCode();
        // The URL is built on the calling thread; only QR rendering moves to a pool thread.
        ThreadPoolUtils.execTask(() -> createQrCode(url));
    }

    private void createQrCode(String qrCode) {
        // The QR is square: 488 design pixels converted to screen pixels. The bitmap is made on
        // the worker thread and then posted to the view's queue, because views may only be changed
        // on the UI thread.
        int width = AutoDesignUtils.designpx2px(488);
        int height = width;
        Bitmap qrBitmap = QRCodeUtils.createImage(width, height, 0, qrCode);
        qrImageView.post(() -> showQrBitmap(qrBitmap, width, height));

    }

    private void showQrBitmap(Bitmap qrBitmap, int width, int height) {
        TVCommonLog.i(TAG, "loadQrCode, bitmap size, h=" + qrBitmap.getHeight() + " w=" + qrBitmap.getWidth()
            + " ivH=" + qrImageView.getHeight() + " ivW=" + qrImageView.getWidth()
            + " ivMH=" + qrImageView.getMeasuredHeight() + " ivMW=" + qrImageView.getMeasuredWidth()
            + " qrH=" + height + " qrW=" + width
            + " dm=" + qrImageView.getResources().getDisplayMetrics() + " scaleType=" + qrImageView.getScaleType());
        // Loads the bitmap through the Glide service, with showQrDrawable as the callback that
        // sets the drawable and hides the loading view.
        GlideServiceHelper.getGlideService().into(qrImageView,
            GlideServiceHelper.getGlideService().with(qrImageView)
                .load(qrBitmap),
            this::showQrDrawable);
    }

    private void showQrDrawable(Drawable drawable) {
        qrImageView.setImageDrawable(drawable);
        TVLoadingView loadingView = findViewById(R.id.loadingViewId);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openButton.requestFocus();
        // The open button takes focus on every resume, and its dt_imp exposure is reported on the
        // main thread after a delay of 500.
        ThreadPoolUtils.postDelayRunnableOnMainThread(this::reportOpenButtonImpression, 500);
    }

    private void reportOpenButtonImpression() {
        // 打开 按钮曝光上报(dt_imp)
        DatongReportHelper.reportExposure(openButton, DatongReportHelper.getViewParamsOrNull("dt_imp", openButton));
    }

    private void showTimeoutError() {
        // The timeout runnable is posted to ProjectionHelper's async handler, so the view change
        // is forwarded to the main thread.
        ThreadPoolUtils.postRunnableOnMainThread(this::showTimeoutView);
    }

    private void showTimeoutView() {
        // Shows the error text and hides the loader; the QR image view is left as it is.
        TVCompatTextView resultTextView = findViewById(R.id.resultTextViewId);
        resultTextView.setVisibility(View.VISIBLE);
        TVLoadingView loadingView = findViewById(R.id.loadingViewId);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getActionId() {
        return 230;
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getDTReportPageId() {
        return "page_project_away";
    }

    @Override
    protected String getExtras() {
        return "";
    }

    /**
     * The listener only logs. What the user sees on a failed load is the error drawable.
     */
    private void loadGuideImage(ImageView imageView, String url, int errorDrawableResId, RequestListener listener) {
        GlideServiceHelper.getGlideService().with(this).load(url).error(errorDrawableResId).addListener(listener)
            .into(imageView);
    }

    /**
     * Both callbacks return false, so Glide keeps its default handling: the error drawable is
     * shown on failure, and the loaded drawable is set on the target when ready. Stack traces are
     * logged only while TVCommonLog.isDebug() is true.
     */
    private static class ImageLoadListener implements RequestListener<Drawable> {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
            boolean isFirstResource) {
            TVCommonLog.w(TAG, "onLoadFailed, res id model=" + model + " isFirstResource=" + isFirstResource);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.w(TAG, "onLoadFailed, res id model=" + model + ", target=" + target
                    + " isFirstResource=" + isFirstResource + " e=" + Log.getStackTraceString(e));
            }

            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource,
            boolean isFirstResource) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "res id model=" + model + " onResourceReady");
            }
            return false;
        }
    }
}
