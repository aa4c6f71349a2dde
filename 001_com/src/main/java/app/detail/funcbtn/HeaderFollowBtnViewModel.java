/*
 * Shows the follow or unfollow icon button in the detail header and turns a click into a follow
 * action item. bindItemEnabled, or setHeaderInfo, stores the header, the enable flag and the cover
 * id, then redraws the icon from whether FollowManager holds a record for the cover. After
 * throttling and a network check, a click builds an ItemInfo carrying the cover id as "cid" plus
 * report data before the base class handles it. Event-bus results of the cloud follow call change
 * the icon and show a toast. The bus registration is made on lifecycle attach and removed on
 * detach.
 */
package app.detail.funcbtn;

import android.text.TextUtils;
import android.view.View;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;

import app.detail2.CardLayouts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ui.VoiceControl2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.item.CardLayout;
import app.item.DetailReportSink;

import app.follow.event.TitlePair;
import app.follow.event.PassThroughTwentySeven;

public class HeaderFollowBtnViewModel extends DetailReportSink {
    private final String logTag = "HeaderFollowBtnViewMode_" + hashCode();
    private DetailHeaderInfo item = null;
    /**
     * Follow state last seen by updateFollowButton; a change schedules the exposure report, and it
     * is reset to false on detach.
     */
    private boolean isFollowed = false;
    /**
     * Result of the last updateFollowButton call, exposed through isFollowShown.
     */
    private boolean followShown = false;

    /**
     * Cover id of the bound header; it is sent as "cid" on click and used to match follow result
     * events.
     */
    private String contentId = null;
    /**
     * When false, the view is hidden, updateFollowButton returns early and both event handlers
     * ignore events.
     */
    private boolean followEnabled = true;

    public HeaderFollowBtnViewModel() {
    }

    /**
     * Merges reportData into itemInfo's report map, creating the ReportInfo and the map when
     * missing. Nothing happens for a null or empty map or a null item. Empty keys are dropped,
     * null values are stored as "", and existing keys are overwritten.
     */
    private static void addReportData(ItemInfo itemInfo, Map<String, String> reportData) {
        if (reportData == null || reportData.size() <= 0 || itemInfo == null) {
            return;
        }

        if (itemInfo.reportInfo == null) {
            itemInfo.reportInfo = new ReportInfo();
            itemInfo.reportInfo.reportData = new HashMap<>();
        }

        if (itemInfo.reportInfo.reportData == null) {
            itemInfo.reportInfo.reportData = new HashMap<>();
        }

        for (Map.Entry<String, String> entry : reportData.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) continue;
            itemInfo.reportInfo.reportData.put(key, reportData.get(key) != null ? reportData.get(key) : "");
        }
    }

    /**
     * Copies the header's follow report data while skipping empty keys, then sets isFollow to "1"
     * or "0", overriding any isFollow the header supplied. With no header it returns an empty map,
     * which addReportData ignores, so no isFollow is attached.
     */
    private Map<String, String> buildReportData(boolean isFollow) {
        if (item == null) {
            TVCommonLog.isDebug();
            return Collections.emptyMap();
        }
        Map<String, String> reportData = new HashMap<>();
        ReportInfo followReportInfo = item.followReportInfo;
        if (followReportInfo != null && followReportInfo.reportData != null) {
            for (String key : followReportInfo.reportData.keySet()) {
                if (TextUtils.isEmpty(key))
                    continue;
                reportData.put(key, followReportInfo.reportData.get(key));
            }
        }
        reportData.put("isFollow", isFollow ? "1" : "0");
        return reportData;
    }

    /**
     * Returns false after a toast when offline, which makes onClick stop before the base click
     * handling. On success the new ItemInfo replaces the one the view model held.
     */
    private boolean sendFollowAction() {
        TVCommonLog.isDebug();
        if (!TvBaseHelper.isNetworkAvailable()) {
            TipsToastManager.getInstance().showText("操作失败，请检查网络设置是否正常！");
            return false;
        }
        ItemInfo itemInfo = new ItemInfo();
        Action action = new Action();
        action.actionId = 73;
        itemInfo.action = action;
        Value bodyVal = new Value();
        bodyVal.valueType = 3;
        bodyVal.strVal = contentId;
        action.actionArgs = new HashMap<>();
        action.actionArgs.put("cid", bodyVal);

        // Here a record with an empty c_cover_id counts as not followed, while updateFollowButton
        // counts any record as followed.
        VideoInfo info = FollowManager.getVideoRecordById(contentId);
        // 已关注时上报取消关注，否则上报关注
        if (info != null && !TextUtils.isEmpty(info.c_cover_id)) {
            addReportData(itemInfo, buildReportData(false));
        } else {
            addReportData(itemInfo, buildReportData(true));
        }
        setItemInfo(itemInfo);
        return true;
    }

    /**
     * Sets the follow or collect element data for the current isFollowed on the root view, then
     * reports an impression with that view's dt_imp parameters.
     */
    private void reportExposure() {
        DatongReportHelper.setReportData(getRootView(),
                DatongReportHelper.followOrCollect(isFollowed, false));
        DatongReportHelper.reportImpression(getRootView(), DatongReportHelper.getViewParamsOrNull("dt_imp", getRootView()));
    }

    /**
     * Reports an element impression on every lifecycle attach, passing the header's followDtReport
     * data when present and null otherwise.
     */
    private void reportFollowButtonShow(DetailHeaderInfo item) {
        if (item == null) {
            return;
        }
        if (item.followDtReport == null) {
            DatongReportHelper.reportElementImpression(getRootView(),
                    DatongReportHelper.followOrCollect(isFollowed, false),
                    DatongReportHelper.buildModuleParams(new ReportModuleInfo(), null, true));
        } else {
            DatongReportHelper.reportElementImpression(getRootView(),
                    DatongReportHelper.followOrCollect(isFollowed, false),
                    DatongReportHelper.buildModuleParams(new ReportModuleInfo(), item.followDtReport.reportData, true));
        }
    }

    /**
     * Returns whether the button is shown. It returns false when disabled, when there is no
     * header, when the header has no follow button, or when its cover id is empty; those paths
     * leave the current data untouched. Otherwise it picks the minus icon when a follow record
     * exists and the plus icon when it does not, each with UI-type dependent variants, and binds
     * matching voice keys to the same action.
     */
    private boolean updateFollowButton(DetailHeaderInfo item) {
        if (!followEnabled) {
            return false;
        }
        if (item == null || !item.hasFollowButton || TextUtils.isEmpty(item.coverId)) {
            return false;
        }
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        String voiceKey;
        String voiceText;
        CardLayout data;
        boolean isFollow = false;
        isFollow = FollowManager.getVideoRecordById(item.coverId) != null;
        if (isFollow) {
            data = CardLayouts.createIconLayout(R.drawable.follow_minus_icon,
                    getUiType().selectPair(R.drawable.follow_minus_icon_styled, R.drawable.follow_minus_icon_plain),
                    R.drawable.button_bg,
                    getUiType().selectPair(R.drawable.button_bg_styled, R.drawable.button_bg_plain));
            voiceKey = "detail_follow_minus";
            voiceText = "取消关注,取消收藏";
        } else {
            data = CardLayouts.createIconLayout(R.drawable.follow_plus_icon,
                    getUiType().selectPair(R.drawable.follow_plus_icon_styled, R.drawable.follow_plus_icon_plain),
                    R.drawable.button_bg,
                    getUiType().selectPair(R.drawable.button_bg_styled, R.drawable.button_bg_plain));
            voiceKey = "detail_follow_plus";
            voiceText = "关注,收藏";
        }
        Action action = new Action();
        action.actionId = 0;
        itemInfo.action = action;
        setData(data);
        VoiceControl2.bindVoiceKeys(this, action, voiceKey, voiceText);
        // Only a change of state schedules the exposure. Because isFollowed starts false, a cover
        // that is not followed reports nothing on its first bind, while a followed one reports
        // after one second.
        if (isFollowed != isFollow) {
            isFollowed = isFollow;
            // 关注状态变化后延迟一秒上报曝光
            ThreadPoolUtils.postDelayRunnableOnMainThread(this::reportExposure, TimeUnit.SECONDS.toMillis(1));
        }
        return true;
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        ReportInfo reportInfo = null == this.item ? null : this.item.followReportInfo;
        if (reportInfo != null) {
            reportInfoList.add(reportInfo);
        }
        return reportInfoList;
    }

    @Override
    public void onDataChanged(String id, UiType uiType, String jsonData, String data) {
        // Redraws after every base data change so the icon matches the current follow record.
        super.onDataChanged(id, uiType, jsonData, data);
        followShown = updateFollowButton(item);
    }

    public boolean isFollowShown() {
        return followShown;
    }

    @Override
    public void onClick(View v) {
        // The click is recorded for analytics before the throttle check, so clicks dropped by the
        // throttle are still recorded.
        EventCollector.getInstance().onViewClicked(v);
        if (!ThrottleTimer.shouldTriggerDefault()) return;
        if (!sendFollowAction()) return;
        super.onClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(TitlePair event) {
        if (event == null || !TextUtils.equals(contentId, event.subtitle)) {
            TVCommonLog.isDebug();
            return;
        }
        if (!followEnabled) {
            TVCommonLog.i(logTag, "is no support follow btn.");
            return;
        }
        String msg = "";
        if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
            msg = ApplicationConfig.getAppContext().getString(R.string.detail_follow_add_success);
            setData(CardLayouts.createIconLayout(R.drawable.follow_minus_icon,
                    getUiType().selectPair(R.drawable.follow_minus_icon_added, R.drawable.follow_minus_icon_plain),
                    R.drawable.button_bg,
                    getUiType().selectPair(R.drawable.button_bg_styled, R.drawable.button_bg_plain)));
            VoiceControl2.bindVoiceKeys(this, null, "detail_follow_minus", "取消关注,取消收藏");
        } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
            msg = ApplicationConfig.getAppContext().getString(R.string.detail_follow_add_fail);
        } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
            setData(CardLayouts.createIconLayout(R.drawable.follow_plus_icon,
                    getUiType().selectPair(R.drawable.follow_plus_icon_removed, R.drawable.follow_plus_icon_plain),
                    R.drawable.button_bg,
                    getUiType().selectPair(R.drawable.button_bg_styled, R.drawable.button_bg_plain)));
            msg = ApplicationConfig.getAppContext().getString(R.string.detail_follow_remove_success);
            VoiceControl2.bindVoiceKeys(this, null, "detail_follow_plus", "关注,收藏");
        } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
            msg = ApplicationConfig.getAppContext().getString(R.string.detail_follow_remove_fail);
        }
        TipsToastManager.getInstance().showText(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(PassThroughTwentySeven event) {
        TVCommonLog.isDebug();
        if (!followEnabled) {
            TVCommonLog.i(logTag, "is no support follow btn.");
            return;
        }
        followShown = updateFollowButton(item);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycle) {
        super.onAttachLifecycle(lifecycle);
        // The redraw here only runs when this call performs the registration; if the model is
        // already registered it is skipped, while the impression below is still reported on every
        // attach.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
            followShown = updateFollowButton(item);
        }
        reportFollowButtonShow(this.item);
        if (!followEnabled) {
            View view = getRootView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setHeaderInfo(DetailHeaderInfo item) {
        // Always binds with the button enabled.
        bindItemEnabled(item, true);
    }

    public void bindItemEnabled(DetailHeaderInfo item, boolean enabled) {
        // Disabling only hides the view; enabling again does not change visibility here. contentId
        // is set after the redraw, which is harmless because updateFollowButton reads the header's
        // cover id directly.
        this.item = item;
        this.followEnabled = enabled;
        if (!followEnabled) {
            View view = getRootView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        followShown = updateFollowButton(item);
        contentId = item == null ? null : item.coverId;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycle) {
        super.onDetachLifecycle(lifecycle);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        // Resetting to false makes the next attach treat a followed cover as a state change and
        // report its exposure again.
        isFollowed = false;
    }
}
