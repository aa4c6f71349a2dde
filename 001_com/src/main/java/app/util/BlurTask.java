package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.utils.log.TVCommonLog;

/**
 * Blurs a bitmap off the main thread: the bitmap is scaled by {@code scale}, blurred with a box
 * blur of {@code radius} pixels run three times (close to a gaussian), and handed to the callback
 * on the main thread. The callback gets null when the bitmap is missing or memory runs out.
 */
public class BlurTask {
    private static final String TAG = "BlurTask";

    /** Receives the blurred bitmap on the main thread. */
    public interface ResultCallback {
        void onResult(Bitmap bitmap);
    }

    /** Work done on the source bitmap before it is blurred, on the worker thread. */
    public interface Preprocessor {
        Bitmap process(Bitmap bitmap);
    }

    private final Context context;
    private final Bitmap source;
    private final int radius;
    private final float scale;

    public BlurTask(Context context, Bitmap source, int radius, float scale) {
        this.context = context;
        this.source = source;
        this.radius = Math.max(radius, 1);
        this.scale = scale <= 0f || scale > 1f ? 1f : scale;
    }

    public void start(ResultCallback callback) {
        start(null, callback);
    }

    public void start(final Preprocessor preprocessor, final ResultCallback callback) {
        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    Bitmap input = source;
                    if (input != null && preprocessor != null) {
                        input = preprocessor.process(input);
                    }
                    result = blur(input, radius, scale);
                } catch (OutOfMemoryError e) {
                    TVCommonLog.e(TAG, "blur oom");
                } catch (RuntimeException e) {
                    TVCommonLog.e(TAG, "blur failed: " + e);
                }
                final Bitmap out = result;
                if (callback != null) {
                    ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(out);
                        }
                    });
                }
            }
        });
    }

    /** Scales {@code bitmap} by {@code scale} and blurs the copy; returns null for a null or recycled bitmap. */
    public static Bitmap blur(Bitmap bitmap, int radius, float scale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        Bitmap out = scaled.isMutable() && scaled != bitmap ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        int r = Math.min(radius, Math.max(w, h));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int len = horizontal ? w : h;
        int lines = horizontal ? h : w;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[index(line, clamp(k, len), w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int pOut = in[index(line, clamp(i - r, len), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
