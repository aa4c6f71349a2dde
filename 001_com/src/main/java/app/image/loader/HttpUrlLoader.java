/*
 * Glide loader that fetches a GlideUrl as an InputStream over HTTP through HttpUrlFetcher.
 * buildLoadData first canonicalises the url through a shared ModelCache, so equal urls reuse one
 * GlideUrl instance. It then reads the timeout from the request Options. The Factory owns one
 * cache of up to 500 entries and hands it to every loader it builds, so all of them share it.
 */
package app.image.loader;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class HttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final ModelCache<GlideUrl, GlideUrl> cache;
    /**
     * Per-request timeout in milliseconds, passed to HttpUrlFetcher; Option.memory keeps it out of
     * disk cache keys, and 2500 applies when a request does not set it.
     */
    public static final Option<Integer> timeoutOption =
            Option.memory(
                    "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    public HttpUrlLoader(ModelCache<GlideUrl, GlideUrl> cache) {
        this.cache = cache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height,
                                                           Options options) {
        // Reuse an equal GlideUrl from the cache if there is one, otherwise cache this one.
        GlideUrl url = model;
        // With a null cache, every request uses its own model object directly.
        if (cache != null) {
            // Width and height are 0 for both get and put, so the cache is keyed by the url alone.
            GlideUrl cached = cache.get(model, 0, 0);
            if (cached == null) {
                cache.put(model, 0, 0, model);
            } else {
                url = cached;
            }
        }
        // Options.get falls back to the option's default when it is unset, so this unboxing does
        // not see null.
        int timeout = options.get(timeoutOption);
        return new ModelLoader.LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl, whatever its scheme.
        return true;
    }

    /**
     * Factory for {@link HttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * One cache per factory instance, shared by every loader that factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<GlideUrl, GlideUrl>(
                500);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
