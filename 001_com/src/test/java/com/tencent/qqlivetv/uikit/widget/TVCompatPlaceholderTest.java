package com.tencent.qqlivetv.uikit.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's placeholder in a ConstraintLayout: while it holds no content it takes the width its
 * layout gives in pixels and, for a wrapped height, no height at all, instead of filling the room
 * a plain wrapped view would take.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVCompatPlaceholderTest {

    @Test
    public void emptyPlaceholderTakesItsSetWidthAndNoWrappedHeight() {
        ConstraintLayout container = new ConstraintLayout(RuntimeEnvironment.getApplication());
        TVCompatPlaceholder placeholder = new TVCompatPlaceholder(RuntimeEnvironment.getApplication());
        ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        container.addView(placeholder, params);

        container.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1000, 800);

        assertEquals(120, placeholder.getWidth());
        assertEquals(0, placeholder.getHeight());
    }
}
