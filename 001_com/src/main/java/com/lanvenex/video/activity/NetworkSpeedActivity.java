/*
 * Runs a network speed test and shows it on a dial. onCreate builds the views, reports a page-show
 * stat and starts a SpeedTester, which calls back through the SpeedListener methods.
 * onProgressUpdate moves the dial at most once per throttleDelay window. onSpeedResult turns the
 * final rate into a suggested resolution label and shows the buttons, and sendErrorMsg posts its
 * UI work to the main looper. The speedTestFailed flag decides whether the right button runs the
 * test again or opens NetworkSniffActivity.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.speedtest.SpeedTester;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.NetworkSpeedView;

import java.util.Properties;

/**
 * Activity for TV network speed test
 */
public class NetworkSpeedActivity extends BaseActivity implements SpeedTester.SpeedListener {

    private NetworkSpeedView speedView;
    private TextView speedValueView;
    private TextView tipView;
    private TextView colorTipView;
    private ProgressBar progressBar;
    private LinearLayout btnLayout;
    private Button leftButton;
    private Button rightButton;

    /**
     * Created on the first startSpeedTest call and reused by every retry; onDestroy stops it.
     */
    private SpeedTester speedTester = null;
    /**
     * Set by an error of type 0 or by a result with speed <= 0. While it is true, the right button
     * opens NetworkSniffActivity instead of testing again.
     */
    private boolean speedTestFailed = false;

    /**
     * Created before startSpeedTest so that progress callbacks can arm the throttle;
     * onProgressUpdate does nothing while this is null.
     */
    private Handler handler = null;

    // 网速区间点集
    private double[] speedLevels = {0.5, 4, 20, 100};

    /**
     * True while a throttle window is open. A runnable posted on handler clears it after
     * throttleDelay milliseconds, and progress updates that arrive in between are dropped.
     */
    private boolean progressThrottled = false;
    private int throttleDelay = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置界面布局
        setContentView(R.layout.activity_network_speed);

        initView();

        handler = new Handler();

        startSpeedTest();

        // Passes the caller's "entrance" extra into the show stat when the intent carries one.
        Properties prop = new NullableProperties();
        if (getIntent() != null && getIntent().hasExtra("entrance")) {
            prop.put("entrance", getIntent().getStringExtra("entrance"));
        }
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // 页面
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_NETWORK_SPEED_ACTIVIEY.pageName,
                null, null, null, null, null,
                "HomePage_NetworkSpeedPage_loadfinished");
        StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(),
                "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        TVUtils.setBackground(this, findViewById(R.id.bg_layout));

        speedView = (NetworkSpeedView)findViewById(R.id.network_speed);
        speedValueView = (TextView) findViewById(R.id.network_speed_value);
        colorTipView = (TextView) findViewById(R.id.network_speed_tip_color);
        tipView = (TextView) findViewById(R.id.network_speed_tip);
        progressBar = (ProgressBar) findViewById(R.id.network_speed_progressbar);
        btnLayout = (LinearLayout) findViewById(R.id.network_speed_btn_layout);
        leftButton = (Button) findViewById(R.id.network_speed_btn_left);
        rightButton = (Button) findViewById(R.id.network_speed_btn_right);

        // Scales 354 design pixels to the screen and uses the same value for width and height, so
        // the dial is square; the 90-design-pixel value is passed as its vertical offset.
        int speedViewWidth = AutoDesignUtils.designpx2px(354.0F);
        int speedViewHeight = speedViewWidth;
        int speedViewOffsetY = AutoDesignUtils.designpx2px(90.0F);
        speedView.initDial(speedViewWidth, speedViewHeight, speedViewOffsetY, R.color.ui_color_white_50);
        setLegendBackground();

        // Stays hidden until a successful result puts the resolution label in it.
        colorTipView.setVisibility(View.GONE);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // After a failure the right button is relabelled and opens the network diagnosis
                // screen; otherwise it runs the test again.
                if (speedTestFailed) {
                    startActivity(new Intent(NetworkSpeedActivity.this, NetworkSniffActivity.class));
                } else {
                    startSpeedTest();
                }
            }
        });

        // Records each button's label as it reads when initView runs.
        bindButtonReport(leftButton, leftButton.getText() + "");
        bindButtonReport(rightButton, rightButton.getText() + "");

    }

    private void setLegendBackground() {
        Bitmap legendBitmap = null;
        try {
            // If decoding runs out of memory, the error is logged and the dial is left without the
            // legend background.
            legendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.network_speed_legend);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("NetworkSpeedActivity", "initView OutOfMemoryError " + e.toString());
        }
        if (legendBitmap != null) {
            // View.setBackground only exists from API 16, so older devices use the deprecated
            // setter.
            if (Build.VERSION.SDK_INT < 16) {
                speedView.setBackgroundDrawable(new BitmapDrawable(getResources(), legendBitmap));
            } else {
                speedView.setBackground(new BitmapDrawable(getResources(), legendBitmap));
            }
        }
    }

    private void bindButtonReport(View button, String btnText) {
        ReportParams params = new ReportParams("open_btn", "open_btn");
        params.moduleId = "more_setting_detail";

        ReportHelper.setElementParams(button, "open_btn", ReportHelper.buildParams(params, null, false));

        ReportHelper.setElementParam((Object) button, "btn_text", (Object) btnText);
    }

    /**
     * 开始网速测试，初始化数据和界面，然后开始测速
     */
    private void startSpeedTest() {
        // Resets the value text and pointer before anything else, so a retry or an offline state
        // starts the dial from zero.
        if (speedValueView != null) {
            speedValueView.setText("0.0");
        }
        if (speedView != null) {
            speedView.setPointerAngle(0.0f, false);
        }
        // When offline, the tip is set and the buttons are shown, and the tester is never started.
        if (!this.isNetworkAvailable()) {
            if (tipView != null) {
                tipView.setText("检测到您的网络连接断开，请确认网络连接");
            }
            if (colorTipView != null) {
                colorTipView.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (btnLayout != null) {
                btnLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (tipView != null) {
            tipView.setText("测速中...");
        }
        if (colorTipView != null) {
            colorTipView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
        if (btnLayout != null) {
            btnLayout.setVisibility(View.INVISIBLE);
        }

        if (speedTester == null) {
            speedTester = new SpeedTester(this);
        }
        speedTester.start(this);
    }

    @Override
    protected void onDestroy() {
        if (speedTester != null) {
            speedTester.stop();
        }
        super.onDestroy();
    }

    /**
     * 在其它线程接收到错误消息时的处理
     */
    @Override
    public void sendErrorMsg(final String message, int type) {
        // Listener calls come from other threads, so each case posts to the main looper. Only type
        // 0 changes the UI, types 1 and 3 are only logged, and every other type is ignored.
        switch(type) {
            case 0:
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the failure so the right button, now labelled for network
                        // checking, leads to NetworkSniffActivity.
                        speedTestFailed = true;
                        TVCommonLog.e("NetworkSpeedActivity", message);
                        String errMsg = "错误：" + message;
                        tipView.setText(errMsg);
                        colorTipView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);
                        btnLayout.setVisibility(View.VISIBLE);

                        speedView.resetPointer();
                        rightButton.setText("检测网络");
                    }
                });
                break;

            case 1:
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TVCommonLog.e("NetworkSpeedActivity", message + ",type=1");
                    }
                });
                break;

            case 3:
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TVCommonLog.e("NetworkSpeedActivity", message + ",type=3");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 在其它线程接收到最终多少秒内多少读取字节的结果时的处理
     */
    @Override
    public void onSpeedResult(double speed, double sec, double volume) {
        // KB => MB
        double speedMB = speed / 1024;
        String speedString = "";

        // Speed arrives in the listener's unit and is divided by 1024 for display. A success needs
        // at least 500 of the raw unit. Example: 5120 gives 5.0, which is at least 4.0 and below
        // 9.0, so the 1080P label is chosen.
        if (speed >= 500.0) {
            this.updateSpeed(speedMB, false);

            //测速成功，推荐清晰度，最高4K
            if (speedMB >= 9.0) {
                speedString = "极清4K";
            } else if (speedMB >= 4.0) {
                speedString = "蓝光1080P";
            } else if (speedMB >= 3.0) {
                speedString = "超清720P";
            } else if (speedMB >= 1.5) {
                speedString = "高清480P";
            } else {
                speedString = "标清270P";
            }

            tipView.setText("测速完成，建议清晰度：");
            colorTipView.setText(speedString);
            colorTipView.setVisibility(View.VISIBLE);

            //测速成功，按钮2显示为“重试”
            rightButton.setText("重试");
        } else if (speed > 0) {
            // A speed between 0 and 500 leaves speedTestFailed unchanged, so the right button
            // still reruns the test.
            tipView.setText("网速太慢，请重新测速或检查路由器");
            colorTipView.setVisibility(View.GONE);
            speedView.resetPointer();
        } else {
            //speed <= 0，测速失败，可能没网
            tipView.setText("测速失败，请检测网络");
            colorTipView.setVisibility(View.GONE);
            speedView.resetPointer();
            //按钮2显示为“检测网络”
            rightButton.setText("检测网络");
            speedTestFailed = true;
        }
        // Every outcome ends the progress display and brings back the buttons.
        progressBar.setVisibility(View.INVISIBLE);
        btnLayout.setVisibility(View.VISIBLE);

        // 汇报统计
        Properties prop = new NullableProperties();
        if (getIntent() != null && getIntent().hasExtra("entrance")) {
            prop.put("entrance", getIntent().getStringExtra("entrance"));
        }
        // Reports the converted speed with one decimal place.
        prop.put("speed", String.format("%.1f", speedMB));
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // 页面
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_NETWORK_SPEED_ACTIVIEY.pageName,
                null, null, null, null, null,
                "HomePage_NetworkSpeedPage_finished");
        StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(),
                "end", "");
        StatUtil.reportUAStream(uniformStatData);

        ReportHelper.traverseExposure();
    }

    /**
     * 在其它线程接收到进度更新时的处理
     */
    @Override
    public void onProgressUpdate(final int progress, final double speed) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("NetworkSpeedActivity", "onProgressUpdate.progress=" + progress + ",speed=" + speed);
        }
        // Drops this update while a throttle window is open. The dial still catches up on the next
        // update that arrives after the window closes.
        if (progressThrottled || handler == null) {
            return;
        }

        progressThrottled = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressThrottled = false;
            }
        }, throttleDelay);

        // Progress speed uses the same raw unit as the final result, so it is converted the same
        // way before it is plotted.
        this.updateSpeed(speed / 1024, true);

        // The bar is only touched while it is visible and the progress lies in 0..100, so late
        // callbacks after a result do not move a hidden bar.
        if (progressBar != null
                && progressBar.getVisibility() == View.VISIBLE
                && progress >= 0 && progress <= 100) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 更新测速仪表盘上的速度
     */
    private void updateSpeed(final double speed, final boolean animated) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("NetworkSpeedActivity", "updateSpeed.speed=" + speed);
        }
        // Negative speeds are ignored and leave the dial as it is.
        if (speed < 0) {
            return;
        }

        double angle = 0;
        int z = 0;
        double speed2 = speed;

        // Clamps to 999 so the text never needs more than three integer digits.
        if (speed2 > 999) {
            speed2 = 999;
        }

        // 计算第几个 speedLevels 区间点落在区间内
        int n = speedLevels.length;
        // Finds the first boundary at or above the speed and interpolates inside that arc.
        // Example: a speed of 10 hits index 2 (20), x = (10-4)/(20-4) = 0.375, and the angle is
        // (2+0.375)*180/4 = 106.875. A speed of 0.25 gives x = 0.5 and an angle of 22.5.
        for (z = 0; z < n; z++) {
            if (speedLevels[z] >= speed2) {
                double x = 0;
                if (z == 0) {
                    x = speed2 / speedLevels[z];
                } else {
                    x = (speed2 - speedLevels[z-1]) / (speedLevels[z] - speedLevels[z-1]);
                }
                angle = (z + x) * 180.0 / n;
                break;
            }
        }

        // Speeds above the last boundary leave the loop without a match, and the pointer goes
        // slightly past the 180-degree end of the scale.
        if (z >= n) {
            angle = 190.0;
        }

        final float angle2 = (float)angle;

        final double speed3 = speed2;
        // Callers may be on a listener thread, so the view updates are moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speedView.setPointerAngle(angle2, animated);

                String speedString = String.format("%.1f", speed3);
                // Above 100 the value is rounded half up to a whole number: 123.6 becomes "124"
                // and 100.4 stays "100.4".
                if (speed3 > 100.0) {
                    //大于100时，不显示小数位
                    speedString = (int) Math.floor(speed3 + 0.5) + "";
                }

                speedValueView.setText(speedString);
            }
        });
    }

    @Override
    protected String getDTReportPageId() {
        // DT页面ID
        return "page_speed_test";
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    protected String getPathName() {
        return "NetworkSpeedActivity";
    }

}
