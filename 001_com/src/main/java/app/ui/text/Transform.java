/*
 * Base class for an element's animatable transform: it stores scale, rotation, pivot ratios,
 * translation, alpha and size. Its setters store a value and then call the matching abstract apply
 * hook, so subclasses decide whether to build a matrix or only record the values. Pivot and alpha
 * setters only store, so a pivot change takes effect at the next scale or rotation call.
 */
package app.ui.text;

import animation.Rect2;

public abstract class Transform {
    private Rect2 host;
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    float rotation = 0.0f;
    /**
     * Pivots are ratios of the host's size, where 0.5 is the centre, rather than pixel positions.
     */
    float pivotX = 0.0f;
    float pivotY = 0.0f;
    float translationX = 0.0f;
    float translationY = 0.0f;
    int alpha = 255;
    /**
     * Host size, updated only in onRectChanged and not cleared by reset.
     */
    int width;
    int height;

    public Transform() {

    }

    public Transform(Rect2 host) {
        this.host = host;
    }

    protected abstract void applyTranslation();

    protected abstract void applyScale(float sx, float sy, float px, float py);

    protected abstract void applyRotation(float degrees, float pivotX, float pivotY);

    /**
     * Hook for reapplying all stored values at once; by default it does nothing.
     */
    protected void apply() {

    }

    public void reset() {
        scaleX = 1.0f;
        scaleY = 1.0f;
        rotation = 0.0f;
        pivotX = 0.0f;
        pivotY = 0.0f;
        translationX = 0.0f;
        translationY = 0.0f;
        alpha = 255;
    }

    /**
     * Takes the host's new size, against which pivots and translations are read.
     */
    public void onRectChanged() {
        if (host != null) {
            width = host.getRight() - host.getLeft();
            height = host.getBottom() - host.getTop();
        }
    }

    public final float getPivotX() {
        return pivotX;
    }

    public final float getPivotY() {
        return pivotY;
    }

    /**
     * The alpha, 0 to 255, under the name the elements' setVisibility passes it by.
     */
    public final void setVisibility(int visibility) {
        setAlpha(visibility);
    }

    public final void setTranslationX(float translationX) {
        setTranslateX(translationX);
    }

    public final void setTranslationY(float translationY) {
        setTranslateY(translationY);
    }

    public final Rect2 getHost() {
        return host;
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
        applyRotation(rotation, pivotX, pivotY);
    }

    /**
     * Stores the new horizontal scale and reapplies scale with the stored vertical scale and
     * pivots.
     */
    public void setScaleX(float pivotX) {
        this.scaleX = pivotX;
        applyScale(scaleX, scaleY, this.pivotX, pivotY);
    }

    public void setScaleY(float pivotY) {
        this.scaleY = pivotY;
        applyScale(scaleX, scaleY, pivotX, this.pivotY);
    }

    public final void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public final void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    /**
     * The pivots given here are passed straight to the hook and are not stored, so later
     * setRotation calls use the stored pivots again.
     */
    public final void setRotationAround(float degrees, float pivotX, float pivotY) {
        this.rotation = degrees;
        applyRotation(degrees, pivotX, pivotY);
    }

    /**
     * Stores both scale factors but not the given pivots, which reach only this one applyScale
     * call.
     */
    public final void setScaleAround(float sx, float sy, float px, float py) {
        scaleX = sx;
        scaleY = sy;
        applyScale(sx, sy, px, py);
    }

    /**
     * Stored only; the drawing code reads it each frame, so no hook is needed.
     */
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public final void setTranslateX(float translateX) {
        this.translationX = translateX;
        applyTranslation();
    }

    public final void setTranslateY(float translateY) {
        this.translationY = translateY;
        applyTranslation();
    }

}
