/*
 * Decides whether the launch ad from the ad SDK appears as a focus ad on the home page or as a
 * float ad over an allowed page. popUpFocusAd is the entry point: it checks config, earlier
 * completion, other popups and home start-up, fetches the launch canvas wrapper, and routes on the
 * resource subType to popUpFocusAdIfNeeded or popUpFloatAdIfNeeded. Those paths apply guard checks
 * for active dialogs, CMS popups, scene and player. Showing an ad, or a definite failure, sets
 * focusAdDone and clears the wrapper, so later calls stop early; failure reason codes go to
 * FocusAdReporter. All state is plain fields on a lazily created singleton.
 */
package ad;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.bootstrap.AdLoadManager;
import app.follow.event.PlaylistMenuPageBase;
import app.perf2.MainThreadIoOptHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.activity.SearchActivity;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.detail.BaseOneDetailPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.main.ITadWrapper.TadResource;

import helper.DialogCentralManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点和浮层广告管理
 */
public class AppAdManager {

    /**
     * volatile lets the double-checked locking in getInstance publish the instance safely.
     */
    private static volatile AppAdManager instance = null;

    // 浮层广告可以显示的场景
    private final Class<?>[] sceneClasses = {
            AbsHomeUIFragment.class,
            DetailBaseActivity.class,
            BaseOneDetailPageFragment.class,
            ChannelActivity.class,
            SearchActivity.class
    };
    /**
     * Fetched lazily by getLaunchCanvasWrapper and set back to null once an ad is shown or
     * rejected.
     */
    private ITadWrapper launchCanvasWrapper = null;
    private FloatAdConfig floatAdConfig = null;
    private FocusAdReporter popupState = null;
    private boolean focusAdDone = false;
    /**
     * Used only when main-thread IO optimisation is on. The cache is not tied to any wrapper, so
     * it keeps returning the first fetched resource until resetCachedResource or
     * clearCachedResource runs.
     */
    private TadResource cachedResource;
    private boolean mDisabled;
    // Set once the break-window (splash) ad has been shown.
    private boolean splashShown;

    private AppAdManager() {

    }

    /**
     * Returns true (the ad may go on) when the CMS popup already appeared today, or when dialog
     * type 2 is blocked and no priority popup is waiting. It returns false when type 2 is not
     * blocked or a priority popup exists. The popped-today test is checked first, so it wins over
     * the other two.
     */
    private boolean checkCmsDialog2() {
        PopupManager popupManager = PopupManager.getInstance();

        if (popupManager.isPoppedToday()) {
            TVCommonLog.i("AppAdManager", "checkCmsDialog: cms pop today");
            return true;
        } else if (!DialogCentralManager.getInstance().isDialogBlocked(2)) {
            TVCommonLog.i("AppAdManager", "checkCmsDialog: cms pop up not requested");
            return false;
        } else if (popupManager.hasPriorityPopup()) {
            TVCommonLog.i("AppAdManager", "checkCmsDialog: cms pop up prior than ad pop up");
            return false;
        }
        return true;
    }

    private boolean checkPlayer2() {
        // A float ad is refused while the player is in full screen.
        boolean hasVideoShowing = BaseLifecycleManager.isFullScreen();

        if (hasVideoShowing) {
            TVCommonLog.i("AppAdManager", "checkPlayer: video streaming in fullscreen");
            return false;
        }

        return true;
    }

    private boolean checkScene2() {
        FragmentActivity activity = TvVideoUtils.castIfInstance(FrameManager.getInstance().getTopActivity(), FragmentActivity.class);
        if (activity == null) {
            TVCommonLog.i("AppAdManager", "checkScene: missing top activity");
            return false;
        }

        // 当前Activity不是Resumed
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            TVCommonLog.i("AppAdManager", "checkScene: top activity is not resumed");
            return false;
        }

        if (activity.isFinishing()) {
            TVCommonLog.w("AppAdManager", "checkScene: scene is finishing");
            return false;
        }

        // The list mixes fragment and activity types, so the top page is taken as a plain object
        // and matched against each type with isInstance.
        Object topPage = FrameManager.getInstance().getTopPageGeneric();
        boolean ok = false;
        for (Class<?> clazz : sceneClasses) {
            if (clazz.isInstance(topPage)) {
                ok = true;
                break;
            }
        }
        if (!ok) {
            TVCommonLog.w("AppAdManager", "checkScene: not in correct scene");
            return false;
        }

        return true;
    }

    private boolean checkShowedDialog2() {
        // 与其他弹窗互斥
        return !DialogCentralManager.getInstance().hasActiveDialog();
    }

    public static String getAppAdConfig() {
        return ConfigManager.getInstance().getConfig("app_ad_config", "{}");
    }

    private FloatAdConfig getFloatAdConfig() {
        // Parsed once, then cached. An empty config or a JSON error falls back to a default
        // FloatAdConfig (2000 ms delay, flag -1), and optInt gives the same defaults for missing
        // keys.
        if (floatAdConfig == null) {
            String configString = ConfigManager.getInstance().getConfig("float_ad_config", "");
            if (!TextUtils.isEmpty(configString)) {
                try {
                    JSONObject json = new JSONObject(configString);
                    FloatAdConfig fc = new FloatAdConfig();
                    fc.delayTime = json.optInt("delay_time", 2000);
                    fc.lowDeviceFlag = json.optInt("is_low_dev", -1);
                    floatAdConfig = fc;
                } catch (JSONException e) {
                    TVCommonLog.e("AppAdManager", "getFloatAdConfig： " + e.toString());
                }
            }
            if (floatAdConfig == null) {
                floatAdConfig = new FloatAdConfig();
            }
        }
        return floatAdConfig;
    }

    private ITadWrapper getLaunchCanvasWrapper() {
        // A wrapper is fetched only while no ad has been handled, none is held, SDK config loading
        // is done and the SDK util exists. Otherwise the current field is returned, which is null
        // after a show or rejection.
        if (!focusAdDone
                && launchCanvasWrapper == null
                && AdLoadManager.isConfigDone()
                && AdManager.getAdUtil() != null) {
            launchCanvasWrapper = AdManager.getAdUtil().getLaunchCanvasAdWrapper();
        }
        return launchCanvasWrapper;
    }

    private FocusAdReporter getPopupState() {
        if (popupState == null) {
            popupState = new FocusAdReporter();
        }
        return popupState;
    }

    public static AppAdManager getInstance() {
        // The unsynchronised read is the fast path. The second read inside the lock stops two
        // threads from each creating an instance.
        AppAdManager localInstance = instance;
        if (localInstance != null) {
            return localInstance;
        }

        synchronized (AppAdManager.class) {
            localInstance = instance;
            if (localInstance != null) {
                return localInstance;
            }
            instance = localInstance = new AppAdManager();
            return localInstance;
        }
    }

    private TadResource getTadResource(ITadWrapper tadWrapper) {
        // Returns the cached resource whatever wrapper is passed. Only the first fetch is timed,
        // and its duration is logged at error level.
        if (cachedResource != null) {
            return cachedResource;
        }
        long start = SystemClock.uptimeMillis();
        cachedResource = tadWrapper.getTadResource();
        long cost = SystemClock.uptimeMillis() - start;
        TVCommonLog.e("AppAdManager.getTadResources", "costs: " + cost + " ms");

        return cachedResource;
    }

    private static boolean isFocusAdEnabled() {
        return ConfigManager.getInstance().getConfigWithFlag("app_ad_config", "focus_ad_enable", true);
    }

    private void notifyPageShown(ITadWrapper tadWrapper) {
        // With main-thread IO optimisation on, onPageShown is handed to ThreadPoolUtils.execSingle
        // instead of being called directly.
        if (MainThreadIoOptHelper.isMainIoOptEnabled()) {
            ThreadPoolUtils.execSingle(tadWrapper::onPageShown);
        } else {
            tadWrapper.onPageShown();
        }
    }

    /**
     * The home fragment must exist and be resumed; failing either check ends the ad for good, with
     * focusAdDone set and event 6 or 7 recorded. The dialog, home-menu and CMS checks just return
     * false without setting focusAdDone, so a later popUpFocusAd call can try again.
     */
    private boolean popUpFocusAdIfNeeded(final ITadWrapper tadWrapper) {
        AbsHomeUIFragment homeFragment = DialogCentralManager.getInstance().getHomeFragment();
        if (homeFragment == null) {
            TVCommonLog.w("AppAdManager", "popUpFocusAdIfNeeded: home is not on top ");
            focusAdDone = true;
            recordAdEvent(6);
            return false;
        } else if (!homeFragment.isActivityResumed()) {
            TVCommonLog.w("AppAdManager", "popUpFocusAdIfNeeded: home is not resumed");
            focusAdDone = true;
            recordAdEvent(7);
            return false;
        }

        if (!checkShowedDialog2()) {
            TVCommonLog.i("AppAdManager", "popUpFloatAdIfNeeded: !checkShowedDialog()");
            return false;
        }

        boolean homeMenuHasFinishedShowing = DialogCentralManager.getInstance().isHomeMenuReady();
        if (!homeMenuHasFinishedShowing) {
            TVCommonLog.w("AppAdManager", "popUpFocusAdIfNeeded: home menu not ready");
            return false;
        }

        if (!checkCmsDialog2()) {
            TVCommonLog.i("AppAdManager", "popUpFloatAdIfNeeded: !checkCmsDialog()");
            return false;
        }

        // The SDK is told the page was shown before the resource is checked, so onPageShown runs
        // even when the ad then proves invalid.
        notifyPageShown(tadWrapper);

        TadResource resource = MainThreadIoOptHelper.isMainIoOptEnabled() ? getTadResource(tadWrapper) : tadWrapper.getTadResource();
        if (tadWrapper.isEmpty() || resource == null) {
            TVCommonLog.i("AppAdManager", "popUpFocusAdIfNeeded: invalid ad");
            recordAdEvent(3);
            focusAdDone = true;
            launchCanvasWrapper = null;
            return false;
        }
        TVCommonLog.i("AppAdManager", "popUpFocusAdIfNeeded: show ad");

        // Showing marks the ad done and drops the wrapper, so later calls stop at the focusAdDone
        // check. Dialog type 3 is then set as active.
        focusAdDone = true;
        launchCanvasWrapper = null;

        DialogCentralManager.getInstance().setActiveDialog(3);
        InterfaceTools.getEventBus().post(new PlaylistMenuPageBase());
        return true;
    }

    /**
     * 记录一次广告事件
     */
    public static void recordAdEvent(int reason) {
        // Passes the reason code to the singleton's FocusAdReporter.reportLoss, creating the
        // reporter on first use.
        getInstance().getPopupState().reportLoss(reason);
    }

    public static void resetPopupState() {
        getInstance().getPopupState().reportExposure();
    }

    public static void setAppAdConfig(String json) {
        TVCommonLog.i("AppAdManager", "setAppAdConfig: " + json);
        IAdConfig config = AdManager.getAdConfig();
        if (config != null) {
            config.setAdToggle(getAppAdConfig());
        }
    }

    /**
     * Leaves focusAdDone and the event codes untouched. It may still fetch and keep the wrapper
     * and, with IO optimisation on, cache the resource.
     */
    public boolean checkFocusAd() {
        if (focusAdDone) {
            TVCommonLog.i("AppAdManager", "checkFocusAd: mFocusAdDone");
            return false;
        }

        PopupManager popupManager = PopupManager.getInstance();
        if (popupManager.hasPriorityPopup()) {
            TVCommonLog.i("AppAdManager", "checkFocusAd: Popup isValidAndPriorThanAd()");
            return false;
        }

        ITadWrapper tadWrapper = getLaunchCanvasWrapper();
        if (tadWrapper == null) {
            TVCommonLog.i("AppAdManager", "checkFocusAd: tadWrapper null");
            return false;
        }

        if (tadWrapper.isEmpty()) {
            TVCommonLog.i("AppAdManager", "checkFocusAd: tadWrapper.isEmpty");
            return false;
        }

        TadResource tadResource = MainThreadIoOptHelper.isMainIoOptEnabled() ? getTadResource(tadWrapper) : tadWrapper.getTadResource();
        if (tadResource == null) {
            TVCommonLog.i("AppAdManager", "checkFocusAd: tadResource null or tadResources.subType is " +
                    "SUB_TYPE_FOCUS_AD(1)");
            return false;
        }
        return true;
    }

    /**
     * This and clearCachedResource both null the cache, so the next getTadResource asks the
     * wrapper again.
     */
    public void resetCachedResource() {
        cachedResource = null;
    }

    public void clearCachedResource() {
        cachedResource = null;
    }

    public long getFloatAdDelay() {
        return getFloatAdConfig().getDelayTime();
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public boolean isFloatAdLowDevice() {
        return getFloatAdConfig().isLowDevice();
    }

    /**
     * A failed guard returns false without marking the ad done, so the float ad can be tried again
     * later. Only an empty wrapper ends it, recording event 3.
     */
    boolean popUpFloatAdIfNeeded(ITadWrapper tadWrapper) {
        if (!checkShowedDialog2()) {
            TVCommonLog.i("AppAdManager", "popUpFloatAdIfNeeded: !checkShowedDialog()");
            return false;
        }

        if (!checkCmsDialog2()) {
            TVCommonLog.i("AppAdManager", "popUpFloatAdIfNeeded: !checkCmsDialog()");
            return false;
        }

        if (!checkScene2()) {
            TVCommonLog.i("AppAdManager", "popUpFloatAdIfNeeded: !checkScene()");
            return false;
        }

        if (!checkPlayer2()) {
            TVCommonLog.i("AppAdManager", "popUpFloatAdIfNeeded: !checkPlayer()");
            return false;
        }

        notifyPageShown(tadWrapper);

        if (tadWrapper.isEmpty()) {
            TVCommonLog.i("AppAdManager", "popUpFloatAdIfNeeded: ad is empty");
            recordAdEvent(3);
            focusAdDone = true;
            launchCanvasWrapper = null;
            return false;
        }

        // 弹出浮层广告
        focusAdDone = true;
        launchCanvasWrapper = null;
        FrameManager frameManager = FrameManager.getInstance();
        Activity activity = frameManager.getTopActivity();
        ActionValueMap params = new ActionValueMap();
        // The configured float delay goes to action 102 as delay_time, and the action starts on
        // the current top activity.
        params.put("delay_time", getFloatAdDelay());
        frameManager.startAction(activity, 102, params);

        DialogCentralManager.getInstance().setActiveDialog(3);
        return true;
    }

    /**
     * Example: with config enabled, no earlier attempt, no popup showing and home fully started, a
     * resource with subType 1 goes to popUpFocusAdIfNeeded unless skipFocusAd is true. Any other
     * subType, or a null resource, goes to popUpFloatAdIfNeeded whatever skipFocusAd says.
     */
    public boolean popUpFocusAd(boolean skipFocusAd) {
        if (!isFocusAdEnabled()) {
            TVCommonLog.w("AppAdManager", "popUpFocusAd: blocked by config");
            recordAdEvent(2);
            return false;
        }

        if (focusAdDone) {
            TVCommonLog.i("AppAdManager", "popUpFocusAd: checked before");
            return false;
        }

        PopupManager popupManager = PopupManager.getInstance();
        if (popupManager.isPopupShowing()) {
            TVCommonLog.i("AppAdManager", "popUpFocusAd: popup showing.");
            return false;
        }

        // Returns false without recording an event or setting focusAdDone, so the call can be
        // repeated once home has started.
        if (!DialogCentralManager.getInstance().isHomeFullyStarted()) {
            return false;
        }

        ITadWrapper tadWrapper = getLaunchCanvasWrapper();
        if (tadWrapper == null) {
            // A null wrapper ends the attempt with event 3. That includes the case where SDK
            // config has not finished loading, because getLaunchCanvasWrapper returns null then.
            TVCommonLog.w("AppAdManager", "popUpFocusAd: Found no ad. Done");
            focusAdDone = true;
            recordAdEvent(3);
            return false;
        }

        TadResource resource = MainThreadIoOptHelper.isMainIoOptEnabled() ? getTadResource(tadWrapper) : tadWrapper.getTadResource();
        boolean isFocusAd = resource != null && resource.subType == 1;
        if (!isFocusAd) {
            return popUpFloatAdIfNeeded(tadWrapper);
        }
        if (skipFocusAd) {
            return false;
        }
        return popUpFocusAdIfNeeded(tadWrapper);
    }

    public void disable() {
        this.mDisabled = true;
    }

    public void onSplashShown() {
        this.splashShown = true;
    }

    /**
     * Holds the defaults used when float_ad_config is empty, invalid or missing a key.
     */
    static class FloatAdConfig {
        public long delayTime = 2000;
        public int lowDeviceFlag = -1;

        public long getDelayTime() {
            return delayTime;
        }

        public boolean isLowDevice() {
            return lowDeviceFlag == 1 || lowDeviceFlag != 0;
        }
    }
}
