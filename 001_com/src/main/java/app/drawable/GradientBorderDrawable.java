/*
 * Border drawable whose fill is a vertical gradient built from one parsed color, with the solid
 * color also given to the border paint.
 */
package app.drawable;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.lanvenex.video.util.AppUtils;
import app.colors.ColorUtils;

/**
 * Border drawable filled with a vertical alpha gradient of the given color.
 */
public class GradientBorderDrawable extends FocusBorderDrawable {

    public GradientBorderDrawable(int w, int h, int top, int strokeWidth) {
        super(w, h, top, strokeWidth);
    }

    @Override
    public void setColor(String color) {
        // The gradient spans offsetTop to offsetTop + height, with alphas 0, 0x99 and 0xff at the
        // top, middle and bottom; CLAMP holds the end colors outside that span.
        int solid_color = AppUtils.getColorFromStr(color);
        LinearGradient gradient = new LinearGradient(0, offsetTop, 0, offsetTop + height,
                new int[]{ColorUtils.withAlpha(solid_color, 0), ColorUtils.withAlpha(solid_color, 0x99), ColorUtils.withAlpha(solid_color, 0xff)},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        borderPaint.setColor(solid_color);
        invalidateSelf();
    }


}
