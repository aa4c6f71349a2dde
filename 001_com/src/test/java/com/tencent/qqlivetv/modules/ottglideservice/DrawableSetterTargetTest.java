package com.tencent.qqlivetv.modules.ottglideservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * An image load into a view's drawable slot: each Glide callback puts its drawable (placeholder,
 * image, error, or nothing once cleared) into the DrawableSetter and then tells the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DrawableSetterTargetTest {

    private final List<String> heard = new ArrayList<>();

    private final DrawableTarget<Drawable> listener = new DrawableTarget<Drawable>() {
        @Override
        public void onLoadStarted(Drawable placeholderDrawable) {
            heard.add("started");
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            heard.add("failed");
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            heard.add("cleared");
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            heard.add("ready");
        }
    };

    @Test
    public void theSlotShowsPlaceholderThenImageAndIsEmptiedOnClear() {
        Drawable[] shown = new Drawable[1];
        DrawableSetterTarget<View> target =
                new DrawableSetterTarget<>(new View(RuntimeEnvironment.getApplication()), d -> shown[0] = d);
        target.setListener(listener);
        Drawable placeholder = new ColorDrawable(0xFF202020);
        Drawable image = new ColorDrawable(0xFFFF0000);

        target.onLoadStarted(placeholder);
        assertSame(placeholder, shown[0]);
        target.onResourceReady(image, null);
        assertSame(image, shown[0]);
        target.onLoadCleared(null);
        assertNull(shown[0]);
        assertEquals(List.of("started", "ready", "cleared"), heard);
    }

    @Test
    public void withoutASetterAFailureStillReachesTheListener() {
        DrawableSetterTarget<View> target = new DrawableSetterTarget<>(new View(RuntimeEnvironment.getApplication()));
        target.setListener(listener);

        target.onLoadFailed(new ColorDrawable(0xFF0000FF));
        assertFalse(target.applyDrawable(new ColorDrawable(0xFF0000FF)));
        assertEquals(List.of("failed"), heard);
    }
}
