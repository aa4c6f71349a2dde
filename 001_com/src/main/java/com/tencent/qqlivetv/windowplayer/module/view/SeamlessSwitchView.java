/*
 * Shows one styled tip while a seamless switch happens; the owner supplies the spanned text, and
 * the window type picks its size.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanvenex.svideo.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * 无缝提示，无缝切换
 */

public class SeamlessSwitchView extends TVCompatRelativeLayout implements ModuleView<ModuleListener> {
    private Presenter presenter;
    private TextView tipsView;

    public SeamlessSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsView = findViewById(R.id.seamless_switch_tips);
    }

    @Override
    public void setModuleListener(ModuleListener listener) {

    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setWindowType(WindowPlayerConstants.WindowType windowType) {
        // FULL and SMALL share 32 design pixels and FLOAT uses 24, while other types keep the
        // current size; tipsView is assigned in onFinishInflate, so this must be called after
        // inflation.
        switch (windowType) {
            case FULL:
            case SMALL:
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32));
                break;
            case FLOAT:
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24));
                break;
            default:
                break;
        }
    }

    public void setTipsText(SpannableStringBuilder text) {
        if(null != tipsView) {
            // Takes a SpannableStringBuilder so that colours or styles the caller put in spans are
            // kept when shown.
            tipsView.setText(text);
        }
    }
}
