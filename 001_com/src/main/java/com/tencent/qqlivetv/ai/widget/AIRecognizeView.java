package com.tencent.qqlivetv.ai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.tencent.volley.toolbox.NetworkImageView;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.ai.model.AIActionInfo;
import com.tencent.qqlivetv.ai.model.AIDetectResult;
import com.tencent.qqlivetv.ai.model.AIRecognizeError;
import com.tencent.qqlivetv.ai.model.AIRecognizeItem;

/**
 * Result view of the AI recognition overlay, built in code: the screenshot being recognized, a
 * scan line that runs over it while scanning, an info line (recognized stars, action text or
 * error message) and the countdown before a failed session closes.
 */
public class AIRecognizeView extends FrameLayout {
    private static final long SCAN_DURATION_MS = 1500L;

    private NetworkImageView screenShotView;
    private View scanLineView;
    private TextView infoText;
    private TextView countdownText;
    private ValueAnimator scanAnimator;
    private boolean failShown;

    public AIRecognizeView(Context context) {
        super(context);
        init(context);
    }

    public AIRecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AIRecognizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setFocusable(true);
        screenShotView = new NetworkImageView(context);
        screenShotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(screenShotView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scanLineView = new View(context);
        scanLineView.setBackgroundColor(Color.WHITE);
        scanLineView.setVisibility(View.INVISIBLE);
        addView(scanLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 2, Gravity.TOP));

        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        infoText.setGravity(Gravity.CENTER);
        addView(infoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        countdownText = new TextView(context);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setVisibility(View.GONE);
        addView(countdownText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /** Back to the scanning state: no result, error or countdown is shown. */
    public void resetToScanning() {
        failShown = false;
        infoText.setText(null);
        countdownText.setVisibility(View.GONE);
        screenShotView.setImageDrawable(null);
    }

    public void setScreenShotUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            screenShotView.setImageUrl(url, GlobalManager.getInstance().getImageLoader());
        }
    }

    /** Runs the scan line from top to bottom over and over until stopScanAnim. */
    public void startScanAnim() {
        stopScanAnim();
        scanLineView.setVisibility(View.VISIBLE);
        scanAnimator = ValueAnimator.ofFloat(0f, 1f);
        scanAnimator.setDuration(SCAN_DURATION_MS);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(animation ->
                scanLineView.setTranslationY((Float) animation.getAnimatedValue() * getHeight()));
        scanAnimator.start();
    }

    public void stopScanAnim() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator.removeAllUpdateListeners();
            scanAnimator = null;
        }
        scanLineView.setVisibility(View.INVISIBLE);
        scanLineView.setTranslationY(0f);
    }

    /**
     * Shows the recognized stars' names; a result without items counts as a failure, so the
     * container's countdown then closes the session.
     */
    public void showRecognizeResult(AIDetectResult result) {
        stopScanAnim();
        failShown = !result.hasResult();
        if (failShown) {
            infoText.setText(null);
            return;
        }
        StringBuilder names = new StringBuilder();
        for (AIRecognizeItem item : result.items) {
            if (item != null && item.starModel != null && !TextUtils.isEmpty(item.starModel.name)) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(item.starModel.name);
            }
        }
        infoText.setText(names);
    }

    public void showError(AIRecognizeError error) {
        stopScanAnim();
        failShown = true;
        infoText.setText(error != null ? error.message : null);
    }

    /** Shows the text of an action that came back for the current result. */
    public void updateActionInfo(AIActionInfo info) {
        String text = !TextUtils.isEmpty(info.mainText) ? info.mainText : info.title;
        if (!TextUtils.isEmpty(text)) {
            infoText.setText(text);
        }
    }

    public boolean isFailShown() {
        return failShown;
    }

    /** Shows the seconds left before a failed session closes; nothing below 0 is shown. */
    public void updateCountdown(int seconds) {
        if (seconds < 0) {
            countdownText.setVisibility(View.GONE);
            return;
        }
        countdownText.setText(String.valueOf(seconds));
        countdownText.setVisibility(View.VISIBLE);
    }
}
