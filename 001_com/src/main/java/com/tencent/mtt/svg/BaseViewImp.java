/*
 * Holds the fill, stroke and transform state for one SVG element and renders it onto a Canvas.
 * Setters only record values; onDraw applies the transform, then for each enabled pass rebuilds
 * the shared Paint from that state and draws mPath. The fill pass also resets the Path. Both
 * passes reset the same Paint, so fill settings do not carry into the stroke. Subclasses can hook
 * in through updatePathProps, updateStrokeProps, shouldDrawPatch and drawSelf.
 */
package com.tencent.mtt.svg;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.utils.PixelUtil;

import jq.ColorParser;

public class BaseViewImp implements BaseInterFace {
    //Fill
    protected int mFillColor = ColorParser.parse("#000000");
    boolean mFillColorSet = false;
    float mFillOpacity = 1f;
    Path.FillType mFillRule = Path.FillType.WINDING;
    //Stroke
    int mStroke = 0;
    boolean mStrokeSet = false;
    /**
     * -1 marks the miter limit as unset, so the Paint keeps its own default.
     */
    float mStrokeMiterlimit = -1f;
    float mStrokeWidth = 1f;
    float mStrokeOpacity = 1f;
    Paint.Cap mStrokeLineCap = Paint.Cap.BUTT;
    Paint.Join mStrokeLineJoin = Paint.Join.MITER;
    HippyArray mStrokeDasharray = null;
    float mStrokeDashoffset = 0f;


    protected float mStartX = 0f;
    protected float mStartY = 0f;
    protected float mWidth = 0f;
    protected float mHeight = 0f;

    float mRotation = 0f;
    float mScale = 1f;
    float mOriginX = 0f;
    float mOriginY = 0f;


    /**
     * When non-null it takes precedence over mFillColor in the fill pass.
     */
    protected Shader mShader;
    /**
     * Shared by the fill and stroke passes; the stroke pass draws whatever path the fill pass
     * left.
     */
    protected Path mPath = new Path();
    protected Paint mPaint = new Paint();

    /**
     * 判断是否应该绘制stroke
     */
    @Override
    public boolean shouldDrawStroke() {
        return mStrokeSet;
    }

    /**
     * 为Patch更新属性
     */
    @Override
    public void updatePath() {
        // Resetting empties the path, so geometry has to be added in updatePathProps or later
        // before drawPath; it also drops the fill type, which is set again next.
        mPath.reset();
        mPath.setFillType(mFillRule);
        mPaint.reset();
        // anti-alias, subpixel text and kerning flags
        mPaint.setFlags(385);
        mPaint.setStyle(Paint.Style.FILL);
        updatePathProps();
    }

    protected void updatePathProps(){
        if (null != mShader) {
            mPaint.setShader(mShader);
        } else if (mFillColorSet) {
            mPaint.setColor(mFillColor);
        }
        // The multiplier scales whatever alpha the color or the reset paint has, e.g. a color
        // alpha of 200 with opacity 0.5 gives 100.
        mPaint.setAlpha(Math.round(mPaint.getAlpha() * mFillOpacity));

    }

    /**
     * 为Stroke更新属性
     */
    @Override
    public void updateStroke() {
        // Resetting clears the fill pass's shader and alpha, so a gradient fill never tints the
        // stroke; mPath is left as it is.
        mPaint.reset();
        // anti-alias, subpixel text and kerning flags
        mPaint.setFlags(385);
        mPaint.setStyle(Paint.Style.STROKE);
        updateStrokeProps();
    }

    protected void updateStrokeProps(){
        mPaint.setStrokeCap(mStrokeLineCap);
        mPaint.setStrokeJoin(mStrokeLineJoin);
        // Compared exactly against the sentinel; a prop default of 0 still arrives as 0 and is
        // applied.
        if (mStrokeMiterlimit != -1) {
            mPaint.setStrokeMiter(mStrokeMiterlimit);
        }

        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mStroke);
        mPaint.setAlpha(Math.round(mPaint.getAlpha() * mStrokeOpacity));

        if (null != mStrokeDasharray) {
            int size = mStrokeDasharray.size();
            // A list of size 3 gives count 6, the list twice over; an even list is used as it is.
            int count = size % 2 == 1 ? size * 2 : size;
            float[] temp = new float[count];
            for (int i = 0; i < count; i++) {
                // Dash lengths are dp converted to px, e.g. [4, 2] at density 2 becomes [8, 4];
                // DashPathEffect needs an even count of at least two entries, so an odd list is
                // repeated.
                temp[i] = PixelUtil.dp2px(mStrokeDasharray.getDouble(i % size));
            }
            // The offset is already in pixels from the controller; without a dash array no path
            // effect is set, and the reset above has removed any earlier one.
            mPaint.setPathEffect(new DashPathEffect(temp, mStrokeDashoffset));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // save and restore bracket the transforms so they do not affect later drawing on the same
        // canvas; translating first makes the rotate and scale origin relative to the start point.
        canvas.save();
        canvas.translate(mStartX, mStartY);
        canvas.rotate(mRotation, mOriginX, mOriginY);
        canvas.scale(mScale, mScale, mOriginX, mOriginY);
        // When shouldDrawPatch returns false, updatePath is skipped, so mPath is neither reset nor
        // rebuilt before the stroke pass.
        if (shouldDrawPatch()) {
            updatePath();
            canvas.drawPath(mPath, mPaint);
        }
        if (shouldDrawStroke()) {
            updateStroke();
            canvas.drawPath(mPath, mPaint);
        }
        // drawSelf runs last, still inside the transformed canvas state.
        drawSelf(canvas);
        canvas.restore();
    }

    @Override
    public void drawSelf(Canvas canvas) {

    }

    @Override
    public boolean shouldDrawPatch(){
        return true;
    }

    @Override
    public void setFilOpacity(float opacity) {
        mFillOpacity = opacity;
    }

    @Override
    public void setFillColor(int color) {
        mFillColor = color;
        mFillColorSet = true;
    }

    @Override
    public void setFillRule(Path.FillType fillRule) {
        mFillRule = fillRule;
    }

    @Override
    public void setHeight(float height) {
        mHeight = height;
    }

    @Override
    public void setOriginX(float originX) {
        mOriginX = originX;
    }

    @Override
    public void setOriginY(float originY) {
        mOriginY = originY;
    }

    @Override
    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void setShader(Shader shader) {
        mShader = shader;
    }

    @Override
    public void setStartX(float startX) {
        mStartX = startX;
    }

    @Override
    public void setStartY(float startY) {
        mStartY = startY;
    }

    @Override
    public void setStroke(int stroke) {
        // Any call marks the stroke for drawing, even one with a transparent color.
        mStrokeSet = true;
        mStroke = stroke;
    }

    @Override
    public void setStrokeDasharray(HippyArray array) {
        mStrokeDasharray = array;
    }

    @Override
    public void setStrokeDashoffset(float offset) {
        mStrokeDashoffset = offset;
    }

    @Override
    public void setStrokeLineCap(Paint.Cap cap) {
        mStrokeLineCap = cap;
    }

    @Override
    public void setStrokeLineJoin(Paint.Join join) {
        mStrokeLineJoin = join;
    }

    @Override
    public void setStrokeMiterlimit(float strokeMiterlimit) {
        mStrokeMiterlimit = strokeMiterlimit;
    }

    @Override
    public void setStrokeOpacity(float opacity) {
        mStrokeOpacity = opacity;
    }

    @Override
    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    @Override
    public void setWidth(float width) {
        mWidth = width;
    }
}
