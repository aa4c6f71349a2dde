package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 小窗弹窗浮层
 */
public class SmallWindowTipsView extends PercentRelativeLayout implements WindowModule<ModuleListener> {

    private static final String TAG = "SmallWindowTipsView";

    private Context context;

    private TextView trialTip;
    private TextView fullscreenTip;
    private TextView copyRightTip;
    private TextView fastVideoTip;
    private TextView kantaTip;

    private TextView previewEndTip;

    public SmallWindowTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fullscreenTip = (TextView) findViewById(R.id.tip_fullscreen);
        trialTip = (TextView) findViewById(R.id.tip_trail);
        copyRightTip = (TextView) findViewById(R.id.tip_copyright);
        kantaTip = (TextView) findViewById(R.id.tip_kanta);
        previewEndTip = (TextView) findViewById(R.id.tip_previewend);
        fastVideoTip = (TextView) findViewById(R.id.tip_fast_video);
    }

    public void showWindowTips(boolean showFullScreenTips, boolean showTrialTips, String trialHint,
                               boolean showCopyRightTips, String fullScreenTips, boolean showFastVideo) {
        if (getContext() == null) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "showWindowTips showFullScreen=" + showFullScreenTips
                    + ",showTrial=" + showTrialTips
                    + ",showCopyRight=" + showCopyRightTips
                    + ",showFastVideoTips=" + showFastVideo
                    + ",fullscreenTip=" + fullScreenTips
                    + ", trialHint: " + trialHint);
        }
        fullscreenTip.setText(fullScreenTips);
        // The preview-end notice is hidden on every call, whichever tips are requested.
        previewEndTip.setVisibility(GONE);
        if (!showFullScreenTips && !showTrialTips && !showCopyRightTips && !showFastVideo) {
            fullscreenTip.setVisibility(View.GONE);
            fastVideoTip.setVisibility(View.GONE);
            trialTip.setVisibility(View.GONE);
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            boolean needShowFastVideo = !showTrialTips && showFastVideo && !TextUtils.isEmpty(fastVideoTip.getText());
            boolean needShowCopy = !needShowFastVideo && showCopyRightTips && !TextUtils.isEmpty(copyRightTip.getText());
            boolean needShowFull = !needShowCopy && !needShowFastVideo && showFullScreenTips;
            fastVideoTip.setVisibility(needShowFastVideo ? VISIBLE : GONE);
            copyRightTip.setVisibility(needShowCopy ? View.VISIBLE : View.GONE);
            fullscreenTip.setVisibility(needShowFull ? View.VISIBLE : View.GONE);
            // The trial hint is independent of the priority above and, when shown, hides the HTML
            // tip.
            if (showTrialTips) {
                trialTip.setText(trialHint);
                trialTip.setVisibility(View.VISIBLE);
                kantaTip.setVisibility(GONE);
            } else {
                trialTip.setVisibility(View.GONE);
            }
        }
    }

    public void setCopyRightTips(CharSequence tips) {
        if (copyRightTip != null) {
            copyRightTip.setText(tips);
        }
    }

    public void setFastVideoTip(CharSequence tips) {
        if (fastVideoTip != null) {
            fastVideoTip.setText(tips);
        }
    }

    public void showWindowFocusedTip(boolean showTips, CharSequence fullScreenTips) {
        if (getContext() == null) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "showWindowFocusedTip  showFullScreen = " + showTips);
        }
        // Text is set before the flag is checked, so it changes even when showTips is false.
        fullscreenTip.setText(fullScreenTips);
        // Forcing the fullscreen tip hides the others but leaves the trial tip as it was.
        if (showTips) {
            setVisibility(VISIBLE);
            fullscreenTip.setVisibility(View.VISIBLE);
            copyRightTip.setVisibility(View.GONE);
            fastVideoTip.setVisibility(View.GONE);
            kantaTip.setVisibility(GONE);

            previewEndTip.setVisibility(View.GONE);
        } else {
            fullscreenTip.setVisibility(View.GONE);
        }
    }

    public void showPreviewEndTip(boolean showTips, CharSequence tips) {
        if (getContext() == null) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "showPreviewEndTip  showPreviewEnd = " + showTips);
        }
        // Shows the preview-end notice alone, hiding even the trial tip.
        if (showTips) {
            setVisibility(VISIBLE);
            previewEndTip.setVisibility(View.VISIBLE);
            previewEndTip.setText(tips);

            fullscreenTip.setVisibility(View.GONE);
            copyRightTip.setVisibility(View.GONE);
            fastVideoTip.setVisibility(View.GONE);
            kantaTip.setVisibility(GONE);
            trialTip.setVisibility(View.GONE);
        } else {
            fullscreenTip.setVisibility(View.GONE);
        }
    }

    /**
     * The null checks let this run even before onFinishInflate has assigned the tips.
     */
    public void hideTips() {
        TVCommonLog.d(TAG, "hideTips() called");
        if (null != fullscreenTip) {
            fullscreenTip.setVisibility(View.GONE);
        }

        if (null != copyRightTip) {
            copyRightTip.setVisibility(View.GONE);
        }

        if (null != fastVideoTip) {
            fastVideoTip.setVisibility(View.GONE);
        }

        if (null != kantaTip) {
            kantaTip.setVisibility(GONE);
        }

        if (null != previewEndTip) {
            previewEndTip.setVisibility(GONE);
        }

        // Trial hints are not cleared here, so the panel stays visible while one is still showing.
        if (null == trialTip || trialTip.getVisibility() == GONE) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    private AbstractModulePresenter presenter;

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    /**
     * The text is parsed as HTML, so its markup is rendered rather than shown literally; otherwise
     * the text is cleared as the tip hides.
     */
    public void showKantaTip(boolean isShownKantaTip, String text) {
        if (kantaTip != null) {
            if (isShownKantaTip && !TextUtils.isEmpty(text)) {
                kantaTip.setVisibility(VISIBLE);
                kantaTip.setText(Html.fromHtml(text));
            } else {
                kantaTip.setText("");
                kantaTip.setVisibility(View.GONE);
            }
        }
    }
}
