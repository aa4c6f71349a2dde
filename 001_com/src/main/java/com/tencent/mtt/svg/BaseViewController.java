/*
 * Receives SVG props from Hippy by name and forwards each value to the drawing state object
 * returned by the view's getViewImp, so the controller keeps no state of its own. Numeric lengths
 * arrive in dp and are converted to pixels before they are stored. String props are matched
 * against fixed keywords and mapped to Android Paint or Path enums. Map props for fill and stroke
 * are unpacked into colors or gradient shaders. These setters only store values; they take effect
 * the next time BaseViewImp.onDraw rebuilds its paint.
 */
package com.tencent.mtt.svg;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.mtt.hippy.utils.PixelUtil;

/**
 * Maps Evvivo SVG props onto the view's BaseViewImp; every length-like prop goes through
 * PixelUtil.dp2px, while rotation, scale, opacities and gradient stop offsets stay unitless.
 */
public abstract class BaseViewController<T extends View & GetViewImp> extends HippyViewController {

    /**
     * The origin is the pivot for both rotation and scale in BaseViewImp.onDraw, in pixels
     * relative to the translated start point.
     */
    @HippyControllerProps(name = "originX", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void originX(T view, float originX) {
        ((GetViewImp) view).getViewImp().setOriginX(PixelUtil.dp2px(originX));
    }

    @HippyControllerProps(name = "originY", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void originY(T view, float originY) {
        ((GetViewImp) view).getViewImp().setOriginY(PixelUtil.dp2px(originY));
    }

    /**
     * Stored unconverted; the canvas rotates by this many degrees around the origin.
     */
    @HippyControllerProps(name = "rotation", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void rotation(T view, float rotation) {
        ((GetViewImp) view).getViewImp().setRotation(rotation);
    }


    /**
     * The declared default here is 1, matching the starting scale of BaseViewImp.
     */
    @HippyControllerProps(name = "scale", defaultType = HippyControllerProps.NUMBER, defaultNumber = 1)
    public void scale(T view, float scale) {
        ((GetViewImp) view).getViewImp().setScale(scale);
    }

    /**
     * sX and sY become the canvas translation applied before rotation and scale, e.g. sX 10 at
     * density 2 shifts the drawing 20 px right.
     */
    @HippyControllerProps(name = "sX", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void setX(T view, float x) {
        ((GetViewImp) view).getViewImp().setStartX(PixelUtil.dp2px(x));
    }

    @HippyControllerProps(name = "sY", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void setY(T view, float y) {
        ((GetViewImp) view).getViewImp().setStartY(PixelUtil.dp2px(y));
    }

    @HippyControllerProps(name = "sWidth", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void setWidth(T view, float width) {
        ((GetViewImp) view).getViewImp().setWidth(PixelUtil.dp2px(width));
    }

    @HippyControllerProps(name = "sHeight", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    public void setHeight(T view, float height) {
        ((GetViewImp) view).getViewImp().setHeight(PixelUtil.dp2px(height));
    }

    /**
     * "evenodd" selects even-odd and "nonzero" selects winding; any other string leaves the
     * current fill rule untouched.
     */
    @HippyControllerProps(name = "fillRule", defaultType = HippyControllerProps.STRING, defaultString = "nonzero")
    public void strokeOpacity(T view, String fillrule) {
        switch (fillrule) {
            case "evenodd":
                ((GetViewImp) view).getViewImp().setFillRule(Path.FillType.EVEN_ODD);
                break;
            case "nonzero":
                ((GetViewImp) view).getViewImp().setFillRule(Path.FillType.WINDING);
                break;
        }
    }

    /**
     * Opacity multiplies the paint alpha at draw time, so 0.5 on an opaque color gives alpha 128.
     */
    @HippyControllerProps(name = "fillOpacity", defaultType = HippyControllerProps.NUMBER, defaultNumber = 1f)
    public void fillOpacity(T view, float opacity) {
        ((GetViewImp) view).getViewImp().setFilOpacity(opacity);
    }


    /**
     * Only one of color and shader is applied: if the map has "color", "shader" is ignored, and a
     * null map or a map with neither key leaves the current fill unchanged.
     */
    @HippyControllerProps(name = "fill", defaultType = HippyControllerProps.MAP)
    public void setFill(T view, HippyMap fill) {
        if (null == fill) {
            return;
        }

        if (fill.containsKey("color")) {
            // The shader is cleared because BaseViewImp uses a set shader in preference to the
            // fill color, so the new color would otherwise not show.
            int color = fill.getInt("color");
            ((GetViewImp) view).getViewImp().setShader(null);
            ((GetViewImp) view).getViewImp().setFillColor(color);
        } else if (fill.containsKey("shader")) {

            String shader = fill.getString("shader");
            // An unrecognised shader name, or a gradient without "param", leaves this null, and
            // passing null still replaces any earlier shader; the fill color is then used if one
            // was set.
            Shader shaderResult = null;

            switch (shader) {
                case "LinearGradient":
                    shaderResult = getLinearGradient(fill);
                    break;
                case "RadialGradient":
                    shaderResult = getRadialGradient(fill);
                    break;
            }

            ((GetViewImp) view).getViewImp().setShader(shaderResult);
        }
    }

    /**
     * Builds a linear gradient from dp endpoints in "param" and color stops in "stop", returning
     * null when "param" is absent. For x1 0 and x2 100 at density 2 the gradient runs from 0 to
     * 200 px.
     */
    private Shader getLinearGradient(HippyMap fill) {
        Shader shader = null;
        HippyMap param = fill.getMap("param");
        if (null != param) {
            float x1 = PixelUtil.dp2px(param.getDouble("x1"));
            float y1 = PixelUtil.dp2px(param.getDouble("y1"));
            float x2 = PixelUtil.dp2px(param.getDouble("x2"));
            float y2 = PixelUtil.dp2px(param.getDouble("y2"));
            HippyArray stop = fill.getArray("stop");
            // Colors and positions are sized from the same stop count, which LinearGradient
            // requires to match; each position is the stop offset as given, without conversion.
            int[] color = new int[stop.size()];
            float[] positions = new float[stop.size()];
            for (int i = 0; i < stop.size(); i++) {
                HippyMap stopItem = stop.getMap(i);
                float offset = (float) stopItem.getDouble("offset");
                int stopColor = stopItem.getInt("stopColor");
                positions[i] = offset;
                color[i] = stopColor;
            }
            // CLAMP extends the first and last stop colors beyond the gradient endpoints.
            shader = new LinearGradient(x1, y1, x2, y2, color, positions, Shader.TileMode.CLAMP);
        }
        return shader;
    }

    /**
     * Same stop handling as the linear gradient; only cx, cy and rx are read, so the gradient is a
     * circle with radius rx in pixels.
     */
    private Shader getRadialGradient(HippyMap fill) {
        Shader shader = null;
        HippyMap param = fill.getMap("param");
        if (null != param) {
            float cx = PixelUtil.dp2px(param.getDouble("cx"));
            float cy = PixelUtil.dp2px(param.getDouble("cy"));
            float rx = PixelUtil.dp2px(param.getDouble("rx"));
            HippyArray stop = fill.getArray("stop");
            int[] color = new int[stop.size()];
            float[] positions = new float[stop.size()];
            for (int i = 0; i < stop.size(); i++) {
                HippyMap stopItem = stop.getMap(i);
                float offset = (float) stopItem.getDouble("offset");
                int stopColor = stopItem.getInt("stopColor");
                positions[i] = offset;
                color[i] = stopColor;
            }

            shader = new RadialGradient(cx, cy, rx, color, positions, Shader.TileMode.CLAMP);
        }
        return shader;
    }

    /**
     * Each call into setStroke also marks the stroke as set in BaseViewImp, so even the
     * transparent case makes onDraw run a stroke pass.
     */
    @HippyControllerProps(name = "stroke", defaultType = HippyControllerProps.MAP)
    public void setStroke(T view, HippyMap map) {
        // A null stroke map makes the stroke transparent; without a "color" key the stroke stays
        // unset.
        if (null == map) {
            ((GetViewImp) view).getViewImp().setStroke(Color.TRANSPARENT);
            return;
        }
        if (map.containsKey("color")) {
            int color = map.getInt("color");
            ((GetViewImp) view).getViewImp().setStroke(color);
        }
    }

    /**
     * Multiplies the stroke color's alpha at draw time, the same way fill opacity does.
     */
    @HippyControllerProps(name = "strokeOpacity", defaultType = HippyControllerProps.NUMBER, defaultNumber = 1f)
    public void strokeOpacity(T view, float strokeOpacity) {
        ((GetViewImp) view).getViewImp().setStrokeOpacity(strokeOpacity);
    }

    @HippyControllerProps(name = "strokeMiterlimit", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0f)
    public void setStrokeMiterlimit(T view, float miterLimit) {
        ((GetViewImp) view).getViewImp().setStrokeMiterlimit(miterLimit);
    }

    /**
     * Converted to pixels here, so the default of 1 becomes the density in pixels, e.g. 2 px at
     * density 2, while BaseViewImp starts at 1 px before any prop arrives.
     */
    @HippyControllerProps(name = "strokeWidth", defaultType = HippyControllerProps.NUMBER, defaultNumber = 1f)
    public void strokeWidth(T view, float strokeWidth) {
        ((GetViewImp) view).getViewImp().setStrokeWidth(PixelUtil.dp2px(strokeWidth));
    }

    @HippyControllerProps(name = "strokeLinecap", defaultType = HippyControllerProps.STRING, defaultString = "butt")
    public void setStrokeLinecap(T view, String lineCap) {

        // BUTT is the fallback for unknown strings; the declared default "butt" maps to BUTT.
        Paint.Cap cap = Paint.Cap.BUTT;
        switch (lineCap) {
            case "square":
                cap = Paint.Cap.SQUARE;
                break;
            case "butt":
                cap = Paint.Cap.BUTT;
                break;
            case "round":
                cap = Paint.Cap.ROUND;
                break;
        }

        ((GetViewImp) view).getViewImp().setStrokeLineCap(cap);
    }

    @HippyControllerProps(name = "strokeLinejoin", defaultType = HippyControllerProps.STRING, defaultString = "miter")
    public void setStrokeLinejoin(T view, String lineJoin) {
        // As with line caps, MITER is kept for any unrecognised string.
        Paint.Join join = Paint.Join.MITER;
        switch (lineJoin) {
            case "bevel":
                join = Paint.Join.BEVEL;
                break;
            case "miter":
                join = Paint.Join.MITER;
                break;
            case "round":
                join = Paint.Join.ROUND;
                break;
        }
        ((GetViewImp) view).getViewImp().setStrokeLineJoin(join);
    }

    /**
     * The dash lengths stay in dp here and are converted to pixels only when BaseViewImp builds
     * the dash effect; a null array means no dash effect is set.
     */
    @HippyControllerProps(name = "strokeDasharray", defaultType = HippyControllerProps.ARRAY)
    public void setStrokeDashArray(T view, HippyArray array) {
        ((GetViewImp) view).getViewImp().setStrokeDasharray(array);
    }

    /**
     * Unlike the dash lengths, the offset is converted to pixels right away.
     */
    @HippyControllerProps(name = "strokeDashoffset", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0f)
    public void setStrokeDashArray(T view, float offset) {
        ((GetViewImp) view).getViewImp().setStrokeDashoffset(PixelUtil.dp2px(offset));
    }


}
