package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * View of the SVIP tips: a frame around the canvas view the presenter draws its tips on. It
 * keeps no listener, and window changes do not concern it. It serves both the module presenter
 * (WindowModule) and the older window presenter (ModuleView).
 */
public class SVipTipsView extends TVCompatFrameLayout implements ModuleView<ModuleEventListener>,
        WindowModule<ModuleEventListener> {
    private AbstractModulePresenter presenter;

    public SVipTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(ModuleEventListener listener) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }
}
