/*
 * Drives an account panel in a grid: a header showing login state, up to two login buttons taken
 * from the login provider's cyneZo.loginButtons, and a card of VIP buttons fed with the bound
 * EmptyViewInfo. onUpdateUI reloads all account data, while a license-account event on the event
 * bus refreshes only the header. When the panel is shown while logged out and the animation config
 * is on, a check 300 ms later starts an attention sequence on the first button: a scale bounce
 * followed by a Lottie overlay, repeated so the Lottie plays at most twice. Focus, hiding and
 * scroll-end events cancel or reset that sequence, and action and report queries are answered by
 * whichever child view holds focus.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.helper.ViewHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.CountdownTimer;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.AnimationListenerAdapter;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseCubicInOutInterpolator;

import app.databinding.LottieGridBinding;
import app.license.LicenseAccountEvent;
import app.license.LicenseAccountHelper;
import app.config5.CommonCfgUtils;

import jq.ColorParser;

import model.ButtonData;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日志过滤:PersonalVipAccountViewModel
 */
public class VipAccountViewModel extends GenericGridViewModel<EmptyViewInfo> {
    /**
     * Data binding for the inflated layout, set in createView and used without null checks by the
     * binding, animation and report methods, so those need createView to have run first.
     */
    private LottieGridBinding mViewBinding;
    private PersonalAccountInfoViewModel mHeaderViewModel;
    /**
     * Login button inside topView; it keeps its bounce animator as a view tag and is the target of
     * the attention sequence.
     */
    public LightLogoTextCurveH56ViewModel mFirstButtonViewModel;
    private LightLogoTextCurveH56ViewModel mSecondButtonViewModel;
    private PersonalVipButtonsViewModel mThirdCardViewModel;
    /**
     * Panel config read from the login provider in bindData; the header and button readers fall
     * back to defaults when it or its fields are null.
     */
    private CyneZo cyneZo;

    //----------------- anim related params -----------------//
    private final Rect anchorRect = new Rect();
    /**
     * True from the first scheduleAnim call until cancelScheduledAnim; while it is true, further
     * scheduleAnim calls post nothing, so one show posts at most one start attempt.
     */
    private boolean animScheduled = false;
    /**
     * Number of finished Lottie runs in the current sequence; tryStartAnim and resetAnimation set
     * it to 0, and the loop stops once it reaches 2.
     */
    public int animRepeatCount = 0;
    /**
     * True while a sequence is active; playScaleAnim and playLottieAnim return at once when it is
     * false, which is how a reset stops a chain already in flight.
     */
    public boolean animShowing = false;
    /**
     * A single shared listener, so it can be removed and re-added on the Lottie view without
     * registering duplicates.
     */
    private final LoopAnimationListener animListener = new LoopAnimationListener();

    @Override
    protected void updateLifecycleState() {
        TVCommonLog.isDebug();
        super.updateLifecycleState();

        // The isRegistered guard keeps repeated calls from registering twice; onStop2 undoes the
        // registration.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onStop2() {
        TVCommonLog.isDebug();
        super.onStop2();
        InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * Matches the login type string case-insensitively: qq, wx and ph give icon_login_qq,
     * icon_login_wx and icon_login_phone; an expired login or any other value gives 0.
     */
    private int getLoginTypeIcon() {
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            return 0;
        }

        String ktLogin = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
        int icon = 0;
        if ("qq".equalsIgnoreCase(ktLogin)) {
            icon = R.drawable.icon_login_qq;
        } else if ("wx".equalsIgnoreCase(ktLogin)) {
            icon = R.drawable.icon_login_wx;
        } else if ("ph".equalsIgnoreCase(ktLogin)) {
            icon = R.drawable.icon_login_phone;
        }

        return icon;
    }

    /**
     * Empty when not logged in.
     */
    private String getAvatarUrl() {
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            return "";
        }
        return UserAccountInfoServer.getInstance().getUserInfo().getFace();
    }

    /**
     * Logged in, this is the user's nickname, or the default nickname string when that is empty;
     * logged out, it is the panel's unLoginTitle when configured and non-empty, otherwise the
     * unlogin_title string.
     */
    private String getLoginTitle() {
        if (UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired()) {
            final String username = UserAccountInfoServer.getInstance().getUserInfo().getUserNick();
            if (TextUtils.isEmpty(username)) {
                return ApplicationConfig.getAppContext().getString(R.string.default_nick_name);
            } else {
                return username;
            }
        } else {
            if (cyneZo != null && cyneZo.avatarPanel != null && !TextUtils.isEmpty(cyneZo.avatarPanel.unLoginTitle)) {
                return cyneZo.avatarPanel.unLoginTitle;
            }
            return ApplicationConfig.getAppContext().getString(R.string.unlogin_title);
        }
    }


    /**
     * A highlight of 1 or 2 selects one of two alternate title colors; any other value, or a
     * missing avatarPanel, keeps color_account_title.
     */
    private int getHighlightColor() {
        int colorLight = DrawableGetter.getColor(ResourceIds.color_account_title);
        int highlight = cyneZo != null && cyneZo.avatarPanel != null ? cyneZo.avatarPanel.highlight : 0;
        if (1 == highlight) {
            colorLight = DrawableGetter.getColor(ResourceIds.color_account_title_highlight1);
        } else if (2 == highlight) {
            colorLight = DrawableGetter.getColor(ResourceIds.color_account_title_highlight2);
        }
        return colorLight;
    }

    private String getLevelIconUrl() {
        if (cyneZo != null && cyneZo.avatarPanel != null) {
            return cyneZo.avatarPanel.levelIcon;
        }
        return "";
    }

    /**
     * Stops the whole sequence: clears the counters, cancels the bounce stored on the first
     * button, and hides and rewinds the Lottie view.
     */
    private void resetAnimation() {
        TVCommonLog.isDebug();
        animRepeatCount = 0;
        // The flag is cleared before cancelling because Animator.cancel() also sends
        // onAnimationEnd to the bounce's listener, which calls playLottieAnim; with the flag
        // false, that call returns immediately.
        animShowing = false;
        if (mFirstButtonViewModel != null && mFirstButtonViewModel.getRootView() != null) {
            ObjectAnimator scaleAnim = (ObjectAnimator) ColorParser.getTag(mFirstButtonViewModel.getRootView(), R.id.animatorTag);
            if (scaleAnim != null) {
                scaleAnim.cancel();
                scaleAnim.removeAllListeners();
            }
        }
        mViewBinding.lottieView.setVisibility(View.INVISIBLE);
        // The loop listener is detached before cancelAnimation, so the cancel never reaches
        // LoopAnimationListener and cannot trigger a replay.
        mViewBinding.lottieView.removeAnimatorListener(animListener);
        mViewBinding.lottieView.setProgress(0);
        mViewBinding.lottieView.cancelAnimation();
    }

    /**
     * 是否需要播放动画
     */
    private boolean shouldShowAnim() {
        // Plays only if the account animation config is on, the user is logged out and no sequence
        // is running; for example, a logged-in user never sees it.
        boolean isCfg = CommonCfgUtils.isAccountAnimCfgOpen();
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
        boolean result = isCfg && !isLogin && !animShowing;

        TVCommonLog.i("PersonalVipAccountViewModel", "isNeedShowAnim:" + result + ", isCfgOpen["
            + isCfg + "]" + ", isLoginNotExpired[" + isLogin + ", mIsAnimShowing[" + animShowing + "]");
        return result;
    }

    /**
     * When the first button gains focus, a running bounce is cancelled; cancel() runs before
     * removeAllListeners(), so the bounce's end callback still fires and switches to
     * playLottieAnim while animShowing is true.
     */
    private void onFocusChangeCancelAnim(View view, boolean hasFocus) {
        if (hasFocus) {
            if (mFirstButtonViewModel != null) {
                ObjectAnimator scaleAnim = (ObjectAnimator) ColorParser.getTag(mFirstButtonViewModel.getRootView(), R.id.animatorTag);
                if (null != scaleAnim) {
                    TVCommonLog.isDebug();
                    scaleAnim.cancel();
                    scaleAnim.removeAllListeners();
                }
            }
        }
    }

    /**
     * count is the number of configured login buttons: with two or more the first button uses the
     * 168x56 style, with exactly one it uses 204x56, and with no first entry topView is hidden;
     * for example, 2 entries give two 168x56 buttons.
     */
    private void bindFirstButton(int count) {
        VipPanelButton info = null;
        if (cyneZo != null && cyneZo.loginButtons != null && cyneZo.loginButtons.size() > 0) {
            info = cyneZo.loginButtons.get(0);
        }
        if (null == info) {
            mViewBinding.topView.setVisibility(View.GONE);
            return;
        }
        // The action and both report payloads reach the child view model through an ItemInfo.
        ItemInfo item = new ItemInfo();
        item.action = info.action;
        item.reportInfo = info.reportInfo;
        item.dtReportInfo = info.dtReportInfo;

        ButtonData btnData = new ButtonData();
        if (count > 1) {
            btnData.iconType = TextIconType.TIT_LABEL_BUTTON_168X56;
        } else {
            btnData.iconType = TextIconType.TIT_LABEL_BUTTON_204X56;
        }
        btnData.title = info.title;
        btnData.textColor = DrawableGetter.getColor(ResourceIds.color_button_text);
        // An empty configured title falls back to a logged-in or logged-out label, chosen by the
        // current login state.
        if (TextUtils.isEmpty(info.title)) {
            btnData.title = ApplicationConfig.getAppContext().getString(UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired() ? R.string.account_btn_logged_in : R.string.account_btn_not_logged_in);
        }
        mViewBinding.topView.setVisibility(View.VISIBLE);
        mFirstButtonViewModel.setData(btnData);
        mFirstButtonViewModel.setItemInfo(item);
    }

    /**
     * Uses the second configured entry, always in the 168x56 style; with fewer than two entries,
     * bottomView is hidden.
     */
    private void bindSecondButton() {
        VipPanelButton info = null;
        if (cyneZo != null && cyneZo.loginButtons != null && cyneZo.loginButtons.size() > 1) {
            info = cyneZo.loginButtons.get(1);
        }
        if (null == info) {
            mViewBinding.bottomView.setVisibility(View.GONE);
            return;
        }
        ItemInfo item = new ItemInfo();
        item.action = info.action;
        item.reportInfo = info.reportInfo;
        item.dtReportInfo = info.dtReportInfo;

        ButtonData btnData = new ButtonData();
        btnData.iconType = TextIconType.TIT_LABEL_BUTTON_168X56;
        btnData.title = info.title;
        btnData.textColor = DrawableGetter.getColor(ResourceIds.color_button_text);
        // An empty title falls back to LoginConfigManager's change-role button text.
        if (TextUtils.isEmpty(info.title)) {
            btnData.title = LoginConfigManager.getInstance().getChangeRoleButtonText(false, true);
        }
        mViewBinding.bottomView.setVisibility(View.VISIBLE);
        mSecondButtonViewModel.setData(btnData);
        mSecondButtonViewModel.setItemInfo(item);
    }

    /**
     * Rebuilds the header from login state, cyneZo and the license account text; it runs from
     * bindData and on each license event.
     */
    private void refreshHeader() {
        PersonalAccountInfoViewModel.PersonalAccountData headerData = new PersonalAccountInfoViewModel.PersonalAccountData();
        headerData.name = getLoginTitle();
        headerData.avatarUrl = getAvatarUrl();
        headerData.badgeResId = getLoginTypeIcon();
        headerData.desc = LicenseAccountHelper.getLicenseAccountText();
        headerData.iconUrl = getLevelIconUrl();
        headerData.nameColor = getHighlightColor();
        if (mHeaderViewModel != null) {
            mHeaderViewModel.applyData(headerData);
        }
    }

    /**
     * Posted by scheduleAnim; it returns early unless the first button and topView are visible and
     * shouldShowAnim allows it, then starts with the Lottie if the button already has focus, or
     * with the bounce otherwise.
     */
    private void tryStartAnim() {
        TVCommonLog.isDebug();
        if (mFirstButtonViewModel.getRootView() == null || mFirstButtonViewModel.getRootView().getVisibility() != View.VISIBLE
            || mViewBinding.topView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!shouldShowAnim()) return;
        animRepeatCount = 0;
        animShowing = true;
        if (mFirstButtonViewModel.getRootView() != null && mFirstButtonViewModel.getRootView().isFocused()) {
            playLottieAnim();
        } else {
            playScaleAnim();
        }
    }

    /**
     * Posts tryStartAnim once, after delay milliseconds or with no delay for 0, and marks it
     * scheduled; for example, two onShow calls without an onHide between them post a single
     * attempt.
     */
    private void scheduleAnim(long delay) {
        if (!animScheduled) {
            if (delay > 0) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(() -> tryStartAnim(), delay);
            } else {
                MainThreadUtils.post(() -> tryStartAnim());
            }
        }
        animScheduled = true;
    }

    /**
     * Clears the scheduled flag and, if an attempt had been scheduled, posts resetAnimation to
     * stop any running sequence.
     */
    private void cancelScheduledAnim() {
        if (animScheduled) {
            MainThreadUtils.post(() -> resetAnimation());
        }
        animScheduled = false;
    }

    /**
     * Acts on scroll end only if onShow scheduled an animation; when ViewHelper.getAnchorRect
     * reports false for the first button within the window's root view, the sequence is reset and
     * the flag cleared.
     */
    private void checkAnchorOnScrollEnd() {
        TVCommonLog.isDebug();
        if (!animScheduled) {
            return;
        }
        if (ViewHelper.getAnchorRect(getRootView().getRootView(), mFirstButtonViewModel
            .getRootView(), anchorRect)) {
            scheduleAnim(0);
        } else {
            cancelScheduledAnim();
        }
    }

    /**
     * cyneZo is refreshed from the login provider first, because the header and both button
     * binders read it.
     */
    private void bindData() {
        TVCommonLog.isDebug();
        cyneZo = UserAccountInfoServer.getInstance().getLoginProvider().getCyneZo();
        refreshHeader();

        // The button count is 0 when there is no config or no button list.
        final int count = cyneZo != null && cyneZo.loginButtons != null ? cyneZo.loginButtons.size() : 0;
        bindFirstButton(count);
        bindSecondButton();
    }

    /**
     * Delivered on the main thread; only the header changes, since its desc line carries the
     * license account text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseAccountEvent(final LicenseAccountEvent event) {
        TVCommonLog.isDebug();
        refreshHeader();
    }

    /**
     * Asks the first button, the second button, then the card, whichever root has focus; falls
     * back to the superclass when none is focused or the child returns null.
     */
    @Override
    public Action resolveAction() {
        Action action = null;
        if (mFirstButtonViewModel != null && mFirstButtonViewModel.getRootView().hasFocus()) {
            action = mFirstButtonViewModel.resolveAction();
        } else if (mSecondButtonViewModel != null && mSecondButtonViewModel.getRootView().hasFocus()) {
            action = mSecondButtonViewModel.resolveAction();
        } else if (mThirdCardViewModel != null && mThirdCardViewModel.getRootView().hasFocus()) {
            action = mThirdCardViewModel.resolveAction();
        }
        TVCommonLog.isDebug();
        if (null != action) {
            return action;
        }
        return super.resolveAction();
    }

    /**
     * Uses the same focus order as resolveAction, but a focused child's result is returned even
     * when it is null.
     */
    @Override
    public DTReportInfo getDtReportInfo() {
        if (mFirstButtonViewModel != null && mFirstButtonViewModel.getRootView().hasFocus()) {
            return mFirstButtonViewModel.getDtReportInfo();
        } else if (mSecondButtonViewModel != null && mSecondButtonViewModel.getRootView().hasFocus()) {
            return mSecondButtonViewModel.getDtReportInfo();
        } else if (mThirdCardViewModel != null && mThirdCardViewModel.getRootView().hasFocus()) {
            return mThirdCardViewModel.getDtReportInfo();
        }
        return super.getDtReportInfo();
    }

    /**
     * Uses the same focus order, but returns null rather than the superclass value when no child
     * has focus.
     */
    @Override
    public ReportInfo getReportInfo() {
        ReportInfo info = null;
        if (mFirstButtonViewModel != null && mFirstButtonViewModel.getRootView().hasFocus()) {
            info = mFirstButtonViewModel.getReportInfo();
        } else if (mSecondButtonViewModel != null && mSecondButtonViewModel.getRootView().hasFocus()) {
            info = mSecondButtonViewModel.getReportInfo();
        } else if (mThirdCardViewModel != null && mThirdCardViewModel.getRootView().hasFocus()) {
            info = mThirdCardViewModel.getReportInfo();
        }
        TVCommonLog.isDebug();
        return info;
    }

    @Override
    protected boolean isAutoTracked() {
        return true;
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    /**
     * Concatenates the report lists of the children whose container views are VISIBLE, in top,
     * bottom, grid order, so buttons hidden by the bind methods are left out.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> result = new ArrayList<>();
        if (mViewBinding.topView.getVisibility() == View.VISIBLE && mFirstButtonViewModel != null) {
            ArrayList<ReportInfo> infoList = mFirstButtonViewModel.getReportInfoList();
            result.addAll(infoList);
        }
        if (mViewBinding.bottomView.getVisibility() == View.VISIBLE && mSecondButtonViewModel != null) {
            ArrayList<ReportInfo> infoList = mSecondButtonViewModel.getReportInfoList();
            result.addAll(infoList);
        }
        if (mViewBinding.gridView.getVisibility() == View.VISIBLE && mThirdCardViewModel != null) {
            ArrayList<ReportInfo> infoList = mThirdCardViewModel.getReportInfoList();
            result.addAll(infoList);
        }
        return result;
    }

    /**
     * Inflates the layout, then creates the four child view models on its sub-views and registers
     * each one with addChild; the header model is bound to footerView.
     */
    @Override
    public void createView(ViewGroup parent) {
        mViewBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
            ResourceIds2.layout_vip_account, parent, false);
        View root = mViewBinding.getRoot();
        attachView(root);
        mFirstButtonViewModel = new LightLogoTextCurveH56ViewModel();
        mFirstButtonViewModel.initView(mViewBinding.topView);
        addChild(mFirstButtonViewModel);

        mSecondButtonViewModel = new LightLogoTextCurveH56ViewModel();
        mSecondButtonViewModel.initView(mViewBinding.bottomView);
        addChild(mSecondButtonViewModel);

        mHeaderViewModel = new PersonalAccountInfoViewModel();
        mHeaderViewModel.initView(mViewBinding.footerView);
        addChild(mHeaderViewModel);

        mThirdCardViewModel = new PersonalVipButtonsViewModel();
        mThirdCardViewModel.initView(mViewBinding.gridView);
        addChild(mThirdCardViewModel);

        // Focus on the first button cancels its bounce; see onFocusChangeCancelAnim.
        mFirstButtonViewModel.setFocusChangeListener(this::onFocusChangeCancelAnim);
        TVCommonLog.isDebug();
    }

    @Override
    protected Class<EmptyViewInfo> getDataClass() {
        return EmptyViewInfo.class;
    }

    @Override
    public void onShow() {
        super.onShow();
        TVCommonLog.isDebug();
        // Each show schedules a start attempt 300 ms later, and the call is ignored while an
        // earlier one is still flagged.
        scheduleAnim(300);
    }

    @Override
    public void onHide() {
        super.onHide();
        TVCommonLog.isDebug();
        // Hiding resets any running sequence and lets the next onShow schedule again.
        cancelScheduledAnim();
    }

    @Override
    protected void onAttachLifecycle(final TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        TVCommonLog.isDebug();
    }

    @Override
    protected void onDetachLifecycle(final TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        TVCommonLog.isDebug();
    }

    @Override
    public void onTvLifecycleEvent(final TVLifecycleOwner owner, final TVLifecycle.Callback2 callback) {
        super.onTvLifecycleEvent(owner, callback);
        if (null == callback) return;
        // Only scroll-end events are handled here; they re-check the first button's anchor.
        if (callback.getEventType() == TVLifecycle.EventType.ON_SCROLLING_END) {
            TVCommonLog.isDebug();
            checkAnchorOnScrollEnd();
        }
    }

    @Override
    public void collectLifecycleEventTypes(Set<TVLifecycle.EventType> set) {
        TVCommonLog.isDebug();
        // Declares ON_SCROLLING_END as the event type that onTvLifecycleEvent reacts to.
        set.add(TVLifecycle.EventType.ON_SCROLLING_END);
        super.collectLifecycleEventTypes(set);
    }

    /**
     * Binds the account data first, then passes the same EmptyViewInfo to the VIP button card; it
     * always returns true.
     */
    @Override
    protected boolean onUpdateUI(final EmptyViewInfo objData) {
        super.onUpdateUI(objData);
        bindData();
        if (mThirdCardViewModel != null) {
            mThirdCardViewModel.setData(objData);
        }
        return true;
    }

    /**
     * Bounces the first button, scaling it to 1.1, down to 0.92 and back to 1.0 over 500 ms with
     * ease-in-out and no repeat, then starts the Lottie when the bounce ends.
     */
    public void playScaleAnim() {
        TVCommonLog.isDebug();
        if (!animShowing) return;
        final View rootView = mFirstButtonViewModel.getRootView();

        ObjectAnimator scaleAnim = (ObjectAnimator) ColorParser.getTag(rootView, R.id.animatorTag);
        if (null != scaleAnim) {
            TVCommonLog.isDebug();
            // Listeners are removed before cancel here, so the old animator's end callback cannot
            // start an extra Lottie run.
            scaleAnim.removeAllListeners();
            scaleAnim.cancel();
        }
        ColorParser.setTag(rootView, R.id.animatorTag, null);

        rootView.setDrawingCacheEnabled(true);
        scaleAnim = ObjectAnimator.ofPropertyValuesHolder(rootView, PropertyValuesHolder
            .ofFloat(View.SCALE_X, 1.1f, 0.92f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f, 0.92f, 1.0f));
        scaleAnim.removeAllListeners();
        scaleAnim.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                TVCommonLog.isDebug();
                playLottieAnim();
            }
        });
        scaleAnim.setInterpolator(new EaseCubicInOutInterpolator());
        scaleAnim.setDuration(500);
        scaleAnim.setRepeatCount(0);

        // Stored as a view tag so resetAnimation and the focus handler can find and cancel it.
        ColorParser.setTag(rootView, R.id.animatorTag, scaleAnim);
        CountdownTimer.track(scaleAnim);
        scaleAnim.start();
    }

    /**
     * Shows the Lottie overlay and plays it from progress 0; the loop listener is reattached with
     * its cancel flag cleared, so an earlier cancel does not stop this run.
     */
    public void playLottieAnim() {
        TVCommonLog.isDebug();
        if (!animShowing) return;
        mViewBinding.lottieView.setVisibility(View.VISIBLE);
        // Removing the listener first keeps the single listener from being registered twice.
        mViewBinding.lottieView.removeAnimatorListener(animListener);
        animListener.resetCancelled();
        mViewBinding.lottieView.addAnimatorListener(animListener);
        mViewBinding.lottieView.setProgress(0);
        mViewBinding.lottieView.playAnimation();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        dispatchFocusChange(v, hasFocus);
    }

    /**
     * Counts finished Lottie runs and chains the next step; its cancelled flag ends the loop after
     * a cancel.
     */
    private class LoopAnimationListener extends AnimationListenerAdapter {
        boolean cancelled = false;

        private static void restartFocusAnim(VipAccountViewModel vm) {
            vm.playLottieAnim();
        }

        public void resetCancelled() {
            cancelled = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            cancelled = true;
            TVCommonLog.isDebug();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            TVCommonLog.isDebug();
            // After the first run (count 1) the sequence repeats, directly through the Lottie if
            // the button is focused or through the bounce otherwise; after the second run (count
            // 2), or after a cancel, animShowing is cleared and the sequence stops.
            if (++animRepeatCount < 2 && !cancelled) {
                if (mFirstButtonViewModel.getRootView() != null
                    && mFirstButtonViewModel.getRootView().isFocused()) {
                    // Posted rather than called directly, so the replay starts after this end
                    // callback has returned.
                    MainThreadUtils.post(() -> restartFocusAnim(VipAccountViewModel.this));
                } else {
                    playScaleAnim();
                }
            } else {
                animShowing = false;
            }
        }
    }


}
