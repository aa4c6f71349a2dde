/*
 * Shows an ad banner in the status bar on the home, detail and channel pages, driven by sticky
 * AdShowEvent posts on the event bus. The view model listens on the bus only between lifecycle
 * start and stop, and it acts on an event only while resumed. It then takes the event whose notice
 * matches the current page key, stores the URL and report id, and binds an AdData built from that
 * URL. Binding loads the image either from a local file or over HTTP with Glide, then attaches 3
 * through the status bar controller if an image arrived and detaches it otherwise. Once shown,
 * exposure is reported per page, and on the home page message 65297 hides the banner after a delay
 * unless it still has focus.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.FourImageBinding;
import app.follow.event.AdShowEvent;
import app.galdazo.GaldaZoParser;
import app.statusbar.StatusBarItemUtils;
import app.statusbar.StatusBarReporter;
import app.util.AttrPgUtils;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.statusbar.data.AdData;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import jq.ColorParser;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatusBarAdBannerViewModel extends BaseStatusBarViewModel {
    /**
     * The hash code is appended so that log lines from separate instances can be told apart.
     */
    private final String logTag = "StatusBarAdBannerViewModel_" + hashCode();
    /**
     * Null until createView runs; onFocusChange and bindAdInfo dereference it, so createView must
     * come first.
     */
    private FourImageBinding binding;
    /**
     * The ad bound most recently, replaced on each accepted event; reports, click handling and the
     * hide delay all read it.
     */
    private AdData adInfo;
    private String adUrl;
    /**
     * Only the channel page uses this, for an extra exposure report that is skipped when it is
     * empty.
     */
    private String reportAdId;

    @Override
    protected void onShownAndAttached2(boolean showProgress) {
        super.onShownAndAttached2(showProgress);
        if (showProgress) {
            // 首页广告，一定时间后消失
            if (isHomePage() && !this.getHandler().hasMessages(65297)) {
                // The delay is read when the message is scheduled, e.g. a splash time of 5000
                // hides after 5 s, while a splash time of 0 or no ad falls back to 10000 ms.
                this.getHandler().sendEmptyMessageDelayed(65297, getHideDelay());
            }
            reportAdShow();
            // 发送消息拒绝接收广播
            StatusbarHelper.getInstance().sendMessageRejectBroadcast();
        } else {
            this.getHandler().removeMessages(65297);
            // 发送消息开启广播
            StatusbarHelper.getInstance().sendMessageReceiveBroadcast();
        }
    }

    /**
     * 广告展示的上报
     */
    public void reportAdShow() {
        // Runs only while active and showing; the page key picks the element names. Home also
        // sends a splash show ping with the URL, while detail and channel send an exposure with
        // the ad token, or an empty string when there is no ad. Any other page key reports
        // nothing.
        if (isActive() && isShowing()) {
            if (TextUtils.equals("HOMEPAGE", getPageKey())) {
                StatusBarReporter.reportActShow(getPageKey(), getDataKey(), adInfo != null ? adInfo.getScheme() : "", getReportPageType(), "SPLASHADTISEMENT", "splash_ad_banner_show", adUrl);
                ADProxy.doReportSplashShow(adUrl);
            } else if (TextUtils.equals("DETAILPAGE", getPageKey())) {
                StatusBarReporter.reportActShow(getPageKey(), getDataKey(), adInfo == null ? "" : adInfo.getScheme(),
                        getReportPageType(), "DETAILADTISEMENT", "detail_adbanner_show", adUrl);
                ADProxy.doExposureReport(1, adInfo != null ? adInfo.getToken() : "");
            } else if (TextUtils.equals("CHANNELPAGE", getPageKey())) {
                StatusBarReporter.reportActShow(getPageKey(), getDataKey(), adInfo == null ? "" : adInfo.getScheme(),
                        getReportPageType(), "CHANNELADTISEMENT", "channel_adbanner_show", adUrl);
                ADProxy.doExposureReport(1, adInfo != null ? adInfo.getToken() : "");
                if (!TextUtils.isEmpty(reportAdId)) {
                    ADProxy.reportADExposure(reportAdId, false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAdShowEvent(AdShowEvent event) {
        // The resumed state is read before the null check, so the log line records it even for a
        // null event.
        boolean isLifecycleResumed = isResumed();
        TVCommonLog.i(logTag, "onAdShowEvent: event.notice = [" + (event == null ? null : event.notice) + "], event.data = [" + (event == null ? null : event.data)
                + "], isLifecycleResumed = [" + isLifecycleResumed + "]");
        if (event == null) {
            return;
        }
        // While not resumed the event stays on the bus, so onResumedChanged can replay it later
        // through getStickyEvent2.
        if (!isLifecycleResumed) {
            return;
        }
        // Removed before matching, so an event meant for another page is consumed here too and is
        // not replayed.
        removeStickyEvent2(event);
        String pageKey = getPageKey();
        // 开屏大图（紧挨着状态条的广告）
        if ("show_splash_banner_ad".equals(event.notice) &&
                TextUtils.equals(pageKey, "HOMEPAGE")) {
            this.adUrl = event.data;
            reportAdId = event.reportAdId;
            bindAdInfo(new AdData(adUrl));
            // 详情页广告
        } else if ("show_detail_banner_ad".equals(event.notice) &&
                TextUtils.equals(pageKey, "DETAILPAGE")) {
            this.adUrl = event.data;
            reportAdId = event.reportAdId;
            bindAdInfo(new AdData(adUrl));
            // 频道页广告
        } else if ("show_channel_frame_ad".equals(event.notice) &&
                TextUtils.equals(pageKey, "CHANNELPAGE")) {
            this.adUrl = event.data;
            reportAdId = event.reportAdId;
            bindAdInfo(new AdData(adUrl));
        }
    }

    @Override
    @SuppressLint("WrongThread")
    public void createView(ViewGroup parent) {
        // The 0.7 alpha gives the unfocused look that onFocusChange restores when focus leaves.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.four_image, parent, false);
        setRootView(binding.getRoot());
        binding.getRoot().setAlpha(0.7F);
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner owner) {
        super.onLifecycleStart(owner);
        // With registration tied to start and stop, sticky events posted while stopped are
        // delivered when the bus registers this subscriber again.
        registerEventBus();
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner owner) {
        super.onLifecycleStop(owner);
        unregisterEventBus();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (hasFocus) {
            reportAdFocus();
            binding.imageThree.setVisibility(View.VISIBLE);
            binding.getRoot().setAlpha(1.0F);
        } else {
            binding.imageThree.setVisibility(View.GONE);
            binding.getRoot().setAlpha(0.7F);
        }
    }

    /**
     * 广告焦点上报
     */
    private void reportAdFocus() {
        String pageKey = getPageKey();
        String pageId = getDataKey();
        // 开屏大图（紧挨着状态条的广告）
        if (TextUtils.equals("HOMEPAGE", pageKey)) {
            StatusBarReporter.reportFocus(pageKey, pageId, "SPLASHADTISEMENT", "splash_ad_banner_focused");
            // 详情页广告
        } else if (TextUtils.equals("DETAILPAGE", pageKey)) {
            StatusBarReporter.reportFocus(pageKey, pageId, "DETAILADTISEMENT", "detail_adbanner_focused");
            // 频道页广告
        } else if (TextUtils.equals("CHANNELPAGE", pageKey)) {
            StatusBarReporter.reportFocus(pageKey, pageId, "CHANNELADTISEMENT", "channel_adbanner_focused");
        }
    }

    @Override
    public void onClick(View view) {
        // With no bound ad only the collector and base click run. A type 2 ad parses its scheme as
        // a GaldaZo URL and runs the result if there is one; other types start the ad's Action.
        // The click report and the page promo tag follow the navigation.
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        if (adInfo == null) {
            return;
        }
        Action action = adInfo.getAction();
        // 首页点击时，更新首页频道信息
        if (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment) {
            AttrPgUtils.updateHomeChannelAttr(getReportInfo2(), getDataKey());
        }
        if(adInfo.getType() == 2) {
            GaldaZoAction jumpAction = GaldaZoParser.parseUrl(getCurrentActivity(), adInfo.getScheme());
            if (jumpAction != null) {
                jumpAction.doAction(true);
            }
        } else {
            FrameManager.getInstance().startAction(getCurrentActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
        }
        reportAdClick(action);
        StatusBarItemUtils.applyPagePromoTag(getPageKey(), getDataKey());
    }

    /**
     * 广告点击上报
     */
    private void reportAdClick(Action action) {
        String pageKey = getPageKey();
        String pageId = getDataKey();
        // The caller has already returned on a null adInfo, so the schemes and token read below
        // come from a bound ad.
        AdData adData = adInfo;
        // 开屏大图（紧挨着状态条的广告）
        if (TextUtils.equals("HOMEPAGE", pageKey)) {
            StatusBarReporter.reportActClick(pageKey, pageId, adData.getScheme(), getReportPageType(), "SPLASHADTISEMENT", "splash_ad_banner_clicked");
            // 详情页广告
        } else if (TextUtils.equals("DETAILPAGE", pageKey)) {
            StatusBarReporter.reportActClick(pageKey, pageId, adData.getScheme(), getReportPageType(), "DETAILADTISEMENT", "detail_adbanner_clicked");
            // 频道页广告
        } else if (TextUtils.equals("CHANNELPAGE", pageKey)) {
            StatusBarReporter.reportActClick(pageKey, pageId, adData.getScheme(), getReportPageType(), "CHANNELADTISEMENT", "channel_adbanner_clicked");
        }
        // The click ping is skipped for action id 56 and for an empty token; isHomePage is passed
        // along with the token.
        if (!(action.actionId == 56)) {
            if (!TextUtils.isEmpty(adData.getToken())) {
                ADProxy.doADClickPing(adData.getToken(), isHomePage());
            }
        }
    }

    /**
     * The order of checks decides the result: type 0 gives "h5page" before the scheme is looked
     * at. The scheme checks are plain substring tests, so a type 1 scheme containing "action=7"
     * gives "player", and one containing both "action=1" and "action=7" gives "detailpage" because
     * that check runs first.
     */
    private String getReportPageType() {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getScheme())) {
            return "";
        } else if (adInfo.getType() == 0) {
            return "h5page";
        } else if (adInfo.getScheme().contains("action=1")) {
            return "detailpage";
        } else if (adInfo.getScheme().contains("action=7")) {
            return "player";
        } else {
            return "unknow";
        }
    }

    private boolean isHomePage() {
        return TextUtils.equals(getPageKey(), "HOMEPAGE");
    }

    @Override
    protected void onShowedChanged(boolean showProgress) {
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        // The sticky event is replayed on every resume change; onAdShowEvent returns early on a
        // null event or when not resumed, so only a resume with a pending event binds anything.
        super.onResumedChanged(resumed);
        // 处理未消费的粘性广告事件
        onAdShowEvent(this.getStickyEvent2(AdShowEvent.class));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // While the banner keeps focus the check reschedules itself, e.g. with a 10000 ms delay
        // and focus held for 25 s it is checked at 10 s and 20 s and detached at 30 s. This path
        // detaches 3 directly, without ensureDetach's attached check.
        if (msg.what == 65297) {
            if (getRootView().hasFocus()) {
                getHandler().sendEmptyMessageDelayed(65297, getHideDelay());
            }else {
                getStatusBarController().detach(3).commit();
            }
        }
    }

    private int getHideDelay() {
        // A positive splash time from the bound ad wins; otherwise the fallback is 10000 ms.
        if (adInfo != null && adInfo.getSplashTime() > 0) {
            return adInfo.getSplashTime();
        }
        return 10000;
    }

    /**
     * An empty path counts as non-HTTP, and the prefix match is case-sensitive, so "HTTPS:" is
     * read as a local path.
     */
    private static boolean isNotHttpUrl(String path) {
        return TextUtils.isEmpty(path) || (!path.startsWith("http:") && !path.startsWith("https:"));
    }

    /**
     * adInfo is replaced before the URL check, so reports and the hide delay see the new ad even
     * when it ends up detached.
     */
    private void bindAdInfo(AdData data) {
        this.adInfo = data;
        String url = data.getUrl();
        if (TextUtils.isEmpty(url)) {
            ensureDetach();
            return;
        }
        binding.imageOne.setImageDrawable(DrawableGetter.getDrawable(R.drawable.ad_banner_bg));
        // 非http地址按本地文件读取
        if (isNotHttpUrl(url)) {
            // Any pending Glide request for imageTwo is cancelled so that an earlier remote load
            // cannot overwrite the local bitmap.
            GlideServiceHelper.getGlideService().cancel(binding.imageTwo);
            Bitmap bm = loadLocalBitmap(url);
            if (bm != null) {
                binding.imageTwo.setImageBitmap(bm);
                ensureAttach();
            } else {
                ensureDetach();
            }
        } else {
            // For remote URLs the attach decision is deferred to the load callback, updateImage.
            RequestBuilder<Drawable> rb = GlideServiceHelper.getGlideService().with(this).load(url)
                    .sizeMultiplier(1.0f);
            GlideServiceHelper.getGlideService().into(binding.imageTwo, rb, drawable -> updateImage(drawable));
        }
    }

    private void updateImage(Drawable resource) {
        binding.imageTwo.setImageDrawable(resource);
        // A null drawable from the callback detaches the banner; any image attaches it.
        if (resource == null) {
            ensureDetach();
        } else {
            ensureAttach();
        }
    }

    /**
     * Returns null for a missing, unreadable or non-regular file, and also when decoding runs out
     * of memory; other exceptions are not caught here.
     */
    private Bitmap loadLocalBitmap(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.canRead() && file.isFile()) {
                return ColorParser.decodeBitmap(path);
            }

        } catch (OutOfMemoryError oom) {
            TVCommonLog.e(logTag, "readBitmapFromFile: ", oom);
        }
        return null;
    }

    private void ensureAttach() {
        // Checking first avoids redundant commits and log lines; ensureDetach mirrors this.
        if (!getStatusBarConfig().isAttached(3)) {
            getStatusBarController().attach(3).commit();
            TVCommonLog.i(logTag, "ensureAttach: attached");
        }
    }

    private void ensureDetach() {
        if (getStatusBarConfig().isAttached(3)) {
            getStatusBarController().detach(3).commit();
            TVCommonLog.i(logTag, "ensureDetach: detached");
        }
    }
}
