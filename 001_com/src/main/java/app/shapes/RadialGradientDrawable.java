/*
 * A GradientDrawable whose gradient radius can be given as a fraction of the shorter bounds side.
 * The radius is reapplied on every bounds change. Setting an absolute radius switches the ratio
 * off.
 */
package app.shapes;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class RadialGradientDrawable extends GradientDrawable {

    private float radiusRatio = 0f;

    public RadialGradientDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
    }

    private void applyRadius(Rect bound){
        if(radiusRatio > 0f){
            // The 0.001 floor keeps the radius positive with empty bounds. Example: ratio 0.5 on
            // 200x100 bounds gives 50.
            super.setGradientRadius(
                    Math.max(radiusRatio * Math.min(bound.width(), bound.height()), 0.001f)
            );
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyRadius(bounds);
    }

    public void setRadiusRatio(float ratio){
        this.radiusRatio = ratio;
        applyRadius(getBounds());
    }

    @Override
    public void setGradientRadius(float gradientRadius) {
        super.setGradientRadius(gradientRadius);
        // An explicit radius overrides the ratio, so later bounds changes leave it alone.
        radiusRatio = 0;
    }
}
