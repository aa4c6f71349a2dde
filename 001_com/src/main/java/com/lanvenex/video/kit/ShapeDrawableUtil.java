/*
 * Builds rounded-rectangle drawables. getRadiusArray turns a RoundType and a radius into the
 * eight-float corner array that RoundRectShape expects. getRoundRectDrawable wraps that array in a
 * filled, anti-aliased ShapeDrawable of the given colour.
 */
package com.lanvenex.video.kit;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * 圆角矩形工具类，主要生成shapeDrawable
 *
 */
public class ShapeDrawableUtil {

    /**
     * 按圆角类型生成圆角参数数组。
     *
     * 计算方式(每个角两个数字): 1, 2 ,3, 4 ,5 ,6 ,7 ,8, 顺时针方向.
     * topleft(1,2), topRight(3,4), bottomRight(5,6), bottomLeft(7,8)
     *
     * */
    public static float[] getRadiusArray(RoundType type, float radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, 0f);

        // A null type is treated as NONE, which leaves all eight radii at zero and gives square
        // corners.
        type = type == null ? RoundType.NONE : type;

        // Each corner takes two entries, its x and y radius, clockwise from top-left. Example: TOP
        // with radius 8 gives [8, 8, 8, 8, 0, 0, 0, 0].
        switch (type) {
            //四个角每个角的数值对赋值
            case ALL:
                Arrays.fill(radii, radius);
                break;
            case TOP_LEFT:
                radii[0] = radius;
                radii[1] = radius;
                break;
            case TOP_RIGHT:
                radii[2] = radius;
                radii[3] = radius;
                break;
            case BOTTOM_RIGHT:
                radii[4] = radius;
                radii[5] = radius;
                break;
            case BOTTOM_LEFT:
                radii[6] = radius;
                radii[7] = radius;
                break;
            case TOP:
                radii[0] = radius;
                radii[1] = radius;
                radii[2] = radius;
                radii[3] = radius;
                break;
            case LEFT:
                radii[0] = radius;
                radii[1] = radius;
                radii[6] = radius;
                radii[7] = radius;
                break;
            case RIGHT:
                radii[2] = radius;
                radii[3] = radius;
                radii[4] = radius;
                radii[5] = radius;
                break;
            case BOTTOM:
                radii[4] = radius;
                radii[5] = radius;
                radii[6] = radius;
                radii[7] = radius;
                break;
            case NONE:
                break;
            default:
        }
        return radii;
    }

    /**
     * 获取 ShapeDrawable
     */
    public static Drawable getRoundRectDrawable(RoundType type, float radius, int bgColor) {
        float[] radii = getRadiusArray(type, radius);
        // Passing null for the inset and inner radii makes a solid rounded rectangle with no inner
        // hole.
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable backgroundShape = new ShapeDrawable(roundRectShape);
        backgroundShape.getPaint().setColor(bgColor);
        backgroundShape.getPaint().setStyle(Paint.Style.FILL);
        backgroundShape.getPaint().setAntiAlias(true);
        backgroundShape.setShape(roundRectShape);
        return backgroundShape;
    }
}
