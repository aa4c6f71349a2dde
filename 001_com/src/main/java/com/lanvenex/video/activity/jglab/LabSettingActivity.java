/*
 * Hosts a TV lab settings screen where each experimental playback feature (speed, UHD, HDR10,
 * Dolby, IMAX) is a row that the left and right keys switch on or off. onCreate builds the rows,
 * then the list, then starts the stay timer and sends the page-show report. Each row keeps three
 * states: the stored one at open, the current one and the default; the lists of rows and
 * preference keys are shared by every method. A toggle is written to MMKV at once, restore writes
 * -1 so the default applies again, and finish returns whether anything differs from the state at
 * open.
 */
package com.lanvenex.video.activity.jglab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.datong.DTReportHelper;
import com.tencent.qqlivetv.datong.DTReportInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.playerparam.HdrCapabilityParam;
import com.tencent.qqlivetv.tvplayer.playerparam.PlayerCapabilityParam;
import player.params2.HevcParamLogic;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.widget.LabRiskTipsDialog;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Lab 页面
 */
public class LabSettingActivity extends TVActivity implements View.OnKeyListener {

    /**
     * Rows in display order; the adapter shows them between a header at position 0 and a footer at
     * the last position.
     */
    private final ArrayList<LabSettingItem> settingItems = new ArrayList<>();
    private VerticalGridView listView;
    private LabSettingAdapter adapter;

    /**
     * Maps a row key such as "uhd" to its MMKV preference key; it must be filled before any row is
     * built, because addConfigItem looks up keys here.
     */
    private final HashMap<String, String> mmkvKeys = new HashMap<>();


    /**
     * Elapsed-realtime stamp set in onCreate; reportQuit subtracts it to get the stay time.
     */
    private long openTimeMillis;


    protected void onInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows must exist before setupListView, because an empty list makes it finish the screen;
        // openTimeMillis and the show report still run after that early finish.
        setContentView(R.layout.activity_lab_setting);
        initViews();
        initSettingItems();
        setupListView();
        openTimeMillis = SystemClock.elapsedRealtime();
        reportPageShow();
    }


    @Override
    protected String getPathName() {
        return "LabSettingActivity";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_polar_lab_sec";
    }

    @Override
    protected String getExtras() {
        return null;
    }


    private void initViews() {
        listView = findViewById(R.id.cap_list_view);
    }

    private void initSettingItems() {
        // The speed row passes its preference key directly, but onItemKey and restoreDefaults
        // still look it up here through item.key "speed".
        mmkvKeys.put("speed", "lab_setting_speed");
        mmkvKeys.put("uhd", "lab_setting_uhd");
        mmkvKeys.put("hdr10", "lab_setting_hdr10");
        mmkvKeys.put("dolby", "lab_setting_dolby");
        mmkvKeys.put("imax", "lab_setting_imax");

        //检测倍速配置是否打开
        if (!PlaySpeedConfig.isEnabled()) {
            addSpeedItem(0);
        } else {
            if (PlaySpeedConfig.isLabOnly()) {
                addSpeedItem(-1);
            }
        }

        // Adds the UHD row only when the device is not HEVC capable; its default is on (1) when
        // the player parameter says UHD lab defaults open, otherwise off.
        if (!HevcParamLogic.isHevcCapable()) {
            if (PlayerCapabilityParam.isUhdLabDefaultOpen()) {
                addConfigItem("uhd", -1, 1);
            } else {
                addConfigItem("uhd", 0, 0);
            }
        }


        // HDR10, Dolby and IMAX rows are added only when the device lacks native support for them,
        // and each defaults to off.
        if (!HdrCapabilityParam.isSupportHdr10()) {
            addSettingItem("hdr10", 0);
        }


        if (!HdrCapabilityParam.isSupportDolby()) {
            addSettingItem("dolby", 0);
        }

        if (!HdrCapabilityParam.isSupportImax()) {
            addSettingItem("imax", 0);
        }
    }


    private void setupListView() {
        // With no rows, finish() returns a result with "lab_has_setting" false, because no row can
        // differ from its state at open.
        if (settingItems.isEmpty()) {
            TVCommonLog.e("LabSettingActivity", "error：lab setting list is empty!");
            finish();
            return;
        }

        for (LabSettingItem item : settingItems) {
            TVCommonLog.i("LabSettingActivity", item.toString());
        }
        adapter = new LabSettingAdapter(this, settingItems);
        //Header
        View header = LayoutInflater.from(this).inflate(R.layout.lab_setting_header, listView, false);
        TVCompatImageView prompt = header.findViewById(R.id.lab_setting_prompt);
        // Loads the header prompt image from the URL configured under "lab_setting_prompt" and
        // sets it on the header image view once the load delivers a drawable.
        GlideServiceHelper.getGlideService().into(prompt,
                GlideServiceHelper.getGlideService().with(prompt).load(ConfigHelper.getInstance().getUrl("lab_setting_prompt")),
                (drawable -> setPromptImage(prompt, drawable)));
        adapter.addHeaderView(header);
        //Footer
        View footer = LayoutInflater.from(this).inflate(R.layout.lab_setting_footer, listView, false);
        adapter.addFooterView(footer);
        bindFooterButton(footer, R.id.back_button, getString(R.string.lab_save_and_back));
        bindFooterButton(footer, R.id.restore_button, getString(R.string.lab_restore_setting));
        // The footer buttons get this activity as key listener so onKey can play the edge
        // animation when focus cannot move.
        footer.findViewById(R.id.back_button).setOnKeyListener(LabSettingActivity.this);
        footer.findViewById(R.id.restore_button).setOnKeyListener(LabSettingActivity.this);

        footer.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // A dialog is shown whenever any row differs from its default, even if it already
                // differed when the page opened; otherwise the page closes directly.
                if (hasPendingChanges()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
        footer.findViewById(R.id.restore_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                restoreDefaults();
                reportRecommendClick();
            }
        });
        listView.setAdapter(adapter);
        // Focus is requested 500 ms later rather than at once, so the list has had time to lay out
        // its items first.
        ThreadPoolUtils.postDelayRunnableOnMainThread(this::requestListFocus, 500L);
        adapter.setOnItemKeyListener(this::onItemKey);

    }

    private static void setPromptImage(TVCompatImageView prompt, Drawable drawable) {
        prompt.setImageDrawable(drawable);
    }


    private void requestListFocus() {
        listView.requestFocus();
    }


    /**
     * Toggles a row when the left or right key is released, then saves the new state at once as 1
     * (on) or 0 (off). Example: an open "hdr10" row becomes CLOSE and 0 is stored under
     * "lab_setting_hdr10". Always returns false, so the key event is never consumed here.
     */
    private boolean onItemKey(LabSettingItem item, int position, int code, KeyEvent event) {
        if (item == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int val;
                if (item.currentSetting == LabSettingItem.LabSetting.OPEN) {
                    item.currentSetting = LabSettingItem.LabSetting.CLOSE;
                    val = 0;
                } else {
                    val = 1;
                    item.currentSetting = LabSettingItem.LabSetting.OPEN;
                }
                adapter.notifyItemChanged(position);
                if (item.functionType == LabSettingItem.FunctionType.DEF) {
                    // Turning off a definition feature that is the current saved definition moves
                    // the saved definition back to "auto".
                    if (item.currentSetting == LabSettingItem.LabSetting.CLOSE) {
                        final String currentLevel = DefinitionUtils.getCurrentDefinition(getApplicationContext());
                        if (TextUtils.equals(currentLevel, item.key)) {
                            DefinitionUtils.saveDefinition("auto", getApplicationContext());
                        }
                    } else {
                        //恢复二次确认提示
                        MmkvUtils.remove("lab_risk_confirm_times_" + item.key);
                    }
                }
                final String key = mmkvKeys.get(item.key);
                if (!TextUtils.isEmpty(key)) {
                    MmkvUtils.setInt(key, val);
                }
            }
        }
        return false;
    }

    /**
     * Tags a footer button with the report element "open_btn" and its label text as "btn_text"; a
     * missing view is skipped.
     */
    private void bindFooterButton(View footer, int id, String text) {
        View button = footer.findViewById(id);
        if (button == null) {
            return;
        }
        DTReportHelper.setElementIdAndParams(button, "open_btn",
                DTReportHelper.buildReportParams(new DTReportInfo("more_setting_detail", "more_setting_detail"), null, false));
        DTReportHelper.setElementParam((Object) button, "btn_text", (Object) text);
    }


    @Override
    public void onBackPressed() {
        // Same rule as the back button: a dialog appears if any row is away from its default.
        if (hasPendingChanges()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("lab_has_setting", hasChangesSinceOpen());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Sends the quit report before the base teardown, while the row states are still readable.
        reportQuit();
        super.onDestroy();
    }

    private void showExitDialog() {
        LabRiskTipsDialog dialog = new LabRiskTipsDialog(this);
        // The dialog is given the same "player_lab_from" source value that the reports use.
        dialog.setPlayerLabFrom(getPlayerLabFrom());
        dialog.show();
        reportRiskTipsShow();
    }


    private void addSpeedItem(int enable) {
        LabSettingItem item = new LabSettingItem();
        item.functionType = LabSettingItem.FunctionType.SPEED;
        item.title = getResources().getString(R.string.lab_speed);
        item.showType = enable;
        item.key = "speed";
        // The default comes from config "IS_OPEN_LAB_SPEED", which is 1 (on) when that config is
        // absent.
        initItemState(item, "lab_setting_speed", ConfigManager.getInstance().getConfigIntValue("IS_OPEN_LAB_SPEED", 1));
        settingItems.add(item);

    }

    private void addSettingItem(String key, int show) {
        addConfigItem(key, show, 0);
    }

    private void addConfigItem(String key, int show, int defval) {
        LabSettingItem item = new LabSettingItem();
        item.functionType = LabSettingItem.FunctionType.DEF;
        item.title = DefinitionUtils.getDefinitionLabel(key);
        item.key = key;
        item.showType = show;
        initItemState(item, mmkvKeys.get(key), defval);
        settingItems.add(item);
    }

    /**
     * Reads the stored int, where -1 means no saved choice and selects defVal. Examples: stored -1
     * with defVal 1 gives OPEN; stored 0 gives CLOSE whatever the default; any value other than 1
     * counts as CLOSE. The result is also kept as originalSetting for hasChangesSinceOpen.
     */
    private void initItemState(LabSettingItem item, String mmkvkey, int defVal) {
        int value = MmkvUtils.getInt(mmkvkey, -1);
        if (value == -1) {
            value = defVal;
        }
        if (value == 1) {
            item.currentSetting = LabSettingItem.LabSetting.OPEN;
        } else {
            item.currentSetting = LabSettingItem.LabSetting.CLOSE;
        }
        item.originalSetting = item.currentSetting;
        if (defVal == 1) {
            item.defaultSetting = LabSettingItem.LabSetting.OPEN;
        } else {
            item.defaultSetting = LabSettingItem.LabSetting.CLOSE;
        }
    }

    /**
     * @return 是否有pending的装改
     */
    private boolean hasPendingChanges() {
        // Compares against the default, not the state at open, so a row saved as on and left
        // unchanged still counts as pending.
        for (LabSettingItem item : settingItems) {
            if (item.defaultSetting != item.currentSetting) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 保存后，是否有修改
     */
    private boolean hasChangesSinceOpen() {
        for (LabSettingItem item : settingItems) {
            if (item.originalSetting != item.currentSetting) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each row away from its default, stores -1 so the next initItemState falls back to the
     * default, resets the saved definition to "auto" if an enabled definition row that is being
     * turned off was the current one, and sets the row to its default.
     */
    private void restoreDefaults() {
        for (LabSettingItem item : settingItems) {
            if (item.currentSetting == item.defaultSetting) {
                continue;
            }
            final String key = mmkvKeys.get(item.key);
            if (!TextUtils.isEmpty(key)) {
                MmkvUtils.setInt(key, -1);
            }
            if (item.currentSetting == LabSettingItem.LabSetting.OPEN && item.functionType == LabSettingItem.FunctionType.DEF) {
                final String currentLevel = DefinitionUtils.getCurrentDefinition(getApplicationContext());
                if (TextUtils.equals(currentLevel, item.key)) {
                    DefinitionUtils.saveDefinition("auto", getApplicationContext());
                }
            }
            item.currentSetting = item.defaultSetting;
        }
        // Skips the header at 0 and the footer at itemCount - 1; for three rows itemCount is 5, so
        // positions 1 to 3 are refreshed.
        final int itemCount = adapter.getItemCount();
        for (int i = 1; i < itemCount - 1; i++) {
            adapter.notifyItemChanged(i);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // -1 means "no plain arrow key"; every View.FOCUS_* constant used below is positive,
            // so direction > 0 only after an arrow key with no modifiers.
            int direction = -1;
            BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.LEFT;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_UP;
                        boundary = BoundItemAnimator.Boundary.UP;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_DOWN;
                        boundary = BoundItemAnimator.Boundary.DOWN;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_LEFT;
                        boundary = BoundItemAnimator.Boundary.LEFT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_RIGHT;
                        boundary = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
            }
            if (direction > 0) {
                if (v == null) {
                    return false;
                }
                // When nothing else can take focus in that direction, a bounce animation plays
                // toward that edge and the key is consumed.
                View nextView = v.focusSearch(direction);
                /*
                 * 如果下一个view为空，或者和当前view一样，播放边界动画
                 */
                if (nextView == null || nextView == v) {
                    BoundItemAnimator.animate(v, boundary, 1.3f, 0.5f);
                    return true;
                }
            }
        }
        return false;
    }

    private void reportPageShow() {
        final Properties properties = new NullableProperties();
        properties.put("player_lab_from", getPlayerLabFrom());
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("PlayerSetPage", "module_menu", "", "", null, null, "player_lab_setpage_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("player_lab_setpage_show", properties);
    }


    private void reportRecommendClick() {
        final Properties properties = new NullableProperties();
        properties.put("player_lab_from", getPlayerLabFrom());
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("PlayerSetPage", "module_menu", "", "", null, null, "player_lab_setpage_recommend_click");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("player_lab_setpage_recommend_click", properties);
    }

    private void reportQuit() {
        final Properties properties = new NullableProperties();
        properties.put("player_lab_from", getPlayerLabFrom());
        //停留时长，单位秒
        properties.put("stay_time", String.valueOf(((SystemClock.elapsedRealtime() - openTimeMillis) / 1000)));
        //是否修改，0：未修改 1：已修改
        for (LabSettingItem item : settingItems) {
            if (item.functionType == LabSettingItem.FunctionType.DEF) {
                // Each definition row is reported under its own flag name; for example "uhd" maps
                // to "is_4k". A row that is absent leaves its flag out.
                switch (item.key) {
                    case "uhd":
                        putChangeFlag(properties, item, "is_4k");
                        break;
                    case "hdr10":
                        putChangeFlag(properties, item, "is_hdr");
                        break;
                    case "dolby":
                        putChangeFlag(properties, item, "is_dolby");
                        break;
                    case "imax":
                        putChangeFlag(properties, item, "is_imax");
                        break;
                }
            } else if (item.functionType == LabSettingItem.FunctionType.SPEED) {
                putChangeFlag(properties, item, "is_speed");
            }
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("PlayerSetPage", "module_menu", "", "", null, null, "player_lab_setpage_quit_click");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("player_lab_setpage_quit_click", properties);
    }

    private void reportRiskTipsShow() {
        final Properties properties = new NullableProperties();
        properties.put("player_lab_from", getPlayerLabFrom());
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("PlayerSetPage", "module_menu", "", "", null, null, "player_lab_risk_remind_tips_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("player_lab_risk_remind_tips_show", properties);
    }

    /**
     * Returns the "player_lab_from" extra from the launching intent, or "" when there are no
     * extras or the extra is absent.
     */
    private String getPlayerLabFrom() {
        String playerLabFrom = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            playerLabFrom = bundle.getString("player_lab_from", "");
        }
        return playerLabFrom;
    }

    /**
     * Puts "1" when the row is away from its default and "0" when it matches, whatever state the
     * row had when the page opened.
     */
    private void putChangeFlag(Properties properties, LabSettingItem item, String key) {
        if (item.defaultSetting == item.currentSetting) {
            properties.put(key, String.valueOf(0));
        } else {
            properties.put(key, String.valueOf(1));
        }
    }

}
