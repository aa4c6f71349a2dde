/*
 * Base for the detail-page activities. It sets up the shared content view and player layer in
 * onCreate, then keeps the stacking order of three containers (the page fragment container, the
 * player window and the detail content) in step with the player's window type as window-player
 * callbacks arrive. The window and player type fields change only through
 * updateWindowAndPlayerType, and only while this activity is the top player activity, which then
 * drives adjustWindowOrder. Between onResume and onPause it is registered on the event bus and
 * requests popups. It also answers voice queries and commands, and flips the "in_fullscreen"
 * report parameter as the player enters or leaves full screen.
 */
package com.lanvenex.video.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleObserver;

import com.iflytek.xiri.Feedback;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.ScreenSaverActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.DetailScrollEvent;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.detail.solrania.PlayerDialogManagerFragment;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.utils.GuidHelper;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import content.ContentIdProvider;

import app.dataengine.DataEngineManager;
import app.data3.HandlerHolder;
import app.detail2.DetailViewPool;
import app.detail2.SessionTimeHelper;
import app.detail4.DoubleRowDetailCoverPageFragment;
import app.config2.PlayerUtils;
import app.resources.StringResources;
import app.session.PlayerEventManager;
import app.thirdpay2.ThirdPayProxy;
import app.ui.VoiceControl2;
import com.lanvenex.video.voice.VoiceCommandParser;

import pay.panel.PayPanelHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import collection.ParamMap;

/**
 * 详情页面的基类，一般用于一些公共的抽象的方法，或者具体业务无关的实现；
 * <p/>
 */
public abstract class DetailBaseActivity extends BasePlayerActivity<BasePlayModel> implements ContentIdProvider {
    /**
     * Combines the class name with this instance's hash code so log lines from two open detail
     * pages can be told apart.
     */
    protected final String logTag = getClass().getSimpleName() + '_' + hashCode();
    /**
     * Container that subclasses add their page fragment to; onCreate also keeps it as
     * mainContainer for reordering.
     */
    protected static final int fragmentContainerId = R.id.main_container;
    /**
     * Set at the end of onCreate; onStop and onDestroy use it as this instance's id with
     * PayPanelHelper.
     */
    private String lifecycleTag;
    /**
     * Last window type seen while this activity was the top player activity; null until a player
     * window enters and again after it exits, and adjustWindowOrder sends null down the same
     * branch as FULL.
     */
    private MediaPlayerConstants.WindowType windowType = null;// 窗口状态
    /**
     * Paired with windowType; both are written together in updateWindowAndPlayerType.
     */
    private IPlayerType playerType = null;// 播放器类型
    /**
     * These three views are reordered by bringContentToFront and bringPlayerToFront, so they must
     * be found in onCreate before any window callback arrives.
     */
    protected View detailContentView;
    protected View mainContainer;
    protected View playerContainer;
    /**
     * Created lazily by updatePageReportParam; subclasses may also replace it outright.
     */
    protected Map<String, String> pageReportParams;//上报

    /**
     * Registration goes through PlayerLifecycles keyed by this activity; the other add and remove
     * overrides route both observer kinds the same way.
     */
    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }

    @Override
    protected boolean isIgnoreDatongPgin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TVCommonLog.i(logTag, "onCreate: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);

        // The content view comes from DetailViewPool rather than a layout id, so every id looked
        // up below must exist in the pooled view.
        setContentView(DetailViewPool.obtainContentView());

        enablePlayerLayer();
        EmptyAccessibilityDelegate.apply(findViewById(android.R.id.content));
        // Registers for window-player switch callbacks such as onSwitchPlayerWindow.
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);

        Intent intent = getIntent();
        // Reads the "extra_data" action map from the launching intent; only a non-empty
        // "ab_ext_str" value becomes the A/B test id, and a missing map or value leaves it unset.
        ActionValueMap actionMap = TvVideoUtils.getActionValueMapExtra(intent, "extra_data");
        if (actionMap != null) {
            if (actionMap.containsKey("ab_ext_str")) {
                ActionValue abValue = actionMap.get("ab_ext_str");
                if (abValue != null && !TextUtils.isEmpty(abValue.getStrVal())) {
                    setAbTestAid(abValue.getStrVal());
                }
            }
        }

        detailContentView = findViewById(R.id.detail_content);
        mainContainer = findViewById(fragmentContainerId);
        playerContainer = findViewById(R.id.player_win_container);
        // A non-null bundle means the activity is being recreated, and only then is the
        // third-party pay proxy initialised here, when enabled.
        if (savedInstanceState != null) {
            ThirdPayProxy.initIfEnabled(ApplicationConfig.getAppContext());
        }

        //进入时未全屏
        DatongReportHelper.setPageParam(this, "in_fullscreen", "0");

        // Class name plus hash code with no separator, tying pay panel bookkeeping to this
        // instance.
        lifecycleTag = getClass().getSimpleName() + hashCode();
    }

    /**
     * True once a fragment tagged "fragment_tag.page" exists, including one the fragment manager
     * restored after recreation; subclasses then skip adding a new one.
     */
    protected boolean hasPageFragment() {
        return getSupportFragmentManager().findFragmentByTag("fragment_tag.page") != null;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    /**
     * 为 true 时语音退出直接调用 onBackPressed，否则模拟返回键
     */
    public boolean isSupportDirectBackPressed() {
        return true;
    }

    @Override
    protected void onPause() {
        TVCommonLog.i(logTag, "onPause() called");
        super.onPause();
        // Pairs with the guarded register in onResume, so @Subscribe handlers, including those in
        // subclasses, get events only while the page is resumed.
        InterfaceTools.getEventBus().unregister(this);
        // Clears the timestamp recorded in onResume.
        PopupManager.getInstance().clearReadyToPopupTimestamp();
    }

    /**
     * Receives DetailScrollEvent on the main thread and does nothing with it here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostponedEnterTransitionEvent(DetailScrollEvent event) {
    }

    @Override
    protected void onResume() {
        TVCommonLog.i(logTag, "onResume() called");
        super.onResume();
        DownloadApkService.onResume(this);
        // Queued on HandlerHolder's handler rather than run inside onResume.
        HandlerHolder.getHandler().post(DetailBaseActivity::runResumeTask);
        // Registers only when not already registered, so a repeated onResume never adds a second
        // registration.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        // On return from the screen saver, the upgrade strategy decides whether the upgrade prompt
        // is forced.
        if (TextUtils.equals(FrameManager.getInstance().getPreActivityName(), ScreenSaverActivity.class.getName())) {
            UpgradePerformer.getInstance().setForceUpdate(UpgradeDialogStrategy.getInstance().isShowAfterScreenSaverBack());
        }

        // Records the timestamp that onPause clears, then asks PopupManager for a popup with false
        // as its argument.
        PopupManager.getInstance().recordReadyToPopupTimestamp();
        PopupManager.getInstance().requestPopup(false);

        setProtectFromStrictMemory(false);

        // Re-binds the page session id to the report parameters on every resume.
        reportSessionId();
    }

    private static void runResumeTask() {
        GuidHelper.checkDeviceIds();
    }

    @Override
    protected void onStop() {
        TVCommonLog.i(logTag, "onStop() called");

        // Only an instance whose lifecycleTag was recorded as having shown the pay panel releases
        // it, and it does so before super.onStop; onDestroy later drops the id.
        if (PayPanelHelper.getInstance().hasShownId(lifecycleTag)) {
            PayPanelHelper.getInstance().releaseFragment(this);
            PayPanelHelper.getInstance().setPanelShowing(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        TVCommonLog.i(logTag, "onDestroy() called");
        super.onDestroy();
        // Releases the data engine keyed by getContentId, which subclasses with real content ids
        // override.
        DataEngineManager.getInstance().releaseEngine(2, getContentId());
        PayPanelHelper.getInstance().removeShownId(lifecycleTag);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A repeat count of 0 is the first press; for repeats from a held key, the focused view is
        // logged only in debug builds. Every event is then passed to super unchanged.
        if (event.getRepeatCount() == 0) {
            Window win = getWindow();
            View currentFocus = (win != null) ? win.getCurrentFocus() : null;
            TVCommonLog.i(logTag, "dispatchKeyEvent: currentFocus = [" + currentFocus + "]" + ", event = [" + event + "]");
        } else {
            if (TVCommonLog.isDebug()) {
                Window win = getWindow();
                View currentFocus = (win != null) ? win.getCurrentFocus() : null;
                TVCommonLog.i(logTag, "dispatchKeyEvent: pressing. currentFocus = [" + currentFocus + "]");
            } else {
                TVCommonLog.i(logTag, "dispatchKeyEvent: pressing.");
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onExecute(Intent intent) {
        // Parser type 1 reads the voice intent; a non-empty response is spoken back as is, and
        // only an empty one falls through to handleCommand with index 1.
        String responseText = VoiceCommandParser.forType(1).parseResult(intent);
        if (TextUtils.isEmpty(responseText)) {
            handleCommand(intent, 1);
        } else {
            Feedback feedback = new Feedback(this);
            feedback.begin(intent);
            feedback.feedback(responseText, 3);
        }
    }

    /**
     * Maps the "_command" extra to an action and always ends by sending one feedback string for
     * the intent. "0_fullscreen" needs the window player shown; if it is already full screen only
     * the text differs, otherwise cover-page fragments are told first and then the player
     * switches. "0_episode" goes to the lifecycle manager with index and falls back to failure
     * text when that returns nothing. "0_exit" reports success however the back is done, and
     * anything else goes to VoiceControl2.
     */
    private void handleCommand(Intent intent, int index) {
        String command = intent.getStringExtra("_command");
        String feedback;
        if (TextUtils.equals("0_fullscreen", command)) {
            if (MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()) {
                hideHalfScreen(false);
                if (BaseLifecycleManager.isFullScreen()) {
                    feedback = StringResources.getStringSafe(this, R.string.voice_feedback_already_full_screen);
                } else {
                    notifyRichStatusBarBack();
                    MediaPlayerLifecycleManager.getInstance().setFullScreen();
                    feedback = StringResources.getStringSafe(this, R.string.voice_feedback_full_screen_success);
                }
            } else {
                feedback = StringResources.getStringSafe(this, R.string.voice_feedback_full_screen_failed);
            }
        } else if (TextUtils.equals("0_episode", command)) {
            feedback = MediaPlayerLifecycleManager.getInstance().executeVoice(intent, index);
            if (TextUtils.isEmpty(feedback)) {
                feedback = StringResources.getStringSafe(this, R.string.voice_feedback_episode_failed);
            }
        } else if (TextUtils.equals(command, "0_exit")) {
            // isSupportDirectBackPressed chooses between calling onBackPressed and injecting a
            // BACK key event.
            if (isSupportDirectBackPressed()) {
                onBackPressed();
            } else {
                TVUtils.sendKeyEvent(KeyEvent.KEYCODE_BACK);
            }
            feedback = StringResources.getStringSafe(this, R.string.voice_feedback_exit_success);
        } else {
            feedback = VoiceControl2.handleCommand(command);
        }
        TVCommonLog.i(logTag, "command: " + command + ",index: -1");
        Feedback fb = new Feedback(this);
        fb.begin(intent);
        fb.feedback(feedback, 3);
    }

    /**
     * Lets every attached DoubleRowDetailCoverPageFragment handle the rich status bar before the
     * player goes full screen; fragments of other types are skipped.
     */
    private void notifyRichStatusBarBack() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof DoubleRowDetailCoverPageFragment) {
                    ((DoubleRowDetailCoverPageFragment) fragment).handleRichStatusBarBack();
                }
            }
        }
    }

    /**
     * A null fragment is logged and ignored. When this is the top player activity, the entering
     * fragment's window and player types are stored and the containers reordered; a detail page
     * lower in the stack only logs.
     */
    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment fragment) {
        if (fragment == null) {
            TVCommonLog.i(logTag, "onWindowPlayerEnter: is null !");
            return;
        }
        IPlayerType playerType = fragment.getPlayerType();
        boolean isTopPlayerActivity = (MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity() == this);
        MediaPlayerConstants.WindowType windowType = fragment.getWindowType();
        TVCommonLog.i(logTag, "onWindowPlayerEnter: " + PlayerUtils.describe(fragment)
                + ", playerType=" + playerType + ", windowType=" + windowType
                + ", isTopPlayerActivity=" + isTopPlayerActivity);
        if (isTopPlayerActivity) {
            updateWindowAndPlayerType(windowType, playerType, "onWindowPlayerEnter");
        }
    }

    /**
     * Clears both types to null when this is the top player activity; adjustWindowOrder then takes
     * its final branch and calls bringPlayerToFront.
     */
    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment fragment) {
        if (fragment == null) {
            TVCommonLog.i(logTag, "onWindowPlayerExit: is null !");
            return;
        }
        IPlayerType playerType = fragment.getPlayerType();
        boolean isTopPlayerActivity = (MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity() == this);
        MediaPlayerConstants.WindowType windowType = fragment.getWindowType();
        TVCommonLog.i(logTag, "onWindowPlayerExit: " + PlayerUtils.describe(fragment)
                + ", playerType=" + playerType + ", windowType=" + windowType
                + ", isTopPlayerActivity=" + isTopPlayerActivity);
        if (isTopPlayerActivity) {
            updateWindowAndPlayerType(null, null, "onWindowPlayerExit");
        }
    }

    /**
     * Fills keywords from the VoiceControl2 home query plus a fixed full-screen entry, read as
     * "&"-separated items of the form key:phrase,phrase. For "0_fullscreen:全屏,全屏播放" the key is
     * "0_fullscreen" with two phrases; an item that does not split on ":" into exactly two parts
     * is skipped, and a later item overwrites an earlier one with the same key.
     */
    @Override
    protected void onVoiceQuery(HashMap<String, String[]> keywords) {
        String homeQuery = VoiceControl2.buildHomeQuery() + "&" + "0_fullscreen:全屏,全屏播放";
        if (!TextUtils.isEmpty(homeQuery)) {
            String[] queries = homeQuery.split("&");

            for (String q : queries) {
                String[] result = q.split(":");
                if (result.length == 2) {
                    String name = result[0];
                    String[] textAry = result[1].split(",");
                    keywords.put(name, textAry);
                }
            }
        }
        // Put last, so this entry replaces any "0_episode" item from the home query.
        keywords.put("0_episode", new String[]{"$P(_EPISODE)"});
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
        // Only the top player activity reacts to the switch.
        boolean isTopPlayerActivity = (MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity() == this);
        if (isTopPlayerActivity) {
            setWindowType(windowType, "onSwitchPlayerWindow");
        }
    }

    /**
     * Keeps the stored player type and changes only the window type.
     */
    protected void setWindowType(MediaPlayerConstants.WindowType windowType, String desc) {
        updateWindowAndPlayerType(windowType, this.playerType, desc);
    }

    /**
     * Compares by reference; when neither value changed nothing happens, so repeated callbacks
     * with the same types neither log nor reorder views. Both fields are written before
     * adjustWindowOrder reads them.
     */
    protected void updateWindowAndPlayerType(MediaPlayerConstants.WindowType windowType, IPlayerType playerType, String desc) {
        if (this.windowType != windowType || this.playerType != playerType) {
            this.windowType = windowType;
            this.playerType = playerType;
            TVCommonLog.i(logTag, "setWindowTypeAndPlayerType: " + windowType + " & " + playerType + " from " + desc);
            adjustWindowOrder(this.windowType, this.playerType);
        }
    }

    /**
     * SMALL and UNKNOWN put the fragment container on top; FLOAT and every other value, including
     * FULL and null, put the player above the fragment container.
     */
    protected void adjustWindowOrder(MediaPlayerConstants.WindowType windowType, IPlayerType playerType) {
        if (windowType == MediaPlayerConstants.WindowType.FLOAT) {
            bringPlayerToFront();
        } else if (windowType == MediaPlayerConstants.WindowType.SMALL ||
                windowType == MediaPlayerConstants.WindowType.UNKNOWN) {
            bringContentToFront();
        } else {
            bringPlayerToFront();
        }
    }

    /**
     * Each bringToFront moves its view above its siblings, so the last call ends topmost: bottom
     * to top the order becomes playerContainer, detailContentView, mainContainer. All three views
     * must already be set by onCreate.
     */
    public void bringContentToFront() {
        playerContainer.bringToFront();
        detailContentView.bringToFront();
        mainContainer.bringToFront();
    }

    /**
     * Bottom to top the order becomes mainContainer, playerContainer, detailContentView, so the
     * player sits above the fragment container while the detail content stays topmost.
     */
    public void bringPlayerToFront() {
        mainContainer.bringToFront();
        playerContainer.bringToFront();
        detailContentView.bringToFront();
    }

    @Override
    protected void onPlayerBecomeFullScreen(PlayerLayer layer, ParamMap<View, Integer> viewSize) {
        // After the base handling, the player dialog manager fragment is attached and page-level
        // dialogs are suppressed, and the report flag becomes "1".
        super.onPlayerBecomeFullScreen(layer, viewSize);
        PlayerDialogManagerFragment.injectInto(getSupportFragmentManager());
        DialogFragmentManager.setSuppress2(getSupportFragmentManager(), true);
        DatongReportHelper.setPageParam(this, "in_fullscreen", "1");
    }

    @Override
    protected void onPlayerBecomeMiniScreen(PlayerLayer layer, ParamMap<View, Integer> viewSize) {
        // Reverses full screen: the player dialog manager is suppressed, page-level dialogs are
        // allowed again, the flag returns to "0", and exposure is re-reported for the views now
        // visible.
        super.onPlayerBecomeMiniScreen(layer, viewSize);
        PlayerDialogManagerFragment.setSuppress2(getSupportFragmentManager(), true);
        DialogFragmentManager.setSuppress2(getSupportFragmentManager(), false);
        DatongReportHelper.setPageParam(this, "in_fullscreen", "0");
        DatongReportHelper.refreshView(getContentView());
        DatongReportHelper.traverseExposure();
    }

    @Override
    public String getContentId() {
        return "";
    }

    @Override
    public String getPageSourceForAd() {
        return PlayerEventManager.getInstance().getDispatcher().isFullScreen() ? "8" : "3";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_detail";
    }

    /**
     * Null or empty input is stored as an empty string; the stored value is then passed with
     * getExtras to PathRecorder as the last jump-out info.
     */
    public void updateJumpOutInfo(String jumpOutInfo) {
        if (TextUtils.isEmpty(jumpOutInfo)) {
            mJumpOutInfo = "";
        } else {
            mJumpOutInfo = jumpOutInfo;
        }
        //刷新跳出路径信息
        PathRecorder.getInstance().updateLastJumpOutInfo(mJumpOutInfo, getExtras());
    }

    @Override
    protected String getExtras() {
        return "";
    }

    /**
     * 存储上报需要的所有参数
     */
    public void updatePageReportParam(Map<String, String> params) {
        // Merges into the existing map, so a key passed again overwrites its earlier value; params
        // must not be null, because putAll would throw.
        if (pageReportParams == null)
            pageReportParams = new HashMap<String, String>();
        pageReportParams.putAll(params);
    }

    protected void reportSessionId() {
        DatongReportHelper.setPageParam(this, "pg_session_id", SessionTimeHelper.bindSessionId(this));
    }
}
