/*
 * Shows three seek bars for danmaku font size, speed and transparency in the full-screen player
 * menu, each with a label and a value text, and keeps them in step with DanmakuSettingManager.
 * onFinishInflate finds the views, hides the panel, binds listeners and loads the stored settings
 * into the bars. Moving a bar clamps its progress to 0..4, stores it, updates the value text and
 * calls the OnSettingChangeListener; the reset button restores defaults and reloads the bars. The
 * shared listeners tell the bars apart by comparing view ids with the three ids cached at
 * inflation.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * 全屏播放器菜单弹幕设置二级界面
 */
public class DanmakuSettingView extends TVCompatRelativeLayout
        implements ModuleView<PlayerModuleListener>{

    private Presenter presenter;

    //view相关
    private View.OnKeyListener customKeyListener;
    private SeekBar fontSeekBar;
    private SeekBar speedSeekBar;
    private SeekBar transSeekBar;
    /**
     * Cached so the shared listeners can map a SeekBar back to its label, value text and setting
     * type by id.
     */
    private int fontSeekBarId;
    private int speedSeekBarId;
    private int transSeekBarId;
    private TextView fontLabel;
    private TextView speedLabel;
    private TextView transLabel;
    private TextView fontValue;
    private TextView speedValue;
    private TextView transValue;
    private NinePatchTextButton resetButton;
    private Context context;

    //设置change回调
    public interface OnSettingChangeListener{
        /**
         * Called after each stored change, whether from a bar move or the reset button.
         */
        void onSettingChanged();
    }

    /**
     * Optional; while it is null the manager is still updated and only the notification is
     * skipped.
     */
    private OnSettingChangeListener settingChangeListener;

    public DanmakuSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fontSeekBarId = R.id.player_danmu_font_seekbar_tx;
        speedSeekBarId = R.id.player_danmu_speed_seekbar_tx;
        transSeekBarId = R.id.player_danmu_trans_seekbar_tx;
        fontSeekBar = (SeekBar) findViewById(fontSeekBarId);
        speedSeekBar = (SeekBar) findViewById(speedSeekBarId);
        transSeekBar = (SeekBar) findViewById(transSeekBarId);
        fontLabel = (TextView) findViewById(R.id.watch_menu_danmu_seekbar_font);
        speedLabel = (TextView) findViewById(R.id.watch_menu_danmu_seekbar_speed);
        transLabel = (TextView) findViewById(R.id.watch_menu_danmu_seekbar_trans);
        fontValue = (TextView) findViewById(R.id.watch_menu_danmu_seekbar_font_value);
        speedValue = (TextView) findViewById(R.id.watch_menu_danmu_seekbar_speed_value);
        transValue = (TextView) findViewById(R.id.watch_menu_danmu_seekbar_trans_value);
        resetButton = (NinePatchTextButton) findViewById(R.id.watch_menu_danmu_seekbar_reset);
        // Starts hidden and unfocused; listeners are bound before syncProgress, and syncProgress
        // also fills the value labels.
        resetStatus();
        bindListeners();
        syncProgress();
    }

    /**
     * All three bars share one change listener and one focus listener, and both branch on the view
     * id.
     */
    private void bindListeners() {
        fontSeekBar.setOnSeekBarChangeListener(seekBarListener);
        speedSeekBar.setOnSeekBarChangeListener(seekBarListener);
        transSeekBar.setOnSeekBarChangeListener(seekBarListener);
        fontSeekBar.setOnFocusChangeListener(focusListener);
        speedSeekBar.setOnFocusChangeListener(focusListener);
        transSeekBar.setOnFocusChangeListener(focusListener);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults are stored first, the listener is told next, and only then are the bars
                // redrawn from the stored values.
                DanmakuSettingManager.getInstance().resetDefaults();
                if(null != settingChangeListener) {
                    settingChangeListener.onSettingChanged();
                }
                // A bar whose progress changes here also runs seekBarListener, which stores that
                // same value again and notifies the listener again.
                syncProgress();
                //reporter
                PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_barrage_set_reset", null, null, false, "click", null, "ChosenList", "barrage");
            }
        });
    }

    /**
     * Value texts are derived from the bars' progress after it is set, not from the stored numbers
     * directly.
     */
    private void syncProgress() {
        fontSeekBar.setProgress(DanmakuSettingManager.getInstance().getFontSetting());
        speedSeekBar.setProgress(DanmakuSettingManager.getInstance().getSpeedSetting());
        transSeekBar.setProgress(DanmakuSettingManager.getInstance().getTransSetting());
        fontValue.setText(fontLabelText(fontSeekBar.getProgress()));
        speedValue.setText(speedLabelText(speedSeekBar.getProgress()));
        transValue.setText(transLabelText(transSeekBar.getProgress()));
    }

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Recolors the label and value text of the bar whose focus changed; an unknown id
            // leaves both null and nothing is recolored.
            int id = v.getId();
            TextView textView = null;
            TextView valueText = null;

            if(id == fontSeekBarId){
                textView = fontLabel;
                valueText = fontValue;
            }else if(id == speedSeekBarId){
                textView = speedLabel;
                valueText = speedValue;
            }else if(id == transSeekBarId){
                textView = transLabel;
                valueText = transValue;
            }
            int color = getResources().getColor(R.color.watchmenu_danmu_seekbar_text_unfocused);
            if (hasFocus) {
                color = getResources().getColor(R.color.watchmenu_danmu_seekbar_text_focused);
            }
            if(valueText != null) {
                valueText.setTextColor(color);
            }
            if(textView != null) {
                textView.setTextColor(color);
            }
        }
    };

    /**
     * Maps progress 0..4 to five font-size strings, smallest first; any other value gives an empty
     * string.
     */
    private String fontLabelText(int seekBarProgress){
        String lable = "";
        switch (seekBarProgress){
            case 0:
                lable = getResources().getString(R.string.danmaku_setting_font_small);
                break;
            case 1:
                lable = getResources().getString(R.string.danmaku_setting_font_middle_small);
                break;
            case 2:
                lable = getResources().getString(R.string.danmaku_setting_font_standard);
                break;
            case 3:
                lable = getResources().getString(R.string.danmaku_setting_font_middle_large);
                break;
            case 4:
                lable = getResources().getString(R.string.danmaku_setting_font_large);
                break;
        }
        return lable;
    }

    /**
     * Same scheme for speed, slowest at 0 and fastest at 4.
     */
    private String speedLabelText(int seekBarProgress){
        String label = "";
        switch (seekBarProgress){
            case 0:
                label = getResources().getString(R.string.danmaku_setting_speed_slowest);
                break;
            case 1:
                label = getResources().getString(R.string.danmaku_setting_speed_slow);
                break;
            case 2:
                label = getResources().getString(R.string.danmaku_setting_speed_standard);
                break;
            case 3:
                label = getResources().getString(R.string.danmaku_setting_speed_fast);
                break;
            case 4:
                label = getResources().getString(R.string.danmaku_setting_speed_fastest);
                break;
        }
        return label;
    }

    /**
     * Same scheme for transparency, with the highest string at 0 and the lowest at 4.
     */
    private String transLabelText(int seekBarProgress){
        String label = "";
        switch (seekBarProgress){
            case 0:
                label = getResources().getString(R.string.danmaku_setting_trans_highest);
                break;
            case 1:
                label = getResources().getString(R.string.danmaku_setting_trans_middle_high);
                break;
            case 2:
                label = getResources().getString(R.string.danmaku_setting_trans_standard);
                break;
            case 3:
                label = getResources().getString(R.string.danmaku_setting_trans_middle_low);
                break;
            case 4:
                label = getResources().getString(R.string.danmaku_setting_trans_lowest);
                break;
        }
        return label;
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            int id = seekBar.getId();
            //限制progress在0~4之间
            if(i > 4){
                i = 4;
            }
            if(i < 0){
                i = 0;
            }
            int progress = i;
            String label = "";
            String value = "";
            DanmakuSettingManager.Type type = null;

            // The id picks the text mapper and the DanmakuSettingManager.Type, and value is the
            // same string as label.
            if(id == fontSeekBarId){
                label = fontLabelText(progress);
                value = label;
                type = DanmakuSettingManager.Type.Font;
            }else if(id == speedSeekBarId){
                label = speedLabelText(progress);
                value = label;
                type = DanmakuSettingManager.Type.Speed;
            }else if(id == transSeekBarId){
                label = transLabelText(progress);
                value = label;
                type = DanmakuSettingManager.Type.Trans;
            }

            TextView valueText = null;

            if(id == fontSeekBarId){
                valueText = fontValue;
            }else if(id == speedSeekBarId){
                valueText = speedValue;
            }else if(id == transSeekBarId){
                valueText = transValue;
            }

            if(valueText != null) {
                valueText.setText(value);
            }

            // The setting is stored before the listener runs, so the listener is called after the
            // new value is in the manager.
            DanmakuSettingManager.getInstance().setSetting(type, progress);
            if(null != settingChangeListener){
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
     * 聚焦到弹幕设置的第一个seekbar
     */
    public void requestSeekFocus(){
        // The font bar is the first of the three, so focus enters the panel there.
        fontSeekBar.requestFocus();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(PlayerModuleListener moduleListener) {

    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    /**
     * 重置view显示状态
     */
    public void resetStatus(){
        if(TVCommonLog.isDebug()) {
            TVCommonLog.d("DanmakuSettingView", "resetStatus ");
        }
        // INVISIBLE hides the panel but keeps its layout space, and clearFocus drops any focus
        // held inside it; onFinishInflate calls this so the panel starts hidden.
        setVisibility(INVISIBLE);
        clearFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //外部接管key事件，内部不再处理
        if(customKeyListener != null && customKeyListener.onKey(this, event.getKeyCode(), event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置自定义的onKey监听
     *
     * @param keyListener 自定义的onkey监听
     */
    public void setCustomOnKeyListener(OnKeyListener keyListener) {
        this.customKeyListener = keyListener;
    }

    public void setOnSettingChangeListener(OnSettingChangeListener listener){
        // Replaces any earlier listener; passing null stops the notifications.
        this.settingChangeListener = listener;
    }
}
