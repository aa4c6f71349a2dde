/*
 * Android view for a ProgressBarViewModel, which shows playback progress in a data-bound seek bar.
 * onBindViewModel sets the binding's view model and observes the model's progress info, and
 * onUnbindViewModel undoes both. Each change of that info is pushed onto the seek bar by
 * bindProgressInfo.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;

import app.databinding.ProgressBarBinding;

public class ProgressBarView extends VMTXBaseView<ProgressBarViewModel> {

    private ProgressBarBinding binding;
    private final ObservableHelper observers = new ObservableHelper();

    @Override
    protected View createView(LayoutInflater inflater) {
        binding = ProgressBarBinding.inflate(inflater);
        // The seek bar is disabled, so it only displays progress and takes no user input.
        binding.seekBar.setEnabled(false);
        // The root fills the parent's width, and its height wraps the seek bar.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.getRoot().setLayoutParams(lp);
        return binding.getRoot();
    }

    @Override
    protected void onUnbindViewModel() {
        binding.setViewModel(null);
        // Without this, the old model's progress-info field would keep calling back into this view
        // after another model is bound.
        observers.removeAll();
    }

    @Override
    protected void onBindViewModel(ProgressBarViewModel viewModel) {
        binding.setViewModel(viewModel);

        // observeField calls back once right away, so a model whose info is still null clears the
        // bar at bind time.
        observers.observeField(viewModel.getProgressInfo(), this::bindProgressInfo);
    }

    private void bindProgressInfo(SeekBarDecorator.DecorateTargetImpl info) {
        // Null info resets the bar's mode and clears it; otherwise the info applies its own state
        // to the bar.
        if (info == null) {
            binding.seekBar.setMode(0);
            binding.seekBar.clear();
        } else {
            info.applyTo(binding.seekBar);
        }
    }
}
