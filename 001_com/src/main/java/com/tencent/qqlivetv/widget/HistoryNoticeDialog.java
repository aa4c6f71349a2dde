/*
 * Shows a notice dialog with a title and two buttons over a blurred screenshot of the host
 * activity, on a window filled with the mask colour. The constructor does all the setup: it
 * inflates the layout, starts the blur, wires click and focus listeners and tags both buttons for
 * reporting; show then moves focus to the second text view. That button only closes the dialog.
 * The third text view stores a flag in key-value storage and sends a broadcast to clean history
 * and follow account info before closing. Back or escape closes the dialog, and a direction-pad
 * press with nowhere to go bounces the focused view.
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

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.model.open.OpenBroadcastManager;

import app.databinding.ImageTextsBinding;
import app.util.BlurTask;
import app.util.ScreenCaptureUtil;

public class HistoryNoticeDialog extends EyeProtectDialog implements View.OnClickListener, View.OnFocusChangeListener {

    private final String title;
    private Context context = null;
    /**
     * Created in init during construction, so it is non-null by the time show or any listener
     * runs.
     */
    public ImageTextsBinding binding = null;
    /**
     * Holds the captured screenshot; it stays null if capture failed or ran out of memory, and
     * then no blur is started.
     */
    private Bitmap background = null;

    public HistoryNoticeDialog(Context context, String title) {
        this(context, R.style.HISTORY_NOTICE, title);
    }

    public HistoryNoticeDialog(Context context, int style, String title) {
        super(context, style);
        this.title = title;
        // Runs inside the constructor, so the title must already be set in the field before init
        // reads it.
        init(context);
    }

    private void init(Context context) {
        DatongReportHelper.setPageIdOnMain(this, "page_funclose_toast");

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setContentView below attaches the root to the dialog.
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.historyNoticeDialog, null, false);
        binding.textOne.setText(title);
        // Must come after inflation because the blur result is written into binding.imageView.
        setBlurBackground();
        binding.textTwo.setOnClickListener(this);
        binding.textThree.setOnClickListener(this);
        binding.textTwo.setFocusable(true);
        binding.textThree.setFocusable(true);
        binding.textTwo.setOnFocusChangeListener(this);
        binding.textThree.setOnFocusChangeListener(this);
        setContentView(binding.getRoot());

        Window window = getWindow();
        if (window != null) {
            // Fills the area around the content with the mask colour; skipped when the dialog has
            // no window.
            window.setBackgroundDrawable(new ColorDrawable(DrawableGetter.getColor(ResourceIds.dialogMaskColor)));
        }
        // Each button is reported with its text as it reads at construction time, so later text
        // changes are not reflected in the report.
        reportButton(binding.textTwo, binding.textTwo.getText().toString());
        reportButton(binding.textThree, binding.textThree.getText().toString());
    }

    // Blurs a screenshot of the current activity and uses it as the dialog background.
    private void setBlurBackground() {
        try {
            // The context must be an Activity here because it is cast directly; the screenshot is
            // what gets blurred.
            background = ScreenCaptureUtil.captureActivity((Activity) context);
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("TVHistoryNoticeDialog", "initView OutOfMemoryError " + e.getMessage());
        }
        if (background != null) {
            // The blurred bitmap arrives through the callback; a null result leaves the image view
            // as the layout defines it.
            new BlurTask(context, background, 8, 0.0625f).start(new BlurTask.ResultCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap != null) {
                        binding.imageView.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }
            });
        }
    }

    private void reportButton(View button, String text) {
        // Both buttons share the same element id and module; they differ only in the btn_text
        // parameter set below.
        ReportModuleInfo moduleInfo = new ReportModuleInfo("open_btn", "open_btn");
        moduleInfo.modId = "more_setting_detail";

        DatongReportHelper.setElementIdAndParams(button, "open_btn", DatongReportHelper.buildReportMap(moduleInfo, null, false));
        DatongReportHelper.setElementParam(button, "btn_text", text);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowing()) {
                // Closes the dialog but does not return, so the key still falls through the switch
                // to its default case and then reaches the superclass.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    dismiss();
                }
                // A value of -1 means no direction-pad move; the FOCUS_* constants it can take are
                // positive, which the check below relies on.
                int direction = -1;
                BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.LEFT;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_UP;
                            boundary = BoundItemAnimator.Boundary.UP;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_DOWN;
                            boundary = BoundItemAnimator.Boundary.DOWN;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left keeps the LEFT boundary set as the initial value above.
                        if (event.hasNoModifiers()) direction = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_RIGHT;
                            boundary = BoundItemAnimator.Boundary.RIGHT;
                        }
                        break;
                    default:
                        break;
                }
                // Bounce the focused view when focus cannot move further in that direction.
                if (direction > 0) {
                    View focusedView = getCurrentFocus();
                    // A null result means no focusable view lies in that direction, and the same
                    // happens when nothing has focus.
                    View nextView = focusedView == null ? null : focusedView.focusSearch(direction);
                    if (nextView == null) {
                        BoundItemAnimator.animate(getCurrentFocus(), boundary, 1.3f, 0.5f);
                        // Consuming the key keeps the superclass from handling this press after
                        // the bounce.
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Closes the dialog directly instead of going through the default back handling.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the collector before acting on it.
        EventCollector.getInstance().onViewClicked(v);
        if (v == binding.textTwo) {
            TVCommonLog.isDebug();
            dismiss();
        } else if (v == binding.textThree) {
            TVCommonLog.isDebug();
            // Stores the flag before the broadcast, and both happen before the dialog closes.
            MmkvUtils.setInt("privacy_history_share", 1);
            OpenBroadcastManager.getInstance().sendCleanHistoryFollowAccountInfo();
            dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus scales the view up to 1.10 with a duration of 550, and losing focus scales
        // it back with 300.
        int duration = hasFocus ? 550 : 300;
        VisibilityAnimator.animateScale(v, hasFocus, 1.10f, duration);
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show so that the content is attached to a showing window.
        binding.textTwo.requestFocus();
    }
}
