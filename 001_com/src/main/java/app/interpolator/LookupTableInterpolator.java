package app.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Bezier interpolator that scans t in 4096 steps and keeps state between calls, so one instance
 * should drive only one animation at a time.
 */
public class LookupTableInterpolator implements Interpolator {
    private int lastIndex = 0;

    /**
     * Controller points [0, 1]
     */
    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();

    /**
     * Constructs a cubic Bezier interpolator given control points.
     *
     * @param controlPoint1x The x-coordinate of the first control point.
     * @param controlPoint1y The y-coordinate of the first control point.
     * @param controlPoint2x The x-coordinate of the second control point.
     * @param controlPoint2y The y-coordinate of the second control point.
     */
    public LookupTableInterpolator(
            float controlPoint1x, float controlPoint1y,
            float controlPoint2x, float controlPoint2y)
    {
        this.controlPoint1.x = controlPoint1x;
        this.controlPoint1.y = controlPoint1y;
        this.controlPoint2.x = controlPoint2x;
        this.controlPoint2.y = controlPoint2y;
    }

    /**
     * Bernstein form of a 1-D cubic Bezier. For example, t=0.5 with p=(0,0.25,0.75,1) gives
     * 0.125*0 + 0.375*0.25 + 0.375*0.75 + 0.125*1 = 0.5.
     */
    public static double cubicBezier(double t, double p0, double p1, double p2, double p3) {
        double mt = 1 - t;
        double mt2 = mt * mt;
        double mt3 = mt2 * mt;
        double t2 = t * t;
        double t3 = t2 * t;

        return mt3 * p0
                + 3 * mt2 * t * p1
                + 3 * mt * t2 * p2
                + t3 * p3;
    }

    @Override
    public float getInterpolation(float x) {
        // Resume the search from the last matched index.
        float t = x;
        // The scan resumes from the last hit while inputs rise across calls; if x does not lie past
        // that hit, the scan starts again from 0.
        int startIdx = this.lastIndex;
        if (cubicBezier((startIdx * 1.0f) / 4096.0f, 0.0, this.controlPoint1.x, this.controlPoint2.x, 1.0) >= x) {
            startIdx = 0;
        }
        for (int i = startIdx; i < 4096; i++) {
            t = (i * 1.0f) / 4096.0f;
            double tableX = cubicBezier(t, 0.0, this.controlPoint1.x, this.controlPoint2.x, 1.0);
            // The first step with x(t) >= x is used, so t rounds up to a multiple of 1/4096.
            if(tableX >= x) {
                this.lastIndex = i;
                break;
            }
        }

        double y = cubicBezier(t, 0.0, this.controlPoint1.y, this.controlPoint2.y, 1.0);
        // Near the end the output snaps to 1 and the scan restarts from 0, ready for the next run.
        if (y > 0.999) {
            this.lastIndex = 0;
            y = 1.0;
        }

        return (float) y;
    }
}
