package com.lanvenex.video.widget;

import android.os.Bundle;

import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.HomeLineDataAdapter;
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
