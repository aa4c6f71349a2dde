/*
 * Runs an on-screen network diagnosis that checks, in order, the link from the device to the
 * route, from the route to the internet, and from the internet to a server, and then reports the
 * outcome. startNetworkDetect configures the singleton NetworkSnifferController with a check-time
 * URL chosen by license tag, a logger, this activity as listener and a target list, and then
 * resets every node and line to its starting look. The controller answers through the
 * SnifferListener callbacks, and each callback moves its UI changes onto the UI thread with
 * runOnUiThread. The shared flag mRightBtnRetry decides whether the right button restarts
 * detection. finish detaches the listener and logger and stops the controller.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.NetworkSniffLineView;

import app.model.Callback2;
import app.model.ItemGroup2;
import app.netinfo.KeyValuePair;
import app.netinfo.NamedValue;
import app.netinfo.ProbeResult;
import evrovia.CheckTimeUrl;
import evrovia.NetworkSniffer;
import evrovia.NetworkSnifferController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NetworkSniffActivity extends BaseActivity implements NetworkSniffer.SnifferListener {
    /**
     * Maps a license tag to the host and path of its check-time endpoint, with no scheme;
     * getCheckTimeUrl adds the scheme prefix. It is filled once in the static block and only read
     * after that.
     */
    private static final Map<String, String> sServerUrlMap = new HashMap();
    private ImageView mIdleIconImageView;
    private ImageView mInternetCheckImageView;
    public ImageView mInternetIconImageView;
    private ImageView mInternetFadeImageView;
    private ImageView mSpinnerAltImageView;
    private ImageView mSpinnerImageView;
    private ImageView mRouteCheckImageView;
    public ImageView mRouteIconImageView;
    private ImageView mRouteFadeImageView;
    private ImageView mServerCheckImageView;
    public ImageView mServerIconImageView;
    private ImageView mServerFadeImageView;
    public NetworkSniffLineView mLineTVRouteImageView;
    public ImageView mLineTVRouteTipImageView;
    public NetworkSniffLineView mLineRouteNetImageView;
    public ImageView mLineRouteNetTipImageView;
    public NetworkSniffLineView mLineNetServerImageView;
    public ImageView mLineNetServerTipImageView;
    private Button mCloseButton;
    public Button mRightButton;
    /**
     * True while the right button acts as a retry button. The click listener restarts detection
     * only when this is true. The server-success callback and a final result with status 1 set it
     * to false.
     */
    public boolean mRightBtnRetry = true;
    public LinearLayout mBtnLayout;
    public TextView mTipTextView;
    /**
     * Assigned in onCreate, so it posts to the UI thread. The three update*State(true) methods use
     * it to start their icon scale-in 300 ms after the check mark.
     */
    private Handler mHandler = null;

    @Override
    protected String getDTReportPageId() {
        // Page id that the base class uses for page reporting of this screen.
        return "page_speed_test_sec";
    }

    @Override
    public int getActionId() {
        // Fixed action id that the base class reads; the value is used as it stands.
        return 81;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    static {
        // The keys are license tags as DeviceHelper.getLicenseTag returns them; any tag not listed
        // here gets no override URL.
        sServerUrlMap.put("snm", "vv.play.aiseet.atianqi.com/checktime?otype=json");
        sServerUrlMap.put("icntv", "vv.play.t002.ottcn.com/checktime?otype=json");
        sServerUrlMap.put("cibntv", "vv.play.cp81.ott.cibntv.net/checktime?otype=json");
        sServerUrlMap.put("sarft", "vv.play.ott.video.qq.com/checktime?otype=json");
    }

    /**
     * Builds the full check-time URL for a license tag. A null tag, or a tag with no entry, gives
     * "" rather than null. For example, tag "sarft" returns HttpHelper.getAPPRequestType()
     * followed by that tag's mapped host and path, and tag "other" returns "". The result goes
     * unchanged to CheckTimeUrl.setOverrideUrl.
     */
    private String getCheckTimeUrl(final String licenseTag) {
        if (licenseTag == null) {
            return "";
        }
        String url = sServerUrlMap.get(licenseTag);
        // TextUtils.isEmpty treats a missing key (null from the map) and an empty value alike.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return HttpHelper.getAPPRequestType() + url;
    }

    @Override
    protected String getPathName() {
        return "NetworkSniffActivity";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    /**
     * Tags a button as an "open_btn" element in module "more_setting_detail" and records its label
     * as "btn_text" for element reporting. onFinished calls it for both buttons once a result
     * arrives, using whatever text they show then.
     */
    private void bindButtonReport(final View button, final String buttonData) {
        ReportModuleInfo reportModuleInfo = new ReportModuleInfo("open_btn", "open_btn");
        reportModuleInfo.modId = "more_setting_detail";
        DatongReportHelper.setElementIdAndParams(button, "open_btn", DatongReportHelper.buildElementParams(reportModuleInfo, null, false));
        DatongReportHelper.setElementParam(button, "btn_text", buttonData);
    }

    /**
     * Looks up every view of the layout, so it must run after setContentView. It also wires the
     * close button to finish() and the right button to a conditional restart.
     */
    private void initView() {
        TVUtils.setBackground(this, findViewById(R.id.root_layout));
        this.mTipTextView = (TextView) findViewById(R.id.tip_text);
        this.mIdleIconImageView = (ImageView) findViewById(R.id.idle_icon);
        this.mSpinnerImageView = (ImageView) findViewById(R.id.loading_icon);
        this.mSpinnerAltImageView = (ImageView) findViewById(R.id.loading_icon_alt);
        this.mRouteFadeImageView = (ImageView) findViewById(R.id.route_fade_icon);
        this.mRouteCheckImageView = (ImageView) findViewById(R.id.route_check_icon);
        this.mRouteIconImageView = (ImageView) findViewById(R.id.route_icon);
        this.mInternetFadeImageView = (ImageView) findViewById(R.id.internet_fade_icon);
        this.mInternetCheckImageView = (ImageView) findViewById(R.id.internet_check_icon);
        this.mInternetIconImageView = (ImageView) findViewById(R.id.internet_icon);
        this.mServerFadeImageView = (ImageView) findViewById(R.id.server_fade_icon);
        this.mServerCheckImageView = (ImageView) findViewById(R.id.server_check_icon);
        this.mServerIconImageView = (ImageView) findViewById(R.id.server_icon);
        this.mLineTVRouteImageView = (NetworkSniffLineView) findViewById(R.id.line_tv_route);
        this.mLineRouteNetImageView = (NetworkSniffLineView) findViewById(R.id.line_route_net);
        this.mLineNetServerImageView = (NetworkSniffLineView) findViewById(R.id.line_net_server);
        this.mLineTVRouteTipImageView = (ImageView) findViewById(R.id.line_tv_route_tip);
        this.mLineRouteNetTipImageView = (ImageView) findViewById(R.id.line_route_net_tip);
        this.mLineNetServerTipImageView = (ImageView) findViewById(R.id.line_net_server_tip);
        this.mCloseButton = (Button) findViewById(R.id.close_button);
        this.mRightButton = (Button) findViewById(R.id.right_button);
        this.mBtnLayout = (LinearLayout) findViewById(R.id.button_layout);
        this.mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is passed to the event collector before the activity acts on it.
                EventCollector.getInstance().onViewClicked(v);
                NetworkSniffActivity.this.finish();
            }
        });
        this.mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // After a full success the flag is false and the button is GONE, so a stray click
                // does nothing.
                if (NetworkSniffActivity.this.mRightBtnRetry) {
                    NetworkSniffActivity.this.startNetworkDetect();
                }
            }
        });
    }

    /**
     * Switches between the idle icon and the two spinner icons. INVISIBLE is used rather than
     * GONE, so the layout keeps its size while they swap.
     */
    private void updateLoadingState(boolean doingTest) {
        if (doingTest) {
            this.mIdleIconImageView.setVisibility(View.INVISIBLE);
            this.mSpinnerImageView.setVisibility(View.VISIBLE);
            this.mSpinnerAltImageView.setVisibility(View.VISIBLE);
            return;
        }
        this.mIdleIconImageView.setVisibility(View.VISIBLE);
        this.mSpinnerImageView.setVisibility(View.INVISIBLE);
        this.mSpinnerAltImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * super.finish() runs first, and then the activity clears itself as the controller's listener
     * and logger and stops it. Without this the singleton would keep a reference to this finished
     * activity.
     */
    @Override
    public void finish() {
        super.finish();
        NetworkSnifferController.getInstance().setListener(null);
        NetworkSnifferController.getInstance().setLogger(null);
        NetworkSnifferController.getInstance().stop();
    }

    @Override
    public void onBegin(final int beginResult) {
        TVCommonLog.isDebug();
        // Callbacks can arrive off the UI thread, so all view changes are posted through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (beginResult == 0) {
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.INVISIBLE);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_checking_route);
                } else if (beginResult == 1) {
                    NetworkSniffActivity networkSniffActivity = NetworkSniffActivity.this;
                    networkSniffActivity.updateLineState(networkSniffActivity.mLineTVRouteImageView, networkSniffActivity.mLineTVRouteTipImageView, 3);
                    // updateLineState(…, 3) has just made the tip icon visible with the failure
                    // image. Here it is hidden again, so only the failed line drawable stays on
                    // screen.
                    NetworkSniffActivity.this.mLineTVRouteTipImageView.setVisibility(View.INVISIBLE);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity2 = NetworkSniffActivity.this;
                    // updateButtonReport also makes the right button VISIBLE, which undoes a GONE
                    // left by an earlier successful run.
                    networkSniffActivity2.updateButtonReport(networkSniffActivity2.mRightButton, networkSniffActivity2.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_begin_failed);
                } else {
                    NetworkSniffActivity networkSniffActivity3 = NetworkSniffActivity.this;
                    networkSniffActivity3.updateLineState(networkSniffActivity3.mLineTVRouteImageView, networkSniffActivity3.mLineTVRouteTipImageView, 3);
                    NetworkSniffActivity.this.mLineTVRouteTipImageView.setVisibility(View.INVISIBLE);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity4 = NetworkSniffActivity.this;
                    networkSniffActivity4.updateButtonReport(networkSniffActivity4.mRightButton, networkSniffActivity4.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_error);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView looks up views. The Handler is created before
        // startNetworkDetect registers this activity as listener, so the handler exists before any
        // callback can reach an update*State(true) call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_sniff);
        initView();
        this.mHandler = new Handler();
        startNetworkDetect();
        // The optional "entrance" extra is copied into the report properties. When it is absent
        // the properties carry no entrance.
        Properties properties = new NullableProperties();
        if (getIntent() != null && getIntent().hasExtra("entrance")) {
            properties.put("entrance", getIntent().getStringExtra("entrance"));
        }
        UniformStatData report = StatUtil.getInitedStatData();
        // Records the "show" event for this page, once per onCreate, right after detection has
        // been started.
        report.setElementData(UniformStatConstants.Page.PAGE_NETWORK_DIAGNOSIS_ACTIVIEY.pageName, null, null, null, null, null, "HomePage_NetworkDiagnosisPage_loadfinished");
        StatUtil.setUniformStatData(report, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(report);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFinished(final ProbeResult result) {
        TVCommonLog.isDebug();
        if (result != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    // Status 1 is treated as full success: the right button is removed and retry
                    // is disabled. Every other status shows the retry button.
                    if (result.status == 1) {
                        NetworkSniffActivity.this.mRightButton.setVisibility(View.GONE);
                        NetworkSniffActivity.this.mRightBtnRetry = false;
                        return;
                    }
                    NetworkSniffActivity networkSniffActivity = NetworkSniffActivity.this;
                    networkSniffActivity.updateButtonReport(networkSniffActivity.mRightButton, networkSniffActivity.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                }
            });
            // wifiFlag is "1" only when the player-info title equals "wifi" exactly, with case
            // counting. Anything else, including a different case, gives "0".
            String wifiFlag = "0";
            if ("wifi".equals(result.getPlayerInfo().getTitle())) {
                wifiFlag = "1";
            }
            // The preferred IP pair and the meta value may be null; in that case empty strings are
            // reported in their place.
            KeyValuePair preferredIP = result.getPreferredIpInfo();
            NamedValue meta = result.getMeta();
            String preferredIpKey = "";
            String preferredIpValue = "";
            if (preferredIP != null) {
                preferredIpKey = preferredIP.getKey();
                preferredIpValue = preferredIP.getValue();
            }
            String metaValue = "";
            if (meta != null) {
                metaValue = meta.getValue();
            }
            // Numeric fields become strings by concatenation with "", so an index of 3 is sent as
            // "3". Every other field is passed in the order StatUtil.reportNetworkDetect expects.
            StatUtil.reportNetworkDetect(this, result.getPlayerInfo().getTitle(), wifiFlag, result.getPlayerInfo().getCover(), result.getPlayerInfo().getNote(), result.getPlayerInfo().getName(), result.getPlayerInfo().getCategory(), result.getPlayerInfo().getPageId(), result.getPlayerInfo().getIndex() + "", result.getPlayerInfo().getCount() + "", preferredIpKey, preferredIpValue, metaValue, result.status + "", result.describeOptions(), result.getRatio() + "", result.getScore() + "", "");
            Properties properties = new NullableProperties();
            if (getIntent() != null && getIntent().hasExtra("entrance")) {
                properties.put("entrance", getIntent().getStringExtra("entrance"));
            }
            // Turns the status into the "result" label: 3 is "route", 2 is "internet", 1 is
            // "server" and 7 is "exception". Every other status stays "wlan". For example, status
            // 2 gives "internet", and status 0 or 5 gives "wlan".
            String result2 = "wlan";
            int i = result.status;
            if (i == 3) {
                result2 = "route";
            } else if (i == 2) {
                result2 = "internet";
            } else if (i == 1) {
                result2 = "server";
            } else if (i == 7) {
                result2 = "exception";
            }
            properties.put("result", result2);
            UniformStatData report = StatUtil.getInitedStatData();
            report.setElementData(UniformStatConstants.Page.PAGE_NETWORK_DIAGNOSIS_ACTIVIEY.pageName, null, null, null, null, null, "HomePage_NetworkDiagnosisPage_finished");
            // Sends the "end" event with the result label and the entrance property, if any.
            StatUtil.setUniformStatData(report, properties, PathRecorder.getInstance().getRecentPathsJson(), "end", "");
            StatUtil.reportUAStream(report);
            // Posted after the first runnable from the same thread, so it runs after it, whether
            // runOnUiThread runs it at once or queues it. It therefore reads the button text the
            // first runnable may have just set.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkSniffActivity.this.bindButtonReport(NetworkSniffActivity.this.mCloseButton, NetworkSniffActivity.this.mCloseButton.getText() + "");
                    NetworkSniffActivity.this.bindButtonReport(NetworkSniffActivity.this.mRightButton, NetworkSniffActivity.this.mRightButton.getText() + "");
                }
            });
        }
    }

    @Override
    public void onPingGatewayFinished(final int result) {
        TVCommonLog.isDebug();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    NetworkSniffActivity.this.updateRouteState(true);
                    NetworkSniffActivity networkSniffActivity = NetworkSniffActivity.this;
                    // A line is marked passed before the next line starts its checking animation,
                    // so exactly one line animates as checking at a time.
                    networkSniffActivity.updateLineState(networkSniffActivity.mLineTVRouteImageView, networkSniffActivity.mLineTVRouteTipImageView, 2);
                    NetworkSniffActivity networkSniffActivity2 = NetworkSniffActivity.this;
                    networkSniffActivity2.updateLineState(networkSniffActivity2.mLineRouteNetImageView, networkSniffActivity2.mLineRouteNetTipImageView, 1);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_checking_internet);
                } else if (result == 1) {
                    NetworkSniffActivity networkSniffActivity3 = NetworkSniffActivity.this;
                    networkSniffActivity3.updateLineState(networkSniffActivity3.mLineTVRouteImageView, networkSniffActivity3.mLineTVRouteTipImageView, 3);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_route_failed);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity4 = NetworkSniffActivity.this;
                    networkSniffActivity4.updateButtonReport(networkSniffActivity4.mRightButton, networkSniffActivity4.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                } else {
                    NetworkSniffActivity networkSniffActivity5 = NetworkSniffActivity.this;
                    networkSniffActivity5.updateLineState(networkSniffActivity5.mLineTVRouteImageView, networkSniffActivity5.mLineTVRouteTipImageView, 3);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_error);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity6 = NetworkSniffActivity.this;
                    networkSniffActivity6.updateButtonReport(networkSniffActivity6.mRightButton, networkSniffActivity6.getString(R.string.retry));
                }
            }
        });
    }

    @Override
    public void onPingInternetFinished(final int result, final HashMap<String, Boolean> map) {
        TVCommonLog.isDebug();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    NetworkSniffActivity.this.updateInternetState(true);
                    NetworkSniffActivity networkSniffActivity = NetworkSniffActivity.this;
                    networkSniffActivity.updateLineState(networkSniffActivity.mLineRouteNetImageView, networkSniffActivity.mLineRouteNetTipImageView, 2);
                    NetworkSniffActivity networkSniffActivity2 = NetworkSniffActivity.this;
                    networkSniffActivity2.updateLineState(networkSniffActivity2.mLineNetServerImageView, networkSniffActivity2.mLineNetServerTipImageView, 1);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_checking_server);
                } else if (result == 1) {
                    NetworkSniffActivity networkSniffActivity3 = NetworkSniffActivity.this;
                    networkSniffActivity3.updateLineState(networkSniffActivity3.mLineRouteNetImageView, networkSniffActivity3.mLineRouteNetTipImageView, 3);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_internet_failed);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity4 = NetworkSniffActivity.this;
                    networkSniffActivity4.updateButtonReport(networkSniffActivity4.mRightButton, networkSniffActivity4.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                } else {
                    NetworkSniffActivity networkSniffActivity5 = NetworkSniffActivity.this;
                    networkSniffActivity5.updateLineState(networkSniffActivity5.mLineRouteNetImageView, networkSniffActivity5.mLineRouteNetTipImageView, 3);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_error);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity6 = NetworkSniffActivity.this;
                    networkSniffActivity6.updateButtonReport(networkSniffActivity6.mRightButton, networkSniffActivity6.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                }
            }
        });
    }

    @Override
    public void onPingLocalFinished(final int result) {
        TVCommonLog.isDebug();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    return;
                }
                if (result == 1) {
                    NetworkSniffActivity networkSniffActivity = NetworkSniffActivity.this;
                    networkSniffActivity.updateLineState(networkSniffActivity.mLineTVRouteImageView, networkSniffActivity.mLineTVRouteTipImageView, 3);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_route_failed);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity2 = NetworkSniffActivity.this;
                    networkSniffActivity2.updateButtonReport(networkSniffActivity2.mRightButton, networkSniffActivity2.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                    return;
                }
                NetworkSniffActivity networkSniffActivity3 = NetworkSniffActivity.this;
                networkSniffActivity3.updateLineState(networkSniffActivity3.mLineTVRouteImageView, networkSniffActivity3.mLineTVRouteTipImageView, 3);
                NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_error);
                NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                NetworkSniffActivity networkSniffActivity4 = NetworkSniffActivity.this;
                networkSniffActivity4.updateButtonReport(networkSniffActivity4.mRightButton, networkSniffActivity4.getString(R.string.retry));
                NetworkSniffActivity.this.mRightBtnRetry = true;
            }
        });
    }

    @Override
    public void onPingServerFinished(final int result, final HashMap<String, Boolean> map) {
        TVCommonLog.isDebug();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    NetworkSniffActivity.this.updateServerState(true);
                    NetworkSniffActivity networkSniffActivity = NetworkSniffActivity.this;
                    networkSniffActivity.updateLineState(networkSniffActivity.mLineNetServerImageView, networkSniffActivity.mLineNetServerTipImageView, 2);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_success);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity.this.mRightButton.setVisibility(View.GONE);
                    NetworkSniffActivity.this.mRightBtnRetry = false;
                } else if (result == 1) {
                    NetworkSniffActivity networkSniffActivity2 = NetworkSniffActivity.this;
                    networkSniffActivity2.updateLineState(networkSniffActivity2.mLineNetServerImageView, networkSniffActivity2.mLineNetServerTipImageView, 3);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_server_failed);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity3 = NetworkSniffActivity.this;
                    networkSniffActivity3.updateButtonReport(networkSniffActivity3.mRightButton, networkSniffActivity3.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                } else {
                    NetworkSniffActivity networkSniffActivity4 = NetworkSniffActivity.this;
                    networkSniffActivity4.updateLineState(networkSniffActivity4.mLineNetServerImageView, networkSniffActivity4.mLineNetServerTipImageView, 3);
                    NetworkSniffActivity.this.mTipTextView.setText(R.string.sniff_tip_error);
                    NetworkSniffActivity.this.mBtnLayout.setVisibility(View.VISIBLE);
                    NetworkSniffActivity networkSniffActivity5 = NetworkSniffActivity.this;
                    networkSniffActivity5.updateButtonReport(networkSniffActivity5.mRightButton, networkSniffActivity5.getString(R.string.retry));
                    NetworkSniffActivity.this.mRightBtnRetry = true;
                }
            }
        });
    }

    @Override
    public void onProcess(int currentProgress) {
        TVCommonLog.isDebug();
    }

    /**
     * Used for the first run from onCreate and for each retry from the right button. It first
     * configures the controller with URL, listener, logger and targets, then calls init, and then
     * resets the screen to its starting look.
     */
    public void startNetworkDetect() {
        TVCommonLog.i("NetworkSniffActivity", "startNetworkDetect");
        String diagnoseUrl = getCheckTimeUrl(DeviceHelper.getLicenseTag());
        // An unknown license tag passes "" here unchanged.
        CheckTimeUrl.setOverrideUrl(diagnoseUrl);
        NetworkSnifferController.getInstance().setListener(this);
        // Only onValueCleared messages are logged at info level under the "NetworkSniff" tag;
        // onValueSet messages are not logged.
        NetworkSnifferController.getInstance().setLogger(new Callback2() {
            @Override
            public void onValueSet(String message) {
                TVCommonLog.isDebug();
            }

            @Override
            public void onValueCleared(String message) {
                TVCommonLog.i("NetworkSniff", message);
            }
        });
        // Target list: two fixed public host names go in names, the app's video domain from
        // GlobalCompileConfig goes in values, the title is empty and tags is null.
        ItemGroup2 targets = new ItemGroup2();
        targets.names = new ArrayList();
        targets.names.add("www.baidu.com");
        targets.names.add("www.qq.com");
        targets.values = new ArrayList();
        targets.values.add(GlobalCompileConfig.getVideoDomain());
        targets.title = "";
        targets.tags = null;
        NetworkSnifferController.getInstance().setTargets(targets);
        // The application context is passed rather than the activity, and the controller is
        // configured fully before this call.
        NetworkSnifferController.getInstance().init(getApplicationContext());
        // Reset: spinners on, all three nodes back to their unreached look, the first line
        // checking, the other two hidden, buttons hidden and the route-check tip shown.
        updateLoadingState(true);
        updateRouteState(false);
        updateInternetState(false);
        updateServerState(false);
        updateLineState(this.mLineTVRouteImageView, this.mLineTVRouteTipImageView, 1);
        updateLineState(this.mLineRouteNetImageView, this.mLineRouteNetTipImageView, 0);
        updateLineState(this.mLineNetServerImageView, this.mLineNetServerTipImageView, 0);
        this.mBtnLayout.setVisibility(View.INVISIBLE);
        this.mTipTextView.setText(R.string.sniff_tip_checking_route);
    }

    /**
     * Shows the button, then sets its label and the reported "btn_text" together, so the reported
     * text always matches what is on screen.
     */
    public void updateButtonReport(Button button, String text) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        DatongReportHelper.setElementParam(button, "btn_text", text);
    }

    /**
     * With true, the placeholder fades from opaque to transparent over 800 ms and the check mark
     * scales in over 500 ms. The node icon starts its own 500 ms scale-in 300 ms later, so the two
     * animations overlap by 200 ms. With false, the placeholder is shown and the check and icon
     * are hidden.
     */
    public void updateInternetState(boolean netAvailable) {
        if (netAvailable) {
            AlphaAnimation animFade = new AlphaAnimation(1.0f, 0.0f);
            animFade.setDuration(800);
            // setFillAfter keeps the end frame, so the faded placeholder stays transparent
            // although its visibility remains VISIBLE.
            animFade.setFillAfter(true);
            this.mInternetFadeImageView.startAnimation(animFade);
            this.mInternetCheckImageView.setVisibility(View.VISIBLE);
            // The scale runs from 0 to 1 on both axes. Pivot type 1 is Animation.RELATIVE_TO_SELF,
            // and 0.5 puts the pivot at the view's center, so the check mark grows outward from
            // its middle.
            ScaleAnimation animCheck = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            animCheck.setDuration(500);
            animCheck.setFillAfter(true);
            this.mInternetCheckImageView.startAnimation(animCheck);
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkSniffActivity.this.mInternetIconImageView.setVisibility(View.VISIBLE);
                    ScaleAnimation animIcon = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                    animIcon.setDuration(500);
                    animIcon.setFillAfter(true);
                    NetworkSniffActivity.this.mInternetIconImageView.startAnimation(animIcon);
                }
            }, 300);
            return;
        }
        this.mInternetFadeImageView.setVisibility(View.VISIBLE);
        this.mInternetCheckImageView.setVisibility(View.INVISIBLE);
        this.mInternetIconImageView.setVisibility(View.INVISIBLE);
    }

    // state: 0 hidden, 1 checking, 2 passed, 3 failed
    public void updateLineState(NetworkSniffLineView lineView, ImageView tipView, int state) {
        // If either view is null, no visibility or drawable changes are made, but the exposure
        // traversal at the end is still scheduled. A state outside 0–3 likewise changes nothing on
        // screen.
        if (lineView != null && tipView != null) {
            if (state == 0) {
                // Visibility flips only from the one expected opposite value, so a view that is
                // GONE stays GONE in every state.
                if (lineView.getVisibility() == View.VISIBLE) {
                    lineView.setVisibility(View.INVISIBLE);
                }
                if (tipView.getVisibility() == View.VISIBLE) {
                    tipView.setVisibility(View.INVISIBLE);
                }
            } else if (state == 1) {
                if (lineView.getVisibility() == View.INVISIBLE) {
                    lineView.setVisibility(View.VISIBLE);
                }
                // The line is given its drawable together with the same state code; the tip icon
                // is hidden while the line is checking.
                lineView.startSniff(R.drawable.sniff_line_checking, 1);
                if (tipView.getVisibility() == View.VISIBLE) {
                    tipView.setVisibility(View.INVISIBLE);
                }
            } else if (state == 2) {
                if (lineView.getVisibility() == View.INVISIBLE) {
                    lineView.setVisibility(View.VISIBLE);
                }
                lineView.startSniff(R.drawable.sniff_line_success, 2);
                if (tipView.getVisibility() == View.INVISIBLE) {
                    tipView.setVisibility(View.VISIBLE);
                }
                // The success image is set every time after the visibility check, so a tip that
                // last showed the failure image is overwritten.
                tipView.setImageResource(R.drawable.sniff_tip_success_icon);
            } else if (state == 3) {
                if (lineView.getVisibility() == View.INVISIBLE) {
                    lineView.setVisibility(View.VISIBLE);
                }
                lineView.startSniff(R.drawable.sniff_line_failed, 3);
                if (tipView.getVisibility() == View.INVISIBLE) {
                    tipView.setVisibility(View.VISIBLE);
                }
                tipView.setImageResource(R.drawable.sniff_tip_failed_icon);
            }
        }
        // Runs on every call, so each change to a line schedules an exposure pass 500 ms later for
        // views that have just been shown or hidden.
        DatongReportHelper.traverseExposureDelayed(500L);
    }

    /**
     * The same three-step animation as updateInternetState (800 ms fade, 500 ms check, icon after
     * 300 ms), applied to the route views. The gateway callback triggers it with true, and
     * startNetworkDetect resets it with false.
     */
    public void updateRouteState(boolean netAvailable) {
        if (netAvailable) {
            AlphaAnimation animFade = new AlphaAnimation(1.0f, 0.0f);
            animFade.setDuration(800);
            animFade.setFillAfter(true);
            this.mRouteFadeImageView.startAnimation(animFade);
            this.mRouteCheckImageView.setVisibility(View.VISIBLE);
            ScaleAnimation animCheck = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            animCheck.setDuration(500);
            animCheck.setFillAfter(true);
            this.mRouteCheckImageView.startAnimation(animCheck);
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkSniffActivity.this.mRouteIconImageView.setVisibility(View.VISIBLE);
                    ScaleAnimation animIcon = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                    animIcon.setDuration(500);
                    animIcon.setFillAfter(true);
                    NetworkSniffActivity.this.mRouteIconImageView.startAnimation(animIcon);
                }
            }, 300);
            return;
        }
        this.mRouteFadeImageView.setVisibility(View.VISIBLE);
        this.mRouteCheckImageView.setVisibility(View.INVISIBLE);
        this.mRouteIconImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * The same animation for the server views; only onPingServerFinished passes true, as the last
     * stage of a successful run.
     */
    public void updateServerState(boolean netAvailable) {
        if (netAvailable) {
            AlphaAnimation animFade = new AlphaAnimation(1.0f, 0.0f);
            animFade.setDuration(800);
            animFade.setFillAfter(true);
            this.mServerFadeImageView.startAnimation(animFade);
            this.mServerCheckImageView.setVisibility(View.VISIBLE);
            ScaleAnimation animCheck = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            animCheck.setDuration(500);
            animCheck.setFillAfter(true);
            this.mServerCheckImageView.startAnimation(animCheck);
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkSniffActivity.this.mServerIconImageView.setVisibility(View.VISIBLE);
                    ScaleAnimation animIcon = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                    animIcon.setDuration(500);
                    animIcon.setFillAfter(true);
                    NetworkSniffActivity.this.mServerIconImageView.startAnimation(animIcon);
                }
            }, 300);
            return;
        }
        this.mServerFadeImageView.setVisibility(View.VISIBLE);
        this.mServerCheckImageView.setVisibility(View.INVISIBLE);
        this.mServerIconImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
