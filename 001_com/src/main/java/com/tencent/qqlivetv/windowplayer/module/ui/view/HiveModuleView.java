/*
 * Lets a HiveView be used as a window module. It stores the presenter it is given and ignores the
 * listener and window type calls.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class HiveModuleView<T extends EventNotifier>
extends HiveView
implements WindowModule<T> {
    private AbstractModulePresenter presenter;

    public HiveModuleView(Context context) {
        super(context);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setModuleListener(T t10) {
    }

    @Override
    public void setPresenter(AbstractModulePresenter modulePresenter) {
        this.presenter = modulePresenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }
}
