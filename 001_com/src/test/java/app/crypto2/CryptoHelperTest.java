package app.crypto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's AES helper: what encrypt writes, decrypt reads back; a key of the wrong size encrypts nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class CryptoHelperTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptedTextDecryptsBackWithTheSameKey() {
        CryptoHelper helper = CryptoHelper.getInstance();
        String secret = helper.encrypt("vid=m0041abcd&cid=mzc002", KEY);
        assertNotNull(secret);
        assertNotEquals("vid=m0041abcd&cid=mzc002", secret);
        assertEquals("vid=m0041abcd&cid=mzc002", helper.decrypt(secret, KEY));
    }

    @Test
    public void keyThatIsNotAnAesSizeGivesNoCipherText() {
        assertNull(CryptoHelper.getInstance().encrypt("vid=m0041abcd", "short-key"));
        assertEquals("", CryptoHelper.getInstance().encrypt("", KEY));
    }
}
