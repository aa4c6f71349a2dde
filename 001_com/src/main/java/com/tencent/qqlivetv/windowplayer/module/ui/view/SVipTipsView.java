package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;

/**
 * View of the SVIP tips: a frame around the canvas view the presenter draws its tips on. It
 * keeps no listener, and window changes do not concern it.
 */
public class SVipTipsView extends TVCompatFrameLayout implements ModuleView<ModuleEventListener> {

    public SVipTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(ModuleEventListener listener) {

    }
}
