/*
 * Hosts one video player window. It inflates a layout, binds a presenter to each view stub found
 * in it, and builds the media player logic around the video and ad presenters. It then passes
 * every lifecycle call, window switch and playback request on to the fragment presenter, the
 * module presenters and a list of player modules. onCreateView must run first, because it fills
 * the presenter map, the player logic and the module list that later methods read. onEnter creates
 * an event bus that all of these parts share, and onExit destroys it; a null bus marks the
 * fragment as exited. Before it exits, the fragment saves the current video info, visibility and
 * full-screen flag so that restorePlayerInfo can re-enter and reopen the same video.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.ExternalControl;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerAdController;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.VoiceControl;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.DefinitionLoginPrivilege;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.ChildClock;
import com.tencent.qqlivetv.tvplayer.module.IModuleBase;
import com.tencent.qqlivetv.tvplayer.module.KanTaModule;
import com.tencent.qqlivetv.tvplayer.module.PlayAuth;
import com.tencent.qqlivetv.tvplayer.module.PlayHistory;
import com.tencent.qqlivetv.tvplayer.module.PlaySpeeding;
import com.tencent.qqlivetv.tvplayer.module.BrileFenReportCH;
import com.tencent.qqlivetv.tvplayer.module.PlayerDialog;
import com.tencent.qqlivetv.tvplayer.module.VideoCompletion;
import com.tencent.qqlivetv.tvplayer.module.VideoPay;
import com.tencent.qqlivetv.tvplayer.module.misc.MiscModule;
import com.tencent.qqlivetv.tvplayer.module.multicameras.MultiAngleModule;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.OptimizeViewStub;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.RecordPlayerData;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.factory.MediaPlayerFactory;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerLogic;
import com.tencent.qqlivetv.windowplayer.module.presenter.AccountStrikeViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.DolbyAudioExitViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.ErrorViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.LoadingViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.PauseViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.SmallWindowTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.StatusRollPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.view.MediaPlayerRootView;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter.WindowType;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P is the subclass's fragment presenter type; the open and switch paths create it again through
 * getFragmentPresenter if the field is still null.
 */
public abstract class BaseWindowPlayerFragment<P extends BaseFragmentPresenter> implements ITVMediaPlayerEventListener {
    private final String TAG = "BaseWindowPlayerFragment";
    /**
     * Kept as a plain Context; only setActivityDefSwitchLoginState checks that it is a
     * BaseActivity before it calls activity methods.
     */
    protected Context mActivity;
    protected AccountStrikeViewPresenter mAccountStrikeViewPresenter;
    protected AdPlayerPresenter mAdPlayerPresenter;
    /**
     * Created in onCreateView, handed to the fragment presenter in onEnter, and filled with login
     * details by mSwitchLoginListener.
     */
    protected DefinitionLoginPrivilege mDefLoginPrivilege;
    protected ErrorViewPresenter mErrorViewPresenter;
    /**
     * Bound to the looper of the thread that builds the fragment, so the delayed switch in
     * switchPlayerVideo runs on that thread.
     */
    protected Handler mHandler;
    /**
     * Set only by doSwitchWindows. It decides whether an error view blocks the loading view in
     * onResume and whether reassignFocus does anything, and it is saved into the record on exit.
     */
    protected boolean mIsFull;
    protected LoadingViewPresenter mLoadingViewPresenter;
    /**
     * Null before the first onEnter and again after onExit; isExited, postEvent and clickVideoView
     * all depend on that.
     */
    protected TVMediaPlayerEventBus mMediaPlayerEventBus;
    /**
     * Built from the video content view and the ad object. Most methods null-check it, but onEnter
     * and onExit call it directly, so onCreateView must have run before them.
     */
    protected MediaPlayerLogic mMediaPlayerLogic;
    protected MenuViewPresenter mMenuViewPresenter;
    /**
     * Built once by initModule at the end of onCreateView and cleared by onDestroy. onResume,
     * onPause and doSwitchWindows iterate it without a null check.
     */
    protected LinkedList<IModuleBase> mModules;
    protected PauseViewPresenter mPauseViewPresenter;
    protected P mPlayerPresenter;
    /**
     * Filled by recordPlayerInfo during onExit and read by reopenPlayerVideo and
     * restorePlayerInfo; it stays null until the first exit that finds video info.
     */
    protected RecordPlayerData mRecordPlayerData = null;
    protected SmallWindowTipsPresenter mSmallWindowTipsPresenter;
    protected StatusRollPresenter mStatusRollPresenter;
    protected TipsViewPresenter mTipsViewPresenter;
    /**
     * The inflated root. mViewStub is kept so onEnter can re-attach the root if it was detached,
     * and onDestroy can remove it.
     */
    protected View mView;
    protected ModuleStub mViewStub;
    protected VideoViewPresenter mVideoViewPresenter;
    /**
     * Insertion-ordered, so presenters receive onEnter, onExit and switch calls in the order they
     * were parsed, and reassignFocus walks them from last to first. Keys are view id names such as
     * "vs_video_view".
     */
    protected LinkedHashMap<String, Presenter> mModulePresenters = new LinkedHashMap<>();

    public BaseWindowPlayerFragment(Context activity) {
        this.mActivity = activity;
        this.mHandler = new Handler(Looper.myLooper());
    }

    public void onCreateView(ModuleStub viewStub) {
        TVCommonLog.i(this.TAG, "onCreateView");
        // The layout is looked up by name at run time, so getLayoutName must match a layout
        // resource in the app.
        viewStub.setLayoutResource(ResHelper.getLayoutResIDByName(this.mActivity, getLayoutName()));
        this.mViewStub = viewStub;
        this.mView = viewStub.inflate();
        this.mPlayerPresenter = getFragmentPresenter();
        // Clearing matters when views are created again on the same fragment, so presenters from
        // an earlier layout are not kept.
        if (!this.mModulePresenters.isEmpty()) {
            this.mModulePresenters.clear();
        }
        // A MediaPlayerRootView parses its own modules for this window type and routes the back
        // key to onKeyBackPressed; any other root falls back to the direct-child scan in
        // parseViewModules.
        if (this.mView instanceof MediaPlayerRootView) {
            this.mModulePresenters = ((MediaPlayerRootView) this.mView).parseViewModules(getWindowType());
            ((MediaPlayerRootView) this.mView).setOnKeyBackListener(new MediaPlayerRootView.OnKeyBackListener() {
                @Override
                public boolean onKeyBack() {
                    return BaseWindowPlayerFragment.this.onKeyBackPressed();
                }
            });
        } else {
            parseViewModules();
        }
        // A key that is missing from the layout leaves its field null. The video, ad container and
        // loading presenters are used right away below, so every layout needs those three stubs;
        // the other fields are null-checked where they are used.
        this.mVideoViewPresenter = (VideoViewPresenter) this.mModulePresenters.get("vs_video_view");
        this.mAdPlayerPresenter = (AdPlayerPresenter) this.mModulePresenters.get("vs_ad_container_view");
        this.mLoadingViewPresenter = (LoadingViewPresenter) this.mModulePresenters.get("vs_loading_view");
        this.mTipsViewPresenter = (TipsViewPresenter) this.mModulePresenters.get("vs_tips_view");
        this.mErrorViewPresenter = (ErrorViewPresenter) this.mModulePresenters.get("vs_error_view");
        this.mMenuViewPresenter = (MenuViewPresenter) this.mModulePresenters.get("vs_menu_view");
        this.mStatusRollPresenter = (StatusRollPresenter) this.mModulePresenters.get("vs_status_roll");
        this.mPauseViewPresenter = (PauseViewPresenter) this.mModulePresenters.get("vs_pause_view");
        this.mSmallWindowTipsPresenter = (SmallWindowTipsPresenter) this.mModulePresenters.get("vs_small_window_tips_view");
        this.mAccountStrikeViewPresenter = (AccountStrikeViewPresenter) this.mModulePresenters.get("vs_accountstrike_view");
        // These views must exist before the logic is built, because the logic takes the video
        // presenter's content view and the ad presenter's ad object.
        this.mVideoViewPresenter.createView();
        this.mAdPlayerPresenter.createView();
        this.mLoadingViewPresenter.createView();
        this.mMediaPlayerLogic = MediaPlayerFactory.getInstance().getMediaPlayerLogic((ViewGroup) this.mVideoViewPresenter.getContentView(), this.mAdPlayerPresenter.getAdObject());
        this.mDefLoginPrivilege = new DefinitionLoginPrivilege();
        // Modules are built last, after the privilege object, because initModule reads the window
        // type and hands mSwitchLoginListener to VoiceControl.
        this.mModules = initModule();
    }

    /**
     * Only direct children that are view stubs get a presenter; each one is keyed by its view id
     * name, so a repeated name keeps the last presenter.
     */
    private void parseViewModules() {
        // The root is cast to ViewGroup without a check, so a layout whose root is not a
        // MediaPlayerRootView must still be a ViewGroup.
        if (this.mView != null) {
            int count = ((ViewGroup) this.mView).getChildCount();
            for (int i = 0; i < count; i++) {
                View view = ((ViewGroup) this.mView).getChildAt(i);
                if (view != null && (view instanceof OptimizeViewStub)) {
                    String viewName = TvVideoUtils.getViewNameById(this.mActivity, view);
                    // The placeholder view goes to the presenter as the stub that places the
                    // module at its index.
                    ModuleStub stub = new ModuleStub(null, (ViewGroup) this.mView, i);
                    stub.setView(view);
                    this.mModulePresenters.put(viewName, PresenterFactory.getInstance().getModulePresenter(getWindowType(), stub, viewName));
                }
            }
        }
    }

    public void onEnter() {
        MediaPlayerContextManager.getInstance().enterFragment(this);
        String str = this.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onEnter  playerType = ");
        stringBuilder.append(getWindowType());
        TVCommonLog.i(str, stringBuilder.toString());
        // A new bus is made on each entry. The logic, the fragment presenter, every module
        // presenter and every module all receive this same instance, so an event posted by one
        // reaches the others.
        this.mMediaPlayerEventBus = new TVMediaPlayerEventBus();
        // The logic is prepared first, so getTVMediaPlayerMgr returns the manager that the
        // presenters and modules below are given.
        this.mMediaPlayerLogic.prepareMediaPlayer(this.mMediaPlayerEventBus, this.mLoadingViewPresenter);
        this.mPlayerPresenter.onEnter(this.mMediaPlayerLogic, this.mMediaPlayerEventBus, this.mDefLoginPrivilege);
        // Each presenter first enters and then attaches its stub for the current window type, in
        // map order.
        for (Entry<String, Presenter> entry : this.mModulePresenters.entrySet()) {
            Presenter presenter = this.mModulePresenters.get(entry.getKey());
            presenter.onEnter(this.mMediaPlayerLogic.getTVMediaPlayerMgr(), this.mMediaPlayerEventBus);
            presenter.attachCurrentViewStub(getWindowType());
        }
        Iterator it = this.mModules.iterator();
        while (it.hasNext()) {
            IModuleBase moduleBase = (IModuleBase) it.next();
            String str2 = this.TAG;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("moduleBase ");
            stringBuilder2.append(moduleBase);
            TVCommonLog.i(str2, stringBuilder2.toString());
            moduleBase.onEnter(this.mMediaPlayerLogic.getTVMediaPlayerMgr(), this.mMediaPlayerEventBus);
        }
        // The root is re-attached through the stub only if something detached it, and is then
        // hidden; open, switch, reopen or resume shows it again.
        if (this.mView != null) {
            if (this.mView.getParent() == null && this.mViewStub != null) {
                this.mViewStub.attachView(this.mView);
            }
            this.mView.setVisibility(View.GONE);
        }
    }

    /**
     * Module order is the order of every later lifecycle and window-switch call. PlaySpeeding,
     * KanTa, BrileFenReportCH and VoiceControl are added only when their checks pass, and PlayAuth
     * always comes after the subclass modules.
     */
    protected LinkedList<IModuleBase> initModule() {
        // These eight modules are added every time, in this order, ahead of any conditional
        // module.
        LinkedList<IModuleBase> moduleBases = new LinkedList<>();
        moduleBases.add(new VideoCompletion());
        moduleBases.add(new PlayHistory());
        moduleBases.add(new ExternalControl(this.mActivity));
        moduleBases.add(new ChildClock(this.mActivity));
        moduleBases.add(new PlayerDialog(this.mActivity));
        moduleBases.add(new MiscModule());
        moduleBases.add(new VideoPay(this.mActivity));
        moduleBases.add(new MultiAngleModule());
        // Added only when the native helper reports that playback speed is supported.
        if (AndroidNDKSyncHelper.isSupportPlaySpeed()) {
            moduleBases.add(new PlaySpeeding());
        }
        boolean kantaConfigOpen = KanTaUtils.isKanTaConfigOpen();
        String str = "shortVideo";
        // In the skipped case the module is left out and the window type is logged.
        if (!kantaConfigOpen || getWindowType() == str || getWindowType() == "selectAndSee") {
            String str2 = this.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("KanTaModule not open or window type= ");
            stringBuilder.append(getWindowType());
            TVCommonLog.i(str2, stringBuilder.toString());
        } else {
            moduleBases.add(new KanTaModule());
        }
        // The comparison ignores case, so either value in any letter case adds the module.
        if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt()) || "CH".equalsIgnoreCase(TvBaseHelper.getPt())) {
            moduleBases.add(new BrileFenReportCH());
        }
        if (VoiceHelper.isVoiceSupported()) {
            moduleBases.add(new VoiceControl(this.mActivity, this.mSwitchLoginListener));
        }
        addSpecialModule(moduleBases);
        if (PlayAuth.isPlayAuthOpen()) {
            moduleBases.add(new PlayAuth());
        }
        return moduleBases;
    }

    /**
     * The default does nothing. An override appends to the given list, and whatever it adds is
     * entered, resumed, paused, switched and exited along with the rest.
     */
    public void addSpecialModule(LinkedList<IModuleBase> modulesList) {
    }

    /**
     * Called in onCreateView and again on open or switch whenever the field is null, so it may run
     * more than once.
     */
    protected abstract P getFragmentPresenter();

    public abstract String getLayoutName();

    /**
     * Read on every open and switch. A non-null result wins over the bundle's "play_data" string,
     * except on open when its "isLive" is "true".
     */
    public abstract JSONObject getPlayData();

    /**
     * Used to pick presenters and to filter modules, and checked against literals such as
     * "tvPlayer", "carousel", "shortVideo" and "selectAndSee".
     */
    public abstract String getWindowType();

    public void onExit() {
        // A second call, or a call before any onEnter, finds the bus null and does nothing.
        if (!isExited()) {
            String str = this.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onExit  playerType = ");
            stringBuilder.append(getWindowType());
            TVCommonLog.i(str, stringBuilder.toString());
            // The record is taken before the view is hidden below, so the saved isShowing reflects
            // what was on screen before exit.
            recordPlayerInfo();
            if (this.mView != null) {
                // The "tvPlayer" window keeps its root visible on exit; every other type hides it.
                if (getWindowType() != "tvPlayer") {
                    this.mView.setVisibility(View.GONE);
                }
            }
            // Teardown follows the order of onEnter: logic, fragment presenter, module presenters,
            // then modules. The bus is destroyed last, so it still exists while the other onExit
            // calls run.
            this.mMediaPlayerLogic.exitMediaPlayer();
            this.mPlayerPresenter.onExit();
            for (Entry<String, Presenter> entry : this.mModulePresenters.entrySet()) {
                this.mModulePresenters.get(entry.getKey()).onExit();
            }
            if (!(this.mModules == null || this.mModules.isEmpty())) {
                Iterator it = this.mModules.iterator();
                while (it.hasNext()) {
                    ((IModuleBase) it.next()).onExit();
                }
            }
            // Setting the bus to null is what makes isExited return true.
            if (this.mMediaPlayerEventBus != null) {
                this.mMediaPlayerEventBus.removeEventListener(this);
                this.mMediaPlayerEventBus.destroy();
                this.mMediaPlayerEventBus = null;
            }
        }
    }

    /**
     * Before the first onEnter the bus is also null, so a freshly created fragment already counts
     * as exited.
     */
    public boolean isExited() {
        return this.mMediaPlayerEventBus == null;
    }

    public void onResume() {
        String str = this.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onResume  playerType = ");
        stringBuilder.append(getWindowType());
        TVCommonLog.i(str, stringBuilder.toString());
        if (this.mMediaPlayerLogic != null) {
            this.mMediaPlayerLogic.resumeMediaPlayer();
        }
        // Loading is shown on resume only when isCocosPlayer is true, the presenter wants a
        // loading view, and neither the mask loading nor the tips are up. A showing error view
        // blocks it only in full screen: in a small window the error view does not stop it.
        if (!(this.mIsFull && this.mErrorViewPresenter != null && this.mErrorViewPresenter.isShowing()) && isCocosPlayer() && this.mPlayerPresenter != null && this.mPlayerPresenter.isNeedShowLoadingView() && this.mLoadingViewPresenter != null && !this.mLoadingViewPresenter.isShowingMaskLoading() && this.mTipsViewPresenter != null && !this.mTipsViewPresenter.isShowing()) {
            String title = "";
            // With no current video the collection title is used. With a current video the loading
            // view is also given its vid. With no video info at all, loading shows an empty title.
            if (!(this.mMediaPlayerLogic == null || this.mMediaPlayerLogic.getVideoInfo() == null)) {
                if (this.mMediaPlayerLogic.getVideoInfo().getCurrentVideo() == null) {
                    title = this.mMediaPlayerLogic.getVideoInfo().getCollectionTitle();
                } else {
                    title = this.mMediaPlayerLogic.getVideoInfo().getTitle();
                    this.mLoadingViewPresenter.onVideoChanged(this.mMediaPlayerLogic.getVideoInfo().getCurrentVideo().vid);
                }
            }
            this.mLoadingViewPresenter.showLoading(title);
        }
        // Presenters are marked as foreground before the modules resume; onPause reverses this in
        // the same order.
        for (Entry<String, Presenter> entry : this.mModulePresenters.entrySet()) {
            Presenter presenter = this.mModulePresenters.get(entry.getKey());
            if (presenter != null) {
                presenter.setInForeground(true);
            }
        }
        Iterator it = this.mModules.iterator();
        while (it.hasNext()) {
            IModuleBase module = (IModuleBase) it.next();
            if (module != null) {
                module.onResume();
            }
        }
    }

    public void onPause() {
        String str = this.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onPause  playerType = ");
        stringBuilder.append(getWindowType());
        TVCommonLog.i(str, stringBuilder.toString());
        if (this.mMediaPlayerLogic != null) {
            // The logic leaves playback first, then presenters move to the background and modules
            // pause.
            this.mMediaPlayerLogic.leaveMediaPlayer();
        }
        for (Entry<String, Presenter> entry : this.mModulePresenters.entrySet()) {
            Presenter presenter = this.mModulePresenters.get(entry.getKey());
            if (presenter != null) {
                presenter.setInForeground(false);
            }
        }
        Iterator it = this.mModules.iterator();
        while (it.hasNext()) {
            IModuleBase module = (IModuleBase) it.next();
            if (module != null) {
                module.onPause();
            }
        }
    }

    public void onDestroy() {
        // Players for which isCocosPlayer is true keep their views, presenters and modules on
        // destroy; only other types are torn down.
        if (!isCocosPlayer()) {
            if (this.mView instanceof MediaPlayerRootView) {
                ((MediaPlayerRootView) this.mView).onDestory();
            }
            // After these clears, later lifecycle calls iterate empty collections, and
            // onCreateView must run again to bind presenters and modules.
            this.mModulePresenters.clear();
            this.mModules.clear();
            // Removes the stub's current view from its parent, undoing the inflate or attach.
            this.mViewStub.removeView(this.mViewStub.getView());
            if (this.mView instanceof MediaPlayerRootView) {
                ((MediaPlayerRootView) this.mView).setOnKeyBackListener(null);
            }
        }
    }

    protected boolean isCocosPlayer() {
        return TvVideoUtils.isCocosPlayer(getWindowType());
    }

    /**
     * Results go only to the fragment presenter; module presenters and modules do not receive
     * them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mPlayerPresenter != null) {
            this.mPlayerPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads "video_list", "cId", "componentId", "vId", "play_data" (a JSON string),
     * "is_child_mode", "is_new_play", "report_json", "is_hide_play" and "is_paused". A null bundle
     * does nothing.
     */
    public void openPlayerVideo(Bundle bundle) {
        if (bundle != null) {
            String str = MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("openPlayerVideo  -------------");
            // Logs the milliseconds elapsed since the shared sRecordTime mark.
            stringBuilder.append(System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime);
            TVCommonLog.i(str, stringBuilder.toString());
            if (this.mView != null) {
                this.mView.setVisibility(View.VISIBLE);
            }
            ArrayList<Video> videoList = bundle.getParcelableArrayList("video_list");
            String cId = bundle.getString("cId");
            String lId = bundle.getString("componentId");
            String vId = bundle.getString("vId");
            String extra = bundle.getString("play_data");
            boolean isChildMode = bundle.getBoolean("is_child_mode");
            boolean isNewPlay = bundle.getBoolean("is_new_play");
            String reportInfo = bundle.getString("report_json");
            boolean isHidePlayer = bundle.getBoolean("is_hide_play");
            boolean isPauseFragment = bundle.getBoolean("is_paused");
            openPlayerVideo(videoList, cId, lId, vId, extra, isChildMode, isNewPlay, reportInfo);
            // The player is hidden after opening only when the bundle sets both "is_hide_play" and
            // "is_paused"; the open has already started, and the hide is not forced.
            if (isHidePlayer && isPauseFragment) {
                hideWindowPlayer(false);
            }
        }
    }

    private void openPlayerVideo(ArrayList<Video> videoList, String cId, String lId, String vId, String extra, boolean isChildMode, boolean isNewPlay, String reportInfo) {
        String str = this.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("openPlayerVideo playData = ");
        stringBuilder.append(extra);
        TVCommonLog.i(str, stringBuilder.toString());
        if (this.mVideoViewPresenter != null) {
            this.mVideoViewPresenter.handleResume();
        }
        if (this.mView != null) {
            this.mView.setVisibility(View.VISIBLE);
        }
        if (this.mPlayerPresenter == null) {
            this.mPlayerPresenter = getFragmentPresenter();
        }
        JSONObject playData = getPlayData();
        // Subclass play data marked live is dropped so the bundle string is used instead. Example:
        // getPlayData returns {"isLive":"true"}, which becomes null, and playData is then parsed
        // from extra.
        if (playData == null || TextUtils.equals(playData.optString("isLive"), "true")) {
            playData = null;
        }
        if (playData == null) {
            // A malformed string is only logged and leaves playData null; the loading view is then
            // skipped and the presenter receives null.
            try {
                playData = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cover, logo and pay status come from playData. The title starts as playData's "title"
        // and is merged through getVideoTitle when the detail cache holds the video.
        if (this.mPlayerPresenter != null && this.mPlayerPresenter.isNeedShowLoadingView() && this.mLoadingViewPresenter != null && playData != null) {
            String imgUrl = playData.optString("full_screen_cover_pic");
            String logoUrl = playData.optString("full_screen_loading_logo");
            int payStatus = playData.optInt("c_pay_status");
            String title = playData.optString("title");
            // Ads are refreshed for this cId and vId before the loading pictures are set and the
            // loading view shows.
            TVMediaPlayerAdController.getInstance().updateAd(cId, vId, false, "NORMAL", TVMediaPlayerUtils.getChannelId(this.mMediaPlayerLogic));
            this.mLoadingViewPresenter.setLoadingPics(imgUrl, logoUrl, payStatus);
            Video video = DetailInfoManager.getInstance().getVideo(cId, lId, vId);
            if (video != null) {
                title = TvVideoUtils.getVideoTitle(video.getTitle(), title);
            }
            this.mLoadingViewPresenter.onVideoChanged(vId);
            this.mLoadingViewPresenter.showLoading(title);
        }
        if (this.mPlayerPresenter != null) {
            // The presenter receives the parsed JSON object, not the raw extra string.
            this.mPlayerPresenter.openPlayerVideo(videoList, cId, lId, vId, playData, isChildMode, isNewPlay, reportInfo);
        }
    }

    public void reopenPlayerVideo() {
        // Needs a record with video info from an earlier exit and a presenter; without them
        // nothing happens.
        if (this.mRecordPlayerData != null && this.mRecordPlayerData.hasRecordVideoInfo() && this.mPlayerPresenter != null) {
            // Only a player that was showing at exit is made visible and resumed; one that was
            // hidden reopens its video without being shown.
            if (this.mRecordPlayerData.isShowing) {
                if (this.mView != null) {
                    this.mView.setVisibility(View.VISIBLE);
                }
                if (this.mVideoViewPresenter != null) {
                    this.mVideoViewPresenter.handleResume();
                }
            }
            String str = this.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("reopenPlayerVideo");
            TVCommonLog.i(str, stringBuilder.toString());
            this.mPlayerPresenter.reopenPlayerVideo(this.mRecordPlayerData.recordVideoInfo);
        }
    }

    public void switchPlayerVideo(Bundle bundle) {
        if (bundle != null) {
            if (this.mVideoViewPresenter != null) {
                this.mVideoViewPresenter.handleResume();
            }
            if (this.mView != null) {
                this.mView.setVisibility(View.VISIBLE);
            }
            // Uses the same keys as openPlayerVideo, except "is_new_play", "is_hide_play" and
            // "is_paused".
            switchPlayerVideo(bundle.getParcelableArrayList("video_list"), bundle.getString("cId"), bundle.getString("componentId"), bundle.getString("vId"), bundle.getString("play_data"), bundle.getBoolean("is_child_mode"), bundle.getString("report_json"));
        }
    }

    private void switchPlayerVideo(ArrayList<Video> videoList, String cId, String lId, String vId, String extra, boolean isChildMode, String reportInfo) {
        // Unlike the open path, a live getPlayData result is not dropped here.
        JSONObject playData = getPlayData();
        if (playData == null) {
            try {
                playData = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
                playData = null;
            }
        }
        if (this.mPlayerPresenter == null) {
            this.mPlayerPresenter = getFragmentPresenter();
        }
        // optInt returns 0 when the key is missing or not numeric, so play data without
        // "pull_type" takes this branch. Example: {"title":"A"} gives 0 and may show loading;
        // {"pull_type":1} skips both loading and the full-screen switch.
        if (playData != null && playData.optInt("pull_type") == 0) {
            // Non-carousel windows post "switchVideo" and go full screen before the switch; a
            // carousel window stays as it is.
            if (getWindowType() != "carousel") {
                if (this.mMediaPlayerLogic != null) {
                    this.mMediaPlayerLogic.sendMediaEventBus("switchVideo");
                }
                WindowPlayerProxy.setFullScreen(getWindowType());
            }
            if (this.mPlayerPresenter != null && this.mPlayerPresenter.isNeedShowLoadingView() && this.mLoadingViewPresenter != null) {
                // The presenter's own title is preferred. Only when it is empty are the ad and
                // loading pictures updated and the title taken from playData or the detail cache.
                // With a non-empty title, loading shows without new pictures or an ad update.
                String title = this.mPlayerPresenter.getVideoTitle(cId, vId);
                if (TextUtils.isEmpty(title)) {
                    String imgUrl = playData.optString("full_screen_cover_pic");
                    String logoUrl = playData.optString("full_screen_loading_logo");
                    int payStatus = playData.optInt("c_pay_status");
                    title = playData.optString("title");
                    TVMediaPlayerAdController.getInstance().updateAd(cId, vId, false, "NORMAL", TVMediaPlayerUtils.getChannelId(this.mMediaPlayerLogic));
                    this.mLoadingViewPresenter.setLoadingPics(imgUrl, logoUrl, payStatus);
                    Video video = DetailInfoManager.getInstance().getVideo(cId, lId, vId);
                    if (video != null) {
                        title = TvVideoUtils.getVideoTitle(video.getTitle(), title);
                    }
                }
                this.mLoadingViewPresenter.onVideoChanged(vId);
                this.mLoadingViewPresenter.showLoading(title);
            }
        }
        // The switch itself runs 100 ms later on mHandler's thread, after the loading view is up.
        // It passes the raw extra string rather than the parsed playData, and it reads
        // mPlayerPresenter only at that moment.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseWindowPlayerFragment.this.mPlayerPresenter != null) {
                    BaseWindowPlayerFragment.this.mPlayerPresenter.switchPlayerVideo(videoList, cId, lId, vId, extra, isChildMode, reportInfo);
                }
            }
        }, 100);
    }

    public void doSwitchWindows(WindowType windowType) {
        String str = this.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("doSwitchWindows  windowType = ");
        stringBuilder.append(windowType);
        TVCommonLog.i(str, stringBuilder.toString());
        // Window types are mapped between the two enums by name, so valueOf throws
        // IllegalArgumentException if WindowPlayerConstants.WindowType has no constant with the
        // same name.
        if (this.mView != null && (this.mView instanceof MediaPlayerRootView)) {
            ((MediaPlayerRootView) this.mView).setWindowType(WindowPlayerConstants.WindowType.valueOf(windowType.name()));
        }
        // Any type other than FULL, such as SMALL, counts as not full.
        this.mIsFull = windowType == WindowType.FULL;
        boolean isFilterRollData = false;
        if (this.mPlayerPresenter != null) {
            // The fragment presenter's result decides whether the tips view should skip playing
            // during this switch.
            isFilterRollData = this.mPlayerPresenter.doSwitchWindows(windowType);
        }
        if (this.mMediaPlayerLogic != null) {
            this.mMediaPlayerLogic.doSwitchWindow(windowType);
        }
        // Order: root view, fragment presenter, player logic, then module presenters and finally
        // modules.
        for (Entry<String, Presenter> entry : this.mModulePresenters.entrySet()) {
            Presenter presenter = this.mModulePresenters.get(entry.getKey());
            // When the flag is set, the tips presenter is told not to play on switch before its
            // own doSwitchWindows runs.
            if (isFilterRollData && (presenter instanceof TipsViewPresenter)) {
                ((TipsViewPresenter) presenter).setPlayOnSwitch(false);
            }
            if (presenter != null) {
                presenter.doSwitchWindows(WindowPlayerConstants.WindowType.valueOf(windowType.name()));
            }
        }
        Iterator it = this.mModules.iterator();
        while (it.hasNext()) {
            IModuleBase module = (IModuleBase) it.next();
            if (module != null) {
                module.doSwitchWindows(windowType);
            }
        }
    }

    public void hideWindowPlayer(boolean forceHide) {
        TVCommonLog.i(this.TAG, "hideWindowPlayer~~");
        // When the logic exists, its hideWindowPlayer always runs first. The video view is removed
        // after a delay, and the pause state recorded, when that call returns false or when
        // forceHide is true. Example: if it returns true and forceHide is false, only the root is
        // hidden.
        if (this.mMediaPlayerLogic != null && (!this.mMediaPlayerLogic.hideWindowPlayer() && this.mVideoViewPresenter != null || forceHide)) {
            this.mVideoViewPresenter.removeViewDelayed();
            this.mMediaPlayerLogic.recordPauseState();
        }
        // The root is hidden in every case, even when there is no logic.
        if (this.mView != null) {
            this.mView.setVisibility(View.GONE);
        }
    }

    public void setPlayerViewVisible() {
        if (this.mView != null) {
            this.mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses hideWindowPlayer: the video view resumes, the logic runs its special start, and the
     * root is shown.
     */
    public void resumeWindowPlayer() {
        if (this.mVideoViewPresenter != null) {
            this.mVideoViewPresenter.handleResume();
        }
        if (this.mMediaPlayerLogic != null) {
            this.mMediaPlayerLogic.doSpecialStart();
        }
        if (this.mView != null) {
            this.mView.setVisibility(View.VISIBLE);
        }
    }

    public void stopWindowPlayer() {
        if (this.mMediaPlayerLogic != null) {
            this.mMediaPlayerLogic.doStop();
        }
    }

    public void clickVideoView(boolean isClickFull) {
        // Pay can start only from a full-screen click while tips show, video info exists and no
        // preview pay is already up; every other case falls through to full screen.
        if (isClickFull && this.mTipsViewPresenter != null) {
            if (this.mTipsViewPresenter.isShowingTips() && this.mMediaPlayerLogic != null) {
                TVMediaPlayerMgr mediaPlayerMgr = this.mMediaPlayerLogic.getTVMediaPlayerMgr();
                if (!(mediaPlayerMgr == null || mediaPlayerMgr.isPreviewPayIsShow())) {
                    TVMediaPlayerVideoInfo info = mediaPlayerMgr.getTvMediaPlayerVideoInfo();
                    if (info != null) {
                        TVCommonLog.i(this.TAG, "video need pay,isFullScreen = true,start pay h5");
                        PlayerEvent event = EventFactory.creatEventProduct("previewPay");
                        if (this.mMediaPlayerEventBus != null) {
                            this.mMediaPlayerEventBus.postEvent(event);
                        }
                        // The flag is set before pay starts, so a second click while the preview
                        // is up goes to full screen instead.
                        this.mMediaPlayerLogic.getTVMediaPlayerMgr().setPreviewPayIsShow(true);
                        boolean isLive = info.isLive();
                        // Live and non-live differ in the pay-from number and in which argument
                        // carries the collection id: the third argument for non-live, the fourth
                        // for live, with the other one empty.
                        int payFrom = isLive ? 206 : 201;
                        VipSourceManager.getInstance().setFirstSource(758);
                        MediaPlayerContextManager.getInstance().startPay(-1, 1, isLive ? "" : info.getVideoCollection().id, isLive ? info.getVideoCollection().id : "", info.getCurrentVideo().vid, payFrom, "", info.getExtras());
                        // Returning here skips the full-screen switch for this click.
                        return;
                    }
                }
            }
        }
        WindowPlayerProxy.setFullScreen(getWindowType());
    }

    protected void setMenuHoverListener() {
        if (this.mVideoViewPresenter != null && this.mVideoViewPresenter.getContentView() != null) {
            this.mVideoViewPresenter.getContentView().setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent event) {
                    // The bottom-edge check runs unless a manager exists and reports not full, so
                    // it applies in full screen and also when no manager is available.
                    if (BaseWindowPlayerFragment.this.mMediaPlayerLogic == null || BaseWindowPlayerFragment.this.mMediaPlayerLogic.getTVMediaPlayerMgr() == null || BaseWindowPlayerFragment.this.mMediaPlayerLogic.getTVMediaPlayerMgr().isFull()) {
                        // Action 7 is MotionEvent.ACTION_HOVER_MOVE, and the menu may open only
                        // when y is above 1060. Example: y=1065 gives 15, which is under 20;
                        // y=1000 gives 80, which is not.
                        if (event.getAction() == 7 && 1080.0f - event.getY() < 20.0f) {
                            // A visible loading view blocks the menu, and a menu that is already
                            // visible is not opened again; both cases return false and leave the
                            // event unconsumed.
                            if (BaseWindowPlayerFragment.this.mLoadingViewPresenter != null && BaseWindowPlayerFragment.this.mLoadingViewPresenter.getContentView() != null && BaseWindowPlayerFragment.this.mLoadingViewPresenter.getContentView().getVisibility() == View.VISIBLE) {
                                return false;
                            }
                            if (BaseWindowPlayerFragment.this.mMenuViewPresenter != null) {
                                if (BaseWindowPlayerFragment.this.mMenuViewPresenter.getContentView() != null && BaseWindowPlayerFragment.this.mMenuViewPresenter.getContentView().getVisibility() == View.VISIBLE) {
                                    return false;
                                }
                                BaseWindowPlayerFragment.this.mMenuViewPresenter.showMenu();
                                // Returning true consumes the hover event.
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    public void unsetMenuHoverListener() {
        if (this.mVideoViewPresenter != null && this.mVideoViewPresenter.getContentView() != null) {
            this.mVideoViewPresenter.getContentView().setOnHoverListener(null);
        }
    }

    /**
     * Events posted before onEnter or after onExit are dropped.
     */
    public void postEvent(PlayerEvent event) {
        if (this.mMediaPlayerEventBus != null) {
            this.mMediaPlayerEventBus.postEvent(event);
        }
    }

    public void setPlayerVideoForbiddenKey(boolean forbiddenKey) {
        if (this.mVideoViewPresenter != null) {
            this.mVideoViewPresenter.setKeyForbidden(forbiddenKey);
        }
    }

    public void setTipsViewNeedOpenVideo(boolean needOpenVideo) {
        if (this.mTipsViewPresenter != null) {
            this.mTipsViewPresenter.setPlayOnSwitch(needOpenVideo);
        }
    }

    public boolean getPlayerVideoForbiddenKeyForAd() {
        // A missing video presenter reads as no ad playing.
        return this.mVideoViewPresenter != null ? this.mVideoViewPresenter.isPlayingAd2() : false;
    }

    public void showMaskLoading() {
        if (this.mLoadingViewPresenter != null) {
            this.mLoadingViewPresenter.showMaskLoading();
        }
    }

    public void showLoadingView(String title) {
        if (this.mLoadingViewPresenter != null) {
            this.mLoadingViewPresenter.showLoading(title);
        }
    }

    public void hideMaskLoading() {
        if (this.mLoadingViewPresenter != null) {
            this.mLoadingViewPresenter.hideMaskLoading();
        }
    }

    public void requestVideoFocus() {
        if (this.mVideoViewPresenter != null) {
            this.mVideoViewPresenter.requestFocus();
        }
    }

    public void pauseVideoView() {
        if (this.mVideoViewPresenter != null) {
            this.mVideoViewPresenter.handlePause();
        }
    }

    public void resumeVideoView() {
        if (this.mVideoViewPresenter != null) {
            this.mVideoViewPresenter.handleResume();
        }
    }

    public void setFocus(boolean hasFocus) {
    }

    public boolean skipDefinition(String definition) {
        return false;
    }

    public void notifyPlayFinished() {
    }

    /**
     * Returns null, not an empty list, when no presenters are bound, so callers must check for
     * null.
     */
    public List<Presenter> findVisibleModules() {
        List<Presenter> list = null;
        if (this.mModulePresenters != null && !this.mModulePresenters.isEmpty()) {
            list = new ArrayList<>();
            for (Entry<String, Presenter> entry : this.mModulePresenters.entrySet()) {
                Presenter presenter = this.mModulePresenters.get(entry.getKey());
                if (presenter.isShowing()) {
                    list.add(presenter);
                }
            }
        }
        return list;
    }

    public boolean hasAboveVideoView() {
        // True when the menu, pause or account strike view is showing, or when
        // TVMediaPlayerUtils.isModuleShowing reports the audio exit view; that call receives the
        // map value even if the key is absent.
        return (this.mMenuViewPresenter != null && this.mMenuViewPresenter.isShowing()) || ((this.mPauseViewPresenter != null && this.mPauseViewPresenter.isShowing()) || ((this.mAccountStrikeViewPresenter != null && this.mAccountStrikeViewPresenter.isShowing()) || TVMediaPlayerUtils.isModuleShowing(this.mModulePresenters.get("vs_dolby_audio_exit_view"))));
    }

    private void recordPlayerInfo() {
        // A record is made only when the logic, its video info, the presenter's video info and the
        // video presenter all exist; otherwise any earlier record is left unchanged.
        if (this.mMediaPlayerLogic != null && this.mMediaPlayerLogic.getVideoInfo() != null && this.mPlayerPresenter != null && this.mPlayerPresenter.getPlayerVideoInfo() != null && this.mVideoViewPresenter != null) {
            boolean isShowing = true;
            // The record object is reused across exits and cleared before it is refilled.
            if (this.mRecordPlayerData == null) {
                this.mRecordPlayerData = new RecordPlayerData();
            } else {
                this.mRecordPlayerData.clear();
            }
            try {
                // The record keeps the clone rather than the live object; a failed clone is only
                // logged.
                this.mRecordPlayerData.recordVideoInfo = (TVMediaPlayerVideoInfo) this.mMediaPlayerLogic.getVideoInfo().clone();
            } catch (Exception e) {
                String str = this.TAG;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("recordPlayerInfo  VideoInfo clone error ");
                stringBuilder.append(e.getMessage());
                TVCommonLog.e(str, stringBuilder.toString());
            }
            // isShowing becomes false when the root was not visible, or when isCocosPlayer is true
            // and the proxy reports hidden playback.
            if (this.mView.getVisibility() != View.VISIBLE || (isCocosPlayer() && WindowPlayerProxy.isHidePlaying())) {
                isShowing = false;
            }
            this.mRecordPlayerData.isShowing = isShowing;
            this.mRecordPlayerData.isFull = this.mIsFull;
        }
    }

    public void restorePlayerInfo() {
        String str = this.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("restorePlayerInfo~~~~~~~~~ playerType = ");
        stringBuilder.append(getWindowType());
        TVCommonLog.i(str, stringBuilder.toString());
        // Without recorded video info, nothing is restored beyond the log line.
        if (this.mRecordPlayerData != null && this.mRecordPlayerData.hasRecordVideoInfo()) {
            String str2 = this.TAG;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("restorePlayerInfo      hasRecordVideoInfo   isShowing = ");
            stringBuilder2.append(this.mRecordPlayerData.isShowing);
            TVCommonLog.i(str2, stringBuilder2.toString());
            // Order matters: onEnter builds a fresh bus, the saved window size is applied, and the
            // saved video reopens. A player that was saved as hidden then has its surface
            // destroyed and is hidden again.
            onEnter();
            doSwitchWindows(this.mRecordPlayerData.isFull ? WindowType.FULL : WindowType.SMALL);
            reopenPlayerVideo();
            if (!this.mRecordPlayerData.isShowing) {
                if (this.mMediaPlayerLogic != null) {
                    this.mMediaPlayerLogic.onSurfaceDestory();
                }
                hideWindowPlayer(false);
            }
        }
    }

    public void reassignFocus() {
        // Focus is reassigned only in full screen.
        if (this.mIsFull) {
            Object[] presenters = this.mModulePresenters.entrySet().toArray();
            // Presenters are tried from the last inserted to the first, and the first one that
            // accepts focus ends the loop. Example: with video, loading and menu in that order,
            // the menu is asked first, then loading if the menu declines.
            for (int i = presenters.length - 1; i >= 0; i--) {
                if (presenters[i] instanceof Entry) {
                    if (((Presenter) ((Entry) presenters[i]).getValue()).onAssignedFocus()) {
                        return;
                    }
                }
            }
        }
    }

    public void showNoDalmeTra() {
        // Posts a "showTips" state change with the value 1 on the current bus.
        TVMediaPlayerUtils.notifStateChange(this.mMediaPlayerEventBus, "showTips", Integer.valueOf(1));
    }

    public TVMediaPlayerEventBus getEventBus() {
        return this.mMediaPlayerEventBus;
    }

    protected boolean onKeyBackPressed() {
        // The audio exit view gets the back key only when a player manager exists; a false result
        // means the key is not consumed here.
        if ((this.mMediaPlayerLogic == null ? null : this.mMediaPlayerLogic.getTVMediaPlayerMgr()) != null) {
            Presenter presenter = this.mModulePresenters.get("vs_dolby_audio_exit_view");
            if ((presenter instanceof DolbyAudioExitViewPresenter) && ((DolbyAudioExitViewPresenter) presenter).handleBackPressed()) {
                return true;
            }
        }
        return false;
    }

    private void setActivityDefSwitchLoginState(String loginState) {
        // Only a BaseActivity context receives the login state, and the second argument is always
        // empty.
        if (this.mActivity != null && (this.mActivity instanceof BaseActivity)) {
            ((BaseActivity) this.mActivity).setControlDefSwitchInfo(loginState, "");
        }
    }

    /**
     * Initialized along with the object, before the constructor body runs, so it is ready when
     * initModule passes it to VoiceControl.
     */
    protected DefinitionLoginPrivilege.ITVDefSwitchLoginListener mSwitchLoginListener = new DefinitionLoginPrivilege.ITVDefSwitchLoginListener() {
        @Override
        public void onDefSwitchLogin(String loginInfo, long tips, Object data) {
            // The login info is stored on the privilege object, copied to the activity, and then
            // the H5 login page starts with "103". Nothing happens before onCreateView has created
            // the privilege object.
            if (BaseWindowPlayerFragment.this.mDefLoginPrivilege != null) {
                BaseWindowPlayerFragment.this.mDefLoginPrivilege.setDefSwitchLoginInfo(loginInfo, tips, data);
                BaseWindowPlayerFragment.this.setActivityDefSwitchLoginState(loginInfo);
                MediaPlayerContextManager.getInstance().startH5PageLogin("103");
            }
        }
    };
}
