/*
 * Shows a risk notice for a lab player feature with success and fail buttons, and reports button
 * clicks to a FeedbackListener. Callers can change the text, hide both buttons, or keep only the
 * fail button with new text. hide() restores the default text and both buttons, so the next show()
 * starts from the default content. Key events go to the child views first and only then to the
 * module listener. When focus passes to the children, the success button is preferred. The view
 * also forwards event bus notifications to the module listener.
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
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

public class LabRiskTipsView extends TVCompatRelativeLayout implements View.OnClickListener, ModuleListener, WindowModule<ModuleEventListener> {

    private TextView riskTipsText;
    private Button successButton;
    private Button failButton;

    /**
     * Optional; clicks are ignored while it is null.
     */
    private FeedbackListener feedbackListener;
    private ModuleEventListener moduleListener = null;
    private AbstractModulePresenter presenter;

    public LabRiskTipsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        riskTipsText = findViewById(R.id.lab_risk_tips);

        successButton = findViewById(R.id.success_button);
        // The view itself handles clicks for both buttons and tells them apart by id.
        successButton.setOnClickListener(this);

        failButton = findViewById(R.id.fail_button);
        failButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is recorded with EventCollector before the id check, including clicks that no
        // listener receives.
        EventCollector.getInstance().onViewClicked(v);

        int id = v.getId();
        if (id == R.id.success_button) {
            if (feedbackListener != null) {
                feedbackListener.onSuccess();
            }
        } else if (id == R.id.fail_button) {
            if (feedbackListener != null) {
                feedbackListener.onFail();
            }
        }
    }

    /**
     * The view is made visible before requestFocus, because a gone view cannot take focus.
     */
    public void show() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    /**
     * The content is reset while the view is gone, then focus is moved elsewhere, since focus
     * cannot stay on a hidden view.
     */
    public void hide() {
        setVisibility(GONE);
        showDefaultContent();
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
    }

    /**
     * Uses the child fields without checks, so it must be called only after inflation.
     */
    private void showDefaultContent() {
        riskTipsText.setVisibility(VISIBLE);
        riskTipsText.setText(R.string.lab_risk_tips_txt);

        successButton.setVisibility(VISIBLE);
        successButton.setText(R.string.lab_player_success);

        failButton.setVisibility(VISIBLE);
        failButton.setText(R.string.lab_player_fail);
    }

    public void hideButtons() {
        successButton.setVisibility(GONE);
        failButton.setVisibility(GONE);
    }

    /**
     * Only the success button is hidden; the fail button's visibility is not changed. After
     * hideButtons, the fail button stays gone and its requestFocus has no effect.
     */
    public void showFailButton(String content) {
        successButton.setVisibility(GONE);
        failButton.setText(content);
        failButton.requestFocus();
    }

    public void setTipsText(String content) {
        riskTipsText.setText(content);
    }

    public void setOnFeedbackListener(FeedbackListener listner) {
        this.feedbackListener = listner;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setModuleListener(ModuleEventListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    /**
     * Children get the event first. For example, enter on a focused button is handled there and
     * stops. Keys they do not handle go to the module listener, and with no listener the method
     * returns false.
     */
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (super.dispatchKeyEvent(ev)) {
            return true;
        }
        if (moduleListener != null) {
            return moduleListener.dispatchKeyEvent(ev);
        }
        return false;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Does nothing until setModuleListener has been called.
     */
    @Override
    public void notifyEventBus(String name, Object... objects) {
        if (moduleListener != null) {
            moduleListener.notifyEventBus(name, objects);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (successButton != null && successButton.getVisibility() == VISIBLE && successButton.requestFocus()) {
            return true;
        }

        if (failButton != null && failButton.getVisibility() == VISIBLE && failButton.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Receives the user's choice from the success and fail buttons.
     */
    public interface FeedbackListener {

        void onSuccess();

        void onFail();
    }
}
