/*
 * Carousel poster whose views all come from a LoopPosterBinding inflated in initViews. Each hook
 * the parent needs returns one of the binding's views. bindContent stores the poster info on the
 * binding, and getInfo and isSwitchPaused read it back from there.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import app.databinding.LoopPosterBinding;

/**
 * 基于Binding的轮播图组件
 */
public class LoopPosterViewModel3 extends LoopPosterViewModel2 {
    private LoopPosterBinding binding;

    @Override
    protected void onResetSwitch() {
        // Applies pending binding changes right away, so the views show the current info before
        // switching starts again.
        binding.executePendingBindings();
    }

    @Override
    protected TVCompatImageView getBackgroundView() {
        return binding.imageOne;
    }

    @Override
    protected LoopPosterViewInfo getInfo() {
        return binding.getPosterInfo();
    }

    @Override
    protected TVCompatTextView getTitleView() {
        return binding.textOne;
    }

    @Override
    protected TVCompatImageSwitcher getImageSwitcher() {
        return binding.imageSwitcher;
    }

    @Override
    protected View getPosterView() {
        return binding.getRoot();
    }

    @Override
    protected TVCompatTextSwitcher getSecondaryTextSwitcher() {
        return binding.textSwitcher;
    }

    @Override
    protected void initViews(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The binding is null until this runs, so every getter above depends on initViews being
        // called first; getLayoutId has to name a layout that generates LoopPosterBinding.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), parent, false);
    }

    @Override
    protected boolean isSwitchPaused() {
        // Switching pauses without a binding or info, or when there are one or fewer items; for
        // example, with one item it returns true and the poster stays still.
        return binding == null || binding.getPosterInfo() == null || binding.getPosterInfo().items.size() <= 1;
    }

    @Override
    protected void bindContent(LoopPosterViewInfo viewInfo) {
        binding.setPosterInfo(viewInfo);
    }

    protected int getLayoutId() {
        return R.layout.loop_poster;
    }
}
