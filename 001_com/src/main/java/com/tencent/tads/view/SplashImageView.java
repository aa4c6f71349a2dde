/*
 * Shows an image scaled to cover the whole view while keeping its aspect ratio, centred, with the
 * overflowing dimension cropped. The constructor fixes the scale type to MATRIX. After every
 * layout pass, computeMatrix derives the matrix from the view size minus padding and the
 * drawable's intrinsic size.
 */
package com.tencent.tads.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdLogger;

public class SplashImageView extends ImageView {

    public SplashImageView(Context context) {
        super(context);
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    private Matrix computeMatrix() {
        Matrix matrix = new Matrix();
        int viewWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int viewHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        AdLogger.debug("SplashImageView", "computeMatrix, viewWidth:" + viewWidth + ", viewHeight:" + viewHeight);
        if (this.getDrawable() != null) {
            int drawableWidth = this.getDrawable().getIntrinsicWidth();
            int drawableHeight = this.getDrawable().getIntrinsicHeight();
            AdLogger.debug("SplashImageView", "computeMatrix, drawableWidth:" + drawableWidth + ", drawableHeight:" + drawableHeight);
            float scale = 0.0f;
            float dx = 0.0f;
            float dy = 0.0f;
            // This cross-multiplied test is true when the drawable is relatively wider than the
            // view, so its height is matched and the sides overflow. A 1080x1080 image in a
            // 1080x1920 area gets a scale of about 1.78 and dx = (1080-1920)/2 = -420.
            if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
                scale = (float) viewHeight / (float) drawableHeight;
                dx = (viewWidth - drawableWidth * scale) * 0.5F;
            } else {
                scale = (float) viewWidth / (float) drawableWidth;
                dy = (viewHeight - drawableHeight * scale) * 0.5F;
            }
            AdLogger.debug("SplashImageView", "computeMatrix, scale:" + scale + ", dx:" + dx + ", dy:" + dy);

            matrix.setScale(scale, scale);
            // Offsets are turned into whole pixels by adding 0.5 and truncating.
            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        } else {
            // Without a drawable there is nothing to fit, so the current matrix is kept.
            matrix = this.getImageMatrix();
        }
        return matrix;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.setImageMatrix(this.computeMatrix());
    }
}
