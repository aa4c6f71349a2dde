package com.tencent.qqlivetv.arch.observable;

import static org.junit.Assert.assertEquals;

import androidx.databinding.Observable;

import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.FreeTipsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A jce model bound to the UI tells its observers which of its properties a server update changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObservableJceStructTest {

    @Test
    public void anUpdateNotifiesEachChangedPropertyOnceUntilTheObserverLeaves() {
        FreeTipsInfo shown = new FreeTipsInfo(1, "free for 3 days", 30);
        List<Integer> changed = new ArrayList<>();
        Observable.OnPropertyChangedCallback observer = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                changed.add(propertyId);
            }
        };
        shown.addOnPropertyChangedCallback(observer);

        shown.update(new FreeTipsInfo(1, "free for 2 days", 20));
        assertEquals(Arrays.asList(97, 13), changed);
        assertEquals("free for 2 days", shown.getTips());

        shown.update(new FreeTipsInfo(1, "free for 2 days", 20));
        assertEquals(Arrays.asList(97, 13), changed);

        shown.notifyChange();
        assertEquals(Arrays.asList(97, 13, 0), changed);

        shown.removeOnPropertyChangedCallback(observer);
        shown.update(new FreeTipsInfo(0, "", 0));
        assertEquals(Arrays.asList(97, 13, 0), changed);
        assertEquals(0, shown.getFreeStatus());
    }
}
