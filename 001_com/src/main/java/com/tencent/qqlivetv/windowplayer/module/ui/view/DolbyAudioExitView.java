/*
 * Two-button exit popup whose Continue and Return clicks are passed to an ExitListener given
 * through setModuleListener. Each click is first recorded with EventCollector. Until a listener is
 * set, clicks are only recorded. The presenter is only stored and returned.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 杜比音效退出弹窗
 */

public class DolbyAudioExitView extends TVCompatFrameLayout implements WindowModule<DolbyAudioExitView.ExitListener> {
    private AbstractModulePresenter presenter = null;
    private ExitListener exitListener = null;

    public DolbyAudioExitView(Context context) {
        super(context);
    }

    public DolbyAudioExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DolbyAudioExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DolbyAudioExitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both buttons must exist in the inflated layout; the lookups are used without a null
        // check.
        View continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                if (exitListener != null) {
                    exitListener.onContinue();
                }
            }
        });
        View returnButton = findViewById(R.id.btn_return);
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                if (exitListener != null) {
                    exitListener.onReturn();
                }
            }
        });
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * 监听退出弹窗的按钮事件
     */
    public interface ExitListener extends ModuleListener {
        void onContinue();

        void onReturn();
    }

    @Override
    public void setModuleListener(ExitListener moduleListener) {
        // The listener is stored as given; null stops forwarding but clicks are still recorded.
        this.exitListener = moduleListener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }
}
