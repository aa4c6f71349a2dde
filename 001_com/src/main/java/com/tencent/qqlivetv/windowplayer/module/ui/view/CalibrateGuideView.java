/*
 * Shows a scrollable calibration guide in the player. It starts hidden, loads two posters from
 * configured image addresses with bundled thumbnails as placeholder and error images, and tells
 * its listener when the exit button is clicked. show makes it visible, takes focus and reports a
 * page-show event on an I/O thread. hide resets the scroll and disables the exit button, which
 * onScrollChanged enables again only while the button is fully on screen. Keys go to the listener
 * first, while the scroll view still gets the keys it needs to scroll and press the button.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class CalibrateGuideView extends ScrollView implements WindowModule<CalibrateGuideView.CalibrateGuideListener> {


    public CalibrateGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Button exitButton;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays hidden until show is called.
        setVisibility(View.GONE);
        exitButton = findViewById(R.id.btn_calibrate_exit);
        exitButton.setOnClickListener(exitClickListener);
        ImageView poster1 = findViewById(R.id.iv_calibrate_what_post);
        GlideServiceHelper.getGlideService().into(poster1,
                GlideServiceHelper.getGlideService().with(poster1)
                .load(ConfigHelper.getInstance().getConfig("calibrate_guide_what_poster_pic"))
                .placeholder(R.drawable.calibrate_guide_what_poster_pic_thumbnail)
                .error(R.drawable.calibrate_guide_what_poster_pic_thumbnail), poster1::setImageDrawable);

        ImageView poster2 = findViewById(R.id.iv_calibrate_how_post);
        GlideServiceHelper.getGlideService().into(poster2,
                GlideServiceHelper.getGlideService().with(poster2)
                        .load(ConfigHelper.getInstance().getConfig("calibrate_guide_how_poster_pic"))
                        .placeholder(R.drawable.calibrate_guide_how_poster_pic_thumbnail)
                        .error(R.drawable.calibrate_guide_how_poster_pic_thumbnail), poster2::setImageDrawable);
    }

    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the click for reporting before calling onExit; nothing else happens when no
            // listener is set.
            EventCollector.getInstance().onViewClicked(v);
            if (v.getId() == R.id.btn_calibrate_exit) {
                if (moduleListener != null) {
                    moduleListener.onExit();
                }
            }
        }
    };

    private AbstractModulePresenter presenter;

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    private CalibrateGuideListener moduleListener;

    @Override
    public void setModuleListener(CalibrateGuideListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        requestFocus();
        // The stat data is built and sent off the UI thread, so showing the page does not wait on
        // it.
        ThreadPoolUtils.execIo(() -> reportPageShow());
    }

    private void reportPageShow() {
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("PlayerSetSearch",
                UniformStatConstants.Module.MODULE_MENU.name(),
                null, null, null, null, "player_tcm_intro_pageshow");
        StatUtil.setUniformStatData(statData, null,
                PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    public void hide() {
        setVisibility(View.GONE);
        scrollTo(0, 0);
        // After hide the button stays disabled until a scroll reveals it fully;
        // focusableInTouchMode is cleared here and is not set again anywhere in this class.
        exitButton.setClickable(false);
        exitButton.setFocusable(false);
        exitButton.setFocusableInTouchMode(false);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // getLocalVisibleRect reports whether any part of the button is visible. Focus and clicks
        // are enabled on every scroll only when that visible part covers the whole button.
        Rect visible = new Rect();
        // The hit rect only seeds the Rect; getLocalVisibleRect replaces it with the visible part
        // of the button in the button's own coordinates.
        exitButton.getHitRect(visible);
        boolean fullyVisible = exitButton.getLocalVisibleRect(visible)
                && visible.width() == exitButton.getWidth()
                && visible.height() == exitButton.getHeight();
        exitButton.setFocusable(fullyVisible);
        exitButton.setClickable(fullyVisible);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no listener, every key is refused, including the ones the scroll view would handle.
        if (moduleListener == null) {
            return false;
        }
        // The listener sees every key, even those whose result is then dropped below.
        boolean needIntercept = moduleListener.dispatchKeyEvent(event);
        int keyCode = event.getKeyCode();
        // Select and vertical keys always reach the scroll view, on both down and up, so it can
        // press the button and scroll; the listener's answer is ignored for them.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // Horizontal keys reach the scroll view only on key-down; on their key-up, the listener's
        // answer is returned.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return super.dispatchKeyEvent(event);
        }
        return needIntercept;
    }

    /**
     * Implemented by the owner to close the guide when the exit button is clicked.
     */
    public interface CalibrateGuideListener extends ModuleEventListener {

        void onExit();
    }
}
