/*
 * Shows a Lottie buffering animation whose content is loaded from a raw resource once the layout
 * finishes inflating. showBuffering makes both this view and the animation visible and plays it.
 * hideBuffering goes through stopBufferingAnimation, which cancels and hides only the animation
 * and leaves this container visible. setWindowType2, setModuleListener, resetBuffering, setTipText
 * and setSubtitle have empty bodies; the presenter is only stored and returned.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class ImmerseSmallBufferingView extends TVCompatRelativeLayout implements WindowModule {
    LottieAnimationView bufferingAnimation;
    private Context context;
    private Handler handler;
    private AbstractModulePresenter presenter;

    public ImmerseSmallBufferingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // This runs while the view is not yet attached, when View.getHandler returns null, so a
        // main-looper Handler gets cached here.
        handler = getHandler();
    }

    /**
     * Caches the first handler found; once it is set, later calls return it without consulting the
     * attached window's handler.
     */
    @Override
    public Handler getHandler() {
        if (handler == null) {
            handler = super.getHandler();
            if (handler == null) {
                handler = new Handler(getContext().getMainLooper());
            }
        }
        return handler;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(EventNotifier moduleListener) {

    }

    public void hideBuffering() {
        stopBufferingAnimation();
    }

    public void stopBufferingAnimation() {
        TVCommonLog.i("SmallWindowBufferingView", "hideBuffering");
        // Cancels only while the animation is running. The view is then made INVISIBLE, which
        // unlike GONE keeps its layout space.
        if (bufferingAnimation.isAnimating()) {
            bufferingAnimation.cancelAnimation();
        }
        bufferingAnimation.setVisibility(View.INVISIBLE);
    }

    public void showBuffering() {
        TVCommonLog.i("SmallWindowBufferingView", "showBuffering");
        setVisibility(View.VISIBLE);
        bufferingAnimation.setVisibility(View.VISIBLE);
        bufferingAnimation.playAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // showBuffering and stopBufferingAnimation both dereference bufferingAnimation, so they
        // must not run before inflation completes.
        bufferingAnimation = findViewById(R.id.buffering_animation_view);
        bufferingAnimation.setAnimation(R.raw.buffering_animation);
    }

    public void resetBuffering() {

    }

    public void setTipText(String loadingText) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public void setSubtitle(String s) {

    }
}
