/*
 * Shows a mute notice. showText sets the styled text and makes both the text view and the
 * container visible. hide sets only the container to GONE and leaves the text view visible, so the
 * next showText needs nothing else. The presenter is only stored, and the window-type and listener
 * callbacks do nothing.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import com.lanvenex.video.R;
import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * 静音提示
 */
public class SoundOffTipsView extends PercentRelativeLayout implements ModuleView<ModuleListener> {
    /**
     * Kept from the constructor; the methods here call getContext() instead.
     */
    private Context context;
    private TextView soundOffText;
    private Presenter presenter;

    public SoundOffTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // showText calls this view without a null check, so the layout must contain it.
        soundOffText = (TextView) findViewById(R.id.tv_sound_off_tips);
    }


    /**
     * A Spanned keeps its style spans, such as colors, when it is set on the TextView.
     */
    public void showText(Spanned text) {
        if (getContext() == null)
            return;
        soundOffText.setText(text);
        soundOffText.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * The text and its visibility stay as they are, so showing again only needs the container.
     */
    public void hide() {
        setVisibility(GONE);
    }


    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    public void setModuleListener(ModuleListener moduleListener){

    }
}
