/*
 * Shows a large poster header that cannot take focus, with a background picture that changes
 * through an animation. Each bind stores the new backgroundPic, and once the view is bound it
 * schedules a change 500 ms later through a CallbackState; starting the lifecycle schedules one as
 * well. The delayed task loads the picture into the component under a gradient overlay and skips a
 * URL equal to the one already loaded. Stopping the lifecycle forgets that URL and resets the
 * pending task, so the next start loads the picture again.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.yjview.PosterNBAHeaderComponent;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import callback2.CallbackState;
import callback2.PostedCallback;
import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.GenericBindingPresenter;

import app.shapes.GradientBuilder;

public class  NbaHeaderPosterViewModel extends GenericBindingPresenter<PosterViewInfo, PosterNBAHeaderComponent, BaseComponentBinder<PosterNBAHeaderComponent, PosterViewInfo>> {
    /**
     * URL of the last background request, compared with backgroundPic to skip repeat loads. It is
     * set to empty when the lifecycle stops.
     */
    private String loadedBackgroundPic = "";

    /**
     * Carries the delayed background change and is reset when the lifecycle stops.
     */
    private CallbackState delayedTask = new CallbackState("NBAChangePicState");
    protected Handler handler = null;
    public String backgroundPic;

    @Override
    public void initView(View nodeView) {
        super.initView(nodeView);
        this.setViewSize(1384, 480);
        nodeView.setFocusableInTouchMode(false);
        nodeView.setFocusable(false);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    protected BaseComponentBinder<PosterNBAHeaderComponent, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public PosterNBAHeaderComponent createComponent() {
        return new PosterNBAHeaderComponent();
    }

    @Override
    protected boolean bindData(PosterViewInfo viewInfo) {
        super.bindData(viewInfo);
        backgroundPic = viewInfo.backgroundPic;
        // 如果绑定已经完成，随着Data的更改，以500ms的延迟显示此处新的背景图
        if (isBound())
            scheduleBackgroundChange();
        // Every bind turns animation off, and loadBigBackground returns at once while it is off.
        getComponent().setAnimationEnabled(false);
        return true;
    }

    public void loadBigBackground(String url) {
        if (!getComponent().isAnimationEnabled()) return;
        if (url == null || url.length() == 0) return;
        // The four colours share one dark RGB value. Their alpha goes from clear at the top to
        // about 70% at mid-height and to opaque from three quarters down.
        int[] colors = {0x00070F2B, 0xB2070F2B, 0xFF070F2B, 0xFF070F2B};
        float[] in = new float[]{0.0f, 0.5f, 0.75f, 1f};
        GradientBuilder gradientBuilder = new GradientBuilder(colors, in, GradientDrawable.Orientation.TOP_BOTTOM);
        getComponent().setGradientOverlay(gradientBuilder);

        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this).asDrawable()
                .load(url);
        TVEmptyTarget emptyTarget = new TVEmptyTarget(1360, 480);
        builder.into(emptyTarget);
    }

    public void requestBigBackground() {
        // Compares with the last requested URL, not the displayed one, so a request still loading
        // also counts as already done.
        if (TextUtils.equals(loadedBackgroundPic, backgroundPic)) {
            TVCommonLog.i("NBAHeaderPosterViewModel", "requestBigBackground url is same! backgroundPic=" + loadedBackgroundPic);
            return;
        }
        // Cancels the load still running into the background before recording the new URL, so an
        // older request cannot overwrite the newer picture.
        GlideServiceHelper.getGlideService().cancel(this.getRootView(), this.getComponent().getBackground());
        loadedBackgroundPic = backgroundPic;
        int[] colors = {0x00070F2B, 0xB2070F2B, 0xFF070F2B, 0xFF070F2B};
        float[] in = new float[]{0.0f, 0.5f, 0.75f, 1f};
        GradientBuilder gradientBuilder = new GradientBuilder(colors, in, GradientDrawable.Orientation.TOP_BOTTOM);
        getComponent().setGradientOverlay(gradientBuilder);
        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this).load(backgroundPic);
        // The loaded drawable goes through applyBigBackground, which sets it with the component's
        // animation.
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getBackground(), this::applyBigBackground);
    }

    private void applyBigBackground(Drawable drawable) {
        this.getComponent().setBackgroundWithAnimation(this.getRootView(), drawable);
    }

    public void scheduleBackgroundChange() {
        // Posts backgroundRunnable with a 500 ms delay and passes the current backgroundPic along
        // with it.
        delayedTask.post(new PostedCallback(backgroundRunnable, 0, backgroundPic), 500);
    }

    private Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty URL first clears the background with animation. requestBigBackground still
            // runs afterwards and returns early only when the last loaded URL is also empty.
            if (TextUtils.isEmpty(backgroundPic)) {
                getComponent().setBackgroundWithAnimation(getRootView(), null);
            }
            requestBigBackground();
        }
    };

    @Override
    public void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        // Starting again reloads the background, because stopping cleared loadedBackgroundPic.
        scheduleBackgroundChange();
    }

    @Override
    public void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        loadedBackgroundPic = "";
        delayedTask.reset();
    }
}
