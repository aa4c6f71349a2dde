package app.config2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The play-next refresh state: on while a valid observer is bound, off once none is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlayNextViewModelTest {

    private static Validator valid() {
        return new Validator() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
    }

    @Test
    public void refreshStaysOnUntilTheLastObserverIsUnbound() {
        PlayNextViewModel model = new PlayNextViewModel();
        assertEquals(Boolean.FALSE, model.getRefreshState().getValue());

        model.bindObserver("list", valid());
        assertEquals(Boolean.TRUE, model.getRefreshState().getValue());
        model.bindObserver("menu", valid());
        model.unbindObserver("list");
        assertEquals(Boolean.TRUE, model.getRefreshState().getValue());
        model.unbindObserver("menu");
        assertEquals(Boolean.FALSE, model.getRefreshState().getValue());
    }

    @Test
    public void anObserverThatTurnedInvalidIsDroppedAtTheNextChange() {
        PlayNextViewModel model = new PlayNextViewModel();
        final boolean[] alive = {true};
        model.bindObserver("list", new Validator() {
            @Override
            public boolean isValid() {
                return alive[0];
            }
        });
        model.bindObserver("menu", valid());
        alive[0] = false;
        model.unbindObserver("menu");
        assertEquals(Boolean.FALSE, model.getRefreshState().getValue());

        model.bindObserver("menu", valid());
        assertEquals(Boolean.TRUE, model.getRefreshState().getValue());
    }
}
