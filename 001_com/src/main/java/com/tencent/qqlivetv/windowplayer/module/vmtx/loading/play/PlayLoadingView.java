package com.tencent.qqlivetv.windowplayer.module.vmtx.loading.play;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper;

/**
 * The play loading view: a full-size HiveView drawing a PlayLoadingComponent, which shows the
 * view model's title, subtitle, tip and cover over the loading animation.
 */
public class PlayLoadingView extends VMTXBaseView<PlayLoadingVM> {

    private final ObservableHelper observableHelper = new ObservableHelper();
    private final PlayLoadingComponent component = new PlayLoadingComponent();
    private HiveView hiveView;

    @Override
    protected View createView(LayoutInflater inflater) {
        hiveView = new HiveView(inflater.getContext());
        hiveView.bind(component, null);
        hiveView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return hiveView;
    }

    @Override
    protected void onBindViewModel(PlayLoadingVM vm) {
        // Each field is applied at once and again on every change.
        observableHelper.observeField(vm.getTitle(), component::setTitleText);
        observableHelper.observeField(vm.getSubtitle(), component::setSubtitleText);
        observableHelper.observeField(vm.getTip(), component::setTipText);
        observableHelper.observeField(vm.getCover(), cover -> component.loadCover(cover, hiveView));
        component.startLoadingAnimation();
    }

    @Override
    protected void onUnbindViewModel() {
        observableHelper.removeAll();
    }
}
