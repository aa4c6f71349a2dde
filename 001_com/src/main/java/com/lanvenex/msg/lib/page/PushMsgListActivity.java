/*
 * Shows the stored push messages in two tabs, lcb_sys and lcb_rmd, and lets the user open, mark
 * read or clear them with a remote or a pointer. After the window first gains focus, MSG_INIT_MSG
 * shows a loading popup and moves work to the "Msg DBThread" handler. That handler broadcasts a
 * VIP pull request; loadMsgFromDB then splits the query result into mSysMsgs (every type but 3)
 * and mRmdMsgs (type 3) and posts MSG_REFRESH_LIST, so refreshList redraws on the main thread. A
 * PULL_VIP_RESPONSE broadcast, provider changes seen by MsgObserver and tab focus changes all
 * re-enter this load-then-refresh path. The flags mIsJustOpen and mIsNeedRefresh, shared by both
 * threads, decide whether a refresh redraws the list or only lights a tab's red dot.
 */
package com.lanvenex.msg.lib.page;

import report.ReportProperties;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.MsgStreamMng;
import com.lanvenex.msg.lib.db.PushMsg;
import com.lanvenex.msg.lib.db.PushMsgProviderHelper;
import com.lanvenex.msg.lib.item.GlobalInfo;
import com.lanvenex.msg.lib.item.PushMsgMng;
import com.lanvenex.msg.lib.item.PushOperatorMsgMng;
import app.report6.ReportUtil;
import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.msg.lib.utils.MsgComparator;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.view.VerticalMenuItemView;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.odk.OdkStatReportStrategy;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.stat.StatUtil;

import com.lanvenex.video.logic.stat.StatHelper;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class PushMsgListActivity extends TvBaseActivity implements View.OnKeyListener {
    private static final String TAG = "PushMsgListActivity";
    /**
     * Action broadcast by doScreenSaverReset on each key release and on each touch, trackball or
     * generic motion event dispatched to this activity.
     */
    public static final String SS_RESET_ACTION = "com.lanvenex.video.screensaver.reset";
    
    /**
     * Message codes for ServiceHandler. MSG_INIT_MSG and MSG_REFRESH_LIST are always removed
     * before they are sent, so at most one of each waits in the queue.
     */
    private static final int MSG_MOVE_FOCUS_MSG = 100;
    private static final int MSG_INIT_MSG = 101;
    private static final int MSG_REFRESH_LIST = 102;
    
    /**
     * Main-thread handler that holds the activity weakly, so queued messages do not keep a
     * destroyed activity alive. A message that arrives after the activity is collected is dropped.
     */
    private static class ServiceHandler extends Handler {    
        private WeakReference<PushMsgListActivity> serviceRef;

        public ServiceHandler(PushMsgListActivity activity) {
            serviceRef = new WeakReference<PushMsgListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PushMsgListActivity activity = serviceRef.get();
            if(activity != null) {
                int what = msg.what;
                switch(what) {
                case MSG_INIT_MSG:
                    activity.initMsg();
                    break;
                case MSG_REFRESH_LIST:
                {
                    activity.refreshList();
                }
                    break;
                case MSG_MOVE_FOCUS_MSG:
                {
                    int arg1 = msg.arg1;
                    // Only a positive arg1 makes the clear button focusable; zero or a negative
                    // value leaves it unchanged.
                    if(arg1 > 0) {
                        activity.mClearMsgBtn.setFocusable(true);
                        MsgLog.d(TAG, "hsjmsg service.mClearMsgBtn.setFocusable(true)");
                    }
                    break;
                }
                }
            }
        }
    }

    private Context mContext;
    private CustomRecyclerView mMsgListView;
    private HomeTvAdapter mHomeTvAdapter;
    private LinearLayoutManager mLayoutManager;
    
    private LinearLayout mLeftMenuLayout;
    private LinearLayout mNoMsgLayout;
    private TextView mMsgListNumWording;
    private TextView mClearMsgBtn;
    
    private VerticalMenuItemView mSysMenuItem;
    private VerticalMenuItemView mRmdMenuItem;
    private IDialog mDialog;
    
    /**
     * mServiceHandler runs on the main looper. mDBHandler runs on mDBHandlerThread and carries the
     * runnables for provider queries and read-state writes. onDestroy nulls both, which is why
     * each post site checks for null first.
     */
    private ServiceHandler mServiceHandler;
    private HandlerThread mDBHandlerThread;
    private Handler mDBHandler;
    /**
     * Cursor from the last queryMsg. Each load closes and replaces it, and onDestroy closes it;
     * initReport also reads it from a pool thread.
     */
    private Cursor dataCursor = null;
    private MsgObserver observer = null;
    /**
     * mIncreaseNum is the number of rows the shown tab gained since the previous load. mTotalCount
     * is the row count of the previous load, where 0 means there is no baseline.
     */
    private int mIncreaseNum = 0;
    private int mTotalCount = 0;
    /**
     * 1-based index of the selected item, shown in the count text.
     */
    private int mCrtSelectPos = 1;
    /**
     * Resource ID of the active tab view, either lcb_sys or lcb_rmd. It stays -1 until the first
     * load or a tab focus picks one.
     */
    private int mCurrentFocusID = - 1;
    private RelativeLayout mRootView;
    
    private PopupWindow mLoadingPopupWindow;
    private boolean mIsShowLoading = false;
    /**
     * When false, MsgObserver skips the next change and refreshList only closes the loading view.
     * Both of these paths set it back to true.
     */
    private boolean mIsNeedRefresh = true;
    /**
     * True until the first refreshList that redraws. While it is true, a load picks the starting
     * tab and a refresh sets tab selection and focus.
     */
    private boolean mIsJustOpen = true;
    
    private String mStrScope = "";
    private String mFromPkgName = "";
    
    /**
     * Per-tab lists, written on the DB thread and read on the main thread. Copy-on-write lists let
     * one thread iterate while the other replaces the contents, without
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<PushMsg> mSysMsgs = new CopyOnWriteArrayList<PushMsg>();
    private CopyOnWriteArrayList<PushMsg> mRmdMsgs = new CopyOnWriteArrayList<PushMsg>();
    /**
     * The previous load's messages for each tab, keyed by row_id. A row missing here counts as
     * newly arrived when red dots are lit.
     */
    private HashMap<Integer, PushMsg> mSysMsgMap = new HashMap<Integer, PushMsg>();
    private HashMap<Integer, PushMsg> mRmdMsgMap = new HashMap<Integer, PushMsg>();
    /**
     * Tab requested by the launching intent, compared against "sys" and "rmd". It may be null, and
     * then the first load chooses the tab.
     */
    private String mIntentTab = "";
    /**
     * Makes loadMsgFromDB call notifyMsgRedDotStatusChanged only on its first run.
     */
    private boolean mIsNotifyMsgRedDotStatusChanged = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResHelper.getLayoutResIDByName(this, "msg_lib_push_msg_list_new"));
        
        mContext = this;
        // The handlers and the DB thread exist before init, so no focus change or observer
        // callback can find them missing.
        mServiceHandler = new ServiceHandler(this);
        mDBHandlerThread = new HandlerThread("Msg DBThread");
        mDBHandlerThread.start();
        mDBHandler = new Handler(mDBHandlerThread.getLooper());
        
        Intent intent = getIntent();
        // Scope and source package keep their empty defaults when the extras are absent, so later
        // string concatenation and report properties get non-null values.
        if(intent.getStringExtra("scope") != null) {
            mStrScope = intent.getStringExtra("scope");
        }
        if(intent.getStringExtra("from_package_name") != null) {
            mFromPkgName = intent.getStringExtra("from_package_name");
        }
        // Unlike the two extras above, the tab is stored even when it is null.
        mIntentTab = intent.getStringExtra("tab");
        MsgLog.i(TAG, "hsjmsg onCreate mStrScope: " + mStrScope + ", mFromPkgName: " + mFromPkgName + ", mIntentTab: " + mIntentTab);
        
        // onDestroy unregisters this receiver. A PULL_VIP_RESPONSE cuts short the 1500 ms wait set
        // up by mLoadVipMsgRunnable.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvenex.message.center.PULL_VIP_RESPONSE");
        registerReceiver(mPullVipReceiver, filter);
        
        notifyMsgRedDotStatusChanged();
        
        // init registers the observer, builds the views and sends the show report. Loading the
        // messages waits for window focus.
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // A repeated launch updates scope and source package, but it does not reload the list or
        // read the tab extra. The new values apply to later loads, reports and jumps.
        if(intent.getStringExtra("scope") != null) {
            mStrScope = intent.getStringExtra("scope");
        }
        if(intent.getStringExtra("from_package_name") != null) {
            mFromPkgName = intent.getStringExtra("from_package_name");
        }
        MsgLog.i(TAG, "hsjmsg onNewIntent mStrScope: " + mStrScope + ", mFromPkgName: " + mFromPkgName);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // FrameManager is told the app went to the background only when isAppOnForeground reports
        // it is not in front.
        if(!isAppOnForeground(getApplicationContext())) {
            FrameManager.getInstance().setAppForeGround(false);
        }
        
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only showDataLoadingView creates the popup, so this holds only until the first load
        // starts. Later focus returns do not restart loading.
        if(hasFocus) {
            if(null == mLoadingPopupWindow && mServiceHandler != null) {
                mServiceHandler.removeMessages(MSG_INIT_MSG);
                mServiceHandler.sendEmptyMessage(MSG_INIT_MSG);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        notifyMsgRedDotStatusChanged();
    }
    
    @Override
    public void onBackPressed() {
        // The launching intent is handed back as an OK result before FrameManager pops this
        // activity.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        FrameManager.getInstance().popBackActivity(this, true);
        super.onBackPressed();
    }
    
    @Override
    public void finish() {
        super.finish();
        
        // onDestroy also calls removeSingleActivity, so an explicit finish and a system
        // destruction both drop the activity from FrameManager.
        FrameManager.getInstance().removeSingleActivity(this);
    }

    @Override
    protected void onDestroy() {
        MsgLog.i(TAG, "hsjmsg onDestroy");
        
        FrameManager.getInstance().removeSingleActivity(this);
        
        // Quitting the looper discards runnables still queued on the DB thread. Nulling the
        // handlers makes a runnable that is already running skip its follow-up posts.
        mDBHandlerThread.quit();
        mDBHandler = null;
        mDBHandlerThread = null;
        mServiceHandler = null;
        
        if(observer != null) {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
        if(dataCursor != null) {
            dataCursor.close();
        }
        dataCursor = null;

        unregisterReceiver(mPullVipReceiver);

        super.onDestroy();
    }
    
    public void onViewClick(View view) {
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        MsgLog.d(TAG, "hsjmsg OnKey" + event);
        // Returning false leaves every key to normal view handling.
        return false;
    }

    private void init() {
        ReportUtil.initAppInfo(this);
        // Statistics are set up only when the filter type is ALL.
        if(MsgFilterMng.MsgFilterType.ALL == MsgFilterMng.getInstance().getFilterType()) {
            StatHelper.setDebugEnable(true);
            String mtaAppKey = AppUtils.getAppKey(mContext);
            MsgLog.d(TAG, "hsjmsg onCreate, mtaAppKey: " + mtaAppKey);
            StatHelper.setAppKey(mtaAppKey);
            StatHelper.setInstallChannel(ConfigMng.getInstance(mContext).getChnnlId());
            StatHelper.setStatSendStrategy(mContext, OdkStatReportStrategy.INSTANT);
        }

        // notifyForDescendants is true, so changes to any URI under the content URI reach the
        // observer.
        observer = new MsgObserver();
        mContext.getContentResolver().registerContentObserver(Uri
                .parse(PushMsgProviderHelper.getContentUri()), true, observer);
        
        initViews();
        
        initReport();
    }
    
    private void initMsg() {
        // The popup is shown first, and refreshList closes it once the load completes. Removing
        // the pending runnable keeps a repeated init from queuing two pulls.
        showDataLoadingView();
        if(mDBHandler != null) {
            mDBHandler.removeCallbacks(mLoadVipMsgRunnable);
            mDBHandler.post(mLoadVipMsgRunnable);
        }
    }
    
    /**
     * Runs on the DB thread. It clears mIsNeedRefresh so MsgObserver skips the next provider
     * change, which leaves the load to the pull response or to the fallback scheduled below.
     */
    private Runnable mLoadVipMsgRunnable = new Runnable() {

        public void run() {
            mIsNeedRefresh = false;

            // Send broadcast to init VIP message.
            Intent intent = new Intent("com.lanvenex.message.center.PULL_VIP_MESSAGE");
            intent.putExtra("cur", 0);
            intent.putExtra("page", 100);
            intent.putExtra("isClear", true);
            
            // setPackage limits the pull request to receivers inside this app.
            intent.setPackage(mContext.getPackageName());
            sendBroadcast(intent);
            
            if(mDBHandler != null) {
                mDBHandler.removeCallbacks(mLoadMsgRunnable);
                // If no PULL_VIP_RESPONSE arrives, the list still loads 1500 ms after the pull
                // request.
                mDBHandler.postDelayed(mLoadMsgRunnable, 1500);
            }
        }
    };
    
    private void initReport() {
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Both counts use mStrScope as it is when the runnable executes.
                final int totalCount = PushMsgProviderHelper.queryTotalMsgCount(mContext, mStrScope);
                final int unReadCount = PushMsgProviderHelper.queryUnreadMsgCount(mContext, mStrScope);
                
                Properties prop = new Properties();
                Properties commonProp = ReportProperties.create();
                commonProp.setProperty("page", "listpage");
                commonProp.setProperty("module", "listpage");
                commonProp.setProperty("action", "show");
                commonProp.setProperty("pull_from_apk", mFromPkgName);
                commonProp.setProperty("msg_total_count", String.valueOf(totalCount));
                commonProp.setProperty("msg_unread_count", String.valueOf(unReadCount));

                // 将信息列表的msg_id组成一个msgidlist
                String msgListStr = "";
                // Only loadMsgFromDB assigns dataCursor. While it is null, the report carries an
                // empty msgid_list.
                if(dataCursor != null) {
                    JSONArray jsonArray = new JSONArray();

                    // Each msg_id is added in list order, so ids a and b give ["a","b"], and an
                    // empty list gives []. The shared cursor is moved back to its first row after
                    // the conversion.
                    List<PushMsg> msgList = PushMsg.cursor2PushMsgList(dataCursor);
                    dataCursor.moveToFirst();
                    if(msgList != null) {
                        for(int i = 0; i < msgList.size(); ++i) {
                            jsonArray.put(msgList.get(i).msg_id);
                        }
                        MsgLog.i(TAG, "hsjmsg msgidList:" + jsonArray.toString());
                        msgListStr = jsonArray.toString();
                    }
                    else {
                        MsgLog.d(TAG, "hsjmsg msgList is null");
                    }
                }
                else {
                    MsgLog.d(TAG, "hsjmsg dataCursor is null");
                }

                commonProp.setProperty("msgid_list", msgListStr);
                commonProp.setProperty("event_name", "message_listpage_loaded");
                StatHelper.trackCustomEventProxy(mContext, "pushservices_manual_uastream", commonProp);
            }
        });
    }
    
    /**
     * Hides the clear button and the list and shows mNoMsgLayout. The count text that follows
     * gives 0 and 0 for an empty tab.
     */
    private void showNoMsgTips() {
        mClearMsgBtn.setVisibility(View.GONE);
        mMsgListView.setVisibility(View.GONE);
        mNoMsgLayout.setVisibility(View.VISIBLE);
        refreshMsgCountAndSelectPos();
    }
    
    private void showNetworkProblemTips() {
        mClearMsgBtn.setVisibility(View.GONE);
        mMsgListView.setVisibility(View.GONE);
        mNoMsgLayout.setVisibility(View.VISIBLE);
        refreshMsgCountAndSelectPos();
    }
    
    /**
     * Counterpart of showNoMsgTips, used when the active tab has messages.
     */
    private void showMsgList() {
        mClearMsgBtn.setVisibility(View.VISIBLE);
        mMsgListView.setVisibility(View.VISIBLE);
        mNoMsgLayout.setVisibility(View.GONE);
        refreshMsgCountAndSelectPos();
    }
    
    /**
     * Falls back to format(0, 0) when the active tab is empty or no tab is active. Otherwise it
     * passes the 1-based selection and the tab size, so the third item of 8 gives 3 and 8.
     */
    private void refreshMsgCountAndSelectPos() {
        String strFormat = this.getString(ResHelper.getStringResIDByName(this, "msg_lib_list_num"));
        String strNumRes = String.format(strFormat, 0, 0);
        if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
            if(mSysMsgs.size() > 0) {
                strNumRes = String.format(strFormat, mCrtSelectPos, mSysMsgs.size());
            }
        }
        else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
            if(mRmdMsgs.size() > 0) {
                strNumRes = String.format(strFormat, mCrtSelectPos, mRmdMsgs.size()); 
            }
        }
        
        mMsgListNumWording.setText(strNumRes);
    }
    
    /**
     * Runs on the DB thread. It re-queries every message in mStrScope and splits them into the two
     * tabs by type. It lights red dots for unread rows that are new to an inactive tab, sorts both
     * lists and, on first open, picks the starting tab.
     */
    private void loadMsgFromDB() {
        MsgLog.d(TAG, "hsjmsg loadMsgFromDB ....");

        if(!mIsNotifyMsgRedDotStatusChanged) {
            notifyMsgRedDotStatusChanged();
            mIsNotifyMsgRedDotStatusChanged = true;
        }
        
        // The previous cursor is closed before it is replaced, so each load holds only one open
        // cursor.
        if(dataCursor != null) {
            dataCursor.close();
        }
        dataCursor = PushMsgProviderHelper.queryMsg(mContext, mStrScope);
        // Without a cursor, the lists and the focus keep their old contents, and mLoadMsgRunnable
        // still posts a refresh afterwards.
        if(dataCursor == null) {
            MsgLog.e(TAG, "hsjmsg dataCursor is null return" );
            return;
        }
        else {
            // Size of the active tab before the lists are cleared; this is the baseline for
            // mIncreaseNum.
            int lastTabCount = (mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd"))
                    ? mRmdMsgs.size() : mSysMsgs.size();
            mSysMsgs.clear();
            mRmdMsgs.clear();
            int count = dataCursor.getCount();
            MsgLog.d(TAG, "hsjmsg dataCursor totalCount=" + count);
            // mIncreaseNum is only computed once an earlier load set mTotalCount. It counts the
            // rows of the current tab, so 5 rows there before and 8 now gives 3. Clearing or
            // switching tabs resets mTotalCount to 0 so the next load does not count an increase.
            boolean isCountIncrease = mTotalCount > 0;
            mTotalCount = count;
            // With zero rows both lists stay empty, and the maps keep the previous load's rows.
            if(count > 0) {
                HashMap<Integer, PushMsg> sysMap = new HashMap<Integer, PushMsg>();
                HashMap<Integer, PushMsg> rmdMap = new HashMap<Integer, PushMsg>();
                
                PushMsg msg = null;
                List<PushMsg> msgList = PushMsg.cursor2PushMsgList(dataCursor);
                if(msgList != null) {
                    for(int i=0; i<msgList.size(); i++) {
                        msg = msgList.get(i);
                        // Type 3 goes to the rmd tab and every other type to sys. Because the maps
                        // are keyed by row_id, duplicate rows collapse into one.
                        if(msg.msg_type == 3) {
                            // A dot is lit only for an unread row that the previous load did not
                            // hold, in a tab other than the active one. On the first load the maps
                            // are empty, and with mCurrentFocusID at -1 both tabs can light. After
                            // the first open, such a row also clears mIsNeedRefresh, so the coming
                            // refreshList leaves the shown list as it is.
                            if(mRmdMsgMap.get(msg.row_id) == null 
                                    && msg.msg_read_status == 0
                                    && mCurrentFocusID != ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                                if(!mIsJustOpen) {
                                    mIsNeedRefresh = false;
                                }
                                if(mServiceHandler != null) {
                                    // The red dot belongs to a view, so it is set on the main
                                    // thread through mServiceHandler.
                                    mServiceHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mRmdMenuItem.setRedPointStatus(true);
                                        }
                                    });
                                }
                            }
                            rmdMap.put(msg.row_id, msg);
                        }
                        else {
                            if(mSysMsgMap.get(msg.row_id) == null 
                                    && msg.msg_read_status == 0
                                    && mCurrentFocusID != ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                                if(!mIsJustOpen) {
                                    mIsNeedRefresh = false;
                                }
                                if(mServiceHandler != null) {
                                    mServiceHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mSysMenuItem.setRedPointStatus(true);
                                        }
                                    });
                                }
                            }
                            sysMap.put(msg.row_id, msg);
                        }
                    }
                }
                
                // The new maps replace the old ones whole, so the next load compares against this
                // one.
                mSysMsgMap = sysMap;
                mRmdMsgMap = rmdMap;

                // HashMap order is arbitrary, so the lists are filled here and sorted right after.
                for(Map.Entry<Integer, PushMsg> sysEntry : mSysMsgMap.entrySet()) {
                    mSysMsgs.add(sysEntry.getValue());
                }
                for(Map.Entry<Integer, PushMsg> rmdEntry : mRmdMsgMap.entrySet()) {
                    mRmdMsgs.add(rmdEntry.getValue());
                }
                
                sortArrayList(mSysMsgs);
                sortArrayList(mRmdMsgs);

                // On first open, the tab that holds messages is chosen. When both hold messages,
                // the first element of each sorted list is compared by msg_rcv_time: sys 100
                // against rmd 200 picks rmd, and equal times pick sys.
                if(mIsJustOpen) {
                    if(mSysMsgs.size() > 0 && mRmdMsgs.size() <= 0) {
                        mCurrentFocusID = ResHelper.getIdResIDByName(mContext, "lcb_sys");
                    }
                    else if(mSysMsgs.size() <= 0 && mRmdMsgs.size() > 0) {
                        mCurrentFocusID = ResHelper.getIdResIDByName(mContext, "lcb_rmd");
                    }
                    else if(mSysMsgs.size() > 0 && mRmdMsgs.size() > 0) {
                        if(mSysMsgs.get(0).msg_rcv_time < mRmdMsgs.get(0).msg_rcv_time) {   
                            mCurrentFocusID = ResHelper.getIdResIDByName(mContext, "lcb_rmd");
                        }
                        else {
                            mCurrentFocusID = ResHelper.getIdResIDByName(mContext, "lcb_sys");
                        }
                    }
                    else {
                        mCurrentFocusID = ResHelper.getIdResIDByName(mContext, "lcb_sys");
                    }
                }
            }
            // Fewer rows than before give a negative value, which refreshList treats as no
            // increase.
            if(isCountIncrease) {
                mIncreaseNum = ((mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd"))
                        ? mRmdMsgs.size() : mSysMsgs.size()) - lastTabCount;
            }
            // A "sys" or "rmd" tab extra overrides the choice above, and it also applies when the
            // cursor had no rows.
            if(mIsJustOpen) {
                MsgLog.i(TAG, "hsjmsg mIntentTab is " + mIntentTab);
                if(TextUtils.equals(mIntentTab, "sys")) {
                    mCurrentFocusID = ResHelper.getIdResIDByName(mContext, "lcb_sys");
                }
                else if(TextUtils.equals(mIntentTab, "rmd")) {
                    mCurrentFocusID = ResHelper.getIdResIDByName(mContext, "lcb_rmd");
                }
            }
        }
    }
    
    /**
     * Sorts a copy with MsgComparator and then refills the list, because CopyOnWriteArrayList
     * iterators do not support set, which an in-place sort may need.
     */
    private void sortArrayList(CopyOnWriteArrayList<PushMsg> list) {
        List arr = Arrays.asList(list.toArray());
        Collections.sort(arr, new MsgComparator());
        list.clear();
        for (Object object : arr) {
            list.add((PushMsg) object);
        }
    }
    
    /**
     * Runs on the main thread. After the first open, when mIsNeedRefresh is false, the call is
     * consumed: the loading view closes, the first-open state ends, and the flag is restored.
     */
    private void refreshList() {
        if(!mIsNeedRefresh && !mIsJustOpen) {
            closeDataLoadingView();
            mIsJustOpen = false;
            mIsNeedRefresh = true;
        }
        else {
            // Redraw path. Setting the flag at once lets the next provider change trigger a reload
            // again.
            mIsNeedRefresh = true;
            int position = -1;
            boolean isPartialUpdate = false;
            // After the first open, a load that added rows to this tab shifts the selection by the
            // added count, so index 2 with 3 new rows becomes 5, and the adapter refresh is marked
            // partial.
            if(!mIsJustOpen && mIncreaseNum > 0) {
                int currentPosition = mHomeTvAdapter.getCurrentPosition();
                position = currentPosition + mIncreaseNum;
                MsgLog.i(TAG, "hsjmsg refreshList position: " + currentPosition + ", selectIndex: " + position);
                isPartialUpdate = true;
            }
            else {
                position = -1; // select the first recent coming item position
                mHomeTvAdapter.setSelection(-1);
            }
            
            // Tabs are matched by resource ID. With -1 or any other ID neither branch runs and the
            // list is not redrawn, but the loading view still closes below.
            if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                if(mSysMsgs.size() > 0) {
                    // Reset before the loop; the shown value is recomputed from the adapter after
                    // the refresh.
                    mCrtSelectPos = 1;

                    // mark the new (status 0) messages of this tab as seen (status 1)
                    for(PushMsg msg : mSysMsgs) {
                        MsgLog.i(TAG, "hsjmsg refreshList lcb_sys msg.type=" + msg.msg_type);
                        if(msg.msg_read_status == 0) {
                            // Rows without a positive row_id skip the database write but are still
                            // passed to removeReadMsg of both managers.
                            if(msg.row_id > 0) {
                                MsgLog.d(TAG, "hsjmsg refreshList updateMsgReadState mSysMsgs");
                                PushMsgProviderHelper.updateMsgReadState(mContext, msg.row_id, 1);
                            }

                            PushMsgMng.getInstance(this).removeReadMsg(msg.msg_scope, msg.msg_act_name);
                            PushOperatorMsgMng.getInstance(this).removeReadMsg(msg.msg_scope, msg.msg_act_name);
                        }
                    }

                    showMsgList();
                }
                else {
                    // With no messages, the network check only picks one of the two empty-state
                    // methods.
                    if (NetworkBroadcastUtil.isNetworkAvailable(mContext)) {
                        showNoMsgTips();
                    }else {
                        showNetworkProblemTips();
                    }
                }
                
                // Only the first open sets tab selection and clears this tab's red dot. Focus goes
                // to the list when it has rows and to the tab itself otherwise.
                if(mIsJustOpen) {
                    mSysMenuItem.setSelected(true);
                    mSysMenuItem.setRedPointStatus(false);

                    mRmdMenuItem.setSelected(false);
                    
                    if(mSysMsgs.size() > 0) {
                        mMsgListView.requestFocus();
                    }
                    else {
                        mSysMenuItem.requestFocus();
                    }
                }
                
                MsgLog.i(TAG, "hsjmsg refreshList Sys mIsJustOpen: " + mIsJustOpen + ", mIncreaseNum: " + mIncreaseNum + ", isPartialUpdate: " + isPartialUpdate);
                mHomeTvAdapter.refresh(mSysMsgs, isPartialUpdate);
            }
            else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                // Same steps as the sys branch, applied to the type 3 list.
                if(mRmdMsgs.size() > 0) {
                    mCrtSelectPos = 1;
                    
                    for(PushMsg msg : mRmdMsgs) {
                        MsgLog.i(TAG, "hsjmsg refreshList lcb_rmd msg.type=" + msg.msg_type);
                        if(msg.msg_read_status == 0) {
                            if(msg.row_id > 0) {
                                MsgLog.d(TAG, "hsjmsg refreshList updateMsgReadState mRmdMsgs");
                                PushMsgProviderHelper.updateMsgReadState(mContext, msg.row_id, 1);
                            }

                            PushMsgMng.getInstance(this).removeReadMsg(msg.msg_scope, msg.msg_act_name);
                            PushOperatorMsgMng.getInstance(this).removeReadMsg(msg.msg_scope, msg.msg_act_name);
                        }
                    }

                    showMsgList();
                }
                else {
                    if (NetworkBroadcastUtil.isNetworkAvailable(mContext)) {
                        showNoMsgTips();
                    }else {
                        showNetworkProblemTips();
                    }
                }
                
                if(mIsJustOpen) {
                    mSysMenuItem.setSelected(false);

                    mRmdMenuItem.setSelected(true);
                    mRmdMenuItem.setRedPointStatus(false);

                    if(mRmdMsgs.size() > 0) {
                        mMsgListView.requestFocus();
                    }
                    else {
                        mRmdMenuItem.requestFocus();
                    }
                }
                
                MsgLog.i(TAG, "hsjmsg refreshList Rmd mIsJustOpen: " + mIsJustOpen + ", mIncreaseNum: " + mIncreaseNum + ", isPartialUpdate: " + isPartialUpdate);
                mHomeTvAdapter.refresh(mRmdMsgs, isPartialUpdate);
            }
            
            // The smooth selection runs only after the adapter has received the new rows.
            if(isPartialUpdate) {
                mMsgListView.setSelectedPositionSmooth(position);
            }
            
            mIsJustOpen = false;
            closeDataLoadingView();
            
            // getCurrentPosition is 0-based, so adding 1 gives the shown index: position 0 shows
            // as 1.
            mCrtSelectPos = mHomeTvAdapter.getCurrentPosition() + 1;
            refreshMsgCountAndSelectPos();
        }
    }
    
    /**
     * Runs on the DB thread and then hands off to the main thread for drawing. Removing a queued
     * MSG_REFRESH_LIST first merges back-to-back loads into one redraw.
     */
    private Runnable mLoadMsgRunnable = new Runnable() {
        public void run() {
            loadMsgFromDB();
            if(mServiceHandler != null) {
                mServiceHandler.removeMessages(MSG_REFRESH_LIST);
                mServiceHandler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
        }
    };
    
    /**
     * Posted 50 ms after the rmd tab loses focus. The delay lets a newly focused tab's listener
     * set mCurrentFocusID before the check. The write then happens only when the user moved to the
     * sys tab; the list and the clear button keep the rmd ID.
     */
    private Runnable mUpdateRmdReadStatus = new Runnable() {
        
        @Override
        public void run() {
            if(mCurrentFocusID != ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                // A one-element type array, {"3"}. Every type 3 row is set to status 2, both in
                // the database and in memory.
                String msgTypeStr = new StringBuffer().append(3).toString();
                String []messageTypes = msgTypeStr.split(",");
                PushMsgProviderHelper.updateMsgReadStateByMsgType(mContext, messageTypes, 2);
                
                for(PushMsg msg : mRmdMsgs) {
                    if(msg.msg_read_status != 2) {
                        msg.msg_read_status = 2;
                    }
                }
                
                // notify StatusBarReceiver to change mission count
                MsgStreamMng.sendMsg2StatusBarMsgCnt(mContext);
            }
        }
    };
    
    /**
     * Same as mUpdateRmdReadStatus, but for the sys tab and the types listed below.
     */
    private Runnable mUpdateSysReadStatus = new Runnable() {
        
        @Override
        public void run() {
            if(mCurrentFocusID != ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                // Joined and then split, this yields the five strings 0, 1, 2, 4 and 6.
                String msgTypeStr = new StringBuffer()
                .append(0).append(",")
                .append(1).append(",")
                .append(2).append(",")
                .append(4).append(",")
                .append(6)
                .toString();
                String []messageTypes = msgTypeStr.split(",");
                PushMsgProviderHelper.updateMsgReadStateByMsgType(mContext, messageTypes, 2);
                
                for(PushMsg msg : mSysMsgs) {
                    if(msg.msg_read_status != 2) {
                        msg.msg_read_status = 2;
                    }
                }
                
                // notify StatusBarReceiver to change mission count
                MsgStreamMng.sendMsg2StatusBarMsgCnt(mContext);
            }
        }
    };
    
    private void initViews() {
        mNoMsgLayout = (LinearLayout) this.findViewById(ResHelper.getIdResIDByName(mContext, "rcb_no_list"));
        mMsgListNumWording = (TextView) this.findViewById(ResHelper.getIdResIDByName(mContext, "rch_num"));
        mLeftMenuLayout = (LinearLayout) this.findViewById(ResHelper.getIdResIDByName(mContext, "lc_body"));
        mClearMsgBtn = (TextView) this.findViewById(ResHelper.getIdResIDByName(mContext, "rch_btn"));

        mMsgListView = (CustomRecyclerView) this.findViewById(ResHelper.getIdResIDByName(mContext, "rcb_list"));
        // Without an item animator, refreshes redraw the rows with no animation.
        mMsgListView.setItemAnimator(null);
        
        // The adapter starts on mSysMsgs. Stable IDs are set before setAdapter, because
        // RecyclerView rejects that change once observers are registered.
        mHomeTvAdapter = new HomeTvAdapter(mContext, mSysMsgs);
        mHomeTvAdapter.setOnItemClickListener(new MyOnItemClickListener());
        mHomeTvAdapter.setOnItemSelectedListener(new MyOnItemSelectedListener());
        mHomeTvAdapter.setHasStableIds(true);
        mMsgListView.setAdapter(mHomeTvAdapter);
        
        mSysMenuItem = (VerticalMenuItemView) this.findViewById(ResHelper.getIdResIDByName(mContext, "lcb_sys"));
        mSysMenuItem.setText(this.getString(ResHelper.getStringResIDByName(mContext, "msg_lib_tab_sys")));
        
        mRmdMenuItem = (VerticalMenuItemView) this.findViewById(ResHelper.getIdResIDByName(mContext, "lcb_rmd"));
        mRmdMenuItem.setText(this.getString(ResHelper.getStringResIDByName(mContext, "msg_lib_tab_rmd")));
        
        mRootView = (RelativeLayout) this.findViewById(ResHelper.getIdResIDByName(mContext, "msg_lib_root"));
        
        // The view starts in the empty state until the first load fills a tab.
        this.showNoMsgTips();
        
        mDialog = new IDialog(this);
        mDialog.setOnClickListener(new IDialog.DialogClickListener() {
            
            @Override
            public void onConfirmClick() {
                // Runs on the main thread, including both provider count queries for the report.
                final int totalCount = PushMsgProviderHelper.queryTotalMsgCount(mContext, mStrScope);
                final int unReadCount = PushMsgProviderHelper.queryUnreadMsgCount(mContext, mStrScope);
                Properties prop = new Properties();
                Properties commonProp = ReportProperties.create();
                commonProp.setProperty("page", "listpage");
                commonProp.setProperty("module", "clearbtn");
                commonProp.setProperty("action", "click");
                commonProp.setProperty("msg_total_count", String.valueOf(totalCount));
                commonProp.setProperty("msg_unread_count", String.valueOf(unReadCount));
                commonProp.setProperty("event_name", "message_item_cleared");
                StatHelper.trackCustomEventProxy(mContext, "pushservices_manual_uastream", commonProp);
                
                // The in-memory list is emptied and redrawn before the rows are deleted, so the
                // empty state shows at once. mIsNeedRefresh true makes refreshList take its redraw
                // path.
                mIsNeedRefresh = true;
                if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                    mSysMsgs.clear();
                    refreshList();
                    String msgTypeStr = new StringBuffer()
                    .append(0).append(",")
                    .append(1).append(",")
                    .append(2).append(",")
                    .append(4).append(",")
                    .append(6)
                    .toString();
                    String []messageTypes = msgTypeStr.split(",");
                    // Deletes all sys types from the provider and then asks for the VIP messages
                    // to be removed as well. The rmd branch sends no such broadcast.
                    PushMsgProviderHelper.deleteMsgItemByMsgType(mContext, messageTypes);

                    // Send broadcast to delete VIP message from DB.
                    Intent intent = new Intent("com.lanvenex.message.center.DELETE_VIP_MESSAGE");
                    sendBroadcast(intent);
                }
                else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                    mRmdMsgs.clear();
                    refreshList();
                    String msgTypeStr = new StringBuffer().append(3).toString();
                    String []messageTypes = msgTypeStr.split(",");
                    PushMsgProviderHelper.deleteMsgItemByMsgType(mContext, messageTypes);
                }
                
                // Zeroing the baseline keeps the next load from counting the refilled rows as an
                // increase.
                mTotalCount = 0;
                mIncreaseNum = 0;
                
                // notify StatusBarReceiver to change mission count
                MsgStreamMng.sendMsg2StatusBarMsgCnt(mContext);
            }
            
            @Override
            public void onCancelClick() {
            }
        });
        
        // On pointer hover, entering makes the view focusable in touch mode and focuses it, and
        // leaving clears focus. The clear button's listener below does not clear focus on exit.
        mSysMenuItem.setOnHoverListener(new View.OnHoverListener() {

            @Override
            public boolean onHover(View view, MotionEvent event) {
                boolean handled = true;
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    view.clearFocus();
                } else {
                    handled = false;
                }
                
                return handled;
            }
        });
        
        mRmdMenuItem.setOnHoverListener(new View.OnHoverListener() {

            @Override
            public boolean onHover(View view, MotionEvent event) {
                boolean handled = true;
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    view.clearFocus();
                } else {
                    handled = false;
                }
                
                return handled;
            }
        });
        
        mClearMsgBtn.setOnHoverListener(new View.OnHoverListener() {

            @Override
            public boolean onHover(View view, MotionEvent event) {
                boolean handled = true;
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                } else {
                    handled = false;
                }
                
                return handled;
            }
        });
        
        // Gaining focus makes a tab active. Moving to a different tab resets the increase baseline
        // and requests a redraw. Losing focus schedules the read-status write for that tab's
        // types. In both cases the tab's red dot is cleared.
        mSysMenuItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                MsgLog.d(TAG, "hsjmsg mSysMenuItem hasFocus=" + hasFocus);
                mSysMenuItem.requestRefresh();
                mSysMenuItem.setRedPointStatus(false);
                if (hasFocus) {
                    mRmdMenuItem.setSelected(false);
                    int focusID = ResHelper.getIdResIDByName(mContext, "lcb_sys");
                    if(focusID != mCurrentFocusID) {
                        mCurrentFocusID = focusID;
                        mTotalCount = 0;
                        mIncreaseNum = 0;

                        if(mServiceHandler != null) {
                            mServiceHandler.removeMessages(MSG_REFRESH_LIST);
                            mServiceHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                        }
                    }
                }
                else {
                    if(mDBHandler != null) {
                        mDBHandler.removeCallbacks(mUpdateSysReadStatus);
                        mDBHandler.postDelayed(mUpdateSysReadStatus, 50);
                    }
                }
            }
        });
        
        mRmdMenuItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                MsgLog.d(TAG, "hsjmsg mRmdMenuItem hasFocus=" + hasFocus);
                mRmdMenuItem.requestRefresh();
                mRmdMenuItem.setRedPointStatus(false);
                if (hasFocus) {
                    mSysMenuItem.setSelected(false);

                    int focusID = ResHelper.getIdResIDByName(mContext, "lcb_rmd");
                    if(focusID != mCurrentFocusID) {
                        mCurrentFocusID = focusID;
                        mTotalCount = 0;
                        mIncreaseNum = 0;

                        if(mServiceHandler != null) {
                            mServiceHandler.removeMessages(MSG_REFRESH_LIST);
                            mServiceHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                        }
                    }
                }
                else {
                    if(mDBHandler != null) {
                        mDBHandler.removeCallbacks(mUpdateRmdReadStatus);
                        mDBHandler.postDelayed(mUpdateRmdReadStatus, 50);
                    }
                }
            }
        });
        
        // Sets the focused and unfocused styles of the clear button. While it has focus, the
        // active tab stays marked as selected.
        mClearMsgBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                MsgLog.d(TAG, "hsjmsg mClearMsgBtn hasFocus=" + hasFocus);
                if (hasFocus) {
                    mClearMsgBtn.setTextColor(getResources().getColor(
                            ResHelper.getColorResIDByName(mContext, "color_white")));
                    mClearMsgBtn.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "clean_btn_focus"));
                    if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                        mSysMenuItem.setSelected(true);
                    }
                    else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                        mRmdMenuItem.setSelected(true);
                    }
                }
                else {
                    mClearMsgBtn.setTextColor(getResources().getColor(
                            ResHelper.getColorResIDByName(mContext, "color_gray_3")));
                    mClearMsgBtn.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "clean_btn_normal"));
                }
            }
        });
        
        // Shows the confirm dialog, titled with the active tab's name. With no active tab, the
        // title format string is used as it is.
        mClearMsgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MsgLog.d(TAG, "hsjmsg mClearMsgBtn setOnClickListener");
                if(mDialog != null) {
                    mDialog.show();
                    String title = this.getString(ResHelper.getStringResIDByName(mContext, "msg_lib_list_clear_title"));
                    if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                        title = String.format(title, this.getString(ResHelper.getStringResIDByName(mContext, "msg_lib_tab_sys")));
                    }
                    else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                        title = String.format(title, this.getString(ResHelper.getStringResIDByName(mContext, "msg_lib_tab_rmd")));
                    }
                    mDialog.setTitle(title);
                }
            }
            
            // Inside this anonymous listener, this refers to the listener, so getString is routed
            // to mContext.
            private String getString(int strResIDByName) {
                return mContext.getString(strResIDByName);
            }
        });
        
        // Keeps the active tab drawn as selected while focus is in the list.
        mMsgListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                MsgLog.d(TAG, "hsjmsg mMsgListView hasFocus=" + hasFocus);
                if (hasFocus) {
                    if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                        mSysMenuItem.setSelected(true);
                    }
                    else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                        mRmdMenuItem.setSelected(true);
                    }
                }
            }
        });
        
        // LEFT from the list returns focus to the active tab and consumes the key. UP focuses the
        // clear button but returns false, so the list still receives the key.
        mMsgListView.setOnKeyInterceptListener(new CustomRecyclerView.OnKeyInterceptListener() {

            @Override
            public boolean onKeyIntercept(KeyEvent event) {
                MsgLog.d(TAG, "hsjmsg mMsgListView onInterceptKeyEvent keycode=" + event.getKeyCode());
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                        mSysMenuItem.requestFocus();
                        return true;
                    }
                    else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                        mRmdMenuItem.requestFocus();
                        return true;
                    }
                }
                else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    mClearMsgBtn.requestFocus();
                }
                return false;
            }
        });
    }
    
    private class MyOnItemClickListener implements CustomRecyclerView.CustomAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            MsgLog.d(TAG, "hsjmsg MyOnItemClickListener onItemClick position=" + position);
            
            PushMsg msg = mHomeTvAdapter.getItem(position);
            if(msg == null) {
                MsgLog.e(TAG, "hsjmsg msg is null, return");
                return;
            }

            // 打印消息内容
            PushMsg.printString("PushMsgListActivity", msg);

            MsgLog.d(TAG, "hsjmsg click, status=" + msg.msg_read_status + ", canProcess: " + msg.msg_can_process);

            Properties prop = new Properties();
            Properties commonProp = ReportProperties.create();
            commonProp.setProperty("page", "listpage");
            commonProp.setProperty("module", "item");
            commonProp.setProperty("action", "click");
            commonProp.setProperty("msg_type", String.valueOf(msg.msg_type));
            commonProp.setProperty("msg_id", msg.msg_id);
            commonProp.setProperty("msg_crt_pos", String.valueOf(position));

            commonProp.setProperty("event_name", "message_item_clicked");
            StatHelper.trackCustomEventProxy(mContext, "pushservices_manual_uastream", commonProp);

            // Notify StatusBarReceiver to change mission count.
            MsgStreamMng.sendMsg2StatusBarMsgCnt(mContext);

            // A positive msg_can_process blocks the jump and shows a hint instead. Content "abc
            // (xyz)" gives "xyz". When ')' comes before the last '(' or is missing, the default
            // string stays.
            if(msg.msg_can_process > 0) {
                String hintMsg = mContext.getString(ResHelper.getStringResIDByName(
                        mContext, "msg_lib_version_upgrade_tip"));

                // use the text inside the last parentheses of the content as the hint
                if(!TextUtils.isEmpty(msg.msg_content)) {
                    if(msg.msg_content.contains("(")) {
                        final int start = msg.msg_content.lastIndexOf("(");
                        final int end = msg.msg_content.lastIndexOf(")");
                        if(start < end) {
                            hintMsg = msg.msg_content.substring(start + 1, end);
                        }
                    }
                }

                Toast.makeText(mContext, hintMsg, Toast.LENGTH_SHORT).show();
            }
            else {
                // Otherwise the target is opened; a successful jump finishes this activity.
                jump2OtherApp(mContext, msg.msg_type, msg.msg_scope, msg.msg_act_name, msg.msg_uri);
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
        
    }
    
    /**
     * A selection updates the shown index, marks the row read in the database and keeps the tab
     * marked as selected.
     */
    private class MyOnItemSelectedListener implements CustomRecyclerView.CustomAdapter.OnItemSelectedListener {

        @Override
        public void onItemSelected(View view, int position) {
            MsgLog.d(TAG, "hsjmsg MyOnItemSelectedListener onItemSelected position=" + position);
            mCrtSelectPos = position + 1;
            
            refreshMsgCountAndSelectPos();
            markItemToReadStatus(position);
            
            if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                mSysMenuItem.setSelected(true);
            }
            else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                mRmdMenuItem.setSelected(true);
            }
        }
    }
    
    /**
     * Type 4 messages are sent as a broadcast whose action is msg_act_name; other types need
     * msg_uri. Both paths finish this activity once they send or start something. An empty action
     * or URI does nothing.
     */
    private void jump2OtherApp(Context context, int msg_type, String msg_scope, String msg_act_name, String msg_uri) {
        if (context == null) {
            return;
        }
        if(msg_type == 4) {
            if(TextUtils.isEmpty(msg_act_name)) {
                return;
            }
            else {
                Intent intent = new Intent(msg_act_name);
                intent.putExtra("isauto", 1);
                intent.putExtra("is_show_view", true);
                intent.putExtra("from_package_name", mFromPkgName);
                
                // When the filter type is not ALL, the broadcast stays inside this app.
                if(MsgFilterMng.MsgFilterType.ALL != MsgFilterMng.getInstance().getFilterType()) {
                    intent.setPackage(context.getPackageName());
                }
                else {
                    // without the message center app, use this app's package name as the action
                    if(!AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                        intent.setAction(context.getPackageName());
                    }
                }
                
                context.sendBroadcast(intent);
                
                finish();
                return;
            }
        }

        if(TextUtils.isEmpty(msg_uri)) {
            MsgLog.e(TAG, "hsjmsg jump2OtherApp, msg_uri is empty! return");
            return;
        }
        
        // Only the piece starting with actionurl= is changed. Its extra parameters are
        // percent-encoded, so they stay inside that piece's value and do not become new top-level
        // parameters. "x=1&actionurl=abc" becomes "x=1&actionurl=abc%26bid%3d31001%26ptag%3dmsg".
        String [] uriArr = msg_uri.split("&");
        String result = "";
        StringBuffer sb = new StringBuffer();
        
        for (int k = 0; k < uriArr.length; k++) {
            result = uriArr[k];
            if (uriArr[k].startsWith("actionurl=")) {
                updateVipSourceInfo(717);

                result = result + "%26bid%3d31001";
                if (result.indexOf("proxy_tvpay") > 0) {
                    result = result + "%26from%3d211";
                }
                
                // ptag is added only when the whole URI has none, so an existing ptag anywhere is
                // left alone.
                if(!msg_uri.contains("ptag")){
                    result = result + "%26ptag%3dmsg";
                }
            }
            
            if(TextUtils.isEmpty(sb.toString())) {
                sb.append(result);
            }
            else {
                sb.append("&").append(result);
            }
        }

        result = sb.toString();
        // Two fixed parameters are appended to every rebuilt URI.
        Uri uri = Uri.parse(result + "&stay_flag=1&pull_from=100102");
        if(uri == null) {
            MsgLog.e(TAG, "hsjmsg msg_uri seems not good! return" );
            return;
        }

        MsgLog.i(TAG, "hsjmsg will jump to uri: " + result + ", mFromPkgName: " + mFromPkgName);
        try {
            Intent it = new Intent();
            // When isNeedFixIntent holds, the URI is carried in the uri extra and the intent is
            // addressed as a home launch with home_fake set. Otherwise the URI is the intent's
            // data.
            if(AppUtils.isNeedFixIntent()) {
                it.putExtra("uri", uri.toString());
            }
            else {
                it.setData(uri);
            }
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("scpoe", msg_scope);
            it.putExtra("from_package_name", mFromPkgName);
            if(AppUtils.isNeedFixIntent()) {
                it.setAction(Intent.ACTION_MAIN);
                it.addCategory(Intent.CATEGORY_HOME);
                it.putExtra("home_fake", true);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            
            // The target package is this app when the filter is not ALL. With ALL, it is this app
            // if the message center package is missing. If that package is installed, only
            // tenvideo2 URIs are pinned, to a second package when that one is installed, and other
            // URIs go to any matching activity.
            if(MsgFilterMng.MsgFilterType.ALL != MsgFilterMng.getInstance().getFilterType()) {
                it.setPackage(context.getPackageName());
            }
            else {
                // 如果安装了VIP中心APP, 否则设置为自己的APP
                if(AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                    if (result.startsWith("tenvideo2")) {
                        // tenvideo2 开头的跳转在安装了腾讯视频时交给腾讯视频
                        if (AppUtils.getInstalledAppInfo(context, "com.lanvenex.tvvideo")) {
                            it.setPackage("com.lanvenex.tvvideo");
                        }
                    }
                }
                else {
                    it.setPackage(context.getPackageName());
                }
            }
            
            // This activity starts the target, and then finishes, only if isActivityExist finds a
            // handler; otherwise nothing happens.
            if(AppUtils.isActivityExist(context, it)){
                context.startActivity(it);
                finish();
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGlobalConfig() {
        // Copies GUID, MAC and IP from AppUtils into GlobalInfo, with an empty open-ID type, then
        // reinitialises the report app info.
        GlobalInfo.setGuid(AppUtils.getGUID(this));
        GlobalInfo.setOpenIDType("");
        GlobalInfo.setMACAdress(AppUtils.getLocalMacAddress(this));
        GlobalInfo.setIPInfo(AppUtils.getLocalIpAddress());
        ReportUtil.initAppInfo(this);
    }
    
    private void markItemToReadStatus(int position) {
        PushMsg msg = mHomeTvAdapter.getItem(position);
        if(msg == null) {
            MsgLog.e(TAG, "hsjmsg msg=null, return ");
            return;
        }
        
        int row_id = msg.row_id;
        String msg_act_name = msg.msg_act_name;
        String msg_content = msg.msg_content;
        String msg_uri = msg.msg_uri;
        int msg_read_status = msg.msg_read_status;
        
        // Rows with status 0 or 1 and a positive row_id get a database update, a status-bar count
        // notice and status 2 in memory, so selecting the same row again does nothing. A failing
        // update is logged, and the in-memory change still happens.
        if(row_id > 0 && msg_read_status < 2) {
            MsgLog.d(TAG, "hsjmsg focus on msg item, mark as read status(1), \n\t\t msg_row_id:\t" + row_id + "\n\t\t msg_act_name:\t" 
                    + msg_act_name + "\n\t\t msg_content:\t" + msg_content + "\n\t\t msg_read_status:\t" + msg_read_status + "\n\t\t msg_uri:\t" + msg_uri);
            try {
                PushMsgProviderHelper.updateMsgReadState(mContext, row_id);
            }
            catch (Exception e) {
               MsgLog.e(TAG, "hsjmsg triggerShowMsg ex: " + e.toString());
            }
            
            MsgStreamMng.sendMsg2StatusBarMsgCnt(mContext);
            msg.msg_read_status = 2;
            
            if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys")) {
                // The bounds check skips a position past the end of the active list.
                if(position < mSysMsgs.size()) {
                    mSysMsgs.set(position, msg);
                }
            }
            else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd")) {
                if(position < mRmdMsgs.size()) {
                    mRmdMsgs.set(position, msg);
                }
            }
        }
    }
    
    private class MsgObserver extends ContentObserver {
        public MsgObserver() {
            // The Handler binds to the looper of the thread that runs init, the main thread here,
            // so onChange runs there.
            super(new Handler());
        }

        public boolean deliverSelfNotifications() {
            return false;
        }

        public void onChange(boolean selfChange) {
            MsgLog.d(TAG, "hsjmsg MsgObserver onChange mIsNeedRefresh: " + mIsNeedRefresh);
            // Each change restarts a 150 ms delay, so a burst of changes produces one load. A
            // false mIsNeedRefresh skips just this change; the flag is set true either way, so the
            // next change loads again.
            if(mIsNeedRefresh && mDBHandler != null) {
                mDBHandler.removeCallbacks(mLoadMsgRunnable);
                mDBHandler.postDelayed(mLoadMsgRunnable, 150);
            }
            mIsNeedRefresh = true;
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key release resets the screensaver. LEFT while the clear button has focus moves
        // focus to the active tab and is reported as handled without reaching the views, for both
        // the press and the release.
        boolean handled = true;
        if(event.getAction() == KeyEvent.ACTION_UP) {
            doScreenSaverReset();
        }
        
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if(mClearMsgBtn != null && mClearMsgBtn.isFocused()) {
                if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_rmd") && mRmdMenuItem != null) {
                    mRmdMenuItem.requestFocus();
                }
                else if(mCurrentFocusID == ResHelper.getIdResIDByName(mContext, "lcb_sys") && mSysMenuItem != null) {
                    mSysMenuItem.requestFocus();
                }
            }
            else {
                handled = super.dispatchKeyEvent(event);
            }
        }
        else {
            handled = super.dispatchKeyEvent(event);
        }
        
        return handled;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch, trackball and generic motion events reset the screensaver before normal dispatch.
        doScreenSaverReset();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        doScreenSaverReset();
        return super.dispatchTrackballEvent(ev);
    }
    
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        doScreenSaverReset();
        return super.dispatchGenericMotionEvent(ev);
    }
    
    private void doScreenSaverReset() {
        sendBroadcast(new Intent(SS_RESET_ACTION));
    }
    
    private void showDataLoadingView() {
        // mIsShowLoading turns repeated calls into no-ops until the view is closed. The root view
        // is hidden while the popup, created once and reused with freshly inflated content, is
        // centred over it.
        if(!mIsShowLoading) {
            mIsShowLoading = true;
            mRootView.setVisibility(View.INVISIBLE);
            
            View loadingView = LayoutInflater.from(mContext).inflate(ResHelper.getLayoutResIDByName(mContext, "msg_lib_loading"), null);
            if(mLoadingPopupWindow == null) {
                mLoadingPopupWindow = new PopupWindow(this);
            }
            
            mLoadingPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mLoadingPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mLoadingPopupWindow.setContentView(loadingView);
            mLoadingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            if(mRootView != null) {
                mLoadingPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
            }
        }
    }
    
    private void closeDataLoadingView() {
        // Restores the root view and dismisses the popup but keeps the popup object, which
        // onWindowFocusChanged checks to avoid reloading.
        if(mIsShowLoading) {
            mRootView.setVisibility(View.VISIBLE);
            if (mLoadingPopupWindow != null && mLoadingPopupWindow.isShowing()) {
                mLoadingPopupWindow.dismiss();
            }
            mIsShowLoading = false;
        }
    }
    
    /**
     * 更新From类型
     * @param sourceCode
     */
    private void updateVipSourceInfo(int sourceCode) {
        Intent intent = new Intent();
        intent.setAction("vip_source_info_update_action");
        intent.putExtra("first_source_code", sourceCode);
        mContext.sendBroadcast(intent);
        MsgLog.d(TAG, "updateVipSourceInfo sendBroadcast sourceCode = " + sourceCode);
    }

    /**
     * Notify that the red dot of msg tab changed.
     */
    private void notifyMsgRedDotStatusChanged() {
        // Stores red_dot_status 0 and broadcasts the same value. It runs on create, on pause and
        // on the first load.
        AppUtils.setIntegerForKeySync(this, "red_dot_status", 0);
        Intent intent = new Intent("com.lanvenex.video.MSG_RED_DOT_UPDATE_ACTION");
        intent.putExtra("red_dot_status", 0);
        sendBroadcast(intent);
    }

    private BroadcastReceiver mPullVipReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Replaces any pending delayed load with an immediate one on the DB thread, which ends
            // the 1500 ms fallback wait.
            if(TextUtils.equals(action, "com.lanvenex.message.center.PULL_VIP_RESPONSE")) {
                if(mDBHandler != null) {
                    mDBHandler.removeCallbacks(mLoadMsgRunnable);
                    mDBHandler.post(mLoadMsgRunnable);
                }
            }
        }
    };
}
