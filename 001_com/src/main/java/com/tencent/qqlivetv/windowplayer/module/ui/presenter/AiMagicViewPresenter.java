/*
 * Runs the AI recognition overlay of the full-screen player. A "SHOW_AI_MAGIC_RECOGNIZE" event
 * builds the container view, hands it to the shared AIRecognizeManager and starts recognition.
 * Results come back as "ai_middle_layer_result_show" events and are pushed into the view. Playback
 * end, errors, ad phases and leaving full screen all release the view. The view can report its own
 * visibility back to the player bus through notifyShowed and notifyHidden.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.ai.AIPictureSize;
import com.tencent.qqlivetv.ai.AIRecognizeManager;
import com.tencent.qqlivetv.ai.model.AIActionInfo;
import com.tencent.qqlivetv.ai.utils.AIRecognizeSessionLogger;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.AiMagicContainerView;

public class AiMagicViewPresenter extends BasePresenter<AiMagicContainerView> {

    public AiMagicViewPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_aimagic_container_view);
    }

    @Override
    protected void onCreateEventHandler() {
        // Reacts only to a show request, so nothing is inflated until recognition is actually
        // asked for.
        listenTo("SHOW_AI_MAGIC_RECOGNIZE").onEvent(this::showRecognize);
        // Each of these events ends or interrupts normal content playback, so any recognition
        // overlay in place is released.
        listenTo("completion", "error",
                "adPreparing", "adPrepared", "adPlay", "adplay", "mid_ad_start",
                "postroll_ad_preparing", "postroll_ad_prepared",
                "showRemmen").doAction(this::releaseView);
        listenTo("ai_middle_layer_result_show").onEvent(this::updateRecognizeResult);

    }

    /**
     * Reads the entry source from argument 0 (falling back to its KEY lookup) and proceeds only
     * when AIPictureSize allows recognition for the current screen mode and player. The view must
     * be attached to the manager before startRecognize so results have somewhere to land.
     */
    private void showRecognize(PlayerEvent playerEvent) {
        AIRecognizeSessionLogger.AIRecognizeFromType type = playerEvent.getArgument(
                AIRecognizeSessionLogger.AIRecognizeFromType.class, 0,
                AIRecognizeSessionLogger.AIRecognizeFromType.KEY);
        if (AIPictureSize.canShowRecognize(mIsFull, mMediaPlayerMgr)) {
            createView();
            if (mView != null) {
                getRecognizeManager().attachView(mView);
                getRecognizeManager().startRecognize(mMediaPlayerMgr, type);
            }
        }

    }
    private void releaseView(){
        if (mView != null) {
            mView.release();
        }
    }

    /**
     * Results that arrive before the view exists are dropped, and a missing argument is passed on
     * to the view as null.
     */
    private void updateRecognizeResult(PlayerEvent playerEvent) {
        if (mView != null) {
            AIActionInfo aiActionInfo = playerEvent.getArgument(AIActionInfo.class, 0, null);
            mView.updateRecognizeData(aiActionInfo);
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType toType) {
        super.doSwitchWindows(toType);
        if (!mIsFull && mView != null) {
            mView.release();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (mView != null) {
            mView.release();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Claims focus only while showing full screen. It succeeds if the view already holds focus
        // or its focus request is granted.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    public void notifyShowed() {
        PlayerUtils.notifyEvent(mMediaPlayerEventBus, "AI_MAGIC_VIEW_SHOWED");
    }

    public void notifyHidden() {
        PlayerUtils.notifyEvent(mMediaPlayerEventBus, "AI_MAGIC_VIEW_HIDED");
    }

    /**
     * Cached on first use by getRecognizeManager; the same singleton receives attachView and
     * startRecognize.
     */
    private AIRecognizeManager recognizeManager;

    public AIRecognizeManager getRecognizeManager() {
        if (recognizeManager == null) {
            recognizeManager = AIRecognizeManager.getInstance();
        }
        return recognizeManager;
    }
}
