/*
 * Adapts java.net.URL models to Glide's GlideUrl pipeline. Each URL is wrapped in a GlideUrl, and
 * the request, with its size and options unchanged, is handed to a delegate loader. The Factory
 * looks that delegate up in the MultiModelLoaderFactory registry. Because handles accepts every
 * URL, any scheme reaches the delegate.
 */
package app.image.loader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads {@link URL}s by delegating to a {@link GlideUrl} loader.
 */
public class UrlLoader implements ModelLoader<URL, InputStream> {
    private final ModelLoader<GlideUrl, InputStream> delegate;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        this.delegate = concreteLoader;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(URL model, int width, int height,
                                                           Options options) {
        // Each call builds a new GlideUrl wrapper around the URL.
        return delegate.buildLoadData(new GlideUrl(model), width, height, options);
    }

    @Override
    public boolean handles(URL url) {
        // No scheme or host filtering happens here.
        return true;
    }

    /**
     * Factory for {@link UrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<URL, InputStream> {
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream
                    .class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
