/*
 * Shows the buffering tip text with an optional percentage and a caller-supplied message. The base
 * tip comes from a string resource when the view is built, and the text view is found in
 * onFinishInflate, so showMessage needs the view inflated first. The presenter and listener are
 * only stored.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class BufferingLoadingView extends RelativeLayout implements WindowModule<KeyEventNotifier> {

    private AbstractModulePresenter presenter;

    private TVLoadingView loadingView;
    private TVCompatTextView messageView;
    private KeyEventNotifier moduleListener;

    /**
     * Base tip read from resources in both constructors, so it is set before any message is shown.
     */
    private final String loadingText;

    public BufferingLoadingView(Context context) {
        super(context);
        loadingText = context.getString(R.string.buffering_loading_tips);
    }

    public BufferingLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingText = context.getString(R.string.buffering_loading_tips);
    }

    public void showMessage(String message, int progress) {
        StringBuilder builder = new StringBuilder(loadingText);
        // The percentage is shown only strictly between 0 and 100; for example, 45 with message
        // "m" gives the tip, then " 45%", then two spaces and "m", while 0 or 100 gives the tip,
        // two spaces and "m".
        if (progress > 0 && progress < 100) {
            builder.append(String.format(" %d%%", progress));
        }
        builder.append("  ").append(message);
        messageView.setText(builder.toString());
    }

    // WindowModule

    @Override
    public AbstractModulePresenter getPresenter() {

        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void setModuleListener(KeyEventNotifier moduleListener) {

        this.moduleListener = moduleListener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        loadingView = findViewById(R.id.loading_view);
        messageView = findViewById(R.id.loading_text);
    }
}
