/*
 * Builds and shows the home-screen exit dialog, picking its body from child mode, auto-boot state
 * or exit data held by TVExitDialogHelper, and reports show and click statistics for it.
 * Builder.create constructs the dialog, draws a centred background, runs initContentView to choose
 * a layout and view strategy, binds the yes/no buttons and sets the content view. It then posts
 * handler messages: what 0 (only when delayMillis is non-zero) dismisses later, and what 1 runs
 * setListeners, which wires the chosen strategy and sends the show report. The data, chosen
 * strategies, type string, app name and show time are static, so the report methods and
 * setListeners read whatever the latest create left there. dismiss releases the helper's data
 * lock, resets the EventBus, preloads the exit ad and drops the static data.
 */
package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.autoboot.AutoBootHelper;
import com.tencent.qqlivetv.model.child.ChildManager;
import com.tencent.qqlivetv.model.mouse.MouseModeManager;
import operation.monitor.OperationMonitor;
import com.tencent.qqlivetv.model.path.PathRecorder;
import app.recommend.ExitDialogData;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.PackageInstallUtils;
import com.tencent.qqlivetv.utils.TVExitDialogHelper;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.tads.main.AdManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 首页退出时提示框
 */
@SuppressWarnings("deprecation")
public class TVExitDialog extends EyeProtectDialog {

    /**
     * Compared with ExitDialogData.getDataType() in initContentView and setListeners; a data type
     * matching none of these gets the plain default layout.
     */
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_RECOMMEND = 2;
    public static final int VIEW_TYPE_NEW_ONLIE = 3;
    public static final int VIEW_TYPE_H5_PAGE = 4;
    public static final int VIEW_TYPE_DOWNLOAD_APP = 5;
    public static final int VIEW_TYPE_AUTO_START = 10;

    /**
     * Set per download-type show: true when the package named in the download action is installed,
     * in which case the plain layout is shown and setListeners skips the download strategy.
     */
    private static boolean appIsVailiable = false;

    private static String TAG = "TVExitDialog";
    /**
     * The strategy fields are static and only replaced when initContentView picks that type, so
     * setListeners checks both the data type and that the matching strategy is non-null.
     */
    private static AutoBootViewStrategy autoBootProxyViewStrategy;
    private static H5PageViewStrategy h5PageViewStrategy;
    private static RecommendViewStrategy recommendViewStrategy;
    private static DownloadAppViewStrategy downloadAppViewStrategy;
    /**
     * Comes from lockAndGetExitDialogData, or is created with type VIEW_TYPE_AUTO_START on auto
     * boot; dismiss sets it back to null.
     */
    private static ExitDialogData mExitDialogData;
    private OnBackClickListener mOnbackClickListener;
    private Builder mBuilder;
    /**
     * Moment the dialog counts as shown, set by setListeners or by create on the plain path;
     * reportClickEvent subtracts it, e.g. shown at 10000 ms and clicked at 13500 ms gives timespan
     * "3500".
     */
    private static long mShowTime;
    /**
     * ActivityHandler created in init; create posts its auto-dismiss and setListeners messages
     * here.
     */
    private Handler handler;
    private Context mContext;
    /**
     * Sent as "type" in every report: "none" for the plain layout, otherwise the strategy's
     * getType(); the value "reco" also adds rec_scene.
     */
    private static String mType = "";
    /**
     * Filled from the download strategy in initContentView and sent as app_name by the download
     * show report.
     */
    private static String mAppName = "";

    /**
     * 焦点检测动画
     */
    public static FocusScaleAnimation mFocusHighlight;
    /**
     * 用户点播cid信息
     */
    private static String mUserCid = "";

    /**
     * Called from onKeyDown on a back key press, before the click with position "-2" is reported.
     */
    public interface OnBackClickListener {
        void backClickListener();
    }

    /**
     * Cleanup order: the window goes first, then the lock taken in initContentView is released,
     * then the EventBus reset, exit-ad preload and clearing of the static data follow.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        TVExitDialogHelper.getInstance().unlockExitDialogData();
        EventBus.getInstance().reset();
        AdManager.getInstance().getAdUtil().preloadExitAd();
        if (mExitDialogData != null) {
            mExitDialogData = null;
        }
        TVCommonLog.i(TAG, "hsh. TVExitDialog dismiss.");
    }

    public void setOnOnbackClickListener(OnBackClickListener onOnbackClickListener) {
        this.mOnbackClickListener = onOnbackClickListener;
    }

    /**
     * Both constructors go through init, which casts the context to Activity, so a non-Activity
     * context throws ClassCastException.
     */
    public TVExitDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public TVExitDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * mFocusHighlight is static, so every new dialog replaces the instance used by button focus
     * listeners.
     */
    private void init(Context context) {
        mContext = context;
        handler = new ActivityHandler((Activity) context, this);
        mFocusHighlight = new FocusScaleAnimation(false);
    }

    /**
     * Holds the activity through a WeakReference so a pending delayed message does not keep it
     * alive; messages arriving after the activity is gone or finishing are dropped.
     */
    class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef;
        TVExitDialog dialog;

        ActivityHandler(Activity activity, TVExitDialog exitDialog) {
            dialog = exitDialog;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (dialog != null) {
                    // what 0 is the delayed auto-dismiss from create; any other value (create
                    // sends 1) wires listeners and reports the show.
                    if (msg.what == 0) {
                        dialog.dismiss();
                    } else {
                        TVExitDialog.this.setListeners();
                    }
                }
            }
        }
    }

    /**
     * Only a back key down with a listener set triggers the callback and the "-2" report; the key
     * is still passed to super either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mOnbackClickListener != null) {
                mOnbackClickListener.backClickListener();
                reportClickEvent("-2", "", null);
                TVCommonLog.i(TAG, "hsh. mExitDialogData. back onKeyDown to exit the app getKeyCode is" + keyCode);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    /**
     * D-pad presses without modifiers that cannot move focus are consumed with a bounce animation
     * on the focused view instead of being dispatched. Every event is recorded with
     * OperationMonitor, dispatched normally, and an unhandled key down falls back to onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
            && isShowing()) {
            // direction stays -1 for other keys or modified presses; the View.FOCUS_* values are
            // positive, so direction > 0 means a plain D-pad key matched.
            int direction = -1;
            BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.LEFT;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_LEFT;
                        boundary = BoundItemAnimator.Boundary.LEFT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_RIGHT;
                        boundary = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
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
                default:
                    break;
            }
            View focused = direction > 0 ? getCurrentFocus() : null;
            if (focused != null) {
                // Only runs when a view in the dialog has focus.
                View next = focused.focusSearch(direction);
                // No focusable view in that direction: bounce against the matching boundary and
                // consume the key so nothing else reacts.
                if (next == null) {
                    BoundItemAnimator.animate(focused, boundary, 1.3F, 0.5F);
                    return true;
                } else if (focused.getId() == 2131231099) {
                    if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
                        BoundItemAnimator.animate(focused, boundary, 1.3F, 0.5F);
                        return true;
                    }
                }
            }
        }
        // Runs for every key event, down or up, including keys consumed above only when they were
        // not returned early.
        OperationMonitor.getInstance().recordOperation();
        boolean handled = super.dispatchKeyEvent(event);
        // If the window and its views did not handle a key down, onKeyDown gets a second chance
        // with it.
        if (!handled && event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = onKeyDown(event.getKeyCode(), event);
        }
        return handled;
    }

    /**
     * Runs on the handler thread after create has set the content view. index records which
     * strategy actually attached, so the show report uses type-specific parameters only when that
     * strategy exists. For example, type 3 with a recommend strategy gives index 2 and recommend
     * report params; type 5 with the app installed keeps index 0 and reports with no extra params.
     */
    public void setListeners() {
        ExitDialogData exitDialogData = mExitDialogData;
        // Plain dialogs without exit data still get a show report with the common fields only.
        if (exitDialogData == null) {
            reportShowEvent(null);
            return;
        }
        int index = VIEW_TYPE_DEFAULT; //layout type
        switch (exitDialogData.getDataType()) {
            // Recommend and new-online data share the recommend strategy and its report params.
            case VIEW_TYPE_RECOMMEND:
            case VIEW_TYPE_NEW_ONLIE:
                if (recommendViewStrategy != null) {
                    recommendViewStrategy.setListeners();
                    index = VIEW_TYPE_RECOMMEND;
                }
                break;
            case VIEW_TYPE_H5_PAGE:
                if (h5PageViewStrategy != null) {
                    h5PageViewStrategy.setListeners();
                    index = VIEW_TYPE_H5_PAGE;
                }
                break;
            // Auto-boot sets index 10, which has no case in the report switch below and so falls
            // to the parameterless show report.
            case VIEW_TYPE_AUTO_START:
                if (autoBootProxyViewStrategy != null) {
                    autoBootProxyViewStrategy.setListeners();
                    index = VIEW_TYPE_AUTO_START;
                }
                break;
            case VIEW_TYPE_DOWNLOAD_APP:
                // Skipped when the target app is installed, because initContentView then showed
                // the plain layout and built no download strategy.
                if(!appIsVailiable && downloadAppViewStrategy != null ) {
                    TVCommonLog.i("TAG", "hsh. mExitDialogData.getmDataType() ==  " + mExitDialogData.getDataType());
                    downloadAppViewStrategy.setListeners();
                    index = VIEW_TYPE_DOWNLOAD_APP;
                }
            default:
        }
        switch (index) {
            case VIEW_TYPE_RECOMMEND:
                reportShowEvent(mExitDialogData.getRecommendData().getReportParams());
                break;
            case VIEW_TYPE_H5_PAGE:
                reportShowEvent(mExitDialogData.getH5PageData().getReportParams());
                break;
                case VIEW_TYPE_DOWNLOAD_APP:
                    reportAppDownloadShowEvent(mAppName);
                    break;
            default:
                reportShowEvent(null);
                break;
        }
        // Set after the show report, so click timespans measure from when listeners were attached.
        mShowTime = System.currentTimeMillis();
    }

    /**
     * The int btnName is stored under both btn_name and btn_type; the event carries only the type
     * and app name, not the history fields of reportClickEvent.
     */
    public static void reportAppDownloadClickEvent(String appName,int btnName) {
        Properties properties = new NullableProperties();
        properties.put("type", mType);
        properties.put("app_name", appName);
        properties.put("btn_name", btnName);
        properties.put("btn_type", btnName);

        UniformStatData info = StatUtil.getInitedStatData();
        info.setElementData(UniformStatConstants.Page.PAGE_TERMINATE_APP_DIALOG.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name,
            null, null, null, null,
            "video_home_quitdialog_click");
        StatUtil.setUniformStatData(info, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(info);
    }

    /**
     * Reports type and app_name only, under the quit-dialog show element, using the static mType
     * set with the download layout.
     */
    public static void reportAppDownloadShowEvent(String appName) {
        Properties properties = new NullableProperties();
        properties.put("type", mType);
        properties.put("app_name", appName);
        UniformStatData info = StatUtil.getInitedStatData();
        info.setElementData(UniformStatConstants.Page.PAGE_TERMINATE_APP_DIALOG.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name,
                null, null, null, null,
                "video_home_quitdialog_show");
        StatUtil.setUniformStatData(info, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(info);
    }

    /**
     * Positions used in this class are "-1" for the positive button, "-3" for the negative one and
     * "-2" for back. click_cid carries clickCid only when position is "1" and clickCid is
     * non-null; otherwise it is the empty string.
     */
    public static void reportClickEvent(String position, String clickCid, HashMap<String, String> others) {
        Properties properties = new NullableProperties();
        if ("reco".equals(mType)) {
            // rec_scene 退出推荐场景
            properties.put("rec_scene", "exit_app_recommend");
        }
        properties.put("type", mType);
        // 设置历史点播片单个数
        properties.put("his_cid_num", TVExitDialogHelper.getInstance().getRequestNum());
        // 设置历史点播片单CID列表
        properties.put("his_cid_list", TVExitDialogHelper.getInstance().getRequestCids());
        // 用户点播片单CID
        properties.put("cid", mUserCid);
        // 点击的位置
        properties.put("position", position);
        // 点击的具体内容cid（只有position为1的时候）
        if (TextUtils.equals("1", position) && clickCid != null) {
            properties.put("click_cid", clickCid);
        } else {
            properties.put("click_cid", "");
        }
        // 点击消耗时间
        properties.put("timespan", String.valueOf(System.currentTimeMillis() - mShowTime));
        // 应用使用时长
        properties.put("acc_using_timespan", TVExitDialogHelper.getInstance().getAppUsingTime());
        // Entries with null values are skipped; because Properties.put replaces existing keys, a
        // key in others overrides the fixed fields set above.
        if (others != null) {
            for (Map.Entry<String, String> entry : others.entrySet()) {
                if (entry.getValue() != null) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        }

        UniformStatData info = StatUtil.getInitedStatData();
        info.setElementData(UniformStatConstants.Page.PAGE_TERMINATE_APP_DIALOG.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name,
            null, null, position, null,
            "video_home_quitdialog_click");
        StatUtil.setUniformStatData(info, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(info);
    }

    /**
     * Sends the common type, history and cid fields without position or timespan, with action
     * "show".
     */
    public static void reportShowEvent(HashMap<String, String> others) {
        Properties properties = new NullableProperties();
        if ("reco".equals(mType)) {
            // rec_scene 退出推荐场景
            properties.put("rec_scene", "exit_app_recommend");
        }
        properties.put("type", mType);
        // 设置历史点播片单个数
        properties.put("his_cid_num", TVExitDialogHelper.getInstance().getRequestNum());
        // 设置历史点播片单CID列表
        properties.put("his_cid_list", TVExitDialogHelper.getInstance().getRequestCids());
        // 用户点播片单CID
        properties.put("cid", mUserCid);
        // Entries are copied as they are, overriding any fixed field with the same key.
        if (others != null) {
            for (Map.Entry<String, String> entry : others.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        UniformStatData info = StatUtil.getInitedStatData();
        info.setElementData(UniformStatConstants.Page.PAGE_TERMINATE_APP_DIALOG.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name,
            null, null, null, null,
            "video_home_quitdialog_show");
        StatUtil.setUniformStatData(info, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(info);
    }

    /**
     * backgroundDrawable is static, so each create() replaces the value left by the previous one.
     */
    public static class Builder {
        /**
         * Used for resources and the inflater, and passed to TVExitDialog, which needs it to be an
         * Activity.
         */
        private Context context;
        private View contentView;
        /**
         * Dialog made by the latest create call; every create replaces it.
         */
        private TVExitDialog sharedDialog;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Replaced in the constructor by common_dialog_theme and passed to the dialog in create.
         */
        private int theme = 0;
        private LinearLayout buttonLayout;
        /**
         * While false, both button clicks dismiss the dialog.
         */
        private boolean cancelable = false;
        /**
         * 自动dismiss的延迟时间,为0时不自动dismiss
         */
        private int delayMillis = 0;
        /**
         * 是否是确定按钮获得焦点
         */
        private boolean positiveFocused = true;
        /**
         * background drawable for custom view
         */
        public static Drawable backgroundDrawable;
        /**
         * Taken from the context in the constructor; every layout choice in initContentView
         * inflates through it with a null parent.
         */
        private LayoutInflater inflater;


        public Builder(Context context) {
            this.context = context;
            theme = R.style.common_dialog_theme;
            inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // Resolved to text immediately, so the resource must exist; if this setter is never
            // called the positive button is hidden in bindButtons.
            this.positiveText = context.getText(positiveButtonText).toString();
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Resolved to text immediately; if this setter is never called the negative button is
            // hidden in bindButtons.
            this.negativeText = context.getText(negativeButtonText).toString();
            this.negativeListener = listener;
            return this;
        }

        /**
         * Needs contentView to hold views with ids yes, no_cancel and button_layout, so
         * initContentView must run first. positiveFocused records which button most recently lost
         * focus, and the layout's focus listener hands focus back to that button.
         */
        private void bindButtons(final TVExitDialog tvExitDialog) {
            final Button positiveBt = (Button) contentView
                .findViewById(R.id.yes);
            final Button negativeBt = (Button) contentView
                .findViewById(R.id.no_cancel);

            positiveBt.setOnHoverListener(hoverListener);
            negativeBt.setOnHoverListener(hoverListener);

            if (positiveText != null) {
                positiveBt.setText(positiveText);
                positiveBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mFocusHighlight.onItemFocused(v, hasFocus);

                        // Losing focus from the positive button marks it as the one to restore
                        // when the button row regains focus.
                        if (!hasFocus) {
                            positiveFocused = true;
                        }
                    }
                });
                positiveBt.setOnClickListener(v -> onPositiveClick(tvExitDialog, v));
            } else {
                positiveBt.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                negativeBt.setText(negativeText);
                negativeBt.setOnClickListener(v -> onNegativeClick(tvExitDialog, v));
                negativeBt.setOnFocusChangeListener((v, hasFocus) -> onButtonFocusChange(v, hasFocus));
            } else {
                negativeBt.setVisibility(View.GONE);
            }

            buttonLayout = (LinearLayout) contentView
                .findViewById(R.id.button_layout);
            // When focus lands on the row itself, it is forwarded to the remembered button so a
            // button, not the container, ends up focused.
            buttonLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (positiveFocused) {
                            positiveBt.requestFocus();
                        } else {
                            negativeBt.requestFocus();
                        }
                    }
                }
            });

            // Focusable in touch mode so the following requestFocus also works in touch mode,
            // making the positive button focused first.
            positiveBt.setFocusableInTouchMode(true);
            positiveBt.requestFocus();
        }


        /**
         * The first hover while not in mouse mode only switches to mouse mode and consumes the
         * event. Later, a hover-enter clears focus inside contentView and moves it to the hovered
         * view; other hover actions return false.
         */
        public View.OnHoverListener hoverListener = new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (!MouseModeManager.getInstance().isMouseMode()) {
                    MouseModeManager.getInstance().enterMouseMode();
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    v.setFocusableInTouchMode(true);
                    if (contentView != null) {
                        contentView.clearFocus();
                    }
                    v.requestFocus();
                    return true;
                }
                return false;
            }
        };

        /**
         * Reports "-1", then calls the listener while the dialog is still showing, then dismisses.
         */
        private void onPositiveClick(TVExitDialog dialog, View view) {
            reportClickEvent("-1", "", null);
            if (positiveListener != null) {
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            if (!cancelable) {
                dialog.dismiss();
            }
        }

        /**
         * Unlike the positive path, this dismisses before calling the listener, so the listener
         * runs after dismiss has released the data lock and cleared the static data.
         */
        private void onNegativeClick(TVExitDialog dialog, View view) {
            reportClickEvent("-3", "", null);
            if (!cancelable) {
                dialog.dismiss();
            }
            if (negativeListener != null) {
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }

        /**
         * Losing focus from the negative button makes it the one restored when the button row
         * regains focus.
         */
        private void onButtonFocusChange(View v, boolean hasFocus) {
            mFocusHighlight.onItemFocused(v, hasFocus);
            if (!hasFocus) {
                positiveFocused = false;
            }
        }

        /**
         * Chooses the content view and sets mType, returning true when create should post the
         * setListeners message and false when create reports the show itself. Checks run in order:
         * child-only mode, auto boot, then helper data by type. For example, download data for an
         * installed app returns true with the plain layout, and setListeners then reports with no
         * extra params.
         */
        public boolean initContentView() {
            // mType is static, so it is reset before each choice to avoid keeping the previous
            // dialog's type.
            mType = "";
            // Returns before lockAndGetExitDialogData, so child mode never takes the helper lock.
            if (ChildManager.getInstance().isInChildOnlyMode()) {
                //如果是儿童视角，则直接弹出退出框，不显示推荐内容
                contentView = inflater.inflate(R.layout.common_dialog_content, null);
                mType = "none";
                return false;
            }
            if (AutoBootHelper.isAutoBootStart()) {
                // An existing data object from an earlier show is reused and only its type is
                // overwritten.
                if (mExitDialogData == null) {
                    mExitDialogData = new ExitDialogData();
                }
                autoBootProxyViewStrategy = new AutoBootViewStrategy(context, inflater);
                autoBootProxyViewStrategy.initView();
                mType = autoBootProxyViewStrategy.getType();
                contentView = autoBootProxyViewStrategy.getContentView();
                mExitDialogData.setDataType(VIEW_TYPE_AUTO_START);
                return true;
            }
            // Lock taken here is released in dismiss.
            mExitDialogData = TVExitDialogHelper.getInstance().lockAndGetExitDialogData();
            if (mExitDialogData == null) {
                TVCommonLog.i(TAG, "hsh. mExitDialogData is null ");
                contentView = inflater.inflate(R.layout.common_dialog_content, null);
                mType = "none";
                return false;
            }
            switch (mExitDialogData.getDataType()) {
                case VIEW_TYPE_RECOMMEND:
                case VIEW_TYPE_NEW_ONLIE:
                    recommendViewStrategy = new RecommendViewStrategy(context, inflater, mExitDialogData);
                    recommendViewStrategy.initView();
                    mType = recommendViewStrategy.getType();
                    contentView = recommendViewStrategy.getContentView();
                    break;
                case VIEW_TYPE_H5_PAGE:
                    h5PageViewStrategy = new H5PageViewStrategy(context, inflater, mExitDialogData);
                    h5PageViewStrategy.initView();
                    mType = h5PageViewStrategy.getType();
                    contentView = h5PageViewStrategy.getContentView();
                    break;
                case VIEW_TYPE_DOWNLOAD_APP: {
                    // Reset first so an install result from an earlier show cannot carry over.
                    appIsVailiable = false;
                    ActionValueMap actionValueMap = null;
                    if((mExitDialogData.getDownloadAppData() != null)) {
                        actionValueMap = mExitDialogData.getDownloadAppData().getAction();
                    }
                    // The install check reads the "package_name" entry of the download action map.
                    if(actionValueMap != null) {
                        // Without an action map the value stays false.
                        appIsVailiable = PackageInstallUtils.isPackageInstalled(context, actionValueMap.getString("package_name"));
                    }
                    // Installed target app: show the plain layout and report type "none" instead
                    // of a download prompt.
                    if (appIsVailiable) {
                        contentView = inflater.inflate(R.layout.common_dialog_content, null);
                        mType = "none";
                    } else {
                        downloadAppViewStrategy = new DownloadAppViewStrategy(context, inflater, mExitDialogData);
                        downloadAppViewStrategy.initView();
                        mType = downloadAppViewStrategy.getType();
                        mAppName = downloadAppViewStrategy.getAppName();
                        contentView = downloadAppViewStrategy.getContentView();
                    }
                    break;
                }
                // Unknown data types still return true, so setListeners runs and falls to the
                // parameterless show report.
                default:
                    contentView = inflater.inflate(R.layout.common_dialog_content, null);
                    mType = "none";
                    TVCommonLog.i(TAG, "default layout loading complete.");
                    break;
            }

            return true;
        }

        /**
         * 居中绘制的对话框背景
         */
        private void createBackground() {
            // Decodes the background resource and draws it centred on a 400 x 354 design-pixel
            // bitmap. With a 400-pixel target and a 360-pixel source, dx = (400 - 360) / 2 = 20; a
            // larger source gives a negative offset and is cut on both sides. RGB_565 has no alpha
            // channel, so the result is opaque.
            Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.custom_dialog_content_bg_indesign);
            if (mBitmap != null) {
                int width = AutoDesignUtils.designpx2px(400.0f);
                int height = AutoDesignUtils.designpx2px(354.0f);

                Bitmap output = Bitmap.createBitmap(width, height,
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                int dx = (width - mBitmap.getWidth()) / 2;
                int dy = (height - mBitmap.getHeight()) / 2;

                canvas.drawBitmap(mBitmap, dx, dy, paint);
                // Replaces the static drawable left by any earlier create.
                backgroundDrawable = new BitmapDrawable(output);

                // The source is recycled once drawn, because the output bitmap holds its own
                // pixels.
                recycleBitmap(mBitmap);
            }
        }

        /**
         * recycle bitmap
         */
        private void recycleBitmap(Bitmap bitmap) {
            // Skips null or already recycled bitmaps so calling it twice does not fail.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        /**
         * Create the custom dialog
         */
        public TVExitDialog create() {
            // instantiate dialog with theme
            sharedDialog = new TVExitDialog(context, theme);
            // Links the dialog back to this builder before the content is chosen.
            sharedDialog.setBuilder(this);
            // create centered background
            createBackground();

            // Must run before bindButtons and setContentView, because both use the contentView it
            // sets.
            boolean isVisible = initContentView();
            // bind buttons
            bindButtons(sharedDialog);
            // set content view
            sharedDialog.setContentView(contentView);

            // init always creates the handler, so this block runs for each dialog made here.
            if (sharedDialog.handler != null) {
                // 自动dismiss的延迟时间,为0时不自动dismiss
                if (delayMillis != 0) {
                    sharedDialog.handler.sendEmptyMessageDelayed(0, delayMillis);
                }

                if (isVisible) {
                    // Posted instead of calling setListeners directly, so listener wiring and the
                    // show report run in a later message after create returns.
                    sharedDialog.handler.sendEmptyMessage(1);
                } else {
                    // Plain dialogs are reported and timed right away, as type "none", with no
                    // setListeners pass.
                    mType = "none";
                    reportShowEvent(null);
                    mShowTime = System.currentTimeMillis();
                }
            }
            return sharedDialog;
        }
    }

}
