/*
 * Runs a two-tab push message page: tab 0 shows system and operator messages, and tab 1 shows
 * type-3 VIP recommendation messages. A change in the push database, or a pull-response broadcast,
 * posts loadMsgRunnable onto the shared HandlerHolder handler. That runnable reloads every row
 * through MsgDbHelper into maps and sorted lists, picks a tab on first open, then sends what 100
 * to MsgHandler, whose refreshList hands the current tab's list to msgAdapter and sets the
 * visibility flags and the page title. The flags needRefresh, isJustOpen and isRefreshDone decide
 * which loads actually redraw the page. setParams supplies the account, source package and
 * requested tab that loads and jumps read, so it should come before the first load.
 */
package pushmsg;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.core.AbstractIndexTracker;
import app.core.MsgStreamMng;
import com.lanvenex.video.R;
import app.core.PushLog;
import app.core.SimpleIndexTracker;
import app.core.WssChannelManager;
import app.data3.HandlerHolder;
import app.message.MessageSubTabAdapter;
import app.message.MessageTabAdapter;
import app.message2.MessageList;
import app.msg.ActionValueParser;
import app.msg.MsgItemTimeComparator;
import app.ui.listadapter.HolderEventDispatcher;
import com.lanvenex.msg.lib.item.OperatorPushMsgManager;
import com.lanvenex.msg.lib.item.PushMsgManager;
import com.lanvenex.msg.lib.item.PushMsgStatusModel;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.lifecycle.LifecycleViewModel;

import report.ReportProperties;

import app.message.db.MsgDbHelper;


import push.msg.MsgRecord;
import push.msg.PushMsgDbHelper;

import push.PushProxy;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgViewModel extends LifecycleViewModel implements MessageList.ChangeListener {

    public final int maxMsgCount = 2;
    /**
     * Source of the tab menu items; reload() on it leads to onChanged, and only the first such
     * callback fills menuAdapter.
     */
    private final MessageList menuRepository;
    public final MessageTabAdapter menuAdapter;
    public final MessageSubTabAdapter msgAdapter;

    /**
     * Becomes true once, in onChanged after dealFirstInit, so later onChanged callbacks leave the
     * menu untouched.
     */
    public final ObservableBoolean menuDataReady = new ObservableBoolean(false);
    public final ObservableBoolean showEmpty = new ObservableBoolean(false);
    /**
     * Stays true until a refreshList call finishes; both the early-return path and the full path
     * clear it.
     */
    public final ObservableBoolean showLoading = new ObservableBoolean(true);

    public final ObservableBoolean listVisible = new ObservableBoolean(true);
    public final ObservableBoolean hintVisible = new ObservableBoolean(true);
    public final ObservableBoolean actionVisible = new ObservableBoolean(true);
    public final ObservableBoolean errorVisible = new ObservableBoolean(false);

    public final ObservableField<String> pageTitle = new ObservableField<>();

    /**
     * Tracker installed by initPageListener; its onIndexChanged writes pageIndex and pageSize,
     * which pullMsgRunnable then sends in its request. loadMsgs calls moveIndex on it and the pull
     * broadcasts call restoreIndex.
     */
    public AbstractIndexTracker vipCallback;
    public int pageIndex;
    public int pageSize;
    public MsgHandler handler;
    private MsgObserver msgObserver = null;
    private String accountId = "";
    private String fromPackageName = "";
    private String intentTab = "";
    /**
     * One-based position shown as the first number of the page title, usually focusPosition + 1,
     * or 1 right after a tab change from the menu.
     */
    public int displayPage = 1;
    /**
     * New rows since the previous load: the current count minus totalCount, computed only once
     * totalCount is above zero. For example, 5 rows before and 8 now gives 3. A positive value
     * makes refreshList do a partial update. It is reset by a tab change and by delete.
     */
    private int increaseNum = 0;
    private int totalCount = 0;
    /**
     * Stays -1 until the first load picks 0 or 1; any other value makes refreshList and the title
     * skip both tab branches.
     */
    public int currentTab = -1;
    public int focusPosition;
    /**
     * Rebuilt from the database on each load and handed straight to msgAdapter; markMsgRead and
     * readAllMsgs edit entries in place.
     */
    private CopyOnWriteArrayList<MsgRecord> sysMsgs = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList<MsgRecord> vipMsgs = new CopyOnWriteArrayList();
    /**
     * True until the first refreshList completes. While it is true, loads choose the tab,
     * intentTab can override that choice, and refreshList selects the menu item and requests
     * focus.
     */
    private boolean isJustOpen = true;
    /**
     * When false, the next refreshList only clears loading and sets this back to true without
     * redrawing. pullMsgRunnable sets it false, and so does a load that finds a new unread message
     * in the tab not shown (except on first open).
     */
    public boolean needRefresh = true;
    /**
     * Makes loadMsgFromDB clear the red dot only on its first run; the constructor, onResume and
     * handleBackPressed clear it on their own.
     */
    private boolean redDotCleared = false;
    private List<PushMsgStatusModel> menuItems;
    public boolean isMenuFocusChanged = false;
    /**
     * Previous load's messages keyed by rowId; a rowId missing here marks a message seen for the
     * first time, which can enable that tab's menu item.
     */
    private HashMap<Integer, MsgRecord> sysMsgMap = new HashMap<>();
    private HashMap<Integer, MsgRecord> vipMsgMap = new HashMap<>();
    /**
     * This map holds type-6 system messages with a non-zero vipSource. Its size is subtracted from
     * the system tab total in refreshMsgCountAndSelectPos. It is cleared and refilled on each
     * load.
     */
    private HashMap<Integer, MsgRecord> vipSourceMap = new HashMap<>();
    /**
     * Set by the pull-status broadcast and cleared by MsgObserver; when true, a partial refresh
     * keeps the selection at focusPosition instead of shifting it by increaseNum.
     */
    public boolean hasPullMsgContent = false;
    /**
     * Count reported by the pull-status broadcast; it is added to the system tab total in the
     * title.
     */
    public int vipMsgTotal = 0;
    /**
     * False until MsgObserver sees its first change, so that first database change only sets this
     * flag and schedules no load.
     */
    public boolean isRefreshDone = false;
    /**
     * Posted 500 ms after each list submission or error state; the remove-before-post keeps at
     * most one exposure scan pending.
     */
    private final Runnable exposureRunnable = VideoReport::traverseExposure;
    private BroadcastReceiver pullVipReceiver = new BroadcastReceiver() {
        // A pull response reloads at once, replacing any pending load such as the 1500 ms fallback
        // from pullMsgRunnable. A status broadcast stores the VIP total and content flag and
        // restores the tracker index with that flag. When content exists, it returns before
        // logging.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.lanvenex.message.center.PULL_VIP_RESPONSE")) {
                if (vipCallback != null) {
                    vipCallback.restoreIndex(false);
                }
                // Removing first means a delayed load that is still pending is replaced by this
                // immediate one rather than running a second time.
                HandlerHolder.getHandler().removeCallbacks(loadMsgRunnable);
                HandlerHolder.getHandler().post(loadMsgRunnable);

            } else if (TextUtils.equals(action, "com.lanvenex.message.center.ACTION_PULL_VIP_STATUS")) {
                vipMsgTotal = intent.getIntExtra("vip_msg_total", 0);
                // Defaults to true when the extra is absent, which takes the early-return branch
                // below.
                hasPullMsgContent = intent.getBooleanExtra("has_msg_content", true);
                if (hasPullMsgContent) {
                    if (vipCallback != null) {
                        vipCallback.restoreIndex(true);
                    }
                    return;
                } else {
                    if (vipCallback != null) {
                        vipCallback.restoreIndex(false);
                    }
                }
            }
            PushLog.logInfo("PushMsgViewModel", "mPullVipReceiver onReceive action:" + action +
                    ",mVipMsgTotal:" + vipMsgTotal + ",isHasPullMsgContent:" + hasPullMsgContent);
        }
    };
    public final Runnable loadMsgRunnable;
    public Context context;

    /**
     * Asks for one page of VIP messages by a broadcast limited to this app's package, then
     * schedules a fallback load 1500 ms later. Clearing needRefresh makes the next MsgObserver
     * change schedule nothing, so that the response broadcast or this fallback drives the reload.
     */
    private Runnable pullMsgRunnable = new Runnable() {
        @Override
        public void run() {
            needRefresh = false;
            Intent intent = new Intent("com.lanvenex.message.center.PULL_VIP_MESSAGE");
            intent.putExtra("cur", pageIndex);
            intent.putExtra("page", pageSize);
            intent.putExtra("isClear", true);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            HandlerHolder.getHandler().removeCallbacks(loadMsgRunnable);
            HandlerHolder.getHandler().postDelayed(loadMsgRunnable, 1500);
        }
    };
    private HolderEventDispatcher itemClickListener = new HolderEventDispatcher() {
        // Reports the click, then handles it in one of three ways: a message that cannot be
        // processed shows a toast, a message with no uri opens a full-screen dialog, and any other
        // message is marked read and jumped to.
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            MsgRecord msg = msgAdapter.getItem(position);
            if (msg == null) {
                PushLog.logError("PushMsgViewModel", "hsjmsg msg is null, return");
                return;
            }
            MsgRecord.logMsg("PushMsgViewModel", msg);
            PushLog.logDebug("PushMsgViewModel", "hsjmsg click, status=" + msg.readStatus + ", canProcess: " + msg.canProcess);
            new NullableProperties();
            Properties receiveProperty = ReportProperties.create();
            receiveProperty.setProperty("page", "listpage");
            receiveProperty.setProperty("module", "item");
            receiveProperty.setProperty("action", "click");
            receiveProperty.setProperty("msg_type", String.valueOf(msg.msgType));
            receiveProperty.setProperty("msg_id", msg.msgId);
            receiveProperty.setProperty("msg_crt_pos", String.valueOf(position));
            if (currentTab == 0) {
                receiveProperty.setProperty("action_name", "system_operator_msg");
            } else if (currentTab == 1) {
                receiveProperty.setProperty("action_name", "vip_recommend_msg");
            }
            if (msg.uri.contains("action=")) {
                // Limit -1 keeps trailing empty parts; index 1 is the text after the first
                // "action=". For example, "x?action=12&y=1" gives "12&y=1", and its first "&" part
                // "12" is all digits, so jumpto is 12. With no "&" after the action, nothing is
                // reported.
                String reportSubUri = msg.uri.split("action=", -1)[1];
                if (reportSubUri.contains("&")) {
                    String[] split = reportSubUri.split("&");
                    if (split[0].length() != 0 && split[0].matches("[0-9]+")) {
                        receiveProperty.setProperty("jumpto", split[0]);
                    }
                }
            }
            receiveProperty.setProperty("event_name", "message_item_clicked");
            StatHelper.trackCustomEventProxy(context, "pushservices_manual_uastream", receiveProperty);
            MsgStreamMng.refreshMsgCount(context);
            // The tip is the text inside the last parentheses of the content. For example, "Offer
            // ended (renew first)" shows "renew first". If ")" comes before "(" or is absent, the
            // default string is kept.
            if (msg.canProcess > 0) {
                String tip = context.getString(R.string.msg_cannot_process_tip);
                if (!TextUtils.isEmpty(msg.content) && msg.content.contains("(")) {
                    int start;
                    int end;
                    start = msg.content.lastIndexOf("(");
                    end = msg.content.lastIndexOf(")");
                    if (start < end) {
                        tip = msg.content.substring(start + 1, end);
                    }
                }
                TvToastUtil.showToast(context, tip);
                return;
            }

            // Without a uri the message is shown in a dialog and is not marked read. Because of
            // this check, a click reaches jump2OtherApp only when the uri is non-empty.
            if (TextUtils.isEmpty(msg.uri)) {
                if (listener != null) {
                    listener.onShowMsgFullScreenDialog(msg);
                }
                return;
            }

            // Marks the item at focusPosition, which onItemFocusChange sets from the focused
            // holder, not the clicked position read above.
            markMsgRead(focusPosition);
            jump2OtherApp(context, msg);
        }

        // Acts only when focus is gained on a position other than the adapter's selected one. It
        // updates the title to that position + 1 and clears isMenuFocusChanged, so a later
        // refreshList keeps the focus-based page number.
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean isFocus) {
            if (holder != null && isFocus) {
                int selectedPosition = msgAdapter.getSelectedPosition();
                focusPosition = holder.getAdapterPosition();
                if (selectedPosition != focusPosition) {
                    displayPage = focusPosition + 1;
                    refreshMsgCountAndSelectPos();
                    isMenuFocusChanged = false;
                }
            }
        }
    };

    /**
     * The order below wires the adapters and the menu listener, registers the database observer
     * and the pull receivers, clears the new-add flag and red dot, then builds loadMsgRunnable and
     * the page tracker.
     */
    public PushMsgViewModel(Application application) {
        super(application);
        this.context = application;
        menuAdapter = new MessageTabAdapter();
        menuRepository = new MessageList();
        menuRepository.setListener(this);

        msgAdapter = new MessageSubTabAdapter();
        msgAdapter.addListener(itemClickListener);

        handler = new MsgHandler(this);
        msgObserver = new MsgObserver();
        // notifyForDescendants is true, so changes under child URIs of the push content URI also
        // reach MsgObserver.
        application.getContentResolver().registerContentObserver(
                Uri.parse(PushMsgDbHelper.getContentUri()), true, msgObserver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanvenex.message.center.PULL_VIP_RESPONSE");
        intentFilter.addAction("com.lanvenex.message.center.ACTION_PULL_VIP_STATUS");
        ContextOptimizer.registerReceiver(application, pullVipReceiver, intentFilter);
        updateNewAddState();
        resetRedDot();
        // Clears the new-add flag and reloads the lists, then asks MsgHandler to run refreshList;
        // removing what 100 first leaves a single pending redraw.
        loadMsgRunnable = new Runnable() {
            @Override
            public void run() {
                PushLog.logInfo("PushMsgViewModel", "hsjmsg mLoadMsgRunnable loadMsgFromDB mIsMenuFocusChanged:" + isMenuFocusChanged);
                updateNewAddState();
                loadMsgFromDB();
                if (handler != null) {
                    PushLog.logDebug("PushMsgViewModel", "hsjmsg mLoadMsgRunnable sendEmptyMessage:100");
                    handler.removeMessages(100);
                    handler.sendEmptyMessage(100);
                }
            }
        };
        initPageListener();
    }

    /**
     * Parses msg.action as JSON; actionId falls back to 0 when the key is missing. When the action
     * carries a cid and the push proxy accepts it, the proxy handles it and nothing else runs.
     * Otherwise, including when the proxy is null, the action starts on the top activity.
     * Malformed JSON falls back to jumpToUri.
     */
    private void jumpToAction(Context context, MsgRecord msg) {
        int actionId = 0;
        try {
            JSONObject actionJsonObj = new JSONObject(msg.action);
            actionId = actionJsonObj.optInt("actionId");
            boolean isSpecialAction = ActionValueParser.isSpecialType(actionId);
            JSONObject actionArgsJsonObj = actionJsonObj.optJSONObject("actionArgs");
            ActionValueMap actionValue = ActionValueParser.parseActionValueMap(isSpecialAction, actionArgsJsonObj);
            if (PluginAppUtils2.hasCid(actionId, actionValue)) {
                String cid = actionValue.getString("cid");
                PushProxy pushProxy = WssChannelManager.getInstance().getWssEventCallback();
                if (pushProxy != null) {
                    if (pushProxy.canHandle(cid, "")) {
                        pushProxy.handle();
                        return;
                    }
                } else {
                    TVCommonLog.i("PushMsgViewModel", "jumpToAction pushProxy is null!");
                }
            }
            FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), actionId, actionValue);
        } catch (JSONException e) {
            TVCommonLog.i("PushMsgViewModel", "jumpToAction error:" + (e != null ? e.getMessage() : ""));
             jumpToUri(context, msg);
        }

    }

    /**
     * Leaving the page by back: the message red dot is cleared, as the old message list did when
     * it was left.
     */
    public void handleBackPressed() {
        resetRedDot();
    }

    /**
     * Commits 0 to the red-dot preference synchronously, then broadcasts the same status so other
     * parts of the app can hide the dot.
     */
    private void resetRedDot(){
        PluginAppUtils2.putIntPreferenceCommit(context,"red_dot_status",0);
        Intent intent = new Intent("com.lanvenex.video.MSG_RED_DOT_UPDATE_ACTION");
        intent.putExtra("red_dot_status",0);
        ContextOptimizer.sendBroadcast(context,intent);
    }

    /**
     * Rebuilds msg.uri part by part around "&". For a non-empty actionurl part, it reports a fixed
     * source code and appends URL-encoded parameters (%26 is "&", %3d is "=") inside that nested
     * URL. It adds from only when the part contains proxy_tvpay, and ptag only when the whole uri
     * lacks "ptag". The parts are then rejoined with "&".
     */
    private void jumpToUri(Context context, MsgRecord msg) {
        StringBuffer uriArg = new StringBuffer();
        for (String actionStr : msg.uri.split("&")) {

            if (actionStr.startsWith("actionurl=") && !TextUtils.equals(actionStr, "actionurl=")) {
                updateVipSourceInfo(717);
                actionStr += "%26bid%3d31001";
                if (actionStr.indexOf("proxy_tvpay") > 0) {
                    actionStr += "%26from%3d211";
                }
                //没有ptag的话加上默认的ptag=msg
                if (!msg.uri.contains("ptag")) {
                    actionStr += "%26ptag%3d" + "msg";
                }
            }

            if (TextUtils.isEmpty(uriArg.toString())) {
                uriArg.append(actionStr);
            } else {
                uriArg.append("&");
                uriArg.append(actionStr);
            }
        }

        // msg.uri is overwritten in place, so the record held in the list keeps the appended
        // parameters afterwards.
        msg.uri = uriArg.toString();
        final Uri uri = Uri.parse(msg.uri + "&stay_flag=0&pull_from=100102");
        if (uri == null) {
            PushLog.logError("PushMsgViewModel", "hsjmsg msg_uri seems not good! return");
            return;
        }
        PushLog.logInfo("PushMsgViewModel", "hsjmsg will jump to uri: " + msg.uri + ", mFromPkgName: " + fromPackageName);
        try {
            Intent intent = new Intent();
            // In this mode, the uri travels as an extra and the intent below becomes a MAIN/HOME
            // intent marked home_fake, instead of carrying the uri as its data.
            if (PluginAppUtils2.needFixExternalPullUp()) {
                intent.putExtra("uri", uri.toString());
            } else {
                intent.setData(uri);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("scpoe", msg.scope);
            intent.putExtra("from_package_name", fromPackageName);

            if (PluginAppUtils2.needFixExternalPullUp()) {
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.putExtra("home_fake", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // With the ALL filter and the external message-center package installed, only a
            // tenvideo2 uri whose target package is installed gets an explicit package; other uris
            // stay implicit. Without that package, or under any other filter, the intent is
            // limited to this app.
            if (MsgFilterMng.MsgFilterType.ALL.equals(MsgFilterMng.getInstance().getFilterType())) {
                if (PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.message.center")) {
                    if (msg.uri.startsWith("tenvideo2")
                                && PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.tvvideo")) {
                        intent.setPackage("com.lanvenex.tvvideo");
                    }
                } else {
                    intent.setPackage(context.getPackageName());
                }
            } else {
                intent.setPackage(context.getPackageName());
            }
            // Starts only when some activity resolves the intent; any exception from building or
            // starting it is printed and swallowed.
            if (AppUtils.resolveActivity(context, intent)) {
                ContextOptimizer.startActivity(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPageListener() {
        // Overriding onIndexChanged copies the tracker's current page index and size into this
        // model for the next pull request.
        vipCallback = new SimpleIndexTracker() {
            @Override
            public void onIndexChanged(int pageIdx, int pageSize) {
                pageIndex = pageIdx;
                PushMsgViewModel.this.pageSize = pageSize;
                PushLog.logInfo("PushMsgViewModel", "hsjmsg mPageIndex:" + pageIndex +
                        ",mPageSize:" + PushMsgViewModel.this.pageSize);
            }
        };
    }

    /**
     * Copies to a fixed-size list, sorts it with MsgItemTimeComparator, then replaces the contents
     * in one clear and addAll.
     */
    private void sortMsgs(CopyOnWriteArrayList listMsg){
        List objects = Arrays.asList(listMsg.toArray());
        Collections.sort(objects, new MsgItemTimeComparator());
        listMsg.clear();
        listMsg.addAll(objects);
    }

    private void updateVipSourceInfo(int sourceCode) {
        Intent intent = new Intent();
        intent.setAction("vip_source_info_update_action");
        intent.putExtra("first_source_code", sourceCode);
        ContextOptimizer.sendBroadcast(context, intent);
        PushLog.logDebug("PushMsgViewModel", "updateVipSourceInfo sendBroadcast sourceCode = " + sourceCode);
    }

    /**
     * Runs once, from the first onChanged. It fills menuItems, which refreshMenuItem later needs,
     * and selects currentTab, which is still -1 if no load has finished yet.
     */
    private void dealFirstInit() {
        PushLog.logDebug("PushMsgViewModel", "hsjmsg dealFirstInit");
        menuItems = menuRepository.getMessages();
        menuAdapter.submitList(menuItems);
        menuAdapter.selectPosition(currentTab);
        showEmpty.set(true);
    }

    /**
     * A type-4 message is broadcast as its actName with auto-show extras, and then the page is
     * asked to finish. Other messages need an action or a uri; a non-empty action wins over the
     * uri.
     */
    public void jump2OtherApp(Context context, MsgRecord msg) {
        if (context == null || msg == null) {
            return;
        }
        if (msg.msgType == 4) {
            if (TextUtils.isEmpty(msg.actName)) {
                return;
            }
            Intent intent = new Intent(msg.actName);
            intent.putExtra("isauto", 1);
            intent.putExtra("is_show_view", true);
            intent.putExtra("from_package_name", fromPackageName);
            if (MsgFilterMng.MsgFilterType.ALL.equals(MsgFilterMng.getInstance().getFilterType())) {
                if (!PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.message.center")) {
                    intent.setAction(context.getPackageName());
                }
            } else {
                intent.setPackage(context.getPackageName());
            }
            ContextOptimizer.sendBroadcast(context, intent);
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }

        if (TextUtils.isEmpty(msg.uri) && TextUtils.isEmpty(msg.action)) {
            PushLog.logError("PushMsgViewModel", "hsjmsg jump2OtherApp, msg_uri is empty! return");
            return;
        }
        if(!TextUtils.isEmpty(msg.action)){
            jumpToAction(context, msg);
        } else {
            jumpToUri(context, msg);
        }
    }

    /**
     * Reads the row count for increaseNum, then loads every message, splitting type 3 into the VIP
     * tab and all other types into the system tab. It rebuilds the rowId maps and sorted lists,
     * and on first open chooses the tab. It does not redraw; loadMsgRunnable follows it with
     * refreshList.
     */
    public void loadMsgFromDB() {
        PushLog.logDebug("PushMsgViewModel", "hsjmsg PushMsgViewModel loadMsgFromDB ....");
        if (!redDotCleared) {
            resetRedDot();
            redDotCleared = true;
        }
        Cursor dataCursor = MsgDbHelper.getInstance().queryCursor(context, accountId);
        // Returning here skips the clears below, so the previous lists and counts stay in place.
        if (dataCursor == null) {
            PushLog.logError("PushMsgViewModel", "hsjmsg dataCursor is null return");
            return;
        }
        vipMsgs.clear();
        sysMsgs.clear();
        vipSourceMap.clear();
        HashMap<Integer, MsgRecord> localSysMsgList = new HashMap<>();
        HashMap<Integer, MsgRecord> localVipMsgList = new HashMap<>();
        // The cursor is only used for its count, so it is closed before any messages are queried.
        int count = dataCursor.getCount();
        // The cursor is only used for its count.
        dataCursor.close();
        PushLog.logInfo("PushMsgViewModel", "hsjmsg dataCursor totalCount:" + count + ",mTotalCount:" + totalCount);
        if (totalCount > 0) {
            increaseNum = count - totalCount;
        }
        totalCount = count;
        PushLog.logInfo("PushMsgViewModel", "hsjmsg dataCursor totalCount:" + count + ",mTotalCount:" + totalCount);
        // With zero rows, the lists stay empty and the rowId maps from the previous load are kept.
        if (count > 0) {
            List<MsgRecord> msgRecordList = MsgDbHelper.getInstance().queryMessages(context, accountId);
            if (msgRecordList != null) {
                for (int i2 = 0; i2 < msgRecordList.size(); i2++) {
                    MsgRecord msg = msgRecordList.get(i2);
                    // A VIP message not seen in the previous load, unread and outside the shown
                    // tab, enables the VIP menu item. After first open, it also suppresses the
                    // next redraw of the current tab.
                    if (msg.msgType == 3) {
                        if (vipMsgMap.get(msg.rowId) == null) {
                            if (msg.readStatus == 0 && currentTab != 1) {
                                if (!isJustOpen) {
                                    // 如果不是首次打开页面, 且不在VIP推荐tab, 不刷新UI
                                    needRefresh = false;
                                }
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshMenuItem(1, true);
                                        }
                                    });
                                }
                            }
                        }
                        localVipMsgList.put(msg.rowId, msg);
                    } else {
                        // The same rule for the system tab: a new unread system message while
                        // another tab is shown enables menu item 0.
                        if (sysMsgMap.get(msg.rowId) == null) {
                            if (msg.readStatus == 0 && currentTab != 0) {
                                if (!isJustOpen) {
                                    // 如果不是首次打开页面, 且不在系统通知tab, 不刷新UI
                                    needRefresh = false;
                                }
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshMenuItem(0, true);
                                        }
                                    });
                                }
                            }
                        }
                        if (msg.msgType == 6 && msg.vipType != 0) {
                            vipSourceMap.put(msg.rowId, msg);
                        }
                        localSysMsgList.put(msg.rowId, msg);
                    }
                }
            }
            // Swapping in the fresh maps makes the next load compare against this load's rowIds.
            sysMsgMap = localSysMsgList;
            vipMsgMap = localVipMsgList;
            Iterator<Map.Entry<Integer, MsgRecord>> iterator = sysMsgMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, MsgRecord> entry = iterator.next();
                sysMsgs.add(entry.getValue());
            }
            Iterator<Map.Entry<Integer, MsgRecord>> vipIterator = vipMsgMap.entrySet().iterator();
            while (vipIterator.hasNext()) {
                Map.Entry<Integer, MsgRecord> entry = vipIterator.next();
                vipMsgs.add(entry.getValue());
            }

            sortMsgs(sysMsgs);
            sortMsgs(vipMsgs);

            // Only system messages gives tab 0, and only VIP messages gives tab 1. When both
            // exist, the tab whose first sorted entry has the larger rcvTime wins, and ties go to
            // 0. For example, 100 against 200 picks tab 1.
            if (isJustOpen) {
                // 如果已经展示了tab, 就不要再改了
                if (sysMsgs.size() > 0 && vipMsgs.size() <= 0) {
                    currentTab = 0;
                } else if (sysMsgs.size() <= 0 && vipMsgs.size() > 0) {
                    currentTab = 1;
                } else if (sysMsgs.size() > 0 && vipMsgs.size() > 0) {
                    if (sysMsgs.get(0).rcvTime < vipMsgs.get(0).rcvTime) {
                        currentTab = 1;
                    } else {
                        currentTab = 0;
                    }
                } else {
                    currentTab = 0;
                }
            }
        } else {
            if (isJustOpen) {
                currentTab = 0;
            }
        }

        // On first open, the redraw is forced and the requested tab ("sys" or "rmd") overrides the
        // choice made from the data.
        if (isJustOpen) {
            needRefresh = true;
            PushLog.logInfo("PushMsgViewModel", "hsjmsg mIntentTab is " + intentTab);
            if (TextUtils.equals(intentTab, "sys")) {
                currentTab = 0;
            } else if (TextUtils.equals(intentTab, "rmd")) {
                currentTab = 1;
            }
        }
    }

    /**
     * The first page always moves the tracker; a later page moves it only on the system tab. The
     * pull request is then reposted so that only one is pending.
     */
    public void loadMsgs(boolean isFirstPage) {
        PushLog.logInfo("PushMsgViewModel", "hsjmsg loadMsgs isFirstPage:" + isFirstPage);
        if (vipCallback != null) {
            if (isFirstPage) {
                vipCallback.moveIndex(isFirstPage);
            } else {
                if (!isFirstPage && currentTab == 0) {
                    vipCallback.moveIndex(isFirstPage);
                }
            }
        }
        HandlerHolder.getHandler().removeCallbacks(pullMsgRunnable);
        HandlerHolder.getHandler().post(pullMsgRunnable);
    }

    /**
     * Only rows with a positive rowId and a read status below 2 are updated. A database failure is
     * logged, and the local copy is still set to 2 in the current tab's list when the index is in
     * range.
     */
    public void markMsgRead(int index) {
        MsgRecord msg = msgAdapter.getItem(index);
        if (msg == null) {
            PushLog.logError("PushMsgViewModel", "hsjmsg msg=null, return ");
            return;
        }
        int rowId = msg.rowId;
        String msgActName = msg.actName;
        String msgContent = msg.content;
        String msgUri = msg.uri;
        int msgReadStatus = msg.readStatus;
        if (rowId > 0 && msgReadStatus < 2) {
            PushLog.logDebug("PushMsgViewModel", "hsjmsg focus on msg item, "
                    + "mark as read status(1), \n"
                    + "\t\t rowId:\t" + rowId + "\n"
                    + "\t\t msgActName:\t" + msgActName + "\n"
                    + "\t\t msgContent:\t" + msgContent + "\n"
                    + "\t\t msgReadStatus:\t" + msgReadStatus + "\n"
                    + "\t\t msgUri:\t" + msgUri);
            try {
                MsgDbHelper.getInstance().updateStatus(context, rowId);
            } catch (Exception ex) {
                PushLog.logError("PushMsgViewModel", "hsjmsg triggerShowMsg ex: " + ex.toString());
            }
            MsgStreamMng.refreshMsgCount(context);
            msg.readStatus = 2;
            if (currentTab == 0) {
                if (index < sysMsgs.size()) {
                    sysMsgs.set(index, msg);
                }
            } else if (currentTab == 1) {
                if (index < vipMsgs.size()) {
                    vipMsgs.set(index, msg);
                }
            }
        }
    }

    /**
     * Holds the model through a weak reference, so queued messages do not keep it alive; a message
     * after collection is dropped. Its no-argument constructor binds it to the looper of the
     * thread that creates the model.
     */
    private static class MsgHandler extends Handler {

        private WeakReference<PushMsgViewModel> owner;

        public MsgHandler(PushMsgViewModel owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PushMsgViewModel viewModel = owner.get();
            if (viewModel == null) {
                return;
            }
            // Only what 100, sent by loadMsgRunnable and changeMenuIndex, does anything: it
            // redraws the list.
            switch (msg.what) {
                case 100:
                    viewModel.refreshList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks to the page hosting this model; onRequestFocus takes 0 or 1 for a tab, or 2 for
     * the message list.
     */
    public interface Listener {
        void onRchBtnClick(String str);

        void onReadAllMsgBtnClick();

        void onFinish();

        void onRequestFocus(int focusId);

        void onParticalUpdate(int position);

        void onShowMsgFullScreenDialog(MsgRecord msg);
    }

    public Listener listener = null;

    /**
     * Does nothing without a listener, including the stats report. The receive tip is formatted
     * with the current tab's name, and the raw format string is passed when currentTab is neither
     * tab.
     */
    public void onRchBtnClick2(View view) {
        PushLog.logDebug("PushMsgViewModel", "hsjmsg onRchBtnClick==");
        if (listener != null) {
            String tips = context.getString(R.string.msg_receive_tips);
            if (currentTab == 0) {
                tips = String.format(tips, context.getString(R.string.sys_msg_tab_name));
            } else if (currentTab == 1) {
                tips = String.format(tips, context.getString(R.string.vip_msg_tab_name));
            }

            new NullableProperties();
            Properties receiveProperty = ReportProperties.create();
            receiveProperty.setProperty("page", "msgreceiver");
            receiveProperty.setProperty("module", "msgreceiver");
            receiveProperty.setProperty("action", "receive");
            if (currentTab == 0) {
                receiveProperty.setProperty("action_name", "system_operator_msg");
            } else if (currentTab == 1) {
                receiveProperty.setProperty("action_name", "vip_recommend_msg");
            }
            receiveProperty.setProperty("event_name", "message_receive_check");
            StatHelper.trackCustomEventProxy(context, "pushservices_manual_uastream", receiveProperty);

            listener.onRchBtnClick(tips);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the read-all button to the listener, which decides when to call readAllMsgs.
     */
    public void onReadAllMsgBtnClick2(View view) {
        PushLog.logDebug("PushMsgViewModel", "hsjmsg onReadAllMsgBtnClick==");
        if (listener != null) {
            listener.onReadAllMsgBtnClick();
        }
    }

    /**
     * Reloading the repository leads to onChanged, which builds the menu on its first call only.
     */
    public void loadMenuData() {
        menuRepository.reload();
    }

    /**
     * Reports counts, then marks every local message in the current tab as read (2) and redraws
     * before the database update. System types 0, 1, 2, 4 and 6 or VIP type 3 get visibility 2.
     * needRefresh is set first so that refreshList is not skipped.
     */
    public void readAllMsgs() {
        int countTotal = MsgDbHelper.getInstance().countMessages(context, accountId);
        int countUnread = MsgDbHelper.getInstance().countUnread(context, accountId);
        new NullableProperties();
        Properties readAllProperty = ReportProperties.create();
        readAllProperty.setProperty("page", "listpage");
        readAllProperty.setProperty("action", "click");
        readAllProperty.setProperty("msg_total_count", String.valueOf(countTotal));
        readAllProperty.setProperty("msg_unread_count", String.valueOf(countUnread));
        if (currentTab == 0) {
            readAllProperty.setProperty("action_name", "system_operator_msg");
        } else if (currentTab == 1) {
            readAllProperty.setProperty("action_name", "vip_recommend_msg");
        }
        readAllProperty.setProperty("event_name", "message_read_all");
        StatHelper.trackCustomEventProxy(context, "pushservices_manual_uastream", readAllProperty);

        needRefresh = true;
        if (currentTab == 0) {
            for (int index = 0; index < sysMsgs.size(); index++) {
                MsgRecord msg = sysMsgs.get(index);
                msg.readStatus = 2;
                sysMsgs.set(index, msg);
            }
            refreshList();
            StringBuffer buffer = new StringBuffer();
            buffer.append(0).append(",").
                    append(1).append(",").
                    append(2).append(",").
                    append(4).append(",").
                    append(6);
            String[] mTypes = buffer.toString().split(",");
            MsgDbHelper.getInstance().updateVisibility(context, mTypes, 2);
        } else if (currentTab == 1) {
            for (int index = 0; index < vipMsgs.size(); index++) {
                MsgRecord msg = vipMsgs.get(index);
                msg.readStatus = 2;
                vipMsgs.set(index, msg);
            }
            refreshList();
            String[] mTypes = {String.valueOf(3)};
            MsgDbHelper.getInstance().updateVisibility(context, mTypes, 2);
        }
        MsgStreamMng.refreshMsgCount(context);
    }

    /**
     * Builds the visible state for the current tab. A suppressed redraw only clears loading.
     * Otherwise it submits the tab's list, marks unread rows as status 1, sets visibility and
     * focus, reports a partial update when rows were added, and finally refreshes the title.
     */
    public void refreshList() {
        int selectIndex = -1;
        if (!needRefresh) {
            showLoading.set(false);
            isJustOpen = false;
            needRefresh = true;
            return;
        }

        boolean isPartial = false;

        // 非首次进入, 且新记录数量有增加时
        if (!isJustOpen && increaseNum > 0) {
            isPartial = true;
            if(hasPullMsgContent){
                selectIndex = focusPosition;
            } else {
                selectIndex = focusPosition + increaseNum;
            }
            PushLog.logInfo("PushMsgViewModel", "hsjmsg refreshList position: " + focusPosition + ", selectIndex: " + selectIndex);

        }else {
            msgAdapter.selectPosition(-1);
        }

        if (currentTab == 0) {
            if (sysMsgs.size() > 0) {
                displayPage = 1;
                Iterator<MsgRecord> iterator = sysMsgs.iterator();
                while (iterator.hasNext()) {
                    MsgRecord msg = iterator.next();
                    PushLog.logInfo("PushMsgViewModel", "hsjmsg refreshList lcb_sys msg.type=" + msg.msgType);
                    // Unread rows become status 1 when shown, below the 2 written by markMsgRead
                    // and readAllMsgs, and their pending notifications are removed from both push
                    // managers by scope and action name.
                    if (msg.readStatus == 0) {
                        if (msg.rowId > 0) {
                            PushLog.logDebug("PushMsgViewModel", "hsjmsg refreshList updateMsgReadState mSysMsgs");
                            MsgDbHelper.getInstance().updateMessageStatus(context, msg.rowId, 1);
                        }
                        PushMsgManager.getInstance(context).removeMsgs(msg.scope, msg.actName);
                        OperatorPushMsgManager.getInstance(context).removeMsgsByScope(msg.scope, msg.actName);
                    }
                }
                showList();
            }else {
                showEmptyState();
            }

            // On first open, the shown tab's menu item is selected and disabled. Focus goes to the
            // list when it has items; otherwise it goes to the tab itself.
            if (isJustOpen) {
                PushLog.logInfo("PushMsgViewModel", "hsjmsg refreshList " + "rec mIsJustOpen: " + isJustOpen +
                        " mCurrentFocusIndex; " + currentTab);
                menuAdapter.selectPosition(0);//默认第一个被选中
                refreshMenuItem(0, false);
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
            msgAdapter.submitList(sysMsgs);
            msgAdapter.setMsgType("system_operator_msg");
            if (handler != null) {
                handler.removeCallbacks(exposureRunnable);
                handler.postDelayed(exposureRunnable, 500);
            }
        } else if (currentTab == 1) {
            if (vipMsgs.size() > 0) {
                displayPage = 1;
                Iterator<MsgRecord> iterator = vipMsgs.iterator();
                while (iterator.hasNext()) {
                    MsgRecord msg = iterator.next();
                    PushLog.logInfo("PushMsgViewModel", "hsjmsg refreshList lcb_sys msg.type=" + msg.msgType);
                    if (msg.readStatus == 0) {
                        if (msg.rowId > 0) {
                            PushLog.logDebug("PushMsgViewModel", "hsjmsg refreshList updateMsgReadState mSysMsgs");
                            MsgDbHelper.getInstance().updateMessageStatus(context, msg.rowId, 1);
                        }
                        PushMsgManager.getInstance(context).removeMsgs(msg.scope, msg.actName);
                        OperatorPushMsgManager.getInstance(context).removeMsgsByScope(msg.scope, msg.actName);
                    }
                }
                showList();
            } else {
                showEmptyState();
            }
            if (isJustOpen) {
                PushLog.logInfo("PushMsgViewModel", "hsjmsg refreshList " + "rec mIsJustOpen: " + isJustOpen +
                        " mCurrentFocusIndex; " + currentTab);
                menuAdapter.selectPosition(1);
                refreshMenuItem(1, false);
                if (vipMsgs.size() > 0) {
                    if (listener != null) {
                        listener.onRequestFocus(2);
                    }
                } else {
                    if (listener != null) {
                        listener.onRequestFocus(1);
                    }
                }
            }
            msgAdapter.submitList(vipMsgs);
            msgAdapter.setMsgType("vip_recommend_msg");
            if (handler != null) {
                handler.removeCallbacks(exposureRunnable);
                handler.postDelayed(exposureRunnable, 500);
            }
        }

        if (isPartial) {
            if (listener != null) {
                listener.onParticalUpdate(selectIndex);
            }
        }

        // Leaving first-open state here means later loads no longer choose the tab. The title page
        // is 1 after a menu tab change, or focusPosition + 1 otherwise.
        isJustOpen = false;
        showLoading.set(false);
        if (isMenuFocusChanged) {
            displayPage = 1;
        } else {
            displayPage = focusPosition + 1;
        }
        refreshMsgCountAndSelectPos();
    }

    /**
     * Sets the title to "page of total", with zeros when the current tab is empty or unset. The
     * system total is the list size minus vipSourceMap plus vipMsgTotal; for example, 10 messages,
     * 2 mapped and a total of 5 give 13. The VIP total is its list size.
     */
    public void refreshMsgCountAndSelectPos() {
        int tempTotal = 0;
        PushLog.logInfo("PushMsgViewModel", "hsjmsg refreshMsgCountAndSelectPos mIsFirstPage:" +
                ",mVipMsgTotal:" + vipMsgTotal + ",mSysMsgs.size():" + sysMsgs.size() +
                ",mVipMsgMap.size():" + vipSourceMap.size());
        String tips = context.getString(R.string.msg_count_format);
        pageTitle.set(String.format(tips, tempTotal, tempTotal));
        if (currentTab == 0 && sysMsgs.size() > 0) {
            tempTotal = sysMsgs.size() - vipSourceMap.size() + vipMsgTotal;
            pageTitle.set(String.format(tips, displayPage, tempTotal));
        } else if (currentTab == 1 && vipMsgs.size() > 0) {
            tempTotal = vipMsgs.size();
            pageTitle.set(String.format(tips, displayPage, tempTotal));
        }
    }

    /**
     * Stores the account used by every database query, the package passed on jumps, and the tab
     * ("sys" or "rmd") applied on first open.
     */
    public void setParams(final String account, final String pkg, final String tab) {
        accountId = account;
        fromPackageName = pkg;
        intentTab = tab;
    }

    /**
     * Schedules reloads on database changes. The first change only sets isRefreshDone, and a
     * change while needRefresh is false is skipped. Each change ends with needRefresh true, so a
     * suppression covers just one change. The 1500 ms delay with remove-before-post merges a burst
     * into one load.
     */
    private class MsgObserver extends ContentObserver {

        public MsgObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning false means changes this model's own updates report with selfChange set
            // are not delivered.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            PushLog.logDebug("PushMsgViewModel", "hsjmsg MsgObserver onChange mIsNeedRefresh: " + needRefresh +
                    ",mIsRefreshDone:" + isRefreshDone);
            if (needRefresh && isRefreshDone) {
                hasPullMsgContent = false;
                HandlerHolder.getHandler().removeCallbacks(loadMsgRunnable);
                HandlerHolder.getHandler().postDelayed(loadMsgRunnable, 1500);
            }
            isRefreshDone = true;
            needRefresh = true;
        }
    }

    /**
     * Offline shows the no-network state; online shows the error state and schedules an exposure
     * scan. Both states set the same flags and title.
     */
    public void showEmptyState() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showNoNetwork();
        } else {
            showErrorState();
            if (handler != null) {
                handler.removeCallbacks(exposureRunnable);
                handler.postDelayed(exposureRunnable, 500);
            }
        }
    }

    public void showList() {
        listVisible.set(true);
        hintVisible.set(true);
        actionVisible.set(true);
        errorVisible.set(false);
        refreshMsgCountAndSelectPos();
    }

    public void showNoNetwork() {
        listVisible.set(false);
        hintVisible.set(false);
        actionVisible.set(false);
        errorVisible.set(true);
        refreshMsgCountAndSelectPos();
    }

    public void showErrorState() {
        listVisible.set(false);
        hintVisible.set(false);
        actionVisible.set(false);
        errorVisible.set(true);
        refreshMsgCountAndSelectPos();
    }

    /**
     * menuItems must already be filled by dealFirstInit, and the index must be a menu position (0
     * or 1); resubmitting the list makes the adapter redraw the changed item.
     */
    public void refreshMenuItem(int index, boolean isEnable) {
        menuItems.get(index).setEnabled(isEnable);
        menuAdapter.submitList(menuItems);
    }

    /**
     * Clears the new-add flag when new messages were added and logs the rows changed. Nothing on
     * the page changes.
     */
    public void updateNewAddState() {
        int newAddCount =
                PushMsgDbHelper.queryNewAddMsgCount(getApplication(), "");
        if (newAddCount > 0) {
            int newAddState =
                    PushMsgDbHelper.clearNewAddFlag(context, "");
            PushLog.logInfo("PushMsgViewModel", "updateNewAddState:" + newAddState);
        }
    }

//=========================================MessageList======================================

    @Override
    public void onChanged() {
        // Builds the menu on the first repository callback only; later callbacks just log.
        TVCommonLog.i("PushMsgViewModel", "hsjmsg onPushMsgMenuDataStatusChange status=");
        if (!menuDataReady.get()) {
            dealFirstInit();
            menuDataReady.set(true);
        }
    }

    /**
     * Unregisters the observer and receiver, detaches the listeners, and removes this model's
     * runnables from the shared handler, which outlives the model. Clearing handler makes later
     * code that checks it skip posting.
     */
    @Override
    public void onDestroy() {
        if (msgObserver != null) {
            context.getContentResolver().unregisterContentObserver(msgObserver);
            msgObserver = null;
        }
        if (pullVipReceiver != null) {
            ContextOptimizer.unregisterReceiver(context,pullVipReceiver);
            pullVipReceiver = null;
        }
        menuRepository.setListener(null);
        msgAdapter.addListener(null);
        HandlerHolder.getHandler().removeCallbacks(pullMsgRunnable);
        HandlerHolder.getHandler().removeCallbacks(loadMsgRunnable);
        handler.removeCallbacks(exposureRunnable);
        handler = null;
        super.onDestroy();
    }

    /**
     * The red dot is cleared again each time the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetRedDot();
    }

    /**
     * Reports that clearing was cancelled, with the current total and unread counts; no data
     * changes.
     */
    public void reportClearCancel() {
        int countTotal = MsgDbHelper .getInstance() .countMessages(context, accountId);
        int countUnread = MsgDbHelper .getInstance() .countUnread(context, accountId);
        new NullableProperties();
        Properties cancelProperty = ReportProperties.create();
        cancelProperty.setProperty("page", "listpage");
        cancelProperty.setProperty("module", "clearbtn");
        cancelProperty.setProperty("action", "click");
        cancelProperty.setProperty("msg_total_count", String.valueOf(countTotal));
        cancelProperty.setProperty("msg_unread_count", String.valueOf(countUnread));
        if (currentTab == 0) {
            cancelProperty.setProperty("action_name", "system_operator_msg");
        } else if (currentTab == 1) {
            cancelProperty.setProperty("action_name", "vip_recommend_msg");
        }
        cancelProperty.setProperty("btn_name", "cancel");
        cancelProperty.setProperty("event_name", "message_item_cleared");
        StatHelper.trackCustomEventProxy(context, "pushservices_manual_uastream", cancelProperty);
    }

    /**
     * Switching tabs drops increaseNum, so the next redraw is not partial, and sets page 1. After
     * first open, it redraws at once through MsgHandler; before that, the pending first load draws
     * the chosen tab.
     */
    public void changeMenuIndex(int index) {
        TVCommonLog.i("PushMsgViewModel", "hsjmsg changePushMsgMenuIndex currentFocusIndex:"
                + index + ",mTotalCount:" + totalCount + ",mIncreaseNum:" + increaseNum);
        increaseNum = 0;
        currentTab = index;
        isMenuFocusChanged = true;
        needRefresh = true;
        if (!isJustOpen && handler != null) {
            TVCommonLog.i("PushMsgViewModel", "hsjmsg changePushMsgMenuIndex sendEmptyMessage:100");
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Reports the clear, then empties the local list and redraws before deleting the tab's types
     * from the database. Clearing the system tab also broadcasts a VIP delete request within this
     * app. totalCount and increaseNum are reset so that the next load does not count a false
     * increase.
     */
    public void deleteAllMsgs() {
        int countTotal = MsgDbHelper .getInstance() .countMessages(context, accountId);
        int countUnread = MsgDbHelper .getInstance() .countUnread(context, accountId);
        new NullableProperties();
        Properties clearProperty = ReportProperties.create();
        clearProperty.setProperty("page", "listpage");
        clearProperty.setProperty("module", "clearbtn");
        clearProperty.setProperty("action", "click");
        clearProperty.setProperty("msg_total_count", String.valueOf(countTotal));
        clearProperty.setProperty("msg_unread_count", String.valueOf(countUnread));
        if (currentTab == 0) {
            clearProperty.setProperty("action_name", "system_operator_msg");
        } else if (currentTab == 1) {
            clearProperty.setProperty("action_name", "vip_recommend_msg");
        }
        clearProperty.setProperty("btn_name", "cleare");
        clearProperty.setProperty("event_name", "message_item_cleared");
        StatHelper.trackCustomEventProxy(context, "pushservices_manual_uastream", clearProperty);

        needRefresh = true;
        if (currentTab == 0) {
            sysMsgs.clear();
            refreshList();
            StringBuffer buffer = new StringBuffer();
            buffer.append(0).append(",").
                    append(1).append(",").
                    append(2).append(",").
                    append(4).append(",").
                    append(6);
            String[] mTypes = buffer.toString().split(",");
            int del_cont = MsgDbHelper.getInstance().deleteMessages(context, mTypes);
            PushLog.logInfo("PushMsgViewModel", "deleteMsgs delete_count" + del_cont);
            Intent deleteIntent = new Intent("com.lanvenex.message.center.DELETE_VIP_MESSAGE");
            deleteIntent.setPackage(context.getPackageName());
            context.sendBroadcast(deleteIntent);
        } else if (currentTab == 1) {
            vipMsgs.clear();
            refreshList();
            String[] mTypes = {String.valueOf(3)};
            int del_cont = MsgDbHelper.getInstance().deleteMessages(context, mTypes);
            PushLog.logInfo("PushMsgViewModel", "deleteMsgs delete_count" + del_cont);
        }
        totalCount = 0;
        increaseNum = 0;
        MsgStreamMng.refreshMsgCount(context);
    }

    /**
     * Returns -1 before the first load picks a tab, otherwise 0 for system or 1 for VIP.
     */
    public int getCurrentTab() {
        return currentTab;
    }
}
