package com.lanvenex.video.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.kit.TestApplicationConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A nine-patch built from a plain bitmap. xhdpi: density 2, so a design px is a screen px and the
 * bitmap is used at its own size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class, qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NinePatchUtilTest {

    @After
    public void tearDown() {
        BaseApplicationConfig.init(null);
    }

    @Test
    public void onlyTheGivenStretchRegionStretches() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplicationConfig.init(new TestApplicationConfig(app));
        // 10x4: columns 0-1 red, 2-3 green (the stretch region), 4-9 blue.
        Bitmap bitmap = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 4; y++) {
                bitmap.setPixel(x, y, x < 2 ? Color.RED : x < 4 ? Color.GREEN : Color.BLUE);
            }
        }
        NinePatchDrawable drawable = NinePatchUtil.buildNinePatchDrawable(app.getResources(), bitmap,
                new Rect(), new Rect(2, 1, 4, 3));

        // Drawn 20 wide, the green columns take the 10 extra pixels: green runs from 2 to 13.
        Bitmap out = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 4);
        drawable.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(0, 2));
        assertEquals(Color.GREEN, out.getPixel(8, 2));
        assertEquals(Color.BLUE, out.getPixel(17, 2));
    }
}
