package com.lanvenex.video.kit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.shapes.RoundCornerDrawable;

/**
 * Rounded corners as the UI builds them: the kit's application config gives the screen density,
 * design px become screen px (half of dp), and a round type picks which corners of a shape are
 * rounded. xhdpi: density 2, so a design px is a screen px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class, qualifiers = "xhdpi")
public class RoundCornerTest {

    private static void installAppConfig() {
        final Application app = RuntimeEnvironment.getApplication();
        BaseApplicationConfig.init(new TestApplicationConfig(app));
    }

    @After
    public void uninstallAppConfig() {
        BaseApplicationConfig.init(null);
    }

    @Test
    public void designSizesScaleByHalfTheDensity() {
        installAppConfig();

        assertEquals(100, AutoDesignUtils.designpx2px(100));
        assertEquals(37, AutoDesignUtils.px2designpx(37));
    }

    @Test
    public void aRoundCornerDrawableRoundsTheCornersItsTypeNames() {
        installAppConfig();
        RoundCornerDrawable drawable = new RoundCornerDrawable();
        float r = AutoDesignUtils.designpx2px(2f);
        assertEquals(2f, r, 0f);
        assertArrayEquals(new float[]{r, r, r, r, r, r, r, r}, drawable.getCornerRadii(), 0f);
        assertEquals(0x19FFFFFF, drawable.getColor().getDefaultColor());

        drawable.setRoundType(RoundType.TOP);
        assertArrayEquals(new float[]{r, r, r, r, 0, 0, 0, 0}, drawable.getCornerRadii(), 0f);

        drawable.setRoundType(RoundType.BOTTOM_LEFT);
        assertArrayEquals(new float[]{0, 0, 0, 0, 0, 0, r, r}, drawable.getCornerRadii(), 0f);

        drawable.setRoundType(RoundType.RIGHT);
        assertArrayEquals(new float[]{0, 0, r, r, r, r, 0, 0}, drawable.getCornerRadii(), 0f);
    }

    @Test
    public void aRoundRectBackgroundIsFilledWithItsColour() {
        Drawable drawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.LEFT, 6f, 0xFF112233);

        assertTrue(drawable instanceof ShapeDrawable);
        ShapeDrawable shape = (ShapeDrawable) drawable;
        assertTrue(shape.getShape() instanceof RoundRectShape);
        assertEquals(0xFF112233, shape.getPaint().getColor());
        assertEquals(Paint.Style.FILL, shape.getPaint().getStyle());
        assertArrayEquals(new float[]{6, 6, 0, 0, 0, 0, 6, 6},
                ShapeDrawableUtil.getRadiusArray(RoundType.LEFT, 6f), 0f);
    }
}
