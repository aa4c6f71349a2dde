/*
 * Presenter for feed poster cells. On bind it records the attach time and sets needsRebind2.
 * bindData loads the main poster, the OTT tags and an optional title image, and bindPlayerInfo
 * fills in the titles, tag colour, description and element visibility. The main poster follows one
 * of three paths: an empty URL cancels any load, the request agent is used when the poster L1
 * cache is enabled, and a sized Glide request is used otherwise. periodicRefreshTask shows the
 * fade views and schedules exposeRunnable five seconds later to play the fade animation, and
 * onUnbind removes both runnables from the root view.
 */
package app.poster2;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;

import app.config3.ChaseTipsConfigUtils;
import app.glide.GlideRequestAgent;
import app.glide.GlideUtils;
import app.glide.RequestProfile;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.BaseCPFeedsPosterViewW852H432Component;
import com.tencent.qqlivetv.arch.glide.GlideModule;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import ke.TagStyle;

public abstract class BaseCPFeedsPosterPresenter<Component extends BaseCPFeedsPosterViewW852H432Component> extends AbsPosterPresenter<Component> {

    /**
     * Set to true in onBind and in refreshOnFocus. SearchPosterPresenter sets it back to false
     * after both calls.
     */
    protected boolean needsRebind2;
    protected TagStyle tagBuilder;
    /**
     * The hash code is added so that log lines from different instances can be told apart.
     */
    private final String logTag = "BaseCPFeedsPosterW852H432ViewModel_" + hashCode();
    /**
     * Holds the elapsedRealtime of the latest onBind. It is passed as the ideal begin time of the
     * poster request on both load paths.
     */
    private long lastAttachTime;

    private boolean hasValidPic(Pic pic) {
        // A picture counts only if it exists and has a non-empty url.
        return pic != null && !TextUtils.isEmpty(pic.url);
    }

    private void loadPoster(String url, long idealBeginTime) {
        // An empty URL cancels both the agent's pending request and any Glide load aimed at the
        // main image, and nothing new is loaded.
        if (TextUtils.isEmpty(url)) {
            GlideRequestAgent.getInstance().cancelPending(getComponent().getMainImage());
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getMainImage());
        } else if (GlideModule.isPosterL1CacheEnabled()) {
            loadPosterFromCache(url, idealBeginTime);
        } else {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(url);
            RequestProfile.of(requestBuilder).setIdealBeginTime(idealBeginTime);
            // The requested size is the component's width and full height, while the cache path
            // uses the content height.
            applyRequestSize(requestBuilder);
            // Category 1 matches the category in the cache key. On success, the drawable is set
            // and the images are laid out again.
            GlideUtils.loadPictureWithCategory(this, requestBuilder, 1, getComponent().getMainImage(), this::onPosterDrawableLoaded);
        }
    }

    private void loadPosterFromCache(String url, long idealBeginTime) {
        // The cache key combines the URL, the attach time and category 1, plus the size from
        // applyCacheOptions when a component exists.
        GlideRequestAgent.RequestKeyBuilder cacheKeyBuilder = new GlideRequestAgent.RequestKeyBuilder(url).setBeginTime(idealBeginTime).setCategory(1);
        applyCacheOptions(cacheKeyBuilder);

        GlideRequestAgent.getInstance().load(this, cacheKeyBuilder, getComponent().getMainImage(),
                GlideUtils.createDrawableSetter(this, getComponent()::setMainDrawable));
    }

    private void onPosterDrawableLoaded(Drawable drawable) {
        getComponent().setMainDrawable(drawable);
        notifyImageLoaded();
    }

    @Override
    public void refreshOnFocus() {
        // The flag is set before super, so a subclass that calls super and then resets the flag
        // keeps its own value.
        needsRebind2 = true;
        super.refreshOnFocus();
    }

    @Override
    protected boolean onUpdateUI(PosterPlayerViewInfo item) {
        // The component is told whether the item has a poster URL before the base update runs.
        getComponent().onShowAnimationEnd(item != null && !TextUtils.isEmpty(item.picUrl));
        super.onUpdateUI(item);
        return true;
    }

    @Override
    public void bindPlayerInfo(PosterPlayerViewInfo playerInfo) {
        // playerInfo.playerInfo and playerMask are dereferenced without null checks, so the item
        // must carry both.
        getComponent().setContentDesc(playerInfo.playerInfo.mainTitle);
        getComponent().setSubtitle(playerInfo.playerInfo.secondTitle);

        if (TextUtils.isEmpty(playerInfo.playerInfo.secondTitle)) {
            TVCommonLog.i(logTag, playerInfo.playerInfo.mainTitle + " second title is empty!");
        }

        // If the mask has no start colour, "#202126" is used for the tags instead.
        String tmpTagSource = TextUtils.isEmpty(playerInfo.playerMask.startColor) ? "#202126" : playerInfo.playerMask.startColor;
        getComponent().setTagsSource(tmpTagSource);
        bindTagInfo(playerInfo);

        getComponent().setDescText(playerInfo.toCharseTips);
        getComponent().setDebugDraw(false);
        // The rounded background shows only when the component is not focused and the bottom mask
        // only when it is, judged at the moment of binding.
        getComponent().getLeftRoundedBg().setVisible(!getComponent().isFocused());
        getComponent().getBottomMask().setVisible(getComponent().isFocused());
        getComponent().getTitleText().setVisible(true);
        getComponent().getCoverImage().setVisible(false);
        getComponent().getSubtitleText().setVisible(true);
        getComponent().getTagsView().setVisible(true);
        getComponent().getTagsView2().setVisible(true);
        getComponent().getRightMask().setVisible(false);
    }

    protected abstract void bindTagInfo(PosterPlayerViewInfo playerInfo);

    protected void applyCacheOptions(GlideRequestAgent.RequestKeyBuilder builder) {
        if (getComponent() != null) {
            builder.setSize(getComponent().getWidth(), getComponent().getContentHeight());
        }
    }

    @Override
    public float getFocusScale() {
        // Evaluates to 1.01.
        return 3 / 3.0f * 1.01f;
    }


    protected void applyRequestSize(RequestBuilder<Drawable> builder) {
        if (getComponent() != null) {
            // The Glide request is sized to the component's full width and height.
            builder.override(getComponent().getWidth(), getComponent().getHeight());
        }
    }

    @Override
    protected boolean bindData(PosterPlayerViewInfo playerInfo) {
        // Loading is started here and bindData always reports success.
        loadPosterImages(playerInfo);
        return true;
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        needsRebind2 = true;
        // The time is recorded on every bind, so each rebind loads with a fresh ideal begin time.
        lastAttachTime = SystemClock.elapsedRealtime();
    }

    protected void loadPosterImages(PosterPlayerViewInfo playerInfo) {
        loadPoster(playerInfo.picUrl, lastAttachTime);
        GlideUtils.loadOttTags(this, playerInfo.ottTag);

        // On every load, any request for the secondary drawable is cancelled and the drawable is
        // cleared.
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getSecondaryDrawable());
        getComponent().setSecondaryDrawable(null);

        // Without a valid title picture, the cover request is cancelled and the cover is cleared,
        // so a title image from an earlier bind does not remain.
        if (hasValidPic(playerInfo.playerInfo.mainTitlePic)) {
            RequestBuilder<Drawable> titleRequestBuilder = GlideServiceHelper.getGlideService().with(this).load(playerInfo.playerInfo.mainTitlePic.url);
            GlideServiceHelper.getGlideService().into(this, titleRequestBuilder, getComponent().getCoverImage(), getComponent()::setCoverDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCoverImage());
            getComponent().setCoverDrawable(null);
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Both runnables are removed so that neither one runs against the component after unbind.
        getRootView().removeCallbacks(periodicRefreshTask);
        getRootView().removeCallbacks(exposeRunnable);
    }

    private final Runnable periodicRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (ChaseTipsConfigUtils.canShowChaseTips()) {//如果符合配置则播放
                getComponent().showFadeViews();
                // Any pending expose is removed before posting, so at most one is queued and it
                // fires 5000 ms after the most recent run.
                getRootView().removeCallbacks(exposeRunnable);
                getRootView().postDelayed(exposeRunnable, 5000L);
            }
        }
    };
    public final Runnable exposeRunnable = new Runnable() {
        @Override
        public void run() {
            getComponent().playFadeAnimation(getRootView());
        }
    };
}
