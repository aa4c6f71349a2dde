/*
 * Describes one pre-fill bitmap shape by width, height, pixel config and a relative weight that
 * BitmapPreFiller uses to split memory among shapes. Instances serve as HashMap and HashSet keys
 * in the queue and runner, so equals and hashCode must stay consistent.
 */
package app.bitmap2;

import android.graphics.Bitmap;

public final class PreFillSize {

    static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;

    private Bitmap.Config config;

    private int height;

    private int weight;

    private int width;

    Bitmap.Config getConfig() {
        return config;
    }

    int getHeight() {
        return height;
    }

    int getWeight() {
        return weight;
    }

    int getWidth() {
        return width;
    }

    /**
     * All four fields take part, so two shapes that differ only in weight are separate keys with
     * separate counts.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PreFillSize) {
            PreFillSize other = (PreFillSize) o;
            return height == other.height
                    && width == other.width
                    && weight == other.weight
                    && config == other.config;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        result = 31 * result + config.hashCode();
        result = 31 * result + weight;
        return result;
    }

    @Override
    public String toString() {
        return "PreFillSize{"
                + "width="
                + width
                + ", height="
                + height
                + ", config="
                + config
                + ", weight="
                + weight
                + '}';
    }

    public static class Builder {
    }
}
