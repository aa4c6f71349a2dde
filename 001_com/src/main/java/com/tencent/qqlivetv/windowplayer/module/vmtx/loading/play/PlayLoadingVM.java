/*
 * Holds the observable values for the loading screen (title, subtitle, tip, a state value and a
 * cover) and names PlayLoadingView as the default view. Each getter returns the same final
 * ObservableField instance every time, so anything bound to it sees every later set.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loading.play;

import androidx.databinding.ObservableField;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

public class PlayLoadingVM extends VMTXBaseUIComponentViewModel {

    private final ObservableField<String> title = new ObservableField<>();
    private final ObservableField<String> subtitle = new ObservableField<>();
    private final ObservableField<String> tip = new ObservableField<>();
    /**
     * Typed as Object and starting at the boxed Integer 1, while the other fields start as null.
     */
    private final ObservableField<Object> state = new ObservableField<>(1);
    private final ObservableField<Object> cover = new ObservableField<>();

    public PlayLoadingVM(VMTXBaseModule<?, ?, ?> module) {
        super(module);
    }

    public ObservableField<Object> getCover() {
        return cover;
    }

    public ObservableField<Object> getState() {
        return state;
    }

    public ObservableField<String> getTip() {
        return tip;
    }

    public ObservableField<String> getSubtitle() {
        return subtitle;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return PlayLoadingView.class;
    }
}
