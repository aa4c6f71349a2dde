/*
 * Bridges voice-assistant scene callbacks to the media player: it joins VoiceSceneManager as a
 * listener only while the player is full screen, answers query callbacks with the command keys and
 * phrases the current video supports, and turns an executed intent's "_command"/"_action" extras
 * into player calls that yield a feedback string. Two protocol versions share the same core:
 * version 1 runs through onQuery/onExecute and version 2 through onVoiceQuery/onVoiceExecute, and
 * both call query() and execute(). query() refills mLookupCmdMap, which execute() later reads to
 * resolve spoken star names. onEnter must supply the player manager and event bus before commands
 * can act, and onExit drops them again.
 */
package com.tencent.qqlivetv.tvplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.scene3.SceneParamsBuilder;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.MovieComingActivity;
import com.lanvenex.video.activity.SelectAndSeeActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.TimeLineNewsActivity;
import com.lanvenex.video.voice.VoiceCommandParser;
import com.lanvenex.video.voice.feedback.VoiceFeedbackSender;
import com.lanvenex.video.voice.feedback.VoiceFeedbackText;
import com.lanvenex.video.voice.report.VoiceSceneTracker;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.video.voice.scene.VoiceSceneManager;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.lanvenex.voice.scene.VoiceScene;
import com.lanvenex.voice.utils.VoiceJsonUtil;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.frameManager.ActionID;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.data.LookHimVid;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.DefinitionLoginPrivilege;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.IModuleBase;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Serves as scene listener, scene callback, player event listener and player module at once. The
 * player calls onEnter/onExit and doSwitchWindows, the scene manager calls
 * onInitScene/onReleaseScene, and the voice engines call the query and execute methods.
 */
public class VoiceControl implements ISceneListener, VoiceSceneCallback, IVoiceSecneListener, ITVMediaPlayerEventListener, IModuleBase {
    /**
     * Intent extra names read by execute(): "_action" picks the operation and "_command" picks the
     * group that the ACTION_* and *_KEY constants below belong to.
     */
    private static final String ACTION = "_action";
    private static final String ACTION_BACKWARD = "BACKWARD";
    private static final String ACTION_CANCEL_FULL_SCREEN = "CANCEL_FULL_SCREEN";
    private static final String ACTION_DECREASE_DEF = "DECREASE_DEF";
    private static final String ACTION_DECREASE_VOLUME = "DECREASE_VOLUME";
    private static final String ACTION_DEF_FHD = "DEF_FHD";
    private static final String ACTION_DEF_HD = "DEF_HD";
    private static final String ACTION_DEF_SD = "DEF_SD";
    private static final String ACTION_DEF_SHD = "DEF_SHD";
    private static final String ACTION_DEF_UHD = "DEF_UHD";
    private static final String ACTION_EXIT = "EXIT";
    private static final String ACTION_FORWARD = "FORWARD";
    private static final String ACTION_FULL_SCREEN = "FULL_SCREEN";
    private static final String ACTION_INCREASE_DEF = "INCREASE_DEF";
    private static final String ACTION_INCREASE_VOLUME = "INCREASE_VOLUME";
    private static final String ACTION_INDEX = "INDEX";
    private static final String ACTION_LOOK_UP = "LOOK_UP";
    private static final String ACTION_LOOK_UP_CLOSE = "LOOK_UP_CLOSE";
    private static final String ACTION_LOOK_UP_MENU = "LOOK_UP_MENU";
    private static final String ACTION_MUTE = "MUTE";
    private static final String ACTION_NEXT = "NEXT";
    private static final String ACTION_PAUSE = "PAUSE";
    private static final String ACTION_PLAY = "PLAY";
    private static final String ACTION_PREV = "PREV";
    private static final String ACTION_RESTART = "RESTART";
    private static final String ACTION_RESUME = "RESUME";
    private static final String ACTION_SEEK = "SEEK";
    private static final String ACTION_SKIP_AD = "SKIP_AD";
    private static final String ACTION_UNMUTE = "UNMUTE";
    /**
     * Command keys registered in the query map. Fixed commands use a "0_" prefix, while query()
     * builds per-star keys with a "1_" prefix, so the two sets cannot collide.
     */
    private static final String BACKWARD_KEY = "0_backward";
    private static final String COMMAND = "_command";
    private static final String DECREASE_DEFINITION_KEY = "0_decrease_definition";
    private static final String DECREASE_VOLUME_KEY = "0_decrease_volume";
    /**
     * Phrase list registered unchanged under EPISODE_KEY by query(); the string is handed to the
     * voice engine as-is.
     */
    private static final String[] EPISODE_VALUE = new String[]{"$P(_EPISODE)"};
    private static final String EPISODE_KEY = "0_episode";
    private static final String FORWARD_KEY = "0_forward";
    private static final String INCREASE_DEFINITION_KEY = "0_increase_definition";
    private static final String INCREASE_VOLUME_KEY = "0_increase_volume";
    private static final String MUTE_KEY = "0_mute";
    /**
     * Page name passed to onVoiceQuery's JSON and used to look up the page's commands from
     * VoiceHelper.
     */
    public static final String PAGE = "PLAYPAGE";
    private static final String PARAM_INDEX = "index";
    private static final String PARAM_LOOK_UP_NAME_LIST = "name_list";
    private static final String PARAM_OFFSET = "offset";
    private static final String PARAM_POSITION = "position";
    private static final String[] PLAY_VALUE = new String[]{"$P(_PLAY)"};
    private static final String PLAY_KEY = "0_play";
    private static final String TAG = "VoiceControl";
    private static final String UNMUTE_KEY = "0_unmute";
    /**
     * Ad command names; the skip-ad callback in execute() compares incoming ad commands against
     * literals with these same values.
     */
    public static final String USER_CLICK_SKIP_AD = "USER_CLICK_SKIP_AD";
    public static final String USER_CLOSE_AD = "USER_CLOSE_AD";
    /**
     * Static, so the values are shared by every instance. mXFQueryStr is reused by onQuery once it
     * is non-empty, while mTXQueryStr is rewritten on each onVoiceQuery call.
     */
    private static String mTXQueryStr = null;
    private static String mXFQueryStr = null;
    private Context mContext;
    /**
     * Invoked by needLoginBeforeSwitchDef when a voice request for fhd or uhd requires the user to
     * log in first.
     */
    private DefinitionLoginPrivilege.ITVDefSwitchLoginListener mDefSwitchLoginListener;
    /**
     * Maps each "1_<star name>" key registered by query() to its single-star item. It is cleared
     * and refilled on every query() call and read by execute() to recognise a spoken star name.
     */
    private HashMap<String, LookHimItem> mLookupCmdMap;
    /**
     * True only while the window type is FULL. onEnter and the overlay and scene events consult it
     * before re-adding this listener to the scene manager.
     */
    private boolean mIsFull;
    private Scene mScene;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private VoiceScene mVoiceScene;
    /**
     * Feedback text of the current execute() call; the skip-ad callback can overwrite it as well.
     */
    private String result;

    /**
     * A null context is only logged here; later calls that read resources or build feedback
     * through mContext still depend on it.
     */
    public VoiceControl(Context context, DefinitionLoginPrivilege.ITVDefSwitchLoginListener listener) {
        this.result = "";
        this.mLookupCmdMap = new HashMap();
        this.mIsFull = false;
        this.mContext = context;
        this.mDefSwitchLoginListener = listener;
        if (this.mContext == null) {
            TVCommonLog.e(TAG, "init error ,context is empty");
        }
    }

    @Override
    public void onEnter(TVMediaPlayerMgr mgr, TVMediaPlayerEventBus eventBus) {
        TVCommonLog.i(TAG, "onEnter");
        this.mTVMediaPlayerMgr = mgr;
        this.mTVMediaPlayerEventBus = eventBus;
        VoiceHelper.getInstance().setMediaPlayerMgr(mgr);
        ArrayList<String> openEvents = new ArrayList();
        openEvents.add("openPlay");
        openEvents.add("interSwitchPlayerWindow");
        openEvents.add("showRemmen");
        openEvents.add("hideRemmen");
        openEvents.add("changePlayerScene");
        // Subscribes to the player events that onEvent inspects; "openPlay" and
        // "interSwitchPlayerWindow" arrive too but match no branch there.
        this.mTVMediaPlayerEventBus.addBatcEventListener(openEvents, this);
        if (this.mIsFull) {
            initScene();
        }
    }

    @Override
    public void onExit() {
        if (this.mTVMediaPlayerEventBus != null) {
            this.mTVMediaPlayerEventBus.removeEventListener(this);
            this.mTVMediaPlayerEventBus = null;
        }
        this.mTVMediaPlayerMgr = null;
        VoiceHelper.getInstance().setMediaPlayerMgr((TVMediaPlayerMgr) null);
        releaseScene();
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent playerEvent) {
        TVCommonLog.i(TAG, "event " + playerEvent.getEvent() + " this:" + this);
        // The scene is dropped while the recommendation overlay is shown and restored when it
        // hides. This restore only happens in full-screen mode.
        if ("showRemmen".equals(playerEvent.getEvent())) {
            releaseScene();
        } else if ("hideRemmen".equals(playerEvent.getEvent()) && this.mIsFull) {
            initScene();
        } else if (TextUtils.equals(playerEvent.getEvent(), "changePlayerScene")) {
            // Reads the target scene from slot 1 of the event's source vector. LEAVE always
            // unregisters, and SHOW re-registers only in full screen.
            TVMediaPlayerConstants.PlayerScene scene = (TVMediaPlayerConstants.PlayerScene) playerEvent.getSourceVector().get(1);
            if (scene == TVMediaPlayerConstants.PlayerScene.LEAVE) {
                releaseScene();
            } else if (scene == TVMediaPlayerConstants.PlayerScene.SHOW && this.mIsFull) {
                initScene();
            }
        }
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    @Override
    public void onPlayStateUpdate(int i) {
    }

    /**
     * Plays when needPlay is true and otherwise pauses through pause(true, true). It returns the
     * manager's result, or false when no manager is attached.
     */
    private boolean openPlay(boolean needPlay) {
        if (this.mTVMediaPlayerMgr != null) {
            if (needPlay) {
                return this.mTVMediaPlayerMgr.play();
            }
            return this.mTVMediaPlayerMgr.pause(true, true);
        }
        return false;
    }

    /**
     * False when no manager is attached, which lets playback commands go ahead instead of
     * reporting an ad.
     */
    private boolean isAdPlay() {
        return this.mTVMediaPlayerMgr != null && this.mTVMediaPlayerMgr.isPlayingVideoAD();
    }

    /**
     * Reopens the current video from its stored info. It returns false in every case, and
     * execute() ignores the value.
     */
    private boolean openRestart() {
        if (!(this.mTVMediaPlayerMgr == null || this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)) {
            this.mTVMediaPlayerMgr.openMediaPlayer(this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());
        }
        return false;
    }

    /**
     * Time is a relative offset in seconds, and 0 means the default of 15 seconds. The offset
     * becomes an absolute millisecond target: at position 60000 ms, forward 10 gives 70000, and
     * backward 0 gives 60000 - 15000 = 45000. Playback is resumed before seeking, and seekTo
     * clamps targets outside the video.
     */
    private boolean openForword(boolean isForward, int time) {
        boolean isOk = false;
        if (this.mTVMediaPlayerMgr != null) {
            if (time == 0) {
                time = 15;
            }
            if (isForward) {
                time = ((int) this.mTVMediaPlayerMgr.getCurrentPostion()) + (time * 1000);
            } else {
                time = ((int) this.mTVMediaPlayerMgr.getCurrentPostion()) - (time * 1000);
            }
            this.mTVMediaPlayerMgr.play();
            isOk = seekTo(time);
        }
        return isOk;
    }

    /**
     * Time is an absolute position in milliseconds. Playback resumes first, so a paused video
     * continues from the new point.
     */
    private boolean openSeek(int time) {
        boolean isOk = false;
        if (this.mTVMediaPlayerMgr != null) {
            this.mTVMediaPlayerMgr.play();
            isOk = seekTo(time);
        }
        return isOk;
    }

    /**
     * Clamps the millisecond target before seeking. Negative targets become 0, and targets past
     * the end become one second before the end. For example, with a duration of 120000 a target of
     * 130000 gives 119000; with a duration of 800 or less the target is the duration itself.
     */
    private boolean seekTo(int time) {
        boolean isOk = false;
        if (this.mTVMediaPlayerMgr != null) {
            long duration = this.mTVMediaPlayerMgr.getDuration();
            if (((long) time) < 0) {
                time = 0;
            } else if (((long) time) > duration) {
                if (duration > 1000) {
                    time = (int) (duration - 1000);
                } else {
                    time = (int) duration;
                }
            }
            isOk = this.mTVMediaPlayerMgr.seekTo(time);
        }
        return isOk;
    }

    /**
     * Steps the volume up or down through the manager; the return value is false in every case.
     */
    private boolean openControlVideoVoice(boolean increase) {
        if (this.mTVMediaPlayerMgr != null) {
            this.mTVMediaPlayerMgr.controlVideoVoice(increase);
        }
        return false;
    }

    /**
     * A false return makes execute() report that this is already the last episode.
     */
    private boolean openNext() {
        if (this.mTVMediaPlayerMgr != null) {
            return this.mTVMediaPlayerMgr.openNext(false);
        }
        return false;
    }

    /**
     * A false return makes execute() report that this is already the first episode.
     */
    private boolean openPrev() {
        if (this.mTVMediaPlayerMgr != null) {
            return this.mTVMediaPlayerMgr.openPrev(false);
        }
        return false;
    }

    /**
     * Takes a zero-based index and rejects a missing collection, an empty list or an index out of
     * range. With 10 items, index 10 fails and index 9 opens the tenth. The history position is
     * reset to 0 so the chosen episode starts from the beginning instead of a saved point.
     */
    private boolean openSelectionIndex(int index) {
        if (this.mTVMediaPlayerMgr == null || this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null || this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() == null || this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().items == null || this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().items.isEmpty() || index < 0 || index >= this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().items.size()) {
            return false;
        }
        this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setPlayHistoryPos(0L);
        this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().setCurrentVideo(this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().items.get(index));
        this.mTVMediaPlayerMgr.openMediaPlayer(this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());
        return true;
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {
        boolean z = true;
        if (windowType != WindowPlayerPresenter.WindowType.FULL) {
            z = false;
        }
        this.mIsFull = z;
        if (this.mIsFull) {
            initScene();
        } else {
            releaseScene();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public String onQuery() {
        if (!TextUtils.isEmpty(mXFQueryStr)) {
            return mXFQueryStr;
        }
        TVCommonLog.i(TAG, "start");
        HashMap<String, String[]> params = new HashMap();
        VoiceCommandParser.forType(1).fillQuery(params);
        // Phrase arrays are resolved by resource name at run time. Definition entries are keyed by
        // the bare ACTION_DEF_* strings, which match the "DEF_SD"…"DEF_UHD" command branches at
        // the end of execute().
        params.put(FORWARD_KEY, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_forward")));
        params.put(BACKWARD_KEY, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_backward")));
        params.put(INCREASE_DEFINITION_KEY, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_increase_definition")));
        params.put(DECREASE_DEFINITION_KEY, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_decrease_definition")));
        params.put(ACTION_DEF_SD, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_def_sd")));
        params.put(ACTION_DEF_HD, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_def_hd")));
        params.put(ACTION_DEF_SHD, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_def_shd")));
        params.put(ACTION_DEF_FHD, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_def_fhd")));
        params.put(ACTION_DEF_UHD, this.mContext.getResources().getStringArray(ResHelper.getArrayResIDByName(this.mContext, "voice_def_uhd")));
        // Adds the star keys and the play/episode keys after the fixed entries, so those keys take
        // precedence over any same-named key the parser filled.
        query(params);
        try {
            mXFQueryStr = SceneParamsBuilder.buildParams(getClass().getName(), params, null, null).toString();
            TVCommonLog.i(TAG, "query: " + mXFQueryStr);
            return mXFQueryStr;
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
            return "";
        }
    }

    @Override
    public void onExecute(Intent intent) {
        Feedback feedback = new Feedback(this.mContext);
        feedback.begin(intent);
        if (TextUtils.isEmpty(VoiceCommandParser.forType(1).parseResult(intent))) {
            feedback.feedback(execute(intent, 1), 3);
        }
    }

    @Override
    public String onVoiceQuery() {
        HashMap<String, String[]> params = new HashMap();
        VoiceCommandParser.forType(2).fillQuery(params);
        query(params);
        try {
            mTXQueryStr = VoiceJsonUtil.makeScenceJson(getClass().getName(), PAGE, TvBaseHelper.getTvAppQUA(true), params, ActionID.getIdList(), VoiceHelper.getPageCommands(PAGE));
            return mTXQueryStr;
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
            return "";
        }
    }

    @Override
    public void onVoiceExecute(Intent intent) {
        // Records the intent before parsing so the feedback text and session lookups below can use
        // it.
        VoiceFeedbackText.attachIntent(intent);
        VoiceHelper.recordIntent(intent);
        String hint = VoiceCommandParser.forType(2).parseResult(intent);
        // Falls back to execute() with version 2 when the type-2 parser did not handle the intent.
        // An empty result, such as an unknown command or the uhd detection path of switchDef, is
        // answered with the not-supported text and status 1; any other text is sent with status 0.
        if (TextUtils.isEmpty(hint)) {
            hint = execute(intent, 2);
        }
        VoiceFeedbackSender sender = new VoiceFeedbackSender(this.mContext);
        if (TextUtils.isEmpty(hint)) {
            sender.send(1, VoiceFeedbackText.getText(this.mContext, "voice_feedback_not_support"), VoiceHelper.getSessionId());
        } else {
            sender.send(0, hint, VoiceHelper.getSessionId());
        }
    }

    /**
     * Fills the command map shared by both query versions and rebuilds mLookupCmdMap alongside it.
     * Clearing first stops star keys from an earlier video from matching. With no manager or no
     * current video, vid is null and the star section depends on isKanTaMenuShow for a null vid.
     */
    private void query(HashMap<String, String[]> params) {
        TVMediaPlayerVideoInfo mVideoInfo = null;
        this.mLookupCmdMap.clear();
        if (this.mTVMediaPlayerMgr != null) {
            mVideoInfo = this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        }
        String vid = (mVideoInfo == null || mVideoInfo.getCurrentVideo() == null) ? null : mVideoInfo.getCurrentVideo().getId();
        if (KanTaManager.getInstance().isKanTaMenuShow(vid, this.mTVMediaPlayerMgr)) {
            LookHimVid video = KanTaManager.getInstance().getLookHimVidByVid(vid);
            if (video != null) {
                for (LookHimItem item : video.getItems()) {
                    List<LookHimItem.Star> starList = item.getStars();
                    // Only items with exactly one star get a spoken key. An item starring "A"
                    // registers "1_A" with phrase ["A"]; if two items share that single star, the
                    // later one replaces the earlier in both maps. Multi-star items can be reached
                    // only through LOOK_UP with a name_list.
                    if (starList.size() == 1) {
                        String key = "1_" + starList.get(0).name;
                        params.put(key, new String[]{starList.get(0).name});
                        this.mLookupCmdMap.put(key, item);
                    }
                }
            }
        }
        // The play and episode keys are added whether or not the star section ran.
        params.put(PLAY_KEY, PLAY_VALUE);
        params.put(EPISODE_KEY, EPISODE_VALUE);
    }

    /**
     * Dispatches one voice intent and returns its feedback text. The order is: live-stream
     * restrictions, then a spoken star key, then the command groups. Version 1 reads numeric
     * extras as ints, and version 2 reads them as strings and parses them. A command that matches
     * no group returns "" because result is reset at the start.
     */
    private String execute(Intent intent, int version) {
        this.result = "";
        String action = intent.getStringExtra(ACTION);
        String command = intent.getStringExtra(COMMAND);
        TVCommonLog.i(TAG, "action: " + action + ", command: " + command);
        // Checked before anything else, so a live stream never reaches the seek or episode
        // handling below.
        if (isLiveUnsupportedCommand(command, action)) {
            return VoiceFeedbackText.getText(this.mContext, "voice_feedback_live_unsupported_command");
        }
        int position;
        // A star key acts only when no ad is playing and the star menu is still available for the
        // current video. Otherwise control falls through, and since no group matches a "1_" key
        // the result stays "".
        if (!(this.mLookupCmdMap.get(command) == null || this.mTVMediaPlayerMgr.isPlayingVideoAD())) {
            String vid = this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().getId();
            if (KanTaManager.getInstance().isKanTaMenuShow(vid, this.mTVMediaPlayerMgr)) {
                KanTaUtils.setKanTaModeAndRecord(this.mTVMediaPlayerMgr, true, this.mLookupCmdMap.get(command));
                TVMediaPlayerUtils.notifStateChange(this.mTVMediaPlayerEventBus, "KANTA_MODE_CHANGE", Boolean.valueOf(true));
                TVCommonLog.i(TAG, "LOOK_UP name: " + this.mLookupCmdMap.get(command).getStars().get(0).name);
                this.result = String.format(VoiceFeedbackText.getText(this.mContext, "kanta_switching"), new Object[]{this.mLookupCmdMap.get(command).getStars().get(0).name});
                return this.result;
            }
        }
        int offset;
        // Every playback action shares PLAY_KEY as its command, and the action extra chooses the
        // operation.
        if (TextUtils.equals(PLAY_KEY, command)) {
            if (TextUtils.equals("PLAY", action) || TextUtils.equals("RESUME", action)) {
                openPlay(true);
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_play");
            } else if (TextUtils.equals("PAUSE", action)) {
                if (isAdPlay()) {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_ad_not_support");
                } else {
                    openPlay(false);
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_stop");
                }
            } else if (TextUtils.equals("RESTART", action)) {
                openRestart();
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_restart");
            } else if (TextUtils.equals("SEEK", action)) {
                if (isAdPlay()) {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_ad_not_support");
                } else {
                    if (version == 1) {
                        position = intent.getIntExtra(PARAM_POSITION, 0);
                    } else {
                        String pos = intent.getStringExtra(PARAM_POSITION);
                        position = 0;
                        if (!TextUtils.isEmpty(pos)) {
                            try {
                                position = Integer.parseInt(pos);
                            } catch (Exception e) {
                                TVCommonLog.e(TAG, "execute error: " + pos);
                            }
                        }
                    }
                    openSeek(position * 1000);
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_seek");
                }
            } else if (TextUtils.equals("FORWARD", action)) {
                if (isAdPlay()) {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_ad_not_support");
                } else {
                    if (version == 1) {
                        offset = intent.getIntExtra(PARAM_OFFSET, 0);
                    } else {
                        String offsetStr = intent.getStringExtra(PARAM_OFFSET);
                        offset = 0;
                        if (!TextUtils.isEmpty(offsetStr)) {
                            try {
                                offset = Integer.parseInt(offsetStr);
                            } catch (Exception e2) {
                                TVCommonLog.e(TAG, "execute error: " + 0);
                            }
                        }
                    }
                    openForword(true, offset);
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_forward");
                }
            } else if (TextUtils.equals("BACKWARD", action)) {
                if (isAdPlay()) {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_ad_not_support");
                } else {
                    if (version == 1) {
                        offset = intent.getIntExtra(PARAM_OFFSET, 0);
                    } else {
                        String offsteStr = intent.getStringExtra(PARAM_OFFSET);
                        offset = 0;
                        if (!TextUtils.isEmpty(offsteStr)) {
                            try {
                                offset = Integer.parseInt(offsteStr);
                            } catch (Exception e22) {
                                TVCommonLog.e(TAG, "execute error: " + 0);
                            }
                        }
                    }
                    openForword(false, offset);
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_backward");
                }
            } else if (TextUtils.equals("EXIT", action)) {
                // Back handling depends on the context hosting the player. In the main activity,
                // key code 4 (Android's KEYCODE_BACK) goes through the window proxy; the player
                // activity finishes the video; any other activity gets onBackPressed. A context
                // that is not an Activity leaves result "".
                Context context = MediaPlayerContextManager.getInstance().getCurentContext();
                if (context instanceof QQLiveTV) {
                    WindowPlayerProxy.onKeyUp(4, null);
                    this.result = VoiceFeedbackText.getText(context, "voice_feedback_open_back");
                } else if (context instanceof TVPlayerActivity) {
                    ((TVPlayerActivity) context).videoFinish();
                    this.result = VoiceFeedbackText.getText(context, "voice_feedback_back");
                } else if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                    this.result = VoiceFeedbackText.getText(context, "voice_feedback_back");
                }
            } else if (TextUtils.equals("FULL_SCREEN", action)) {
                // In the main activity, text is produced only when the window is already full
                // screen on a detail frame; every other main-activity case returns "". The listed
                // activities handle the request themselves and return their own feedback.
                Context context = MediaPlayerContextManager.getInstance().getCurentContext();
                if (context instanceof QQLiveTV && WindowPlayerProxy.isFullScreen()) {
                    String frameName = AndroidNDKSyncHelper.getRunningFrameName();
                    if (TextUtils.equals(frameName, "DETAILPAGE") || TextUtils.equals(frameName, "LIVE_DETAIL_PAGE")) {
                        this.result = VoiceFeedbackText.getText(QQLiveApplication.getAppContext(), "voice_feedback_full_screen_already");
                    }
                } else if ((context instanceof TimeLineNewsActivity) || (context instanceof SelectAndSeeActivity) || (context instanceof MovieComingActivity) || (context instanceof DetailMatchActivity)) {
                    this.result = ((BaseActivity) context).onVoiceExecute(command, action);
                }
            } else if (TextUtils.equals("CANCEL_FULL_SCREEN", action)) {
                // In the main activity, leaving full screen is done with the same back key sent
                // through the window proxy.
                Context context = MediaPlayerContextManager.getInstance().getCurentContext();
                if (context instanceof QQLiveTV) {
                    WindowPlayerProxy.onKeyUp(4, null);
                    this.result = VoiceFeedbackText.getText(context, "voice_feedback_cancel_full_screen_done");
                } else if ((context instanceof TimeLineNewsActivity) || (context instanceof SelectAndSeeActivity) || (context instanceof MovieComingActivity) || (context instanceof DetailMatchActivity)) {
                    this.result = ((BaseActivity) context).onVoiceExecute(command, action);
                }
            } else if (TextUtils.equals(ACTION_INCREASE_DEF, action)) {
                this.result = increaseDef();
            } else if (TextUtils.equals(ACTION_DECREASE_DEF, action)) {
                this.result = decreaseDef();
            } else if (TextUtils.equals("INCREASE_VOLUME", action)) {
                openControlVideoVoice(true);
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_increase_volume");
            } else if (TextUtils.equals(ACTION_DECREASE_VOLUME, action)) {
                openControlVideoVoice(false);
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_decrease_volume");
            } else if (TextUtils.equals(ACTION_MUTE, action)) {
                QQLiveUtils.openMute(this.mContext, true);
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_mute");
            } else if (TextUtils.equals(ACTION_UNMUTE, action)) {
                QQLiveUtils.openMute(this.mContext, false);
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_unmute");
            } else if (TextUtils.equals(ACTION_DEF_SD, action)) {
                this.result = switchDef("sd");
            } else if (TextUtils.equals(ACTION_DEF_HD, action)) {
                this.result = switchDef("hd");
            } else if (TextUtils.equals(ACTION_DEF_SHD, action)) {
                this.result = switchDef("shd");
            } else if (TextUtils.equals(ACTION_DEF_FHD, action)) {
                this.result = switchDef("fhd");
            } else if (TextUtils.equals(ACTION_DEF_UHD, action)) {
                this.result = switchDef("uhd");
            } else if (TextUtils.equals("LOOK_UP_MENU", action) || TextUtils.equals(ACTION_LOOK_UP, action) || TextUtils.equals(ACTION_LOOK_UP_CLOSE, action)) {
                if (this.mTVMediaPlayerMgr.isPlayingVideoAD()) {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_not_support");
                } else {
                    String vid = this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().getId();
                    if (KanTaManager.getInstance().isKanTaMenuShow(vid, this.mTVMediaPlayerMgr)) {
                        PlayerEvent event;
                        if (TextUtils.equals("LOOK_UP_MENU", action)) {
                            event = EventFactory.creatEventProduct("SHOW_KANTA_MENU");
                            // The menu is opened through the event bus rather than directly, and
                            // the feedback asks the user to pick a star.
                            this.mTVMediaPlayerEventBus.postEvent(event);
                            TVCommonLog.i(TAG, "LOOK_UP kanta_please_select_star");
                            this.result = VoiceFeedbackText.getText(this.mContext, "kanta_please_select_star");
                        } else if (TextUtils.equals(ACTION_LOOK_UP_CLOSE, action)) {
                            KanTaUtils.clearKanTaModeAndRecord(this.mTVMediaPlayerMgr);
                            // Closing also notifies KANTA_MODE_CHANGE with true, the same value
                            // sent when the mode is set.
                            TVMediaPlayerUtils.notifStateChange(this.mTVMediaPlayerEventBus, "KANTA_MODE_CHANGE", Boolean.valueOf(true));
                            TVCommonLog.i(TAG, "LOOK_UP kanta_close");
                            this.result = VoiceFeedbackText.getText(this.mContext, "kanta_close");
                        } else if (TextUtils.equals(ACTION_LOOK_UP, action)) {
                            String[] nameList = intent.getStringArrayExtra(PARAM_LOOK_UP_NAME_LIST);
                            // With no names given, LOOK_UP behaves like LOOK_UP_MENU.
                            if (nameList == null || nameList.length == 0) {
                                event = EventFactory.creatEventProduct("SHOW_KANTA_MENU");
                                this.mTVMediaPlayerEventBus.postEvent(event);
                                TVCommonLog.i(TAG, "LOOK_UP kanta_please_select_star");
                                this.result = VoiceFeedbackText.getText(this.mContext, "kanta_please_select_star");
                            } else {
                                String name_list = TextUtils.join(",", nameList);
                                TVCommonLog.i(TAG, "LOOK_UP nameList: " + name_list);
                                // The switching text is set before the search and is replaced
                                // below if no item matches.
                                this.result = String.format(VoiceFeedbackText.getText(this.mContext, "kanta_switching"), new Object[]{name_list});
                                List<String> starNames = new ArrayList();
                                LookHimItem lookHimItem = null;
                                Iterator<LookHimItem> it = KanTaManager.getInstance().getLookHimVidByVid(vid).getItems().iterator();
                                // Pick the first item whose stars match all requested names.
                                while (it.hasNext()) {
                                    LookHimItem item = it.next();
                                    List<LookHimItem.Star> stars = item.getStars();
                                    // An item matches when its star count equals the number of
                                    // requested names and every requested name is among its stars.
                                    // For example, the request [B, A] matches stars [A, B] because
                                    // order is ignored.
                                    if (stars.size() != nameList.length) {
                                        continue;
                                    }
                                    for (LookHimItem.Star star : stars) {
                                        starNames.add(star.name);
                                    }
                                    TVCommonLog.i(TAG, "LOOK_UP starNames: " + TextUtils.join(",", starNames));
                                    if (starNames.containsAll(Arrays.asList(nameList))) {
                                        lookHimItem = item;
                                        break;
                                    }
                                    // Cleared so that the next item's comparison starts from an
                                    // empty list.
                                    starNames.clear();
                                }
                                if (lookHimItem != null) {
                                    KanTaUtils.setKanTaModeAndRecord(this.mTVMediaPlayerMgr, true, lookHimItem);
                                    TVMediaPlayerUtils.notifStateChange(this.mTVMediaPlayerEventBus, "KANTA_MODE_CHANGE", Boolean.valueOf(true));
                                } else {
                                    // With no matching item, the menu is opened so the user can
                                    // choose a star by hand.
                                    this.result = VoiceFeedbackText.getText(this.mContext, "kanta_no_support_star");
                                    event = EventFactory.creatEventProduct("SHOW_KANTA_MENU");
                                    this.mTVMediaPlayerEventBus.postEvent(event);
                                }
                                TVCommonLog.i(TAG, "LOOK_UP kanta_switching " + this.result);
                            }
                        }
                    } else {
                        TVCommonLog.i(TAG, "LOOK_UP kanta_no_support");
                        this.result = VoiceFeedbackText.getText(this.mContext, "kanta_no_support");
                    }
                }
            } else if (TextUtils.equals(ACTION_SKIP_AD, action)) {
                TVCommonLog.i(TAG, "mTVMediaPlayerMgr.isPlayingVideoAD = " + this.mTVMediaPlayerMgr.isPlayingVideoAD());
                // The not-supported text is the default, both when no ad is playing and when the
                // callback never fires.
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_skip_ad_not_support");
                if (this.mTVMediaPlayerMgr.isPlayingVideoAD()) {
                    // Simulated key press on the ad; the callback replaces the feedback text.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
                    // The listener is installed only for the duration of the key delivery and
                    // removed on the line after. execute() returns whatever result holds at that
                    // moment.
                    this.mTVMediaPlayerMgr.setOnAdCustomCallBackListener(new TVK_IMediaPlayer.OnAdCustonCommandListener() {
                        @Override
                        public Object onAdCustonCommand(TVK_IMediaPlayer player, String adCommand, Object extra) {
                            TVCommonLog.i(VoiceControl.TAG, "onAdCustonCommand：" + adCommand);
                            // Closing the ad always gives the VIP text. Clicking skip gives it
                            // only to a logged-in, unexpired VIP account and gives the non-VIP
                            // text otherwise.
                            if (adCommand.equals("USER_CLOSE_AD")) {
                                VoiceControl.this.result = VoiceFeedbackText.getText(QQLiveApplication.getAppContext(), "voice_feedback_skip_ad_vip");
                            } else if (adCommand.equals("USER_CLICK_SKIP_AD")) {
                                if (AccountProxy.isLoginNotExpired() && VipManagerProxy.isVip()) {
                                    VoiceControl.this.result = VoiceFeedbackText.getText(QQLiveApplication.getAppContext(), "voice_feedback_skip_ad_vip");
                                } else {
                                    VoiceControl.this.result = VoiceFeedbackText.getText(QQLiveApplication.getAppContext(), "voice_feedback_skip_ad_not_vip");
                                }
                            }
                            return null;
                        }
                    });
                    this.mTVMediaPlayerMgr.onAdKeyEvent(event.getKeyCode(), event);
                    this.mTVMediaPlayerMgr.setOnAdCustomCallBackListener(null);
                }
            } else {
                // An action under PLAY_KEY that none of the branches above recognise.
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_not_surport");
            }
            return this.result;
        }
        // Episode navigation: NEXT and PREV report their bound on failure, and INDEX jumps to a
        // spoken episode number.
        if (TextUtils.equals(EPISODE_KEY, command)) {
            int index;
            if (TextUtils.equals("NEXT", action)) {
                if (openNext()) {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_next");
                } else {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_already_last");
                }
            } else if (TextUtils.equals("PREV", action)) {
                if (openPrev()) {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_prev");
                } else {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_already_first");
                }
            } else if (TextUtils.equals(ACTION_INDEX, action)) {
                if (version == 1) {
                    index = intent.getIntExtra(PARAM_INDEX, 0);
                } else {
                    String indexStr = intent.getStringExtra(PARAM_INDEX);
                    index = 0;
                    if (!TextUtils.isEmpty(indexStr)) {
                        try {
                            index = Integer.parseInt(indexStr);
                        } catch (Exception e23) {
                            TVCommonLog.e(TAG, "execute error: " + indexStr);
                        }
                    }
                }
                // Spoken numbers are one-based. "3" becomes index 2, which opens the third item
                // and reports 3. Zero or an unparsable value stays 0 and opens the first item; a
                // negative number stays negative, so openSelectionIndex fails.
                if (index > 0) {
                    index--;
                }
                if (openSelectionIndex(index)) {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_index", new Object[]{index + 1});
                } else {
                    this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_index_fail");
                }
            } else {
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_not_surport");
            }
            return this.result;
        } else if (TextUtils.equals(FORWARD_KEY, command)) {
            if (isAdPlay()) {
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_ad_not_support");
            } else {
                openForword(true, 0);
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_forward");
            }
            return this.result;
        } else if (TextUtils.equals(BACKWARD_KEY, command)) {
            if (isAdPlay()) {
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_ad_not_support");
            } else {
                openForword(false, 0);
                this.result = VoiceFeedbackText.getText(this.mContext, "voice_feedback_backward");
            }
            return this.result;
        } else if (TextUtils.equals(INCREASE_DEFINITION_KEY, command)) {
            this.result = increaseDef();
            return this.result;
        } else if (TextUtils.equals(DECREASE_DEFINITION_KEY, command)) {
            this.result = decreaseDef();
            return this.result;
        } else if (TextUtils.equals("DEF_SD", command)) {
            this.result = switchDef("sd");
            return this.result;
        } else if (TextUtils.equals("DEF_HD", command)) {
            this.result = switchDef("hd");
            return this.result;
        } else if (TextUtils.equals("DEF_SHD", command)) {
            this.result = switchDef("shd");
            return this.result;
        } else if (TextUtils.equals("DEF_FHD", command)) {
            this.result = switchDef("fhd");
            return this.result;
        } else {
            // Any other command, including an unmatched "1_" star key, returns the "" set at the
            // start of execute().
            if (TextUtils.equals("DEF_UHD", command)) {
                this.result = switchDef("uhd");
            }
            return this.result;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onInitScene() {
        VoiceSceneTracker.reportInit();
        if (this.mScene == null) {
            this.mScene = new Scene(this.mContext);
            this.mScene.init(this);
        }
        if (this.mVoiceScene == null) {
            TVCommonLog.i(TAG, "initScene");
            this.mVoiceScene = new VoiceScene(this.mContext);
            this.mVoiceScene.init(this);
        }
    }

    @Override
    public void onReleaseScene() {
        VoiceSceneTracker.reportRelease();
        if (this.mScene != null) {
            this.mScene.release();
            this.mScene = null;
        }
        if (this.mVoiceScene != null) {
            TVCommonLog.i(TAG, "releaseScene");
            this.mVoiceScene.release();
            this.mVoiceScene = null;
        }
    }

    private void initScene() {
        // Only joins the scene manager; the scene objects themselves are created when it calls
        // back onInitScene.
        VoiceSceneManager.getInstance().addListener(this);
    }

    private void releaseScene() {
        VoiceSceneManager.getInstance().removeListener(this);
    }

    /**
     * Returns the definition name one step up or down from the current one, or null when there is
     * none. Moving up uses the lower index, so the Definition list runs from highest to lowest: at
     * index 2, up reads index 1 and down reads index 3. A current index of -1 gives null.
     */
    private String getNextDef(boolean up) {
        if (this.mTVMediaPlayerMgr != null) {
            TVMediaPlayerVideoInfo mInfo = this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (!(mInfo == null || mInfo.getDefinition() == null)) {
                int pos = mInfo.getDefinition().getCurrentIndex();
                if (pos != -1) {
                    int index;
                    Definition.DeformatInfo deformInfo;
                    if (up) {
                        index = pos - 1;
                    } else {
                        index = pos + 1;
                    }
                    deformInfo = mInfo.getDefinition().getInfoAt(index);
                    if (deformInfo != null) {
                        return deformInfo.getDefn();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the target is fhd or uhd, the login is missing or expired, the native
     * side allows switching this definition with login, and a listener exists to start the login.
     * In that case the current position and video info are passed on so playback can resume after
     * login. A null or empty target gives false.
     */
    private boolean needLoginBeforeSwitchDef(String def) {
        if (!TextUtils.isEmpty(def) && this.mTVMediaPlayerMgr != null) {
            TVMediaPlayerVideoInfo mInfo = this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (!(mInfo == null || mInfo.getDefinition() == null)) {
                if (("fhd".equalsIgnoreCase(def) || "uhd".equalsIgnoreCase(def)) && !AccountProxy.isLoginNotExpired() && AndroidNDKSyncHelper.isSupportSwitchDefLogin(def)) {
                    long position = this.mTVMediaPlayerMgr.getCurrentPostion();
                    TVCommonLog.i(TAG, "### Voice change login def:" + def + ", postion:" + position);
                    VipSourceManager.getInstance().setFirstSource(713);
                    if (this.mDefSwitchLoginListener != null) {
                        this.mDefSwitchLoginListener.onDefSwitchLogin(def, position, mInfo);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The login check uses the name one step up from getNextDef, so a login prompt replaces the
     * switch attempt. Failure code 3 gives the already-highest text, code 2 gives the pay text,
     * and anything else, including a missing manager, gives the generic failure.
     */
    private String increaseDef() {
        if (this.mTVMediaPlayerMgr != null) {
            if (needLoginBeforeSwitchDef(getNextDef(true))) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_login");
            }
            TVMediaPlayerMgr.SwitchDefResult result = new TVMediaPlayerMgr.SwitchDefResult();
            if (this.mTVMediaPlayerMgr.increaseDefinition(result)) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_increase_definition");
            }
            if (result.code == 3) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_already_highest_definition");
            }
            if (result.code == 2) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_pay");
            }
        }
        return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_fail");
    }

    /**
     * Mirrors increaseDef one step down; here code 3 gives the already-lowest text.
     */
    private String decreaseDef() {
        if (this.mTVMediaPlayerMgr != null) {
            if (needLoginBeforeSwitchDef(getNextDef(false))) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_login");
            }
            TVMediaPlayerMgr.SwitchDefResult result = new TVMediaPlayerMgr.SwitchDefResult();
            if (this.mTVMediaPlayerMgr.decreaseDefinition(result)) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_decrease_definition");
            }
            if (result.code == 3) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_already_lowest_definition");
            }
            if (result.code == 2) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_pay");
            }
        }
        return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_fail");
    }

    /**
     * Switches to a named definition. It reports the name already selected or missing from the
     * video's list first, then asks for login if needed, then for uhd may hand off to a detection
     * action, and only after these checks calls switchDefinition. Code 2 gives the pay text and
     * other failures give the generic text.
     */
    private String switchDef(String action) {
        if (this.mTVMediaPlayerMgr != null) {
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            Definition mDefinition = tvMediaPlayerVideoInfo.getDefinition();
            // Without Definition data the name is compared with "", which a definition name never
            // equals, so the flow goes on to the support check.
            if (TextUtils.equals(action, mDefinition != null ? mDefinition.currentInfo.getDefn() : "")) {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_switch_definition_already_select");
            }
            boolean isSupported = false;
            // A null Definition leaves isSupported false, so the request is reported as
            // unsupported.
            Iterator it = mDefinition != null ? mDefinition.getDefinitionNames().iterator() : null;
            while (it != null && it.hasNext()) {
                if (TextUtils.equals(action, (String) it.next())) {
                    isSupported = true;
                    break;
                }
            }
            if (isSupported) {
                if (needLoginBeforeSwitchDef(action)) {
                    return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_login");
                }
                // This path stores uhd as a pending paid definition with the current position and
                // starts frame action 87 on the current activity. It returns "", which
                // onVoiceExecute answers with the not-supported text.
                if (TVMediaPlayerUtils.isSwitchUhdNeedPullDetect(action)) {
                    TVMediaPlayerVideoInfo tvInfo;
                    if (this.mTVMediaPlayerMgr == null) {
                        tvInfo = null;
                    } else {
                        tvInfo = this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
                    }
                    if (tvInfo != null) {
                        tvInfo.setVipDef("uhd");
                        tvInfo.setIsDefVipPay(true);
                        tvInfo.setVipDefPosition(this.mTVMediaPlayerMgr.getCurrentPostion());
                    }
                    FrameManager.getInstance().startAction((Activity) MediaPlayerContextManager.getInstance().getCurentContext(), 87, new ActionValueMap());
                    return "";
                }
                TVMediaPlayerMgr.SwitchDefResult result = new TVMediaPlayerMgr.SwitchDefResult();
                if (this.mTVMediaPlayerMgr.switchDefinition(action, result)) {
                    return VoiceFeedbackText.getText(this.mContext, "voice_feedback_switch_definition");
                }
                if (result.code == 2) {
                    return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_pay");
                }
            } else {
                return VoiceFeedbackText.getText(this.mContext, "voice_feedback_switch_definition_no_support");
            }
        }
        return VoiceFeedbackText.getText(this.mContext, "voice_feedback_change_definition_fail");
    }

    /**
     * Applies only to live streams. Under PLAY_KEY it blocks pause, resume, restart, forward,
     * backward and seek, while PLAY is still allowed. It blocks the episode, forward and backward
     * command keys entirely. Definition, volume, mute and star commands stay available on live
     * streams.
     */
    private boolean isLiveUnsupportedCommand(String command, String action) {
        if (this.mTVMediaPlayerMgr == null || this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null || !this.mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isLive()) {
            return false;
        }
        if (PLAY_KEY.equals(command)) {
            if ("PAUSE".equals(action) || "RESUME".equals(action) || "RESTART".equals(action) || "FORWARD".equals(action) || "BACKWARD".equals(action) || "SEEK".equals(action)) {
                return true;
            }
        } else if (EPISODE_KEY.equals(command) || FORWARD_KEY.equals(command) || BACKWARD_KEY.equals(command)) {
            return true;
        }
        return false;
    }
}
