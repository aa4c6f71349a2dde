/*
 * Keeps a transform's scale, rotation and translation as an android Matrix that image elements
 * concatenate while drawing. Pivots arrive as ratios of the host rectangle and are turned into
 * absolute coordinates. Each apply method overwrites the whole matrix with its set call, so only
 * the most recent operation is held.
 */
package app.ui.text;

import android.graphics.Matrix;

import animation.Rect2;
import animation.RectUtils;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

public class MatrixTransform extends Transform {

    /**
     * Created lazily on first use and returned to the pool in reset; a null value means no
     * transform is applied.
     */
    Matrix matrix;

    public MatrixTransform() {
        super();
    }

    public MatrixTransform(Rect2 host) {
        super(host);
    }

    private void ensureMatrix() {
        if (matrix == null) {
            matrix = RecyclerUtils.acquire(Matrix.class);
        }
    }

    @Override
    public void reset() {
        super.reset();
        RecyclerUtils.release(matrix);
        matrix = null;
    }

    @Override
    public void apply() {
        // Scale is applied first and rotation second; with both active, the rotation's set call
        // replaces the scale.
        if (scaleX != 1.0f || scaleY != 1.0f) {
            applyScale(scaleX, scaleY, pivotX, pivotY);
        }
        if (rotation != 0) {
            applyRotation(rotation, pivotX, pivotY);
        }
    }

    @Override
    protected void applyRotation(float degrees, float pivotXRatio, float pivotYRatio) {
        ensureMatrix();
        // Zero ratios pivot on the canvas origin, not on the host's top-left. Otherwise, with host
        // left 100, width 200 and ratio 0.5, the pivot x is 100 + 200*0.5 = 200.
        if (pivotXRatio == 0 && pivotYRatio == 0) {
            matrix.setRotate(degrees);
        } else {
            float px = getHost().getLeft() + RectUtils.getWidth(getHost()) * pivotXRatio;
            float py = getHost().getTop() + RectUtils.getHeight(getHost()) * pivotYRatio;
            matrix.setRotate(degrees, px, py);
        }
    }

    @Override
    protected void applyScale(float sx, float sy, float px, float py) {
        ensureMatrix();
        // Same ratio-to-coordinate conversion as rotation, with zero pivots scaling about the
        // origin.
        if (px == 0 && py == 0) {
            matrix.setScale(sx, sy);
        } else {
            float px1 = getHost().getLeft() + RectUtils.getWidth(getHost()) * px;
            float py1 = getHost().getTop() + RectUtils.getHeight(getHost()) * py;
            matrix.setScale(sx, sy, px1, py1);
        }
    }

    @Override
    protected void applyTranslation() {
        ensureMatrix();
        matrix.setTranslate(translationX, translationY);
    }
}
