/*
 * Plays the Lottie loading animation for a definition switch, driven by the view model's animation
 * state. FADE_IN maps the definition to fade-in and fade-out resources and loops the fade-in on
 * the first animation view. FADE_OUT plays the fade-out once on the second view, but waits while a
 * fade-in runs until the fade-in's cancel posts it. Any other state hides everything. Compositions
 * load asynchronously through DrawableGetter, so each callback rechecks the state. After changes,
 * fadingIn or fadingOut is reported back as the view model's loading flag.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loading.definition;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;

import app.databinding.LottieBinding;

public class DefinitionLoadingView extends VMTXBaseView<DefLoadingVM> {

    public LottieBinding binding;
    private final ObservableHelper observableHelper = new ObservableHelper();

    /**
     * -1 means no animation. applyDefinition sets this, and it goes back to -1 when that animation
     * ends or is cancelled, so later calls skip it until applyDefinition runs again.
     */
    public int fadeInRes = -1;

    public int fadeOutRes = -1;

    //表示当前是否在进行FadeIn动画播放
    public boolean fadingIn = false;

    //表示当前是否在进行FadeOut动画播放
    public boolean fadingOut = false;

    /**
     * The bound view model, null while unbound. updateAnimStatus and notifyLoadingChanged do
     * nothing without it.
     */
    private DefLoadingVM viewModel2;

    private FadeInListener fadeInListener;
    private PrePlayListener fadeOutListener;

    /**
     * The last state taken from the view model. updateAnimStatus ignores repeats of it, and the
     * async composition callbacks compare against it to drop stale work.
     */
    @DefLoadingVM.LoadingAnimState
    public int animStatus = DefLoadingVM.LoadingAnimState.ANIM_BEFORE_FADE_IN;

    private void hideAnimations() {
        if (binding.animationView.isAnimating()) {
            binding.animationView.cancelAnimation();
        }
        binding.animationView.setVisibility(View.INVISIBLE);

        if (binding.secondAnimationView.isAnimating()) {
            binding.secondAnimationView.cancelAnimation();
        }
        binding.secondAnimationView.setVisibility(View.INVISIBLE);
        binding.contentLayout.setVisibility(View.GONE);
        notifyLoadingChanged();
    }


    /**
     * Runs as the fade-out composition callback. It returns if loading failed, a fade-out is
     * already running, or the state has left FADE_OUT meanwhile. fadingOut is set before playing,
     * so if two showFadeOut calls both requested a composition, only the first callback plays it,
     * once, from the start.
     */
    private void playPrePlay(LottieAnimationView animationView, LottieComposition composition) {
        if (composition == null) return;
        if (fadingOut) return;
        if (animStatus != DefLoadingVM.LoadingAnimState.ANIM_FADE_OUT) return;
        fadingOut = true;
        animationView.setVisibility(View.VISIBLE);
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        animationView.setComposition(composition);
        animationView.loop(false);
        animationView.setProgress(0);
        animationView.playAnimation();
    }

    // HDR/UHD 使用专用底色，其余清晰度使用深灰色底色
    private void updateBackground(String definition) {
        binding.contentLayout.setVisibility(View.VISIBLE);
        // Only these exact lower-case names match. A null definition matches none of them, so it
        // gets the grey.
        if (TextUtils.equals(definition, "hdr") || TextUtils.equals(definition, "hdr_fhd") ||
                TextUtils.equals(definition, "uhd"))
            binding.contentLayout.setBackgroundColor(DrawableGetter.getColor(ResourceIds.hdrLoadingBackground));
        else {
            binding.contentLayout.setBackgroundColor(0xFF1E1E1E);
        }
    }

    private void startFadeIn(String definition) {
        // Drops duplicate starts and starts for a state that has already changed. The composition
        // then loads asynchronously and showFadeIn checks again.
        if (fadingIn) return;
        if (animStatus != DefLoadingVM.LoadingAnimState.ANIM_FADE_IN) return;
        if (fadeInRes == -1) {//没有渐入动画，走渐隐逻辑
            showFadeOut(definition);
            return;
        }

        LottieAnimationView animationView = binding.animationView;
        animationView.setImageAssetsFolder("lottieAni/");
        LottieAnimationView secondAnimationView = binding.secondAnimationView;
        DrawableGetter.getComposition(fadeInRes, composition -> showFadeIn(definition, animationView, secondAnimationView, composition));
    }

    private void showFadeIn(final String definition, LottieAnimationView animationView, LottieAnimationView secondAnimationView, LottieComposition composition) {
        // A failed load still clears fadingIn and reports loading, so the view model is not left
        // stuck loading.
        if (composition == null) {
            fadingIn = false;
            notifyLoadingChanged();
            TVCommonLog.i("DefinitionLoadingView", "showFadeIn composition is null");
            return;
        }
        if (fadingIn) {
            TVCommonLog.i("DefinitionLoadingView", "showFadeIn is already animating");
            return;
        }

        // Any state except BEFORE_FADE_IN, FADE_OUT included, still starts the fade-in. In that
        // case the first repeat cancels it, which leads to the fade-out.
        if (animStatus != DefLoadingVM.LoadingAnimState.ANIM_BEFORE_FADE_IN) {
            fadingIn = true;
            // The listener is attached once and reused with the new definition, so listeners never
            // stack on the view.
            if (fadeInListener == null) {
                fadeInListener = new FadeInListener(definition);
                animationView.addAnimatorListener(fadeInListener);
            } else {
                fadeInListener.updateDefinition(definition);
            }
            updateBackground(definition);
            secondAnimationView.setVisibility(View.INVISIBLE);

            animationView.setVisibility(View.VISIBLE);
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
            animationView.setComposition(composition);
            // The fade-in loops without end; FadeInListener.onAnimationRepeat is what stops it
            // once the state leaves FADE_IN.
            animationView.loop(true);
            animationView.setProgress(0);
            animationView.playAnimation();
            notifyLoadingChanged();
        }
    }

    private void updateAnimStatus(Integer state) {
        if (state == null) return;
        // Skips a null, a repeated state, and any state arriving before a view model is bound,
        // because the definition is read from that model.
        if (animStatus == state) return;
        if (viewModel2 == null) return;
        animStatus = state;
        if (animStatus == DefLoadingVM.LoadingAnimState.ANIM_FADE_IN) {
            applyDefinition(viewModel2.getDefinition());
        } else if (animStatus == DefLoadingVM.LoadingAnimState.ANIM_FADE_OUT) {
            if (!fadingIn) {
                showFadeOut(viewModel2.getDefinition());
                TVCommonLog.i("DefinitionLoadingView", "updateAnimStatus ANIM_FADE_OUT start");
            } else {//FadeIn可以被打断，等FadeIn结果决定是否显示fadeOut
                TVCommonLog.i("DefinitionLoadingView", "updateAnimStatus ANIM_FADE_OUT wait");
            }
        } else {
            hideAnimations();
        }
    }

    /**
     * Maps the definition to a resource pair and starts the fade-in. For example, "uhd" takes both
     * uhd resources, while "fhd" sets both to -1 and only reports loading, so a later FADE_OUT
     * just hides.
     */
    private void applyDefinition(String definition) {
        switch (definition) {
            case "hdr":
            case "hdr_fhd":
                fadeInRes = R.raw.hdrFadeInAnim;
                fadeOutRes = R.raw.hdrFadeOutAnim;
                break;
            case "uhd":
                fadeInRes = R.raw.uhdFadeInAnim;
                fadeOutRes = R.raw.uhdFadeOutAnim;
                break;
            default:
                //不显示动画
                fadeInRes = -1;
                fadeOutRes = -1;
                notifyLoadingChanged();
                return;
        }
        startFadeIn(definition);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
         binding = DataBindingUtil.inflate(inflater, ResourceIds2.definitionLoadingLayout, null, false);
        // Layout params are set by hand because the layout was inflated without a parent.
        binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return binding.getRoot();
    }

    @Override
    protected void onUnbindViewModel() {
        // Observers are removed before the model is dropped, so no state updates reach an unbound
        // view.
        observableHelper.removeAll();
        viewModel2 = null;
    }

    @Override
    protected void onBindViewModel(DefLoadingVM model) {
        viewModel2 = model;
        observableHelper.observeField(model.getAnimState(), state -> updateAnimStatus(state));
    }

    /**
     * Reached from updateAnimStatus, from startFadeIn when there is no fade-in resource, and from
     * the fade-in cancel retry. With no fade-out resource it hides everything. Otherwise it hides
     * the first view, attaches the listener once (later calls only update its definition) and
     * loads the composition; playPrePlay does the final state check.
     */
    public void showFadeOut(String definition) {
        if (fadingOut) {
            TVCommonLog.i("DefinitionLoadingView", "showFadeOut is already animating");
            return;
        }
        if (fadeOutRes == -1) {
            hideAnimations();
            TVCommonLog.i("DefinitionLoadingView", "showFadeOut no fade out Res anim");
            return;
        }

        binding.contentLayout.setBackgroundColor(DrawableGetter.getColor(ResourceIds.fadeOutBackground));
        ImageView animationView = binding.animationView;
        LottieAnimationView secondAnimationView = binding.secondAnimationView;
        animationView.setVisibility(View.INVISIBLE);
        secondAnimationView.setImageAssetsFolder("lottieAni/");
        if (fadeOutListener == null) {
            fadeOutListener = new PrePlayListener(definition);
            secondAnimationView.addAnimatorListener(fadeOutListener);
        } else {
            fadeOutListener.updateDefinition(definition);
        }

        DrawableGetter.getComposition(fadeOutRes, composition -> playPrePlay(secondAnimationView, composition));
    }

    /**
     * Loading is true while either animation runs; DefLoadingVM fires its hide callback when this
     * drops to false.
     */
    public void notifyLoadingChanged() {
        if (viewModel2 != null)
            viewModel2.setLoading(fadingIn || fadingOut);
    }

    /**
     * 渐隐动画的监听，播放结束后隐藏动画并通知加载状态变化
     */
    private class PrePlayListener implements Animator.AnimatorListener {

        String definition;

        PrePlayListener(String definition) {
            this.definition = definition;
        }

        public void updateDefinition(String definition) {
            this.definition = definition;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            TVCommonLog.i("DefinitionLoadingView", "defPrePlay played onAnimationStart");
            fadingOut = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            TVCommonLog.i("DefinitionLoadingView", "defPrePlay played onAnimationRepeat");
            binding.messageText.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            TVCommonLog.i("DefinitionLoadingView", "defPrePlay played onAnimationEnd");
            fadingOut = false;
            // Clearing the resource makes a later showFadeOut hide instead of replaying, until
            // applyDefinition sets it again.
            fadeOutRes = -1;

            binding.secondAnimationView.setVisibility(View.INVISIBLE);
            notifyLoadingChanged();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            TVCommonLog.i("DefinitionLoadingView", "defPrePlay played onAnimationCancel");
            // Cancel resets the same two fields as end.
            fadingOut = false;
            fadeOutRes = -1;
        }
    }

    /**
     * Listener on the looping fade-in: it shows the uhd tip on start, hides the tip on each
     * repeat, cancels the loop once the state has left FADE_IN, and on cancel queues the deferred
     * fade-out.
     */
    private class FadeInListener implements Animator.AnimatorListener {
        private String definition;

        FadeInListener(String definition) {
            this.definition = definition;
        }

        public void updateDefinition(String definition) {
            this.definition = definition;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            TVCommonLog.i("DefinitionLoadingView", "defLoadingAnim loading onAnimationStart");
            if (TextUtils.equals(definition, "uhd")) {
                binding.messageText.setText(R.string.uhdLoadingTip);
                binding.messageText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            binding.messageText.setVisibility(View.INVISIBLE);
            if (animStatus != DefLoadingVM.LoadingAnimState.ANIM_FADE_IN) {
                TVCommonLog.i("DefinitionLoadingView", "defLoadingAnim loading onAnimationRepeat  need cancel ");
                // For example, if the state turns FADE_OUT mid-loop, updateAnimStatus waits
                // because fadingIn is set. The next repeat cancels, onAnimationCancel clears
                // fadingIn, and the posted retry calls showFadeOut.
                animation.cancel();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            TVCommonLog.i("DefinitionLoadingView", "defLoadingAnim loading onAnimationEnd");
            binding.animationView.setVisibility(View.INVISIBLE);
            // With fadeInRes at -1, a later startFadeIn goes straight to the fade-out.
            fadeInRes = -1;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            //FadeIn可以被打断，等FadeIn结果决定是否显示fadeOut
            TVCommonLog.i("DefinitionLoadingView", "defLoadingAnim loading onAnimationCancel");
            fadingIn = false;

            binding.animationView.setVisibility(View.INVISIBLE);
            binding.messageText.setVisibility(View.INVISIBLE);

            // Posting runs showFadeOut after this callback returns, with fadingIn already false,
            // using the definition this listener holds.
            MainThreadUtils.post(this::retryFadeOut);
            fadeInRes = -1;
        }

        private void retryFadeOut() {
            showFadeOut(definition);
        }
    }
}
