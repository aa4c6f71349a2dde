package com.tencent.qqlivetv.widget;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A panel that keeps the D-pad focus inside (InternalFocusFrameLayout): a move finds the next
 * control within the panel, and a move with no control left in the panel keeps the focus where it
 * is rather than handing it to a control beside the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class InternalFocusFrameLayoutTest {

    @Test
    public void dpadMovesWithinThePanelAndNeverLeavesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.HORIZONTAL);
        Button outside = button(activity);
        screen.addView(outside, new LinearLayout.LayoutParams(200, 100));
        InternalFocusFrameLayout panel = new InternalFocusFrameLayout(activity);
        Button first = button(activity);
        Button second = button(activity);
        panel.addView(first, new FrameLayout.LayoutParams(200, 100));
        FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(200, 100);
        secondParams.leftMargin = 300;
        panel.addView(second, secondParams);
        screen.addView(panel, new LinearLayout.LayoutParams(600, 100));
        activity.setContentView(screen);
        screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1000, 100);

        // The control beside the panel is reached from the screen, but not from inside the panel.
        assertSame(outside, screen.focusSearch(first, View.FOCUS_LEFT));
        assertSame(second, panel.focusSearch(first, View.FOCUS_RIGHT));
        assertSame(first, panel.focusSearch(first, View.FOCUS_LEFT));
        assertSame(first, first.focusSearch(View.FOCUS_LEFT));
    }

    private static Button button(Activity activity) {
        Button b = new Button(activity);
        b.setFocusable(true);
        return b;
    }
}
