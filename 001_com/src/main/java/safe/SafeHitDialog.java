/*
 * Shows a single warning dialog for TV remotes, built from a title, a subtitle, a button text and
 * a type that decides what confirming does. showDialog checks the inputs, closes any dialog held
 * in the static instance, and builds a new one on the top activity. The constructor inflates the
 * layout and adds one focused button model; outside the SHOW player scene it also blurs a
 * screenshot into the left image. Type 0 closes on confirm, on Back or after a 15-second timeout;
 * type 1 exits the app on confirm and ignores Back.
 */
package safe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.widget.EyeProtectDialog;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.util.ScreenCaptureUtil;
import app.util.BlurTask;

import app.databinding.ImageTextBinding6;

import app.viewmodel2.LogoTextCurveW260H72Model;

public class SafeHitDialog extends EyeProtectDialog {
    /**
     * Holds the dialog last built by showDialog so a newer call can close it; dismiss resets it to
     * null.
     */
    private static SafeHitDialog instance;
    private HitDialogParams params;
    private ImageTextBinding6 binding;
    private Bitmap blurredBackground;
    private TvViewModel contentModel;
    /**
     * Kept in a field so show and dismiss post and remove the same Runnable object; a new method
     * reference would not match the posted one.
     */
    private Runnable dismissTask = this::dismissOnTimeout;

    public SafeHitDialog(Context context, HitDialogParams params) {
        super(context, R.style.safeHitDialogStyle);
        setupDialog(context, params);
    }

    /**
     * Needs binding and params already set; the button text comes from params, and requesting
     * focus here lets Enter on the content layout reach onConfirmClicked.
     */
    private void initContentView() {
        contentModel = new LogoTextCurveW260H72Model();
        contentModel.initView(binding.contentLayout);
        binding.contentLayout.addView(contentModel.getRootView());
        LogoTextViewInfo viewInfo = new LogoTextViewInfo();
        viewInfo.logoTextType = 1;
        viewInfo.mainText = params.buttonText;
        contentModel.updateViewData(viewInfo);
        contentModel.setOnClickListener(null);
        contentModel.setStyle("", null, "", "");
        contentModel.getRootView().requestFocus();
    }

    /**
     * Order matters: params must be stored before inflateLayout reads the titles, and binding must
     * exist before initContentView adds the button and before setContentView.
     */
    private void setupDialog(Context context, HitDialogParams params) {
        TVCommonLog.i("SafeHitDialog", "init. params = " + params);
        this.params = params;
        inflateLayout(context);
        initContentView();
        loadBackgroundImage(context);
        setContentView(binding.getRoot());
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        binding = DataBindingUtil.inflate(inflater, ResourceIds2.safeHitDialogLayout, null, false);
        binding.titleText.setText(params.mainTitle);
        binding.subtitleText.setText(params.secondTitle);
    }


    private boolean isExitType() {
        return params != null && params.dialogType == 1;
    }

    /**
     * Only dialogType 0, or missing params, counts as closable; createParams rejects any type
     * other than 0 and 1.
     */
    private boolean isDismissType() {
        if (params == null) {
            return true;
        }
        return params.dialogType == 0;
    }

    private void dismissOnTimeout() {
        dismiss();
    }

    /**
     * Callback for the blur task; a null result leaves the image view as it was.
     */
    private void applyBackground(Bitmap bitmap) {
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            binding.leftImage.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Returns null when any text is empty or the type is neither 0 nor 1, which makes showDialog
     * log and return without showing; for example, dialogType 2 gives null.
     */
    private static HitDialogParams createParams(String mainTitle, String secondTitle, String btnText,
                                                int dialogType) {
        if (TextUtils.isEmpty(mainTitle) || TextUtils.isEmpty(secondTitle) || TextUtils.isEmpty(btnText)) {
            return null;
        }
        if (dialogType != 1 && dialogType != 0) {
            return null;
        }
        HitDialogParams params = new HitDialogParams();
        params.mainTitle = mainTitle;
        params.secondTitle = secondTitle;
        params.buttonText = btnText;
        params.dialogType = dialogType;
        return params;
    }

    /**
     * 按下确认按钮
     */
    private void onConfirmClicked() {
        // Type 0 only closes the dialog; type 1 asks the app to exit.
        if (isDismissType()) {
            dismiss();
        } else if (isExitType()) {
            InterfaceTools.appRun().exitApp(true);
        }
    }

    private void loadBackgroundImage(Context context) {
        TVCommonLog.i("SafeHitDialog", "setBackgroundImage playerScene = "
                + MediaPlayerLifecycleManager.getInstance().getMediaPlayerScene());
        // The screenshot and blur are skipped while the player scene is SHOW; otherwise the
        // context must be an Activity for the capture cast, and showDialog supplies the top
        // activity.
        if (MediaPlayerLifecycleManager.getInstance().getMediaPlayerScene() != MediaPlayerConstants.PlayerScene.SHOW) {
            try {
                blurredBackground = ScreenCaptureUtil.captureActivity((Activity) context);
            } catch (OutOfMemoryError e) {
                // An out-of-memory failure during capture is logged and leaves the dialog without
                // a blurred background.
                TVCommonLog.e("SafeHitDialog", "initView OutOfMemoryError " + e.getMessage());
            }
            if (blurredBackground != null) {
                BlurTask blur = new BlurTask(context, blurredBackground, 8, 0.0625F);
                blur.start(this::applyBackground);
            }
        }
    }


    public static void showDialog(String mainTitle, String secondTitle, String btnText, int dialogType) {
        // The old dialog's dismiss also sets instance to null before it is replaced.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        HitDialogParams params = createParams(mainTitle, secondTitle, btnText, dialogType);
        if (params == null) {
            TVCommonLog.i("SafeHitDialog", "showDialog failed. params has error.");
            return;
        }
        instance = new SafeHitDialog(FrameManager.getInstance().getTopActivity(), params);
        instance.show();
    }

    @Override
    public void dismiss() {
        TVCommonLog.i("SafeHitDialog", "dismiss");
        // Unbinds the button model, cancels any pending timeout so it cannot fire after a manual
        // close, and clears the static instance before the platform dismiss.
        if (contentModel != null) {
            contentModel.unbind(null);
        }
        MainThreadUtils.removeCallbacks(dismissTask);
        instance = null;
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!isShowing()) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Back and Escape are always consumed, so a type 1 dialog cannot be left with them;
            // only the closable type closes.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (isDismissType()) {
                    dismiss();
                }
                return true;
            } else {
                // D-pad presses play a boundary animation on the focused view and then still fall
                // through to the default dispatch at the end.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.UP,
                                1.3F, 0.5F);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.DOWN,
                                1.3F, 0.5F);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.LEFT,
                                1.3F, 0.5F);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.RIGHT,
                                1.3F, 0.5F);
                        break;
                    default:
                        break;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            // Confirm acts on key release, and only while the button area holds focus; other
            // releases get default handling.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (binding.contentLayout.hasFocus()) {
                    onConfirmClicked();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Plain holder checked by createParams; dialogType 0 means closable and 1 means exit on
     * confirm.
     */
    static class HitDialogParams {
        String mainTitle;
        String secondTitle;
        String buttonText;
        int dialogType = 0;

        @Override
        public String toString() {
            return "HitDialogParams{" +
                    "mMainTitle='" + mainTitle + '\'' +
                    ", mSecondTitle='" + secondTitle + '\'' +
                    ", mBtnText='" + buttonText + '\'' +
                    ", mDialogType=" + dialogType +
                    '}';
        }
    }

    @Override
    public void show() {
        TVCommonLog.i("SafeHitDialog", "show");
        // Only the closable type gets a timeout: after 15000 ms dismissOnTimeout closes the
        // dialog, unless dismiss has already removed the task.
        if (isDismissType()) {
            MainThreadUtils.postDelayed(dismissTask, 15000L);
        }
        super.show();
    }
}
