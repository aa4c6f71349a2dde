/*
 * View model for a 319x118 logo-text card with a normal mode and a chase mode in which text and
 * logos reflect whether the content is followed. bindData keeps the bound info in viewInfo3 so
 * updateChaseText can recompute text and logos later. onRefreshData sets the text, subtitle, focus
 * colours and a bubble title taken from extra data or from the info's bubbleInfo. A focus change
 * recolours the card at once when it is focused; otherwise it sets pendingFocusRefresh, which
 * onShow consumes and onStop2 clears. In chase mode, a click on a follow action adds
 * is_reverse_btn and is_followed flags before the base click runs.
 */
package app.ui.logotext;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW319H118RectComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.poster.LogoTextRectAnimationViewModel;
import app.ui.VoiceControl2;
import app.uikit.model.TagListener;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带图标标题组件
 */
public class LogoTextRectW319H118ViewModel extends LogoTextRectAnimationViewModel<LogoTextW319H118RectComponent> {

    /**
     * Last info passed to bindData; while it is null, updateChaseText does nothing and
     * getBubbleTips can only return the extra-data tip or "".
     */
    private LogoTextViewInfo viewInfo3;

    /**
     * Set by a focus change that leaves the card unfocused; onShow re-applies focus styling once
     * and clears it, while onStop2 clears it without refreshing.
     */
    private AtomicBoolean pendingFocusRefresh = new AtomicBoolean(false);

    public LogoTextRectW319H118ViewModel() {
        super.addBindListener(new TagListener<>("LogoTextRectW319H118ViewModel"));
    }

    @Override
    protected void updateFocusAlpha() {
        super.updateFocusAlpha();
    }

    @Override
    public void setFocusChangeListener(View.OnFocusChangeListener l) {
        super.setFocusChangeListener(l);
    }

    /**
     * When focused, the title and subtitle share one colour chosen by UI type, and the background
     * is picked from four drawables by UI type. When unfocused, only the two colours are reset;
     * the background is not touched here.
     */
    private void refreshFocusState() {
        if (getItemView().hasFocus()) {
            getComponent().setTitleColor(getItemView().getResources().getColor(getUiType().selectPair(ResourceIds.resourceIdX, ResourceIds.resourceIdLowerA0)));
            getComponent().setSubtitleColor(getItemView().getResources().getColor(getUiType().selectPair(ResourceIds.resourceIdX, ResourceIds.resourceIdLowerA0)));
            getComponent().setBackgroundDrawable(DrawableGetter.getDrawable(getUiType().selectQuad(R.drawable.focusBackground, R.drawable.focusBackgroundAlt, R.drawable.focusBackground, R.drawable.focusBackgroundExtra)));
        } else {
            getComponent().setTitleColor(getItemView().getResources().getColor(ResourceIds.resourceIdG2));
            getComponent().setSubtitleColor(getItemView().getResources().getColor(ResourceIds.resourceIdG2));
        }
    }

    /**
     * A missing key.need_show_bubble counts as true, so bubbles show unless extra data turns them
     * off.
     */
    private boolean isBubbleEnabled() {
        return TvVideoUtils.getBoolValue(getExtraData(), "key.need_show_bubble", true);
    }

    /**
     * 追星更新文字和logo
     */
    @Override
    protected void updateChaseText() {
        if (viewInfo3 == null) {
            return;
        }
        // When followed, the text comes from the extra-data key button_reversed_text and falls
        // back to the reversedButtonText resource if that is empty. When not followed, mainText is
        // used as is, even if it is empty.
        boolean isCidFollowed = isCidFollowed();
        String mainText = isCidFollowed ? TvVideoUtils.getStringValue(getExtraData(), "button_reversed_text", "") : viewInfo3.mainText;
        if (TextUtils.isEmpty(mainText) && isCidFollowed) {
            mainText = ApplicationConfig.getAppContext().getString(R.string.reversedButtonText);
        }
        getComponent().setText(mainText);

        // A followed card prefers secondLogoPic and an unfollowed one logoPic, and an empty choice
        // falls back to logoPic. Example: followed, secondLogoPic empty, logoPic "x" loads "x" and
        // turns the highlight on.
        String logoPic = isCidFollowed ? viewInfo3.secondLogoPic : viewInfo3.logoPic;
        if (TextUtils.isEmpty(logoPic)) {
            logoPic = viewInfo3.logoPic;
        }
        setLogoAsync(logoPic, false);
        getComponent().setHighlighted(!TextUtils.isEmpty(logoPic));
        // Same choice for the focused logo: focusSecondLogoPic when followed, with focusLogoPic as
        // the fallback.
        String focusLogoPic = isCidFollowed ? viewInfo3.focusSecondLogoPic : viewInfo3.focusLogoPic;
        if (TextUtils.isEmpty(focusLogoPic)) {
            focusLogoPic = viewInfo3.focusLogoPic;
        }
        setFocusLogoAsync(focusLogoPic);

        // Exposure is reported on each chase refresh, after the text and logos are updated.
        reportExposure();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setViewSize(319, 118);
    }

    /**
     * 氛围气泡文案
     */
    public String getBubbleTips() {
        // Priority is the extra-data bubble_tip, then bubbleInfo.mainText when bubbleType is
        // non-zero, and otherwise "". A bubbleType of 0 hides the info's text even when it is set.
        final String bubbleTip = TvVideoUtils.getStringValue(getExtraData(), "bubble_tip", "");
        TVCommonLog.i("LogoTextRectW319H118ViewModel", "getShowBubbleTips:bubble_tip=" + bubbleTip);
        if (!TextUtils.isEmpty(bubbleTip)) {
            return bubbleTip;
        }
        if (viewInfo3 == null) {
            return "";
        }
        final BubbleInfo bubbleInfo = viewInfo3.bubbleInfo;
        if (bubbleInfo != null && bubbleInfo.bubbleType != 0) {
            TVCommonLog.i("LogoTextRectW319H118ViewModel", "getShowReverseTips:bubble_tip=" + bubbleInfo.mainText);
            return bubbleInfo.mainText;
        }
        return "";
    }

    @Override
    public LogoTextW319H118RectComponent createComponent() {
        LogoTextW319H118RectComponent component = new LogoTextW319H118RectComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected void onStateChanged(int focusLevel) {
        super.onStateChanged(focusLevel);
        refreshFocusState();
        // For focus level 2, the item view dims to 0.8 alpha while state flag 2 is off and returns
        // to full opacity when it is on.
        if (focusLevel == 2) {
            if (getItemView() != null) {
                final boolean focus = getStateFlag(2);
                getItemView().setAlpha(focus ? 1f : 0.8f);
            }
        }
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        // Attaches the shared animatorListener to the component each time the owner starts.
        getComponent().addAnimatorListener(animatorListener);
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        Action action = super.resolveAction();
        if (isChaseMode() && isFollowAction(action)) {
            // A null action or null argument map is replaced with an empty one so the two flags
            // can be put.
            if (action == null){
                action = new Action();
            }
            if (action.actionArgs == null) {
                action.actionArgs = new HashMap<>();
            }
            // Both entries use valueType 4 with boolVal: is_reverse_btn is true, and is_followed
            // holds the current follow state. setAction stores the changed action before the base
            // click handles it.
            Value value = new Value();
            value.boolVal = true;
            value.valueType = 4;
            action.actionArgs.put("is_reverse_btn", value);

            Value followValue = new Value();
            followValue.boolVal = isCidFollowed();
            followValue.valueType = 4;

            action.actionArgs.put("is_followed", followValue);
            setAction(action);
        }
        super.onClick(view);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Reads isFocused after the base handler has run, not the hasFocus argument.
        if (isFocused()) {
            refreshFocusState();
            pendingFocusRefresh.set(false);
        } else {
            pendingFocusRefresh.set(true);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Drops any pending refresh, so a later onShow does not re-apply focus styling recorded
        // before the stop.
        pendingFocusRefresh.set(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (pendingFocusRefresh.get()) {
            refreshFocusState();
            pendingFocusRefresh.set(false);
        }
    }

    @Override
    protected void updateLogo(LogoTextViewInfo viewInfo) {
        // In chase mode both logos come from updateChaseText; otherwise they come straight from
        // logoPic and focusLogoPic. The highlight is then set from the info's own logoPic,
        // replacing the value updateChaseText chose.
        if (isChaseMode()) {
            updateChaseText();
        } else {
            setLogoAsync(viewInfo.logoPic, false);
            setFocusLogoAsync(viewInfo.focusLogoPic);
        }
        getComponent().setHighlighted(!TextUtils.isEmpty(viewInfo.getLogoPic()));
    }

    @Override
    protected boolean bindData(LogoTextViewInfo itemInfo) {
        super.bindData(itemInfo);
        TVCommonLog.isDebug();
        // Kept for updateChaseText and getBubbleTips; it is assigned only after super.bindData
        // returns.
        viewInfo3 = itemInfo;
        return true;
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo info) {
        super.onRefreshData(info);
        // Text is set from mainText only outside vid-follow and chase modes and only when it is
        // non-empty; the voice key is bound to the same text.
        if (!isVidFollowMode() && !isChaseMode() && !TextUtils.isEmpty(info.mainText)) {
            getComponent().setText(info.mainText);
            VoiceControl2.bindVoiceKey(this, null, info.getMainText());
        }
        getComponent().setSubtitle(info.secondaryText);
        refreshFocusState();
        if (isChaseMode()) {
            reportExposure();
        }

        // Shows the bubble text only when it is non-empty and bubbles are enabled; otherwise the
        // title is cleared so an earlier bubble does not linger.
        String showInfo = getBubbleTips();
        if (!TextUtils.isEmpty(showInfo) && isBubbleEnabled()) {
            getComponent().setTitle(showInfo);
        } else {
            getComponent().setTitle("");
        }
        DatongReportHelper.refreshView(getHiveView());
    }
}
