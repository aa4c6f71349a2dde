/*
 * Records the pivots requested for scaling and rotation in public fields instead of building a
 * matrix, for consumers that apply the transform themselves. Translation changes are ignored.
 */
package app.ui.text;

import animation.Rect2;

public class PivotTransform extends Transform {

    public float scalePivotX;
    public float scalePivotY;
    public float rotatePivotX;
    public float rotatePivotY;

    public PivotTransform() {
        super();
    }

    public PivotTransform(Rect2 host) {
        super(host);
    }

    @Override
    public void reset() {
        super.reset();
        scalePivotX = 0.0f;
        scalePivotY = 0.0f;
        rotatePivotX = 0.0f;
        rotatePivotY = 0.0f;
    }

    @Override
    protected void applyTranslation() {
        // do nothing
    }

    @Override
    protected void applyScale(float sx, float sy, float px, float py) {
        // Only the pivot is kept; the scale factors remain in the fields of Transform.
        scalePivotX = px;
        scalePivotY = py;
    }

    @Override
    protected void applyRotation(float degrees, float pivotX, float pivotY) {
        rotatePivotX = pivotX;
        rotatePivotY = pivotY;
    }
}
