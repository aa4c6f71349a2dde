package com.tencent.qqlivetv.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanvenex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The kit's image view keeps memory low on the TV: an image given as a resource (in the layout or
 * by setImageResource) is dropped when the view leaves the window and loaded again when it comes
 * back; an image handed over as a drawable (a poster loaded by Glide) is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TVCompatImageViewTest {

    private static FrameLayout attachedRoot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        return root;
    }

    private static int resIdOf(Drawable drawable) {
        assertNotNull(drawable);
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void layoutResourceImageIsLoadedOnAttachDroppedOnDetachAndLoadedAgain() {
        FrameLayout root = attachedRoot();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.resourceId, "@drawable/about_us_arrow_right")
                .build();
        TVCompatImageView view = new TVCompatImageView(root.getContext(), attrs);
        assertNull(view.getDrawable());

        root.addView(view);
        assertEquals(R.drawable.about_us_arrow_right, resIdOf(view.getDrawable()));

        root.removeView(view);
        assertNull(view.getDrawable());

        root.addView(view);
        assertEquals(R.drawable.about_us_arrow_right, resIdOf(view.getDrawable()));
    }

    @Test
    public void drawableSetOverAResourceImageIsKeptWhenDetachedAndNotReplacedOnAttach() {
        FrameLayout root = attachedRoot();
        TVCompatImageView view = new TVCompatImageView(root.getContext());
        root.addView(view);
        view.setImageResource(R.drawable.about_us_arrow_right);
        assertEquals(R.drawable.about_us_arrow_right, resIdOf(view.getDrawable()));

        ColorDrawable poster = new ColorDrawable(0xFF336699);
        view.setImageDrawable(poster);
        root.removeView(view);
        assertSame(poster, view.getDrawable());

        root.addView(view);
        assertSame(poster, view.getDrawable());
    }
}
