/*
 * Settings panel with three seek bars, for danmaku font size, speed and transparency, plus a reset
 * button, all backed by the DanmakuSettingManager singleton. onFinishInflate looks up the views,
 * hides the panel, binds the listeners, and then syncProgress loads the stored values into the
 * bars and their labels. Moving a bar limits the value to 0..4, updates its label, stores the
 * setting and calls SettingChangeListener. Reset restores the defaults and syncs the bars again.
 * Focus changes recolor the tip and value text of the focused bar, and key events reach the custom
 * key listener first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class DanmakuSettingView extends TVCompatRelativeLayout implements WindowModule<ModuleEventListener> {
    private AbstractModulePresenter presenter;
    private View.OnKeyListener keyListener;
    private SeekBar fontSeekBar;
    private SeekBar speedSeekBar;
    private SeekBar transparencySeekBar;
    private TextView fontTip;
    private TextView speedTip;
    private TextView transparencyTip;
    private TextView fontValue;
    private TextView speedValue;
    private TextView transparencyValue;
    private NinePatchTextButton clearButton;
    private Context context;
    /**
     * Cached in onFinishInflate so the shared focus and progress listeners can tell the bars apart
     * by view id.
     */
    private int fontSeekBarId;
    private int speedSeekBarId;
    private int transparencySeekBarId;
    /**
     * Called after every stored change; it may be null, and each call site checks for that.
     */
    private SettingChangeListener settingChangeListener;

    public DanmakuSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept separately, though label lookups use getResources().
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fontSeekBarId = R.id.font_size_seekBar;
        speedSeekBarId = R.id.speed_set_seekBar;
        transparencySeekBarId = R.id.transparency_set_seekBar;

        fontSeekBar = findViewById(R.id.font_size_seekBar);
        speedSeekBar = findViewById(R.id.speed_set_seekBar);
        transparencySeekBar = findViewById(R.id.transparency_set_seekBar);
        fontTip = findViewById(R.id.danma_font_set_tip);
        speedTip = findViewById(R.id.danma_speed_set_tip);
        transparencyTip = findViewById(R.id.danma_transparency_set_tip);
        fontValue = findViewById(R.id.danma_font_set_value);
        speedValue = findViewById(R.id.danma_speed_set_value);
        transparencyValue = findViewById(R.id.danma_transparency_set_value);
        clearButton = findViewById(R.id.danma_set_clear_button);

        // The panel starts hidden without focus. Listeners are attached before syncProgress, and
        // syncProgress also fills in the value labels.
        hide();
        bindListeners();
        // Since the listeners are already bound, any bar whose value changes in setProgress fires
        // onProgressChanged. That writes the value back to the manager and calls
        // settingChangeListener if one is set.
        syncProgress();
    }

    private void bindListeners() {
        fontSeekBar.setOnSeekBarChangeListener(seekBarListener);
        speedSeekBar.setOnSeekBarChangeListener(seekBarListener);
        transparencySeekBar.setOnSeekBarChangeListener(seekBarListener);
        fontSeekBar.setOnFocusChangeListener(focusListener);
        speedSeekBar.setOnFocusChangeListener(focusListener);
        transparencySeekBar.setOnFocusChangeListener(focusListener);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // Defaults are restored in the manager before syncProgress. The bars then move to
                // the defaults, and each bar that changes value fires onProgressChanged, which
                // stores it and calls the listener again.
                DanmakuSettingManager.getInstance().resetDefaults();
                if (settingChangeListener != null) {
                    settingChangeListener.onSettingChanged();
                }
                syncProgress();
                PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_barrage_set_reset", null, null, false, "click", null, "ChosenList", "barrage");
            }
        });
    }

    /**
     * Labels are read from each bar's progress after setProgress, so they show the value the bar
     * actually holds.
     */
    private void syncProgress() {
        fontSeekBar.setProgress(DanmakuSettingManager.getInstance().getFontSetting());
        speedSeekBar.setProgress(DanmakuSettingManager.getInstance().getSpeedSetting());
        transparencySeekBar.setProgress(DanmakuSettingManager.getInstance().getTransSetting());
        fontValue.setText(getFontLabel(fontSeekBar.getProgress()));
        speedValue.setText(getSpeedLabel(speedSeekBar.getProgress()));
        transparencyValue.setText(getTransparencyLabel(transparencySeekBar.getProgress()));
    }

    /**
     * Maps 0..4 to five string resources; any other value gives an empty label. The speed and
     * transparency mappers below follow the same pattern.
     */
    private String getFontLabel(int value) {
        switch (value) {
        case 0:
            return getResources().getString(R.string.danmaku_font_set_0_text);
        case 1:
            return getResources().getString(R.string.danmaku_font_set_1_text);
        case 2:
            return getResources().getString(R.string.danmaku_font_set_2_text);
        case 3:
            return getResources().getString(R.string.danmaku_font_set_3_text);
        case 4:
            return getResources().getString(R.string.danmaku_font_set_4_text);
        default:
            return "";
        }
    }

    private String getSpeedLabel(int value) {
        switch (value) {
        case 0:
            return getResources().getString(R.string.danmaku_speed_set_0_text);
        case 1:
            return getResources().getString(R.string.danmaku_speed_set_1_text);
        case 2:
            return getResources().getString(R.string.danmaku_speed_set_2_text);
        case 3:
            return getResources().getString(R.string.danmaku_speed_set_3_text);
        case 4:
            return getResources().getString(R.string.danmaku_speed_set_4_text);
        default:
            return "";
        }
    }

    private String getTransparencyLabel(int value) {
        switch (value) {
        case 0:
            return getResources().getString(R.string.danmaku_tarnsparency_set_0_text);
        case 1:
            return getResources().getString(R.string.danmaku_tarnsparency_set_1_text);
        case 2:
            return getResources().getString(R.string.danmaku_tarnsparency_set_2_text);
        case 3:
            return getResources().getString(R.string.danmaku_tarnsparency_set_3_text);
        case 4:
            return getResources().getString(R.string.danmaku_tarnsparency_set_4_text);
        default:
            return "";
        }
    }

    /**
     * Finds the tip and value labels for the bar by view id and colors them orange on focus gain,
     * 60% white on loss. A view that matches no bar changes nothing.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            TextView tip = null, value = null;
            int id = v.getId();
            if (id == fontSeekBarId) {
                tip = fontTip;
                value = fontValue;
            } else if (id == speedSeekBarId) {
                tip = speedTip;
                value = speedValue;
            } else if (id == transparencySeekBarId) {
                tip = transparencyTip;
                value = transparencyValue;
            }
            int colorTextTipValue = getResources().getColor(R.color.ui_color_white_60);
            if (hasFocus) {
                colorTextTipValue = getResources().getColor(R.color.ui_color_orange_100);
            }
            if (value != null) {
                value.setTextColor(colorTextTipValue);
            }
            if (tip != null) {
                tip.setTextColor(colorTextTipValue);
            }
        }
    };

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String progressValue = "";
            TextView view = null;
            DanmakuSettingManager.Type type = null;
            int id = seekBar.getId();
            // Limits the value to 0..4 to match the five labels; for example, 6 is stored as 4.
            if (progress > 4) {
                progress = 4;
            }
            if (progress < 0) {
                progress = 0;
            }
            if (id == fontSeekBarId) {
                progressValue = getFontLabel(progress);
                view = fontValue;
                type = DanmakuSettingManager.Type.Font;
            } else if (id == speedSeekBarId) {
                progressValue = getSpeedLabel(progress);
                view = speedValue;
                type = DanmakuSettingManager.Type.Speed;
            } else if (id == transparencySeekBarId) {
                progressValue = getTransparencyLabel(progress);
                view = transparencyValue;
                type = DanmakuSettingManager.Type.Trans;
            }
            if (view != null) {
                view.setText(progressValue);
            }
            // Runs for every change, from the user or from setProgress, because fromUser is not
            // checked.
            DanmakuSettingManager.getInstance().setSetting(type, progress);
            if (settingChangeListener != null) {
                settingChangeListener.onSettingChanged();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * 让第一个SeekBar获得焦点
     */
    public void focusSeekBar() {
        fontSeekBar.requestFocus();
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * 隐藏控制面板
     */
    public void hide() {
        // INVISIBLE keeps the panel's layout space; clearFocus drops focus from any focused child.
        setVisibility(INVISIBLE);
        clearFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true from the custom listener stops the seek bars and the button from
        // receiving the key.
        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setCustomOnKeyListener(View.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
    }

    public void setOnSettingChangeListener(SettingChangeListener listener) {
        settingChangeListener = listener;
    }

    /**
     * Tells the owner that a stored setting changed, after each bar change and after reset.
     */
    public static interface SettingChangeListener {
        void onSettingChanged();
    }

    /* 接入ModuleView用 */
    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setModuleListener(ModuleEventListener moduleListener) {

    }
}
