/*
 * Shows a full-screen poster background loaded with Glide from CardExtraData.backgroundPicUrl, and
 * forwards mask, focus-frame, blur, style and play-state controls to ImmersePosterComponent. The
 * first load through applyDataInternal cancels any pending load and loads straight into the poster
 * canvas; when it succeeds, backgroundLoaded is set. After that, bindFirstData and bindSecondData
 * pass true as isCancel, so the image is loaded against the root view and passed to
 * setPosterWithAnim, which uses the direction set just before. resetFocusState clears the flag so
 * the next bind uses the direct load again, and a lifecycle stop clears the current background.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.ImmersePosterComponent;
import com.tencent.qqlivetv.arch.glide.PickerTransform;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.ServerTimeOffset;

import app.viewmodel2.BaseComponentViewModel;
import model.CardExtraData;

import java.util.Map;

public class ImmersePosterViewModel extends BaseComponentViewModel<CardExtraData, ImmersePosterComponent> {
    /**
     * Set only by a successful load that was started with isCancel false, and cleared in
     * resetFocusState.
     */
    private boolean backgroundLoaded = false;

    private void applyBackgroundDrawable(Drawable drawable) {
        getComponent().setPosterWithAnim(drawable);
    }

    /**
     * Null data does nothing, not even the placeholder. An empty URL skips loading but still shows
     * the placeholder and hides the focus frame.
     */
    private void updateUIByData(CardExtraData data, boolean isCancel) {
        if (data == null) return;
        String backgroundUrl = data.backgroundPicUrl;
        TVCommonLog.i("ImmersePosterViewModel", "updateUIByData backgroundPicUrl:" + backgroundUrl);
        if (!TextUtils.isEmpty(backgroundUrl)) {
            // Both listener callbacks return false, so Glide still delivers the result to the
            // target in the usual way; DiskCacheStrategy.DATA caches the fetched source data and
            // not the transformed image.
            RequestBuilder b = GlideServiceHelper.getGlideService().with(this)
                    .load(backgroundUrl)
                    .transform(new PickerTransform())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.i("ImmersePosterViewModel", "onResourceReady resource:" + resource);
                            }
                            // Only the direct path marks the background as loaded; a success on
                            // the animated path leaves the flag as it was.
                            if (!isCancel) {
                                backgroundLoaded = true;
                            }
                            ServerTimeOffset.getInstance().updateOffset();
                            return false;
                        }
                    });
            if(isCancel) {
                GlideServiceHelper.getGlideService().into(getRootView(), b, drawable -> applyBackgroundDrawable(drawable));
            } else {
                // Cancels any pending request for the poster canvas and clears the current
                // background before the new load, so an earlier request cannot overwrite the new
                // image.
                GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPosterCanvas());
                getComponent().setCurrentPosterBackground(null);
                GlideServiceHelper.getGlideService().into(this, b, getComponent().getPosterCanvas(), getComponent()::setCurrentPosterBackground);
            }
        }
        // The placeholder is made visible on every call with data, whether or not a URL was given.
        getComponent().setPlaceholder(R.drawable.DEFAULT_POSTER_PLACEHOLDER);
        getComponent().setPlaceholderVisible(true);
        hideAnimation();
    }

    @Override
    protected Class<CardExtraData> getDataClass() {
        return CardExtraData.class;
    }


    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setClickable(true);
        // Sized to 1920 by 1080.
        setViewSize(1920, 1080);
    }

    /**
     * After the base class stores the item, the report data's poster_type_tv entry is replaced
     * with "pic"; the remove before put gives the same result as put alone.
     */
    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        super.setItemInfo(itemInfo);
        DTReportInfo dtReportInfo = getDtReportInfo();
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            dtReportInfo.reportData.remove("poster_type_tv");
            dtReportInfo.reportData.put("poster_type_tv", "pic");
        }
    }

    public void clearBackground() {
        getComponent().setCurrentPosterBackground(null);
    }

    /**
     * Direction 0 is set before the update so that setPosterWithAnim on the animated path uses it;
     * bindSecondData sets 1 instead.
     */
    public void bindFirstData(CardExtraData data) {
        getComponent().setAnimDirection(0);
        updateUIByData(data, backgroundLoaded);
    }

    public void bindSecondData(CardExtraData data) {
        getComponent().setAnimDirection(1);
        updateUIByData(data, backgroundLoaded);
    }

    public void hideAnimation() {
        getComponent().hideFocusFrame();
    }

    /**
     * Clearing the flag sends the next bind through the direct load again, and blur is turned off
     * on both canvases.
     */
    public void resetFocusState() {
        backgroundLoaded = false;
        getComponent().getPosterCanvas().setFocusBlur(false);
        getComponent().getBackgroundCanvas().setFocusBlur(false);
    }

    public void setFirstMask(boolean visible) {
        getComponent().setMaskVisible(visible);
    }

    public void setSecondMask(boolean visible) {
        getComponent().setBottomGradientVisible(visible);
    }

    public void setThirdMask(boolean visible) {
        getComponent().setSideMaskVisible(visible);
    }

    @Override
    public ImmersePosterComponent createComponent() {
        return new ImmersePosterComponent();
    }

    /**
     * Points the component's focus view at the root view, then loads through the direct path; it
     * returns true even for null data.
     */
    @Override
    protected boolean applyDataInternal(CardExtraData data) {
        super.applyDataInternal(data);
        getComponent().setFocusView(getRootView());
        updateUIByData(data, false);
        return true;
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        TVCommonLog.i("ImmersePosterViewModel", "onUnbind clear");
        clearBackground();
    }

    public void enableFocusBlur() {
        getComponent().getPosterCanvas().setFocusBlur(true);
        getComponent().getBackgroundCanvas().setFocusBlur(true);
    }

    public void setStyleMode(int styleMode) {
        getComponent().setStyleMode(styleMode);
    }

    public void startAnimation() {
        getComponent().showFocusFrame();
    }

    public void setPlayState(boolean isShowing) {
        getComponent().setEdgeGradientsVisible(isShowing);
    }
}
