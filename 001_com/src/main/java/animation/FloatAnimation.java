/*
 * Animates a rotation angle. Each frame blends linearly from startValue to endValue by the eased
 * fraction and rotates the Transform by that angle about the fixed point (fixedX, fixedY).
 */
package animation;

import app.ui.text.Transform;

public class FloatAnimation extends Animation2 {
    private final float startValue;
    private final float endValue;
    private final float fixedX;
    private final float fixedY;

    public FloatAnimation(float startValue, float endValue, float fixedX, float fixedY) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.fixedX = fixedX;
        this.fixedY = fixedY;
    }

    @Override
    public void applyValue(float interpolatedTime, Transform transform) {
        // Example: start 0, end 90 and an eased fraction of 0.5 give 45.
        final float value = startValue + (endValue - startValue) * interpolatedTime;
        transform.setRotationAround(value, fixedX, fixedY);
    }
}
