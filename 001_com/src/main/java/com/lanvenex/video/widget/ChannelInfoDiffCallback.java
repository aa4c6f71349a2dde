/*
 * Adapter delegate for home menu models whose content check asks HomeDataUtils whether the two
 * models' basic infos describe the same channel.
 */
package com.lanvenex.video.widget;

import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import app.ui.DelegateAdapter;
import app.viewstate.HomeMenuModel;

public class ChannelInfoDiffCallback extends DelegateAdapter<ChannelInfo, HomeMenuModel> {
    // Tells which menu channels are sub channels and what their parent is.
    private KeyResolver keyResolver;

    public void setKeyResolver(KeyResolver keyResolver) {
        this.keyResolver = keyResolver;
    }

    @Override
    public boolean areContentsEqual(HomeMenuModel oldItem, HomeMenuModel newItem) {
        if (oldItem != null && newItem != null) {
            return HomeDataUtils.isSameChannel(oldItem.getBasicInfo(), newItem.getBasicInfo());
        }
        // Two nulls count as equal contents, but a null against a model does not.
        return oldItem == newItem;
    }

}
