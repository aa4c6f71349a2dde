/*
 * A VIP entry in the status bar that shows expiry text, badges, a logo or the user's avatar, and a
 * login bubble, and opens a pay page on click. updateViewData stores the item and calls bindData,
 * which fills the component and starts three handler tasks. The refresh task reruns every minute
 * until the VIP state is expiring; at that point an IncentiveAdEvent is posted instead. The
 * animation task plays once while SvipConstants.svipFlag is 0. The bubble task defers to
 * LastLoginManager, which calls back through onShow2 and onDismiss. Event bus registration and all
 * tasks are tied to lifecycle start and stop.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import account2.SvipConstants;

import app.ui.holder.BaseComponentBinder;
import app.cardstyle.ImageCardStyle;
import app.cardstyle.LogoPresenter;
import regex.RegexConfig;
import app.follow.event.PassThroughFourteen;
import app.follow.event.PassThroughTwentyFive;
import app.follow.event.StateHolder;
import app.statusbar.IncentiveAdEvent;
import app.statusbar.StatusBarItemUtils;
import app.statusbar.StatusBarReporter;
import app.statusbar.TimestampUtils;
import app.statusbar2.LastLoginManager;
import app.statusbar2.PopupCallback;
import app.style.CardStyle;
import app.style.ExtendedStyle;
import app.util.AttrPgUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.statusbar.base.StatusBarAction;
import com.tencent.qqlivetv.statusbar.base.TipsViewInfo;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.Placeholder;
import com.tencent.qqlivetv.statusbar.data.Text;
import com.tencent.qqlivetv.statusbar.view.RichVipAdaptiveComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RichVipHiveViewModel extends StatusbarBindingViewModel<RichVipAdaptiveComponent, BaseComponentBinder<RichVipAdaptiveComponent, StatusBarAction>> implements PopupCallback {
    /**
     * Assigned in createComponent, and dereferenced without checks by bindData, updateVipText, the
     * tasks and onLifecycleStopped, so createComponent must run first.
     */
    public RichVipAdaptiveComponent vipComponent;

    /**
     * Starts true and is set false when showLoginPop is refused by canShowLoginPop. onShowChanged
     * uses false as its signal to retry.
     */
    private boolean loginPopShown = true;
    /**
     * Set once bindData has run for the current resume; cleared when the page pauses or stops.
     */
    private boolean boundFlag = false;
    /**
     * Taken from each action in updateViewData; null until the first action arrives, and most
     * methods return early while it is null.
     */
    private Item item;
    private TipsViewInfo vipPopup = null;
    private ExtendedStyle rootComponent;

    private static final long REFRESH_DELAY_MS = TimeUnit.MINUTES.toMillis(1);
    /**
     * The fallback pay URL, built from the request type and the video domain, used whenever the
     * action has no usable "actionurl".
     */
    private static final String VIP_PAY_URL = (HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/ktweb/pay/proxy/proxy_tvpay?bid=31001&from=311");
    private static final String DEFAULT_EVVIVO_CONFIG = "{\"evvivoModule\":\"Myvippage\",\"evvivoEntryPage\":\"Myvippage\",\"evvivoQuery\":\"bid=31001\\u0026cid=\\u0026from=311\\u0026kt_boss_channel=tx_snm\\u0026kt_login_support=qq%2Cwx%2Cph\\u0026mid=\\u0026pid=\\u0026ptag=vip.bnr\\u0026type=0\\u0026vid=\\u0026viewid=\\u0026vipbid=38\\u0026\",\"evvivoTransparent\":false}";

    /**
     * Returns the first capture group of RegexConfig.urlIdPattern found in the action URL, or ""
     * when there is no match. Only the click report uses it.
     */
    private String parseTargetId() {
        String url = getActionUrl();
        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = RegexConfig.urlIdPattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return "";
    }

    /**
     * Uses the "actionurl" argument when it is present and non-empty. A missing item, action,
     * argument map or value, or an empty string, all give VIP_PAY_URL.
     */
    private String getActionUrl() {
        if (item != null && item.mAction != null && item.mAction.actionArgs != null) {
            Map<String, Value> action = item.mAction.actionArgs;
            String url = action.get("actionurl") == null ? null : action.get("actionurl").strVal;
            if (TextUtils.isEmpty(url)) {
                url = VIP_PAY_URL;
            }
            return url;
        }
        return VIP_PAY_URL;
    }

    /**
     * An absent or empty "evvivoConfig" argument gives the built-in default config.
     */
    private String getEvvivoConfig() {
        return (item == null || item.mAction == null || item.mAction.actionArgs == null) ? DEFAULT_EVVIVO_CONFIG :
                Optional.ofNullable(item.mAction.actionArgs.get("evvivoConfig"))
                        .map(value -> value == null ? null : value.strVal)
                        .filter(value -> !TextUtils.isEmpty(value))
                        .orElse(DEFAULT_EVVIVO_CONFIG);
    }

    /**
     * Falls back from the text's own normal text, to item.mNormalInfo.mText, to a fixed built-in
     * string. It reads item.mNormalInfo directly, so item must be non-null; its only caller,
     * updateVipText, checks that.
     */
    private void showFallbackText2(Text vipText) {
        String content = vipText != null ? vipText.mNormalText : "";
        if (TextUtils.isEmpty(content)) {
            content = item.mNormalInfo != null ? item.mNormalInfo.mText : "";
        }
        if (TextUtils.isEmpty(content)) {
            content = "不负好时光";
        }
        TVCommonLog.i("ssb-RichVipHiveViewModel", "showFallbackText() vipText = [" + vipText + "], text: " + content);
        vipComponent.setContentText(content);
    }

    /**
     * Each run redraws the text and then calls scheduleRefresh, forming a one-minute loop. The
     * loop ends when the item becomes expiring, or when onDetachLifecycle or onLifecycleStopped
     * removes the task.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.isDebug();
            updateVipText();
            vipComponent.requestLayout();
            scheduleRefresh();
        }
    };
    private final Runnable loginPopTask = new Runnable() {
        @Override
        public void run() {
            showLoginPop();
        }
    };
    private final Runnable animateTask = new Runnable() {
        @Override
        public void run() {
            // SvipConstants.svipFlag is static, so the animation plays only while it is 0 across
            // every instance, and runs are skipped once one instance sets it to 1.
            if (SvipConstants.svipFlag == 0) {
                vipComponent.startContentAnimation();
                SvipConstants.svipFlag = 1;
            }
        }
    };

    @Override
    protected BaseComponentBinder<RichVipAdaptiveComponent, StatusBarAction> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    protected CardStyle buildStyle() {
        return getStatusBarHelper();
    }

    private void scheduleAnimation() {
        // Removing first keeps at most one pending run, fired 1800 ms after the latest call.
        getHandler().removeCallbacks(animateTask);
        getHandler().postDelayed(animateTask, 1800L);
    }

    public void scheduleRefresh() {
        // For an expiring item, the event is posted and the task is not reposted, so the refresh
        // loop stops here.
        if (VipEntranceViewModel.isVipExpiring(item)) {
            TVCommonLog.i("ssb-RichVipHiveViewModel", "checkRefreshOrUpdateDelay() notify refresh");
            InterfaceTools.getEventBus().post(new IncentiveAdEvent());
        } else {
            getHandler().removeCallbacks(refreshTask);
            getHandler().postDelayed(refreshTask, REFRESH_DELAY_MS);
        }
    }

    private void logRefreshState() {
        if (rootComponent != null) {
            TVCommonLog.isDebug();
        }
    }

    @Override
    public void onDismiss() {
        dismissLoginPop();
    }

    @Override
    public void onDataChanged(String pageId, UiType uiType, String targetName, String targetVal) {
        super.onDataChanged(pageId, uiType, targetName, targetVal);
        logRefreshState();
    }

    private void updateFocusAlpha() {
        // The content is drawn fully opaque when state flag 2 is set, and at 0.6 alpha otherwise;
        // onStateChanged and onFocusChange both call this again.
        if (getStateFlag(2)) {
            vipComponent.setContentAlpha(1.0f);
        } else {
            vipComponent.setContentAlpha(0.6f);
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        // Builds a new report each call: a copy of the item's report data, plus "competition_id"
        // when the top activity is a DetailMatchActivity with a non-empty "extra_data" map.
        // Concatenating with "" turns a missing id into the text "null".
        ReportInfo reportInfo = new ReportInfo();
        Map<String, String> map = new HashMap<>();
        if (item != null && item.mReportInfo != null && item.mReportInfo.reportData != null) {
            map.putAll(item.mReportInfo.reportData);
        }
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity instanceof DetailMatchActivity) {
            Intent intent = activity.getIntent();
            ActionValueMap value = TvVideoUtils.getActionValueMapExtra(intent, "extra_data");
            if (value != null && !value.isEmpty()) {
                map.put("competition_id", value.getString("competition_id") + "");
            }
        }
        reportInfo.reportData = map;
        return reportInfo;
    }

    void dismissLoginPop() {
        dismissTipsView(vipPopup);
        vipPopup = null;
    }

    @Override
    public RichVipAdaptiveComponent createComponent() {
        vipComponent = new RichVipAdaptiveComponent();
        return vipComponent;
    }

    @Override
    public ImageCardStyle createCssData() {
        return new ImageCardStyle();
    }

    /**
     * Needs both "bubble_text" and "bubble_type" to be non-empty, a non-VIP user, and a shown,
     * resumed page. Any previous bubble is dismissed and a new one is built. LastLoginManager then
     * decides when to show it, through onShow2 and onDismiss.
     */
    public void showLoginPop() {
        if (item == null) {
            return;
        }

        // Missing extras are treated as an empty map, so the checks below fail and nothing is
        // shown.
        Map<String, String> map = (item.mExtra != null) ? item.mExtra : new HashMap<>();
        if (!TextUtils.isEmpty(map.get("bubble_text")) && !TextUtils.isEmpty(map.get("bubble_type"))) {
            if (UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                TVCommonLog.i("ssb-RichVipHiveViewModel", "svipData is expired");
                return;
            }

            loginPopShown = canShowLoginPop();
            if (!loginPopShown) {
                TVCommonLog.i("ssb-RichVipHiveViewModel", "mIsLoginPopVisiable is disable");
                return;
            }

            TVCommonLog.i("ssb-RichVipHiveViewModel", "showLoginPop bubble_text=" + map.get("bubble_text"));
            if (vipPopup != null) {
                dismissTipsView(vipPopup);
            }
            vipPopup = createTipsView(1000, 124, -20);
            vipPopup.setBackgroundRes(R.drawable.bg_login_bubble);
            vipPopup.setText(map.get("bubble_text"));
            LastLoginManager.getInstance().showBubble(map.get("bubble_type"), this);
        }
    }

    /**
     * The bubble is offered only while the item is shown on a resumed page; otherwise the attempt
     * is refused and onShowChanged retries it on the next show.
     */
    private boolean canShowLoginPop() {
        return isShown() && isResumed();
    }

    public void resetComponent() {
        vipComponent.stopContentAnimation();
    }

    @Override
    public void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        // The item must take focus and clicks itself, because focus drives the alpha and click
        // opens the pay page.
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        itemView.setClickable(true);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bindData() {
        // Nothing is bound until the item has normal info. The text is updated before
        // scheduleRefresh, so the first minute shows current text.
        if (item == null || item.mNormalInfo == null) {
            return;
        }
        updateFocusAlpha();
        updateVipText();
        scheduleRefresh();

        vipComponent.setVipBadgeVisible(UserAccountInfoServer.getInstance().getVipProvider().isVip());

        // The home page is recognised only by the page key "HOMEPAGE".
        boolean isHomePage = TextUtils.equals("HOMEPAGE", getPageKey());
        vipComponent.setVipVisible(UserAccountInfoServer.getInstance().getVipProvider().isVipType(1), isHomePage);
        vipComponent.setIconVisible(false);

        // For VIP type 1 off the home page, the user's face value goes into the tag text. A login
        // icon is shown for "qq", "wx" or "ph", and no drawable is set for any other value.
        if (UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)) {
            if (!isHomePage) {
                String userLogo = UserAccountInfoServer.getInstance().getUserInfo().getFace();
                vipComponent.setTagText(userLogo);
                TVCommonLog.i("ssb-RichVipHiveViewModel", "updateSvipData:userLogo=" + userLogo);

                String ktLogin = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
                if (TextUtils.equals(ktLogin, "qq")) {
                    vipComponent.setIconDrawable(DrawableGetter.getDrawable(R.drawable.icon_login_qq));
                } else if (TextUtils.equals(ktLogin, "wx")) {
                    vipComponent.setIconDrawable(DrawableGetter.getDrawable(R.drawable.icon_login_wx));
                } else if (TextUtils.equals(ktLogin, "ph")) {
                    vipComponent.setIconDrawable(DrawableGetter.getDrawable(R.drawable.icon_login_phone));
                } else {
                    vipComponent.setIconDrawable(null);
                }
                vipComponent.setIconVisible(true);
            }

            // The focused level icon falls back to the normal one when empty, just as the focused
            // logo does in the other branch.
            vipComponent.setNameText(item.mVipLevelIcon, !TextUtils.isEmpty(item.mVipFocusLevelIcon) ? item.mVipFocusLevelIcon : item.mVipLevelIcon);
        } else {
            String imageUrl = item.mNormalInfo.mLogoUrl;
            String focusImageUrl = (item.mFocusedInfo == null || TextUtils.isEmpty(item.mFocusedInfo.mLogoUrl)) ? imageUrl : item.mFocusedInfo.mLogoUrl;
            vipComponent.setNameText(imageUrl, focusImageUrl);
        }

        vipComponent.requestLayout();
        // Animation and bubble are scheduled only while shown. The bubble fires after 1000 ms and
        // replaces any pending bubble request.
        if (isShown()) {
            scheduleAnimation();
            getHandler().removeCallbacks(loginPopTask);
            getHandler().postDelayed(loginPopTask, 1000L);
        }
    }

    public void updateVipText() {
        if (item == null) {
            return;
        }

        Text vipTextObj = item.mVipText;
        if (vipTextObj == null) {
            showFallbackText2(null);
            return;
        }

        long timestamp = item.mVipExpireTimeStamp;
        // Text without a placeholder, or with no expiry time above 0, is shown through the
        // fallback chain instead of being formatted.
        if (!vipTextObj.hasPlaceHolder() || timestamp <= 0) {
            showFallbackText2(vipTextObj);
            return;
        }

        Placeholder placeholder = vipTextObj.mPlaceholder;
        // The placeholder index is "" when the text has no placeholder object.
        String placeholderIndex = (placeholder != null) ? placeholder.mIndex : "";

        CharSequence formattedText = TimestampUtils.buildExpireInfo(vipTextObj, timestamp,
                placeholderIndex).getText();

        if (!TextUtils.isEmpty(formattedText)) {
            vipComponent.setContentText(formattedText);
        } else {
            showFallbackText2(vipTextObj);
        }
    }


    @Override
    public void onShow2() {
        showTipsView(vipPopup);
    }

    @Override
    public void updateViewData(StatusBarAction action) {
        super.updateViewData(action);
        // The item is stored before bindData, which reads this field rather than the action.
        item = action.item;
        getBinding().setData(action);
        LogoPresenter presenter = (LogoPresenter) getCssData();
        if (presenter != null) {
            presenter.setItem(item);
        }
        bindData();
    }

    /**
     * Only the refresh loop stops here; the animation and bubble tasks are removed in onLifecycleStopped.
     */
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        getHandler().removeCallbacks(refreshTask);
    }

    @Override
    protected void onStateChanged(int level) {
        super.onStateChanged(level);
        updateFocusAlpha();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(StateHolder stateHolder) {
        bindData();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        StatusBarItemUtils.applyVipBannerSource(getPageKey(), getDataKey());

        if (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment) {
            AttrPgUtils.updateHomeChannelAttr(item != null ? item.mDTReportInfo : null, getDataKey());
        }

        String url = getActionUrl();
        String evvivoConfig = getEvvivoConfig();

        ActionValueMap valueMap = new ActionValueMap();
        valueMap.put("actionurl", url);
        valueMap.put("evvivoConfig", evvivoConfig);
        FrameManager.getInstance().startAction(getActivity(), 51, valueMap);

        StatusBarReporter.reportVipClick(getPageKey(), getDataKey(), parseTargetId(),getReportInfo());
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        super.onFocusChange(view, isFocused);
        updateFocusAlpha();
        if (isFocused) {
            resetComponent();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageChangeEventNoDelay(PassThroughFourteen event) {
        // Switching home pages drops the bubble so it does not stay over another page.
        TVCommonLog.i("ssb-RichVipHiveViewModel", "onHomePageSelectedChange");
        dismissLoginPop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSvipHistoryAccountTipsBarEvent(PassThroughTwentyFive event) {
        // Another part of the app can ask for the bubble here; it still goes through every check
        // in showLoginPop.
        showLoginPop();
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // Logged-in users get an immediate refresh on resume; removing first stops a second
        // refresh loop from starting.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            getHandler().removeCallbacks(refreshTask);
            getHandler().post(refreshTask);
        }
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        // Guarded because onLifecycleStarted can repeat and registering the same subscriber twice would
        // throw.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            getHandler().removeCallbacks(refreshTask);
            getHandler().post(refreshTask);
        }
    }

    @Override
    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        // Cleared so the next resume calls bindData again.
        boundFlag = false;
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        getHandler().removeCallbacks(animateTask);
        getHandler().removeCallbacks(refreshTask);
        vipComponent.stopContentAnimation();
        dismissLoginPop();
    }

    @Override
    protected ExtendedStyle getStatusBarHelper() {
        rootComponent = super.getStatusBarHelper();
        return rootComponent;
    }

    @Override
    protected void onResumeChanged(boolean isResumed) {
        super.onResumeChanged(isResumed);
        if (isResumed) {
            // bindData runs once per resume, while the animation is rescheduled on every resume;
            // pausing removes only the animation task.
            if (!boundFlag) {
                bindData();
                boundFlag = true;
            }
            scheduleAnimation();
        } else {
            boundFlag = false;
            getHandler().removeCallbacks(animateTask);
        }
    }

    @Override
    protected void onShowChanged(boolean shown) {
        // A bubble refused earlier is retried 1000 ms after the item is shown again. Hiding the
        // item dismisses any bubble.
        if (shown && !loginPopShown) {
            getHandler().removeCallbacks(loginPopTask);
            getHandler().postDelayed(loginPopTask, 1000L);
        } else if (!shown) {
            dismissLoginPop();
        }
    }

    @Override
    protected void onShowVisibleChanged(boolean shown) {
        super.onShowVisibleChanged(shown);
    }
}
