/*
 * Builds a full-screen two-button confirmation dialog over a blurred screenshot of the hosting
 * Activity. Construction inflates the binding, starts the background blur, makes this class the
 * click and focus listener of both buttons, and fills the two text lines from configuration,
 * falling back to string resources. Clicking the rating button starts frame action 13 with the
 * stored action values and closes the dialog. Clicking the summary button only closes it. Key
 * handling closes the dialog on back or escape, and plays a boundary bounce when a D-pad move
 * finds no next view.
 */
package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;

import app.config5.CommonCfgUtils;
import app.databinding.InfoTextBinding;
import app.util.BlurTask;
import app.util.ScreenCaptureUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

/**
 * 账号注销对话框
 */
public class CancelAccountDialog extends EyeProtectDialog implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Used for the string lookups, the screenshot and the action start; blurBackground and onClick
     * cast it to Activity.
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    private Bitmap bitmap = null;
    public InfoTextBinding binding = null;
    /**
     * Set only by the two-argument constructor, after initContent has already run. The theme-only
     * constructor leaves it null, and it is read only when the rating button is clicked.
     */
    private ActionValueMap actionValues = null;

    public CancelAccountDialog(Context context, ActionValueMap actionValues) {
        // Delegating first means the whole view set-up runs before actionValues is assigned. That
        // works because nothing in set-up reads it.
        this(context, R.style.DIALOG_THEME);
        this.actionValues = actionValues;
    }

    public CancelAccountDialog(Context context, int theme) {
        super(context, theme);
        initContent(context);
    }

    private void initContent(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.cancelAccountDialogLayout, null, false);
        // Started before setContentView; the blurred result reaches coverImage later through the
        // callback.
        blurBackground();
        binding.ratingText.setOnClickListener(this);
        binding.summaryText.setOnClickListener(this);
        binding.ratingText.setFocusable(true);
        binding.summaryText.setFocusable(true);
        binding.ratingText.setOnFocusChangeListener(this);
        binding.summaryText.setOnFocusChangeListener(this);
        // The summary button, whose click only closes the dialog, holds the initial focus.
        binding.summaryText.requestFocus();
        setContentView(binding.getRoot());
        Window window = this.getWindow();
        if (window != null) {
            // This is the colour of the window behind the layout; the blurred screenshot itself is
            // drawn by coverImage inside the layout.
            window.setBackgroundDrawable(new ColorDrawable(DrawableGetter.getColor(ResourceIds.cancelAccountBackgroundColor)));
        }
        bindText();
    }

    private void bindText() {
        // Each line is looked up in configuration under its key, with the bundled string passed as
        // the fallback value.
        String content1 = CommonCfgUtils.getCancelAccountContent("cancel_account_content_1",
                context.getString(R.string.cancelAccountContent1));
        String content2 = CommonCfgUtils.getCancelAccountContent("cancel_account_content_2",
                context.getString(R.string.cancelAccountContent2));
        binding.titleText.setText(content1);
        binding.subtitleText.setText(content2);
    }

    private void blurBackground() {
        try {
            // The cast requires the dialog to be created with an Activity context. An
            // OutOfMemoryError during capture is logged and leaves bitmap null, so the dialog
            // shows without a blurred cover.
            bitmap = ScreenCaptureUtil.captureActivity((Activity) context);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("TVCancelAccountDialog", "initView OutOfMemoryError " + e.getMessage());
        }
        // 模糊后的截图作为背景
        if (bitmap != null) {
            new BlurTask(context, bitmap, 8, 1.0f / 16.0f).start(new BlurTask.ResultCallback() {
                @Override
                public void onResult(Bitmap result) {
                    if (result != null) {
                        // A null blur result leaves the cover image unset.
                        binding.coverImage.setImageDrawable(new BitmapDrawable(result));
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events while the dialog is showing are inspected here; every other event
        // goes straight to the default dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                // After dismissing, the event still falls through to the D-pad checks below and
                // then to the default dispatch.
                this.dismiss();
            }
            // -1 marks a non-D-pad key, since the View.FOCUS_* constants are all positive, which
            // the direction > 0 test relies on. LEFT is the default edge, so the left case leaves
            // boundEdge unchanged.
            int direction = -1;
            BoundItemAnimator.Boundary boundEdge = BoundItemAnimator.Boundary.LEFT;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_UP;
                        boundEdge = BoundItemAnimator.Boundary.UP;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_DOWN;
                        boundEdge = BoundItemAnimator.Boundary.DOWN;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_LEFT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_RIGHT;
                        boundEdge = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
                default:
                    break;
            }
            if (direction > 0) {
                // When no view lies in that direction, the focused view bounces toward that edge
                // and the key is consumed. When a target exists, the default dispatch moves focus.
                View nextView = getCurrentFocus() == null ? null : getCurrentFocus().focusSearch(direction);
                if (nextView == null) {
                    BoundItemAnimator.animate(getCurrentFocus(), boundEdge, 1.3f, 0.5f);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        if (view == binding.ratingText) {
            TVCommonLog.isDebug();
            // Without an Activity the action is only logged as an error, and the dialog is still
            // dismissed below.
            if (context == null || !(context instanceof Activity)) {
                TVCommonLog.e("TVCancelAccountDialog", "onClick continueCancelAccount mConext == null or is not activity!");
            } else {
                // actionValues is null if the dialog was built with the theme-only constructor.
                FrameManager.getInstance().startAction((Activity) context, 13, actionValues);
            }
            this.dismiss();
        } else if (view == binding.summaryText) {
            //关闭界面
            TVCommonLog.isDebug();
            this.dismiss();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Every focus change runs the scale animation; then the button's background is swapped
        // between the focused and normal drawables.
        new FocusScaleAnimation(false).onItemFocused(view, hasFocus);
        if (view == binding.ratingText) {
            binding.ratingText.setBackgroundResource(hasFocus ? R.drawable.focusedButtonBackground : R.drawable.normalButtonBackground);
        } else if (view == binding.summaryText) {
            binding.summaryText.setBackgroundResource(hasFocus ? R.drawable.focusedButtonBackground : R.drawable.normalButtonBackground);
        }
    }

}
