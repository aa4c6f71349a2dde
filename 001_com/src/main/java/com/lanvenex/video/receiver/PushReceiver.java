/*
 * Handles several push-related broadcast actions in one onReceive, branching on the action string.
 * App-update and message-box pushes go to PushMessageDispatcher. The exception is a push with
 * msgtype 7 and action_name logout while ClearSpaceConfig is enabled, which logs out and shows a
 * logout dialog instead. Log-upload pushes start UploadService once launch has reached HOME_READY.
 * Log-level pushes update LogUploadSetting and TVCommonLog. A report action sends a UA stream
 * statistic, and the status-bar action resends the status while the bar is showing.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.registrar.ReceiverRegistrar;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.hook.core.ActivityStartHook;
import com.tencent.push.PushMessageDispatcher;
import com.tencent.qqlive.utils.log.UploadService;
import com.tencent.qqlive.utils.log.LogUploadSetting;
import com.tencent.qqlivetv.launchtask.core.LaunchTaskManager;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.config.ClearSpaceConfig;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.statusbarmanager.StatusBarStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class PushReceiver extends BroadcastReceiver implements ReceiverRegistrar {
    /**
     * Computed once at class load, so ApplicationConfig must already return the package name when
     * this class is first used. For a package p, the action is p.GET_STATUS_BAR_STATUS.
     */
    private static final String statusBarStatusAction = getStatusBarStatusAction();

    @Override
    public void register(Context context, BroadcastReceiver receiver) {
        IntentFilter intent = new IntentFilter();
        intent.addAction("tencent_video_app_update");
        intent.addAction("user_upload_msg");
        intent.addAction("set_log_level");
        intent.addAction("com.android.tcl.messagebox.MessageforThird");
        ActivityStartHook.registerReceiver(context, receiver, intent, "", "com.lanvenex.video.receiver.PushReceiver", "onEnter",
                "(Landroid/content/BroadcastReceiver;Landroid/content/IntentFilter;)Landroid/content/Intent;");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        TVCommonLog.i("PushReceiver", "PushReceiver onReceive action:" + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("tencent_video_app_update".equals(action)
            || "com.android.tcl.messagebox.MessageforThird".equals(action)) {
            // msgBody is read only for app-update intents; a message-box intent reaches the
            // dispatcher with this initial value.
            String msgBody = "";
            if ("com.android.tcl.messagebox.MessageforThird".equals(action)) {
                String openPackage = intent.getStringExtra("openPackage");
                TVCommonLog.i("PushReceiver", "PushReceiver onReceive openPackage:" + openPackage);
                // Message-box broadcasts aimed at any other package are logged and ignored. A null
                // openPackage is rejected the same way, because equals is called on the constant.
                if(!"com.lanvenex.video".equals(openPackage)) {
                    TVCommonLog.e("PushReceiver", "PushReceiver wrong openPackage.");
                    return;
                }
            } else {
                TVCommonLog.i("PushReceiver", "receive push message");
                msgBody = intent.getStringExtra("tencent_push_data");
                TVCommonLog.i("PushReceiver", "push msgBody： " + msgBody);

                // The logout shortcut applies only while ClearSpaceConfig is enabled. If the body
                // is not valid JSON, the exception is printed and the push still falls through to
                // the dispatcher. A body with msgtype 7 and action_name LOGOUT also matches,
                // because the name comparison ignores case.
                if(ClearSpaceConfig.isEnabled()) {
                    try {
                        JSONObject obj = new JSONObject(msgBody);
                        if(obj.optInt("msgtype") == 7 && "logout".equalsIgnoreCase(obj.optString("action_name"))) {
                            //接收到推送的注销，直接清理
                            TVCommonLog.i("PushReceiver", "push receive logout");
                            AccountProxy.logout();
                            // The dialog class is looked up by name and its static method is
                            // invoked reflectively with the Context. Any failure, including a
                            // missing class, is only logged and the logout stands. The branch then
                            // returns, so a logout push is never dispatched.
                            try {
                                TVCommonLog.i("PushReceiver", "TencentThirdClient showLogoutDilog");
                                Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.TencentThirdProxy");
                                Method method = clazz.getMethod("showLogoutDilog", Context.class);
                                method.invoke(null, context);
                            } catch (Exception e) {
                                TVCommonLog.i("PushReceiver", "TencentThirdClient showLogoutDilog err, " + e.getMessage());
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            PushMessageDispatcher.getInstance().dispatch(context, msgBody);
        } else if ("user_upload_msg".equals(action)) {
            String msgContent = intent.getStringExtra("tencent_push_data");
            // logMask stays 0 when the extra is empty or the data.systemmsg path is missing, and
            // optInt also gives 0 when logtype is absent. For data.systemmsg.logtype set to 3,
            // logMask becomes 3.
            int logMask = 0;
            if (!TextUtils.isEmpty(msgContent)) {
                try {
                    JSONObject obj = new JSONObject(msgContent);
                    JSONObject data = obj.getJSONObject("data");
                    JSONObject systemMsg = data.getJSONObject("systemmsg");
                    logMask = systemMsg.optInt("logtype");
                } catch (JSONException e) {
                    TVCommonLog.e("PushReceiver", "JSONException error: " + e.getMessage());
                }
            }
            // Before the launch step reaches HOME_READY, the code only records log type 100 in
            // LogUploadSetting and does not start the upload service. The logMask computed above
            // is not kept in that case.
            if(LaunchTaskManager.getInstance().getCurrentStep() < InitStep.HOME_READY.ordinal()
                ) {
                LogUploadSetting.setLogType(context, 100);
                TVCommonLog.e("PushReceiver", "PushReceiver Upload Dailylog onReceive Cocos2dInit not Finished.");
                return;
            }

            Intent i= new Intent(context, UploadService.class);
            i.putExtra("logtype", 100);
            i.putExtra("logmask", logMask);

            // Any exception while starting UploadService is swallowed; it is logged only when
            // debug logging is on.
            try {
                ActivityStartHook.startService(context, i, "", "com.lanvenex.video.receiver.PushReceiver", "onReceive","(Landroid/content/Intent;)Landroid/content/ComponentName;");
            } catch (Exception e) {
                if(TVCommonLog.isDebug()) {
                    TVCommonLog.d("PushReceiver", "start UploadService with exception: " + e);
                }
            }
        } else if ("com.lanvenex.video.action.report.uastream".endsWith(action)) {
            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            String pageId = intent.getStringExtra("page");
            String eventId = intent.getStringExtra("event_id");
            String elementId = "";
            String action1 = "";
            // The event id selects the element and action: the button click gives ui_button_ok
            // with click, cancel gives ui_button_cancle with click, and the show event gives a
            // null element with show.
            if ("message_dialog_btn_click".equals(eventId)) {
                elementId = "ui_button_ok";
                action1 = "click";
            } else if ("message_dialog_cancel".equals(eventId)) {
                elementId = "ui_button_cancle";
                action1 = "click";
            } else if ("message_dialog_show".endsWith(eventId)) {
                elementId = null;
                action1 = "show";
            }
            // Six intent extras are copied into NullableProperties under the same keys. The
            // element data, the recent paths JSON and the chosen action are then set on the stat
            // object before it is reported.
            NullableProperties nullableProperties = new NullableProperties();
            StatHelper.putProperty(nullableProperties, "pr", intent.getStringExtra("pr"));
            StatHelper.putProperty(nullableProperties, "page", intent.getStringExtra("page"));
            StatHelper.putProperty(nullableProperties, "id", intent.getStringExtra("id"));
            StatHelper.putProperty(nullableProperties, "type", intent.getStringExtra("type"));
            StatHelper.putProperty(nullableProperties, "pid", intent.getStringExtra("pid"));
            StatHelper.putProperty(nullableProperties, "jumpto", intent.getStringExtra("jumpto"));

            uniformStatData.setElementData(pageId, null, null, elementId, null, null);
            StatUtil.setUniformStatData(uniformStatData, nullableProperties, PathRecorder.getInstance().getRecentPathsJson(), action1, null);
            StatUtil.reportUAStream(uniformStatData);
        } else if ("set_log_level".equals(action)) {    // 修改上报日志的等级
            String msgContent = intent.getStringExtra("tencent_push_data");
            // logLevel stays 1 when the extra is empty or data.systemmsg is missing. It becomes 0
            // when systemmsg exists without loglevel, because optInt returns 0 for a missing key.
            int logLevel = 1;
            if (!TextUtils.isEmpty(msgContent)) {
                try {
                    JSONObject obj = new JSONObject(msgContent);
                    JSONObject data = obj.getJSONObject("data");
                    JSONObject systemMsg = data.getJSONObject("systemmsg");
                    logLevel = systemMsg.optInt("loglevel");
                } catch (JSONException e) {
                    TVCommonLog.e("PushReceiver", "JSONException error: " + e.getMessage());
                }
            }
            // LogUploadSetting stores the raw number, while TVCommonLog receives the level that
            // LogUploadSetting.getLevel maps it to.
            LogUploadSetting.setLogLevel(context, logLevel);
            TVCommonLog.setLevel(LogUploadSetting.getLevel(logLevel));
            TVCommonLog.i("PushReceiver", "Set log level to " + logLevel + ".");
        } else if (statusBarStatusAction.equals(action)) {
            // The status is resent only while the status bar manager reports that it is showing;
            // otherwise the request is ignored.
            boolean isShowing = StatusBarStatusManager.getInstance().isShowing();;
            if (isShowing) {
                StatusBarStatusManager.getInstance().sendStatus();
            }
        }
    }

    private static String getStatusBarStatusAction() {
        return ApplicationConfig.getPackageName() + ".GET_STATUS_BAR_STATUS";
    }
}
