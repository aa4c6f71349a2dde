/*
 * Shows a guide overlay inside the player window in one of two forms: a single image, or a tips
 * layout with a feedback button that reports to a FeedbackListener. After inflation, the image is
 * loaded through the Glide service from the setting "no_error_play_reboot_guide" and passed to
 * showImage. showGuide then chooses which form is visible and where focus lands. Key events go to
 * child views first and then to the module listener, which also receives event-bus notifications.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import app.metrics.MetricsManager;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

public class NoErrorPlayExperienceGuideView extends TVCompatRelativeLayout implements WindowModule<KeyEventNotifier>, EventNotifier, View.OnClickListener {

    private TVCompatButton feedbackButton;
    private TVCompatImageView imageView;
    private TVCompatLinearLayout tipsLayout;

    private KeyEventNotifier moduleListener = null;
    private AbstractModulePresenter presenter;
    private NoErrorPlayExperienceGuideView.FeedbackListener feedbackListener;

    public interface FeedbackListener {
        void onFeedback();
    }

    public NoErrorPlayExperienceGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callback for the Glide request started in onFinishInflate; imageView is assigned just before
     * that request is built.
     */
    private void showImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children such as the feedback button get the key first; only an unconsumed key reaches
        // moduleListener, and with no listener it is reported unhandled.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        KeyEventNotifier listener = moduleListener;
        if (listener != null) {
            return listener.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    public void hide() {
        // Once gone, this view can no longer hold focus, so the lifecycle manager is asked to
        // reassign it.
        setVisibility(GONE);
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
    }

    public void showGuide(int screenType) {
        setVisibility(VISIBLE);
        // onRequestFocusInDescendants routes this request to the feedback button whenever that
        // button is visible.
        requestFocus();
        // Type 1 shows only the image, and type 2 shows only the tips with focus on the feedback
        // button; any other value hides the guide, e.g. showGuide(0) calls hide right after making
        // the view visible.
        if (screenType == 1) {
            tipsLayout.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
        } else if (screenType == 2) {
            tipsLayout.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
            feedbackButton.requestFocus();
        } else {
            hide();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is reported to the event collector before the feedback listener runs; clicks
        // on other ids are only reported.
        EventCollector.getInstance().onViewClicked(view);
        int id = view.getId();
        if (id == R.id.feedback_button) {
            if (feedbackListener != null) {
                feedbackListener.onFeedback();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.guide_image);
        // The same placeholder drawable is shown while loading and when loading fails.
        GlideServiceHelper.getGlideService().into(imageView,
                GlideServiceHelper.getGlideService().with(imageView).
                        load(MetricsManager.getInstance().getSetting("no_error_play_reboot_guide"))
                        .placeholder(R.drawable.guide_image_placeholder).error(R.drawable.guide_image_placeholder),
                this::showImage);
        tipsLayout = findViewById(R.id.guide_tips_layout);
        feedbackButton = findViewById(R.id.feedback_button);
        feedbackButton.setOnClickListener(this);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Prefers the visible feedback button; if it is hidden or refuses focus, the normal
        // descendant focus search runs.
        if (feedbackButton != null && feedbackButton.getVisibility() == VISIBLE && feedbackButton.requestFocus())
            return true;
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void setOnFeedbackListener(FeedbackListener listener) {
        feedbackListener = listener;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setModuleListener(KeyEventNotifier listener) {
        moduleListener = listener;
    }

    @Override
    public void notifyEventBus(String eventName, Object... args) {
        // Events are dropped while no module listener is set.
        if (moduleListener != null) {
            moduleListener.notifyEventBus(eventName, args);
        }
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {
        //NOP
    }
}
