/*
 * Forwards clicks on two buttons, dolby_exit_btn and dolby_close_btn, to the DolbyExitListener
 * supplied through setModuleListener. The click handlers are attached once the layout is inflated,
 * and they read the listener at click time, so it may be set before or after inflation. While no
 * listener is set, clicks do nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class DolbyAudioExitView extends TVCompatFrameLayout implements ModuleView<DolbyAudioExitView.DolbyExitListener> {

    private Presenter presenter = null;
    private DolbyExitListener exitListener = null;

    /**
     * dolby_exit_btn calls onExitClicked and dolby_close_btn calls onDolbyCloseClicked.
     */
    public interface DolbyExitListener extends ModuleListener {
        void onExitClicked();
        void onDolbyCloseClicked();
    }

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
        // Both ids must exist in the inflated layout, because findViewById is dereferenced without
        // a check.
        findViewById(R.id.dolby_exit_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitClicked();
                }
            }
        });
        findViewById(R.id.dolby_close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onDolbyCloseClicked();
                }
            }
        });
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(DolbyExitListener moduleListener) {
        // Passing null detaches the listener, and the buttons then ignore clicks.
        this.exitListener = moduleListener;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }
}
