/*
 * Shows a person's face, name, rank and hint text with a vote button, and turns a click on the
 * panel into one of several server-defined actions. A click runs the model's voteAction through
 * handleAction and then reports a vote click. handleAction chooses by action type: open a page,
 * send a vote request, show a toast, or post the action to the magic-result presenter. A vote
 * request answers through voteListener, which may update vote state, feed the reply's own action
 * back into handleAction and replace the button title; a failure shows a toast and a failure
 * title.
 */
package com.tencent.qqlivetv.ai.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.ai.AIRecognizeManager;
import com.tencent.qqlivetv.ai.callback.VoteCallback;
import com.tencent.qqlivetv.ai.request.VoteRequest;
import com.tencent.qqlivetv.ai.request.VoteResponseCallback;
import com.tencent.qqlivetv.ai.model.AIActionInfo;
import com.tencent.qqlivetv.ai.model.AIRecognizeStarModel;
import com.tencent.qqlivetv.ai.model.AIVoteResult;
import com.tencent.qqlivetv.ai.utils.AIImageUtils;
import com.tencent.qqlivetv.ai.utils.AIRecognizeStateHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.ModulePresenter;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AiMagicViewPresenter;

import java.util.HashMap;
import java.util.Map;

public class AIStarHitRankView extends ConstraintLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private CircleTVImageView starFaceImage;
    private TextView starName;
    private TextView starHitTips;
    private TextView starRank;
    private NetworkImageView hitButton;
    private TVCompatTextView buttonTitle;
    private NetworkImageView headBackgroundView;
    private NetworkImageView backgroundView;
    private FocusScaleAnimation focusHelper;
    /**
     * Set by setData; onClick ignores clicks until it is non-null, while onFocusChange and
     * voteListener read it directly, so both expect setData to have run with a model.
     */
    private AIRecognizeStarModel starModel = null;
    private Context context;

    /**
     * Receives the outcome of requestVote. On success, vote state is updated only for status 0,
     * but the returned action still runs and a non-empty button title still replaces the old one.
     * Example: a reply with status 0, an action of type 2 and a button title shows that toast,
     * records the vote, and stores the new buttonAction so the next click runs it.
     */
    private VoteCallback voteListener = new VoteCallback() {
        @Override
        public void onVoteSuccess(AIVoteResult.VoteData result) {
            if (result != null) {
                if (result.status == 0) {
                    // 更新打榜状态
                    AIRecognizeStateHelper.updateVoteStatus();
                }
                // A reply action of type 1 sends another vote request, so one reply can lead to a
                // further request.
                handleAction(result.action);
                //投票成功更新文案
                if (!TextUtils.isEmpty(result.buttonAction.title)) {
                    // From here on onClick runs this returned action instead of the model's
                    // original vote action.
                    starModel.voteAction = result.buttonAction;
                    buttonTitle.setText(result.buttonAction.title);
                }
                TVCommonLog.d(TAG, "voteStatus=" + result.status);
            }
        }

        @Override
        public void onVoteFailed(int error, String voteResponse) {
            TVCommonLog.d(TAG, " onVoteFailed");
            TipsToastManager.getInstance().showToast(context.getString(R.string.ai_recognize_star_vote_failed), 0);
            // Failure leaves starModel.voteAction unchanged, so a later click sends the same
            // action again.
            buttonTitle.setText(context.getString(R.string.ai_recognize_star_vote_failed_button_tips));
        }
    };

    private static final String TAG = "AIStarHitRankView";

    public AIStarHitRankView(Context context) {
        super(context);
        initView(context);
    }

    public AIStarHitRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AIStarHitRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_recognize_star_hit_layout, this, true);
        backgroundView = findViewById(R.id.background_view);
        starFaceImage = findViewById(R.id.star_face_image);
        starName = findViewById(R.id.star_name);
        starHitTips = findViewById(R.id.star_hit_tips);
        starRank = findViewById(R.id.star_rank);
        hitButton = findViewById(R.id.hit_button);
        buttonTitle = findViewById(R.id.button_title);
        headBackgroundView = findViewById(R.id.head_background_view);
        focusHelper = new FocusScaleAnimation(false);
        focusHelper.setScale(1.05f);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    /**
     * Called at the start of setData, so the face from an earlier model is cleared before the new
     * URL is set.
     */
    private void resetImage() {
        starFaceImage.setImageUrl("");
    }

    /**
     * Each text and the button title are replaced only when the new value is non-empty, so an
     * empty field keeps what an earlier model set; backgrounds change only for skinned models. A
     * null model returns with nothing changed.
     */
    public void setData(AIRecognizeStarModel model) {
        if (model == null) {
            return;
        }
        resetImage();
        starModel = model;
        starFaceImage.setImageUrl(AIImageUtils.getFaceImageUrl(starModel.faceImage));
        if (starModel.voteAction != null && !TextUtils.isEmpty(starModel.voteAction.title)) {
            buttonTitle.setText(starModel.voteAction.title);
        }

        if (starModel.hasSkin()) {
            headBackgroundView.setImageUrl(starModel.skin.headBackgroundUrl);
            backgroundView.setImageUrl(starModel.skin.hitRankBackgroundUrl);
        }


        if (!TextUtils.isEmpty(starModel.name)) {
            starName.setText(starModel.name);
        }
        if (!TextUtils.isEmpty(starModel.rank)) {
            starRank.setText(starModel.rank);
        }

        if (!TextUtils.isEmpty(starModel.hitTips)) {
            starHitTips.setText(starModel.hitTips);
        }
    }


    /**
     * On focus, skinned models get focused button and background images, and unskinned ones get a
     * default drawable as the button background. On blur the button image URL is cleared, and only
     * skinned models get their normal background back. Scaling runs in every case.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TVCommonLog.d(TAG, "onFocusChange isFocus" + hasFocus);
        if (hasFocus) {
            if (starModel.hasSkin()) {
                hitButton.setImageUrl(starModel.skin.hitButtonFocusedUrl);
                backgroundView.setImageUrl(starModel.skin.hitRankFocusedBackgroundUrl);
            } else {
                hitButton.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
            }
        } else {
            hitButton.setImageUrl(null);
            if (starModel.hasSkin()) {
                backgroundView.setImageUrl(starModel.skin.hitRankBackgroundUrl);
            }
        }
        focusHelper.onItemFocused(v, hasFocus);
    }


    /**
     * The action runs before the report, and reportVote reads only the id and name, so a click is
     * reported even when voteAction is null.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (starModel != null) {
            TVCommonLog.d(TAG, " button onClick");
            handleAction(starModel.voteAction);
            reportVote(starModel);
        }
    }

    /**
     * 上报点击投票
     */
    private void reportVote(AIRecognizeStarModel model) {
        // Builds a new ReportInfo whose ai_content, nameid and name keys are the same ones
        // AIStarInfoHitRankPanelView uses for its vote exposure.
        Map<String, String> dmap = new HashMap<>();
        dmap.put("ai_content", "vote");
        dmap.put("nameid", model.nameId);
        dmap.put("name", model.name);

        // 上报点击投票
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setReportData(dmap);
        AIRecognizeStateHelper.reportClick(reportInfo);
    }

    /**
     * Type 0 opens a page through startActionJump, type 1 sends a vote request, type 2 shows
     * toastMessage, and types 3 and 4 both show the magic result layer; other types do nothing. A
     * null action is only logged. Example: a voteAction of type 1 sends a VoteRequest whose reply
     * arrives in voteListener.
     */
    private void handleAction(AIActionInfo action) {
        if (action != null) {
            switch (action.type) {
                case 0:
                    startActionJump(action);
                    break;
                case 1:
                    requestVote(action);
                    break;
                case 2:
                    TipsToastManager.getInstance().showToast(action.toastMessage, 0);
                    break;
                case 3:
                case 4:
                    showMagicResult(action);
                    break;
                default:
                    //do nothing
                    break;
            }
        } else {
            TVCommonLog.e(TAG, " action == null");
        }
    }

    /**
     * currentActivity stays null when the player context is not a BaseActivity and is passed to
     * startAction as it is. A null action or inner Action skips both the jump and stopRecognize.
     */
    private void startActionJump(AIActionInfo action) {
        BaseActivity currentActivity = null;
        Context currentContext = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (currentContext != null && (currentContext instanceof BaseActivity)) {
            currentActivity = (BaseActivity) currentContext;
        }
        if (action != null && action.action != null) {
            Action targetAction = action.action;
            ActionValueMap arg = IntentUtils.toActionValueMap(targetAction);
            // Only action id 53 gets the extra "from" entry, which is added after conversion and
            // before startAction.
            if (targetAction.actionId == 53) {
                arg.put("from", "141");
            }
            FrameManager.getInstance().startAction(currentActivity, targetAction.actionId, arg);
            // Recognition stops only after a jump; the other action types leave it running.
            AIRecognizeManager.getInstance().stopRecognize();
        }
    }

    /**
     * Sends action.voteParam through the network service's get call and returns at once; the
     * outcome arrives later through VoteResponseCallback, which wraps voteListener.
     */
    private void requestVote(AIActionInfo action) {
        VoteRequest req = new VoteRequest();
        req.setVoteParam(action.voteParam);
        VoteResponseCallback callback = new VoteResponseCallback(voteListener);
        InterfaceTools.netWorkService().get(req, callback);
    }

    /**
     * 显示识别结果浮层
     */
    private void showMagicResult(AIActionInfo action) {
        // The action goes out as the payload of the "ai_middle_layer_result_show" event on the
        // presenter's event bus; if no AiMagicViewPresenter is found, the action is dropped after
        // a log line.
        ModulePresenter presenter = MediaPlayerLifecycleManager.getInstance().findModulePresenter(AiMagicViewPresenter.class);
        if (presenter != null) {
            PlayerUtils.sendEvent(presenter.getEventBus(), "ai_middle_layer_result_show", action);
        } else {
            TVCommonLog.i(TAG, "aiMagicViewPresenter get failed.");
        }
    }
}
