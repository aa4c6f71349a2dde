/*
 * Loading placeholder whose show and hide only toggle its own visibility. The presenter is stored
 * and returned, and listener and window type calls are ignored.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class SimpleLoadingView extends AutoConstraintLayout implements WindowModule {

    private AbstractModulePresenter presenter;

    public SimpleLoadingView(Context context) {
        super(context);
    }

    public SimpleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModuleListener(EventNotifier listener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * INVISIBLE, not GONE, so the view keeps its size in the parent layout while hidden.
     */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Only calls through; this view looks up no children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }
}
