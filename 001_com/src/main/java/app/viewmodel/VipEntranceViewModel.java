/*
 * Shows a VIP entrance in the status bar and keeps its expiry text current. onUpdateUI stores the
 * Item, reports exposure and loads the normal and focused posters. It then fills the text lines
 * from the rich info's top text for a logged-out user, or from the account's nickname, logo and
 * level icon for a logged-in one. A main-thread runnable redraws the expiry line and reschedules
 * itself each minute until isVipExpiring turns true, when an IncentiveAdEvent is posted instead.
 * Lifecycle start and resume refresh post that runnable at once for logged-in users; stop and
 * detach remove it. A click tries quick login first, then the item's action.
 */
package app.viewmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.statusbar.ExpiredInfo;
import app.statusbar.IncentiveAdEvent;
import app.statusbar.TimestampUtils;
import app.cardstyle.CssColorHelper;
import app.detail2.DetailPageUtils;
import app.ui.holder.BaseComponentBinder;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.ui.detail.OneDetailCoverFullPageFragment;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.statusbar.data.Color;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.Picture;
import com.tencent.qqlivetv.statusbar.data.Placeholder;
import com.tencent.qqlivetv.statusbar.data.RichInfo;
import com.tencent.qqlivetv.statusbar.data.Text;
import com.tencent.qqlivetv.statusbar.view.StatusBarVipEntranceComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.concurrent.TimeUnit;

public class VipEntranceViewModel extends BaseLoginJumpFragment<StatusBarVipEntranceComponent, Item, BaseComponentBinder<StatusBarVipEntranceComponent, Item>> {
    /**
     * Delay between expiry checks: one minute, i.e. 60000 ms.
     */
    public static final long EXPIRE_CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    private Item mItem;
    /**
     * Keeps no state of its own; it reads mItem on each run, so an item set later by onUpdateUI is
     * used at the next check.
     */
    private final Runnable mUpdateExpiredTimeRunnable = new Runnable() {
        @Override
        public void run() {
            StatusBarVipEntranceComponent component = VipEntranceViewModel.this.getComponent();
            // Without a component nothing is rescheduled, so checks resume only when lifecycle
            // start, resume refresh or the login UI posts again.
            if (component == null) {
                TVCommonLog.i("RichVipEntranceViewModel", "mUpdateExpiredTimeRunnable run: component is null? ");
                return;
            }
            TVCommonLog.isDebug();
            VipEntranceViewModel.this.updateExpireInfo(component);
            VipEntranceViewModel.this.scheduleExpiredCheck();
        }
    };

    /**
     * True only when the item is non-null, its VIP status is non-zero and TimestampUtils reports
     * expire state 3 for its expiry timestamp; any other state or a zero status gives false.
     */
    public static boolean isVipExpiring(Item item) {
        boolean z = false;
        if (item == null) {
            return false;
        }
        boolean isVip = item.mVipStatus != 0;
        boolean isVipExpiredIn5Minutes = TimestampUtils.getExpireState(item.mVipExpireTimeStamp) == 3;
        if (isVip && isVipExpiredIn5Minutes) {
            z = true;
        }
        return z;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Made focusable and clickable so the entrance can take focus and clicks, and sized to
        // wrap its content.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected BaseComponentBinder<StatusBarVipEntranceComponent, Item> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    protected void jumpWithAction() {
        Object topPage = FrameManager.getInstance().getTopPageGeneric();
        Activity activity = FrameManager.getInstance().getTopActivity();
        // Nothing happens without a top page; the activity fetched alongside it is passed to
        // startAction as it is.
        if (topPage == null) {
            TVCommonLog.i("RichVipEntranceViewModel", "onClick: topPage is null !! ");
            return;
        }
        Item item = this.mItem;
        if (item == null) {
            return;
        }
        RichInfo richInfo = item.mRichInfo;
        Action iAction = richInfo != null ? richInfo.mAction : null;
        // Falls back to the item's own action when the rich info has no usable one.
        if (!DetailPageUtils.isNonZeroAction(iAction)) {
            iAction = this.mItem.mAction;
        }
        if (DetailPageUtils.isNonZeroAction(iAction)) {
            // addVidToAction runs on the action only when the top page is one of the two detail
            // cover page types.
            if ((topPage instanceof OneDetailCoverPageFragment) || (topPage instanceof OneDetailCoverFullPageFragment)) {
                addVidToAction(iAction);
            }
            // The action's id and its values, converted to a map, go to FrameManager together with
            // the top activity.
            FrameManager.getInstance().startAction(activity, iAction.actionId, TvVideoUtils.toActionValueMap(iAction));
            return;
        }
        TVCommonLog.i("RichVipEntranceViewModel", "onClick: failed to handle action!!");
    }

    public void scheduleExpiredCheck() {
        // Once the VIP is expiring, an IncentiveAdEvent goes out on the event bus and the chain
        // ends, because nothing is posted again.
        if (isVipExpiring(this.mItem)) {
            TVCommonLog.i("RichVipEntranceViewModel", "checkRefreshOrUpdateDelay() notify refresh");
            InterfaceTools.getEventBus().post(new IncentiveAdEvent());
            return;
        }
        // Removing any pending run before posting keeps repeated calls from stacking up checks.
        MainThreadUtils.removeCallbacks(this.mUpdateExpiredTimeRunnable);
        MainThreadUtils.postDelayed(this.mUpdateExpiredTimeRunnable, EXPIRE_CHECK_INTERVAL);
    }

    @Override
    public StatusBarVipEntranceComponent createComponent() {
        return new StatusBarVipEntranceComponent();
    }

    @Override
    protected boolean onUpdateUI(Item item) {
        super.onUpdateUI(item);
        this.mItem = item;
        // Without rich info the item is stored but the component is left as it was, and true is
        // still returned.
        if (item.mRichInfo == null) {
            return true;
        }
        reportExposure();
        StatusBarVipEntranceComponent component = getComponent();
        String normalPic = item.mRichInfo.getPoster();
        String focusedPic = normalPic;
        // The focused poster falls back to the normal one when the rich info's focused poster is
        // empty.
        if (!TextUtils.isEmpty(item.mRichInfo.getFocusedPoster())) {
            focusedPic = item.mRichInfo.getFocusedPoster();
        }
        // Both posters are loaded with R.drawable.defaultPoster and a target; the callbacks set
        // the normal one as background and the focused one as icon.
        loadDrawable(normalPic, R.drawable.defaultPoster, component.getBackground(), drawable -> component.setBackgroundDrawable(drawable));
        loadDrawable(focusedPic, R.drawable.defaultPoster, component.getSecondaryBackground(), drawable -> component.setIconDrawable(drawable));
        component.setBackgroundAlpha(0.6f);
        // Login state picks the layout; only the logged-in path schedules the periodic expiry
        // check.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            updateNoLoginUI(component);
        } else {
            updateLoginUI(component);
        }
        return true;
    }

    private void reportExposure() {
        Item item = this.mItem;
        if (item != null) {
            // Reuses the current item info when there is one, else starts from an empty ItemInfo;
            // both merges write into that object before it is set back.
            ItemInfo info = getItemInfo();
            if (info == null) {
                info = new ItemInfo();
            }
            DatongReportHelper.mergeReportInfo(item.mDTReportInfo, info, false, true);
            // mRichInfo is not checked here; onUpdateUI calls this only after checking it is
            // non-null.
            DatongReportHelper.mergeReportInfo(this.mItem.mRichInfo.mDTReportInfo, info, false, true);
            setItemInfo(info);
        }
    }

    private void updateNoLoginUI(StatusBarVipEntranceComponent component) {
        // Logs and returns when the component, the item or its rich info is missing.
        if (component == null || this.mItem == null || this.mItem.mRichInfo == null) {
            TVCommonLog.i("RichVipEntranceViewModel", "updateNoLoginUI() component = [" + component + "], item: " + this.mItem);
            return;
        }
        // Logged out: no placeholder and no VIP level icon.
        component.setPlaceholderVisible(false);
        component.setVipLevelIconVisible(false);
        Text topText = this.mItem.mRichInfo.mVipTopText;
        if (topText != null) {
            if (topText.mColor != null) {
                Color topTextColor = topText.mColor;
                // parseColorOrDefault is given getDefaultColor as its default, which is 0; a top
                // text without color gets 0 for both states.
                component.setFirstLineColors(CssColorHelper.parseColorOrDefault(topTextColor.mNormalColor, getDefaultColor(ResourceIds.textNormalColor)), CssColorHelper.parseColorOrDefault(topTextColor.mFocusedColor, getDefaultColor(ResourceIds.textFocusedColor)));
            } else {
                component.setFirstLineColors(0, 0);
            }
            component.setFirstLineVisible(topText.mTextBold, topText.mTextSize);
            // The top text's focused text fills the second line and its normal text the subtitle;
            // its icon pictures, when present, become the normal and focused titles.
            component.setSecondLineText(topText.mFocusedText);
            component.setSubtitle(topText.mNormalText);
            if (topText.mIcon != null) {
                Picture icon = topText.mIcon;
                component.setTitles(icon.mNormalPic, icon.mFocusedPic);
            }
        } else {
            // With no top text the titles are cleared.
            component.setTitles("", "");
        }
        component.setTagText("");
        // The expiry line is drawn once here, but no periodic check is scheduled on this path.
        updateExpireInfo(component);
    }

    private void updateLoginUI(StatusBarVipEntranceComponent component) {
        if (component == null || this.mItem == null || this.mItem.mRichInfo == null) {
            TVCommonLog.e("RichVipEntranceViewModel", "updateLoginUI() component = [" + component + "], item: " + this.mItem);
            return;
        }
        // Nothing is drawn without account info, even for a logged-in user.
        AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        if (accountInfo == null) {
            TVCommonLog.e("RichVipEntranceViewModel", "updateLoginUI: missing account info ");
            return;
        }
        Text topText = this.mItem.mRichInfo.mVipTopText;
        if (topText != null) {
            if (topText.mColor != null) {
                Color topTextColor = topText.mColor;
                component.setFirstLineColors(CssColorHelper.parseColorOrDefault(topTextColor.mNormalColor, getDefaultColor(ResourceIds.textNormalColor)), CssColorHelper.parseColorOrDefault(topTextColor.mFocusedColor, getDefaultColor(ResourceIds.textFocusedColor)));
            } else {
                component.setFirstLineColors(0, 0);
            }
            component.setFirstLineVisible(topText.mTextBold, topText.mTextSize);
        } else {
            component.setFirstLineColors(0, 0);
        }
        // The nickname fills both the second line and the subtitle, and the account logo is used
        // for both title states.
        component.setSecondLineText(accountInfo.kt_nick_name);
        component.setSubtitle(accountInfo.kt_nick_name);
        // The item's own level icon wins when non-empty; otherwise the account's levelPic is used,
        // and the result goes to setTagText.
        String vipLevelDrawable = !TextUtils.isEmpty(this.mItem.mVipLevelIcon) ? this.mItem.mVipLevelIcon : accountInfo.levelPic;
        component.setVipLevelIconVisible(true);
        component.setTagText(vipLevelDrawable);
        component.setTitles(accountInfo.logo, accountInfo.logo);
        updateExpireInfo(component);
        // Starts the minute-by-minute expiry checks for the logged-in user.
        scheduleExpiredCheck();
    }

    public void updateExpireInfo(StatusBarVipEntranceComponent component) {
        // Does nothing when the item or its rich info is null.
        if (!(this.mItem == null || this.mItem.mRichInfo == null)) {
            Text secondText = this.mItem.mRichInfo.mVipCenterText;
            // No center text: placeholder hidden, colors zeroed, third and fourth lines cleared.
            if (secondText == null) {
                TVCommonLog.i("RichVipEntranceViewModel", "updateLoginUI: secondText is null");
                component.setPlaceholderVisible(false);
                component.setSecondLineColors(0, 0);
                component.setFourthLineText("");
                component.setThirdLineText("");
                return;
            }
            long expireTimeStamp = this.mItem.mVipExpireTimeStamp;
            // The placeholder form needs both a placeholder in the text and a positive expiry; an
            // expiry of 0 shows the plain center text even when a placeholder exists.
            if (secondText.hasPlaceHolder() && expireTimeStamp > 0) {
                showExpiredInfo(component, secondText, expireTimeStamp);
            } else {
                component.setPlaceholderVisible(false);
                component.setSecondLineVisible(secondText.mTextBold, secondText.mTextSize);
                if (secondText.mColor != null) {
                    Color centerTextColor = secondText.mColor;
                    component.setSecondLineColors(CssColorHelper.parseColorOrDefault(centerTextColor.mNormalColor, getDefaultColor(ResourceIds.textNormalColor)), CssColorHelper.parseColorOrDefault(centerTextColor.mFocusedColor, getDefaultColor(ResourceIds.textFocusedColor)));
                } else {
                    component.setSecondLineColors(0, 0);
                }
                // Focused text goes to the fourth line, normal text to the third.
                component.setFourthLineText(secondText.mFocusedText);
                component.setThirdLineText(secondText.mNormalText);
            }
        }
    }

    private void showExpiredInfo(StatusBarVipEntranceComponent component, Text secondText, long expireTimeStamp) {
        Placeholder secondInfoPlaceHolder = secondText.mPlaceholder;
        // A missing placeholder means bold text, size 0 and an empty index passed to
        // buildExpireInfo.
        boolean secondInfoBold = secondInfoPlaceHolder == null || secondInfoPlaceHolder.mTextBold;
        int secondInfoSize = secondInfoPlaceHolder == null ? 0 : secondInfoPlaceHolder.mTextSize;
        ExpiredInfo expiredInfo = TimestampUtils.buildExpireInfo(secondText, expireTimeStamp, secondInfoPlaceHolder == null ? "" : secondInfoPlaceHolder.mIndex);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("showExpiredInfoWithTimeStamp: ");
        stringBuilder.append(expiredInfo);
        TVCommonLog.i("RichVipEntranceViewModel", stringBuilder.toString());
        component.setPlaceholderVisible(true);
        component.setFocusedTextSizes(secondText.mTextBold, secondText.mTextSize, secondInfoBold, secondInfoSize);
        // Text colors and the placeholder's top and bottom colors each fall back to 0 when absent
        // or unparsable.
        int secondInfoNormalColor = secondText.mColor == null ? 0 : CssColorHelper.parseColorOrDefault(secondText.mColor.mNormalColor, 0);
        int secondInfoFocusedColor = secondText.mColor == null ? 0 : CssColorHelper.parseColorOrDefault(secondText.mColor.mFocusedColor, 0);
        int topColor = secondText.mPlaceholder != null && secondText.mPlaceholder.mTopColor != null ? CssColorHelper.parseColorOrDefault(secondText.mPlaceholder.mTopColor.mNormalColor, 0) : 0;
        int bottomColor = 0;
        if (secondText.mPlaceholder != null && secondText.mPlaceholder.mBottomColor != null) {
            bottomColor = CssColorHelper.parseColorOrDefault(secondText.mPlaceholder.mBottomColor.mNormalColor, 0);
        }
        // buildExpireInfo splits the text into prefix, highlight and suffix, which are drawn with
        // these four colors.
        component.setMainTexts(expiredInfo.prefix, expiredInfo.highlight, expiredInfo.suffix, secondInfoNormalColor, secondInfoFocusedColor, topColor, bottomColor);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        // Drops a pending expiry check so it does not run after detach.
        MainThreadUtils.removeCallbacks(this.mUpdateExpiredTimeRunnable);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to EventCollector and through reportHomeAction before any login or
        // jump.
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        reportHomeAction(getDtReportInfo());
        // Quick login takes precedence; the action jump runs only when quickLogin returns false.
        if (quickLogin()) {
            TVCommonLog.i("RichVipEntranceViewModel", "onClick: doing QuickLogin");
        } else {
            jumpWithAction();
        }
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // Only logged-in users get a check posted at once; any pending one is removed first so the
        // chain restarts from now.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            MainThreadUtils.removeCallbacks(this.mUpdateExpiredTimeRunnable);
            MainThreadUtils.post(this.mUpdateExpiredTimeRunnable);
        }
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStarted(lifecycleOwner);
        // Same restart as onResumeRefresh, here on lifecycle start.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            MainThreadUtils.removeCallbacks(this.mUpdateExpiredTimeRunnable);
            MainThreadUtils.post(this.mUpdateExpiredTimeRunnable);
        }
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStopped(lifecycleOwner);
        // Stopping cancels the pending check; lifecycle start or resume refresh posts it again.
        MainThreadUtils.removeCallbacks(this.mUpdateExpiredTimeRunnable);
    }

    // Every default color resolves to 0, whatever resource is given.
    private int getDefaultColor(int resId) {
        return 0;
    }

    @Override
    protected String getLogTag() {
        return "RichVipEntranceViewModel";
    }
}
