package app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search home's result index, searching flag and empty-keyword flag are folded into one tab state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class HomeTabStateViewModelTest {

    private final ObservableInt resultStatus = new ObservableInt(-1);
    private final ObservableBoolean searching = new ObservableBoolean(false);
    private final ObservableBoolean keywordEmpty = new ObservableBoolean(false);
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void bind() {
        HomeTabStateViewModel viewModel = new HomeTabStateViewModel(RuntimeEnvironment.getApplication());
        // As SearchHomeFragment binds it: result status, searching, keyword empty.
        viewModel.bindTabState(resultStatus, searching, keywordEmpty);
        viewModel.getTabState().observeForever(states::add);
    }

    private void set(int index) {
        resultStatus.set(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void set(ObservableBoolean flag, boolean value) {
        flag.set(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultIndexGivesTheTabState() {
        set(1);
        set(2);
        set(0);
        set(3);
        set(9);

        assertEquals(Arrays.asList(-1, -2, 1, -2), states);
    }

    @Test
    public void searchingAndEmptyKeywordGiveTheTabState() {
        set(searching, true);
        set(searching, false);
        set(keywordEmpty, true);
        assertEquals(Arrays.asList(2, 1, 0), states);

        // A keyword typed again posts nothing: the state stays.
        set(keywordEmpty, false);
        assertEquals(Arrays.asList(2, 1, 0), states);
    }
}
