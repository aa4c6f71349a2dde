/*
 * Upgrade prompt dialog with a title, a message, confirm and cancel buttons, and a progress bar.
 * The setters only store the texts, and onCreate applies them when it builds the views, so they
 * must be set before the dialog is shown. Confirm reports status 401 and starts the upgrade for
 * the chosen package type. Cancel cancels it and reports 402 either to the partner manager or to
 * the stats report. Back or escape reports 403 for partner upgrades only. Each path ends in
 * dismiss().
 */
package app.privacy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;
import com.tencent.qqlivetv.widget.EyeProtectDialog;

import java.util.Properties;

import app.upgrade.tvpartner.TvPartnerUpgradeManager;
import tvpartner.TvPartnerUpgradeUtils;

public class UpgradeDialog extends EyeProtectDialog {

    private TextView titleView;
    private TextView subtitleView;
    private Button confirmButton;
    private Button cancelButton;
    private ProgressBar progressBar;

    /**
     * These are held until onCreate; later changes do not reach the views, since only
     * updateTextViews copies them.
     */
    private String title;
    private String subtitle;
    private String confirmText;
    private String cancelText;

    /**
     * Read fresh from TvPartnerUpgradeUtils on each click instead of being passed in.
     */
    private String targetVersion;

    /**
     * Defaults to APK; passed to startUpgrade and cancelUpgrade.
     */
    private UpgradePackageType packageType = UpgradePackageType.APK;

    private Context context;

    public UpgradeDialog(Context context) {
        super(context, R.style.upgradeDialog);
        this.context = context;
    }

    private void updateTextViews() {
        // Each view is hidden when its text is null or empty.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // Reached only when the title was empty: the title view is made visible again, and the
        // subtitle and both buttons move down by 30 design px each. The margins are added to the
        // current ones, not set.
        if (titleView.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams subtitleLayoutParams = (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
            if (subtitleLayoutParams != null) {
                subtitleLayoutParams.topMargin += AutoDesignUtils.designpx2px(30f);
                subtitleView.setLayoutParams(subtitleLayoutParams);
            }
            ViewGroup.MarginLayoutParams confirmLayoutParams = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
            if (confirmLayoutParams != null) {
                confirmLayoutParams.topMargin += AutoDesignUtils.designpx2px(30f);
                confirmButton.setLayoutParams(confirmLayoutParams);
            }
            ViewGroup.MarginLayoutParams cancelLayoutParams = (ViewGroup.MarginLayoutParams) cancelButton.getLayoutParams();
            if (cancelLayoutParams != null) {
                cancelLayoutParams.topMargin += AutoDesignUtils.designpx2px(30f);
                cancelButton.setLayoutParams(cancelLayoutParams);
            }
        }
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void initViews() {
        // setCancelable(false) stops the dialog from cancelling itself on back, which
        // dispatchKeyEvent handles instead.
        setCancelable(false);
        titleView = (TextView) findViewById(R.id.upgradeTitle);
        subtitleView = (TextView) findViewById(R.id.upgradeSubtitle);
        confirmButton = (Button) findViewById(R.id.upgradeConfirmButton);
        cancelButton = (Button) findViewById(R.id.upgradeCancelButton);
        progressBar = (ProgressBar) findViewById(R.id.upgradeProgress);

        // Focus starts on confirm; setProgressMode moves it to cancel while loading.
        confirmButton.requestFocus();

        // Tags the buttons for reporting with the texts held now, so calling setPositiveText or
        // setNegativeText after onCreate leaves these tags stale.
        bindDatongButton(confirmButton, confirmText);
        bindDatongButton(cancelButton, cancelText);
    }

    private void onConfirmClicked(View view) {
        EventCollector.getInstance().onViewClicked(view);

        targetVersion = TvPartnerUpgradeUtils.getTargetVersion();

        // Report 401 is sent on every confirm. Partner upgrades also send 401 to the partner.
        reportUpgradeStarted(targetVersion);
        // The stats report goes out before startUpgrade, and the partner 401 goes out after it.
        TvPartnerUpgradeUtils.startUpgrade(packageType);

        if (TvPartnerUpgradeUtils.isPartnerUpgrade()) {
            TvPartnerUpgradeManager.getInstance().reportUpgradeStarted(401, "");
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        EventCollector.getInstance().onViewClicked(view);

        targetVersion = TvPartnerUpgradeUtils.getTargetVersion();
        // Cancel runs cancelUpgrade first, then sends exactly one report: 402 to the partner
        // manager for partner upgrades, otherwise to the stats report.
        TvPartnerUpgradeUtils.cancelUpgrade(packageType);

        if (TvPartnerUpgradeUtils.isPartnerUpgrade()) {
            TvPartnerUpgradeManager.getInstance().reportUpgradeStarted(402, "about cancel");
        } else {
            reportUpgradeSkipped(targetVersion);
        }
        dismiss();
    }

    private void reportUpgradeSkipped(String newVersion) {
        // Same fields as reportUpgradeStarted except status_code 402; both use the entrance value
        // about and the current experiment's batch id and group, and both go through
        // StatUtil.reportUpgradeStarted.
        Properties properties = new NullableProperties();
        properties.put("current_version", AppUtils.getAppVersionName(context));
        properties.put("target_version", newVersion);
        properties.put("entrance", "about");
        properties.put("status_code", "402");
        properties.put("exp_batch_id", StatUtil.getBatchId(TvPartnerUpgradeUtils.getUpgradeExperiment()));
        properties.put("exp_batch_group", StatUtil.getBatchGroup(TvPartnerUpgradeUtils.getUpgradeExperiment()));

        StatUtil.reportUpgradeStarted(properties);
    }

    private void reportUpgradeStarted(String newVersion) {
        Properties properties = new NullableProperties();
        properties.put("current_version", AppUtils.getAppVersionName(context));
        properties.put("target_version", newVersion);
        properties.put("entrance", "about");
        properties.put("status_code", "401");
        properties.put("exp_batch_id", StatUtil.getBatchId(TvPartnerUpgradeUtils.getUpgradeExperiment()));
        properties.put("exp_batch_group", StatUtil.getBatchGroup(TvPartnerUpgradeUtils.getUpgradeExperiment()));

        StatUtil.reportUpgradeStarted(properties);
    }

    private void bindDatongButton(View button, String text) {
        // Each button gets the same element id and module, and only its btn_text parameter tells
        // them apart.
        ReportModuleInfo moduleInfo = new ReportModuleInfo("open_btn", "open_btn");
        moduleInfo.modId = "more_setting_detail";

        DatongReportHelper.setElementIdAndParams(
                button,
                "open_btn",
                DatongReportHelper.buildModuleParams(moduleInfo, null, false)
        );
        DatongReportHelper.setElementParam(button, "btn_text", text);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back or escape closes the dialog without cancelUpgrade, and only partner upgrades report
        // 403. The event still goes to super afterwards.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) && isShowing()) {
            if (TvPartnerUpgradeUtils.isPartnerUpgrade()) {
                TvPartnerUpgradeManager.getInstance().reportUpgradeStarted(403, "about back");
            }
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }

    public void setDialogTitle(String text) {
        title = text;
    }

    public void setMessage(String text) {
        subtitle = text;
    }

    public void updateProgress(int value) {
        // Ignored before onCreate, while the progress bar is not yet bound.
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }

    public void setPositiveText(String text) {
        confirmText = text;
    }

    public void setNegativeText(String text) {
        cancelText = text;
    }

    public void setProgressMode(boolean loading) {
        // onCreate must have run, since these views are bound there. Loading shows the bar and the
        // cancel button, with focus on cancel. Otherwise the message and both buttons return,
        // whether or not their texts were empty.
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.requestFocus();
        } else {
            progressBar.setVisibility(View.GONE);
            subtitleView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page id is set before the layout is inflated. Views are then bound, texts applied
        // and click listeners attached, in that order, since each later step needs the bound
        // views.
        DatongReportHelper.setPageIdOnMain(this, "page_more_about");
        setContentView(ResourceIds2.upgradeDialogLayout);
        initViews();
        updateTextViews();
        bindClickListeners();
    }

    public void setPackageType(UpgradePackageType type) {
        // Must be set before a button is clicked, as both click handlers read it at that point.
        packageType = type;
    }
}
