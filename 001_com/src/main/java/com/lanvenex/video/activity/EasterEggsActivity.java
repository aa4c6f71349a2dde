/*
 * Debug screen that shows device, account, version and plugin details, draws a feedback QR code,
 * and lets testers switch the server environment or toggle debug flags, which often ends in a
 * scheduled process restart. onCreate wires the views and builds the info list on the main thread,
 * while background tasks append the client IP and plugin/host versions and post MSG_UPDATE_INFO so
 * mHandler redraws the rows on the main thread. Environment choices come from the env buttons or
 * from EggsTestEnvDialog and go into switchEnvWithId. That method updates the selection and calls
 * scheduleRestart, which saves the choice after 1.5 s and kills the process after 2 s.
 * selectedEnv, savedEnv and envId are the state these steps share.
 */
package com.lanvenex.video.activity;

import app.scene.ClientSceneEasterEggs;
import app.scene.EasterEggsDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.pluginload.AveLoader;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.h5.H5DataLogic;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.helper.ServerEnvHelper;
import com.lanvenex.video.evvivo.EvvivoPerformer;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.WindowMetricsUtils;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.arch.glide.PickerTransform;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.eggs.EggsButton;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.plugincenter.proxy.PluginHelper;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.module.business.monkey.MonkeyEnv;
import com.tencent.tads.utility.TadDebugUtil;

import app.util.DateUtils2;

import app.detail2.DoubleRowPageUtils;
import app.detail2.DetailPageUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import collection.IntKeyArrayMap;

import home.channel.HomeDBUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ad.incentive.IncentiveAdManager;
import app.account.AccountStatusHelper;
import app.cache2.CacheUtils;
import app.cache.CacheManager;
import app.config3.ChaseTipsConfigUtils;
import app.frequency.FrequencyController;
import app.history.WanIpInfoManager;
import app.alritro.AlriTroManager;
import launcher.PageLauncher;
import app.player2.VideoReuseConfig;
import debug.trace.PlayNodeTracer;
import app.midelia.ShortcutControllerHolder;
import coverage.RtxInputDialog;
import eggs.EggsHistoryDialog;
import eggs.EggsTestEnvDialog;
import operation.monitor.OperationMonitor;

public class EasterEggsActivity extends BaseActivity implements View.OnClickListener, EggsTestEnvDialog.OnEnvSelectedListener {
    private static final String TAG = "EasterEggsActivity";

    private ViewGroup envContainer;
    private EggsButton eggsButton;
    private Button h5TestButton;
    private Button debugToolButton;
    private Button hostTestButton;
    private Button authBackdoorButton;
    private Button evvivoButton;
    private Button clearPopupButton;
    private Button monkeyButton;
    private Button logButton;
    public TVLoadingView mTVLoadingView;
    public ImageView mQrImage;
    private LinearLayout infoContainer;

    /**
     * Env buttons keyed by DeviceHelper.ServerEnv ordinal; bindEnvButtons fills it with five
     * entries, and every lookup by selectedEnv assumes the key is one of those five.
     */
    private final IntKeyArrayMap<EggsButton> envButtons = new IntKeyArrayMap<>(5);

    private DeviceHelper.ServerEnv serverEnv;
    /**
     * Ordinal of the highlighted env button, or -1 when none is selected; initEnvState leaves it
     * at -1 when the current env matches none of its cases.
     */
    private int selectedEnv = -1;

    /**
     * initEnvState overwrites this with the saved id, and switchEnvWithId replaces it before
     * saving; saveServerEnv persists whatever value it holds at save time.
     */
    private String envId = "d30cae4c";

    private Button pickerTransformButton;

    private Button adDebugButton;

    private Button dynamicViewDebugButton;

    private Button jsyDebugButton;

    private Button historyButton;

    private Button tvkDebugButton;

    /**
     * Env selected when the screen opened; scheduleRestart compares it with selectedEnv to decide
     * whether the logged-in user's info needs refreshing.
     */
    private int savedEnv = -1;

    /**
     * Stays null until loadInfoList runs; addPluginVersion and addHostVersion return early while
     * it is null, so nothing is added before the list exists.
     */
    private List<InfoItem> infoList = null;

    /**
     * Moves the highlight to env and relabels the two id-carrying buttons. env must be one of the
     * five bound ordinals, because the map lookup result is used without a null check.
     */
    private void selectEnv(int env) {
        if (selectedEnv != -1) {
            envButtons.get(selectedEnv).setSelected(false);
        }

        // Only a real change of env clears the home channel caches, and that work runs off the
        // main thread; reselecting the same env keeps them.
        if (selectedEnv != env) {
            ThreadPoolUtils.execTask(EasterEggsActivity::clearChannelList);
        }

        selectedEnv = env;
        envButtons.get(selectedEnv).setSelected(true);

        // 给精测和隔离环境按钮追加上环境ID
        String testTitle = getString(R.string.envFeatureTest);
        if (selectedEnv == DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST.ordinal()) {
            testTitle += "(" + envId + ")";
        }
        envButtons.get(DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST.ordinal()).setText(testTitle);

        String isolationTitle = getString(R.string.envOnlineIsolation);
        if (selectedEnv == DeviceHelper.ServerEnv.SERVER_ENV_ONLINE_ISOLATION.ordinal()) {
            isolationTitle += "(" + envId + ")";
        }
        envButtons.get(DeviceHelper.ServerEnv.SERVER_ENV_ONLINE_ISOLATION.ordinal()).setText(isolationTitle);
    }

    /**
     * One shared listener for all env buttons; the field initializer runs before onCreate, so it
     * is already set when bindEnvButton attaches it.
     */
    private final View.OnClickListener clickListener = this::onEnvButtonClicked;

    /**
     * Shows the spinner, then builds the QR bitmap on a pool thread; MSG_UPDATE_QR later hides the
     * spinner and shows the image.
     */
    private void loadQrCode() {
        if (mTVLoadingView != null && mTVLoadingView.getVisibility() != View.VISIBLE) {
            mTVLoadingView.setVisibility(View.VISIBLE);
        }

        TVCommonLog.isDebug();
        ThreadPoolUtils.execTask(new QrCodeTask(this));
    }

    /**
     * Static, and holds the activity only weakly, so a queued task does not keep a closed screen
     * alive; if the activity is already gone, no bitmap is built or sent.
     */
    private static final class QrCodeTask implements Runnable {
        final WeakReference<EasterEggsActivity> activityRef;

        QrCodeTask(EasterEggsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            EasterEggsActivity activity = activityRef.get();
            if (activity != null) {
                // The image is square, 642 design px on each side converted to real pixels, and it
                // encodes the feedback URL; the result goes back to the main thread through
                // mHandler.
                int width = AutoDesignUtils.designpx2px(642.0F);
                Bitmap bitmap = QRCodeUtils.createImage(width,
                        width,
                        AutoDesignUtils.designpx2px(22.0F), FeedBackUtils.buildFeedbackUrl(true));
                activity.mHandler.sendMessage(activity.mHandler.obtainMessage(MSG_UPDATE_QR, bitmap));
            }
            TVCommonLog.isDebug();
        }
    }

    private final static int MSG_UPDATE_INFO = 5001;
    private final static int MSG_UPDATE_QR = 5002;
    private final static int MSG_UPLOAD_LOG = 5003;

    /**
     * Built with the no-arg Handler constructor during activity construction, so it is bound to
     * the main thread's Looper and its cases can touch views.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage is overridden, so every message sent to this handler lands in this
            // switch by its what code.
            switch (msg.what) {
                case MSG_UPDATE_INFO:
                    // Rebuilds the info rows after a background task has added to infoList.
                    fillAddLinearLayout();
                    break;
                case MSG_UPDATE_QR: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap == null) {
                        TVCommonLog.e(TAG, "MSG_UPDATE_QR:bitmap=null");
                    }

                    if (mTVLoadingView != null && mTVLoadingView.getVisibility() == View.VISIBLE) {
                        mTVLoadingView.setVisibility(View.GONE);
                    }

                    // A null bitmap is logged but still set, which clears the image; the spinner
                    // is hidden either way.
                    mQrImage.setImageBitmap(bitmap);
                    // The log upload is queued only after the QR image is set, so it starts after
                    // the code is on screen.
                    sendEmptyMessage(MSG_UPLOAD_LOG);
                    break;
                }
                case MSG_UPLOAD_LOG:
                    LogUploadManager.getInstance().doUploadLog(getApplicationContext(),
                            true, 102, 0, null, true);
                    break;
            }
        }
    };

    private void switchEnv(int env) {
        // Envs chosen directly from a button carry no id, so an empty id is passed.
        switchEnvWithId(env, "");
    }

    /**
     * A switch happens when a selection exists and differs from env, or when env is
     * SERVER_ENV_FEATURE_TEST or SERVER_ENV_ONLINE_ISOLATION and id differs from the saved id.
     * Example: current TEST and RELEASE is clicked, so the first clause fires; current
     * FEATURE_TEST with id "x" and the dialog returns "y", so the second fires. Same env and same
     * id only logs.
     */
    private void switchEnvWithId(int env, String id) {
        if ((selectedEnv != -1 && selectedEnv != env)
                || ((env == DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST.ordinal()
                || env == DeviceHelper.ServerEnv.SERVER_ENV_ONLINE_ISOLATION.ordinal())
                && !TextUtils.equals(id, ServerEnvHelper.getCurrentEnvId()))) {
            // envId is set before selectEnv so the button title shows the new id, and before
            // scheduleRestart so the delayed save stores it.
            envId = id;

            selectEnv(env);

            DeviceHelper.ServerEnv currentEnv = DeviceHelper.ServerEnv.valueOf(env);
            String envTitle = currentEnv.getEnvName();
            // The toast promises a restart in 2 s, matching the killApp delay in scheduleRestart.
            TipsToastManager.getInstance().showText(String.format("已切换「%s」环境，2s后重启生效", envTitle));
            scheduleRestart(true, currentEnv);
            return;
        }

        TVCommonLog.i(TAG, "doSwitchEnv - env not changed.");
    }

    private void fetchIpInfo() {
        // Runs on the IO pool because getIpInfo makes a blocking network call.
        ThreadPoolUtils.execIo(new IpInfoTask(this));
    }

    private static final class IpInfoTask implements Runnable {
        final WeakReference<EasterEggsActivity> activityRef;

        IpInfoTask(EasterEggsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            String info = null;
            try {
                info = getIpInfo();
            } catch (Exception e) {
                // ignore exception
            }
            EasterEggsActivity activity = activityRef.get();
            if (activity != null) {
                activity.dealIpInfo(info);
            }
        }
    }

    /**
     * Built once when the class loads, from the request scheme and the video domain plus the cfg
     * path.
     */
    private static final String ipInfoUrl = HttpHelper.getAPPRequestType()
            + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/cfg/get_cfg?";

    /**
     * An empty MAC becomes "UnKnown" and is then upper-cased with the default locale, so the info
     * row shows "UNKNOWN" rather than being dropped.
     */
    private String getMacAddressUpper() {
        String mac = NetworkUtils.getMacAddress(this);
        if (TextUtils.isEmpty(mac)) {
            mac = "UnKnown";
        }
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.getDefault());
        }
        return mac;
    }

    /**
     * Must run after initView, because it uses envContainer, infoContainer, the buttons and the
     * env map those calls fill.
     */
    private void initEnvState() {
        serverEnv = DeviceHelper.getEnv();
        envId = ServerEnvHelper.getCurrentEnvId();
        switch (serverEnv) {
            // SERVER_ENV_PRERELEASE is relabelled as RELEASE and, with no break, falls into the
            // RELEASE case, so both hide the env picker and most debug buttons.
            case SERVER_ENV_PRERELEASE: {
                serverEnv = DeviceHelper.ServerEnv.SERVER_ENV_RELEASE;
            }
            case SERVER_ENV_RELEASE:
                selectEnv(serverEnv.ordinal());
                envContainer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) infoContainer.getLayoutParams();
                if (lp != null) {
                    // With the env picker hidden, the info block's top margin shrinks to 20 design
                    // px.
                    lp.topMargin = AutoDesignUtils.designpx2px(20.0F);
                }
                debugToolButton.setVisibility(View.GONE);
                hostTestButton.setVisibility(View.GONE);
                evvivoButton.setVisibility(View.GONE);
                monkeyButton.setVisibility(View.GONE);
                authBackdoorButton.setVisibility(View.GONE);
                pickerTransformButton.setVisibility(View.GONE);
                clearPopupButton.setVisibility(View.GONE);
                adDebugButton.setVisibility(View.GONE);
                dynamicViewDebugButton.setVisibility(View.GONE);
                jsyDebugButton.setVisibility(View.GONE);
                tvkDebugButton.setVisibility(View.GONE);
                logButton.setVisibility(View.GONE);
                break;
            case SERVER_ENV_TEST:
            case SERVER_ENV_INTEGRATION:
            case SERVER_ENV_FEATURE_TEST:
            case SERVER_ENV_ONLINE_ISOLATION:
                selectEnv(serverEnv.ordinal());
                break;
            // Any other env selects no button, so selectedEnv stays -1.
            default:
                break;
        }

        savedEnv = selectedEnv;

        // Focus goes to the selected env button only when the picker is shown.
        if (envContainer.getVisibility() == View.VISIBLE) {
            envButtons.get(selectedEnv).requestFocus();
        }
    }

    private void initEasterEggs() {
        updateEasterEggsHelper(2);
    }

    /**
     * Registers each env button under its env ordinal; the ordinal stored as a view tag is how
     * onEnvButtonClicked knows which env was pressed.
     */
    private void bindEnvButtons() {
        bindEnvButton(DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST, R.id.featureTestEnvButton);
        bindEnvButton(DeviceHelper.ServerEnv.SERVER_ENV_TEST, R.id.testEnvButton);
        bindEnvButton(DeviceHelper.ServerEnv.SERVER_ENV_INTEGRATION, R.id.integrationEnvButton);
        bindEnvButton(DeviceHelper.ServerEnv.SERVER_ENV_RELEASE, R.id.releaseEnvButton);
        bindEnvButton(DeviceHelper.ServerEnv.SERVER_ENV_ONLINE_ISOLATION, R.id.onlineIsolationEnvButton);
    }

    private void bindEnvButton(DeviceHelper.ServerEnv env, int viewId) {
        int key = env.ordinal();
        EggsButton button = findViewById(viewId);
        // The tag key R.id.envContainer is only a unique key for the tag slot; onEnvButtonClicked
        // reads it back with the same key.
        button.setTag(R.id.envContainer, key);
        envButtons.put(key, button);

        button.setOnClickListener(clickListener);
    }

    private void loadInfoList() {
        // Wrapped as a synchronized list because IpInfoTask and fillVersionInfo add to it from
        // pool threads while the main thread reads it in fillAddLinearLayout.
        infoList = Collections.synchronizedList(buildInfoList());
        for (InfoItem item: infoList) {
        }
    }

    /**
     * saveEnv is true only for env switches; the monkey and clear-popup buttons pass false, so
     * their newEnv is never saved and only the restart happens.
     */
    private void scheduleRestart(boolean saveEnv, DeviceHelper.ServerEnv newEnv) {
        // The user info is refreshed only when the env really differs from the one at screen open
        // and a user is logged in.
        if (saveEnv && savedEnv != selectedEnv && UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
        }

        // Cached data and config belong to the old env, so they are dropped before the restart.
        if (saveEnv) {
            CacheManager.release();
            ConfigManager.getInstance().clearAll();
        }

        // The save runs at 1500 ms and the kill at 2000 ms, both on the main thread, so the new
        // env is stored before the process dies; reversing the delays would lose the choice.
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> saveEnvIfNeeded(saveEnv, newEnv), 1500L);
        ThreadPoolUtils.postDelayRunnableOnMainThread(EasterEggsActivity::killApp, 2000L);
        // Marks the coming exit as one the app triggered itself rather than one the system caused.
        AppStartInfoProvider.getInstance().setKilledBySystem(false);
        AppStartInfoProvider.getInstance().setQuitTrigger(5);
    }

    private static void clearChannelList() {
        TVCommonLog.i(TAG, "change env clear channelList");
        HomeDBUtils.clearHomeCaches();
    }

    private void saveEnvIfNeeded(boolean save, DeviceHelper.ServerEnv newEnv) {
        if (save) {
            saveServerEnv(this, newEnv);
        }
    }

    /**
     * Finishes every tracked activity first, then kills this app's own process, so the next launch
     * starts fresh with the saved settings.
     */
    private static void killApp() {
        FrameManager.getInstance().finishAllActivity();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    private void loadInfoAsync() {
        // Runs on the IO pool; fillVersionInfo posts MSG_UPDATE_INFO itself when it is done, so
        // the rows redraw on the main thread.
        ThreadPoolUtils.execIo(this::fillVersionInfo);
    }

    private void fillVersionInfo() {
        addPluginVersion("projection", getResources().getString(R.string.projectionPluginVersion));

        addHostVersion();

        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_INFO));
    }

    /**
     * Blocking POST that asks the cfg endpoint to echo the client IP (need_client_ip=1). It
     * returns the raw body on a 2xx reply and null on a failed status or IOException; the
     * try-with-resources closes the response. Because it blocks, it must run off the main thread,
     * as IpInfoTask does.
     */
    public static String getIpInfo() {
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 3,
                "Getcfg", 1, 0, "req=EasterEggsActivity");
        // A new client is built on each call; nothing is shared with other requests.
        OkHttpClient client = new OkHttpClient.Builder().build();
        FormBody body = new FormBody.Builder().add("search", "Jurassic Park")
                .add("guid", DeviceHelper.getGUID())
                .add("user_info", "{}")
                .add("cfg_names", "not_cfg_service")
                .add("format", "json")
                .add("protocol_version", "1")
                .add("version", "0")
                .add("Q-UA", DeviceHelper.getTvAppQua(true))
                .add("need_client_ip", "1")
                .build();
        Request request = new Request.Builder().url(ipInfoUrl).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                TVCommonLog.e(TAG, "getIpInfo:response=" + response.toString());
            }
        } catch (IOException e) {
            TVCommonLog.e(TAG, "getIpInfo:" + e.toString());
        }

        return null;
    }


    /**
     * Adds a row only when the list exists, the plugin key is non-empty and the loader reports a
     * version name; the value has the form name plus " | " plus code, e.g. "1.2 | 12".
     */
    private void addPluginVersion(String plugin, String display) {
        if (infoList == null) {
            return;
        }

        if (TextUtils.isEmpty(plugin)) {
            return;
        }

        String name = AveLoader.getPluginVersionName(plugin);
        if (TextUtils.isEmpty(name)) {
            return;
        }

        infoList.add(new InfoItem(display,  name + " | " + AveLoader.getPluginVersionCode(plugin)));
    }

    /**
     * Adds a row only when the app runs as a plugin. The text always has its "_" and "."
     * separators, so the emptiness check never drops it; e.g. API 5, name "8.1", code 100 gives
     * "5_8.1.100".
     */
    private void addHostVersion() {
        if (infoList == null) {
            return;
        }

        if ( AppEnvironment.isRunningPluginType()) {
            String text = AppEnvironment.getHostApiVersion() + "_" +
                    AppUtils.getAppVersionName() + "." + AppUtils.getAppVersionCode();
            if (!TextUtils.isEmpty(text)) {
                InfoItem info = new InfoItem(getResources().getString(R.string.hostApiVersion), text);
                infoList.add(info);
            }
        }
    }

    /**
     * Called on the main thread from loadInfoList. Row order matters, because dealIpInfo inserts
     * the client IP at index 1, right after the first row (the device model when present); most
     * rows are skipped when their value is empty.
     */
    protected List<InfoItem> buildInfoList() {
        List<InfoItem> list = new ArrayList<>();

        String model = DeviceInfoMonitor.getModel();
        if (!TextUtils.isEmpty(model)) {
            list.add(new InfoItem(getResources().getString(R.string.deviceModel), model));
        }

        String boardModel = Build.BOARD;
        if (!TextUtils.isEmpty(boardModel)) {
            list.add(new InfoItem(getResources().getString(R.string.board), boardModel));
        }

        String mac = getMacAddressUpper();
        if (!TextUtils.isEmpty(mac)) {
            list.add(new InfoItem(getResources().getString(R.string.macAddress), mac));
        }

        String guid = DeviceHelper.getGUID();
        if (!TextUtils.isEmpty(guid)) {
            list.add(new InfoItem(getResources().getString(R.string.guid), guid));
        }

        String mainLicense;
        if (TvBaseHelper.isLauncher()) {
            mainLicense = DeviceHelper.getStringForKey("license_account", "");
        } else {
            mainLicense = DeviceHelper.getStringForKey("license_account", "");
        }
        if (!TextUtils.isEmpty(mainLicense)) {
            list.add(new InfoItem(getResources().getString(R.string.licenseAccount), mainLicense));
        }

        String qq = UserAccountInfoServer.getInstance().getUserInfo().getUserUin();
        if (!TextUtils.isEmpty(qq)) {
            list.add(new InfoItem(getResources().getString(R.string.userAccount), qq));
        }

        // This string always contains its parentheses and commas, so the check never skips the app
        // version row.
        String version = AppEnvironment.getHostFullVersionName() + "(" +
                AppEnvironment.getHostVersionCode() + "," +
                TvBaseHelper.getPt() + "," +
                DeviceHelper.getChannelID() + ")";
        if (!TextUtils.isEmpty(version)) {
            list.add(new InfoItem(getResources().getString(R.string.appVersion), version));
        }

        int[] screenSize = WindowMetricsUtils.getScreenSize(this);
        // The first and second entries of the returned array are joined with " * ", e.g. "1920 *
        // 1080".
        list.add(new InfoItem(getResources().getString(R.string.screenSize), screenSize[0] + " * " + screenSize[1]));

        String date = AppInitHelper.getInstance().getAppStartTime();
        // The start time is shown only when DateUtils2 accepts it as later than its minimum date.
        if (DateUtils2.isAfterMinDate(date)) {
            list.add(new InfoItem(getResources().getString(R.string.appStartTime), date));
        }

        list.add(new InfoItem(getResources().getString(R.string.tvkPlatform), TVKSDKMgr.getPlatform()));
        list.add(new InfoItem(getResources().getString(R.string.tvkAdChid), TVKSDKMgr.getAdChid()));
        list.add(new InfoItem(getResources().getString(R.string.tvkSdkVersion), TVKSDKMgr.getSdkVersion()));

        // One variable is reused for every plugin lookup; each catch resets it to null, because a
        // failed call leaves the previous plugin's value in place and its row would otherwise
        // repeat that value.
        String pluginVersionName = null;
        try {
            // 获取DownloadFacade版本信息
            pluginVersionName = PluginHelper.getPluginVersionCode("mediaplayerp2p");
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "get DownloadFacade version  error, err msg= " + e.getMessage());
            pluginVersionName = null;
        }
        if (!TextUtils.isEmpty(pluginVersionName)) {
            // The suffix "-----upgraded" is added when PluginLoader reports the plugin as loaded,
            // e.g. "3.1-----upgraded"; the other plugin blocks below follow the same pattern.
            String upgrade = PluginLoader.isLoadPlugin("mediaplayerp2p") ? "-----upgraded" : "";
            list.add(new InfoItem(getResources().getString(R.string.p2pPluginVersion), pluginVersionName + upgrade));
        }
        // Unlike the other lookups, this one catches only Exception, so an Error thrown here is
        // not caught.
        try {
            // 获取PlayerCkey版本信息
            pluginVersionName = PluginHelper.getPluginVersionCode("mediaplayerckey");
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "get playerCkey version  error, err msg= " + ex.getMessage());
            pluginVersionName = null;
        }
        if (!TextUtils.isEmpty(pluginVersionName)) {
            String upgrade = PluginLoader.isLoadPlugin("mediaplayerckey") ? "-----upgraded" : "";
            list.add(new InfoItem(getResources().getString(R.string.ckeyPluginVersion), pluginVersionName + upgrade));
        }
        try {
            pluginVersionName = PluginHelper.getPluginVersionCode("qqlivetv");
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "get QQLiveTv version  error, err msg= " + e.getMessage());
            pluginVersionName = null;
        }
        if (!TextUtils.isEmpty(pluginVersionName)) {
            String upgrade = PluginLoader.isLoadPlugin("qqlivetv") ? "-----upgraded" : "";
            list.add(new InfoItem(getResources().getString(R.string.qqliveTvPluginVersion), pluginVersionName + upgrade));
        }
        try {
            // 获取TUltimateFix版本信息
            pluginVersionName = PluginHelper.getPluginVersionCode("ultimatefix");
        } catch (Throwable e) {
            TVCommonLog.e(TAG,  "get UltimateFix version  error, err msg= " + e.getMessage());
            pluginVersionName = null;
        }
        if (!TextUtils.isEmpty(pluginVersionName)) {
            String upgrade = PluginLoader.isLoadPlugin("ultimatefix") ? "-----upgraded" : "";
            list.add(new InfoItem(getResources().getString(R.string.ultimateFixVersion), pluginVersionName + upgrade));
        }
        try {
            // 获取ktcpHook版本信息
            pluginVersionName = PluginHelper.getPluginVersionCode("ktcphook");
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "get ktcpHook version  error, err msg= " + e.getMessage());
            pluginVersionName = null;
        }
        if (!TextUtils.isEmpty(pluginVersionName)) {
            String upgrade = PluginLoader.isLoadPlugin("ktcphook") ? "-----upgraded" : "";
            list.add(new InfoItem(getResources().getString(R.string.ktcpHookVersion), pluginVersionName + upgrade));
        }
        String dir = ApplicationConfig.getAppContext().getApplicationInfo().nativeLibraryDir;
        list.add(new InfoItem(getResources().getString(R.string.nativeLibraryDir), dir));

        list.add(new InfoItem("dev levels: ", "level: 3; static: 3; pic: 1"));

        return list;
    }

    /**
     * Ignores clicks from views that are not EggsButtons or that carry no env tag. The two
     * id-carrying envs open EggsTestEnvDialog, and its answer returns through onTestEnvSelected;
     * every other env switches at once with an empty id.
     */
    private void onEnvButtonClicked(View view) {
       EventCollector.getInstance().onViewClicked(view);
        if (!(view instanceof EggsButton)) {
            return;
        }

        Integer env = (Integer) ((EggsButton) view).getTag(R.id.envContainer);
        if (env == null) {
            return;
        }

        if (env == DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST.ordinal()) {
            EggsTestEnvDialog
                    .newInstance(DeviceHelper.ServerEnv.SERVER_ENV_FEATURE_TEST.ordinal())
                    .show(getSupportFragmentManager(), "feature-test-env-selection");
        } else if(env == DeviceHelper.ServerEnv.SERVER_ENV_ONLINE_ISOLATION.ordinal()) {
            EggsTestEnvDialog
                    .newInstance(DeviceHelper.ServerEnv.SERVER_ENV_ONLINE_ISOLATION.ordinal())
                    .show(getSupportFragmentManager(), "online-isolation-env-selection");
        } else {
            switchEnv(env);
        }
    }

    /**
     * Opens the dialog shown by EasterEggsDialog.showEasterEggsDialog, using this activity's
     * fragment manager.
     */
    private void onLogClicked(View button) {
        EventCollector.getInstance().onViewClicked(button);
        EasterEggsDialog.showEasterEggsDialog(getSupportFragmentManager());
    }

    /**
     * Flips the global picker-transform flag, and the toast tells the tester which way it went;
     * the "on" toast says the setting does not survive a restart.
     */
    private void onPickerTransformClicked(View button) {
        EventCollector.getInstance().onViewClicked(button);
        boolean transform = !PickerTransform.isOpenTransform();
        PickerTransform.setOpenTransform(transform);
        if (transform) {
            TipsToastManager.getInstance().showText("打开首页吸色，重启后失效");
        } else {
            TipsToastManager.getInstance().showText("关闭首页吸色");
        }
    }

    /**
     * Stores env together with the current envId field, so switchEnvWithId must set envId before
     * this runs.
     */
    private void saveServerEnv(Context context, DeviceHelper.ServerEnv env) {
        ServerEnvHelper.saveServerEnv(env, envId);
    }

    /**
     * Flips the ad network debug flag and tints the button orange when on and white when off;
     * initView sets the same tint at startup, so the color reflects the stored flag.
     */
    private void onAdDebugClicked(View button) {
        EventCollector.getInstance().onViewClicked(button);
        boolean adDebug = !TadDebugUtil.isNetDebug();
        TVCommonLog.i(TAG, "setAdDebug: " + adDebug);
        TadDebugUtil.setNetDebug(adDebug);
        if (adDebug) {
            TipsToastManager.getInstance().showText("打开广告测试环境");
        } else {
            TipsToastManager.getInstance().showText("关闭广告测试环境");
        }
        adDebugButton.setTextColor(adDebug ? 0xFFFF6A00 : Color.WHITE);
    }

    /**
     * Title and value pair for one info row; bindInfoRow reads the package-private fields
     * directly.
     */
    public static class InfoItem {
       String title;
       String value;

       public InfoItem(String title, String value) {
           this.title = title;
           this.value = value;
       }
    }

    /**
     * Called on the IpInfoTask pool thread. It expects a JSON body with data.need_client_ip; a
     * missing key throws JSONException, which is caught, so neither a row nor a redraw happens.
     */
    public void dealIpInfo(String ipInfo) {
        if (TextUtils.isEmpty(ipInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(ipInfo);
            JSONObject data = jsonObject.getJSONObject("data");
            String need_client_ip = data.getString("need_client_ip");

            if (!TextUtils.isEmpty(need_client_ip)) {
                InfoItem item = new InfoItem(getResources().getString(R.string.clientIp), need_client_ip);
                // Example: with ten rows the IP becomes the second row; with one row or none it is
                // appended, which gives the same position or the first one.
                if (infoList.size() > 1) {
                    infoList.add(1, item);
                } else {
                    infoList.add(item);
                }
            }
            // 更新信息
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_INFO, need_client_ip));
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "Exception:" + ex.getMessage());
        }
    }

    /**
     * Must run on the main thread. Rows are matched to list items by index: existing child rows
     * are rebound and missing ones are inflated. Repeated calls from onResume and MSG_UPDATE_INFO
     * therefore never duplicate rows, and an IP inserted at index 1 shifts every later row's text
     * down by one.
     */
    public void fillAddLinearLayout() {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < infoList.size(); i++) {
            LayoutInflater inflate = getLayoutInflater();
            InfoItem info = infoList.get(i);
            View itemView = infoContainer.getChildAt(i);
            if (itemView == null) {
                itemView = inflate.inflate(ResourceIds2.infoItemLayout, null);
                bindInfoRow(itemView, info);
                infoContainer.addView(itemView,  layoutParams);
            } else {
                bindInfoRow(itemView, info);
            }
        }
    }

    /**
     * Skips a null row or a null item, and otherwise copies the title and value into the row's two
     * text views.
     */
    private void bindInfoRow(View row, InfoItem info) {
        if (info == null) {
            return;
        }

        if (row == null) {
            return;
        }

        TextView title = row.findViewById(R.id.infoTitle);
        TextView content = row.findViewById(R.id.infoValue);

        title.setText(info.title);
        content.setText(info.value);
    }

    /**
     * Same toggle-and-tint pattern as onAdDebugClicked, but for the dynamic-view debug flag.
     */
    private void onDynamicViewDebugClicked(View button) {
        EventCollector.getInstance().onViewClicked(button);
        boolean adDebug = !TadDebugUtil.isDynamicViewDebug();
        TVCommonLog.i(TAG, "setAdDebug: " + adDebug);
        TadDebugUtil.setDynamicViewDebug(adDebug);
        if (adDebug) {
            TipsToastManager.getInstance().showText("打开广告动态化测试环境");
        } else {
            TipsToastManager.getInstance().showText("关闭广告动态化测试环境");
        }
        dynamicViewDebugButton.setTextColor(adDebug ? 0xFFFF6A00 : Color.WHITE);
    }

    /**
     * Labels the button by the current debug flag; onClick calls this again after each toggle so
     * the label tracks the flag.
     */
    private void updateEvvivoText() {
        if (evvivoButton == null) {
            return;
        }
        if (EvvivoPerformer.isEvvivoDebug()) {
            evvivoButton.setText("HIPPY测试环境");
        } else {
            evvivoButton.setText("HIPPY正式环境");
        }
    }

    /**
     * Only turns the TVK realtime debug overlay on; this button has no path that turns it off.
     */
    private void onTvkDebugClicked(View button) {
        EventCollector.getInstance().onViewClicked(button);
        TVKSDKMgr.setPlayConfig("support_realtime_debug_info", Boolean.TRUE);
        TipsToastManager.getInstance().showText("已启用TVK调试图层");
    }

    private void onHistoryClicked(View button) {
        EventCollector.getInstance().onViewClicked(button);
        EggsHistoryDialog.newInstance().show(getSupportFragmentManager(), "history-dialog");
    }

    /**
     * The implicit intent is limited to this app's own package and is started only when AppUtils
     * finds an activity to handle it, so a missing handler is skipped instead of failing.
     */
    private void openJsyDebug(View button) {
        EventCollector.getInstance().onViewClicked(button);
       Intent intent = new Intent();
       intent.setPackage(getPackageName());
       intent.setAction("com.lanvenex.video.activity.JSYDebugActivity.START");
       if (AppUtils.resolveActivity(this, intent)) {
          this.startActivity(intent);
       }
    }

    /**
     * Shows the on or off string that matches the current monkey state.
     */
    private void updateMonkeyText() {
        if (monkeyButton == null) {
            return;
        }
        if (MonkeyEnv.getInstance().isEnabled()) {
            monkeyButton.setText(R.string.monkeyEnvOn);
        } else {
            monkeyButton.setText(R.string.monkeyEnvOff);
        }
    }

    /**
     * Called first in onCreate; bindEnvButtons must run here before initEnvState reads envButtons.
     * Buttons with shared behavior go to onClick through this, and the rest get their own method
     * references.
     */
    protected void initView() {
        mTVLoadingView = findViewById(R.id.loadingView);
        mQrImage = findViewById(R.id.qrImage);
        envContainer = findViewById(R.id.envContainer);

        bindEnvButtons();
        eggsButton = findViewById(R.id.proxySettingButton);
        h5TestButton = findViewById(R.id.h5TestButton);
        debugToolButton = findViewById(R.id.debugToolButton);
        hostTestButton = findViewById(R.id.hostTestButton);
        authBackdoorButton = findViewById(R.id.authBackdoorButton);
        evvivoButton = findViewById(R.id.evvivoButton);
        monkeyButton = findViewById(R.id.monkeyButton);
        logButton = findViewById(R.id.logButton);
        pickerTransformButton = findViewById(R.id.pickerTransformButton);
        clearPopupButton = findViewById(R.id.clearPopupButton);
        adDebugButton = findViewById(R.id.adDebugButton);
        dynamicViewDebugButton = findViewById(R.id.dynamicViewDebugButton);
        jsyDebugButton = findViewById(R.id.jsyDebugButton);
        jsyDebugButton.setOnClickListener(this::openJsyDebug);
        historyButton = findViewById(R.id.historyButton);
        tvkDebugButton = findViewById(R.id.tvkDebugButton);

         updateEvvivoText();
         updateMonkeyText();

        eggsButton.setOnClickListener(this);
        infoContainer = findViewById(R.id.infoContainer);
        h5TestButton.setVisibility(View.VISIBLE);
        h5TestButton.setOnClickListener(this);
        debugToolButton.setVisibility(View.VISIBLE);
        debugToolButton.setOnClickListener(this);
        hostTestButton.setVisibility(View.VISIBLE);
        hostTestButton.setOnClickListener(this);
        authBackdoorButton.setOnClickListener(this);
        evvivoButton.setVisibility(View.VISIBLE);
        evvivoButton.setOnClickListener(this);
        monkeyButton.setOnClickListener(this);
        pickerTransformButton.setVisibility(View.VISIBLE);
        pickerTransformButton.setOnClickListener(this::onPickerTransformClicked);

        logButton.setVisibility(View.VISIBLE);
        logButton.setOnClickListener(this::onLogClicked);

        // The history entry appears only when ClientSceneEasterEggs reports the config entrance as
        // shown.
        if (ClientSceneEasterEggs.isShowEasterEggsCfgEntrance()) {
            historyButton.setVisibility(View.VISIBLE);
            historyButton.setOnClickListener(this::onHistoryClicked);
        } else {
           historyButton.setVisibility(View.GONE);
        }

        clearPopupButton.setVisibility(View.VISIBLE);
        clearPopupButton.setOnClickListener(this);

        adDebugButton.setVisibility(View.VISIBLE);
        // The tint starts from the stored flag, orange when on and white when off, so reopening
        // the screen shows the current state.
        adDebugButton.setTextColor(TadDebugUtil.isNetDebug() ? 0xFFFF6A00 : Color.WHITE);
        adDebugButton.setOnClickListener(this::onAdDebugClicked);

        dynamicViewDebugButton.setVisibility(View.VISIBLE);
        dynamicViewDebugButton.setTextColor(TadDebugUtil.isDynamicViewDebug() ? 0xFFFF6A00 : Color.WHITE);
        dynamicViewDebugButton.setOnClickListener(this::onDynamicViewDebugClicked);

        jsyDebugButton.setVisibility(View.VISIBLE);
        jsyDebugButton.setOnClickListener(this::openJsyDebug);

        tvkDebugButton.setOnClickListener(this::onTvkDebugClicked);
    }

    /**
     * Handles the buttons registered with this as their listener, chosen by view id; every click
     * first goes to EventCollector and AppEnvironment.killProcessOnExit.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        AppEnvironment.killProcessOnExit();
        if(v.getId() == R.id.h5TestButton) {
            String url = "";
            // The URL comes from the h5_test_url config's "url" field; a parse error or a missing
            // field leaves it empty. Only when the config is absent is the default pay-page URL
            // used, and in every case the domain is rewritten before opening.
            String config = ConfigManager.getInstance().getConfig("h5_test_url");
            TVCommonLog.i(TAG, "parse h5_test_url  config = " + config);
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    url = jsonObject.optString("url");
                } catch (JSONException ex) {
                    TVCommonLog.e(TAG, "parse h5_test_url error, err msg= " + ex.toString() + ", config = " + config);
                }
            } else {
                url = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain()
                        + "/i-tvbin/pay/tpl?proj=pay&page=autodata";
            }
            H5Helper.startH5Page(this, H5DataLogic.replaceDomain(url), true);
        } else if(v.getId() == R.id.debugToolButton) {
            TVCommonLog.isDebug();
            RtxInputDialog.showRtxInputDialog(this);
        } else if (v.getId() == R.id.hostTestButton) {
            PageLauncher.instance.launch(this);
        } else if (v.getId() == R.id.authBackdoorButton) {
            Intent it = new Intent(EasterEggsActivity.this, AuthBackdoorActivity.class);
            FrameManager.getInstance().startActivity(EasterEggsActivity.this, it);

        } else if (v.getId() == R.id.evvivoButton) { // evvivo
            EvvivoPerformer.changeEvvivoEnv();
            updateEvvivoText();
        } else if (v.getId() == R.id.monkeyButton) { // monkey
            // toggle returns the new state. The restart passes saveEnv false, so the current env
            // is kept and only the process restarts.
            boolean enabled = MonkeyEnv.getInstance().toggle();
            updateMonkeyText();
            if (enabled) {
                TipsToastManager.getInstance().showText("已切换到播放Monkey测试环境，2s后重启生效");
            } else {
                TipsToastManager.getInstance().showText("已退出播放Monkey测试环境，2s后重启生效");
            }
            scheduleRestart(false, DeviceHelper.getEnv());
        } else if (v.getId() == R.id.proxySettingButton) { //proxy
            TvBaseHelper.setBoolForKeyAsync("is_scan_h5", false);
            Intent it = new Intent(EasterEggsActivity.this, ProxySettingActivity.class);
            FrameManager.getInstance().startActivity(EasterEggsActivity.this, it);
        } else if (v.getId() == R.id.clearPopupButton) {
            PopupManager.getInstance().clearPopupState();
            IncentiveAdManager.getInstance().clearIncentiveAdCache();
            DoubleRowPageUtils.resetBackToTopTipsCount();
            ChaseTipsConfigUtils.resetShowCount();
            DetailPageUtils.setMenuAutoShowInCidList(false);
            FrequencyController.init();
            AccountStatusHelper.clearLoginRecords();
            AlriTroManager.getInstance().clearToastShowCount();
            CacheUtils.clearAll();

            TipsToastManager.getInstance().showText("已清除全局弹窗记录，2s后重启生效");
            scheduleRestart(false, DeviceHelper.getEnv());
        }
    }

    /**
     * Order matters: views come first because later steps use them, and initEnvState runs after
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i(TAG, "onCreate");
        ShortcutControllerHolder.getInstance().dismiss();
        setContentView(ResourceIds2.easterEggsLayout);
        TVUtils.setBackground(this, findViewById(R.id.rootLayout));
        WanIpInfoManager.printWanIpInfo();

        initView();
        // The QR bitmap and the IP and version lookups run in the background; their results reach
        // the screen through mHandler messages.
        loadQrCode();
        // This must come before fetchIpInfo and loadInfoAsync, which append to the list this
        // creates.
        loadInfoList();
        fetchIpInfo();
        loadInfoAsync();
        initEnvState();
        initEasterEggs();
        OperationMonitor.getInstance().ignoreNextStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache held by EggsTestEnvDialog when this screen is destroyed.
        EggsTestEnvDialog.clearCache();
    }

    /**
     * Relaunching while the env picker is hidden (release env) reveals the picker and most debug
     * buttons and focuses the selected env; once the picker is visible, later relaunches change
     * nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (envContainer.getVisibility() == View.GONE) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) infoContainer.getLayoutParams();
            if (lp != null) {
                lp.topMargin = AutoDesignUtils.designpx2px(20.0F);
            }
            envContainer.setVisibility(View.VISIBLE);
            debugToolButton.setVisibility(View.VISIBLE);
            hostTestButton.setVisibility(View.VISIBLE);
            evvivoButton.setVisibility(View.VISIBLE);
            monkeyButton.setVisibility(View.VISIBLE);
            authBackdoorButton.setVisibility(View.VISIBLE);
            clearPopupButton.setVisibility(View.VISIBLE);
            jsyDebugButton.setVisibility(View.VISIBLE);
            tvkDebugButton.setVisibility(View.VISIBLE);
            envButtons.get(selectedEnv).requestFocus();
            logButton.setVisibility(View.VISIBLE);
        }

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause clears the VideoReuseConfig cache.
        VideoReuseConfig.getInstance().clearCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the rows built synchronously in onCreate; rows added by background tasks appear
        // when their MSG_UPDATE_INFO arrives.
        fillAddLinearLayout();
        PlayNodeTracer.onPageResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    /**
     * Callback from EggsTestEnvDialog with the chosen id; it follows the same path as a button
     * click but can trigger a switch on an id change alone.
     */
    @Override
    public void onTestEnvSelected(String envId, DeviceHelper.ServerEnv env) {
        switchEnvWithId(env.ordinal(), envId);
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    /**
     * Forwards each user interaction to SilentCallMonitor before the default handling.
     */
    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
