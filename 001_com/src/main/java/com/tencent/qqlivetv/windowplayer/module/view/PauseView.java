/*
 * A pause overlay for the player that shows the title, subtitle, elapsed and total time, system
 * time, a menu tip line and a read-only progress bar. Callers set the duration with setDuration
 * before reporting positions through setCurrentVideoTime, which converts each position to a
 * 0..10000 progress value. The view takes focus, clicks and all touches itself, and hands clicks
 * and every key event to a PauseViewListener. For trailer videos with matching extra info,
 * setKanTaData switches the progress bar into a decorated mode.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.kanta.DecorateHelper;
import com.tencent.qqlivetv.model.kanta.data.DecorateInfo;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import app.config2.TitleTextCache;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants.WindowType;

import java.util.Collection;

/**
 * 播放器暂停浮层.
 */
public class PauseView extends TVCompatFrameLayout implements ModuleView<PauseView.PauseViewListener> {
    private Presenter presenter;

    private TextView titleText;
    private TextView leftTimeText;
    private TextView totalTimeText;
    private TextView subtitleText;
    private TextView menuTipsText;
    private TVSeekBar progressBar;
    private PauseViewListener listener;
    private TextView systemTimeText;

    /**
     * Total length from setDuration, used as the divisor for progress; 0 until it is set.
     */
    private long duration = 0;

    /**
     * The listener receives pause clicks and alone decides how key events are handled.
     */
    public static interface PauseViewListener extends PlayerModuleListener {
        void onPauseClick();

        boolean onKeyEvent(KeyEvent event);
    }

    /**
     * Focusable and clickable with descendants blocked, so the overlay itself, not a child, takes
     * focus, keys and clicks.
     */
    public PauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        titleText = findViewById(R.id.pause_title_text);
        totalTimeText = findViewById(R.id.total_time_text);
        leftTimeText = findViewById(R.id.left_time_text);
        menuTipsText = findViewById(R.id.menu_tips_text);
        // The tip line starts with the cached title text; updateMenuTips or setMenuTipsText may
        // replace it later.
        menuTipsText.setText(TitleTextCache.getText(context));
        subtitleText = findViewById(R.id.tv_subtitle);

        progressBar = (TVSeekBar) findViewById(R.id.seek_bar);
        // A max of 10000 matches the scale used in setCurrentVideoTime; the bar is disabled so
        // that it only displays progress.
        progressBar.setMax(10000);
        progressBar.setEnabled(false);
        systemTimeText = (TextView) findViewById(R.id.system_time);
    }

    @Override
    public void onWindowTypeChanged(WindowType windowType) {

    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Returning true keeps every touch from reaching the children, so this view handles them all.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setModuleListener(PauseViewListener l) {
        listener = l;
    }

    /**
     * Both click paths notify the listener before the normal click handling.
     */
    @Override
    public boolean callOnClick() {
        if (listener != null) {
            listener.onPauseClick();
        }
        return super.callOnClick();
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            listener.onPauseClick();
        }
        return super.performClick();
    }

    /**
     * A null text becomes an empty string; the 50-em limit replaces the 11-em limit that
     * setMenuTipsHtml may have set.
     */
    public void setMenuTipsText(String text) {
        if (text == null) {
            text = "";
        }
        if (menuTipsText != null) {
            menuTipsText.setMaxEms(50);
            menuTipsText.setText(text);
        } else {
            TVCommonLog.w("TVMediaPlayerPauseView", "adjustMenuTipsText : mMenuTipsText is NULL");
        }
    }

    /**
     * Kanta takes priority and clears the tip. Otherwise VIP users get a white member tip and
     * everyone else gets the cached title text.
     */
    public void updateMenuTips(boolean isVip, boolean isKanta) {
        Context context = getContext();
        if (menuTipsText != null) {
            menuTipsText.setMaxEms(50);
            if (isKanta) {
                menuTipsText.setText("");
            } else if (isVip) {
                menuTipsText.setTextColor(0xffffffff);
                menuTipsText.setText(context.getString(R.string.kantia_video_pause_member_error_tips));
            } else {
                menuTipsText.setText(TitleTextCache.getText(context));
            }
        } else {
            TVCommonLog.w("TVMediaPlayerPauseView", "adjustMenuTipsText : mMenuTipsText is NULL");
        }
    }

    /**
     * Applies only in kanta mode: the tip becomes HTML from DecorateHelper and is narrowed to 11
     * ems.
     */
    public void setMenuTipsHtml(boolean isKanta, MediaPlayerManager playerManager) {
        if (isKanta && menuTipsText != null) {
            menuTipsText.setMaxEms(11);
            menuTipsText.setText(Html.fromHtml(DecorateHelper.getTipsHtml(playerManager)));
        }
    }

    /**
     * Returns whether the subtitle has text, whether or not the TextView exists.
     */
    public boolean setSubtitleText(String subtitle) {
        if (subtitleText != null) {
            subtitleText.setText(Html.fromHtml(subtitle));
        }
        return !TextUtils.isEmpty(subtitle);
    }

    /**
     * 设置视频总时长.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        if (totalTimeText != null) {
            totalTimeText.setText(PlayerUtils.formatTime(duration));
        } else {
            TVCommonLog.w("TVMediaPlayerPauseView", "setDuration : mTotalTimeText is NULL");
        }
    }

    /**
     * Progress is the position's share of the duration on the 0..10000 scale: 30000 ms of 120000
     * ms gives 2500. With a duration of 0 or below, the time text still updates but the bar does
     * not move.
     */
    public void setCurrentVideoTime(long milliSeconds) {
        if (leftTimeText != null) {
            leftTimeText.setText(PlayerUtils.formatTime(milliSeconds));
        } else {
            TVCommonLog.w("TVMediaPlayerPauseView", "setCurrentVideoTime : mLeftTimeText is NULL");
        }

        if (duration > 0) {
            setProgress((int) (milliSeconds * 1.0 / duration * 10000));
        } else {
            Log.w("TVMediaPlayerPauseView", "setCurrentVideoTime: mVideoDuration = " + duration);
        }
    }

    public void setSystemTime(String systemTime) {
        if (systemTimeText != null) {
            systemTimeText.setText(systemTime);
        } else {
            TVCommonLog.w("TVMediaPlayerPauseView", "setSystemTime: mSystemTime is NULL");
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("TVMediaPlayerPauseView", "setTitle title=" + title);
            }
            titleText.setText(title);
        } else {
            TVCommonLog.w("TVMediaPlayerPauseView", "setTitle: mTitleText is NULL");
        }
    }

    private void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        } else {
            TVCommonLog.w("TVMediaPlayerPauseView", "setProgress: mTVSeekBar is NULL");
        }
    }

    /**
     * Every key event goes to the listener and its answer is final; super is never called, so with
     * no listener the key is reported as not handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (listener != null) {
            return listener.onKeyEvent(event);
        } else {
            TVCommonLog.w("TVMediaPlayerPauseView", "dispatchKeyEvent: mPauseViewKeyListener is NULL");
        }

        return false;
    }

    /**
     * Decorated mode 1 applies only to a trailer whose extra info has type 0 and for which
     * DecorateHelper returns at least one decorate. Every other case, including a null player or
     * video info, falls back to mode 0 and clears the bar.
     */
    public void setKanTaData(MediaPlayerManager playerManager) {
        if (progressBar != null) {
            boolean enable = false;
            DecorateInfo data = null;
            if (playerManager != null && playerManager.getVideoInfo() != null) {
                TVMediaPlayerVideoInfo videoInfo = playerManager.getVideoInfo();
                boolean isTrailerVideo = videoInfo.isTrailer();
                data = videoInfo.getExtraInfo();
                enable = isTrailerVideo && (data != null && data.getType() == 0);
            }
            if (!enable) {
                progressBar.setMode(0);
                progressBar.clear();
                return;
            }
            Collection decorates = DecorateHelper.createDecorates(data, playerManager);
            if (decorates != null && decorates.size() > 0) {
                progressBar.setMode(1);
                progressBar.setDecorates(decorates);
            } else {
                progressBar.setMode(0);
                progressBar.clear();
            }
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("TVMediaPlayerPauseView", "setKanTaModeAndData:mTVSeekBar==NULL");
            }
        }
    }
}
