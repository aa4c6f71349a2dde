/*
 * Shows a hidden-by-default overlay with one enable button on a colored container over a poster
 * whose URL is read from config key "ai_speed_direction_pic". show() makes the overlay visible,
 * focuses the button and reports the page show along with element params for the button, and
 * hide() makes both the overlay and the container gone. A button click calls the module listener's
 * onConfirm right away and then sends a click report. Key events reach the module listener first,
 * and only Enter/center and left/right presses go on to normal view dispatch.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TorsaRelDirectionView extends TVCompatRelativeLayout implements WindowModule<TorsaRelDirectionView.ModuleListener> {

    /**
     * Set through setModuleListener; dispatchKeyEvent checks it for null, and the click listener
     * calls onConfirm on it.
     */
    private ModuleListener moduleListener;
    private Context context;
    private TVCompatRelativeLayout container;
    private TVCompatButton enableButton;
    private AbstractModulePresenter presenter;

    public TorsaRelDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A null context skips every lookup, leaving container and enableButton null so show, hide
        // and focusButton skip their container and button steps.
        if (context == null) {
            return;
        }

        setVisibility(GONE);
        container = (TVCompatRelativeLayout) findViewById(R.id.ai_speed_direction_view);
        container.setBackgroundColor(context.getResources().getColor(R.color.ui_color_black_80));
        enableButton = (TVCompatButton) findViewById(R.id.btn_enable);
        enableButton.setOnClickListener(clickListener);
        // Tags the button with element id "open_btn" and its params at inflate time; reportShow
        // sets new params after each show.
        ReportParams reportParams = new ReportParams("open_btn", "open_btn");
        ReportHelper.setElementIdAndParams(enableButton, "open_btn", ReportHelper.createElementInfo(reportParams, null, false));
        ImageView view = (ImageView) findViewById(R.id.iv_ai_speed_post_pic);
        // The thumbnail drawable is both placeholder and error image; the callback sets whichever
        // drawable the load delivers.
        GlideServiceHelper.getGlideService().into(view,
                GlideServiceHelper.getGlideService().with(view).load(ConfigHelper.getInstance().getConfig("ai_speed_direction_pic"))
                        .placeholder(R.drawable.login_expired_vip_guide_bg_thumbnail)
                        .error(R.drawable.login_expired_vip_guide_bg_thumbnail),
                drawable -> {
                    applyDrawable(view, drawable);
                });
    }

    private static void applyDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    /**
     * The outer view is shown and focused even if container is null; focusing the button and
     * reporting need the container found at inflate time.
     */
    public void show(PlayerVideoInfo videoInfo) {
        setVisibility(VISIBLE);
        requestFocus();
        if (container != null) {
            container.setVisibility(VISIBLE);
            focusButton();
            // The "speed" value sent is the localized text of R.string.ai_speed, while reportClick
            // always sends "AI".
            reportShow(context.getString(R.string.ai_speed), videoInfo);
        }
    }

    /**
     * Sends a UA stream event "event_player_know_page_show" with the speed property and recent
     * path JSON, then sets element params on the button from MenuTabManager for the "PLAY_SPEED"
     * tab, built from the button's current label.
     */
    private void reportShow(String speed, PlayerVideoInfo videoInfo) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new NullableProperties();
        properties.put("speed", speed);
        statData.setElementData("PlayerActivity", "", "", "", "", "", "event_player_know_page_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
        ReportHelper.setElementId(enableButton, "open_btn");
        Map<String, String> params = new HashMap<>(1);
        params.putAll(MenuTabManager.getReportParams("PLAY_SPEED", videoInfo, String.valueOf(enableButton.getText())));
        ReportHelper.setElementParams((Object) enableButton, params);
        ReportHelper.setElementParams(enableButton, params);
    }

    private void reportClick() {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new NullableProperties();
        properties.put("speed", "AI");
        statData.setElementData("PlayerActivity", "", "", "", "", "", "event_player_introduction_click");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    public void hide() {
        setVisibility(GONE);
        if (container != null) {
            container.setVisibility(GONE);
        }
    }

    public void focusButton() {
        if (enableButton != null) {
            // Only a visible button takes focus; otherwise focus stays on this view from show.
            if (enableButton.getVisibility() == VISIBLE)
                enableButton.requestFocus();
        }
    }

    public interface ModuleListener extends ModuleEventListener {
        void onConfirm();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click goes to EventCollector before the id check.
            EventCollector.getInstance().onViewClicked(v);
            if (v.getId() == R.id.btn_enable) {
                // onConfirm runs synchronously inside the click, before the click report is sent.
                moduleListener.onConfirm();
                reportClick();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (moduleListener != null) {
            // The listener sees every key event first, even those whose return value then comes
            // from view dispatch.
            boolean handled = moduleListener.dispatchKeyEvent(event);

            // 确认键及左右键按下交给控件自身分发, 其余返回监听者的处理结果
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return super.dispatchKeyEvent(event);
            }

            // Left/right reach view dispatch only on ACTION_DOWN, their ACTION_UP returning the
            // listener's result, while Enter and center reach it on both actions.
            if (event.getAction() ==KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                return super.dispatchKeyEvent(event);
            }

            return handled;
        } else {
            // Without a listener every key returns false and child views get no key events, so the
            // button cannot be pressed by key.
            TVCommonLog.w("TorsaRelDirectionView", "dispatchKeyEvent: mModuleListener is NULL");
            return false;
        }
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType nextWindowType) {

    }
}
