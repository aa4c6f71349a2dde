/*
 * Wraps a Lottie loading animation for the window player: startLoading shows it and plays it, and
 * stopLoading hides it and pauses it. The whole view is hidden when the player window becomes full
 * screen and shown for any other window type, whether or not loading is running. It keeps a
 * Presenter and ignores the module listener.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class LoadingJsonView extends TVCompatFrameLayout implements ModuleView<ModuleListener> {
    private Presenter presenter;
    private LottieAnimationView loadingView;

    public LoadingJsonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.loading_view);
    }

    /**
     * Start and stop both log under the same tag, and both need onFinishInflate to have found the
     * animation view first.
     */
    public void startLoading() {
        TVCommonLog.i("SmallWindowLoadingJsonView", "startLoading");
        loadingView.setVisibility(VISIBLE);
        loadingView.playAnimation();
    }

    public void stopLoading() {
        TVCommonLog.i("SmallWindowLoadingJsonView", "stopLoading");
        loadingView.setVisibility(GONE);
        loadingView.pauseAnimation();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setModuleListener(ModuleListener listener) {

    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType type) {
        if (type == WindowPlayerConstants.WindowType.FULL) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
