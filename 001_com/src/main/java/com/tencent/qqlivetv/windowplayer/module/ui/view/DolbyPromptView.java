/*
 * Shows a Dolby usage prompt whose image is a frame-by-frame AnimationDrawable and whose text is a
 * single ellipsized line in one of two sizes. show and hide switch it on or off at once.
 * showThenFade schedules a fade-out once the image has run through its frames plus an extra delay.
 * All three share fadeRunnable on a lazily created main-looper handler, so a new call cancels a
 * fade still pending from an earlier one.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.percent.PercentFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 杜比使用提示
 */
public class DolbyPromptView extends PercentFrameLayout implements WindowModule<ModuleListener> {
    private Context context;
    private Handler handler;
    /**
     * Pending fade task from the most recent showThenFade. show and hide remove it so an old fade
     * cannot hide a freshly shown prompt.
     */
    private Runnable fadeRunnable;

    private AbstractModulePresenter presenter;

    private View promptLayout;
    private ImageView promptImg;
    private TextView promptTxt;

    public DolbyPromptView(Context context, AttributeSet attributeSets) {
        super(context, attributeSets);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        promptLayout = findViewById(R.id.dolby_prompt_layout);
        promptImg = (ImageView)findViewById(R.id.dolby_prompt_img);
        promptTxt = (TextView)findViewById(R.id.dolby_prompt_txt);
    }

    public void show(boolean largeTextSize) {
        applyTextSize(largeTextSize);
        // Cancels a pending fade, and clearAnimation below stops a fade already running, so
        // calling show mid-fade restores a fully opaque prompt.
        getHandler().removeCallbacks(fadeRunnable);
        promptLayout.setVisibility(View.VISIBLE);
        promptLayout.setAlpha(1f); // reset values after fade out in showThenFade()
        promptLayout.clearAnimation();
        promptImg.clearAnimation();
        // The image's drawable must be an AnimationDrawable; any other drawable makes this cast
        // throw.
        AnimationDrawable anim = (AnimationDrawable) promptImg.getDrawable();
        anim.start();
    }

    public void hide() {
        getHandler().removeCallbacks(fadeRunnable);
        promptLayout.setVisibility(View.GONE);
        promptLayout.setAlpha(1f);
        promptLayout.clearAnimation();
        AnimationDrawable anim = (AnimationDrawable) promptImg.getDrawable();
        anim.stop();
        promptImg.clearAnimation();
    }

    /**
     * The wait is the sum of all frame durations plus delayMilliSec. For example, 10 frames of 100
     * ms with a delay of 2000 ms start the fade at 3000 ms, and it lasts alphaDuration. This
     * method does not make the layout visible or start the frames itself.
     */
    public void showThenFade(long delayMilliSec, final long alphaDuration) {
        TVCommonLog.i("DolbyPromptView", "delayMillis: " + delayMilliSec + ", alphaMillis: " + alphaDuration);
        final AnimationDrawable drawable = (AnimationDrawable) promptImg.getDrawable();
        int duration = 0;
        for (int i = 0; i < drawable.getNumberOfFrames(); ++i) {
            duration += drawable.getDuration(i);
        }

        getHandler().removeCallbacks(fadeRunnable);
        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the frame animation before fading so the image freezes rather than cycling
                // while it fades.
                drawable.stop();
                Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(alphaDuration);
                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The alpha animation does not persist its end state; switching to GONE is
                        // what actually removes the prompt.
                        promptLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                promptLayout.startAnimation(alpha);
            }
        };
        getHandler().postDelayed(fadeRunnable, duration + delayMilliSec);
    }

    @Override
    public Handler getHandler() {
        // Overrides View.getHandler, which returns null while the view is detached. A handler
        // bound to the main looper lets scheduling and cancelling work at any time, and all posts
        // share this one instance.
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        return handler;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    public void setLargeText(boolean setLarge) {
        applyTextSize(setLarge);
    }

    private void applyTextSize(boolean setLarge) {
        // Base size is 40 design px, raised to 56 for large text. Both are converted to real
        // pixels and applied in px units, so the system font scale is not applied again.
        float middleSize = AutoDesignUtils.designpx2px(40.0F);

        float applySize = middleSize;
        if (setLarge) {
            applySize = AutoDesignUtils.designpx2px(56.0F);
        }

        promptTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, applySize);
        // Single line, at most 18 ems wide, cut with an ellipsis at the end.
        promptTxt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        promptTxt.setMaxEms(18);
        promptTxt.setSingleLine();
    }
}
