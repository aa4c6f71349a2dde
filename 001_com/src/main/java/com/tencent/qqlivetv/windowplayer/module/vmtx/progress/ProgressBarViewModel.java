/*
 * Observable state behind a progress bar: an int progress, and decorate info that ProgressBarView
 * applies to its seek bar. ProgressModule writes both fields, and the bound view reacts through
 * data binding and ObservableHelper. MenuProgressBarVM is the concrete subclass here.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.progress;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.widget.dashdecoratebar.Decorate;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import java.util.List;

public abstract class ProgressBarViewModel extends VMTXBaseUIComponentViewModel {

    /**
     * Starts at 0. ProgressModule writes it in ten-thousandths, so 10000 is a full bar.
     */
    private final ObservableInt progress;
    /**
     * Null until ProgressModule sets it, and a null value makes the view clear its seek bar.
     */
    private final ObservableField<SeekBarDecorator.DecorateTargetImpl> progressInfo;
    // 分段线
    private final ObservableField<List<? extends Decorate>> dashBars;

    public ProgressBarViewModel(VMTXBaseModule<?, ?, ?> module) {
        super(module);
        this.progress = new ObservableInt(0);
        this.progressInfo = new ObservableField<>();
        this.dashBars = new ObservableField<>();
    }

    public ObservableField<SeekBarDecorator.DecorateTargetImpl> getProgressInfo() {
        return progressInfo;
    }

    public ObservableInt getProgress() {
        return progress;
    }

    /**
     * Package-private, so only code in this package, such as ProgressModule, replaces the info.
     */
    void setProgressInfo(SeekBarDecorator.DecorateTargetImpl info) {
        progressInfo.set(info);
    }

    /**
     * Every view model in ProgressModule's list receives the same value on each update.
     */
    public void setProgress(int progressPercent) {
        progress.set(progressPercent);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return ProgressBarView.class;
    }

}
