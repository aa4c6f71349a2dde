/*
 * Base for full-screen dialog fragments that can put a blurred capture of the host activity behind
 * their content. blurBackground captures the activity and runs a BlurTask that fills transparency
 * and blurs. showBlurredBackground then layers the result under a mask on the fragment view and
 * calls the onBlurBackgroundReady hook for subclasses. The dialog built in onCreateDialog sends
 * back presses to the fragment's onBackPressed and copies the host page's report parameters when
 * shown. Show calls that throw IllegalStateException are logged rather than rethrown.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.DetailPageEvent;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.utils.BitmapUtils;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.EyeProtectDialog;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;

import app.util.BlurTask;
import app.util.ScreenCaptureUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import jq.ColorParser;

public class BaseDialogFragment extends ReportAndroidXDialogFragment
        implements DialogInterface.OnKeyListener, TVLifecycleOwner {
    private static final String TAG = "BaseDialogFragment";

    /**
     * Bounds for the alpha argument of blurBackground: values from 0.2 to 0.7 pass unchanged, and
     * values above 0 but below 0.2 are raised to 0.2, with the shortfall moved into opacity.
     */
    private static final float BLUR_THRESHOLD_LOW = 0.2f;
    private static final float BLUR_THRESHOLD_HIGH = 0.7f;

    /**
     * Kept in a field so onResume can remove this same instance before posting it again, leaving
     * at most one pending run.
     */
    private Runnable autoSizeTask = () -> applyAutoSize();
    /**
     * Wraps the fragment's own lifecycle and is handed out by getTVLifecycle.
     */
    private TVLifecycleRegistry lifecycleRegistry = new TVLifecycleRegistry(this, getLifecycle());

    private void applyAutoSize() {
        AutoSize.autoConvertDensityOfGlobal(FrameManager.getInstance().getTopActivity());
    }

    protected void onBlurBackgroundReady() {
    }

    /**
     * Result callback of the blur task. With barrier set and a capture present, blurBackground
     * held back the postponed enter transition, so it starts here. Layer 0 is the blurred capture
     * and layer 1 is the mask drawn over it. Nothing happens if the view is already gone.
     */
    private void showBlurredBackground(boolean barrier, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            if (barrier) {
                startPostponedEnterTransition();
            }

            Drawable[] drawables = new Drawable[2];
            drawables[0] = new BitmapDrawable(ApplicationConfig.getResources(), bitmap);
            drawables[1] = DrawableGetter.getDrawable(ResourceIds.blurMask);

            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            ViewCompat.setBackground(view, layerDrawable);

            onBlurBackgroundReady();
        }
    }

    /**
     * Pre-processing step for BlurTask that fills transparent pixels with white and returns the
     * same bitmap instance. An OutOfMemoryError is logged, and the bitmap is passed on as it is.
     */
    private static Bitmap removeTransparency(Bitmap bitmap) {
        try {
            BitmapUtils.removeTransparency(bitmap, Color.WHITE);
        } catch (OutOfMemoryError error) {
            TVCommonLog.e(TAG, "removeTransparency oom");
        }
        return bitmap;
    }

    @Override
    public TVLifecycle getTVLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public WeakReference<TVLifecycleOwner> getTVLifecycleOwnerRef() {
        // A new weak reference is created on each call, so callers get distinct reference objects.
        return new WeakReference<TVLifecycleOwner>(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TVCommonLog.i(TAG, "onAttach() called");
        // Paired with removePlayerSuppressor in onDetach, which uses the same argument.
        BaseLifecycleManager.addPlayerSuppressor(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the baseDialog style becomes the theme the dialog receives through
        // getTheme().
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.baseDialog);
    }

    /*
     模糊当前界面作为背景
     */
    protected void startBlur() {
        // Negative infinity falls into the default branch of blurBackground, giving alpha 0.25 and
        // opacity 0.24. With no barrier, the enter transition starts right after capture.
        blurBackground(Float.NEGATIVE_INFINITY,
                25,
                false);
    }

    protected void blurBackground(float alpha, int blurRadius, boolean barrier) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Examples: alpha 0.1 gives opacity 0.1 / 0.2 = 0.5 and alpha 0.2. Alpha 0.5 keeps opacity
        // 1. Alpha 0, 0.9 or NaN gives alpha 0.25 and opacity 0.24.
        float opacity = 1.0f;
        if (0.0f < alpha && alpha < BLUR_THRESHOLD_LOW) {
            opacity = alpha / BLUR_THRESHOLD_LOW;
            alpha = BLUR_THRESHOLD_LOW;
        } else if (BLUR_THRESHOLD_LOW <= alpha && alpha <= BLUR_THRESHOLD_HIGH) {
            // do nothing
        } else {
            alpha = 0.25f;
            opacity = 0.24f;
        }
        Bitmap bitmap = ScreenCaptureUtil.captureActivityScaled(activity, alpha, null /*ext*/);
        // The transition is deferred to showBlurredBackground only when a barrier is requested and
        // a capture exists. In every other case it starts here.
        if (barrier && bitmap != null) {
            // 有截图，需要等待高斯
        } else {
            startPostponedEnterTransition();
        }

        if (bitmap != null) {
            // Keeps the radius between 10 and 25, so 30 becomes 25 and 5 becomes 10.
            blurRadius = TvVideoUtils.clampInt(blurRadius, 10, 25);
            new BlurTask(activity, bitmap, blurRadius, opacity)
                    .start(BaseDialogFragment::removeTransparency, (retbmp) -> showBlurredBackground(barrier, retbmp));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TVCommonLog.i(TAG, "onDetach() called");
        BaseLifecycleManager.removePlayerSuppressor(2);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses go to the fragment first, and the dialog runs its default back handling
        // only when onBackPressed returns false.
        Dialog dialog = new EyeProtectDialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (!BaseDialogFragment.this.onBackPressed()) {
                    super.onBackPressed();
                }
            }
        };
        dialog.setOnKeyListener(this);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Tags the dialog with the subclass page id, then copies the host window's page
                // parameters with pgid removed, so the host's page id does not override the
                // dialog's.
                DatongReportHelper.setPageIdOnMain(dialog, BaseDialogFragment.this.getReportPageId());

                // 沿用所在页面的上报参数，去掉页面id
                if (getActivity() != null && getActivity().getWindow() != null
                        && ColorParser.getPageInfo(getActivity().getWindow()) != null) {
                    Map<String, Object> pageReportMap =
                            DatongReportHelper.getPageParams(ColorParser.getPageInfo(getActivity().getWindow()));
                    if (pageReportMap != null) {
                        pageReportMap.remove("pgid");
                        DatongReportHelper.setPageParams(dialog, pageReportMap);
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * 弹框上报用的页面id
     *
     * @return
     */
    public String getReportPageId() {
        // Subclasses override this to name the dialog's report page; it is applied on show and on
        // each resume.
        return "";
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Dialog theDialog = getDialog();
        if (theDialog != null) {
            // Detaches this fragment as key listener, then posts a DetailPageEvent to the event
            // bus after every dismissal.
            theDialog.setOnKeyListener(null);
        }
        InterfaceTools.getEventBus().post(new DetailPageEvent());
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes no keys by default, leaving them to the dialog; subclasses override.
        return false;
    }

    /**
     * Return true to consume the back press and keep the dialog open.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isScrolling() {
        // Fixed answers for TVLifecycleOwner: never scrolling and always shown.
        return false;
    }

    @Override
    public boolean isLongScrolling() {
        return false;
    }

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The density update runs on the main thread after resume and is applied to the top
        // activity.
        MainThreadUtils.removeCallbacks(autoSizeTask);
        MainThreadUtils.post(autoSizeTask);
        DatongReportHelper.setPageIdOnMain(getDialog(), getReportPageId());
        BaseLifecycleManager.addPlayerSuppressor(2);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window win = (getDialog() == null) ? null : getDialog().getWindow();
        // Without a window there is nothing to lay out, so the fragment dismisses itself.
        if (win == null) {
            dismiss();
            return;
        }

        if (TVCommonLog.isDebug()) {
            DebugHelper2.attachFocusListeners(win);
        }

        try {
            // A transparent, full-screen window lets the fragment view and its blurred background
            // cover the screen; failures here are only logged.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "onStart exception:" + e);
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            // FragmentManager throws IllegalStateException when a show is committed after state is
            // saved. Here it is logged, and Integer.MIN_VALUE is returned in place of a back stack
            // id.
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
            TVCommonLog.e(TAG, "show: " + e.getClass().getName());
            TVCommonLog.e(TAG, "show: " + e.getMessage());
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Same guard as the transaction variant; on failure the dialog is simply not shown.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            TVCommonLog.e(TAG, "show: " + e.getClass().getName());
            TVCommonLog.e(TAG, "show: " + e.getMessage());
        }
    }
}
