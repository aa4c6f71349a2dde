/*
 * Lets a group of views be driven as a single AnimationTarget. Every setter fans out to all added
 * targets, while every getter reads from one primary target. The primary is the first view of the
 * first addTargets call. Calling any getter before targets have been added throws
 * NullPointerException, because primary is still null.
 */
package animation;

import java.util.Arrays;
import java.util.HashSet;

import app.ui.text.BaseDrawableView;

public class CompositeTarget implements AnimationTarget {
    /**
     * A view added twice is stored once, and the order in which setters reach the targets is not
     * defined.
     */
    private final HashSet<AnimationTarget> targets = new HashSet<>();
    private AnimationTarget primary;

    @Override public float getAlpha() {
        return primary.getAlpha();
    }

    public void addTargets(BaseDrawableView... targets) {
        // Only the first call picks the primary. An empty varargs call made while primary is still
        // null throws ArrayIndexOutOfBoundsException.
        if (primary == null) primary = targets[0];
        this.targets.addAll(Arrays.asList(targets));
    }

    @Override public void setTranslationX(float translationX) {
        for (final AnimationTarget i : targets)
            i.setTranslationX(translationX);
    }

    @Override public void setTranslationY(float translationY) {
        for (final AnimationTarget i : targets)
            i.setTranslationY(translationY);
    }

    @Override public int getWidth() {
        return primary.getWidth();
    }

    @Override public float getPivotX() {
        return primary.getPivotX();
    }

    @Override public float getPivotY() {
        return primary.getPivotY();
    }

    @Override public void setRotation(float rotationY) {
        for (final AnimationTarget i : targets)
            i.setRotation(rotationY);
    }

    @Override public void setVisibility(int visibility) {
        for (final AnimationTarget i : targets)
            i.setVisibility(visibility);
    }

    @Override public void setScaleX(float scaleX) {
        for (final AnimationTarget i : targets)
            i.setScaleX(scaleX);
    }

    @Override public float getTranslationX() {
        return primary.getTranslationX();
    }

    @Override public float getHeight() {
        return primary.getHeight();
    }

    @Override public void setScaleY(float scaleY) {
        for (final AnimationTarget i : targets)
            i.setScaleY(scaleY);
    }

    @Override public float getScale() {
        return primary.getScale();
    }

    @Override public float getScaleY() {
        return primary.getScaleY();
    }

    @Override public float getTranslationY() {
        return primary.getTranslationY();
    }

    @Override public float getRotation() {
        return primary.getRotation();
    }
}
