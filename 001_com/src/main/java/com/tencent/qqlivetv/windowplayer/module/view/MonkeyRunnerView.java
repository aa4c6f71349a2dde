/*
 * Holds a primary and a secondary text line that callers fill through the setters; the player
 * module hooks do nothing and getPresenter returns null.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class MonkeyRunnerView extends TVCompatLinearLayout implements ModuleView<ModuleListener> {
    private TextView primaryTextView;
    private TextView secondaryTextView;

    public MonkeyRunnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setPresenter(Presenter presenter) {

    }

    public Presenter getPresenter() {
        return null;
    }

    public void setModuleListener(ModuleListener listener) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up once after inflation; setters called before this see null fields and
        // do nothing.
        primaryTextView = (TextView) findViewById(R.id.monkey_runner_primary_info_textview);
        secondaryTextView = (TextView) findViewById(R.id.monkey_runner_secondary_info_textview);
    }

    public void setPrimaryText(String text) {
        // Null or empty text is ignored, so the previous text stays instead of being cleared.
        if (primaryTextView != null && !TextUtils.isEmpty(text)) {
            primaryTextView.setText(text);
        }
    }

    public void setSecondaryText(String text){
        // Same rule as the primary line: empty input keeps the current secondary text.
        if(secondaryTextView != null && !TextUtils.isEmpty(text)){
            secondaryTextView.setText(text);
        }
    }
}
