/*
 * A RelativeLayout that acts as a window module: key events go first to the listener stored by
 * setModuleListener and reach normal view dispatch only when that listener is absent or returns
 * false. It holds no presenter: getPresenter returns null, and setPresenter and setWindowType2 do
 * nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class FullScreenQRCodeView extends RelativeLayout implements WindowModule<ModuleEventListener> {

    public FullScreenQRCodeView(Context context) {
        super(context);
    }

    public FullScreenQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ModuleEventListener moduleListener;

    @Override
    public void setModuleListener(ModuleEventListener l) {
        moduleListener = l;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null listener counts as not handled, so keys still reach child views before
        // setModuleListener is called.
        boolean ret = moduleListener != null && moduleListener.dispatchKeyEvent(event);
        if (ret) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

    }

	@Override
	public void setWindowType2(MediaPlayerConstants.WindowType type) {
	}
}
