package nac.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * The dispatch service's reply is read into each unit's v4 and v6 address lists, preferred
 * (type 1) addresses first and malformed ones dropped; a reply that reports failure gives none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class NacResponseTest {

    @Test
    public void replyGivesEachUnitItsValidAddressesPreferredFirst() {
        String reply = "{\"code\":0,\"unitResults\":{"
                + "\"video.example\":{"
                + "\"endpoints\":[{\"ip\":\"10.0.0.3\",\"type\":2},{\"ip\":\"10.0.0.1\",\"type\":1},"
                + "{\"ip\":\"300.0.0.1\",\"type\":1},{\"ip\":\"\",\"type\":2}],"
                + "\"v6Endpoints\":[{\"ip\":\"240e:1::2\",\"type\":2},{\"ip\":\"240e:1::1\",\"type\":1}]},"
                + "\"image.example\":{\"endpoints\":[{\"ip\":\"10.0.1.1\",\"type\":2}]},"
                + "\"broken.example\":\"not an object\"}}";

        Map<String, NacIpAddressList> units = new NacResponse(reply).getAddressListMap();

        assertEquals(2, units.size());
        NacIpAddressList video = units.get("video.example");
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.3"), video.getV4IpList());
        assertEquals(Arrays.asList("240e:1::1", "240e:1::2"), video.getV6IpList());
        NacIpAddressList image = units.get("image.example");
        assertEquals(Collections.singletonList("10.0.1.1"), image.getV4IpList());
        assertTrue(image.getV6IpList().isEmpty());
    }

    @Test
    public void replyReportingFailureGivesNoUnits() {
        String failed = "{\"code\":1,\"unitResults\":{\"video.example\":"
                + "{\"endpoints\":[{\"ip\":\"10.0.0.1\",\"type\":1}]}}}";

        assertTrue(new NacResponse(failed).getAddressListMap().isEmpty());
        assertTrue(new NacResponse("not json").getAddressListMap().isEmpty());
        assertTrue(new NacResponse(null).getAddressListMap().isEmpty());
    }
}
