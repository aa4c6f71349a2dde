package com.lanvenex.video.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row is told which of its direct children holds focus: once per change of child (not for moves
 * inside one child), from the moment it is attached, and that focus left when it is detached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class FocusedChildWatcherHelperTest {

    private final List<String> log = new ArrayList<>();
    private ActivityController<Activity> controller;
    private FrameLayout content;

    private View focusable(String tag) {
        View view = new View(content.getContext());
        view.setTag(tag);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return view;
    }

    private LinearLayout row(View... children) {
        LinearLayout row = new LinearLayout(content.getContext());
        for (View child : children) {
            row.addView(child, new LinearLayout.LayoutParams(10, 10));
        }
        return row;
    }

    private void watch(ViewGroup row) {
        FocusedChildWatcherHelper.add(row, (oldChild, newChild) ->
                log.add(name(oldChild) + "->" + name(newChild)));
    }

    private static String name(View view) {
        return view == null ? "none" : String.valueOf(view.getTag());
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        content = new FrameLayout(controller.get());
        controller.get().setContentView(content);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void attachedRowHearsEachChangeOfFocusedChildAndFocusLeavingOnDetach() {
        View poster = focusable("poster");
        View play = focusable("play");
        View more = focusable("more");
        LinearLayout buttons = row(play, more);
        buttons.setTag("buttons");
        LinearLayout row = row(poster, buttons);
        View outside = focusable("outside");
        content.addView(outside);
        content.addView(row);
        watch(row);

        assertTrue(poster.requestFocus());
        assertTrue(play.requestFocus());
        assertTrue(more.requestFocus());
        assertTrue(outside.requestFocus());
        assertEquals(Arrays.asList("none->poster", "poster->buttons", "buttons->none"), log);

        poster.requestFocus();
        content.removeView(row);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("none->poster", "poster->buttons", "buttons->none",
                "none->poster", "poster->none"), log);
    }

    @Test
    public void rowWatchedBeforeAttachStartsListeningWhenAttached() {
        View poster = focusable("poster");
        LinearLayout row = row(poster);
        watch(row);
        View outside = focusable("outside");
        content.addView(outside);
        outside.requestFocus();

        content.addView(row);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(poster.requestFocus());
        assertEquals(Arrays.asList("none->poster"), log);
    }
}
