/*
 * Paints a filled band whose top edge carries a triangular arrow pointing up at a chosen x, with
 * the whole shape shifted by offsetLeft and offsetTop. The setters only store sizes and the arrow
 * position. Each draw rebuilds the path from the current fields, so changes show on the next draw,
 * and setArrowPos also requests that draw.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

/**
 * Filled background whose top edge has an arrow at a given x position.
 */
public class AsyncLineBgDrawable extends Drawable {

    private int arrowWidth = AutoDesignUtils.designpx2px(60f);
    /**
     * Derived from arrowWidth; setArrowSize recomputes it so the two stay in step.
     */
    private int arrowHalfWidth = arrowWidth / 2;
    private int arrowHeight = AutoDesignUtils.designpx2px(36f);
    private int width = AutoDesignUtils.designpx2px(1920f);
    private int height = AutoDesignUtils.designpx2px(508f);

    private final Path path = new Path();
    private int offsetTop = AutoDesignUtils.designpx2px(232f);
    /**
     * Added to every x in the path, including the arrow position.
     */
    private int offsetLeft = AutoDesignUtils.designpx2px(-90f);

    private Paint paint = null;

    /**
     * Arrow apex x before offsetLeft is added; it is used as given, with no design-pixel scaling.
     */
    private int arrowPos = 0;

    private final Drawable sourceDrawable;

    public AsyncLineBgDrawable() {
        // The resource drawable only supplies the starting bounds and receives alpha and color
        // filter; draw paints just the path.
        sourceDrawable = DrawableGetter.getDrawable(R.drawable.asyncLineBg);
        initPaint();
        setBounds(sourceDrawable.copyBounds());
    }

    /**
     * All four values are design pixels scaled here; top and left become the shape's origin.
     */
    public void setSize(int size_width, int size_height, int top, int left) {
        width = AutoDesignUtils.designpx2px(size_width);
        height = AutoDesignUtils.designpx2px(size_height);
        offsetTop = AutoDesignUtils.designpx2px(top);
        offsetLeft = AutoDesignUtils.designpx2px(left);
    }

    public void setArrowSize(int arrow_width, int arrow_height) {
        arrowWidth = AutoDesignUtils.designpx2px(arrow_width);
        arrowHalfWidth = arrowWidth / 2;
        arrowHeight = AutoDesignUtils.designpx2px(arrow_height);
    }

    public void setArrowPos(int posX) {
        arrowPos = posX;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        final int sc = canvas.save();
        updateArrowPos(arrowPos);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(sc);
    }

    @Override
    public void setAlpha(int alpha) {
        sourceDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        sourceDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Traces the top edge from left to right with the arrow, then the right, bottom and left
     * sides; the fill treats the open contour as closed. Example with arrowHalfWidth 30,
     * offsetLeft -90 and posX 500: the arrow base runs from x 380 to 440, and its apex sits at x
     * 410, arrowHeight above the top edge.
     */
    private void updateArrowPos(int posX) {
        path.reset();
        path.moveTo(offsetLeft, offsetTop + arrowHeight);
        path.lineTo(posX - arrowHalfWidth + offsetLeft, offsetTop + arrowHeight);
        path.lineTo(posX + offsetLeft, offsetTop);
        path.lineTo(posX + arrowHalfWidth + offsetLeft, offsetTop + arrowHeight);
        path.lineTo(width + offsetLeft, offsetTop + arrowHeight);
        path.lineTo(width + offsetLeft, offsetTop + height + arrowHeight);
        path.lineTo(offsetLeft, offsetTop + height + arrowHeight);
        path.lineTo(offsetLeft, arrowHeight);
        // Guarded so the message string is built only when TVCommonLog.isDebug() is true, since
        // this runs on every draw.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AsyncLineBgDrawable", "updateArrowPos posX=" + posX + ",w=" + width + ",h=" + height + ",arrW=" + arrowHalfWidth + ",arrH=" + arrowHeight);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(DrawableGetter.getColor(ResourceIds.asyncLineColor));
        paint.setStyle(Paint.Style.FILL);
    }
}
