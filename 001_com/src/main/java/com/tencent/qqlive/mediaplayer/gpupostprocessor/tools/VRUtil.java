/*
 * Applies a radial barrel distortion in place to packed x,y,z vertex positions. It uses the static
 * coefficients a, b and c plus a uniform output scale.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.tools;

import android.graphics.PointF;

public class VRUtil {
    public static double mParamA = -0.068;
    public static double mParamB = 0.32;
    public static double mParamC = -0.2;
    public static float mScale = 0.95f;

    /**
     * positions must hold at least 3*count floats; z is never touched, and each distorted x,y is
     * shrunk by mScale.
     */
    public static void applyBarrelDistortion(int count, float[] positions) {
        PointF point = new PointF();
        for (int i = 0; i < count; i++) {
            point.set(positions[3*i], positions[3*i + 1]);
            barrelDistortion(mParamA, mParamB, mParamC, point);
            positions[3*i] = point.x * mScale;
            positions[3*i + 1] = point.y * mScale;
        }
    }

    private static void barrelDistortion(double a, double b, double c, PointF point) {
        // d makes a+b+c+d equal 1, so a point at radius 1 gets sourceR 1 and stays put.
        double d = 1 - a - b - c;
        // The origin is skipped, which also avoids r/sourceR becoming 0/0.
        if (point.x != 0 || point.y != 0) {
            double xi = (point.x - 0.f) / 1.f;
            double yi = (point.y - 0.f) / 1.f;

            double r = Math.sqrt(xi * xi + yi * yi);

            // Scale to keep the edges on the edges.
            double sourceR = (d + a * r * r * r + b * r * r + c * r) * r;
            // Example: with d=0.948, r=0.5 gives sourceR≈0.45975 and scale≈1.0875, moving the
            // point out to radius≈0.544.
            double scale = Math.abs(r / sourceR);

            double xs = 0.f + (xi * scale * 1.f);
            double ys = 0.f + (yi * scale * 1.f);

            point.set((float) xs, (float) ys);
        }
    }
}
