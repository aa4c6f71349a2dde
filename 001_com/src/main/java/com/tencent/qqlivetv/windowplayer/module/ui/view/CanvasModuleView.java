/*
 * Canvas-based view that fulfils the window-module contract by only storing its presenter; the
 * listener argument is not kept and window type changes change nothing, so the generic type only
 * fixes which listener kind callers may pass.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class CanvasModuleView<T extends EventNotifier> extends HiveView implements WindowModule<T> {

    private AbstractModulePresenter presenter;

    public CanvasModuleView(Context context) {
        super(context);
    }

    @Override
    public AbstractModulePresenter getPresenter() {

        return presenter;
    }

    @Override
    public void setModuleListener(T moduleListener) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

}
