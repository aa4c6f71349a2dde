/*
 * Paints a gradient-filled tag shape whose right edge slants inward, with a fixed icon drawn over
 * it. setSize builds the path and the shader, so it must run before the first draw, because path
 * is only created there. The intrinsic size follows the current width and the fixed arrow height.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

public class TagArrowDrawable extends Drawable {
    private static final int arrowHeight = AutoDesignUtils.designpx2px(40f);
    private static final int arrowDepth = AutoDesignUtils.designpx2px(11f);
    /**
     * Pixel width; setSize replaces it with the scaled difference of right and left.
     */
    private int width = AutoDesignUtils.designpx2px(170f);

    private Path path;
    private final Drawable icon;
    private Paint paint;

    public TagArrowDrawable() {
        icon = DrawableGetter.getDrawable(R.drawable.tagArrowIcon);
        paint = new Paint();
        paint.setAntiAlias(true);
        setBounds(icon.copyBounds());
    }

    public void setSize(int left, int top, int right, int bottom) {
        // Inputs are design pixels. Example: left 10 and right 180 give a design width of 170,
        // which is then scaled.
        width = AutoDesignUtils.designpx2px(right - left);
        int offsetLeft = AutoDesignUtils.designpx2px(left);
        int offsetTop = AutoDesignUtils.designpx2px(top);
        buildPath(offsetLeft, offsetTop);
        invalidateSelf();
    }

    private void buildPath(int offsetLeft, int offsetTop) {
        path = new Path();
        path.reset();
        // The top edge spans the full width, the right edge slants arrowDepth inward toward the
        // bottom, then come the bottom and left edges; the fill closes the shape.
        path.moveTo(offsetLeft + width, offsetTop);
        path.lineTo(offsetLeft + width - arrowDepth, offsetTop + arrowHeight);
        path.lineTo(offsetLeft, offsetTop + arrowHeight);
        path.lineTo(offsetLeft, offsetTop);
        // The gradient starts at the canvas origin, not at the shape's offset, and spans width by
        // arrowHeight. With null positions the three colors sit at 0, 0.5 and 1, so the first half
        // keeps the start color.
        Shader shader = new LinearGradient(0f, 0f, width, arrowHeight,
                new int[]{DrawableGetter.getColor(ResourceIds.tagArrowStartColor),
                        DrawableGetter.getColor(ResourceIds.tagArrowStartColor),
                        DrawableGetter.getColor(ResourceIds.tagArrowEndColor)},
                null,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        final int save = canvas.save();
        canvas.drawPath(path, paint);
        // The icon draws at its own bounds, which setSize never changes.
        icon.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int i) {
        // Alpha and color filter reach only the icon, not the shape's paint.
        icon.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return arrowHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }
}
