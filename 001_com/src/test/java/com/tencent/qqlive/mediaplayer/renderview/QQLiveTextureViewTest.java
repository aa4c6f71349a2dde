package com.tencent.qqlive.mediaplayer.renderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The old player's video view sizes its texture view to the video: fitted inside the view, and
 * when turned by 90 degrees scaled so that, turned, it still fits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class QQLiveTextureViewTest {

    private static View measuredTexture(int degree) {
        TVK_PlayerVideoView player = new TVK_PlayerVideoView(RuntimeEnvironment.getApplication(), true);
        View texture = player.getCurrentDisplayView();
        assertTrue(texture instanceof QQLiveTextureView);
        player.setFixedSize(1080, 2040); // 9:17 portrait video
        player.setDegree(degree);
        shadowOf(Looper.getMainLooper()).idle();
        player.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        return texture;
    }

    @Test
    public void portraitVideoTurnedNinetyDegreesFitsTheView() {
        View texture = measuredTexture(90);

        // turned by 90 degrees, the view's measured height is the picture's width on screen
        assertEquals(1920, texture.getMeasuredHeight(), 1);
        assertTrue("picture height " + texture.getMeasuredWidth(), texture.getMeasuredWidth() <= 1080);
    }

    @Test
    public void unturnedPortraitVideoKeepsItsShapeInsideTheView() {
        View texture = measuredTexture(0);

        assertEquals(1080, texture.getMeasuredHeight());
        assertEquals(1080 * 1080 / 2040, texture.getMeasuredWidth());
    }
}
