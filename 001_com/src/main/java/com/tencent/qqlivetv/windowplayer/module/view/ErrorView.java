/*
 * Full-screen error panel for the player with an icon, a title, a tip, and retry and cancel
 * buttons, each configured by its own setter. The setters do nothing until inflation has set the
 * child views. Clicks on both buttons go through one internal listener, which forwards them to
 * whichever retry or cancel listener the caller registered. Button 'types' pick the label text and
 * are stored so callers can read them back. Pressing BACK posts a stop event through the player
 * context and media player manager supplied by setPlayerAndEventBus or the separate setters.
 * handleNetworkChange builds a complete network-error screen from these setters.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class ErrorView extends PercentRelativeLayout implements ModuleView<ModuleListener> {

    private static final String TAG = "ErrorView";

    private boolean enabled = false;

    private MediaPlayerManager mediaPlayerMgr;
    private PlayerContext eventBus;

    private Context context;

    private Presenter presenter;

    private ImageView errorIcon;
    private TextView errorTitle;
    private TextView errorTip;
    private Button retryButton;
    private Button cancelButton;
    private LinearLayout buttonLayout;
    /**
     * Caller-supplied actions; while null, a click on that button does nothing.
     */
    private View.OnClickListener retryClickListener = null;
    private View.OnClickListener cancelClickListener = null;

    /**
     * The defaults 11 and 21 are the codes that setRetryButtonType and setCancelButtonType map to
     * the plain retry and cancel labels.
     */
    private int retryButtonType = 11;
    private int cancelButtonType = 21;

    private String errorTitleText = null;
    private String errorTipText = null;

    private int smallShowTipsType = 1;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setPlayerAndEventBus(MediaPlayerManager mgr, PlayerContext eventBus) {
        mediaPlayerMgr = mgr;
        this.eventBus = eventBus;
    }

    public void setTVMediaPlayerMgr(MediaPlayerManager mediaPlayerMgr) {
        this.mediaPlayerMgr = mediaPlayerMgr;
    }

    public void setEventBus(PlayerContext eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a context the children stay null, and each null-checked setter below then does
        // nothing.
        if (context == null) {
            TVCommonLog.e(TAG, "initView fail.check context and viewstub,context:" + this.context);
            return;
        }
        TVUtils.setBackground(context, this);
        errorIcon = (ImageView) findViewById(R.id.error_icon);
        errorTitle = (TextView) findViewById(R.id.error_title);
        errorTip = (TextView) findViewById(R.id.error_tip);
        retryButton = (Button) findViewById(R.id.retry_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        buttonLayout = (LinearLayout) findViewById(R.id.error_btn_layout);
        // Both buttons share buttonClickListener, a field initializer that is assigned at
        // construction and so is already set when this runs.
        retryButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);
    }

    public void showErrorView() {
        setVisibility(View.VISIBLE);
        requestErrorFocus();
    }

    public boolean requestErrorFocus() {
        TVCommonLog.i(TAG, "MyRequestFocus ====");
        return requestFocus();
    }

    public void clearErrorFocus() {
        clearFocus();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onFocusChanged gainFocus:" + gainFocus + " direction:" + direction);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On BACK key-down the player is told to stop, and the event still goes to super so normal
        // back handling continues; key-up and other keys only pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    stopPlayback();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void hideErrorView() {
        setVisibility(View.INVISIBLE);
        clearErrorFocus();
    }

    public boolean isErrorViewVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 设置背景色，
     */
    public void setBackground(boolean fromSmallPlayer) {
        // The small player loads the 'small_player_background' config entry through TvGlide,
        // showing the shade color while it loads and if it fails; otherwise TVUtils applies the
        // default background. The title color changes with each branch.
        if (fromSmallPlayer) {
            if (errorTitle != null) {
                errorTitle.setTextColor(context.getResources().getColor(R.color.error_title));
            }
            TvGlide.setDrawableToTarget(this,
                    TvGlide.getViewRequestManager(this).load(ConfigHelper.getInstance().getConfig("small_player_background"))
                            .placeholder(R.color.playback_small_player_shade).error(R.color.playback_small_player_shade),
                    drawable -> applyBackgroundDrawable(drawable));
        } else {
            if (errorTitle != null) {
                errorTitle.setTextColor(context.getResources().getColor(R.color.dark_theme_yellow_color));
            }
            TVUtils.setBackground(context, this);
        }
    }

    /**
     * 设置背景
     * @param background 背景色
     */
    private void applyBackgroundDrawable(Drawable background) {
        ViewCompat.setBackground(this, background);
    }

    /**
     * 设置报错icon的显示与否
     * @param visible true：显示；false：隐藏
     */
    public void setErrorIconVisible(boolean visible) {
        if (errorIcon != null) {
            if (visible) {
                errorIcon.setVisibility(View.VISIBLE);
            } else {
                errorIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置报错Icon的图标
     * @param iconResId 图标资源
     */
    public void setErrorIconResource(int iconResId) {
        if (errorIcon != null) {
            errorIcon.setImageResource(iconResId);
        }
    }

    /**
     * 设置title
     * @param title 文字
     */
    public void setErrorTitle(String title) {
        // A null title is ignored and the previous text stays.
        if (errorTitle != null && title != null) {
            errorTitle.setText(title);
        }
    }

    /**
     * 设置Title的显示与否
     * @param visible true：显示；false：隐藏
     */
    public void setErrorTitleVisible(boolean visible) {
        if (errorTitle != null) {
            if (visible) {
                errorTitle.setVisibility(View.VISIBLE);
            } else {
                errorTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置tip的文案
     * @param tip 文案
     */
    public void setErrorTip(String tip) {
        // As with the title, a null tip keeps the earlier text.
        if (errorTip != null && tip != null) {
            errorTip.setText(tip);
        }
    }

    /**
     * 设置tip的显示与否
     * @param visible true：显示；false：隐藏
     */
    public void setErrorTipVisible(boolean visible) {
        if (errorTip != null) {
            if (visible) {
                errorTip.setVisibility(View.VISIBLE);
            } else {
                errorTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置重试按钮的显示与否
     * @param visible true：显示；false：隐藏
     */
    public void setRetryButtonVisible(boolean visible) {
        if (retryButton != null) {
            if (visible) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置取消按钮的显示与否
     * @param visible true：显示；false：隐藏
     */
    public void setCancelButtonVisible(boolean visible) {
        if (cancelButton != null) {
            if (visible) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    public int getRetryButtonType() {
        return retryButtonType;
    }

    /**
     * The type is stored only when the button exists; codes other than 11, 12 and 23 are stored
     * but leave the label unchanged.
     */
    public void setRetryButtonType(int buttontype) {

        if (retryButton != null) {
            retryButtonType = buttontype;
            if (buttontype == 11) {
                retryButton.setText(R.string.retry);
            } else if (buttontype == 12) {
                retryButton.setText(R.string.get_score_activite);
            } else if (buttontype == 23) {
                retryButton.setText(R.string.error_view_qq_login);
            }
        }
    }

    public int getCancelButtonType() {
        return cancelButtonType;
    }

    /**
     * Same rule as the retry type: 21, 22 and 25 change the label, and other codes only change the
     * stored type.
     */
    public void setCancelButtonType(int buttontype) {
        if (cancelButton != null) {
            cancelButtonType = buttontype;
            if (buttontype == 21) {
                cancelButton.setText(R.string.cancel);
            } else if (buttontype == 22) {
                cancelButton.setText(R.string.open_vip);
            } else if (buttontype == 25) {
                cancelButton.setText(R.string.error_view_cancel_unlock_vip);
            }
        }
    }

    public void setRetryButtonListener(View.OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    public void setCancelButtonListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setRetryBtnOnKeyListener(View.OnKeyListener onKeyListener) {
        if (retryButton != null) {
            retryButton.setOnKeyListener(onKeyListener);
        }
    }

    public void setCancelBtnOnKeyListener(View.OnKeyListener onKeyListener) {
        if (cancelButton != null) {
            cancelButton.setOnKeyListener(onKeyListener);
        }
    }

    public void requestRetryFocus() {
        if (retryButton != null) {
            retryButton.requestFocus();
        }
    }

    /**
     * Routes by view identity, so only clicks from retryButton and cancelButton reach the caller's
     * listeners.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == retryButton) {
                if (retryClickListener != null) {
                    retryClickListener.onClick(v);
                }
            } else if (v == cancelButton) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        }
    };

    public void setSmallShowTipsType(int type) {
        smallShowTipsType = type;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    public void setModuleListener(ModuleListener moduleListener) {

    }
    /**
     * 通知播放器停止播放
     */
    private void stopPlayback() {
        // Sends the 'stop' event with the single argument true through PlayerUtils, using the
        // stored player context and manager, which stay null if no setter ran.
        PlayerUtils.notifyEvent(eventBus, "stop", mediaPlayerMgr, new Object[] { true });
    }

    /**
     * Returns early when the view is already visible, so an error already on screen is not
     * replaced. Otherwise it shows the view and fills in the network title and tip. Example:
     * currentNetType 1 shows retry plus a cancel button labelled by type 21, and any other value
     * shows retry alone.
     */
    public void handleNetworkChange(int currentNetType) {
        if (getContext() == null || getVisibility() == View.VISIBLE) {
            TVCommonLog.i(TAG, "### PlayerActivity receive CONNECTIVITY_CHANGE no need deal with.");
            return;
        }

        showErrorView();

        // 设置背景
        if (TvBaseHelper.isSetErrorViewBackground()) {
            // Applied only when TvBaseHelper.isSetErrorViewBackground() is true; otherwise the
            // current background is kept.
            TVUtils.setBackground(context, this);
        }

        // 设置标题
        String title = context.getResources().getString(R.string.net_change_title);
        String tips = context.getResources().getString(R.string.error_default_network_tip);
        setErrorTitle(title);
        setErrorTitleVisible(true);
        setErrorTip(tips);
        setErrorTipVisible(true);

        // 设置按钮
        setRetryButtonType(11);
        setRetryButtonVisible(true);
        // Moves focus from the panel, which showErrorView focused, to the retry button.
        requestRetryFocus();
        if (currentNetType == 1) {
            setCancelButtonType(21);
            setCancelButtonVisible(true);
        } else {
            setCancelButtonVisible(false);
        }
    }
}
