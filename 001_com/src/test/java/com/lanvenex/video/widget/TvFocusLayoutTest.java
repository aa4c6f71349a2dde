package com.lanvenex.video.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A page's focus placeholder: it remembers where focus last stood on the page, and when the page
 * asks for focus again, focus goes back there instead of to the first control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TvFocusLayoutTest {

    private ActivityController<Activity> controller;
    private FrameLayout page;
    private Button first;
    private Button second;

    private Button button(Activity activity, String text) {
        Button b = new Button(activity);
        b.setText(text);
        b.setFocusable(true);
        b.setFocusableInTouchMode(true);
        return b;
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        page = new FrameLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        first = button(activity, "first");
        second = button(activity, "second");
        row.addView(first);
        row.addView(second);
        page.addView(new TvFocusLayout(activity));
        page.addView(row);
        activity.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void pageFocusReturnsToTheLastFocusedControl() {
        assertTrue(first.requestFocus());
        assertTrue(second.requestFocus());

        second.clearFocus();
        page.requestFocus();

        assertTrue(second.isFocused());
        assertFalse(first.isFocused());
    }
}
