/*
 * Ready-made property wrappers over View fields that animation code can read and write by name.
 * Each one reads from the matching View getter and writes through the matching setter. Scale and
 * alpha use float wrappers. Translation uses int wrappers, so reads drop the fractional part of
 * the current translation and writes only ever set whole pixels. One wrapper holds no value at all
 * and serves only to trigger redraws on each animation step.
 */
package com.lanvenex.video.ui.animation;

import android.view.View;

import com.lanvenex.video.kit.FloatPropertyCompat;
import com.lanvenex.video.kit.IntPropertyCompat;

public class ViewProperties {
    /**
     * Always reads 0, and every write ignores the value and calls postInvalidate, so animating it
     * forces the view to redraw on every frame.
     */
    public static final FloatPropertyCompat<View> invalidateProperty = new FloatPropertyCompat<View>("invalidate") {
        @Override // com.lanvenex.video.kit.FloatPropertyCompat
        public Float get(View object) {
            return Float.valueOf(0.0f);
        }

        @Override // com.lanvenex.video.kit.FloatPropertyCompat
        public void setValue(View object, float value) {
            object.postInvalidate();
        }
    };
    public static final FloatPropertyCompat<View> scaleXProperty = new FloatPropertyCompat<View>("scaleX") {
        @Override // com.lanvenex.video.kit.FloatPropertyCompat
        public Float get(View object) {
            return Float.valueOf(object.getScaleX());
        }

        @Override // com.lanvenex.video.kit.FloatPropertyCompat
        public void setValue(View object, float value) {
            object.setScaleX(value);
        }
    };
    public static final FloatPropertyCompat<View> scaleYProperty = new FloatPropertyCompat<View>("scaleY") {
        @Override // com.lanvenex.video.kit.FloatPropertyCompat
        public Float get(View object) {
            return Float.valueOf(object.getScaleY());
        }

        @Override // com.lanvenex.video.kit.FloatPropertyCompat
        public void setValue(View object, float value) {
            object.setScaleY(value);
        }
    };
    public static final IntPropertyCompat<View> translationXProperty = new IntPropertyCompat<View>("translationX") {
        @Override // com.lanvenex.video.kit.IntPropertyCompat
        public Integer get(View object) {
            // The cast truncates toward zero, so a translation of 12.7 reads as 12 and -12.7 reads
            // as -12.
            return Integer.valueOf((int) object.getTranslationX());
        }

        @Override // com.lanvenex.video.kit.IntPropertyCompat
        public void setValue(View object, int value) {
            object.setTranslationX(value);
        }
    };
    public static final IntPropertyCompat<View> translationYProperty = new IntPropertyCompat<View>("translationY") {
        @Override // com.lanvenex.video.kit.IntPropertyCompat
        public Integer get(View object) {
            return Integer.valueOf((int) object.getTranslationY());
        }

        @Override // com.lanvenex.video.kit.IntPropertyCompat
        public void setValue(View object, int value) {
            object.setTranslationY(value);
        }
    };
    public static final FloatPropertyCompat<View> alphaProperty = new FloatPropertyCompat<View>("alpha") {
        @Override // com.lanvenex.video.kit.FloatPropertyCompat
        public Float get(View object) {
            return Float.valueOf(object.getAlpha());
        }

        @Override // com.lanvenex.video.kit.FloatPropertyCompat
        public void setValue(View object, float value) {
            object.setAlpha(value);
        }
    };
}
