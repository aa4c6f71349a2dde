/*
 * Shares one image load per distinct request key among many view models, so views that show the
 * same URL at the same size reuse a single Glide request and drawable. load() stores a
 * DrawableTarget as a tag on the view, and attachTarget finds or creates the CacheEntry for the
 * target's key. The entry starts at most one Glide request and pushes the result (or null on
 * failure or clear) to every attached target. When the last target cancels, an entry that holds a
 * drawable moves into a byte-sized LRU cache instead of being cancelled, and memory callbacks
 * shrink or clear that cache.
 */
package app.glide;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.glide.GlideModule;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ComponentEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class GlideRequestAgent implements ComponentCallbacks2 {


    /**
     * Only url, size, multiplier and priority reach the RequestKey; load() copies category and
     * beginTime onto the DrawableTarget, where they feed only the Glide request the entry starts.
     */
    public static class RequestKeyBuilder {
        public final String url;

        private float sizeMultiplier = 1f;
        private int width;
        private int height;
        private Priority priority;
        public int category;
        public long beginTime;

        public RequestKeyBuilder(String url) {
            this.url = url;
        }

        public RequestKey build() {
            return new RequestKey(url, width, height, sizeMultiplier, priority);
        }

        public RequestKeyBuilder setCategory(int category) {
            this.category = category;
            return this;
        }

        public RequestKeyBuilder setBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public RequestKeyBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public RequestKeyBuilder setSquareSize(int size) {
            return setSize(size, size);
        }

        public RequestKeyBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public RequestKeyBuilder setSizeMultiplier(float sizeMultiplier) {
            this.sizeMultiplier = sizeMultiplier;
            return this;
        }
    }

    public interface Task {
        void run();
    }

    /**
     * Equality and hashing use only cacheKey, so requests that differ solely in category or begin
     * time share one CacheEntry, and the target that starts the load decides those values.
     */
    private static final class RequestKey {
        private final String url;
        private final int width;
        private final int height;
        private final float sizeMultiplier;
        private final Priority priority;
        private final String cacheKey;

        /**
         * An explicit priority wins; otherwise the per-category priority from ProfileReporter is
         * used, and if that is null the request keeps Glide's default.
         */
        public RequestBuilder<Drawable> buildRequest(int category, long beginTime) {
            RequestBuilder<Drawable> request = GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext())
                    .load(url)
                    .override(width, height)
                    .sizeMultiplier(sizeMultiplier);
            RequestProfile.of(request).setIdealBeginTime(beginTime);
            RequestProfile.of(request).setPictureCategory(category);
            if (priority != null)
                request.priority(priority);
            else {
                Priority p = ProfileReporter.getInstance().getCategoryPriority(category);
                if (p != null)
                    request.priority(p);
            }
            return request;
        }

        private RequestKey(String url, int width, int height, float sizeMultiplier, Priority priority) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.sizeMultiplier = sizeMultiplier;
            this.priority = priority;
            // Example: url u at 300x200, multiplier 1 and no priority gives u-300-200-1.0-null;
            // unset sizes stay 0.
            this.cacheKey = url + "-" + width + "-" + height + "-" + sizeMultiplier + "-" + priority;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (obj instanceof RequestKey)
                return cacheKey.equals(((RequestKey) obj).cacheKey);
            return false;
        }

        @Override
        public int hashCode() {
            return cacheKey.hashCode();
        }

        @Override
        public String toString() {
            return cacheKey;
        }
    }

    /**
     * Holds entries whose last target went away but which still own a drawable, sized in bitmap
     * bytes. The base size of 1 becomes the byte budget once load() calls setSizeMultiplier, since
     * Glide's LruCache scales its initial size by that multiplier.
     */
    private static class ResourceCache extends LruCache<RequestKey, CacheEntry> {
        public ResourceCache() {
            super(1);
        }

        @Override
        protected int getSize(CacheEntry item) {
            if (item == null)
                return super.getSize(null);
            return item.getByteSize();
        }

        @Override
        protected void onItemEvicted(RequestKey key, CacheEntry item) {
            if (item != null)
                item.release();
        }

        /**
         * Levels from TRIM_MEMORY_BACKGROUND up empty the cache; UI_HIDDEN up to that, and
         * RUNNING_CRITICAL, evict least recently used entries down to half the budget (10 MB keeps
         * at most 5 MB); RUNNING_MODERATE and RUNNING_LOW do nothing.
         */
        public void trimMemory(int level) {
            if (level >= TRIM_MEMORY_BACKGROUND) {
                clearMemory();
            } else if (level >= TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_RUNNING_CRITICAL) {
                trimToSize(getMaxSize() / 2);
            }
        }
    }

    /**
     * The loading flag keeps at most one Glide request in flight per entry; a bitmap counts its
     * byte size in the LRU, anything else counts as 1.
     */
    private static class CacheEntry {
        private final ArrayList<DrawableTarget<?>> targets = new ArrayList<>();
        private final AtomicBoolean loading = new AtomicBoolean();

        /**
         * Clear and failure both publish null, blanking every attached target and resetting
         * loading so a later addTarget can retry.
         */
        private final TVCustomTarget<Drawable> target = new TVCustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                setResource(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                setResource(null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                TVCommonLog.e("GlideRequestAgent.Cache", "load failed " + key);
                setResource(null);
            }
        };
        private Drawable resource;

        public final RequestKey key;

        private CacheEntry(RequestKey key) {
            this.key = key;
        }

        public synchronized int getByteSize() {
            Drawable drawable = resource;
            if (drawable instanceof BitmapDrawable) {
                return Util.getBitmapByteSize(((BitmapDrawable) drawable).getBitmap());
            }
            return 1;
        }

        public synchronized boolean hasResource() {
            return resource != null;
        }

        /**
         * A drawable already present is applied at once with no new request. Otherwise only the
         * caller that flips loading from false to true starts the request, outside the entry lock,
         * using this target's category and begin time; the others wait for setResource.
         */
        public void addTarget(DrawableTarget<?> target) {
            synchronized (this) {
                this.targets.add(target);
                if (resource != null) {
                    target.applyDrawable(resource);
                    return;
                }
            }
            if (loading.compareAndSet(false, true)) {
                RequestBuilder<Drawable> request = key.buildRequest(target.category, target.beginTime);
                request.into(this.target);
            }
        }

        /**
         * The setter is cleared only if the target was still registered, so repeated removal does
         * nothing.
         */
        public synchronized void removeTarget(DrawableTarget<?> target) {
            if (targets.remove(target)) {
                target.applyDrawable(null);
            }
        }

        public synchronized boolean isUnused() {
            return targets.isEmpty();
        }

        /**
         * Loading is reset before publishing, so after a null result the next addTarget starts a
         * fresh request.
         */
        public void setResource(Drawable drawable) {
            loading.set(false);
            synchronized (this) {
                resource = drawable;
                for (DrawableTarget<?> target : targets) {
                    target.applyDrawable(drawable);
                }
            }
        }

        public void release() {
            GlideServiceHelper.getGlideService().cancel(target);
        }
    }

    /**
     * Follows the model's bind lifecycle: a bind without an entry reattaches, and either unbind
     * path cancels.
     */
    private static class DrawableTarget<T> implements BaseViewModel.BindListener<T> {
        public final RequestKey key;
        private final AtomicReference<CacheEntry> entryRef;

        private final BaseViewModel<T> target;
        private final DrawableSetter setter;

        public int category;
        public long beginTime;

        private DrawableTarget(RequestKey key, BaseViewModel<T> target, DrawableSetter setter) {
            this.key = key;
            this.target = target;
            this.setter = setter;
            this.entryRef = new AtomicReference<>();
            target.addAsyncListener(this);
        }

        /**
         * getAndSet(null) lets only one caller remove the target and offer the entry for release,
         * even when unbind and cancelPending overlap.
         */
        public void cancel() {
            CacheEntry entry = entryRef.getAndSet(null);
            if (entry == null)
                return;
            entry.removeTarget(this);
            getInstance().releaseEntry(entry);
        }

        /**
         * Each target gets its own drawable instance over the shared constant state; drawables
         * without one are passed on as they are.
         */
        public void applyDrawable(Drawable drawable) {
            if (drawable == null) {
                setter.setDrawable(null);
                return;
            }

            Drawable.ConstantState state = drawable.getConstantState();
            drawable = state != null ? state.newDrawable() : drawable;
            setter.setDrawable(drawable);
        }

        public void detach() {
            target.removeAnyListener(this);
        }

        public void setEntry(CacheEntry entry) {
            entryRef.set(entry);
            if (entry != null)
                entry.addTarget(this);
        }

        @Override
        public boolean enableEnterEvent() {
            return ComponentEvents.enableEnterEvent(this);
        }

        @Override
        public void onPreData(BaseViewModel baseViewModel) {
            ComponentEvents.onPreData(this, baseViewModel);
        }

        /**
         * A model rebound after unbind has no entry, so it attaches again and picks up a cached
         * drawable or a new load.
         */
        @Override
        public void onBind(BaseViewModel<T> baseViewModel) {
            CacheEntry entry = entryRef.get();
            if (entry != null)
                return;
            getInstance().attachTarget(this);
        }

        @Override
        public void onBindAsync(BaseViewModel<T> baseViewModel) {

        }

        @Override
        public void onUnbind(BaseViewModel<T> baseViewModel) {
            cancel();
        }

        @Override
        public void onUnbindAsync(BaseViewModel<T> baseViewModel) {
            cancel();
        }
    }

    private static final class InstanceHolder {
        public static final GlideRequestAgent INSTANCE = new GlideRequestAgent();
    }

    /**
     * Entries in use, guarded by synchronizing on this map; releaseEntry and obtainEntry move
     * entries between this map and memoryCache, so a key is held in only one of them.
     */
    private final HashMap<RequestKey, CacheEntry> entries = new HashMap<>();
    private final ResourceCache memoryCache = new ResourceCache();

    private final AtomicBoolean callbacksRegistered = new AtomicBoolean(false);

    /**
     * Prefers the live entry, then revives one from memoryCache (out of the LRU, so it cannot be
     * evicted while in use), and otherwise creates an empty entry that addTarget will load.
     */
    private CacheEntry obtainEntry(RequestKey key) {
        synchronized (entries) {
            CacheEntry entry = entries.get(key);
            if (entry != null) {
                return entry;
            }

            entry = memoryCache.remove(key);
            if (entry != null) {
                entries.put(key, entry);
            } else {
                entry = new CacheEntry(key);
                entries.put(key, entry);
            }
            return entry;
        }
    }

    private GlideRequestAgent() {

    }

    public static GlideRequestAgent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The tag is cleared first so the old target cannot be found again, and detaching stops its
     * bind callbacks from reattaching it.
     */
    public void cancelPending(DrawableTagSetter target) {
        if (target == null)
            return;

        final int tagId = R.id.glide_request_tag;
        Object tag = target.getTag(tagId);
        target.setTag(tagId, null);
        if (tag instanceof DrawableTarget<?>) {
            DrawableTarget<?> t = (DrawableTarget<?>) tag;
            t.detach();
            t.cancel();
        }
    }

    /**
     * Only an entry with no targets leaves the map. If it holds a drawable it moves into
     * memoryCache; otherwise its Glide request is cancelled after the lock is released.
     */
    public void releaseEntry(CacheEntry entry) {
        boolean release;
        synchronized (entries) {
            release = entry.isUnused();
            if (release) {
                entries.remove(entry.key);
                if (entry.hasResource()) {
                    // cache resource
                    memoryCache.put(entry.key, entry);
                    // do not release actually.
                    release = false;
                }
            }
        }
        if (release)
            entry.release();
    }

    /**
     * The previous target on this view is cancelled first, so an empty URL just leaves the view
     * with no target. The target is stored as the tag before attaching so a later load or
     * cancelPending can find it.
     */
    public <T> void load(BaseViewModel<T> model,
                                  RequestKeyBuilder keyBuilder,
                                  DrawableTagSetter tagSetter,
                                  DrawableSetter setter) {
        cancelPending(tagSetter);

        if (TextUtils.isEmpty(keyBuilder.url)) {
            return;
        }

        if (callbacksRegistered.compareAndSet(false, true)) {
            ApplicationConfig.getAppContext().registerComponentCallbacks(this);
            memoryCache.setSizeMultiplier(GlideModule.getL1CacheMaxSize());
        }

        RequestKey requestKey = keyBuilder.build();
        DrawableTarget<T> target = new DrawableTarget<>(requestKey, model, setter);
        target.beginTime = keyBuilder.beginTime;
        target.category = keyBuilder.category;

        tagSetter.setTag(R.id.glide_request_tag, target);
        attachTarget(target);
    }


    /**
     * Holding the lock across lookup and addTarget keeps releaseEntry from dropping the entry in
     * between.
     */
    public void attachTarget(DrawableTarget<?> target) {
        synchronized (entries) {
            CacheEntry entry = obtainEntry(target.key);
            target.setEntry(entry);
        }
    }

    /**
     * Runs inline on the main thread or when GlideUtils.isEnabled() is true; otherwise it is
     * posted to the main thread and runs later.
     */
    public void postOrRun(Task task) {
        if (!GlideUtils.isEnabled()
                && Looper.getMainLooper() != Looper.myLooper()) {
            ThreadPoolUtils.postRunnableOnMainThread(task::run);
        } else {
            task.run();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        TVCommonLog.i("GlideRequestAgent", "lowMemory");
        // Clearing evicts every entry, and each eviction cancels that entry's Glide target.
        memoryCache.clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        TVCommonLog.i("GlideRequestAgent", "trimMemory " + level);
        memoryCache.trimMemory(level);
    }
}
