/*
 * Bind listener that drives a LifecycleViewOwner from a view model's bind cycle. onPreData moves
 * the owner to CREATED and onUnbindAsync moves it to DESTROYED. The other bind callbacks do
 * nothing.
 */
package com.tencent.qqlivetv.uikit.lifecycle;

import com.tencent.qqlivetv.uikit.BaseViewModel;

public class LifecycleViewOwnerAdapter implements BaseViewModel.BindListener {
    private final LifecycleViewOwner owner;

    public LifecycleViewOwnerAdapter(LifecycleViewOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onPreData(BaseViewModel viewModel) {
        owner.setState(IViewLifecycleOwner.State.CREATED);
    }

    @Override
    public void onUnbindAsync(BaseViewModel viewModel) {
        owner.setState(IViewLifecycleOwner.State.DESTROYED);
    }

    @Override
    public boolean enableEnterEvent() {
        return true;
    }

    @Override
    public void onBind(BaseViewModel viewModel) {
    }

    @Override
    public void onBindAsync(BaseViewModel viewModel) {
    }

    @Override
    public void onUnbind(BaseViewModel viewModel) {
    }
}
