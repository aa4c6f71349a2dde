/*
 * Shows a status bar ad banner on the home, detail or channel page and reports its show, focus and
 * click. A sticky AdShowEvent whose notice matches the current page key is taken only while
 * resumed. Its data becomes an AdData whose image is read from a local file or loaded over the
 * network, and status bar slot 3 is attached when an image is set and detached when there is none.
 * Once shown and attached, the home page banner starts an auto-hide timer on the handler that
 * keeps postponing while the root view has focus. EventBus registration opens at lifecycle create
 * and closes at unbind.
 */
package app.viewmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.statusbar.data.AdData;
import com.tencent.qqlivetv.statusbar.view.StatusBarAdBannerComponent;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.galdazo.GaldaZoParser;
import app.follow.event.AdShowEvent;
import app.statusbar.StatusBarReporter;
import app.statusbar.StatusBarItemUtils;
import app.util.AttrPgUtils;
import jq.ColorParser;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 状态栏广告横幅ViewModel，处理首页、详情页和频道页广告的展示、焦点与点击
 */
public class StatusBarAdBannerFragment extends BaseStatusBarViewModel {

    /**
     * The hash code suffix keeps log lines from several banner instances apart.
     */
    private final String logTag = "StatusBarAdBannerViewModel_" + hashCode();

    private HiveView adView;

    private StatusBarAdBannerComponent adBannerComponent;

    private AdData adInfo;

    /**
     * Raw data string of the last accepted event. It is passed with every show report and, on the
     * home page, to the splash show report.
     */
    private String reportId;

    /**
     * Exposure URL from the last accepted event; it is pinged on show only on the channel page.
     */
    private String exposureUrl;

    /**
     * 确保状态栏已附加
     */
    private void ensureAttached() {
        // Checking the config first avoids committing a controller change when slot 3 is already
        // in the wanted state; ensureDetached does the same for the opposite case.
        if (!getStatusBarConfig().isAttached(3)) {
            getStatusBarController().attach(3).commit();
            TVCommonLog.i(logTag, "ensureAttach: attached");
        }
    }

    /**
     * 确保状态栏已分离
     */
    private void ensureDetached() {
        if (getStatusBarConfig().isAttached(3)) {
            getStatusBarController().detach(3).commit();
            TVCommonLog.i(logTag, "ensureDetach: detached");
        }
    }

    /**
     * 获取广告页面类型
     *
     * @return 广告页面类型
     */
    private String getAdPageType() {
        String value = "";
        // An empty result means there is no ad or no scheme. Type 0 gives "h5page" whatever the
        // scheme. Otherwise the scheme is searched for "action=1" before "action=7", so a type 1
        // ad with scheme "x?action=7" gives "player" and one containing neither text gives
        // "unknow".
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getScheme())) {
            if (adInfo.getType() == 0) {
                value = "h5page";
            } else if (adInfo.getScheme().contains("action=1")) {
                value = "detailpage";
            } else if (adInfo.getScheme().contains("action=7")) {
                value = "player";
            } else {
                value = "unknow";
            }
        }
        return value;
    }

    private int getAutoHideDelay() {
        // The value is passed to sendEmptyMessageDelayed, so it is in milliseconds. A zero or
        // negative splash time, or no ad at all, falls back to 10 000 ms.
        if (adInfo != null && adInfo.getSplashTime() > 0) {
            return adInfo.getSplashTime();
        }

        return 1000 * 10;
    }

    private static boolean isLocalImage(final String imageUrl) {
        return TextUtils.isEmpty(imageUrl) || (!imageUrl.startsWith("http:") && !imageUrl.startsWith("https:"));
    }

    private boolean isHomePage() {
        return TextUtils.equals(getPageKey(), "HOMEPAGE");
    }

    /**
     * Completion callback for the network load. The image is set first, then a null result
     * detaches the slot and a real drawable attaches it.
     */
    private void applyDrawable(final Drawable drawable) {
        adBannerComponent.setBannerImage(drawable);

        if (drawable == null) {
            ensureDetached();
        } else {
            ensureAttached();
        }
    }

    /**
     * 从文件中读取位图
     *
     * @param filePath 文件路径
     * @return 位图对象
     */
    private Bitmap readBitmapFromFile(final String filePath) {
        Bitmap bitmap = null;

        try {
            File file = new File(filePath);
            // Returns null for a missing, unreadable or non-regular file, and when decoding runs
            // out of memory; the caller detaches the slot in that case.
            if (file.exists() && file.canRead() && file.isFile()) {
                bitmap = ColorParser.decodeBitmap(filePath);
            }
        } catch (final OutOfMemoryError e) {
            TVCommonLog.e(logTag, "readBitmapFromFile: ", e);
        }

        return bitmap;
    }

    /**
     * 上报广告点击事件
     *
     * @param action Action信息
     */
    private void reportAdClick(Action action) {
        final String pageKey = getPageKey();
        final String dataKey = getDataKey();
        // Called only from onClick after it has checked that an ad is bound, so adData is not null
        // here.
        final AdData adData = adInfo;
        // Each page key has its own report tag pair. Any other page gets no act report, but the
        // click ping below still runs.
        if (TextUtils.equals("HOMEPAGE", pageKey)) {
            StatusBarReporter.reportActClick(pageKey, dataKey, adData.getScheme(),
                    getAdPageType(), "SPLASHADTISEMENT",
                    "splash_ad_banner_clicked");
        } else if (TextUtils.equals("DETAILPAGE", pageKey)) {
            StatusBarReporter.reportActClick(pageKey, dataKey, adData.getScheme(),
                    getAdPageType(), "DETAILADTISEMENT",
                    "detail_adbanner_clicked");
        } else if (TextUtils.equals("CHANNELPAGE", pageKey)) {
            StatusBarReporter.reportActClick(pageKey, dataKey, adData.getScheme(),
                    getAdPageType(), "CHANNELADTISEMENT",
                    "channel_adbanner_clicked");
        }

        // The ad click ping needs a non-empty token and is skipped for action id 56.
        if (action.actionId != 56 && !TextUtils.isEmpty(adData.getToken())) {
            ADProxy.doADClickPing(adData.getToken(), isHomePage());
        }
    }

    /**
     * 上报广告焦点事件
     */
    private void reportAdFocus() {
        final String pageKey = getPageKey();
        final String dataKey = getDataKey();
        if (TextUtils.equals("HOMEPAGE", pageKey)) {
            StatusBarReporter.reportFocus(pageKey, dataKey, "SPLASHADTISEMENT",
                    "splash_ad_banner_focused");
        } else if (TextUtils.equals("DETAILPAGE", pageKey)) {
            StatusBarReporter.reportFocus(pageKey, dataKey, "DETAILADTISEMENT",
                    "detail_adbanner_focused");
        } else if (TextUtils.equals("CHANNELPAGE", pageKey)) {
            StatusBarReporter.reportFocus(pageKey, dataKey, "CHANNELADTISEMENT",
                    "channel_adbanner_focused");
        }
    }

    /**
     * 绑定广告数据
     *
     * @param adData 广告数据
     */
    private void bindAdData(AdData adData) {
        adInfo = adData;

        final String imageUrl = adData.getUrl();
        // An ad without an image URL hides the slot rather than showing an empty banner.
        if (TextUtils.isEmpty(imageUrl)) {
            ensureDetached();
        } else if (isLocalImage(imageUrl)) {
            // 本地广告
            GlideServiceHelper.getGlideService().cancel(adView);

            // The Glide cancel above stops a pending network load for adView from later overriding
            // this local image and its attach state.
            Bitmap bitmap = readBitmapFromFile(imageUrl);
            if (bitmap != null) {
                adBannerComponent.setBannerImage(new BitmapDrawable(bitmap));
                ensureAttached();
            } else {
                ensureDetached();
            }
        } else {
            // 加载网络广告
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                    .with(this)
                    .load(imageUrl)
                    .sizeMultiplier(1.0f);
            // Attach or detach is decided only when the load finishes, in applyDrawable; until
            // then the slot keeps its previous state.
            GlideServiceHelper.getGlideService().into(adView, builder, this::applyDrawable);
        }
    }

    /**
     * 设置横幅透明度
     *
     * @param alpha 透明度
     */
    private void setBannerAlpha(float alpha) {
        adView.setAlpha(alpha);
    }

    @Override
    protected void onShowedChanged(boolean showed) {
        
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        super.onResumedChanged(resumed);

        // Every resume change re-reads the sticky event. An ad posted while paused is ignored but
        // not removed by onAdShowEvent, so it is bound as soon as the page resumes.
        AdShowEvent stickyEvent = getStickyEvent2(AdShowEvent.class);
        onAdShowEvent(stickyEvent);
    }

    @Override
    protected void onShownAndAttached2(boolean isShownAndAttached) {
        super.onShownAndAttached2(isShownAndAttached);

        if (isShownAndAttached) {
            // Only the home page banner hides itself. The hasMessages check keeps a repeated
            // shown-and-attached signal from restarting a timer that is already pending.
            if (isHomePage() && !getHandler().hasMessages(65297)) {
                getHandler().sendEmptyMessageDelayed(65297, getAutoHideDelay());
            }

            reportAdShow();

            // 拒绝消息广播
            StatusbarHelper.getInstance().sendMessageRejectBroadcast();
        } else {
            // Dropping the timer on hide means it restarts with a full delay the next time the
            // banner is shown and attached.
            getHandler().removeMessages(65297);

            // 恢复接收消息广播
            StatusbarHelper.getInstance().sendMessageReceiveBroadcast();
        }
    }

    @Override
    public void onCreateView(final ViewGroup parent) {
        adBannerComponent = new StatusBarAdBannerComponent();

        adView = HiveView.createWithLifecycle(parent.getContext(), adBannerComponent, getLifecycleOwner());
        adView.setId(R.id.ad_banner);
        // Focusable and clickable so the banner can take focus and clicks, which drive the alpha
        // change and the click handling below.
        adView.setFocusable(true);
        adView.setFocusableInTouchMode(true);
        adView.setClickable(true);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        attachView(adView);

        // Starts at the unfocused alpha that onFocusChange restores on focus loss.
        setBannerAlpha(0.7f);
    }

    /**
     * 上报广告展示事件
     */
    public void reportAdShow() {
        // No show is reported unless the model is both active and shown. The ad fields may still
        // be null, so scheme and token default to empty strings.
        if (!isActive()) {
            return;
        }

        if (!isShown()) {
            return;
        }

        final String pageKey = getPageKey();
        if (TextUtils.equals("HOMEPAGE", pageKey)) {
            StatusBarReporter.reportActShow(pageKey, getDataKey(),
                    adInfo == null ? "" : adInfo.getScheme(), getAdPageType(), "SPLASHADTISEMENT",
                    "splash_ad_banner_show", reportId);
            // The home page uses the splash show report keyed by reportId. Detail and channel
            // pages send an exposure report with the ad token, and the channel page also pings
            // exposureUrl when one was given.
            ADProxy.doReportSplashShow(reportId);
        } else if (TextUtils.equals("DETAILPAGE", getPageKey())) {
            StatusBarReporter.reportActShow(pageKey, getDataKey(),
                    adInfo == null ? "" : adInfo.getScheme(), getAdPageType(), "DETAILADTISEMENT",
                    "detail_adbanner_show", reportId);
            ADProxy.doExposureReport(1, adInfo == null ? "" : adInfo.getToken());
        } else if (TextUtils.equals("CHANNELPAGE", getPageKey())) {
            StatusBarReporter.reportActShow(pageKey, getDataKey(),
                    adInfo == null ? "" : adInfo.getScheme(), getAdPageType(), "CHANNELADTISEMENT",
                    "channel_adbanner_show", reportId);
            ADProxy.doExposureReport(1, adInfo == null ? "" : adInfo.getToken());

            if (!TextUtils.isEmpty(exposureUrl)) {
                ADProxy.reportADExposure(exposureUrl, false);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAdShowEvent(AdShowEvent event) {
        final boolean resumed = isResumed();
        TVCommonLog.i(logTag, "onAdShowEvent: event.notice = [" + (event == null ? null : event.notice) + "], event.data = ["
                + (event == null ? null : event.data) + "], isLifecycleResumed = [" + resumed + "]");
        if (event == null) {
            return;
        }

        // A non-resumed model returns before removal, leaving the sticky event for
        // onResumedChanged to deliver again.
        if (!resumed) {
            return;
        }

        // The event is consumed before its notice is compared, so a notice meant for another page
        // is dropped here without binding anything.
        removeStickyEvent2(event);

        final String pageKey = getPageKey();
        // Each notice binds only on its own page key; for example, "show_detail_banner_ad" binds
        // only when the page key is "DETAILPAGE". The event's data is both the report id and the
        // AdData source.
        if ("show_splash_banner_ad".equals(event.notice) && TextUtils.equals(pageKey, "HOMEPAGE")) {
            reportId = event.data;
            exposureUrl = event.exposureUrl;
            bindAdData(new AdData(event.data));
        } else if ("show_detail_banner_ad".equals(event.notice) && TextUtils.equals(pageKey, "DETAILPAGE")) {
            reportId = event.data;
            exposureUrl = event.exposureUrl;
            bindAdData(new AdData(event.data));
        } else if ("show_channel_frame_ad".equals(event.notice) && TextUtils.equals(pageKey, "CHANNELPAGE")) {
            reportId = event.data;
            exposureUrl = event.exposureUrl;
            bindAdData(new AdData(event.data));
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);

        final AdData adData = adInfo;
        if (adData == null) {
            return;
        }

        Action action = adData.getAction();

        // Home channel attributes go into the report info only while a home UI fragment is on top.
        if (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment) {
            AttrPgUtils.updateHomeChannelAttr(getReportInfo2(), getDataKey());
        }

        // Type 2 ads open through the parsed scheme, and nothing opens if parsing yields null.
        // Every other type starts the ad's own action on the current activity.
        if (adData.getType() == 2) {
            GaldaZoAction galdaZoAction = GaldaZoParser.parseUrl(getCurrentActivity(), adData.getScheme());
            if (galdaZoAction != null) {
                galdaZoAction.doAction(true);
            }
        } else {
            FrameManager.getInstance().startAction(getCurrentActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
        }

        // The click is reported after navigation with the ad's action, whose id also decides
        // whether the click ping is sent.
        reportAdClick(action);

        StatusBarItemUtils.applyPagePromoTag(getPageKey(), getDataKey());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);

        // Focus raises the banner to full opacity and reports the focus; losing focus returns it
        // to 0.7.
        if (hasFocus) {
            reportAdFocus();
            setBannerAlpha(1.0f);
        } else {
            setBannerAlpha(0.7f);
        }
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
        super.onLifecycleCreate(owner);
        // Registration here pairs with unregisterEventBus in onUnbind. Sticky delivery on the main
        // thread then hands any pending ad to onAdShowEvent.
        registerEventBus();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        if (msg.what == 65297) {
            // While the root view holds focus, the hide is postponed by another full delay, so
            // with the default delay a focused banner is rechecked every 10 000 ms. Once focus is
            // gone, slot 3 is detached.
            if (getRootView().hasFocus()) {
                getHandler().sendEmptyMessageDelayed(65297, getAutoHideDelay());
            } else {
                getStatusBarController().detach(3).commit();
            }
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        unregisterEventBus();
    }


}
