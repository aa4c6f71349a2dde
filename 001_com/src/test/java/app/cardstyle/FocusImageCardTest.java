package app.cardstyle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.kit.TestApplicationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.style.CardStyle;

/**
 * The style data of a focus card: its play icon follows the bound style, and a reset card keeps
 * nothing of the style it showed before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class FocusImageCardTest {

    @Before
    public void setUp() {
        BaseApplicationConfig.init(new TestApplicationConfig(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        BaseApplicationConfig.init(null);
    }

    @Test
    public void aResetCardNoLongerShowsThePlayIconOfItsOldStyle() {
        FocusImageCard card = new FocusImageCard();
        CardStyle style = new CardStyle();
        style.playIcon = "icon_vip_tag";
        card.bind(style);
        assertNotNull(card.tagDrawable.get());

        card.reset();
        assertNull(card.tagDrawable.get());
    }
}
