package app.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.kit.TestApplicationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

/**
 * An image element of the canvas-drawn UI: laid out in design px, it fits its picture by its scale
 * type and draws it onto the host view's canvas. xhdpi: density 2, so a design px is a screen px.
 * The elements take their rects and matrices from the app's object pool (RecyclerUtils).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class, qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageComponentTest {

    /** A picture with a fixed intrinsic size that counts its draws. */
    static class Picture extends Drawable {
        final int width;
        final int height;
        int draws;

        Picture(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas) {
            draws++;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** The host view's canvas, recording the transforms and clip applied before the picture. */
    static class HostCanvas extends Canvas {
        final List<Matrix> concats = new ArrayList<>();
        Rect clip;

        HostCanvas() {
            super(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void concat(Matrix matrix) {
            concats.add(new Matrix(matrix));
            super.concat(matrix);
        }

        @Override
        public boolean clipRect(Rect rect) {
            clip = new Rect(rect);
            return super.clipRect(rect);
        }
    }

    @Before
    public void installAppConfig() {
        final Application app = RuntimeEnvironment.getApplication();
        BaseApplicationConfig.init(new TestApplicationConfig(app));
    }

    @After
    public void uninstallAppConfig() {
        BaseApplicationConfig.init(null);
        RecyclerUtils.clear();
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    @Test
    public void fitXyStretchesThePictureOverItsLaidOutRectAndDrawsItAsIs() {
        ImageComponent image = new ImageComponent();
        Picture picture = new Picture(50, 25);
        image.setDrawable(picture);
        image.setDesignRect(10, 20, 210, 120);

        assertEquals(new Rect(10, 20, 210, 120), image.getRect());
        assertEquals(new Rect(10, 20, 210, 120), picture.getBounds());

        HostCanvas canvas = new HostCanvas();
        image.draw(canvas);
        assertEquals(1, picture.draws);
        assertTrue(canvas.concats.isEmpty());

        // A new picture of the same size takes over the laid-out bounds as they are.
        Picture next = new Picture(50, 25);
        image.setDrawable(next);
        assertEquals(new Rect(10, 20, 210, 120), next.getBounds());
        assertNull(picture.getCallback());
        image.draw(canvas);
        assertEquals(1, next.draws);
        assertEquals(1, picture.draws);
    }

    @Test
    public void cropAndInsideScaleThePictureAboutTheRectAndCentreIt() {
        ImageComponent image = new ImageComponent();
        image.setScaleType(ScaleType.CENTER_CROP);
        image.setDesignRect(10, 20, 210, 120);
        Picture picture = new Picture(400, 100);
        image.setDrawable(picture);

        // Drawn at its own size from the rect's corner, then scaled by the matrix.
        assertEquals(new Rect(10, 20, 410, 120), picture.getBounds());
        HostCanvas canvas = new HostCanvas();
        image.draw(canvas);
        assertEquals(1, picture.draws);
        assertEquals(new Rect(10, 20, 210, 120), canvas.clip);
        assertEquals(1, canvas.concats.size());
        // Crop: full height (scale 1), the 400 px wide picture centred over 200 px: shifted -100.
        float[] crop = values(canvas.concats.get(0));
        assertEquals(1f, crop[Matrix.MSCALE_X], 1e-4f);
        assertEquals(1f, crop[Matrix.MSCALE_Y], 1e-4f);
        assertEquals(-100f, crop[Matrix.MTRANS_X], 1e-4f);
        assertEquals(0f, crop[Matrix.MTRANS_Y], 1e-4f);

        // Inside: full width (scale 0.5), 50 px tall in a 100 px rect: 25 px down. Scaling about
        // the rect's corner (10, 20) keeps that corner fixed.
        image.setScaleType(ScaleType.CENTER_INSIDE);
        canvas = new HostCanvas();
        image.draw(canvas);
        float[] inside = values(canvas.concats.get(0));
        assertEquals(0.5f, inside[Matrix.MSCALE_X], 1e-4f);
        assertEquals(0.5f, inside[Matrix.MSCALE_Y], 1e-4f);
        assertEquals(10f - 0.5f * 10f, inside[Matrix.MTRANS_X], 1e-4f);
        assertEquals(20f - 0.5f * 20f + 25f, inside[Matrix.MTRANS_Y], 1e-4f);
    }

    @Test
    public void aPictureWhoseBitmapWasRecycledIsDroppedInsteadOfDrawn() {
        ImageComponent image = new ImageComponent();
        image.setDesignRect(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        BitmapDrawable picture = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        image.setDrawable(picture);
        assertSame(picture, image.getDrawable());

        bitmap.recycle();
        image.draw(new HostCanvas());
        assertNull(image.getDrawable());
        assertNull(picture.getCallback());
    }
}
