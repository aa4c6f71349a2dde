/*
 * Drives a full-screen upgrade prompt whose buttons depend on three things: a force level read
 * from the launch intent, a storage-space state, and a persisted count of forced installs that did
 * not complete. onCreate reads the launch data, fills logo, title, version and description, then
 * refreshState picks a normal, forced, progress or failure layout. Later changes arrive through
 * event-bus download progress and result events, button clicks, and activity results from the
 * installer (request code 1) and a clear-space screen (request code 2). startInstall hides the
 * content and arms pendingResume, so the next onResume counts a forced install that left the app
 * running. Once that count reaches MAX_FORCE_FAIL_IGNORE, the page drops to prompt mode. The show*
 * helpers swap the visible button layout and rebind positiveButton, so text and listener setters
 * must run after them.
 */
package com.lanvenex.video.upgrade.self;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;

import tvpartner.TvPartnerUpgradeUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.upgrade.UpgradeDialogInfo;
import com.tencent.qqlivetv.upgrade.UpgradePreference;
import com.tencent.qqlivetv.upgrade.UpgradeUiInfo;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import flags.FlagHolder;

import java.util.Map;

import app.follow.event.UpgradePackage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Upgrade dialog page that shows normal and forced upgrade prompts, download progress
 * and install results.
 */
public abstract class BaseUpgradeActivity extends BaseActivity {

    /**
     * Config value with a default of 2, read once when the class loads; a FORCE_DOWNLOADED page
     * switches to prompt mode once forceFailCount reaches it.
     */
    public static final int MAX_FORCE_FAIL_IGNORE = ConfigManager.getInstance().
            getConfigWithFlag("upgrade_dialog_info", "force_ignore_count", 2);

    /**
     * Cached display size in pixels; zero means the metrics have not been read yet, see
     * ensureScreenSize.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Ordinal of an UpgradeManager.UpgradeType, taken from the launch intent and replaced by
     * PROMPT when switchToPromptMode runs.
     */
    private int forceType = 0;
    // 1: storage check failed before showing the dialog; 2: not enough space to install
    private int clearSpaceReason = 0;
    /**
     * Starts true, is cleared when the progress layout is shown for a forced download, and is set
     * again by onDownloadResult; onForceInstallClick only tries to install while it is true.
     */
    private boolean downloadSucceeded = true;
    /**
     * Gates both event-bus handlers; only the layouts that expect download events set it, and
     * onDestroy clears it.
     */
    private boolean dialogActive = false;
    /**
     * Persisted under force_execute_fail_count so the count carries over to later launches of the
     * page.
     */
    private int forceFailCount = 0;
    /**
     * Set by switchToPromptMode; changes the back-key and cancel log codes to 406.
     */
    private boolean promptMode = false;
    /**
     * Armed by startInstall and consumed by onResume; handleClearSpaceResult resets it so coming
     * back from the clear-space screen is not counted as a failed forced install.
     */
    private boolean pendingResume = false;
    private UpgradeUiInfo upgradeUiInfo;
    private UpgradeUiInfoBuilder launchParams;
    private LinearLayout contentLayout;
    private NetworkImageView logoImage;
    private TextView titleText;
    private TextView versionText;
    private LinearLayout descriptionContainer;
    private ScrollView descriptionScroll;
    private AutoConstraintLayout normalButtonLayout;
    private AutoConstraintLayout forceButtonLayout;
    private LinearLayout progressLayout;
    private Button positiveButton;
    private Button negativeButton;
    private TextView tipText;
    private TextView progressText;
    /**
     * Method references are created once, so each layout rebind reuses the same listener instance.
     */
    private final View.OnClickListener positiveClickListener = this::onInstallClick;
    private final View.OnClickListener negativeClickListener = this::onExitClick;
    private final View.OnClickListener forceClickListener = this::onForceInstallClick;
    private final View.OnClickListener cancelClickListener = this::onCancelClick;

    /**
     * Reads the display metrics only on first use; once both values are nonzero they are kept, so
     * a later size change is not picked up.
     */
    private void ensureScreenSize() {
        if (screenHeight == 0 || screenWidth == 0) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        }
    }

    /**
     * True only for the forced-after-download level; e.g. with the default limit of 2, a stored
     * count of 2 returns true and the page opens in prompt mode.
     */
    private boolean isForceFailLimitReached() {
        return forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADED.ordinal()
                && forceFailCount >= MAX_FORCE_FAIL_IGNORE;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus restores the content that startInstall made invisible, and returns focus
        // to the positive button when it is shown.
        if (hasFocus) {
            if (contentLayout != null) {
                try {
                    contentLayout.setVisibility(View.VISIBLE);
                    if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE) {
                        positiveButton.requestFocus();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Overridden with an empty body, so this page adds no background of its own.
     */
    @Override
    protected void addBackground() {
    }

    @Override
    protected String getPathName() {
        return "UpgradeActivity";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_update_popup";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 carries the installer result and 2 the clear-space result; other codes
        // reach only the base class, which runs after either handler.
        if (requestCode == 1) {
            handleInstallResult(intent);
        } else if (requestCode == 2) {
            handleClearSpaceResult(intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 26 the orientation is fixed to landscape in code.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(ResourceIds2.activity_upgrade);
        // initData must run first: initViews and fillUpgradeInfo need upgradeUiInfo and forceType,
        // and reportPageShow needs launchParams.
        initData();
        initViews();
        fillUpgradeInfo();
        reportPageShow();
        // A count persisted by earlier visits can already be at the limit; in that case the forced
        // layout is skipped and the prompt layout is built instead.
        if (isForceFailLimitReached()) {
            TVCommonLog.i("UpgradeActivity", "Force Execute Fail Count = " + forceFailCount);
            switchToPromptMode();
        } else {
            refreshState();
        }
        // Registered only after a layout is chosen, so progress and result events find the views
        // in place.
        registerEventBus();
        UpgradeDialogStrategy.getInstance().recordShown();
        // Records when the dialog was last shown, using RenbeLixManager's current time.
        UpgradePreference.getInstance().setValue("upgrade_dialog_last_show_time", RenbeLixManager.getInstance().getCurrentTimeSync());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any event still queued for the main thread return early.
        dialogActive = false;
        upgradeUiInfo = null;
        cancelEventBusRegister();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgress(UpgradePackage downloadInfo) {
        TVCommonLog.i("UpgradeActivity", "onDownloadProgress  " + downloadInfo.versionCode);
        if (!dialogActive || isFinishing()) {
            return;
        }
        // progressText is only assigned by showProgress, so the first event that arrives while a
        // button layout is showing switches the page to the progress layout.
        if (progressText == null) {
            showProgress();
        }
        if (downloadInfo.versionCode < 0) {
            progressText.setText(getString(R.string.upgrade_download_progress, "0%"));
        } else if (downloadInfo.versionCode >= 100) {
            progressText.setText(getText(R.string.upgrade_download_complete));
        } else {
            progressText.setText(getString(R.string.upgrade_download_progress, downloadInfo.versionCode + "%"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadResult(FlagHolder flag) {
        TVCommonLog.i("UpgradeActivity", "onDownloadResult  " + flag.flag);
        if (!dialogActive || isFinishing()) {
            return;
        }
        // Success hands straight to startInstall; failure leaves the force button showing the
        // failure text, and its click behaviour then depends on downloadSucceeded being false.
        boolean succeeded = flag.flag;
        downloadSucceeded = succeeded;
        if (succeeded) {
            // Forced levels get the single force button relabelled to install now; other levels
            // get the normal pair with its default texts.
            if (forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal()
                    || forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADED.ordinal()) {
                showForceDownloadingButtons();
                restoreButtonFocus();
                positiveButton.requestFocus();
                positiveButton.setText(getText(R.string.upgrade_install_now));
            } else {
                showNormalButtons();
                showDefaultButtons();
            }
            startInstall();
            return;
        }
        // On failure, restoreButtonFocus rebinds the listener; in FORCE_DOWNLOADING the force
        // listener skips installing and exits only if the partner allows quitting on failure.
        showForceDownloadingButtons();
        restoreButtonFocus();
        positiveButton.setText(getText(R.string.upgrade_download_failed));
        hideTip();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forced levels consume BACK and SEARCH, so keys cannot dismiss the dialog; other levels
        // log a back press (406 in prompt mode, 403 otherwise) and then fall through to default
        // handling.
        boolean isForceMode = forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal()
                || forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADED.ordinal();
        if (isForceMode) {
            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            int method = promptMode ? 406 : 403;
            UpgradeManager.getInstance().reportUpgradeLog(method, "user cancel the install  back by back button.");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after startInstall means the app is still running, so a forced install is
        // counted as not completed.
        if (pendingResume) {
            countForceFailure();
            pendingResume = false;
        }
    }

    /**
     * Tags the page report with the store type code from the launch params.
     */
    private void reportPageShow() {
        ArrayMap<String, String> reportParams = new ArrayMap<>();
        reportParams.put("pg_type", String.valueOf(launchParams.getStoreTypeCode()));
        DatongReportHelper.setPageParams(this, reportParams);
    }

    /**
     * Reports only for dialogs marked online, and then needs upgradeUiInfo.dialogInfo to be
     * present; action 1 is sent when a logo URL is loaded and action 2 on an install click.
     */
    private void reportUpgradeAction(int action) {
        if (launchParams.isDialogOnline()) {
            UpgradeManager manager = UpgradeManager.getInstance();
            UpgradeDialogInfo dialogInfo = upgradeUiInfo.dialogInfo;
            manager.reportActivityOnlineAsync(
                    dialogInfo.activityId,
                    dialogInfo.entryId,
                    action
            );
        }
    }

    /**
     * Attaches a fixed element id, a button module type and the button's text as it stands at this
     * call.
     */
    private void reportButtonElement(Button button) {
        String label = "update_app";
        VideoReport.setElementId(button, label);
        ReportModuleInfo reportModuleInfo = new ReportModuleInfo("");
        reportModuleInfo.modType = "button";
        Map elementParams = reportModuleInfo.toMap();
        elementParams.put("btn_text", button.getText().toString());
        VideoReport.setElementParams(button, elementParams);
    }

    private void initData() {
        // The UI info comes from the launch intent; the intent's extra_force then overrides its
        // force level.
        launchParams = new UpgradeUiInfoBuilder(getIntent());
        upgradeUiInfo = launchParams.getUiInfo();
        dialogActive = false;
        pendingResume = false;
        promptMode = false;
        forceType = getIntent().getIntExtra("extra_force", upgradeUiInfo.forceLevel);
        // Reason 1 comes from a storage check that already failed before launch. Otherwise reason
        // 2 is set when the space check fails, except for FORCE_DOWNLOADING, which never gets
        // reason 2 here.
        if (getIntent().getBooleanExtra("extra_check_storage_failed", false)) {
            clearSpaceReason = 1;
        } else if (forceType != UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal()
                && !TvPartnerUpgradeUtils.checkStorageSpace(true)) {
            clearSpaceReason = 2;
        }
        forceFailCount = UpgradePreference.getInstance().getValue("force_execute_fail_count", 0);
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.upgrade_content);
        logoImage = (NetworkImageView) findViewById(R.id.upgrade_logo);
        titleText = (TextView) findViewById(R.id.upgrade_title);
        versionText = (TextView) findViewById(R.id.upgrade_version);
        descriptionContainer = (LinearLayout) findViewById(R.id.upgrade_description_container);
        descriptionScroll = (ScrollView) findViewById(R.id.upgrade_description_scroll);
        normalButtonLayout = (AutoConstraintLayout) findViewById(R.id.upgrade_normal_buttons);
        forceButtonLayout = (AutoConstraintLayout) findViewById(R.id.upgrade_force_buttons);
        progressLayout = (LinearLayout) findViewById(R.id.upgrade_progress_layout);
        tipText = (TextView) findViewById(R.id.upgrade_tip);
    }

    /**
     * Title and version are set only when non-empty, so the layout's own text stays otherwise; the
     * description is split on newlines and each line becomes one inflated row.
     */
    private void fillUpgradeInfo() {
        loadLogo();
        if (!TextUtils.isEmpty(upgradeUiInfo.title)) {
            titleText.setText(upgradeUiInfo.title);
        }
        if (!TextUtils.isEmpty(upgradeUiInfo.versionName)) {
            // Prefixes the version name with a fixed label.
            versionText.setText("版本" + upgradeUiInfo.versionName);
        }
        if (TextUtils.isEmpty(upgradeUiInfo.description)) {
            return;
        }
        String desc = upgradeUiInfo.description;
        String[] lines = desc.split("\n");
        if (lines == null || lines.length <= 0) {
            return;
        }
        // Short descriptions, up to 5 lines and 90 characters, keep the scroll view out of focus.
        // Six lines, or 3 lines totalling 120 characters, make it focusable so the remote can
        // scroll it, with DOWN moving to the button that level shows.
        if (lines.length <= 5 && desc.length() <= 90) {
            descriptionScroll.setFocusable(false);
        } else {
            descriptionScroll.setFocusable(true);
            try {
                if (forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal()) {
                    descriptionScroll.setNextFocusDownId(R.id.force_button);
                } else {
                    descriptionScroll.setNextFocusDownId(R.id.positive_button);
                }
            } catch (Exception ignored) {
            }
        }
        for (String oneLine : lines) {
            // Each row is inflated unattached, then appended to the container in order.
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(ResourceIds2.item_upgrade_description, null);
            TextView labelView = (TextView) itemLayout.findViewById(R.id.description_line);
            labelView.setText(oneLine);
            descriptionContainer.addView(itemLayout);
        }
    }

    private void loadLogo() {
        // The default image stays unless the dialog info carries a non-empty logo URL.
        logoImage.setDefaultImageResId(R.drawable.upgrade_logo_default);
        UpgradeDialogInfo dialogInfo = upgradeUiInfo.dialogInfo;
        if (dialogInfo != null && !TextUtils.isEmpty(dialogInfo.logoUrl)) {
            logoImage.setImageUrl(upgradeUiInfo.dialogInfo.logoUrl);
            reportUpgradeAction(1);
        }
    }

    /**
     * Chooses the layout from forceType and clearSpaceReason. FORCE_DOWNLOADED shows only an exit
     * button when there is any space problem, otherwise install plus exit-app. FORCE_DOWNLOADING
     * with reason 1 shows the exit button, otherwise progress or the force button. Any other level
     * shows default install and cancel, or the install-failed pair when space is short.
     * dialogActive stays false on the failure layouts, so download events are ignored there.
     */
    private void refreshState() {
        if (forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADED.ordinal()) {
            if (clearSpaceReason != 0) {
                showForceDownloadedButtons();
                showForceFailedButtons();
                return;
            }
            showNormalButtons();
            showPromptButtons();
            dialogActive = true;
            return;
        }

        if (forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal()) {
            if (clearSpaceReason == 1) {
                showForceDownloadedButtons();
                showForceFailedButtons();
                return;
            }
            // The intent extra overrides the UI info flag, and the partner can still hide
            // progress; while progress shows, downloadSucceeded stays cleared until
            // onDownloadResult arrives.
            boolean showDownloadingProgress = getIntent().getBooleanExtra(
                    "extra_show_downloading_progress",
                    upgradeUiInfo.showDownloadingProgress
            );
            boolean noDisplay = TvPartnerUpgradeUtils.isProgressHidden();
            if (showDownloadingProgress && !noDisplay) {
                showProgress();
                showDownloadingText();
                downloadSucceeded = false;
            } else {
                showForceDownloadingButtons();
                showForceDownloadingButton();
            }
            dialogActive = true;
            return;
        }

        if (clearSpaceReason == 0) {
            showNormalButtons();
            showDefaultButtons();
            return;
        }
        showNormalButtons();
        showInstallFailedButtons();
    }

    /**
     * Runs after clearing space resolves a reason-2 failure. FORCE_DOWNLOADED stays forced only
     * below the limit: with a limit of 2, a count of 1 shows the force button and a count of 2
     * shows the normal pair.
     */
    private void refreshFromDownloading() {
        boolean isForceDownloading = forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal();
        if (!isForceDownloading
                && forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADED.ordinal()) {
            isForceDownloading = forceFailCount < MAX_FORCE_FAIL_IGNORE;
        }
        if (isForceDownloading) {
            showForceDownloadingButtons();
            showForceDownloadingButton();
            dialogActive = true;
        } else {
            showNormalButtons();
            showDefaultButtons();
        }
    }

    /**
     * Rebinds positiveButton and negativeButton to the normal pair; this is the only place
     * negativeButton is assigned, so helpers that set its text or listener must run after this
     * call.
     */
    private void showNormalButtons() {
        normalButtonLayout.setVisibility(View.VISIBLE);
        forceButtonLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        positiveButton = (Button) findViewById(R.id.positive_button);
        negativeButton = (Button) findViewById(R.id.negative_button);
        sizeButton(positiveButton);
        reportButtonElement(positiveButton);
        sizeButton(negativeButton);
        showTip(true);
        bindFocusAnimation(positiveButton, true);
        bindFocusAnimation(negativeButton, false);
    }

    /**
     * Force layout without tip or element report, used for the failure states.
     */
    private void showForceDownloadedButtons() {
        forceButtonLayout.setVisibility(View.VISIBLE);
        normalButtonLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        positiveButton = (Button) findViewById(R.id.force_button);
        sizeButton(positiveButton);
        bindFocusAnimation(positiveButton, true);
    }

    /**
     * Force layout that reports the button and shows the tip with the larger left offset.
     */
    private void showForceDownloadingButtons() {
        forceButtonLayout.setVisibility(View.VISIBLE);
        normalButtonLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        positiveButton = (Button) findViewById(R.id.force_button);
        sizeButton(positiveButton);
        reportButtonElement(positiveButton);
        showTip(false);
        bindFocusAnimation(positiveButton, true);
    }

    /**
     * Checks registration first, so repeated calls have no effect; registerEventBus below does the
     * same.
     */
    private void cancelEventBusRegister() {
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    private void registerEventBus() {
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Labels the force button with the UI info's positive text, focuses it and binds the
     * forced-install listener.
     */
    private void showForceDownloadingButton() {
        positiveButton.setText(upgradeUiInfo.positiveText);
        positiveButton.requestFocus();
        positiveButton.setOnClickListener(forceClickListener);
    }

    /**
     * Hides both button layouts, so the page has no button until a download result restores one.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        normalButtonLayout.setVisibility(View.GONE);
        forceButtonLayout.setVisibility(View.GONE);
        progressText = (TextView) findViewById(R.id.progress_text);
        hideTip();
    }

    private void showDownloadingText() {
        if (progressText != null) {
            progressText.setText(upgradeUiInfo.progressText);
        }
    }

    /**
     * Shows progress, marks the dialog active so download events are handled, and starts the
     * download; the install then follows from onDownloadResult on success.
     */
    private void showProgressAndStartInstall() {
        showProgress();
        showDownloadingText();
        dialogActive = true;
        TvPartnerUpgradeUtils.startDownload();
    }

    /**
     * alignLeft selects the placement used with the normal layout; an empty tip text hides the
     * view instead.
     */
    private void showTip(boolean alignLeft) {
        if (TextUtils.isEmpty(upgradeUiInfo.positiveTips)) {
            tipText.setVisibility(View.GONE);
            return;
        }
        sizeTipText(tipText, alignLeft);
        tipText.setText(upgradeUiInfo.positiveTips);
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * Prompt variant: the negative button is labelled to exit the app, and its click also releases
     * the install package.
     */
    private void showPromptButtons() {
        positiveButton.setText(upgradeUiInfo.positiveText);
        negativeButton.setText(R.string.upgrade_exit_app);
        negativeButton.setOnClickListener(negativeClickListener);
        positiveButton.setOnClickListener(positiveClickListener);
        positiveButton.requestFocus();
    }

    /**
     * Sets dialogActive, so a normal-level page also receives download events.
     */
    private void showDefaultButtons() {
        positiveButton.setText(upgradeUiInfo.positiveText);
        positiveButton.setOnClickListener(positiveClickListener);
        positiveButton.requestFocus();
        negativeButton.setText(upgradeUiInfo.negativeText);
        negativeButton.setOnClickListener(cancelClickListener);
        dialogActive = true;
    }

    /**
     * Both buttons close the page through the cancel listener.
     */
    private void showInstallFailedButtons() {
        positiveButton.setText(R.string.upgrade_install_failed_exit);
        positiveButton.setOnClickListener(cancelClickListener);
        negativeButton.setText(R.string.upgrade_install_failed_cancel);
        negativeButton.setOnClickListener(cancelClickListener);
        hideTip();
    }

    /**
     * Force-layout variant whose single button closes the page through the cancel listener.
     */
    private void showForceFailedButtons() {
        positiveButton.setText(R.string.upgrade_install_failed_exit);
        positiveButton.setOnClickListener(cancelClickListener);
        hideTip();
    }

    /**
     * Rebinds the positive button after a download result: FORCE_DOWNLOADING keeps the
     * forced-install path, and every other level uses the plain install path.
     */
    private void restoreButtonFocus() {
        positiveButton.requestFocus();
        if (forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal()) {
            positiveButton.setOnClickListener(forceClickListener);
        } else {
            positiveButton.setOnClickListener(positiveClickListener);
        }
    }

    private void hideTip() {
        tipText.setVisibility(View.GONE);
    }

    /**
     * Logs 401, starts the install, and reports action 2 whether or not the install started.
     */
    private void onInstallClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        TvPartnerUpgradeUtils.reportUpgradeLog(
                401,
                "user trigger install button."
        );
        startInstall();
        reportUpgradeAction(2);
    }

    /**
     * Exit path for the prompt layout: closes the page, notifies exit and releases the install
     * package.
     */
    private void onExitClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        TVCommonLog.i("UpgradeActivity", "DefaultForcePositiveClick  notifyExitApp");
        finish();
        notifyExit();
        releaseInstall();
    }

    /**
     * If the download succeeded and the install starts, only action 2 is reported. A succeeded
     * download whose install does not start, or a failed download when the partner allows
     * quitting, logs 405 and exits; any other failed download leaves the click with no effect.
     */
    private void onForceInstallClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        if (downloadSucceeded) {
            TvPartnerUpgradeUtils.reportUpgradeLog(
                    401,
                    "user trigger install force_button."
            );
            if (startInstall()) {
                reportUpgradeAction(2);
                return;
            }
        }
        if (downloadSucceeded || TvPartnerUpgradeUtils.allowQuitOnFailure()) {
            TvPartnerUpgradeUtils.reportUpgradeLog(
                    405,
                    "user trigger install failed."
            );
            finish();
            notifyExit();
            releaseInstall();
        }
    }

    /**
     * Records the cancel for the dialog strategy; the log code is 406 in prompt mode and 402
     * otherwise.
     */
    private void onCancelClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        finish();
        notifyExit();
        UpgradeDialogStrategy.getInstance().recordCancel();
        TvPartnerUpgradeUtils.reportUpgradeLog(
                promptMode ? 406 : 402,
                "user cancel the install  click"
        );
    }

    /**
     * Does nothing off the main thread. The button scales to 1.1 over 550 ms on focus and back
     * over 300 ms on blur; positive buttons also scale the tip text to 1.15 with the same timing.
     */
    private void animateFocusChange(View focusedView, boolean useLargerScale, View target, boolean hasFocus) {
        if (!MainThreadChecker.isMainThread()) {
            return;
        }
        if (focusedView != null) {
            int duration = hasFocus ? 550 : 300;
            VisibilityAnimator.animateScale(focusedView, hasFocus, 1.1f, duration);
        }
        if (useLargerScale && tipText != null) {
            int duration = useLargerScale && hasFocus ? 550 : 300;
            VisibilityAnimator.animateScale(tipText, hasFocus, 1.15f, duration);
        }
    }

    /**
     * Scales a 360 by 112 design size on a 1920 by 1080 reference to the screen; on 1280 by 720
     * that gives width 240 and height 74 after truncation. Existing params are cast to
     * ConstraintLayout params.
     */
    private void sizeButton(Button button) {
        ensureScreenSize();
        if (button == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        int width = (int) (screenWidth * 360 / 1920.0f);
        int height = (int) (screenHeight * 112 / 1080.0f);
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        button.setLayoutParams(params);
    }

    /**
     * Height and left margin are both scaled from screen height. On a 720-pixel-high screen the
     * height is 26 and the margin 146, or 20 when aligned left. The tip is top-aligned to the
     * button layout it accompanies.
     */
    private void sizeTipText(View tipView, boolean alignLeft) {
        ensureScreenSize();
        if (tipView == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipView.getLayoutParams();
        int height = (int) (screenHeight * 40 / 1080.0f);
        int leftMargin = (int) (screenHeight * 220 / 1080.0f);
        if (alignLeft) {
            leftMargin = (int) (screenHeight * 30 / 1080.0f);
        }
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, height);
        } else {
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            params.height = height;
        }
        params.leftMargin = leftMargin;
        if (alignLeft) {
            params.topToTop = R.id.upgrade_normal_buttons;
        } else {
            params.topToTop = R.id.upgrade_force_buttons;
        }
        tipView.setLayoutParams(params);
    }

    /**
     * Replaces any earlier focus listener on the view; true marks a positive button, whose focus
     * also animates the tip.
     */
    private void bindFocusAnimation(View targetView, boolean useLargerScale) {
        if (targetView == null) {
            return;
        }
        targetView.setOnFocusChangeListener(
                (view, hasFocus) -> animateFocusChange(targetView, useLargerScale, view, hasFocus)
        );
    }

    /**
     * Arms pendingResume before the attempt; on success the content becomes invisible until
     * onWindowFocusChanged shows it again. The return value tells onForceInstallClick whether to
     * exit.
     */
    private boolean startInstall() {
        pendingResume = true;
        if (TvPartnerUpgradeUtils.startInstall(upgradeUiInfo.packageType)) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        return false;
    }

    private void releaseInstall() {
        TvPartnerUpgradeUtils.releaseInstall(upgradeUiInfo.packageType);
    }

    private void notifyExit() {
        TvPartnerUpgradeUtils.notifyExit(upgradeUiInfo.packageType);
    }

    /**
     * Every result that carries extras is logged with code 502, and a missing result key reads as
     * 0 and takes the toast branch. Codes -4 and -11 are handled as space failures (reason 2),
     * with a failure layout that matches the force level. Other codes show a toast with the code,
     * and FORCE_DOWNLOADED also closes the page.
     */
    private void handleInstallResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        int installErrorCode = data.getExtras().getInt("android.intent.extra.INSTALL_RESULT");
        String installErrorMessage = "system failed to install, errorCode: " + installErrorCode;
        TVCommonLog.e("UpgradeActivity", "system failed to install  errorCode = " + installErrorCode);
        UpgradeManager.getInstance().reportUpgradeLog(502, installErrorMessage);
        if (installErrorCode == -4
                || installErrorCode == -11) {
            clearSpaceReason = 2;
            if (forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADED.ordinal()
                    || forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal()) {
                showForceDownloadedButtons();
                showForceFailedButtons();
            } else {
                showNormalButtons();
                showInstallFailedButtons();
            }
        } else {
            TvBaseHelper.showToast(getString(R.string.upgrade_install_failed_code, "" + installErrorCode));
            if (forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADED.ordinal()) {
                finish();
            }
        }
    }

    /**
     * Clears pendingResume first so the coming resume is not counted. It is re-armed when no data
     * comes back, when state 4098 returns, or when a FORCE_DOWNLOADING page still lacks space.
     */
    private void handleClearSpaceResult(Intent data) {
        pendingResume = false;
        if (data == null || data.getExtras() == null) {
            pendingResume = true;
            return;
        }
        int clearState = data.getExtras().getInt("clear_space_state");
        TVCommonLog.i("UpgradeActivity", "REQUEST_CODE_CLEAN state = " + clearState + "mClearSpaceReason = " + clearSpaceReason);
        // For state 4097, reason 1 rechecks space and starts the download if it now fits, while
        // reason 2 is reset and the buttons rebuilt; state 4096 leaves everything as it is.
        if (clearState == 4097) {
            if (clearSpaceReason == 1) {
                if (TvPartnerUpgradeUtils.checkStorageSpace(false)) {
                    showProgressAndStartInstall();
                } else if (forceType != UpgradeManager.UpgradeType.FORCE_DOWNLOADING.ordinal()) {
                    TvBaseHelper.showToast(getString(R.string.upgrade_space_insufficient));
                    finish();
                } else {
                    TvBaseHelper.showToast(getString(R.string.upgrade_space_insufficient));
                    pendingResume = true;
                }
            } else if (clearSpaceReason == 2) {
                clearSpaceReason = 0;
                refreshFromDownloading();
            }
            return;
        }
        if (clearState == 4096) {
            return;
        }
        if (clearState == 4098) {
            pendingResume = true;
        }
    }

    @Override
    public void finish() {
        // Each close from this page first marks the launching intent with remove_context_activity.
        getIntent().putExtra("remove_context_activity", true);
        super.finish();
    }

    private void countForceFailure() {
        // Only FORCE_DOWNLOADED pages count, and the count stops at Integer.MAX_VALUE so it cannot
        // wrap negative; e.g. with limit 2, a stored 1 becomes 2 and the page switches to prompt
        // mode at once.
        if (forceType == UpgradeManager.UpgradeType.FORCE_DOWNLOADED.ordinal() && forceFailCount != Integer.MAX_VALUE) {
            forceFailCount += 1;
            UpgradePreference.getInstance().setValue("force_execute_fail_count", forceFailCount);
        }
        if (isForceFailLimitReached()) {
            switchToPromptMode();
        }
    }

    /**
     * PROMPT is neither forced level, so refreshState takes its last branch and shows the default
     * pair or the install-failed pair depending on clearSpaceReason.
     */
    private void switchToPromptMode() {
        promptMode = true;
        forceType = UpgradeManager.UpgradeType.PROMPT.ordinal();
        refreshState();
    }
}
