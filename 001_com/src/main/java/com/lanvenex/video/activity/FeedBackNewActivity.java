/*
 * Shows the feedback page: a WeChat QR code loaded in the background, plus a contact panel filled
 * from remote config. onCreate binds the views and creates a FeedbackHandler. It then starts a
 * background fetch of the feedback config JSON and the QR download, and renders the panels once
 * straight away from ConfigManager. QR results reach the views only as handler messages, while the
 * config fetch returns to the main thread through ThreadPoolUtils and renders again. Each render
 * branch that parses its JSON shows one of configLayout, qqGroupLayout and orderLayout and hides
 * the other two.
 */
package com.lanvenex.video.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.history.WanIpInfoManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.TVUtils;

import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.UUID;

import operation.monitor.OperationMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【意见反馈】- 新版
 */
public class FeedBackNewActivity extends BaseActivity {
    private static final String TAG = "FeedBackNewActivity";
    private static final int MSG_QR_CODE_LOADED = 1;
    private static final int MSG_GET_FAILED = 2;

    /**
     * Built once when the class loads from the request scheme, a fixed path and the lower-cased
     * TvBaseHelper.getPt() value; requestFeedBackConfig appends the current time after r= so each
     * request URL differs.
     */
    private static final String feedbackConfigUrl = HttpHelper.getAPPRequestType() +
            "vmat.gtimg.com/kt/web/feedback/data/config-" + TvBaseHelper.getPt().toLowerCase() + ".json?r=";
    private FeedbackHandler messageHandler;
    public ImageView mQRImageView;
    private TextView qqGroupText;//QQ群
    private TextView orderQqGroupText;//订购QQ群
    private TextView phoneNumberText;//电话
    private TextView networkAddressText;//网络地址
    private TextView contactHintView;//联系方式提示
    public ProgressBar mProgressBar;
    private LinearLayout qqGroupLayout;
    private LinearLayout orderLayout;
    private TextView errorTipView;
    private TextView retryView;
    private LinearLayout configLayout;
    private TextView feedbackContentText;
    /**
     * Stays empty until onCreate assigns a random UUID; onDestroy checks its length so a path is
     * removed only if one was added.
     */
    private String pathId = "";

    /**
     * Holds the activity only through a WeakReference so queued messages do not keep a closed page
     * alive; onCreate builds it with the no-argument Handler constructor, so messages are handled
     * on the main thread's looper.
     */
    private static class FeedbackHandler extends Handler {
        private WeakReference<FeedBackNewActivity> activityRef;

        public FeedbackHandler(FeedBackNewActivity activity) {
            this.activityRef = new WeakReference<FeedBackNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, messages are dropped instead of touching
            // views.
            if (activityRef.get() == null) {
                TVCommonLog.i(TAG, "MsgHandler.ref is null.");
                return;
            }

            FeedBackNewActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_GET_FAILED:
                    // Clears any further queued failure messages so the error state and toast are
                    // not repeated for them.
                    removeMessages(MSG_GET_FAILED);
                    activity.showNetworkError();
                    TvToastUtil.showToast(activity, activity.getResources().getString(R.string.feedback_qrcode_failed));
                    break;
                case MSG_QR_CODE_LOADED:
                    // obj is the non-null bitmap that onQRCodeLoaded put there.
                    Bitmap bm = (Bitmap) msg.obj;
                    activity.mQRImageView.setImageBitmap(bm);
                    activity.mProgressBar.setVisibility(View.GONE);
                    // The show event is reported only after the QR image is actually displayed,
                    // with the recent page path attached as JSON.
                    Properties nProperties = new NullableProperties();
                    nProperties.put("path", PathRecorder.getInstance().getRecentPathsJson());
                    StatUtil.reportCustomEvent("show_wechat_number_pic", nProperties);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * The retry button calls this again; each call starts a new fetch, and its result goes through
     * onQRCodeLoaded.
     */
    private void loadQRCode() {
        FeedBackUtils.fetchWeiXinQRCode((bitmap) -> {
                    onQRCodeLoaded(bitmap);
                }
        );
    }

    private void onQRCodeLoaded(Bitmap bitmap) {
        // A null bitmap counts as failure and becomes MSG_GET_FAILED, which shows the error and
        // retry views.
        if (bitmap != null) {
            // Posted rather than applied directly, so the ImageView is only touched on the
            // handler's thread whichever thread the callback runs on.
            messageHandler.sendMessage(messageHandler.obtainMessage(MSG_QR_CODE_LOADED, bitmap));
            TVCommonLog.isDebug();
        } else {
            messageHandler.sendEmptyMessage(MSG_GET_FAILED);
        }

    }

    /**
     * Blocking HTTP GET with the user's common cookie; it is only called from
     * requestFeedBackConfig on a pool thread.
     */
    private String fetchFeedBackJson(String url) {
        TVCommonLog.i(TAG, "getFeedBackJson.url=" + url);
        return CommonUtils.doHttpGet(url, UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());
    }

    private void loadFeedBackConfig() {
        // Keeps the network request off the main thread; requestFeedBackConfig posts back to the
        // main thread itself.
        ThreadPoolUtils.execTask(() -> {
            requestFeedBackConfig();
        });
    }

    /**
     * Called from onCreate and again after a config fetch is accepted. A non-empty
     * feedback_setting takes priority and shows the config panel; otherwise refreshQqGroupInfo
     * chooses between the QQ group panel and the order panel.
     */
    private void refreshFeedBackContent() {
        String feedBackConfig = ConfigManager.getInstance().getConfig("feedback_setting");
        if (!TextUtils.isEmpty(feedBackConfig)) {
            configLayout.setVisibility(View.VISIBLE);
            qqGroupLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(feedBackConfig);
                String feedback = jsonObject.optString("feedback", "");
                if (!TextUtils.isEmpty(feedback)) {
                    // Splits on a literal pipe and keeps at most four parts on separate lines; for
                    // example "a|b|c|d|e" shows a, b, c and d on four lines and drops e.
                    String[] feedBackArray = feedback.split("\\|");
                    StringBuilder result = new StringBuilder();
                    for (int i = 0; i < feedBackArray.length && i < 4; i++) {
                        result.append(feedBackArray[i]);
                        if (i != 3) result.append("\n");
                    }
                    feedbackContentText.setText(result.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            refreshQqGroupInfo();
        }
    }

    /**
     * Runs on the main thread and renders from ConfigManager again; the freshly stored JSON is
     * only reached through the feedback_desc fallback in refreshQqGroupInfo.
     */
    private void onFeedBackConfigReady() {
        refreshFeedBackContent();
    }

    private void requestFeedBackConfig() {
        String urlStr = feedbackConfigUrl + RenbeLixManager.getInstance().getCurrentTimeSync();
        String json = fetchFeedBackJson(urlStr);
        if (!TextUtils.isEmpty(json)) {
            try {
                // getJSONArray throws when qtypes is missing or is not an array; that lands in the
                // catch below, and nothing is stored.
                int count = new JSONObject(json).getJSONArray("qtypes").length();
                // A response with fewer than six qtypes entries is ignored: it is not stored and
                // does not trigger a new render.
                if (count >= 6) {
                    // Stored under feedback_desc, the key name that refreshQqGroupInfo falls back
                    // to when feedback_qq_group is empty.
                    TvBaseHelper.setStringForKey("feedback_desc", json);
                    ThreadPoolUtils.postRunnableOnMainThread(() -> {
                        FeedBackNewActivity.this.onFeedBackConfigReady();
                    });
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "JSONException: " + e.getMessage());
            }
        }
    }

    private void reportPageShow() {
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_FEED_BACK_MORE_ACTIVITY.pageName, null, null, null, null, null);
        StatUtil.setUniformStatData(statData, null, PathRecorder.getInstance().getRecentPathsJson(),
                "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Reads the feedback_qq_group config first, then the stored feedback_desc string. If both are
     * empty, only the QQ group text is set to a fixed default number and panel visibility is left
     * unchanged.
     */
    private void refreshQqGroupInfo() {
        String qqGroupJson = ConfigManager.getInstance().getConfig("feedback_qq_group");
        if (TextUtils.isEmpty(qqGroupJson)) {
            qqGroupJson = DeviceHelper.getStringForKey("feedback_desc", "");
        }
        TVCommonLog.i(TAG, "FeedbackQQGroup : " + qqGroupJson);
        if (TextUtils.isEmpty(qqGroupJson)) {
            qqGroupText.setText(getString(R.string.feedback_qq_group, "123456789"));

        } else {
            try {
                JSONObject jsonObject = new JSONObject(qqGroupJson);
                String qqGroup = jsonObject.optString("qq_group");
                // optString and optBoolean return an empty string and false for missing keys, so
                // JSON without is_show_order takes the QQ group branch.
                boolean isShowOrder = jsonObject.optBoolean("is_show_order");
                String phoneNumber = jsonObject.optString("phone_number");
                String networkAddress = jsonObject.optString("network_address");
                // On the order panel, the phone, QQ group and network address lines are each shown
                // only when their value is non-empty, with embedded newlines removed so each stays
                // on one line.
                if (isShowOrder) {
                    configLayout.setVisibility(View.GONE);
                    qqGroupLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = phoneNumber.replaceAll("\n", "");
                        phoneNumberText.setText(getString(R.string.feedback_phone_number, phoneNumber));
                        phoneNumberText.setVisibility(View.VISIBLE);
                    } else {
                        phoneNumberText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(qqGroup)) {
                        qqGroup = qqGroup.replaceAll("\n", "");
                        orderQqGroupText.setText(getString(R.string.feedback_order_qq_group, qqGroup));
                        orderQqGroupText.setVisibility(View.VISIBLE);
                    } else {
                        orderQqGroupText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(networkAddress)) {
                        networkAddress = networkAddress.replaceAll("\n", "");
                        networkAddressText.setText(getString(R.string.feedback_network_address, networkAddress));
                        networkAddressText.setVisibility(View.VISIBLE);
                    } else {
                        networkAddressText.setVisibility(View.GONE);
                    }
                    // The contact hint is hidden only when all three values are empty.
                    if (TextUtils.isEmpty(networkAddress) && TextUtils.isEmpty(qqGroup) && TextUtils.isEmpty(phoneNumber)) {
                        contactHintView.setVisibility(View.GONE);
                    } else {
                        contactHintView.setVisibility(View.VISIBLE);
                    }
                } else {
                    qqGroupLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.GONE);
                    configLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(qqGroup)) {
                        qqGroup = qqGroup.replaceAll("\n", "");
                        qqGroupText.setText(getString(R.string.feedback_qq_group, qqGroup));
                    } else {
                        // A missing qq_group falls back to the same fixed default number used when
                        // no JSON is available.
                        qqGroupText.setText(getString(R.string.feedback_qq_group, "123456789"));
                    }
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "JSONException: " + e.getMessage());
            }
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onBackPressed() {
        TVCommonLog.i(TAG, "onBackPressed");
        // Hands the launching intent back with RESULT_OK, so a caller that used
        // startActivityForResult sees a normal close.
        setResult(Activity.RESULT_OK, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.R_LAYOUT_FEEDBACK_MORE_ACTIVITY);
        TVUtils.setBackground(this, findViewById(R.id.R_ID_BACKGROUND));
        mQRImageView = (ImageView) findViewById(R.id.R_ID_QR_IMAGE);
        mProgressBar = findViewById(R.id.R_ID_PROGRESS);
        qqGroupText = findViewById(R.id.qq_group_text);
        phoneNumberText = findViewById(R.id.order_phone_number_text);
        orderQqGroupText = findViewById(R.id.order_qq_group_text);
        networkAddressText = findViewById(R.id.order_network_address_text);
        contactHintView = findViewById(R.id.contact_hint_text);
        qqGroupLayout = findViewById(R.id.qq_group_info_layout);
        orderLayout = findViewById(R.id.order_feedback_info_layout);
        errorTipView = findViewById(R.id.tv_error_tip);
        retryView = findViewById(R.id.tv_retry);
        // Retry only restarts the QR download; the config panels are not fetched again.
        retryView.setOnClickListener(v -> {
            errorTipView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            loadQRCode();
        });
        configLayout = findViewById(R.id.ll_feedback_config_info_layout);
        feedbackContentText = findViewById(R.id.tv_feedback_content);
        // Must exist before loadQRCode runs, because its callback posts to this handler.
        messageHandler = new FeedbackHandler(this);
        WanIpInfoManager.printWanIpInfo();
        // Started before the synchronous refreshFeedBackContent below, so the page first renders
        // from config already on hand and renders again only if the fetch returns at least six
        // qtypes.
        loadFeedBackConfig();
        // When the page is launched with isDirectFeedBack, logs are uploaded as soon as it opens.
        if (getIntent().getBooleanExtra("isDirectFeedBack", false)) {
            LogUploadManager.getInstance().doUploadLog(getApplicationContext(),
                    true, 102, 0, null, true);
        }
        loadQRCode();
        refreshFeedBackContent();
        reportPageShow();
        pathId = UUID.randomUUID().toString();
        PathRecorder.getInstance().addPath(pathId, TAG, PathType.ACTIVITY, "");
        OperationMonitor.getInstance().ignoreNextStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pathId.length() > 0) {
            PathRecorder.getInstance().removePath(pathId);
        }
    }

    /**
     * Reached from MSG_GET_FAILED; it reveals the retry button that restarts the QR download.
     */
    public void showNetworkError() {
        mProgressBar.setVisibility(View.GONE);
        errorTipView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public int getActionId() {
        return 47;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

}
