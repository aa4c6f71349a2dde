package com.tencent.adcore.mma.api;

import android.content.Context;

/**
 * Entry to third-party (MMA) monitoring. The MMA tracking SDK that signs and extends the URLs from
 * its downloaded config is not part of this build, so a URL is sent as the ad server gave it.
 */
public class MmaApi {

    private static final MmaApi INSTANCE = new MmaApi();

    private Context context;

    private String configUrl;

    public static MmaApi getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String configUrl) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.configUrl = configUrl;
    }

    public String processUrl(String url) {
        return url;
    }
}
