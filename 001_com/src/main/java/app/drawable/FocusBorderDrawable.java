/*
 * Paints a focus highlight as two stacked horizontal bands with a background drawable over them.
 * The upper band starts offsetTop down, is height tall, and fades from transparent to the full
 * color. The lower band is a solid strip of borderHeight directly below it. The constructor builds
 * both paths and loads the background once; setColor then rebuilds the gradient shader and strip
 * color and invalidates, and draw paints everything in a fixed order. Alpha and color filter reach
 * only the background drawable.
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

public class FocusBorderDrawable extends ColorableDrawable {

    private final Drawable backgroundDrawable;

    /**
     * The constructor arguments replace all four of these design-size defaults.
     */
    protected int offsetTop = AutoDesignUtils.designpx2px(174.0F);
    protected int width = AutoDesignUtils.designpx2px(408.0F);
    protected int height = AutoDesignUtils.designpx2px(56.0F);

    protected Paint gradientPaint;
    protected Paint borderPaint;
    private Path topPath;
    private Path borderPath;
    protected int borderHeight = AutoDesignUtils.designpx2px(72.0F);

    public FocusBorderDrawable(int offsetTop, int width, int height, int borderHeight) {
        this.offsetTop = offsetTop;
        this.width = width;
        this.height = height;
        this.borderHeight = borderHeight;
        this.backgroundDrawable = buildShapes();
    }

    /**
     * Both rectangles span x from 0 to width. With offsetTop 174, height 56 and borderHeight 72,
     * the gradient band covers y 174 to 230 and the strip covers 229 to 302.
     */
    private Drawable buildShapes() {
        Drawable backgroundDrawable = DrawableGetter.getDrawable(R.drawable.focus_border_bg);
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
        // Starting one pixel above the gradient band's bottom makes the two bands overlap by a
        // row, so no gap shows between them.
        borderPath.moveTo(0, height + offsetTop - 1);
        borderPath.lineTo(width, height + offsetTop - 1);
        borderPath.lineTo(width, height + borderHeight + offsetTop);
        borderPath.lineTo(0, height + borderHeight + offsetTop);
        borderPath.lineTo(0, height + offsetTop - 1);
        // Only a loaded background hands its current bounds to this drawable.
        if (backgroundDrawable != null) {
            setBounds(backgroundDrawable.copyBounds());
        }
        return backgroundDrawable;
    }

    @Override
    public void setColor(String color) {
        int solidColor = AppUtils.getColorFromStr(color);
        int endColor = ColorUtils.withAlpha(solidColor, 255);
        int startColor = ColorUtils.withAlpha(solidColor, 0);
        // The gradient runs vertically over the band only, with alpha 0 at offsetTop and 255 at
        // its bottom; CLAMP holds the end colors outside it. Until this method runs, both paints
        // keep Paint's default color.
        LinearGradient linearGradient = new LinearGradient(0.f, offsetTop, 0.f, height + offsetTop,
                new int[]{startColor, endColor}, new float[]{0.f, 1.f},
                Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        borderPaint.setColor(endColor);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The strip is drawn, then the background, then the gradient band, then the background
        // again, so the background ends up over both bands. The save/restore pair leaves the
        // caller's canvas state as it was.
        int checkPoint = canvas.save();
        canvas.drawPath(borderPath, borderPaint);
        backgroundDrawable.draw(canvas);
        canvas.drawPath(topPath, gradientPaint);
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
