/*
 * Tip shown when playback switches to silent mode. showMessage puts a styled message in the text
 * view found at inflation and shows it along with the container; hide hides the container with
 * GONE. The presenter is stored only, and listener and window type calls are ignored.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 切换到无声提示的布局
 *
 */
public class SoundOffTipsView extends PercentRelativeLayout implements WindowModule{
    private Context context;
    private TextView messageView;
    private AbstractModulePresenter presenter;

    public SoundOffTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setModuleListener(EventNotifier listener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Returns without change when getContext is null. Both the message view and this container are
     * set visible, since hide only touches the container.
     */
    public void showMessage(Spanned message) {
        if (getContext() == null) {
            return;
        }

        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = findViewById(R.id.sound_off_tips);
    }
}
