/*
 * Shows a tip text and one action button, reporting to an ActionListener set through
 * setModuleListener. Every key event goes to the listener first and reaches normal view dispatch
 * only when the listener does not consume it. A button click is reported to EventCollector and
 * then forwarded as onActionClick. setWindowType2 is empty, and the presenter is only stored and
 * returned.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 版权不足时显示此View
 */
public class NoCopyrightView extends TVCompatFrameLayout implements WindowModule<NoCopyrightView.ActionListener> {

    private TVCompatTextView tipsText;

    private TVCompatButton actionButton;
    private AbstractModulePresenter presenter;

    public NoCopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // If the listener returns true, normal dispatch is skipped entirely, including the
        // button's own key handling.
        if (moduleListener != null && moduleListener.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsText = findViewById(R.id.no_copyright_tips_text);
        actionButton = findViewById(R.id.no_copyright_action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to EventCollector before the listener check, so it is
                // recorded even when no listener is set.
                EventCollector.getInstance().onViewClicked(v);
                if (moduleListener != null) {
                    moduleListener.onActionClick();
                }
            }
        });
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public void setTipsText(String tip) {
        // A null or empty tip leaves the previous text.
        if (tipsText != null && !TextUtils.isEmpty(tip)) {
            tipsText.setText(tip);
        }
    }

    /**
     * Null until setModuleListener is called, which is why both the key path and the click path
     * check it.
     */
    public ActionListener moduleListener;

    @Override
    public void setModuleListener(ActionListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    /**
     * Adds the button callback to KeyEventNotifier, whose dispatchKeyEvent supplies the key
     * handling used in dispatchKeyEvent above.
     */
    public interface ActionListener extends KeyEventNotifier {
        void onActionClick();
    }
}
