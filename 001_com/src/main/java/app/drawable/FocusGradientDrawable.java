/*
 * Paints a focus highlight from a band that fades in through three color stops, a solid strip of
 * borderHeight directly below it, and a background drawable drawn over each. The constructor
 * builds the two paths and loads the background once. setColor must run before the bands get their
 * color; it rebuilds the shader and strip color and invalidates. Unlike FocusBorderDrawable, the
 * faded band is painted before the strip, and the strip takes the parsed color rather than its
 * alpha-255 copy.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;

import app.colors.ColorUtils;

public class FocusGradientDrawable extends ColorableDrawable {

    private final Drawable backgroundDrawable;

    /**
     * The constructor overwrites these design-size defaults with its arguments.
     */
    private int offsetTop = AutoDesignUtils.designpx2px(158.0F);
    private int width = AutoDesignUtils.designpx2px(408.0F);
    private int height = AutoDesignUtils.designpx2px(72.0F);

    private Paint gradientPaint;
    private Paint borderPaint;
    private Path topPath;
    private Path borderPath;

    private int borderHeight = AutoDesignUtils.designpx2px(44.0F);

    public FocusGradientDrawable(int offsetTop, int width, int height, int borderHeight) {
        this.offsetTop = offsetTop;
        this.width = width;
        this.height = height;
        this.borderHeight = borderHeight;
        this.backgroundDrawable = buildShapes();
    }

    /**
     * With offsetTop 158, height 72 and borderHeight 44, the faded band covers y 158 to 230 and
     * the strip covers 229 to 274. The strip begins one pixel up so the two overlap by a row and
     * leave no seam.
     */
    private Drawable buildShapes() {
        Drawable backgroundDrawable = DrawableGetter.getDrawable(R.drawable.focus_gradient_bg);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        topPath = new Path();
        topPath.reset();
        topPath.moveTo(0, offsetTop);
        topPath.lineTo(width, offsetTop);
        topPath.lineTo(width, height + offsetTop);
        topPath.lineTo(0, height + offsetTop);
        topPath.lineTo(0, offsetTop);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPath = new Path();
        borderPath.reset();
        borderPath.moveTo(0, height + offsetTop - 1);
        borderPath.lineTo(width, height + offsetTop - 1);
        borderPath.lineTo(width, height + borderHeight + offsetTop);
        borderPath.lineTo(0, height + borderHeight + offsetTop);
        borderPath.lineTo(0, height + offsetTop - 1);
        // Only a loaded background hands its bounds to this drawable.
        if (backgroundDrawable != null) {
            setBounds(backgroundDrawable.copyBounds());
        }
        return backgroundDrawable;
    }

    @Override
    public void setColor(String color) {
        int solidColor = AppUtils.getColorFromStr(color);
        int endColor = ColorUtils.withAlpha(solidColor, 255);
        int middleColor = ColorUtils.withAlpha(solidColor, 153);
        int startColor = ColorUtils.withAlpha(solidColor, 0);
        // Stops at 0, 0.5 and 1 give alpha 0 at the band's top, 153 (60 percent of 255) at its
        // middle and 255 at its bottom. CLAMP keeps the end colors beyond the band.
        LinearGradient linearGradient = new LinearGradient(0.f, offsetTop, 0.f, height + offsetTop,
                new int[]{startColor, middleColor, endColor}, new float[]{0.f, 0.5f, 1.f},
                Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        // The strip uses solidColor itself, not the alpha-255 copy used at the gradient's end.
        borderPaint.setColor(solidColor);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the faded band, the background, the strip, then the background again, inside a
        // save/restore pair that leaves the canvas state unchanged.
        int checkPoint = canvas.save();
        canvas.drawPath(topPath, gradientPaint);
        backgroundDrawable.draw(canvas);
        canvas.drawPath(borderPath, borderPaint);
        backgroundDrawable.draw(canvas);
        canvas.restoreToCount(checkPoint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
