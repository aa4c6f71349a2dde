package app.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Two-layer drawable with a fixed size per layer and a gravity for the second layer, for devices
 * below API 23 where LayerDrawable has no per-layer size or gravity. The first layer sits at the
 * top-left; a size below 0 fills the bounds in that direction.
 */
public class CompatLayerDrawable extends LayerDrawable {
    private int firstWidth = -1;
    private int firstHeight = -1;
    private int secondWidth = -1;
    private int secondHeight = -1;
    private int secondGravity = Gravity.TOP | Gravity.START;
    private final Rect layerRect = new Rect();

    public CompatLayerDrawable(Drawable first, Drawable second) {
        super(new Drawable[]{first, second});
    }

    public void setFirstLayerSize(int width, int height) {
        firstWidth = width;
        firstHeight = height;
        onBoundsChange(getBounds());
    }

    public void setSecondLayerSize(int width, int height) {
        secondWidth = width;
        secondHeight = height;
        onBoundsChange(getBounds());
    }

    public void setLayerGravity(int gravity) {
        secondGravity = gravity;
        onBoundsChange(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        placeLayer(getDrawable(0), firstWidth, firstHeight, Gravity.TOP | Gravity.START, bounds);
        placeLayer(getDrawable(1), secondWidth, secondHeight, secondGravity, bounds);
        invalidateSelf();
    }

    private void placeLayer(Drawable layer, int width, int height, int gravity, Rect bounds) {
        if (layer == null) {
            return;
        }
        int w = width < 0 ? bounds.width() : width;
        int h = height < 0 ? bounds.height() : height;
        Gravity.apply(gravity, w, h, bounds, layerRect, getLayoutDirection());
        layer.setBounds(layerRect);
    }
}
