/*
 * Shows a one-line text tip over the player in immersive mode. showTips fills in the text and
 * makes the view visible, and hideTips hides it. A null or empty message is ignored, and the
 * listener and window type passed in are not used.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 功能：播放界面沉浸状态下浮层切换信息提示view
 */
public class ImmerseDetailTipsView extends PercentRelativeLayout implements WindowModule<ModuleListener> {

    private TextView tipsView;
    private AbstractModulePresenter presenter;

    public ImmerseDetailTipsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays null if the layout has no such id; both show and hide check for that.
        tipsView = findViewById(R.id.tips_text_view);
    }

    public void showTips(String message) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ImmerseDetailTipsView", "showTinyWindowTips: " + message);
        }
        // A null or empty message, or a missing text view, does nothing: a tip already on screen
        // stays as it was.
        if (!TextUtils.isEmpty(message) && tipsView != null) {
            tipsView.setText(message);
            tipsView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    public void hideTips() {
        TVCommonLog.d("ImmerseDetailTipsView", "hideTips() called");
        if (tipsView != null) {
            tipsView.setVisibility(GONE);
        }
        // The outer view is hidden even when the text view is missing.
        setVisibility(GONE);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }
}
