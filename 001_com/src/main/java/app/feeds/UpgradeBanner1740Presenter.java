/*
 * Presents a 1740 by 160 upgrade banner driven by the UpgradeBannerStrategy singleton. Item data
 * is tagged for reporting, the banner is hidden when the strategy disallows it, and copy is bound
 * by PlaceID, or by "banner" when data is null. A lottie animation runs only while focused.
 * Lifecycle attach registers BannerW1740LifecycleObserver and enables the banner, and detach
 * undoes both. That observer routes each state change back to onBannerLifecycleEvent, which
 * records a showing on ON_SHOW.
 */
package app.feeds;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.UpgradePlaceHolderViewInfo;
import com.lanvenex.video.upgrade.self.strategy.UpgradeBannerStrategy;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.UpgradeBannerW1740H160Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

import app.ui.holder.BaseComponentBinder;
import app.poster.TvBaseViewModel;

public class UpgradeBanner1740Presenter
        extends TvBaseViewModel<UpgradePlaceHolderViewInfo, UpgradeBannerW1740H160Component,
        BaseComponentBinder<UpgradeBannerW1740H160Component, UpgradePlaceHolderViewInfo>> {

    private static final int VIEW_WIDTH = 1740;
    private static final int VIEW_HEIGHT = 160;

    /**
     * The shared singleton, so the object added on attach is the one removed on detach.
     */
    private final TvLifecycleObserver lifecycleObserver = BannerW1740LifecycleObserver.INSTANCE;

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(true);
        setViewSize(VIEW_WIDTH, VIEW_HEIGHT);
    }

    @Override
    protected Class<UpgradePlaceHolderViewInfo> getDataClass() {
        return UpgradePlaceHolderViewInfo.class;
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        // Writes eid "banner" into the caller's own report map before the base class stores the
        // item; a null anywhere in the chain skips the tag.
        if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
            itemInfo.dtReportInfo.reportData.put("eid", "banner");
        }
        super.setItemInfo(itemInfo);
    }

    @Override
    protected BaseComponentBinder<UpgradeBannerW1740H160Component, UpgradePlaceHolderViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public UpgradeBannerW1740H160Component createComponent() {
        UpgradeBannerW1740H160Component component = new UpgradeBannerW1740H160Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(UpgradePlaceHolderViewInfo data) {
        super.onUpdateUI(data);
        // A disallowed banner is hidden with no copy bound, but the method still returns true.
        if (!UpgradeBannerStrategy.getInstance().canShowBanner()) {
            getRootView().setVisibility(View.GONE);
            return true;
        }

        // A null data object falls back to the key "banner".
        getComponent().bindCopyWriting(data == null ? "banner" : data.PlaceID);

        return true;
    }

    @Override
    protected void onBindData(UpgradePlaceHolderViewInfo data) {
        super.onBindData(data);
        // Binds the same copy as onUpdateUI, so either path alone leaves the component showing it.
        getComponent().bindCopyWriting(data == null ? "banner" : data.PlaceID);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        UpgradePerformer.getInstance().release();
        UpgradeBannerStrategy.getInstance().recordUpgrade();
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        super.onFocusChange(view, focused);

        // The lottie animation starts on gaining focus and stops on losing it, so it runs only
        // while the banner is focused.
        if (focused) {
            getComponent().startLottie2();
        } else {
            getComponent().stopLottie2();

        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // A null owner skips both registering the observer and enabling the banner.
        if (owner == null){
            return;
        }
        owner.getTVLifecycle().addObserver(lifecycleObserver);
        UpgradeBannerStrategy.getInstance().setBannerEnabled(true);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Mirrors onAttachLifecycle: removes the same observer and disables the banner.
        if (owner == null){
            return;
        }
        owner.getTVLifecycle().removeObserver(lifecycleObserver);
        UpgradeBannerStrategy.getInstance().setBannerEnabled(false);
    }
    /**
     * Acts only on ON_SHOW and records a showing only when the strategy reports the banner as
     * shown; owner is unused.
     */
    private static void handleLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 state) {
        if (state.getEventType() == TVLifecycle.EventType.ON_SHOW) {
            if (UpgradeBannerStrategy.getInstance().isBannerShown()) {
                UpgradeBannerStrategy.getInstance().recordBannerShown();
            }
        }
    }
    /**
     * Called by BannerW1740LifecycleObserver for every state change of an owner it is registered
     * with.
     */
    public static void onBannerLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 state) {
        handleLifecycleEvent(owner, state);
    }

    public boolean isCustomFocusable(){
        return true;
    }
    @Override
    public float getFocusScale() {
        // 1.0f leaves the banner unscaled on focus, unlike the 1600-wide banner's 1.05f.
        return 1.0f;
    }
}
