/*
 * Base adapter for channel rows that treats two rows as equal when HomeDataUtils sees the same
 * channel. It gives each channelID a stable numeric id in first-seen order, using an atomic
 * counter and a concurrent map that both live as long as the adapter.
 */
package com.lanvenex.video.widget;

import app.viewstate.HomeMenuModel;

import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.DataBindingAdapter;
import app.uikit.model.ModelLifecycleRegistry;

public abstract class ChannelIdAdapter extends DataBindingAdapter<HomeMenuModel> {

    private final AtomicInteger nextIndex = new AtomicInteger();
    private final Map<String, Integer> channelIndexes = new ConcurrentHashMap<>();

    public ChannelIdAdapter(ModelLifecycleRegistry lifecycleRegistry) {
        super(lifecycleRegistry);
    }

    @Override
    public boolean areContentsEqual(HomeMenuModel oldItem, HomeMenuModel newItem) {
        if (oldItem == null || newItem == null) {
            return oldItem == newItem;
        }

        return HomeDataUtils.isSameChannel(oldItem.getBasicInfo(), newItem.getBasicInfo());
    }

    /**
     * Example: channels "a", "b", "a" get ids 0, 1, 0. A null item or null basic info yields
     * Integer.MAX_VALUE. The channelID must not be null, because ConcurrentHashMap rejects null
     * keys. Ids are never removed, so a channel that returns later keeps its old id.
     */
    @Override
    public long getItemId(int position, HomeMenuModel item) {
        if (item == null) {
            return Integer.MAX_VALUE;
        }

        BasicChannelInfo basicInfo = item.getBasicInfo();
        if (basicInfo == null) {
            return Integer.MAX_VALUE;
        }

        String channelId = basicInfo.channelID;
        if (channelIndexes.get(channelId) == null) {
            int index = nextIndex.getAndIncrement();
            channelIndexes.put(channelId, index);
        }

        return channelIndexes.get(channelId);
    }
}
