/*
 * A small-window loading indicator built around a Lottie view found after inflation.
 * setWindowType2 hides the whole view for the FULL window type and shows it for any other value.
 * startLoading shows and plays the animation; stopLoading pauses it and removes it from layout
 * with GONE. The presenter is only stored and returned.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class LoadingJsonView extends TVCompatFrameLayout implements WindowModule {

    private LottieAnimationView loadingAnimation;
    private AbstractModulePresenter presenter;

    public LoadingJsonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        // Any value other than FULL, null included, makes the view VISIBLE.
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(EventNotifier moduleListener) {

    }

    public void startLoading() {
        TVCommonLog.i("SmallWindowLoadingJsonView", "startLoading");
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
    }

    public void stopLoading() {
        TVCommonLog.i("SmallWindowLoadingJsonView", "stopLoading");
        loadingAnimation.setVisibility(View.GONE);
        // The animation is paused rather than cancelled; being GONE, the hidden view takes no
        // space.
        loadingAnimation.pauseAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // startLoading and stopLoading use this reference without a null check, so they depend on
        // inflation having run.
        loadingAnimation = findViewById(R.id.loading_animation_view);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }
}
