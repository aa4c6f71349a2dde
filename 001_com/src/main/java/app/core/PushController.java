/*
 * Schedules and shows push messages from one process-wide instance: marquee messages for the
 * status bar, broadcast "tips" from the operator queue, non-real-time messages held back until a
 * launcher is on top or a deadline passes, and timeless live dialogs. Almost all timing runs
 * through MessageHandler, whose message codes route to the trigger methods; thread-pool tasks post
 * back to it. Shared state is a set of flags (screen, status bar, tip showing, non-real-time
 * pending) plus a daily tip count kept in MMKV. setAppContext must run before start(), which
 * registers the broadcast receiver and posts the first handler messages; release() undoes this so
 * start() can run again.
 */
package app.core;

import com.lanvenex.video.R;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.item.PushMsgManager;
import com.lanvenex.msg.lib.item.NotRtPushMsgManager;
import com.lanvenex.msg.lib.item.OperatorPushMsgManager;
import com.lanvenex.msg.lib.page.LiveDialogActivity;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.utils.MsgFilterMng.MsgFilterType;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.msg.MsgConfigManager;
import app.msg.PendingMsgManager;
import app.report.AutoBootSender;
import app.report6.ReportParam;
import report.ReportProperties;
import app.report6.ReportUtil;
import push.config.PushConfigSetting;
import push.msg.PushMsgDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

public class PushController {
    protected static String TAG = "PushController";
    /**
     * Holds the application context from setAppContext, not an activity, so keeping it in a static
     * field does not pin a screen.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Loaded in triggerNotRTMsg from the config value in minutes and used here only in the log in
     * checkLauncher; the remaining time there reads the config directly.
     */
    private long delayTimeMax;
    /**
     * Seconds between re-checks of the top package while a non-real-time message waits; zero until
     * triggerNotRTMsg loads it.
     */
    private long checkSpanTime;
    /**
     * Seconds to wait before showing a non-real-time message once a launcher is on top; zero until
     * triggerNotRTMsg loads it.
     */
    private long delayTimeShow;
    /**
     * Written from the broadcast receiver and read on other threads, hence volatile;
     * triggerShowMsg does nothing while it is false.
     */
    public volatile boolean isScreenOn = true;
    /**
     * Set when a marquee message goes to the status bar; only setStatusBarShow(true) clears it,
     * which lets the next message through.
     */
    private volatile boolean isShowingMsg = false;
    /**
     * Starts true but initService sets it to false, so marquee messages wait until
     * setStatusBarShow reports the area is visible.
     */
    private volatile boolean isStatusBarShow = true;
    /**
     * Makes triggerShowMsg send the status bar query (104) at most once; nothing in this class
     * clears it again.
     */
    private boolean statusBarHintSent = false;
    /**
     * Keeps at most one delayed 105 check queued; refreshMsgQueue clears it when no retries
     * remain.
     */
    private boolean msgCheckPending = false;
    /**
     * True from the moment a live dialog is started until dialogListener reports it closed; blocks
     * new live dialogs and ends the timeout loop once false.
     */
    public boolean isShowingLiveDialog = false;
    public PushMsgItem currentLiveMsg = null;
    /**
     * Keeps checkLiveDialogTimeOut looping; that loop clears it itself when the message's end time
     * is reached.
     */
    private boolean liveDialogTimerActive = false;

    /**
     * Set true once a tip has been posted to the event bus; it is only set back to false through
     * setTipsShowing from outside this class.
     */
    private volatile boolean isTipsShowing = false;
    /**
     * Stays empty unless this app runs as the launcher; checkLauncher treats a top package
     * contained in it as "on the launcher".
     */
    private String launcherPackage = "";
    /**
     * Set when triggerNotRTMsg starts the launcher check, so repeated calls do not start a second
     * chain of 111/112 messages.
     */
    private boolean notRTTriggered = false;
    /**
     * Set when showNotRTMsg is deferred because a tip is showing; later triggers then go straight
     * to showNotRTMsg.
     */
    private boolean notRTPending = false;
    private volatile boolean initialized = false;
    /**
     * Tips shown today that count toward the daily limit; persisted under "push_tips_show_times".
     */
    private int showTimes = 0;
    /**
     * Shared by getTodayKey, which overwrites its time on every call.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Created in initService, so it is null until start() has run with a context.
     */
    public MessageHandler handler;


    /**
     * Receives the live dialog's close event: it reports either a button click or a cancel, opens
     * the message's appPath only on a non-cancel close, and always ends by scheduling the next
     * pending dialog check.
     */
    private LiveDialogActivity.OnDialogCloseListener dialogListener = new LiveDialogActivity.OnDialogCloseListener() {
        @Override
        public void onDialogClosed(boolean cancle, PushMsgItem msg) {
            // Cleared first so the follow-up 107 check can show another dialog and the timeout
            // loop in checkLiveDialogTimeOut returns.
            isShowingLiveDialog = false;
            if (msg != null) {
                NullableProperties properties = new NullableProperties();
                Properties tmp = ReportProperties.create();
                tmp.setProperty("page", "livepage");
                tmp.setProperty("module", "livebtn");
                tmp.setProperty("action", "click");
                tmp.setProperty("msg_id", msg.msgId);
                tmp.setProperty("msgtype", msg.msgType + "");
                tmp.setProperty("app_path", msg.appPath);
                // The platform field is taken from currentLiveMsg while the other fields come from
                // the closed message itself.
                ReportParam[] params = new ReportParam[]{
                        new ReportParam("pr", currentLiveMsg.pushPlat),
                        new ReportParam("page", PluginAppUtils2.getTopActivityShortClassName(appContext)),
                        new ReportParam("id", msg.msgId),
                        new ReportParam("type", msg.msgType + ""),
                        new ReportParam("pid", msg.videoCid),
                        new ReportParam("jumpto", msg.appPath)
                };
                if (!cancle) {
                    StatHelper.trackCustomEventProxy(appContext, "message_dialog_btn_click", tmp);
                    ReportUtil.sendUaEvent(appContext, "message_dialog_btn_click", params);
                } else {
                    StatHelper.trackCustomEventProxy(appContext, "message_dialog_cancel", tmp);
                    ReportUtil.sendUaEvent(appContext, "message_dialog_cancel", params);
                }
            }
            if (!cancle) {
                if (msg != null && !TextUtils.isEmpty(msg.appPath) && appContext != null) {
                    String realStr = msg.appPath + "&pull_from=100103";
                    Uri msg_uri = Uri.parse(realStr);
                    if (msg_uri == null) {
                        PushLog.logError(TAG, "msg_uri seems not good! return");
                        return;
                    } else {
                        PushLog.logDebug(TAG, "will jump to uri: " + msg.appPath);
                    }

                    try {
                        Intent intent = new Intent();
                        intent.setData(msg_uri);
                        // A new-task flag is needed because the activity is started from the
                        // application context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("scpoe", msg.pushPlat);
                        intent.putExtra("from_package_name", appContext.getPackageName());
                        // Target package choice: with a filter other than ALL the jump stays in
                        // this app; otherwise, if the message-center package is installed, paths
                        // starting with "tenvideo2" go to the video package when that is installed
                        // and any other path is left for the system to resolve; without the
                        // message center the jump stays in this app.
                        if (MsgFilterMng.getInstance().getFilterType() != MsgFilterMng.MsgFilterType.ALL) { // 有白名单时只在本应用内跳转
                            intent.setPackage(appContext.getPackageName());
                        } else {
                            if (PluginAppUtils2.isPackageInstalled(appContext, "com.lanvenex.message.center")) {
                                if (msg.appPath.startsWith("tenvideo2") && PluginAppUtils2.isPackageInstalled(appContext, "com.lanvenex.tvvideo")) {
                                    intent.setPackage("com.lanvenex.tvvideo");
                                }
                            } else { // 消息中心未安装，跳转自己
                                intent.setPackage(appContext.getPackageName());
                            }
                        }
                        // A start that throws is logged and swallowed, so the 107 follow-up below
                        // still gets scheduled.
                        ContextOptimizer.startActivity(appContext, intent);
                    } catch (Exception ex) {
                        PushLog.logDebug(TAG, "ex: " + ex.toString());
                    }
                }
            }
            // After 2 s, 107 runs checkTimelessDialogAsync, which shows the next valid pending
            // live dialog, if any.
            handler.sendEmptyMessageDelayed(107, 2 * 1000);
        }
    };
    /**
     * Tracks screen state, records shutdown for the next auto-boot report, and handles the message
     * center's answer on whether a pending message can be processed.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent == null || intent.getAction() == null)
                    return;

                String action = intent.getAction();
                PushLog.logDebug(TAG, "action: " + action);
                if (action.equalsIgnoreCase(Intent.ACTION_SHUTDOWN) || action.equalsIgnoreCase("android.intent.action.REBOOT")) {
                    // The stored flag is read later by sendAutoBoot("power_off"), which reports
                    // and resets it.
                    PluginAppUtils2.putIntPreference(context, "poweroff", 1);
                } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    isScreenOn = false;
                } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                    // Only an off-to-on change reports an auto boot; a repeated screen-on
                    // broadcast does not.
                    if (!isScreenOn) {
                        sendAutoBoot("screen_on");
                    }
                    isScreenOn = true;
                    // Retries the marquee 100 ms later, since triggerShowMsg did nothing while the
                    // screen was off.
                    handler.sendEmptyMessageDelayed(100, 100);
                } else if ("com.lanvenex.message.center.CAN_PROCESS_MESSAGE_RESULT".equalsIgnoreCase(action)) {
                    String appPath = intent.getStringExtra("app_path");
                    boolean isAccept = intent.getBooleanExtra("is_accept_result", false);
                    PushLog.logInfo(TAG, "appPath: " + appPath + ", isAccept: " + isAccept);
                    // The pending item is matched by appPath and removed, so a second answer for
                    // the same path finds nothing and returns.
                    PushMsgItem msgItem = PendingMsgManager.getInstance().removeItem(appPath);
                    if (msgItem == null)
                        return;

                    // A refusal gives revision 1, clears both jump targets so the message cannot
                    // open anything, and appends the message's own tip, or the app's default text,
                    // in parentheses, e.g. "New episode" becomes "New episode (tip)".
                    msgItem.revision = !isAccept ? 1 : 0;
                    if (msgItem.revision > 0) { // 不接受
                        msgItem.appPath = "";
                        msgItem.jumpUri = "";
                        String tips = msgItem.commTips;
                        if (TextUtils.isEmpty(tips)) {
                            if (appContext != null) {
                                tips = appContext.getString(R.string.notAcceptedTips);
                            }
                        }
                        msgItem.context = msgItem.context + " (" + tips + ")";
                    }
                    // The message is sent at once; the returned display value is kept only for
                    // marquee messages, which are also queued and shown through triggerShowMsg.
                    int display = MsgStreamMng.sendMsgDirect(appContext, msgItem.actionName, msgItem.rawJson, msgItem, true);
                    boolean isMarquee = "on".equalsIgnoreCase(msgItem.marqueeFlag);
                    if (isMarquee) {
                        PushLog.logDebug(TAG, "parse app procee result message:" + msgItem.toLogString());
                        msgItem.displayFlag = display;
                        PushMsgManager.getInstance(appContext).addMsg(msgItem);
                        triggerShowMsg();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void setAppContext(Context context) {
        // A null context is ignored and leaves any earlier value in place.
        if (context != null) {
            PushController.appContext = context.getApplicationContext();
        }
    }

    /**
     * Returns milliseconds; callers divide by 1000 before comparing with a message's endTime,
     * which is in seconds.
     */
    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * The instance is created when getInstance first loads this holder class, and class loading
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        public static PushController instance = new PushController();
    }

    public static PushController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Called once from start() with a non-null context. The handler must exist before the receiver
     * is registered, because screen-on broadcasts post to it.
     */
    private void initService() {
        MsgConfigManager.setContext(appContext);
        ConfigManager.getInstance().addConfigSetting(new PushConfigSetting());
        MsgFilterType type = MsgFilterMng.getInstance().getFilterType();
        PushLog.logInfo(TAG, "init filterType: " + type);
        // Daily counter: the stored count is kept only when it was saved on the current day;
        // otherwise it and the stored day are reset, so an empty stored day on first run also
        // resets.
        if (isCacheDayCurrent()) {
            showTimes = MmkvUtils.getInt("push_tips_show_times", 0);
        } else {
            MmkvUtils.setInt("push_tips_show_times", 0);
            MmkvUtils.setString("push_tips_cache_day", getTodayKey());
            showTimes = 0;
        }
        PushLog.logInfo(TAG, "init mShowTimes=" + showTimes);

        handler = new MessageHandler();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SHUTDOWN);
        screenFilter.addAction("android.intent.action.REBOOT");
        screenFilter.addAction("com.lanvenex.message.center.CAN_PROCESS_MESSAGE_RESULT");
        StatHelper.setStatHostSetFinished();
        // Holds marquee messages until the status bar reports itself visible through
        // setStatusBarShow.
        isStatusBarShow = false;
        ReportUtil.initAppInfo(appContext);
        Properties properties = ReportProperties.create();
        properties.setProperty("page", "tips");
        properties.setProperty("module", "PUSHService");
        properties.setProperty("action", "start");
        properties.setProperty("event_name", "tips_service_start");
        StatHelper.trackCustomEventProxy(appContext, "pushservices_auto_uastream", properties);
        ContextOptimizer.registerReceiver(appContext, statusReceiver, screenFilter);
        // Cached messages are restored two minutes after start, through restoreMessagesAsync on an
        // IO thread.
        handler.sendEmptyMessageDelayed(106, 120 * 1000);

        MsgConfigManager.getInstance().loadRemoteConfig(appContext);

        PushMessageCallback.getInstance().attachContext(appContext);
        if (TvBaseHelper.isLauncher()) {
            // Only this app's own package is recorded; when it is not the launcher the field stays
            // empty and no top package can match it.
            launcherPackage = appContext.getPackageName();
        }
        WssChannelManager.getInstance().registerConfigListener(PushMessageCallback.getInstance());
    }

    public boolean isHideTipsAtFull() {
        // A config value of 1 turns hiding on; any other value, including a missing one, turns it
        // off.
        return ConfigManager.getInstance().getConfigIntValue("hide_tips_at_full") == 1;
    }

    public boolean isCurrentMsgFlagged() {
        // Looks at the first operator tip without removing it; an empty queue gives false.
        PushMsgItem msg = OperatorPushMsgManager.getInstance(appContext).peekFirstMsg();
        return msg != null && msg.hideAtFull;
    }

    /**
     * Only the day of the year is used, e.g. 1 February gives "32", and the key is only ever
     * compared for equality with the stored one.
     */
    private String getTodayKey() {
        long nowTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        calendar.setTimeInMillis(nowTime);
        return calendar.get(Calendar.DAY_OF_YEAR) + "";
    }

    /**
     * The stored day is empty on first run, so the comparison fails and callers reset the count.
     */
    private boolean isCacheDayCurrent() {
        String cacheDay = MmkvUtils.getString("push_tips_cache_day", "");
        String toDay = getTodayKey();
        return TextUtils.isEmpty(toDay) || TextUtils.equals(cacheDay, toDay);
    }

    /**
     * Decides whether ordinary tips hit today's limit. On a new day the count goes back to 0,
     * while the stored day is only refreshed when the first show is saved. When
     * PopupFrequencyHelper is enabled its daily limit decides instead. Example: a limit of 3 with
     * showTimes 3 gives true; the default limit is 1.
     */
    private boolean isTipsShowMaxTimes() {
        ConfigManager manager = ConfigManager.getInstance();
        int showMaxTimes = manager.getConfigIntValue("push_tips_show_max_times", 1);
        if (!isCacheDayCurrent()) {
            showTimes = 0;
            MmkvUtils.setInt("push_tips_show_times", 0);
        }
        if (PopupFrequencyHelper.isPopupEnabled()) {
            return PopupFrequencyHelper.isDailyLimitReached();
        }
        return showTimes >= showMaxTimes;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A second call returns at once until release() clears the flag.
     */
    public void start() {
        if (initialized) return;

        initialized = true;
        if (appContext == null) {
            PushLog.logInfo(TAG, "int context == null ");
            return;
        }
        initService();
        // The first handler messages are posted 300 ms after setup through onInitDelayed.
        handler.postDelayed(this::onInitDelayed, 300);
    }

    public void stop() {
        release();
    }

    /**
     * Requires a prior start() with a context, since it uses the handler. It drops every queued
     * message and callback, so all pending retries and delayed shows are lost; clearing
     * initialized lets start() run again.
     */
    public void release() {
        ContextOptimizer.unregisterReceiver(appContext, statusReceiver);
        isScreenOn = false;
        handler.removeCallbacksAndMessages(null);
        initialized = false;
    }

    private void onInitDelayed() {
        scheduleInitMessages();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that called start(). Every delayed step in this class arrives here by its code.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: //显示跑马灯模式
                    triggerShowMsg();
                    break;
                case 104: // 请求状态栏区域是否显示
                    MsgStreamMng.requestStatusBarStatus(appContext);
                    break;
                case 105: // 检查待处理消息
                    refreshMsgQueue();
                    break;
                case 103: // 刷新未读消息数量
                    MsgStreamMng.refreshMsgCount(appContext);
                    break;
                case 106: // 恢复缓存的消息
                    restoreMessagesAsync();
                    break;
                case 107: // 无时效性消息间隔检测
                    checkTimelessDialogAsync();
                    break;
                case 108: // 启动自动启动
                    // This return leaves handleMessage entirely, the same outcome as break since
                    // nothing follows the switch.
                    if (MsgFilterMng.getInstance().getFilterType() != MsgFilterType.ALL)
                        return; // 如果有白名单了，不发送中心的启动通知
                    if (PluginAppUtils2.isPackageInstalled(appContext, "com.lanvenex.message.center")) {
                        AutoBootSender.send(appContext);
                    }
                    break;
                case 109:
                    cancelLiveDialog();
                    break;
                case 110:
                    triggerTipsMsg();
                    break;
                case 111:
                    checkLauncher();
                    break;
                case 112:
                    showNotRTMsg();
                    break;
                case 113:
                    triggerNotRTMsg();
                    break;
                case 102: {
                    // Posted by mergeVideoMessages; handling it on the handler thread puts
                    // PushMsgManager updates in order with the 100 trigger posted after them.
                    PushMsgItem msgItem = (PushMsgItem) msg.obj;
                    if (msgItem != null) {
                        int display = MsgStreamMng.sendMsg2Video(appContext, msgItem.rawJson, msgItem, true);
                        boolean isMarquee = "on".equalsIgnoreCase(msgItem.marqueeFlag);
                        if (isMarquee) {
                            msgItem.displayFlag = display;
                            PushMsgManager.getInstance(appContext).addMsg(msgItem);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops expired pending items, then keeps one 105 check every 3 s while retries remain;
     * removing before sending stops duplicates from piling up. All pending items are then saved as
     * compatible messages so restoreMessages can replay them after a restart.
     */
    public void refreshMsgQueue() {
        PendingMsgManager.getInstance().expireOldItems(appContext);
        if (PendingMsgManager.getInstance().getRetryCount() > 0) {
            handler.removeMessages(105);
            msgCheckPending = true;
            handler.sendEmptyMessageDelayed(105, 3000);
        } else {
            msgCheckPending = false;
            handler.removeMessages(105);
        }
        ArrayList<PushMsgItem> compatibleMsgs = PendingMsgManager.getInstance().getAllItems();
        PushMsgManager.getInstance(appContext).saveCompatibleMsgs(compatibleMsgs);
    }

    /**
     * The only place isShowingMsg is cleared: a visible status bar means the last marquee
     * finished, so the next one is tried 100 ms later.
     */
    public synchronized void setStatusBarShow(boolean isShow) {
        isStatusBarShow = isShow;
        PushLog.logInfo(TAG, "setStatusBarState, isStatusBarShow: " + isStatusBarShow);
        if (isStatusBarShow) {
            isShowingMsg = false;
            handler.sendEmptyMessageDelayed(100, 100);
        }
    }

    public synchronized void triggerShowMsg() {
        // && binds tighter than ||: a dark screen always blocks, while a hidden status bar or a
        // message already showing blocks only when this app is not the launcher.
        if (!isScreenOn || (!isStatusBarShow || isShowingMsg) && !TvBaseHelper.isLauncher()) {
            PushLog.logDebug(TAG, "triggerShowMsg:isShowingMsg:" + isShowingMsg + ", isScreenOn: " + isScreenOn + ", isStatusBarShow: " + isStatusBarShow);
            if (!isStatusBarShow && !statusBarHintSent) {
                handler.sendEmptyMessage(104);
                statusBarHintSent = true;
            }
            return;
        }
        MsgFilterType type = MsgFilterMng.getInstance().getFilterType();
        // With the NONE filter the queue is emptied instead of shown.
        if (type == MsgFilterType.NONE) {
            PushLog.logDebug(TAG, "triggerShowMsg:filter is none, filter: " + type);
            PushMsgManager.getInstance(appContext).clearAll();
            return;
        }
        PushMsgItem msg = PushMsgManager.getInstance(appContext).popMsg();
        if (msg == null) {
            PushLog.logDebug(TAG, "triggerShowMsg:msg is null");
            return;
        }
        // A message with empty text is consumed without being shown, so isShowingMsg stays false
        // and the next one is tried 100 ms later; this drains such messages one by one.
        if (!TextUtils.isEmpty(msg.context)) {
            isShowingMsg = true;
            MsgStreamMng.sendMsg2StatusBar(appContext, msg);
        }
        PushLog.logDebug(TAG, "triggerShowMsg:msg.content:" + msg.context + ", size: " + PushMsgManager.getInstance(appContext).getMsgCount());
        // On a launcher a message may be sent while isShowingMsg was already true; no follow-up is
        // then scheduled.
        if (!isShowingMsg) {
            handler.sendEmptyMessageDelayed(100, 100);
        }
    }

    public synchronized void setTipsShowing(boolean isShow) {
        isTipsShowing = isShow;
    }

    public synchronized boolean isTipsShowing() {
        return isTipsShowing;
    }

    /**
     * Posts a PushMsgHolder event as a side effect whenever the message is a broadcast of material
     * type 4, even if the caller later decides not to show it.
     */
    private boolean postTypeFourEvent(PushMsgItem msg) {
        boolean bret = msg != null && msg.broadcast && msg.materialType == 4; //料子类型为4
        if (bret) {
            PushMsgHolder holder = new PushMsgHolder();
            holder.msgItem = msg;
            InterfaceTools.getEventBus().post(holder);
        }
        return bret;
    }

    //料子类型为5
    private boolean isTypeFiveMsg(PushMsgItem msg) {
        return msg != null && msg.broadcast && msg.materialType == 5;
    }

    /**
     * Unlike types 4 and 5, type 6 counts without the broadcast flag.
     */
    private boolean isTypeSixMsg(PushMsgItem msg) {
        return msg != null && msg.materialType == 6;
    }

    public void checkTimelessDialogAsync() {
        ThreadPoolUtils.execTask(this::showTimelessLiveDialog);
    }

    /**
     * "power_off" reports only when the stored flag is 1; "mi_action" and "screen_on" always
     * report; any other reason never does. Reporting resets the flag, and the broadcast goes out
     * only while the app is in the background. Example: shutdown stores 1, the next "power_off"
     * call reads 1, stores 0 and broadcasts; a second call reads 0 and sends nothing.
     */
    public static void sendAutoBoot(final String reason) {
        boolean reporting = false;
        if (TextUtils.equals(reason, "power_off")) {
            int poweroffState = PluginAppUtils2.getIntPreference(appContext, "poweroff", 0);
            if (poweroffState == 1) {
                reporting = true;
            }
        } else if (TextUtils.equals(reason, "mi_action") || TextUtils.equals(reason, "screen_on")) {
            reporting = true;
        }
        if (reporting) {
            PluginAppUtils2.putIntPreference(appContext, "poweroff", 0);
        }

        if (reporting && !FrameManager.getInstance().isAppForeground()) {
            final Intent intent = new Intent("com.lanvenex.video.AUTO_BOOT");
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("reason", reason);
            ContextOptimizer.sendBroadcast(appContext, intent);
        }
    }

    private boolean shouldSkipTips(boolean isHighPriority) {
        // High-priority messages bypass the daily limit; ordinary ones are skipped once it is
        // reached.
        return !isHighPriority && isTipsShowMaxTimes();
    }

    public void scheduleMsgCheck() {
        // Starts the 3 s check only if none is pending; refreshMsgQueue keeps or ends the chain.
        if (!msgCheckPending) {
            msgCheckPending = true;
            handler.sendEmptyMessageDelayed(105, 3000);
        }
    }

    /**
     * Marquee after 100 ms, then tips and the non-real-time path after 5 s; a deferred
     * non-real-time message goes straight to showing (112).
     */
    private void scheduleInitMessages() {
        handler.sendEmptyMessageDelayed(100, 100);
        handler.sendEmptyMessageDelayed(110, 5 * 1000);
        if (notRTPending) {
            handler.sendEmptyMessageDelayed(112, 5 * 1000);
        } else {
            handler.sendEmptyMessageDelayed(113, 5 * 1000);
        }
    }

    private void scheduleTipsMsg() {
        // Nothing is scheduled while a tip is showing, including right after triggerTipsMsg posts
        // one.
        if (!isTipsShowing) {
            handler.removeMessages(110);
            handler.sendEmptyMessageDelayed(110, 5 * 1000);
        }
    }

    private void scheduleNotRTMsg() {
        if (!isTipsShowing) {
            PushLog.logInfo(TAG, "PushMsgService showNotRTMsg triggerNotRTMsg.");
            handler.removeMessages(113);
            handler.sendEmptyMessageDelayed(113, 5 * 1000);
        }
    }

    /**
     * The first tip is only peeked while its priority and the screen's support are checked, so a
     * skipped or deferred tip stays queued; it is removed only just before being shown. Material
     * types 4, 5 and 6 and notice messages are high priority, bypass the limit and are not
     * counted.
     */
    public synchronized void triggerTipsMsg() {
        if (isTipsShowing) {
            PushLog.logDebug(TAG, "isShowingTips:" + isShowingMsg);
            return;
        }
        MsgFilterType type = MsgFilterMng.getInstance().getFilterType();
        if (type == MsgFilterType.NONE) {
            PushLog.logDebug(TAG, "triggerShowMsg filter is none, filter: " + type);
            OperatorPushMsgManager.getInstance(appContext).clearMsgs();
            return;
        }
        PushMsgItem msg = OperatorPushMsgManager.getInstance(appContext).peekFirstMsg();
        boolean isFourType = postTypeFourEvent(msg);
        boolean isFiveType = isTypeFiveMsg(msg);
        boolean isHighPriority = isFiveType || isFourType;
        boolean isSixType = isTypeSixMsg(msg);
        isHighPriority |= isSixType;
        boolean isNoticeMsg = msg != null && msg.isNoticeMsg();
        // Notice messages count as high priority only here; showNotRTMsg does not check them.
        isHighPriority |= isNoticeMsg;
        if (shouldSkipTips(isHighPriority)) {
            PushLog.logInfo(TAG, "triggerTipsMsg isTipsShowMaxTimes, ignore!");
            return;
        }

        // 综合需求广播类，要支持根据界面类名显示
        if (msg != null && msg.broadcast) {
            // The current screen does not allow this tip; it stays in the queue and is retried in
            // 5 s.
            if (!FrameManager.getInstance().isSupportTipsShow(msg.showConfig)) {
                PushLog.logInfo(TAG, "triggerTipsMsg broadcast tips, activity not support!");
                scheduleTipsMsg();
                return;
            }
        }

        msg = OperatorPushMsgManager.getInstance(appContext).pollMsg();
        if (msg == null) {
            PushLog.logDebug(TAG, "triggerTipsMsg msg is null");
            return;
        }

        // endTime is in seconds and 0 or less means no expiry; e.g. now 1000 with endTime 900
        // drops the already removed message without showing it.
        long now = getCurrentTime() / 1000;
        long endTime = msg.endTime;
        if (endTime > 0 && now > endTime) {
            PushLog.logInfo(TAG, "triggerTipsMsg broadcast tips, msg is out of time!");
            return;
        }

        // Non-broadcast messages are removed and dropped without rescheduling.
        if (msg.broadcast) {
            PushMsgCarrier carrier = new PushMsgCarrier();
            carrier.msgItem = msg;
            InterfaceTools.getEventBus().post(carrier);
            setTipsShowing(true);
            if (!isNoticeMsg && !isFourType && !isFiveType && !isSixType) {
                showTimes++;
                saveTipsShowTimes(showTimes);
            }
            PushLog.logDebug(TAG, "msg.content:" + msg.context + ", size: " + PushMsgManager.getInstance(appContext).getMsgCount());
        } else {
            TVCommonLog.i(TAG, "triggerTipsMsg msg not support!" + msg);
            return;
        }
        scheduleTipsMsg();
    }

    /**
     * Starts the non-real-time path: empties the queue under the NONE filter, shows at once if a
     * show was deferred, otherwise loads the delay settings and begins checkLauncher once.
     */
    public void triggerNotRTMsg() {
        PushLog.logInfo(TAG, "PushMsgService triggerNotRTMsg .");
        MsgFilterType type = MsgFilterMng.getInstance().getFilterType();
        if (type == MsgFilterType.NONE) {
            PushLog.logInfo(TAG, "PushMsgService triggerNotRTMsg filter is none, filter: " + type);
            NotRtPushMsgManager.getInstance(appContext).clearMsgs();
            return;
        }
        int count = NotRtPushMsgManager.getInstance(appContext).getMsgCount();
        if (count < 1) {
            PushLog.logInfo(TAG, "PushMsgService triggerNotRTMsg: msgSize == 0  return");
            return;
        }
        // A show deferred by a tip is attempted again here instead of waiting for the launcher.
        if (notRTPending) {
            showNotRTMsg();
            return;
        }
        // 只触发一次，直到消息被处理
        if (notRTTriggered) {
            // notRTTriggered is cleared by checkLauncher when the queue is empty and by
            // showNotRTMsg just before it removes a message.
            PushLog.logInfo(TAG, "PushMsgService triggerNotRTMsg: has trigger.");
            return;
        }
        notRTTriggered = true;
        // The maximum delay is in minutes; the check span and show delay are in seconds and are
        // used by checkLauncher.
        delayTimeMax = MsgConfigManager.getInstance().getMaxDelayMin();
        checkSpanTime = MsgConfigManager.getInstance().getCheckSpanSec();
        delayTimeShow = MsgConfigManager.getInstance().getShowDelaySec();
        PushLog.logInfo(TAG, "PushMsgService triggerNotRTMsg: delayTimeMax:" + delayTimeMax + ",checkSpanTime:" + checkSpanTime + ",delayTimeShow:" + delayTimeShow);
        checkLauncher();
    }

    /**
     * restTime is the time left before the message must show: maxDelay minutes × 60000 minus the
     * time since receipt. Example: 30 minutes with receipt 10 minutes ago gives 1,200,000 ms. Past
     * the deadline it shows at once. On the listed desktop package or this app's launcher it shows
     * after the shorter of restTime and delayTimeShow; elsewhere it shows at the deadline if that
     * comes before the next check, otherwise it checks again after checkSpanTime (111).
     */
    public void checkLauncher() {
        PushLog.logInfo(TAG, "PushMsgService checkLauncher.");
        PushMsgItem msg = NotRtPushMsgManager.getInstance(appContext).peekMsg();
        if (msg == null) {
            PushLog.logDebug(TAG, "PushMsgService checkLauncher msg is null");
            notRTTriggered = false;
            return;
        }

        long nowtime = getCurrentTime();
        long receiveTime = msg.receiveTime;
        long restTime = MsgConfigManager.getInstance().getMaxDelayMin() * 60 * 1000 - (nowtime - receiveTime);

        PushLog.logInfo(TAG, "PushMsgService checkLauncher nowTime:" + nowtime + ",receiveTime:" + receiveTime + ",delayTimeMax:" + delayTimeMax * 60L * 1000L);
        if (restTime < 0) {
            PushLog.logInfo(TAG, "PushMsgService checkLauncher restTime<0");
            handler.sendEmptyMessage(112);
            return;
        }

        String pkgName = PluginAppUtils2.getTopPackageName(appContext);
        PushLog.logInfo(TAG, "PushMsgService checkLauncher pkgName:" + pkgName + ",launcherPkg:" + launcherPackage);
        if ("com.xiaomi.tv.desktop".equals(pkgName)) {//小米桌面
            // Example: delayTimeShow 10 and restTime 1,200,000 ms post 112 after 10,000 ms;
            // restTime 4,000 ms posts it after 4,000 ms.
            if (restTime < delayTimeShow * 1000L) {
                PushLog.logInfo(TAG, "PushMsgService checkLauncher xiaomi  maxtime");
                handler.sendEmptyMessageDelayed(112, restTime);
            } else {
                PushLog.logInfo(TAG, "PushMsgService checkLauncher xiaomi delaytime");
                handler.sendEmptyMessageDelayed(112, delayTimeShow * 1000L);
            }
        } else if (!TextUtils.isEmpty(pkgName) && launcherPackage.contains(pkgName)) {
            if (restTime < delayTimeShow * 1000L) {
                PushLog.logInfo(TAG, "PushMsgService checkLauncher launcher maxtime.");
                handler.sendEmptyMessageDelayed(112, restTime);
            } else {
                PushLog.logInfo(TAG, "PushMsgService checkLauncher launcher delaytime");
                handler.sendEmptyMessageDelayed(112, delayTimeShow * 1000L);
            }
        } else {
            // Example: checkSpanTime 60 and restTime 1,200,000 ms post another 111 check in 60 s;
            // restTime 30,000 ms shows the message after 30 s.
            if (restTime < checkSpanTime * 1000L) {
                PushLog.logInfo(TAG, "PushMsgService checkLauncher not launcher maxtime.");
                handler.sendEmptyMessageDelayed(112, restTime);
            } else {
                PushLog.logInfo(TAG, "PushMsgService checkLauncher check again.");
                handler.sendEmptyMessageDelayed(111, checkSpanTime * 1000L);
            }
        }
    }

    /**
     * Shows the first non-real-time message through the same tip event bus. It is deferred with
     * notRTPending while a tip is showing, kept queued when over the limit or on an unsupported
     * screen, and removed only after those checks.
     */
    public void showNotRTMsg() {
        PushLog.logInfo(TAG, "PushMsgService showNotRTMsg.");
        if (isTipsShowing) {
            notRTPending = true;
            PushLog.logDebug(TAG, "PushMsgService showNotRTMsg isShowingTips:" + isShowingMsg);
            return;
        }
        PushMsgItem msg = NotRtPushMsgManager.getInstance(appContext).peekMsg();
        boolean isFourType = postTypeFourEvent(msg);
        boolean isFiveType = isTypeFiveMsg(msg);
        boolean isHighPriority = isFiveType || isFourType;
        boolean isSixType = isTypeSixMsg(msg);
        isHighPriority |= isSixType;
        if (shouldSkipTips(isHighPriority)) {
            PushLog.logDebug(TAG, "PushMsgService showNotRTMsg isTipsShowMaxTimes ignore!");
            return;
        }

        if (msg != null && msg.broadcast) {
            if (!FrameManager.getInstance().isSupportTipsShow(msg.showConfig)) {
                PushLog.logInfo(TAG, "showNotRTMsg broadcast tips, activity not support!");
                scheduleNotRTMsg();
                return;
            }
        }
        // Both flags are cleared before removal so the next queued message starts a fresh trigger.
        notRTPending = false;
        notRTTriggered = false;
        msg = NotRtPushMsgManager.getInstance(appContext).pollMsg();
        if (msg == null) {
            PushLog.logDebug(TAG, "PushMsgService showNotRTMsg msg is null");
            return;
        }
        long now = getCurrentTime() / 1000;
        long endTime = msg.endTime;
        if (endTime > 0 && now > endTime) {
            PushLog.logInfo(TAG, "triggerTipsMsg broadcast tips, msg is out of time!");
            return;
        }
        // Only "system_operator_msg" messages are shown; any other action is removed without
        // showing.
        if (msg.actionName.equals("system_operator_msg")) {
            if (!msg.broadcast) {
                TVCommonLog.i(TAG, "showNotRTMsg msg not support!" + msg);
                return;
            }
            PushMsgCarrier carrier = new PushMsgCarrier();
            carrier.msgItem = msg;
            InterfaceTools.getEventBus().post(carrier);
            setTipsShowing(true);
            // Types 4, 5 and 6 are shown without counting toward the daily limit.
            if (!isFourType && !isFiveType && !isSixType) {
                showTimes++;
                saveTipsShowTimes(showTimes);
            }
            PushLog.logDebug(TAG, "PushMsgService showNotRTMsg msg.content:" + msg.context + ", size: " + NotRtPushMsgManager.getInstance(appContext).getMsgCount());
            // The tip just posted sets isTipsShowing, so this call schedules nothing.
            scheduleNotRTMsg();
        }
    }

    /**
     * Saving the first show of a day (count 1) also stores today's key, so isCacheDayCurrent stays
     * true for the rest of that day. Example: on a new day isTipsShowMaxTimes resets the count to
     * 0, the next show saves 1 and today's key.
     */
    private void saveTipsShowTimes(int showTimes) {
        TVCommonLog.i(TAG, "saveTipsShowTimesToDB showTimes=" + showTimes);
        MmkvUtils.setInt("push_tips_show_times", showTimes);
        if (showTimes == 1) {
            MmkvUtils.setString("push_tips_cache_day", getTodayKey());
        }
    }

    public void startLiveDialogActivity() { //开启弹框activity
        Intent intent = new Intent(appContext, LiveDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextOptimizer.startActivity(appContext, intent);
    }

    private void startLiveDialogCheck() {
        ThreadPoolUtils.execTask(this::checkLiveDialogTimeOut);
    }

    /**
     * Runs on a pool thread, rereading the time in seconds until the message's endTime is reached,
     * then clears the timer flag and posts 109 to close the dialog. It returns early once the
     * dialog is no longer showing.
     */
    private void checkLiveDialogTimeOut() { //在线程中检测弹框是否超时
        long now = getCurrentTime() / 1000;
        long endShowTime = currentLiveMsg.endTime;
        PushLog.logDebug(TAG, "PushMsgService checkLiveDialogTimeOut now=" + now + ",endShowTime=" + endShowTime);
        while (liveDialogTimerActive) {
            if (!isShowingLiveDialog) {
                return;
            }
            if (now < endShowTime) {
                now = getCurrentTime() / 1000;
                continue;
            }
            liveDialogTimerActive = false;
            handler.sendEmptyMessage(109);
        }
    }

    /**
     * Runs on a pool thread. Pending items are taken in turn; null, nameless or expired ones are
     * discarded, e.g. now 2000 with endTime 1999. The first valid one starts the dialog activity
     * and its timeout watcher, reports the show and stops the loop.
     */
    private void showTimelessLiveDialog() {
        long now;
        PushLog.logDebug(TAG, "isShowingTimeless:" + isShowingLiveDialog);
        if (isShowingLiveDialog) {
            return;
        }
        while (PendingMsgManager.getInstance().getPendingCount() > 0) {
            currentLiveMsg = PendingMsgManager.getInstance().pollPendingItem();
            now = getCurrentTime() / 1000;
            if (currentLiveMsg == null || TextUtils.isEmpty(currentLiveMsg.itemName) || now > currentLiveMsg.endTime) {
                currentLiveMsg = null;
                continue;
            }
            isShowingLiveDialog = true;
            startLiveDialogActivity();
            liveDialogTimerActive = true;
            startLiveDialogCheck();

            NullableProperties properties = new NullableProperties();
            Properties tmp = ReportProperties.create();
            tmp.setProperty("pr", currentLiveMsg.pushPlat);
            tmp.setProperty("page", PluginAppUtils2.getTopActivityShortClassName(appContext));
            tmp.setProperty("id", currentLiveMsg.msgId);
            tmp.setProperty("type", currentLiveMsg.msgType + "");
            tmp.setProperty("date", PluginAppUtils2.getCurrentDateTime());
            StatHelper.trackCustomEventProxy(appContext, "message_dialog_show", tmp);
            ReportParam[] params = new ReportParam[]{
                    new ReportParam("pr", currentLiveMsg.pushPlat),
                    new ReportParam("page", PluginAppUtils2.getTopActivityShortClassName(appContext)),
                    new ReportParam("id", currentLiveMsg.msgId),
                    new ReportParam("type", currentLiveMsg.msgType + ""),
                    new ReportParam("date", PluginAppUtils2.getCurrentDateTime())
            };


            ReportUtil.sendUaEvent(appContext, "message_dialog_show", params);
            break;
        }
        // Posts another 107 check if nothing was shown while items remain pending.
        if (!isShowingLiveDialog && PendingMsgManager.getInstance().getPendingCount() > 0) {
            handler.sendEmptyMessage(107);
        }
    }

    public void cancelLiveDialog() {
        PushLog.logDebug(TAG, "PushMsgService cancelLiveDialog");
        // Without a context nothing is sent.
        if (appContext != null) {
            Intent intent = new Intent("finish_live_dialog_ation");
            ContextOptimizer.sendBroadcast(appContext, intent);
        }
    }

    public LiveDialogActivity.OnDialogCloseListener getDialogListener() {
        return dialogListener;
    }

    public PushMsgItem getLiveMsg() {
        return currentLiveMsg;
    }

    /**
     * The read-state update runs on an IO thread so database access stays off the caller's thread.
     */
    public void changeMsgStateAsync(String msgScope, String msgSubScope, int msgId) {
        PushLog.logDebug(TAG, "msgScope: " + msgScope + ", msgSubScope: " + msgSubScope);
        ThreadPoolUtils.execIo(() -> changeMsgState(msgScope, msgSubScope, msgId));
    }

    /**
     * Removes matching queued messages, then marks read by id when msgId is above 0, otherwise by
     * scope and sub-scope. Database errors are logged and the unread count is refreshed (103)
     * either way.
     */
    private void changeMsgState(String msgScope, String msgSubScope, int msgId) {
        PushMsgManager.getInstance(appContext).removeMsgs(msgScope, msgSubScope);
        try {
            if (msgId > 0) {
                PushMsgDbHelper.markMsgRead(appContext, msgId);
            } else {
                PushMsgDbHelper.updateReadStateByScopeAndAct(appContext, msgScope, msgSubScope);
            }
        } catch (Exception ex) {
            PushLog.logInfo(TAG, "changeMsgState ex: " + ex.toString());
        }
        handler.sendEmptyMessage(103);
    }

    public void mergeVideoMessagesAsync(String eventMsg) {
        ThreadPoolUtils.execIo(() -> mergeVideoMessages(eventMsg));
    }

    /**
     * Parsed messages are deduplicated by cid, each sent to the handler as 102, then a single 100
     * follows; the handler processes them in order, so all additions run before the marquee
     * trigger. Null or empty input sends nothing.
     */
    private void mergeVideoMessages(String eventMsg) {
        ArrayList<PushMsgItem> msgs = PushMsgItem.parseVideoMsgs(eventMsg);
        if (msgs == null || msgs.size() < 1) {
            return;
        }
        for (PushMsgItem msg : MsgStreamMng.removeDuplicateByCid(msgs)) {
            PushLog.logDebug(TAG, "merge video message:" + msg.toLogString());
            Message message = Message.obtain();
            message.what = 102;
            message.obj = msg;
            handler.sendMessage(message);
        }
        handler.sendEmptyMessage(100);
    }

    public void restoreMessagesAsync() {
        ThreadPoolUtils.execIo(this::restoreMessages);
    }

    /**
     * Compatible messages go back into the pending set and each asks the message center whether it
     * can process it; the answer arrives in statusReceiver, and the 105 check expires unanswered
     * items. Timeless messages still within their endTime join the pending dialog queue, followed
     * by a 107 check.
     */
    private void restoreMessages() {
        ArrayList<PushMsgItem> compatibleMsgs = PushMsgManager.getInstance(appContext).getCompatibleMsgs();
        if (compatibleMsgs != null && compatibleMsgs.size() > 0) {
            for (PushMsgItem msg : compatibleMsgs) {
                PendingMsgManager.getInstance().putItem(msg);
                MsgStreamMng.sendCanProcessBroadcast(appContext, msg);
            }
            scheduleMsgCheck();
        }

        ArrayList<PushMsgItem> timelessMsgs = PushMsgManager.getInstance(appContext).getTimelessMsgs();
        if (timelessMsgs != null && timelessMsgs.size() > 0) {
            for (PushMsgItem msg : timelessMsgs) {
                if (getCurrentTime() / 1000 > msg.endTime)
                    continue;
                PendingMsgManager.getInstance().addPendingItem(msg);
            }
            handler.sendEmptyMessage(107);
        }
    }

}
