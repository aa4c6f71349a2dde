/*
 * Frame container that lets its module listener see each key event first and falls back to normal
 * child dispatch when the listener does not consume it; the presenter and listener are only
 * stored.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class CPHalfContainerView extends TVCompatFrameLayout
        implements WindowModule<KeyEventNotifier> {

    private AbstractModulePresenter presenter;

    private KeyEventNotifier moduleListener;

    public CPHalfContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Unlike a listener that always takes over, a false result here still lets the children
        // receive the event through the superclass dispatch.
        if(moduleListener != null && moduleListener.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // WindowModule

    @Override
    public AbstractModulePresenter getPresenter() {

        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void setModuleListener(KeyEventNotifier moduleListener) {

        this.moduleListener = moduleListener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

}
