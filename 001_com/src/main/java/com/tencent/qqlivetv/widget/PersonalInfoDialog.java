/*
 * Shows a dialog whose only focusable element is the title view, with the given title text in the
 * subtitle view and a blurred capture of the current activity behind it. Construction inflates the
 * layout, starts the blur, wires click and focus listeners and sets the window background. show
 * then moves focus to the title view, and a click on it or Back dismisses the dialog.
 */
package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;

import app.databinding.TextImageLayoutBinding;
import app.util.BlurTask;
import app.util.ScreenCaptureUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class PersonalInfoDialog extends EyeProtectDialog implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context = null;
    public TextImageLayoutBinding binding = null;
    private final String title;
    private Bitmap blurBitmap = null;

    /**
     * Uses R.style.dialogTheme as the theme.
     */
    public PersonalInfoDialog(Context context, String title) {
        this(context, R.style.dialogTheme, title);
    }

    public PersonalInfoDialog(Context context, int themeResId, String title) {
        super(context, themeResId);
        this.title = title;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        binding = DataBindingUtil.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), ResourceIds2.personalInfoDialogLayout, null, false);
        binding.subtitleView.setText(title);
        loadBlurBackground();
        binding.titleView.setOnClickListener(this);
        binding.titleView.setOnFocusChangeListener(this);
        binding.titleView.setFocusable(true);
        setContentView(binding.getRoot());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(DrawableGetter.getColor(ResourceIds.dialogBackgroundColor)));
        }
    }

    /**
     * If the capture throws OutOfMemoryError it is only logged and blurBitmap stays null, so no
     * blur is started and the image view is left unchanged.
     */
    private void loadBlurBackground() {
        try {
            // The context is cast to Activity here, so the dialog expects an activity context.
            blurBitmap = ScreenCaptureUtil.captureActivity((Activity) context);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("TVPersonalInfoDLDialog", "initView OutOfMemoryError " + e.getMessage());
        }
        if (blurBitmap != null) {
            // The captured bitmap goes to BlurTask with the fixed arguments 8 and 0.0625f; the
            // result arrives through the callback, and a null result leaves the image view
            // untouched.
            BlurTask task = new BlurTask(context, blurBitmap, 8, 0.0625f);
            task.start(new BlurTask.ResultCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap != null) {
                        binding.imageView.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to EventCollector before the title check.
        EventCollector.getInstance().onViewClicked(v);
        if (v == binding.titleView) {
            dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gain and loss both animate the view's scale with factor 1.1f, passing 550 on gain
        // and 300 on loss as the last argument.
        VisibilityAnimator.animateScale(v, hasFocus, 1.1f, (hasFocus ? 550 : 300));
    }

    @Override
    public void show() {
        super.show();
        // Requested after super.show, once the dialog window is showing.
        binding.titleView.requestFocus();
    }
}
