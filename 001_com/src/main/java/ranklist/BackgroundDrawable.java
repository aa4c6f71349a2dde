package ranklist;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.kit.AutoDesignUtils;

import app.shapes.GradientBuilder;

/**
 * Default poster background of the rank page: the gradient fills the bounds and the picture is
 * drawn over it, centred, at the size given by setSize (design px).
 */
public class BackgroundDrawable extends Drawable {
    private final GradientBuilder gradient;
    private final Drawable picture;
    private int picWidth;
    private int picHeight;

    public BackgroundDrawable(GradientBuilder gradient, Drawable picture) {
        this.gradient = gradient;
        this.picture = picture;
    }

    public void setSize(int width, int height) {
        picWidth = AutoDesignUtils.designpx2px(width);
        picHeight = AutoDesignUtils.designpx2px(height);
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (gradient != null) {
            gradient.setBounds(bounds);
        }
        if (picture != null) {
            int left = bounds.centerX() - picWidth / 2;
            int top = bounds.centerY() - picHeight / 2;
            picture.setBounds(left, top, left + picWidth, top + picHeight);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (gradient != null) {
            gradient.draw(canvas);
        }
        if (picture != null) {
            picture.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (gradient != null) {
            gradient.setAlpha(alpha);
        }
        if (picture != null) {
            picture.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (gradient != null) {
            gradient.setColorFilter(colorFilter);
        }
        if (picture != null) {
            picture.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
