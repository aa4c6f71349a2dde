/*
 * Presents a guide screen whose single dismiss button takes focus when shown and carries a
 * countdown label. Callers attach the dismiss click handler and push countdown values, while show
 * and hide only toggle visibility. The button is looked up in onFinishInflate, so show,
 * setCountdown and setOnDismissButtonClickListener need the view inflated from XML first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 故事树引导页
 */
public class StoryTreeGuideView extends AutoConstraintLayout implements WindowModule<ModuleListener> {
    private TVCompatButton dismissButton;

    public StoryTreeGuideView(Context context) {
        super(context);
    }

    public StoryTreeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryTreeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Focus moves to the button so a key press acts on dismiss at once.
        dismissButton.requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setCountdown(int countdown) {
        // Each call formats the number into the string resource's placeholder and replaces the
        // whole button label.
        dismissButton.setText(getContext().getString(R.string.story_tree_guide_dismiss_countdown, countdown));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dismissButton = (TVCompatButton) findViewById(R.id.story_tree_guide_dismiss_btn);
    }

    public void setOnDismissButtonClickListener(OnClickListener onDismissButtonClickListener) {
        dismissButton.setOnClickListener(onDismissButtonClickListener);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * Stored only for getPresenter; the module listener and window type are ignored by this view.
     */
    private AbstractModulePresenter presenter;

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }
}
