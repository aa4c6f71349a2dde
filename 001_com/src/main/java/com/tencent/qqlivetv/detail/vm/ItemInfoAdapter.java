/*
 * Adapter for ItemInfo rows that takes each row's view type from the item itself and treats two
 * items as equal in content only when they are the same object.
 */
package com.tencent.qqlivetv.detail.vm;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import app.detail2.ViewTypeUtils;

import app.uikit.model.ModelLifecycleRegistry;

import app.ui.PresenterBindAdapter;

public class ItemInfoAdapter extends PresenterBindAdapter<ItemInfo> {
    public ItemInfoAdapter(ModelLifecycleRegistry lifecycleRegistry) {
        super(lifecycleRegistry);
    }

    @Override
    public int getItemViewType2(final int position, final ItemInfo data) {
        // A null item gets view type 0 instead of being passed to ViewTypeUtils.
        return data == null ? 0 : ViewTypeUtils.getItemViewType(data);
    }

    @Override
    public boolean areContentsEqual(ItemInfo o, ItemInfo n) {
        return o == n;
    }

    @Override
    protected long getStableKey(final ItemInfo item) {
        return 0;
    }
}
