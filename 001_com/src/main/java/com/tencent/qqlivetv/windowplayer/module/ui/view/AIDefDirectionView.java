/*
 * Shows a hidden-by-default overlay with one enable button over a poster whose image URL is read
 * from config key "def_self_adaptive_pic". show() makes the overlay visible, moves focus to the
 * button and sends a page-show report plus element report params for the button, and hide() makes
 * it gone again. A button click calls the module listener's onConfirm and sends a click report 20
 * ms later on the main thread. Key events go to the module listener first, and only Enter/center
 * and left/right presses then pass on to normal view dispatch.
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
import com.lanvenex.video.util.ThreadPoolUtils;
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

public class AIDefDirectionView extends TVCompatRelativeLayout implements WindowModule<AIDefDirectionView.ModuleListener> {

    /**
     * Set through setModuleListener; dispatchKeyEvent checks it for null, and the delayed click
     * task calls onConfirm on it.
     */
    private ModuleListener moduleListener;
    private Context context;
    private TVCompatRelativeLayout container;
    private TVCompatButton enableButton;
    private AbstractModulePresenter presenter;

    public AIDefDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With a null context no child views are looked up, so container and enableButton stay
        // null and show, hide and focusButton skip their container and button steps.
        if (context == null) {
            return;
        }

        setVisibility(GONE);
        container = (TVCompatRelativeLayout) findViewById(R.id.ai_def_direction_view);
        enableButton = (TVCompatButton) findViewById(R.id.btn_enable);
        enableButton.setOnClickListener(clickListener);
        // Tags the button with element id "open_btn" and its params at inflate time, before any
        // show call; reportShow sets fresh params on each show.
        ReportParams reportParams = new ReportParams("open_btn", "open_btn");
        ReportHelper.setElementIdAndParams(enableButton, "open_btn", ReportHelper.createElementInfo(reportParams, null, false));
        ImageView view = (ImageView) findViewById(R.id.iv_ai_def_post_pic);
        // The same thumbnail drawable is both placeholder and error image; the callback puts
        // whichever drawable the load delivers into the poster view.
        GlideServiceHelper.getGlideService().into(view,
                GlideServiceHelper.getGlideService().with(view).load(ConfigHelper.getInstance().getConfig("def_self_adaptive_pic"))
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
     * The outer view is made visible and focused even when container is null; focusing the button
     * and the show report only happen once inflation found the container.
     */
    public void show(PlayerVideoInfo videoInfo) {
        setVisibility(VISIBLE);
        requestFocus();
        if (container != null) {
            container.setVisibility(VISIBLE);
            focusButton();
            // The "def" value sent is the localized text of R.string.ai_def, while reportClick
            // sends the fixed value "self_adaptive".
            reportShow(context.getString(R.string.ai_def), videoInfo);
        }
    }

    /**
     * Reports on two channels: a UA stream event "event_player_know_page_show" carrying the def
     * property and the recent path JSON, then element params on the button built by MenuTabManager
     * for the "DEFINATION" tab from the button's current label.
     */
    private void reportShow(String def, PlayerVideoInfo videoInfo) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new NullableProperties();
        properties.put("def", def);
        statData.setElementData("PlayerActivity", "", "", "", "", "", "event_player_know_page_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
        ReportHelper.setElementId(enableButton, "open_btn");
        Map<String, String> params = new HashMap<>(1);
        params.putAll(MenuTabManager.getReportParams("DEFINATION", videoInfo, String.valueOf(enableButton.getText())));
        ReportHelper.setElementParams((Object) enableButton, params);
        ReportHelper.setElementParams(enableButton, params);
    }

    private void reportClick(String def) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new NullableProperties();
        properties.put("def", def);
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
            // A button that is not VISIBLE is left alone, so focus stays on this view from show's
            // requestFocus.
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
            // Every click is passed to EventCollector first, before the id check.
            EventCollector.getInstance().onViewClicked(v);
            if (v.getId() == R.id.btn_enable) {
                // onConfirm and the click report run 20 ms later on the main thread rather than
                // inside the click callback.
                ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        moduleListener.onConfirm();
                        reportClick("self_adaptive");
                    }
                }, 20L);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener sees every key event first, even those whose return value then comes from
        // normal view dispatch.
        if (moduleListener != null) {
            boolean handled = moduleListener.dispatchKeyEvent(event);
            // 确认键及左右键按下交给控件自身分发, 其余返回监听者的处理结果
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return super.dispatchKeyEvent(event);
            }

            // Left/right reach view dispatch only on ACTION_DOWN, and their ACTION_UP returns the
            // listener's result, while Enter and center reach it on both actions.
            if (event.getAction() ==KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                return super.dispatchKeyEvent(event);
            }
            return handled;
        } else {
            // Without a listener every key event returns false and never reaches child views, so
            // the button cannot be pressed by key.
            TVCommonLog.w("AIDefDirectionView", "dispatchKeyEvent: mModuleListener is NULL");
            return false;
        }
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType nextWindowType) {

    }
}
