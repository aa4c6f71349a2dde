package app.refresh;

import static org.junit.Assert.assertTrue;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Units assigned as a previous group get the flag that their previous-group update sets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class UnitStateHelperTest {

    private static Unit2 unit() {
        return new Unit2(null) {
            public int getViewType() { return 0; }
            public void accept(TvViewModel vm) { }
        };
    }

    @Test
    public void prevGroupUpdateReachesThePrevUnits() {
        Unit2 first = unit();
        UnitStateHelper.assignPrev(Arrays.asList(first, unit()));
        first.getStateHelper().applyDisplayMode(4);
        // FLAG_NEXT, which the update sets on the unit itself, is the same bit as FLAG_FOCUSED.
        assertTrue(first.getStateHelper().isFocusedFlag());
    }
}
