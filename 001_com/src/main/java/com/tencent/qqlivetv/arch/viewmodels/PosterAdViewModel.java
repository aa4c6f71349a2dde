/*
 * Presents a poster ad slot whose content NetMovieManager creates and manages. onUpdateUI turns
 * PosterAdViewInfo into a JSON description. onBind passes that JSON and a design-sized layout to
 * NetMovieManager, which returns the ad view through setupAdView. From then on, clicks, focus,
 * marks and the play icon are forwarded to that view. The play icon comes from a
 * NetworkDrawableBinder through PlayIconListener and is cached so it can be applied once the ad
 * view exists. onUnbind unbinds the ad and clears the view and the icon.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.widget.PlayableView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterAdViewInfo;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.component.AdBackgroundComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.tads.netmovie.NetMovieManager;

import app.ui.holder.NetworkDrawableBinder;

import app.databinding.HiveFrameBinding;

import app.viewconvert.PosterAdViewTypeConvert;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PosterAdViewModel extends InfoBindViewModel<PosterAdViewInfo> {
    /**
     * The hashCode is appended so that log lines from different slot instances can be told apart.
     */
    public final String logTag;
    HiveFrameBinding binding;

    /**
     * Built in onUpdateUI. It is null when the data is null or parsing fails, and it is passed as
     * is to updateAdInfoIfCan and bindAdView.
     */
    private JSONObject adInfoJson;
    /**
     * -1 until createView or bindData2 sets a real view type; onBind sizes the ad view from
     * this value.
     */
    private int adStyle = -1;
    /**
     * The last play icon drawable received. updatePlayIcon applies it again when the ad view
     * arrives or when focus or data change. onUnbind clears it.
     */
    public Drawable playIcon = null;

    private final PlayIconListener playIconListener;
    /**
     * Given PlayIconListener in createView, bound to the CSS data in onBind, and detached with
     * null in onUnbind.
     */
    private final NetworkDrawableBinder<PlayIconListener> playIconSource;
    /**
     * Set only by setupAdView, so it is null until NetMovieManager has bound the ad and again
     * after onUnbind.
     */
    public View adView;

    public PosterAdViewModel() {
        this.logTag = "PosterAdViewModel" + "_" + this.hashCode();
        this.playIconListener = new PlayIconListener();
        this.playIconSource = NetworkDrawableBinder.create();
    }

    @Override
    public void createView(ViewGroup parent) {
        this.binding = HiveFrameBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        setRootView(this.binding.getRoot());
        this.playIconSource.setComponent(this.playIconListener);
        // The hive view draws an AdBackgroundComponent behind the ad.
        this.binding.hiveView.bind(new AdBackgroundComponent(), this.getLifecycleOwner());
    }

    private JSONObject buildAdJson(PosterAdViewInfo data) {
        if (data == null) {
            return null;
        }

        try {
            // adInfo is parsed as a JSON value, so it is embedded as a nested object rather than a
            // string. Any throwable, including malformed text, is logged and gives null.
            JSONTokener adTokener = new JSONTokener(data.adInfo);
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("adInfo", adTokener.nextValue());
            jsonResult.put("seq", data.ad_pos);
            jsonResult.put("absSeq", data.absoluteIndex);
            jsonResult.put("style", toNetMovieStyle(data.posterAdViewType));
            return jsonResult;
        } catch (Throwable jse) {
            TVCommonLog.e(this.logTag, "parseData: ", jse);
        }
        return null;
    }

    @Override
    public void createView(ViewGroup parent, int viewType) {
        super.createView(parent, viewType);
        // applyAdSize reads binding.hiveView, so the binding must already be inflated at this
        // point.
        applyAdSize(viewType);
        adStyle = viewType;
    }

    private void applyAdSize(int viewType) {
        // The array is read as {width, height}, and the same size is applied to both the root and
        // the hive view.
        int[] size = PosterAdViewTypeConvert.getSize(viewType);
        View view = getRootView();
        if (view != null) {
            AutoSizeUtils.setViewSize(view, size[0], size[1]);
            AutoSizeUtils.setViewSize(binding.hiveView, size[0], size[1]);
        }
    }

    public boolean isCustomItem() {
        return true;
    }

    @Override
    protected Class<PosterAdViewInfo> getDataClass() {
        return PosterAdViewInfo.class;
    }

    private int toNetMovieStyle(int viewType) {
        // Maps the view type for NetMovieManager: 1 stays 1 and any other value becomes 2. For
        // example, a posterAdViewType of 3 is sent as style 2.
        if (viewType == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected boolean onUpdateUI(PosterAdViewInfo data) {
        // adStyle is overwritten with the data's view type, which can differ from the viewType
        // passed to createView. onBind sizes the ad view from this later value.
        adStyle = data.posterAdViewType;
        adInfoJson = buildAdJson(data);
        // On the first update adView may still be null, because the ad view only exists after
        // onBind.
        NetMovieManager.updateAdInfoIfCan(adInfoJson, adView);
        return super.onUpdateUI(data);
    }

    public void setAdViewSize(int width, int height) {
        View adLayout = getRootView();
        if (adLayout != null) {
            ViewUtils.setViewSize(adLayout, width, height);
        }
    }

    /**
     * The context of the page hosting this slot (its root view's), which NetMovieManager takes as
     * the page of the ad and the mark its on-screen check is kept under.
     */
    private Context getHostContext() {
        // Requires a root view, which createView sets.
        return getRootView().getContext();
    }

    @Override
    public void setItemInfo(ItemInfo data) {
        super.setItemInfo(data);

        // The mark is registered with the root as the container, together with the host page
        // context.
        NetMovieManager.onSetMark((ViewGroup) getRootView(), adView, getHostContext());
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the event collector before base handling and then passed to
        // NetMovieManager as an ad click.
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);

        NetMovieManager.onAdClick(adView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        View parent = getRootView();
        // Focus is forwarded only once the ad view exists and the root is a ViewGroup.
        if (parent instanceof ViewGroup && adView != null) {
            NetMovieManager.onFocusChanged((ViewGroup) parent, adView, hasFocus);
        }
        updatePlayIcon();
    }

    private void updatePlayIcon() {
        if (adView != null) {
            Drawable defStyleDrawable = playIcon;

            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(logTag, "updateAdPlayIcon: using style: " + (defStyleDrawable != null)
                        + ", drawable: " + defStyleDrawable);
            }
            // A null icon leaves whatever play icon the ad view already shows.
            if (defStyleDrawable != null) {
                NetMovieManager.setPlayIconResource(adView, defStyleDrawable);
            }
        }
    }

    @Override
    public void onDataChanged(String tabId, UiType uiType, String thirdTabId, String thirdTabUrl) {
        super.onDataChanged(tabId, uiType, thirdTabId, thirdTabUrl);

        updatePlayIcon();
    }

    @Override
    protected void onBind(TVLifecycleOwner tvLifecycleOwner) {
        super.onBind(tvLifecycleOwner);
        playIconSource.bindInfo(this, this.getCssData());

        // adStyle comes from onUpdateUI or createView and is -1 if neither has run. The design
        // size is converted to pixels for the layout params.
        int[] size = PosterAdViewTypeConvert.getSize(adStyle);
        int w = AutoDesignUtils.designpx2px(size[0]);
        int h = AutoDesignUtils.designpx2px(size[1]);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        View parent = getRootView();
        if (parent instanceof ViewGroup) {
            // NetMovieManager calls setupAdView with the ad layout it attaches to the root.
            NetMovieManager.bindAdView(adInfoJson, (ViewGroup) parent, params, getHostContext(), this::setupAdView);
        } else {
            TVCommonLog.e(logTag, "onBind: invalid layout!!");
        }
    }

    private void setupAdView(View adLayout) {
        this.adView = adLayout;
        Drawable pica = DrawableGetter.getDrawable(R.drawable.lightAnim);
        if (pica != null) {
            NetMovieManager.setLightAnimatorDrawable(adLayout, new LightAnimDrawable(pica));
        }

        NetMovieManager.getAdViewSize(adLayout, new NetMovieManager.IGetSizeCallback() {
            @Override
            public void onResult(Object result) {
                // A result that is not an int array with at least two entries is logged and leaves
                // the sizes unchanged.
                int[] size = result instanceof int[] ? (int[]) result : null;
                if (size == null || size.length < 2) {
                    TVCommonLog.w(PosterAdViewModel.this.logTag, "setAdView: get null ad size!! ");
                    return;
                }
                final int adWidth = size[0];
                final int adHeight = size[1];
                AutoDesignUtils.px2designpx(adWidth);
                AutoDesignUtils.px2designpx(adHeight);
                // The root and the ad layout are both set to the pixel size reported by the ad.
                PosterAdViewModel.this.setAdViewSize(adWidth, adHeight);
                ViewUtils.setViewSize(adLayout, adWidth, adHeight);
            }
        });

        // Applies any icon that arrived through PlayIconListener before the ad view existed.
        updatePlayIcon();
    }

    @Override
    protected void onUnbind(TVLifecycleOwner tvLifecycleOwner) {
        super.onUnbind(tvLifecycleOwner);
        playIconSource.bindInfo(this, null);
        // The ad is unbound while adView still holds the view, and only then is the field cleared.
        NetMovieManager.unBindAdView((ViewGroup) getRootView(), adView, getHostContext());
        adView = null;
        playIcon = null;
    }

    /**
     * Receives play icon drawables from playIconSource and caches them, and applies them at once
     * if the ad view exists. It never reports playing.
     */
    private class PlayIconListener implements PlayableView {
        @Override
        public void setPlayIconDrawable(Drawable drawable) {
            PosterAdViewModel.this.playIcon = drawable;
            if (adView != null && drawable != null) {
                NetMovieManager.setPlayIconResource(adView, drawable);
            }
        }

        @Override
        public boolean isPlaying() {
            return false;
        }
    }
}
