/*
 * Base for progress presenters whose UI is a TVBaseComponent hosted in a HiveModuleView. The
 * seconds timer and the show and hide handling come from AbsProgressPresenter, and this class only
 * builds the view. Subclasses supply the component through createComponent, which runs on each
 * onCreateView after the view is attached to the module stub.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;

import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HiveModuleView;

public abstract class AbsHiveProgressPresenter<Component extends TVBaseComponent> extends AbsProgressPresenter<HiveModuleView> {
    protected Component component;

    AbsHiveProgressPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void onCreateView() {
        mView = new HiveModuleView<>(getContext());
        mModuleStub.attachView((View) mView);

        // createComponent runs after attachView, so a subclass can rely on the view being
        // attached, but this.component is not yet set while createComponent runs.
        Component component = createComponent();
        this.component = component;
        mView.bind(component, null);
    }

    protected abstract Component createComponent();
}
