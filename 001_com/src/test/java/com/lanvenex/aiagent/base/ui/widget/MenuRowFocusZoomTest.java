package com.lanvenex.aiagent.base.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tencent.qqlivetv.tvplayer.module.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** A player menu row that takes D-pad focus zooms up with an overshoot and is selected; leaving it snaps it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class MenuRowFocusZoomTest {

    private static class RowAdapter extends ArrayAdapter<String, RecyclerView.ViewHolder> {
        @Override
        protected long getItemId(@Nullable String item) {
            return item == null ? -1L : item.hashCode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private View row;
    private View other;
    private RecyclerView.ViewHolder holder;
    private RowAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        row = new View(activity);
        row.setFocusable(true);
        other = new View(activity);
        other.setFocusable(true);
        root.addView(row, new FrameLayout.LayoutParams(100, 40));
        root.addView(other, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(root);
        other.requestFocus();
        adapter = new RowAdapter();
        holder = new RecyclerView.ViewHolder(row) {
        };
        adapter.onViewAttachedToWindow(holder);
        shadowOf(Looper.getMainLooper()).idle();
        // Animation frames come only as the clock moves on, one every 16 ms, as on a device.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void tearDown() {
        ShadowChoreographer.reset();
    }

    /** Runs the focus animation to its end and gives the largest scale seen on the way. */
    private float runAnimation() {
        float max = row.getScaleX();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            max = Math.max(max, row.getScaleX());
        }
        return max;
    }

    @Test
    public void focusedRowZoomsPastItsScaleThenSettlesAndLosingFocusSnapsBack() {
        assertEquals(1f, row.getScaleX(), 1e-4f);

        row.requestFocus();
        float max = runAnimation();
        assertTrue(row.isSelected());

        // Tension 4 lifts the focus level to about 1.38 on the way, a scale of about 1.138.
        assertTrue("the ease-back-out curve overshoots 1.1, max was " + max, max > 1.13f);
        assertEquals(1.1f, row.getScaleX(), 1e-4f);
        assertEquals(1.1f, row.getScaleY(), 1e-4f);

        // One frame: the focus change reaches the row once the frame has drawn.
        other.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertFalse(row.isSelected());
        assertEquals(1f, row.getScaleX(), 1e-4f);
        assertEquals(1f, row.getScaleY(), 1e-4f);
    }

    @Test
    public void zoomedRowTakenOffScreenLosesItsHighlightAndAZoomOffMenuOnlySelects() {
        row.requestFocus();
        runAnimation();
        assertEquals(1.1f, row.getScaleX(), 1e-4f);

        adapter.onViewDetachedFromWindow(holder);
        assertFalse(row.isSelected());
        assertEquals(1f, row.getScaleX(), 1e-4f);

        other.requestFocus();
        runAnimation();
        adapter.setEnableZoomOutAnimation(false);
        adapter.onViewAttachedToWindow(holder);
        row.requestFocus();
        runAnimation();
        assertTrue(row.isSelected());
        assertEquals(1f, row.getScaleX(), 1e-4f);
    }
}
