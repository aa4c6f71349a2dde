package com.tencent.qqlivetv.windowplayer.module.view;

import com.lanvenex.video.R;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

public class SmallWindowTipsView extends PercentRelativeLayout implements ModuleView<ModuleListener> {

    private static final String TAG = "SmallWindowTipsView";
    private TextView fullScreenTipText;//可点击全屏播放, 即页面底部黄色背景文案
    private TextView copyRightText;//版右信息+免责声明
    private TextView previewEndText;//XXX已结束,不影响您下次收看
    private TextView focusTipText;//点击全屏前的文案
    private TextView trialTipText;//鉴权状态相关的文本，即页面正中间蓝色背景文案
    private Context context;
    private Presenter presenter;

    public SmallWindowTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All five views must be in the layout. showWindowTips, showWindowFocusedTip and
        // showPreviewEndTip use them without null checks.
        fullScreenTipText = (TextView) findViewById(R.id.tv_full_screen_tip);
        trialTipText = (TextView) findViewById(R.id.tv_try_view_content);
        copyRightText = (TextView) findViewById(R.id.tv_copy_right);
        focusTipText = (TextView) findViewById(R.id.focus_tip_text_view);
        previewEndText = (TextView) findViewById(R.id.preview_end_tip_text_view);
    }

    public void showWindowTips(boolean showFullScreenTip, boolean showTrialTip,
                               String trialTipText, boolean showCopyRight, String fullScreenBtnText) {
        if (getContext() == null)
            return;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "showWindowTips"
                    + "  showFullScreen = " + showFullScreenTip
                    + "showTrial = " + showTrialTip
                    + ",fullscreenTip=" + fullScreenBtnText);
        }
        fullScreenTipText.setText(fullScreenBtnText);
        previewEndText.setVisibility(GONE);

        if (showFullScreenTip || showTrialTip || showCopyRight) {
            setVisibility(VISIBLE);
            if (showFullScreenTip) {
                fullScreenTipText.setVisibility(VISIBLE);
            } else {
                fullScreenTipText.setVisibility(GONE);
            }

            if (showTrialTip) {
                this.trialTipText.setText(trialTipText);
                this.trialTipText.setVisibility(VISIBLE);
                // Showing the trial tip hides the focus tip, so the two never show together
                // through this path.
                focusTipText.setVisibility(GONE);
            } else {
                this.trialTipText.setVisibility(GONE);
            }

            if (!showCopyRight) {
                copyRightText.setVisibility(GONE);
            } else {
                copyRightText.setVisibility(VISIBLE);
            }
        } else {
            fullScreenTipText.setVisibility(GONE);
            this.trialTipText.setVisibility(GONE);

            setVisibility(GONE);
        }
    }


    public void setCopyRightTips(String textCopyRightTips) {
        if (copyRightText != null) {
            copyRightText.setText(textCopyRightTips);
        }
    }


    /**
     * small window focused text tip
     */
    public void showWindowFocusedTip(boolean show, String text) {
        if (getContext() == null)
            return;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "showWindowFocusedTip"
                    + "  showFullScreen = " + show);
        }
        // The text is set even when show is false, so a later call that only toggles visibility
        // shows this text.
        fullScreenTipText.setText(text);
        if (show) {
            setVisibility(VISIBLE);
            fullScreenTipText.setVisibility(VISIBLE);
            copyRightText.setVisibility(GONE);
            focusTipText.setVisibility(GONE);
            previewEndText.setVisibility(GONE);
        } else {
            // Hiding affects only the full-screen text. The container and the other tips keep
            // their state.
            fullScreenTipText.setVisibility(GONE);
        }
    }


    /**
     * Showing hides every other tip, including the trial tip, so only the preview-end notice is
     * left. show=false hides only the full-screen text and leaves the preview-end text as it is.
     * hideAllTips hides it.
     */
    public void showPreviewEndTip(boolean show, String text) {
        if (getContext() == null)
            return;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "showPreviewEndTip"
                    + "  showPreviewEnd = " + show);
        }

        if (show) {
            setVisibility(VISIBLE);
            previewEndText.setVisibility(VISIBLE);
            previewEndText.setText(text);
            fullScreenTipText.setVisibility(GONE);
            copyRightText.setVisibility(GONE);
            focusTipText.setVisibility(GONE);
            trialTipText.setVisibility(GONE);
        } else {
            fullScreenTipText.setVisibility(GONE);
        }
    }

    public void hideAllTips() {
        if (fullScreenTipText != null) {
            fullScreenTipText.setVisibility(GONE);
        }

        if (copyRightText != null) {
            copyRightText.setVisibility(GONE);
        }
        if (focusTipText != null) {
            focusTipText.setVisibility(GONE);
        }
        if (previewEndText != null) {
            previewEndText.setVisibility(GONE);
        }
        // The trial tip is never hidden here. The container is hidden only when that tip is
        // missing or already gone, so a visible trial tip keeps the whole view on screen.
        if (trialTipText == null || trialTipText.getVisibility() == GONE) {
            setVisibility(GONE);
        }

    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * small window focused tip, given as html
     */
    public void showHtmlTip(boolean show, String text) {
        if (focusTipText != null) {
            // Null or empty text takes the hide path even when show is true. The text is cleared
            // too, so an old tip cannot reappear when the view is shown again. The container's
            // visibility is left unchanged.
            if (show && !TextUtils.isEmpty(text)) {
                focusTipText.setVisibility(VISIBLE);
                // Html.fromHtml turns the markup into styled spans for the TextView.
                Spanned textSpan = Html.fromHtml(text);
                focusTipText.setText(textSpan);
            } else {
                focusTipText.setText("");
                focusTipText.setVisibility(GONE);
            }
        }

    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    public void setModuleListener(ModuleListener moduleListener){

    }
}
