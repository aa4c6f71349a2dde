/*
 * Activity for a two-pane message screen: a tab grid (gridView) and a message list (recyclerView),
 * both fed by adapters held by PushMsgViewModel. initView inflates the binding and creates the
 * handler and dialogs. initData then reads intent extras, attaches adapters and listeners, and
 * asks the view model for menu data. Messages load when the window gains focus: MsgHandler
 * receives MSG_MSG_UPDATE and calls initMsg, and further pages load when the list selection
 * reaches its last item. The view model calls back through the Listener methods below, while focus
 * listeners move focus between the list, the grid and the two buttons.
 */
package com.lanvenex.msg.lib.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;

import app.core.AbstractFocusTracker;
import com.lanvenex.video.R;
import app.core.PushLog;
import app.dialog2.ClearToastDialog;
import app.dialog2.MessageDialogFragment;
import app.ui.binding.BaseLayoutBinding;
import app.ui.listadapter.HolderEventDispatcher;
import com.tencent.qqlivetv.arch.mvvm.BaseMvvmActivity;
import com.lanvenex.msg.lib.page.CustomRecyclerView;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.report6.ReportUtil;

import push.msg.MsgRecord;

import pushmsg.PushMsgViewModel;

import java.lang.ref.WeakReference;

public class PushMsgActivity extends BaseMvvmActivity<PushMsgViewModel> implements PushMsgViewModel.Listener {

    private static final String TAG = "PushMsgActivity";
    private static final int MSG_MSG_UPDATE = 101;
    /**
     * Public so the data-bound layout's views are reachable from the anonymous listeners; assigned
     * in initView, so listeners must not fire before it.
     */
    public BaseLayoutBinding mBinding;
    private MsgHandler handler;
    private ClearToastDialog clearDialog;
    private MessageDialogFragment msgDialog = null;
    private Context context;
    private String scope = "";
    private String fromPackageName = "";

    /**
     * Pages the message list: fires only on a real move, not on the first selection (oldPosition
     * -1). With 20 items, moving from 18 to 19 reaches getItemCount() - 1 = 19 and calls
     * loadMsgs(false).
     */
    private AbstractFocusTracker selectedListener = new AbstractFocusTracker() {
        @Override
        public void onSelectionChanged(int oldPosition, int newPosition) {
            if (oldPosition != -1 && oldPosition != newPosition) {
                if (newPosition >= 0 && newPosition >= (mViewModel.msgAdapter.getItemCount() - 1)) {
                    mViewModel.loadMsgs(false);
                }
            }
        }
    };

    /**
     * Registered only on menuDataReady, so the sender cast to ObservableBoolean holds. It fires on
     * every change but acts only when the value becomes true: it shows the actions and moves focus
     * into the message list.
     */
    Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ObservableBoolean selected = (ObservableBoolean) sender;
            PushLog.logInfo(TAG, "hsjmsg mOnInitedPropertyChanged onPropertyChanged selected:" + selected.get());
            if (selected.get()) {
                mViewModel.actionVisible.set(true);
                mBinding.recyclerView.requestFocus();
            }
        }
    };

    /**
     * Makes playButton unfocusable while the list is settling after a fling, and focusable again
     * once it is idle; the DRAGGING state leaves it unchanged.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            PushLog.logInfo(TAG, "onScrollListener onScrollStateChanged newState:" + newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mBinding.playButton.setFocusable(true);
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                mBinding.playButton.setFocusable(false);
            }
        }

        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            PushLog.logInfo(TAG, "onScrollListener onScrolled");
        }

    };

    /**
     * Attached to playButton: bolds its text while it is focused. On losing focus it sends focus
     * to the grid item for the current tab (0 or 1); any other tab value leaves focus where the
     * framework put it.
     */
    private View.OnFocusChangeListener clearBtnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            PushLog.logDebug(TAG, "hsjmsg mClearMsgBtn hasFocus=" + hasFocus);
            if (!hasFocus) {
                mBinding.playButton.getPaint().setFakeBoldText(false);
                if (mViewModel.getCurrentTab() == 0) {
                    mBinding.gridView.getViewByPosition(0).requestFocus();
                } else if (mViewModel.getCurrentTab() == 1) {
                    mBinding.gridView.getViewByPosition(1).requestFocus();
                }
            } else {
                mBinding.playButton.getPaint().setFakeBoldText(true);
            }
        }
    };

    /**
     * A hover enter makes the button focusable in touch mode before requesting focus, so a pointer
     * can focus it; other hover actions are not consumed.
     */
    private View.OnHoverListener clearBtnHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                return true;
            }
            return false;
        }
    };

    /**
     * Same pattern as clearBtnFocusListener, applied to favoriteButton.
     */
    private View.OnFocusChangeListener openBtnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                mBinding.favoriteButton.getPaint().setFakeBoldText(false);
                if (mViewModel.getCurrentTab() == 0) {
                    mBinding.gridView.getViewByPosition(0).requestFocus();
                } else if (mViewModel.getCurrentTab() == 1) {
                    mBinding.gridView.getViewByPosition(1).requestFocus();
                }
            } else {
                mBinding.favoriteButton.getPaint().setFakeBoldText(true);
            }
        }
    };

    private View.OnHoverListener openBtnHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                return true;
            }
            return false;
        }
    };

    /**
     * DPAD_LEFT moves focus to the current tab's grid item and consumes the key, but only for tabs
     * 0 and 1. DPAD_UP focuses playButton yet returns false, so the list still handles that key.
     */
    private CustomRecyclerView.OnKeyInterceptListener interceptKeyListener = new CustomRecyclerView.OnKeyInterceptListener() {
        @Override
        public boolean onKeyIntercept(KeyEvent event) {
            PushLog.logDebug(TAG, "hsjmsg mMsgListView onInterceptKeyEvent keycode=" + event.getKeyCode());
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mViewModel.getCurrentTab() == 0) {
                    mBinding.gridView.getViewByPosition(0).requestFocus();
                    return true;
                } else if (mViewModel.getCurrentTab() == 1) {
                    mBinding.gridView.getViewByPosition(1).requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                mBinding.playButton.requestFocus();
            }
            return false;
        }
    };

    /**
     * Tab grid events. A click or focus on a tab acts only when its adapter position differs from
     * the menu adapter's selected position, so refocusing the current tab triggers nothing.
     */
    private HolderEventDispatcher itemListener = new HolderEventDispatcher() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            int currentSelect = mViewModel.menuAdapter.getSelectedPosition();
            int pos = holder.getAdapterPosition();
            if (currentSelect != pos) {
                mBinding.gridView.setSelectedPosition(pos);
                mBinding.gridView.requestFocus();
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            // Acts only on focus gain, and only if the grid's view at that position really holds
            // focus. It selects the tab, resets the list selection to 0 and switches the view
            // model's menu index.
            if (holder != null && hasFocus) {
                int currentSelect = mViewModel.menuAdapter.getSelectedPosition();
                int pos = holder.getAdapterPosition();
                if (currentSelect != pos) {
                    if (mBinding.gridView.getViewByPosition(pos).isFocused()) {
                        mViewModel.menuAdapter.selectPosition(pos);
                        mBinding.recyclerView.setSelectedPosition(0);
                        // RecyclerView rejects adapter updates during a layout pass, so the item
                        // refresh is skipped while the grid is computing layout.
                        if (!mBinding.gridView.isComputingLayout()) {
                            mViewModel.refreshMenuItem(pos, false);
                        }
                        mViewModel.changeMenuIndex(pos);
                    }
                }
            }
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder vh, MotionEvent event) {
            View child = vh.itemView;
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                child.setFocusableInTouchMode(true);
                child.requestFocus();
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                child.clearFocus();
                return true;
            }
            return false;
        }
    };

    /**
     * onClear deletes all messages; onOpen is the dialog's other action and only reports a clear
     * cancel.
     */
    private ClearToastDialog.ToastActionListener clearDialogListener = new ClearToastDialog.ToastActionListener() {
        @Override
        public void onClear() {
            PushLog.logDebug(TAG, "hsjmsg clearDialogListener onConfirmClick");
            mViewModel.deleteAllMsgs();
        }

        @Override
        public void onOpen() {
            PushLog.logDebug(TAG, "hsjmsg clearDialogListener onCancelClick");
            mViewModel.reportClearCancel();
        }
    };

    /**
     * Each dispatch override broadcasts a screensaver reset before passing the event on, so any
     * input keeps the screensaver away.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        resetScreenSaver();
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up resets, so a held key that repeats ACTION_DOWN does not broadcast once per
        // repeat.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            resetScreenSaver();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is told about the touch before dispatch (result false, before flag true)
        // and after it with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        resetScreenSaver();
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        resetScreenSaver();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public void finish() {
        // Removes this activity from FrameManager; onDestroy does the same, so both paths
        // unregister it.
        super.finish();
        FrameManager.getInstance().removeSingleActivity(this);
    }

    @Override
    public void initData() {
        // Order matters: setParams must reach the view model before menu data loads, and
        // setupListeners uses clearDialog, which exists only after initView has run.
        getDataFromIntent();
        setupAdapters();
        setupListeners();
        observeViewModel();
        mViewModel.loadMenuData();
        mViewModel.showErrorState();
        initReportElements();
    }

    public void initMsg() {
        // true asks the view model for the first load rather than the next page; it is called from
        // MsgHandler.
        mViewModel.loadMsgs(true);
    }

    @Override
    public void initView() {
        context = this;
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_push_msg, null, false);
        setContentView(mBinding.getRoot());
        mBinding.setViewModel(mViewModel);
        mBinding.gridView.setItemAnimator(null);
        mBinding.recyclerView.setItemAnimator(null);
        // The handler is built here, on the thread running initView, and the dialogs are built
        // before initData wires their listeners.
        handler = new MsgHandler(this);
        clearDialog = new ClearToastDialog(this);
        msgDialog = new MessageDialogFragment();
        mViewModel.updateNewAddState();
    }

    @Override
    protected String getExtras() {
        // No extra report data is supplied for this page.
        return null;
    }

    @Override
    protected String getPathName() {
        return "PushMsgActivity";
    }

    @Override
    public void onBackPressed() {
        // Returns the launching intent as the result with RESULT_OK before the activity leaves the
        // frame stack.
        setResult(RESULT_OK, getIntent());
        FrameManager.getInstance().popBackActivity(this, true);
        mViewModel.handleBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this comes
        // before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        addBackground();
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoReport.setPageId(this, getDTReportPageId());
    }

    @Override
    protected void onDestroy() {
        // Clearing handler makes later focus changes skip the reload, and detaching listeners
        // stops the adapter and view model from calling back into a destroyed activity.
        FrameManager.getInstance().removeSingleActivity(this);
        handler = null;
        mViewModel.menuAdapter.addListener(null);
        mViewModel.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // As in getDataFromIntent, a missing extra keeps the earlier value; the tab is passed as
        // an empty string, so a new intent does not pick a tab.
        if (intent.getStringExtra("scope") != null) {
            scope = intent.getStringExtra("scope");
        }
        if (intent.getStringExtra("from_package_name") != null) {
            fromPackageName = intent.getStringExtra("from_package_name");
        }
        mViewModel.setParams(scope, fromPackageName, "");
        PushLog.logInfo(TAG, "hsjmsg onNewIntent mStrScope: " + scope + ", mFromPkgName: " + fromPackageName);
    }

    @Override
    public void onParticalUpdate(int pos) {
        // Moves the list selection to the position the view model just updated.
        mBinding.recyclerView.setSelectedPosition(pos);
    }

    @Override
    public void onRchBtnClick(String text) {
        if (clearDialog != null) {
            // The title is set after show() on the same dialog instance, which is reused for every
            // request.
            clearDialog.show();
            clearDialog.setTitle(text);
        }
    }

    @Override
    public void onReadAllMsgBtnClick() {
        PushLog.logDebug(TAG, "hsjmsg onReadAllMsgBtnClick==");
        mViewModel.readAllMsgs();
        // Marks every message read through the view model, then shows a confirmation toast.
        TvToastUtil.showToast(context, "已全部标为已读");
    }

    @Override
    public void onRequestFocus(int tab) {
        // Tab value 2 means the message list gets focus; any other value sends focus to the grid.
        if (tab == 2) {
            mBinding.recyclerView.requestFocus();
        } else {
            mBinding.gridView.requestFocus();
        }
    }

    @Override
    public void onShowMsgFullScreenDialog(MsgRecord msgRecord) {
        if (msgDialog != null) {
            showFullScreenDialog(msgRecord);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Removing any pending message first means repeated focus gains queue at most one reload.
        // The list reloads from the start each time the window regains focus, for example after a
        // dialog closes.
        if (hasFocus && handler != null) {
            handler.removeMessages(MSG_MSG_UPDATE);
            handler.sendEmptyMessage(MSG_MSG_UPDATE);
        }
    }

    @Override
    public PushMsgViewModel initViewModel() {
        return createViewModel(this, PushMsgViewModel.class);
    }

    @Override
    protected String getDTReportPageId() {
        return "page_message_center";
    }

    private void observeViewModel() {
        // Only the menu-ready flag is observed; messages are loaded through the handler instead.
        mViewModel.menuDataReady.addOnPropertyChangedCallback(propertyChangedCallback);
    }

    private void resetScreenSaver() {
        // Sent as a plain broadcast with no extras; whoever registers for this action decides what
        // the reset does.
        Intent intent = new Intent("com.lanvenex.video.screensaver.reset");
        sendBroadcast(intent);
    }

    /**
     * Holds the activity only weakly, so a queued message neither keeps it alive nor runs initMsg
     * once it has been collected.
     */
    private static class MsgHandler extends Handler {
        private WeakReference<PushMsgActivity> activityRef;

        public MsgHandler(PushMsgActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PushMsgActivity activity = activityRef.get();
            if (activity != null && msg.what == MSG_MSG_UPDATE) {
                activity.initMsg();
            }
        }
    }

    /*
     * 来源页面跳转传来的数据
     * */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        // scope and fromPackageName start as "" and keep that value when an extra is absent, while
        // the tab extra may be null and is passed on as is.
        if (intent.getStringExtra("scope") != null) {
            scope = intent.getStringExtra("scope");
        }
        if (intent.getStringExtra("from_package_name") != null) {
            fromPackageName = intent.getStringExtra("from_package_name");
        }
        String intentTab = intent.getStringExtra("tab");
        mViewModel.setParams(scope, fromPackageName, intentTab);
        PushLog.logInfo(TAG, "hsjmsg getDataFromIntent mStrScope: " + scope + ", mFromPkgName: " + fromPackageName + ", mIntentTab: "
                + intentTab);
    }

    /*
     * dtReport上报参数设置
     * */
    private void initReportElements() {
        // The page is initialised before element parameters are attached to the two buttons.
        ReportUtil.initPage(this);
        setReportParams(mBinding.favoriteButton);
        setReportParams(mBinding.playButton);
    }

    /*
     * 初始化设置
     * */
    private void setupAdapters() {
        // Adapters get their host and listener before being attached to the views. The view
        // model's listener is set last, so its callbacks find the adapters already in place.
        mViewModel.menuAdapter.addListener(itemListener);
        mViewModel.menuAdapter.setHost(this);
        mBinding.gridView.setAdapter(mViewModel.menuAdapter);
        mViewModel.msgAdapter.setHost(this);
        mBinding.recyclerView.setAdapter(mViewModel.msgAdapter);
        // Drives paging through selectedListener.
        mBinding.recyclerView.addOnChildViewHolderSelectedListener(selectedListener);
        mViewModel.setListener(this);
    }

    /*
     * 上报
     * */
    private void setReportParams(View btn) {
        // favoriteButton is reported as "open_btn" with item_idx "0", and any other button as
        // "clear_btn" with item_idx "1".
        VideoReport.setElementId(btn, (btn == mBinding.favoriteButton) ? "open_btn" : "clear_btn");
        VideoReport.setElementParam(btn, "mod_id_tv", "message_center");
        VideoReport.setElementParam(btn, "mod_type", "");
        VideoReport.setElementParam(btn, "mod_title", "");
        VideoReport.setElementParam(btn, "mod_idx", "0");
        VideoReport.setElementParam(btn, "group_idx", "0");
        VideoReport.setElementParam(btn, "line_idx", "0");
        VideoReport.setElementParam(btn, "component_idx", "0");
        VideoReport.setElementParam(btn, "grid_idx", "0");
        VideoReport.setElementParam(btn, "item_idx", (btn != mBinding.favoriteButton) ? "1" : "0");
        VideoReport.setElementParam(btn, "jump_to", "");
        VideoReport.setElementParam(btn, "jump_to_extra", "");
        // Button text is reported only for TextView buttons.
        if (btn instanceof TextView) {
            VideoReport.setElementParam(btn, "btn_text", ((TextView) btn).getText());
        }
    }

    /*
     * 事件监听
     * */
    private void setupListeners() {
        // Needs clearDialog from initView; setListener on a null dialog would throw.
        mBinding.recyclerView.setOnKeyInterceptListener(interceptKeyListener);
        mBinding.playButton.setOnFocusChangeListener(clearBtnFocusListener);
        mBinding.playButton.setOnHoverListener(clearBtnHoverListener);
        mBinding.favoriteButton.setOnFocusChangeListener(openBtnFocusListener);
        mBinding.favoriteButton.setOnHoverListener(openBtnHoverListener);
        clearDialog.setListener(clearDialogListener);
        mBinding.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The record's action name, content and receive time go to the dialog as arguments.
     */
    private void showFullScreenDialog(MsgRecord msgRecord) {
        Bundle extras = new Bundle();
        extras.putString("msg_act_name", msgRecord.actName);
        extras.putString("msg_content", msgRecord.content);
        extras.putLong("msg_rcv_time", msgRecord.rcvTime);

        // TAG doubles as the fragment tag. If a fragment with it is already added, that fragment
        // goes to msgDialog.removeFragment and the new record is not shown, so the reused
        // msgDialog is only shown when none is present.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            msgDialog.setArguments(extras);
            msgDialog.show(getSupportFragmentManager(), TAG);
        } else {
            // Fragment was added in fragment manager.
            msgDialog.removeFragment(getSupportFragmentManager(), fragment);
            TVCommonLog.i(TAG, "hsjmsg showMsgFullScreenDialog fragment is added! msg=" + msgRecord);
        }
    }
}
