/*
 * Holds the rounded-corner settings (type, radius, low-quality flag) shared by image elements and
 * forwards changes to the subclass's onRoundChanged. A static flag, initialised from CompatFlags
 * and settable through setDebugEnabled, gates both those notifications and isReady, so when it is
 * false, changes are stored but no layout work is triggered.
 */
package app.ui.text;

import app.util3.CompatFlags;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;

public abstract class ImageComponent2 extends BaseDrawableView {

    /**
     * Default corner radius: two design pixels converted to screen pixels.
     */
    private static final float defaultRadius = AutoDesignUtils.designpx2px(2.0f);
    private static boolean debugEnabled = CompatFlags.isFeatureFour();

    protected float radius = defaultRadius;
    protected RoundType roundType;
    protected boolean lowQuality;

    public static void setDebugEnabled(boolean debugEnabled) {
        ImageComponent2.debugEnabled = debugEnabled;
    }

    /**
     * Reports the static flag, so every instance is ready or not ready together.
     */
    public boolean isReady() {
        return debugEnabled;
    }

    protected abstract void onRoundChanged(boolean pathChanged, boolean shaderChanged);

    @Override
    public void reset() {
        super.reset();
        setRoundType(null);
        setRadius(defaultRadius);
        setLowQuality(false);
    }

    public boolean isRounded() {
        return roundType != null && roundType != RoundType.NONE;
    }

    public boolean isLowQuality() {
        return lowQuality;
    }

    /**
     * A radius change marks only the shader for rebuilding, and a type change marks only the path;
     * both are dropped while the flag is off.
     */
    private void dispatchUpdate(boolean pathChanged, boolean shaderChanged) {
        if (debugEnabled) {
            onRoundChanged(pathChanged, shaderChanged);
        }
    }

    public void setRadius(float radius) {
        // Float.compare skips the update when the value is unchanged, and it also treats NaN as
        // equal to NaN.
        if (Float.compare(radius, this.radius) != 0) {
            this.radius = radius;
            dispatchUpdate(false, true);
        }
    }

    /**
     * The corner radius, in pixels (callers pass design sizes already converted).
     */
    public void setCornerRadius(float radius) {
        setRadius(radius);
    }

    public void setRoundRadius(float radius) {
        setCornerRadius(radius);
    }

    /**
     * Sets the corner radius, exactly as setCornerRadius does.
     */
    public void setBorderWidth(float radius) {
        setCornerRadius(radius);
    }

    public void setRoundType(RoundType roundType) {
        if (this.roundType != roundType) {
            this.roundType = roundType;
            dispatchUpdate(true, false);
        }
    }

    /**
     * Stored without a notification, so it takes effect on the next layout pass.
     */
    public void setLowQuality(boolean lowQuality) {
        this.lowQuality = lowQuality;
    }

    public void applyRoundType(RoundType roundType) {
        setRoundType(roundType);
    }
}
