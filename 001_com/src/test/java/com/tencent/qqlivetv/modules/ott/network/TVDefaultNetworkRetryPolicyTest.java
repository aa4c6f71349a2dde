package com.tencent.qqlivetv.modules.ott.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;


import com.tencent.qqlivetv.model.jce.RequestConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The retry policy every request gets: RequestConfig takes timeout, retry count and backoff from
 * the remote JSON, createRetryPolicy hands them to TVDefaultNetworkRetryPolicy, and each failed
 * attempt backs the timeouts off until the retries run out and the error is thrown on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVDefaultNetworkRetryPolicyTest {

    @After
    public void restoreDefaults() {
        // Every key missing from the JSON goes back to its default.
        RequestConfig.updateConfig("{}");
    }

    @Test
    public void failedAttemptsBackOffUntilTheRetriesRunOut() throws TVNetError {
        RequestConfig.updateConfig("{\"time_out_mills\":8000,\"retry_times\":2,\"backoff_multiplier\":1}");
        NetworkRetryPolicy policy = RequestConfig.createRetryPolicy();
        assertEquals(8000, policy.getConnectTimeout());

        TVNetError error = new TVNetError("timeout");
        policy.retry(error);
        assertEquals(16000, policy.getConnectTimeout());
        policy.retry(error);

        try {
            policy.retry(error);
            fail("the third retry of two must give up");
        } catch (TVNetError thrown) {
            assertSame(error, thrown);
        }
    }

    @Test
    public void aConfigThatIsNotJsonKeepsTheLastOne() {
        RequestConfig.updateConfig("{\"time_out_mills\":4000,\"retry_times\":0}");
        RequestConfig.updateConfig("retry_times=9");
        NetworkRetryPolicy policy = RequestConfig.createRetryPolicy();
        assertEquals(4000, policy.getConnectTimeout());
        TVNetError error = new TVNetError("refused");
        try {
            policy.retry(error);
            fail("no retries are left");
        } catch (TVNetError thrown) {
            assertSame(error, thrown);
        }
    }
}
