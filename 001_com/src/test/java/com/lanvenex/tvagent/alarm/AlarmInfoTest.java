package com.lanvenex.tvagent.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A voice alarm handed on in a Parcel comes back whole, and is valid only with a command and a
 * time (seconds) at least 30 seconds ahead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AlarmInfoTest {

    private static AlarmInfo alarmIn(long secondsAhead) {
        AlarmInfo info = new AlarmInfo();
        info.setId(42L);
        info.setCommand("明天早上七点叫我起床");
        info.setTime(System.currentTimeMillis() / 1000 + secondsAhead);
        info.setCountDown(secondsAhead);
        info.setType(1);
        info.setAlarm(true);
        info.getVoiceData().value1 = "起床";
        return info;
    }

    private static AlarmInfo throughParcel(AlarmInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AlarmInfo back = AlarmInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    @Test
    public void alarmAnHourAheadComesBackFromItsParcelValid() {
        AlarmInfo out = alarmIn(3600);

        AlarmInfo in = throughParcel(out);

        assertEquals(42L, in.getId());
        assertEquals(out.getCommand(), in.getCommand());
        assertEquals(out.getTime(), in.getTime());
        assertEquals(3600L, in.getCountDown());
        assertTrue(in.isAlarm());
        assertEquals("起床", in.getVoiceData().value1);
        assertTrue(in.isValid());
    }

    @Test
    public void alarmDueInLessThanHalfAMinuteIsNotValid() {
        assertFalse(alarmIn(10).isValid());
    }
}
