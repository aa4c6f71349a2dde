/*
 * Shows a tips panel with a countdown line and an enable button, and passes key events and
 * event-bus calls through to the module listener. Pressing the button calls the OnEnableListener
 * set by the caller. showTips makes the panel visible and focuses the button through
 * onRequestFocusInDescendants. hideTips hides it and has the player lifecycle manager reassign
 * focus. The count is an HTML-formatted string that callers refresh through updateCount.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

public class HdrTipsView extends TVCompatRelativeLayout implements View.OnClickListener, ModuleListener,
        WindowModule<ModuleEventListener> {

    /**
     * Set by the owner to react when the enable button is clicked.
     */
    public interface OnEnableListener {
        void onEnable();
    }

    private TextView countText;
    private Button enableButton;
    private OnEnableListener onEnableListener;
    private ModuleEventListener moduleListener = null;

    public HdrTipsView(Context context, AttributeSet attributeSets) {
        super(context, attributeSets);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countText = findViewById(R.id.hdr_tips_count);
        enableButton = findViewById(R.id.enable_button);
        enableButton.setOnClickListener(this);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void onClick(View v) {
        // Every click is passed to the report collector before the view id is checked.
        EventCollector.getInstance().onViewClicked(v);
        int clickId = v.getId();
        if (clickId == R.id.enable_button) {
            if (onEnableListener != null) {
                onEnableListener.onEnable();
            }
        }
    }

    public void showTips() {
        setVisibility(VISIBLE);
        // The panel always starts with a count of 15; updateCount changes it later.
        countText.setText(Html.fromHtml(getContext().getString(R.string.hdr_vip_tips_count, 15)));
        // Focus lands on the enable button when it is visible, through
        // onRequestFocusInDescendants.
        requestFocus();
    }

    public void hideTips() {
        setVisibility(GONE);
        // Focus would otherwise stay on the now hidden panel, so the player is asked to place it
        // elsewhere.
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
    }

    public void updateCount(int count) {
        countText.setText(Html.fromHtml(getContext().getString(R.string.hdr_vip_tips_count, count)));
    }

    public void setOnEnableListener(OnEnableListener listener) {
        this.onEnableListener = listener;
    }

    @Override
    public void setModuleListener(ModuleEventListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }

        // Children get the key first. If none consumes it, the module listener decides, and with
        // no listener the key is reported as not handled.
        return !(moduleListener == null || !this.moduleListener.dispatchKeyEvent(event));
    }

    private AbstractModulePresenter presenter;

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Forwards this view's own event-bus calls to the module listener; they are dropped while no
     * listener is set.
     */
    @Override
    public void notifyEventBus(String action, Object... args) {
        if (moduleListener != null) {
            moduleListener.notifyEventBus(action, args);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Prefers the enable button as the focus target. If it is hidden or refuses focus, the
        // default descendant search runs.
        if (enableButton != null && enableButton.getVisibility() == VISIBLE) {
            if (enableButton.requestFocus()) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
