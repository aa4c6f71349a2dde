/*
 * Draws a fixed-size, top-to-bottom, two-color gradient built by GradientBuilder and held as the
 * inner drawable. The constructor gives both the inner drawable and this one the same rectangle,
 * shifted up and left of the origin, so the gradient reaches past the host's top-left edge. draw,
 * setAlpha and setColorFilter all pass straight to the inner drawable.
 */
package multisection.ranklist;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.kit.AutoDesignUtils;

import app.shapes.GradientBuilder;

public class GradientBackgroundDrawable extends Drawable {
    /**
     * Bounds are 1830 by 640 design pixels starting at (-45, -36), each scaled by designpx2px. At
     * a scale of 1 the rectangle is (-45, -36, 1785, 604).
     */
    private static final int BOUNDS_WIDTH = AutoDesignUtils.designpx2px(1830f);
    private static final int BOUNDS_HEIGHT = AutoDesignUtils.designpx2px(640f);
    private static final int BOUNDS_LEFT = AutoDesignUtils.designpx2px(-45f);
    private static final int BOUNDS_TOP = AutoDesignUtils.designpx2px(-36f);

    private final Drawable drawable;


    public GradientBackgroundDrawable(@ColorInt int startColor, @ColorInt int endColor) {
        GradientBuilder builder = GradientBuilder.create();
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        builder.setColorsAndPositions(new int[]{startColor, endColor}, new float[]{0.0f, 1.0f});
        drawable = builder;
        drawable.setBounds(new Rect(BOUNDS_LEFT, BOUNDS_TOP, BOUNDS_LEFT + BOUNDS_WIDTH, BOUNDS_TOP + BOUNDS_HEIGHT));
        setBounds(drawable.getBounds());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Saving and restoring keeps any canvas change made by the inner drawable from reaching
        // later drawing on the same canvas.
        int saveCount = canvas.save();
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The opacity is left unknown because the gradient colors, and so their transparency, come
        // from the caller.
        return PixelFormat.UNKNOWN;
    }
}
