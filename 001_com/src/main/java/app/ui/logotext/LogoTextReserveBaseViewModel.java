/*
 * Base class for curve logo-text chase buttons. It reads the item's cid from its action and checks
 * the local follow record to decide whether the item is followed, then rewrites the button title
 * and report fields to match. Cloud chase results and follow updates arrive on the event bus; the
 * model registers in updateLifecycleState and unregisters in onStop2. A result that arrives while
 * the model is unbound is held in pendingChaseEvent and replayed at the start of the next
 * onRefreshData. reserveState uses null to mean not yet known, and both it and supportBubble are
 * reset on unbind.
 */
package app.ui.logotext;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.poster.LogoTextCurveCard;
import app.chase.ChaseConfirmDialog;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.PassThroughTwentySeven;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LogoTextReserveBaseViewModel<Component extends CPLogoTextCurveH72Component> extends LogoTextCurveCard<Component> {
    /**
     * Controls both the bubble tag text and the dialog shown after a successful add. It is reset
     * to false on unbind, so it must be set again for each bind.
     */
    private boolean supportBubble = false;
    /**
     * Null until the first setReserveState after a bind, so that first call always writes the
     * report fields.
     */
    protected Boolean reserveState = null;
    /**
     * Holds only the latest event received while unbound; a newer one overwrites it.
     */
    private ChaseCloudEvent pendingChaseEvent;

    /**
     * Only the two success results change anything. An add writes the add text into the bound data
     * and the title, may open the dialog and marks the item reserved. A delete writes the delete
     * text and marks it not reserved.
     */
    protected void handleChaseCloudEvent(String result, Action action) {
        if (TextUtils.equals(result, "CHASE_CLOUD_ADD_SUCCESS")) {
            LogoTextViewInfo data = getBinding().getData();
            data.setMainText(getChaseAddText());
            getComponent().setTitle(data.getMainText());
            showEvvivoDialog(action);
            setReserveState(true);
        } else if (TextUtils.equals(result, "CHASE_CLOUD_DELETE_SUCCESS")) {
            LogoTextViewInfo data = getBinding().getData();
            data.setMainText(getChaseDeleteText());
            getComponent().setTitle(data.getMainText());
            setReserveState(false);
        }
    }

    protected String getChaseAddText() {
        return ApplicationConfig.getAppContext().getString(R.string.chase_btn_add);
    }

    protected String getChaseDeleteText() {
        return ApplicationConfig.getAppContext().getString(R.string.chase_btn_delete);
    }

    public void setReserveState(boolean isReserved) {
        // Does nothing when the state is unchanged. Otherwise the report gets update_btn_type book
        // and reserve_state 1 or 0, and exposure is rescanned after 1000 ms.
        if (this.reserveState == null || this.reserveState != isReserved) {
            this.reserveState = isReserved;
            // 更新追剧上报字段
            ItemInfo itemInfo = getItemInfo();
            if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
                itemInfo.dtReportInfo.reportData.remove("update_btn_type");
                itemInfo.dtReportInfo.reportData.put("update_btn_type", "book");
                itemInfo.dtReportInfo.reportData.remove("reserve_state");
                itemInfo.dtReportInfo.reportData.put("reserve_state", isReserved ? "1" : "0");
                DatongReportHelper.setElementParams(getRootView(), itemInfo.dtReportInfo.reportData);
                DatongReportHelper.traverseExposureDelayed(1000L);
            }
        }
    }

    public void setProgress(int progress) {
        getComponent().setPrimaryColor(progress);
    }

    public void setSupportBubble(boolean support) {
        supportBubble = support;
    }

    /**
     * Needs an action with a cid argument and non-null data. A missing record, or one with an
     * empty c_cover_id, counts as not followed. For example, cid c with no stored record gives the
     * delete text and state false, while a record whose c_cover_id is set gives the add text and
     * state true.
     */
    protected void refreshChaseState(LogoTextViewInfo data) {
        Action action = resolveAction();
        if (action != null) {
            Map<String, Value> args = action.actionArgs;
            if (args != null && args.containsKey("cid") && data != null) {
                setDrawablesBound(true);
                String vid = args.get("cid").strVal;
                VideoInfo record = FollowManageProxy.getInstance().getVideoRecord(vid, "");
                if (record == null || TextUtils.isEmpty(record.c_cover_id)) {
                    data.setMainText(getChaseDeleteText());
                    setReserveState(false);
                } else {
                    data.setMainText(getChaseAddText());
                    setReserveState(true);
                }
                getComponent().setTitle(data.getMainText());
            }
        }
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String oldValue, String newValue) {
        // The incoming newValue is replaced by the current view's default view type before
        // delegating. Chase state is then recomputed from the current data.
        super.onDataChanged(key, uiType, oldValue, getDefaultViewType(getView()));
        refreshChaseState(getData2());
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        applyLogoSize(data.logoTextType);
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        // A stashed event is replayed first and the title is reset from the data.
        // refreshChaseState then overwrites that title from the follow record when a cid is
        // present, and only afterwards is the data stored in the binding.
        super.onRefreshData(data);
        consumePendingChaseEvent();
        getComponent().setTitle(data.getMainText());
        refreshChaseState(data);
        updateBubbleText(data);
        getBinding().setData(data);
    }

    private void updateBubbleText(LogoTextViewInfo data) {
        if (!supportBubble) {
            getComponent().setTagText("");
        } else {
            BubbleInfo bubbleInfo = data.bubbleInfo;
            // A tag shows only when bubbles are supported and bubbleInfo exists with a non-zero
            // bubbleType. Every other case sets an empty string.
            if (bubbleInfo == null || bubbleInfo.bubbleType == 0) {
                getComponent().setTagText("");
            } else {
                getComponent().setTagText(bubbleInfo.mainText);
            }
        }
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The check is needed because EventBus throws when a subscriber that is already registered
        // is registered again.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    // 消费之前暂存的云追剧结果事件
    private void consumePendingChaseEvent() {
        if (pendingChaseEvent != null) {
            // The field is cleared before the handler runs, so each stashed event is replayed at
            // most once.
            ChaseCloudEvent event = pendingChaseEvent;
            pendingChaseEvent = null;
            onChaseCloudEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(ChaseCloudEvent event) {
        // While unbound, the event is parked instead of dropped, and consumePendingChaseEvent
        // replays it on the next refresh.
        if (!isBound()) {
            pendingChaseEvent = event;
            return;
        }
        Action action = resolveAction();
        if (action != null) {
            Map<String, Value> args = action.actionArgs;
            if (args != null && args.containsKey("cid")) {
                String vid = args.get("cid").strVal;
                // Events for other cids are ignored, so each button reacts only to results for its
                // own item.
                if (TextUtils.equals(vid, event.cid)) {
                    handleChaseCloudEvent(event.result, action);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(PassThroughTwentySeven followEvent) {
        refreshChaseState(getData2());
    }

    /**
     * 追剧成功后，按 evvivoConfig 参数弹出对话框
     */
    private boolean showEvvivoDialog(Action action) {
        // Returns false without showing a dialog unless bubbles are supported and the action
        // carries a non-empty evvivoConfig string with valueType 3. Once a dialog is attempted it
        // returns true, even if creating or showing it threw; in that case the exception is only
        // logged.
        if (!supportBubble) {
            TVCommonLog.i("LogoTextReserveBaseViewModel", "Chase add success: mSupportBubble = false");
            return false;
        }
        Map<String, Value> args = action.actionArgs;
        if (args == null || !args.containsKey("evvivoConfig")) {
            TVCommonLog.i("LogoTextReserveBaseViewModel", "Chase add success: no evvivoCfg arg");
            return false;
        }
        // 弹窗显示对话框
        Value value = action.actionArgs.get("evvivoConfig");
        if (value == null || value.valueType != 3 ||
                TextUtils.isEmpty(value.strVal)) {
            TVCommonLog.i("LogoTextReserveBaseViewModel", "Chase add success: no evvivoCfg value.");
            return false;
        }
        String evvivoCfg = value.strVal;
        try {
            ActionValueMap evvivoDataWrapper = new ActionValueMap();
            evvivoDataWrapper.put("evvivoConfig", evvivoCfg);
            new ChaseConfirmDialog(FrameManager.getInstance().getTopActivity(), evvivoDataWrapper).show();
        } catch (Exception ex) {
            TVCommonLog.e("LogoTextReserveBaseViewModel", ex);
        }
        return true;
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Resetting reserveState makes the next bind report its state even if it matches the
        // previous one.
        reserveState = null;
        supportBubble = false;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // This pairs with the register call in updateLifecycleState. The pending event is dropped
        // so nothing from before the stop is replayed later.
        InterfaceTools.getEventBus().unregister(this);
        pendingChaseEvent = null;
    }
}
