package style;

import android.graphics.Paint;

/**
 * The paint styles a drawn colour element is filled with (ColorDrawableView.setStyle).
 */
public final class DrawStyle {
    /** A solid fill, the style a ColorDrawableView is created with. */
    public static final Paint.Style DEFAULT = Paint.Style.FILL;

    private DrawStyle() {
    }
}
