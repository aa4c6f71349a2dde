/*
 * Turns the H48 curve card into a reservation button when the extra data key is_reverse_btn equals
 * "appointment". The button shows mainText, or button_reversed_text once the cid in the item's
 * action has a local follow record with a non-empty cover id. The info from onUpdateUI is cached
 * for updateReverseButton, and each refresh reports the reserve state. The model registers on the
 * event bus in updateLifecycleState and unregisters in onStop2. Follow update events that arrive
 * while unbound are parked in pendingFollowEvent and replayed on the next bind.
 */
package app.ui.logotext;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewCurveW112H48Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.follow.event.FollowUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogoTextCurveW112H48Model extends LogoTextCurveH48Model {

    private LogoTextViewInfo cachedInfo;

    /**
     * Holds only the latest follow event seen while unbound; a later event overwrites an earlier
     * one, and onStop2 drops it.
     */
    private FollowUpdateEvent pendingFollowEvent;


    @Override
    protected boolean onUpdateUI(LogoTextViewInfo info) {
        cachedInfo = info;
        return super.onUpdateUI(info);
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // Replaying here applies follow changes that arrived before the data was bound.
        if (pendingFollowEvent != null) {
            onFollowUpdateEvent(pendingFollowEvent);
            pendingFollowEvent = null;
        }
        if (isReverseButtonEnabled()) {
            updateReverseButton();
            reportReserveState();
        }

        if (getComponent() instanceof LogoTextViewCurveW112H48Component) {
            LogoTextViewCurveW112H48Component component = (LogoTextViewCurveW112H48Component) getComponent();
            component.setTextColors(DrawableGetter.getColor(ResourceIds.resourceIdLowerX2), DrawableGetter.getColor(ResourceIds.resourceIdC1));
            component.setTextSize(24);
        }
    }


    @Override
    protected void onStop2() {
        super.onStop2();
        InterfaceTools.getEventBus().unregister(this);
        pendingFollowEvent = null;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The isRegistered check prevents a second registration when the lifecycle state is
        // updated more than once.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onDataChanged(String cid, UiType uiType, String attr, String value) {
        // All arguments are ignored; any data change just rebuilds the button title from the
        // current follow record.
        if (isReverseButtonEnabled()) {
            updateReverseButton();
        }
    }

    protected void updateReverseButton() {
        // cachedInfo is only set in onUpdateUI, so a call before the first update logs a warning
        // and changes nothing.
        if (cachedInfo == null) {
            TVCommonLog.w("LogoTextViewCurveW112H48ViewModel", "updateReverseButton mData is null,return!");
            return;
        }
        {
            String title = cachedInfo.mainText;
            if (isReserveChecked()) {
                // When reserved, the title comes from extra data and is empty if
                // button_reversed_text is missing.
                title = TvVideoUtils.getStringValue(getExtraData(), "button_reversed_text", "");
            }
            //设置按钮文案
            if (getComponent() instanceof LogoTextViewCurveW112H48Component) {
                ((LogoTextViewCurveW112H48Component) getComponent()).setTitle(title);
            }
        }

        reportReserveState();
    }

    public void reportReserveState() {
        DTReportInfo dtReportInfo = getDtReportInfo();
        // reserve_state is "1" when isReserveChecked is true and "0" otherwise. It is written into
        // the report data before the element params are set and a delayed exposure traversal with
        // argument 1000 is queued.
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            DatongReportHelper.refreshView(getRootView());
            dtReportInfo.reportData.put("reserve_state", isReserveChecked() ? "1":"0");
            DatongReportHelper.setElementParams(getHiveView(), dtReportInfo.reportData);
            DatongReportHelper.traverseExposureDelayed(1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        // An unbound model stores the event instead of applying it, and onBindData replays it.
        if (!isBound()) {
            pendingFollowEvent = event;
            return;
        }
        if (isReverseButtonEnabled()) {
            updateReverseButton();
        }
    }

    public boolean isReserveChecked() {
        Action action = super.resolveAction();
        // Three things must hold for true: the action has a cid argument, is_reverse_btn is
        // "appointment", and the local record for that cid has a non-empty c_cover_id. A null cid
        // value is looked up as an empty string.
        if (action != null && action.actionArgs != null
                && action.actionArgs.containsKey("cid")) {
            // 从跳转逻辑中获取 cid
            Value cidValue = action.actionArgs.get("cid");
            // 检查是否为“预约”功能
            boolean isReserveBtn = TextUtils.equals("appointment", TvVideoUtils.getStringValue(getExtraData(), "is_reverse_btn", ""));
            // 通过 cid 查询 record 记录
            if (isReserveBtn) {
                String capabilityValue = cidValue == null ? "" : cidValue.strVal;
                VideoInfo videoInfo = FollowManageProxy.getInstance().getLocalVideoRecord(capabilityValue, "");
                // 判断是否已经预约成功
                return videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id);
            }
        }
        return false;
    }

    public boolean isReverseButtonEnabled() {
        return TextUtils.equals("appointment", TvVideoUtils.getStringValue(getExtraData(), "is_reverse_btn", ""));
    }

    //region override
    @Override
    public LogoTextViewCurveW112H48Component createComponent() {
        return new LogoTextViewCurveW112H48Component();
    }
    // endregion
}
