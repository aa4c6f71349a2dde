/*
 * Binds a LogoTextViewInfo to a StatusBarW260H128EntranceComponent: texts, background, entrance
 * style, optional text size and two logo images. Focus fields fall back to the plain ones when
 * empty. When the item info asks for highlight processing, selection follows state flag 2, both at
 * bind time and on each state change. A click reports the home action, then tries quickLogin, and
 * jumps with the item action only when quickLogin returns false.
 */
package app.viewmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.statusbar.StatusBarItemUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.statusbar.view.StatusBarW260H128EntranceComponent;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import app.ui.holder.BaseComponentBinder;

public class StatusBarLogoTextH128ViewModel extends BaseLoginJumpFragment<StatusBarW260H128EntranceComponent,
        LogoTextViewInfo, BaseComponentBinder<StatusBarW260H128EntranceComponent, LogoTextViewInfo>> {
    @Override
    public ImageCard createCssData() {
        return new DescriptionStyle();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Focusable, focusable in touch mode and clickable, so the view can take focus and clicks;
        // its size wraps its content.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    @Override
    protected BaseComponentBinder<StatusBarW260H128EntranceComponent, LogoTextViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public StatusBarW260H128EntranceComponent createComponent() {
        return new StatusBarW260H128EntranceComponent();
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // All styling here is read from getItemInfo, not from data.
        getComponent().setBackgroundVisible(StatusBarItemUtils.shouldShowBackground(getItemInfo()));
        getComponent().setState(StatusBarItemUtils.getEntranceStyle(getItemInfo()));
        // The selected state is applied only when the item info asks for highlight processing.
        // onStateChanged recomputes it because it depends on the item position.
        if(StatusBarItemUtils.needsProcessHighlight(getItemInfo())) {
            getComponent().setSelected(getStateFlag(2));
        }
        // Only bold items get text visibility and a custom size; other items keep whatever the
        // component already had.
        if(StatusBarItemUtils.isMainTextBold(getItemInfo())) {
            getComponent().setTextVisible(true);
            getComponent().setTextSize(StatusBarItemUtils.getMainTextSize(getItemInfo()));
        }
        getComponent().setTitle(data.mainText);
        // An empty focusMainText falls back to mainText. For example, a null focusMainText shows
        // mainText in both states, and the description below follows the same rule.
        getComponent().setSubtitle(TextUtils.isEmpty(data.focusMainText) ? data.mainText : data.focusMainText);
        getComponent().setTagText(data.secondaryText);
        getComponent().setDescription(TextUtils.isEmpty(data.focusSecondaryText) ?
                data.secondaryText : data.focusSecondaryText);

        String posterPic = data.logoPic;
        String focusPic = TextUtils.isEmpty(data.focusLogoPic) ? posterPic : data.focusLogoPic;
        // posterPic is loaded into the poster view and delivered through setFocusPosterDrawable;
        // focusPic goes into the focus poster view through setPosterDrawable. Keep these pairs
        // together when editing.
        loadDrawable(posterPic, 0, getComponent().getPosterView(), getComponent()::setFocusPosterDrawable);
        loadDrawable(focusPic, 0, getComponent().getFocusPosterView(), getComponent()::setPosterDrawable);
    }

    @Override
    protected void onStateChanged(int index) {
        super.onStateChanged(index);
        if(StatusBarItemUtils.needsProcessHighlight(getItemInfo())) {
            getComponent().setSelected(getStateFlag(2));
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // The report is sent before either path, so every click is reported.
        reportHomeAction(getDtReportInfo());
        // When quickLogin returns true, only a log line is written; otherwise the click falls
        // through to jumpWithAction.
        if(quickLogin()) {
            TVCommonLog.i("StatusBarLogoTextH128ViewModel", "onClick: doing QuickLogin");
        } else {
            jumpWithAction();
        }
    }

    @Override
    protected String getLogTag() {
        return "StatusBarLogoTextH128ViewModel";
    }
}
