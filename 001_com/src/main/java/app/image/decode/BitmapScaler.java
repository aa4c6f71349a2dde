/*
 * Resizes a decoded Bitmap to a requested size with a Glide TransformationUtils operation picked
 * from the DownsampleStrategy in the decode Options. A static table maps six strategies to
 * fitCenter, centerInside or centerCrop. Any other strategy falls back to centerInside. scale
 * returns the very same Bitmap instance when no resize is needed, and callers compare identity to
 * tell whether a new bitmap came back.
 */
package app.image.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.util.HashMap;
import java.util.Map;

public class BitmapScaler {
    private interface ScaleFunction {
        Bitmap transform(BitmapPool pool, Bitmap original, int width, int height);
    }

    /**
     * Filled once in the static block and only read afterwards. Lookup is by the strategy
     * instance, so a strategy object not listed here gets the fallback.
     */
    private static final Map<DownsampleStrategy, ScaleFunction> scalers = new HashMap<>();
    static {
        scalers.put(DownsampleStrategy.AT_LEAST, (ScaleFunction) TransformationUtils::fitCenter);
        scalers.put(DownsampleStrategy.AT_MOST, (ScaleFunction) TransformationUtils::centerInside);
        scalers.put(DownsampleStrategy.CENTER_OUTSIDE, (ScaleFunction) TransformationUtils::centerCrop);
        scalers.put(DownsampleStrategy.CENTER_INSIDE, (ScaleFunction) TransformationUtils::centerInside);
        scalers.put(DownsampleStrategy.FIT_CENTER, (ScaleFunction) TransformationUtils::fitCenter);
        scalers.put(DownsampleStrategy.NONE, (ScaleFunction) TransformationUtils::centerInside);
    }

    private static ScaleFunction getScaler(DownsampleStrategy downsampleStrategy) {
        ScaleFunction scaler = scalers.get(downsampleStrategy);
        if (scaler == null) {
            scaler = (ScaleFunction) TransformationUtils::centerInside;
        }
        return scaler;
    }

    public Bitmap scale(BitmapPool pool, Bitmap original, int width, int height, Options options) {
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        // Integer.MIN_VALUE stands for the original size
        if (width == Integer.MIN_VALUE) {
            width = originalWidth;
        }
        if (height == Integer.MIN_VALUE) {
            height = originalHeight;
        }
        // Example: a 1920x1080 original with width Integer.MIN_VALUE and height 1080 resolves to
        // 1920x1080. It is returned untouched, and no pooled bitmap is used.
        if (width == originalWidth && height == originalHeight) {
            return original;
        }

        DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        ScaleFunction scaler = getScaler(downsampleStrategy);
        return scaler.transform(pool, original, width, height);
    }
}
