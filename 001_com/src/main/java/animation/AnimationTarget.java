/*
 * Declares the view-like properties an animation reads and writes: translation, rotation, scale,
 * visibility, pivot, size and alpha.
 */
package animation;

public interface AnimationTarget {

    float getAlpha();

    void setTranslationX(float translationX);

    void setTranslationY(float translationY);

    int getWidth();

    float getPivotX();

    float getPivotY();

    void setRotation(float rotationY);

    void setVisibility(int visibility);

    void setScaleX(float scaleX);

    float getTranslationX();

    float getHeight();

    void setScaleY(float scaleY);

    float getScale();

    float getScaleY();

    float getTranslationY();

    float getRotation();
}
