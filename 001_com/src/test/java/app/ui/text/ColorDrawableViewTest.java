package app.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.TestApplicationConfig;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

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

/**
 * A solid colour block of the canvas-drawn UI (backgrounds, masks, dividers): taken from the pool,
 * laid out in design px, it fills its rect with its colour on the host view's canvas, and once
 * released it draws nothing until it is set up again. xhdpi: a design px is a screen px. Its rect
 * and paint come from the app's pool (RecyclerUtils registers those framework classes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class, qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ColorDrawableViewTest {

    /** The host view's canvas, recording the clip and the colour fills. */
    static class HostCanvas extends Canvas {
        final List<Integer> fills = new ArrayList<>();
        Rect clip;

        HostCanvas() {
            super(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        }

        @Override
        public boolean clipRect(Rect rect) {
            clip = new Rect(rect);
            return super.clipRect(rect);
        }

        @Override
        public void drawColor(int color) {
            fills.add(color);
        }
    }

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        BaseApplicationConfig.init(new TestApplicationConfig(app));
    }

    @After
    public void tearDown() {
        BaseApplicationConfig.init(null);
        RecyclerUtils.clear();
    }

    @Test
    public void fillsItsLaidOutRectWithItsColour() {
        ColorDrawableView block = ColorDrawableView.obtain();
        block.setColor(Color.RED);
        block.setDesignRect(10, 20, 110, 70);

        HostCanvas canvas = new HostCanvas();
        block.draw(canvas);
        assertEquals(new Rect(10, 20, 110, 70), canvas.clip);
        assertEquals(1, canvas.fills.size());
        assertEquals(Color.RED, (int) canvas.fills.get(0));
    }

    @Test
    public void aReleasedBlockDrawsNothingUntilSetUpAgain() {
        ColorDrawableView block = ColorDrawableView.obtain();
        block.setColor(Color.BLUE);
        block.setDesignRect(0, 0, 50, 50);

        ColorDrawableView.release(block);
        assertTrue(block.getRect().isEmpty());
        HostCanvas canvas = new HostCanvas();
        block.draw(canvas);
        assertTrue(canvas.fills.isEmpty());

        block.setColor(Color.GREEN);
        block.setDesignRect(5, 5, 25, 25);
        block.draw(canvas);
        assertEquals(new Rect(5, 5, 25, 25), canvas.clip);
        assertEquals(Color.GREEN, (int) canvas.fills.get(0));
    }

    @Test
    public void aRoundedBlockClippedToItsPathFillsABitmapCanvasWithItsColour() {
        ColorDrawableView.setUseSolidPaint(false);
        ColorDrawableView.setUseDensityFallback(true);
        try {
            ColorDrawableView block = ColorDrawableView.obtain();
            block.setColor(Color.RED);
            block.setRoundType(RoundType.ALL);
            block.setDesignRect(10, 20, 110, 70);

            HostCanvas canvas = new HostCanvas();
            canvas.setDensity(320);
            block.draw(canvas);
            assertEquals(Color.RED, (int) canvas.fills.get(0));
        } finally {
            ColorDrawableView.setUseSolidPaint(true);
            ColorDrawableView.setUseDensityFallback(true);
        }
    }
}
