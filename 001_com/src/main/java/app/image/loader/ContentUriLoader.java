/*
 * Glide model loader that turns MediaStore image Uris into InputStreams of their stored
 * thumbnails. handles accepts only MediaStore image Uris. buildLoadData then serves a request
 * through ThumbFetcher only when the requested width and height count as a thumbnail size, and
 * otherwise returns null, meaning this loader offers no data for it. The Factory builds a new
 * loader on every build call from the Context it holds.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;

import app.signature.ObjectKey;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Serves image Uris through Glide's thumbnail fetcher, but only at thumbnail sizes.
 */
public class ContentUriLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public ContentUriLoader(Context context) {
        // The application Context is kept instead of the passed one, so a loader does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height,
                                               Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            // The source key wraps only the Uri.
            return new LoadData<>(new ObjectKey(model), ThumbFetcher.buildImageFetcher(context,
                    model));
        } else {
            return null;
        }
    }

    @Override
    public boolean handles(Uri model) {
        return MediaStoreUtil.isMediaStoreImageUri(model);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            // The context is stored as given; each built loader switches to its application
            // Context.
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ContentUriLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
