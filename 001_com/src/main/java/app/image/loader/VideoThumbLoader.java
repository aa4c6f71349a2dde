/*
 * Glide loader that serves MediaStore video Uris from their stored thumbnails. It takes a request
 * only when the size is a thumbnail size and VideoDecoder.TARGET_FRAME in the options is -1; any
 * other request gets null. handles limits it to MediaStore video Uris, and the Factory builds a
 * new loader on every build call.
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
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

public class VideoThumbLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public VideoThumbLoader(Context context) {
        // The application Context is kept, so a loader does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height,
                                               Options options) {
        // Both checks must pass. For example, a thumbnail-sized request with TARGET_FRAME 1000
        // returns null, and so does a larger request with -1.
        if (MediaStoreUtil.isThumbnailSize(width, height) && isOriginalSizeRequested(options)) {
            return new LoadData<>(new ObjectKey(model), ThumbFetcher.buildVideoFetcher(context,
                    model));
        } else {
            return null;
        }
    }

    @Override
    public boolean handles(Uri model) {
        return MediaStoreUtil.isMediaStoreVideoUri(model);
    }

    private boolean isOriginalSizeRequested(Options options) {
        Long value = options.get(VideoDecoder.TARGET_FRAME);
        // The null check comes first so that unboxing the Long for the comparison cannot throw.
        return value != null && value == -1;
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoThumbLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
