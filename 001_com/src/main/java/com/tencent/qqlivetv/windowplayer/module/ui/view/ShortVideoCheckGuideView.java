/*
 * Frame layout that hands key events to its children first and, only if none consumes them, to the
 * module listener. It keeps no presenter and ignores window type changes.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class ShortVideoCheckGuideView
        extends TVCompatFrameLayout
        implements WindowModule<KeyEventNotifier> {

    private KeyEventNotifier moduleListener;

    public ShortVideoCheckGuideView(Context context) {
        super(context);
    }

    /**
     * Returns true when a child or the listener consumed the event; with no listener set,
     * unhandled keys return false so they continue up the view tree.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (moduleListener != null) {
            return moduleListener.dispatchKeyEvent(event);
        }
        return false;
    }

    public ShortVideoCheckGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The presenter is not stored, so getPresenter always returns null.
     */
    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return null;
    }

    @Override
    public void setModuleListener(KeyEventNotifier listener) {
        moduleListener = listener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

}
