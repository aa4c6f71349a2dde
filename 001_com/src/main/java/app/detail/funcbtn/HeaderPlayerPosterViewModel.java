/*
 * Shows a cover poster in the detail header only while tinyPlaySupported is not true, and
 * coordinates the poster's title area with a player banner. Data arrives through onUpdateUI as
 * DetailHeaderInfo and through a DetailCoverPlayModel found in the view tree on attach. That
 * model's play info feeds posterSource, and its cover title feeds tipsText. tinyPlaySupported,
 * taken from the play model or the header data, hides the whole view when true. refreshPosterTips
 * chooses between announcing the banner, hiding the title, or filling brand and tips text. Banner
 * state lives in hasBannerItem, a one-shot bannerNotified, and bannerShowing, which a
 * DetailShareEvent clears on the EventBus joined on attach and left on detach.
 */
package app.detail.funcbtn;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import app.config2.PlayerUtils;
import app.detail2.DetailPageUtils;
import detail.PlayerBannerHelper;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import app.glide.GlideUtils;
import app.viewmodel2.BaseComponentViewModel;
import app.viewstate.DetailHeaderInfo;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjview.VideoFeedsPlayerPosterComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.detail.event.DetailShareEvent;
import com.tencent.qqlivetv.detail.event.VisibilityEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.PlayModelStorage;
import playback.control.PlaylistViewModel;
import playmodel.DetailCoverPlayModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Cover头部播放信息的PosterView
 */
public class HeaderPlayerPosterViewModel extends BaseComponentViewModel<DetailHeaderInfo, VideoFeedsPlayerPosterComponent> {
    /**
     * Per-instance log tag built with hashCode.
     */
    private final String tag = "HeaderPlayerPosterViewModel_" + hashCode();

    // 原始数据
    private DetailHeaderInfo viewInfo = null;

    // 播放数据
    private DetailCoverPlayModel playModel = null;
    /**
     * Starts null and is set only through syncPlayModelState, which runs from setPlayModel when
     * the model actually changes; while null, refreshPosterTips returns at once and
     * updateVisibility treats it as false.
     */
    private Boolean tinyPlaySupported = null;
    private String coverId = null;
    private ItemInfo defaultItem = null;
    /**
     * Carries the current play model's play info; its baseVideo is observed in onViewCreated and
     * read by refreshPosterTips for fallback tips.
     */
    private final PlaylistViewModel posterSource = new PlaylistViewModel();

    //player banner通知相关
    private boolean bannerShowing = false;
    /**
     * Once true, updateBannerState stops changing banner state and notifyPlayerBannerVisible(true)
     * posts nothing more.
     */
    private boolean bannerNotified = false;
    private boolean hasBannerItem = false;
    // 布局变量
    private boolean wideLayout = false;  // 宽片布局
    private boolean focusRing = false;

    /**
     * Cover title from the play model; when non-empty it takes precedence over button tips.
     */
    private String tipsText;
    /**
     * Held as one instance so setPlayModel can remove exactly the observer it added with
     * observeForever.
     */
    private final Observer<String> stableTipsObserver = this::setStableTips;

    @Override
    public void onDataChanged(String key, UiType uiType, String style, String value) {
        super.onDataChanged(key, uiType, style, value);
        getComponent().setUiType(uiType);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        if (view != null) {
            applyPosterSize(view);
            // The video observer is bound to a PrivateLifecycle created for this view, not to the
            // attach lifecycle; each change re-runs refreshPosterTips.
            posterSource.baseVideo.observe(PrivateLifecycle.create(view), this::onCurrentVideoChanged);
        }
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    public VideoFeedsPlayerPosterComponent createComponent() {
        return new VideoFeedsPlayerPosterComponent();
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Every lifecycle-state update restores the component defaults (crop, rounding, empty
        // titles, default tips) until a later refresh fills them again.
        resetPosterState();
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo info) {
        viewInfo = info;
        coverId = info == null ? null : info.coverId;

        updateVisibility();
        loadPosterImage();
        updateBannerState();
        refreshPosterTips();
        return super.onUpdateUI(info);
    }

    public void setWideLayout(boolean wideLayout) {
        this.wideLayout = wideLayout;
        View view = getRootView();
        // Without a root view only the flag is stored; onViewCreated applies the size later.
        if (view == null)
            return;
        applyPosterSize(view);
    }

    public void setFocusRing(boolean focus) {
        this.focusRing = focus;
        getComponent().setCustomIconRes(focus ? com.lanvenex.video.R.drawable.chioce_left_title_arrow : 0);
    }

    private void updateVisibility() {
        // null counts as not supported, so the poster stays visible until the play state is known.
        final boolean supported = tinyPlaySupported != null && tinyPlaySupported;
        final View view = getRootView();
        if (view == null) {
            return;
        }
        final int visibility = supported ? View.GONE : View.VISIBLE;
        // Reloads only on an actual change, because loadPosterImage shows just the default
        // drawable while the view is hidden.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            loadPosterImage();
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // The click is recorded before throttling, so a dropped click still reaches
        // EventCollector.
        if (!ThrottleTimer.shouldTriggerDefault()) {
            return;
        }
        // The ItemInfo is replaced with the cached item from createNeverReportItem just before the
        // superclass handles the click.
        setItemInfo(getDefaultItemInfo());
        super.onClick(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerBannerHide(DetailShareEvent event) {
        TVCommonLog.i(tag, "onPlayerBannerHide");
        bannerShowing = false;
        refreshPosterTips();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        // Exposure data uses whatever coverId and viewInfo are current at attach time.
        reportExposure();
        // Guarded because EventBus throws when an already registered subscriber registers again.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        // Tips fall back to the default strings on detach.
        applyStableTips(null);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    protected void updateAttachment(boolean isAttach) {
        super.updateAttachment(isAttach);
        if (isAttach) {
            View view = getRootView();
            // The play model is looked up in the root view's tree on attach, passed through
            // castIfInstance, and dropped on detach.
            Object model = PlayModelStorage.findModelInView(DetailCoverPlayModel.class, view);
            setPlayModel(TvVideoUtils.castIfInstance(model, DetailCoverPlayModel.class));
        } else {
            setPlayModel(null);
        }
    }

    private ItemInfo getDefaultItemInfo() {
        // Created lazily once and reused for every click.
        if (defaultItem == null) {
            defaultItem = DetailPageUtils.createNeverReportItem();
        }
        return defaultItem;
    }


    /**
     * Showing is one-shot. The first true posts VisibilityEvent(true), calls notifyBannerShow and
     * sets bannerShowing, and later true calls only log. A false call posts VisibilityEvent(false)
     * every time and clears bannerShowing without resetting bannerNotified.
     */
    private void notifyPlayerBannerVisible(boolean show) {
        TVCommonLog.i(tag, "notifyPlayerBannerVisible: " + show);
        if (show) {
            if (!bannerNotified) {
                bannerNotified = true;
                InterfaceTools.getEventBus().post(new VisibilityEvent(true));
                PlayerBannerHelper.notifyBannerShow();
                bannerShowing = true;
            } else {
                TVCommonLog.i(tag, "notifyPlayerBannerVisible: already notified.");
            }
        } else {
            InterfaceTools.getEventBus().post(new VisibilityEvent(false));
            bannerShowing = false;
        }
    }

    private void setStableTips(String tips) {
        this.tipsText = tips;
        refreshPosterTips();
    }

    private void bindBrand(DetailHeaderInfo info) {
        // Missing data clears only the two titles; the trailing icon keeps whatever it had.
        if (info == null || info.brandInfo == null) {
            getComponent().setTitles(
                    "",
                    ""
            );
            return;
        }
        getComponent().setTitles(
                info.brandInfo.brandDesc,
                info.brandInfo.brandName
        );
        if (!TextUtils.isEmpty(info.brandInfo.brandLogo)) {
            // The brand logo is requested at its original size through override(SIZE_ORIGINAL).
            GlideUtils.loadPictureWithSetter(
                    this,
                    GlideServiceHelper.getGlideService()
                            .with(this)
                            .load(info.brandInfo.brandLogo)
                            .override(Target.SIZE_ORIGINAL),
                    getComponent().getTrailingIconView(),
                    getComponent()::setTrailingIcon
            );
        } else {
            // An empty logo cancels pending loads into the trailing icon view and clears it.
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getTrailingIconView());
            getComponent().setTrailingIcon(null);
        }
    }

    private void onCurrentVideoChanged(Video video) {
        String vid = video == null ? null : video.vid;
        String title = video == null ? null : video.title;
        TVCommonLog.i(tag, "setCurrentVideo: " + vid + ", " + title);
        // The tips are recomputed from posterSource inside refreshPosterTips, not from the video
        // passed in.
        refreshPosterTips();
    }

    // 更新播放模型, 准备上报数据
    private void setPlayModel(DetailCoverPlayModel model) {
        // Calls with the same instance return at once, so setting null while already null skips
        // syncPlayModelState.
        if (playModel == model) {
            return;
        }

        TVCommonLog.i(tag, "setPlayModel: " + PlayerUtils.describe(model));
        // The old model's play-info source and cover-title observer are removed before the new
        // ones are added, so only one model feeds this poster.
        if (playModel != null) {
            posterSource.removeSource(playModel.getPlayInfoLiveData());
            playModel.getCoverTitle().removeObserver(stableTipsObserver);
        }
        playModel = model;
        if (model != null) {
            posterSource.addSource(model.getPlayInfoLiveData(), posterSource::setValue);
            // observeForever has no lifecycle, so the removeObserver call above is the only thing
            // that stops it.
            playModel.getCoverTitle().observeForever(stableTipsObserver);
        } else {
            // With no model, posterSource's value is set to null.
            posterSource.setValue(null);
        }
        syncPlayModelState();
        refreshPosterTips();
    }

    private void resetPosterState() {
        VideoFeedsPlayerPosterComponent component = getComponent();
        component.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        component.setRoundTypes(RoundType.ALL, RoundType.ALL);
        // The title is visible only when there is neither a banner item nor a showing banner.
        component.setTitleVisible(!hasBannerItem && !bannerShowing);
        component.setBadgeVisible(true);
        component.setTitles(
                "",
                ""
        );
        component.setTrailingIcon(null);
        applyStableTips(null);
    }

    /**
     * Non-empty content is used for both the normal and focused title with left alignment on; null
     * or empty content uses the two default resource strings with left alignment off.
     */
    private void applyStableTips(String content) {
        TVCommonLog.i(tag, "setPlayerPosterStableTips() : stableTips = [" + content + "]");
        boolean hasTips = !TextUtils.isEmpty(content);
        getComponent().setTitleAlignLeft(hasTips);
        if (hasTips) {
            getComponent().setTitleText(content, content);
        } else {
            getComponent().setTitleText(
                    ApplicationConfig.getAppContext().getString(R.string.header_poster_default_tips),
                    ApplicationConfig.getAppContext().getString(R.string.header_poster_default_tips_focused)
            );
        }
    }

    private void setTinyPlaySupported(boolean showTips) {
        // Skips unchanged values, but the first call always proceeds because the field starts
        // null.
        if (tinyPlaySupported != null && tinyPlaySupported == showTips) {
            return;
        }
        TVCommonLog.i(tag, "setSupportTinyPlay: " + showTips);
        tinyPlaySupported = showTips;
        updateVisibility();
    }

    /**
     * Builds the report map for the root view. pull_time is copied from the first button's
     * dtReportInfo when present, concatenated so that a missing key yields the string "null". The
     * reuse identifier is the view's hashCode as a string.
     */
    private void reportExposure() {
        final View view = getRootView();
        if (view == null) {
            return;
        }
        final ReportModuleInfo info = new ReportModuleInfo();
        final Map<String, Object> data = new HashMap<>();
        data.put("content_type_tv", "video");
        data.put("cid", coverId);
        data.put("mod_id_tv", "cover_details_header");
        data.put("mod_title", "头部组件");
        data.put("jump_to", 98);
        if (viewInfo != null && viewInfo.buttonList != null && viewInfo.buttonList.size() > 0) {
            ItemInfo itemInfo = viewInfo.buttonList.get(0);
            if (itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
                data.put("pull_time", "" + itemInfo.dtReportInfo.reportData.get("pull_time"));
            }
        }
        data.put("poster_type_tv", "pic");
        DatongReportHelper.setElementIdAndParams(view, "poster", DatongReportHelper.buildModuleInfo(info, data, false));
        DatongReportHelper.setElementReuseIdentifier(view, String.valueOf(view.hashCode()));
    }

    private void setPosterVisible(boolean show) {
        if (getComponent() != null) {
            getComponent().setTitleVisible(show);
        }
    }

    /**
     * Sizes in auto-size units: 816 by 459 for the wide layout, 852 by 480 otherwise.
     */
    private void applyPosterSize(View view) {
        if (wideLayout) {
            AutoSizeUtils.setViewSize(view, 816, 459);
        } else {
            AutoSizeUtils.setViewSize(view, 852, 480);
        }
    }

    /**
     * Decides at most once whether a banner needs announcing. If the data keeps hasBannerItem
     * unchanged, nothing is locked, so a banner arriving later is still considered. A change to no
     * banner sets bannerNotified. A change to having one leaves bannerNotified false only when
     * isBannerReady accepts it for this cover. Example: the first update carries a ready banner,
     * so hasBannerItem becomes true with bannerNotified false, and refreshPosterTips then
     * announces it and hides the title.
     */
    private void updateBannerState() {
        // 首次通知后不再变更
        if (bannerNotified)
            return;
        DetailHeaderInfo viewInfo = this.viewInfo;
        if (viewInfo == null) {
            return;
        }
        boolean isShowingBanner = viewInfo.playerBannerInfo != null && viewInfo.playerBannerInfo.bannerItem != null;
        if (isShowingBanner == hasBannerItem) {
            return;
        }
        hasBannerItem = isShowingBanner;
        if (!hasBannerItem) {
            bannerNotified = true;
            return;
        }
        if (PlayerBannerHelper.isBannerReady(coverId, viewInfo.playerBannerInfo)) {
            bannerNotified = false;
        } else {
            bannerNotified = true;
        }
    }

    /**
     * An empty url, a missing root or a root that is not VISIBLE cancels loads and shows the
     * default cover drawable; otherwise Glide loads with that drawable as placeholder.
     */
    private void loadPosterImage() {
        String url = viewInfo == null ? null : viewInfo.imageUrlHz;
        View view = getRootView();
        VideoFeedsPlayerPosterComponent component = getComponent();
        // View隐藏时, 不执行加载
        if (TextUtils.isEmpty(url) || view == null || view.getVisibility() != View.VISIBLE) {
            GlideServiceHelper.getGlideService().cancel(getRootView());
            component.setImageDrawable(DrawableGetter.getDrawableMutable(com.lanvenex.video.R.drawable.share_icon_superplayer_cover_default));
            return;
        }
        GlideServiceHelper.getGlideService().into(
                this,
                GlideServiceHelper.getGlideService()
                        .with(this)
                        .load(url)
                        .placeholder(DrawableGetter.getDrawableMutable(com.lanvenex.video.R.drawable.share_icon_superplayer_cover_default)),
                component.getPosterView(),
                component::setImageDrawable
        );
    }

    /**
     * Acts only when tinyPlaySupported is known and false. It announces the banner when a banner
     * item exists, none is showing or announced, and the play model is absent or not in FULL
     * window type. In that case, and while the banner shows, the title is hidden. Otherwise the
     * title shows with brand text and tips: tipsText if non-empty, else the current video's button
     * tips with the header's as fallback.
     */
    private void refreshPosterTips() {
        if (tinyPlaySupported == null || tinyPlaySupported) {
            return;
        }
        if (hasBannerItem && !bannerShowing && !bannerNotified && (playModel == null || playModel.getWindowType().getValue() != MediaPlayerConstants.WindowType.FULL)) {
            TVCommonLog.i(tag, "updatePosterTips: notify player banner show");
            notifyPlayerBannerVisible(true);
            setPosterVisible(false);
            return;
        }
        if (bannerShowing) {
            TVCommonLog.i(tag, "updatePosterTips: player banner is showing.");
            setPosterVisible(false);
            return;
        }
        setPosterVisible(true);
        bindBrand(viewInfo);
        String text = tipsText;
        if (TextUtils.isEmpty(text)) {
            Video baseVideo = posterSource.baseVideo.getValue();
            ButtonTipsMsgList buttonTipsMsgList = baseVideo == null ? null : baseVideo.buttonTipsMsgList;
            ButtonTipsMsgList defaultMsg = viewInfo == null ? null : viewInfo.buttonTipsMsgList;
            text = DetailPageUtils.getTipsTextWithFallback(buttonTipsMsgList, defaultMsg);
        }
        applyStableTips(text);
    }

    /**
     * The source is chosen in order: the play model's isAutoPlay, then the header's isPlaying,
     * then false.
     */
    private void syncPlayModelState() {
        if (playModel != null) {
            setTinyPlaySupported(playModel.isAutoPlay());
        } else if (viewInfo != null) {
            setTinyPlaySupported(viewInfo.isPlaying);
        } else {
            setTinyPlaySupported(false);
        }
    }
}
