/*
 * Runs the home screen's exit flow and its two web-page recommendation dialogs (one shown at
 * startup, one on exit), driven by lifecycle events that arrive through onStateChanged. The
 * activity is held through a weak reference, and delayed work runs on a main-looper Handler.
 * onHomeActivityInitFinished runs once and schedules the recommendation fetches, the startup
 * dialog check and the login popup check. Fetched pages are stored in exitRecommendPage and
 * homeStartRecommendPage, and the dialogs are built from them only when first shown. terminateApp
 * chooses how a back press ends the app; exitApp3 finishes the activity, resets many shared caches
 * and nulls activityRef, after which the activity-guarded methods here return early.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.ScreenSaverActivity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.evvivo.EvvivoPreloadHelper;
import com.lanvenex.video.evvivo.PayPageFallbackMgr;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.home.dataserver.HomeCacheManager;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.guide.GuideManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarAnimUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.utils.GreyManager;
import com.tencent.qqlivetv.utils.GuidHelper;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.utils.TVH5DialogHelper;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.widget.exitdialog.ExitDialogHelper;
import com.tencent.qqlivetv.widget.exitdialog.TVCommonExitActivity;
import com.tencent.qqlivetv.widget.exitdialog.TVExitDialog;
import com.tencent.qqlivetv.widget.exitdialog.TVExitDialogHelper;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DoubleCheckRecorder;

import app.account.AccountStatusHelper;
import app.bootstrap.AppLifecycleObserver;
import app.bootstrap2.AppBootstrap;
import app.dataengine.DataEngineManager;
import app.jump.JumpAction;
import app.galdazo.GaldaZoSettingsMgr;
import app.galdazo.PullFromHelper;
import app.page.PageExperimentIdManager;
import app.popup.PopupPagePreloader;
import app.obrolio.PushBroadcastTipsManager;
import app.recovery.RecoveryManager;
import app.scene.ClientSceneProxy;
import app.splash.SplashUtils;
import app.statusbar.backup.StatusBarBackupDataManager;
import app.thirdpay2.ThirdPayProxy;
import app.midelia.ShortcutControllerHolder;
import cdnurl.CdnUrlManager;
import ad.incentive.IncentiveAdManager;
import scheduler.TaskSchedulers;
import tvnet.config.NetConfigStore;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 首页的辅助类，处理退出弹框、H5推荐弹框等
 */
public class HomeActivityHelper implements LifecycleObserver {

    private static final String TAG = "HomeActivityHelper";

    /**
     * Weak so this helper does not keep the activity alive; exitApp3 and onHomeDestroy set it to
     * null, which is why each use checks both the reference and its referent.
     */
    protected WeakReference<TVActivity> activityRef;
    /**
     * Every delayed task in this class goes through this handler, so
     * removeCallbacksAndMessages(null) in exitApp3 and onHomeDestroy cancels all of them at once.
     */
    public Handler mainHandler;

    /**
     * Set in onHomeCreate from SplashUtils.isAppStopService(); this class only writes it.
     */
    public boolean isLaunchHandled = false;

    //退出h5弹框
    TVH5DialogHelper.H5RecommendCallback recommendCallback = null;
    /**
     * Set by the network callback only on success with a non-empty name, so a failed fetch keeps
     * any earlier value; terminateApp shows the exit recommendation only when this is non-null.
     */
    public TVH5RecommendDialog.Entry exitRecommendPage = null;
    /**
     * Built on demand by prepareExitH5Dialog and reused until the page listener's onExit, exitApp3
     * or onHomeDestroy clears it.
     */
    public TVH5RecommendDialog exitRecommendDialog = null;
    private TVH5RecommendDialog.PageListener exitRecommendErrorListener = null;

    //开机弹框
    public TVH5RecommendDialog homeStartRecommendDialog = null;
    /**
     * Filled by the startup recommendation fetch; showHomeStartH5Dialog builds the dialog from it
     * only when its name is non-empty.
     */
    public TVH5RecommendDialog.Entry homeStartRecommendPage = null;

    //按返回键的时间
    private long lastExitBackTime;

    /**
     * Non-null only while a native exit dialog exists; its dismiss listener sets it back to null
     * so the next back press builds a new one.
     */
    private TVExitDialog exitDialog = null;

    /**
     * Set when exitApp3 starts finishing the home page; the home page then ignores further
     * open-jump intents.
     */
    public boolean exiting = false;


    /**
     * The handler is bound to the main looper, so posted work runs on the UI thread no matter
     * which thread creates the helper.
     */
    public HomeActivityHelper(TVActivity activity) {
        activityRef = new WeakReference<TVActivity>(activity);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Tries two routes in order: the full-screen exit activity when shouldShowExitDialog allows
     * it, otherwise a native TVExitDialog; nothing opens while either one is already up.
     */
    private void showExitDialog() {

        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        TVCommonLog.i(TAG, "showExitDialog isShowing TVCommonExitDialog = " + ExitDialogHelper.getInstance().isShowing());
        // Starting the exit activity with request code 4000 and then marking ExitDialogHelper as
        // showing keeps a second back press from launching it twice.
        if (shouldShowExitDialog()) {
            if (exitDialog == null || !exitDialog.isShowing()) {
                if (!ExitDialogHelper.getInstance().isShowing()) {
                    Intent intent = new Intent(activityRef.get(), TVCommonExitActivity.class);
                    intent.putExtra("actionId", 231);
                    FrameManager.getInstance().startTvActivityForResult(activityRef.get(), intent, 4000);
                    ExitDialogHelper.getInstance().setShowing(true);
                    return;
                }
            }
        }

        // The native dialog is used when the exit-activity route was not taken, and it is skipped
        // while that activity is marked as showing.
        if (!ExitDialogHelper.getInstance().isShowing()) {
            if (exitDialog != null && exitDialog.isShowing()) {
                return;
            }
            // Push tips are hidden first so they do not draw over the dialog.
            PushBroadcastTipsManager.getInstance().hideTips(true, false);
            TVExitDialog.Builder builder = new TVExitDialog.Builder(activityRef.get());
            // Confirming dismisses the dialog and exits the app through exitApp3; the negative
            // button has no listener and only closes the dialog.
            builder.setPositiveButton(R.string.tv_app_exit, (dialog, which) -> {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }

                    exitApp3();
                }).setNegativeButton(R.string.tv_cancel, null);

            // 退出弹窗展示时抑制播放器事件
            BaseLifecycleManager.addPlayerSuppressor(5);
            exitDialog = builder.create();
            // The instance is recorded so other code can reach the open dialog; the dismiss
            // listener and onHomeStop clear it again.
            TVExitDialogHelper.getInstance().recordInstance(exitDialog);
            // Dismissing releases the builder and clears both references, so every later path that
            // checks exitDialog sees no dialog.
            exitDialog.setOnDismissListener(dialog -> {
                builder.release();
                exitDialog = null;
                TVExitDialogHelper.getInstance().recordInstance(null);
                // 退出弹窗消失时恢复播放器事件
                BaseLifecycleManager.removePlayerSuppressor(5);
            });
            exitDialog.show();

            // 以当前弹窗是否展示作为抑制条件
            BaseLifecycleManager.addPlayerSuppressor(5, exitDialog::isShowing);

            // Back inside the dialog dismisses it, which runs the dismiss listener above.
            exitDialog.setOnOnbackClickListener(() -> {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
            });
        } else {
            TVCommonLog.w(TAG, "exit dialog is showing " + ExitDialogHelper.getInstance().isShowing());
        }
    }

    /**
     * Builds the startup dialog only when none exists yet and a page with a non-empty name has
     * been fetched, then shows it if the activity is still alive and not finishing.
     */
    private void showHomeStartH5Dialog() {
        TVCommonLog.i(TAG, "H5Dialog showHomeStartH5Dialog");

        if (homeStartRecommendDialog == null
                && homeStartRecommendPage != null && !TextUtils.isEmpty(homeStartRecommendPage.getName())) {
            prepareHomeStartH5Dialog();
        }
        if (homeStartRecommendDialog != null && !homeStartRecommendDialog.isShowing()
                && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            PushBroadcastTipsManager.getInstance().hideTips(true, false);
            homeStartRecommendDialog.show();
        }
    }

    /**
     * Server-synchronised time, used by terminateApp to time the press-again-to-exit window.
     */
    public static long currentServerTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Timeline from this call: the exit recommendation fetch is posted right away, the startup
     * recommendation fetch runs after 1500 ms, and for a logged-in user with a pending popup
     * splashCheckTask starts after 2000 ms.
     */
    private void initHomeOther() {
        TVCommonLog.i(TAG, "HomeActivityHelper::initHomeOther enter");
        if (activityRef == null) {
            return;
        }
        if (activityRef.get() == null) {
            return;
        }
        mainHandler.postDelayed(() -> this.scheduleHomeStartRecommend(), 1500);
        TaskSchedulers.postMain(() -> this.loadExitRecommendIfNeeded());

        Intent intent = activityRef.get().getIntent();
        LoginConfigManager.getInstance().load();
        IncentiveAdManager.getInstance().registerFollowHeart();
        ADProxy.checkSplashShown(intent);
        //登录后等开机广告展示结束再弹出弹框
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() && UserAccountInfoServer.getInstance().getUserInfo().needShowPopup()) {
            // Any queued copy is removed first, so only one splash check is pending.
            mainHandler.removeCallbacks(splashCheckTask);
            mainHandler.postDelayed(splashCheckTask, 2000);
        }
    }

    /**
     * The startup dialog is posted only when isForcedOff() returns true; otherwise nothing
     * happens.
     */
    private void showHomeStartDialogIfNeeded() {
        if (TVH5DialogHelper.getInstance().isForcedOff()) {
            postShowHomeStartH5Dialog();
        }
    }

    /**
     * Runs 2000 ms after init finishes (see onHomeActivityInitFinished), which is after the 1500
     * ms startup fetch has begun; if the response has not arrived yet, homeStartRecommendPage is
     * still null and no dialog appears.
     */
    private void scheduleHomeStartDialog() {
        TaskSchedulers.postMain(() -> this.showHomeStartDialogIfNeeded());
    }

    private void loadHomeStartRecommend() {
        // The fetch happens only when the H5 dialog helper reports support with argument false.
        if (TVH5DialogHelper.getInstance().isSupported(false)) {
            loadHomeStartRecommendPageUrl();
        }
    }

    private void scheduleHomeStartRecommend() {
        TaskSchedulers.postMain(() -> this.loadHomeStartRecommend());
    }

    private void loadExitRecommendIfNeeded() {
        // Same support check as the startup fetch, here for the exit recommendation page.
        if (TVH5DialogHelper.getInstance().isSupported(false)) {
            loadExitRecommendPageUrl();
        }
    }

    /**
     * Posted to the main thread by onHomeActivityInitFinished; it uses the application context, so
     * it does not depend on the activity.
     */
    private static void initAppServices() {
        ThirdPayProxy.initIfEnabled(ApplicationConfig.getAppContext());
    }

    /**
     * 加载退出推荐位地址
     */
    private void loadExitRecommendPageUrl() {
        if (activityRef == null || activityRef.get() == null) {
            TVCommonLog.e(TAG, "loadExitRecommendH5PageUrl activity is null.");
            return;

        }
        TVCommonLog.i(TAG, "loadExitRecommendH5PageUrl.");

        // Without a device GUID no request is sent and exitRecommendPage stays as it was.
        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            TVCommonLog.i(TAG, "loadExitRecommendH5PageUrl.guid is null.");
            return;
        }

        // forceUpdate is ignored; only a successful result with a named page replaces
        // exitRecommendPage.
        recommendCallback = new TVH5DialogHelper.H5RecommendCallback() {

            @Override
            public void onResult(boolean success, TVH5RecommendDialog.Entry recommendPage, boolean forceUpdate) {
                if (success && recommendPage != null && !TextUtils.isEmpty(recommendPage.getName())) {
                    exitRecommendPage = recommendPage;
                }
            }
        };

        // This class uses 2 for the exit recommendation URL and 1 for the startup one;
        // prepareExitH5Dialog builds the same URL again for the dialog.
        String recommendUrl = TVH5DialogHelper.getInstance().buildRecommendUrl(2, null, null);
        // The request is asynchronous, so exitRecommendPage is set some time after this returns,
        // and possibly never.
        InterfaceTools.netWorkService().get(activityRef.get(), TVH5DialogHelper.createRecommendRequest(recommendUrl),
                TVH5DialogHelper.createRecommendResponse(recommendCallback));
    }

    /**
     * 加载开机推荐位地址
     */
    private void loadHomeStartRecommendPageUrl() {
        if (activityRef == null || activityRef.get() == null) {
            TVCommonLog.e(TAG, "loadHomeStartRecommendH5PageUrl activity is null.");
            return;
        }

        TVCommonLog.i(TAG, "loadHomeStartRecommendH5PageUrl.");

        // As in the exit fetch, a missing GUID skips the request and leaves homeStartRecommendPage
        // unset.
        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            TVCommonLog.i(TAG, "loadHomeStartRecommendH5PageUrl.guid is null.");
            return;
        }
        // Fills homeStartRecommendPage only on success with a non-empty page name.
        TVH5DialogHelper.H5RecommendCallback callback = new TVH5DialogHelper.H5RecommendCallback() {
            @Override
            public void onResult(boolean success, TVH5RecommendDialog.Entry recommendPage, boolean forceUpdate) {
                if (success && recommendPage != null && !TextUtils.isEmpty(recommendPage.getName())) {
                    homeStartRecommendPage = recommendPage;
                }
            }
        };
        String recommendUrl = TVH5DialogHelper.getInstance().buildRecommendUrl(1, null, null);
        InterfaceTools.netWorkService().get(activityRef.get(), TVH5DialogHelper.createRecommendRequest(recommendUrl),
                TVH5DialogHelper.createRecommendResponse(callback));
    }

    /**
     * 开机H5弹框
     */
    private void prepareHomeStartH5Dialog() {

        // Idempotent: an existing dialog is reused, so listeners are attached only once.
        if (homeStartRecommendDialog != null) {
            return;
        }

        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        TVCommonLog.i(TAG, "H5Dialog prepareHomeStartH5Dialog");

        //按键监听
        TVH5RecommendDialog.KeyListener keyListener = new TVH5RecommendDialog.KeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back or Escape closes the dialog with callback flag true; the method returns
                // false, so the key is not consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (homeStartRecommendDialog.isShowing()) {
                        homeStartRecommendDialog.closeWithCallback(true);
                    }
                }
                return false;
            }
        };

        // Unlike the exit dialog's listener, failures here close the dialog without falling back
        // to any other dialog.
        TVH5RecommendDialog.PageListener pageListener = new TVH5RecommendDialog.PageListener() {
            @Override
            public void onPageFinished2(String url) {

            }

            @Override
            public void onError(int errorCode, String description, String url) {
                // On a load error the dialog is closed but the instance is kept, so a later show
                // reuses it.
                if (homeStartRecommendDialog != null && homeStartRecommendDialog.isShowing()) {
                    TVCommonLog.i(TAG, "H5Dialog onPageLoadError");
                    homeStartRecommendDialog.closeWithCallback(false);
                }
            }

            @Override
            public void onExit(String url) {
                // onExit also drops the instance, so the next showHomeStartH5Dialog rebuilds it if
                // homeStartRecommendPage is still set.
                if (homeStartRecommendDialog != null && homeStartRecommendDialog.isShowing()) {
                    TVCommonLog.i(TAG, "H5Dialog onPageLoadTimeOut");
                    homeStartRecommendDialog.closeWithCallback(false);
                    homeStartRecommendDialog = null;
                }
            }
        };

        String recommendUrl = TVH5DialogHelper.getInstance().buildRecommendUrl(1, null, null);
        // The page's name is used as the URL and its priority value as the timeout;
        // homeStartRecommendPage must be non-null here, which showHomeStartH5Dialog checks.
        homeStartRecommendDialog = new TVH5RecommendDialog.Builder(activityRef.get(), recommendUrl, false)
                .setExitMode(R.style.recommend_dialog)
                .setUrl(homeStartRecommendPage.getName())
                .setTimeout(homeStartRecommendPage.getPriority()).build();

        homeStartRecommendDialog.setPageListener(pageListener);
        homeStartRecommendDialog.setKeyListener(keyListener);
    }

    private void postShowHomeStartH5Dialog() {
        mainHandler.post(() -> showHomeStartH5Dialog());
    }

    /**
     * Caller must make sure exitRecommendPage is non-null, because its name and priority are read
     * without a check; terminateApp routes here only when it is set.
     */
    public void prepareExitH5Dialog() {

        if (exitRecommendDialog != null) {
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        String recommendUrl = TVH5DialogHelper.getInstance().buildRecommendUrl(2, null, null);

        // Both failure callbacks close the recommendation and fall back to the native exit dialog,
        // so a broken page still lets the user exit.
        exitRecommendErrorListener = new TVH5RecommendDialog.PageListener() {
            @Override
            public void onPageFinished2(String url) {
                TVCommonLog.i(TAG, "H5RecommendPage parse h5 url finished, url-->" + url);
            }

            @Override
            public void onError(int i, String s, String s1) {
                TVCommonLog.e(TAG, "H5RecommendPage load page error, url-->" + s1 + "; errorCode-->" + i + ";description-->" + s);
                if (exitRecommendDialog != null && exitRecommendDialog.isShowing()) {
                    exitRecommendDialog.dismiss();
                    postShowExitDialog();
                }

            }

            @Override
            public void onExit(String s) {
                TVCommonLog.e(TAG, "H5RecommendPage load page time out, url-->" + s);
                // onExit also nulls the dialog so it is rebuilt on the next attempt, while onError
                // keeps it.
                if (exitRecommendDialog != null && exitRecommendDialog.isShowing()) {
                    exitRecommendDialog.dismiss();
                    exitRecommendDialog = null;
                    postShowExitDialog();
                }
            }

        };

        exitRecommendDialog = new TVH5RecommendDialog.Builder(activityRef.get(), recommendUrl, false)
                .setExitMode(R.style.recommend_dialog)
                .setUrl(exitRecommendPage.getName())
                .setTimeout(exitRecommendPage.getPriority()).build();

        exitRecommendDialog.setPageListener(exitRecommendErrorListener);

        // On key-up of Back or Escape while the dialog shows, the app exits immediately; the
        // listener returns true for every key event, up or down.
        TVH5RecommendDialog.KeyListener keyListener = new TVH5RecommendDialog.KeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ESCAPE:
                            if (exitRecommendDialog.isShowing()) {
                                exitApp3();
                            }
                            break;
                    }
                }
                return true;
            }
        };
        exitRecommendDialog.setKeyListener(keyListener);
    }

    /**
     * Posted instead of called directly, so the dialog is built on the main thread after the
     * current event finishes.
     */
    public void postShowExitDialog() {
        mainHandler.post(() -> showExitDialog());
    }

    /**
     * Prepares the dialog if needed and shows it only when it is not already visible and the
     * activity is alive and not finishing.
     */
    public void showExitRecommendDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (exitRecommendDialog == null) {
                    prepareExitH5Dialog();
                }
                if (!exitRecommendDialog.isShowing()
                        && null != activityRef && null != activityRef.get() && !activityRef.get().isFinishing()) {
                    PushBroadcastTipsManager.getInstance().hideTips(true, false);
                    exitRecommendDialog.show();
                }
            }
        });
    }

    /**
     * The exit tag decides what happens: "1" exits at once, "2" moves the task to the background,
     * "3" asks for a second press, and any other value picks between the recommendation, the
     * native dialog and a direct exit.
     */
    public void terminateApp(boolean isShowing) {
        final String exitTag = TvBaseHelper.getExitTag();
        TVCommonLog.i(TAG, "terminateApp tag: " + exitTag);
        if (TextUtils.equals(exitTag, "1")) {
            exitApp3();
            return;
        } else if (TextUtils.equals(exitTag, "2")) {
            // Tag "2" informs RecoveryManager and keeps the process alive by sending the task to
            // the back instead of finishing it.
            RecoveryManager.getInstance().onUserExitApp();
            if (null != activityRef && activityRef.get() != null) {
                activityRef.get().moveTaskToBack(true);
            }

            releaseResources();//释放资源
            return;
        } else if (TextUtils.equals(exitTag, "3")) {
            // Example: lastExitBackTime starts at 0; a press at server time 10000 gives 10000 >
            // 2000, so the time is stored and a toast shown; a press at 11500 gives 1500 and
            // exits; a press at 12600 instead would give 2600 and show the toast again.
            long currentTime = currentServerTime();
            if (currentTime - lastExitBackTime > 2000 && null != activityRef && activityRef.get() != null) {
                lastExitBackTime = currentTime;
                TvToastUtil.showToast(activityRef.get(), ApplicationConfig.getApplication().getResources().getString(R.string.exit_tip_content), Toast.LENGTH_SHORT);
            } else {
                exitApp3();
            }
            return;
        }
        // With no tag matched, a dialog is shown only when isShowing is true and the start type
        // flag is 0 or external exit is enabled; otherwise the app exits directly.
        if (isShowing && (AppEnvironment2.startTypeFlag == 0 || TvBaseHelper.getIsShowExternalExitApp())) {
            // The recommendation dialog needs isForcedOff() to be true and a fetched exit page,
            // otherwise the native dialog is used.
            if (TVH5DialogHelper.getInstance().isForcedOff() && exitRecommendPage != null) {
                showExitRecommendDialog();
            } else {
                postShowExitDialog();
            }
        } else {
            exitApp3();
        }
    }

    /**
     * Only closes the native exit dialog; the recommendation dialogs are left open.
     */
    public void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * 真正的退出APP
     */
    public void exitApp3() {
        // Set before finishing the activity so other code can see that an exit is in progress.
        exiting = true;
        JumpAction.reset();
        PullFromHelper.reset();
        // 退出主页面时抑制播放器事件
        BaseLifecycleManager.addPlayerSuppressor(8);
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
        // Clearing the reference after finish() makes later calls into this helper return early on
        // their activity checks.
        activityRef = null;
        exitDialog = null;
        ClientSceneProxy.resetCache();

        AccountStatusHelper.clearConfigCache();
        DataEngineManager.getInstance().releaseAll();

        PayPageFallbackMgr.getInstance().clear();
        PreloadUtils.resetFirstPageLineCount();
        EvvivoPreloadHelper.getInstance().clear();
        LoginConfigManager.getInstance().reset();
        HomeCacheManager.getInstance().release();
        GaldaZoSettingsMgr.getInstance().reset();
        TVExitDialogHelper.getInstance().recordInstance(null);

        exitRecommendErrorListener = null;
        if (exitRecommendDialog != null) {
            exitRecommendDialog.dismiss();
        }
        exitRecommendDialog = null;
        exitRecommendPage = null;
        recommendCallback = null;
        if (splashCheckTask != null) {
            // The splash check is cancelled and its field nulled so it cannot show the login popup
            // during exit.
            mainHandler.removeCallbacks(splashCheckTask);
            splashCheckTask = null;
        }

        // Removes every pending post on the handler, including the delayed recommendation fetch
        // and startup dialog tasks.
        mainHandler.removeCallbacksAndMessages(null);
        homeStartRecommendDialog = null;
        homeStartRecommendPage = null;
        GreyManager.reset();
        CdnUrlManager.resetLastUpdate();
        PopupPagePreloader.getInstance().release();
        GuideManager.getInstance().clearCache();

        NetConfigStore.resetRequested();
        RichStatusBarAnimUtils.resetConfigCache();
        DoubleCheckRecorder.getInstance().clear();

        // Remaining activities are finished before the app-level exit runs.
        FrameManager.getInstance().finishAllActivity();
        InterfaceTools.appRun().exitApp(false);
    }

    /**
     * Records the create event for stats and, when the app is not the launcher, keeps the screen
     * on while the activity's window exists.
     */
    public void onHomeCreate() {
        isLaunchHandled = SplashUtils.getInstance().isAppStopService();
        if (activityRef != null) {
            StatHelper.trackCustomEventProxy(activityRef.get(), "onCreate", null);
        }
        if (!TvBaseHelper.isLauncher()) {
            if (activityRef != null && activityRef.get() != null && activityRef.get().getWindow() != null) {
                activityRef.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Runs its body once per helper: initFinished is checked and set first, so repeated calls only
     * log.
     */
    public void onHomeActivityInitFinished() {
        TVCommonLog.i(TAG, "onHomeActivityInitFinished!");
        if (initFinished) {
            return;
        }
        initFinished = true;

        // Player config is initialised before the services and dialogs scheduled below.
        AppBootstrap.getPlayerConfig().init();

        PageExperimentIdManager.getInstance().registerCallbacks();
        StatusBarBackupDataManager.getInstance().refresh(false);

        TaskSchedulers.postMain(() -> HomeActivityHelper.initAppServices());

        mainHandler.postDelayed(() -> scheduleHomeStartDialog(), 2 * 1000);

        initHomeOther();
    }

    /**
     * Pause dismisses the shortcut controller, as the splash check does before showing the login
     * popup.
     */
    public void onHomePause() {
        ShortcutControllerHolder.getInstance().dismiss();
    }

    /**
     * isPlayFromNLP is not read; onStateChanged passes false.
     */
    public void onHomeResume(boolean isPlayFromNLP) {
        if(activityRef != null && activityRef.get() != null){
            // DownloadApkService is resumed only when the activity does not report a new intent.
            if(activityRef != null && activityRef.get()!= null && !activityRef.get().isNewIntent()){
                DownloadApkService.onResume(activityRef.get());
            }
        }

        // Marks the app as foreground when it was not, so state tracked by AppLifecycleObserver
        // follows the home screen.
        if (activityRef != null && activityRef.get() != null && !AppLifecycleObserver.isForeground()) {
            TVCommonLog.i(TAG, "Go forceground!");
            AppLifecycleObserver.setForeground(true);
        }

        // Read while home resumes, when the page the user is leaving is still on top of the frame
        // stack.
        final Object preDetailPage = FrameManager.getInstance().getTopPageGeneric();
        // The upgrade prompt setting depends on the page the user returns from: a detail page or
        // the screen saver, still the top page while home resumes.
        if (preDetailPage instanceof OneDetailCoverPageFragment) {
            UpgradePerformer.getInstance().setForceUpdate(UpgradeDialogStrategy.getInstance().isShowAfterDetailBack());
        } else if (preDetailPage instanceof ScreenSaverActivity) {
            UpgradePerformer.getInstance().setForceUpdate(UpgradeDialogStrategy.getInstance().isShowAfterScreenSaverBack());
        }

        // Both checks run off the main thread, so resume is not held up by device-id or CDN work.
        TaskSchedulers.postAsync(GuidHelper::checkDeviceIds);
        //刷新cdn地址
        ThreadPoolUtils.execTask(CdnUrlManager::updateCdnUrls);
    }

    /**
     * Only the native exit dialog is closed on stop; the instance record and field are cleared
     * here as well as in its dismiss listener.
     */
    public void onHomeStop() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            TVExitDialogHelper.getInstance().recordInstance(null);
            exitDialog = null;
        }
    }

    /**
     * Dismisses both recommendation dialogs and the native exit dialog, cancels all handler work
     * and drops the activity reference.
     */
    public void onHomeDestroy() {
        if (exitRecommendDialog != null) {
            exitRecommendDialog.dismiss();
            exitRecommendDialog = null;
        }

        if (homeStartRecommendDialog != null) {
            homeStartRecommendDialog.dismiss();
            homeStartRecommendDialog = null;
        }

        mainHandler.removeCallbacksAndMessages(null);

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        activityRef = null;
    }

    private void releaseResources() {
    }

    /**
     * True when any exit dialog or the startup recommendation dialog is visible.
     */
    public boolean isAnyDialogShowing() {
        return this.isExitDialogShowing() || (homeStartRecommendDialog != null && homeStartRecommendDialog.isShowing());
    }

    /**
     * Covers the native exit dialog and the exit recommendation dialog, not the exit activity
     * started by showExitDialog.
     */
    public boolean isExitDialogShowing() {
        return (this.exitDialog != null && this.exitDialog.isShowing())
                || (this.exitRecommendDialog != null && this.exitRecommendDialog.isShowing());
    }

    /**
     * 是否需要显示退出弹框
     */
    public boolean shouldShowExitDialog() {
        // Each of the three checks returns false; the result is true only when canShow(231),
        // isShowAd() and shouldSkipUpgrade(231) all return false.
        if (ExitDialogHelper.getInstance().canShow(231)) {
            return false;
        }

        // 退出页有广告时跳过展示
        if (TVExitDialogHelper.isShowAd()) {
            return false;
        }

        // 跳过升级
        if (ExitDialogHelper.getInstance().shouldSkipUpgrade(231)) {
            return false;
        }

        return true;
    }

    //开机广告
    private Runnable splashCheckTask = new Runnable() {
        @Override
        public void run() {
            // Polls on the main thread every 300 ms while the activity reports the splash as
            // showing, then shows the login popup once. Example: if the splash is gone on the
            // third check, the popup appears about 2000 + 300 + 300 ms after scheduling.
            TaskSchedulers.postMain(new Runnable() {
                @Override
                public void run() {
                    if (activityRef != null && activityRef.get() != null && activityRef.get().isShowSplash()) {
                        // this is the inner runnable, so removing it before posting keeps at most
                        // one poll queued.
                        mainHandler.removeCallbacks(this);
                        mainHandler.postDelayed(this, 300);
                        return;
                    }
                    mainHandler.removeCallbacks(this);

                    ShortcutControllerHolder.getInstance().dismiss();
                    // The activity can be gone by the time the splash ends; in that case no popup
                    // is shown.
                    if (activityRef == null || activityRef.get() == null) {
                        return;
                    }
                    AccountStatusHelper.showPopupDialog(activityRef.get());
                }
            });
        }
    };

    @Override
    public boolean isIgnoreAddingStates() {
        return false;
    }

    /**
     * Create, pause, stop and destroy are the events added here.
     */
    @Override
    public void collectObservedEvents(Set<TVLifecycle.EventType> stateList) {
        stateList.add(TVLifecycle.EventType.ON_CREATE);
        stateList.add(TVLifecycle.EventType.ON_PAUSE);
        stateList.add(TVLifecycle.EventType.ON_STOP);
        stateList.add(TVLifecycle.EventType.ON_DESTROY);
    }

    /**
     * Dispatches each lifecycle event type to the matching onHome method; other types are ignored.
     */
    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 data) {
        TVCommonLog.i(TAG, "onstatechanged eventtype = " + data.getEventType());
        switch (data.getEventType()) {
            case ON_CREATE:
                onHomeCreate();
                break;
            case ON_RESUME:
                onHomeResume(false);
                break;
            case ON_PAUSE:
                onHomePause();
                break;
            case ON_STOP:
                onHomeStop();
                break;
            case ON_DESTROY:
                onHomeDestroy();
                break;
            default:
                break;
        }
    }

    /**
     * Guard for onHomeActivityInitFinished; it is never reset, so a helper instance initialises
     * only once.
     */
    private boolean initFinished = false;
}
