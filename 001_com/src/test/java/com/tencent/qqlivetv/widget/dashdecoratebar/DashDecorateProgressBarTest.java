package com.tencent.qqlivetv.widget.dashdecoratebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dashed progress bar marks ranges of a video (the parts a "kanta" cut keeps) as segments: in
 * dash mode it hides its own layers and paints each segment, the played part in the progress
 * colour and the rest in the background colour, at the segment's place on the bar; leaving dash
 * mode gives the bar its own layers back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DashDecorateProgressBarTest {

    /** Records the rectangles painted, with their colour. */
    private static class RecordingCanvas extends Canvas {
        final List<String> rects = new ArrayList<>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects.add(String.format("%08X %d,%d,%d,%d", paint.getColor(),
                    (int) left, (int) top, (int) right, (int) bottom));
        }
    }

    private static String rect(int color, int left, int top, int right, int bottom) {
        return String.format("%08X %d,%d,%d,%d", color, left, top, right, bottom);
    }

    private final ColorDrawable background = new ColorDrawable(Color.DKGRAY);
    private final ClipDrawable progress =
            new ClipDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, ClipDrawable.HORIZONTAL);
    private final LayerDrawable layers = new LayerDrawable(new Drawable[]{background, progress});

    /** A 420 px bar with 10 px padding each side: its track is 400 px wide and 20 px high. */
    private DashDecorateProgressBar laidOutBar() {
        DashDecorateProgressBar bar = new DashDecorateProgressBar(RuntimeEnvironment.getApplication(),
                null, 0, android.R.style.Widget_Material_ProgressBar_Horizontal);
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        bar.setProgressDrawable(layers);
        bar.setPadding(10, 0, 10, 0);
        bar.setMax(100);
        bar.setProgress(30);
        bar.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 420, 20);
        return bar;
    }

    @Test
    public void dashModePaintsEachSegmentAtItsPlaceSplitAtTheProgress() {
        DashDecorateProgressBar bar = laidOutBar();
        DashDecorate played = new DashDecorate(DashDecorate.TYPE_KANTA, 0, 20,
                DashDecorate.KANTA_COLOR, DashDecorate.KANTA_PROGRESS_COLOR);
        DashDecorate playing = new DashDecorate(DashDecorate.TYPE_KANTA, 20, 50,
                DashDecorate.KANTA_COLOR, DashDecorate.KANTA_PROGRESS_COLOR);
        DashDecorate ahead = new DashDecorate(DashDecorate.TYPE_NOT_KANTA, 60, 90,
                DashDecorate.NOT_KANTA_COLOR, DashDecorate.NOT_KANTA_PROGRESS_COLOR);
        bar.setDecorates(Arrays.asList(played, playing, ahead));
        bar.setMode(DashDecorateProgressBar.MODE_DASH);

        RecordingCanvas canvas = new RecordingCanvas();
        bar.draw(canvas);
        assertEquals(Arrays.asList(
                rect(DashDecorate.KANTA_PROGRESS_COLOR, 0, 0, 80, 20),
                rect(DashDecorate.KANTA_PROGRESS_COLOR, 80, 0, 120, 20),
                rect(DashDecorate.KANTA_COLOR, 120, 0, 200, 20),
                rect(DashDecorate.NOT_KANTA_COLOR, 240, 0, 360, 20)), canvas.rects);

        // The next video's segments take the place of the old ones.
        DashDecorate next = new DashDecorate(DashDecorate.TYPE_NOT_KANTA, 50, 100,
                DashDecorate.NOT_KANTA_COLOR, DashDecorate.NOT_KANTA_PROGRESS_COLOR);
        bar.setDecorates(Arrays.asList(next));
        canvas = new RecordingCanvas();
        bar.draw(canvas);
        assertEquals(Arrays.asList(rect(DashDecorate.NOT_KANTA_COLOR, 200, 0, 400, 20)), canvas.rects);
    }

    @Test
    public void leavingDashModeGivesTheBarItsOwnLayersBack() {
        DashDecorateProgressBar bar = laidOutBar();

        bar.setMode(DashDecorateProgressBar.MODE_DASH);
        Drawable dashProgress = layers.findDrawableByLayerId(android.R.id.progress);
        Drawable dashBackground = layers.findDrawableByLayerId(android.R.id.background);
        assertNotSame(progress, dashProgress);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) dashProgress).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) dashBackground).getColor());

        bar.setMode(DashDecorateProgressBar.MODE_NORMAL);
        assertSame(progress, layers.findDrawableByLayerId(android.R.id.progress));
        assertSame(background, layers.findDrawableByLayerId(android.R.id.background));
    }
}
