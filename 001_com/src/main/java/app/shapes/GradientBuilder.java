/*
 * A linear-gradient drawable whose instances come from a RecyclerHelper pool, with recycle as the
 * pool's reset. The Paint is also taken from the pool, lazily, the first time both colors and
 * positions are present, and it picks up the stored dither and alpha then. Any change to bounds,
 * orientation or colors rebuilds the LinearGradient between the bounds edges the orientation
 * names. Until a paint exists, draw paints nothing.
 */
package app.shapes;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.recycler.RecyclerHelper;

public class GradientBuilder extends Drawable {

    private GradientDrawable.Orientation orientation;
    private int[] colors;
    private float[] positions;
    private Paint paint;
    private boolean dither;
    private int alpha = 255;

    static {
        // Registers the no-arg constructor as the pool's factory and recycle as its clear hook.
        RecyclerHelper.registerWithClear(GradientBuilder.class, GradientBuilder::new, GradientBuilder::recycle);
    }

    public static GradientBuilder obtain(){
        return RecyclerHelper.acquire(GradientBuilder.class);
    }

    public static GradientBuilder create() {
        return obtain();
    }

    /**
     * Returns null when either array is missing or their lengths differ. Direction follows the
     * stops: ascending first-to-last gives top-to-bottom or left-to-right, otherwise the reverse.
     * For example, stops {0, 1} with vertical gives TOP_BOTTOM, and {1, 0} gives BOTTOM_TOP.
     */
    public static GradientBuilder create(int color, int[] alphas, float[] stops, boolean vertical) {
        if (stops == null || alphas == null || alphas.length != stops.length) {
            return null;
        }
        GradientBuilder drawable = obtain();
        drawable.setOrientation(stops[0] < stops[stops.length-1] ?
                (vertical ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT) :
                (vertical ? GradientDrawable.Orientation.BOTTOM_TOP : GradientDrawable.Orientation.RIGHT_LEFT));
        int[] colors = new int[alphas.length];
        for (int i = 0; i < alphas.length; i++) {
            // Each alpha goes into the top byte and the color's RGB is kept. For example, color
            // 0xFF123456 with alpha 0x80 gives 0x80123456.
            colors[i] = (alphas[i] << 24) | (color & 0xffffff);
        }
        drawable.setColorsAndPositions(colors, stops);
        return drawable;
    }

    private void updateShader() {
        if(colors != null && positions != null){
            if (paint == null) {
                paint = RecyclerHelper.acquire(Paint.class);
                // setFlags replaces every flag on the pooled paint, leaving only anti-aliasing
                // before dither and alpha are applied.
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(dither);
                paint.setAlpha(alpha);
            }
            Shader shader = null;
            Rect rect = getBounds();
            // With empty bounds no shader is built yet; the next bounds change rebuilds it.
            if (rect.isEmpty()) {
                return;
            }
            int x0 = 0, y0 = 0, x1 = 0, y1 = 0;
            // The gradient line runs between the edges the orientation names. For example, TL_BR
            // on bounds (0, 0, 100, 50) goes from (0, 0) to (100, 50).
            switch (orientation) {
                case TOP_BOTTOM:
                    x0 = rect.left;
                    x1 = x0;
                    y0 = rect.top;
                    y1 = rect.bottom;
                    break;
                case TL_BR:
                    x0 = rect.left;
                    y0 = rect.top;
                    x1 = rect.right;
                    y1 = rect.bottom;
                    break;
                case TR_BL:
                    x0 = rect.right;
                    y0 = rect.top;
                    x1= rect.left;
                    y1= rect.bottom;
                    break;
                case BOTTOM_TOP:
                    x0 = rect.left;
                    x1 = x0;
                    y0 = rect.bottom;
                    y1 = rect.top;
                    break;
                case BL_TR:
                    x0 = rect.left;
                    y0 = rect.bottom;
                    x1 = rect.right;
                    y1 = rect.top;
                    break;
                case BR_TL:
                    x0 = rect.right;
                    y0 = rect.bottom;
                    x1= rect.left;
                    y1= rect.top;
                    break;
                case LEFT_RIGHT:
                    x0 = rect.left;
                    x1 = rect.right;
                    y0 = rect.top;
                    y1 = y0;
                    break;
                case RIGHT_LEFT:
                    x0 = rect.right;
                    x1 = rect.left;
                    y0=rect.top;
                    y1=y0;
                    break;
            }
            // LinearGradient needs positions of the same length as colors, which create checks
            // before calling in.
            shader = new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        updateShader();
    }


    /**
     * Restores the constructor defaults and returns the paint to the pool. The callback is cleared
     * so a reused instance does not invalidate its previous host.
     */
    public void recycle(){
        setCallback(null);
        colors = null;
        positions = null;
        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        dither = false;
        alpha = 255;
        RecyclerHelper.release(paint);
        paint = null;
    }

    public void setColorsAndPositions(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
        updateShader();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until updateShader has run with both arrays set.
        if (paint != null) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
        updateShader();
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored so a paint created later starts with the same alpha.
        this.alpha = alpha;
        if(paint != null){
            paint.setAlpha(alpha);
        }
    }

    /**
     * Kept for a paint made later, since the paint only exists once colors are drawn.
     */
    @Override
    public void setDither(boolean dither) {
        this.dither = dither;
        if (paint != null) {
            paint.setDither(dither);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if(paint != null){
            paint.setColorFilter(colorFilter);
        }
    }

    public GradientBuilder(){
        this(null, null, GradientDrawable.Orientation.TOP_BOTTOM);
    }


    /**
     * No shader is built here; the first bounds change or setter call builds it.
     */
    public GradientBuilder(int[] colors, float[] positions, GradientDrawable.Orientation orientation) {
        this.colors = colors;
        this.positions = positions;
        this.orientation = orientation;
    }
}
