/*
 * Loads images for view models through the shared Glide service and wraps each drawable setter so
 * that results are dropped or deferred according to the model's async-bind state. Two static
 * flags, set by setEnabled and setCustomHandlerDisabled, decide two things: whether setters apply
 * at once behind a guard or post to UiScheduler during a first async bind, and whether loads
 * deliver on AsyncUiScheduler's handler. loadOttTags places corner badge images into the four
 * image slots of a component. It goes through GlideRequestAgent when the L1 cache is on; otherwise
 * it blanks the slots, clears stale requests and issues ViewCallback-based requests. Request
 * priorities per picture category are read from ProfileReporter.
 */
package app.glide;

import app.scene.ClientSceneProxy;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.tencent.qqlivetv.arch.glide.GlideModule;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.modules.ottglideservice.ViewCallback;
import com.tencent.qqlivetv.uikit.AsyncTask2;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import java.util.ArrayList;

import node.NodeHolder;
import app.ui.ComponentTypeHelper;
import app.ui.ImageSlotProvider;
import app.ui.UiScheduler;

import app.ui.text.ImageComponent;
import app.viewmodel2.BaseComponentViewModel;

public class GlideUtils {
    /**
     * Read by createDrawableSetter, createCheckedDrawableSetter and getLoadHandler each time they
     * run, so a change affects only setters and handlers obtained afterwards.
     */
    private static boolean sEnabled;
    private static boolean sCustomHandlerDisabled;
    // tag positions: top-left, top-right, bottom-left, bottom-right
    private static final int[] TAG_POSITIONS = {0, 1, 2, 3};
    /**
     * Per-thread scratch set reused by recycleUnusedRequests to avoid allocating on each call; it
     * must be cleared after use, or positions marked in one call would wrongly protect slots in
     * the next call on the same thread.
     */
    private static final ThreadLocal<SparseBooleanArray> USED_POSITIONS = new ThreadLocal<SparseBooleanArray>() {
        @Override
        protected SparseBooleanArray initialValue() {
            return new SparseBooleanArray();
        }
    };

    /**
     * Anchors the badge to the component's right edge, one default offset down from the top, using
     * the drawable's intrinsic size in design pixels. Example: width 300, offset 8, badge 60x30
     * gives the rect (240, 8, 300, 38). A null drawable clears the slot but leaves its rect
     * unchanged.
     */
    private static void setTopRightDrawable(@NonNull ImageSlotProvider component, @Nullable Drawable topRightDrawable) {
        if (topRightDrawable != null) {
            final int componentWidth = component.getWidth();
            final int topMargin = ComponentTypeHelper.getDefaultOffset(component);
            final int leftMargin = AutoDesignUtils.px2designpx(topRightDrawable.getIntrinsicWidth());
            final int badgeHeight = AutoDesignUtils.px2designpx(topRightDrawable.getIntrinsicHeight());
            component.getSubtitleImage().setDesignRect(componentWidth - leftMargin, topMargin,
                    componentWidth, topMargin + badgeHeight);
        }
        component.getSubtitleImage().setDrawable(topRightDrawable);
    }

    /**
     * Places the badge flush with the left and bottom edges. Example: height 400, badge 50x20
     * gives (0, 380, 50, 400). Unlike the top corners, no default offset is applied.
     */
    private static void setBottomLeftDrawable(@NonNull ImageSlotProvider component, @Nullable Drawable bottomLeftDrawable) {
        if (bottomLeftDrawable != null) {
            final int componentHeight = component.getHeight();
            final int leftMargin = AutoDesignUtils.px2designpx(bottomLeftDrawable.getIntrinsicWidth());
            final int badgeHeight = AutoDesignUtils.px2designpx(bottomLeftDrawable.getIntrinsicHeight());
            component.getIconImage().setDesignRect(0, componentHeight - badgeHeight, leftMargin, componentHeight);
        }
        component.getIconImage().setDrawable(bottomLeftDrawable);
    }

    /**
     * Places the badge flush with the right and bottom edges. Example: a 300x400 component with a
     * 40x20 badge gives (260, 380, 300, 400).
     */
    private static void setBottomRightDrawable(@NonNull ImageSlotProvider component, @Nullable Drawable bottomRightDrawable) {
        if (bottomRightDrawable != null) {
            final int componentWidth = component.getWidth();
            final int componentHeight = component.getHeight();
            final int rightMargin = AutoDesignUtils.px2designpx(bottomRightDrawable.getIntrinsicWidth());
            final int badgetHeight = AutoDesignUtils.px2designpx(bottomRightDrawable.getIntrinsicHeight());
            component.getProgressImage().setDesignRect(componentWidth - rightMargin, componentHeight - badgetHeight,
                    componentWidth, componentHeight);
        }
        component.getProgressImage().setDrawable(bottomRightDrawable);
    }

    /**
     * Places the badge against the left edge, starting one default offset down. Example: offset 8,
     * badge 50x30 gives (0, 8, 50, 38).
     */
    private static void setTopLeftDrawable(@NonNull ImageSlotProvider component, @Nullable Drawable topLeftDrawable) {
        if (topLeftDrawable != null) {
            final int topMargin = ComponentTypeHelper.getDefaultOffset(component);
            final int leftMarget = AutoDesignUtils.px2designpx(topLeftDrawable.getIntrinsicWidth());
            final int badgetHeight = AutoDesignUtils.px2designpx(topLeftDrawable.getIntrinsicHeight());
            component.getOverlayImage().setDesignRect(0, topMargin, leftMarget, topMargin + badgetHeight);
        }
        component.getOverlayImage().setDrawable(topLeftDrawable);
    }

    /**
     * Immediate path used when sEnabled is set: the drawable is applied only if canSetDrawable
     * allows it at the moment the result arrives.
     */
    private static void applyDrawable(@NonNull final BaseViewModel<?> model, final DrawableSetter drawableSetter, @Nullable Drawable drawable) {
        setDrawableIfValid(model, drawableSetter, drawable);
    }

    /**
     * On a first bind of an async model with the async UI option on, posts the update to
     * UiScheduler and runs the canSetDrawable check when the task runs, not now. In every other
     * case it sets the drawable directly, with no guard at all.
     */
    private static void applyDrawableDeferred(@NonNull final BaseViewModel model, final DrawableSetter drawableSetter, @Nullable final Drawable drawable) {
        if (needsDeferredUpdate(model)) {
            UiScheduler.post(new AsyncTask2() {
                @Override
                public void run() {
                    setDrawableIfValid(model, drawableSetter, drawable);
                }
            });
        } else {
            drawableSetter.setDrawable(drawable);
        }
    }

    private static void applyDrawableWithCheck(@NonNull BaseViewModel<?> model, ImageSlotProvider component, DrawableSetter drawableSetter, @Nullable Drawable drawable) {
        setDrawableIfShowing(model, component, drawableSetter, drawable);
    }

    /**
     * Same split as applyDrawableDeferred, but the posted task overrides execute and calls super
     * first. Both the posted and the direct paths apply the full setDrawableIfShowing checks.
     */
    private static void applyDrawableWithCheckDeferred(@NonNull final BaseViewModel model, final ImageSlotProvider component, final DrawableSetter drawableSetter, @Nullable final Drawable drawable) {
        if (needsDeferredUpdate(model)) {
            UiScheduler.post(new AsyncTask2() {
                @Override
                public void execute() {
                    super.execute();
                    setDrawableIfShowing(model, component, drawableSetter, drawable);
                }
            });
        } else {
            setDrawableIfShowing(model, component, drawableSetter, drawable);
        }
    }

    public static void setCustomHandlerDisabled(boolean disabled) {
        sCustomHandlerDisabled = disabled;
    }

    /**
     * Public form of the canSetDrawable guard, so callers can apply a drawable with the same rules
     * the wrapped setters use.
     */
    public static void setDrawableIfValid(@NonNull BaseViewModel<?> model, DrawableSetter drawableSetter, Drawable drawable) {
        if (canSetDrawable(model)) {
            drawableSetter.setDrawable(drawable);
        }
    }

    /**
     * Drops the drawable once the async bind is done, or while the owner component has not
     * finished async loading. Also drops it when the slot is a BaseComponent other than the owner,
     * or the owner is hidden. Unlike canSetDrawable, the model must be a BaseComponentViewModel or the
     * cast throws.
     */
    public static void setDrawableIfShowing(@NonNull BaseViewModel<?> model, ImageSlotProvider component, DrawableSetter drawableSetter, Drawable drawable) {
        if (model.isAsyncEnabled() && model.isAsyncDone()) {
            return;
        }
        BaseComponent owner = ((BaseComponentViewModel) model).getComponent();
        if (model.isAsyncEnabled() && !owner.isCreated()) {
            return;
        }
        // A slot that is not itself a BaseComponent, such as a plain image slot, counts as
        // belonging to the owner; only a different BaseComponent is rejected.
        boolean slotBelongsToOwner = !(component instanceof BaseComponent) || owner == (BaseComponent) component;
        if (slotBelongsToOwner && owner.isShowing()) {
            drawableSetter.setDrawable(drawable);
        }
    }

    /**
     * Changing the flag does not alter setters created earlier; each one fixed its immediate or
     * deferred flavor when it was built.
     */
    public static void setEnabled(boolean enabled) {
        TVCommonLog.isDebug();
        sEnabled = enabled;
    }

    /**
     * The returned setter wraps the caller's setter, so the caller's setter runs only when the
     * model guards allow it.
     */
    public static DrawableSetter createDrawableSetter(@NonNull BaseViewModel<?> model, DrawableSetter drawableSetter) {
        if (isEnabled()) {
            return (drawable) -> applyDrawable(model, drawableSetter, drawable);
        }
        return (drawable) -> applyDrawableDeferred(model, drawableSetter, drawable);
    }

    /**
     * Needs a BaseComponentViewModel, because setDrawableIfShowing casts the model.
     */
    public static DrawableSetter createCheckedDrawableSetter(@NonNull BaseViewModel<?> model, ImageSlotProvider component, DrawableSetter drawableSetter) {
        if (isEnabled()) {
            return drawable -> applyDrawableWithCheck(model, component, drawableSetter, drawable);
        }
        return drawable -> applyDrawableWithCheckDeferred(model, component, drawableSetter, drawable);
    }

    /**
     * Rejects once an async bind is done. Otherwise it allows the update unless the model is async
     * and its owner component is not yet created. Models that are not BaseComponentViewModel have
     * no owner and always pass the second check.
     */
    private static boolean canSetDrawable(BaseViewModel<?> model) {
        if (model.isAsyncEnabled() && model.isAsyncDone()) {
            return false;
        }
        BaseComponent owner = null;
        if (model instanceof BaseComponentViewModel) {
            owner = ((BaseComponentViewModel) model).getComponent();
        }
        return owner == null || owner.isCreated() || !model.isAsyncEnabled();
    }

    /**
     * Marks the positions that appear in the tags, then clears the Glide request attached to each
     * of the four slots that no tag uses. This keeps an older badge load from landing in a
     * now-empty slot. Example: tags at 0 and 3 clear the requests on slots 1 and 2. Positions
     * outside 0..3 are marked but never looked at.
     */
    private static void recycleUnusedRequests(ImageSlotProvider component, ArrayList<OttTag> ottTags) {
        SparseBooleanArray used = USED_POSITIONS.get();
        for (OttTag it : ottTags) {
            used.put(it.getTagPos(), true);
        }
        for (int i : TAG_POSITIONS) {
            if (used.get(i)) {
                continue;
            }
            ImageComponent image = getSlotImage(component, i);
            // ViewCallback.getTaggedRequest may return null when the slot has no request attached.
            com.bumptech.glide.request.Request callback = image == null ? null : ViewCallback.getTaggedRequest(image);
            if (callback != null) {
                callback.clear();
            }
        }
        used.clear();
    }

    /**
     * Must match the slot choice in the loadOttTags switch; any other position yields null.
     */
    private static ImageComponent getSlotImage(ImageSlotProvider component, int slotCorner) {
        switch (slotCorner) {
            case 0:
                return component.getOverlayImage();
            case 1:
                return component.getSubtitleImage();
            case 2:
                return component.getIconImage();
            case 3:
                return component.getProgressImage();
            default:
                return null;
        }
    }

    /**
     * Returns a handler only when loading is enabled, the custom handler is not disabled, and the
     * caller already runs on AsyncUiScheduler's looper; otherwise it returns null to the Glide
     * service.
     */
    public static Handler getLoadHandler() {
        if (isEnabled() && !sCustomHandlerDisabled && isOnGlideThread()) {
            return AsyncUiScheduler.getHandler();
        }
        return null;
    }

    /**
     * Inserts "_" plus the length before the first ".png" and keeps everything after it. Example:
     * "a/b.png?x=1" with 90 gives "a/b_90.png?x=1". A URL that already ends with that suffix is
     * returned unchanged. A URL with no ".png", or with ".png" at index 0, is also returned
     * unchanged. The URL must not be null.
     */
    public static String appendSizeSuffix(String url, int length) {

        int i = url.indexOf(".png");
        if (i > 0) {
            String suffix = "_" + length + url.substring(i);
            if (!url.endsWith(suffix)) {
                url = url.substring(0, i) + suffix;
            }
        }

        return url;
    }

    /**
     * Accepts either a view that is itself a slot provider or a HiveView whose component is one;
     * anything else yields null.
     */
    private static ImageSlotProvider getComponentOf(View view) {
        if (view instanceof ImageSlotProvider) {
            return (ImageSlotProvider) view;
        }
        if (view instanceof HiveView) {
            BaseComponent hiveComponent = ((HiveView) view).getComponent();
            if (hiveComponent instanceof ImageSlotProvider) {
                return (ImageSlotProvider) hiveComponent;
            }
        }
        return null;
    }

    /**
     * Records the category on the request profile so that ProfileReporter's events carry it, then
     * applies the configured priority for that category. A null priority leaves the builder's own
     * priority in place.
     */
    public static void loadPictureWithCategory(@NonNull BaseViewModel<?> model, RequestBuilder<Drawable> builder, int category, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        RequestProfile.of(builder).setPictureCategory(category);
        Priority customPriority = ProfileReporter.getInstance().getCategoryPriority(category);
        if (customPriority != null) {
            builder.priority(customPriority);
        }
        GlideServiceHelper.getGlideService().into(model, builder, drawableTagSetter, createDrawableSetter(model, drawableSetter), getLoadHandler());
    }

    /**
     * The tag setter also serves as the drawable setter here, wrapped by the same model guards.
     */
    public static void loadPicture(@NonNull BaseViewModel<?> model, RequestBuilder<Drawable> builder, DrawableTagSetter drawableTagSetter) {
        GlideServiceHelper.getGlideService().into(model, builder, drawableTagSetter, createDrawableSetter(model, drawableTagSetter), getLoadHandler());
    }

    public static void loadPictureWithSetter(@NonNull BaseViewModel<?> model, RequestBuilder<Drawable> builder, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        GlideServiceHelper.getGlideService().into(model, builder, drawableTagSetter, createDrawableSetter(model, drawableSetter), getLoadHandler());
    }

    public static void loadUrl(@NonNull BaseViewModel<?> model, String url, DrawableTagSetter drawableTagSetter) {
        GlideServiceHelper.getGlideService().into(model, url, drawableTagSetter, createDrawableSetter(model, drawableTagSetter), getLoadHandler());
    }

    public static void loadUrlWithSetter(@NonNull BaseViewModel<?> model, String url, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        GlideServiceHelper.getGlideService().into(model, url, drawableTagSetter, createDrawableSetter(model, drawableSetter), getLoadHandler());
    }

    /**
     * Returns without doing anything when there is no model, root view, tag list or slot provider.
     */
    public static void loadOttTags(BaseViewModel<?> model, ArrayList<OttTag> ottTags) {
        if (model == null) {
            return;
        }
        final View root = model.getRootView();
        final ImageSlotProvider component = getComponentOf(root);
        if (root == null || ottTags == null || component == null) {
            return;
        }

        // On the L1 path, only pending agent loads for the four slots are cancelled; the slots are
        // not blanked to null here.
        final boolean l1Enabled = GlideModule.isL1CacheEnabled();
        if (l1Enabled) {
            GlideRequestAgent.getInstance().cancelPending(component.getIconImage());
            GlideRequestAgent.getInstance().cancelPending(component.getOverlayImage());
            GlideRequestAgent.getInstance().cancelPending(component.getProgressImage());
            GlideRequestAgent.getInstance().cancelPending(component.getSubtitleImage());
        } else {
            // Each slot is null-checked before it is blanked. The stale requests are cleared
            // afterwards, while ottTags still describes the new set of positions.
            if (component.getIconImage() != null) {
                component.getIconImage().setDrawable(null);
            }
            if (component.getOverlayImage() != null) {
                component.getOverlayImage().setDrawable(null);
            }
            if (component.getProgressImage() != null) {
                component.getProgressImage().setDrawable(null);
            }
            if (component.getSubtitleImage() != null) {
                component.getSubtitleImage().setDrawable(null);
            }
            recycleUnusedRequests(component, ottTags);
        }

        // Every tag uses the priority of category 2; this is null until ProfileReporter's
        // priorities have been loaded.
        final Priority requestPriority = ProfileReporter.getInstance().getCategoryPriority(2);
        for (final OttTag it : ottTags) {
            // Example: a 110-high tag on a 180-wide component is requested at about 90, because
            // the product is truncated by the int cast.
            int requestHeight = portraitTagHeight(it.getHeight(), component.getWidth(), component.getHeight());
            // A null picture URL becomes null here and is skipped by the isEmpty check, as is an
            // empty one.
            String url = it.getPicUrl() == null ? null : appendSizeSuffix(it.getPicUrl(), requestHeight);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            int slotCorner = it.getTagPos();
            ImageComponent image = null;
            DrawableSetter setter = null;
            switch (slotCorner) {
                case 0:
                    image = component.getOverlayImage();
                    setter = drawable -> setTopLeftDrawable(component, drawable);
                    break;
                case 1:
                    image = component.getSubtitleImage();
                    setter = drawable -> setTopRightDrawable(component, drawable);
                    break;
                case 2:
                    image = component.getIconImage();
                    setter = drawable -> setBottomLeftDrawable(component, drawable);
                    break;
                case 3:
                    image = component.getProgressImage();
                    setter = drawable -> setBottomRightDrawable(component, drawable);
                    break;
                default:
                    break;
            }

            // Positions outside 0..3, or a slot the component does not provide, skip the tag.
            if (setter == null || image == null) {
                continue;
            }

            if (l1Enabled) {
                // Integer.MIN_VALUE is Glide's original-size marker, so the badge is requested at
                // its source size with no scaling.
                GlideRequestAgent.RequestKeyBuilder keyBuilder = new GlideRequestAgent.RequestKeyBuilder(url)
                        .setSquareSize(Integer.MIN_VALUE).setSizeMultiplier(1.0f).setPriority(requestPriority);
                GlideRequestAgent.getInstance().load(model, keyBuilder, image, setter);
            } else {
                // The callback is bound to both the root view and the target slot. The guarded
                // setter is attached only for component view models, as the next comment explains.
                ViewCallback<View> callback = new ViewCallback<>(root, image);
                // The checked setter is only installed for BaseComponentViewModel, because
                // setDrawableIfShowing casts to it.
                if (model instanceof BaseComponentViewModel) {
                    callback.setDrawableSetter(createCheckedDrawableSetter(model, component, setter));
                }
                // May be null; see getLoadHandler.
                callback.setCustomHandler(getLoadHandler());
                // Requested at original size, mirroring the L1 path. The priority is applied only
                // when one is configured.
                RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(root)
                        .load(url).override(Integer.MIN_VALUE).sizeMultiplier(1.0f);
                if (requestPriority != null) {
                    builder.priority(requestPriority);
                }
                GlideServiceHelper.getGlideService().into(model, builder, callback);
            }
        }
    }

    /**
     * Skips the model guards: both setters go to the Glide service unwrapped. A node without a
     * view is logged and ignored.
     */
    public static void loadIntoNode(NodeHolder<?, ?> node, RequestBuilder<Drawable> builder, DrawableTagSetter drawableTagSetter,
                                    DrawableSetter drawableSetter) {
        View rootView = node.getView();
        if (rootView == null) {
            TVCommonLog.e("GlideUtils", "into VMTXNodeModel: rootView is null");
            return;
        }
        GlideServiceHelper.getGlideService().into(rootView, builder, drawableTagSetter, drawableSetter);
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * Returns false until AsyncUiScheduler has a handler, which also makes getLoadHandler return
     * null.
     */
    private static boolean isOnGlideThread() {
        return AsyncUiScheduler.getHandler() != null
                && Looper.myLooper() == AsyncUiScheduler.getHandler().getLooper();
    }

    /**
     * Deferral applies only when all three conditions hold: the model binds asynchronously, the
     * scene's async UI option is on, and this is the model's first bind.
     */
    private static boolean needsDeferredUpdate(@NonNull BaseViewModel<?> model) {
        return model.isAsyncEnabled()
                && ClientSceneProxy.getAsyncUiOptConfig().isEnabled()
                && model.isFirstBind();
    }

    // A 110px tag on a component smaller than 210 in either dimension is requested at 90/110 of its height
    private static int portraitTagHeight(int originalHeight, int componentWidth, int componentHeight) {
        // Either dimension counts only when it is positive. Example: 180x300 qualifies because 180
        // < 210, while 0x300 does not.
        boolean isPortraitComponent = (componentWidth > 0 && componentWidth < 210)
                || (componentHeight > 0 && componentHeight < 210);
        boolean isSkinNarrow = originalHeight == 110;
        float ratio = (isPortraitComponent && isSkinNarrow) ? 0.8181818F : 1.0f;
        return (int) (originalHeight * ratio);
    }
}
