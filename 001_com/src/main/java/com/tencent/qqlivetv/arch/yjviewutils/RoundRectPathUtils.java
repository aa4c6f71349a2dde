/*
 * Builds Android Path outlines for rounded rectangles, taking the bounds either as four
 * coordinates or from a Rect.
 */
package com.tencent.qqlivetv.arch.yjviewutils;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectPathUtils {
    /**
     * 返回圆角矩形的Path
     *
     * @param left   圆角矩形外切矩形的左边界
     * @param top    圆角矩形外切矩形的上边界
     * @param right  圆角矩形外切矩形的右边界
     * @param bottom 圆角矩形外切矩形的下边界
     * @param radius 圆角半径
     *
     * @return 圆角矩形Path
     */
    public static Path createRoundRectPath(int left, int top, int right, int bottom, int radius) {
        // Each end is a 180-degree arc of an oval 2 × radius wide that spans the full height, and
        // lines along the top and bottom join the two ends. For example, 0,0,200,40 with radius 20
        // gives round ends over 0..40 and 160..200 and straight edges from x 20 to 180. The path
        // is not closed with close().
        Path path = new Path();
        RectF arc = new RectF();
        arc.set(left, top, left + radius * 2, bottom);
        path.addArc(arc, 90, 180);
        path.lineTo(right - radius, top);
        arc.set(right - radius * 2, top, right, bottom);
        path.addArc(arc, 270, 180);
        path.lineTo(left + radius, bottom);
        return path;
    }

    public static Path createRoundRectPathFromRect(Rect clipRect, int clipRadius) {
        if (clipRect == null) {
            return null;
        }
        return createRoundRectPath(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, clipRadius);
    }
}
