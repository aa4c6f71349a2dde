/*
 * Drives a message-center screen made of a left tab menu (index 0 for system messages, 1 for
 * recommended ones) and a message list for the selected tab. loadMsgs posts pullVipRunnable, which
 * broadcasts a pull request and schedules loadMsgRunnable 1.5 s later; vipReceiver can run that
 * load sooner when the pull answer arrives. loadMsgRunnable reads the provider through
 * loadMsgFromDB into sysMsgs and rmdMsgs, picks currentTab, then sends MSG_LOAD_MENU to
 * MsgHandler, whose refreshList submits the chosen list to listAdapter and sets the visibility
 * flags and count text. A ContentObserver on the provider re-runs the load after changes, gated by
 * needRefresh and refreshDone. The menu list is filled once through the MessageList callback, and
 * updateMenuItem needs that to have happened first.
 */
package com.lanvenex.msg.lib.viewmodel;

import com.lanvenex.msg.lib.MsgStreamMng;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.msg.lib.db.PushMsgProviderHelper;
import com.lanvenex.msg.lib.item.OperatorPushMsgManager;
import com.lanvenex.msg.lib.item.PushMsgManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.msg.lib.utils.AppUtils;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.message.MessageSubTabAdapter;
import app.message.MessageTabAdapter;
import app.core.AbstractIndexTracker;
import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.MsgBadgeManager;
import app.core.SimpleIndexTracker;
import com.lanvenex.msg.lib.R;
import com.lanvenex.msg.lib.item.PushMsgStatusModel;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import app.ui.listadapter.HolderEventDispatcher;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import app.msg.MsgItemTimeComparator;
import push.msg.MsgRecord;
import app.message2.MessageList;
import report.ReportProperties;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state is read and written from the main thread by the handler, observer, receiver and
 * posted runnables; currentTab stays -1 until the first load picks a tab.
 */
public class PushMsgViewModel extends BaseAndroidViewModel implements MessageList.ChangeListener {
    private final static String TAG = "PushMsgViewModel";
    /**
     * The only message code MsgHandler acts on; senders remove a pending copy before sending, so
     * bursts of requests collapse into one refreshList call.
     */
    private final static int MSG_LOAD_MENU = 100;
    public final MessageTabAdapter menuPresenter;
    /**
     * Set once in onChanged, so dealFirstInit runs only for the first menu data callback.
     */
    public final ObservableBoolean menuDataLoaded = new ObservableBoolean(false);
    public final ObservableBoolean firstInitDone = new ObservableBoolean(false);
    /**
     * Starts true and is cleared by every refreshList call, including the early return that skips
     * the rebuild.
     */
    public final ObservableBoolean showLoading = new ObservableBoolean(true);
    public final ObservableBoolean listVisible = new ObservableBoolean(true);
    /**
     * showMsgList sets listVisible and dataVisible true with errorVisible false; the empty-state
     * methods set the opposite.
     */
    public final ObservableBoolean dataVisible = new ObservableBoolean(true);
    public final ObservableBoolean errorVisible = new ObservableBoolean(false);
    /**
     * Filled by refreshCountText from msg_lib_list_num with a one-based position and a total; it
     * reads "0, 0" for an empty list or a tab other than 0 or 1.
     */
    public final ObservableField<String> countText = new ObservableField<>();
    public final MessageSubTabAdapter listAdapter;
    private MessageList dataProvider;
    private Context appContext;
    private AbstractIndexTracker pageListener;
    // 未读消息接收消息的observer
    private MsgObserver msgObserver = null;
    /**
     * msgScope filters every provider query and count; intentTab ("sys" or "rmd") overrides the
     * chosen tab only while justOpened is true.
     */
    private String msgScope = "";
    private String fromPkgName = "";
    private String intentTab = "";
    private MsgHandler msgHandler;
    /**
     * One-based position shown in the count text, normally focusPosition + 1, reset to 1 after a
     * tab change or a rebuilt non-empty list.
     */
    private int displayIndex = 1;
    /**
     * Rows added since the previous load: totalCount 10 followed by a load of 13 rows gives 3. It
     * stays unchanged while the old total is 0, and clearMsgs and changeMenuIndex reset it.
     */
    private int increaseNum = 0;
    private int totalCount = 0;
    /**
     * 0 selects system messages and 1 recommended ones; clearMsgs, refreshList and
     * refreshCountText do nothing tab-specific for any other value.
     */
    private int currentTab = -1;
    /**
     * focusPosition is the adapter position of the focused row; pageIndex and pageSize come from
     * the page tracker and are sent with each pull broadcast.
     */
    private int focusPosition, pageIndex, pageSize;
    /**
     * These list objects are the ones handed to listAdapter, so sortMsgs and markMsgAsRead change
     * them in place instead of replacing them.
     */
    private CopyOnWriteArrayList<MsgRecord> sysMsgs = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<MsgRecord> rmdMsgs = new CopyOnWriteArrayList<>();
    private List<PushMsgStatusModel> menuItems;

    public final int pageLimit = 2;

    /**
     * justOpened is true until the first refreshList finishes; it drives first-time tab choice,
     * menu selection and focus requests.
     */
    private boolean justOpened = true;
    /**
     * A false value makes the next refreshList skip its rebuild and sets the flag back to true; it
     * also stops MsgObserver from scheduling a load.
     */
    private boolean needRefresh = true;
    /**
     * Ensures loadMsgFromDB resets the red dot only on its first run.
     */
    private boolean dbLoaded = false;
    /**
     * Set by a tab change and cleared when a list row gains focus at a new position; while set,
     * refreshList restarts displayIndex at 1.
     */
    private boolean menuFocusChanged = false;

    /**
     * Keyed by provider row id. sysMsgMap and rmdMsgMap keep the previous load's rows so the next
     * load can spot unread rows that are new; vipMsgMap holds system rows of type 6 with a
     * non-zero vipType, whose count is swapped for vipMsgTotal in the count text.
     */
    private HashMap<Integer, MsgRecord> sysMsgMap = new HashMap<>();
    private HashMap<Integer, MsgRecord> rmdMsgMap = new HashMap<>();
    private HashMap<Integer, MsgRecord> vipMsgMap = new HashMap<>();

    private PushMsgListener listener;
    /**
     * Reported by the pull status broadcast; when true, a partial refresh keeps the focus at
     * focusPosition instead of shifting it by increaseNum.
     */
    private boolean hasPullMsgContent = false;
    private int vipMsgTotal = 0;
    /**
     * False until the first MsgObserver change, which only arms the observer without scheduling a
     * load.
     */
    private boolean refreshDone = false;

    /**
     * Field initializers (vipReceiver, the runnables, msgGroupCallback) have already run when this
     * body starts, so the receiver and callback used here are non-null. MsgHandler and
     * MsgObserver's Handler are built with no Looper argument, so this must run on a thread that
     * has a Looper.
     */
    public PushMsgViewModel(final Application application) {
        super(application);

        appContext = application;
        // 左侧栏
        menuPresenter = new MessageTabAdapter();
        dataProvider = new MessageList();// 加载左侧栏菜单
        dataProvider.setListener(this);
        // 消息列表
        listAdapter = new MessageSubTabAdapter();
        listAdapter.addListener(msgGroupCallback);
        msgHandler = new MsgHandler(this);

        msgObserver = new MsgObserver();// 数据库监听
        // The second argument, true, also reports changes to URIs below the content URI.
        appContext.getContentResolver().registerContentObserver(Uri.parse(PushMsgProviderHelper.getContentUri()), true, msgObserver);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.lanvenex.message.center.PULL_VIP_RESPONSE");
        mIntentFilter.addAction("com.lanvenex.message.center.ACTION_PULL_VIP_STATUS");
        appContext.registerReceiver(vipReceiver, mIntentFilter);
        resetRedDot();
        // pageListener is created last; until then loadMsgs would skip moving the page index.
        initPageCallback();
    }

    private void initPageCallback() {
        pageListener = new SimpleIndexTracker() {
            @Override
            public void onIndexChanged(int pageIndex, int pageSize) {
                PushMsgViewModel.this.pageIndex = pageIndex;
                PushMsgViewModel.this.pageSize = pageSize;
                MsgLog.debug(TAG, "hsjmsg mPageIndex:" + PushMsgViewModel.this.pageIndex
                        + ",mPageSize:" + PushMsgViewModel.this.pageSize);
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        resetRedDot();
    }

    /**
     * 加载消息
     *
     * @param isFirstPage 是否是首页刷新
     */
    public void loadMsgs(boolean isFirstPage) {
        MsgLog.debug(TAG, "hsjmsg loadMsgs isFirstPage:" + isFirstPage);
        // A first-page load always moves the tracker; a later page moves it only on the system
        // tab. Removing and reposting the pull runnable means calls made before it runs produce a
        // single pull.
        if (pageListener != null) {
            if (isFirstPage) {
                pageListener.moveIndex(isFirstPage);
            } else if (!isFirstPage && currentTab == 0) {
                pageListener.moveIndex(isFirstPage);
            }
        }
        MainThreadUtils.removeCallbacks(pullVipRunnable);
        MainThreadUtils.post(pullVipRunnable);
    }

    /**
     * 点击消息清空按钮
     */
    public void onClearClick(View view) {
        // 清空按钮
        MsgLog.info(TAG, "hsjmsg onRchBtnClick==");
        // The confirmation text is formatted with the current tab's name; for a tab other than 0
        // or 1 the raw string is passed. Deletion itself happens in clearMsgs.
        if (listener != null) {
            String description = appContext.getString(R.string.msg_lib_list_clear_title);
            if (currentTab == 0) { // 左侧栏选中第一个
                description = String.format(description, appContext.getString(R.string.msg_lib_tab_sys));
            } else if (currentTab == 1) { // 左侧栏选中第二个
                description = String.format(description, appContext.getString(R.string.msg_lib_tab_rmd));
            }
            listener.onRchBtnClick(description);
        }
    }

    public void setFromParams(String scope, String pgkName, String tab) {
        msgScope = scope;
        fromPkgName = pgkName;
        intentTab = tab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 跳转动作
     *
     * @param context 上下文
     * @param msgType 消息类型
     * @param scope      服务名
     * @param actName 组件
     * @param message 跳转action
     */
    private void jumpToApp(final Context context, final int msgType, final String scope, final String actName,
            final String message) {
        // Two routes: msgType 4 broadcasts the action named by actName and closes the screen
        // through onFinish; every other type starts an activity from the &-separated message URI.
        if (context == null) {
            return;
        }

        if (msgType == 4) {
            if (TextUtils.isEmpty(actName)) {
                return;
            }

            Intent intent = new Intent(actName);
            intent.putExtra("isauto", 1);
            intent.putExtra("is_show_view", true);
            intent.putExtra("from_package_name", fromPkgName);
            // The broadcast is limited to this app's own package when a filter other than ALL is
            // active, or when the message-center package is not installed.
            if (MsgFilterMng.getInstance().getFilterType() != MsgFilterMng.MsgFilterType.ALL) {
                intent.setPackage(context.getPackageName());
            } else {
                if (!AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                    intent.setPackage(context.getPackageName());
                }
            }
            context.sendBroadcast(intent);

            if (listener != null) {
                listener.onFinish();
            }
            return;
        }

        if (TextUtils.isEmpty(message)) {
            MsgLog.error(TAG, "hsjmsg jump2OtherApp, msg_uri is empty! return");
            return;
        }

        // Rebuilds the query string one parameter at a time, extending only a non-empty actionurl
        // parameter. The additions are percent-encoded (%26 for &, %3d for =) so they stay inside
        // the actionurl value, e.g. "actionurl=x" becomes "actionurl=x%26bid%3d31001%26ptag%3dmsg"
        // when the message has no "ptag".
        final String[] params = message.split("&");

        final StringBuffer buffer = new StringBuffer();
        for (String param : params) {
            if (param.startsWith("actionurl=") && !TextUtils.equals(param, "actionurl=")) {
                // Broadcast once for each matching actionurl parameter, before the jump is
                // attempted.
                sendVipSourceInfo(717);
                param += "%26bid%3d31001";
                // Every param here starts with "actionurl=", so any occurrence of the marker is at
                // an index above 0.
                if (param.indexOf("proxy_tvpay") > 0) {
                    param += "%26from%3d211";
                }
                if (!message.contains("ptag")) {
                    param += "%26ptag%3dmsg";
                }
            }

            // An empty buffer marks the first parameter, which gets no leading &.
            if (TextUtils.isEmpty(buffer.toString())) {
                buffer.append(param);
            } else {
                buffer.append("&");
                buffer.append(param);
            }
        }

        final String urlStr = buffer.toString();
        // Two fixed parameters are appended after the rebuilt query.
        Uri messageUri = Uri.parse(urlStr + "&stay_flag=0&pull_from=100102");
        if (messageUri == null) {
            MsgLog.error(TAG, "hsjmsg msg_uri seems not good! return");
            return;
        }
        MsgLog.debug(TAG, "hsjmsg will jump to uri: " + urlStr + ", mFromPkgName: " + fromPkgName);
        try {
            Intent intent = new Intent();
            // In launcher mode the URI travels as the "uri" extra and the intent is aimed at the
            // home category; otherwise the URI is the intent data.
            if (TvBaseHelper.isLauncher()) {
                intent.putExtra("uri", messageUri.toString());
            } else {
                intent.setData(messageUri);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("scpoe", scope);
            intent.putExtra("from_package_name", fromPkgName);
            if (TvBaseHelper.isLauncher()) {
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.putExtra("home_fake", true);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            // Package choice: filter other than ALL gives this app's package; filter ALL with the
            // message-center package installed gives the named video package only for URIs
            // starting with "tenvideo2" when that package is installed, else no package; without
            // the message-center package, this app's package.
            if (MsgFilterMng.getInstance().getFilterType() != MsgFilterMng.MsgFilterType.ALL) {
                intent.setPackage(context.getPackageName());
            } else {
                if (AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                    if (urlStr.startsWith("tenvideo2") && PluginAppUtils2
                            .isPackageInstalled(context, "com.lanvenex.tvvideo")) {
                        intent.setPackage("com.lanvenex.tvvideo");
                    }
                } else {
                    intent.setPackage(context.getPackageName());
                }
            }
            // When AppUtils.isActivityExist returns false nothing is started, and any exception is
            // only printed.
            if (AppUtils.isActivityExist(context, intent)) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendVipSourceInfo(int sourceCode) {
        Intent intent = new Intent();
        intent.setAction("vip_source_info_update_action");
        intent.putExtra("first_source_code", sourceCode);
        appContext.sendBroadcast(intent);
        MsgLog.info(TAG, "updateVipSourceInfo sendBroadcast sourceCode = " + sourceCode);
    }

    /**
     * Read states used in this class: 0 unread, 1 written by refreshList when a list is shown, 2
     * written here when a row gains focus. Rows with a row id of 0 or less, or a state of 2 or
     * more, are left alone.
     */
    private void markMsgAsRead(int index) {
        MsgRecord msg = listAdapter.getItem(index);
        if (msg == null) {
            MsgLog.error(TAG, "hsjmsg msg=null, return ");
            return;
        }

        int msgRowId = msg.rowId;
        String msgActName = msg.actName;
        String msgContent = msg.content;
        String uri = msg.uri;
        int msgReadStatus = msg.readStatus;
        if (msgRowId <= 0) {
            return;
        }
        if (msgReadStatus >= 2) {
            return;
        }

        MsgLog.info(TAG, "hsjmsg focus on msg item, mark as read status(1), \n\t\t msg_row_id:\t" + msgRowId
                + "\n\t\t msg_act_name:\t" + msgActName + "\n\t\t msg_content:\t" + msgContent
                + "\n\t\t msg_read_status:\t" + msgReadStatus + "\n\t\t msg_uri:\t" + uri);

        try {
            PushMsgProviderHelper.updateMsgReadState(appContext, msgRowId);
        } catch (Exception ex) {
            MsgLog.error(TAG, "hsjmsg triggerShowMsg ex: " + ex.toString());
        }

        // The status-bar count is sent even when the provider update threw.
        MsgStreamMng.sendMsg2StatusBarMsgCnt(appContext);
        // The in-memory row is marked 2 even if the provider write failed, so it will not be
        // written again from this list.
        msg.readStatus = 2;

        // 更新当前数据源
        if (currentTab == 0) {
            if (index < sysMsgs.size()) {
                sysMsgs.set(index, msg);
            }
        } else if (currentTab == 1) {
            if (index < rmdMsgs.size()) {
                rmdMsgs.set(index, msg);
            }
        }
    }

    public void clearMsgs() {
        // Counts are taken before any deletion so the report carries the totals that were cleared.
        int totalCount = PushMsgProviderHelper.queryTotalMsgCount(appContext, msgScope);
        int unreadCount = PushMsgProviderHelper.queryUnreadMsgCount(appContext, msgScope);
        Properties prop = new Properties();
        prop = ReportProperties.create();
        prop.setProperty("page", "listpage");
        prop.setProperty("module", "clearbtn");
        prop.setProperty("action", "click");
        prop.setProperty("msg_total_count", String.valueOf(totalCount));
        prop.setProperty("msg_unread_count", String.valueOf(unreadCount));
        prop.setProperty("event_name", "message_item_cleared");
        StatHelper.trackCustomEventProxy(appContext, "pushservices_manual_uastream", prop);
        String[] types;
        // Forces the refreshList below to rebuild; with an emptied list it falls into
        // handleEmptyState.
        needRefresh = true;
        if (currentTab == 0) {
            sysMsgs.clear();
            this.refreshList();
            StringBuffer strBuf = new StringBuffer();
            // Builds "0,1,2,4,6" and splits it, giving five type strings to delete from the system
            // tab; the recommended tab deletes only type 3.
            strBuf.append(0)
                    .append(",").append(1)
                    .append(",").append(2)
                    .append(",").append(4)
                    .append(",").append(6);
            types = strBuf.toString().split(",");
            PushMsgProviderHelper.deleteMsgItemByMsgType(appContext, types);
            Intent intent = new Intent("com.lanvenex.message.center.DELETE_VIP_MESSAGE");
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        } else if (currentTab == 1) {
            rmdMsgs.clear();
            this.refreshList();
            types = new String[]{String.valueOf(3)};
            PushMsgProviderHelper.deleteMsgItemByMsgType(appContext, types);
        }

        // Zeroing totalCount means the next load sets a fresh baseline instead of computing
        // increaseNum against the pre-clear count.
        this.totalCount = 0;
        this.increaseNum = 0;
        MsgStreamMng.sendMsg2StatusBarMsgCnt(appContext);
    }

    /**
     * 刷新消息栏队列
     */
    private void refreshList() {
        TVCommonLog.d(TAG,
                "hsjmsg PushMsgViewModel refreshList mIsNeedRefresh:" + needRefresh + ",mIsJustOpen:" + justOpened
                        + ",mIncreaseNum:" + increaseNum + ",isHasPullMsgContent:" + hasPullMsgContent);
        // A skipped rebuild still hides the loading view and ends the first-open phase.
        if (!needRefresh) {
            showLoading.set(false);
            justOpened = false;
            this.needRefresh = true;
            return;
        }
        boolean isParticalUpdate = false;
        int selectIndex = -1;
        // After the first open, new rows make this a partial update whose focus target is kept on
        // the same row: focus 2 with 3 new rows gives selectIndex 5, or 2 when the pull reported
        // content. Otherwise the list selection is cleared.
        if (!justOpened && increaseNum > 0) {
            if (hasPullMsgContent) {
                selectIndex = focusPosition;
            } else {
                selectIndex = focusPosition + increaseNum;
            }
            isParticalUpdate = true;
            MsgLog.debug(TAG, "hsjmsg refreshList position: " + focusPosition + ", selectIndex: " + selectIndex);
        } else {
            listAdapter.selectPosition(-1);
        }

        if (currentTab == 0) {
            if (sysMsgs.size() > 0) {
                displayIndex = 1;
                // Unread rows (state 0) with a provider id are stored as state 1, and every unread
                // row is dropped from both push managers by scope and act name; the in-memory
                // objects keep state 0.
                for (MsgRecord msg : sysMsgs) {
                    MsgLog.debug(TAG, "hsjmsg refreshList lcb_sys msg.type=" + msg.msgType);
                    if (msg.readStatus == 0) {
                        if (msg.rowId > 0) {
                            MsgLog.info(TAG, "hsjmsg refreshList updateMsgReadState mSysMsgs");
                            PushMsgProviderHelper.updateMsgReadState(appContext, msg.rowId, 1);
                        }
                        PushMsgManager.getInstance(appContext).removeMsgs(msg.scope, msg.actName);
                        OperatorPushMsgManager.getInstance(appContext).removeMsgsByScope(msg.scope, msg.actName);
                    }
                }
                showMsgList();
            } else {
                handleEmptyState();
            }

            // 更新左侧栏
            if (justOpened) {
                MsgLog.debug(TAG,
                        "hsjmsg refreshList rec mIsJustOpen: " + justOpened + " mCurrentFocusIndex; " + currentTab);
                menuPresenter.selectPosition(0);
                updateMenuItem(0, false);
                if (sysMsgs.size() > 0) {
                    if (listener != null) {
                        listener.onRequestFocus(2);
                    }
                } else {
                    if (listener != null) {
                        listener.onRequestFocus(0);
                    }
                }
            }

            listAdapter.submitList(sysMsgs);
        } else if (currentTab == 1) {
            if (rmdMsgs.size() > 0) {
                displayIndex = 1;
                for (MsgRecord msg : rmdMsgs) {
                    MsgLog.debug(TAG, "hsjmsg refreshList lcb_sys msg.type=" + msg.msgType);
                    if (msg.readStatus == 0) {
                        if (msg.rowId > 0) {
                            MsgLog.info(TAG, "hsjmsg refreshList updateMsgReadState mSysMsgs");
                            PushMsgProviderHelper.updateMsgReadState(appContext, msg.rowId, 1);
                        }
                        PushMsgManager.getInstance(appContext).removeMsgs(msg.scope, msg.actName);
                        OperatorPushMsgManager.getInstance(appContext).removeMsgsByScope(msg.scope, msg.actName);
                    }
                }
                showMsgList();
            } else {
                handleEmptyState();
            }
            // 更新左侧栏
            if (justOpened) {
                MsgLog.debug(TAG,
                        "hsjmsg refreshList rec mIsJustOpen: " + justOpened + " mCurrentFocusIndex; " + currentTab);
                menuPresenter.selectPosition(1);
                updateMenuItem(1, false);
                if (rmdMsgs.size() > 0) {
                    if (listener != null) {
                        listener.onRequestFocus(2);
                    }
                } else {
                    if (listener != null) {
                        listener.onRequestFocus(1);
                    }
                }
            }

            listAdapter.submitList(rmdMsgs);
        }
        // The listener receives the target position computed above so it can restore focus after
        // the list changes.
        if (isParticalUpdate) {
            listener.onParticalUpdate(selectIndex);
        }
        justOpened = false;
        showLoading.set(false);
        // With focus 4 and no tab change, the count text shows position 5.
        if (menuFocusChanged) {
            displayIndex = 1;
        } else {
            displayIndex = focusPosition + 1;
        }
        refreshCountText();
    }

    public void showMsgList() {
        listVisible.set(true);
        dataVisible.set(true);
        errorVisible.set(false);
        refreshCountText();
    }

    public void handleEmptyState() {
        // Both branches currently show the same error view.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            showNoNetwork();
        } else {
            showLoadFailed();
        }
    }

    public void showLoadFailed() {
        listVisible.set(false);
        dataVisible.set(false);
        errorVisible.set(true);
        refreshCountText();
    }

    public void showNoNetwork() {
        listVisible.set(false);
        dataVisible.set(false);
        errorVisible.set(true); // no network状态还是复用load failed的视图
        refreshCountText();
    }

    /**
     * The system total swaps VIP rows for the reported VIP total: 12 rows with 3 in vipMsgMap and
     * vipMsgTotal 20 show 29.
     */
    public void refreshCountText() {
        MsgLog.debug(TAG,
                "hsjmsg refreshMsgCountAndSelectPos mIsFirstPage:" + ",mVipMsgTotal:" + vipMsgTotal + ",mSysMsgs.size():"
                        + sysMsgs.size() + ",mVipMsgMap.size():" + vipMsgMap.size());
        String description = appContext.getString(R.string.msg_lib_list_num);
        countText.set(String.format(description, 0, 0));
        if (currentTab == 0 && sysMsgs.size() > 0) {
            countText.set(String.format(description, displayIndex, sysMsgs.size() - vipMsgMap.size() + vipMsgTotal));
        } else if (currentTab == 1 && rmdMsgs.size() > 0) {
            countText.set(String.format(description, displayIndex, rmdMsgs.size()));
        }
    }

    public void reloadMenu() {
        dataProvider.reload();
    }

    /**
     * Only the first callback builds the menu; later ones are ignored.
     */
    @Override
    public void onChanged() {
        TVCommonLog.i(TAG, "hsjmsg onPushMsgMenuDataStatusChange status=");
        if (!menuDataLoaded.get()) {
            dealFirstInit();
            menuDataLoaded.set(true);
        }
    }

    /**
     * 读取数据库中的消息，获取新消息，插入队列
     */
    private void loadMsgFromDB() {
        MsgLog.info(TAG, "hsjmsg PushMsgViewModel loadMsgFromDB ....");
        if (!dbLoaded) {
            resetRedDot();
            dbLoaded = true;
        }
        // This cursor supplies only the row count and is closed right away; the rows come from a
        // second query in queryMessages.
        Cursor dataCursor = PushMsgProviderHelper.queryMsg(appContext, msgScope);
        if (dataCursor == null) {
            MsgLog.error(TAG, "hsjmsg dataCursor is null return");
            return;
        }
        // Lists and vipMsgMap are emptied before rebuilding, so with zero rows they stay empty and
        // the system tab is selected.
        sysMsgs.clear();
        rmdMsgs.clear();
        vipMsgMap.clear();
        int totalCount = dataCursor.getCount();
        dataCursor.close();
        MsgLog.debug(TAG, "hsjmsg dataCursor totalCount:" + totalCount
                + ",mTotalCount:" + this.totalCount);
        if (this.totalCount > 0) {
            increaseNum = totalCount - this.totalCount;
        }
        this.totalCount = totalCount;
        MsgLog.debug(TAG, "hsjmsg dataCursor totalCount:" + totalCount
                + ",mTotalCount:" + this.totalCount);
        if (totalCount > 0) {
            HashMap<Integer, MsgRecord> tmpSysMsgMap = new HashMap<>();
            HashMap<Integer, MsgRecord> tmpRmdMsgMap = new HashMap<>();
            List<MsgRecord> messages = queryMessages(appContext, msgScope);
            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    MsgRecord msg = messages.get(i);

                    // A row counts as new when it is unread and missing from the previous load's
                    // map; on the very first load the maps are empty, so every unread row
                    // qualifies.
                    if (msg.msgType == 3) { // 推荐消息
                        // For a new unread row in the unselected tab, that menu item is enabled on
                        // the handler; after the first open the next refreshList is also skipped,
                        // leaving the current list as it is.
                        if (rmdMsgMap.get(msg.rowId) == null && msg.readStatus == 0
                                && currentTab != 1) {
                            if (!justOpened) {
                                needRefresh = false;
                            }
                            if (msgHandler != null) {
                                msgHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateMenuItem(1, true);
                                    }
                                });
                            }
                        }
                        tmpRmdMsgMap.put(msg.rowId, msg);
                    } else { // 系统消息
                        if (sysMsgMap.get(msg.rowId) == null && msg.readStatus == 0
                                && currentTab != 0) {
                            if (!justOpened) {
                                needRefresh = false;
                            }
                            if (msgHandler != null) {
                                msgHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateMenuItem(0, true);
                                    }
                                });
                            }
                        }
                        if (msg.msgType == 6
                                && msg.vipType != 0) {
                            vipMsgMap.put(msg.rowId, msg);
                        }
                        tmpSysMsgMap.put(msg.rowId, msg);
                    }
                }
            }

            // The old maps are replaced only after the loop, because the loop compares against
            // them.
            sysMsgMap = tmpSysMsgMap;
            rmdMsgMap = tmpRmdMsgMap;
            // 将系统消息添加到末尾
            Iterator iterator = sysMsgMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                sysMsgs.add((MsgRecord) entry.getValue());
            }
            // 将推荐消息添加到末尾
            iterator = rmdMsgMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                rmdMsgs.add((MsgRecord) entry.getValue());
            }

            // 排序
            sortMsgs(sysMsgs);
            sortMsgs(rmdMsgs);

            // 首次进来的时候，给定默认选中的是系统消息还是推荐消息
            if (justOpened) {
                if (sysMsgs.size() > 0 && rmdMsgs.size() <= 0) {
                    currentTab = 0;
                } else if (sysMsgs.size() <= 0 && rmdMsgs.size() > 0) {
                    currentTab = 1;
                } else if (sysMsgs.size() > 0 && rmdMsgs.size() > 0) {
                    if (sysMsgs.get(0).rcvTime < rmdMsgs.get(0).rcvTime) {
                        currentTab = 1;
                    } else {
                        currentTab = 0;
                    }
                } else {
                    currentTab = 0;
                }
            }
        } else {
            currentTab = 0;
        }

        // 按传入的tab参数选中
        if (justOpened) {
            this.needRefresh = true;
            MsgLog.debug(TAG, "hsjmsg mIntentTab is " + intentTab);
            if (TextUtils.equals(intentTab, "sys")) {
                currentTab = 0;
            } else if (TextUtils.equals(intentTab, "rmd")) {
                currentTab = 1;
            }
        }
    }

    /**
     * Requires the menu items, so it is only valid after onChanged has loaded them. Before
     * that, menuItems is null.
     */
    public void updateMenuItem(int index, boolean notifyState) {
        // Index 0 is the system item and 1 the recommended item; the whole list is resubmitted
        // after the change.
        menuItems.get(index).setEnabled(notifyState);
        menuPresenter.submitList(menuItems);
    }

    /**
     * Sorts a copy, then refills the same list object so the adapter keeps the reference it was
     * given.
     */
    private void sortMsgs(CopyOnWriteArrayList list) {
        List arrayList = Arrays.asList(list.toArray());
        Collections.sort(arrayList, new MsgItemTimeComparator());
        list.clear();
        list.addAll(arrayList);
    }

    private void dealFirstInit() {
        MsgLog.info(TAG, "hsjmsg dealFirstInit");
        menuItems = dataProvider.getMessages();
        menuPresenter.submitList(menuItems);
        // currentTab is still -1 here if the menu arrives before the first message load.
        menuPresenter.selectPosition(currentTab);
        firstInitDone.set(true);
    }

    public void changeMenuIndex(int currentFocusIndex) {
        TVCommonLog.i(TAG, "hsjmsg changePushMsgMenuIndex currentFocusIndex:" + currentFocusIndex
                + ",mTotalCount:" + totalCount + ",mIncreaseNum:" + increaseNum);
        // Zeroing increaseNum stops the next refreshList from treating the tab switch as a partial
        // update. During the first open no refresh is queued, because the first load will queue
        // one.
        increaseNum = 0;
        currentTab = currentFocusIndex;
        menuFocusChanged = true;
        this.needRefresh = true;
        if (!justOpened && msgHandler != null) {
            TVCommonLog.i(TAG, "hsjmsg changePushMsgMenuIndex sendEmptyMessage:" + MSG_LOAD_MENU);
            msgHandler.removeMessages(MSG_LOAD_MENU);
            msgHandler.sendEmptyMessage(MSG_LOAD_MENU);
        }
    }

    public void setListener(PushMsgListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Clearing msgHandler first stops loadMsgRunnable and loadMsgFromDB from queuing more
        // work.
        msgHandler = null;
        if (msgObserver != null) {
            appContext.getContentResolver().unregisterContentObserver(msgObserver);
            msgObserver = null;
        }

        if (vipReceiver != null) {
            appContext.unregisterReceiver(vipReceiver);
            vipReceiver = null;
        }

        dataProvider.setListener(null);
        listAdapter.addListener(null);
        MainThreadUtils.removeCallbacks(pullVipRunnable);
        MainThreadUtils.removeCallbacks(loadMsgRunnable);
        MsgBadgeManager.release(appContext);

        super.onDestroy();
    }

    /**
     * Stores 0 under the red dot key and broadcasts the same value.
     */
    private void resetRedDot() {
        AppUtils.setIntegerForKey(appContext, "red_dot_status", 0);
        Intent intent = new Intent("com.lanvenex.video.MSG_RED_DOT_UPDATE_ACTION");
        intent.putExtra("red_dot_status", 0);
        appContext.sendBroadcast(intent);
    }

    /**
     * Returns null when the query gives no cursor, an empty list when there are no rows, and the
     * rows read so far if reading throws. Each column is read by name into the matching MsgRecord
     * field.
     */
    public List<MsgRecord> queryMessages(Context context, String msgScope) {
        List<MsgRecord> messages = null;
        Cursor mCursor = PushMsgProviderHelper.queryMsg(context, msgScope);
        if (mCursor == null) {
            return messages;
        }
        messages = new ArrayList<MsgRecord>();
        try {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                MsgRecord msg = new MsgRecord();
                msg.rowId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                msg.msgId = mCursor.getString(mCursor.getColumnIndex("msg_id"));
                msg.rcvTime = mCursor.getLong(mCursor.getColumnIndex("msg_rcv_time"));
                msg.msgType = mCursor.getInt(mCursor.getColumnIndex("msg_type"));
                msg.content = mCursor.getString(mCursor.getColumnIndex("msg_content"));
                msg.readStatus = mCursor.getInt(mCursor.getColumnIndex("msg_read_status"));
                msg.scope = mCursor.getString(mCursor.getColumnIndex("msg_scope"));
                msg.uri = mCursor.getString(mCursor.getColumnIndex("msg_uri"));
                msg.actName = mCursor.getString(mCursor.getColumnIndex("msg_act_name"));
                msg.originalData = mCursor.getString(mCursor.getColumnIndex("msg_original_data"));
                msg.diyField1 = mCursor.getString(mCursor.getColumnIndex("msg_diy_field_1"));
                msg.diyField2 = mCursor.getInt(mCursor.getColumnIndex("msg_diy_field_2"));
                msg.mergeKey = mCursor.getString(mCursor.getColumnIndex("msg_merge_key"));
                msg.mergeValue = mCursor.getInt(mCursor.getColumnIndex("msg_merge_value"));
                msg.visible = mCursor.getInt(mCursor.getColumnIndex("msg_visible"));
                msg.canProcess = mCursor.getInt(mCursor.getColumnIndex("msg_can_process"));
                msg.vipType = mCursor.getInt(mCursor.getColumnIndex("msg_vip_type"));

                messages.add(msg);
                mCursor.moveToNext();
            }
            mCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return messages;
    }

    /**
     * onRequestFocus receives 0 or 1 for an empty tab's menu item and 2 for the message list.
     */
    public interface PushMsgListener {
        void onRequestFocus(int entrance);

        void onParticalUpdate(int position);

        void onShowMsgFullScreenDialog(MsgRecord record);

        void onFinish();

        void onRchBtnClick(String description);
    }

    /**
     * Holds the view model weakly so queued messages do not keep it alive; messages that arrive
     * after it has been collected are dropped.
     */
    private static class MsgHandler extends Handler {
        private WeakReference<PushMsgViewModel> modelRef;

        public MsgHandler(PushMsgViewModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            PushMsgViewModel model = modelRef.get();
            if (model != null && msg.what == MSG_LOAD_MENU) {
                model.refreshList();
            }
        }
    }

    private class MsgObserver extends ContentObserver {

        public MsgObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            MsgLog.info(TAG, "hsjmsg MsgObserver onChange mIsNeedRefresh: " + needRefresh
                    + ",mIsRefreshDone:" + refreshDone);
            // The first change after construction only sets refreshDone. Later changes with
            // needRefresh true restart a 1.5 s delay so bursts lead to one load, and clearing
            // hasPullMsgContent makes the next partial refresh shift focus by increaseNum.
            if (needRefresh && refreshDone) {
                hasPullMsgContent = false;
                MainThreadUtils.removeCallbacks(loadMsgRunnable);
                MainThreadUtils.postDelayed(loadMsgRunnable, 1500);
            }
            refreshDone = true;
            // Every change sets needRefresh back to true, so a flag cleared by a pull or a load
            // lasts until the next provider change.
            needRefresh = true;
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes made through this same observer are not reported to it.
            return false;
        }
    }

    private HolderEventDispatcher msgGroupCallback = new HolderEventDispatcher() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vHolder) {
            TVCommonLog.d(TAG, "hsjmsg mPushMsgGroupCallback onClick position:" + vHolder.getAdapterPosition());
            Properties prop;

            int adapterPosition = vHolder.getAdapterPosition();
            MsgRecord msg = listAdapter.getItem(adapterPosition);
            if (msg == null) {
                MsgLog.error(TAG, "hsjmsg msg is null, return");
                return;
            }

            MsgRecord.logMsg(TAG, msg);

            MsgLog.info(TAG, "hsjmsg click, status=" + msg.readStatus + ", canProcess: " + msg.canProcess);

            prop = new Properties();
            prop = ReportProperties.create();
            prop.setProperty("page", "listpage");
            prop.setProperty("module", "item");
            prop.setProperty("action", "click");
            prop.setProperty("msg_type", String.valueOf(msg.msgType));
            prop.setProperty("msg_id", msg.msgId);
            prop.setProperty("msg_crt_pos", String.valueOf(adapterPosition));
            prop.setProperty("event_name", "message_item_clicked");
            StatHelper.trackCustomEventProxy(appContext, "pushservices_manual_uastream", prop);
            MsgStreamMng.sendMsg2StatusBarMsgCnt(appContext);

            if (msg.canProcess > 0) {
                String s = appContext.getString(R.string.msg_lib_version_upgrade_tip);
                //从message的内容中提取版本信息
                if (!TextUtils.isEmpty(msg.content) && msg.content.contains("(")) {
                    // The text between the last "(" and last ")" replaces the default tip: "Update
                    // (v2.1)" gives "v2.1". A ")" missing after the "(" leaves the default.
                    int begin = msg.content.lastIndexOf("(");
                    int end = msg.content.lastIndexOf(")");
                    if (begin < end) {
                        s = msg.content.substring(++begin, end);
                    }
                }
                TvToastUtil.showToast(appContext, s);
                return;
            }
            if (TextUtils.isEmpty(msg.uri)) {
                if (listener != null) {
                    listener.onShowMsgFullScreenDialog(msg);
                }
            } else {
                jumpToApp(appContext, msg.msgType, msg.scope, msg.actName, msg.uri);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder vHolder, boolean hasFocus) {
            TVCommonLog.d(TAG, "hsjmsg mPushMsgGroupCallback onFocusChange hasFocus:" + hasFocus);
            if (vHolder == null) {
                return;
            }
            if (hasFocus) {
                int oldFocusPos = listAdapter.getSelectedPosition();
                focusPosition = vHolder.getAdapterPosition();
                if (oldFocusPos != focusPosition) {
                    displayIndex = focusPosition + 1;
                    refreshCountText();
                    markMsgAsRead(focusPosition);
                    menuFocusChanged = false;
                }
            }
        }
    };

    /**
     * Clearing needRefresh keeps the next provider change from scheduling a second load, and the
     * delayed load below also serves as a fallback if no answer comes.
     */
    private Runnable pullVipRunnable = new Runnable() {
        @Override
        public void run() {
            needRefresh = false;
            Intent intent = new Intent("com.lanvenex.message.center.PULL_VIP_MESSAGE");
            intent.putExtra("cur", pageIndex);
            intent.putExtra("page", pageSize);
            intent.putExtra("isClear", true);
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
            MainThreadUtils.removeCallbacks(loadMsgRunnable);
            MainThreadUtils.postDelayed(loadMsgRunnable, 1500);
        }
    };

    /**
     * Rebuilds the lists, then queues one refreshList through the handler, replacing any refresh
     * still pending.
     */
    private Runnable loadMsgRunnable = new Runnable() {
        @Override
        public void run() {
            MsgLog.debug(TAG, "hsjmsg mLoadMsgRunnable loadMsgFromDB mIsMenuFocusChanged:" + menuFocusChanged);
            loadMsgFromDB();
            if (msgHandler != null) {
                MsgLog.info(TAG, "hsjmsg mLoadMsgRunnable sendEmptyMessage:" + MSG_LOAD_MENU);
                msgHandler.removeMessages(MSG_LOAD_MENU);
                msgHandler.sendEmptyMessage(MSG_LOAD_MENU);
            }
        }
    };

    /**
     * Registered in the constructor for the pull response and pull status actions and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Response to a pull: the page tracker goes back to its saved page, and the messages
            // are loaded now rather than waiting for the delayed load.
            if (TextUtils.equals(action, "com.lanvenex.message.center.PULL_VIP_RESPONSE")) {
                if (pageListener != null) {
                    pageListener.restoreIndex(false);
                }
                MainThreadUtils.removeCallbacks(loadMsgRunnable);
                MainThreadUtils.post(loadMsgRunnable);
            } else if (TextUtils.equals(action, "com.lanvenex.message.center.ACTION_PULL_VIP_STATUS")) {
                // A missing extra counts as 0 VIP messages.
                vipMsgTotal = intent.getIntExtra("vip_msg_total", 0);
                // When the extra is missing, the status defaults to "has content". Pulled content
                // keeps the new page as the tracker's saved page, and this branch returns before
                // the debug log; without content the tracker goes back to its saved page.
                hasPullMsgContent = intent.getBooleanExtra("has_msg_content", true);
                if (hasPullMsgContent) {
                    if (pageListener != null) {
                        pageListener.restoreIndex(true);
                    }
                    return;
                } else {
                    if (pageListener != null) {
                        pageListener.restoreIndex(false);
                    }
                }
            }
            MsgLog.debug(TAG, "mPullVipReceiver onReceive action:" + action + ",mVipMsgTotal:" + vipMsgTotal
                    + ",isHasPullMsgContent:" + hasPullMsgContent);
        }
    };
}
