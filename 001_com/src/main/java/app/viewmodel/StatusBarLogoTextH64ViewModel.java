/*
 * Binds a LogoTextViewInfo to a StatusBarW260H64EntranceComponent through a LogoTextBinder: title,
 * subtitle, text emphasis, background and two images. Focus fields fall back to the plain ones
 * when empty. When the item info asks for highlight processing, primary text focus follows state
 * flag 2 at bind time and on each state change. A click reports the home action, then either
 * starts quickLogin or jumps with the item action.
 */
package app.viewmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.statusbar.StatusBarItemUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.statusbar.view.StatusBarW260H64EntranceComponent;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import app.ui.holder.BaseComponentBinder;
import app.ui.holder.LogoTextBinder;

public class StatusBarLogoTextH64ViewModel extends BaseLoginJumpFragment<StatusBarW260H64EntranceComponent, LogoTextViewInfo, BaseComponentBinder<StatusBarW260H64EntranceComponent, LogoTextViewInfo>> {

    @Override
    public ImageCard createCssData() {
        return new DescriptionStyle();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected BaseComponentBinder<StatusBarW260H64EntranceComponent, LogoTextViewInfo> createBinding() {
        // Returns a LogoTextBinder, while StatusBarLogoTextH128ViewModel uses a plain
        // BaseComponentBinder.
        return new LogoTextBinder<>();
    }

    @Override
    public StatusBarW260H64EntranceComponent createComponent() {
        return new StatusBarW260H64EntranceComponent();
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // Set only when highlight processing is requested; otherwise the primary text focus stays
        // as the component had it.
        if(StatusBarItemUtils.needsProcessHighlight(getItemInfo())) {
            getComponent().setPrimaryTextFocused(getStateFlag(2));
        }
        // Unlike the highlight state, emphasis and background are set again on every bind.
        getComponent().setPrimaryTextEmphasis(StatusBarItemUtils.isTextBold(getItemInfo()));
        getComponent().setBackgroundVisible(StatusBarItemUtils.shouldShowBackground(getItemInfo()));

        getComponent().setTitle(data.mainText);
        // An empty focusMainText falls back to mainText, so both states show the same title.
        getComponent().setSubtitle(TextUtils.isEmpty(data.focusMainText) ? data.mainText : data.focusMainText);

        String posterPic = data.logoPic;
        // An empty focusLogoPic reuses logoPic, so both images load the same source.
        String focusPic = TextUtils.isEmpty(data.focusLogoPic) ? posterPic : data.focusLogoPic;
        // The focus image is set through setSecondaryImage on the secondary image view. Keep
        // each view paired with its setter when editing.
        loadDrawable(posterPic, 0, getComponent().getPrimaryImage(), getComponent()::setPrimaryImage);
        loadDrawable(focusPic, 0, getComponent().getSecondaryImage(), getComponent()::setSecondaryImage);
    }

    public void setFocusSelected(boolean selected) {
        // true turns rounded corners on and false turns them off; the bound data is not changed.
        getComponent().setRoundedCorners(selected);
    }

    @Override
    protected void onStateChanged(int index) {
        super.onStateChanged(index);
        if(StatusBarItemUtils.needsProcessHighlight(getItemInfo())) {
            getComponent().setPrimaryTextFocused(getStateFlag(2));
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // The report is sent before either path, so every click is reported.
        reportHomeAction(getDtReportInfo());
        // When quickLogin returns true, only a log line is written; otherwise jumpWithAction runs.
        if(quickLogin()) {
            TVCommonLog.i("StatusBarLogoTextH64ViewModel", "onClick: doing QuickLogin");
        } else {
            jumpWithAction();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    protected String getLogTag() {
        return "StatusBarLogoTextH64ViewModel";
    }
}
