/*
 * A GradientDrawable preset with a fixed fill color, the given shape, and corner radii for the
 * chosen round type at DEFAULT_RADIUS, which is 2 design pixels converted to pixels.
 */
package app.shapes;

import android.graphics.drawable.GradientDrawable;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;

public class RoundCornerDrawable  extends GradientDrawable {

    public static final float DEFAULT_RADIUS = AutoDesignUtils.designpx2px(2f);

    private RoundType roundType = RoundType.ALL;
    private float radius = DEFAULT_RADIUS;
    private int color = 0x19FFFFFF;


    public void setRoundType(RoundType roundType) {
        this.roundType = roundType;
        // The radius field is never changed in this class, so the radii are always built from
        // DEFAULT_RADIUS.
        setCornerRadii(ShapeDrawableUtil.getRadiusArray(roundType, radius));
    }

    public RoundCornerDrawable() {
        // Shape 0 is GradientDrawable.RECTANGLE.
        this(0);
    }


    public RoundCornerDrawable(int shape) {
        super();
        setColor(color);
        setShape(shape);
        setRoundType(roundType);
    }
}
