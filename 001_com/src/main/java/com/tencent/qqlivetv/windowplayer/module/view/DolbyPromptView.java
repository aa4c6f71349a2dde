/*
 * Shows a prompt made of a frame animation and one line of text, and can fade it out after the
 * animation has run once plus a delay. showPrompt and hidePrompt both cancel a pending fade
 * through the shared handler before changing state, so they override an earlier fadeOutAfterDelay.
 * Every method that touches the image casts its drawable to AnimationDrawable, so the layout must
 * supply one.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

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
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class DolbyPromptView extends PercentFrameLayout implements ModuleView<ModuleListener> {

    private static final String TAG = "DolbyPromptView";

    private Context context;
    private View promptView;
    private ImageView animationImage;
    private TextView promptText;
    /**
     * Created lazily by getHandler on the main looper and shared by all scheduling in this view.
     */
    private Handler handler;
    private Presenter presenter;

    public DolbyPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        promptView = findViewById(R.id.video_dolby_prompt_view);
        animationImage = (ImageView) findViewById(R.id.video_dolby_animation_image);
        promptText = (TextView) findViewById(R.id.video_dolby_prompt_text);
    }

    public void showPrompt(boolean small) {
        // Cancels a fade scheduled by fadeOutAfterDelay before the prompt is shown again at full
        // alpha.
        getHandler().removeCallbacksAndMessages(null);
        applyTextStyle(small);
        promptView.setVisibility(VISIBLE);
        promptView.setAlpha(1.0f);
        promptView.clearAnimation();
        animationImage.clearAnimation();
        ((AnimationDrawable) animationImage.getDrawable()).start();
    }

    public void hidePrompt() {
        // Drops a pending fade so it cannot start on a prompt that is already gone.
        getHandler().removeCallbacksAndMessages(null);
        promptView.setVisibility(GONE);
        promptView.setAlpha(1.0f);
        promptView.clearAnimation();
        ((AnimationDrawable) animationImage.getDrawable()).stop();
        animationImage.clearAnimation();
    }

    /**
     * Waits one full pass of the frame animation plus delayMillis, then stops the frames and fades
     * the prompt over alphaMillis before setting it GONE. Example: 8 frames of 100 ms with
     * delayMillis 1500 post the fade at 2300 ms.
     */
    public void fadeOutAfterDelay(final long delayMillis, final long alphaMillis) {
        TVCommonLog.i(TAG, "delayMillis: " + delayMillis + ", alphaMillis: " + alphaMillis);

        final AnimationDrawable animationDrawable = (AnimationDrawable) animationImage.getDrawable();
        int duration = 0;
        // Sums the per-frame durations to get the length of one pass.
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
                alphaAnimation.setDuration(alphaMillis);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        promptView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                promptView.startAnimation(alphaAnimation);
            }
        }, duration + delayMillis);
    }

    /**
     * Overrides View.getHandler, which returns null while the view is detached, so posting works
     * before attachment and all callbacks here share one main-looper handler.
     */
    @Override
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        return handler;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setTextStyle(boolean small) {
        applyTextStyle(small);
    }

    /**
     * The small flag selects 56 design px and the default selects 40; both go through designpx2px
     * and are applied as raw pixels. Text is kept to one line of at most 18 ems and ellipsized at
     * the end.
     */
    private void applyTextStyle(boolean small) {
        float normalTextSize = AutoDesignUtils.designpx2px(40.0f);
        float textSize = small ? AutoDesignUtils.designpx2px(56.0f) : normalTextSize;
        promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        promptText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        promptText.setMaxEms(18);
        promptText.setSingleLine();
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    /**
     * Ignores the listener; this view sends no events.
     */
    public void setModuleListener(ModuleListener moduleListener) {

    }
}
