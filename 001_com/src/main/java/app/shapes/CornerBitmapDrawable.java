/*
 * Draws a bitmap cut to a circle. A BitmapShader stretches the bitmap over the bounds, and a
 * circle of half the shorter side is painted with it from the bounds' top-left corner. An optional
 * border stroke is drawn on a circle whose radius depends on the border mode. The radius is first
 * derived from the bitmap size, then re-derived from the bounds on each bounds change. A recycled
 * bitmap is detected in draw, which drops the shader so the drawable draws nothing from then on.
 */
package app.shapes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 *  用于支持四角圆角之外的bitmap圆角（例如圆形圆角）
 */
public class CornerBitmapDrawable extends Drawable {

    protected final RectF viewRect = new RectF();
    private Bitmap bitmap;
    protected BitmapShader shader;
    protected final Paint bitmapPaint;
    protected final RectF bitmapRect;
    protected Paint borderPaint;
    protected Paint fillPaint;

    /**
     * Half the shorter side; the circle centre sits at (radius, radius) relative to the bounds'
     * top-left corner.
     */
    protected float radius;
    protected float innerRadius;
    protected float borderWidth;
    private boolean circle = false;
    /**
     * 0 means no border, 1 puts the stroke inside the circle edge, 2 puts it outside. It is only
     * set from the constructor argument when a border color is given.
     */
    private int borderMode=0;

    public CornerBitmapDrawable(final Bitmap bitmap, Integer borderColor, float borderWidth) {
        this(bitmap, borderColor, borderWidth, 1);
    }


    public CornerBitmapDrawable(final Bitmap bitmap, Integer borderColor, float borderWidth,
                                int borderMode) {
        // Integer division: an 81x100 bitmap gives 40, not 40.5.
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
        this.bitmap = bitmap;
        // CLAMP repeats edge pixels if the circle reaches past the mapped bitmap.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        if (borderColor != null) {
            this.borderMode = borderMode;
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true);
        }
        this.borderWidth = borderWidth;
        updateInnerRadius();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
    }

    /**
     * Example with radius 40 and width 4: mode 1 gives 38, so the stroke spans 36 to 40 and stays
     * inside the image. Mode 2 gives 42, a ring from 40 to 44 outside it. Mode 0 leaves the
     * previous value, which is unused because no border paint exists then.
     */
    private void updateInnerRadius(){
        if(borderMode == 1){
            innerRadius = radius - borderWidth / 2;
        }else if(borderMode == 2){
            innerRadius = radius + borderWidth / 2;
        }
    }

    /**
     * Changes the border after construction: a null color removes it; otherwise the stroke gets the
     * new color and width (a drawable made without a border gets the default mode 1, stroke inside).
     */
    public void setBorder(Integer borderColor, float borderWidth) {
        if (borderColor == null) {
            borderPaint = null;
            borderMode = 0;
        } else {
            if (borderPaint == null) {
                borderMode = 1;
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setAntiAlias(true);
            }
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
        }
        this.borderWidth = borderWidth;
        updateInnerRadius();
    }

    public boolean isCircle() {
        return circle;
    }

    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Drawing a recycled bitmap would fail, so all references are dropped and every later draw
        // returns at the null check above.
        if (bitmap.isRecycled()) {
            bitmap = null;
            shader = null;
            bitmapPaint.setShader(null);
            return;
        }
        int save = canvas.save();
        // Translating lets the circles use bounds-relative coordinates, matching the shader matrix
        // built in onBoundsChange.
        canvas.translate(getBounds().left, getBounds().top);

        if(isCircle()){
            canvas.drawCircle(radius, radius, radius, fillPaint);
        }
        canvas.drawCircle(radius, radius, radius, bitmapPaint);
        if (borderPaint != null) {
            // The stroke is centred on innerRadius, which is what places it inside or outside the
            // image edge.
            canvas.drawCircle(radius, radius, innerRadius, borderPaint);
        }

        canvas.restoreToCount(save);
    }

    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);

        viewRect.set(0, 0, rect.width(), rect.height());
        // Example: 100x60 bounds give radius 30. The circle is centred at (30, 30), against the
        // left edge, while the bitmap is stretched over the full 100x60.
        radius = Math.min(rect.width(), rect.height()) / 2;
        updateInnerRadius();

        Matrix matrix = new Matrix();
        // FILL scales each axis separately, so a non-square bitmap or non-square bounds distort
        // the image.
        matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.FILL);
        // The shader is null once a recycled bitmap has been seen in draw.
        if (shader != null) {
            shader.setLocalMatrix(matrix);
        }
    }

    public void setAlpha(int alpha) {
        // Alpha affects the bitmap and the border but not fillPaint.
        bitmapPaint.setAlpha(alpha);
        if (borderPaint != null) {
            borderPaint.setAlpha(alpha);
        }
    }

    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
    }
}
