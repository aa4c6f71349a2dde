// Stand-in for the MID device-id SDK's MidService: where device ids would be requested; none are requested.
package com.tencent.mid.api;

public final class MidService {

    private MidService() {
    }

    public static void setMidRequestUrl(String url) {
    }
}
