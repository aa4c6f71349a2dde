/*
 * Maps an animation fraction through a cubic Bezier curve that runs from (0,0) to (1,1) and is
 * shaped by two inner control points. getInterpolation first uses Newton iteration to find the
 * curve parameter t whose x equals the input, then returns the curve's y at that t. The polynomial
 * coefficients live in shared fields that bezierX and bezierY rewrite on each call. derivativeX
 * reads the x coefficients last written by bezierX, so it relies on bezierX having run first for
 * the same points.
 */
package app.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {

    /**
     * 起始的点[0,1]
     */
    protected PointF startPoint;

    /**
     * 结束点[0,1]
     */
    protected PointF endPoint;

    /**
     * 3次项
     */
    protected PointF cubicCoeff = new PointF();

    /**
     * 2次项
     */
    protected PointF quadCoeff = new PointF();

    /**
     * 1次项
     */
    protected PointF linearCoeff = new PointF();


    public CubicBezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float)startX, (float)startY, (float)endX, (float)endY);
    }

    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    /**
     * Only the x coordinates are range-checked, so y values outside [0, 1] are accepted and give
     * overshoot.
     */
    public CubicBezierInterpolator(PointF start, PointF end) throws IllegalArgumentException {
        if (start.x < 0 || start.x > 1) throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        if (end.x < 0 || end.x > 1) throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        this.startPoint = start;
        this.endPoint = end;
    }


    private float bezierX(float t) {
        linearCoeff.x = 3.0f * startPoint.x;
        quadCoeff.x = 3.0f * (endPoint.x - startPoint.x) - linearCoeff.x;
        // The coefficients are chosen so that x(1) = cubic + quad + linear = 1. For example,
        // start.x 0.25 and end.x 0.25 give linear 0.75, quad -0.75 and cubic 1.
        cubicCoeff.x = 1.0f - linearCoeff.x - quadCoeff.x;
        return ((cubicCoeff.x * t + quadCoeff.x) * t + linearCoeff.x) * t;
    }

    private float derivativeX(float t) {
        return linearCoeff.x + t * (2 * quadCoeff.x + 3 * cubicCoeff.x * t);
    }

    protected float bezierY(float t) {
        linearCoeff.y = 3.0f * startPoint.y;
        quadCoeff.y = 3.0f * (endPoint.y - startPoint.y) - linearCoeff.y;
        cubicCoeff.y = 1.0f - linearCoeff.y - quadCoeff.y;
        return ((cubicCoeff.y * t + quadCoeff.y) * t + linearCoeff.y) * t;
    }

    protected float solveT(float x) {
        float t = x;
        // Newton's method starts from t = x and runs at most 13 steps (i from 1 to 13). It stops
        // early once |x(t) - x| < 1e-3, and otherwise returns whatever t the last step produced.
        for (int i = 1; i < 14; i++) {
            float diff = bezierX(t) - x;
            if (Math.abs(diff) < 1e-3) {
                break;
            }
            t = t - diff/derivativeX(t);
        }
        return t;
    }

    @Override
    public float getInterpolation(float input) {
        float t = solveT(input);   // find t corresponding to input x
        return bezierY(t);
    }
}
