package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.UnregisterVMTask;

/**
 * VMTXBaseView base view of VMTX objects, with lifecycle callbacks. the view instance is created by createView
 * and then bound with its view model.
 *
 * @param <ViewModel> the derived class type of viewmodel
 */
public abstract class VMTXBaseView<ViewModel extends VMTXBaseViewModel> {

    /*
     * view instance, INVISIBLE right after creation.
     */
    private View view;

    private ViewModel viewModel = null;

    protected abstract View createView(LayoutInflater inflater);
    protected abstract void onBindViewModel(ViewModel vm);
    protected abstract void onUnbindViewModel();

    /**
     * performCreateView creates the view instance once
     */
    public void performCreateView(LayoutInflater inflater) {
        PlayerLog.debug("VMTXBaseView", "VMTXBaseView.performCreateView: view=" + this.getClass().getSimpleName());
        // Creation happens at most once; repeated calls keep the existing view.
        if(this.view != null) return;

        final View view = this.createView(inflater);
        this.view = view;
        if(view != null) {
            // The view must come back unparented and carrying LayoutParams, because the container
            // adds it to a layer.
            PlayerAssertLog.assertConditionOnly("View<" + this + "> can not set parent!", view.getParent() == null);
            PlayerAssertLog.assertConditionOnly("View<" + this + "> must given a LayoutParams", view.getLayoutParams() != null);
            // Every view starts INVISIBLE; only an explicit visibility update reveals it.
            view.setVisibility(View.INVISIBLE);
            this.onViewCreated(view);
        }
    }

    /**
     * setDisplay the container view model handle the attachment of container to display.
     * component view model should not call this method.
     *
     * @param display   the display to show.
     */
    void setDisplay(IModuleDisplay display) {
        // Only container views override the display hooks; on component views these calls are
        // assertion failures.
        PlayerAssertLog.failAssertWithMessage("VMTXBaseView", "setDisplay: invalid call for component view");
    }

    /**
     * performDetachFromDisplay the container view model handle the release of container to display.
     */
    void performDetachFromDisplay() {
        PlayerAssertLog.failAssertWithMessage("VMTXBaseView", "performDetachFromDisplay: invalid call for component view");
    }

    void performAttachToDisplay() {
        PlayerAssertLog.failAssertWithMessage("VMTXBaseView", "performAttachToDisplay: invalid call for component view");
    }

    final void bindViewModel(ViewModel vm) {
        this.viewModel = vm;
        this.onBindViewModel(vm);
    }


    final void unbindViewModel() {
        // Unbinding twice is a no-op, so onUnbindViewModel runs once per bind.
        if(viewModel == null) {
            return;
        }
        this.viewModel = null;
        this.onUnbindViewModel();
    }

    // layout view created
    protected void onViewCreated(@NonNull View view) {}

    public View getView() {
        return this.view;
    }

    public int getVisibility() {
        final View view = this.view;
        // A view that was never created reports GONE.
        return view == null ? View.GONE : view.getVisibility();
    }

    public void setVisibility(int visibility) {
        if(view == null) {
            return;
        }
        // An unchanged value does nothing, so GONE queues the unregister task only on an actual
        // transition.
        if(visibility != view.getVisibility()) {
            this.view.setVisibility(visibility);
            if(visibility == View.GONE && VMTXPlayerInitConfig.isSchedTaskEnabled()) {
                UnregisterVMTask.enqueue(viewModel);
            }
        }
    }
}
