package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * Root of the interactive-video node choice overlay (layout mediaplayer_module_interact_node_choose).
 * InteractNodeChoosePresenter finds the countdown, the tips and the node grid inside it and drives
 * them; the view itself only keeps its presenter.
 */
public class InteractNodeChooseView extends TVCompatFrameLayout implements WindowModule<ModuleListener> {

    private AbstractModulePresenter presenter;

    public InteractNodeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public void setModuleListener(ModuleListener listener) {
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }
}
