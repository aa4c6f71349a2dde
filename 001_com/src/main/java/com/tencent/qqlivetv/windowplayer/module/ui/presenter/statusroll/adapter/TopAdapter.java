/*
 * Top status bar for live and on-demand playback. It shows the title, a VIP icon, buffering with a
 * speed hint, a widget ad logo, and at most one countdown: the incentive ad's or, failing that,
 * one driven by AlriTroManager. Appearing registers tick listeners with IncentiveAdManager and
 * AlriTroManager and marks the bar appeared. onDisappear unregisters them. Ticks from either
 * source call updateCountDown, which acts only while appeared. Widget ads can load asynchronously,
 * and only the newest callback is honoured.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.HourlyVIPInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.component.CommonCountdownComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.component.IncentiveAdCountDownComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.logic.NetWorkRunnable;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.logic.UpdateRunnable;

import app.alritro.AlriTroManager;
import app.galdazo.GaldaZoParser;
import app.player2.MediaPlayerManager;
import app.player4.MarginAnimation;
import app.playback.model.PlaybackContext;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import ad.incentive.IncentiveAdManager;
import ad.incentive.TimeCountDownListener;

import ad2.AdRequestManager;
import ad2.Callback2;
import ad2.TVMediaPlayerUtils;

import alritro.AlriTroVipTicker;

import app.brarotra.PeriodListener;
import app.brarotra.AlriTroUtils;

/**
 * 直播，点播 顶部
 */
public class TopAdapter extends AbsContentAdapter implements TimeCountDownListener {
    private TextView titleView;
    private ImageView vipIcon;
    private TextView speedText;
    private View bufferingView;
    private TextView speedHint;
    private ImageView adLogo; //广告logo
    private ImageView adIcon; //广告标识
    private HiveView countDownView; //激励广告剩余时间倒计时
    private View rootView;

    //广告flag
    private boolean logoFromAd = false; //是否是广告logo
    /**
     * Set only together with logoFromAd in loadWidgetAd, so the two are cleared together in
     * onReset.
     */
    private boolean showAdIcon = false; //是否展示广告icon
    /**
     * loadWidgetAd requests an ad only while this is true. onDisappear keeps the bar on screen
     * while it is true.
     */
    private boolean visualBuffering; //是否处于缓冲展示状态

    //状态条出现与否
    private boolean appeared;
    //倒计时视图是否获取焦点
    private boolean focused;
    /**
     * The last showFocus passed to refreshView. Timer ticks reuse it so the countdown keeps the
     * same focus state.
     */
    private boolean wantCountDown;
    private IncentiveAdCountDownComponent incentiveAdComponent;
    /**
     * Built with 1 and shared with networkRunnable. onReset removes its pending posts from the
     * handler, and stopUpdate clears its listener.
     */
    private final UpdateRunnable updateRunnable;
    private final NetWorkRunnable networkRunnable;

    private Context context;


    private MediaPlayerManager playerManager;
    /**
     * Created lazily on the context's main looper by getHandler.
     */
    private Handler handler;


    /**
     * context is assigned before getHandler is called below, and getHandler needs it, so a null
     * context fails here.
     */
    public TopAdapter(MediaPlayerManager playerManager, Context context) {
        this.playerManager = playerManager;
        this.context = context;
        this.updateRunnable = new UpdateRunnable(1);
        this.networkRunnable = new NetWorkRunnable(playerManager, updateRunnable, getHandler());
    }

    /**
     * Hides the countdown and returns false when isLive is true or less than one second remains:
     * 999 ms hides it, while 1000 ms shows it. forceUpdate is true on timer ticks and false from
     * refreshView, so icons load and exposure is reported only on refresh.
     */
    private boolean showIncentiveAd(boolean showFocus, boolean forceUpdate) {
        long remainTime = IncentiveAdManager.getInstance().getRemainTime();
        if (isLive() || remainTime < TimeUnit.SECONDS.toMillis(1)) {
            countDownView.setVisibility(View.GONE);
            return false;
        }
        showCountDown(remainTime, showFocus);

        if (!forceUpdate) {
            //对于动态修改的文本,不需要每次设置,减少底层重排刷布局
            String url = IncentiveAdManager.getInstance().getIconUrl(false);
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                    .with(countDownView)
                    .load(url)
                    .override(40, 40);
            // The left icon uses getIconUrl(false) and the right one getIconUrl(true). Both are
            // sized 40 by 40 and go through the component's setters.
            GlideServiceHelper.getGlideService().into(countDownView, builder, incentiveAdComponent.getLeftIconView(), incentiveAdComponent::setLeftIcon);
            String url1 = IncentiveAdManager.getInstance().getIconUrl(true);
            RequestBuilder<Drawable> builder1 = GlideServiceHelper.getGlideService()
                    .with(countDownView)
                    .load(url1)
                    .override(40, 40);
            GlideServiceHelper.getGlideService().into(countDownView, builder1, incentiveAdComponent.getRightIconView(), incentiveAdComponent::setRightIcon);
            IncentiveAdManager.reportExposure(countDownView);
        }
        return true;
    }

    /**
     * Requests widget ad 10 only while the bar is both buffering and appeared. If no ad comes
     * back, the new callback stays in adCallback so that onAdLoaded can call this again later.
     */
    private void loadWidgetAd() {
        if (!isVisualBuffering(visualBuffering)) {
            return;
        }

        if (!appeared) {
            return;
        }

        if (adLogo == null) {
            return;
        }

        // Replaces any earlier callback, which makes older callbacks stale when onAdLoaded checks
        // them.
        adCallback = new WidgetAdCallback(this);

        WidgetAd ad = AdRequestManager.getInstance().showWidgetAd(10, adCallback);
        if (ad == null) {
            return;
        }
        // An ad came back directly, so no later completion should retry.
        adCallback = null;

        adLogo.setImageBitmap(ad.getAdMiniImageResource());
        adLogo.setVisibility(View.VISIBLE);
        logoFromAd = true;

        if (ad.needShowAdIcon()) {
            showAdIcon = true;
            //展示广告标识
            adIcon.setVisibility(View.VISIBLE);
        } else {
            adIcon.setVisibility(View.GONE);
        }

        TVCommonLog.i("SRL-TopAdapter", "bitmapDrawableLogo != null, set from ad");
    }

    /**
     * True only with a player, a pre-auth whose hourly_vip has is_use_hourly_vip set, no pre-auth
     * request running, and AlriTroManager counting down.
     */
    private boolean isHourlyVipUsable() {
        if (playerManager == null) {
            return false;
        }
        PlaybackContext playbackContext = playerManager.getPlayerData();
        PreAuthData preData = playbackContext.getPreAuthData();
        //是否使用小时卡
        if (preData != null) {
            HourlyVIPInfo hourlyVip = preData.hourly_vip;
            if (hourlyVip != null && hourlyVip.is_use_hourly_vip) {
                // Even with an active hourly VIP, the card is hidden while the pre-auth request is
                // still running (as PauseView.isHourlyVipUsable).
                if (playbackContext.isRequestingPreAuth()) {
                    return false;
                }
                return AlriTroManager.getInstance().isCountingDown();
            }
        }
        return false;
    }

    /**
     * needAd becomes refreshView's showFocus, so it decides whether the incentive countdown takes
     * focus. Listeners are registered before the isViewInit check and remain until onDisappear.
     */
    private void onAppearImpl(boolean needCountDown, boolean needAd) {
        TVCommonLog.i("SRL-TopAdapter", "onAppearIml");

        IncentiveAdManager.getInstance().register(this);
        AlriTroManager.getInstance().addListener(countDownListener);


        // Any widget ad load started before this appearance is then ignored in onAdLoaded.
        adCallback = null; //清空广告回调对象

        if (!isViewInit()) {
            TVCommonLog.e("SRL-TopAdapter", "onAppearIml isViewInit=false");
            return;
        }
        // isFirst is true on the first call after onDisappear or onReset. That is the only time
        // this method requests a widget ad.
        boolean isFirst = !appeared;
        appeared = true;

        // Re-shows an ad logo and icon from an earlier load, because their flags survive
        // onDisappear.
        if (logoFromAd) {
            adLogo.setVisibility(View.VISIBLE);
        }
        if (showAdIcon) {
            adIcon.setVisibility(View.VISIBLE);
        }

        if (vipIcon != null) {
            if (playerManager != null && playerManager.getCurrentVideoInfo() != null
                    && playerManager.getCurrentVideoInfo().shouldShowHourIcon()) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }
        rootView.clearAnimation();
        MarginAnimation.animateMargins(rootView, 0, 0, true, 0);

        if (isFirst) {
            loadWidgetAd();
        }
        refreshView(needAd);
    }

    private WidgetAdCallback adCallback;

    /**
     * getContext must return non-null by the first call.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getContext().getMainLooper());
        }
        return handler;
    }

    /**
     * Only the callback held in adCallback counts. One replaced by a later loadWidgetAd, or
     * cleared on appear, disappear or reset, is ignored. adCallback is cleared before the retry so
     * that loadWidgetAd can install a fresh one.
     */
    public void onAdLoaded(WidgetAdCallback callback) {
        if (callback != adCallback) {
            TVCommonLog.w("SRL-TopAdapter", "handleAdLoaded: outdated callback!");
            return;
        }
        adCallback = null;

        loadWidgetAd();
    }

    /**
     * AlriTroManager ticks refresh the countdowns with forceUpdate true, so icons are not
     * reloaded. Period activation is ignored.
     */
    private final PeriodListener countDownListener = new PeriodListener() {
        @Override
        public void onTimeCountDown(long l) {
            updateCountDown(true);
        }

        @Override
        public void onPeriodActive(long displayTimeMs, AlriTroVipTicker ticker) {

        }
    };

    /**
     * IncentiveAdManager tick. forceUpdate true skips the icon reload and exposure report.
     */
    @Override
    public void onTimeCountDown(long remainTime) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("SRL-TopAdapter", "onTimeCountDown remainTime=" + remainTime);
        }
        updateCountDown(true);
    }

    //广告加载回调，弱引用持有adapter，回到主线程通知
    private static class WidgetAdCallback implements Callback2 {
        /**
         * Weak, so a pending ad request does not keep the adapter alive. onComplete does nothing
         * once the adapter is collected.
         */
        private final WeakReference<TopAdapter> adapterRef;

        private void dispatchAdLoaded(TopAdapter adapter) {
            adapter.onAdLoaded(this);
        }

        private WidgetAdCallback(TopAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        /**
         * Calls onAdLoaded directly on the main thread and posts it there otherwise, so
         * loadWidgetAd always touches views on the main thread.
         */
        @Override
        public void onComplete() {
            TopAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            if (MainThreadChecker.isMainThread()) {
                adapter.onAdLoaded(this);
            } else {
                MainThreadUtils.post(() -> dispatchAdLoaded(adapter));
            }
        }
    }


    private boolean isVisualBuffering(boolean visualBuffering) {
        return visualBuffering;
    }

    private boolean isLive() {
        if (playerManager != null) {
            return playerManager.getCurrentVideoInfo().isVipContent();
        }
        return false;
    }


    /**
     * The incentive ad is tried first with the saved wantCountDown focus. updateAlriTro hides its
     * view whenever the ad is shown, so at most one countdown is visible.
     */
    public void updateCountDown(boolean forceUpdate) {
        if (!appeared) {
            return;
        }
        boolean hasIncentiveAd = showIncentiveAd(wantCountDown, forceUpdate);
        boolean hasAlriTro = updateAlriTro(hasIncentiveAd);
        TVCommonLog.i("SRL-TopAdapter", "updateCountDown:showIncentiveAd " + hasIncentiveAd
                + ",showAlriTro " + hasAlriTro);
    }

    /**
     * 刷新视图
     */
    public void refresh() {
        refreshView(false);
    }

    /**
     * 刷新视图,包括标题刷新以及倒计时刷新
     */
    public void refreshView(boolean showFocus) {
        this.wantCountDown = showFocus; //保存标记,update会使用
        if (!isViewInit()) {
            return;
        }
        if (playerManager != null) {
            String title = "";
            if (playerManager.getCurrentVideoInfoOrNull() != null) {
                title = playerManager.getCurrentVideoInfoOrNull().title;
            } else if (playerManager.getCurrentVideoInfo() != null) {
                title = playerManager.getCurrentVideoInfo().getDisplayTitle();
            }

            if (!TextUtils.equals(titleView.getText(), title)) {
                titleView.setText(title);
            }
            if (!titleView.isSelected()) {
                titleView.setSelected(true);
            }
        }
        // forceUpdate is false here, so each refresh reloads the incentive ad icons and reports
        // exposure again.
        updateCountDown(false);
    }

    @Override
    public void onAppear(boolean needCountDown) {
        onAppearImpl(needCountDown, false);
    }

    @Override
    public void onAppearWithFlag(boolean needCountDown, boolean needAd) {
        onAppearImpl(needCountDown, needAd);
    }

    @Override
    public View createView(ViewGroup root) {
        View view = LayoutInflater.from(root.getContext())
                .inflate(ResourceIds2.status_roll_top, root, false);
        rootView = view;
        rootView.setVisibility(View.INVISIBLE);

        bufferingView = view.findViewById(R.id.top_buffering_layout);
        speedText = view.findViewById(R.id.top_speed_text);
        speedHint = view.findViewById(R.id.top_speed_hint);
        titleView = view.findViewById(R.id.top_title); //视频标题
        vipIcon = view.findViewById(R.id.top_vip_icon); //是否vip视频标记
        adLogo = view.findViewById(R.id.top_ad_logo);
        adIcon = view.findViewById(R.id.top_ad_icon);
        countDownView = view.findViewById(R.id.incentive_ad_countdown);
        alriTroView = view.findViewById(R.id.hour_card_countdown);
        incentiveAdComponent = new IncentiveAdCountDownComponent();
        countDownView.bind(incentiveAdComponent, null);
        AutoSizeUtils.setViewSize(countDownView, -2, 64);
        countDownView.setVisibility(View.GONE);
        if (playerManager.getCurrentVideoInfo().shouldShowHourIcon()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        refresh();

        return view;
    }

    @Override
    public void onDisappear() {
        // Unregisters both countdown sources, drops the pending ad callback and releases countdown
        // focus.
        TVCommonLog.i("SRL-TopAdapter", "onDisappearIml");

        IncentiveAdManager.getInstance().unregister(this);
        AlriTroManager.getInstance().removeListener(countDownListener);

        adCallback = null; //清空广告回调对象

        appeared = false;
        setFocusState(false);

        DatongReportHelper.resetElementParams(countDownView);
        // While buffering, the bar stays visible after disappearing. A later
        // setVisualBuffering(false) hides only the buffering view.
        if (isViewInit() && !isVisualBuffering(visualBuffering)) {
            bufferingView.setVisibility(View.INVISIBLE);
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        TVCommonLog.i("SRL-TopAdapter", "onRest");
        adCallback = null; //清空广告回调对象
        appeared = false;
        setFocusState(false);

        getHandler().removeCallbacks(updateRunnable);
        if (isViewInit()) {
            bufferingView.setVisibility(View.INVISIBLE);
            if (logoFromAd) {
                logoFromAd = false;
                showAdIcon = false;
            }
            if (adLogo != null) {
                adLogo.setVisibility(View.GONE);
            }
            if (adIcon != null) {
                adIcon.setVisibility(View.GONE);
            }
        }
    }

    protected Context getContext() {
        return context;
    }

    public void stopUpdate() {
        if (updateRunnable != null) {
            updateRunnable.clearListener();
        }
    }

    /**
     * 小时卡
     */
    private CommonCountdownComponent countdownComponent;
    private HiveView alriTroView;

    /**
     * Focus is applied first, so the focused title is fetched to match. Unfocused, the
     * remaining-time text is appended to the title; focused, the title stands alone.
     */
    public void showCountDown(long remainTime, boolean focus) {
        setFocusState(focus);

        countDownView.setVisibility(View.VISIBLE);

        // Integer division truncates, so 125999 ms gives 125 seconds.
        long seconds = remainTime / TimeUnit.SECONDS.toMillis(1);

        String timeStr = TVMediaPlayerUtils.formatSeconds(true, seconds);
        String leftTxt = getContext().getString(com.lanvenex.video.R.string.incentive_ad_remain_time, timeStr);
        String title = IncentiveAdManager.getInstance().getTitle(focus);
        if (!focus) {
            title += leftTxt;
        }
        incentiveAdComponent.setCountdownText(title);
    }

    /**
     * Creates the component once and rebinds only when the view holds another component, so
     * repeated ticks neither rebind nor resize.
     */
    private void bindCountdownComponent() {
        if (countdownComponent == null) {
            countdownComponent = new CommonCountdownComponent();
        }
        BaseComponent oldComp = alriTroView.getComponent();
        if (oldComp != countdownComponent) {
            alriTroView.bind(countdownComponent, null);
            AutoSizeUtils.setViewSize(alriTroView, -2, -2);
        }
    }

    /**
     * Returns false and hides the view when the incentive ad is shown, the hourly VIP check fails,
     * the strategy cid is empty, or fillCountdown yields empty text. Otherwise it shows the text
     * and returns true.
     */
    private boolean updateAlriTro(boolean hasIncentiveAd) {
        //广告展示的时候屏蔽小时卡
        if (hasIncentiveAd) {
            alriTroView.setVisibility(View.GONE);
            return false;
        }
        boolean isUsable = isHourlyVipUsable();
        String cid = AlriTroManager.getInstance().getStrategyCid();
        if (!isUsable || TextUtils.isEmpty(cid)) {
            alriTroView.setVisibility(View.GONE);
            return false;
        }
        //显示
        long time = AlriTroManager.getInstance().getRemainingTime();
        CharSequence str = AlriTroUtils.fillCountdown(cid, time);
        if (TextUtils.isEmpty(str)) {
            alriTroView.setVisibility(View.GONE);
            return false;
        }
        bindCountdownComponent();
        alriTroView.setVisibility(View.VISIBLE);
        countdownComponent.setCountdownText(str);
        return true;
    }

    /**
     * Does nothing when the state is unchanged, so onDisappear and onReset can call it every time.
     * Gaining focus makes the countdown focusable, requests focus, installs onKey and scales the
     * view to 1.1. Losing focus removes the key listener and restores scale 1.
     */
    public void setFocusState(boolean focus) {
        if (this.focused == focus) {
            return;
        }
        this.focused = focus;
        if (countDownView != null) {
            countDownView.setFocusable(focus);
            countDownView.setFocusableInTouchMode(focus);
            if (focus) {
                countDownView.requestFocus();
                countDownView.setOnKeyListener(this::onKey);
                countDownView.setScaleX(1.1f);
                countDownView.setScaleY(1.1f);
            } else {
                countDownView.setOnKeyListener(null);
                countDownView.setScaleX(1f);
                countDownView.setScaleY(1f);
            }
        }
    }

    /**
     * Acts only on key up. Center or Enter reports a click and opens the incentive ad's action URL
     * from the top activity. Menu goes to MenuViewPresenter if present, else to
     * VideoViewPresenter. Any other key, or Menu with neither presenter, returns false so the
     * event continues.
     */
    private boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                IncentiveAdManager.reportClick(countDownView);
                GaldaZoParser.parseUrl(FrameManager.getInstance().getTopActivity(),
                        IncentiveAdManager.getInstance().getActionUrl()).doAction(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                MenuViewPresenter presenter = MediaPlayerLifecycleManager.getInstance().findModulePresenter(MenuViewPresenter.class);
                if (presenter != null) {
                    presenter.onMenuKeyPressed();
                    return true;
                }
                VideoViewPresenter videoViewPresenter = MediaPlayerLifecycleManager.getInstance().findModulePresenter(VideoViewPresenter.class);
                if (videoViewPresenter != null) {
                    videoViewPresenter.notifyKeyEvent(keyEvent);
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    /**
     * adStates is shown and also stored as the tag. A netSpeed above 0 is appended to the
     * buffering tip as a percent, so 42 gives the tip followed by " 42%". A value of 0 or below
     * shows the tip alone.
     */
    public void setSpeedText(String adStates, int netSpeed) {
        TVCommonLog.isDebug();
        if (isViewInit()) {
            speedText.setText(adStates);
            speedText.setTag(adStates);
            int bufferingStringId = com.lanvenex.video.R.string.buffering_tip;
            if (netSpeed > 0) {
                speedHint.setText(getContext().getString(bufferingStringId) + " " + netSpeed + "%");
            } else {
                speedHint.setText(bufferingStringId);
            }
        } else {
            TVCommonLog.e("SRL-TopAdapter", "setSpeedText isViewInit=false");
        }
    }

    /**
     * The listener goes to updateRunnable, which networkRunnable also holds.
     */
    public void addUpdateListener(UpdateRunnable.UpdateListener listener) {
        if (updateRunnable != null) {
            updateRunnable.setListener(listener);
        }
    }

    public void startNetwork(long delayMills) {
        networkRunnable.start(delayMills);
    }

    public void stopNetwork() {
        networkRunnable.stop();
    }

    /**
     * Only the change from not buffering to buffering requests a widget ad; staying in buffering
     * just keeps the bar shown. Leaving buffering hides only the buffering view, not the bar.
     */
    public void setVisualBuffering(boolean buffering) {
        if (!isViewInit()) {
            TVCommonLog.e("SRL-TopAdapter", "visualBuffingView isViewInit=false");
            return;
        }
        TVCommonLog.i("SRL-TopAdapter", "visualBuffingView: " + buffering);

        if (isVisualBuffering(buffering)) {
            boolean needShowAd = !visualBuffering;
            // Set before loadWidgetAd, which returns early unless this flag is true.
            visualBuffering = true;
            rootView.setVisibility(View.VISIBLE);

            if (needShowAd) {
                loadWidgetAd();
            }

            bufferingView.setVisibility(View.VISIBLE);
        } else {
            visualBuffering = false;
            bufferingView.setVisibility(View.INVISIBLE);
        }
    }

}
