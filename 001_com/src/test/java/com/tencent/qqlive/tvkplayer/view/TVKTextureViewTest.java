package com.tencent.qqlive.tvkplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A video turned by 90 degrees is scaled so that, turned, it fits the player view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVKTextureViewTest {

    @Test
    public void portraitVideoTurnedNinetyDegreesFitsTheViewItFills() {
        TVKPlayerVideoView player = new TVKPlayerVideoView(RuntimeEnvironment.getApplication(), true);
        View texture = player.getCurrentDisplayView();
        assertTrue(texture instanceof TVKTextureView);
        player.setFixedSize(1080, 2040); // 9:17 portrait video
        ((RenderView) texture).setDegree(90); // as TVKPlayerVideoView.setDegree hands it on
        player.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));

        // turned by 90 degrees, the view's measured height is the picture's width on screen
        assertEquals(1920, texture.getMeasuredHeight(), 1);
        assertTrue("picture height " + texture.getMeasuredWidth(), texture.getMeasuredWidth() <= 1080);
    }
}
