/*
 * Suspends the player and shows a cover poster overlay, anchored top-right, whenever the player is
 * not in full screen. It resumes the player and hides the overlay on going full screen or on exit.
 * Entry and non-full-screen window switches go through suspendIfNotFullScreen, which does nothing
 * while a detail page is active. The overlay is a hive view bound to a poster component. Its
 * drawable node gets the cover image URL from the cover view model and falls back to a default
 * background.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.ImmerseDetailPosterComponent;
import com.tencent.qqlivetv.detail.utils.DetailUtils;
import com.tencent.qqlivetv.immerse.detail.cover.widget.ImmerseDetailCoverViewModel;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HiveModuleView;

public class TinyPlayerSuspendPresenter extends BasePresenter<HiveModuleView<?>> {

    /**
     * One component for the presenter's lifetime. onCreateView binds it to the view, and
     * loadCoverBackground draws into its poster node.
     */
    private final ImmerseDetailPosterComponent posterComponent = new ImmerseDetailPosterComponent();

    public TinyPlayerSuspendPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);

        // A switch to full screen resumes the player; any other window type may suspend it.
        if (isFullScreen()) {
            resumePlayerAndHide();
        } else {
            suspendIfNotFullScreen();
        }
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        suspendIfNotFullScreen();
    }

    @Override
    public void onExit() {
        super.onExit();
        // Exit always resumes, so playback is not left suspended after the module leaves.
        resumePlayerAndHide();
    }

    private void suspendIfNotFullScreen() {
        // While a detail page is active, nothing is suspended or shown and the current state is
        // left as it is.
        if (isDetailPageActive()) {
            return;
        }

        if (!isFullScreen()) {
            suspendPlayerAndShow();
        }
    }

    private void suspendPlayerAndShow() {
        // suspendPlayer and resumePlayer are both passed this presenter's class, so the two calls
        // pair up.
        suspendPlayer(getClass());
        showView();
    }

    private void resumePlayerAndHide() {
        resumePlayer(getClass());
        hideView();
    }

    private void showView() {
        createView();
        if (mView == null) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        // The cover is reloaded on every show, reading the view model's current value.
        loadCoverBackground();
    }

    @Override
    public void hideView() {
        if (mView == null) {
            return;
        }
        // INVISIBLE hides the overlay but keeps it in layout, unlike GONE.
        mView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreateView() {
        mView = new HiveModuleView<>(getContext());
        // Wrap-content size, pinned to the top-right corner of its parent frame.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mView.setLayoutParams(layoutParams);
        mView.bind(posterComponent, this);
    }

    @Override
    protected void onCreateEventHandler() {

    }

    private String getCoverImageUrl() {
        // An empty string comes back when there is no view model or no cover info yet.
        // loadCoverBackground then uses the default drawable.
        ImmerseDetailCoverViewModel coverViewModel = getPlayerHelper().getViewModel(ImmerseDetailCoverViewModel.class);
        if (coverViewModel == null) {
            return "";
        }
        CoverControlInfo coverInfo = coverViewModel.getCoverInfo().getValue();
        return coverInfo != null ? coverInfo.imageUrl : "";
    }

    public void loadCoverBackground() {
        final DrawableNode drawable = posterComponent.getPosterNode();
        // Both the poster node and the view are needed before any image can be set.
        if (drawable == null) {
            return;
        }
        if (mView == null) {
            return;
        }
        String url = getCoverImageUrl();
        if (TextUtils.isEmpty(url)) {
            drawable.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_video_feeds_default));
        } else {
            // The default background serves as both placeholder and error image, so the node shows
            // it until the cover loads and keeps it if the load fails.
            GlideServiceHelper.getGlideService().into((View) mView,
                    (RequestBuilder) ((RequestBuilder) GlideServiceHelper.getGlideService().with((View) mView)
                            .load(url)
                            .error(R.drawable.bg_video_feeds_default))
                            .placeholder(R.drawable.bg_video_feeds_default),
                    drawable, drawable);
        }
    }

    public boolean isDetailPageActive() {
        return DetailUtils.isDetailPageActive();
    }
}
