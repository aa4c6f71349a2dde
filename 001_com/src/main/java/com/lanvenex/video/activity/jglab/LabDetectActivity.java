/*
 * Shows a TV capability check page for playback speed, 8K (UHD), HDR, Dolby and IMAX. In onCreate
 * each capability becomes a tri-state flag (1, 0, -1), which is mapped to a string resource and
 * shown in a horizontal RecyclerView. A persisted boolean decides whether the page opens straight
 * in the result state or first shows a detect button. Pressing that button shows a detecting
 * layout for a fixed delay, after which the main-thread handler shows the results, stores the flag
 * and refreshes the adapter. The result state can open a custom setting page, whose returned
 * extras are merged into this page's own result. Page show, button click and quit events are
 * reported with the entry source read from the launch intent.
 */
package com.lanvenex.video.activity.jglab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportPageInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.CapabilityItem;
import com.tencent.qqlivetv.tvplayer.playerparam.HdrCapabilityParam;
import com.tencent.qqlivetv.tvplayer.playerparam.PlayerCapabilityParam;
import player.params2.HdrCapabilityHelper;
import player.params2.HevcParamLogic;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LabDetectActivity extends TVActivity implements View.OnKeyListener {

    /**
     * Key of the persisted "already detected" boolean; in this class it is only written, as true,
     * in onDetectionFinished, so once a detection completes every later visit opens directly in
     * the result state.
     */
    public static final String IS_TV_CAPABILITY_HAS_DETECTED = "is_tv_capability_has_detected";
    private static final String TAG = "LabDetectActivity";
    private static final String MODULE = "PlayerSetSearch";

    private static final String REPORT_ID_PAGE_SHOW = "player_lab_searchpage_show";
    private static final String REPORT_ID_PAGE_CLICK = "player_lab_searchpage_click";
    private static final String REPORT_ID_PAGE_QUIT = "player_lab_searchpage_quit";
    private static final String REPORT_KEY_PAGE_FROM = "player_lab_from";
    private static final String REPORT_KEY_BTN_NAME = "btn_name";
    private static final String REPORT_VALUE_BTN_QUICK_SEARCH = "quick_search";
    private static final String REPORT_VALUE_BTN_SET = "set";
    private static final String REPORT_VALUE_BTN_RETURN = "return";
    private static final String REPORT_KEY_STAY_TIME = "stay_time";

    // 自定义设置页面的请求码
    private static final int REQUEST_CODE_CUSTOM_SETTING = 10400;

    // 检测按键
    private TVCompatButton detectButton;

    // 返回按键
    private TVCompatButton backButton;

    // 自定义设置按键
    private TVCompatButton customSettingButton;

    // 标题
    private TVCompatTextView titleView;

    // 检测布局
    private TVCompatLinearLayout detectingLayout;

    // 是否已检测过
    private boolean hasDetected;

    // 倍速是否支持
    private int speedSupportFlag;

    // HDR支持
    private int hdrSupportFlag;

    // 杜比支持
    private int dolbySupportFlag;

    // IMAX支持
    private int imaxSupportFlag;

    // 8K片源(UHD)支持
    private int uhdSupportFlag;

    // 能力列表适配器
    private LabSettingAdapter capabilityAdapter;

    // 进入页面的时间
    private long startTime;

    // 检测耗时
    private static final int DETECT_DURATION = 3000;

    // 延迟获取焦点的时间
    private static final int LAYOUT_REFRESH_DELAY_TIME = 500;

    /**
     * Filled once by initCapabilities in row order speed, 8K, HDR, Dolby, IMAX; the adapter is
     * given this same list, so the list must be filled before the adapter is built in onCreate.
     */
    private List<CapabilityItem> capabilityItems = new ArrayList<>();

    /**
     * Bound to the main looper so the delayed detection callback runs on the UI thread and may
     * touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as a single field instance so that removeCallbacks in onDestroy matches the exact
     * runnable posted by the detect button.
     */
    private final Runnable detectRunnable = this::onDetectionFinished;

    /**
     * Empty; all setup is done in onCreate.
     */
    protected void onInitialize() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_lab_detect);
        // Views must be looked up before initCapabilities, because it immediately calls
        // showResultState or showDetectButton, which use the button fields.
        initViews();
        initCapabilities();
        RecyclerView capabilityListView = findViewById(R.id.tv_lab_detect_capability_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        capabilityListView.setLayoutManager(layoutManager);
        capabilityAdapter = new LabSettingAdapter(capabilityItems);
        // hasDetected is only read inside initCapabilities, so this must come after that call or
        // the adapter would always see false.
        capabilityAdapter.setDetected(hasDetected);
        capabilityListView.setAdapter(capabilityAdapter);
        // Keeping the list unfocusable leaves D-pad focus on the three buttons.
        capabilityListView.setFocusable(false);
        // Entry time on the monotonic clock, used by reportPageQuit to compute the stay time.
        startTime = SystemClock.elapsedRealtime();
        reportPageShow();
    }

    /**
     * Computes the five flags, builds one CapabilityItem per flag, then picks the initial UI state
     * from the persisted detected flag.
     */
    private void initCapabilities() {
        speedSupportFlag = detectSpeedSupport();
        hdrSupportFlag = detectHdrSupport();
        dolbySupportFlag = detectDolbySupport();
        imaxSupportFlag = detectImaxSupport();
        uhdSupportFlag = detectUhdSupport();
        TVCommonLog.i(TAG, "mSpeedSupportFlag = " + speedSupportFlag
                + " mHdrSupportFlag = " + hdrSupportFlag
                + " mDolbySupportFlag = " + dolbySupportFlag
                + " mIMaxSupportFlag = " + imaxSupportFlag
                + " mUhdSupportFlag = " + uhdSupportFlag);

        // 倍速支持
        CapabilityItem speedItem = new CapabilityItem(R.string.tv_capability_speed, getCapabilityText(speedSupportFlag));
        capabilityItems.add(speedItem);

        // 8K(UHD)支持
        CapabilityItem uhdItem = new CapabilityItem(R.string.tv_capability_uhd, getCapabilityText(uhdSupportFlag));
        capabilityItems.add(uhdItem);

        // HDR支持
        CapabilityItem hdrItem = new CapabilityItem(R.string.tv_capability_hdr, getCapabilityText(hdrSupportFlag));
        capabilityItems.add(hdrItem);

        //杜比支持
        CapabilityItem dolbyItem = new CapabilityItem(R.string.tv_capability_dolby, getCapabilityText(dolbySupportFlag));
        capabilityItems.add(dolbyItem);

        // imax支持
        CapabilityItem imaxItem = new CapabilityItem(R.string.tv_capability_imax, getCapabilityText(imaxSupportFlag));
        capabilityItems.add(imaxItem);

        // Defaults to false, so a first visit always shows the detect button.
        hasDetected = MmkvUtils.getBool(IS_TV_CAPABILITY_HAS_DETECTED, false);
        // 已经检测过，直接显示结果
        if (hasDetected) {
            showResultState();
        } else {
            // 未检测过，显示检测按键，并且获取焦点
            showDetectButton();
            // Focus is posted 500 ms later on the main thread instead of requested right away.
            ThreadPoolUtils.postDelayRunnableOnMainThread(this::focusDetectButton, LAYOUT_REFRESH_DELAY_TIME);
        }
    }

    private void focusDetectButton() {
        detectButton.requestFocus();
    }

    // 1 支持，0 不支持，-1 无法确定
    private int detectSpeedSupport() {
        // Tri-state: supported but uncertain gives -1, supported and certain gives 1, unsupported
        // gives 0 whatever the uncertainty.
        if (PlaySpeedConfig.isSupported()) {
            if (PlaySpeedConfig.isSupportUncertain()) {
                return -1;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    private int detectUhdSupport() {
        // HEVC capability alone yields 1; the uncertainty check is reached only when it is false,
        // so -1 appears only for non-HEVC devices that report uncertain UHD support.
        if (HevcParamLogic.isHevcCapable()) {
            return 1;
        } else if (PlayerCapabilityParam.isUhdSupportUncertain()) {
            return -1;
        } else {
            return 0;
        }
    }

    private int detectHdrSupport() {
        // Only 1 or 0 is returned, so the HDR row can never show the unknown text.
        if (HdrCapabilityHelper.isHdrOrDolbyAvailable()) {
            return 1;
        } else {
            return 0;
        }
    }

    private int detectImaxSupport() {
        // Two-valued like the HDR check; IMAX is never reported as unknown.
        if (HdrCapabilityParam.isImaxSupported()) {
            return 1;
        } else {
            return 0;
        }
    }

    private int detectDolbySupport() {
        // Two-valued; Dolby is never reported as unknown.
        if (HdrCapabilityParam.isDolbySupported()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Maps a flag to its label resource: 1 to supported, 0 to not supported, and any other value,
     * for example -1, to unknown.
     */
    private int getCapabilityText(int flag) {
        if (flag == 1) {
            return R.string.tv_capability_support;
        } else if (flag == 0) {
            return R.string.tv_capability_not_support;
        } else {
            return R.string.tv_capability_unknown;
        }
    }

    private void initViews() {
        detectButton = findViewById(R.id.tv_lab_detect_click_detection);
        backButton = findViewById(R.id.tv_lab_detect_back);
        customSettingButton = findViewById(R.id.tv_lab_detect_custom_setting);
        titleView = findViewById(R.id.tv_lab_detect_capability_title);
        detectingLayout = findViewById(R.id.tv_lab_detecting_layout);
        // Each listener first forwards the click to EventCollector, then changes the UI, then
        // sends the click report.
        detectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                hideDetectButton();
                showDetectingLayout();
                // The capability flags were already computed in onCreate; this delay only holds
                // the detecting layout on screen for DETECT_DURATION (3000 ms) before
                // onDetectionFinished shows them.
                handler.postDelayed(detectRunnable, DETECT_DURATION);
                reportButtonClick(REPORT_VALUE_BTN_QUICK_SEARCH);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // finish only schedules the close, so the click report below still runs.
                finish();
                reportButtonClick(REPORT_VALUE_BTN_RETURN);
            }
        });

        customSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                Intent intent = new Intent(LabDetectActivity.this, LabSettingActivity.class);
                // Passes on the entry source so the settings page reports the same origin as this
                // one.
                intent.putExtra(REPORT_KEY_PAGE_FROM, getPlayerLabFrom());
                FrameManager.getInstance().startTvActivityForResult(LabDetectActivity.this, intent, REQUEST_CODE_CUSTOM_SETTING);
                reportButtonClick(REPORT_VALUE_BTN_SET);
            }
        });

        // All three buttons share onKey, which bounces focus at the layout edges.
        detectButton.setOnKeyListener(this);
        backButton.setOnKeyListener(this);
        customSettingButton.setOnKeyListener(this);

        bindButtonReport(detectButton, getString(R.string.tv_lab_detect_click_detection));
        bindButtonReport(customSettingButton, getString(R.string.tv_lab_detect_custom_settings));
        bindButtonReport(backButton, getString(R.string.tv_lab_detect_back));
    }

    /**
     * Tags the view with element id "open_btn", a page info for more_setting_detail and the given
     * button text as "btn_text", for exposure and click reporting.
     */
    private void bindButtonReport(View v, String text) {
        ReportHelper.setElementIdAndParams(v, "open_btn",
                ReportHelper.createElementInfo(new ReportPageInfo("more_setting_detail", "more_setting_detail"), null, false));
        ReportHelper.setElementParam((Object) v, "btn_text", (Object) text);
    }

    private void showResultState() {
        // 隐藏检测按键
        hideDetectButton();
        // 显示返回按键
        showBackButton();

        showResultTitle();
        // The custom setting button is hidden only when all five flags are exactly 1; any 0 or -1
        // shows it.
        if (!(imaxSupportFlag == 1 && speedSupportFlag == 1 && hdrSupportFlag == 1 && dolbySupportFlag == 1
                && uhdSupportFlag == 1)) {
            // 展示自定义设置按键
            showCustomSettingButton();
        } else {
            hideCustomSettingButton();
        }
        // 延迟执行
        ThreadPoolUtils.postDelayRunnableOnMainThread(this::focusBackButton, LAYOUT_REFRESH_DELAY_TIME);
        // Exposure traversal uses the same 500 ms delay as the focus change, so it runs on the
        // buttons as they are shown in the result state.
        ReportHelper.traverseExposureDelayed(LAYOUT_REFRESH_DELAY_TIME);
    }

    private void focusBackButton() {
        backButton.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the custom setting request is handled; other request codes fall through to the
        // superclass only.
        if (requestCode == REQUEST_CODE_CUSTOM_SETTING) {
            // 结束后获取焦点
            Intent intent = getIntent();
            if (data != null && data.getExtras() != null) {
                // Returned extras are merged into this activity's own launch intent, so a returned
                // player_lab_from key would also change what getPlayerLabFrom reports later.
                getIntent().putExtras(data.getExtras());
            }
            // RESULT_OK is set whatever resultCode the settings page returned, with this
            // activity's launch intent as the data.
            setResult(RESULT_OK, intent);
            backButton.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending detection so onDetectionFinished cannot run after the views are torn
        // down.
        handler.removeCallbacks(detectRunnable);
        reportPageQuit();
        super.onDestroy();
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_polar_lab";
    }

    /**
     * Swaps the detecting layout for the result state, persists the detected flag, then tells the
     * adapter to rebind every row in detected mode.
     */
    private void onDetectionFinished() {
        // 检测完成后隐藏检测布局
        hideDetectingLayout();
        // 显示结果
        showResultState();
        // 设置已经检测状态
        MmkvUtils.setBoolean(IS_TV_CAPABILITY_HAS_DETECTED, true);
        capabilityAdapter.setDetected(true);
        // A full refresh is used because every row's look depends on the detected state, not a
        // single item.
        capabilityAdapter.notifyDataSetChanged();
    }

    /**
     * Like the other show and hide helpers below, this tolerates a null view and changes
     * visibility only when it actually differs.
     */
    private void showCustomSettingButton() {
        if (customSettingButton != null) {
            if (customSettingButton.getVisibility() != View.VISIBLE) {
                customSettingButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideCustomSettingButton() {
        if (customSettingButton != null) {
            if (customSettingButton.getVisibility() == View.VISIBLE) {
                // GONE rather than INVISIBLE, so the hidden button takes no layout space and focus
                // search skips it.
                customSettingButton.setVisibility(View.GONE);
            }
        }
    }

    private void showBackButton() {
        if (backButton != null) {
            if (backButton.getVisibility() != View.VISIBLE) {
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDetectButton() {
        if (detectButton != null) {
            if (detectButton.getVisibility() != View.VISIBLE) {
                detectButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideDetectButton() {
        if (detectButton != null) {
            if (detectButton.getVisibility() == View.VISIBLE) {
                detectButton.setVisibility(View.GONE);
            }
        }
    }

    private void hideDetectingLayout() {
        if (detectingLayout != null) {
            if (detectingLayout.getVisibility() == View.VISIBLE) {
                detectingLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showDetectingLayout() {
        if (detectingLayout != null) {
            if (detectingLayout.getVisibility() != View.VISIBLE) {
                detectingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showResultTitle() {
        // Replaces the initial title with the result title once results are shown.
        titleView.setText(getString(R.string.tv_lab_detect_capability_result_title));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down D-pad arrows with no modifiers are considered; every other event returns
        // false so default handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // -1 means no direction; the four View.FOCUS_* constants are all positive, so
            // direction > 0 means an arrow was matched.
            int direction = -1;
            BoundItemAnimator.Boundary focusBoundary = BoundItemAnimator.Boundary.LEFT;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_UP;
                        focusBoundary = BoundItemAnimator.Boundary.UP;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_DOWN;
                        focusBoundary = BoundItemAnimator.Boundary.DOWN;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_LEFT;
                        focusBoundary = BoundItemAnimator.Boundary.LEFT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_RIGHT;
                        focusBoundary = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
                default:
                    break;

            }
            if (direction > 0) {
                if (v == null) {
                    return false;
                }
                View nextFocus = v.focusSearch(direction);
                // If focus has nowhere to go in that direction, the view plays a bounce toward
                // that edge and the key is consumed. For example, LEFT on the leftmost button:
                // focusSearch finds nothing, so the LEFT boundary animation runs and true is
                // returned. Otherwise false lets the framework move focus.
                if (nextFocus == null || nextFocus == v) {
                    BoundItemAnimator.animate(v, focusBoundary, 1.3f, 0.5f);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same reporting pattern as the click and quit reports: a properties map holding the entry
     * source, uniform stat data tagged with the module and event id plus the recent path JSON,
     * then both the UA stream and a custom event.
     */
    private void reportPageShow() {
        Properties labProperties = new NullableProperties();
        labProperties.put(REPORT_KEY_PAGE_FROM, getPlayerLabFrom());
        UniformStatData labStatData = StatUtil.getInitedStatData();
        labStatData.setElementData(MODULE, "module_menu", "", "", null, null, REPORT_ID_PAGE_SHOW);
        StatUtil.setUniformStatData(labStatData, labProperties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(labStatData);
        StatUtil.reportCustomEvent(REPORT_ID_PAGE_SHOW, labProperties);
    }

    private void reportButtonClick(String btnName) {
        Properties properties = new NullableProperties();
        properties.put(REPORT_KEY_PAGE_FROM, getPlayerLabFrom());
        properties.put(REPORT_KEY_BTN_NAME, btnName);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(MODULE, "module_menu", "", "", null, null, REPORT_ID_PAGE_CLICK);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent(REPORT_ID_PAGE_CLICK, properties);
    }

    private void reportPageQuit() {
        Properties properties = new NullableProperties();
        properties.put(REPORT_KEY_PAGE_FROM, getPlayerLabFrom());
        // Integer division truncates to whole seconds, so a 2999 ms visit reports "2".
        long stayTimeSec = (SystemClock.elapsedRealtime() - startTime) / 1000L;
        properties.put(REPORT_KEY_STAY_TIME, String.valueOf(stayTimeSec));
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(MODULE, "module_menu", "", "", null, null, REPORT_ID_PAGE_QUIT);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent(REPORT_ID_PAGE_QUIT, properties);
    }

    /**
     * Source order: an explicit player_lab_from extra wins, even if empty; otherwise the
     * channel_id from the "extra_data" ActionValueMap; otherwise the empty string, including when
     * there are no extras at all.
     */
    private String getPlayerLabFrom() {
        String from = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(REPORT_KEY_PAGE_FROM)) {
                from = bundle.getString(REPORT_KEY_PAGE_FROM, "");
            } else {
                ActionValueMap actionValueMap = (ActionValueMap) bundle.getSerializable("extra_data");
                if (actionValueMap != null && actionValueMap.containsKey("channel_id")) {
                    String channelId = actionValueMap.getString("channel_id");
                    if (channelId != null) {
                        // Returned directly; a null channel id falls through to the empty default.
                        return channelId;
                    }
                }
            }
        }
        return from;
    }
}
