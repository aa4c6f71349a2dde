/*
 * Displays a primary and a secondary line of text from the inflated layout. Both setters ignore
 * null or empty strings, and also calls made before inflation, leaving the existing text in place.
 * The window-module methods are empty, and getPresenter always returns null because setPresenter
 * discards its argument.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class MonkeyRunnerView extends TVCompatLinearLayout implements WindowModule {

    private TextView primaryText;
    private TextView secondaryText;

    public MonkeyRunnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        primaryText = findViewById(R.id.monkey_primary_text);
        secondaryText = findViewById(R.id.monkey_secondary_text);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

    }

    @Override
    public void setModuleListener(EventNotifier moduleListener) {

    }

    public void setSecondaryText(String secondaryText) {
        // TextUtils.isEmpty rejects both null and zero-length input, so this setter can never
        // clear the text.
        if (this.secondaryText != null && !TextUtils.isEmpty(secondaryText)) {
            this.secondaryText.setText(secondaryText);
        }
    }

    public void setPrimaryText(String tip) {
        if (this.primaryText != null && !TextUtils.isEmpty(tip)) {
            this.primaryText.setText(tip);
        }
    }

}
