package com.lanvenex.video.widget;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.HomeLineDataAdapter;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import sensory.SensoryConfig;
import sensory.SensoryReportManager;

/**
 * Channel page for the left-nav home. It is built only through newInstance, which wires the line
 * data adapter and the channel flags.
 */
public class ChannelFragment extends LeftNavHomeBaseFragment {

    public static ChannelFragment newInstance(String channelId, HomeDataAdapter homeDataAdapter,
                                              KeyResolver keyResolver, ModelRecycledPool modelRecycledPool,
                                              boolean isSubChannel,
                                              boolean isElderChannel) {
        // The flags go both into the arguments bundle and straight into fields, so the fields are
        // set without waiting for the arguments to be read.
        ChannelFragment channelFragment = new ChannelFragment();
        Bundle arguments = new Bundle();
        arguments.putString("channelId", channelId);
        arguments.putBoolean("sub_channel", isSubChannel);
        arguments.putBoolean("elder_channel", isElderChannel);
        channelFragment.setArguments(arguments);
        HomeLineDataAdapter homeLineDataAdapter;
        // Reuse the preloaded adapter for the "chosen" channel when available
        if (AppInitHelper.getInstance().isInPreloadModel() && "chosen".equals(channelId)
                && AppInitHelper.getInstance().getPreloadMgr().getPreloadedLineAdapter() != null) {
            // The preloaded adapter is used only in preload mode, only for "chosen", and only when
            // one exists. Otherwise a new adapter is built below.
            homeLineDataAdapter = AppInitHelper.getInstance().getPreloadMgr().getPreloadedLineAdapter();
            homeLineDataAdapter.setPageContainer(channelFragment);
            channelFragment.bindDataProvider(homeLineDataAdapter, keyResolver, homeDataAdapter);
            // The preloaded adapter is registered as a listener on homeDataAdapter here by hand.
            // The other branch does not do this and instead passes homeDataAdapter to the
            // adapter's constructor.
            homeDataAdapter.addHomeDataListener(channelId, homeLineDataAdapter);
        } else {
            // A fresh adapter has async enabled. The preloaded one keeps whatever setting it
            // already had.
            homeLineDataAdapter = new HomeLineDataAdapter(homeDataAdapter, channelId, isElderChannel);
            homeLineDataAdapter.setPageContainer(channelFragment);
            homeLineDataAdapter.setAsyncEnabled(true);
            channelFragment.bindDataProvider(homeLineDataAdapter, keyResolver, homeDataAdapter);
        }
        channelFragment.setRecycledViewPool(modelRecycledPool);
        channelFragment.channelId = channelId;
        channelFragment.subChannel = isSubChannel;
        channelFragment.elderChannel = isElderChannel;
        if (SensoryConfig.isEnabled()) {
            // The stat listener is set only when the sensory config is enabled. Otherwise it stays
            // unset.
            channelFragment.statListener = SensoryReportManager.getInstance();
        }
        return channelFragment;
    }

    /**
     * A channel page of a channel-list page (the CP square, MultiSelectionActivity): the channel is
     * the arguments' "area_id", its data comes through the app's home data adapter (a new one,
     * which loads no channel list of its own, when none runs yet); the arguments are kept.
     */
    public static ChannelFragment newInstance(Bundle args) {
        String channelId = args == null ? "" : args.getString("area_id", "");
        HomeDataAdapter homeDataAdapter = AppInitHelper.getInstance().getHomeDataAdapter();
        if (homeDataAdapter == null) {
            homeDataAdapter = new HomeDataAdapter(false, false);
        }
        ChannelFragment channelFragment = newInstance(channelId, homeDataAdapter, null, null, false, false);
        if (args != null) {
            channelFragment.getArguments().putAll(args);
        }
        return channelFragment;
    }

    /**
     * Gives the page the list view its pager made for it and the page's container, which also
     * holds the page's error and loading views; the list must be a DetailRecyclerView, as the home
     * pages' lists are, and its sticky headers get a container of their own.
     */
    public void attachView(ItemRecyclerView recyclerView, FrameLayout container) {
        StickyHeaderContainer stickyHeaderContainer = new StickyHeaderContainer(recyclerView.getContext());
        bindViews(recyclerView, container, null, null, container, stickyHeaderContainer, null, null);
    }

    /**
     * Back from below the page's first line goes back to the first line; true when it did.
     */
    public boolean handleBackPressed() {
        if (recyclerView == null || layoutManager == null || !recyclerView.hasFocus()
                || recyclerView.getSelectedPosition() <= 0) {
            return false;
        }
        layoutManager.setSelectedPosition(0);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the UI is refreshed from cache only when the cache is still valid, and false
        // is passed to refreshUI.
        if (dataProvider != null && dataProvider.isCacheValid()) {
            dataProvider.refreshUI(false);
        }
    }

}
