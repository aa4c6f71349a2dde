/*
 * Adapts http and https Uris to Glide's GlideUrl loading. handles checks the scheme, and
 * buildLoadData rewraps the Uri's string form as a GlideUrl, then passes width, height and options
 * unchanged to a delegate loader. The Factory obtains that delegate from the
 * MultiModelLoaderFactory registry, so the registered GlideUrl-to-InputStream loader does the
 * actual fetch.
 */
package app.image.loader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads http(s) {@link Uri}s by delegating to a {@link GlideUrl} loader.
 */
public class HttpUriLoader implements ModelLoader<Uri, InputStream> {

    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(new String[]{"http", "https"})));

    private final ModelLoader<GlideUrl, InputStream> delegate;

    public HttpUriLoader(ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height,
                                                           Options options) {
        return delegate.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        // The comparison is exact and case-sensitive, so a scheme written HTTP is rejected. A
        // relative Uri has a null scheme, which the set does not contain, so it is rejected too.
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for {@link HttpUriLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is looked up on each build call, so it follows whatever GlideUrl loader
            // is registered at that time.
            return new HttpUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
