package animation;

import app.ui.text.Transform;

/**
 * Scales from (fromX, fromY) to (toX, toY) around a pivot given as a fraction of the host's size
 * (0.5, 1.0 is the middle of the bottom edge).
 */
public class ScaleAnimation extends Animation2 {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;
    private final float pivotXFraction;
    private final float pivotYFraction;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotXFraction,
            float pivotYFraction) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.pivotXFraction = pivotXFraction;
        this.pivotYFraction = pivotYFraction;
    }

    @Override
    public void applyValue(float interpolatedTime, Transform transform) {
        final float sx = fromX + (toX - fromX) * interpolatedTime;
        final float sy = fromY + (toY - fromY) * interpolatedTime;
        // The pivot is read against the host's current size; without a host it is the origin.
        Rect2 host = transform.getHost();
        final float px = host == null ? 0 : pivotXFraction * RectUtils.getWidth(host);
        final float py = host == null ? 0 : pivotYFraction * RectUtils.getHeight(host);
        transform.setScaleAround(sx, sy, px, py);
    }
}
