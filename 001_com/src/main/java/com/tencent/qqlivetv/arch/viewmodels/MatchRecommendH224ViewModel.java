/*
 * Shows a 224-high match recommendation card and keeps it current through the polling in
 * BaseMatchPollingViewModel. The card shows two teams, a status title, a tag image, a background
 * and scores drawn from a digit sprite. onUpdateUI stores the item in teamBinder, copies its ids
 * into the polling fields and paints every part. onMatchDataUpdated merges a matching poll result
 * into that same stored item, marks a one-shot highlight and hands the item to updateData. Score
 * bitmaps are cached through the last* fields, so only a changed side is redrawn; that cache
 * resets in setItemInfo and onStop2. A sticky MatchStateHolder event on the event bus, together
 * with focus, decides the play state applied by updateFocusState.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchRecommendViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchTeamInfo;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.MatchRecommendH224Component;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.ui.holder.BaseComponentBinder;
import app.util.TextBitmapRenderer;
import app.cardstyle.FocusImageCard;
import app.cardstyle.ImageCard;
import jq.ColorParser;
import app.follow.event.PassThroughSix;
import app.detail4.MatchStateHolder;
import app.detail2.MatchUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchRecommendH224ViewModel extends BaseMatchPollingViewModel<MatchRecommendViewInfo> {
    /**
     * The hash code is added so that logs from several cards on screen can be told apart.
     */
    private final String logTag = "MatchRecommendH224ViewModel" + hashCode();
    /**
     * Holds the current item and is read by shouldContinuePolling and onMatchDataUpdated; it is
     * created in onCreateView, so it is null before the view exists.
     */
    public BaseComponentBinder<MatchRecommendH224Component, MatchRecommendViewInfo> teamBinder;
    /**
     * The paint is reused for every score bitmap, and only its alpha is changed per draw.
     */
    private final Paint paint = new Paint();
    /**
     * This is the digit sprite loaded from assets; it stays null if loading fails, and every
     * drawScore then returns false.
     */
    private BitmapDrawable scoreDrawable;
    /**
     * These four fields hold the score strings and win flags last drawn per side; updateTeamScore
     * compares against them to skip redrawing unchanged sides.
     */
    private String lastLeftScore = "";
    private String lastRightScore = "";
    private boolean lastLeftWinFlag = false;
    private boolean lastRightWinFlag = false;
    /**
     * This is true while the sticky video event names this card's competition and match.
     */
    private boolean isMatchVideoActive = false;

    /**
     * The same instance is returned as the CSS data, and updateFocusState switches its compact
     * mode.
     */
    private final FocusImageCard stateHolder = new FocusImageCard();
    /**
     * This is a one-shot flag set by markRefresh and read-and-cleared by consumeRefresh.
     */
    private boolean pendingRefresh8 = false;

    @Override
    public ImageCard createCssData() {
        return stateHolder;
    }

    @Override
    public void onDataChanged(String style, UiType uiType, String action, String posterTips) {
        super.onDataChanged(style, uiType, action, posterTips);
        updateFocusState();
    }

    public MatchRecommendH224Component component;

    @Override
    protected Class<MatchRecommendViewInfo> getDataClass() {
        return MatchRecommendViewInfo.class;
    }

    /**
     * Sub-type 2 gives a 556-wide card, and every other sub-type gives 408; the height is always
     * 224.
     */
    protected int getViewWidth(int subType) {
        return subType == 2 ? 556 : 408;
    }

    public MatchRecommendH224Component getMatchComponent() {
        return component;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        component = new MatchRecommendH224Component();
        ViewGroup root = HiveView.createWithLifecycle(context, component, getLifecycleOwner());
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.setClickable(true);
        root.setId(R.id.match_recommend_root);
        // Turning off clipping lets the component draw outside the root's bounds.
        root.setClipChildren(false);
        root.setClipToPadding(false);
        setRootView(root);
        teamBinder = new BaseComponentBinder<>();
        teamBinder.attachComponent(component);
        teamBinder.bind(this, getCssData());
        initScoreDrawable(context);
    }

    @Override
    protected int getRefreshInterval() {
        return 20;
    }

    // 只有当matchID, competitionID, roundID非空才需要刷新
    @Override
    protected boolean shouldContinuePolling() {
        MatchRecommendViewInfo itemInfo = this.teamBinder.getData();
        // Beyond the non-empty ids, polling continues unless the match is at status 2 with a
        // winner; for example, status 2 with winTeam 1 stops polling, while status 2 with winTeam
        // 0 keeps it.
        return itemInfo != null
                && !TextUtils.isEmpty(itemInfo.matchID)
                && !TextUtils.isEmpty(itemInfo.competitionID)
                && !TextUtils.isEmpty(itemInfo.roundID)
                && (itemInfo.status != 2 || itemInfo.winTeam == 0);
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        if (itemInfo != null) {
            // The flag is written into the item's extra data before the base class receives the
            // item.
            TvVideoUtils.setBoolValue(itemInfo.extraData, "is_match_recommend_view", true);
        }
        super.setItemInfo(itemInfo);
        // The score cache is reset so that a new item's scores are always drawn, even when the
        // strings equal the last ones.
        lastLeftScore = "";
        lastRightScore = "";
        lastLeftWinFlag = false;
        lastRightWinFlag = false;
    }

    protected void initScoreDrawable(Context context) {
        InputStream bm = null;
        try {
            bm = context.getAssets().open("livematch/match_number_22x40.png");
            if (bm != null) {
                // createFromStream can return null when decoding fails, which leaves scoreDrawable
                // null.
                scoreDrawable = (BitmapDrawable) Drawable.createFromStream(bm, "");
            }
        } catch (IOException e) {
            TVCommonLog.e(logTag, "initScoreDrawable ERROR: " + e.getMessage());
        } finally {
            // The stream is closed whether or not decoding succeeded; a close failure is only
            // logged.
            try {
                if (bm != null) {
                    bm.close();
                }
            } catch (IOException e) {
                TVCommonLog.e(logTag, "initScoreDrawable ERROR: " + e.getMessage());
            }
        }
    }

    protected void bindMatchInfo(MatchRecommendViewInfo viewInfo) {
        // 1.set params
        competitionId = viewInfo.competitionID;
        matchId = viewInfo.matchID;
        String roundID = viewInfo.roundID;
        // 2.update refresh flag and requestUrl
        needRefresh = !TextUtils.isEmpty(roundID)
                && viewInfo.winTeam == 0; // else case: 当winTeam有值且有意义（非0）不需要再请求数据了
        // The round_id query parameter is replaced with the current round, so later polls ask
        // about this round.
        requestUrl = CommonUtils2.replaceUrlParam(requestUrl, "round_id", roundID);
    }

    @Override
    protected boolean onUpdateUI(MatchRecommendViewInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        getMatchComponent().setStyle(itemInfo.subType);
        AutoSizeUtils.setViewSize(this.getItemView(), getViewWidth(itemInfo.subType), 224);
        // keep prev = older data
        MatchRecommendViewInfo prev = teamBinder.getData();
        teamBinder.setData(itemInfo);
        bindMatchInfo(itemInfo);

        // 如果是其他比赛数据
        if (prev != null && (!TextUtils.equals(itemInfo.matchID, prev.matchID) || !TextUtils.equals(itemInfo.competitionID, prev.competitionID))) {
            super.scheduleRefresh(false);
        }

        component.setTitle(itemInfo.statusTips);
        // A server color string takes priority; otherwise the default status color resource is
        // used.
        if (!TextUtils.isEmpty(itemInfo.statusTipsColor)) {
            component.setTitleColor(ColorParser.parseColor(itemInfo.statusTipsColor));
        } else {
            component.setTitleColor(DrawableGetter.getColor(R.color.status_tips_default));
        }

        ArrayList<OttTag> ottTagList = itemInfo.ottTag;
        // Only the first ott tag is used, and its size sets the progress area. With no usable tag,
        // the pending load is cancelled and the drawable cleared so a reused card shows no old
        // tag.
        if (ottTagList != null && ottTagList.size() > 0) {
            OttTag ottTag = itemInfo.ottTag.get(0);
            if (ottTag != null && !TextUtils.isEmpty(ottTag.picUrl)) {
                component.setProgressSize(ottTag.width, ottTag.height);
                RequestBuilder requestBuilder = (RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(ottTag.picUrl).sizeMultiplier(1f);
                GlideServiceHelper.getGlideService().into(this, requestBuilder, component.getProgressImage());
            } else {
                GlideServiceHelper.getGlideService().cancel(getItemView(), component.getProgressImage());
                component.getProgressImage().setDrawable(null);
            }
        } else {
            GlideServiceHelper.getGlideService().cancel(getItemView(), component.getProgressImage());
            component.getProgressImage().setDrawable(null);
        }

        // Without a background URL, the pending load is cancelled and the image cleared for the
        // same reason.
        if (!TextUtils.isEmpty(itemInfo.backgroundPic)) {
            GlideServiceHelper.getGlideService().into(this, itemInfo.backgroundPic, component.getBackgroundImage(), component::setBackgroundImage);
        } else {
            GlideServiceHelper.getGlideService().cancel(getItemView(), component.getBackgroundImage());
            component.setBackgroundImage(null);
        }

        // Selected mode is set from the full data check here, and updateTeamScore can still turn
        // it off if scores cannot be drawn.
        component.setSelectedMode(isTeamDataValid(itemInfo));
        component.setShowPlayIcon(MatchUtils.isStateOne(itemInfo.status));

        // The highlight is true only on the first repaint after a poll result, because
        // consumeRefresh clears the flag.
        component.setHighlighted(consumeRefresh());

        // Both scores default to empty, so a missing team makes updateTeamScore leave selected
        // mode off.
        String leftScore = "";
        String rightScore = "";
        if (itemInfo.leftTeam != null && !TextUtils.isEmpty(itemInfo.leftTeam.name)) {
            component.setLeftTitle(itemInfo.leftTeam.name);
            // The component lays the left team's label out from its rightSubtitle element and the
            // right team's from rightFooter (layoutScores).
            component.setRightSubtitle(itemInfo.leftTeam.rank);
            component.setLeftHighlighted(isEmptyScore(itemInfo.leftTeam.id));
            GlideServiceHelper.getGlideService().into(this, itemInfo.leftTeam.logo, component.getLeftImage(), component::setLeftImage);
            leftScore = itemInfo.leftTeam.winScore;
        } else {
            // Cancelling the pending logo request stops an earlier item's logo from landing on
            // this card.
            GlideServiceHelper.getGlideService().cancel(getItemView(), getMatchComponent().getLeftImage());
        }
        if (itemInfo.rightTeam != null && !TextUtils.isEmpty(itemInfo.rightTeam.name)) {
            component.setRightTitle(itemInfo.rightTeam.name);
            component.setRightFooter(itemInfo.rightTeam.rank);
            component.setRightHighlighted(isEmptyScore(itemInfo.rightTeam.id));
            GlideServiceHelper.getGlideService().into(this, itemInfo.rightTeam.logo, component.getRightImage(), component::setRightImage);
            rightScore = itemInfo.rightTeam.winScore;
        } else {
            GlideServiceHelper.getGlideService().cancel(getItemView(), getMatchComponent().getRightImage());
        }
        updateTeamScore(itemInfo.status, leftScore, rightScore, itemInfo.winTeam);
        return true;
    }

    /**
     * The card counts as playing when the video event matched or state flag 3 is set. While
     * playing, the card is compact and its label is hidden, and it is highlighted with the UI
     * type's mask badge only for a supported action. Otherwise, the highlight and label follow
     * focus, and a supported action also rebinds the CSS tag to the current style.
     */
    private void updateFocusState() {
        boolean isPlaying = isMatchVideoActive || getStateFlag(3);
        if (isPlaying) {
            stateHolder.setCompact(true);
            component.onPlayStateChanged(true);
            component.setLabelVisible(false);
            if (DesignUIUtils.isActionSupported(super.getAction())) {
                component.setHighlighted(true);
                // The style's icon goes on the bottom-right mask badge, as MatchRecommendViewModel sets it.
                component.setMaskDrawable(DrawableGetter.getDrawable(UiTypeCompat.getLegacyValueAlt(getUiType())));
            } else {
                component.setHighlighted(false);
            }
        } else {
            stateHolder.setCompact(false);
            component.onPlayStateChanged(false);
            if (DesignUIUtils.isActionSupported(super.getAction())) {
                component.setHighlighted(getItemView().isFocused());
                component.setLabelVisible(getItemView().isFocused());
                if (getCssData() != null) {
                    this.<FocusImageCard>getCssData().bindTag(style);
                }
            } else {
                component.setHighlighted(getItemView().isFocused());
                component.setLabelVisible(getItemView().isFocused());
            }
        }
    }

    /**
     * Empty scores, or 0:0 in a code-zero status, turn selected mode off without drawing. winTeam
     * 2 dims the left side and 1 dims the right. Each side is redrawn only when its string or flag
     * changed; for example, going from 1:2 to 1:3 redraws only the right side. If any redraw
     * fails, the cached scores are cleared so the next update tries again.
     */
    private void updateTeamScore(int status, String leftScore, String rightScore, int winTeam) {
        TVCommonLog.isDebug();
        if (TextUtils.isEmpty(leftScore) || TextUtils.isEmpty(rightScore)
                || (TextUtils.equals(leftScore, "0") && TextUtils.equals(rightScore, "0") && MatchUtils.isCodeZero(status))) {
            component.setSelectedMode(false);
            return;
        }
        boolean validDraw = true;
        boolean leftTeamWin = winTeam == 2;
        boolean rightTeamWin = winTeam == 1 ;
        boolean leftSame = TextUtils.equals(lastLeftScore, leftScore);
        boolean rightSame = TextUtils.equals(lastRightScore, rightScore);
        boolean leftWinSame = leftTeamWin == lastLeftWinFlag;
        boolean rightWinSame = rightTeamWin == lastRightWinFlag;
        if (!leftSame || !leftWinSame) {
            lastLeftScore = leftScore;
            lastLeftWinFlag = leftTeamWin;
            validDraw = drawScore(leftScore, component::setLeftScoreDrawable, leftTeamWin);
        }
        if (!rightSame || !rightWinSame) {
            lastRightScore = rightScore;
            lastRightWinFlag = rightTeamWin;
            validDraw &= drawScore(rightScore, component::setRightScoreDrawable, rightTeamWin);
        }
        if (!validDraw) {
            TVCommonLog.i(logTag, "updateTeamScore: something wrong fallback");
            lastLeftScore = "";
            lastRightScore = "";
            component.setSelectedMode(false);
        }
    }

    protected boolean drawScore(String score, DrawableSetter setter, boolean leftTeamWin) {
        if (scoreDrawable == null) {
            return false;
        }
        // Alpha 0x7F draws the score at half opacity when the flag is set, and 0xFF draws it fully
        // opaque otherwise.
        paint.setAlpha(leftTeamWin ? 0x7F : 0xFF);
        if (!TextUtils.isEmpty(score)) {
            // The score text is rendered from the sprite using 22 by 40 cells, matching the size
            // in the asset name.
            Bitmap bmp = TextBitmapRenderer.createTextBitmapWithPaint(scoreDrawable, 22, 40, score, paint);
            if (bmp != null) {
                setter.setDrawable(new BitmapDrawable(bmp));
                return true;
            }
        }
        // On failure the setter is not called, so the side keeps whatever drawable it had before.
        return false;
    }

    private boolean isEmptyScore(String score) {
        return TextUtils.isEmpty(score) || TextUtils.equals(score, "0");
    }

    /**
     * Valid data needs both teams, ids that are neither empty nor "0", and non-empty scores. A 0:0
     * score is valid only when the status is not code zero; for example, "0" and "0" with a
     * code-zero status gives false.
     */
    private boolean isTeamDataValid(MatchRecommendViewInfo itemInfo) {
        if (itemInfo == null || itemInfo.leftTeam == null || itemInfo.rightTeam == null) {
            return false;
        }

        if (TextUtils.isEmpty(itemInfo.leftTeam.id) || TextUtils.isEmpty(itemInfo.rightTeam.id)) {
            return false;
        }

        if (TextUtils.equals(itemInfo.leftTeam.id, "0") || TextUtils.equals(itemInfo.rightTeam.id, "0")) {
            return false;
        }

        if (TextUtils.isEmpty(itemInfo.leftTeam.winScore) || TextUtils.isEmpty(itemInfo.rightTeam.winScore)) {
            return false;
        }
        if (TextUtils.equals(itemInfo.leftTeam.winScore, "0") && TextUtils.equals(itemInfo.rightTeam.winScore, "0")) {
            return !MatchUtils.isCodeZero(itemInfo.status);
        }

        return true;
    }

    @Override
    protected void onMatchDataUpdated(SingleMatchUpdate result, int retryTimes) {
        super.onMatchDataUpdated(result, retryTimes);

        // Null results are ignored, as are results that arrive with no bound item or belong to
        // another competition or match, such as a poll finishing after a rebind.
        if (result == null) {
            TVCommonLog.i(logTag, "onSingleMatchUpdateInfoGet: null data");
            return;
        }
        MatchRecommendViewInfo item = this.teamBinder.getData();
        if (item == null) {
            return;
        }

        if (TextUtils.equals(item.competitionID, result.strCompetitionId)
                && TextUtils.equals(item.matchID, result.strMatchId)) {

            // A non-zero round winner posts a PassThroughSix event on the shared event bus.
            if (result.iRoundWinTeam != 0) {
                InterfaceTools.getEventBus().post(new PassThroughSix());
            }
            // The status and tips are copied on every matching result, and the subtitle replaces
            // the tips in state one. Scores and the winner are copied only in code-two status.
            item.status = result.iMatchState;
            item.statusTips = result.strLiveState;
            if (MatchUtils.isStateOne(item.status) && !TextUtils.isEmpty(result.strSubTitle)) {
                item.statusTips = result.strSubTitle;
            }

            if (MatchUtils.isCodeTwo(item.status)) {
                if (item.leftTeam != null) {
                    item.leftTeam.winScore = result.strLeftWin;
                }
                if (item.rightTeam != null) {
                    item.rightTeam.winScore = result.strRightWin;
                }
                item.winTeam = result.iRoundWinTeam;
            }
            // The object changed above is the same one teamBinder holds. The highlight flag is set
            // before updateData, so it is pending when the card repaints with the merged item.
            markRefresh();
            updateData(item);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoStatusUpdateEvent(MatchStateHolder event) {
        // Events are ignored while the card is not active.
        if (!isActive()) {
            TVCommonLog.isDebug();
            return;
        }
        if (event.isSameMatch(competitionId, matchId)) {
            TVCommonLog.isDebug();
            isMatchVideoActive = true;
        } else {
            isMatchVideoActive = false;
        }
        updateFocusState();
    }

    @Override
    public void onShow3() {
        super.onShow3();

        // 获取粘性事件
        MatchStateHolder holder = InterfaceTools.getEventBus().getStickyEvent(MatchStateHolder.class);
        if (holder != null) {
            onVideoStatusUpdateEvent(holder);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // State 3 is the same flag that updateFocusState reads through getStateFlag(3), so a
        // change to it repaints the play state.
        if (state == 3) {
            updateFocusState();
        }
    }

    @Override
    public void onFocusChange(View hostView, boolean has) {
        super.onFocusChange(hostView, has);
        updateFocusState();
    }


    @Override
    protected void onStop2() {
        super.onStop2();
        // Unregistering here matches the registration in onShow. The reset below makes the next
        // start redraw the scores and clears any pending highlight.
        InterfaceTools.getEventBus().unregister(this);
        consumeRefresh();
        lastLeftScore = "";
        lastRightScore = "";
        lastLeftWinFlag = false;
        lastRightWinFlag = false;
    }

    /**
     * Returns true at most once per markRefresh, because the flag is cleared while it is read.
     */
    private boolean consumeRefresh() {
        final boolean isRefreshing = pendingRefresh8;
        pendingRefresh8 = false;
        return isRefreshing;
    }

    private void markRefresh() {
        pendingRefresh8 = true;
    }
}
