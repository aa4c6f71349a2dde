/*
 * View model for a 360-wide logo-text card with several modes: a normal mode, a like mode with
 * background alpha, a follow mode handled by the base class, and a chase mode driven by follow
 * state. bindData keeps the info in viewInfo5 for updateChaseText and getBubbleTips. onRefreshData
 * fixes the title size, sets the text outside chase and vid-follow modes, refreshes focus styling
 * and shows a bubble title only in chase mode. Focus changes apply colours and like-mode alpha at
 * once when focused, or defer them through pendingFocusRefresh until onShow. isShowed decides
 * visibility from the lifecycle owner's state.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW360H140RectComponent;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.poster.LogoTextRectAnimationViewModel;
import app.ui.VoiceControl2;
import app.uikit.model.TagListener;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带图标标题组件
 */
public class LogoTextRectW360H140ViewModel extends LogoTextRectAnimationViewModel<LogoTextW360H140RectComponent> {

    /**
     * Last bound info; while it is null, updateChaseText returns and bubble lookups can only use
     * extra data.
     */
    private LogoTextViewInfo viewInfo5;

    /**
     * Marks that focus styling and like-mode alpha must be re-applied on the next onShow; onStop2
     * clears it.
     */
    private AtomicBoolean pendingFocusRefresh = new AtomicBoolean(false);

    public LogoTextRectW360H140ViewModel() {
        super.addBindListener(new TagListener<>("LogoTextRectW360H140ViewModel"));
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
     * When focused, the title colour and background are both derived from the UI type through
     * UiTypeCompat. When unfocused, only the title colour is reset.
     */
    private void refreshFocusState() {
        if (getItemView().hasFocus()) {
            getComponent().setTitleColor(getItemView().getResources().getColor(UiTypeCompat.getTintColorForType(getUiType())));
            getComponent().setBackgroundDrawable(DrawableGetter.getDrawable( UiTypeCompat.getTextColorForType(getUiType())));
        } else {
            getComponent().setTitleColor(getItemView().getResources().getColor(ResourceIds.resourceIdLowerE0));
        }
    }

    /**
     * A missing key.need_show_bubble counts as true.
     */
    private boolean isBubbleEnabled() {
        return TvVideoUtils.getBoolValue(getExtraData(), "key.need_show_bubble", true);
    }

    /**
     * Acts only in like mode: background alpha is 255 when the item view has focus and 127 when it
     * does not. Outside like mode the alpha is not changed.
     */
    private void updateFocusAlpha3 () {
        if (isLikeMode()) { //点赞模式，背景透明度处理
            if (getItemView().hasFocus()) {
                getComponent().setBackgroundAlpha(255);
            } else {
                getComponent().setBackgroundAlpha(127);
            }
        }
    }

    /**
     * 追星更新文字和logo
     */
    @Override
    protected void updateChaseText() {
        if (viewInfo5 == null) {
            return;
        }

        // Follow mode delegates fully to the base chase logic; the custom text and logo choice
        // below applies to the other modes.
        if (isFollowMode()) {
            super.updateChaseText();
            return;
        }
        // A followed card uses the extra-data button_reversed_text, falling back to the
        // reversedButtonText resource if it is empty; otherwise mainText is used unchanged.
        boolean isCidFollowed = isCidFollowed();
        String mainText = isCidFollowed ? TvVideoUtils.getStringValue(getExtraData(), "button_reversed_text", "") : viewInfo5.mainText;
        if (TextUtils.isEmpty(mainText) && isCidFollowed) {
            mainText = ApplicationConfig.getAppContext().getString(R.string.reversedButtonText);
        }
        getComponent().setText(mainText);

        // Prefers secondLogoPic when followed and falls back to logoPic when the choice is empty.
        // Example: not followed, logoPic "x" loads "x".
        String logoPic = isCidFollowed ? viewInfo5.secondLogoPic : viewInfo5.logoPic;
        if (TextUtils.isEmpty(logoPic)) {
            logoPic = viewInfo5.logoPic;
        }
        setLogoAsync(logoPic, false);
        // Focused logo: focusSecondLogoPic when followed, falling back to focusLogoPic.
        String focusLogoPic = isCidFollowed ? viewInfo5.focusSecondLogoPic : viewInfo5.focusLogoPic;
        if (TextUtils.isEmpty(focusLogoPic)) {
            focusLogoPic = viewInfo5.focusLogoPic;
        }
        setFocusLogoAsync(focusLogoPic);

        reportExposure();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setViewSize(340, 140);
    }

    /**
     * 氛围气泡文案
     */
    public String getBubbleTips() {
        // Priority is the extra-data bubble_tip, then bubbleInfo.mainText when bubbleType is
        // non-zero, and otherwise "".
        final String bubbleTip = TvVideoUtils.getStringValue(getExtraData(), "bubble_tip", "");
        TVCommonLog.i("LogoTextRectW147H140ViewModel", "getShowReverseTips:bubble_tip=" + bubbleTip);
        if (!TextUtils.isEmpty(bubbleTip)) {
            return bubbleTip;
        }
        if (viewInfo5 == null) {
            return "";
        }

        final BubbleInfo bubbleInfo = viewInfo5.bubbleInfo;
        if (bubbleInfo != null && bubbleInfo.bubbleType != 0) {
            TVCommonLog.i("LogoTextRectW147H140ViewModel", "getShowReverseTips:bubble_tip=" + bubbleInfo.mainText);
            return bubbleInfo.mainText;
        }
        return "";
    }

    @Override
    public boolean isShowed() {
        // Returns false when the owner reference or its target is gone.
        TVLifecycleOwner tvLifecycle = getLifecycleOwnerRef() == null ? null : getLifecycleOwnerRef().get();
        if (tvLifecycle == null) {
            return false;
        }
        // A LifecycleViewOwner counts as shown from STARTED onward; any other owner must reach
        // SHOWED.
        boolean isLivingLifecycle = tvLifecycle instanceof LifecycleViewOwner;
        if (isLivingLifecycle) {
            return tvLifecycle.getTVLifecycle().getState().isAtLeast(TVLifecycle.State.STARTED);
        }
        return tvLifecycle.getTVLifecycle().getState().isAtLeast(TVLifecycle.State.SHOWED);
    }

    @Override
    public LogoTextW360H140RectComponent createComponent() {
        LogoTextW360H140RectComponent component = new LogoTextW360H140RectComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected void onStateChanged(int focusLevel) {
        super.onStateChanged(focusLevel);
        refreshFocusState();
        // At focus level 2 the item view is fully opaque while state flag 2 is on and at 0.8 alpha
        // otherwise.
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
        // Attaches the shared animatorListener whenever the owner starts.
        getComponent().addAnimatorListener(animatorListener);
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        Action action = super.resolveAction();
        // Chase-mode clicks are tagged for play actions as well as follow actions.
        if (isChaseMode() && (isFollowAction(action) || isPlayAction(action))) {
            // A null action or argument map is replaced with an empty one so both flags can be
            // added.
            if (action == null){
                action = new Action();
            }
            if (action.actionArgs == null) {
                action.actionArgs = new HashMap<>();
            }
            // is_reverse_btn is true and is_followed mirrors isCidFollowed, both as valueType 4
            // booleans; setAction stores the action before the base click runs.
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
        // On gaining focus, colours and like-mode alpha are applied at once; otherwise both wait
        // for onShow.
        if (isFocused()) {
            refreshFocusState();
            updateFocusAlpha3();
            pendingFocusRefresh.set(false);
        } else {
            pendingFocusRefresh.set(true);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Drops any pending refresh so onShow after a stop does not re-apply old focus styling.
        pendingFocusRefresh.set(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (pendingFocusRefresh.get()) {
            refreshFocusState();
            updateFocusAlpha3();
            pendingFocusRefresh.set(false);
        }
    }

    @Override
    protected void updateLogo(LogoTextViewInfo viewInfo) {
        // Logos load here only when none of vid-follow mode, follow mode, like mode, like action
        // or chase mode applies; in those cases this method sets no logo.
        if (!isVidFollowMode() && !isFollowMode() && !isLikeMode() && !isLikeAction() && !isChaseMode()) {
            setLogoAsync(viewInfo.getLogoPic(), false);
            setFocusLogoAsync(viewInfo.getFocusLogoPic());
        }

    }

    @Override
    protected boolean bindData(LogoTextViewInfo itemInfo) {
        super.bindData(itemInfo);
        TVCommonLog.isDebug();
        viewInfo5 = itemInfo;
        return true;
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo info) {
        super.onRefreshData(info);

        // Title size is reset to 24 on every refresh.
        getComponent().setTitleSize(24);
        // Text and voice key are set only outside vid-follow and chase modes, and only when
        // mainText is non-empty.
        if (!isVidFollowMode() && !isChaseMode() && !TextUtils.isEmpty(info.getMainText())) {
            getComponent().setText(info.getMainText());
            VoiceControl2.bindVoiceKey(this, null, info.getMainText());
        }
        refreshFocusState();
        updateFocusAlpha3();


        // The bubble text becomes the title only in chase mode, when it is non-empty and bubbles
        // are enabled; in every other case the title is cleared.
        String showInfo = getBubbleTips();
        if (isChaseMode() && !TextUtils.isEmpty(showInfo) && isBubbleEnabled()) {
            getComponent().setTitle(showInfo);
        } else {
            getComponent().setTitle("");
        }
        DatongReportHelper.refreshView(getHiveView());
    }
}
