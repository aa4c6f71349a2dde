/*
 * View model for the definition-switch loading animation. It exposes an observable animation state
 * that starts at ANIM_BEFORE_FADE_IN, a definition string, and a loading flag that
 * DefinitionLoadingView writes back. When that flag falls from true to false, a registered
 * ActionCallback gets onHideLoading.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loading.definition;

import androidx.databinding.ObservableField;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DefLoadingVM extends VMTXBaseUIComponentViewModel {

    /**
     * DefinitionLoadingView reads FADE_IN as start the loading animation and FADE_OUT as play the
     * exit animation, and hides everything for any other value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadingAnimState {
        int ANIM_BEFORE_FADE_IN = 0;
        int ANIM_FADE_IN = 1;
        int ANIM_FADE_OUT = 2;
    }

    private final ObservableField<Integer> animState = new ObservableField<>(LoadingAnimState.ANIM_BEFORE_FADE_IN);

    private ActionCallback callback;

    private String definition;

    public DefLoadingVM(VMTXBaseModule<?, ?, ?> layer) {
        super(layer);
    }

    public String getDefinition() {
        return definition;
    }

    public ObservableField<Integer> getAnimState() {
        return animState;
    }

    private boolean loading;

    public void setLoading(boolean loading) {
        boolean preValue = this.loading;
        this.loading = loading;
        // Only a true-to-false edge fires the callback. For example, setLoading(true) then
        // setLoading(false) fires once, and a second false does nothing.
        if (callback != null && !loading && preValue) {
            callback.onHideLoading();
        }
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return DefinitionLoadingView.class;
    }

    public interface ActionCallback {

        void onHideLoading();
    }
}
