/*
 * Presents a 1600 by 120 upgrade banner whose visibility and statistics go through the
 * UpgradeBannerStrategy singleton. Item data is tagged for reporting, and the banner is hidden
 * when the strategy disallows it. It shows copy keyed by PlaceID, or by "banner" when data is
 * null. Attaching to a lifecycle registers a shared observer and enables the banner, and detaching
 * reverses both. A click reports the view, releases the upgrade performer and records the upgrade.
 */
package app.feeds;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.UpgradePlaceHolderViewInfo;
import com.lanvenex.video.upgrade.self.strategy.UpgradeBannerStrategy;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.UpgradeBannerW1600H120Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;

import app.ui.holder.BaseComponentBinder;
import app.poster.TvBaseViewModel;

public class UpgradeBanner1600Presenter
        extends TvBaseViewModel<UpgradePlaceHolderViewInfo, UpgradeBannerW1600H120Component,
        BaseComponentBinder<UpgradeBannerW1600H120Component, UpgradePlaceHolderViewInfo>> {

    private static final int VIEW_WIDTH = 1600;
    private static final int VIEW_HEIGHT = 120;

    /**
     * One shared observer instance, so the same object is added on attach and removed on detach.
     */
    private final TvLifecycleObserver lifecycleObserver = LifecycleStateListener.INSTANCE;
    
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
        // item; any null level in the chain skips the tag.
        if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
            itemInfo.dtReportInfo.reportData.put("eid", "banner");
        }
        super.setItemInfo(itemInfo);
    }

    @Override
    protected BaseComponentBinder<UpgradeBannerW1600H120Component, UpgradePlaceHolderViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public UpgradeBannerW1600H120Component createComponent() {
        UpgradeBannerW1600H120Component component = new UpgradeBannerW1600H120Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(UpgradePlaceHolderViewInfo data) {
        super.onUpdateUI(data);
        // When the strategy disallows the banner the root view is hidden and no copy is bound, yet
        // true is still returned.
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
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // A null owner skips both observer registration and enabling the banner.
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
     * Reacts only to ON_SHOW and records a showing only when the strategy reports the banner as
     * shown; owner is not used.
     */
    private static void handleLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 state) {
        if (state.getEventType() == TVLifecycle.EventType.ON_SHOW) {
            if (UpgradeBannerStrategy.getInstance().isBannerShown()) {
                UpgradeBannerStrategy.getInstance().recordBannerShown();
            }
        }
    }
    /**
     * Static entry point for lifecycle events, so it works without a presenter instance.
     */
    public static void onBannerLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 state) {
        handleLifecycleEvent(owner, state);
    }
    public boolean isCustomFocusable(){
        return true;
    }
    @Override
    public float getFocusScale() {
        // Focus enlarges the banner by 5%.
        return 1.05f;
    }
}
