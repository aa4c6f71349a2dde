package com.tencent.qqlivetv.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The kit's loading view tells the page, by a local broadcast, whether the user can see it (the
 * page times its render report by it): what it reports is its own visibility unless its parent is
 * hidden, and GONE once it leaves the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TVLoadingViewTest {
    private static final String ACTION = "com.lanvenex.video.LOADING_VISIBILITY_ACTION";
    private static final int VIEW_ID = 0x7f0b1234;

    private final List<Integer> visibilities = new ArrayList<>();
    private final List<Integer> viewIds = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            visibilities.add(intent.getIntExtra("visibility", -1));
            viewIds.add(intent.getIntExtra("view_id", -1));
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    private List<Integer> heard() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> copy = new ArrayList<>(visibilities);
        visibilities.clear();
        return copy;
    }

    private FrameLayout attachedParent() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        heard();
        return parent;
    }

    @Test
    public void shownLoadingViewReportsVisibleWithItsIdAndGoneWhenItLeavesTheWindow() {
        FrameLayout parent = attachedParent();
        TVLoadingView loading = new TVLoadingView(activity);
        loading.setId(VIEW_ID);
        heard();

        parent.addView(loading);
        assertEquals(Arrays.asList(View.VISIBLE), heard());
        assertEquals(Integer.valueOf(VIEW_ID), viewIds.get(viewIds.size() - 1));

        parent.removeView(loading);
        assertEquals(Arrays.asList(View.GONE), heard());
    }

    @Test
    public void hiddenParentIsReportedOverTheViewsOwnVisibility() {
        FrameLayout parent = attachedParent();
        TVLoadingView loading = new TVLoadingView(activity);
        parent.addView(loading);
        heard();

        parent.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        assertEquals(Arrays.asList(View.INVISIBLE), heard());

        parent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        assertEquals(Arrays.asList(View.GONE), heard());
    }
}
