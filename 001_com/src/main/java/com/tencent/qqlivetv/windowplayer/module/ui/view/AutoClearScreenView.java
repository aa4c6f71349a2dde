/*
 * Holds the views of the auto clear-screen notice, a title, a content layout, a subtitle and a
 * hint, looked up after inflation. It stores the presenter it is given, while setModuleListener
 * and setWindowType2 do nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class AutoClearScreenView extends AutoConstraintLayout implements WindowModule<KeyEventNotifier> {
    private AbstractModulePresenter presenter;
    private TVCompatTextView titleText;
    private AutoConstraintLayout contentLayout;
    private TVCompatTextView subTitleText;
    private TVCompatTextView hintText;


    public AutoClearScreenView(Context context) {
        super(context);
    }

    public AutoClearScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoClearScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setModuleListener(KeyEventNotifier listener) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are filled only here, so they stay null until the layout has been inflated.
        titleText = findViewById(R.id.clearScreenTitle);
        contentLayout = findViewById(R.id.clearScreenContent);
        subTitleText = findViewById(R.id.clearScreenSubTitle);
        hintText = findViewById(R.id.clearScreenHint);

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }
}
