package com.lanvenex.aiagent.base.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.TVAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * A highlighted TV alert dialog: the button that takes D-pad focus zooms to 1.1 with the default
 * focus highlight (FocusHighlightHelper.DefaultItemFocusHighlight) and is selected; the one that
 * loses it is animated back down, not snapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DialogButtonFocusZoomTest {

    private TVAlertDialog dialog;
    private Button positive;
    private Button negative;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new TVAlertDialog.Builder(activity)
                .setTitle(R.string.exit_title)
                .setPositiveButton(R.string.dialog_ok, null)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setHighlight(true)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        positive = (Button) dialog.findViewById(R.id.positiveButton);
        negative = (Button) dialog.findViewById(R.id.negativeButton);
        positive.setFocusable(true);
        negative.setFocusable(true);
        // Animation frames come only as the clock moves on, one every 16 ms, as on a device.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void tearDown() {
        ShadowChoreographer.reset();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the 150 ms focus animation to its end and gives the largest scale of the button seen. */
    private static float runAnimation(Button button) {
        float max = button.getScaleX();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            max = Math.max(max, button.getScaleX());
        }
        return max;
    }

    @Test
    public void focusedButtonZoomsToItsScaleAndTheButtonLeftBehindIsAnimatedBack() {
        positive.requestFocus();
        float max = runAnimation(positive);
        assertTrue(positive.isSelected());
        // Accelerate-decelerate never overshoots the 1.1 target.
        assertTrue("the default highlight overshot 1.1: " + max, max <= 1.1f + 1e-4f);
        assertEquals(1.1f, positive.getScaleX(), 1e-4f);
        assertEquals(1.1f, positive.getScaleY(), 1e-4f);

        negative.requestFocus();
        assertFalse(positive.isSelected());
        assertTrue(negative.isSelected());
        // A few frames in, the button left behind is on its way down, neither snapped nor still at 1.1.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue("scale " + positive.getScaleX(), positive.getScaleX() > 1f && positive.getScaleX() < 1.1f);
        runAnimation(positive);
        assertEquals(1f, positive.getScaleX(), 1e-4f);
        assertEquals(1.1f, negative.getScaleX(), 1e-4f);
    }
}
