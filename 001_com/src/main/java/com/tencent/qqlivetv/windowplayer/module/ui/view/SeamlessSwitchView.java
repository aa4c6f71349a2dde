/*
 * Shows a single tips line for the seamless-switch state inside the player window and sizes its
 * text by window type. The text view is looked up once in onFinishInflate. Both setTipsText
 * overloads write to it and are ignored until then, while setWindowType2 uses it directly. The
 * presenter is only stored and returned, and module listener calls are ignored.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 无缝模式切换UI View
 *
 */
public class SeamlessSwitchView extends TVCompatRelativeLayout implements WindowModule {
    private AbstractModulePresenter presenter;
    /**
     * Null until onFinishInflate finds R.id.seamless_switch_tips.
     */
    private TextView tipsView;
    public SeamlessSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(EventNotifier listener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {
        // SMALL and FULL share a 32 design-px text size and FLOAT gets 24; any other window type
        // leaves the current size. designpx2px turns the design value into real pixels for
        // TypedValue.COMPLEX_UNIT_PX.
        switch (type) {
            case SMALL:
            case FULL:
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32.0f));
                break;
            case FLOAT:
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24.0f));
                break;
        }
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsView = findViewById(R.id.seamless_switch_tips);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Two overloads let both styled and plain text be set; each does nothing before the view has
     * been inflated.
     */
    public void setTipsText(SpannableStringBuilder text) {
        if (tipsView != null) {
            tipsView.setText(text);
        }
    }

    public void setTipsText(String text) {
        if (tipsView != null) {
            tipsView.setText(text);
        }
    }
}
