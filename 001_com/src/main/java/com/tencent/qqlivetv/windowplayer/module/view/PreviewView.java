/*
 * Preview control panel with a tip text and two optional buttons whose click handlers, labels and
 * styles come from the owner. A button is shown only while it has non-empty text, and its
 * background and text colour switch between a VIP style and a plain one. Keys the children do not
 * consume go to the PlayerModuleListener given to setModuleListener, and notifyEventBus forwards
 * to that same listener, so both do nothing until one is set. Focus that enters the panel goes to
 * the left button if it is visible, otherwise to the right one.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * 预览控制界面
 */
public class PreviewView extends AutoConstraintLayout implements ModuleListener, ModuleView<PlayerModuleListener> {
    private Presenter presenter = null;
    private TextView tipsView = null;
    private NinePatchTextButton leftButton = null;
    private NinePatchTextButton rightButton = null;
    /**
     * Gets unhandled keys and forwarded bus events; null until setModuleListener is called.
     */
    private PlayerModuleListener moduleListener = null;

    @Override
    public void setWindowType(WindowPlayerConstants.WindowType windowType) {

    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Missing ids leave these fields null, which is why each setter and focus method checks
        // them first.
        tipsView = findViewById(R.id.preview_tips);
        leftButton = findViewById(R.id.preview_start_full);
        rightButton = findViewById(R.id.preview_quit);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        if(null != leftButton) {
            leftButton.setOnClickListener(listener);
        }
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        if(null != rightButton) {
            rightButton.setOnClickListener(listener);
        }
    }

    public void setTipsText(String tips) {
        // Skips setText when the contents are unchanged; TextUtils.equals compares characters, so
        // setting the same string again does not reset the view's text.
        if(null != tipsView && !TextUtils.equals(tips, tipsView.getText())) {
            tipsView.setText(tips);
        }
    }

    public void setLeftButtonText(String text, boolean canShowVip) {
        updateButton(leftButton, text, canShowVip);
    }

    public void setRightButtonText(String text, boolean canShowVip) {
        updateButton(rightButton, text, canShowVip);
    }

    /**
     * 如果要展示的按钮文案不为空 则按钮为展示状态，如果展示VIP图标则vip文案为白色，否则为黑色
     * @param button                      需要展示的按钮
     * @param text                        展示按钮的文案
     * @param canShowVip                  是否展示VIP
     */
    private void updateButton(NinePatchTextButton button, String text, boolean canShowVip) {
        if(null == button) {
            return;
        }
        // Null or empty text hides the button with GONE, so it takes no space, is skipped by
        // onRequestFocusInDescendants, and getFocusIndex never reports it.
        if(TextUtils.isEmpty(text)) {
            button.setVisibility(GONE);
        } else {
            button.setVisibility(VISIBLE);
            button.setText(text);
            // 设置按钮的背景图片
            button.setNinePatch(canShowVip ? R.drawable.common_selector_72_button_vip : R.drawable.common_selector_72_button);
            // 设置按钮的文字颜色
            button.setTextColor(canShowVip ? ContextCompat.getColor(getContext(), R.color.white_100): ContextCompat.getColor(getContext(), R.color.black_80));
        }
    }

    /**
     * Returns 0 when the visible left button has focus, 1 for the visible right button, and -1 in
     * every other case, including focus held elsewhere inside the panel.
     */
    public int getFocusIndex() {
        if(null != leftButton && leftButton.getVisibility() == View.VISIBLE && leftButton.isFocused()) {
            return 0;
        }

        if(null != rightButton && rightButton.getVisibility() == View.VISIBLE && rightButton.isFocused()) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Child views such as the buttons see the key first; only keys they leave unhandled reach
        // the listener, and false is returned when no listener is set.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (moduleListener != null) {
            return moduleListener.onKeyEvent(event);
        }
        return false;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(PlayerModuleListener listener) {
        this.moduleListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also runs when an ancestor's visibility changes; the check limits logging
        // to changes of this view itself.
        if (changedView == this) {
            TVCommonLog.i("PreviewView", "onVisibilityChanged: visibility = [" + visibility + "]");
        }
    }

    @Override
    public void notifyEventBus(String event, Object... objects) {
        if (moduleListener != null) {
            moduleListener.notifyEventBus(event, objects);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Prefers the left button and then the right one whatever the direction; only when neither
        // is visible or neither accepts focus does the default descendant search run.
        if(null != leftButton && leftButton.getVisibility() == View.VISIBLE && leftButton.requestFocus()) {
            return true;
        }
        if(null != rightButton && rightButton.getVisibility() == View.VISIBLE && rightButton.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
