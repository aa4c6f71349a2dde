/*
 * A half-screen container that acts as a window module. Its constructor names the half view by id,
 * and the presenter and key listener are only stored. Key events go to the listener first and fall
 * back to the layout's own dispatch when unhandled. Whenever a child view is added and the
 * listener is a HalfScreenPresenter, that presenter is asked to restore focus.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.detail.solrania.HalfScreenContainerLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.HalfScreenPresenter;

public class HalfContainerView extends HalfScreenContainerLayout implements WindowModule<KeyEventNotifier> {
    private AbstractModulePresenter presenter;
    private KeyEventNotifier moduleListener;

    public HalfContainerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Tells the parent layout which child id is the half view.
        this.setHalfViewId(R.id.half_view);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        KeyEventNotifier keyEventNotifier = this.moduleListener;
        // A null listener or a false result passes the event to normal dispatch.
        boolean handled = keyEventNotifier != null && keyEventNotifier.dispatchKeyEvent(keyEvent);
        if (!handled) return super.dispatchKeyEvent(keyEvent);
        return true;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        KeyEventNotifier keyEventNotifier = this.moduleListener;
        // Only a HalfScreenPresenter listener is asked to restore focus; any other listener type
        // is ignored here.
        if (!(keyEventNotifier instanceof HalfScreenPresenter)) return;
        ((HalfScreenPresenter)keyEventNotifier).restoreFocus();
    }

    @Override
    public void setModuleListener(KeyEventNotifier keyEventNotifier) {
        this.moduleListener = keyEventNotifier;
    }

    @Override
    public void setPresenter(AbstractModulePresenter modulePresenter) {
        this.presenter = modulePresenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }
}
