/*
 * Builds the left menu rows of a channel list with two view models. An item whose channel entry
 * view has viewType 194 gets view type 48 and a HomeLeftLogoMenuModel. Every other item, including
 * null or incomplete ones, gets 49 and a HomeLeftMenuViewModel.
 */
package com.lanvenex.video.widget;

import android.view.ViewGroup;

import app.uikit.model.ModelLifecycleRegistry;

import app.viewmodel2.BaseComponentViewModel;
import app.viewmodel2.HomeLeftLogoMenuModel;
import app.viewmodel2.HomeLeftMenuViewModel;

import app.viewstate.HomeMenuModel;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

public class ChannelRowAdapter extends ChannelIdAdapter {

    public ChannelRowAdapter(ModelLifecycleRegistry lifecycleRegistry) {
        super(lifecycleRegistry);
    }

    @Override
    public int getItemViewType2(int position, HomeMenuModel homeMenuModel) {
        // Each link of the chain is null-checked, so a missing basic info, channel entry or view
        // falls through to 49.
        if (homeMenuModel != null && homeMenuModel.getBasicInfo() != null
                && homeMenuModel.getBasicInfo().channelEntry != null && homeMenuModel.getBasicInfo().channelEntry.view != null
                && homeMenuModel.getBasicInfo().channelEntry.view.viewType == 194) {
            return 48;
        }
        return 49;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseComponentViewModel model;
        // Any type other than 48 builds the plain menu model; its view is created before it is
        // wrapped in the holder.
        if (viewType == 48) {
            model = new HomeLeftLogoMenuModel();
        } else {
            model = new HomeLeftMenuViewModel();
        }
        model.onCreateView(parent);
        return new ComponentViewHolder(model);
    }
}
