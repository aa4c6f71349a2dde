package com.tencent.adcore.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A value the ad core shares: every listener hears each change, a late one hears the current value at once. */
public class ObservableValueTest {

    @Test
    public void listenersHearEachChangeAndALateOneGetsTheCurrentValue() {
        ObservableValue<String> value = new ObservableValue<>();
        final List<String> first = new ArrayList<>();
        final List<String> late = new ArrayList<>();
        ObservableValue.ValueListener<String> firstListener = new ObservableValue.ValueListener<String>() {
            @Override
            public void onValueChanged(String newValue) {
                first.add(newValue);
            }
        };
        value.addListener(firstListener);          // nothing set yet: not called
        value.setValue("guid-1");
        value.addListener(new ObservableValue.ValueListener<String>() {
            @Override
            public void onValueChanged(String newValue) {
                late.add(newValue);
            }
        });
        value.removeListener(firstListener);
        value.setValue("guid-2");

        assertEquals(Arrays.asList("guid-1"), first);
        assertEquals(Arrays.asList("guid-1", "guid-2"), late);
        assertEquals("guid-2", value.getValue());
    }
}
