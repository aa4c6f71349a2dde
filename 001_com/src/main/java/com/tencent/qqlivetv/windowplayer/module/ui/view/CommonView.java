/*
 * Constraint layout that lets its presenter intercept key events before and after normal dispatch
 * and can keep focus inside itself. The presenter takes part in key handling only when it
 * implements KeyEventListener; otherwise keys follow the normal view path. Listener and
 * window-type calls are accepted but have no effect.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.config2.KeyEventListener;

public class CommonView<T extends EventNotifier> extends AutoConstraintLayout implements WindowModule<T> {

    private AbstractModulePresenter presenter;

    private boolean lockFocus = false;

    public CommonView(Context context) {
        super(context);
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Second chance after dispatch: the presenter sees the event along with whether the children
     * handled it; a presenter that is not a KeyEventListener gives false.
     */
    private boolean interceptKeyEventWithResult(KeyEvent keyEvent, boolean result) {

        KeyEventListener listener = TvVideoUtils.castIfInstance(presenter, KeyEventListener.class);
        return listener != null && listener.onKeyWithFlag(keyEvent, result);
    }

    /**
     * First chance before dispatch; a presenter that is not a KeyEventListener gives false,
     * letting dispatch go on.
     */
    private boolean interceptKeyEvent(KeyEvent keyEvent) {

        KeyEventListener listener = TvVideoUtils.castIfInstance(presenter, KeyEventListener.class);
        return listener != null && listener.onKey(keyEvent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event == null) {
            return false;
        }

        // If the presenter consumes the event first, children never see it.
        if (interceptKeyEvent(event)) {
            return true;
        }

        boolean result = super.dispatchKeyEvent(event);
        // The presenter can claim an event after dispatch; otherwise the children's result is
        // returned unchanged.
        if (interceptKeyEventWithResult(event, result)) {
            return true;
        }
        return result;
    }

    @Override
    public View focusSearch(View focused, int direction) {

        View result = super.focusSearch(focused, direction);
        // While locked, a search that finds nothing or lands outside this layout returns the
        // currently focused view, so focus stays within the layout.
        if (lockFocus && (result == null || !ViewUtils.isMyChild(this, result))) {
            return focused;
        }
        return result;
    }

    // WindowModule

    @Override
    public AbstractModulePresenter getPresenter() {

        return presenter;
    }

    @Override
    public void setModuleListener(T moduleListener) {

    }

    /**
     * Read on each focusSearch, so a change takes effect on the next focus move.
     */
    public void setLockFocus(boolean lockFocus) {
        this.lockFocus = lockFocus;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }
}
