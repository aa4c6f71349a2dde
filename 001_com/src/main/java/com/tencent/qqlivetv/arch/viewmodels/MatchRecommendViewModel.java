/*
 * Renders a match recommendation card on a Hive component. onCreateView builds the component and
 * its binder, and onUpdateUI pushes titles, the tag image, team names, logos and scores. Fresh
 * SingleMatchUpdate data comes from the polling base class and from MatchScoreEvent bus events,
 * goes through onMatchDataUpdated and reaches the view again by applyData. Scores are drawn as
 * bitmaps over a digit asset, and the last drawn values are cached. A sticky MatchStateHolder
 * event, state flag 3 and focus decide the highlight and label. The card registers on the bus in
 * onShow and unregisters in onStop2.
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
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchRecommendViewInfo;
import com.lanvenex.video.data.jce.updateMatchState.MatchUpdate;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.MatchRecommendComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.cardstyle.FocusImageCard;
import app.cardstyle.ImageCard;
import app.detail2.MatchUtils;
import app.detail4.MatchStateHolder;
import app.matchdetail.MatchScoreEvent;
import app.ui.holder.BaseComponentBinder;
import app.util.TextBitmapRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchRecommendViewModel extends BaseMatchPollingViewModel<MatchRecommendViewInfo> {
    /**
     * The hash code suffix keeps the log lines of different cards apart.
     */
    private final String logTag = "MatchRecommendViewModel_" + hashCode();
    private MatchRecommendComponent component;
    private BaseComponentBinder<MatchRecommendComponent, MatchRecommendViewInfo> presenter;
    /**
     * Source image for every score bitmap. It is null when the asset failed to load, and then no
     * score can be drawn and the card leaves compact mode.
     */
    private BitmapDrawable scoreDrawable;
    /**
     * The last score drawn on each side. It is empty after a failed draw or after onStop2, and
     * updateTeamScore compares against it to skip redraws.
     */
    private String leftScore = "";
    private String rightScore = "";
    /**
     * Set by onMatchDataUpdated and read-and-cleared by the next onUpdateUI, so only the bind that
     * carries a pushed update shows the score selected.
     */
    private boolean updatePending = false;
    /**
     * Shared by both sides. Its alpha is set again before every draw, so one side's dimming does
     * not carry over to the other.
     */
    private final Paint scorePaint = new Paint();
    /**
     * True while the sticky MatchStateHolder event names this card's competition and match.
     */
    private boolean matchOngoing = false;
    /**
     * Style card returned by getStyle. refreshFocusState sets its compact flag to match the
     * loading state.
     */
    private final FocusImageCard loadingState = new FocusImageCard();

    public ImageCard getStyle() {
        return loadingState;
    }

    @Override
    public void onDataChanged(String tag, UiType uiType, String str, String detailData) {
        super.onDataChanged(tag, uiType, str, detailData);
        // Re-evaluates the focus visuals after every data change.
        refreshFocusState();
    }

    @Override
    protected Class<MatchRecommendViewInfo> getDataClass() {
        return MatchRecommendViewInfo.class;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        component = new MatchRecommendComponent();
        ViewGroup nodeView = HiveView.createWithLifecycle(context, component, getLifecycleOwner());
        nodeView.setFocusable(true);
        nodeView.setFocusableInTouchMode(true);
        nodeView.setClickable(true);
        nodeView.setId(R.id.vm);

        attachView(nodeView);
        // The binder is created and bound here, before any update. onUpdateUI and
        // shouldContinuePolling both read presenter, and onUpdateUI also reads component.
        presenter = new BaseComponentBinder<>();
        presenter.attachComponent(component);
        presenter.bind(this, getCssData());
        initScoreDrawable(context);
    }

    @Override
    protected boolean shouldContinuePolling() {
        MatchRecommendViewInfo data = presenter.getData();
        // Polling goes on only while data is bound and its status is not code two.
        return data != null && !MatchUtils.isCodeTwo(data.status);
    }

    @Override
    protected void onMatchDataUpdated(SingleMatchUpdate matchUpdate, int tips) {
        super.onMatchDataUpdated(matchUpdate, tips);
        if (matchUpdate == null) {
            TVCommonLog.i(logTag, "onSingleMatchUpdateInfoGet: null data");
            return;
        }
        MatchRecommendViewInfo viewInfo = presenter.getData();
        if (viewInfo == null) {
            return;
        }
        viewInfo.status = matchUpdate.iMatchState;
        viewInfo.statusTips = matchUpdate.strLiveState;
        if (MatchUtils.isStateOne(viewInfo.status) && !TextUtils.isEmpty(matchUpdate.strSubTitle)) {
            viewInfo.statusTips = matchUpdate.strSubTitle;
        }
        if (viewInfo.leftTeam != null) {
            viewInfo.leftTeam.score = matchUpdate.strLeftGoal;
        }
        if (viewInfo.rightTeam != null) {
            viewInfo.rightTeam.score = matchUpdate.strRightGoal;
        }
        // Flagged before applyData, so the onUpdateUI that applyData triggers shows the score
        // selected.
        markUpdatePending();
        applyData(viewInfo);
    }

    public MatchRecommendComponent getComponent() {
        return component;
    }

    /**
     * Loads the digit asset once per created view. On an IOException scoreDrawable stays null, and
     * the finally block still closes the stream.
     */
    protected void initScoreDrawable(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("livematch/match_number_22x40.png");
            if (inputStream != null) {
                scoreDrawable = (BitmapDrawable) Drawable.createFromStream(inputStream, "");
            }
        } catch (IOException e) {
            TVCommonLog.e(logTag, "initScoreDrawable ERROR: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                TVCommonLog.e(logTag, "initScoreDrawable ERROR: " + e.getMessage());
            }
        }
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        if (null != itemInfo) {
            // The item's extra data is marked before the base class receives the item.
            CommonUtils2.setBoolValue(itemInfo.extraData, "is_match_recommend_view", true);
        }
        super.setItemInfo(itemInfo);
    }

    @Override
    protected boolean onUpdateUI(MatchRecommendViewInfo viewInfo) {
        // Sizing by subType comes first, then the texts, then the image of the first OTT tag. Only
        // tag 0 is read. A missing tag or an empty picUrl cancels any earlier load into the
        // progress image, so a reused view does not keep an old picture.
        super.onUpdateUI(viewInfo);
        this.applySubType(viewInfo.subType);
        this.presenter.setData(viewInfo);
        this.component.setSubtitle(viewInfo.statusTips);
        this.component.setTitle(viewInfo.title);
        this.component.setInfoText(viewInfo.subTitle);
        ArrayList<OttTag> ottTag = viewInfo.ottTag;
        if (ottTag != null && ottTag.size() > 0) {
            OttTag tag = viewInfo.ottTag.get(0);
            if (tag != null && !TextUtils.isEmpty(tag.picUrl)) {
                this.component.setProgressSize(tag.width, tag.height);
                RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this)
                        .load(tag.picUrl).sizeMultiplier(1);
                GlideServiceHelper.getGlideService().into(this, builder, this.component.getProgressImage());
            } else {
                GlideServiceHelper.getGlideService().cancel(getRootView(), this.component.getProgressImage());
            }
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), this.component.getProgressImage());
        }
        // With both team names the card uses the two-sided layout with scores. Otherwise both team
        // images are cancelled and the single logo goes to the bottom icon.
        boolean hasBothTeams = this.hasBothTeams(viewInfo);
        this.component.setFocusedMode(hasBothTeams);
        // Compact mode is on for any status other than code zero. updateTeamScore may turn it off
        // again when a score is missing or cannot be drawn.
        this.component.setCompactMode(!MatchUtils.isCodeZero(viewInfo.status));
        this.component.setPlaying(MatchUtils.isStateOne(viewInfo.status));
        // consumeUpdatePending clears the flag, so later binds without a pushed update show the
        // score unselected.
        this.component.setScoreSelected(consumeUpdatePending());
        if (hasBothTeams) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), this.getComponent().getBottomIcon());
            // A side's score stays empty under status code zero or when that team's name is empty.
            // updateTeamScore then turns compact mode off.
            String leftScoreValue = "";
            String rightScoreValue = "";
            if (viewInfo.leftTeam != null && !TextUtils.isEmpty(viewInfo.leftTeam.name)) {
                this.component.setLeftTitle(viewInfo.leftTeam.name);
                GlideServiceHelper.getGlideService().into(this, viewInfo.leftTeam.logo, this.component.getLeftImage(), this.component::setLeftImage);
                if (!MatchUtils.isCodeZero(viewInfo.status)) {
                    leftScoreValue = viewInfo.leftTeam.score;
                }
            } else {
                GlideServiceHelper.getGlideService().cancel(getRootView(), this.getComponent().getLeftImage());
            }

            if (viewInfo.rightTeam != null && !TextUtils.isEmpty(viewInfo.rightTeam.name)) {
                this.component.setRightTitle(viewInfo.rightTeam.name);
                GlideServiceHelper.getGlideService().into(this, viewInfo.rightTeam.logo, this.component.getRightImage(), this.component::setRightImage);
                if (!MatchUtils.isCodeZero(viewInfo.status)) {
                    rightScoreValue = viewInfo.rightTeam.score;
                }

            } else {
                GlideServiceHelper.getGlideService().cancel(getRootView(), this.getComponent().getRightImage());
            }
            this.updateTeamScore(viewInfo.status, leftScoreValue, rightScoreValue);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), this.getComponent().getLeftImage());
            GlideServiceHelper.getGlideService().cancel(getRootView(), this.getComponent().getRightImage());
            GlideServiceHelper.getGlideService().into(this, viewInfo.logo, this.component.getBottomIcon(), this.component::setBottomIcon);
        }
        return true;
    }

    /**
     * Returns the pending flag and clears it in the same step.
     */
    private boolean consumeUpdatePending() {
        boolean v = this.updatePending;
        this.updatePending = false;
        return v;
    }

    /**
     * Only subTypes 0 and 5 change size and spacing, and any other value keeps what an earlier
     * bind set. For example, subType 5 gives a 512x230 view with 56-unit icons and a left margin
     * of 54.
     */
    private void applySubType(int subType) {
        View parentView = this.getRootView();
        MatchRecommendComponent component = this.getComponent();
        if (subType == 0) {
            AutoSizeUtils.setViewSize(parentView, 480, 230);
            component.setLeftMargin(43);
            component.setTitleWidth(204);
            component.setSubtitleSize(26);
            component.setSideTitleWidth(112);
            component.setIconSize(64);
            component.setBottomGap(40);
            component.setBottomPadding(20);
        } else if (subType == 5) {
            AutoSizeUtils.setViewSize(parentView, 512, 230);
            component.setLeftMargin(54);
            component.setTitleWidth(224);
            component.setSubtitleSize(24);
            component.setSideTitleWidth(140);
            component.setIconSize(56);
            component.setBottomGap(48);
            component.setBottomPadding(24);
        }
    }

    private boolean hasBothTeams(MatchRecommendViewInfo viewInfo) {
        if (viewInfo == null) {
            return false;
        }
        // Both team objects must exist and both names must be non-empty. One empty name makes the
        // whole card use the single-logo layout.
        return viewInfo.leftTeam != null
                && viewInfo.rightTeam != null
                && !TextUtils.isEmpty(viewInfo.leftTeam.name)
                && !TextUtils.isEmpty(viewInfo.rightTeam.name);
    }

    private void markUpdatePending() {
        this.updatePending = true;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The check keeps repeated onShow calls from registering the same subscriber twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

    }

    /**
     * A score that is not a whole number gives -1. For example, "3" against "x" compares 3 with
     * -1, so under code two the right side counts as lower.
     */
    private int parseScore(String score) {
        try {
            return Integer.parseInt(score);
        } catch (NumberFormatException e) {
            TVCommonLog.e(logTag, "parseInt: ", e);
        }
        return -1;
    }

    /**
     * Runs only when both scores are non-empty. Under status code two the lower side is dimmed: 1
     * against 3 dims the left, and equal scores dim neither.
     */
    private void updateTeamScore(int status, String leftScore, String rightScore) {
        TVCommonLog.isDebug();
        if (!TextUtils.isEmpty(leftScore) && !TextUtils.isEmpty(rightScore)) {
            int left = parseScore(leftScore);
            int right = parseScore(rightScore);
            boolean codeTwo = MatchUtils.isCodeTwo(status);
            boolean leftLose = codeTwo && left < right;
            boolean rightLose = codeTwo && left > right;
            // The last drawn scores are cached so an unchanged score is not drawn again, except
            // while the status is code two, when the dimming applies; onStop2 clears the cache so
            // the next bind draws both sides.
            boolean leftSame = TextUtils.equals(this.leftScore, leftScore) && !codeTwo;
            boolean rightSame = TextUtils.equals(this.rightScore, rightScore) && !codeTwo;
            boolean leftRet = true;
            boolean rightRet = true;
            if (!leftSame) {
                leftRet = this.setTeamLogoScore(leftScore, component::setLeftScoreDrawable, leftLose);
                this.leftScore = leftRet ? leftScore : "";
            }
            if (!rightSame) {
                rightRet = this.setTeamLogoScore(rightScore, component::setRightScoreDrawable, rightLose);
                this.rightScore = rightRet ? rightScore : "";
            }
            // A failed draw on either side turns compact mode off, just like a missing score in
            // the else branch.
            if (!(leftRet && rightRet)) {
                TVCommonLog.i(logTag, "updateTeamScore: something wrong fallback");
                component.setCompactMode(false);
            }
        } else {
            component.setCompactMode(false);
        }
    }

    /**
     * Renders the score text over the 22x40 digit asset with scorePaint and passes the bitmap to
     * the setter. It returns false without calling the setter when the asset is missing, the score
     * is empty or no bitmap comes back. Alpha 0x7f draws a losing side at about half opacity, and
     * 0xff draws it opaque.
     */
    protected boolean setTeamLogoScore(final String score,
                                       final DrawableSetter drawableSetter,
                                       boolean lose) {
        if (scoreDrawable == null) {
            return false;
        }
        scorePaint.setAlpha(lose ? 0x7f : 0xff);
        if (!TextUtils.isEmpty(score)) {
            Bitmap b = TextBitmapRenderer.createTextBitmapWithPaint(scoreDrawable,
                    22, 40, score, scorePaint);
            if (b != null) {
                drawableSetter.setDrawable(new BitmapDrawable(b));
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // Only state 3 triggers a refresh here; refreshFocusState reads the same flag through
        // getStateFlag.
        if (state != 3) {
            return;
        }
        refreshFocusState();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        refreshFocusState();
    }

    /**
     * The card counts as loading while this match is playing or state flag 3 is set. Then the
     * label is hidden, and when the resolved action is supported the card is highlighted with a
     * mask taken from the UI type's value. In every other case the highlight and label follow the
     * root view's focus.
     */
    private void refreshFocusState() {
        boolean isLoading = matchOngoing || getStateFlag(3);
        if (isLoading) {
            loadingState.setCompact(true);
            component.onPlayStateChanged(true);
            component.setLabelVisible(false);
            if (DesignUIUtils.isActionSupported(super.resolveAction())) {
                component.setHighlighted(true);
                int bgColor = UiTypeCompat.getLegacyValueAlt(getUiType());
                Drawable bgDrawable = DrawableGetter.getDrawable(bgColor);
                component.setMaskDrawable(bgDrawable);
            } else {
                component.setHighlighted(false);
            }
        } else {
            loadingState.setCompact(false);
            component.onPlayStateChanged(false);
            if (DesignUIUtils.isActionSupported(super.resolveAction())) {
                component.setHighlighted(getRootView().isFocused());
                component.setLabelVisible(getRootView().isFocused());
                if (getCssData() != null) {
                    this.<FocusImageCard>getCssData().bindTag(style);
                }
            } else {
                component.setHighlighted(getRootView().isFocused());
                component.setLabelVisible(getRootView().isFocused());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageMatchUpdateEvent(MatchScoreEvent event) {
        // Finds this card's entry in the page-wide update and applies it with tips 0. Updates for
        // other matches are ignored.
        SingleMatchUpdate result = findMatchingUpdate(event.matchUpdate);
        if (result != null) {
            this.onMatchDataUpdated(result, 0);
        }
    }

    private SingleMatchUpdate findMatchingUpdate(MatchUpdate matchUpdate) {
        // Returns the first entry whose ids equal this card's. A null or empty list gives null.
        if (matchUpdate == null || matchUpdate.vecMatchUpdate == null || matchUpdate.vecMatchUpdate.isEmpty()) {
            return null;
        }
        for (int i = 0; i < matchUpdate.vecMatchUpdate.size(); i++) {
            SingleMatchUpdate result = matchUpdate.vecMatchUpdate.get(i);
            if (isSameMatch(result)) {
                return result;
            }
        }
        return null;
    }

    private boolean isSameMatch(SingleMatchUpdate update) {
        if (update == null) {
            return false;
        }
        // Both ids on the update must be non-empty, so a card whose own ids are empty never
        // matches.
        return !TextUtils.isEmpty(update.strCompetitionId)
                && !TextUtils.isEmpty(update.strMatchId)
                && TextUtils.equals(this.competitionId, update.strCompetitionId)
                && TextUtils.equals(this.matchId, update.strMatchId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onVideoStatusUpdateEvent(MatchStateHolder event) {
        // The event is ignored while the card is hidden. onShow3 replays the stored sticky event,
        // so a card that becomes visible still picks up the current state.
        if (!isShown()) {
            TVCommonLog.isDebug();
            return;
        }
        if (event.isSameMatch(this.competitionId, this.matchId)) {
            TVCommonLog.isDebug();
            this.matchOngoing = true;
        } else {
            // Any other match clears the flag, so the playing look moves away when another match
            // starts.
            this.matchOngoing = false;
        }
        this.refreshFocusState();
    }

    @Override
    public void onShow3() {
        super.onShow3();
        // Reads the latest sticky event directly instead of waiting for the next post.
        MatchStateHolder holder = InterfaceTools.getEventBus().getStickyEvent(MatchStateHolder.class);
        if (null != holder) {
            this.onVideoStatusUpdateEvent(holder);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Clearing the cached scores makes the next bind redraw both sides. Dropping the pending
        // flag keeps an update received before the stop from showing selected.
        InterfaceTools.getEventBus().unregister(this);
        consumeUpdatePending();
        this.leftScore = "";
        this.rightScore = "";
    }

    @Override
    protected int getRefreshInterval() {
        // Interval value handed to the polling base class, which defines its unit.
        return 20;
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }
}
