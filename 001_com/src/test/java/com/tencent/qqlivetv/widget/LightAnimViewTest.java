package com.tencent.qqlivetv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvenex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The border light: a view set to animate on select sweeps its light (the lightSrc image, else
 * light_default) across itself when selected, showing it only while the sweep runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LightAnimViewTest {

    @Test
    public void selectingSweepsTheLightAndUnselectingHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LightAnimView view = new LightAnimView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.animateOnSelect, "true").build());
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.getChildCount());
        ImageView light = (ImageView) view.getChildAt(0);
        assertNotNull(light.getDrawable());
        assertEquals(View.INVISIBLE, light.getVisibility());

        view.setSelected(true);
        assertEquals(View.VISIBLE, light.getVisibility());

        view.setSelected(false);
        assertEquals(View.INVISIBLE, light.getVisibility());
        assertEquals(0F, light.getAlpha(), 0F);
    }
}
