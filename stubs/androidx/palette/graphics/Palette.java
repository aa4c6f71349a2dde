// Stand-in for androidx.palette:palette's Palette (Google Maven only, not served here): only the
// members the app calls. It groups a scaled-down bitmap's pixels into colour buckets (4 bits a
// channel); the dominant swatch is the fullest bucket, the vibrant one the fullest bucket of strong,
// mid-light colour.
package androidx.palette.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Palette {
    private static final int MAX_SIDE = 112;

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Swatch {
        private final int rgb;
        private final int population;

        public Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }
    }

    private final List<Swatch> swatches;

    private Palette(List<Swatch> swatches) {
        this.swatches = swatches;
    }

    /** Builds the palette on a worker thread and hands it to the listener on the main thread. */
    public static void generateAsync(final Bitmap bitmap, final PaletteAsyncListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Palette palette = generate(bitmap);
            main.post(() -> listener.onGenerated(palette));
        }, "palette").start();
    }

    static Palette generate(Bitmap bitmap) {
        Bitmap scaled = bitmap;
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / side),
                    Math.max(1, bitmap.getHeight() * MAX_SIDE / side), false);
        }
        int w = scaled.getWidth(), h = scaled.getHeight();
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] count = new int[4096];
        long[][] sum = new long[4096][3];
        for (int p : pixels) {
            if (Color.alpha(p) < 128) {
                continue;
            }
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            int key = (r >> 4) << 8 | (g >> 4) << 4 | (b >> 4);
            count[key]++;
            sum[key][0] += r;
            sum[key][1] += g;
            sum[key][2] += b;
        }
        List<Swatch> swatches = new ArrayList<>();
        for (int key = 0; key < count.length; key++) {
            int n = count[key];
            if (n > 0) {
                swatches.add(new Swatch(Color.rgb((int) (sum[key][0] / n), (int) (sum[key][1] / n),
                        (int) (sum[key][2] / n)), n));
            }
        }
        return new Palette(swatches);
    }

    public Swatch getDominantSwatch() {
        Swatch best = null;
        for (Swatch s : swatches) {
            if (best == null || s.population > best.population) {
                best = s;
            }
        }
        return best;
    }

    /** The fullest bucket whose colour is strong (saturation 0.4 or more) and mid-light; null if none. */
    public Swatch getVibrantSwatch() {
        Swatch best = null;
        float[] hsv = new float[3];
        for (Swatch s : swatches) {
            Color.colorToHSV(s.rgb, hsv);
            if (hsv[1] >= 0.4f && hsv[2] >= 0.3f && hsv[2] <= 0.9f
                    && (best == null || s.population > best.population)) {
                best = s;
            }
        }
        return best;
    }
}
