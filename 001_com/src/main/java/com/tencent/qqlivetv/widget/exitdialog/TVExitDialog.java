/*
 * Builds and runs a TV exit dialog whose body is picked from exit data, or from an ad, and which
 * reports page and button events. The Builder locks the data through TVExitDialogHelper in
 * prepareContent, fills contentView through one layout method and maybe an ExitDialogPanel
 * strategy, then wires the two buttons. The dialog moves D-pad focus itself, playing a boundary
 * bounce when focus can't move. Its dismiss unlocks the data, clears the image cache, preloads the
 * exit ad and may remove the blur view. Builder and dialog share the static fields, so
 * prepareContent must run before bindButtons and handleExitData.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.PackageInstallUtils;
import com.tencent.qqlivetv.widget.EyeProtectDialog;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.tads.main.AdManager;

import focus.DefaultFocusAnimation;
import app.recommend.ExitDialogData;
import app.ui.ViewBindings;
import app.util.ScreenCaptureUtil;
import operation.monitor.OperationMonitor;

import java.lang.ref.WeakReference;

/**
 * Statics are shared by every instance and by the Builder, so two dialogs built at once would
 * overwrite each other's data, type and focus animation.
 */
public class TVExitDialog extends EyeProtectDialog {
    private Context mDialogContext;
    private OnBackClickListener mOnbackClickListener;
    /**
     * Set by prepareContent from the helper's lock, or created by showAdLayout; dismiss sets it
     * back to null.
     */
    public static ExitDialogData mExitDialogData;
    /**
     * Report type sent as toast_type; prepareContent resets it to "", and it becomes "none" for
     * the default layout or when no exit data was found.
     */
    public static String mType = "";
    /**
     * Replaced by each init, so button focus listeners use whichever animation the newest dialog
     * made.
     */
    public static DefaultFocusAnimation mFocusHighlight;
    /**
     * Read once by dismiss and then reset to true; the positive click sets it false so that
     * dismiss keeps the blur view.
     */
    public static boolean mIsNotShowBlurBg = true;

    /**
     * The context is kept so dismiss can remove the blur view when it is an Activity.
     */
    private void init(Context context) {
        mDialogContext = context;
        mFocusHighlight = new DefaultFocusAnimation();
    }

    public TVExitDialog(Context context) {
        super(context);
        init(context);
    }

    public TVExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    @Override
    protected boolean supportEyeProtectMode() {
        return true;
    }

    /**
     * Runs super.dismiss first, then cleanup that the next exit dialog depends on.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the blur only if the flag is still true; after a positive click the flag is
        // false and the blur stays.
        if (mIsNotShowBlurBg && mDialogContext != null && mDialogContext instanceof Activity) {
            ScreenCaptureUtil.removeBlurView((Activity) mDialogContext);
        }
        // Resets the flag so the next dismiss defaults to removing the blur.
        mIsNotShowBlurBg = true;
        // Releases the lock taken in prepareContent so the helper can hand out data again.
        TVExitDialogHelper.getInstance().unlockExitDialogData();
        InterfaceTools.netWorkService().clearImageCache();
        if (AdManager.getAdUtil() != null) {
            // Preloads the exit ad only when the ad utility exists.
            AdManager.getAdUtil().preloadExitAd();
        }
        if (mExitDialogData != null) {
            mExitDialogData = null;
        }
        BaseLifecycleManager.removePlayerSuppressor(5);
        TVCommonLog.i("TVExitDialog", "xmt. TVExitDialog dismiss.");

    }

    /**
     * Back-key presses go to the listener only when one is set, and the lock is released first;
     * super then handles the key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mOnbackClickListener != null) {
                TVExitDialogHelper.getInstance().unlockExitDialogData();
                mOnbackClickListener.onBackClick();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnOnbackClickListener(OnBackClickListener onbackClickListener) {
        mOnbackClickListener = onbackClickListener;
    }

    /**
     * Moves D-pad focus itself and only for ACTION_DOWN while showing; any other event skips
     * straight to the screensaver reset and normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
            // -1 marks no arrow key; the View.FOCUS_* constants are all positive, so focusDir > 0
            // below means an unmodified arrow was pressed.
            int focusDir = -1;
            // LEFT is the default, so the left arrow needs no boundary assignment of its own.
            BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.LEFT;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        focusDir = View.FOCUS_RIGHT;
                        boundary = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        focusDir = View.FOCUS_LEFT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        focusDir = View.FOCUS_UP;
                        boundary = BoundItemAnimator.Boundary.UP;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        focusDir = View.FOCUS_DOWN;
                        boundary = BoundItemAnimator.Boundary.DOWN;
                    }
                    break;
            }
            if (focusDir > 0) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    View nextFocusView = currentFocus.focusSearch(focusDir);
                    // No focusable neighbour that way: the view bounces toward that edge and the
                    // key is consumed. For example, DPAD_RIGHT on the rightmost button has
                    // focusSearch return null, so RIGHT is animated with 1.3f and 0.5f and true is
                    // returned.
                    if (nextFocusView == null) {
                        BoundItemAnimator.animate(getCurrentFocus(), boundary, 1.3f, 0.5f);
                        return true;
                    } else {
                        // This view only lets focus move vertically
                        if (getCurrentFocus().getId() == R.id.verticalOnlyItem) {
                            // Up and down break out and go on to normal dispatch; left and right
                            // bounce and are consumed even though a neighbour exists.
                            switch (event.getKeyCode()) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    break;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    break;
                                default:
                                    BoundItemAnimator.animate(getCurrentFocus(), boundary, 1.3f, 0.5f);
                                    return true;
                            }
                        }
                    }
                } else {
                    // An arrow with nothing focused returns false without resetting the
                    // screensaver or dispatching.
                    return false;
                }
            }
        }
        // Every key that reaches here, handled or not, restarts the screensaver timer.
        OperationMonitor.getInstance().notifyScreensaverReset();
        boolean result = super.dispatchKeyEvent(event);
        // If no view consumed a key-down event, onKeyDown still sees it, so back-key handling
        // runs.
        if (!result && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onKeyDown(event.getKeyCode(), event);
        }
        return result;

    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    /**
     * Holds the context weakly; create assembles the dialog, and release must be called to clear
     * the strategy.
     */
    public static class Builder {
        private LinearLayout buttonLayout;
        private String positiveText;
        private String negativeText;
        private View contentView;
        private android.content.DialogInterface.OnClickListener positiveListener;
        private android.content.DialogInterface.OnClickListener negativeListener;
        private WeakReference<Context> contextRef;
        private int themeResId;
        /**
         * When true, neither button click dismisses the dialog.
         */
        private boolean keepOpen = false;
        /**
         * A non-zero value makes create dismiss the dialog right after setting its content.
         */
        private int dismissOnShow = 0;
        private LayoutInflater inflater;
        /**
         * Remembers which button lost focus last, so buttonLayout can hand focus back to it. The
         * positive button sets true when it loses focus; the negative button sets false.
         */
        public boolean firstButtonFocused = true;
        /**
         * Set by showAdLayout; when true, bindButtons does not move the initial focus onto the
         * positive button.
         */
        private boolean adClickable = false;
        private ExitDialogPanel exitPresenter;
        private boolean packageInstalled = false;  //下载的app是否已安装
        /**
         * Returns true for every hover event, so both buttons consume hover.
         */
        private View.OnHoverListener hoverListener = new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                return true;
            }
        };

        /**
         * The layout inflater and default theme come from the context given here; later lookups go
         * through the weak reference.
         */
        public Builder(Context context) {
            contextRef = new WeakReference<>(context);
            themeResId = R.style.exitDialogTheme;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Sets no strategy, so bindButtons falls back to the builder's own button texts.
         */
        private void showDefaultLayout() {
            contentView = inflater.inflate(ResourceIds2.exitDialogDefaultLayout, null);
            ViewBindings.setRoundBackground((ViewGroup) contentView.findViewById(R.id.dialogContainer),
                    DrawableGetter.getColor(ResourceIds.exitDialogBackground), RoundType.ALL.ordinal(),
                    DesignUIUtils.DesignConstants.borderWidth);
            mType = "none";
            TVCommonLog.i("TVExitDialog", "default layout loading complete.");
        }

        /**
         * Each strategy layout calls init before reading its type and view, and hands over the
         * locked exit data; this one is for download-app data whose app isn't installed.
         */
        private void showSimpleLayout() {
            exitPresenter = new AppViewStrategy(contextRef.get(), inflater, mExitDialogData);
            exitPresenter.init();
            mType = exitPresenter.getType();
            contentView = exitPresenter.getView();
        }

        /**
         * Strategy for data type 4.
         */
        private void showVariantLayout() {
            exitPresenter = new ExitQuitStrategy(contextRef.get(), inflater, mExitDialogData);
            exitPresenter.init();
            mType = exitPresenter.getType();
            contentView = exitPresenter.getView();
        }

        /**
         * Strategy for types 2 and 3 when a recommended album is present.
         */
        private void showDataLayout() {
            exitPresenter = new RecommendViewStrategy(contextRef.get(), inflater, mExitDialogData);
            exitPresenter.init();
            mType = exitPresenter.getType();
            contentView = exitPresenter.getView();
        }

        /**
         * The ad path needs no locked data, but it creates an empty ExitDialogData tagged as type
         * 6 so that handleExitData reaches the ad strategy's show.
         */
        private void showAdLayout() {
            if (mExitDialogData == null) {
                mExitDialogData = new ExitDialogData();
            }
            exitPresenter = new AdViewStrategy(contextRef.get(), inflater);
            exitPresenter.init();
            mType = exitPresenter.getType();
            contentView = exitPresenter.getView();
            mExitDialogData.setDataType(6);
            adClickable = TVExitDialogHelper.isAdClickable();
        }

        /**
         * Clears the strategy only if one was built; the default layout builds none.
         */
        public void release() {
            if (exitPresenter != null) {
                exitPresenter.clear();
            }
        }

        /**
         * The order matters: prepareContent fills contentView and exitPresenter, bindButtons looks
         * up buttons inside that view, and the blur shot is taken before the dialog is shown.
         */
        public TVExitDialog create() {
            final TVExitDialog tvExitDialog = new TVExitDialog(contextRef.get(), themeResId);
            boolean hasExitData = prepareContent(tvExitDialog);

            bindButtons(tvExitDialog);
            tvExitDialog.setContentView(contentView);
            if (contextRef.get() instanceof Activity) {
                ScreenCaptureUtil.shootBlur((Activity) contextRef.get(), false);
            }
            if (dismissOnShow != 0) {
                tvExitDialog.dismiss();
            }
            // A false return means no data was locked, so the type is forced to "none" and no
            // strategy is shown.
            if (hasExitData) {
                handleExitData();
            } else {
                mType = "none";
            }

            // A dismissable strategy sets its own page id and extras. Otherwise the fixed
            // detention page is used with toast_type; for example, the default layout reports
            // "page_toast_detention" with toast_type "none".
            String pageId = null;
            if (exitPresenter != null && exitPresenter.isDismissable()) {
                pageId = exitPresenter.getTitle();
            }
            if (!TextUtils.isEmpty(pageId)) {
                DatongReportHelper.setPageIdOnMain(tvExitDialog, pageId);
                DatongReportHelper.setPageParams(tvExitDialog, exitPresenter.getExtras());
            } else {
                DatongReportHelper.setPageIdOnMain(tvExitDialog, "page_toast_detention");
                DatongReportHelper.setPageParam(tvExitDialog, "toast_type", mType);
            }
            return tvExitDialog;
        }

        /**
         * The ad check comes first and skips the helper lock. It returns false only when no data
         * is locked; data that falls back to the default layout still returns true.
         */
        public boolean prepareContent(TVExitDialog dlg) {
            mType = "";
            if (TVExitDialogHelper.isShowAd()) {
                showAdLayout();
                return true;
            }
            mExitDialogData = TVExitDialogHelper.getInstance().lockAndGetExitDialogData();
            if (mExitDialogData == null) {
                TVCommonLog.i("TVExitDialog", "xmt. mExitDialogData is null ");
                showDefaultLayout();
                return false;
            }
            int datatype = mExitDialogData.getDataType();
            // Types 2 and 3 need a recommended album, type 5 needs the app not to be installed,
            // and type 4 always uses the variant strategy; anything else gets the default layout.
            switch (datatype) {
                case 2:
                case 3:
                    if (mExitDialogData.getRecommendAlbum() == null) {
                        showDefaultLayout();

                    } else {
                        showDataLayout();
                    }
                    break;
                case 5:
                    // With no download page the map is null and packageInstalled stays false, so
                    // the simple strategy is shown.
                    ActionValueMap actionValueMap = mExitDialogData.getDownloadAppPage() == null ? null : mExitDialogData.getDownloadAppPage().buildActionValues();
                    if (actionValueMap != null) {
                        packageInstalled = PackageInstallUtils.isPackageInstalled(contextRef.get(), actionValueMap.getString("package_name"));
                    }
                    if (packageInstalled) {
                        showDefaultLayout();
                    } else {
                        showSimpleLayout();
                    }
                    break;
                case 4:
                    showVariantLayout();
                    break;
                default:
                    showDefaultLayout();
                    break;
            }
            return true;
        }


        /**
         * Calls the strategy's show for types 2 to 6 and 10. The null checks cover cases where
         * prepareContent fell back to the default layout and built no strategy.
         */
        private void handleExitData() {
            if (mExitDialogData == null) {
                return;
            }
            switch (mExitDialogData.getDataType()) {
                case 2:
                case 3:
                    if (exitPresenter != null) {
                        exitPresenter.show();
                    }
                    break;
                case 5:
                    // An installed app got the default layout, so there is nothing to show.
                    if (packageInstalled) {
                        break;
                    }
                    if (exitPresenter != null) {
                        TVCommonLog.i("TAG", "xmt. mExitDialogData.getmDataType() ==  " + mExitDialogData.getDataType());
                        exitPresenter.show();
                    }
                    break;
                case 4:
                    if (exitPresenter != null) {
                        exitPresenter.show();
                    }
                    break;
                case 6:
                    if (exitPresenter != null) {
                        exitPresenter.show();
                    }
                    break;
                case 10:
                    if (exitPresenter != null) {
                        exitPresenter.show();
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * contentView must hold both button ids, since they are used without a null check.
         */
        private void bindButtons(final TVExitDialog dlg) {
            final Button positive = (Button) contentView.findViewById(R.id.positiveButton);
            final Button negative = (Button) contentView.findViewById(R.id.negativeButton);
            positive.setOnHoverListener(hoverListener);
            negative.setOnHoverListener(hoverListener);
            // The strategy's texts win when they are non-empty; otherwise the builder's texts are
            // used. A button is hidden only when its final text is null, so an empty builder text
            // still shows.
            String positiveStr = exitPresenter != null ? exitPresenter.getSubtitle() : null;
            if (TextUtils.isEmpty(positiveStr)) {
                positiveStr = positiveText;
            }
            // With no strategy, or a non-dismissable one, both buttons report exposure with the
            // detention page info.
            boolean canDismiss = exitPresenter != null && exitPresenter.isDismissable();
            if (positiveStr != null) {
                positive.setText(positiveStr);
                positive.setOnClickListener(v -> onPositiveClick(positive, dlg, v));
                positive.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mFocusHighlight.onItemFocused(v, hasFocus);
                        if (!hasFocus) {
                            firstButtonFocused = true;
                        }
                    }
                });
                if (!canDismiss) {
                    reportButtonExposure(positive, positiveStr, 0);
                }
            } else {
                positive.setVisibility(View.GONE);
            }
            String negativeStr = exitPresenter != null ? exitPresenter.getButtonText() : null;
            if (TextUtils.isEmpty(negativeStr)) {
                negativeStr = negativeText;
            }
            if (negativeStr != null) {
                negative.setText(negativeStr);
                negative.setOnClickListener(v -> onNegativeClick(dlg, v));
                negative.setOnFocusChangeListener((v, hasFocus) -> onButtonFocusChange(v, hasFocus));
                if (!canDismiss) {
                    reportButtonExposure(negative, negativeStr, 1);
                }
            } else {
                negative.setVisibility(View.GONE);
            }
            // When the button row itself gets focus, it passes focus to the button kept in
            // firstButtonFocused.
            buttonLayout = (LinearLayout) contentView.findViewById(R.id.buttonLayout);
            if (buttonLayout != null) {
                buttonLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (firstButtonFocused) {
                                positive.requestFocus();
                            } else {
                                negative.requestFocus();
                            }
                        }
                    }
                });
            }
            positive.setFocusableInTouchMode(true);
            // Initial focus goes to the positive button unless the strategy is dismissable or the
            // ad is clickable.
            if (!canDismiss && !adClickable) {
                positive.requestFocus();
            }
        }

        /**
         * The negative button's half of the firstButtonFocused bookkeeping.
         */
        private void onButtonFocusChange(View v, boolean hasFocus) {
            mFocusHighlight.onItemFocused(v, hasFocus);
            if (!hasFocus) {
                firstButtonFocused = false;
            }
        }

        /**
         * idx is 0 for the positive button and 1 for the negative; line_idx is always 1.
         */
        private void reportButtonExposure(View button, String text, int idx) {
            DatongReportHelper.setElementIdAndParams(button, "open_btn", DatongReportHelper.createElementInfo(new ReportModuleInfo("toast_detention", "toast_detention"), null, false));
            DatongReportHelper.setElementParam(button, "btn_text", text);
            DatongReportHelper.setElementParam(button, "line_idx", 1);
            DatongReportHelper.setElementParam(button, "component_idx", idx);
        }

        /**
         * The click is reported before the listener runs, and the dialog closes after it with the
         * flag set false, so dismiss keeps the blur view.
         */
        private void onPositiveClick(Button button, TVExitDialog dlg, View v) {
            EventCollector.getInstance().onViewClicked(v);
            DatongReportHelper.reportClick(button, DatongReportHelper.getViewParamsOrNull("dt_imp", button));
            if (positiveListener != null) {
                positiveListener.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
            }
            if (!keepOpen) {
                mIsNotShowBlurBg = false;
                dlg.dismiss();
            }
        }

        /**
         * Unlike the positive path, this dismisses first (removing the blur) and only then calls
         * the listener.
         */
        private void onNegativeClick(TVExitDialog dlg, View v) {
            EventCollector.getInstance().onViewClicked(v);
            if (!keepOpen) {
                mIsNotShowBlurBg = true;
                dlg.dismiss();
            }
            if (negativeListener != null) {
                negativeListener.onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
            }
        }

        public Builder setNegativeButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            // The text is taken as a plain String, so a styled string resource loses its styling.
            // The context must still be alive when this is called.
            negativeText = contextRef.get().getText(resId).toString();
            negativeListener = listener;
            return this;
        }

        /**
         * Returns the builder for chaining; without this call and without strategy text, the
         * positive button is hidden.
         */
        public Builder setPositiveButton(int resId, android.content.DialogInterface.OnClickListener listener) {
            positiveText = contextRef.get().getText(resId).toString();
            positiveListener = listener;
            return this;
        }

    }
}
