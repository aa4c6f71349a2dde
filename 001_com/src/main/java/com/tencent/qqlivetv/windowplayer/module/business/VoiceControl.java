/*
 * Connects the full-screen player to the iflytek Xiri voice scene. While the player is full screen
 * and shown, the module is pushed onto VoiceSceneStack, and it is released when the window
 * shrinks, the scene leaves or hides, or the module exits. onQuery answers with the command
 * vocabulary. onExecute turns a recognized intent into an action, first through AppConfig and then
 * through a dispatcher of live, definition, volume, speed, play and episode handlers, and speaks
 * the result back through Feedback.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.voice.PlayerProtocolDispatcher;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.EpisodeHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.LiveHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoiceDefHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoicePlayHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoicePlaySpeedHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoiceVolumeHandler;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.ArrayList;
import java.util.HashMap;

import app.voice.VoiceSceneStack;

import app.voice.VoiceScene;

import org.json.JSONException;

import app.voicecontrol.VoiceControlUtils;

import config2.AppConfig;

import app.scene3.SceneParamsBuilder;

@EnterTrack(
        enterTime = EnterTime.open
)
public class VoiceControl extends BaseDataPlayerPresenter implements ISceneListener, VoiceScene {
    private static final String TAG = "VoiceControl";
    /**
     * Static, so the built query string is shared by every instance; once it is non-empty, onQuery
     * returns it without rebuilding.
     */
    private static String queryCache = null;

    private Context context;
    private Scene scene;
    private PlayerProtocolDispatcher<Intent> dispatcher;

    private static final String[] playCommands = {"$P(_PLAY)"};
    private static final String[] episodeCommands = {"$P(_EPISODE)"};

    /**
     * The context wrapper is taken once at construction; a null context is only logged, and later
     * scene, handler and resource calls use the field as it is.
     */
    public VoiceControl() {
        context = MediaPlayerLifecycleManager.getInstance().getContextWrapper();
        if (context == null) {
            TVCommonLog.e(TAG, "init error ,context is empty");
        }
    }

    private void registerSceneListener() {
        TVCommonLog.i(TAG, "initScene");
        VoiceSceneStack.getInstance().initScene(this);
    }

    private void unregisterSceneListener() {
        TVCommonLog.i(TAG, "releaseScene");
        VoiceSceneStack.getInstance().releaseScene(this);
    }

    /**
     * The play and episode command keys are added only while a player manager is set.
     */
    private void putPlayCommands(HashMap<String, String[]> extras) {
        if (mMediaPlayerMgr == null)
            return;

        extras.put("0_play", playCommands);
        extras.put("0_episode", episodeCommands);
    }

    private void initScene() {
        // Creates the Scene at most once; later calls reuse it until releaseScene drops it.
        if (scene == null) {
            scene = new Scene(context);
            scene.init(this);
        }
    }

    private void releaseScene() {
        if (scene != null) {
            scene.release();
            scene = null;
        }
    }

    private void initDispatcher() {
        // The guard keeps a single dispatcher across repeated onEnter calls; handlers are
        // registered in this fixed order.
        if (dispatcher != null)
            return;
        dispatcher = new PlayerProtocolDispatcher<>();
        dispatcher.registerHandler(new LiveHandler(context));
        dispatcher.registerHandler(new VoiceDefHandler(context));
        dispatcher.registerHandler(new VoiceVolumeHandler(context));
        dispatcher.registerHandler(new VoicePlaySpeedHandler(context));
        dispatcher.registerHandler(new VoicePlayHandler(context));
        dispatcher.registerHandler(new EpisodeHandler(context));
    }

    private void releaseDispatcher() {
        if (dispatcher != null) {
            dispatcher.unregisterAll();
            dispatcher = null;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Scene registration follows the window: full screen registers, and any smaller window
        // unregisters.
        if (mIsFull)
            registerSceneListener();
        else
            unregisterSceneListener();
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // The shared VoiceControlUtils singleton gets this session's player manager; onExit sets
        // it back to null.
        VoiceControlUtils.getInstance().setMediaPlayerMgr(mMediaPlayerMgr);
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("play");
        eventList.add("interSwitchPlayerWindow");
        eventList.add("changePlayerScene");
        mMediaPlayerEventBus.addEventListeners(eventList, this);
        initDispatcher();
        if (mIsFull)
            registerSceneListener();
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getName(), "changePlayerScene")) {
            MediaPlayerConstants.PlayerScene playerScene = (MediaPlayerConstants.PlayerScene) event.getArgs().get(0);
            TVCommonLog.i(TAG, "PlayerScene: " + playerScene);
            // LEAVE or HIDE unregisters, SHOW registers only in full screen, and other scenes
            // change nothing.
            if (playerScene == MediaPlayerConstants.PlayerScene.LEAVE || playerScene == MediaPlayerConstants.PlayerScene.HIDE)
                unregisterSceneListener();
            else if (playerScene == MediaPlayerConstants.PlayerScene.SHOW && mIsFull)
                registerSceneListener();
        } else if (TextUtils.equals(event.getName(), "openPlay")) {
            if (mIsFull)
                registerSceneListener();
        } else if (TextUtils.equals(event.getName(), "play")) {
            if (mIsFull)
                registerSceneListener();
        }

        // Returns null for every event.
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    @Override
    public void onPlayStateUpdate(int newState) {

    }

    @Override
    public void onExit() {
        super.onExit();
        VoiceControlUtils.getInstance().setMediaPlayerMgr(null);
        releaseDispatcher();
        unregisterSceneListener();
    }

    @Override
    public void onExecute(Intent intent) {
        // Version 1 is passed both to AppConfig and to the handler dispatch.
        int version = 1;
        String speech = AppConfig.getConfig(version).parseResult(intent);
        // AppConfig's parsed result wins; the handler dispatch runs only when that result is
        // empty.
        if (TextUtils.isEmpty(speech))
            speech = dispatchIntent(intent, version);
        // A result starting with NOT_EXECUTE suppresses the spoken feedback, while an empty result
        // still reaches Feedback.
        if (!TextUtils.isEmpty(speech) && speech.startsWith("NOT_EXECUTE")) {
            TVCommonLog.i(TAG, "flag is not execute to show feedback");
            return;
        }
        Feedback feedback = new Feedback(context);
        feedback.begin(intent);
        feedback.feedback(speech, 3);
    }

    public String dispatchIntent(Intent intent, int version) {
        String action = intent.getStringExtra("_action");
        String command = intent.getStringExtra("_command");
        TVCommonLog.i(TAG, "action: " + action + ", command: " + command);
        // The version is stored on AppConfig before dispatching.
        AppConfig.setVersion(version);
        String speech = "";
        // Before onEnter or after onExit the dispatcher is null and the speech stays empty; a null
        // result leaves it empty too.
        if (dispatcher != null) {
            ProtocolResult result = dispatcher.dispatchProtocol(intent, mMediaPlayerMgr, mMediaPlayerEventBus, version);
            if (result != null)
                speech = result.speech;
        }
        return speech;
    }

    @Override
    public void onInitScene() {
        initScene();
    }

    @Override
    public String onQuery() {
        if (!TextUtils.isEmpty(queryCache))
            return queryCache;
        TVCommonLog.i(TAG, "start");
        HashMap<String, String[]> extras = new HashMap<>();
        // AppConfig adds its entries first, so the fixed keys put afterwards replace any entries
        // with the same names.
        AppConfig.getConfig(1).onResult(extras);

        extras.put("0_forward", context.getResources().getStringArray(R.array.forward));
        extras.put("0_backward", context.getResources().getStringArray(R.array.backward));
        extras.put("0_increase_definition", context.getResources().getStringArray(R.array.increaseDefinition));
        extras.put("0_decrease_definition", context.getResources().getStringArray(R.array.decreaseDefinition));

        extras.put("DEF_SD", context.getResources().getStringArray(R.array.defSd));
        extras.put("DEF_HD", context.getResources().getStringArray(R.array.defHd));
        extras.put("DEF_SHD", context.getResources().getStringArray(R.array.defShd));
        extras.put("DEF_FHD", context.getResources().getStringArray(R.array.defFhd));
        extras.put("DEF_UHD", context.getResources().getStringArray(R.array.defUhd));

        putPlayCommands(extras);

        // On a JSON error nothing is cached and the empty string is returned, so the next query
        // rebuilds.
        try {
            queryCache = SceneParamsBuilder.buildParams(getClass().getName(), extras, null, null).toString();
            TVCommonLog.i(TAG, "query: " + queryCache);
            return queryCache;
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return "";
    }

    @Override
    public void onReleaseScene() {
        releaseScene();
    }
}
