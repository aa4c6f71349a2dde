/*
 * An error screen for the window player, made of an icon, a title, a tip text and retry and cancel
 * buttons, each shown, hidden or filled through its own setter. onFinishInflate looks up the child
 * views and gives both buttons one shared click listener, which forwards each click to whichever
 * external retry or cancel listener has been stored. Setters that touch a child view return
 * quietly while it is still null, so they only take effect after inflation. Pressing back posts a
 * "stop" event through the event bus and player manager set by setEventBus and
 * setTVMediaPlayerMgr. Numeric button type codes choose each button's label text.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.keys.MediaPlayerEventBus;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

/**
 * 说明：错误页面的包含两个需求1.标准的错误页面，2.自定义错误消息，错误Tip信息，和两个按钮属性可以设置标题的颜色和按钮
 * 所以设计上把所有的元素都抽取出来，使用的时候，只需要设置所有的属性就可以
 */
public class ErrorView extends PercentRelativeLayout implements WindowModule<ErrorView.ModuleListener> {
    public interface ModuleListener extends EventNotifier {

    }
    private ModuleListener moduleListener;

    private AbstractModulePresenter presenter;

    private LinearLayout tipsContainer;
    private ImageView errorIcon;
    private TextView titleView;
    private TextView tipView;
    /**
     * Public so callers can reach the buttons directly; clickListener tells them apart by
     * identity, comparing the clicked view against these references.
     */
    public Button retryButton;//重试
    public Button cancelButton;//取消

    private boolean enabled = false;
    /**
     * Read by clickListener at click time, so it can be set or swapped before or after inflation;
     * while null, a retry click is only reported to EventCollector.
     */
    public View.OnClickListener retryClickListener = null;
    public View.OnClickListener cancelClickListener = null;
    private Context context;
    /**
     * Default code 11 matches the replay label in setRetryButtonType, but the label text is not
     * applied until that setter runs.
     */
    private int retryButtonType = 11;
    /**
     * Default code 21 matches the back label in setCancelButtonType; as with the retry code, the
     * text is only applied by the setter.
     */
    private int cancelButtonType = 21;
    private String errorTitle = null;
    private String errorTip = null;

    /**
     * Used only by postStopEvent, together with playerManager, when back is pressed.
     */
    private MediaPlayerEventBus eventBus;
    private MediaPlayerManager playerManager;

    private int smallShowTipsType = 1;

    /** Creates new instance
     * @param context context
     * @param attrs AttributeSet
     */
    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void postStopEvent() {
        // Sends the "stop" event through TVMediaPlayerUtils using the stored bus and manager, so
        // both should be set before key input can reach this view.
        TVMediaPlayerUtils.postEventWithHandler(eventBus, "stop", playerManager, true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 按下返回键时发送停止事件
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                postStopEvent();
            }
        }

        // The key is still passed to the normal dispatch, so focus movement and other back
        // handling go on after the stop event is posted.
        return super.dispatchKeyEvent(event);
    }

    public int getCancelButtonType() {
        return cancelButtonType;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    public int getRetryButtonType() {
        return retryButtonType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (this.context == null) {
            TVCommonLog.e("ErrorView", "initView fail.check context and viewstub,context:" + context);
            return;
        } else {
            // Applies the default background; setBackground(false) calls the same helper, so the
            // unfocused look matches the state after inflation.
            TVUtils.setBackground(context, this);
        }

        errorIcon = findViewById(R.id.errorIcon);
        titleView = findViewById(R.id.errorTitle);
        tipView =  findViewById(R.id.errorTip);
        retryButton =  findViewById(R.id.retryButton);
        cancelButton =  findViewById(R.id.cancelButton);
        tipsContainer = findViewById(R.id.tipsContainer);

        // Both buttons share one listener, which works because clickListener is a field
        // initializer and is already built by the time inflation finishes.
        retryButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Switches the title color and the whole view's background between the focused and normal
     * resources; the title color is skipped when the title view is not yet bound, but the
     * background always changes.
     */
    public void setBackground(boolean focused) {
        if (focused) {
            if (null != titleView) {
                titleView.setTextColor(context.getResources().getColor(ResourceIds.focusedTitleColor));
            }
            setBackgroundResource(ResourceIds.focusedBackground);
        } else {

            if (null != titleView) {
                titleView.setTextColor(context.getResources().getColor(ResourceIds.normalTitleColor));
            }
            TVUtils.setBackground(context, this);
        }
    }

    public void setCancelBtnOnKeyListener(OnKeyListener listener) {
        if (cancelButton != null) {
            cancelButton.setOnKeyListener(listener);
        }
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
    }

    /**
     * Codes 21, 22 and 25 set the back, history and detail labels; any other code is stored and
     * returned by getCancelButtonType but leaves the current label as it was. Before inflation the
     * code is not stored at all.
     */
    public void setCancelButtonType(int cancelButtonType) {
        if (cancelButton == null) {
            return;
        }
        this.cancelButtonType = cancelButtonType;
        if (this.cancelButtonType == 21) {
            cancelButton.setText(R.string.errorCancelBack);
        } else if (this.cancelButtonType == 22) {
            cancelButton.setText(R.string.errorCancelHistory);
        } else if (this.cancelButtonType == 25) {
            cancelButton.setText(R.string.errorCancelDetail);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space and the layout closes up.
     */
    public void setCancelButtonVisible(boolean CancelButtonVisible) {
        if (cancelButton == null) {
            return;
        }
        if (CancelButtonVisible) {
            cancelButton.setVisibility(View.VISIBLE);
            return;
        }

        cancelButton.setVisibility(View.GONE);
    }

    /**
     * 设置错误页面图标
     *
     * @param resId
     */
    public void setErrorIconResource(int resId) {
        if (errorIcon == null) {
            return;
        }
        errorIcon.setImageResource(resId);
    }

    public void setErrorIconVisible(boolean errorIconVisible) {
        if (errorIcon == null) {
            return;
        }
        if (errorIconVisible) {
            errorIcon.setVisibility(VISIBLE);
        } else {
            errorIcon.setVisibility(GONE);
        }
    }

    
    /**
     * A null tip is ignored and keeps the previous text, while an empty string clears it.
     */
    public void setErrorTip(String tip) {
        if (tipView == null || tip == null) {
            return;
        }
        tipView.setText(tip);
    }
    
    public void setErrorTipVisible(boolean errorTipVisible) {
        if (tipView == null) {
            return;
        }

        if (errorTipVisible) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    /**
     * As with the tip, a null title is ignored and the old title stays shown.
     */
    public void setErrorTitle(String errorTitle) {
        if (titleView == null || errorTitle == null) {
            return;
        }

        titleView.setText(errorTitle);
    }

    public void setErrorTitleVisible(boolean errorTitleVisible) {
        if (titleView == null) {
            return;
        }
        if (errorTitleVisible) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    public void setEventBus(MediaPlayerEventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public void setRetryBtnOnKeyListener(OnKeyListener listener) {
        if (retryButton != null) {
            retryButton.setOnKeyListener(listener);
        }
    }

    public void setRetryButtonListener(View.OnClickListener listener) {
        this.retryClickListener = listener;
    }

    /**
     * Codes 11, 12 and 23 pick the replay, login and pay labels; for example, code 12 shows the
     * login text, and code 99 is stored but keeps whatever label was shown before.
     */
    public void setRetryButtonType(int retryButtonType) {
        if (retryButton == null) {
            return;
        }
        this.retryButtonType = retryButtonType;
        if (this.retryButtonType == 11) {
            retryButton.setText(R.string.errorRetryReplay);
        } else if (this.retryButtonType == 12) {
            retryButton.setText(R.string.errorRetryLogin);
        } else if (this.retryButtonType == 23) {
            retryButton.setText(R.string.errorRetryPay);
        }
    }

    public void setRetryButtonVisible(boolean retryButtonVisible) {
        if (retryButton == null) {
            return;
        }

        if (retryButtonVisible) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
    }

    public void setSmallShowTipsType(int type) {
        smallShowTipsType = type;
    }


    public void setTVMediaPlayerMgr(MediaPlayerManager mgr) {
        playerManager = mgr;
    }

    @Override
    public void setModuleListener(ModuleListener listener) {
        moduleListener = listener;
    }

    /**
     * Routes clicks from the two buttons to the external listeners stored in retryClickListener
     * and cancelClickListener, so callers never attach listeners to the buttons themselves.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Every click is reported to EventCollector first, even when no external listener is
            // set for that button.
            EventCollector.getInstance().onViewClicked(view);
            if (view == retryButton) {
                if (retryClickListener != null) {
                    retryClickListener.onClick(view);
                }
            } else if (view == cancelButton) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(view);
                }
            }
        }
    };

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }
}
