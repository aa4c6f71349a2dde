/*
 * Shows a creator panel with a round avatar, names and a follow button, and keeps the followed
 * state and fan count in step with follow events. bindData reads the pgc id and subscriber count
 * from the item info and loads the round images. onDataApplied then fills in the texts and the
 * follow button. A click stores an action-73 item carrying pgc_id; a logged-out click starts login
 * and sets inLoginToFollow, and a later FollowUpdateEvent completes the follow. The event bus
 * registration lasts from onBind to onUnbind. An update event that arrives while unbound is kept
 * and replayed on bind. updateFollowState redraws only when the followed state actually changes.
 */
package app.viewmodel2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BigVViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.BoolStateListener;
import com.tencent.qqlivetv.arch.yjview.CPInformationPanelComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.cardstyle.ImageCard;
import app.cardstyle.IconRectFallbackStyle;
import app.detail2.DetailPageUtils;
import app.follow.event.FollowUpdateEvent;
import app.follow.event.TitlePair;
import app.glide.GlideUtils;
import app.ui.holder.BigVLogoBinder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigVPanelPresenter extends GenericBindingPresenter<BigVViewInfo, CPInformationPanelComponent, BigVLogoBinder<CPInformationPanelComponent>> {
    /**
     * The hashCode suffix lets log lines from different panel instances be told apart.
     */
    private final String logTag = "CPInformationPanelViewModel_" + hashCode();
    private BoolStateListener focusListener;
    /**
     * This flag drives the button text, the follow icon, the +1 on the fan count and the report
     * element id. It is reset to false on unbind and on stop.
     */
    private boolean isFollowed = false;
    /** 记录当前粉丝数目 **/
    private long followers;
    /**
     * 未绑定时收到的关注更新事件，缓存起来在 onBind 时再处理。
     */
    private FollowUpdateEvent pendingUpdateEvent;
    /**
     * Defaults to "", so the TextUtils.isEmpty checks in followPgc and onBind treat a missing id
     * as nothing to do.
     */
    private String pgcId = "";
    /**
     * Created once by buildFollowItemInfo and reused; later clicks only rewrite its pgc_id
     * argument.
     */
    private ItemInfo followItemInfo = null;
    /** 记录登录后是否进行关注 **/
    private boolean inLoginToFollow = false;

    public void setFocusListener(BoolStateListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        // The view size is 140 by 274.
        setViewSize(140, 274);
    }

    @Override
    protected Class<BigVViewInfo> getDataClass() {
        return BigVViewInfo.class;
    }

    /**
     * CpInformation 组件
     */
    @Override
    public CPInformationPanelComponent createComponent() {
        return new CPInformationPanelComponent();
    }

    @Override
    protected BigVLogoBinder<CPInformationPanelComponent> createBinding() {
        return new BigVLogoBinder<>();
    }

    @Override
    protected boolean bindData(BigVViewInfo data) {
        super.bindData(data);
        // Both values come from the item info, not from data, so they are refreshed even when data
        // is null and the early return below is taken.
        followers = getSubscriberCount();
        pgcId = getPgcId();
        if (data == null) return true;
        // 加载圆形头像与副标题图标
        if (!TextUtils.isEmpty(data.bigVHeadPic)) {
            // circleCrop makes the head picture round; each image is requested only when its URL
            // is non-empty.
            RequestBuilder<Drawable> coverBuilder = GlideServiceHelper.getGlideService().with(this).load(data.bigVHeadPic).circleCrop();
            GlideUtils.loadPictureWithSetter(this, coverBuilder, getComponent().getCoverImage(), getComponent()::setCoverDrawable);
        }
        if (!TextUtils.isEmpty(data.bigVSecTitleIcon)) {
            RequestBuilder<Drawable> avatarBuilder = GlideServiceHelper.getGlideService().with(this).load(data.bigVSecTitleIcon).circleCrop();
            GlideUtils.loadPictureWithSetter(this, avatarBuilder, getComponent().getAvatarImage(), getComponent()::setAvatarDrawable);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Here login is checked with isLoginNotExpired, while onFollowUpdateEvent and onShow use
        // isLogin.
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
        // 保存带目标 pgc_id 的 itemInfo
        setItemInfo(buildFollowItemInfo(isLogin ? pgcId : ""));
        if (!isLogin) {// 未登录，需要登录
            loginAndFollow();
        }
        super.onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (focusListener != null) {
            focusListener.onStateChanged(hasFocus);
        }
        // The extra text colour follows focus: extra_text_focused while focused and
        // extra_text_normal otherwise.
        getComponent().setExtraTextColor(DrawableGetter.getColor(hasFocus ? R.color.extra_text_focused : R.color.extra_text_normal));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(TitlePair pair) {
        // The subtitle carries the pgc id; events with no id or with another panel's id are
        // ignored.
        if (pair == null || TextUtils.isEmpty(pair.subtitle)) {
            return;
        }
        if (!TextUtils.equals(pair.subtitle, pgcId)) {
            return;
        }
        // Only the two success titles change the followed state; the two failure titles only show
        // a toast.
        if (TextUtils.equals(pair.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
            updateFollowState(true);
            TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.follow_add_success), AutoDesignUtils.designpx2px(100f));
        } else if (TextUtils.equals(pair.title, "FOLLOW_CLOUD_ADD_FAIL")) {
            TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.follow_add_fail), AutoDesignUtils.designpx2px(100f));
        } else if (TextUtils.equals(pair.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
            TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.follow_delete_success), AutoDesignUtils.designpx2px(100f));
            updateFollowState(false);
        } else if (TextUtils.equals(pair.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
            TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.follow_delete_fail), AutoDesignUtils.designpx2px(100f));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        // Only the latest event is kept; onBind replays it once and then clears it.
        if (!isBound()) {
            pendingUpdateEvent = event;
            return;
        }
        // 登录后继续完成关注
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() && inLoginToFollow) {
            inLoginToFollow = false;
            followPgc();
        }
        // The followed state is re-read for pgcId afterwards whether or not a follow was just
        // added.
        boolean followed = DetailPageUtils.isFollowingPgc(pgcId);
        updateFollowState(followed);
    }

    @Override
    public void onShow() {
        super.onShow();
        // If the panel shows again without a login, the pending follow is dropped, so a later
        // unrelated login does not follow automatically.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            inLoginToFollow = false;
        }
        TVCommonLog.i(logTag, "onShow mInLoginToFollowState:" + inLoginToFollow + ",isLogin:" + UserAccountInfoServer.getInstance().getUserInfo().isLogin());
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        // The check avoids registering the same subscriber twice when onBind runs again.
        if (!InterfaceTools.getEventBus().isRegistered(this))
            InterfaceTools.getEventBus().register(this);
        if (pendingUpdateEvent != null) {
            onFollowUpdateEvent(pendingUpdateEvent);
            pendingUpdateEvent = null;
        }

        // With an empty pgcId there is nothing to look up, so the follow state is left as it is.
        if (!TextUtils.isEmpty(pgcId)) {
            boolean isFollowAvailable = DetailPageUtils.isFollowingPgc(pgcId);
            updateFollowState(isFollowAvailable);
        }

        // 上报曝光，移除标题与跳转相关字段
        Map<String, String> map = new HashMap<>();
        // When report data exists, map is that same object, so the removals and the jump_to value
        // below change dtReportInfo.reportData itself.
        DTReportInfo dtReportInfo = getDtReportInfo();
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            map = dtReportInfo.reportData;
            map.remove("icon_name");
            map.remove("jump_to");
            map.remove("jump_to_extra");
        }
        // jump_to is set to 73, the same action id that buildFollowItemInfo puts on the click
        // item.
        map.put("jump_to", String.valueOf(73));
        // The element id is chosen from the current isFollowed value.
        DatongReportHelper.setElementIdAndParams(getRootView(), DatongReportHelper.followOrCollect(isFollowed, true), DatongReportHelper.buildElementParams(new ReportModuleInfo(), map, true));
    }

    @Override
    protected void onDataApplied(BigVViewInfo data) {
        super.onDataApplied(data);

        // The reuse identifier is the report key, which includes pgcId and this instance's hash.
        DatongReportHelper.setElementReuseIdentifier(getRootView(), getReportKey());

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "updateUI followers:" + followers + ",mPgcId:" + getPgcId());
        }

        if (data != null) {
            getComponent().setSubtitleText(data.bigVName);
            getComponent().setTagText(data.bigVThirdTitle);
            getComponent().setTitleText(data.bigVSecTitle);

            // The button is drawn directly here because updateFollowState below redraws only when
            // the state changes.
            int textResId = isFollowed ? R.string.followed_text : R.string.follow_text;
            getComponent().setExtraText(getRootView().getResources().getString(textResId));
            int iconResId = isFollowed ? -1 : R.drawable.follow_icon;
            getComponent().setPosterDrawable(DrawableGetter.getDrawable(iconResId));

            if (!TextUtils.isEmpty(data.bigVSecTitle)) {
                getComponent().setTitleIcon(DrawableGetter.getDrawable(R.drawable.sec_title_icon));
            } else {
                getComponent().setTitleIcon(null);
            }

            // The id is read again from the item info through getPgcId, not from the cached pgcId
            // field.
            boolean isFollowAvailable = DetailPageUtils.isFollowingPgc(getPgcId());
            updateFollowState(isFollowAvailable);
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        InterfaceTools.getEventBus().unregister(this);
        // Clearing the flag stops an unfinished login follow from carrying over into the next
        // bind.
        inLoginToFollow = false;
        isFollowed = false;// 重置关注状态
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        isFollowed = false;
        pendingUpdateEvent = null;
    }

    @Override
    public float getFocusScale() {
        return 1.0F;
    }

    public boolean isFocusHighlightEnabled() {
        return true;
    }

    @Override
    protected boolean shouldObserveLifecycle() {
        return true;
    }

    @Override
    public ImageCard createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    protected String getReportKey() {
        // super.getClass() still returns the runtime class. For pgcId "abc" and hashCode 123 the
        // key is "BigVPanelPresenter_abc123", with no separator between the id and the hash.
        return super.getClass().getSimpleName() + "_" + pgcId + hashCode();
    }

    private void followPgc() {
        if (TextUtils.isEmpty(pgcId)) {
            TVCommonLog.w(logTag, "doFollowInner with empty id return");
            return;
        }
        PgcInfo pgcInfo = new PgcInfo();
        pgcInfo.pgc_id = pgcId;
        // A new entry is added only when FollowManager has no entry with a non-empty id for this
        // pgc, so repeated follows add no duplicate.
        PgcInfo existingInfo = FollowManager.getPgcInfo(pgcId);
        if (existingInfo == null || TextUtils.isEmpty(existingInfo.pgc_id)) {
            FollowManager.addPgcInfo(pgcInfo);
        }
    }

    private ItemInfo buildFollowItemInfo(String pgcId) {
        // On first use the item gets actionId 73, an empty args map and the superclass report info
        // marked mustReport.
        if (followItemInfo == null) {
            followItemInfo = new ItemInfo();
            followItemInfo.action = new Action();
            followItemInfo.action.actionId = 73;
            followItemInfo.action.actionArgs = new HashMap<>();
            followItemInfo.reportInfo = super.getReportInfo();
            followItemInfo.reportInfo.mustReport = true;
        }
        if (followItemInfo != null && followItemInfo.action != null ) {
            // pgc_id is rewritten on every call, so the reused item always carries the latest
            // argument, for example "" after a logged-out click.
            CommonUtils2.setStringValue(followItemInfo.action.actionArgs, "pgc_id", pgcId);
        }
        return followItemInfo;
    }

    /**
     * 获取当前Item的粉丝数
     */
    private long getSubscriberCount() {
        // Returns 0 when the item, its extra data or the pgc_sub_cnt key is missing; intVal is
        // widened to long.
        if (getItemInfo() != null && getItemInfo().extraData != null && getItemInfo().extraData.containsKey("pgc_sub_cnt")) {
            return getItemInfo().extraData.get("pgc_sub_cnt").intVal;
        }
        return 0;
    }

    /**
     * 获取当前Item的pgcid，用来关注
     */
    private String getPgcId() {
        // Returns "" when the item, its action, its args or the pgc_id key is missing.
        if (getItemInfo() != null && getItemInfo().action != null && getItemInfo().action.actionArgs != null
                && getItemInfo().action.actionArgs.containsKey("pgc_id")) {
            return getItemInfo().action.actionArgs.get("pgc_id").strVal;
        }
        return "";
    }

    private void loginAndFollow() {
        // 先弹提示
        TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.follow_login_tip));
        inLoginToFollow = true;
        // Login opens through action 53 with from=135 on the top activity. If there is no usable
        // activity it only logs, and inLoginToFollow stays true.
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            TVCommonLog.e(logTag, "loginAndFollow: can not start login: " + activity);
        } else {
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("from", "135");
            FrameManager.getInstance().startAction(activity, 53, actionValueMap);
        }
    }

    private void updateFollowState(boolean availability) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "updateFollowDataState isFollowed:" + availability + ",mIsFollowed:" + isFollowed);
        }
        // An unchanged state returns early, with no redraw and no new report; for example, if the
        // state is false and the event also says false, nothing happens.
        if (availability == isFollowed) return;
        isFollowed = availability;
        refreshFollowUi();
    }

    private void refreshFollowUi() {
        final boolean availability = isFollowed;
        int textResId = availability ? R.string.followed_text : R.string.follow_text;
        getComponent().setExtraText(getRootView().getResources().getString(textResId));
        int iconResId = availability ? -1 : R.drawable.follow_icon;
        getComponent().setPosterDrawable(DrawableGetter.getDrawable(iconResId));
        CPInformationPanelComponent cpViewOb = getComponent();
        // When followed, the count shown is followers plus one; for example, 999 stored followers
        // are shown as formatCount(1000).
        cpViewOb.setTagText(DetailPageUtils.formatCount(availability ? 1 + followers : followers) + "粉丝");

        // 更新上报
        DatongReportHelper.setElementId(getRootView(), DatongReportHelper.followOrCollect(availability, true));
        Map<String, Object> map = DatongReportHelper.getViewParamsOrNull("dt_imp", getRootView());
        DatongReportHelper.reportEvent(getRootView(), map);
    }
}
