/*
 * Adapter for a home submenu list. Each row gets a HomeSubMenuItemPresenter made on the parent and
 * wrapped in a ComponentViewHolder, and binding hands the row model's channelEntry to that
 * presenter.
 */
package com.lanvenex.video.widget;

import android.view.ViewGroup;

import app.viewmodel2.HomeSubMenuItemPresenter;
import app.viewstate.HomeMenuModel;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.adapter.ViewListener;
import app.ui.BaseListAdapter;

import java.util.List;

public class ChannelEntryAdapter extends BaseListAdapter<HomeMenuModel> {

    public ChannelEntryAdapter(TVLifecycleOwner tvLifecycleOwner, ViewListener viewListener) {
        setLifecycleOwner(tvLifecycleOwner);
        addListener(viewListener);
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeSubMenuItemPresenter presenter = new HomeSubMenuItemPresenter();
        presenter.initView(parent);
        return new ComponentViewHolder(presenter);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);

        // A missing item or missing basic info binds null, so a reused holder does not keep the
        // previous row's entry.
        HomeMenuModel item = getItem(position);
        if (item != null && item.getBasicInfo() != null) {
            holder.getViewModel().setItemInfo(item.getBasicInfo().channelEntry);
        } else {
            holder.getViewModel().setItemInfo(null);
        }
    }

    /**
     * Every item is reported as changed, so any diff treats all rows as different and rebinds
     * them.
     */
    @Override
    public boolean areContentsEqual(HomeMenuModel oldItem, HomeMenuModel newItem) {
        return false;
    }
}
