/*
 * Turns a global voice-command key into a jump and the tip text to show for it. executeCommand
 * first lets resolveHomeCommand send "home" straight to the home screen on launcher devices.
 * Otherwise it looks the key up in commandCodeMap, choosing the code for "sys_setting" per device.
 * reportCommandAction records and dispatches a positive code as an action scheme, and commandIdMap
 * supplies the returned tip. A key without a code goes to GlobalVoiceCommandHandler.handleCommand.
 * addCommands contributes one phrase entry for an installed settings package.
 */
package app.voicecommand;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.caster.context.ContextOptimizer;

import app.bootstrap2.AppBootstrap;
import app.galdazo.SchemeUtils;
import app.resources.StringResources;
import app.voicecontrol.VoiceControlUtils;

import java.util.HashMap;

/**
 * Maps global voice commands to jump actions and feedback text.
 */
public class GlobalVoiceManagerBase {

    private final static String TAG = "GlobalVoiceManagerBase";
    /**
     * Maps a command key to its tip string resource. It is filled once in the static block and
     * only read afterwards.
     */
    private static HashMap<String, Integer> commandIdMap = new HashMap<>();
    /**
     * Maps a command key to its action code. A key missing here leaves the code at 0, which sends
     * the command to the fallback handler.
     */
    private static HashMap<String, Integer> commandCodeMap = new HashMap<>();

    static {
        commandIdMap.put("home", R.string.voice_tip_home);
        commandIdMap.put("history", R.string.voice_tip_history);
        commandIdMap.put("follow", R.string.voice_tip_follow);
        commandIdMap.put("subscribe", R.string.voice_tip_subscribe);
        commandIdMap.put("setting", R.string.voice_tip_setting);
        commandIdMap.put("feedback", R.string.voice_tip_feedback);
        commandIdMap.put("search", R.string.voice_tip_search);
        commandIdMap.put("login", R.string.voice_tip_login);
        commandIdMap.put("exciting_activities", R.string.voice_tip_exciting_activities);
        commandIdMap.put("about", R.string.voice_tip_about);
        commandIdMap.put("sys_upgrade", R.string.voice_tip_sys_upgrade);


        commandCodeMap.put("home", 4);//返回首页
        commandCodeMap.put("history", 10);//观看记录
        commandCodeMap.put("follow", 12);//我的收藏
        commandCodeMap.put("subscribe", 209);//我的订阅
        commandCodeMap.put("setting", 48);//设置
        commandCodeMap.put("feedback", 47);//意见反馈
        commandCodeMap.put("search", 9);//搜索
        commandCodeMap.put("login", 53);//登录
        commandCodeMap.put("about", 45);//关于电视
        // Shares code 45 with "about", so both dispatch the same action but return different tips.
        commandCodeMap.put("sys_upgrade", 45);//APP系统更新

    }

    /**
     * The key is "199_" plus the package name, with one fixed phrase. For example,
     * "com.example.settings" gives "199_com.example.settings". executeCommand has no table entry
     * for such a key, so a command of this form goes to handleCommand.
     */
    private static void addInstalledAppCommand(HashMap<String, String[]> actions) {
        // The partner's platform value is the package name of its settings app.
        String settingPackageName = AppBootstrap.getPlayerConfig().getPlatform();
        if (!TextUtils.isEmpty(settingPackageName) && AppUtils.isAppInstalled(settingPackageName)) {
            String key = String.valueOf(199) + "_" + settingPackageName;
            String[] value = new String[]{"系统设置"};
            actions.put(key, value);
        }
    }

    /**
     * On a launcher device the "home" command goes home directly and returns its tip text.
     **/
    private String resolveHomeCommand(Context context, String command) {
        // On other devices this returns "", and "home" is dispatched through the table instead,
        // with code 4.
        if (TextUtils.equals(command, "home") && TvBaseHelper.isLauncher()) {
            goHome(context);
            // The non-empty tip tells executeCommand that the command was handled; an empty string
            // here would let it go on to the table lookup.
            return StringResources.getStringSafe(context, R.string.voice_tip_home);
        }
        return "";
    }

    /**
     * Records the jump target and dispatches it as an action scheme.
     */
    private void reportCommandAction(int commandAction) {
        // For example, code 10 produces the scheme prefix followed by "action=10".
        VoiceControlUtils.setJumpTo(commandAction);
        String scheme = SchemeUtils.getSchemePrefix()
                + "action" + "=" + commandAction;
        GlobalVoiceCommandHandler.getInstance().jumpToUri(scheme);
    }

    private void goHome(Context context) {
        TVCommonLog.i(TAG, "ktbox home key");
        // Records the same code that the table gives "home", so both home paths set the same jump
        // target.
        VoiceControlUtils.setJumpTo(4);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The flag is required because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextOptimizer.startActivity(context, intent);
    }

    /**
     * 处理语音指令实现提取
     */
    protected void addCommands(HashMap<String, String[]> actions) {
        addInstalledAppCommand(actions);
    }

    protected String executeCommand(String command) {
        TVCommonLog.i(TAG, "command: " + command);

        if (TextUtils.isEmpty(command)) {
            return "";
        }
        Context context = ApplicationConfig.getAppContext();
        String result = resolveHomeCommand(context, command);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        int actionCode = 0;
        // The null check avoids unboxing a missing Integer into int, which would throw.
        if (commandCodeMap.get(command) != null) {
            actionCode = commandCodeMap.get(command);
        }

        // "sys_setting" is in neither map. Launchers use 48, the same code as "setting", and other
        // devices use 194. The tip stays the formatted open-app text because commandIdMap has no
        // entry to replace it.
        if (TextUtils.equals(command, "sys_setting")) {
            if (TvBaseHelper.isLauncher()) {
                actionCode = 48;
            } else {
                actionCode = 194;
            }
            result = StringResources.getFormattedStringSafe(context, R.string.voice_tip_open_app, "系统设置");
        }

        // For example, "history" gives code 10, the tip from voice_tip_history, and a dispatch of
        // action 10.
        if (actionCode > 0) {
            if (commandIdMap.get(command) != null) {
                result = StringResources.getStringSafe(context, commandIdMap.get(command));
            }
            reportCommandAction(actionCode);
        } else {
            // Covers unknown keys and any key without a code; the handler's string is returned as
            // is.
            result = GlobalVoiceCommandHandler.getInstance().handleCommand(context, command);
        }
        return result;
    }
}
