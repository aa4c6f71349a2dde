/*
 * Presenter for a follow button built on a circular logo-text card. It derives the follow state
 * from the local FollowManager record matching the action's cid or vid. It then swaps the icon,
 * focused icon and text in the bound LogoTextViewInfo between the "follow" and "followed" sets
 * read from extra data, and re-runs the parent bind steps so the view shows them. onStart
 * registers on the event bus and refreshes the state, deferring to onRefreshData while the
 * component is not yet created; onStop unregisters and resets. Follow events refresh the state,
 * cloud results toast after a click, and clicks are reported one second later.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.follow.event.FollowUpdateEvent;
import app.follow.event.TitlePair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowLogoTextPresenter extends LogoTextCircleW260H260Presenter {
    /**
     * The same object the parent binds; applyFollowAssets writes into it, so the swapped pictures
     * and text live in that data object.
     */
    private LogoTextViewInfo currentInfo = null;
    /**
     * Set by onClick and cleared by the next cloud event or by onStop; while set, it gates the
     * toast and stops onFollowUpdateEvent from refreshing.
     */
    private boolean isClicked = false;
    // null，未检查，移除订阅后清空 true: 已订阅， false: 未订阅
    private Boolean isFollowed = null;

    // 未订阅icon
    private String iconFollow = null;
    // 未订阅聚焦icon
    private String iconFollowFocused = null;
    // 未订阅文案
    private String textFollow = null;
    // 已订阅icon
    private String iconFollowed = null;
    // 已订阅聚焦icon
    private String iconFollowedFocused = null;
    // 已订阅文案
    private String textFollowed = null;
    // 组件未加载时，订阅状态的刷新延后到 onRefreshData
    private final AtomicBoolean pendingRefresh = new AtomicBoolean(false);

    /**
     * 查询是否订阅
     *
     * @return isFollow
     */
    private boolean checkFollowState()
    {
        // cid takes priority: a non-empty cid is checked against the cover record's c_cover_id,
        // and vid (against v_vid) is used only when cid is empty. With neither id, or with a null
        // action, the result is false.
        Action action = getAction();
        Map<String, Value> actionValueMap = (action == null) ? null : action.actionArgs;
        String cid = TvVideoUtils.getStringValue(actionValueMap, "cid", null);
        if (TextUtils.isEmpty(cid)) {
            String vid = TvVideoUtils.getStringValue(actionValueMap, "vid", null);
            if (!TextUtils.isEmpty(vid)) {
                VideoInfo videoInfo = FollowManager.getVideoRecordByIds("", vid);
                return !(videoInfo == null || TextUtils.isEmpty(videoInfo.v_vid));
            }
        } else {
            VideoInfo videoInfo = FollowManager.getVideoRecordById(cid);
            return !(videoInfo == null || TextUtils.isEmpty(videoInfo.c_cover_id));
        }
       return false;
    }

    private boolean applyFollowState(Boolean isFollow) {
        // True when the old state was unknown or differs from the new one; for example, null→true
        // or true→false gives true, and true→true gives false. Unregistering with null also gives
        // true.
        boolean changed = isFollowed == null || !isFollowed.equals(isFollow);
        isFollowed = isFollow;
        // The parent bind steps re-run only when data is bound; calling super skips this class's
        // overrides, so extra data is not re-read and the pending flag is left alone.
        if (applyFollowAssets()) {
            super.onBindData(currentInfo);
            super.onRefreshData(currentInfo);
            super.bindData(currentInfo);
            if (getHiveView() != null) {
                getHiveView().setEasyMode(false);
            }
        }
        return changed;
    }

    private void registerEventBus() {
        // EventBus throws when a subscriber registers twice, so the check keeps a repeated start
        // from failing.
        if(!InterfaceTools.getEventBus().isRegistered(this)){
            InterfaceTools.getEventBus().register(this);
        }
        // Refreshing needs a created component; otherwise the flag makes the next onRefreshData do
        // it.
        if (getComponent().isCreated()) {
            refreshFollowState();
            pendingRefresh.set(false);
        } else {
            pendingRefresh.set(true);
        }
    }

    private void unregisterEventBus(){
        InterfaceTools.getEventBus().unregister(this);
        // Null marks the state unknown and redraws with the not-followed assets, because
        // applyFollowAssets treats null like false.
        applyFollowState(null);
    }

    @Override
    protected String getReportKey() {
        // The class name plus the hash code gives each instance its own key; buildReportData uses
        // it as the element reuse identifier.
        return getClass().getSimpleName() + "_" + hashCode();
    }

    private boolean refreshFollowState() {
        return applyFollowState(checkFollowState());
    }

    private boolean applyFollowAssets() {
        // Null and false both pick the not-followed set; the method returns false when no data is
        // bound, so the caller skips rebinding.
        if (isFollowed == null || !isFollowed) {
            if (currentInfo != null) {
                currentInfo.logoPic = iconFollow;
                currentInfo.focusLogoPic = iconFollowFocused;
                currentInfo.mainText = textFollow;
                return true;
            }
        } else {
            if (currentInfo != null) {
                currentInfo.logoPic = iconFollowed;
                currentInfo.focusLogoPic = iconFollowedFocused;
                currentInfo.mainText = textFollowed;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        currentInfo = data;

        // Missing keys default to "", so an absent icon becomes an empty picture URL rather than
        // null.
        iconFollow = TvVideoUtils.getStringValue(getExtraData(), "icon_follow", "");
        iconFollowFocused = TvVideoUtils.getStringValue(getExtraData(), "icon_follow_focused", "");
        textFollow = TvVideoUtils.getStringValue(getExtraData(), "text_follow", "");
        iconFollowed = TvVideoUtils.getStringValue(getExtraData(), "icon_followed", "");
        iconFollowedFocused = TvVideoUtils.getStringValue(getExtraData(), "icon_followed_focused", "");
        textFollowed = TvVideoUtils.getStringValue(getExtraData(), "text_followed", "");

        // Applies the assets for the current state as soon as data is bound, before any
        // event-driven refresh.
        applyFollowAssets();
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        super.onRefreshData(data);
        // Completes the refresh that registerEventBus deferred because the component did not exist
        // yet.
        if (pendingRefresh.get()) {
            refreshFollowState();
            pendingRefresh.set(false);
        }
    }

    /**
     * 更新上报数据
     *
     * @return 上报数据
     */
    public Map<String, String> buildReportData() {
        if (getDtReportInfo() != null && getDtReportInfo().reportData != null) {
            Map<String, String> reportMap = getDtReportInfo().reportData;
            // An unknown state is computed on the spot without being stored; the eid is written
            // into the report info's own map, so it is changed in place.
            String eid = DatongReportHelper.followOrCollect((isFollowed == null) ? checkFollowState() : isFollowed, false);
            reportMap.put("eid", eid);
            DatongReportHelper.setElementParams(getRootView(), eid, reportMap);
            DatongReportHelper.setElementReuseIdentifier(getRootView(), getReportKey());
            return reportMap;
        }
        return null;
    }

    /**
     * 点击上报，延迟 1 秒执行
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        isClicked = true;
        super.onClick(v);
        // Runs one second later on the main thread; buildReportData reads isFollowed at that
        // moment, so the eid reflects the state then, not at click time.
        ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = buildReportData();
                DatongReportHelper.reportClick(getRootView(), map);
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * 订阅云端事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(TitlePair cloudEvent) {
        // Refreshes on every cloud event; the toast appears only if this instance was clicked.
        refreshFollowState();
        // toast提示
        if (isClicked) {
            String message = "";
            // Titles other than these four leave the message empty, so no toast is shown.
            if (TextUtils.equals(cloudEvent.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                message = ApplicationConfig.getAppContext().getString(R.string.tvdetail_follow_success);
            } else if (TextUtils.equals(cloudEvent.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                message = ApplicationConfig.getAppContext().getString(R.string.tvdetail_follow_failed);
            } else if (TextUtils.equals(cloudEvent.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                message = ApplicationConfig.getAppContext().getString(R.string.tvdetail_cancel_follow_success);
            } else if (TextUtils.equals(cloudEvent.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                message = ApplicationConfig.getAppContext().getString(R.string.tvdetail_cancel_follow_failed);
            }
            if (!TextUtils.isEmpty(message)) {
                TvBaseHelper.showToastByAndroidToast(message);
            }
        }
        // Cleared whether or not a toast was shown, so later FollowUpdateEvents refresh again.
        isClicked = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        // 点击后的刷新由 onFollowCloudEvent 处理
        if (!isClicked) {
            refreshFollowState();
        }
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        // Registering first means that, once the component exists, buildReportData sees the
        // refreshed state.
        registerEventBus();
        buildReportData();
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
        unregisterEventBus();
        // Runs after unregisterEventBus, so the state ends as null (unknown).
        isFollowed = null;
        // Reset so that a click or a deferred refresh does not carry over into the next start.
        isClicked = false;
        pendingRefresh.set(false);
    }
}
