/*
 * Drives the window and activity background of a detail cover page fragment. The background is one
 * of three things: a style background image looked up by cover id, a gradient for cover type 106,
 * or the theme accent color. attach registers a lifecycle observer. ON_CREATE subscribes to style
 * update events, ON_SHOW resumes the background and requests an update, and ON_DESTROY
 * unsubscribes. Updates run through a scheduler that calls applyDetailBackground. Cover id and
 * type come from observing the page view model's cover control data, and a change to either
 * requests another update. detach clears all per-page state.
 */
package app.detail2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;

import app.config2.DetailBootOptHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.ui.BackgroundHelper;

import ad2.TVMediaPlayerUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.style.StyleManager;

import app.style.StyleUpdatedEvent;

import compat.ObjectUtils;

import app.idletask.IdleTaskExecutor;

import io.AppState2;

import jq.ColorParser;

public class DetailBackgroundHelper {
    /**
     * Only postToMain reads this delay, so it affects the multi-executor scheduler and not the
     * run-after-boot one.
     */
    private static final long delayMillis = TimeUnit.SECONDS.toMillis(5); // 延迟5秒应用背景

    private final TVMediaPlayerUtils.Schedulable scheduler;
    private final StyleUpdateSubscriber eventSubscriber;
    private OneDetailCoverPageFragment coverFragment;
    private BackgroundHelper background;
    private final TvLifecycleObserver lifecycleObserver;

    /**
     * Holds the style URL from the previous lookup. showStyledBackground compares against it so
     * the image is applied again only when the URL changes or the transition is idle.
     */
    private String styleUrl = "";
    private String coverId = "";
    /**
     * Null means no cover info has arrived yet, or the cover info was null. isCoverType never
     * matches in that case.
     */
    private Integer coverType = null;
    /**
     * A non-null value means the cover control LiveData is already observed. This makes
     * observeCoverInfo subscribe only once per attach.
     */
    private DetailCoverViewModel detailViewModel = null;
    /**
     * Holds the provider applied last. refreshBackground compares it by identity with a fresh
     * provider to decide whether to apply the drawable again.
     */
    private DrawableProvider drawableProvider = null;

    public DetailBackgroundHelper() {
        // Before boot completes, and only when the boot option asks for it, updates are deferred
        // to a single run after boot. Otherwise the scheduler gets the delayed main-thread poster
        // and the idle worker executor.
        if (!AppState2.isBootCompleted() && DetailBootOptHelper.isDelayBgHelperUntilBoot()) {
            scheduler = TVMediaPlayerUtils.newSingleRunTask(AppState2::runAfterBoot, this::applyDetailBackground);
        } else {
            scheduler = TVMediaPlayerUtils.newMultiExecutorTask(this::applyDetailBackground, DetailBackgroundHelper::postToMain, DetailBackgroundHelper::postToWorker);
        }
        eventSubscriber = new StyleUpdateSubscriber(this);
        lifecycleObserver = new TvLifecycleObserver() {
            @Override
            public void onStateChanged(@NonNull TVLifecycleOwner owner, @Nullable TVLifecycle.Callback2 event) {
                // Null events and null event types are ignored, and so is any event type other
                // than create, show and destroy.
                if (event == null) {
                    return;
                }
                TVLifecycle.EventType type = event.getEventType();
                if (type == null) {
                    return;
                }
                switch (type) {
                    case ON_CREATE:
                        registerEvents();
                        break;
                    case ON_SHOW:
                        onPageShow();
                        break;
                    case ON_DESTROY:
                        unregisterEvents();
                        break;
                }
            }

            @Override
            public boolean isIgnoreAddingStates() {
                return false;
            }
        };
    }

    private boolean isCoverType(int type) {
        Integer coverType = getCoverType();
        return coverType != null && coverType == type;
    }

    /**
     * Reading the cover id or type starts observing cover info on the first read after the page is
     * shown. That is why these getters call observeCoverInfo and don't read the fields directly.
     */
    private String getCoverId() {
        observeCoverInfo();
        return coverId;
    }

    @Nullable
    private Integer getCoverType() {
        observeCoverInfo();
        return coverType;
    }

    /**
     * Returns the current provider again when it is equivalent, so refreshBackground sees no
     * change. For example, if the accent color resource is unchanged, the same
     * ColorResourceProvider comes back. Switching between type 106 and any other type always
     * yields a new instance.
     */
    private DrawableProvider createDrawableProvider() {
        if (isCoverType(106)) {
            return drawableProvider instanceof GradientBackgroundProvider ? drawableProvider : new GradientBackgroundProvider();
        } else {
            int colorRes = ThemeResUtils.getAccentColorRes();
            return (drawableProvider instanceof ColorResourceProvider) && ((ColorResourceProvider) drawableProvider).resourceId == colorRes
                    ? drawableProvider : new ColorResourceProvider(colorRes);
        }
    }

    private static void postToMain(Runnable runnable) {
        ThreadPoolUtils.postDelayRunnableOnMainThread(runnable, delayMillis);
    }

    private static void postToWorker(Runnable runnable) {
        IdleTaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Null info resets the id to "" and the type to null. Each setter schedules an update only if
     * its value actually changed.
     */
    private void applyCoverInfo(@Nullable CoverControlInfo coverInfo) {
        setCoverId(DetailPageUtils.toNonNullString(coverInfo == null ? "" : coverInfo.coverId));
        setCoverType(coverInfo == null ? null : coverInfo.type);
    }

    /**
     * Does work only while the page is attached, at least SHOWED, and hosted by a TVActivity. Any
     * other case quietly returns.
     */
    private void applyDetailBackground() {
        if (coverFragment == null) {
            return;
        }

        if (!coverFragment.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
            return;
        }

        TVActivity activity = TvVideoUtils.castIfInstance(coverFragment.getActivity(), TVActivity.class);
        if (activity == null) {
            return;
        }

        // The first successful run creates the BackgroundHelper and shows the provider drawable
        // right away, before any style image is tried.
        if (background == null) {
            background = new BackgroundHelper();
            background.init(activity, ThemeResUtils.getAccentColorRes()); // 使用主题色
            drawableProvider = createDrawableProvider();
            background.updateBackground(activity, drawableProvider.getDrawable());
        }

        // A style image takes priority. Only when there is no cover id or no style URL does it
        // fall back to the color or gradient provider.
        boolean shown = showStyledBackground(background, activity);
        if (!shown) {
            refreshBackground(background, activity);
        }
    }

    /**
     * Sets the drawable straight on the Window. This is independent of BackgroundHelper and also
     * runs before the page is shown, for example on attach.
     */
    private void applyWindowBackground() {
        if (coverFragment == null) {
            return;
        }

        Activity activity = coverFragment.getActivity();
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }

        // Also stores the provider, so a following refreshBackground with unchanged inputs finds
        // the same instance and skips reapplying.
        drawableProvider = createDrawableProvider();
        Drawable drawable = drawableProvider.getDrawable();
        window.setBackgroundDrawable(drawable);
    }

    /**
     * Only a real change schedules work, so repeated LiveData emissions with the same id don't run
     * the background logic again.
     */
    private void setCoverId(String coverId) {
        if (TextUtils.equals(this.coverId, coverId)) {
            return;
        }

        this.coverId = coverId;
        requestUpdate();
    }

    private void setCoverType(Integer coverType) {
        if (ObjectUtils.equal(this.coverType, coverType)) {
            return;
        }

        this.coverType = coverType;
        requestUpdate();
    }

    /**
     * Subscribes at most once, and only after the page reaches SHOWED. Reads before that return
     * the current field values unchanged.
     */
    private void observeCoverInfo() {
        if (coverFragment == null) {
            return;
        }

        if (!coverFragment.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
            return;
        }

        if (detailViewModel != null) {
            return;
        }

        detailViewModel = coverFragment.getDetailViewModel();
        // Passing the fragment as the LifecycleOwner ties this LiveData subscription to the
        // fragment's lifecycle.
        detailViewModel.getCoverControl().observe(coverFragment, this::applyCoverInfo);
    }

    /**
     * Applies the drawable again when the provider instance changed, or when the helper's
     * transition is not idle. For example, a type change from 106 to another type replaces
     * GradientBackgroundProvider with ColorResourceProvider and triggers an update.
     */
    private void refreshBackground(BackgroundHelper background, TVActivity activity) {
        DrawableProvider newDrawableProvider = createDrawableProvider();
        if (newDrawableProvider != drawableProvider || !background.isTransitionIdle()) {
            drawableProvider = newDrawableProvider;
            background.updateBackground(activity, drawableProvider.getDrawable());
        }
    }

    /**
     * Returns false when there is no cover id or no style URL, which tells the caller to use the
     * provider drawable instead. styleUrl is updated even to an empty value, so a later non-empty
     * URL counts as a change.
     */
    private boolean showStyledBackground(BackgroundHelper background, TVActivity activity) {
        String coverId = getCoverId();
        if (TextUtils.isEmpty(coverId)) {
            return false;
        }

        String url = DetailPageUtils.toNonNullString(StyleManager.getInstance().getPageStyle("DETAILPAGE", coverId).pageBackground.url);
        String oldUrl = styleUrl;
        styleUrl = url;
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Sets the image when the URL differs from the last lookup or the transition is idle. The
        // same URL is not pushed again during an active transition.
        if (!TextUtils.equals(styleUrl, oldUrl) || background.isTransitionIdle()) {
            TVCommonLog.i("DetailBgHelper", "showStyledBackground: url=" + url);
            background.setBackgroundUrl(activity, styleUrl);
        }
        return true;
    }

    private void registerEvents() {
        eventSubscriber.subscribe();
    }

    private void unregisterEvents() {
        eventSubscriber.unsubscribe();
    }

    /**
     * Resumes and repaints the window only when a BackgroundHelper already exists, meaning
     * applyDetailBackground has run at least once. An update is requested in both cases.
     */
    private void onPageShow() {
        if (coverFragment == null) {
            return;
        }

        BackgroundHelper bgHelper = background;
        if (bgHelper != null) {
            bgHelper.resumeBackground();
            applyWindowBackground();
        }
        requestUpdate();
    }

    /**
     * Also called from StyleUpdateSubscriber. Requests are dropped unless a fragment is attached
     * and at least SHOWED.
     */
    public void requestUpdate() {
        if (coverFragment == null) {
            return;
        }

        if (!coverFragment.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
            return;
        }

        scheduler.schedule();
    }

    /**
     * Accepts only the first fragment until detach. Later attach calls are ignored. The window
     * background is set at once, before the lifecycle observer is added.
     */
    public void attach(@NonNull OneDetailCoverPageFragment coverFragment) {
        if (this.coverFragment != null) {
            return;
        }
        this.coverFragment = coverFragment;
        applyWindowBackground();

        coverFragment.getTVLifecycle().addObserver(lifecycleObserver);
    }

    public void detach() {
        // Fields are cleared before the fragment is touched, so requestUpdate,
        // applyDetailBackground and observeCoverInfo all return early from this point on.
        OneDetailCoverPageFragment coverFragment = this.coverFragment;
        BackgroundHelper background = this.background;
        this.coverFragment = null;
        this.background = null;
        this.detailViewModel = null;

        if (coverFragment != null) {
            coverFragment.getTVLifecycle().removeObserver(lifecycleObserver);
            eventSubscriber.unsubscribe();
            TVActivity activity = TvVideoUtils.castIfInstance(coverFragment.getActivity(), TVActivity.class);
            if (background != null && activity != null) {
                // coverType is cleared only after this call, so the provider chosen here still
                // reflects the last cover type.
                refreshBackground(background, activity);
            }
        }
        this.coverId = "";
        this.coverType = null;
    }

    /**
     * Holds the helper weakly, so the event bus registration does not keep the helper alive. If
     * the helper has been collected, the next event unregisters this subscriber.
     */
    public static class StyleUpdateSubscriber {

        private final WeakReference<DetailBackgroundHelper> ownerRef;

        /**
         * The isRegistered checks make subscribe and unsubscribe safe to call repeatedly. detach
         * and ON_DESTROY can both unsubscribe without error.
         */
        public void subscribe() {
            if (InterfaceTools.getEventBus().isRegistered(this)) {
                return;
            }
            InterfaceTools.getEventBus().register(this);
        }

        public void unsubscribe() {
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                return;
            }
            InterfaceTools.getEventBus().unregister(this);
        }

        /**
         * ThreadMode.MAIN makes EventBus deliver on the main thread, where requestUpdate reads the
         * fragment's lifecycle.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onStyleUpdate(StyleUpdatedEvent event) {
            DetailBackgroundHelper owner = ownerRef.get();
            if (owner != null) {
                owner.requestUpdate();
            } else {
                unsubscribe();
            }
        }

        private StyleUpdateSubscriber(DetailBackgroundHelper owner) {
            this.ownerRef = new WeakReference<>(owner);
        }
    }

    private interface DrawableProvider {
        Drawable getDrawable();
    }

    private static class ColorResourceProvider implements DrawableProvider {
        /**
         * Public so that createDrawableProvider can compare it with the current accent color
         * resource and decide whether to reuse this provider.
         */
        public final int resourceId;

        public ColorResourceProvider(int resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public Drawable getDrawable() {
            Drawable drawable = DrawableGetter.getDrawableMutable(resourceId);
            // Falls back to an opaque black ColorDrawable when the resource lookup yields null.
            return drawable != null ? drawable : new ColorDrawable(0xFF000000);
        }
    }

    private static class GradientBackgroundProvider implements DrawableProvider {
        /**
         * Builds a new drawable on every call from the current config. Two or more colors give a
         * top-to-bottom gradient, and a single color gives a solid ColorDrawable.
         */
        private Drawable buildDrawable() {
            int[] colors = loadColors();
            return colors.length > 1 ?
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors) : new ColorDrawable(colors[0]);
        }

        private int[] loadColors() {
            final String configKey = "child_common_bg_config", defaultConfig = "#FF003333,#FF045952";
            String config = ConfigManager.getInstance().getConfig(configKey, defaultConfig);
            // An empty config value falls back to the built-in two-color default.
            return !TextUtils.isEmpty(config) ? parseColors(config) : parseColors(defaultConfig);
        }

        private int[] parseColors(String colorList) {
            // A string made only of commas, such as ",", splits into an empty array and yields a
            // single white color. Each part is parsed by ColorParser in order.
            String[] colorStrings = colorList.split(",");
            if (colorStrings.length == 0) {
                return new int[]{0xffffffff};
            }
            int[] colors = new int[colorStrings.length];
            for (int i = 0; i< colorStrings.length; i++) {
                colors[i] = ColorParser.parseColor(colorStrings[i]);
            }
            return colors;
        }

        @Override
        public Drawable getDrawable() {
            return buildDrawable();
        }
    }
}
