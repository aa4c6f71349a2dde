/*
 * Turns an external launch Intent into a GaldaZoAction, carries that action out, and later decides
 * how a back press leaves the app. initFromIntent sets stayFlag, fromExternalPull and
 * pulledFromSelf from the launch intent. doJumpAction then rewrites competition intents, takes the
 * jump URI, applies the rewrite rules and parses it, falling back to parsing intent extras when
 * the URI is empty. handleJumpAction sends actions 4 and 11 straight to the home activity and
 * passes every other action to executeJumpAction, which also resolves a stayFlag of 2.
 * handleBackExit reads the final stayFlag to choose between opening home and terminateApp, which
 * either kills the process or moves the task to the back.
 */
package app.galdazo;

import app.dorrovex.DeviceLevelUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.upgrade.self.UpgradeCleanHelper;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.tads.main.AdManager;

import app.perf.RunningReportManager;
import app.data3.HandlerHolder;
import app.frame.ProjectionLauncher;
import app.bootstrap2.AppBootstrap;
import app.bootstrap.StartupPreloader;
import sensory.SensoryReportManager;
import app.recovery.RecoveryManager;
import app.util.AppStartTimer;
import app.jump.JumpAction;
import com.tencent.qqlivetv.utils.GuidHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import org.json.JSONObject;

public class GaldaZoHelper {
    /**
     * Set by initFromIntent from GaldaZoParser.isStayIntent, and set to true again by terminateApp
     * when exitTag "2" keeps the process alive instead of exiting.
     */
    public boolean fromExternalPull = false;
    /**
     * Read by handleBackExit: 1 opens home with exit-back, 3 opens home unless a home fragment is
     * already on top, and any other value terminates the app. A value of 2 is turned into 0 or 1
     * by executeJumpAction.
     */
    public int stayFlag = 0;
    // 频道id(15100)拉起且非首页跳转时为true
    public static boolean fromChannel15100 = false;
    /**
     * True when from_package_name equals this app's own package name; it is passed to
     * action.doAction and action.setFromVideo.
     */
    public boolean pulledFromSelf = false;
    // 为true时不处理跳转
    public boolean jumpDisabled = false;
    /**
     * Null after the two-argument constructor or clearActivity; exitApp, goHomeActivity and
     * terminateApp check for null before calling methods on it.
     */
    private Activity activity;
    /**
     * Forwarded to GaldaZoParser.parseUrlAllowNoActivity when a jump URI is parsed.
     */
    private boolean fromPackageCheck;

    /**
     * Copied into AppInitHelper's GaldaZo flag by initFromIntent.
     */
    private boolean galdaZoFlag;

    /**
     * Leaves activity null; call attachActivity before relying on goHomeActivity or exitApp to
     * finish a screen.
     */
    public GaldaZoHelper(boolean galdaZo, boolean fromPackageCheck) {
        this(null, galdaZo);
        this.fromPackageCheck = fromPackageCheck;
    }

    public GaldaZoHelper(Activity activity, boolean galdaZo) {
        this.activity = activity;
        this.galdaZoFlag = galdaZo;
    }
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void clearActivity() {
        this.activity = null;
    }

    /**
     * Actions 4 and 11 return early, so they skip the work in executeJumpAction (device ID check,
     * JumpAction parsing, stayFlag resolution, user info refresh) and only clear the GaldaZo flag.
     */
    public void handleJumpAction(Intent intent, GaldaZoAction action, boolean fromAD) {
        if (intent == null || jumpDisabled) return;

        if (action == null) {
            return ;
        }

        if (action.actionName == 4) {
            // 跳转到首页指定Tab
            goHomeTab(action.getAttribute("tab_id"),
                action.getAttribute("back_strategy"), false);
            // 清除跳转标识
            AppInitHelper.getInstance().setIsGaldaZo(false);
            return ;
        }

        if (action.actionName == 11) {
            // 跳转到我的Tab
            goHomeTab("me",
                    action.getAttribute("back_strategy"), false);
            // 清除跳转标识
            AppInitHelper.getInstance().setIsGaldaZo(false);
            return ;
        }

        // Uses the attached activity field, not an activity supplied by the caller.
        executeJumpAction(activity, intent, action, fromAD);
    }

    private String stripTrailingSlash(Intent intent, String jumpString) {
        if (TextUtils.equals("com.androidtv.search.open", intent.getAction()) && jumpString != null && jumpString.endsWith("/")) {
            return jumpString.substring(0, jumpString.length() - 1);
        }

        return jumpString;
    }

    private String applyJumpReplacements(String jumpString) {
        // With rewriting disabled the input comes back unchanged, including null.
        if (!AppBootstrap.getPlayerConfig().isJumpRewriteEnabled()) return jumpString;

        // An empty jump while the GaldaZo flag is set becomes the home action 4, except on channel
        // 10028.
        if (DeviceHelper.getChannelID() != 10028 && TextUtils.isEmpty(jumpString) && AppInitHelper.getInstance().isGaldaZo()) {
            TVCommonLog.i("GaldaZoHelper", "doJumpAction, jump to home" );
            jumpString = "tenvideo2://?action=4" ;
        }

        // Any string containing both markers is replaced as a whole, so all of its other
        // parameters are dropped.
        if (jumpString != null && jumpString.indexOf("action=3") != -1 && jumpString.indexOf("channel_code=hollywood_pay") != -1) {
            TVCommonLog.i("GaldaZoHelper", "### doJumpAction, hollywood_pay change to vip_tab." );
            jumpString = "tenvideo2://?action=4&tab_id=pay";
        }

        if(jumpString != null){
            try{
                jumpString = jumpString.replaceAll("(.*)(action=1)(.*)(&cover_pulltype=2)(.*)","$1action=7$3$5");
                TVCommonLog.i("GaldaZoHelper", "### doJumpAction, after auto play replace to: " + jumpString );
            } catch (Exception e) {
                TVCommonLog.e("GaldaZoHelper", "### doJumpAction, auto play replace exception: " + e.toString() );
            }

        }

        return jumpString;
    }

    /**
     * Called only when the jump URI is empty. Intent extras are parsed when an "action" extra
     * exists, or when there is none and the intent action is one of the two open-detail actions. A
     * ClassNotFoundException leaves the action that was passed in.
     */
    private GaldaZoAction resolveJumpAction(Activity activity, Intent intent, GaldaZoAction action) {
        String actionType = intent.getStringExtra("action");
        TVCommonLog.i("GaldaZoHelper", "doJumpAction, actionType= " + actionType);
        try {
            if (TextUtils.isEmpty(actionType)) {
                String intentAction = intent.getAction();
                if (!TextUtils.isEmpty(intentAction)
                        && ("com.tv.tcl.open.detail".equals(intentAction)
                        || "com.tv.ktcp.sync.open.detail".equals(intentAction))) {
                    action = GaldaZoParser.parseIntent(activity, intent);
                }
            } else {
                action = GaldaZoParser.parseIntent(activity, intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // A plain open intent that produced no action falls back to the home action 4.
        if (action == null && "com.tencent.qqlivetv.open".equals(intent.getAction())) {
            TVCommonLog.i("GaldaZoHelper", "doJumpAction, jumpString=null jump to home");
            action = GaldaZoParser.parseUrl(activity, "tenvideo2://?action=4");
        }

        return action;
    }

    private boolean isSimpleJumpAction(GaldaZoAction action) {
        return action != null && (action.actionName == 1 || action.actionName == 2);
    }

    /**
     * Returns false when the config or the key is missing; only a grotesque_home value of 0 sends
     * simple external jumps to the chosen tab.
     */
    private boolean isGrotesqueHome(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.has("grotesque_home")
                && jsonObject.optInt("grotesque_home") == 0;
    }

    /**
     * Changes the intent's data and returns the same intent. With no data string, the "action"
     * extra picks the target: 20 is hot competitions, and 19 or 21 are mapped by the competitionId
     * extra, with an unknown or missing id going to the physical area. With a data string, the
     * parsed action number is used instead, ids are matched by substring, and unknown ids go to
     * all_competitions.
     */
    private Intent resolveCompetitionIntent(Activity activity, Intent intent) {
        String jumpString = intent.getDataString();
        if (TextUtils.isEmpty(jumpString)) {
            String actionKey = intent.getStringExtra("action");
            if (actionKey != null) {
                if (actionKey.equals("20")) {
                    intent.setData(Uri.parse("tenvideo2://?action=3&channel_code=hot_competitions&channel_name=hot_competitions"));
                } else if (actionKey.equals("19") || actionKey.equals("21")) {
                    String competitionId = intent.getStringExtra("competitionId");
                    if (competitionId != null) {
                        if (competitionId.equals("5")) {
                            intent.setData(Uri.parse("tenvideo2://?action=3&channel_code=eccc&channel_name=eccc"));
                        } else if (competitionId.equals("100008")) {
                            intent.setData(Uri.parse("tenvideo2://?action=3&channel_code=cba&channel_name=cba"));
                        } else if (competitionId.equals("100000")) {
                            intent.setData(Uri.parse("tenvideo2://?action=3&channel_code=nba&channel_name=nba"));
                        } else {
                            intent.setData(Uri.parse("tenvideo2://?action=35&area_id=physical"));
                        }
                    } else {
                        intent.setData(Uri.parse("tenvideo2://?action=35&area_id=physical"));
                    }
                }
            }
        } else {
            GaldaZoAction what = GaldaZoParser.parseUrl(activity, jumpString);
            if (what != null) {
                if (what.actionName == 20) {
                    intent.setData(Uri.parse("tenvideo2://?action=3&channel_code=hot_competitions&channel_name=hot_competitions"));
                } else if (what.actionName == 19 || what.actionName == 21) {
                    if (jumpString.contains("competitionId=5")) {
                        intent.setData(Uri.parse("tenvideo2://?action=3&channel_code=eccc&channel_name=eccc"));
                    } else if (jumpString.contains("competitionId=100008")) {
                        intent.setData(Uri.parse("tenvideo2://?action=3&channel_code=cba&channel_name=cba"));
                    } else if (jumpString.contains("competitionId=100000")) {
                        intent.setData(Uri.parse("tenvideo2://?action=3&channel_code=nba&channel_name=nba"));
                    } else {
                        intent.setData(Uri.parse("tenvideo2://?action=35&area_id=all_competitions"));
                    }
                }
            }
        }
        return intent;
    }

    //如果是第三方应用拉起且跳转类型为1或2，按配置改为进入首页精选Tab或类型1
    private void applyFromExternalPolicy(Activity activity, Intent intent, GaldaZoAction action) {
        // Only the from_package_name extra is checked here, not the action attribute.
        // isSimpleJumpAction rejects a null action, so the writes below never see null. A simple
        // action from another package becomes either tab "chosen" on home (4) or action 1.
        boolean fromSelf = TextUtils.equals(intent.getStringExtra("from_package_name"), ApplicationConfig.getPackageName());
        JSONObject jsonObject = GaldaZoSettingsMgr.getInstance().getConfig();
        boolean isSimpleAction = isSimpleJumpAction(action);
        if (!fromSelf && isSimpleAction) {
            if (isGrotesqueHome(jsonObject)) {
                action.actionName = 4;
                action.putAttribute("tab_id", "chosen");
            } else {
                action.actionName = 1;
            }
        }
    }

    /**
     * 停止H5进程服务
     */
    public void stopH5Service() {
        String packageName = ApplicationConfig.getAppContext().getPackageName();
        // The broadcast is sent only while the ":webview" process is alive.
        if (ProcessUtils.checkProcessAlive(packageName + ":webview")) {
            Intent intent = new Intent("com.lanvenex.video.H5.stop_service");
            intent.setPackage(packageName);
            ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
        }
    }

    /**
     * Runs the shutdown steps and then ends the process, so nothing placed after the final kill or
     * exit call will run. The quit trigger is set to 1 first and to 8 near the end.
     */
    private void exitApp() {
        //退出应用时停止广告服务
        if (AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().stopADService();
        }

        AppStartInfoProvider.getInstance().setKilledBySystem(false);
        AppStartInfoProvider.getInstance().setQuitTrigger(1);

        RecoveryManager.getInstance().onUserExitApp();

        NullableProperties nullableProperties = new NullableProperties();

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, null, null,
                "event_app_use_time", null, null);

        StatUtil.setUniformStatData(statData, nullableProperties, PathRecorder.getInstance()
                .getRecentPathsJson(), null, null);

        DeviceLevelUtils.onAppExit();

        //关闭H5进程后台服务
        stopH5Service();

        if(activity != null){
            RenbeLixManager.getInstance().destroy(activity.getApplicationContext());
        }

        // Milliseconds since AppInitHelper's start, logged in whole seconds; for example 125000 ms
        // is logged as 125.
        long elapseTime = SystemClock.elapsedRealtime() - AppInitHelper.getInstance()
            .getStart();
        TVCommonLog.i("GaldaZoHelper", "exitApp, appRuntime: " + (elapseTime / 1000));

        FrameManager.getInstance().finishAllActivity();

        if (activity != null && !activity.isFinishing())
            activity.finish();

        DatongReportHelper.reportAppOut();
        StartupPreloader.startPreload();
        AppStartInfoProvider.getInstance().setKilledBySystem(false);
        AppStartInfoProvider.getInstance().setQuitTrigger(8);

        UpgradeCleanHelper.resetSilentClean();
        SensoryReportManager.getInstance().resetIds();

        // The native helper decides whether System.exit or a direct process kill ends the app.
        if (AndroidNDKSyncHelper.isNeedSystemExit()) {
            System.exit(0);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void executeJumpAction(Activity activity, Intent intent, GaldaZoAction action, boolean fromAD) {

        // The device ID check runs on the shared handler one second later, after this call has
        // returned.
        HandlerHolder.getHandler().postDelayed(GuidHelper::checkDeviceIds, 1000);

        new JumpAction(activity).parse(intent, SchemeUtils.getScheme());

        // Set to true only for pull-from "15100" with a non-home action; otherwise it is reset to
        // false.
        if (TextUtils.equals(PullFromHelper.getPullFrom(), "15100")
                && action.actionName != 4) {
            fromChannel15100 = true;
        } else {
            fromChannel15100 = false;
        }

        // A stayFlag of 2 is resolved to 0 for a self pull and 1 for an external one. The
        // external_pull_play_back_page config then overrides this: 1 forces 1, 2 forces 0, and
        // other values keep the result. For example, an external pull with backPage 0 ends at 1.
        if (stayFlag == 2) {

            if (pulledFromSelf) {
                stayFlag = 0;
            } else {
                stayFlag = 1;
            }

            int backPage = ConfigManager.getInstance().getConfigIntValue("external_pull_play_back_page");
            TVCommonLog.i("GaldaZoHelper", "doJumpAction. backPage = " + backPage);
            if (backPage == 1) {
                stayFlag = 1;
            } else if (backPage == 2) {
                stayFlag = 0;
            }
            TVCommonLog.i("GaldaZoHelper", "doJumpAction. mStayFlag = " + stayFlag);
        }

        if (action != null) {
            if (HomeDataUtils.isSpecialLayout(action.actionName)) {
                // The return value is discarded; the call makes the singleton exist before a
                // special-layout action runs.
                MediaPlayerLifecycleManager.getInstance();
            }
            action.doAction(pulledFromSelf, fromAD);
        }

        if (action != null) {
            // For actions 1 to 3 the user info is refreshed. When there is no access token, the
            // second argument is the current login state; otherwise it is false.
            if (action.actionName == 1 || action.actionName == 2 || action.actionName == 3) {

                if (TextUtils.isEmpty(UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo().access_token)) {
                    StatusbarHelper.getInstance().reqUserInfo(true, UserAccountInfoServer.getInstance().getUserInfo().isLogin());
                } else {
                    StatusbarHelper.getInstance().reqUserInfo(true,false);
                }
            }
        }
    }

    /**
     * Always passes needExitBack=false; handleBackExit calls goHomeActivity when it needs true.
     */
    public void goHomeTab(String tabId, String backStrategy, boolean allowGaldaZoAd) {
        goHomeActivity(tabId, backStrategy, false, allowGaldaZoAd);
    }

    /**
     * Starts frame action 4 with splash ad requests off, then finishes the current activity if one
     * is attached and still running.
     */
    public void goHomeActivity(String tabId, String backStrategy, boolean needExitBack, boolean allowGaldaZoAd) {
        TVCommonLog.i("GaldaZoHelper", "goHomeActivity, tabId: " + tabId + ", strategy: " + backStrategy + ", needExitBack: " + needExitBack);

        ActionValueMap map = new ActionValueMap();
        if (!TextUtils.isEmpty(tabId)) {
            map.put("tab_id", tabId);
            map.put("back_strategy", backStrategy);
        }
        map.put("need_exit_back", needExitBack);
        map.put("need_request_splash_ad", false);
        map.put("allow_open_jump_ad", allowGaldaZoAd);
        FrameManager.getInstance().startAction(activity, 4, map);

        if (activity != null && !activity.isFinishing())
            activity.finish();
    }

    /**
     * Returns null when the intent is null, jumps are disabled, or no action could be parsed. This
     * method does not run the action; handleJumpAction or executeJumpAction does that.
     */
    public GaldaZoAction doJumpAction(Activity activity, Intent intent) {
        TVCommonLog.i("GaldaZoHelper", "doJumpAction,begin.intent=" + intent);
        if (intent == null || jumpDisabled) {
            return null;
        }

        intent = resolveCompetitionIntent(activity, intent);

        String jumpUri = TvVideoUtils.getJumpUri(intent);
        TVCommonLog.isDebug();

        jumpUri = applyJumpReplacements(jumpUri);

        GaldaZoAction action;
        if (TextUtils.isEmpty(jumpUri)) {
            // Reached when the URI is empty even after the rewrites, for example when rewriting is
            // disabled.
            action = resolveJumpAction(activity, intent, null);
        } else {
            jumpUri = stripTrailingSlash(intent, jumpUri);
            action = GaldaZoParser.parseUrlAllowNoActivity(activity, jumpUri, fromPackageCheck);
            applyFromExternalPolicy(activity, intent, action);
        }

        if (action != null) {
            // The intent extra takes precedence; the action's own from_package_name attribute is
            // used only when the extra is empty.
            String pkgName = intent.getStringExtra("from_package_name");
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = action.getAttribute("from_package_name");
            }
            TVCommonLog.i("GaldaZoHelper", "pull from pkgName=" + pkgName);
            if (TextUtils.equals(pkgName, ApplicationConfig.getPackageName())) {
                pulledFromSelf = true;
            } else {
                pulledFromSelf = false;
            }
            action.setFromVideo(pulledFromSelf);
        } else {
            TVCommonLog.i("GaldaZoHelper", "doJumpAction, action=null");
        }

        return action;
    }

    public void handleBackExit() {
        TVCommonLog.isDebug();
        // The GaldaZo flag is cleared and the start timer cancelled before the exit path is
        // chosen.
        AppInitHelper.getInstance().setIsGaldaZo(false);
        AppStartTimer.getInstance().cancel();
        if (stayFlag == 1) {
            goHomeTab(null, null, true);
        } else if (stayFlag == 3) {
            // With stayFlag 3 the app exits if home is already on top; otherwise it opens home
            // with exit-back and with jump ads allowed.
            if (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment) {
                terminateApp();
            } else {
                goHomeActivity(null, null, true, true);
            }
        } else {
            terminateApp();
        }
    }

    /**
     * 按exitTag退出应用
     */
    public void terminateApp() {
        // exitTag "2" keeps the process, records the user exit and moves the task to the back. Any
        // other tag, including null, calls exitApp.
        String exitTag = TvBaseHelper.getExitTag();
        TVCommonLog.i("GaldaZoHelper", "terminateApp, exitTag=" + exitTag);
        RunningReportManager.getInstance().stopAppInitFps();
        if (TextUtils.equals(exitTag, "1")) {
            exitApp();
        } else if (TextUtils.equals(exitTag, "2")) {
            RecoveryManager.getInstance().onUserExitApp();
            fromExternalPull = true;
            if (activity != null){
                activity.moveTaskToBack(true);
            }
        } else {
            exitApp();
        }
    }

    /**
     * The GaldaZo flag and the parser calls run before the null check. A projection intent turns a
     * stayFlag of 0 into 1, and the same backPage override as in executeJumpAction follows.
     * pulledFromSelf is reset before the null check, so a null intent leaves it false.
     */
    public void initFromIntent(Intent intent) {
        // 设置Open Jump Flag
        AppInitHelper.getInstance().setIsGaldaZo(galdaZoFlag);

        // 是否为外部拉起
        fromExternalPull = GaldaZoParser.isStayIntent(intent);

        stayFlag = GaldaZoParser.getStayFlag(intent);
        if (stayFlag == 0 && ProjectionLauncher.isProjectionOpenIntent(intent)) stayFlag = 1;
        int backPage = ConfigManager.getInstance().getConfigIntValue("external_pull_play_back_page");
        TVCommonLog.i("GaldaZoHelper", "onCreate. backPage = " + backPage + " mStayFlag=" + stayFlag);
        if (backPage == 1) {
            stayFlag = 1;
        } else if (backPage == 2) {
            stayFlag = 0;
        }
        //标记为非自身投屏
        pulledFromSelf = false;

        if (intent == null) return;
        String pkgName = intent.getStringExtra("from_package_name");
        TVCommonLog.i("GaldaZoHelper", "pull from pkgName=" + pkgName);
        if (pkgName != null
                && pkgName.equals(ApplicationConfig.getPackageName())) {
            pulledFromSelf = true;
        }
    }

}
