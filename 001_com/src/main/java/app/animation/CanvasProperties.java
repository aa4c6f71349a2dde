package app.animation;

import com.lanvenex.video.kit.FloatPropertyCompat;
import com.lanvenex.video.kit.IntPropertyCompat;

import animation.AnimationTarget;

/**
 * 画布动画属性
 */
public class CanvasProperties {

    public static IntPropertyCompat<AnimationTarget> alphaProperty = new IntPropertyCompat<AnimationTarget>("canvasAlpha") {

        @Override
        public Integer get(AnimationTarget canvas) {
            return (int)canvas.getAlpha();
        }

        @Override
        public void setValue(AnimationTarget canvas, int alpha) {
            canvas.setVisibility(alpha);
        }
    };

    public static FloatPropertyCompat<AnimationTarget> scaleProperty = new FloatPropertyCompat<AnimationTarget>("canvasScale") {

        @Override
        public Float get(AnimationTarget canvas) {
            return canvas.getScale();
        }

        @Override
        public void setValue(AnimationTarget canvas, float scale) {
            canvas.setScaleX(scale);
            canvas.setScaleY(scale);
        }
    };

    public static FloatPropertyCompat<AnimationTarget> scaleXProperty = new FloatPropertyCompat<AnimationTarget>("canvasScaleX") {

        @Override
        public Float get(AnimationTarget canvas) {
            return canvas.getScale();
        }

        @Override
        public void setValue(AnimationTarget canvas, float scale) {
            canvas.setScaleX(scale);
        }
    };

    public static FloatPropertyCompat<AnimationTarget> scaleYProperty = new FloatPropertyCompat<AnimationTarget>("canvasScaleY") {

        @Override
        public Float get(AnimationTarget canvas) {
            return canvas.getScaleY();
        }

        @Override
        public void setValue(AnimationTarget canvas, float scale) {
            canvas.setScaleY(scale);
        }
    };

    public static IntPropertyCompat<AnimationTarget> transYProperty = new IntPropertyCompat<AnimationTarget>("transY") {

        @Override
        public Integer get(AnimationTarget canvas) {
            return (int)canvas.getTranslationY();
        }

        @Override
        public void setValue(AnimationTarget canvas, int transY) {
            canvas.setTranslationY(transY);
        }
    };

    public static IntPropertyCompat<AnimationTarget> transXProperty = new IntPropertyCompat<AnimationTarget>("transX") {

        @Override
        public Integer get(AnimationTarget canvas) {
            return (int)canvas.getTranslationX();
        }

        @Override
        public void setValue(AnimationTarget canvas, int transX) {
            canvas.setTranslationX(transX);
        }
    };

    public static FloatPropertyCompat<AnimationTarget> rotateProperty = new FloatPropertyCompat<AnimationTarget>("rotate") {
        @Override
        public Float get(AnimationTarget canvas) {
            return canvas.getRotation();
        }

        @Override
        public void setValue(AnimationTarget canvas, float rotate) {
            canvas.setRotation(rotate);
        }
    };

}
