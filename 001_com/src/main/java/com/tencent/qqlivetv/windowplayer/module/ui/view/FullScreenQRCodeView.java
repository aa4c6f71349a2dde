package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.WindowModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class FullScreenQRCodeView extends RelativeLayout implements WindowModule<ModuleListener> {

    public FullScreenQRCodeView(Context context) {
        super(context);
    }

    public FullScreenQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WindowModuleListener moduleListener;

    @Override
    public void setModuleListener(ModuleListener l) {
        // The cast throws ClassCastException if the listener passed in is not a
        // WindowModuleListener.
        moduleListener = (WindowModuleListener) l;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The module listener sees every key first; only when it is unset or returns false does
        // normal view dispatch run.
        boolean ret = moduleListener != null && moduleListener.dispatchKeyEvent(event);
        if (ret) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Presenter getPresenter() {
        // There is never a presenter, and setPresenter below ignores its argument.
        return null;
    }

    @Override
    public void setPresenter(Presenter presenter) {

    }

	@Override
	public void setWindowType2(MediaPlayerConstants.WindowType type) {
	}
}
