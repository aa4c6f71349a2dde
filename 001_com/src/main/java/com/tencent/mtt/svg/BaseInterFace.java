package com.tencent.mtt.svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.tencent.mtt.hippy.common.HippyArray;

/**
 * Drawing state and drawing of one SVG element; the controller's props land in these setters.
 */
public interface BaseInterFace {
    boolean shouldDrawStroke();

    void updatePath();

    void updateStroke();

    void onDraw(Canvas canvas);

    void drawSelf(Canvas canvas);

    boolean shouldDrawPatch();

    void setFilOpacity(float opacity);

    void setFillColor(int color);

    void setFillRule(Path.FillType fillRule);

    void setHeight(float height);

    void setOriginX(float originX);

    void setOriginY(float originY);

    void setRotation(float rotation);

    void setScale(float scale);

    void setShader(Shader shader);

    void setStartX(float startX);

    void setStartY(float startY);

    void setStroke(int stroke);

    void setStrokeDasharray(HippyArray array);

    void setStrokeDashoffset(float offset);

    void setStrokeLineCap(Paint.Cap cap);

    void setStrokeLineJoin(Paint.Join join);

    void setStrokeMiterlimit(float strokeMiterlimit);

    void setStrokeOpacity(float opacity);

    void setStrokeWidth(float width);

    void setWidth(float width);
}
