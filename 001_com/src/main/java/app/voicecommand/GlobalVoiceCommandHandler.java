/*
 * Turns a voice action string into an in-app navigation, an app launch or a simulated key press,
 * and returns the tip text for it. handleCommand matches the named actions first. Those build
 * scheme URIs and open them through jumpToUri, which starts an activity intent. A "199_" prefix
 * launches an installed app. Any other action is treated as a key name and sent as a shell input
 * keyevent. Exiting the login page first unwinds the page stack to home, then startVipPage polls
 * on the main thread until home shows before opening page action 90.
 */
package app.voicecommand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.config5.CommonCfgUtils;
import app.galdazo.SchemeUtils;
import app.resources.StringResources;
import app.voicecontrol.VoiceControlUtils;

import java.net.URLEncoder;

public class GlobalVoiceCommandHandler {
    private static final String TAG = "GlobalVoiceCommandHandler";
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private volatile static GlobalVoiceCommandHandler instance = null;

    public static GlobalVoiceCommandHandler getInstance() {
        if (instance == null) {
            synchronized (GlobalVoiceCommandHandler.class) {
                if (instance == null) {
                    instance = new GlobalVoiceCommandHandler();
                }
            }
        }
        return instance;

    }

    /**
     * action must be non-null: the equals checks accept null, but the prefix check calls
     * startsWith on it. An unmatched action yields "".
     */
    public String handleCommand(Context context, String action) {
        String tipTxt = "";
        if (TextUtils.equals(action, "exit_login_page")) {
            tipTxt = buildLoginExitText(context);
        } else if (TextUtils.equals(action, "svip")) {
            tipTxt = buildSvipText(context);
        } else if (TextUtils.equals(action, "sport_vip")) {
            tipTxt = buildSportVipText(context);
        } else if (TextUtils.equals(action, "exciting_activities")) {
            tipTxt = buildActivitiesText(context);
        } else if (TextUtils.equals(action, "help_center")) {
            tipTxt = buildHelpCenterText(context);
        } else if (TextUtils.equals(action, "headline")) {
            tipTxt = buildHeadlineText(context);
        } else if (action.startsWith("199_")) {
            tipTxt = launchPluginApp(context, action);
        } else {
            tipTxt = handleKeyCommand(context, action);
        }
        return tipTxt;
    }

    /**
     * 构建头条跳转文案
     */
    private String buildHeadlineText(Context context) {
        VoiceControlUtils.setJumpTo(33);
        //跳转头条接口
        String headlineUrl = SchemeUtils.getSchemePrefix() + "action=" + 33 + "&" + "topic_id=36" + "&" + "cms_name=cms_tencent";
        jumpToUri(headlineUrl);
        return StringResources.getStringSafe(context, R.string.voice_jump_headline);
    }

    /**
     * 构建帮助中心跳转文案
     */
    private String buildHelpCenterText(Context context) {
        VoiceControlUtils.setJumpTo(28);
        //帮助中心web
        String helpCenterUrl = SchemeUtils.getSchemePrefix() + "action=" + 13 + "&" + "actionurl=" + "http%3A%2F%2Ftv.video.example%2Fi-tvbin%2Ftpl%3Fproj%3Dhelpcenter%26page%3Dmain%26appver%3D1%26bid%3D31001";
        jumpToUri(helpCenterUrl);
        return StringResources.getStringSafe(context, R.string.voice_jump_help_center);
    }

    /**
     * 构建热点活动页跳转文案
     */
    private String buildActivitiesText(Context context) {
        VoiceControlUtils.setJumpTo(13);
        // As with the help center, the target URL is written already percent-encoded.
        String actitiesUrl = SchemeUtils.getSchemePrefix() + "action=" + 13 + "&" + "actionurl=" + "http%3A%2F%2Ftv.portal.example%2Fktweb%2Fpay%2Ftvpay%2Factcenter%3Fbid%3D31001";
        jumpToUri(actitiesUrl);
        return StringResources.getStringSafe(context, R.string.voice_jump_activities);
    }

    /**
     * 处理键盘命令
     */
    private String handleKeyCommand(Context context, String action) {
        // A keyCode of 0 means no match, so an unknown name sends no key and returns "".
        int keyCode = 0;
        String tipTxt = "";
        //方向键、返回、确认、菜单键
        if (TextUtils.equals(action, "UP")) {
            keyCode = KeyEvent.KEYCODE_DPAD_UP;
            tipTxt = StringResources.getStringSafe(context, R.string.voice_key_up);
        } else if (TextUtils.equals(action, "DOWN")) {
            keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
            tipTxt = StringResources.getStringSafe(context, R.string.voice_key_down);
        } else if (TextUtils.equals(action, "LEFT")) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            tipTxt = StringResources.getStringSafe(context, R.string.voice_key_left);
        } else if (TextUtils.equals(action, "RIGHT")) {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            tipTxt = StringResources.getStringSafe(context, R.string.voice_key_right);
        } else if (TextUtils.equals(action, "BACK")) {
            keyCode = KeyEvent.KEYCODE_BACK;
            tipTxt = StringResources.getStringSafe(context, R.string.voice_key_back);
        } else if (TextUtils.equals(action, "OK")) {
            keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
            tipTxt = StringResources.getStringSafe(context, R.string.voice_key_ok);
        } else if (TextUtils.equals(action, "MENU")) {
            keyCode = KeyEvent.KEYCODE_MENU;
            tipTxt = StringResources.getStringSafe(context, R.string.voice_key_menu);
        }
        // For example, "UP" maps to KEYCODE_DPAD_UP (19) and runs "input keyevent 19".
        if (0 < keyCode) {
            sendKeyEvent(keyCode);
        }
        return tipTxt;
    }

    /**
     * 唤起应用
     */
    private String launchPluginApp(Context context, String action) {
        String packageName = action;
        // Drops the four-character "199_" prefix, so "199_com.example.app" becomes
        // "com.example.app".
        packageName = packageName.substring(4);
        PackageInfo packageInfo = AppUtils.getPackageInfo(context, packageName);
        //是否已经安装对应的app
        boolean hasInstalledPackage = packageInfo != null;
        String appName = "";
        if (hasInstalledPackage) {
            appName = PluginAppUtils.getApplicationName(context, packageInfo);
            // The flag is reused to mean launched, so a failed launch gets the same toast and the
            // same "" as an app that is not installed.
            hasInstalledPackage = PluginAppUtils.launchAppByPackageName(context, packageName);
        }
        if (!hasInstalledPackage) {
            TipsToastManager.getInstance().showText("未安装该应用，无法打开");
            return "";
        }
        // The tip is returned only when the app was launched.
        return StringResources.getFormattedStringSafe(context, R.string.voice_open_app, appName);
    }

    /**
     * 构建体育会员页文案
     */
    private String buildSportVipText(Context context) {
        String tipTxt;
        // 仅在launcher中支持跳转体育会员
        boolean enable = TvBaseHelper.isLauncher();
        if (enable) {
            // The configured URL is encoded so it can sit as the actionurl value; encodeUrl
            // returns null on failure, which falls into the not-supported branch.
            String sportVipUrl = encodeUrl(CommonCfgUtils.getVoiceToSportVipUrl());
            if (!TextUtils.isEmpty(sportVipUrl)) {
                String sportVipUri = SchemeUtils.getSchemePrefix() + "action=" + 51 + "&" + "actionurl" + "=" + sportVipUrl;
                jumpToUri(sportVipUri);
                tipTxt = StringResources.getStringSafe(context, R.string.voice_jump_sport_vip);
            } else {
                TVCommonLog.e(TAG, "sport vip url invalid ");
                tipTxt = StringResources.getStringSafe(context, R.string.voice_not_supported);
            }
        } else {
            tipTxt = StringResources.getStringSafe(context, R.string.voice_not_supported);
        }
        return tipTxt;
    }

    /**
     * 构建SVIP相关文案
     */
    private String buildSvipText(Context context) {
        //智能语音跳转
        VoiceControlUtils.setJumpTo(13);
        String tipTxt;
        String url = encodeUrl(StatusbarHelper.getInstance().getSvipActionUrl());
        // A null config encodes to null, in which case the config parameter is left out of the uri.
        String evvivoConfig = encodeUrl(StatusbarHelper.getInstance().getSvipEvvivoConfig());
        if (!TextUtils.isEmpty(url)) {
            // A url of "a b" encodes to "a+b", giving prefix + "action=13&actionurl=a+b", with
            // "&evvivoConfig=..." added only when that value is non-empty.
            String svipUri = SchemeUtils.getSchemePrefix() + "action=" + 13 + "&" + "actionurl" + "=" + url
                    + (TextUtils.isEmpty(evvivoConfig) ? "" : "&" + "evvivoConfig" + "=" + evvivoConfig);
            jumpToUri(svipUri);
            tipTxt = StringResources.getStringSafe(context, R.string.voice_jump_svip);
        } else {
            TVCommonLog.e(TAG, "svip url invalid ");
            tipTxt = StringResources.getStringSafe(context, R.string.voice_not_supported);
        }
        return tipTxt;
    }

    // 通过shell命令模拟按键
    private void sendKeyEvent(int keyCode) {
        StringBuilder command = new StringBuilder("input keyevent ");
        command.append(keyCode);
        TVCommonLog.i(TAG, "cmd: " + command.toString());
        try {
            // The started process is not waited for or read here; exec failures are only logged.
            RuntimeMonitor.exec(Runtime.getRuntime(), command.toString());
        } catch (Exception e) {
            TVCommonLog.e(TAG, "catch error when keyPrcocess:" + e.toString());
        }
    }

    private String buildLoginExitText(Context context) {
        String text;
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        if (isLogin) {
            // Home is restored first, and startVipPage then waits for the home page to show before
            // it opens page 90.
            startPageAction(90);
            startVipPage();
            text = StringResources.getStringSafe(context, R.string.voice_exit_login);
        } else {
            text = StringResources.getStringSafe(context, R.string.voice_not_login);
        }
        return text;
    }

    // 若首页未显示，则清空页面栈并回到首页
    private void startPageAction(int actionId) {
        Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        // Nothing is done when the current page is the home fragment and it is already showing;
        // otherwise the jump is recorded, the stack is cleared and action 4 is started from the
        // current activity.
        if (currentContext instanceof OnePageActivity && ((OnePageActivity) currentContext).getCurrentPageFragment() instanceof AbsHomeUIFragment) {
            if (((AbsHomeUIFragment) (((OnePageActivity) currentContext).getCurrentPageFragment())).isHomeShowing()) {
                return;
            }
        }
        VoiceControlUtils.setJumpTo(actionId);
        clearPageStack(true);
        if (currentContext instanceof Activity) {
            FrameManager.getInstance().startAction((Activity) currentContext, 4, new ActionValueMap());
        }
    }

    // 逐个关闭顶层页面，直到首页
    private void clearPageStack(boolean clear) {
        Context cxt = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        Intent intent = new Intent();
        // Only the first call has clear set, so the ordered broadcast goes out once. The recursion
        // then finishes top activities until the top page is a home fragment or no activity
        // remains.
        if (cxt != null && clear) {
            intent.setPackage(cxt.getPackageName());
            intent.setAction("com.lanvenex.video.framemgr.action.CLEAR_STACK");
            cxt.sendOrderedBroadcast(intent, null);
        }
        Activity topAc = FrameManager.getInstance().getTopActivity();
        if (null != topAc && !(FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment)) {
            topAc.finish();
            clearPageStack(false);
        }
    }


    public void jumpToUri(String uri) {
        TVCommonLog.i(TAG, "jump " + uri);
        // An empty or null uri is logged and ignored.
        if (TextUtils.isEmpty(uri)) {
            TVCommonLog.e(TAG, "jumpUri empty: " + uri);
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TvVideoUtils.setUriToIntent(intent, uri);
        TvVideoUtils.setActionToIntent(intent, "com.tencent.qqlivetv.open");
        // The package is set to this app's own package, so the intent resolves within it.
        intent.setPackage(ApplicationConfig.getAppContext().getPackageName());
        intent.putExtra("from_package_name", ApplicationConfig.getAppContext().getPackageName());
        TvVideoUtils.setHomeIntent(intent);
        ContextOptimizer.startActivity(ApplicationConfig.getAppContext(), intent);
    }


    // 等首页显示后再打开会员页，否则在主线程上重试
    public void startVipPage() {
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        // With no current context the wait stops, and the page is never opened.
        if (context == null) {
            return;
        }
        if (context instanceof OnePageActivity && ((OnePageActivity) context).getCurrentPageFragment() instanceof AbsHomeUIFragment) {
            if (((AbsHomeUIFragment) (((OnePageActivity) context).getCurrentPageFragment())).isHomeShowing()) {
                // Once home is showing, action 90 is started from that activity after a 1000 ms
                // delay.
                ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        FrameManager.getInstance().startAction((Activity) context, 90, new ActionValueMap());
                    }
                }, 1000);
                return;
            }
        }

        // Otherwise the method posts itself back to the main thread and re-checks on each turn;
        // there is no retry count.
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                startVipPage();
            }
        });
    }

    /**
     * Encodes with UTF-8 form encoding; on any failure, including a null url, it logs and returns
     * null.
     */
    private String encodeUrl(String url) {
        String tempUrl;
        try {
            tempUrl = URLEncoder.encode(url, "UTF-8");
        } catch (Throwable e) {
            tempUrl = null;
            TVCommonLog.e(TAG, "format url " + url + " error . " + e.getMessage());
        }
        return tempUrl;
    }


}
