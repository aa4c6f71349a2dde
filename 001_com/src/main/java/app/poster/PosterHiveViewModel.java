/*
 * Binds a PosterViewInfo to a Hive poster component. bindData loads the main cover, a mask label
 * image for poster type 9, the OTT tags and a secondary focus image, while onUpdateUI sets
 * focusability, size and pivot, placeholder visibility and report fields. Image results paint only
 * once the component is created, and focus or badge changes that arrive earlier are recorded in
 * two atomic flags that onDataApplied replays. Each focus change calls updateShowState, which,
 * while the card is active and a secondary drawable has content, switches the component to focus
 * mode after a 500 ms delay through showRunnable; bind, unbind and the inactive branch cancel that
 * delayed switch. In pop-up mode the cover is first taken from the popup preloader, and whether
 * that lookup hit is reported once per reset.
 */
package app.poster;

import app.scene.ClientSceneProxy;
import app.ui.text.ImageComponent;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.glide.GlideModule;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.FocusAware;
import com.tencent.qqlivetv.widget.PosterViewComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.viewconvert.PosterViewTypeConvert;
import app.viewmodel2.BaseComponentViewModel;
import app.popup.PopupPagePreloader;
import app.popup.PopupStatistics;
import app.glide.GlideRequestAgent;
import app.glide.GlideUtils;
import app.glide.RequestProfile;

/**
 * 接入Hive架构后的通用Poster
 */
public abstract class PosterHiveViewModel<T extends CPPosterComponent> extends BaseComponentViewModel<PosterViewInfo, T> implements PosterViewComponent, FocusAware {
    /**
     * The hash code is part of the tag so that log lines from different instances can be told
     * apart.
     */
    private final String tag = "CPPosterHiveViewModel_" + hashCode();
    /**
     * Read by both cover paths and the focus background request to set a size multiplier of 1.0;
     * reset clears it.
     */
    private boolean shrinkImage;//是否缩减请求图片大小
    /**
     * Set when a focus change arrives before the component is created. onDataApplied then replays
     * updateShowState once the component is ready.
     */
    private final AtomicBoolean pendingFocusUpdate = new AtomicBoolean(false);
    /**
     * Set only through setActive and not cleared by reset; it picks the branch in updateShowState
     * and gates the Lottie handling in onPause and onResumeRefresh.
     */
    private boolean active;
    /**
     * Read once when the instance is constructed, so a later change to the detail scene setting
     * does not affect an existing card.
     */
    private final boolean lottieEnabled = ClientSceneProxy.getDetailSceneHelper().isEnabled();

    /**
     * Set by onStateChanged(boolean, int); it raises request priority to HIGH, enables the
     * preloader lookup and drives setMainVisible in onUpdateUI.
     */
    private boolean popUpMode;
    /**
     * Keeps the pop_up_imgload statistic to one report between resets, even though onUpdateUI and
     * loadPoster both consult the preloader cache.
     */
    private boolean popUpLoadReported;
    /**
     * Captured in onBind and passed by bindData as the ideal begin time of the cover request.
     */
    private long startTime;
    ///Badge
    protected AtomicBoolean pendingFocus = new AtomicBoolean(false);
    /**
     * Last value given to setFlagT; onDataApplied reads it when replaying a deferred badge update.
     */
    private volatile boolean focused = false;
    /**
     * Sent with the pop-up image load statistic; reset returns it to 0.
     */
    private int popUpPosition = 0;

    /**
     * A single instance is kept so that removeCallbacks can cancel exactly the delayed show that
     * was posted earlier.
     */
    Runnable showRunnable = this::showPoster;
    /**
     * Sub-image results are dropped until the component is created, so a late load cannot paint
     * into a half-built component.
     */
    private void setLoadedDrawable(Drawable drawable) {
        if (getComponent() != null && getComponent().isCreated()) {
            getComponent().setSubImage(drawable);
        }
    }

    /**
     * Both the agent's pending request and the Glide request for the main image are cancelled
     * first, so a late network result cannot overwrite the cached drawable set next.
     */
    private void cancelAndSetDrawable(Drawable drawable) {
        // 取消当前请求并设置缓存好的drawable
        GlideRequestAgent.getInstance().cancelPending(getComponent().getMainImage());
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getMainImage());
        setPosterDrawable(drawable);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Needs a created component, since it reads the secondary drawable directly; callers check
     * isCreated or defer through pendingFocusUpdate. Example: when active with secondary content,
     * it posts a refresh and calls showPoster 500 ms later; when inactive with secondary content,
     * it cancels that pending call and leaves focus mode.
     */
    private void updateShowState() {
        if (isActive()) {
            postRefresh();
            // 如果已经有副图，延迟显示
            if (getComponent().getSecondaryDrawable().hasContent()) {
                // Removing before posting keeps at most one pending show, so quick focus changes
                // restart the 500 ms wait instead of stacking calls.
                getRootView().removeCallbacks(showRunnable);
                getRootView().postDelayed(showRunnable, 500);
            }
        } else {
            // With no secondary content nothing is cancelled here; bindData and onUnbind still
            // remove showRunnable.
            if (getComponent().getSecondaryDrawable().hasContent()) {
                getRootView().removeCallbacks(showRunnable);
                getComponent().setFocusMode(false);
            }
        }
    }

    /**
     * Only elements whose eid is "poster" or empty are tagged. poster_type_tv is "gif" when
     * backgroundGif is non-empty and "pic" otherwise, and it is written both into the report map
     * and as an element param. Subclasses returning true from isPopUpDisabled skip this.
     * reportData must be non-null before the eid read, which fillReportInfo guarantees.
     */
    private void updatePosterReportInfo(PosterViewInfo posterViewInfo, DTReportInfo dtReportInfo) {
        String eid = dtReportInfo.reportData.get("eid");
        if (isPopUpDisabled()) {   // 屏蔽gif上报
            return;
        }
        if (TextUtils.equals(eid, "poster") || TextUtils.isEmpty(eid)) {
            String posterTypeTV = TextUtils.isEmpty(posterViewInfo.backgroundGif) ? "pic" : "gif";
            // If the put throws, the error is logged and the element param below is still set.
            try {
                dtReportInfo.reportData.put("poster_type_tv", posterTypeTV);
            } catch (Exception e) {
                TVCommonLog.e(tag, "updatePosterReportInfo exception: ", e);
            }
            DatongReportHelper.setElementParam(getRootView(), "poster_type_tv", posterTypeTV);
        }
    }

    /**
     * Report info from the refresh view info takes precedence, and the item info is used only when
     * there is no view info. A missing reportData map is created empty so that
     * updatePosterReportInfo can read eid from it.
     */
    private void fillReportInfo(PosterViewInfo posterViewInfo) {
        if (getViewInfo() != null) {
            DTReportInfo dtReportInfo = getDtReportInfo();
            if (dtReportInfo == null) {
                return;
            }
            if (dtReportInfo.reportData == null) {
                dtReportInfo.reportData = new HashMap<>();
            }
            updatePosterReportInfo(posterViewInfo, dtReportInfo);
        } else {
            ItemInfo itemInfo = getItemInfo();
            if (itemInfo != null) {
                DTReportInfo dtReport = itemInfo.dtReportInfo;
                if (dtReport != null) {
                    if (dtReport.reportData == null) {
                        dtReport.reportData = new HashMap<>();
                    }
                    updatePosterReportInfo(posterViewInfo, itemInfo.dtReportInfo);
                }
            }
        }
    }

    /**
     * Same precedence as fillReportInfo: view info extra data first, then item info; with neither,
     * the round types stay as they are.
     */
    private void applyRoundTypeFromExtra() {
        OneRefreshViewInfo viewInfo = getViewInfo();
        if (viewInfo != null) {
            applyRoundType(viewInfo.extraData);
            return;
        }
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo == null) {
            return;
        }
        applyRoundType(itemInfo.extraData);
    }

    private void applyRoundType(Map<String, Value> extraData) {
        if (extraData == null) {
            return;
        }
        // A missing key yields -1 for that state, and -1 is passed to toRoundType like any other
        // value.
        int normalRoundType = (int) TvVideoUtils.getLongValue(extraData, "key_round_type_normal", -1L);
        int focusRoundType = (int) TvVideoUtils.getLongValue(extraData, "key_round_type_focus", -1L);
        setRoundType(TvVideoUtils.toRoundType(normalRoundType), TvVideoUtils.toRoundType(focusRoundType));
    }

    /**
     * Returns true only for non-null info with at least one tag and a posterType in the list
     * below. Example: type 9 with one tag gives true, type 9 with an empty tag list gives false,
     * and type 11 with tags gives false.
     */
    protected static boolean hasValidTagPosterType(PosterViewInfo posterViewInfo) {
        // 当前只有部分posterType适配了Tag的显示。
        if (posterViewInfo == null) {
            return false;
        }
        ArrayList<String> tags = posterViewInfo.tags;
        if (tags == null || tags.size() == 0) {
            return false;
        }
        int type = posterViewInfo.posterType;
        if (type == 7
                || type == 8
                || type == 9
                || type == 10
                || type == 14
                || type == 25
                || type == 30
                || type == 41
                || type == 101
                || type == 102
                || type == 128) {
            return true;
        }
        return false;
    }

    /**
     * Outside pop-up mode this returns null and reports nothing. In pop-up mode each call reports
     * a hit or a miss, but reportPopUpImgLoad records only the first result.
     */
    private Drawable getPopUpCachedDrawable(String pic) {
        if (popUpMode) {
            Drawable drawable = PopupPagePreloader.getInstance().getPreloadedImage(pic);
            if (drawable != null) {
                // 如果获取到了缓存图片，直接返回
                TVCommonLog.i("CPPosterHiveViewModel", "Using cached drawable from PopupPageDataPreloader. " + pic);
                reportPopUpImgLoad(true);
                return drawable;
            } else {
                reportPopUpImgLoad(false);
                return null;
            }
        }
        return null;
    }

    /**
     * Run by showRunnable after the 500 ms delay posted in updateShowState.
     */
    private void showPoster() {
        getComponent().setFocusMode(true);
    }

    private void reportPopUpImgLoad(boolean isFromCache) {
        if (!popUpLoadReported) {
            PopupStatistics.reportPopupWithResult("pop_up_imgload", popUpPosition, -1, isFromCache ? 1 : 0);
            popUpLoadReported = true;
        }
    }
    // 加载封面
    private void loadPoster(String pic, long beginTime) {
        // Sources are tried in order: an empty URL cancels any in-flight main-image request and
        // keeps the current drawable; next the pop-up preloader cache; then the L1 cache agent
        // when enabled; otherwise a direct Glide request. Each path that produces a drawable ends
        // in setPosterDrawable.
        if (TextUtils.isEmpty(pic)) {
            GlideRequestAgent.getInstance().cancelPending(getComponent().getMainImage());
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getMainImage());
            return;
        }

        Drawable drawable = getPopUpCachedDrawable(pic);
        if (drawable != null) {
            cancelAndSetDrawable(drawable);
            return;
        }
        if (GlideModule.isPosterL1CacheEnabled()) {
            loadPosterWithCache(pic, beginTime);
            return;
        }

        RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(pic);
        if (shrinkImage) {
            requestBuilder.sizeMultiplier(1.0f);
        }
        if (popUpMode) {
            requestBuilder.priority(Priority.HIGH);
        }
        // The begin time lets the request profile measure this load against the moment the card
        // was bound; loadPosterUrl passes -1.
        RequestProfile.of(requestBuilder).setIdealBeginTime(beginTime);
        // The customizeRequest hook applies only on this direct path; the cached path uses
        // configureRequest instead.
        customizeRequest(requestBuilder);
        // Category 1 matches the category set on the request key in loadPosterWithCache.
        GlideUtils.loadPictureWithCategory(this, requestBuilder, 1, getComponent().getMainImage(), poster -> setPosterDrawable(poster));
    }

    // 加载封面，带图片复用。
    private void loadPosterWithCache(String pic, long beginTime) {
        // The request key combines URL, begin time, category 1, size multiplier and priority, and
        // configureRequest then adds the target size, by default the component width by its
        // content height. The setter is created through GlideUtils with this model, and it also
        // ends in setPosterDrawable.
        GlideRequestAgent.RequestKeyBuilder builder = new GlideRequestAgent.RequestKeyBuilder(pic)
                .setBeginTime(beginTime)
                .setCategory(1);
        if (shrinkImage) {
            builder.setSizeMultiplier(1.0f);
        }
        if (popUpMode) {
            builder.setPriority(Priority.HIGH);
        }
        configureRequest(builder);
        GlideRequestAgent.getInstance().load(this, builder, getComponent().getMainImage(),
                GlideUtils.createDrawableSetter(this, drawable -> setPosterDrawable(drawable)));
    }

    /**
     * Results are ignored until the component is created. The layout request is needed because the
     * drawable is set outside the normal update pass.
     */
    private void setPosterDrawable(Drawable drawable) {
        if (getComponent() != null && getComponent().isCreated()) {
            getComponent().setMainDrawable(drawable);
            getComponent().requestLayout();
        }
    }
    // 加载标签背景图
    protected void loadMaskBackground(PosterViewInfo posterViewInfo) {
        // Only poster type 9 with a non-empty maskBgPic gets a label image and compact mode, with
        // mask_bg_error shown on failure. Any other case turns compact mode off and cancels the
        // label request so that an earlier label load cannot finish into this item.
        if (posterViewInfo != null && posterViewInfo.posterType == 9 && !TextUtils.isEmpty(posterViewInfo.maskBgPic)) {
            getComponent().setCompactMode(true);
            GlideUtils.loadPictureWithSetter(this,
                    GlideServiceHelper.getGlideService().with(this).load(posterViewInfo.maskBgPic)
                            .error(DrawableGetter.getDrawable(ResourceIds.mask_bg_error)),
                    getComponent().getLabelImage(), getComponent()::setLabelDrawable);
        } else {
            getComponent().setCompactMode(false);
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLabelImage());
        }
    }

    protected void applyPosterSize(int posterType) {
        // The array is read as width, height and content height, so it must hold at least three
        // entries.
        int[] size = PosterViewTypeConvert.getPosterSize(posterType);
        setViewSize(size[0], size[1]);
        // A third entry of zero or less falls back to the full height. Example: {400, 300, 0}
        // gives a content height of 300 and pivots of designpx2px(200) and designpx2px(150).
        int contentHeight = size[2] > 0 ? size[2] : size[1];
        getComponent().setContentHeight(contentHeight);

        int focusPivotX = AutoDesignUtils.designpx2px(size[0] / 2f);
        int focusPivotY = AutoDesignUtils.designpx2px(contentHeight / 2f);
        // The pivot sits at the centre of the content area, not of the whole view, so any focus
        // scaling grows around the picture.
        getRootView().setPivotX(focusPivotX);
        getRootView().setPivotY(focusPivotY);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public void onStateChanged(boolean popUpMode, int popUpPosition) {
        this.popUpMode = popUpMode;
        this.popUpPosition = popUpPosition;
    }

    @Override
    public final void createView(ViewGroup viewGroup, int viewType) {
        super.createView(viewGroup, viewType);
        applyPosterSize(viewType);

    }
    @Override
    protected void releaseResources() {
        super.releaseResources();
        getComponent().setMainDrawable(null);
        getComponent().setSubImage(null);
        getComponent().setSecondaryDrawable(null);
    }

    /**
     * Subclasses can override this to request a different decode size on the cached cover path.
     */
    protected void configureRequest(GlideRequestAgent.RequestKeyBuilder builder) {
        builder.setSize(getComponent().getWidth(), getComponent().getContentHeight());
    }

    /**
     * The state passed is 3; with the base getPlaceholder every state maps to the same colour. It
     * runs through refreshRunnable on AsyncUiScheduler.
     */
    protected void showLoadingPlaceholder() {
        getComponent().setPlaceholder(getPlaceholder(3));
        getComponent().setPlaceholderVisible(true);
    }

    /**
     * The colour of the poster's placeholder background for the given state; every state uses the
     * poster placeholder colour the component is created with.
     */
    protected int getPlaceholder(int state) {
        return DrawableGetter.getColor(ResourceIds.poster_placeholder);
    }

    @Override
    public void collectObservedEvents(Set<TVLifecycle.EventType> eventTypes) {
        super.collectObservedEvents(eventTypes);
        // Without ON_PAUSE in this set, onLifecycleEvent would not receive pause events and
        // onPause would not reset the animation.
        eventTypes.add(TVLifecycle.EventType.ON_PAUSE);
    }

    @Override
    public void onLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onLifecycleEvent(owner, callback);
        if (callback.getEventType() == TVLifecycle.EventType.ON_PAUSE) {
            onPause();
        }
    }

    /**
     * The animation is reset only when the card is active and the detail scene was enabled at
     * construction; the component may be null.
     */
    public void onPause() {
        // 在Host.pause的时候暂停动画播放
        if (isActive() && lottieEnabled) {
            CPLottieComponent component = getComponent();
            if (component != null) {
                component.resetAnimation();
            }
        }
    }

    @Override
    protected void onStateChanged(int status) {
        super.onStateChanged(status);
        // Only status 3 triggers a placeholder refresh; other statuses go only to the superclass.
        if (status == 3) {
            postRefresh();
        }
    }

    /**
     * A focusFlag of 1 disables focus; any other value, including 0, keeps the card focusable.
     */
    protected boolean isFocusEnabled(PosterViewInfo posterViewInfo) {
        return posterViewInfo.focusFlag != 1;
    }
    @Override
    public void setFlagT(boolean focused) {
        this.focused = focused;
        if (getComponent().isCreated()) {
            pendingFocus.set(false);
            getComponent().setBadgeVisible(focused);
        } else {
            pendingFocus.set(true);
        }
    }

    @Override
    protected void setFocusedState(View view, boolean gainFocus) {
        super.setFocusedState(view, gainFocus);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        ((HiveView) getRootView()).setUseFixScale(hasFocus);
        if (getComponent().isCreated()) {
            updateShowState();
            pendingFocusUpdate.set(false);
        } else {
            pendingFocusUpdate.set(true);
        }
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        if (isActive() && lottieEnabled) {
            CPLottieComponent component = getComponent();
            if (component != null) {
                component.start2();
            }
        }
    }

    @Override
    protected void applyFocusState(View view, boolean active) {
        // The view argument is ignored; only the active flag is forwarded to the component.
        getComponent().onShowAnimationEnd(active);
    }

    @Override
    protected boolean bindData(PosterViewInfo posterViewInfo) {
        applyRoundTypeFromExtra();
        loadMaskBackground(posterViewInfo);
        // 加载封面
        loadPoster(posterViewInfo.backgroundPic, startTime);
        //加载显示标签
        GlideUtils.loadOttTags(this, posterViewInfo.ottTags);

        // 暂停当前副图
        GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getSecondaryDrawable());
        getComponent().setSecondaryDrawable(null);

        getRootView().removeCallbacks(showRunnable);
        getComponent().setFocusMode(false);

        // 加载副图
        loadFocusBackground(posterViewInfo.focusBackgroundPic);
        return true;
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
        // Elapsed realtime is used, so the value is unaffected by wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo posterViewInfo) {
        super.onUpdateUI(posterViewInfo);
        if (isFocusEnabled(posterViewInfo)) {//同步聚焦属性
            getRootView().setFocusable(true);
            getRootView().setFocusableInTouchMode(true);
        } else {
            getRootView().setFocusable(false);
            getRootView().setFocusableInTouchMode(false);
        }
        if (getComponent().getLottieLayer() != null) {
            getComponent().getLottieLayer().setAnimationEnabled(true);
        }
        getComponent().setMainVisible(popUpMode);
        // 设置背景
        setBackgroundVisible(!TextUtils.isEmpty(posterViewInfo.backgroundPic));

        applyPosterSize(posterViewInfo.posterType);

        // In pop-up mode a preloaded cover is applied here before bindData's loadPoster runs;
        // popUpLoadReported keeps the statistic to one report.
        Drawable drawable = getPopUpCachedDrawable(posterViewInfo.backgroundPic);
        if (drawable != null) {
            cancelAndSetDrawable(drawable);
        }

        try {
            fillReportInfo(posterViewInfo);
        } catch (Exception e) {
            TVCommonLog.e(tag, "onUpdateUI exception: ", e);
        }
        return true;
    }

    @Override
    protected void onDataApplied(PosterViewInfo posterViewInfo) {
        super.onDataApplied(posterViewInfo);
        if (pendingFocusUpdate.get()) {
            updateShowState();
            pendingFocusUpdate.set(false);
        }
        if (pendingFocus.get()) {
            getComponent().setBadgeVisible(focused);
            pendingFocus.set(false);
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
        getRootView().removeCallbacks(showRunnable);
        pendingFocusUpdate.set(false);
    }

    @Override
    public void reset() {
        super.reset();
        resetComponent();
        shrinkImage = false;
        popUpMode = false;
        popUpPosition = 0;
        popUpLoadReported = false;
        // Badge
        pendingFocus.set(false);
    }

    /**
     * Subclasses return true to skip writing poster_type_tv into report info.
     */
    protected boolean isPopUpDisabled() {
        return false;
    }

    /**
     * A begin time of -1 marks a load made outside the bind flow.
     */
    protected void loadPosterUrl(String url) {
        loadPoster(url, -1L);
    }
    /**
     * 设置普通和焦点状态下的图片圆角类型
     */
    public void setRoundType(RoundType roundType, RoundType focusRoundType) {
        getComponent().setRoundType(roundType, focusRoundType);
    }

    /**
     * Clears what the card put on its component for its item when the card is reset; cards whose
     * components keep per-item state override this.
     */
    protected void resetComponent() {
    }

    /**
     * Lets the placeholder background show while the poster image loads; a card without a
     * background picture keeps it hidden.
     */
    public void setBackgroundVisible(boolean visible) {
        getComponent().setPlaceholderVisible(visible);
    }

    /**
     * 设置是否显示海报上的蒙层图
     */
    public void setOverlayVisible(boolean visible) {
        ImageComponent overlay = getComponent().getOverlayImage();
        if (overlay != null) {
            overlay.setVisible(visible);
        }
    }
    /**
     * 设置是否缩减请求的图片大小
     */
    public void setShrinkImage(boolean shrink) {
        shrinkImage = shrink;
    }

    /**
     * A non-empty URL loads the focus image into the sub image with the same multiplier, priority
     * and customizeRequest rules as the direct cover path. An empty URL cancels the sub-image
     * request and clears it.
     */
    protected void loadFocusBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this).load(url);
            if (shrinkImage) {
                builder = builder.sizeMultiplier(1.0f);
            }
            if (popUpMode) {
                builder = builder.priority(Priority.HIGH);
            }
            customizeRequest(builder);
            // The result goes through setLoadedDrawable, which drops it if the component is not
            // created yet.
            GlideUtils.loadPictureWithSetter(this, builder, getComponent().getSubImage(), subImage -> setLoadedDrawable(subImage));
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getSubImage());
            setLoadedDrawable(null);
        }
    }

    /**
     * Empty by default; subclasses add options to the direct cover request and the focus
     * background request.
     */
    protected void customizeRequest(RequestBuilder<Drawable> builder) {
    }

    protected boolean isBindable() {
        return true;
    }

    /**
     * A single instance is kept so that repeated postRefresh calls post the same runnable.
     */
    private final Runnable refreshRunnable = this::showLoadingPlaceholder;

    // 异步刷新组件信息
    protected void postRefresh() {
        // The placeholder update is deferred to AsyncUiScheduler rather than run inside focus,
        // state or data callbacks.
        AsyncUiScheduler.post(refreshRunnable);
    }

    @Override
    public void onDataChanged(String moduleId, UiType uiType, String resId, String key) {
        super.onDataChanged(moduleId, uiType, resId, key);
        // Any data change for the card shows the loading placeholder again.
        postRefresh();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Every new view starts focusable; onUpdateUI may turn this off when isFocusEnabled
        // returns false.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

}
