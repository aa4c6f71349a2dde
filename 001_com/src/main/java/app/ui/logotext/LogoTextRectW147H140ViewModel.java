/*
 * Presents a logo-text card, 147 or 183 wide by 140 high, that can also act as a chase or
 * appointment toggle with voice control, a bubble tip and focus-dependent colours. onUpdateUI
 * keeps the LogoTextViewInfo for the bubble methods and sizes the card. onRefreshData sets the
 * text, colours, bubble description and reporting data. getVoiceSearchText, getVoiceKey and
 * queryText branch the same way: an appointment action first, then an is_reverse_btn of
 * appointment, each split by isCidFollowed. Focus styling is applied at once when focus is gained;
 * when focus is lost, focusPending defers it to the next onShow, and onStop2 drops the deferral.
 */
package app.ui.logotext;

import android.text.TextUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectComponent;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.poster.LogoTextRectAnimationViewModel;
import app.ui.VoiceControl2;
import app.detail2.DetailPageUtils;
import app.uikit.model.TagListener;

public class LogoTextRectW147H140ViewModel extends LogoTextRectAnimationViewModel<CPLogoTextW147H140RectComponent> {
    /**
     * Set when the card loses focus and cleared once onShow reapplies focus styling, on gaining
     * focus, or on stop.
     */
    private java.util.concurrent.atomic.AtomicBoolean focusPending;

    /**
     * The drawable resource of the card's default focus logo, chosen by applyRectLayout (here and
     * in subclasses); it is only stored, nothing reads it yet.
     */
    protected int focusLogoRes;

    /**
     * A layout resource chosen by a subclass's applyRectLayout; it is only stored, nothing reads it
     * yet.
     */
    protected int pendingLayout;

    public LogoTextRectW147H140ViewModel() {

        this.focusPending = new java.util.concurrent.atomic.AtomicBoolean(false);

        addBindListener(new TagListener<>("LogoTextRectW140H140ViewModel"));
    }

    /**
     * Last data passed to onUpdateUI. While it is null, the reverse tip is empty, bubbles are
     * allowed and recordBubbleShown does nothing.
     */
    private com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo viewInfo;

    /**
     * When focused, the description is tinted for the UI type and a type-specific focus drawable
     * is set. When unfocused, only the description colour is reset, and the focus drawable stays
     * as it was.
     */
    private void updateFocusColor() {
        if (getItemView().hasFocus()) {
            getComponent().setDescColor(getItemView().getResources().getColor(UiTypeCompat.getTintColorForType(getUiType())));
            getComponent().setFocusDrawable(DrawableGetter.getDrawable(UiTypeCompat.getTextColorForType(getUiType())));
        } else {
            getComponent().setDescColor(getItemView().getResources().getColor(R.color.logoTextDescNormal));
        }
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String style, String extra) {
        super.onDataChanged(key, uiType, style, extra);
        updateFocusColor();
    }

    @Override
    public String getVoiceSearchText() {
        // A detached view adds nothing to voice search.
        if (!isViewAttached()) {
            return "";
        }
        java.lang.String voiceValue = super.getVoiceSearchText();
        // Phrases are added only when the base class supplies no text. An appointment action takes
        // precedence over the is_reverse_btn extra. A followed card offers the cancel phrase, and
        // an unfollowed card offers the add phrases.
        if (android.text.TextUtils.isEmpty(voiceValue)) {
            com.lanvenex.video.data.jce.tvVideoComm.ItemInfo itemInfo = getItemInfo();
            java.lang.String isReverseBtn = TvVideoUtils.getStringExtra(itemInfo, "is_reverse_btn", "");
            if (isAppointmentAction((itemInfo != null) ? itemInfo.action : null)) {
                if (isCidFollowed()) {
                    voiceValue += "取消在追";
                } else {
                    voiceValue += "添加在追," + "在追" + ",加追";
                }
            } else if (android.text.TextUtils.equals("appointment", isReverseBtn)) {
                if (isCidFollowed()) {
                    voiceValue += "取消预约";
                } else {
                    voiceValue += "预约" + "," + "添加预约";
                }
            }
        }
        TVCommonLog.i("LogoTextRectW147H140ViewModel", "voiceValue " + voiceValue + ", isReversed：" + isCidFollowed());
        return voiceValue;
    }

    @Override
    public void setFocusChangeListener(android.view.View.OnFocusChangeListener listener) {
        super.setFocusChangeListener(listener);
    }

    /**
     * Trace keys mirror getVoiceSearchText: chase first, then appointment. Once followed, the "normal"
     * key is offered, which queryText treats as the key that clicks to cancel.
     */
    @Override
    public java.lang.String getVoiceKey() {
        if (!isViewAttached()) {
            return "";
        }
        String traceKey = super.getVoiceKey();
        // A non-empty key from the base class is returned unchanged.
        if (android.text.TextUtils.isEmpty(traceKey)) {
            com.lanvenex.video.data.jce.tvVideoComm.ItemInfo itemInfo = getItemInfo();
            String reverseBtn = TvVideoUtils.getStringExtra(itemInfo, "is_reverse_btn", "");
            if (isAppointmentAction((itemInfo != null) ? itemInfo.action : null)) {
                if (isCidFollowed()) {
                    traceKey = "detail_trace_normal";
                } else {
                    traceKey = "detail_trace_reversed";
                }
            } else if (android.text.TextUtils.equals("appointment", reverseBtn)) {
                if (isCidFollowed()) {
                    traceKey = "detail_appointment_normal";
                } else {
                    traceKey = "detail_appointment_reversed";
                }
            }
        }
        TVCommonLog.isDebug();
        return traceKey;
    }

    @Override
    public void initView(android.view.View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // applyRectLayout runs after the base view setup and can be overridden; this version sets
        // the card to 147×140.
        applyRectLayout(getComponent());
    }

    /**
     * The bubble_tip extra comes first. Failing that, the stored view info's bubble main text is
     * used, unless there is no view info, no bubble, or a bubbleType of 0, each of which gives an
     * empty string. For example, a bubble_tip of "x" returns "x" without reading viewInfo.
     */
    public String getReverseTips() {
        java.lang.String stringValue = TvVideoUtils.getStringValue(getExtraData(), "bubble_tip", "");
        TVCommonLog.i("LogoTextRectW147H140ViewModel", "getShowReverseTips:bubble_tip=" + stringValue);
        if (!android.text.TextUtils.isEmpty(stringValue)) {
            return stringValue;
        }
        if (viewInfo == null) {
            return "";
        }

        com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo bubbleInfo = viewInfo.bubbleInfo;

        if (bubbleInfo == null || bubbleInfo.bubbleType == 0) {
            return "";
        }
        TVCommonLog.i("LogoTextRectW147H140ViewModel", "getShowReverseTips:bubble_tip=" + bubbleInfo.mainText);
        return bubbleInfo.mainText;
    }

    /**
     * Returns true when there is no view info or bubble; otherwise returns the result of
     * FrequencyController.isLimitExceeded for the bubble's frequency limiters.
     */
    public boolean isBubbleAllowed() {
        if (viewInfo != null) {

            com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo bubbleInfo = viewInfo.bubbleInfo;

            if (bubbleInfo != null) {

                return app.frequency.FrequencyController.isLimitExceeded(bubbleInfo.frequency_limiters);
            }
        }
        return true;
    }

    /**
     * Counts one showing against the bubble's frequency limiters; does nothing without view info
     * or a bubble.
     */
    public void recordBubbleShown() {
        if (viewInfo != null) {

            com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo bubbleInfo = viewInfo.bubbleInfo;

            if (bubbleInfo != null) {

                app.frequency.FrequencyController.recordLimiters(bubbleInfo.frequency_limiters);
                return;
            }
        }
    }

    /**
     * Defaults to true, so bubbles show unless the extra data turns them off.
     */
    public boolean shouldShowBubble() {
        return TvVideoUtils.getBoolValue(getExtraData(), "key.need_show_bubble", true);
    }

    @Override
    public CPLogoTextW147H140RectComponent createComponent() {
        CPLogoTextW147H140RectComponent component = new CPLogoTextW147H140RectComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    public void onClick(android.view.View view) {
        EventCollector.getInstance().onViewClicked(view);
        com.lanvenex.video.data.jce.tvVideoComm.Action action = super.resolveAction();
        // Only in chase mode with a follow, play or appointment action is the action extended with
        // is_reverse_btn and is_followed boolean Values (valueType 4). The action is stored with
        // setAction before super.onClick, so the base click handling sees both flags. A null
        // action or argument map is created first.
        if (isChaseMode() && (isFollowAction(action) || isPlayAction(action) || isAppointmentAction(action))) {
            if (action == null) {
                action = new com.lanvenex.video.data.jce.tvVideoComm.Action();
            }
            if (action.actionArgs == null) {
                action.actionArgs = new java.util.HashMap<>();
            }
            Value value = new Value();
            value.boolVal = DetailPageUtils.isAppointmentButton(getExtraData());
            value.valueType = 4;

            action.actionArgs.put("is_reverse_btn", value);

            value = new Value();
            value.boolVal = isCidFollowed();
            value.valueType = 4;

            action.actionArgs.put("is_followed", value);
            setAction(action);
        }

        super.onClick(view);
    }

    /**
     * Shows the reverse tip as the description only when z is true, the tip is non-empty and
     * bubbles are enabled; otherwise the description is hidden. The follow text is refreshed in
     * both cases.
     */
    public void updateBubbleTips(boolean z) {
        if (z && !TextUtils.isEmpty(getReverseTips()) && shouldShowBubble()) {
            getComponent().setDescText(getReverseTips());
            getComponent().setDescVisible(true);

        } else {
            getComponent().setDescVisible(false);
        }
        updateFollowText();
    }

    /**
     * 设置界面显示的样式
     *
     * @param component 容器
     */
    protected void applyRectLayout(CPLogoTextW147H140RectComponent component) {
        setViewSize(147, 140);

        focusLogoRes = R.drawable.defaultFocusLogoRes;
    }

    /**
     * The double-row style widens the card from 147 to 183 and raises the description size from 24
     * to 26; the height stays 140.
     */
    protected void updateDoubleRowLayout() {
        boolean inDoubleRow = TvVideoUtils.getBoolValue(getExtraData(), "key.in_double_row_style", false);
        int width = inDoubleRow ? 183 : 147;
        setViewSize(width, 140);

        getComponent().setDescTextSize(inDoubleRow ? 26 : 24);
    }

    /**
     * 执行语音指令，返回反馈文案
     */
    @Override
    public String queryText(String command) {
        // A detached view or an empty command returns empty and never clicks.
        if (!isViewAttached() || TextUtils.isEmpty(command)) {
            return "";
        }
        ItemInfo itemInfo = getItemInfo();
        String extraValue = TvVideoUtils.getStringExtra(itemInfo, "is_reverse_btn", "");

        // A key that matches the current state clicks once to toggle it and returns the message
        // for the new state. The key for the opposite state only returns the message for the state
        // the card is already in, without clicking.
        if (isAppointmentAction(itemInfo != null ? itemInfo.action : null)) {
            TVCommonLog.i("LogoTextRectW147H140ViewModel", "onVoiceExecute trace command:" + command + ", isReversed：" + isCidFollowed());
            if (isCidFollowed()) {
                // 已在追， 点击后取消在追
                if (command.contains("detail_trace_normal")) {
                    getItemView().performClick();
                    return "已取消在追";
                }
                if (command.contains("detail_trace_reversed")) {
                    return "已加追";
                }
            } else {
                // 未在追，点击后加追
                if (command.contains("detail_trace_reversed")) {
                    getItemView().performClick();
                    return "已加追";
                }
                // 未在追
                if (command.contains("detail_trace_normal")) {
                    return "已取消在追";
                }
            }
        } else if (android.text.TextUtils.equals("appointment", extraValue)) {
            TVCommonLog.i("LogoTextRectW147H140ViewModel", "onVoiceExecute appointment command:" + command + ", isReversed：" + isCidFollowed());
            if (isCidFollowed()) {
                // 已预约， 点击后取消预约
                if (command.contains("detail_appointment_normal")) {
                    getItemView().performClick();
                    return "已取消预约";
                }
                if (command.contains("detail_appointment_reversed")) {
                    return "已预约";
                }
            } else {
                // 未预约，点击后预约
                if (command.contains("detail_appointment_reversed")) {
                    getItemView().performClick();
                    return "已预约";
                }
                if (command.contains("detail_appointment_normal")) {
                    return "已取消预约";
                }
            }
        }
        // Any command not handled above, on any card type, falls through to a plain click with no
        // feedback text.
        if (getItemView() != null) {
            getItemView().performClick();
        }
        return "";
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        updateFocusColor();

        // For state 2 only, the view is dimmed to 0.8 alpha while that state's flag is off and
        // returns to full alpha when the flag is on.
        if (state == 2 && getItemView() != null) {
            boolean enabled = getStateFlag(2);

            getItemView().setAlpha(enabled ? 1.0F : 0.8F);
        }
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        // Registers the inherited animatorListener with the component each time the card starts.
        getComponent().addAnimatorListener(animatorListener);
    }

    /**
     * Has an effect only in like mode: background alpha 255 when focused, 127 when not.
     */
    private void updateFocusAlpha2() {
        if (isLikeMode()) {
            if (getItemView().hasFocus()) {
                getComponent().setBgAlpha(255);
            } else {
                getComponent().setBgAlpha(127);
            }
        }
    }

    @Override
    public void onFocusChange(android.view.View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Branches on isFocused() after super.onFocusChange has run, not on the hasFocus argument.
        if (isFocused()) {
            updateFocusColor();
            updateFocusAlpha2();
            focusPending.set(false);
        } else {
            focusPending.set(true);
        }
        onFocusStateChanged(hasFocus);
    }

    /**
     * Called after each focus change of the card, once its own focus state is updated.
     */
    protected void onFocusStateChanged(boolean hasFocus) {
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Drops any deferred focus styling so that a later onShow does not apply it.
        focusPending.set(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (focusPending.get()) {
            updateFocusColor();
            updateFocusAlpha2();
            focusPending.set(false);
        }
    }

    @Override
    protected void updateLogo(com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo info) {
        // In vid-follow, follow, like or chase mode no logos are loaded here; otherwise the logo
        // and focus logo load asynchronously.
        if (isVidFollowMode() || isFollowMode() || isLikeMode() || isLikeAction() || isChaseMode()) {
            return;
        }
        setLogoAsync(info.getLogoPic(), false);
        setFocusLogoAsync(info.getFocusLogoPic());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo info) {
        super.onUpdateUI(info);
        TVCommonLog.isDebug();
        // Stored before the layout update so that later bubble queries see this data.
        viewInfo = info;
        // Depends on the extra data already being set by super.onUpdateUI.
        updateDoubleRowLayout();
        return true;
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo info) {
        super.onRefreshData(info);
        // Resets the description size to 24, which overrides the 26 that updateDoubleRowLayout
        // sets in double-row style whenever this call runs later.
        getComponent().setDescTextSize(24);
        // Only outside vid-follow and chase modes, and only with non-empty main text, is the text
        // shown and bound as a voice key; in chase mode updateFollowText below supplies the text.
        if (!isVidFollowMode() && !isChaseMode() && !TextUtils.isEmpty(info.getMainText())) {
            getComponent().setText(info.getMainText());

            VoiceControl2.bindVoiceKey(this, null, info.getMainText());
        }
        updateFocusColor();
        updateFocusAlpha2();
        if (isChaseMode()) {
            updateFollowText();
        }
        String reverseTips = getReverseTips();
        // The bubble tip becomes the description only in chase mode; every other case clears it,
        // so a non-chase card with bubble_tip set still shows an empty description.
        if (isChaseMode() && !TextUtils.isEmpty(reverseTips) && shouldShowBubble()) {
            getComponent().setDescText(reverseTips);
        } else {
            getComponent().setDescText("");
        }

        // On a traverse page, the item's report data and a reuse identifier are attached to the
        // view; otherwise the report parameters are reset and a traversal exposure is triggered.
        if (app.perf2.MainThreadIoOptHelper.isDtTraversePage()) {
            DTReportInfo itemReportInfo = super.getDtReportInfo();
            if (itemReportInfo != null) {
                DatongReportHelper.setElementReuseIdentifier(getItemView(), getReportKey());
                DatongReportHelper.setReportData(getItemView(), itemReportInfo.reportData, false);
            }
        } else {
            DatongReportHelper.resetElementParams(getItemView());
            DatongReportHelper.traverseExposure();
        }
    }
}
