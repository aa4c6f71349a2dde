package com.tencent.qqlivetv.arch.css.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.databinding.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A pooled CSS colour field: its colours reach the bound views as a focused/selected/default state list, and every change notifies them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class CssColorStateListTest {

    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] PLAIN = {};

    private int notified;

    private CssColorStateList observed(CssColorStateList field) {
        field.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                notified++;
            }
        });
        return field;
    }

    private static int colorFor(CssColorStateList field, int[] state) {
        ColorStateList list = field.getColorStateList();
        return list.getColorForState(state, Color.MAGENTA);
    }

    @Test
    public void setColorsNotifiesAndShowsPerState() {
        CssColorStateList field = observed(CssColorStateList.obtain());
        field.setColors(Color.GRAY, Color.WHITE);
        assertEquals(1, notified);
        assertEquals(Color.WHITE, colorFor(field, FOCUSED));
        assertEquals(Color.WHITE, colorFor(field, SELECTED));
        assertEquals(Color.GRAY, colorFor(field, PLAIN));
    }

    @Test
    public void stagedColoursApplyOnlyOnceAFocusColourIsStaged() {
        CssColorStateList field = observed(CssColorStateList.obtainWithColor(Color.GRAY));
        assertFalse(field.applyStagedIfSet());
        assertEquals(0, notified);

        field.setColor(Color.RED);
        assertEquals(1, notified);
        assertEquals(Color.RED, colorFor(field, FOCUSED));
        assertEquals(Color.GRAY, colorFor(field, PLAIN));

        field.setStagedFocusColors(Color.BLUE);
        assertTrue(field.applyStagedIfSet());
        assertEquals(2, notified);
        assertEquals(Color.BLUE, colorFor(field, SELECTED));
        assertEquals(Color.GRAY, colorFor(field, PLAIN));
    }
}
