/*
 * Hosts a payment guide layout inside the player window. After inflation it looks up a content
 * area, a left button, a guide text and two guide images, and hands them out through getters so
 * other code can fill them in. Key events go to the child views first, and only unhandled ones
 * reach the module listener given to setModuleListener. Focus entering the view is steered to the
 * left button when it is visible. It keeps no presenter and ignores window type changes.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.TVTextView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class PaymentGuideView extends TVCompatFrameLayout implements WindowModule<KeyEventNotifier> {
    /**
     * Receives the key events that the child views leave unhandled. It may stay null, in which
     * case those events are reported as not handled.
     */
    private KeyEventNotifier moduleListener;
    private View content;
    private HiveView leftButton;
    private TVTextView guideText;
    private TVCompatImageView guideImage;

    private TVCompatImageView downGuideImage;

    public PaymentGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(KeyEventNotifier listener) {
        moduleListener = listener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the event first, so a focused button consumes its keys before the listener
        // sees them.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        return moduleListener != null && moduleListener.dispatchKeyEvent(event);
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        // Always null, because setPresenter below discards its argument, so this module never
        // holds a presenter.
        return null;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The views are looked up once here, so every getter returns null until inflation
        // finishes.
        leftButton = (HiveView) findViewById(R.id.we);
        guideText = (TVTextView) findViewById(R.id.xe);
        content = findViewById(R.id.te);
        guideImage = (TVCompatImageView) findViewById(R.id.ve);
        downGuideImage = (TVCompatImageView) findViewById(R.id.ue);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus entering this view goes to the left button when it is visible and accepts focus.
        // Otherwise the default search over the children runs, so a hidden button lets the frame
        // pick another focusable child.
        if (leftButton != null && leftButton.getVisibility() == View.VISIBLE && leftButton.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public View getContent() {
        return content;
    }

    public TVCompatImageView getDownGuideImage() {
        return downGuideImage;
    }

    public TVCompatImageView getGuideImage() {
        return guideImage;
    }

    public TextView getGuideText() {
        return guideText;
    }

    public HiveView getLeftButton() {
        return leftButton;
    }
}
