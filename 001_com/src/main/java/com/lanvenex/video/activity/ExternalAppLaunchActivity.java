/*
 * Shows a TV screen that downloads, installs and then opens another app whose details arrive in
 * the launching intent. onCreate reads and checks the arguments, builds the views, and then takes
 * one of four paths: it shows an already-installed view, shows a blocking dialog when a config
 * flag forbids installs, shows a low-storage dialog, or hands the work to DownloadApkService.
 * Progress then arrives by broadcast to DownloadStatusReceiver, which writes the shared appStatus
 * field and redraws the screen. onClick, onBackPressed and the dialogs all branch on that same
 * appStatus value.
 */
package com.lanvenex.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.shell.Manifest;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.utils.PackageInstallUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.CommonDialog;

import java.util.Properties;

import focus.DefaultFocusAnimation;
import operation.monitor.OperationMonitor;

/**
 * 下载、安装并打开外部应用的界面
 */
public class ExternalAppLaunchActivity extends TvBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    /**
     * View references filled by initView; initData, bindListeners and the status views use them,
     * so initView must run first.
     */
    private NetworkImageView mLogoImage;
    private TextView mAppNameText;
    private TextView mVersionText;
    public TextView mProgressSizeText;
    public ProgressBar mProgressBar;
    private Button mPrimaryButton;
    private Button mSecondaryButton;
    public Button mBtnInBackground;

    public String mAppName = "";
    /**
     * Fallback size of 10 MiB (10,485,760 bytes), kept unless the launch arguments give a positive
     * app_size; storage checks ask for twice this value.
     */
    private long mApkSize = 10 * 1024 * 1024;
    public String mPackageName = "";
    private String mLogoUrl = "";
    private String mVersionName = "";
    private String mDownloadSum = "";
    /**
     * Download count and extra text are stored but not shown on screen.
     */
    private String mUnusedText = "";
    public String mDownloadLink = "";
    public String mFileMd5 = "";
    public String mActionUrl = "";
    public String mFromScene;//唤起外部app的来源场景
    /**
     * Holds the ordinal of a DownloadApkService.AppStatus constant, so it is compared with
     * ordinal() everywhere. It is 0 until onCreate or a broadcast sets it.
     */
    public int appStatus;
    /**
     * Stays null until registerStatusReceiver runs, which lets onDestroy skip unregistering on
     * paths that never started a download.
     */
    private DownloadStatusReceiver mStatusReceiver;
    /**
     * Static, so each new instance replaces it in onCreate and all instances share the latest one.
     */
    public static DefaultFocusAnimation mFocusHighlight;
    private View mBackgroundView;

    /**
     * Returns false, after a toast, when the extras are missing or any of app_name, package_name,
     * download_link or md5 is empty. The caller then finishes without inflating a layout.
     */
    private boolean readLaunchArgs() {
        try {
            mFromScene = getIntent().getStringExtra("from_scene");
            ActionValueMap actionValueMap = (ActionValueMap) getIntent().getSerializableExtra("actionArgs");
            if (actionValueMap == null) {
                showInvalidArgsToast();
                return false;
            }
            mAppName = actionValueMap.getString("app_name");
            mPackageName = actionValueMap.getString("package_name");
            if (TextUtils.isEmpty(mAppName) || TextUtils.isEmpty(mPackageName)) {
                showInvalidArgsToast();
                return false;
            }
            mDownloadLink = actionValueMap.getString("download_link");
            mFileMd5 = actionValueMap.getString("md5");
            if (TextUtils.isEmpty(mDownloadLink) || TextUtils.isEmpty(mFileMd5)) {
                showInvalidArgsToast();
                return false;
            }
            mLogoUrl = actionValueMap.getString("logo_url");
            mVersionName = actionValueMap.getString("version_name");
            mDownloadSum = actionValueMap.getString("download_sum");
            mActionUrl = actionValueMap.getString("actionurl");
            // Read with getInt, so sizes are capped at Integer.MAX_VALUE. Zero, a negative value
            // or an absent size keeps the 10 MiB default.
            long apkSize = actionValueMap.getInt("app_size");
            if (apkSize > 0) mApkSize = apkSize;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showInvalidArgsToast();
            return false;
        }
    }

    /**
     * Skips the download when a file matching this package and md5 is already present and installs
     * it at once; otherwise it starts a fresh download. The receiver is registered only after the
     * service call, and the initial appStatus set here may then be overwritten by broadcasts.
     */
    private void startDownloadOrInstall() {
        if (DownloadApkService.isDownloadApp(mPackageName, mFileMd5)) {
            mProgressBar.setProgress(100);
            mProgressSizeText.setText(R.string.download_complete_installing);
            // The background button is never offered when the screen was opened from the exit_app
            // scene.
            if (!TextUtils.equals(mFromScene, "exit_app")){
                if (DownloadApkService.isNeedInstallBackground()) {
                    mBtnInBackground.setVisibility(View.VISIBLE);
                    mBtnInBackground.setText(getString(R.string.install_in_background));
                }
            }
            DownloadApkService.installApp(this, mAppName, mPackageName, mActionUrl, mFromScene);
            appStatus = DownloadApkService.AppStatus.startInstall.ordinal();
        } else {
            mProgressBar.setProgress(0);
            mProgressSizeText.setText("正在下载...0%");
            if (!TextUtils.equals(mFromScene, "exit_app")){
                mBtnInBackground.setVisibility(View.VISIBLE);
                mBtnInBackground.setText(getString(R.string.download_in_background));
            }
            DownloadApkService.startDownload(this, mAppName, mPackageName,
                    mActionUrl, mDownloadLink, mFileMd5, mFromScene);
            appStatus = DownloadApkService.AppStatus.downloading.ordinal();
        }
        registerStatusReceiver();
        reportEvent("show", "appLoad", null);
    }

    /**
     * Hides the name and version views when their text is empty. The logo falls back to the
     * default drawable while loading and on error.
     */
    private void initData() {
        if (mAppName == null || TextUtils.isEmpty(mAppName)) {
            mAppNameText.setVisibility(View.INVISIBLE);
        } else {
            mAppNameText.setText(mAppName);
        }
        if (mVersionName == null || TextUtils.isEmpty(mVersionName)) {
            mVersionText.setVisibility(View.INVISIBLE);
        } else {
            mVersionText.setText("版本" + mVersionName);
        }
        mLogoImage.setImageUrl(mLogoUrl);
        mLogoImage.setErrorImageResId(R.drawable.default_app_logo);
        mLogoImage.setDefaultImageResId(R.drawable.default_app_logo);
        // The progress bar runs from 0 to 100 so it can take the whole percentages computed in the
        // receiver.
        mProgressBar.setMax(100);
        mProgressBar.setIndeterminate(false);
    }

    private void initView() {
        mLogoImage = (NetworkImageView) findViewById(R.id.app_logo);
        mAppNameText = (TextView) findViewById(R.id.app_name);
        mVersionText = (TextView) findViewById(R.id.app_version);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        mProgressSizeText = (TextView) findViewById(R.id.progress_size_text);
        mBtnInBackground = (Button) findViewById(R.id.btn_in_background);
        // Stays hidden until startDownloadOrInstall or a downloaded broadcast shows it.
        mBtnInBackground.setVisibility(View.GONE); //默认不显示，后台安装按钮

        mPrimaryButton = (Button) findViewById(R.id.btn_primary);
        mSecondaryButton = (Button) findViewById(R.id.btn_secondary);
        // Both action buttons stay hidden until the installed view or the cancel-install view
        // shows them with state-specific labels.
        mPrimaryButton.setVisibility(View.GONE);
        mSecondaryButton.setVisibility(View.GONE);
        mFocusHighlight = new DefaultFocusAnimation();
    }

    private void bindListeners() {
        mSecondaryButton.setOnClickListener(this);
        mPrimaryButton.setOnClickListener(this);
        mPrimaryButton.setOnFocusChangeListener(this);
        mSecondaryButton.setOnFocusChangeListener(this);
        mBtnInBackground.setOnFocusChangeListener(this);
        mBtnInBackground.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mFocusHighlight.onItemFocused(v, hasFocus);
    }

    /**
     * The same two buttons mean different things by state. In cancelInstall, the primary button
     * (labelled back) cancels and exits, and the secondary one reinstalls. In installed or
     * startApp, the primary button opens the app, and the secondary one exits. Clicks in any other
     * state do nothing.
     */
    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        int viewId = view.getId();
        if (viewId == R.id.btn_primary) {
            if (appStatus == DownloadApkService.AppStatus.cancelInstall.ordinal()) {
                DownloadApkService.cancelDownload(mPackageName);
                finish();
            } else if ((appStatus == DownloadApkService.AppStatus.installed.ordinal())
                    || (appStatus == DownloadApkService.AppStatus.startApp.ordinal())) {
                reportEvent("show", "AppOpen", null);
                DownloadApkService.startActivity(this, mAppName, mPackageName, mActionUrl, false);
            }
        } else if (viewId == R.id.btn_secondary) {
            if (appStatus == DownloadApkService.AppStatus.cancelInstall.ordinal()) {
                DownloadApkService.installApp(this, mAppName, mPackageName, mActionUrl, mFromScene);
            } else if ((appStatus == DownloadApkService.AppStatus.installed.ordinal()) ||
                    (appStatus == DownloadApkService.AppStatus.startApp.ordinal())) {
                finish();
            }
        } else if (viewId == R.id.btn_in_background) {
            if (appStatus == DownloadApkService.AppStatus.downloading.ordinal()) {
                DownloadApkService.showToastTipsBottom("正在后台为您继续下载中", 0);
            }
            if (appStatus == DownloadApkService.AppStatus.startInstall.ordinal()) {
                DownloadApkService.showToastTipsBottom("正在后台为您继续安装中", 0);
            }
            finish();
        }
    }

    /**
     * Back on the exit-confirm dialog closes the screen without calling cancelDownload, unlike the
     * dialog's exit button.
     */
    private boolean onExitDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }

    /**
     * The left button only dismisses the dialog and so keeps the transfer going. The right button
     * cancels the download for this package and closes the screen.
     */
    private void showExitConfirmDialog(String title, String leftBtn, String rightBtn) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.setMessage(title);
        builder.setPositiveButton(leftBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(rightBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadApkService.cancelDownload(mPackageName);
                finish();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
        // The key listener is attached after show(), so it applies to this dialog instance only.
        dialog.setOnKeyListener(this::onExitDialogKey);
    }

    /**
     * Back only exits directly when work is not in progress, or when the status_bar scene can hand
     * the work to the background. While downloading, status_bar exits with a tip and every other
     * scene asks first. While installing, exiting directly also needs isInstallingBackground to be
     * true.
     */
    @Override
    public void onBackPressed() {
        if (appStatus == DownloadApkService.AppStatus.downloading.ordinal()) {
            if (TextUtils.equals(mFromScene, "status_bar")) {
                DownloadApkService.showToastTipsBottom("正在后台为你继续下载中", 0);
                finish();
            } else {
                showExitConfirmDialog(getString(R.string.exit_download_message),
                        getString(R.string.continue_download), getString(R.string.exit_confirm));
            }
        } else if (appStatus == DownloadApkService.AppStatus.startInstall.ordinal()) {//安装中
            if (TextUtils.equals(mFromScene, "status_bar")
                    && DownloadApkService.isInstallingBackground()) {
                DownloadApkService.showToastTipsBottom(getString(R.string.installing_in_background), 0);
                finish();
            } else {
                showExitConfirmDialog(getString(R.string.exit_install_message),
                        getString(R.string.continue_install), getString(R.string.exit_confirm));
            }
        } else {
            // In cancelInstall, leaving by back also drops the downloaded package through
            // cancelDownload. Any other state just finishes.
            if (appStatus == DownloadApkService.AppStatus.cancelInstall.ordinal()) {//取消安装
                DownloadApkService.cancelDownload(mPackageName);
            }
            finish();
        }
    }

    //存储空间不足时弹窗提示；allowContinue为true时多一个只关闭弹窗的按钮
    private void showInsufficientStorageDialog(boolean allowContinue) {
        // No download is started here. Dismissing with the continue button leaves the screen idle
        // until something else triggers a download.
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        if (allowContinue) {
            builder.setMessage(getString(R.string.storage_insufficient_message));
            builder.setPositiveButton(getString(R.string.storage_insufficient_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setMessage(getString(R.string.storage_insufficient_exit_message));
        }
        builder.setNegativeButton(getString(R.string.cancel_and_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                // cancelDownload runs after finish(); finish only schedules the teardown, so the
                // call still runs on this instance.
                DownloadApkService.cancelDownload(mPackageName);
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
        dialog.setOnKeyListener(this::onStorageDialogKey);
    }

    /**
     * Back closes the screen but skips the cancelDownload call made by the dialog's button.
     */
    private boolean onStorageDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }

    //不支持安装第三方app
    private void showUnsupportedInstallDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.setMessage(getString(R.string.unsupported_install_message));
        builder.setNegativeButton(getString(R.string.cancel_and_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                DownloadApkService.cancelDownload(mPackageName);
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
        dialog.setOnKeyListener(this::onUnsupportedDialogKey);
    }

    /**
     * Back leaves the screen without calling cancelDownload.
     */
    private boolean onUnsupportedDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }

    private void showInvalidArgsToast() {
        Toast toast = Toast.makeText(this, "启动参数错误", Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * readLaunchArgs must succeed before setContentView. On failure the activity finishes with no
     * layout, and onDestroy's unregister does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readLaunchArgs()) {
            finish();
            return;
        }

        setContentView(ResourceIds2.activity_external_app_launch);

        mBackgroundView = findViewById(R.id.root_view);
        TVUtils.setBackground(this, mBackgroundView);

        // The order matters: initData and bindListeners read the views that initView looks up.
        initView();
        initData();
        bindListeners();

        //检测是否已安装目标app，直接展示已安装界面
        if (PackageInstallUtils.isPackageInstalled(this, mPackageName)) {
            mProgressSizeText.setText(R.string.app_already_installed);
            mProgressBar.setProgress(100);
            appStatus = DownloadApkService.AppStatus.installed.ordinal();
            mSecondaryButton.setText("返回");
            mPrimaryButton.setText("立即打开");
            mSecondaryButton.setVisibility(View.VISIBLE);
            mPrimaryButton.setVisibility(View.VISIBLE);
            mPrimaryButton.requestFocus();
            return ;
        } else {
            //检测是否配置了禁止第三方安装开关
            boolean unsupport = ConfigManager.getInstance().getConfigWithFlag("external_app","unsupport_install",false);
            if (unsupport) {
                showUnsupportedInstallDialog();
                return;
            }

            // Asks for double the package size. For example, app_size 50,000,000 checks for
            // 100,000,000 bytes free, and the default checks 20 MiB.
            boolean available = DownloadApkService.checkAvailableStorage(mApkSize * 2);
            if (!available) {//存储空间不足
                showInsufficientStorageDialog(true);
            } else {
                startDownloadOrInstall();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering in onDestroy pairs with the single registration in startDownloadOrInstall.
        super.onDestroy();
        unregisterStatusReceiver();
    }

    /**
     * Inner class, so it writes the activity's appStatus and views directly. Broadcasts for other
     * package names are dropped before any state changes.
     */
    class DownloadStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (TextUtils.equals(intent.getAction(), "com.lanvenex.video.APP_DOWNLOAD_STATUS")) {
                String pkgname = intent.getStringExtra("package_name");
                if (!TextUtils.equals(mPackageName, pkgname)) {
                    return;
                }
                // The state extra becomes the new appStatus even when it matches no branch below.
                // A missing extra yields ordinal 0.
                appStatus = intent.getIntExtra("state", 0);
                // The service sends a fraction, which is scaled and truncated. For example, 0.456
                // becomes 45.6 and then 45, and that value fills both the bar and the label.
                float progress = intent.getFloatExtra("progress", 0.0f);
                progress *= 100;
                int progressInt = (int) progress;
                // The status is recorded before this guard, so clicks and back still see it even
                // when no views exist.
                if (mProgressSizeText == null) {
                    return;
                }
                if (appStatus == DownloadApkService.AppStatus.downloading.ordinal()) {
                    mProgressBar.setProgress(progressInt);
                    mProgressSizeText.setText("正在下载..." + progressInt + "%");
                } else if (appStatus == DownloadApkService.AppStatus.downloaded.ordinal()) {
                    mProgressSizeText.setText(R.string.download_complete_installing);

                    if (DownloadApkService.isNeedInstallBackground()
                            && !TextUtils.equals(mFromScene, "exit_app")) {
                        mBtnInBackground.setVisibility(View.VISIBLE);
                        mBtnInBackground.setText(getString(R.string.install_in_background));
                    } else {
                        mBtnInBackground.setVisibility(View.GONE);
                    }
                    reportEvent("show", "AppLoadSucc", null);
                    DownloadApkService.installApp(ExternalAppLaunchActivity.this, mAppName, mPackageName, mActionUrl, mFromScene);
                } else if (appStatus == DownloadApkService.AppStatus.startInstall.ordinal()) {
                    mProgressSizeText.setText(R.string.download_complete_installing);
                } else if (appStatus == DownloadApkService.AppStatus.installed.ordinal()) {
                    showInstalledView();
                    reportEvent("show", "AppInstalled", null);
                } else if (appStatus == DownloadApkService.AppStatus.cancelInstall.ordinal()) {
                    showCancelInstallView();
                } else if (appStatus == DownloadApkService.AppStatus.downloadfail.ordinal()) {
                    //error
                    showDownloadFailView();

                    // The fail_reason is taken from the errorCode extra and defaults to 0. The
                    // delete and install-failure branches always report 0.
                    Properties params = new NullableProperties();
                    int errorCode = intent.getIntExtra("errorCode", 0);
                    params.put("fail_reason", errorCode);
                    reportEvent("show", "AppLoadFail", params);
                } else if (appStatus == DownloadApkService.AppStatus.delete.ordinal()) {
                    showDownloadFailView();

                    Properties params = new NullableProperties();
                    params.put("fail_reason", 0);
                    reportEvent("show", "AppLoadFail", params);
                } else if (appStatus == DownloadApkService.AppStatus.installFaile.ordinal()) {
                    showInstallFailView();

                    Properties params = new NullableProperties();
                    params.put("fail_reason", 0);
                    reportEvent("show", "AppInstallFail", params);
                }
            }
        }
    }

    /**
     * The null check makes repeated calls a no-op, so a retry cannot register twice. The
     * permission argument limits delivery to senders that hold
     * Manifest.permission.REMOTE_SHARED_PREFERENCE_PROVIDER.
     */
    private void registerStatusReceiver() {
        if (null == mStatusReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lanvenex.video.APP_DOWNLOAD_STATUS");
            mStatusReceiver = new DownloadStatusReceiver();
            registerReceiver(mStatusReceiver, intentFilter, Manifest.permission.REMOTE_SHARED_PREFERENCE_PROVIDER, null);
        }
    }

    /**
     * Clearing the field after unregistering keeps a second call from unregistering an
     * already-removed receiver.
     */
    private void unregisterStatusReceiver() {
        if (null != mStatusReceiver) {
            unregisterReceiver(mStatusReceiver);
            mStatusReceiver = null;
        }
    }

    /**
     * The secondary button reads back and the primary one reads open now. This matches the
     * installed branch in onClick, and focus moves to the open button.
     */
    public void showInstalledView() {
        mProgressSizeText.setText(getString(R.string.install_complete));
        if (mBtnInBackground != null && mBtnInBackground.getVisibility() == View.VISIBLE) {
            mBtnInBackground.setVisibility(View.GONE);
        }

        mSecondaryButton.setText("返回");
        mPrimaryButton.setText("立即打开");
        mSecondaryButton.setVisibility(View.VISIBLE);
        mPrimaryButton.setVisibility(View.VISIBLE);
        mPrimaryButton.requestFocus();
    }

    /**
     * The labels are swapped here: the secondary button reads reinstall and the primary one reads
     * back. onClick's cancelInstall branch matches this layout.
     */
    public void showCancelInstallView() {
        mProgressSizeText.setText("下载完成，待安装...");
        if (mBtnInBackground != null && mBtnInBackground.getVisibility() == View.VISIBLE) {
            mBtnInBackground.setVisibility(View.GONE);
        }
        mSecondaryButton.setText("重新安装");
        mPrimaryButton.setText("返回");
        mSecondaryButton.setVisibility(View.VISIBLE);
        mPrimaryButton.setVisibility(View.VISIBLE);
        mPrimaryButton.requestFocus();
    }

    /**
     * Retry restarts the download with the stored link and md5 and keeps the receiver and
     * appStatus in place. The next broadcast updates the screen again.
     */
    public void showDownloadFailView() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.setMessage(getString(R.string.download_fail_message));
        builder.setPositiveButton(getString(R.string.retry_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadApkService.startDownload(ExternalAppLaunchActivity.this, mAppName, mPackageName,
                        mActionUrl, mDownloadLink, mFileMd5, mFromScene);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel_and_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadApkService.cancelDownload(mPackageName);
                finish();
            }
        });

        CommonDialog dialog = builder.create();
        dialog.show();
        dialog.setOnKeyListener(this::onDownloadFailKey);
    }

    /**
     * Back leaves without calling cancelDownload, unlike the dialog's exit button.
     */
    private boolean onDownloadFailKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }

    /**
     * Retry calls installApp again with the already-downloaded package. The cancel button drops it
     * and exits.
     */
    public void showInstallFailView() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.setMessage(getString(R.string.install_fail_message));
        builder.setPositiveButton(getString(R.string.retry_install), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadApkService.installApp(ExternalAppLaunchActivity.this, mAppName, mPackageName,
                        mActionUrl, mFromScene);
            }
        });
        builder.setNegativeButton(getString(R.string.install_fail_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadApkService.cancelDownload(mPackageName);
                finish();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
        dialog.setOnKeyListener(this::onInstallFailKey);
    }

    /**
     * Back leaves without calling cancelDownload.
     */
    private boolean onInstallFailKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }

    /**
     * Intercepts D-pad presses that would move focus off the last focusable view and plays a
     * bounce animation on the focused view instead. All other keys fall through to normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The value -1 means no focus move. The View.FOCUS_* constants are all positive, so
            // the check below tells the two cases apart, and presses with modifiers keep -1.
            int direction = -1;
            // Defaults to LEFT, which covers the left key. Each other direction sets its own
            // boundary.
            BoundItemAnimator.Boundary outBoundary = BoundItemAnimator.Boundary.LEFT;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_LEFT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_RIGHT;
                        outBoundary = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_UP;
                        outBoundary = BoundItemAnimator.Boundary.UP;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        direction = View.FOCUS_DOWN;
                        outBoundary = BoundItemAnimator.Boundary.DOWN;
                    }
                    break;
            }

            if (direction > 0) {
                View focused = getCurrentFocus();
                // Without a focused view the event is reported as unhandled, and the screensaver
                // reset and super dispatch are skipped.
                if (focused == null) {
                    return false;
                }

                final View nextView = focused.focusSearch(direction);
                if (nextView == null) {
                    //焦点已到边界，播放边界动画
                    BoundItemAnimator.animate(focused, outBoundary, 1.3f, 0.5f);
                    // The event is consumed here, so the screensaver reset below does not run for
                    // edge bounces.
                    return true;
                }
            }
        }

        OperationMonitor.getInstance().notifyScreensaverReset();
        // If no view or the superclass handles the key, key-down events are passed on to
        // onKeyDown.
        boolean dispatch = super.dispatchKeyEvent(event);
        return dispatch ? dispatch : (event.getAction() == KeyEvent.ACTION_DOWN ?
                onKeyDown(event.getKeyCode(), event) : false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10092 is forwarded unchanged to DownloadApkService. Request code 1 repeats
        // the storage check before starting, and on shortage shows the dialog without the continue
        // option.
        if (requestCode == 10092) {
            DownloadApkService.onActivityForResult(this, requestCode, resultCode, data);
        } else if (requestCode == 1) {
            boolean available = DownloadApkService.checkAvailableStorage(mApkSize * 2);
            if (!available) {
                showInsufficientStorageDialog(false);
            } else {
                startDownloadOrInstall();
            }
        }
    }

    /**
     * Fills shared fields on the given properties, or on a new object when it is null, so callers
     * can add fields such as fail_reason first. Any Throwable is logged and ignored, so reporting
     * never interrupts the download flow.
     */
    public void reportEvent(String eventCode, String pageType, Properties properties) {
        try {
            if (properties == null) {
                properties = new NullableProperties();
            }

            properties.put("action", eventCode);
            properties.put("type", "app");
            properties.put("page", pageType);
            properties.put("app_name", mAppName);
            properties.put("from_scene", mFromScene);

            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData(pageType, "module_external_app", "", "", "","", "app_flow_load_install_page_show");
            // The recent navigation paths are attached alongside the properties before the event
            // is sent.
            StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                    "show",null);
            StatUtil.reportUAStream(statData);
        } catch (Throwable throwable) {
            TvLog.e("ExternalAppLaunchActivity", "report " + " Throwable = " + throwable.getMessage());
        }
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told before the superclass handles the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
