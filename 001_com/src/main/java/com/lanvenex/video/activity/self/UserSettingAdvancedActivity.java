/*
 * Builds a TV settings screen as a vertical container of rows, and drives D-pad focus between and
 * within those rows by hand. Each row is a LinearLayout whose buttons start at child index 1;
 * initView fills the personal-recommend, account-cancel and projection rows with buttons from
 * createSettingButton. dispatchKeyEvent moves focus using two shared indexes, mFocusRowIndex for
 * the row and mSubFocusIndex for the button, and switchFocusRow, clearRowFocus and onFocusChange
 * turn row highlights on and off as the row changes. Clicks either go through
 * onSettingButtonClicked or through listeners set on the projection, mirror and device-manage
 * buttons. Every button carries a DtReportTag that updateReportData turns into report parameters.
 */
package com.lanvenex.video.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import app.easteregg.EasterEggDetector;
import app.midelia.ShortcutControllerHolder;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.report.ReportElementInfo;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.CancelAccountDialog;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnFocusChangeListener so the activity itself can be registered on each row layout and
 * highlight that row's buttons when the row gains focus.
 */
public class UserSettingAdvancedActivity extends TVActivity implements View.OnFocusChangeListener {
    /**
     * Right margin that setButtonMargin gives every button, converted from design pixels to device
     * pixels once when the class loads.
     */
    private static final int itemMarginPx = AutoDesignUtils.designpx2px(14.0f);
    private static final int itemPaddingPx = AutoDesignUtils.designpx2px(20.0f);
    private LinearLayout mSettingContainer;
    private LinearLayout mPersonalRecommendLayout;
    private TVCompatTextView mPersonalRecommendHint;
    private LinearLayout mCancelAccountLayout;
    private LinearLayout mProjectionSwitchLayout;
    private TVCompatTextView mProjectionSwitchHint;
    private LinearLayout mCloudProjectionManageLayout;
    private TVCompatTextView mCloudProjectionManageHint;

    /**
     * Stored personal-recommend state; adding one gives the child index of the button to
     * preselect, because buttons start at child index 1.
     */
    private int mRecommendSelectedIndex;
    /**
     * Child index of the focused button inside the current row; it stays at 1 or above so child 0
     * is never a focus target, and it is reset to 1 on every row change.
     */
    private int mSubFocusIndex;
    /**
     * Index of the focused row in mSettingContainer; initPersonalRecommendSetting sets it to 0, so
     * the recommend row is expected to be the container's first child.
     */
    private int mFocusRowIndex;
    /**
     * Last row that switchFocusRow actually focused; moveVerticalFocus restores it when the scan
     * finds no focusable row.
     */
    private int mLastFocusRowIndex;

    /**
     * Main-looper handler; initPersonalRecommendSetting posts its delayed focus report on it, and
     * onDestroy clears it and sets it to null.
     */
    private Handler mMainHandler;

    /**
     * Gets every MENU key-down event and is passed to the shortcut controller as the page's key
     * handler.
     */
    private final EasterEggDetector keyEventHandler = new EasterEggDetector();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and the handler must exist before
        // initView, because initPersonalRecommendSetting posts on it and PlayerUtils.bindHandler
        // receives it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_advanced);
        mMainHandler = new Handler(Looper.getMainLooper());
        initView();
        onViewsInitialized();
    }

    protected void initActivity() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mSettingContainer = findViewById(R.id.rl_setting_container);
        mPersonalRecommendLayout = findViewById(R.id.ll_personal_recommend_setting);
        mPersonalRecommendHint = findViewById(R.id.tv_personal_recommend_setting_hint);
        mProjectionSwitchLayout = findViewById(R.id.ll_projection_switch_setting);
        mProjectionSwitchHint = findViewById(R.id.tv_projection_switch_setting_hint);
        mCloudProjectionManageLayout = findViewById(R.id.ll_cloud_projection_manage_setting);
        mCloudProjectionManageHint = findViewById(R.id.tv_cloud_projection_manage_setting_hint);
        mCancelAccountLayout = findViewById(R.id.ll_cancel_account_setting);

        // Only initPersonalRecommendSetting sets the starting focus. Each init method hard-codes
        // its own report row index: 0 for recommend, 1 for cancel account, 2 for projection and 3
        // for device management.
        initPersonalRecommendSetting();
        initCancelAccountSetting();
        initProjectionSwitchSetting();
        // Hands this activity's main-thread handler to PlayerUtils.
        PlayerUtils.bindHandler(mMainHandler);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TVCommonLog.i("UserSettingAdvancedActivity", "onBackPressed called");
    }

    /**
     * Does the activity's own focus navigation. A MENU key-down is always consumed. Left and right
     * are always consumed so the system focus search cannot leave the row. Up and down are
     * consumed only when a row exists in that direction, so at the top or bottom edge they fall
     * through to the default dispatch. Center or Enter key-ups go to super so the focused button
     * still gets its click.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_MENU && keyAction == KeyEvent.ACTION_DOWN) {
            // menu键处理
            ShortcutControllerHolder.getInstance().init();
            // The controller is initialised before the page info is set and the shortcut panel is
            // offered, and the detector is passed in as the page's key handler.
            ShortcutControllerHolder.getInstance().setPageInfo(keyEventHandler);
            ShortcutControllerHolder.getInstance().showIfAllowed(this);

            // The detector sees each MENU press before the full-screen check, so it records
            // presses even when a player is full screen.
            keyEventHandler.onKeyEvent(event);

            // 如果是全屏状态拦截掉menu键
            if (MediaPlayerLifecycleManager.isFullScreen()) {
                // do nothing
            } else {
                if (keyEventHandler.tryLaunchEasterEgg(this, event)) {
                    // do nothing
                }
            }
            // Both the full-screen and windowed branches end here, so MENU key-down never reaches
            // the default dispatch.
            return true;
        }
        // Protects the getChildAt calls below from an index outside the container, for example -1
        // or the child count; such events get only the default handling.
        if (mFocusRowIndex < 0 || mFocusRowIndex >= mSettingContainer.getChildCount()) {
            TVCommonLog.i("UserSettingAdvancedActivity", "onKeyDown focus error: " + mFocusRowIndex);
            return super.dispatchKeyEvent(event);
        }
        int rowSize = mSettingContainer.getChildCount();

        if (keyAction == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Marked handled even when moveHorizontalFocus leaves focus in place at a row
                // edge.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handled = true;
                    moveHorizontalFocus(KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handled = true;
                    moveHorizontalFocus(KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // At row 0 the UP key is left unhandled and goes to the default dispatch.
                    if (mFocusRowIndex > 0) {
                        handled = true;
                        moveVerticalFocus(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mFocusRowIndex < rowSize - 1) {
                        handled = true;
                        moveVerticalFocus(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    break;
                default:
                    break;
            }
        } else if (keyAction == KeyEvent.ACTION_UP) {
            // Center and Enter key-ups skip the focus logic so the button's click fires through
            // the normal dispatch.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                return super.dispatchKeyEvent(event);
            }
        }

        return handled || super.dispatchKeyEvent(event);

    }

    /**
     * Moves focus one button left or right inside the current row. The index is changed first, and
     * if the new child is a TextView it is put back, which keeps focus on buttons. Left works only
     * from index 2 upward. Right works only while a next child exists and also reverts on a child
     * that is not visible. Example: a projection row holds four buttons at children 1 to 4, with
     * the two mirror buttons GONE. Right from child 2 tries child 3, finds it GONE and goes back
     * to 2, so focus stays on the close-projection button.
     */
    private void moveHorizontalFocus(int direction) {
        View rowView = mSettingContainer.getChildAt(mFocusRowIndex);
        if (rowView instanceof LinearLayout) {
            LinearLayout rowContainer = (LinearLayout) rowView;
            int childCount = rowContainer.getChildCount();
            if (direction == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The lower bound of 1 means child 0 is never reached from the left.
                if (mSubFocusIndex > 1 && mSubFocusIndex < childCount) {
                    mSubFocusIndex--;
                    View child = rowContainer.getChildAt(mSubFocusIndex);
                    if (child instanceof TextView) {
                        mSubFocusIndex++;
                    } else {
                        child.requestFocus();
                    }
                }
            } else if (direction == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mSubFocusIndex >= 1 && mSubFocusIndex < childCount - 1) {
                    mSubFocusIndex++;
                    View child = rowContainer.getChildAt(mSubFocusIndex);

                    if (child instanceof TextView || child.getVisibility() != View.VISIBLE) {
                        mSubFocusIndex--;
                    } else {
                        child.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Moves focus one row up or down. Entry always lands on the row's first button, because
     * mSubFocusIndex is set back to 1 whatever was focused before. The adjacent row is used if it
     * is a visible LinearLayout; otherwise findFocusableRow keeps scanning in the same direction.
     * Example: from row 0 with row 1 a visible TextView, DOWN makes row 1 the candidate, the scan
     * skips it and returns row 2 if that row is visible and not a TextView. If the scan runs off
     * the end it returns -1 and the row index goes back to mLastFocusRowIndex without moving
     * focus.
     */
    private void moveVerticalFocus(int directionKeyCode) {
        mSubFocusIndex = 1;
        View lastFocusView = mSettingContainer.getChildAt(mFocusRowIndex);
        if (directionKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            mFocusRowIndex++;
        } else if (directionKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
            mFocusRowIndex--;
        }

        View focusCandidate = mSettingContainer.getChildAt(mFocusRowIndex);
        if (focusCandidate instanceof LinearLayout && focusCandidate.getVisibility() == View.VISIBLE) {
            switchFocusRow(lastFocusView, focusCandidate);
        } else {
            mFocusRowIndex = findFocusableRow(mFocusRowIndex, directionKeyCode);
            if (mFocusRowIndex == -1) {
                mFocusRowIndex = mLastFocusRowIndex;
            } else {
                switchFocusRow(lastFocusView, mSettingContainer.getChildAt(mFocusRowIndex));
            }
        }
    }

    /**
     * Clears the highlight on the old row, then requests focus on the new row layout so the
     * activity's onFocusChange can highlight its buttons, then moves focus to child 1.
     * nextFocusView must be a LinearLayout because of the cast. Only here is mLastFocusRowIndex
     * updated.
     */
    private void switchFocusRow(View lastFocusView, View nextFocusView) {
        if (lastFocusView instanceof LinearLayout) {
            clearRowFocus(lastFocusView);
        }
        nextFocusView.requestFocus();
        LinearLayout nextView = (LinearLayout) nextFocusView;
        if (nextView.getChildAt(1) != null) {
            nextView.getChildAt(1).requestFocus();
        }
        mLastFocusRowIndex = mFocusRowIndex;
    }

    /**
     * Scans the container recursively from index in the key's direction. It skips hidden children
     * and visible TextViews, and returns the first other visible child. Running past either end
     * gives a null child and so returns -1. With a key other than UP or DOWN, a hidden child gives
     * -1 and a visible one is returned as it is.
     */
    private int findFocusableRow(int index, int keycode) {
        if (mSettingContainer.getChildAt(index) == null) {
            return -1;
        }
        if (mSettingContainer.getChildAt(index).getVisibility() == View.VISIBLE) {
            if (mSettingContainer.getChildAt(index) instanceof TextView) {
                if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                    return findFocusableRow(index - 1, keycode);
                } else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return findFocusableRow(index + 1, keycode);
                }
            }
            return index;
        } else {
            if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                return findFocusableRow(index - 1, KeyEvent.KEYCODE_DPAD_UP);
            } else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return findFocusableRow(index + 1, KeyEvent.KEYCODE_DPAD_DOWN);
            }
        }
        return -1;
    }

    /**
     * Shows the recommend row, appends open and close buttons in that order, and makes this row
     * the initial focus. The button matching the stored state is focused and marked selected. If
     * the state maps to a child index with no view, getChildAt returns null, and both the focus
     * and the delayed report are skipped.
     */
    private void initPersonalRecommendSetting() {
        mPersonalRecommendLayout.setVisibility(View.VISIBLE);
        mPersonalRecommendHint.setVisibility(View.VISIBLE);
        mPersonalRecommendLayout.setOnFocusChangeListener(this);
        mRecommendSelectedIndex = SettingConfig.getPersonalRecommendState();

        HiveView openBtn = createSettingButton("开启");
        HiveView closeBtn = createSettingButton("关闭");

        mPersonalRecommendLayout.addView(openBtn);
        // setButtonMargin runs after addView so the button already has its parent's layout params
        // to edit.
        setButtonMargin(openBtn);
        mPersonalRecommendLayout.addView(closeBtn);
        setButtonMargin(closeBtn);
        // The row is asked for focus before the button so the row's focus listener can highlight
        // both buttons.
        mPersonalRecommendLayout.requestFocus();

        mFocusRowIndex = 0;
        mSubFocusIndex = (mRecommendSelectedIndex + 1);
        View focusableView = mPersonalRecommendLayout.getChildAt(mSubFocusIndex);
        if (focusableView != null) {
            focusableView.requestFocus();
            SettingButtonComponent component = (SettingButtonComponent) ((HiveView) focusableView).getComponent();
            component.setSelectedState(true);
        }

        // Report row 0, with sub-indexes 0 for the open button and 1 for the close button,
        // following the order the buttons were added.
        setReportTag(openBtn, this.getString(R.string.personal_recommend),
                0, 0);
        setReportTag(closeBtn, this.getString(R.string.personal_recommend),
                0, 1);
        if (focusableView != null) {
            // The focus report for the preselected button runs 500 ms later on the main handler.
            // onDestroy removes the callback if the screen closes first.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReportHelper.reportEvent("fcs", focusableView, ReportHelper.getViewParamsOrNull("imp", focusableView), false);
                }
            }, 500);
        }
    }

    /**
     * Adds the single cancel-account button only when the common config does not disable it. When
     * disabled, the row keeps the visibility the layout inflated it with. Its click goes through
     * onSettingButtonClicked, which never marks this button selected and opens the cancel dialog.
     */
    private void initCancelAccountSetting() {
        if (!app.config5.CommonCfgUtils.isAccountCancelDisabled()) {
            mCancelAccountLayout.setVisibility(View.VISIBLE);
            mCancelAccountLayout.setOnFocusChangeListener(this);
            String text = this.getString(R.string.cancel_account_request);
            HiveView cancelBtn = createSettingButton(text);
            mCancelAccountLayout.addView(cancelBtn);
            setReportTag(cancelBtn, text, 1, 0);
            setButtonMargin(cancelBtn);
        }
    }

    /**
     * Builds the projection row only when interaction can start and projection is enabled. The
     * mirror buttons are created first so the projection buttons' listeners can show and hide
     * them, but the projection buttons are added first. That gives the order open projection,
     * close projection, open mirror, close mirror, with report sub-indexes 0 to 3 continuing
     * across both loops. The mirror buttons start GONE and are shown only when projection is on
     * and AirPlay mirroring is supported. The device-manage row follows the projection state.
     */
    private void initProjectionSwitchSetting() {
        if (com.lanvenex.video.projection.ProjectionHelper.canStartInteractComp() && com.lanvenex.video.projection.ProjectionHelper.isEnable()) {
            mProjectionSwitchLayout.setVisibility(View.VISIBLE);
            mProjectionSwitchHint.setVisibility(View.VISIBLE);
            mProjectionSwitchLayout.setOnFocusChangeListener(this);

            List<HiveView> hiveViews = createMirrorSwitchButtons();

            int index = 0;
            for (HiveView view : createProjectionSwitchButtons(hiveViews)) {
                mProjectionSwitchLayout.addView(view);
                setReportTag(view, this.getString(R.string.projection_switch),
                        2, index);
                setButtonMargin(view);
                index++;
            }

            for (HiveView view : hiveViews) {
                mProjectionSwitchLayout.addView(view);
                setReportTag(view, this.getString(R.string.projection_switch),
                        2, index);
                setButtonMargin(view);
                // Hidden by default; only the checks below or the open-projection click make these
                // buttons visible again.
                view.setVisibility(View.GONE);
                index++;
            }
            initCloudProjectionManageSetting();
            if (isProjectionEnabled()) {
                if (com.tencent.qqlive.projection.utils.ProjectionUtil.isSupportAirplayMirror()) {
                    setViewsVisibility(hiveViews, View.VISIBLE);
                }
                setCloudProjectionVisibility(View.VISIBLE);
            }
            // Re-runs exposure reporting because the visibility changes above alter which buttons
            // are on screen.
            ReportHelper.traverseExposure();
        } else {
            TVCommonLog.i("UserSettingAdvancedActivity", "Projection is not support, can't show projection switch");
        }
    }

    /**
     * The config value only supplies the default passed to getBoolForKey. Example: the config
     * returns 0, so the default is false, and a stored true under projection_switch_key still
     * wins. With the config value 1, the default is true.
     */
    private boolean isProjectionEnabled() {
        boolean defaultEnable = ConfigManager.getInstance().getConfigIntValue("is_open_default_project", 1) == 1;
        return DeviceHelper.getBoolForKey("projection_switch_key", defaultEnable);
    }

    /**
     * Replacing the click listener set in createSettingButton means these buttons bypass
     * onSettingButtonClicked and keep their own pair in sync. Open returns at once if its view is
     * already selected; otherwise it stores true, shows the mirror buttons only when AirPlay
     * mirroring is supported, shows the device-manage row and starts the interaction component.
     * Close stores false and stops projection before its selected check, so repeated presses stop
     * it again. It then hides the mirror buttons and the device-manage row whatever mirror support
     * is.
     */
    private List<HiveView> createProjectionSwitchButtons(List<HiveView> cloudProjectionVisibleViews) {
        List<HiveView> hiveViews = new ArrayList<>();
        HiveView openProjectionBtn = createSettingButton(getString(R.string.open_projection));
        HiveView closeProjectionBtn = createSettingButton(getString(R.string.close_projection));

        SettingButtonComponent openProjectionComponent =
                (SettingButtonComponent) openProjectionBtn.getComponent();
        SettingButtonComponent closeProjectionComponent =
                (SettingButtonComponent) closeProjectionBtn.getComponent();

        openProjectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClicked(view);
                TVCommonLog.i("UserSettingAdvancedActivity", "allow projection btn clicked");
                SettingConfig.reportSettingClick("allow_projection");
                if (openProjectionBtn.isSelected()) {
                    return;
                }
                closeProjectionComponent.setSelectedState(false);
                openProjectionComponent.setSelectedState(true);
                DeviceHelper.setValueForKey("projection_switch_key", true);
                if (com.tencent.qqlive.projection.utils.ProjectionUtil.isSupportAirplayMirror()) {
                    setViewsVisibility(cloudProjectionVisibleViews, View.VISIBLE);
                }
                setCloudProjectionVisibility(View.VISIBLE);
                com.lanvenex.video.projection.ProjectionHelper.startInteractComp();
                ReportHelper.traverseExposure();
            }
        });

        closeProjectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClicked(view);
                TVCommonLog.i("UserSettingAdvancedActivity", "close projection btn clicked");
                SettingConfig.reportSettingClick("refush_projection");
                DeviceHelper.setValueForKey("projection_switch_key", false);
                com.lanvenex.video.projection.ProjectionHelper.stopProjection();
                if (closeProjectionBtn.isSelected()) {
                    return;
                }
                openProjectionComponent.setSelectedState(false);
                closeProjectionComponent.setSelectedState(true);
                setViewsVisibility(cloudProjectionVisibleViews, View.GONE);
                setCloudProjectionVisibility(View.GONE);
                ReportHelper.traverseExposure();
            }
        });

        // The initial selection uses the same stored-or-config value that decides whether the
        // mirror buttons and device-manage row start visible.
        boolean defaultEnable = isProjectionEnabled();
        openProjectionComponent.setSelectedState(defaultEnable);
        closeProjectionComponent.setSelectedState(!defaultEnable);

        hiveViews.add(openProjectionBtn);
        hiveViews.add(closeProjectionBtn);
        // List order fixes the child order and the report sub-indexes: open is 0 and close is 1.
        return hiveViews;
    }

    /**
     * Works like the projection pair but under projection_mirror_switch_key. Open checks its
     * selected state before calling openMirror, while close writes the key and calls closeMirror
     * before the check. The initial selection comes from ProjectionHelper.isMirrorEnabled rather
     * than from reading the stored key here.
     */
    private List<HiveView> createMirrorSwitchButtons() {
        List<HiveView> hiveViews = new ArrayList<>();
        HiveView openMirrorBtn = createSettingButton(getString(R.string.open_mirror));
        HiveView closeMirrorBtn = createSettingButton(getString(R.string.close_mirror));

        SettingButtonComponent openMirrorComponent
                = (SettingButtonComponent) openMirrorBtn.getComponent();
        SettingButtonComponent closeMirrorComponent
                = (SettingButtonComponent) closeMirrorBtn.getComponent();

        openMirrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClicked(view);
                TVCommonLog.i("UserSettingAdvancedActivity", "allow mirror btn clicked");
                SettingConfig.reportSettingClick(("allow_mirror"));
                if (openMirrorBtn.isSelected()) {
                    return;
                }
                com.lanvenex.video.projection.ProjectionHelper.openMirror();
                closeMirrorComponent.setSelectedState(false);
                openMirrorComponent.setSelectedState(true);
                DeviceHelper.setValueForKey("projection_mirror_switch_key", true);
            }
        });

        closeMirrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClicked(view);
                TVCommonLog.i("UserSettingAdvancedActivity", "close mirror btn clicked");
                SettingConfig.reportSettingClick(("refush_mirror"));
                DeviceHelper.setValueForKey("projection_mirror_switch_key", false);
                com.lanvenex.video.projection.ProjectionHelper.closeMirror();
                if (closeMirrorBtn.isSelected()) {
                    return;
                }
                openMirrorComponent.setSelectedState(false);
                closeMirrorComponent.setSelectedState(true);
            }
        });

        boolean defaultEnable = com.lanvenex.video.projection.ProjectionHelper.isMirrorEnabled();
        openMirrorComponent.setSelectedState(defaultEnable);
        closeMirrorComponent.setSelectedState(!defaultEnable);

        hiveViews.add(openMirrorBtn);
        hiveViews.add(closeMirrorBtn);

        return hiveViews;
    }

    private void setViewsVisibility(List<HiveView> views, int visibility) {
        for (HiveView view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Adds one button that opens CloudProjectionManageActivity through FrameManager, with
     * "from_advanced" as the source extra. Its listener replaces the generic one, so it is never
     * marked selected. The row's visibility is set only by setCloudProjectionVisibility, and this
     * row uses report index 3.
     */
    private void initCloudProjectionManageSetting() {
        mCloudProjectionManageLayout.setOnFocusChangeListener(this);
        HiveView mCloudProjectionManageBtn = createSettingButton(getString(R.string.devices_manage));
        mCloudProjectionManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClicked(view);
                SettingConfig.reportSettingClick(("projection_equipment_management"));
                TVCommonLog.i("UserSettingAdvancedActivity", "device manage btn click");
                Intent muvuIntent = new Intent(UserSettingAdvancedActivity.this, CloudProjectionManageActivity.class);
                muvuIntent.putExtra("key_of_value_from", "from_advanced");
                FrameManager.getInstance().startActivity(UserSettingAdvancedActivity.this, muvuIntent);

            }
        });
        setReportTag(mCloudProjectionManageBtn, this.getString(R.string.cloud_projection_manage),
                3, 0);
        mCloudProjectionManageLayout.addView(mCloudProjectionManageBtn);
        setButtonMargin(mCloudProjectionManageBtn);
    }

    /**
     * The row and its hint are always shown or hidden together.
     */
    private void setCloudProjectionVisibility(int visibility) {
        mCloudProjectionManageLayout.setVisibility(visibility);
        mCloudProjectionManageHint.setVisibility(visibility);
    }

    /**
     * LinearLayout children carry LinearLayout.LayoutParams, which are margin params, so the cast
     * holds once the button is added. With null params the margin is silently skipped.
     */
    private void setButtonMargin(final HiveView hiveView) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) hiveView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.rightMargin = UserSettingAdvancedActivity.itemMarginPx;
            hiveView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks, such as the delayed focus report, are removed before the handler
        // reference is set to null.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * Creates a focusable 260 by 96 design-size button. Its focus listener updates the component
     * and scales the view to 1.1, with a 550 ms animation on gaining focus and 140 ms on losing
     * it. The default click listener sends clicks to onSettingButtonClicked; the projection,
     * mirror and device-manage buttons replace it with their own.
     */
    private HiveView createSettingButton(String text) {

        final SettingButtonComponent component = new SettingButtonComponent();
        final HiveView view = HiveView.create(this, component);
        component.setTagView(view);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        AutoSizeUtils.setViewSize(view, 260, 96);
        component.setTitleText(text);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                component.setFocused(hasFocus);
                FocusAnimator.animateFocus(v, hasFocus, 1.1f, hasFocus ? 550 : 140);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                UserSettingAdvancedActivity.this.onSettingButtonClicked(view);
            }
        });
        return view;
    }

    /**
     * Turns off the highlight of every HiveView from child 1 onward. It is the counterpart of
     * onFocusChange, which only turns highlights on.
     */
    private void clearRowFocus(View view) {
        if (view instanceof LinearLayout) {
            if (((LinearLayout) view).getChildCount() > 1) {
                for (int index = 1; index < ((LinearLayout) view).getChildCount(); index++) {
                    if (((LinearLayout) view).getChildAt(index) instanceof HiveView) {
                        ((SettingButtonComponent) ((HiveView) ((LinearLayout) view).getChildAt(index)).getComponent()).setHighlight(false);
                    }
                }
            }
        }
    }

    /**
     * Deselects every sibling button whose tag is the BUTTON_SELECT status, compared by reference,
     * and refreshes its report data so is_choose follows. Nothing happens when the row is not
     * visible or has no child beyond index 0.
     */
    private void unselectOtherButtons(ViewGroup parent, HiveView selectedView) {
        if (parent.getVisibility() == View.VISIBLE && parent.getChildCount() > 1) {
            for (int i = 1; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof HiveView && parent.getChildAt(i) != selectedView && parent.getChildAt(i).getTag() == SettingButtonComponent.ButtonStatus.BUTTON_SELECT) {
                    HiveView unSelecteView = (HiveView) parent.getChildAt(i);
                    ((SettingButtonComponent) (unSelecteView.getComponent())).setSelectedState(false);
                    updateReportData(unSelecteView);
                }
            }
        }
    }

    /**
     * Generic click handler for buttons that keep the default listener. The clicked button is
     * marked selected unless it sits in the cancel-account row. For the recommend row, the on/off
     * code comes from the button's title text, not its child index. Code 0 is reported as
     * open_recommend and any other code as close_recommend, and the code is stored under
     * personal_recommend_key before user info is refreshed.
     */
    private void onSettingButtonClicked(HiveView view) {
        SettingButtonComponent component = (SettingButtonComponent) view.getComponent();
        String text = component.getTitleText();
        LinearLayout parent = (LinearLayout) view.getParent();
        unselectOtherButtons(parent, view);
        if (view.getParent() != mCancelAccountLayout) {
            component.setSelectedState(true);
            updateReportData(view);
        }
        if (parent == mPersonalRecommendLayout) {
            int recommendbtnIndex = SettingConfig.toOnOffCode(text);
            if (recommendbtnIndex == 0) {
                SettingConfig.reportSettingClick(("open_recommend"));
            } else {
                SettingConfig.reportSettingClick(("close_recommend"));
            }
            DeviceHelper.setValueForKey("personal_recommend_key", recommendbtnIndex);

            // 通知修改
            UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
        } else if (parent == mCancelAccountLayout) {
            SettingConfig.reportSettingClick(("account_cancellation_apply"));
            showCancelAccountDialog();
        }
    }

    /**
     * 展示注销账号弹窗
     */
    private void showCancelAccountDialog() {
        // The action map is built twice, once for this null check and again for the dialog, so the
        // user's extra params are read twice. With no extra params, nothing is shown.
        if (getCancelAccountActionValueMap() == null) {
            return;
        }
        CancelAccountDialog cancelAccountDialog = new CancelAccountDialog(this, getCancelAccountActionValueMap());
        if (!cancelAccountDialog.isShowing()) {
            cancelAccountDialog.show();
        }
    }

    /**
     * Returns null only when the extra config is missing. A missing URL or evvivo entry is still
     * put into the map as null.
     */
    private ActionValueMap getCancelAccountActionValueMap() {
        HashMap<String, Value> options = UserAccountInfoServer.getInstance().getUserInfo().getExtraParams();
        if (options == null) {
            return null;
        }
        // Each present entry is converted with toActionValue and the flag false, and then stored
        // under the shorter keys actionurl and evvivoConfig that the dialog receives.
        Value actionUrlValue = options.get("cancel_acc_actionurl");
        Value evvivoParamsValue = options.get("cancel_acc_evvivoCfg");
        ActionValue actionUrlActionValue =
                actionUrlValue != null ? IntentUtils.toActionValue(actionUrlValue, false) : null;
        ActionValue evvivoParamsActionValue =
                evvivoParamsValue != null ? IntentUtils.toActionValue(evvivoParamsValue, false) : null;

        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("actionurl", actionUrlActionValue);
        actionValueMap.put("evvivoConfig", evvivoParamsActionValue);

        return actionValueMap;
    }

    /**
     * Registered on the row layouts. Gaining focus highlights every HiveView from child 1 onward.
     * Losing focus changes nothing here, because switchFocusRow clears the old row through
     * clearRowFocus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!(view instanceof LinearLayout)) {
            return;
        }
        if (((LinearLayout) view).getChildCount() <= 1) {
            return;
        }
        for (int index = 1; index < ((LinearLayout) view).getChildCount(); index++) {
            if (((LinearLayout) view).getChildAt(index) instanceof HiveView) {
                if (hasFocus) {
                    ((SettingButtonComponent) ((HiveView) ((LinearLayout) view).getChildAt(index)).getComponent()).setHighlight(true);
                }
            }
        }
    }

    /**
     * Report data kept on each button under the user_setting_advanced_dtreport tag key. index is
     * the row number and subIndex the button's position in the row, counted from 0.
     */
    static class DtReportTag {
        public String title;
        public int index;
        public String subTitle;
        public int subIndex;
    }

    /**
     * subTitle is copied from the component's title, so the reported button name matches its
     * label. The data is pushed to the report parameters straight away.
     */
    private void setReportTag(HiveView view, String title, int index, int subIndex) {
        DtReportTag tag = new DtReportTag();
        tag.title = title;
        tag.index = index;
        tag.subIndex = subIndex;
        SettingButtonComponent component = (SettingButtonComponent) view.getComponent();
        if (component != null) {
            tag.subTitle = component.getTitleText();
        }
        view.setTag(R.id.user_setting_advanced_dtreport, tag);
        updateReportData(view);
    }

    /**
     * Does nothing for buttons without a DtReportTag. Each value is concatenated into a string, so
     * a missing subTitle is reported as the text null. is_choose is 1 or 0 from the component's
     * selected state, so this must run again after the selection changes.
     */
    private void updateReportData(HiveView view) {
        DtReportTag tag = (DtReportTag) view.getTag(R.id.user_setting_advanced_dtreport);
        if (tag == null)
            return;
        ReportHelper.setElementId(view, "sub_tab");
        ReportHelper.setElementParams(view, "sub_tab",
                ReportHelper.buildElementParams(new ReportElementInfo("more_setting_detail", "更多设置详情"), null, false));
        ReportHelper.setElementParam((Object) view, "tab_name", (Object) ("" + tag.title));
        ReportHelper.setElementParam((Object) view, "tab_idx", (Object) ("" + tag.index));
        ReportHelper.setElementParam((Object) view, "sub_tab_idx", (Object) ("" + tag.subIndex));
        ReportHelper.setElementParam((Object) view, "sub_tab_name", (Object) ("" + tag.subTitle));
        SettingButtonComponent component = (SettingButtonComponent) view.getComponent();
        if (component != null) {
            ReportHelper.setElementParam((Object) view, "is_choose", (Object) ("" + (component.isSelected() ? "1" : "0")));
        }
    }

    private void onViewsInitialized() {
    }

    @Override
    protected String getPathName() {
        return "UserSettingAdvancedActivity";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_advanced_setting";
    }

    @Override
    protected String getExtras() {
        return null;
    }
}
