/*
 * Drives interactive-video branching inside the player. On open-play it aligns the chosen chapter
 * with the playing video and requests branching data, registering itself as the data listener. On
 * playback completion it plays a queued jump, waits for pending jump config, auto-plays the next
 * choice or shows the game-over dialog. In full screen it shows two-button rollback and game-over
 * dialogs that pause playback and report exposures and clicks. The dialogType field routes key and
 * click handling, and pendingRollbackNode carries a jump requested during an ad until completion.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Chapter;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.node.CanvasNode;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datareport.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.media.base.OverallState;
import app.playback.model.PlaybackContext;
import app.search5.CardNodeFactory;
import com.tencent.qqlivetv.search.utils.ViewShowObserver;
import app.item.CardLayout;
import app.item.CardUtils;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.PlayerReporter;
import com.tencent.qqlivetv.tvplayer.model.InteractDataManager;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.interact.ChapterData;
import com.tencent.qqlivetv.tvplayer.model.interact.JumpInfo;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryChoice;
import com.tencent.qqlivetv.tvplayer.model.interact.StoryNode;
import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.helper.EventListenerBuilder;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class InteractiveViewPresenter extends BaseDialogPresenter implements InteractDataManager.InteractListener {

    /**
     * Which dialog currently owns the shared view; button_a and button_b change meaning with it.
     */
    private enum DialogType {
        NONE,
        ROLLBACK,
        GAMEOVER
    }

    /**
     * Jump received while an ad plays; consumed once by handleCompletion and cleared on exit.
     */
    private JumpInfo pendingRollbackNode;
    private DialogType dialogType = DialogType.NONE;
    /**
     * Records that a back ACTION_DOWN was swallowed, so only the matching ACTION_UP is swallowed
     * and acted on.
     */
    private boolean keyPressConsumed = false;

    public InteractiveViewPresenter(PlayerType playerType, ModuleStub mgr) {
        super(playerType, mgr);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        TVCommonLog.i("InteractiveViewPresenter", "InteractiveViewPresenter  onEnter");
    }

    @Override
    protected void onCreateEventHandler() {
        pendingRollbackNode = null;
        listenTo("openPlay").handle(()-> prepareInteractData());
        listenTo("show_interactive_rollback_dialog").handleEvent(e -> showRollbackDialog(e));
        listenTo("switch_interact_node").handleEvent(e -> switchInteractNode(e));
        listenTo("jump_interact_node").handleEvent(e -> jumpInteractNode(e));
        listenTo("show_game_over_full_view").handle(()-> showGameOverDialog());
        // The handler's boolean result tells the event system whether this presenter dealt with
        // the end of playback; false leaves it to other handlers.
        listenTo("completion", MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH)
                .handleWithResult((EventListenerBuilder.Condition) ()-> handleCompletion());
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        // Dialogs are only meant for full screen, so leaving it closes whichever one is open.
        if (!mIsFull && isShowing()) {
            dismissDialogIfNeeded();
        }
    }

    private void prepareInteractData() {
        Video video = getCurrentVideo();
        if (video != null && video.isInteractVideo) {
            String currentCid = video.cid;
            StoryChoice currentChoice = InteractDataManager.getInstance().getCurrentChoice();
            // 当前选择的cid与视频cid不一致时切换章节
            if (currentChoice != null && !TextUtils.isEmpty(currentChoice.getCid())
                    && !TextUtils.equals(currentCid, currentChoice.getCid())) {
                InteractDataManager.getInstance().selectChapter(currentCid);
            } else if (currentChoice != null) {
                currentCid = currentChoice.cid;
            }
            // Data is (re)requested when this cover is not loaded or no choice exists yet, which
            // is re-read after any chapter switch above.
            if (!InteractDataManager.getInstance().isCurrentCidLoaded(mMediaPlayerMgr.getCoverId())
                    || InteractDataManager.getInstance().getCurrentChoice() == null) {
                InteractDataManager.getInstance().requestInteractVideo(mMediaPlayerMgr.getCoverId(), currentCid);
                // 给自己注册监听器
                InteractDataManager.getInstance().setListener(this);
            }
        }
    }

    private void switchInteractNode(MediaEvent event) {
        StoryChoice node = TVMediaPlayerUtils.getArgumentOfType(event, StoryChoice.class, 0);
        if (node == null) {
            TVCommonLog.e("InteractiveViewPresenter", "switchNode   is   empty!!");
            return;
        }
        playInteractNode(getVideoInfo(), node, null, "");
    }

    private void jumpInteractNode(MediaEvent event) {
        JumpInfo mediaInfo = TVMediaPlayerUtils.getArgumentOfType(event, JumpInfo.class, 0);
        if (mediaInfo == null) {
            TVCommonLog.e("InteractiveViewPresenter", "jump interact node   is   empty!!");
            return;
        }
        // While an ad plays, it is resumed if paused so it can finish, and the jump waits for the
        // completion handler.
        if (mMediaPlayerMgr.isShowingAd()) {
            if (mMediaPlayerMgr.isPaused()) {
                mMediaPlayerMgr.play();
            }
            // 等待播放完成后再跳转
            pendingRollbackNode = mediaInfo;
        } else {
            String cid = mediaInfo.choiceId;
            StoryChoice node = InteractDataManager.getInstance().findChoiceById(cid);
            playInteractNode(getVideoInfo(), node, mediaInfo, InteractDataManager.getInstance().getCurrentChoiceId());
        }
    }

    private boolean handleCompletion() {
        PlayerVideoInfo vi = getVideoInfo();
        if (vi == null) {
            return false;
        }
        // Ads, previews and live streams leave completion to other handlers.
        if (isMediaBusy()) {
            return false;
        }
        if (vi.isInteractive()) {
            // A jump queued during an ad takes precedence over normal progression and is cleared
            // after one attempt, whatever the result.
            JumpInfo pendingNode = pendingRollbackNode;
            if (pendingNode != null) {
                // 播放跳转节点
                String cid = pendingNode.choiceId;
                StoryChoice node = InteractDataManager.getInstance().findChoiceById(cid);
                boolean result = playInteractNode(vi, node, pendingRollbackNode, InteractDataManager.getInstance().getCurrentChoiceId());
                pendingRollbackNode = null;
                return result;
            }
            // An invalid current choice means the story continues; a valid one ends it with the
            // game-over dialog.
            if (!InteractDataManager.getInstance().isCurrentChoiceValid()) {
                // Returning true holds completion without advancing until the jump config arrives.
                if (hasPendingJumpConfig()) {
                    TVCommonLog.i("InteractiveViewPresenter", "waiting  interact jump config");
                    return true;
                }
                // 播放下一节点
                StoryChoice nextNode = InteractDataManager.getInstance().findCurrentChoice();
                TVCommonLog.i("InteractiveViewPresenter", "auto  play next node  = " + ((nextNode == null) ? "null node" : nextNode.choiceId));
                return playInteractNode(vi, nextNode, null, InteractDataManager.getInstance().getCurrentChoiceId());
            } else {
                // 显示结束界面
                showGameOverDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first non-null node decides; e.g. [null, A waiting, B] gives true from A and never
     * checks B.
     */
    private boolean hasPendingJumpConfig() {
        ArrayList<StoryNode> groupList = InteractDataManager.getInstance().getCurrentChoiceNodes();
        if (groupList != null && !groupList.isEmpty()) {
            for (StoryNode node : groupList) {
                if (node != null) {
                    return node.isWaitingConfig();
                }
            }
        }
        return false;
    }

    private boolean isMediaBusy() {
        if (mMediaPlayerMgr == null) {
            return false;
        }
        PlaybackContext data = mMediaPlayerMgr.getPlayerData();
        return mMediaPlayerMgr.isShowingAd() || mMediaPlayerMgr.isPreview() || data.isLive();
    }

    /**
     * Returns false without side effects if the video info or node is null.
     */
    private boolean playInteractNode(PlayerVideoInfo vi, StoryChoice node, JumpInfo mediaInfo, String traceId) {
        boolean result = false;
        if (vi != null && node != null) {
            // The choice is applied to the video info first so that openVideo plays the chosen
            // branch; chapter videos also carry the node data.
            Video video = vi.applyChoice(node, true);
            if (video instanceof Chapter) {
                ((Chapter) video).setInteractData(node);
            }
            if (mMediaPlayerMgr != null) {
                result = mMediaPlayerMgr.openVideo(vi);
            }
            // Data for the choice is requested even if opening failed, but the trace is only
            // extended after a successful open.
            InteractDataManager.getInstance().requestInteractVideoForChoice(mMediaPlayerMgr.getCoverId(), node, traceId, mediaInfo);
            // 给自己注册监听器
            InteractDataManager.getInstance().setListener(this);
            if (result) {
                InteractDataManager.getInstance().appendTraceFromLocal(node, traceId);
            }
        }
        return result;
    }

    private void showRollbackDialog(MediaEvent event) {
        // Shows only when the player is idle, and ignores events that lack a StoryChoice argument.
        if (!isPlayerIdle()) {
            return;
        }
        StoryChoice choice = TVMediaPlayerUtils.getArgumentOfType(event, StoryChoice.class, 0);
        if (choice == null) {
            return;
        }
        createView();
        if (mView == null) {
            return;
        }
        dialogType = DialogType.ROLLBACK;
        final TextView ttl = getTitleView();
        if (ttl != null) {
            ttl.setText(R.string.mediaplayer_dialog_rollback_confirm);
        }
        final TextView hint = getSubTitleView();
        if (hint != null) {
            hint.setText(R.string.mediaplayer_dialog_rollback_confirm_hint);
        }
        resetButtons();
        final View btnA = addFirstButton((CardLayout) new CardLayout(265, 72,
                Arrays.asList(
                        CanvasNode.createPreset(CardNodeFactory.createShadowFrame(R.drawable.common_72_button_gray, 265, 72)),
                        CanvasNode.createForDrawing(CardNodeFactory.createShadowFrame(R.drawable.common_72_button_normal, 265, 72)),
                        CanvasNode.create(CardUtils.buildTextDrawer(R.string.mediaplayer_dialog_rollback_cancel, 265, 72, 32, R.color.ui_color_white_100)))
        ).setFocusable(true));
        reportButtonExposure(btnA, "cancel_btn", mView.getResources().getString(R.string.mediaplayer_dialog_rollback_cancel));
        final View btnB = addSecondButton((CardLayout) new CardLayout(265, 72,
                Arrays.asList(
                        CanvasNode.createPreset(CardNodeFactory.createShadowFrame(R.drawable.common_72_button_gray, 265, 72)),
                        CanvasNode.createForDrawing(CardNodeFactory.createShadowFrame(R.drawable.common_72_button_normal, 265, 72)),
                        CanvasNode.create(CardUtils.buildTextDrawer(R.string.mediaplayer_dialog_rollback_now, 265, 72, 32, R.color.ui_color_white_100)))
        ).setFocusable(true));
        // The target choice rides on the confirm button's tag, so onClick can post the switch
        // without extra state.
        if (btnB != null) {
            btnB.setTag(choice);
        }
        notifyEventBus("interactive_rollback_dialog_showed");
        mView.setVisibility(View.VISIBLE);
        ViewShowObserver.getInstance().register(mView, Boolean.TRUE, InteractiveViewPresenter::onRollbackFocusChanged);
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
        // A user pause is left untouched, mirroring dismissRollbackDialog, which resumes only when
        // the user had not paused.
        if (mMediaPlayerMgr != null && !mMediaPlayerMgr.getOverallState().isState(OverallState.USER_PAUSED)) {
            mMediaPlayerMgr.pausePlayback();
        }
        reportButtonExposure(btnB, "open_btn", mView.getResources().getString(R.string.mediaplayer_dialog_rollback_now));
        ReportHelper.traverseExposure();
    }

    private static void onRollbackFocusChanged(View view, Boolean focused) {
        PlayerReporter.reportShow("STORYLINE");
    }

    private void reportButtonExposure(View btnView, String btnId, String btnText) {
        // Tags the button with its element id and shared interact-video parameters plus its text,
        // for exposure reporting.
        ReportHelper.setElementId(btnView, btnId);
        Map<String, String> eventParams = new ReportParams("interact_video", "互动视频")
                .toMap();
        eventParams.put("btn_text", "" + btnText);
        ReportHelper.setElementParams(btnView, eventParams);
    }

    /**
     * 互动视频流程结束，展示游戏结束界面
     */
    private void showGameOverDialog() {
        // Full screen only; the small window shows its own game-over tip instead.
        if (!mIsFull) {
            return;
        }
        if (!isPlayerIdle()) {
            return;
        }
        createView();
        if (mView == null) {
            return;
        }
        dialogType = DialogType.GAMEOVER;
        final TextView ttl = getTitleView();
        PlayerVideoInfo vi = getVideoInfo();
        String title = (vi != null) ? vi.getTitle() : "";
        if (ttl != null) {
            // The title resource is formatted with the video title, or an empty string if there is
            // no video info.
            String ttlText = ApplicationConfig.getResources().getString(R.string.mediaplayer_dialog_gameover_title, title);
            ttl.setText(ttlText);
        }
        final TextView hint = getSubTitleView();
        if (hint != null) {
            hint.setText(R.string.mediaplayer_dialog_gameover_sub_title);
        }
        resetButtons();
        addFirstButton((CardLayout) new CardLayout(265, 72,
                Arrays.asList(
                        CanvasNode.createPreset(CardNodeFactory.createShadowFrame(R.drawable.common_72_button_gray, 265, 72)),
                        CanvasNode.createForDrawing(CardNodeFactory.createShadowFrame(R.drawable.common_72_button_normal, 265, 72)),
                        CanvasNode.create(CardUtils.buildTextDrawer(R.string.mediaplayer_dialog_gameover_a, 265, 72, 32, R.color.ui_color_white_100)))
        ).setFocusable(true));
        addSecondButton((CardLayout) new CardLayout(265, 72,
                Arrays.asList(
                        CanvasNode.createPreset(CardNodeFactory.createShadowFrame(R.drawable.common_72_button_gray, 265, 72)),
                        CanvasNode.createForDrawing(CardNodeFactory.createShadowFrame(R.drawable.common_72_button_normal, 265, 72)),
                        CanvasNode.create(CardUtils.buildTextDrawer(R.string.mediaplayer_dialog_gameover_b, 265, 72, 32, R.color.ui_color_white_100)))
        ).setFocusable(true));

        mView.setVisibility(View.VISIBLE);
        ViewShowObserver.getInstance().register(mView, Boolean.TRUE, InteractiveViewPresenter::onGameOverFocusChanged);
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
        if (mMediaPlayerMgr != null && !mMediaPlayerMgr.getOverallState().isState(OverallState.USER_PAUSED)) {
            mMediaPlayerMgr.pausePlayback();
        }
    }

    private static void onGameOverFocusChanged(View view, Boolean focused) {
        PlayerReporter.reportShow("StoryActivity");
    }

    /**
     * Back is swallowed on both DOWN and UP; only the rollback dialog closes on it, so the
     * game-over dialog stays until a button is pressed. Other keys are passed on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            if (KeyEventUtils2.isBackKey(keyCode)) {
                keyPressConsumed = true;
                return true;
            } else {
                keyPressConsumed = false;
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (keyPressConsumed && KeyEventUtils2.isBackKey(keyCode)) {
                keyPressConsumed = false;
                if (dialogType == DialogType.ROLLBACK) {
                    dismissRollbackDialog();
                }
                return true;
            } else {
                keyPressConsumed = false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        int id = v.getId();
        // In the rollback dialog, button A cancels; in the game-over dialog it returns to the
        // small window and posts the small game-over tip.
        if (id == R.id.button_a) {
            if (dialogType == DialogType.ROLLBACK) {
                dismissRollbackDialog();
                PlayerReporter.reportClick("quit", "STORYLINE");
            } else if (dialogType == DialogType.GAMEOVER) {
                // 设置小窗
                MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
                // 显示小窗提示
                notifyEventBus("show_game_over_small_view");
                dismissGameOverDialog();
                PlayerReporter.reportClick("quit", "StoryActivity");
            }
        } else if (id == R.id.button_b) {
            if (dialogType == DialogType.ROLLBACK) {
                Object obj = v.getTag();
                if (obj instanceof StoryChoice) {
                    notifyEventBus("switch_interact_node", obj);
                }
                dismissRollbackDialog();
                PlayerReporter.reportClick("confirm", "STORYLINE");
            } else if (dialogType == DialogType.GAMEOVER) {
                // 显示树
                notifyEventBus("show_story_tree_only");
                dismissGameOverDialog();
                PlayerReporter.reportClick("storyline", "StoryActivity");
            }
        }
    }

    /**
     * Clears the button tag so a stale choice cannot be reused, hands focus back, and resumes
     * playback unless the user had paused. dialogType resets even without a view.
     */
    private void dismissRollbackDialog() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
            ViewShowObserver.getInstance().unregister(mView);
            final View btnB = ((CommonView) mView).findViewById(R.id.button_b);
            if (btnB != null) {
                btnB.setTag(null);
            }
            MediaPlayerLifecycleManager.getInstance().reassignFocus();
            notifyEventBus("interactive_rollback_dialog_dismissed");
            if (mMediaPlayerMgr != null && !mMediaPlayerMgr.getOverallState().isState(OverallState.USER_PAUSED)) {
                mMediaPlayerMgr.play();
            }
        }
        dialogType = DialogType.NONE;
    }

    private void dismissGameOverDialog() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
            ViewShowObserver.getInstance().unregister(mView);
        }
        dialogType = DialogType.NONE;
    }

    /**
     * 互动信息更新回调
     */
    @Override
    public void onDataChanged() {
        // 通知其他view更新互动信息
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "interact_info_update");
    }

    /**
     * On trace change, owner cids are recomputed before the menu is told to update.
     */
    @Override
    public void onTraceChanged() {
        updateNodeChapters();
        TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "menu_view_update");
    }

    /**
     * 为节点数据设置所属合集的cid
     */
    private void updateNodeChapters() {
        PlayerVideoInfo vi = getVideoInfo();
        if (vi == null) {
            return;
        }
        ArrayList<Video> list = vi.getVideoList();
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<ChapterData> chapters = InteractDataManager.getInstance().getChapters();
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        Chapter curChapter = vi.getChapter();
        // 如果是合集播放，则合集内所有节点对应合集的cid
        if (curChapter != null) {
            Iterator<ChapterData> it = chapters.iterator();
            while (it.hasNext()) {
                it.next().ownerCid = curChapter.cid;
            }
            return;
        }
        // 如果是分集播放，则所有节点与归属合集对应
        // 记录下前续播放的cid
        String previousCid = null;
        int size = list.size();
        int currentPos = 0;
        // 给所有满足合集的node节点赋值
        for (int i = 0; i < size; i++) {
            Video video = list.get(i);
            boolean isChapterVideo = video instanceof Chapter;
            String cid = isChapterVideo ? video.cid : previousCid;
            if (isChapterVideo || i == size - 1) {
                while (currentPos < chapters.size()) {
                    ChapterData data = chapters.get(currentPos);
                    currentPos++;
                    String chapterCid = data.getCid();
                    // An empty entry cid stops this scan, but the cursor has already moved past
                    // it.
                    if (TextUtils.isEmpty(chapterCid)) {
                        // 异常情况
                        break;
                    }
                    if (TextUtils.equals(cid, chapterCid)) {
                        data.ownerCid = cid;
                        if (i < size - 1) {
                            // 不是最后一个视频时，匹配到即停止
                            break;
                        }
                    } else {
                        data.ownerCid = previousCid;
                    }
                }
            }
            // Non-chapter videos inherit the last chapter cid seen, so they match nothing of their
            // own.
            previousCid = cid;
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (mView != null) {
            ViewShowObserver.getInstance().unregister(mView);
        }
        // A jump queued during an ad is dropped when leaving the player.
        pendingRollbackNode = null;
    }

    /**
     * dialogType becomes NONE even when no dialog was open.
     */
    private void dismissDialogIfNeeded() {
        if (dialogType == DialogType.ROLLBACK) {
            dismissRollbackDialog();
        } else if (dialogType == DialogType.GAMEOVER) {
            dismissGameOverDialog();
        }
        dialogType = DialogType.NONE;
    }
}
