/*
 * View model for a 320x72 logo-text card that switches between normal text and logos and a chase
 * mode driven by follow state. bindData keeps the info in viewInfo4 so updateChaseText can rebuild
 * the text and both logos. Focus changes recolour the title and background at once when focused,
 * or defer through pendingFocusRefresh until onShow; onStop2 clears the deferral. In chase mode, a
 * click on a follow action adds is_reverse_btn and is_followed flags to the action before the base
 * click runs.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRectW320H72Component;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.poster.LogoTextRectAnimationViewModel;
import app.ui.VoiceControl2;
import app.uikit.model.TagListener;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带图标标题组件
 */
public class LogoTextRectW320H72ViewModel extends LogoTextRectAnimationViewModel<LogoTextRectW320H72Component> {

    /**
     * Last bound info; updateChaseText does nothing while it is null.
     */
    private LogoTextViewInfo viewInfo4;

    /**
     * Set by a focus change that leaves the card unfocused; onShow refreshes once and clears it,
     * and onStop2 clears it without refreshing.
     */
    private AtomicBoolean pendingFocusRefresh = new AtomicBoolean(false);

    public LogoTextRectW320H72ViewModel() {
        super.addBindListener(new TagListener<>("LogoTextRectW320H72ViewModel"));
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
     * When focused, the title colour and the background drawable are chosen by UI type. When
     * unfocused, only the title colour is reset and the background is left as set.
     */
    private void refreshFocusState() {
        if (getItemView().hasFocus()) {
            getComponent().setTitleColor(getItemView().getResources().getColor(getUiType().selectPair(ResourceIds.resourceIdX, ResourceIds.resourceIdLowerA0)));
            getComponent().setBackgroundDrawable(DrawableGetter.getDrawable(getUiType().selectQuad(R.drawable.focusBackground, R.drawable.focusBackgroundAlt, R.drawable.focusBackground, R.drawable.focusBackgroundExtra)));
        } else {
            getComponent().setTitleColor(getItemView().getResources().getColor(ResourceIds.resourceIdG2));
        }
    }

    /**
     * 追星更新文字和logo
     */
    @Override
    protected void updateChaseText() {
        if (viewInfo4 == null) {
            return;
        }
        boolean isCidFollowed = isCidFollowed();
        // Unlike the bubble lookups, the reversed text is read from the item info's extras; if a
        // followed card finds it empty, the reversedButtonText resource is used.
        String mainText = isCidFollowed ? TvVideoUtils.getStringExtra(getItemInfo(), "button_reversed_text", "") : viewInfo4.mainText;
        if (TextUtils.isEmpty(mainText) && isCidFollowed) {
            mainText = ApplicationConfig.getAppContext().getString(R.string.reversedButtonText);
        }
        getComponent().setText(mainText);

        // Followed cards prefer secondLogoPic and unfollowed ones logoPic, falling back to logoPic
        // when empty. Example: followed, secondLogoPic "s" loads "s".
        String logoPic = isCidFollowed ? viewInfo4.secondLogoPic : viewInfo4.logoPic;
        if (TextUtils.isEmpty(logoPic)) {
            logoPic = viewInfo4.logoPic;
        }
        setLogoAsync(logoPic, false);
        // Focused logo: focusSecondLogoPic when followed, with focusLogoPic as the fallback.
        String focusLogoPic = isCidFollowed ? viewInfo4.focusSecondLogoPic : viewInfo4.focusLogoPic;
        if (TextUtils.isEmpty(focusLogoPic)) {
            focusLogoPic = viewInfo4.focusLogoPic;
        }
        setFocusLogoAsync(focusLogoPic);

        // Exposure is reported after each chase recompute.
        reportExposure();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setViewSize(320, 72);
    }

    @Override
    public LogoTextRectW320H72Component createComponent() {
        LogoTextRectW320H72Component component = new LogoTextRectW320H72Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected void onStateChanged(int focusLevel) {
        super.onStateChanged(focusLevel);
        // Re-applies the focus colours on every state change, whatever its level.
        refreshFocusState();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        Action action = super.resolveAction();
        if (isChaseMode() && isFollowAction(action)) {
            // A null action or null argument map is replaced with an empty one so both flags can
            // be added.
            if (action == null){
                action = new Action();
            }
            if (action.actionArgs == null) {
                action.actionArgs = new HashMap<>();
            }
            // Both flags are booleans tagged with valueType 4: is_reverse_btn is true and
            // is_followed mirrors isCidFollowed. The action is stored through setAction before the
            // base click runs.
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
        // Uses isFocused after the base handler, not the hasFocus argument.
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
        // Prevents a stale pending refresh from firing on the next onShow.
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
        // Chase mode hands both logos to updateChaseText; otherwise the info's logo and focus-logo
        // URLs are loaded directly.
        if (isChaseMode()) {
            updateChaseText();
        } else {
            setLogoAsync(viewInfo.getLogoPic(), false);
            setFocusLogoAsync(viewInfo.getFocusLogoPic());
        }
        // The logo-and-text layout always follows the plain logoPic, even in chase mode.
        getComponent().setLogoAligned(!TextUtils.isEmpty(viewInfo.getLogoPic()));

    }

    @Override
    protected boolean bindData(LogoTextViewInfo itemInfo) {
        super.bindData(itemInfo);
        TVCommonLog.isDebug();
        // Assigned after the base bind; updateChaseText reads it later.
        viewInfo4 = itemInfo;
        return true;
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo info) {
        super.onRefreshData(info);
        // Text and voice key are set only outside chase mode and only when mainText is non-empty,
        // so chase text is not overwritten.
        if (!isChaseMode() && !TextUtils.isEmpty(info.getMainText())) {
        	getComponent().setText(info.mainText);
            VoiceControl2.bindVoiceKey(this, null, info.getMainText());
        }
        refreshFocusState();
        // Chase mode also reports exposure on each refresh.
        if (isChaseMode()) {
            reportExposure();
        }
    }

}
