/*
 * Drives a follow button card. It registers on the event bus when the lifecycle state updates. It
 * applies follow results that arrive as TitlePair events to the title, icon placeholder and
 * follower count. Events that arrive while unbound are stored and replayed on the next UI update.
 * A click while logged out opens a login page, and a later FollowUpdateEvent after login adds the
 * follow record locally. For action id 207 the card also keeps a list of home channel ids that
 * have no local follow record and passes it in the action arguments and the report data.
 */
package app.ui.logotext;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveCenterH56Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.cardstyle.IconRectFallbackStyle;
import app.cardstyle.ImageCard;

import event.FollowHistoryUpdateEvent;
import app.follow.event.FollowUpdateEvent;
import app.follow.event.TitlePair;

import app.home.data.HomeDataHelper;

import app.poster.LogoTextCurveCard;

import app.ui.holder.LogoTextBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogoTextCurveCenterH56Presenter extends LogoTextCurveCard<CPLogoTextCurveCenterH56Component> {
    /**
     * The hash suffix keeps log lines of separate instances apart.
     */
    private final String logTag = "LogoTextViewCurveCenterH56Model_" + hashCode();

    /**
     * Stays null until the first refresh for action id 207. It is sent out through
     * ArrayList.toString, e.g. "[a, c]".
     */
    private ArrayList<String> followedPgcIds;
    /**
     * Set by onClick when the user clicks a follow action while logged out. It is consumed by
     * onFollowUpdateEvent once a login is seen, and reset by onShow if the user is still logged
     * out and by onUnbind.
     */
    private boolean inLoginToFollowState = false;
    /**
     * Holds only the most recent update event received while unbound. A later event overwrites an
     * earlier one.
     */
    private FollowUpdateEvent pendingUpdateEvent;
    /**
     * Holds only the most recent cloud event received while unbound. A later event overwrites an
     * earlier one.
     */
    private TitlePair pendingCloudEvent;
    /**
     * The subscribed state last reported. It starts false, so the first unsubscribed result
     * triggers no new exposure report and the first subscribed one does.
     */
    private boolean lastSubscribedState = false;

    @Override
    public ImageCard createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        return true;
    }

    @Override
    public CPLogoTextCurveCenterH56Component createComponent() {
        CPLogoTextCurveCenterH56Component component = new CPLogoTextCurveCenterH56Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextCurveCenterH56Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo item) {
        super.onUpdateUI(item);
        // Replays stored events before reading follow state, so their effects are in place before
        // the title and count are drawn. If the card is still unbound, the handlers store the
        // event again.
        dispatchPendingEvents();
        // Uses the superclass action, so this check does not add pgc_id_list to the arguments. A
        // follow action means id 73 with a non-empty pgc_id.
        boolean isFollow = isFollowAction(super.resolveAction());
        long followerCnt = getFollowerCount(getExtraData());
        TVCommonLog.i(logTag, "updateUI followers:" + followerCnt);
        if (null != item) {
            CPLogoTextCurveCenterH56Component component = getComponent();
            component.setTitle("\u5173\u6ce8");
            setFollowerCount(followerCnt);
            // Only non-follow cards show the remote logo. Follow cards clear the icon and use the
            // placeholders chosen by setFollowButtonStyle instead.
            if (!TextUtils.isEmpty(item.logoPic) && !isFollow) {
                setLogoUrl(item.logoPic);
            } else {
                component.setIconDrawable(null);
            }
            if (isFollow) {
                updateSubscriberButton(item);
            }
            applyLogoSize(item.logoTextType);
        }
        return true;
    }

    protected boolean supportsFollowState() {
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The guard matters because this method can run more than once, and greenrobot EventBus
        // throws if a subscriber registers twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        refreshFollowedList();
    }

    // Collects the ids from the home data that have no local follow record yet
    private void refreshFollowedList() {
        Action action = resolveAction();
        // Only action id 207 keeps the list. The overridden resolveAction called here also writes
        // the current list into the action arguments.
        if (action != null && action.actionId == 207) {
            ArrayList<String> list = HomeDataHelper.getInstance().getChannelIds();
            if (null != list && !list.isEmpty()) {
                if (null == followedPgcIds) {
                    followedPgcIds = new ArrayList<>();
                }
                // The list is rebuilt from the current channel ids. For example, channels [a, b,
                // c] where only b has a local record give [a, c]. When the home data has no ids,
                // the earlier list is kept unchanged.
                followedPgcIds.clear();

                for (String pgId : list) {
                    PgcInfo pgcInfo = FollowManager.getPgcInfo(pgId);
                    if (null == pgcInfo || TextUtils.isEmpty(pgcInfo.pgc_id)) {
                        followedPgcIds.add(pgId);
                    }
                }
            } else {
                TVCommonLog.i(logTag, "onFollowListUpdateEvent pgcIdList is null");
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        UserAccountInfoServer userServer = UserAccountInfoServer.getInstance();
        // A user who returns from the login page without logging in loses the pending follow, so a
        // later login does not follow unexpectedly.
        if (!userServer.getUserInfo().isLogin()) {
            inLoginToFollowState = false;
        }
        TVCommonLog.i(logTag, "onShow mInLoginToFollowState:" + inLoginToFollowState + ",isLogin:" + UserAccountInfoServer.getInstance().getUserInfo().isLogin());
    }


    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        // The element id for the impression comes from lastSubscribedState. Before any subscriber
        // update it reports the unsubscribed element.
        DatongReportHelper.reportElementImpression(getItemView(), DatongReportHelper.followOrCollect(lastSubscribedState, true),
                DatongReportHelper.buildReportInfo(new ReportModuleInfo(), (null == getDtReportInfo()) ? null : getDtReportInfo().reportData, true));
    }

    @Override
    public Action resolveAction() {
        Action action = super.resolveAction();
        if (action != null && action.actionId == 207) { // 处理特殊的关注列表Action
            if (null == action.actionArgs) {
                action.actionArgs = new HashMap<>();
            }
            // Every call overwrites pgc_id_list with the current list as a string value. It is ""
            // when the list is null or empty.
            Value v = new Value();
            v.valueType = 3; // 字符串
            v.strVal = followedIdsString();
            action.actionArgs.put("pgc_id_list", v);
        }
        return action;
    }

    @Override
    @SuppressLint("NetworkClearLack")
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    @SuppressLint("ViewModelSetCallbackLack")
    protected void onUnbind() {
        super.onUnbind();
        // Unregistering and clearing the stored events and flags means a later bind starts from
        // the unsubscribed, not-logging-in state.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        pendingUpdateEvent = null;
        pendingCloudEvent = null;
        inLoginToFollowState = false;
        lastSubscribedState = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(TitlePair event) {
        if (!isBound()) {
            pendingCloudEvent = event;
            return;
        }
        TVCommonLog.isDebug();
        refreshFollowedList();
        Action action = super.resolveAction();
        // The event's subtitle carries the pgc id and its title carries the result code. Events
        // for any other id are ignored.
        if (isFollowAction(action) && action != null && action.actionArgs != null && action.actionArgs.containsKey("pgc_id")) {
            String pgcId = action.actionArgs.get("pgc_id") == null ? "" : action.actionArgs.get("pgc_id").strVal;
            // A null pgc_id value is treated as "", which never equals a non-empty subtitle unless
            // the subtitle is empty too.
            if (!TextUtils.equals(pgcId, event.subtitle)) {//判断事件是否是相关联的
                return;
            }
            long followerCnt = getFollowerCount(getExtraData());
            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                LogoTextViewInfo info = getBinding().getData();
                info.setMainText("\u5df2\u5173\u6ce8");
                getComponent().setTitle(info.getMainText());
                setFollowButtonStyle(true);
                // The count from extra data is the baseline before following, so a followed card
                // shows one more, e.g. 99 becomes "100". The check stops the increment at
                // Long.MAX_VALUE.
                followerCnt = (followerCnt == Long.MAX_VALUE) ? followerCnt : ++followerCnt;
                info.setSecondaryText(formatCount(followerCnt));
                getComponent().setSubtitle(info.getSecondaryText());
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                TipsToastManager.getInstance().showText("\u5173\u6ce8\u5931\u8d25");
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                LogoTextViewInfo info = getBinding().getData();
                info.setMainText("\u5173\u6ce8");
                getComponent().setTitle(info.getMainText());
                setFollowButtonStyle(false);
                // On unfollow the baseline count is shown unchanged.
                info.setSecondaryText(formatCount(followerCnt));
                getComponent().setSubtitle(info.getSecondaryText());
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                TipsToastManager.getInstance().showText("\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
            }

            TVCommonLog.i(logTag, "onFollowCloudEvent followers:" + followerCnt + ",pgcId:" + pgcId + ",event.eventName:" + event.title);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowListUpdateEvent(FollowHistoryUpdateEvent event) {
        refreshFollowedList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        TVCommonLog.i(logTag, "onFollowUpdateEvent");
        if (!isBound()) {
            pendingUpdateEvent = event;
            return;
        }
        UserAccountInfoServer userServer = UserAccountInfoServer.getInstance();
        // Completes the follow started by a click while logged out. The flag is cleared first, so
        // only one follow happens per login.
        if (userServer.getUserInfo().isLogin() && inLoginToFollowState) {
            inLoginToFollowState = false;
            // 登录后立马关注
            doFollow();
        }
        refreshFollowedList();
        Action action = super.resolveAction();
        if (isFollowAction(action)) {  // 处理关注action
            // updateSubscriberButton writes its texts into this new object, not into the bound
            // data. The component title and subtitle are still updated.
            LogoTextViewInfo info = new LogoTextViewInfo();
            updateSubscriberButton(info);
        }
    }

    private boolean isFollowAction(Action action) {
        if (null != action && action.actionId == 73) {
            if (null != action.actionArgs && action.actionArgs.containsKey("pgc_id")
                    && !TextUtils.isEmpty(action.actionArgs.get("pgc_id").strVal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * formatCount returns "" for counts of 0 or less, which leaves the subtitle empty.
     */
    private void setFollowerCount(long followerCount) {
        String text = this.formatCount(followerCount);
        if (TextUtils.isEmpty(text)) {
            getComponent().setSubtitle("");
        } else {
            getComponent().setSubtitle(text);
        }
    }

    /**
     * Counts up to 9999 are shown as-is. Up to 9999999, the count is divided by 1000, truncated,
     * and shown in tenths with the first unit suffix: 12345 gives 12, then "1.2" plus the suffix,
     * and 20000 gives "2" plus the suffix. Up to 99999999, the count is divided by 10000 and shown
     * whole: 50000000 gives "5000" plus the first suffix. Larger counts are shown in tenths of
     * 100000000 with the second suffix: 150000000 gives "1.5" plus it.
     */
    public String formatCount(long count) {
        if (count <= 0) {
            return "";
        }
        if (count <= 9999) {
            return String.valueOf(count);
        }
        if (count <= 9999999) {
            long temp = count / 1000;
            return (temp % 10 == 0) ? (temp / 10) + "\u4e07" : (((double) temp) / 10) + "\u4e07";
        }
        if (count <= 99999999) {
            long temp = count / 10000;
            return temp + "\u4e07";
        } else {
            long temp = count / 10000000;
            return (temp % 10 == 0) ? (temp / 10) + "\u4ebf" : (((double) temp) / 10) + "\u4ebf";
        }
    }

    private void updateSubscriberButton(LogoTextViewInfo item) {
        Action action = super.resolveAction();
        if (action != null && action.actionArgs != null && action.actionArgs.containsKey("pgc_id")) {
            setDrawablesBound(true);
            // A missing or empty local record means not followed. Any record with an id counts as
            // followed.
            PgcInfo pgcInfo = FollowManager.getPgcInfo(action.actionArgs.get("pgc_id").strVal);
            long followerCnt = getFollowerCount(getExtraData());
            boolean nowSubscribedState;
            if (null == pgcInfo || TextUtils.isEmpty(pgcInfo.pgc_id)) { // 未关注
                item.setMainText("\u5173\u6ce8");
                getComponent().setTitle(item.getMainText());
                setFollowButtonStyle(false);
                item.setSecondaryText(formatCount(followerCnt)); // 未关注时不修改粉丝量
                getComponent().setSubtitle(item.getSecondaryText());
                nowSubscribedState = false;
            } else {
                item.setMainText("\u5df2\u5173\u6ce8"); // 已关注
                getComponent().setTitle(item.getMainText());
                setFollowButtonStyle(true);
                followerCnt = (followerCnt == Long.MAX_VALUE) ? followerCnt : ++followerCnt;
                item.setSecondaryText(formatCount(followerCnt));
                getComponent().setSubtitle(item.getSecondaryText());
                nowSubscribedState = true;
            }
            // An exposure is reported only when the state changes. The element id is updated
            // first, so the report carries the new followed or not-followed element.
            if (nowSubscribedState != this.lastSubscribedState) {
                this.lastSubscribedState = nowSubscribedState;
                DatongReportHelper.setElementId(getItemView(), DatongReportHelper.followOrCollect(this.lastSubscribedState, true));
                Map<String, Object> reportParams = DatongReportHelper.getReportParams("dt_imp", getItemView());
                DatongReportHelper.reportExposure(getItemView(), reportParams);
            }
            TVCommonLog.i(logTag, "updateSubscriberButton followers:" + followerCnt + ",pgcInfo\uff1a" + pgcInfo);
        }
    }

    private void setFollowButtonStyle(boolean isFollow) {
        // The normal and focused placeholders always use the same drawable, chosen by the follow
        // state.
        setLogoPlaceholder(isFollow ? R.drawable.followedIcon : R.drawable.unfollowedIcon);
        setFocusLogoPlaceholder(isFollow ? R.drawable.followedIcon : R.drawable.unfollowedIcon);
    }

    private void doFollow() {
        // The local record is added only when none exists yet, so repeated calls after login do
        // not add duplicates.
        String pgcId = TvVideoUtils.getStringValue(resolveAction().actionArgs, "pgc_id", "");
        if (TextUtils.isEmpty(pgcId)) {
            TVCommonLog.w(logTag, "doFollowInner with empty id return");
            return;
        }
        PgcInfo pgcInfo = new PgcInfo();
        pgcInfo.pgc_id = pgcId;

        PgcInfo existInfo = FollowManager.getPgcInfo(pgcId);
        if (existInfo == null || TextUtils.isEmpty(existInfo.pgc_id)) {
            FollowManager.addPgcInfo(pgcInfo);
        }
    }

    private long getFollowerCount(Map<String, Value> data) {
        // Returns 0 when the map is null or has no pgc_sub_cnt entry. Otherwise it reads the
        // entry's intVal.
        return (null == data) ? 0 : (data.containsKey("pgc_sub_cnt") ? data.get("pgc_sub_cnt").intVal : 0);
    }

    private void dispatchPendingEvents() {
        // The cloud event is replayed before the update event. Each stored field is cleared after
        // its handler runs.
        if (null != this.pendingCloudEvent) {
            this.onFollowCloudEvent(this.pendingCloudEvent);
            this.pendingCloudEvent = null;
        }
        if (null != this.pendingUpdateEvent) {
            this.onFollowUpdateEvent(this.pendingUpdateEvent);
            this.pendingUpdateEvent = null;
        }
    }

    private String followedIdsString() {
        if (null == this.followedPgcIds || this.followedPgcIds.isEmpty()) {
            return "";
        } else {
            return this.followedPgcIds.toString();
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        ReportInfo reportInfo = super.getReportInfo();
        Action action = resolveAction();
        // btn_list is added only for action id 207, and only once the list has been created. A
        // missing ReportInfo or reportData map is created so the entry has somewhere to go.
        if (action != null && action.actionId == 207) {
            if (reportInfo == null) {
                reportInfo = new ReportInfo();
            }
            if (null == reportInfo.reportData) {
                reportInfo.reportData = new HashMap<>();
            }
            if (null != this.followedPgcIds) {
                reportInfo.reportData.put("btn_list", this.followedPgcIds.toString());
            }
        }
        return reportInfo;
    }

    @Override
    public ItemInfo getItemInfo() {
        ItemInfo result = super.getItemInfo();
        if (null != result) {
            // Replaces the item's report info with the version that carries btn_list.
            result.reportInfo = this.getReportInfo();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        Action action = this.resolveAction();
        // After the superclass handles the click, a follow action from a logged-out user marks the
        // pending follow and opens the login page on the top activity.
        if (null != action && action.actionId == 73) {
            UserAccountInfoServer userServer = UserAccountInfoServer.getInstance();
            if (!userServer.getUserInfo().isLogin()) {
                inLoginToFollowState = true;
                H5Helper.startH5PageLogin(FrameManager.getInstance().getTopActivity(), "135");
            }
        }
    }
}
