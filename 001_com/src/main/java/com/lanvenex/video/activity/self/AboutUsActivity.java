/*
 * Shows the About page: a header with a description and up to two logos read from a JSON config, a
 * grid of rows (current version, software info, then any configured protocol links) and an
 * optional filing notice. onCreate binds the views first and then runs initData, which registers
 * this activity on the event bus, loads the header, builds the rows and may start an automatic
 * upgrade check. Row clicks come back through buttonClickEvent, and the first row either opens the
 * app store or asks for an upgrade check. Check results arrive later as KeyCountPair and
 * UpgradePackage events on the main thread; they update the version row's subtitle and drive one
 * shared UpgradeDialog, with hasNewVersion and isAutoChecking as the state the paths share.
 */
package com.lanvenex.video.activity.self;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config5.CommonCfgUtils;
import app.config5.FilingNumberUtils;
import app.follow.event.KeyCountPair;
import app.follow.event.UpgradePackage;
import app.launcher.LauncherBridge;
import app.galdazo.GaldaZoParser;
import app.galdazo.GaldaZoUtils;
import app.galdazo.SchemeUtils;
import app.obrolio.PushBroadcastTipsManager;
import app.midelia.ShortcutControllerHolder;

import tvpartner.TvPartnerUpgradeUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.upgrade.self.UpgradeManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import aboutus.ProtocolItem;
import app.privacy.ui.UpgradeDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends TVActivity implements SettingTabAdapter.OnButtonClickListener {
    private static final String TAG = "AboutUsActivity";

    /**
     * Top margin given to the grid when the filing notice is hidden; it is converted from design
     * pixels once, when the class loads.
     */
    private static final int ITEM_MARGIN = AutoDesignUtils.designpx2px(24.0F);
    /**
     * Read in initData and used there only for logging.
     */
    private String upgradeStrategyTag;
    private UpgradeDialog upgradeDialog;

    private TextView descriptionView;

    private RelativeLayout logoContainer;
    private NetworkImageView licenseLogoView;
    private NetworkImageView tencentLogoView;
    private View logoDivider;

    private ArrayList<ProtocolItem> settingItems;
    private SettingTabAdapter settingsAdapter;

    /**
     * Set false in initData and true on a manual check click; it is read only by the log line in
     * initData, which runs before any click.
     */
    private boolean isShowingAboutMenu;
    /**
     * When true, the version row gets no check-update subtitle and no arrow, and both manual and
     * automatic checks return at once.
     */
    private boolean hideUpdate;
    /**
     * Whether a newer version is known; buildSettingItems reads it, and updateUpgradeTip writes it
     * so that the version row's subtitle changes together with it.
     */
    private boolean hasNewVersion;
    /**
     * Set when this page started a check. Progress events below 100 show the progress dialog only
     * when it is set, and a finished download then dismisses the dialog it has just shown.
     */
    private boolean isAutoChecking;


    /**
     * Time of the last manual-check broadcast, used to keep broadcasts at least 10 seconds apart.
     */
    private long lastManualCheckTime = 0L;
    /**
     * Version name from the latest KeyCountPair event; when it is empty, showUpgradeDialog asks
     * TvPartnerUpgradeUtils for the name instead.
     */
    private String targetVersionName;

    /**
     * Attached to the progress dialog, so closing it stops event delivery to this activity;
     * registerEventBus runs only from initData, so later upgrade events are ignored for the rest
     * of this page's life.
     */
    private DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface
            .OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            cancelEventBusRegister();
        }
    };

    /**
     * On a launcher build it sends the manual-check broadcast at most once per 10 seconds: a call
     * at 50000 ms after one at 45000 ms skips the broadcast and keeps the older time. It then
     * cancels any running upgrade when self upgrade is enabled; non-launcher builds only cancel.
     */
    private void checkUpgrade() {
        if (TvBaseHelper.isLauncher()) {
            long now = getCurrentTimeMillis();
            if (now - lastManualCheckTime >= 10000L) {
                sendBroadcast(new Intent("com.tencent.tvapp.autoupgrade.Manual_Check"));
                lastManualCheckTime = now;
            }

            if (LauncherBridge.getProxy().isSelfUpgradeEnabled()) {
                UpgradePerformer.getInstance().cancelUpgrade();
            }
        } else {
            UpgradePerformer.getInstance().cancelUpgrade();
        }
    }

    /**
     * Rebuilds the whole row list and hands it to the adapter, so settingsAdapter must already
     * exist (initView runs first). The version row is always index 0, which updateUpgradeTip
     * relies on, and the software-info row is index 1.
     */
    private void buildSettingItems() {
        settingItems = new ArrayList<>();

        ProtocolItem versionItem = new ProtocolItem();
        versionItem.setTitle(getResources().getString(R.string.current_version) + "：" + getVersionName());
        if (!hideUpdate) {
            versionItem.setSubtitle(getResources().getString(R.string.check_update));
            versionItem.setIconVisible(true);
        }
        // A known new version overrides the check-update text, and it sets the subtitle even when
        // hideUpdate left it unset.
        if (hasNewVersion || CommonCfgUtils.hasNewVersion(this)) {
            versionItem.setSubtitle(getResources().getString(R.string.new_version_found));
        }

        // For external upgrade ways, the subtitle is cleared when no latest version code is
        // configured, and the arrow is dropped unless the way is the app store. These checks run
        // after the new-version text, so they can blank it.
        if (!CommonCfgUtils.isUpgradeWayZero()) {
            if (!CommonCfgUtils.hasAppLatestVersionCode()) {
                versionItem.setSubtitle("");
            }
            if (!CommonCfgUtils.isAppStoreUpgrade()) {
                versionItem.setIconVisible(false);
            }
        }

        settingItems.add(versionItem);

        ProtocolItem item = new ProtocolItem();
        item.setTitle(getResources().getString(R.string.software_info));
        // Arrows on the fixed and custom rows are shown only on non-launcher builds.
        if (!TvBaseHelper.isLauncher()) {
            item.setIconVisible(true);
        }
        settingItems.add(item);

        //custom protocols.
        List<ProtocolItem> aboutUsItems = CommonCfgUtils.getAboutUsProtocolList();
        // Configured protocol rows follow the two fixed rows; a null or empty list adds nothing.
        if (aboutUsItems != null && !aboutUsItems.isEmpty()) {
            for (ProtocolItem aboutUsItem : aboutUsItems) {
                if (!TvBaseHelper.isLauncher()) {
                    aboutUsItem.setIconVisible(true);
                }
            }
            settingItems.addAll(aboutUsItems);
        }
        settingsAdapter.setItems(settingItems);
    }

    /**
     * Handles a click on the version row. For external upgrade ways only the app-store way acts:
     * it opens the store and shows a toast with the result. For the partner way it shows the
     * upgrade dialog at once when a new version is known and the partner upgrade is ready;
     * otherwise it starts a check and marks it as this page's, so that later progress events show
     * a dialog.
     */
    private void onManualCheckClick() {
        if (hideUpdate) {
            return;
        }

        isShowingAboutMenu = true;

        //外链升级
        if (!CommonCfgUtils.isUpgradeWayZero()) {
            //应用商店
            if (CommonCfgUtils.isAppStoreUpgrade()) {
                boolean jumpSuccess = GaldaZoUtils.jumpToAppStore(this, CommonCfgUtils.getAppStoreConfig());
                showUpgradeToast(jumpSuccess);
            }
        } else {//合作方升级
            if (hasNewVersion && isUpgradeAvailable()) {
                showUpgradeDialog(UpgradeManager.getInstance().getPackageType());
            } else {
                checkUpgrade();
                isAutoChecking = true;
            }
        }
    }

    /**
     * The filing notice is shown only when the About page is set to show it and its text is
     * non-empty; the grid's top margin is adjusted to match.
     */
    private void updateTipView(VerticalGridView verticalGridView) {
        TVCompatTextView filingTips = (TVCompatTextView) findViewById(R.id.filing_tips);
        if (!FilingNumberUtils.isAboutUsShow()) {
            updateTipVisibility(false, filingTips, verticalGridView);
            return;
        }
        String filingNumber = FilingNumberUtils.getFilingText();
        filingTips.setText(filingNumber);
        updateTipVisibility(!TextUtils.isEmpty(filingNumber), filingTips, verticalGridView);
    }

    private boolean isUpgradeAvailable() {
        if (!TvPartnerUpgradeUtils.isPartnerUpgradeReady()) {
            return false;
        }
        return true;
    }

    /**
     * The guard keeps repeated calls from registering twice.
     */
    private void registerEventBus() {
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Reports one upgrade_checked custom event and one UA stream record; position tells whether
     * the check was automatic or manual.
     */
    private void reportUpgradeChecked(String position) {
        Properties properties = new NullableProperties();
        properties.put("entrance", position);
        UniformStatData statData = StatUtil.getInitedStatData();
        StatUtil.reportCustomEvent("upgrade_checked", properties);
        statData.setElementData("PERSONLAPAGE", "UserInfo", "About", "", "", "", "upgrade_checked");
        StatUtil.setUniformStatData(statData, null, PathRecorder.getInstance().getRecentPathsJson(),
                "click", "upgrade");
        StatUtil.reportUAStream(statData);
    }

    // current time aligned by RenbeLixManager
    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Reports that the upgrade tip was shown, with the current and target versions and the
     * experiment batch data; the status code is fixed.
     */
    private void reportUpgradeShowTips() {
        Properties properties = new NullableProperties();
        properties.put("current_version", AppUtils.getAppVersionName(this));
        properties.put("target_version", TvPartnerUpgradeUtils.getTargetVersion(
                UpgradeManager.getInstance().getPackageType()));
        properties.put("entrance", "about");
        properties.put("exp_batch_id", StatUtil.getBatchId(
                TvPartnerUpgradeUtils.getExpPolicyId()));
        properties.put("exp_batch_group", StatUtil.getBatchGroup(
                TvPartnerUpgradeUtils.getExpPolicyId()));
        properties.put("status_code", "301");
        StatUtil.reportUpgradeShowTips(properties);
    }

    /**
     * Changes the version row's subtitle only when the flag actually changes and row 0 is still
     * the version row, then stores the flag. When initData calls it before buildSettingItems,
     * settingItems is still null, so only the flag is stored, and buildSettingItems picks it up
     * later.
     */
    private void updateUpgradeTip(boolean isNewVersionAvailable) {
        if (hasNewVersion != isNewVersionAvailable) {
            if (settingItems != null && !settingItems.isEmpty() && settingItems.get(0).getTitle().contains(getString(R.string.current_version))) {
                String newTip = getString(isNewVersionAvailable ? R.string.new_version_found : R.string.check_update);
                settingItems.get(0).setSubtitle(newTip);
                settingsAdapter.notifyItemChanged(0);
            }
        }
        hasNewVersion = isNewVersionAvailable;
    }

    /**
     * An empty description leaves the view as the layout set it.
     */
    private void setDescriptionText(String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            // setTextAlignment exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= 17) {
                descriptionView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
            descriptionView.setText(description);
            if (TvBaseHelper.isLauncher()) {
                // For a launcher build with license tag icntv, the text is forced to white at 80%
                // opacity.
                if (DeviceHelper.getLicenseTag().equals("icntv")) {
                    descriptionView.setTextColor(0xFFFFFFFF);
                    descriptionView.setAlpha(0.8f);
                }
            }
        }
    }

    //获取关于我们介绍
    private void loadAboutDescription() {
        // Reads three fields from the about_app_description JSON config in order. getString throws
        // when a key is missing, so values read before the missing key are kept and later ones
        // stay empty: if license_logo_url is absent, the description is kept and both URLs stay
        // empty. The logos and text are then applied with whatever was read.
        String description = "";
        String mTencentLogoUrl = "";
        String mLicenseLogoUrl = "";
        String config = ConfigManager.getInstance().getConfig("about_app_description", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                description = jsonObject.getString("app_description");
                mLicenseLogoUrl = jsonObject.getString("license_logo_url");
                mTencentLogoUrl = jsonObject.getString("tencent_logo_url");

                TVCommonLog.i(TAG, "getAboutHeadDescription mAppDescription : " + description
                        + " mLicenseLogoUrl : " + mLicenseLogoUrl + " mTencentLogoUrl : " + mTencentLogoUrl);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "Json Error : " + e);
            }
        } else {
            TVCommonLog.i(TAG, "getAboutHeadDescription, config.empty()");
        }
        updateLogos(mTencentLogoUrl, mLicenseLogoUrl);
        setDescriptionText(description);
    }

    /**
     * A successful jump shows the configured tip only if there is one; a failed jump always shows
     * the failure text.
     */
    private void showUpgradeToast(boolean jumpSuccess) {
        if (jumpSuccess) {
            String jumpToast = CommonCfgUtils.getJumpTips();
            if (!TextUtils.isEmpty(jumpToast)) {
                TvToastUtil.showToast(this, jumpToast);
            }
        } else {
            TvToastUtil.showToast(this, getString(R.string.jump_app_store_failed));
        }
    }

    /**
     * The container is shown when either URL is set. With both URLs, the divider appears and the
     * first argument's logo is moved to a left margin of 467 design pixels. With only the license
     * URL, the divider stays invisible but keeps its space.
     */
    private void updateLogos(String tencentLogoUrl, String licenseLogoUrl) {
        if (!TextUtils.isEmpty(tencentLogoUrl)
                || !TextUtils.isEmpty(licenseLogoUrl)) {
            logoContainer.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(tencentLogoUrl)) {
            tencentLogoView.setVisibility(View.VISIBLE);
            tencentLogoView.setDefaultImageResId(R.drawable.tencent_logo_default);
            tencentLogoView.setErrorImageResId(R.drawable.tencent_logo_default);
            tencentLogoView.setImageUrl(tencentLogoUrl);
        }
        if (!TextUtils.isEmpty(licenseLogoUrl)) {
            licenseLogoView.setVisibility(View.VISIBLE);
            licenseLogoView.setDefaultImageResId(R.drawable.license_logo_default);
            licenseLogoView.setErrorImageResId(R.drawable.license_logo_default);
            licenseLogoView.setImageUrl(licenseLogoUrl);
            if (!TextUtils.isEmpty(tencentLogoUrl)) {
                logoDivider.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tencentLogoView.getLayoutParams();
                params.leftMargin = AutoDesignUtils.designpx2px(467f);
                tencentLogoView.setLayoutParams(params);
            } else {
                logoDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Prefers the version name from the last KeyCountPair event and falls back to the partner
     * target version for the package type.
     */
    private void showUpgradeDialog(UpgradePackageType upgradePackageType) {
        String versionName = TextUtils.isEmpty(targetVersionName) ?
                TvPartnerUpgradeUtils.getTargetVersion(upgradePackageType) : targetVersionName;
        String content = getResources().getString(R.string.upgrade_dialog_message, versionName);
        showUpgradeDialogInternal(getResources().getString(R.string.upgrade_dialog_title), content,
                getResources().getString(R.string.upgrade_positive),
                getResources().getString(R.string.upgrade_negative), upgradePackageType);
    }

    /**
     * A dialog that is showing is dismissed and replaced with a new one, so only one upgrade
     * dialog is on screen, and each display is reported. An old dialog that is not showing is not
     * dismissed; it is simply dropped when the field is reassigned.
     */
    private void showUpgradeDialogInternal(String title, String text, String cButtonText,
                                           String dButtonText, UpgradePackageType upgradePackageType) {
        if (upgradeDialog != null) {
            upgradeDialog.setPackageType(upgradePackageType);
            if (upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
                upgradeDialog = null;
            }
        }
        upgradeDialog = new UpgradeDialog(this);
        upgradeDialog.setPackageType(upgradePackageType);
        upgradeDialog.setDialogTitle(title);
        upgradeDialog.setMessage(text);
        upgradeDialog.setPositiveText(cButtonText);
        upgradeDialog.setNegativeText(dButtonText);
        upgradeDialog.show();
        reportUpgradeShowTips();
    }

    /**
     * Reuses the current dialog or creates one. The title, button and progress mode are set only
     * when it is not yet showing, so repeated progress events only update the value. The dismiss
     * listener is set on every call, so closing the dialog unregisters the event bus.
     */
    private void showUpgradeProgress(int progress) {
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(this);
        }
        upgradeDialog.setOnDismissListener(dialogDismissListener);
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.setDialogTitle(getResources().getString(R.string.upgrade_progress_title));
            upgradeDialog.setNegativeText(getResources().getString(
                    R.string.upgrade_progress_negative));
            upgradeDialog.show();
            upgradeDialog.setProgressMode(true);
        }
        upgradeDialog.updateProgress(progress);
    }

    /**
     * Order matters here. The event bus is registered first so that results of the automatic check
     * reach this activity. A pending partner version sets hasNewVersion before buildSettingItems
     * reads it and before autoCheckNewVersion chooses between showing the dialog and starting a
     * check.
     */
    private void initData() {
        registerEventBus();
        hideUpdate = TvBaseHelper.isHideUpdateOnAboutPage();
        isShowingAboutMenu = false;

        upgradeStrategyTag = TvBaseHelper.getUpgradeStrategyTag();
        TVCommonLog.i(TAG, "AboutUsActivity init mStrUpgradeTag : " + upgradeStrategyTag
                + " isHideUpdateOnAboutPage : " + hideUpdate + " isShowingAboutMenuFragment : " + isShowingAboutMenu);

        loadAboutDescription();

        if (!TextUtils.isEmpty(
                TvPartnerUpgradeUtils.getNewVersion())) {
            updateUpgradeTip(true);
        }
        buildSettingItems();
        autoCheckNewVersion();
    }

    /**
     * Must run before initData, which fills settingsAdapter through buildSettingItems.
     */
    private void initView() {
        logoContainer = (RelativeLayout) findViewById(R.id.logo_container);
        licenseLogoView = (NetworkImageView) findViewById(R.id.license_logo);
        tencentLogoView = (NetworkImageView) findViewById(R.id.tencent_logo);
        logoDivider = findViewById(R.id.logo_divider);
        descriptionView = (TextView) findViewById(R.id.about_description);

        VerticalGridView verticalGridView =
                (VerticalGridView) findViewById(R.id.setting_grid);
        updateTipView(verticalGridView);
        verticalGridView.setGravity(Gravity.CENTER);
        if (settingsAdapter == null) {
            settingsAdapter = new SettingTabAdapter();
            settingsAdapter.setOnButtonClickListener(this);
        }
        verticalGridView.setAdapter(settingsAdapter);
    }

    /**
     * A hidden notice uses GONE, and the grid then gets ITEM_MARGIN on top in its place.
     */
    private void updateTipVisibility(boolean isVisible, TVCompatTextView filingTips, VerticalGridView gridView) {
        filingTips.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        ViewUtils.setLayoutMarginTop(gridView, isVisible ? 0 : ITEM_MARGIN);
    }

    /**
     * Runs only for the partner upgrade way when updates are not hidden. It then acts like the
     * partner branch of a manual click, except that it sets isAutoChecking in both cases, and it
     * reports an about_auto check.
     */
    private void autoCheckNewVersion() {
        if (hideUpdate || !CommonCfgUtils.isUpgradeWayZero()) {
            return;
        }

        isAutoChecking = true;
        TVCommonLog.i(TAG, "AboutUsActivity::autoCheckNewVersion");
        if (hasNewVersion && isUpgradeAvailable()) {
            showUpgradeDialog(UpgradeManager.getInstance().getPackageType());
        } else {
            checkUpgrade();
        }
        reportUpgradeChecked("about_auto");
    }

    /**
     * Launcher builds read the full version name through LauncherBridge; other builds read it from
     * AppEnvironment.
     */
    protected String getVersionName() {
        String versionName = "";
        if (TvBaseHelper.isLauncher()) {
            versionName = LauncherBridge.getProxy().getFullVersionName();
        } else {
            versionName = AppEnvironment.getHostFullVersionName();
        }
        return versionName;
    }

    /**
     * Reports the click as a custom event and as a UA stream record for the software info page.
     */
    protected void reportSoftwareInfoClick() {
        StatUtil.reportCustomEvent("sw_info_clicked", null);
        UniformStatData statData;
        statData = StatUtil.getInitedStatData();
        statData.setElementData(
                "PERSONLAPAGE",
                "MyAboutSoftware",
                "",
                "",
                "",
                "",
                "sw_info_clicked");
        StatUtil.setUniformStatData(
                statData,
                null,
                PathRecorder.getInstance().getRecentPathsJson(),
                "click",
                "SOFTWARE_INFO_PAGE");

        StatUtil.reportUAStream(statData);
    }

    /**
     * The two fixed rows are recognised by their button view ids. Every other row jumps to its own
     * URL, which is normalised and parsed first; nothing happens when the URL is empty or cannot
     * be parsed.
     */
    @Override
    public void buttonClickEvent(HiveView hiveView, ProtocolItem itemInfo) {
        // 版本可能要升级
        if (hiveView.getId() == R.id.protocol_button_first) {
            onManualCheckClick();
            reportUpgradeChecked("about_manual");
        } else if (hiveView.getId() == R.id.protocol_button_second) {
            reportSoftwareInfoClick();
            Intent intent = new Intent(this, SoftwareInfoActivity.class);
            FrameManager.getInstance().startActivity(this, intent);
        } else {
            if (itemInfo == null || TextUtils.isEmpty(itemInfo.getJumpUrl())) {
                TVCommonLog.e(TAG, "buttonClickEvent jump url empty");
                return;
            }
            String url = SchemeUtils.normalizeScheme(itemInfo.getJumpUrl());
            GaldaZoAction action = GaldaZoParser.parseUrl(this, url);
            if (action != null) {
                TVCommonLog.i(TAG, "GaldaZoLogic open JumpToActivity");
                action.doAction(true);
            }
        }
    }

    @Override
    public int getActionId() {
        return 45;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "AboutUsActivity";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_more_about";
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    public void notifyEventBus(String cmd, Object... params) {

    }

    /**
     * The guard lets this be called from both dialog dismissal and onDestroy.
     */
    public void cancelEventBusRegister() {
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // The tip's showing state is read before handleKeyEvent, so a MENU press that arrives
        // while a tip is showing, and is not consumed by it, still does not open the shortcut
        // panel.
        boolean isShowing = PushBroadcastTipsManager.getInstance().isShowing();
        if(PushBroadcastTipsManager.getInstance().handleKeyEvent(event)){
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && !isShowing) {
                ShortcutControllerHolder.getInstance().init();
                ShortcutControllerHolder.getInstance().showIfAllowed(this);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.activity_about_us);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog before the activity goes away; unregistering afterwards stops
        // any further events.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        super.onDestroy();
        cancelEventBusRegister();
    }

    /**
     * A non-null event with an empty key means there is no new version. Otherwise the row shows
     * the new-version text and a dialog opens. A non-null event supplies the target version name
     * through its key and the package type through its count; a null event falls back to
     * UpgradeManager's type and the partner target version.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUpgradeNewVersion(KeyCountPair p) {
        targetVersionName = "";
        if (p != null && TextUtils.isEmpty(p.key)) {
            TVCommonLog.i(TAG, "onGetUpgradeNewVersion no new version");
            updateUpgradeTip(false);
        } else {
            updateUpgradeTip(true);
            //弹出升级提示对话框
            UpgradePackageType upgradePackageType;
            if (p != null) {
                targetVersionName = p.key;
                upgradePackageType = UpgradePackageType.valueOf(p.count);
            } else {
                upgradePackageType = UpgradeManager.getInstance().getPackageType();
            }
            showUpgradeDialog(upgradePackageType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUpgradeProgress(UpgradePackage pac) {
        // versionCode carries the download progress here. Below 100 it updates the progress
        // dialog, but only for checks started on this page. At 100 or above it shows the install
        // dialog and leaves progress mode, then dismisses the dialog again when the check was this
        // page's.
        if (pac != null) {
            int progress = pac.versionCode;
            if (progress < 100) {
                if (isAutoChecking) {
                    showUpgradeProgress(progress);
                }
            } else {
                UpgradePackageType upgradePackageType = UpgradePackageType.valueOf(pac.packageType);
                showUpgradeDialog(upgradePackageType);
                if (upgradeDialog != null) {
                    upgradeDialog.setProgressMode(false);
                    if (isAutoChecking) {
                        upgradeDialog.dismiss();
                    }
                }
            }
        }
    }

}
