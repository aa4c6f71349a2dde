/*
 * Single entry point for showing tip toasts from anywhere with the application context. Most show
 * methods funnel into enqueueToast. It builds a TipsToastView through TipsToastBuilder, wraps it
 * in a WindowToast and pushes it with a priority onto the shared ToastActionManager queue.
 * showTimed pushes the toast with a delay. The seven-argument showToast skips the queue and shows
 * through TvToastUtil, or through the system Toast when TvBaseHelper.isYunOS() is true. isShowing,
 * getCurrentText and dismiss read or clear that same queue.
 */
package com.tencent.qqlivetv.widget.toast;

import android.view.Gravity;
import android.widget.Toast;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.toast.state.ToastActionState;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;

import app.toast.ToastAction;
import app.toast.ToastActionManager;
import app.toast.ToastItem;
import app.toast.WindowToast;

/**
 * 为了避免要传application或者其他context使用此类
 */
public class TipsToastManager {
    /**
     * Created eagerly; the class keeps no state of its own, so all queue state lives in
     * ToastActionManager.
     */
    private static final TipsToastManager instance = new TipsToastManager();

    private TipsToastManager() {

    }

    /**
     * Each queued toast gets its own WindowToast around its view.
     */
    private ToastAction createPresenter(TipsToastView view) {
        return new WindowToast(view);
    }

    public static TipsToastManager getInstance() {
        return instance;
    }

    private ToastActionManager getQueue() {
        return ToastActionManager.getInstance();
    }

    public void dismiss() {
        ToastActionManager.getInstance().cancelAll();
    }

    public CharSequence getCurrentText() {
        // Returns an empty string when the queue has no current toast.
        ToastItem toastItem = getQueue().getCurrentToast();
        CharSequence text = "";
        if (toastItem != null) {
            text = toastItem.getText();
        }
        return text;
    }

    public boolean isShowing() {
        boolean result = false;
        ToastItem toastItem = getQueue().getCurrentToast();
        if (toastItem != null) {
            // Only the SHOWING state counts; a current item in any other state gives false.
            result = ToastActionState.SHOWING.equals(toastItem.getState());
        }
        return result;
    }

    public void setSuspended(boolean suspend) {
        // The flag goes unchanged to the queue's setValid; HdcpToastUtils calls this with true
        // before deciding on its tip.
        getQueue().setValid(suspend);
    }

    /**
     * 直接显示Toast，YunOS 上使用系统Toast
     */
    public void showToast(CharSequence text,
                          TipsToastStyleType type,
                          TipsToastBuilder.ToastParams params,
                          int gravity, int bottomMargin, int topMargin,
                          int duration) {
        // On this branch style, params, gravity and margins are ignored, and only text and
        // duration reach the system Toast; an exception from it is logged, not thrown.
        if (TvBaseHelper.isYunOS()) {
            try {
                Toast.makeText(ApplicationConfig.getAppContext(), text, duration).show();
            } catch (Exception e) {
                TVCommonLog.i("ToastTipsNew", "showAndroidToast :" + e);
            }
            return;
        }
        // Off that branch the view is built here and shown via TvToastUtil without being pushed
        // onto the ToastActionManager queue, so priority plays no part.
        TipsToastBuilder builder = new TipsToastBuilder(ApplicationConfig.getAppContext());
        builder.setStyle(type)
                .setFrameGravity(gravity)
                .setTopMargin(topMargin)
                .setBottomMargin(bottomMargin)
                .setText(text)
                .applyParams(params);
        TipsToastView view = builder.build();
        TvToastUtil.showToast(ApplicationConfig.getAppContext(), view.getView(), duration);
    }

    public void showLong(CharSequence text) {
        showWithDuration(text, Toast.LENGTH_LONG);
    }

    public void showWithDuration(CharSequence text, int duration) {
        // The result of ToastWidthUtils.getToastWidth() fills the bottomMargin slot, so the toast
        // sits the converted 240 or 412 design px above the bottom.
        showToast(text, TipsToastStyleType.NORMAL, null,
                Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, ToastWidthUtils.getToastWidth(), 0, duration);
    }

    /**
     * Same layout as showWithDuration, but queued through pushToastDelayed with the given time and
     * no priority set.
     */
    public void showTimed(CharSequence text, long time) {
        TipsToastBuilder builder = new TipsToastBuilder(ApplicationConfig.getAppContext());
        builder.setStyle(TipsToastStyleType.NORMAL)
                .setFrameGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM)
                .setBottomMargin(ToastWidthUtils.getToastWidth())
                .setText(text);
        ToastAction action = createPresenter(builder.build());
        ToastActionManager.getInstance().pushToastDelayed(action, time);
    }

    public void enqueueToast(CharSequence text,
                             int priority,
                             TipsToastStyleType type,
                             TipsToastBuilder.ToastParams params,
                             int gravity, int bottomMargin, int topMargin) {
        TipsToastBuilder builder = new TipsToastBuilder(ApplicationConfig.getAppContext());
        builder.setStyle(type)
                .setFrameGravity(gravity)
                .setTopMargin(topMargin)
                .setBottomMargin(bottomMargin)
                .setText(text)
                .applyParams(params);
        ToastAction action = createPresenter(builder.build());
        // Priority is set before pushing, so it is already in place when the queue receives the
        // action; the convenience methods pass 0 unless a priority is supplied.
        action.setPriority(priority);
        getQueue().pushToast(action);
    }

    public void showResourceText(int resId) {
        showText(ApplicationConfig.getAppContext().getText(resId));
    }

    public void showText(CharSequence text) {
        showStyledText(text, TipsToastStyleType.NORMAL, null);
    }

    @Deprecated
    public void showTextCompat(CharSequence text, int style) {
        showText(text);
    }

    /**
     * These Compat variants drop their extra argument; here priority is not forwarded, so the
     * toast queues at 0.
     */
    @Deprecated
    public void showStyledCompat(CharSequence text, int priority, TipsToastStyleType type, TipsToastBuilder.ToastParams params) {
        showStyledText(text, type, params);
    }

    public void showStyledText(CharSequence text,
                               TipsToastStyleType type,
                               TipsToastBuilder.ToastParams params) {
        // Full width, bottom-anchored, 160 design px up from the bottom.
        enqueueToast(text, 0, type, params,
                Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, AutoDesignUtils.designpx2px(160.0F), 0);
    }

    public void showCenteredText(CharSequence text) {
        showCenteredStyledText(text, TipsToastStyleType.NORMAL, null);
    }

    @Deprecated
    public void showCenteredTextCompat(CharSequence text, int type) {
        showCenteredText(text);
    }

    public void showCenteredStyledText(CharSequence text,
                                       TipsToastStyleType type,
                                       TipsToastBuilder.ToastParams params) {
        // Full width, vertically centred, with no margins.
        enqueueToast(text, 0, type, params, Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void showTextWithWidth(CharSequence text, int bottom) {
        showStyledWithMargin(text, 0, TipsToastStyleType.NORMAL, null, bottom);
    }

    @Deprecated
    public void showTextWithWidthCompat(CharSequence text, int bottom, int height) {
        showTextWithWidth(text, bottom);
    }

    public void showStyledWithMargin(CharSequence text,
                                     int priority,
                                     TipsToastStyleType type,
                                     TipsToastBuilder.ToastParams params,
                                     int bottom) {
        enqueueToast(text, priority, type, params, Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, bottom, 0);
    }

    public void showTopText(CharSequence text) {
        showTopStyledText(text, 0, TipsToastStyleType.NORMAL, null);
    }

    @Deprecated
    public void showTopTextCompat(CharSequence text, int priority) {
        showTopText(text);
    }

    public void showTopStyledText(CharSequence text,
                                  int priority,
                                  TipsToastStyleType type,
                                  TipsToastBuilder.ToastParams params) {
        // Horizontally centred and top-anchored, 160 design px down from the top; unlike the other
        // queued forms it does not fill the width.
        enqueueToast(text, priority, type, params,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, AutoDesignUtils.designpx2px(160.0F));
    }

    /**
     * The short forms some callers use: show/showToast put up a bottom toast (the int is its
     * bottom margin in px), cancel drops every toast.
     */
    public void show(CharSequence text) {
        showText(text);
    }

    public void show(CharSequence text, int bottom) {
        showTextWithWidth(text, bottom);
    }

    /**
     * Goes through showStyledCompat, so the priority passed here is also ignored.
     */
    public void show(CharSequence text, int priority, TipsToastStyleType type, TipsToastBuilder.ToastParams params) {
        showStyledCompat(text, priority, type, params);
    }

    public void showToast(CharSequence text) {
        showText(text);
    }

    public void showToast(int resId) {
        showResourceText(resId);
    }

    public void showToast(CharSequence text, int bottom) {
        showTextWithWidth(text, bottom);
    }

    public void cancel() {
        dismiss();
    }

    /**
     * A toast of one's own may be shown only while none of the queue is on screen.
     */
    public boolean canShowToast() {
        return !isShowing();
    }
}
