package com.tencent.qqlivetv.windowplayer.module.vmtx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.kit.TestApplicationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The player panel's horizontal row scrolls a focused item into view keeping a padding beside it,
 * and goes straight to the start or end of the row when the item is near that edge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VMTXHorizontalScrollViewTest {

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        // What the application's start does before any view: the default snap edge is read in design px.
        BaseApplicationConfig.init(new TestApplicationConfig(app));
    }

    @After
    public void tearDown() {
        BaseApplicationConfig.init(null);
    }

    /** A 500 px wide row holding ten 200 px items (content 0..2000), laid out as the framework would. */
    private static VMTXHorizontalScrollView row(View[] items) {
        VMTXHorizontalScrollView scroll = new VMTXHorizontalScrollView(RuntimeEnvironment.getApplication());
        scroll.setHorizontalFadingEdgeEnabled(false);
        scroll.setLeftFocusPadding(50);
        scroll.setRightFocusPadding(50);
        scroll.setFocusRectMiniEdge(300);
        LinearLayout content = new LinearLayout(RuntimeEnvironment.getApplication());
        content.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.length; i++) {
            View item = new View(RuntimeEnvironment.getApplication());
            item.setFocusable(true);
            item.setFocusableInTouchMode(true);
            content.addView(item, new LinearLayout.LayoutParams(200, 100));
            items[i] = item;
        }
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 500, 100);
        return scroll;
    }

    @Test
    public void focusMovingRightKeepsThePaddingThenSnapsToTheEnd() {
        View[] items = new View[10];
        VMTXHorizontalScrollView scroll = row(items);

        assertTrue(items[3].requestFocus());
        // item 600..800 on a 0..500 screen: 800 - 500 + 50 of padding
        assertEquals(350, scroll.getScrollX());

        assertTrue(items[8].requestFocus());
        // item 1600..1800 ends 200 before the content's end (< 300): straight to the end, 2000 - 500
        assertEquals(1500, scroll.getScrollX());
    }

    @Test
    public void focusMovingLeftKeepsThePaddingThenSnapsToTheStart() {
        View[] items = new View[10];
        VMTXHorizontalScrollView scroll = row(items);
        scroll.scrollTo(1500, 0);

        assertTrue(items[5].requestFocus());
        // item 1000..1200 on a 1500..2000 screen: back by 1500 - 1000 + 50
        assertEquals(950, scroll.getScrollX());

        assertTrue(items[1].requestFocus());
        // item 200..400 would leave the screen at 150 (< 300 from the start): straight to 0
        assertEquals(0, scroll.getScrollX());
    }
}
