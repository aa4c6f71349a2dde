/*
 * Hosts a titled collection section. createView inflates a layout and attaches one
 * TitleBgCollectionViewModel child to its hive view. canHandleData then feeds that child the
 * section's title item and background colour.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;

import androidx.databinding.DataBindingUtil;

import app.databinding.HiveViewBinding;
import home.channel.LineItemContext;
import app.viewmodel2.TitleBgCollectionViewModel;

public class MultiSectionsCollectionViewModel extends LineDataViewModel<LineItemContext> {

    private TitleBgCollectionViewModel sectionsViewModel;
    private HiveViewBinding binding;

    public Boolean isFocusStyleEnabled() {
        return false;
    }

    @Override
    public void createView(ViewGroup parent) {
        TVCommonLog.i("MultiSectionsCollectionViewModel", "initView");

        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.multiSectionsCollectionLayout, parent, false);

        // The child is made here, so canHandleData must not run before createView.
        sectionsViewModel = new TitleBgCollectionViewModel();
        sectionsViewModel.initView(binding.hiveView);
        addChild(sectionsViewModel);

        onViewCreated(binding.getRoot());
    }

    @Override
    public boolean canHandleData(LineItemContext data) {
        super.canHandleData(data);

        // With no section nothing is updated, yet true is still returned, so every line item is
        // accepted.
        if (data.section != null) {
            sectionsViewModel.updateItemInfo(data.section.titleItem);

            BackgroundColor _bgColor = data.section.backgroundColor;
            sectionsViewModel.applyBackgroundColor(_bgColor);
        }
        return true;
    }
}
