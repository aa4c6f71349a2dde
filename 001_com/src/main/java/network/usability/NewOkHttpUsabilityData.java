/*
 * Takes the consecutive-failure limit for the new OkHttp path from TvNetConfig; zero means no
 * limit.
 */
package network.usability;

import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;

public class NewOkHttpUsabilityData extends UsabilityData {
    @Override
    protected int getMaxContinuousFailures() {
        return TvNetConfig.newOkHttpMaxContinuousFailureAllowed();
    }
}
